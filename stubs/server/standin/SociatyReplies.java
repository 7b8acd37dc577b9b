package standin;

import com.evrabex.net.Packet;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Replies read by SociatyHandler (protocol 11): the guilds. The stand-in keeps, in memory, a few
 * fixed guilds of stand-in players (roles of one account nobody logs in to) and every guild a
 * player creates; a guild holds its members, applicants, storage, world tree, facility levels,
 * active skills and dungeon team, so the screens show what the player did. Guild wealth comes from
 * donations of the hero's tickets, which also give contribution; facilities and skills are paid
 * from the wealth, the shop from contribution. The first fixed guild takes applicants at once,
 * the others leave them waiting. A new guild gets a few stand-in applicants. A day of the world
 * tree passes once it has been watered and fertilized.
 */
class SociatyReplies {
	static final int PAGE = 6;
	/** what creating a guild needs (hero level, gold) */
	static final short CREATE_LEVEL = 5;
	static final int CREATE_GOLD = 500;
	static final byte MAX_LEVEL = 10;
	static final byte MAX_FACILITY = 5;
	/** permissions (SPermission) */
	static final byte CHAIRMAN = 1;
	static final byte COMMON = 5;
	/** guild updates (SProperty bits, in the order SociatyVo.updateProperty reads them) */
	static final int LEVEL = 1, NEED_WEALTH = 1 << 1, LEADER = 1 << 2, COUNT = 1 << 3, WEALTH = 1 << 4,
			PERMISSION = 1 << 5, CONTRIBUTION = 1 << 6, NOTICE = 1 << 7, EVENTS = 1 << 8, TRADE_LEVEL = 1 << 9,
			NEED_SHOP_WEALTH = 1 << 10, STOR_LEVEL = 1 << 11, NEED_STORAGE_WEALTH = 1 << 12,
			SACRIFICE_LEVEL = 1 << 13, NEED_SKILL_WEALTH = 1 << 14, DEF_DUP = 1 << 19, EFFECTIVE_CONTRI = 1 << 20,
			SHOP_LEVEL = 1 << 21, STORE_LEVEL = 1 << 22, OPEN_COUNT = 1 << 23, SKILL_LEVEL = 1 << 24;

	static class Member {
		final Players.Role role;
		byte permission;
		/** contribution to spend, and all ever given */
		int contribution;
		int accumuContri;

		Member(Players.Role role, byte permission) {
			this.role = role;
			this.permission = permission;
		}
	}

	static class Guild {
		final int id;
		final String name;
		byte level = 1;
		int wealth;
		String notice = "";
		final List<String> events = new ArrayList<String>();
		final List<Member> members = new ArrayList<Member>();
		final List<Players.Role> applicants = new ArrayList<Players.Role>();
		/** takes applicants at once */
		boolean open;
		byte tradeLevel = 1;
		byte storCapaLevel = 1;
		byte sacrificeLevel = 1;
		/** storage slots; a null is an empty slot */
		final ItemReplies.Item[] storage = new ItemReplies.Item[100];
		/** action rights of permissions 2 to 4 (PermissSetting): actions 1 to 6 */
		final boolean[][] actions = { { true, true, true, true, true, true }, { true, false, true, false, true, false },
				{ false, false, false, false, true, false } };
		/** least contribution to use the battle table, the storage, the tree, the five shop tabs */
		int baseBattle, baseStorage, baseTree;
		String baseShop = "0-0-20-50-100";
		/** skill id to the time it was activated */
		final Map<Integer, Long> activeSkills = new LinkedHashMap<Integer, Long>();
		int lastDupId;
		int captainId;
		final List<Member> team = new ArrayList<Member>();
		// the world tree
		int nutrient = 90;
		int love;
		byte daysRemaining = 1;
		boolean watered, fertilized, harvested;
		int waterers, fertilizers;

		Guild(int id, String name) {
			this.id = id;
			this.name = name;
		}

		Member leader() {
			for (Member m : members) {
				if (m.permission == CHAIRMAN) {
					return m;
				}
			}
			return members.get(0);
		}

		Member member(int roleId) {
			for (Member m : members) {
				if (m.role.id == roleId) {
					return m;
				}
			}
			return null;
		}

		int needWealth() {
			return 100 * level;
		}

		int needShopWealth() {
			return 100 * tradeLevel;
		}

		int needStorageWealth() {
			return 100 * storCapaLevel;
		}

		int needSkillWealth() {
			return 100 * sacrificeLevel;
		}

		short maxMem() {
			return (short) (10 + 5 * level);
		}

		short openCount() {
			return (short) (20 * storCapaLevel);
		}

		void event(String s) {
			events.add(0, s);
			if (events.size() > 20) {
				events.remove(20);
			}
		}
	}

	/** A guild skill (SSkillData): one a tab of the altar, unlocked by the guild level, paid from the wealth. */
	static final String[] SKILLS = { "Vigor", "Guard", "Swiftness", "Fortune", "Fury" };
	/** hours a skill stays active */
	static final int SKILL_HOURS = 24;
	/** The shop: per tab (1 to 5) two items, the second needing the trade level of the tab. */
	static final int FIRST_ITEM = 2001, FRUIT = FIRST_ITEM + 8;
	static final String[] PROPS = { "Guild potion", "Guild elixir", "Iron ore", "Steel ore", "Lucky charm", "Gold charm",
			"Guild crate", "Royal crate", "Phoenix feather", "Dragon scale" };
	/** The team dungeons: name, guild level needed, its two monsters. */
	static final String[][] DUPS = { { "Goblin cave", "1", "Goblin", "Goblin chief" },
			{ "Spider nest", "2", "Spider", "Spider queen" }, { "Dragon lair", "5", "Drake", "Red dragon" } };

	private final GameServer server;
	private final List<Guild> guilds = new ArrayList<Guild>();
	/** role id to the guilds it applied to (guild id to the time of applying) */
	private final Map<Integer, Map<Integer, Long>> applied = new LinkedHashMap<Integer, Map<Integer, Long>>();
	private final Players.Account folk;
	private int nextGuildId = 101;

	private SociatyReplies(GameServer server) {
		this.server = server;
		folk = server.players.addAccount("guildfolk", UUID.randomUUID().toString());
		String[][] fixed = { { "Open Hearth", "Hale", "Ivo" }, { "Iron Wolves", "Bran", "Kira" },
				{ "Dawn Guard", "Sela", "Tomas" }, { "Silver Oak", "Orin", "Mira" }, { "Red Ravens", "Vex", "Lio" },
				{ "Storm Riders", "Rhea", "Dax" }, { "Night Owls", "Nyla", "Rook" }, { "Sun Blades", "Tarn", "Yue" } };
		for (int i = 0; i < fixed.length; i++) {
			Guild g = new Guild(nextGuildId++, fixed[i][0]);
			g.level = (byte) (1 + i % 4);
			g.wealth = 50 * i;
			g.open = i == 0;
			g.notice = g.open ? "Everyone is welcome: applicants join at once." : "We look at every application.";
			g.members.add(new Member(folkRole(fixed[i][1], 20 + i), CHAIRMAN));
			g.members.add(new Member(folkRole(fixed[i][2], 12 + i), COMMON));
			for (Member m : g.members) {
				m.role.guildName = g.name;
			}
			g.event(fixed[i][1] + " founded the guild.");
			fillStorage(g);
			guilds.add(g);
		}
	}

	private Players.Role folkRole(String name, int level) {
		Players.Role r = server.players.addRole(folk, name, (byte) (name.length() % 2));
		r.level = (short) level;
		return r;
	}

	private static void fillStorage(Guild g) {
		g.storage[0] = item(FIRST_ITEM, 10);
		g.storage[0].key = 0;
		g.storage[1] = item(FIRST_ITEM + 2, 5);
		g.storage[1].key = 1;
	}

	/** A guild item: ids 2001 to 2010 (kinds ItemReplies does not use), in PROPS order. */
	static ItemReplies.Item item(int id, int count) {
		int n = id - FIRST_ITEM;
		return new ItemReplies.Item(id, n % 2 == 0 ? 2 : 4, PROPS[n], "A guild item.", count);
	}

	static void register(GameServer s) {
		SociatyReplies r = new SociatyReplies(s);
		s.guilds = r;
		s.on(0x0B01, r::info);
		s.on(0x0B03, r::list);
		s.on(0x0B05, r::join);
		s.on(0x0B07, r::applyList);
		s.on(0x0B09, r::ratify);
		s.on(0x0B11, r::exit);
		s.on(0x0B15, r::search);
		s.on(0x0B17, r::members);
		s.on(0x0B19, r::changeNotice);
		s.on(0x0B21, r::changePermission);
		s.on(0x0B23, r::moveOut);
		s.on(0x0B27, r::applyHistory);
		s.on(0x0B29, r::create);
		s.on(0x0B34, r::invite);
		s.on(0x0B37, r::inviteAnswer);
		s.on("guildinvite", 2, (g, a) -> {
			// a guild's officer the stand-in plays invites a player, as a client does
			Packet p = new Packet(0x0B34);
			p.enter(a[1]);
			g.answer(g.play(a[0]), p);
		});
		s.on(0x0B39, r::updateStorageList);
		s.on(0x0B48, r::donate);
		s.on(0x0B50, r::repealJoin);
		s.on(0x0B52, r::chaLeader);
		s.on(0x0B54, r::waterFertilize);
		s.on(0x0B61, r::propList);
		s.on(0x0B63, r::buyProps);
		s.on(0x0B65, r::shopLevelUp);
		s.on(0x0B67, r::treeInfo);
		s.on(0x0B69, r::storageLevelUp);
		s.on(0x0B71, r::harvest);
		s.on(0x0B73, r::storageData);
		s.on(0x0B75, r::moveFromStorage);
		s.on(0x0B77, r::moveFromBag);
		s.on(0x0B80, r::dupList);
		s.on(0x0B84, r::refuseAll);
		s.on(0x0B88, r::dupTeam);
		s.on(0x0B90, r::baseContriInfo);
		s.on(0x0B92, r::exitTeam);
		s.on(0x0B94, r::multBattle);
		s.on(0x0B96, r::modifyBaseContri);
		s.on(0x0B98, r::skillLevelUp);
		s.on(0x0BA1, r::skillList);
		s.on(0x0BA4, r::activeSkill);
		s.on(0x0BAA, r::sociatyLevelUp);
		s.on(0x0BAE, r::modifyDefDup);
		s.on(0x0BB1, r::removeDupRole);
		s.on(0x0BB5, r::createInfo);
		s.on(0x0BB7, r::modifyPerAction);
		s.on(0x0BB9, r::perActionInfo);
	}

	/** Every guild, for the rankings (FameHallReplies). */
	synchronized List<Guild> guilds() {
		return new ArrayList<Guild>(guilds);
	}

	private Guild guildOf(Players.Role r) {
		for (Guild g : guilds) {
			if (g.member(r.id) != null) {
				return g;
			}
		}
		return null;
	}

	private Guild guild(int id) {
		for (Guild g : guilds) {
			if (g.id == id) {
				return g;
			}
		}
		return null;
	}

	private Map<Integer, Long> appliedBy(Players.Role r) {
		Map<Integer, Long> m = applied.get(r.id);
		if (m == null) {
			m = new LinkedHashMap<Integer, Long>();
			applied.put(r.id, m);
		}
		return m;
	}

	/** A role that joins or founds a guild has no applications left. */
	private void dropApplications(Players.Role r) {
		applied.remove(r.id);
		for (Guild g : guilds) {
			g.applicants.remove(r);
		}
	}

	private static Packet reply(int type, int option, String msg) {
		Packet p = new Packet(type);
		p.setOption((byte) option);
		if (msg != null) {
			p.enter(msg);
		}
		return p;
	}

	private static void addMember(Guild g, Players.Role r, byte permission) {
		g.members.add(new Member(r, permission));
		r.guildName = g.name;
		g.event(r.name + " joined the guild.");
	}

	// ---- the guild list, applying, creating

	/** SociatyListVo, in its order. */
	private void writeListVo(Packet p, Guild g, Players.Role r) {
		p.enter(g.id);
		p.enter(g.name);
		p.enter(g.leader().role.name);
		p.enter(g.level);
		p.enter(g.members.size());
		p.enter((byte) (appliedBy(r).containsKey(g.id) ? 1 : 0));
		p.enter(g.notice);
		p.enter(g.storCapaLevel);
		p.enter(g.tradeLevel);
		p.enter(g.sacrificeLevel);
		p.enter(g.level);
	}

	synchronized void list(Conn c, Packet in) throws IOException {
		int page = Math.max(1, in.decodeInt());
		int pages = Math.max(1, (guilds.size() + PAGE - 1) / PAGE);
		int from = Math.min(guilds.size(), (page - 1) * PAGE);
		int to = Math.min(guilds.size(), from + PAGE);
		Packet p = new Packet(0x0B04);
		p.enter(pages);
		p.enter(page);
		p.enter((byte) (to - from));
		for (int i = from; i < to; i++) {
			writeListVo(p, guilds.get(i), c.role);
		}
		c.send(p);
	}

	/** Guilds whose name holds the text, any case; option 1 when none does. */
	synchronized void search(Conn c, Packet in) throws IOException {
		String s = in.decodeString().trim().toLowerCase();
		List<Guild> found = new ArrayList<Guild>();
		for (Guild g : guilds) {
			if (!s.isEmpty() && g.name.toLowerCase().contains(s)) {
				found.add(g);
			}
		}
		Packet p = new Packet(0x0B16);
		if (found.isEmpty()) {
			p.setOption((byte) 1);
		} else {
			p.enter(found.size());
			for (Guild g : found) {
				writeListVo(p, g, c.role);
			}
		}
		c.send(p);
	}

	/** An application (0x0B06, text then option); an open guild takes it at once (push 0x0B56). */
	synchronized void join(Conn c, Packet in) throws IOException {
		Guild g = guild(in.decodeInt());
		Packet p = new Packet(0x0B06);
		if (guildOf(c.role) != null) {
			p.enter("You are already in a guild.");
			p.setOption((byte) 1);
		} else if (g == null) {
			p.enter("This guild no longer exists.");
			p.setOption((byte) 1);
		} else if (appliedBy(c.role).containsKey(g.id)) {
			p.enter("You have applied to this guild already.");
			p.setOption((byte) 1);
		} else if (g.members.size() >= g.maxMem()) {
			p.enter("This guild is full.");
			p.setOption((byte) 1);
		} else {
			p.enter("Application sent to " + g.name + ".");
			if (g.open) {
				c.send(p);
				dropApplications(c.role);
				addMember(g, c.role, COMMON);
				Packet n = new Packet(0x0B56);
				n.enter(g.name);
				c.send(n);
				return;
			}
			appliedBy(c.role).put(g.id, System.currentTimeMillis());
			g.applicants.add(c.role);
		}
		c.send(p);
	}

	/** ApplyHistroyVo: the guild id, its name, days since applying. */
	synchronized void applyHistory(Conn c, Packet in) throws IOException {
		Map<Integer, Long> m = appliedBy(c.role);
		Packet p = new Packet(0x0B28);
		p.enter((byte) m.size());
		for (Map.Entry<Integer, Long> e : m.entrySet()) {
			p.enter(e.getKey());
			p.enter(guild(e.getKey()).name);
			p.enter((int) ((System.currentTimeMillis() - e.getValue()) / 86400000L));
		}
		c.send(p);
	}

	/** Withdraws an application: option 0 done, 1 none such. */
	synchronized void repealJoin(Conn c, Packet in) throws IOException {
		int id = in.decodeInt();
		boolean had = appliedBy(c.role).remove(id) != null;
		Guild g = guild(id);
		if (g != null) {
			g.applicants.remove(c.role);
		}
		c.send(reply(0x0B51, had ? 0 : 1, null));
	}

	synchronized void createInfo(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x0BB6);
		p.enter("Level " + CREATE_LEVEL + ";" + CREATE_GOLD + " gold");
		c.send(p);
	}

	/** A new guild with the hero as its leader, paid in gold; it gets the stand-in applicants. */
	synchronized void create(Conn c, Packet in) throws IOException {
		String name = in.decodeString().trim();
		Players.Role r = c.role;
		String error = null;
		if (guildOf(r) != null) {
			error = "You are already in a guild.";
		} else if (name.isEmpty()) {
			error = "Enter a guild name.";
		} else if (r.level < CREATE_LEVEL) {
			error = "Creating a guild needs level " + CREATE_LEVEL + ".";
		} else if (r.gold < CREATE_GOLD) {
			error = "Creating a guild needs " + CREATE_GOLD + " gold.";
		} else {
			for (Guild g : guilds) {
				if (g.name.equalsIgnoreCase(name)) {
					error = "This guild name is taken.";
				}
			}
		}
		if (error != null) {
			c.send(reply(0x0B30, 1, error));
			return;
		}
		r.gold -= CREATE_GOLD;
		Guild g = new Guild(nextGuildId++, name);
		g.members.add(new Member(r, CHAIRMAN));
		r.guildName = name;
		g.event(r.name + " founded the guild.");
		fillStorage(g);
		String[] names = { "Corin", "Dalia", "Esker", "Fenn", "Gale" };
		for (int i = 0; i < names.length; i++) {
			Players.Role a = server.players.role(names[i]);
			if (a == null) {
				a = folkRole(names[i], 8 + i);
			}
			if (guildOf(a) == null) {
				g.applicants.add(a);
			}
		}
		dropApplications(r);
		guilds.add(g);
		c.send(reply(0x0B30, 0, "The guild " + name + " is founded."));
		RoleReplies.money(c);
	}

	// ---- the hall: info, members, management

	/** SociatyVo (option 0), then the action rights (0x0BBA) that SelfPermission reads. */
	synchronized void info(Conn c, Packet in) throws IOException {
		Guild g = guildOf(c.role);
		if (g == null) {
			c.send(reply(0x0B02, 1, null));
			return;
		}
		Member me = g.member(c.role.id);
		Packet p = new Packet(0x0B02);
		p.enter(g.id);
		p.enter(g.name);
		p.enter(g.level);
		p.enter(g.needWealth());
		p.enter((short) g.members.size());
		p.enter(guilds.indexOf(g) + 1); // ranking
		p.enter(g.leader().role.name);
		p.enter(g.notice);
		p.enter(g.wealth);
		p.enter((byte) g.events.size());
		for (String e : g.events) {
			p.enter(e);
		}
		p.enter(me.permission);
		p.enter(me.contribution);
		p.enter(g.tradeLevel);
		p.enter(g.needShopWealth());
		p.enter(g.storCapaLevel);
		p.enter(g.needStorageWealth());
		p.enter(g.sacrificeLevel);
		p.enter(g.needSkillWealth());
		p.enter(g.maxMem());
		p.enter(me.accumuContri);
		p.enter(g.tradeLevel); // shopLevel
		p.enter(g.storCapaLevel); // storageLevel
		p.enter(g.openCount());
		p.enter(g.sacrificeLevel); // skillLevel
		p.enter(g.level); // treeLevel
		c.send(p);
		perActionInfo(c, in);
	}

	/** The action rights of permissions 2 to 4: b count, then per permission b per, b count, b actions. */
	synchronized void perActionInfo(Conn c, Packet in) throws IOException {
		Guild g = guildOf(c.role);
		if (g == null) {
			c.send(reply(0x0BBA, 1, "You are not in a guild."));
			return;
		}
		Packet p = new Packet(0x0BBA);
		p.enter((byte) 3);
		for (int i = 0; i < 3; i++) {
			p.enter((byte) (i + 2));
			byte n = 0;
			for (boolean b : g.actions[i]) {
				n += b ? 1 : 0;
			}
			p.enter(n);
			for (int j = 0; j < 6; j++) {
				if (g.actions[i][j]) {
					p.enter((byte) (j + 1));
				}
			}
		}
		c.send(p);
	}

	/** "2=1-3;3=2;": per permission the actions it may do. */
	synchronized void modifyPerAction(Conn c, Packet in) throws IOException {
		String s = in.decodeString();
		Guild g = guildOf(c.role);
		if (g == null || g.member(c.role.id).permission != CHAIRMAN) {
			c.send(reply(0x0BB8, 1, "Only the leader sets permissions."));
			return;
		}
		for (boolean[] row : g.actions) {
			java.util.Arrays.fill(row, false);
		}
		for (String part : s.split(";")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				int per = Integer.parseInt(part.substring(0, eq).trim());
				for (String a : part.substring(eq + 1).split("-")) {
					g.actions[per - 2][Integer.parseInt(a.trim()) - 1] = true;
				}
			}
		}
		c.send(reply(0x0BB8, 0, "Permissions saved."));
	}

	/** SociatyDetailVo of a member. */
	private void writeMember(Packet p, Member m) {
		p.enter(m.role.id);
		p.enter(m.role.level);
		p.enter(m.role.name);
		p.enter(m.permission);
		p.enter(m.accumuContri);
		p.enter(0); // hours offline
		p.enter(RoleReplies.fighting(m.role));
		p.enter(online(m.role));
		p.enter(m.role.gender);
	}

	/** A player is online on a connection; the stand-in players always are. */
	private boolean online(Players.Role r) {
		if (folk.roles.contains(r)) {
			return true;
		}
		for (Conn each : server.conns) {
			if (each.role == r) {
				return true;
			}
		}
		return false;
	}

	synchronized void members(Conn c, Packet in) throws IOException {
		Guild g = guildOf(c.role);
		if (g == null) {
			c.send(reply(0x0B18, 1, "You are not in a guild."));
			return;
		}
		Packet p = new Packet(0x0B18);
		p.enter(g.members.size());
		for (Member m : g.members) {
			writeMember(p, m);
		}
		c.send(p);
	}

	/** A guild update (0x0B59): the bits of mask, each field in SociatyVo.updateProperty's order. */
	private void update(Conn c, Guild g, Member who, int mask) throws IOException {
		Member me = g.member(c.role.id);
		Packet p = new Packet(0x0B59);
		p.setId(who == null ? 0 : who.role.id);
		p.enter(mask);
		if ((mask & LEVEL) != 0) {
			p.enter(g.level);
		}
		if ((mask & NEED_WEALTH) != 0) {
			p.enter(g.needWealth());
		}
		if ((mask & LEADER) != 0) {
			p.enter(g.leader().role.name);
		}
		if ((mask & COUNT) != 0) {
			p.enter((short) g.members.size());
		}
		if ((mask & WEALTH) != 0) {
			p.enter(g.wealth);
		}
		if ((mask & PERMISSION) != 0) {
			p.enter(who.permission);
		}
		if ((mask & CONTRIBUTION) != 0) {
			p.enter(who.accumuContri);
		}
		if ((mask & NOTICE) != 0) {
			p.enter(g.notice);
		}
		if ((mask & EVENTS) != 0) {
			p.enter(g.events.get(0));
		}
		if ((mask & TRADE_LEVEL) != 0) {
			p.enter(g.tradeLevel);
		}
		if ((mask & NEED_SHOP_WEALTH) != 0) {
			p.enter(g.needShopWealth());
		}
		if ((mask & STOR_LEVEL) != 0) {
			p.enter(g.storCapaLevel);
		}
		if ((mask & NEED_STORAGE_WEALTH) != 0) {
			p.enter(g.needStorageWealth());
		}
		if ((mask & SACRIFICE_LEVEL) != 0) {
			p.enter(g.sacrificeLevel);
		}
		if ((mask & NEED_SKILL_WEALTH) != 0) {
			p.enter(g.needSkillWealth());
		}
		if ((mask & DEF_DUP) != 0) {
			p.enter(g.lastDupId);
		}
		if ((mask & EFFECTIVE_CONTRI) != 0) {
			p.enter(me.contribution);
		}
		if ((mask & SHOP_LEVEL) != 0) {
			p.enter(g.tradeLevel);
		}
		if ((mask & STORE_LEVEL) != 0) {
			p.enter(g.storCapaLevel);
		}
		if ((mask & OPEN_COUNT) != 0) {
			p.enter(g.openCount());
		}
		if ((mask & SKILL_LEVEL) != 0) {
			p.enter(g.sacrificeLevel);
		}
		c.send(p);
	}

	/** One member added (option 2) or removed (option 3) in the member list. */
	private void memberChange(Conn c, Member m, int option) throws IOException {
		Packet p = new Packet(0x0B18);
		p.setOption((byte) option);
		p.enter(1);
		writeMember(p, m);
		c.send(p);
	}

	synchronized void changeNotice(Conn c, Packet in) throws IOException {
		String s = in.decodeString();
		Guild g = guildOf(c.role);
		if (g == null || !may(g, c.role, 0)) {
			c.send(reply(0x0B20, 1, "You may not change the notice."));
			return;
		}
		g.notice = s;
		g.event(c.role.name + " changed the notice.");
		c.send(reply(0x0B20, 0, "Notice changed."));
		update(c, g, null, NOTICE | EVENTS);
	}

	/** The leader may do all; permissions 2 to 4 the actions (0 to 5) the leader gave them. */
	private static boolean may(Guild g, Players.Role r, int action) {
		byte per = g.member(r.id).permission;
		return per == CHAIRMAN || (per >= 2 && per <= 4 && g.actions[per - 2][action]);
	}

	/** Promote (option 0) or demote (option 1) a lower member to the permission given. */
	synchronized void changePermission(Conn c, Packet in) throws IOException {
		Member target = null;
		Guild g = guildOf(c.role);
		int id = in.decodeInt();
		byte per = in.decodeByte();
		if (g != null) {
			target = g.member(id);
		}
		if (target == null || per < 2 || per > COMMON || !may(g, c.role, 1)
				|| g.member(c.role.id).permission >= target.permission) {
			c.send(reply(0x0B22, 1, "You may not change this member's rank."));
			return;
		}
		target.permission = per;
		g.event(target.role.name + (in.getOption() == 0 ? " was promoted." : " was demoted."));
		update(c, g, target, PERMISSION);
		update(c, g, null, EVENTS);
		c.send(reply(0x0B22, 0, target.role.name + (in.getOption() == 0 ? " is promoted." : " is demoted.")));
	}

	synchronized void moveOut(Conn c, Packet in) throws IOException {
		Guild g = guildOf(c.role);
		Member target = g == null ? null : g.member(in.decodeInt());
		if (target == null || !may(g, c.role, 3) || g.member(c.role.id).permission >= target.permission) {
			c.send(reply(0x0B24, 1, "You may not remove this member."));
			return;
		}
		g.members.remove(target);
		g.team.remove(target);
		target.role.guildName = "";
		g.event(target.role.name + " was removed from the guild.");
		c.send(reply(0x0B24, 0, target.role.name + " is removed."));
		memberChange(c, target, 3);
		update(c, g, null, COUNT | EVENTS);
	}

	/** Leaving: the leader only as the last member, which ends the guild. */
	synchronized void exit(Conn c, Packet in) throws IOException {
		Guild g = guildOf(c.role);
		Member me = g == null ? null : g.member(c.role.id);
		if (me == null) {
			c.send(reply(0x0B12, 1, "You are not in a guild."));
			return;
		}
		if (me.permission == CHAIRMAN && g.members.size() > 1) {
			c.send(reply(0x0B12, 1, "Hand the guild over before leaving."));
			return;
		}
		g.members.remove(me);
		g.team.remove(me);
		c.role.guildName = "";
		if (g.members.isEmpty()) {
			guilds.remove(g);
			for (Map<Integer, Long> m : applied.values()) {
				m.remove(g.id);
			}
			c.send(reply(0x0B12, 0, "You left " + g.name + ", which is closed now."));
		} else {
			g.event(c.role.name + " left the guild.");
			c.send(reply(0x0B12, 0, "You left " + g.name + "."));
		}
	}

	/** Hands the leadership to a vice leader or officer, who swaps permissions with the leader. */
	synchronized void chaLeader(Conn c, Packet in) throws IOException {
		Guild g = guildOf(c.role);
		Member me = g == null ? null : g.member(c.role.id);
		Member target = g == null ? null : g.member(in.decodeInt());
		if (me == null || target == null || me.permission != CHAIRMAN || target.permission < 2 || target.permission > 3) {
			c.send(reply(0x0B53, 1, null));
			return;
		}
		me.permission = target.permission;
		target.permission = CHAIRMAN;
		g.event(target.role.name + " leads the guild now.");
		c.send(reply(0x0B53, 0, null));
		update(c, g, target, PERMISSION | LEADER | EVENTS);
		update(c, g, me, PERMISSION);
	}

	/** Donated tickets become guild wealth and the donor's contribution, one for one. */
	synchronized void donate(Conn c, Packet in) throws IOException {
		int money = in.decodeInt();
		Guild g = guildOf(c.role);
		if (g == null || money <= 0 || money > c.role.ticket) {
			c.send(reply(0x0B49, 1, null));
			return;
		}
		Member me = g.member(c.role.id);
		c.role.ticket -= money;
		g.wealth += money;
		me.contribution += money;
		me.accumuContri += money;
		g.event(c.role.name + " donated " + money + ".");
		c.send(reply(0x0B49, 0, "Donated " + money + "."));
		RoleReplies.money(c);
		update(c, g, me, WEALTH | CONTRIBUTION | EVENTS | EFFECTIVE_CONTRI);
	}

	// ---- applicants and invitations

	/** SociatyApplyVo of each applicant. */
	synchronized void applyList(Conn c, Packet in) throws IOException {
		Guild g = guild(in.decodeInt());
		if (g == null || g != guildOf(c.role)) {
			c.send(reply(0x0B08, 1, "You are not in this guild."));
			return;
		}
		Packet p = new Packet(0x0B08);
		p.enter((short) g.applicants.size());
		for (Players.Role a : g.applicants) {
			p.enter(a.id);
			p.enter(a.name);
			p.enter(a.level);
			p.enter(0); // date
			p.enter(RoleReplies.fighting(a));
			p.enter(a.gender);
		}
		c.send(p);
	}

	/** Accept (option 0) or refuse (option 1) an applicant; an accepted one is a member at once. */
	synchronized void ratify(Conn c, Packet in) throws IOException {
		Guild g = guildOf(c.role);
		int id = in.decodeInt();
		Players.Role a = null;
		if (g != null) {
			for (Players.Role each : g.applicants) {
				if (each.id == id) {
					a = each;
				}
			}
		}
		if (a == null || !may(g, c.role, 2)) {
			c.send(reply(0x0B10, 1, "This application is gone."));
			return;
		}
		if (in.getOption() == 0 && guildOf(a) != null) {
			g.applicants.remove(a);
			c.send(reply(0x0B10, 1, a.name + " is in another guild now."));
			return;
		}
		g.applicants.remove(a);
		Map<Integer, Long> m = applied.get(a.id);
		if (m != null) {
			m.remove(g.id);
		}
		if (in.getOption() == 0) {
			dropApplications(a);
			addMember(g, a, COMMON);
			c.send(reply(0x0B10, 0, a.name + " joined the guild."));
			memberChange(c, g.member(a.id), 2);
			update(c, g, null, COUNT | EVENTS);
		} else {
			c.send(reply(0x0B10, 0, a.name + " was refused."));
		}
	}

	synchronized void refuseAll(Conn c, Packet in) throws IOException {
		Guild g = guildOf(c.role);
		if (g == null || !may(g, c.role, 2)) {
			c.send(reply(0x0B85, 1, "You may not do this."));
			return;
		}
		for (Players.Role a : g.applicants) {
			Map<Integer, Long> m = applied.get(a.id);
			if (m != null) {
				m.remove(g.id);
			}
		}
		g.applicants.clear();
		c.send(reply(0x0B85, 0, "All applications refused."));
	}

	/** An invitation goes to a player of that name who has no guild. */
	synchronized void invite(Conn c, Packet in) throws IOException {
		String name = in.decodeString().trim();
		Players.Role r = server.players.role(name);
		Guild g = guildOf(c.role);
		if (g == null || !may(g, c.role, 2)) {
			c.send(reply(0x0B35, 1, "You may not invite players."));
		} else if (r == null) {
			c.send(reply(0x0B35, 1, "No player is called " + name + "."));
		} else if (guildOf(r) != null) {
			c.send(reply(0x0B35, 1, r.name + " is in a guild already."));
		} else {
			c.send(reply(0x0B35, 0, "Invitation sent to " + r.name + "."));
			Conn to = server.inPlay(r.id);
			if (to != null) {
				// SInviteMessage, in its order
				Packet p = new Packet(0x0B36);
				p.enter(c.role.id);
				p.enter(c.role.name);
				p.enter(g.name);
				p.enter((int) g.level);
				to.send(p);
			}
		}
	}

	/** Request: opt 0 accept (1 refuse), i the inviter's id; accepting joins the inviter's guild. */
	synchronized void inviteAnswer(Conn c, Packet in) throws IOException {
		Players.Role inviter = server.players.role(in.decodeInt());
		Guild g = inviter == null ? null : guildOf(inviter);
		if (in.getOption() != 0) {
			c.send(reply(0x0B38, 0, "You turned the invitation down."));
		} else if (g == null || guildOf(c.role) != null) {
			c.send(reply(0x0B38, 1, "This invitation can no longer be taken."));
		} else {
			dropApplications(c.role);
			addMember(g, c.role, COMMON);
			c.send(reply(0x0B38, 0, "You joined " + g.name + "."));
		}
	}

	// ---- facilities

	/** Raises one facility level, paid from the wealth; the reply is a text, the new levels an update. */
	private void levelUp(Conn c, int type, int facility) throws IOException {
		Guild g = guildOf(c.role);
		if (g == null || g.member(c.role.id).permission != CHAIRMAN) {
			c.send(textReply(type, "Only the leader upgrades facilities."));
			return;
		}
		byte level = facility == 0 ? g.level : facility == 1 ? g.storCapaLevel : facility == 2 ? g.tradeLevel : g.sacrificeLevel;
		int need = facility == 0 ? g.needWealth() : facility == 1 ? g.needStorageWealth()
				: facility == 2 ? g.needShopWealth() : g.needSkillWealth();
		if (level >= (facility <= 1 ? MAX_LEVEL : MAX_FACILITY)) {
			c.send(textReply(type, "This is the top level."));
			return;
		}
		if (g.wealth < need) {
			c.send(textReply(type, "Not enough guild wealth."));
			return;
		}
		g.wealth -= need;
		String[] names = { "The guild", "The storage", "The shop", "The altar" };
		int mask;
		if (facility == 0) {
			g.level++;
			mask = LEVEL | NEED_WEALTH;
		} else if (facility == 1) {
			g.storCapaLevel++;
			mask = STOR_LEVEL | NEED_STORAGE_WEALTH | STORE_LEVEL | OPEN_COUNT;
		} else if (facility == 2) {
			g.tradeLevel++;
			mask = TRADE_LEVEL | NEED_SHOP_WEALTH | SHOP_LEVEL;
		} else {
			g.sacrificeLevel++;
			mask = SACRIFICE_LEVEL | NEED_SKILL_WEALTH | SKILL_LEVEL;
		}
		g.event(names[facility] + " reached level " + (level + 1) + ".");
		c.send(textReply(type, names[facility] + " is now level " + (level + 1) + "."));
		update(c, g, null, mask | WEALTH | EVENTS);
	}

	private static Packet textReply(int type, String msg) {
		Packet p = new Packet(type);
		p.enter(msg);
		return p;
	}

	synchronized void sociatyLevelUp(Conn c, Packet in) throws IOException {
		levelUp(c, 0x0BAB, 0);
	}

	synchronized void storageLevelUp(Conn c, Packet in) throws IOException {
		levelUp(c, 0x0B70, 1);
	}

	synchronized void shopLevelUp(Conn c, Packet in) throws IOException {
		levelUp(c, 0x0B66, 2);
	}

	synchronized void skillLevelUp(Conn c, Packet in) throws IOException {
		levelUp(c, 0x0B99, 3);
	}

	/** Least contribution: 1 the battle table, 2 the storage, 3 the tree (an int), 4 the shop tabs (a text). */
	synchronized void baseContriInfo(Conn c, Packet in) throws IOException {
		Guild g = guildOf(c.role);
		byte option = in.getOption();
		Packet p = new Packet(0x0BB0);
		p.setOption(option);
		if (option == 4) {
			p.enter(g == null ? "0-0-0-0-0" : g.baseShop);
		} else {
			p.enter(g == null ? 0 : option == 1 ? g.baseBattle : option == 2 ? g.baseStorage : g.baseTree);
		}
		c.send(p);
	}

	synchronized void modifyBaseContri(Conn c, Packet in) throws IOException {
		Guild g = guildOf(c.role);
		byte option = in.getOption();
		String tip;
		if (g == null || !may(g, c.role, 5)) {
			tip = "You may not change this.";
			if (option == 4) {
				in.decodeString();
			} else {
				in.decodeInt();
			}
		} else if (option == 4) {
			g.baseShop = in.decodeString();
			tip = "Shop contribution saved.";
		} else {
			int n = Math.max(0, in.decodeInt());
			if (option == 1) {
				g.baseBattle = n;
			} else if (option == 2) {
				g.baseStorage = n;
			} else {
				g.baseTree = n;
			}
			tip = "Least contribution saved.";
		}
		Packet p = new Packet(0x0B97);
		p.enter((int) option);
		p.enter(tip);
		c.send(p);
	}

	// ---- the shop

	/** SPropData of one tab (level 1 to 5): two items, the second needing that trade level. */
	synchronized void propList(Conn c, Packet in) throws IOException {
		byte level = in.decodeByte();
		in.decodeInt();
		Packet p = new Packet(0x0B62);
		if (level < 1 || level > 5) {
			p.setOption((byte) 1);
			p.enter("No such shop tab.");
			c.send(p);
			return;
		}
		p.enter(1);
		p.enter(1);
		p.enter((byte) 2);
		for (int i = 0; i < 2; i++) {
			int id = FIRST_ITEM + (level - 1) * 2 + i;
			p.enter(id);
			p.enter(propContri(id));
			p.enter((byte) i);
			ItemReplies.writeItem(p, item(id, 1));
		}
		c.send(p);
	}

	static int propContri(int id) {
		return 10 * (id - FIRST_ITEM + 1);
	}

	/** Bought for contribution; the items go to the bag. */
	synchronized void buyProps(Conn c, Packet in) throws IOException {
		int id = in.decodeInt();
		short count = in.decodeShort();
		Guild g = guildOf(c.role);
		int n = id - FIRST_ITEM;
		String error = null;
		if (g == null) {
			error = "You are not in a guild.";
		} else if (n < 0 || n >= PROPS.length || count <= 0) {
			error = "The shop has no such item.";
		} else if (g.tradeLevel < n / 2 + 1) {
			error = "The shop level is too low.";
		} else if (g.member(c.role.id).contribution < propContri(id) * count) {
			error = "Not enough contribution.";
		}
		ItemReplies.Item it = error == null ? item(id, count) : null;
		if (it != null && !ItemReplies.addToBag(c.role, it)) {
			error = "The bag is full.";
		}
		if (error != null) {
			c.send(reply(0x0B64, 1, error));
			return;
		}
		Member me = g.member(c.role.id);
		me.contribution -= propContri(id) * count;
		c.send(reply(0x0B64, 0, "Bought " + count + " " + it.name + "."));
		ItemReplies.bagSlots(c, it);
		update(c, g, me, EFFECTIVE_CONTRI);
	}

	// ---- the storage

	/** The storage is sent tidied: the client lays it out from the first slot. */
	synchronized void storageData(Conn c, Packet in) throws IOException {
		Guild g = guildOf(c.role);
		if (g == null) {
			c.send(reply(0x0B74, 1, "You are not in a guild."));
			return;
		}
		List<ItemReplies.Item> items = new ArrayList<ItemReplies.Item>();
		for (ItemReplies.Item it : g.storage) {
			if (it != null) {
				items.add(it);
			}
		}
		java.util.Arrays.fill(g.storage, null);
		Packet p = new Packet(0x0B74);
		p.enter((short) items.size());
		for (int i = 0; i < items.size(); i++) {
			ItemReplies.Item it = items.get(i);
			it.key = (byte) i;
			g.storage[i] = it;
			ItemReplies.writeItem(p, it);
		}
		c.send(p);
	}

	synchronized void updateStorageList(Conn c, Packet in) throws IOException {
		c.send(textReply(0x0B40, "The storage is up to date."));
	}

	private boolean mayUseStorage(Guild g, Players.Role r) {
		return g != null && g.member(r.id).accumuContri >= g.baseStorage;
	}

	/** From a storage slot to the bag (pushed as a bag slot). */
	synchronized void moveFromStorage(Conn c, Packet in) throws IOException {
		short key = in.decodeShort();
		short count = in.decodeShort();
		Guild g = guildOf(c.role);
		ItemReplies.Item it = g == null || key < 0 || key >= g.storage.length ? null : g.storage[key];
		String error = null;
		if (!mayUseStorage(g, c.role)) {
			error = "Not enough contribution for the storage.";
		} else if (it == null || count <= 0 || it.count < count) {
			error = "The storage has no such items.";
		}
		ItemReplies.Item moved = error == null ? it.copy(count) : null;
		if (moved != null && !ItemReplies.addToBag(c.role, moved)) {
			error = "The bag is full.";
		}
		if (error != null) {
			c.send(reply(0x0B76, 1, error));
			return;
		}
		it.count -= count;
		if (it.count == 0) {
			g.storage[key] = null;
		}
		c.send(reply(0x0B76, 0, null));
		ItemReplies.bagSlots(c, moved);
	}

	/** From a bag slot into the storage: onto its stack (option 1, index and count) or the first free slot (option 0). */
	synchronized void moveFromBag(Conn c, Packet in) throws IOException {
		short key = in.decodeShort();
		short count = in.decodeShort();
		Guild g = guildOf(c.role);
		String error = null;
		int free = -1;
		ItemReplies.Item stack = null;
		if (g != null) {
			for (int i = g.storage.length - 1; i >= 0; i--) {
				if (g.storage[i] == null && i < g.openCount()) {
					free = i;
				}
			}
		}
		ItemReplies.Item bagItem = ItemReplies.bagItem(c.role, key);
		if (g != null && bagItem != null) {
			for (ItemReplies.Item it : g.storage) {
				if (it != null && it.id == bagItem.id) {
					stack = it;
				}
			}
		}
		if (ItemReplies.locked(c)) {
			error = "The bag is locked.";
		} else if (!mayUseStorage(g, c.role)) {
			error = "Not enough contribution for the storage.";
		} else if (stack == null && free < 0) {
			error = "The storage is full.";
		}
		ItemReplies.Item taken = error == null ? ItemReplies.takeFromBag(c.role, key, count) : null;
		if (error == null && taken == null) {
			error = "The bag has no such items.";
		}
		if (error != null) {
			c.send(reply(0x0B78, 1, error));
			return;
		}
		c.send(reply(0x0B78, 0, null));
		Packet p = new Packet(0x0B79);
		if (stack != null) {
			stack.count += taken.count;
			p.setOption((byte) 1);
			p.enter((short) stack.key);
			p.enter(stack.count);
		} else {
			taken.key = (byte) free;
			g.storage[free] = taken;
			ItemReplies.writeItem(p, taken);
		}
		c.send(p);
	}

	// ---- skills

	/** SSkillData of the five skills (option 1). */
	synchronized void skillList(Conn c, Packet in) throws IOException {
		Guild g = guildOf(c.role);
		if (g == null) {
			c.send(reply(0x0BA2, 0, "You are not in a guild."));
			return;
		}
		Packet p = new Packet(0x0BA2);
		p.setOption((byte) 1);
		p.enter((short) SKILLS.length);
		for (int i = 0; i < SKILLS.length; i++) {
			int left = hoursLeft(g, i + 1);
			p.enter((byte) 0); // skillType: a guild skill
			p.enter(i + 1);
			p.enter((short) (800 + i)); // imgIndex
			p.enter(SKILLS[i]);
			p.enter(SKILLS[i] + ": a guild skill for every member while it is active.");
			p.enter(skillCoin(i + 1));
			p.enter((short) (i + 1)); // unLockLevel
			p.enter((short) 0); // type
			p.enter(left > 0);
			if (left > 0) {
				p.enter(left);
			}
			p.enter(SKILL_HOURS); // maxTime
			p.enter(true); // showSelf
			p.enter((byte) (i + 1)); // position
		}
		c.send(p);
	}

	static int skillCoin(int id) {
		return 50 * id;
	}

	private static int hoursLeft(Guild g, int id) {
		Long since = g.activeSkills.get(id);
		if (since == null) {
			return 0;
		}
		return Math.max(0, SKILL_HOURS - (int) ((System.currentTimeMillis() - since) / 3600000L));
	}

	/** The leader activates a skill from the wealth; then the skill's time (0x0BA3 option 2). */
	synchronized void activeSkill(Conn c, Packet in) throws IOException {
		int id = in.decodeInt();
		Guild g = guildOf(c.role);
		String error = null;
		if (g == null || g.member(c.role.id).permission != CHAIRMAN) {
			error = "Only the leader activates guild skills.";
		} else if (id < 1 || id > SKILLS.length) {
			error = "No such skill.";
		} else if (g.level < id) {
			error = "Needs guild level " + id + ".";
		} else if (hoursLeft(g, id) > 0) {
			error = "The skill is active already.";
		} else if (g.wealth < skillCoin(id)) {
			error = "Not enough guild wealth.";
		}
		if (error != null) {
			c.send(reply(0x0BA5, 1, error));
			return;
		}
		g.wealth -= skillCoin(id);
		g.activeSkills.put(id, System.currentTimeMillis());
		g.event(SKILLS[id - 1] + " was activated.");
		c.send(reply(0x0BA5, 0, SKILLS[id - 1] + " is active."));
		Packet p = new Packet(0x0BA3);
		p.setOption((byte) 2);
		p.enter((short) 1);
		p.enter(id);
		p.enter(SKILL_HOURS);
		c.send(p);
		update(c, g, null, WEALTH | EVENTS);
	}

	// ---- the world tree

	static final int NUTRIENT_TOTAL = 1000, LIMIT_NEED = 100, TODAY_TOTAL = 50, NEED_LOVE = 10, FERTILIZE_COST = 20;

	/** WorldTreeData (option 0); in the fruit period it carries the fruit. */
	private void writeTree(Conn c, Guild g) throws IOException {
		Packet p = new Packet(0x0B68);
		p.enter(g.level); // treeLevel
		p.enter(g.nutrient);
		p.enter(NUTRIENT_TOTAL);
		p.enter(LIMIT_NEED);
		p.enter(TODAY_TOTAL);
		p.enter(Math.min(TODAY_TOTAL, (g.watered ? 10 : 0) + (g.fertilized ? 20 : 0)));
		p.enter(g.love);
		p.enter(NEED_LOVE);
		p.enter(g.daysRemaining);
		if (g.daysRemaining == 0) {
			ItemReplies.writeItem(p, item(FRUIT, 1));
		} else {
			p.enter(g.waterers);
			p.enter(g.fertilizers);
			p.enter(FERTILIZE_COST);
		}
		p.enter(g.watered);
		p.enter(g.fertilized);
		p.enter(g.harvested);
		c.send(p);
	}

	synchronized void treeInfo(Conn c, Packet in) throws IOException {
		Guild g = guildOf(c.role);
		if (g == null || g.level < 2) {
			c.send(reply(0x0B68, 1, "The world tree needs guild level 2."));
			return;
		}
		writeTree(c, g);
	}

	/** Water (option 0, free) or fertilize (option 1, costs tickets); both done, a day passes. */
	synchronized void waterFertilize(Conn c, Packet in) throws IOException {
		Guild g = guildOf(c.role);
		boolean water = in.getOption() == 0;
		String error = null;
		if (g == null || g.level < 2) {
			error = "The world tree needs guild level 2.";
		} else if (g.member(c.role.id).accumuContri < g.baseTree) {
			error = "Not enough contribution for the tree.";
		} else if (g.daysRemaining == 0) {
			error = "The tree bears fruit: harvest it.";
		} else if (water ? g.watered : g.fertilized) {
			error = water ? "Watered today already." : "Fertilized today already.";
		} else if (!water && c.role.ticket < FERTILIZE_COST) {
			error = "Not enough coins.";
		}
		if (error != null) {
			c.send(reply(0x0B55, 1, error));
			return;
		}
		if (water) {
			g.watered = true;
			g.waterers++;
			g.nutrient += 10;
			g.love += 5;
		} else {
			c.role.ticket -= FERTILIZE_COST;
			g.fertilized = true;
			g.fertilizers++;
			g.nutrient += 20;
			g.love += 10;
			RoleReplies.money(c);
		}
		c.send(reply(0x0B55, 0, water ? "The tree is watered." : "The tree is fertilized."));
		if (g.watered && g.fertilized) {
			g.daysRemaining--;
			g.watered = false;
			g.fertilized = false;
			g.harvested = false;
		}
		writeTree(c, g);
	}

	/** The fruit goes to the bag; the tree starts growing again. */
	synchronized void harvest(Conn c, Packet in) throws IOException {
		Guild g = guildOf(c.role);
		String error = null;
		ItemReplies.Item fruit = item(FRUIT, 1);
		if (g == null || g.level < 2 || g.daysRemaining != 0) {
			error = "The tree bears no fruit yet.";
		} else if (g.love < NEED_LOVE || g.nutrient < LIMIT_NEED) {
			error = "The tree is not ready.";
		} else if (!ItemReplies.addToBag(c.role, fruit)) {
			error = "The bag is full.";
		}
		if (error != null) {
			c.send(reply(0x0B72, 1, error));
			return;
		}
		g.harvested = true;
		g.daysRemaining = 1;
		g.nutrient -= LIMIT_NEED;
		g.love = 0;
		g.event(c.role.name + " harvested the world tree.");
		c.send(reply(0x0B72, 0, "Harvested: " + fruit.name + "."));
		ItemReplies.bagSlots(c, fruit);
		writeTree(c, g);
	}

	// ---- the team dungeon

	/** SDuplInfoData of each dungeon: its two drops. */
	synchronized void dupList(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x0B81);
		p.enter((byte) DUPS.length);
		for (int i = 0; i < DUPS.length; i++) {
			p.enter((byte) 0); // type
			p.enter(i + 1);
			p.enter(DUPS[i][0]);
			p.enter((short) (700 + i)); // imgIndex
			p.enter((short) (1 + 10 * i)); // minLevel
			p.enter((short) (20 + 10 * i)); // maxLevel
			p.enter(Byte.parseByte(DUPS[i][1])); // needLevel
			p.enter((short) 2);
			for (int j = 0; j < 2; j++) {
				ItemReplies.Item it = item(dropId(i + 1, j), 1);
				it.key = (byte) j;
				ItemReplies.writeItem(p, it);
			}
		}
		c.send(p);
	}

	static int dropId(int dup, int j) {
		return FIRST_ITEM + 2 + 2 * (dup - 1) + j;
	}

	/** the size of a dungeon's picture: STeamBattle draws it on its 200 x 60 DUNGEON button, SDupShow above the name in its cell */
	static final int DUP_W = 130, DUP_H = 24;

	/** A dungeon's picture (dupList's imgIndex 700 + i, as "700.png"): a placeholder of its own colour with its name. */
	static byte[] dupPicture(String img) throws IOException {
		BufferedImage b = new BufferedImage(DUP_W, DUP_H, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = b.createGraphics();
		for (int i = 0; i < DUPS.length; i++) {
			if (img.equals((700 + i) + ".png")) {
				g.setColor(Color.getHSBColor(i / (float) DUPS.length, 0.6f, 0.45f));
				g.fillRect(0, 0, DUP_W, DUP_H);
				g.setColor(Color.WHITE);
				g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 15));
				g.drawString(DUPS[i][0], (DUP_W - g.getFontMetrics().stringWidth(DUPS[i][0])) / 2, 17);
			}
		}
		g.dispose();
		return ResReplies.png(b);
	}

	/** The team (0x0B89 option 1): its captain, SDupRoleVo of each member. */
	private void writeTeam(Conn c, Guild g, int option, List<Member> members) throws IOException {
		Packet p = new Packet(0x0B89);
		p.setOption((byte) option);
		p.enter(g.captainId);
		p.enter((short) members.size());
		for (Member m : members) {
			p.enter(m.role.id);
			p.enter(m.role.name);
			p.enter(m.role.level);
			p.enter(RoleReplies.fighting(m.role));
			p.enter(m.accumuContri);
		}
		c.send(p);
	}

	/** Option 0 the team as it is, option 1 joining it; a player who forms the team brings the online stand-in members. */
	synchronized void dupTeam(Conn c, Packet in) throws IOException {
		Guild g = guildOf(c.role);
		if (g == null) {
			c.send(reply(0x0B89, 0, "You are not in a guild."));
			return;
		}
		Member me = g.member(c.role.id);
		if (in.getOption() == 1 && !g.team.contains(me)) {
			if (me.accumuContri < g.baseBattle) {
				c.send(reply(0x0B89, 0, "Not enough contribution for the team."));
				return;
			}
			if (g.team.isEmpty()) {
				g.captainId = me.role.id;
				g.team.add(me);
				for (Member m : g.members) {
					if (m != me && folk.roles.contains(m.role) && g.team.size() < 4) {
						g.team.add(m);
					}
				}
			} else if (g.team.size() < 4) {
				g.team.add(me);
			} else {
				c.send(reply(0x0B89, 0, "The team is full."));
				return;
			}
		}
		writeTeam(c, g, 1, g.team);
	}

	/** Leaving the team; a team left without players breaks up. The table gets the team as it is now. */
	synchronized void exitTeam(Conn c, Packet in) throws IOException {
		Guild g = guildOf(c.role);
		Member me = g == null ? null : g.member(c.role.id);
		if (me == null || !g.team.remove(me)) {
			c.send(reply(0x0B93, 1, "You are not in the team."));
			return;
		}
		boolean players = false;
		for (Member m : g.team) {
			players |= !folk.roles.contains(m.role);
		}
		if (!players) {
			g.team.clear();
			g.captainId = 0;
		} else if (g.captainId == me.role.id) {
			g.captainId = g.team.get(0).role.id;
		}
		c.send(reply(0x0B93, 0, "You left the team."));
		writeTeam(c, g, 1, g.team);
	}

	/** The captain removes a member (0x0B89 option 3 with that member). */
	synchronized void removeDupRole(Conn c, Packet in) throws IOException {
		Guild g = guildOf(c.role);
		int id = in.decodeInt();
		Member target = g == null ? null : g.member(id);
		if (target == null || g.captainId != c.role.id || !g.team.contains(target) || id == c.role.id) {
			c.send(reply(0x0BB2, 1, "You may not remove this member."));
			return;
		}
		g.team.remove(target);
		c.send(reply(0x0BB2, 0, target.role.name + " left the team."));
		List<Member> gone = new ArrayList<Member>();
		gone.add(target);
		writeTeam(c, g, 3, gone);
	}

	/** The captain chooses the dungeon the team fights (an update of its id). */
	synchronized void modifyDefDup(Conn c, Packet in) throws IOException {
		int id = in.decodeInt();
		Guild g = guildOf(c.role);
		if (g == null || id < 1 || id > DUPS.length || g.level < Byte.parseByte(DUPS[id - 1][1])) {
			c.send(reply(0x0BAF, 1, "This dungeon is not open to the guild."));
			return;
		}
		g.lastDupId = id;
		c.send(reply(0x0BAF, 0, DUPS[id - 1][0] + " is chosen."));
		update(c, g, null, DEF_DUP);
	}

	static final int HERO_LIFE = 1000, HERO_HIT = 350, MONSTER_LIFE = 500, MONSTER_HIT = 200;

	/**
	 * The auto-battle of the team against the dungeon's two monsters, front fighter against front
	 * fighter, taking turns from the left: the fighters (option 1), then the rounds and the reward
	 * (option 2: wealth to the guild, the dungeon's first drop to the captain's bag).
	 */
	synchronized void multBattle(Conn c, Packet in) throws IOException {
		Guild g = guildOf(c.role);
		if (g == null || g.captainId != c.role.id || g.team.isEmpty()) {
			c.send(reply(0x0B95, 0, "Only the team captain can start."));
			return;
		}
		if (g.lastDupId == 0) {
			c.send(reply(0x0B95, 0, "Choose a dungeon first."));
			return;
		}
		String[] dup = DUPS[g.lastDupId - 1];
		Packet p = new Packet(0x0B95);
		p.setOption((byte) 1);
		p.enter((byte) g.team.size());
		for (Member m : g.team) {
			p.enter(m.role.id);
			p.enter(m.role.name);
			p.enter(m.role.gender);
			p.enter(HERO_LIFE);
			p.enter("");
		}
		p.enter((byte) 2);
		for (int i = 0; i < 2; i++) {
			p.enter(-(i + 1));
			p.enter(dup[2 + i]);
			p.enter((byte) 0);
			p.enter(MONSTER_LIFE);
			p.enter("monster" + (710 + 2 * g.lastDupId + i)); // its picture, downloaded
		}
		c.send(p);
		// the rounds: life of each fighter, front first
		List<int[]> rounds = new ArrayList<int[]>();
		int[] left = new int[g.team.size()];
		java.util.Arrays.fill(left, HERO_LIFE);
		int[] right = { MONSTER_LIFE, MONSTER_LIFE };
		int l = 0, r = 0;
		boolean rightTurn = false;
		while (l < left.length && r < right.length && rounds.size() < 100) {
			int attacker, receiver;
			if (rightTurn) {
				left[l] = Math.max(0, left[l] - MONSTER_HIT);
				attacker = right[r];
				receiver = left[l];
			} else {
				right[r] = Math.max(0, right[r] - HERO_HIT); // life stops at 0
				attacker = left[l];
				receiver = right[r];
			}
			rounds.add(new int[] { rightTurn ? 1 : 0, attacker, receiver, receiver <= 0 ? 1 : 0 });
			if (receiver <= 0) {
				if (rightTurn) {
					l++;
				} else {
					r++;
				}
			}
			rightTurn = !rightTurn;
		}
		boolean leftWin = r == right.length;
		int wealth = leftWin ? 30 * g.lastDupId : 0;
		p = new Packet(0x0B95);
		p.setOption((byte) 2);
		p.enter(leftWin);
		p.enter(rounds.size());
		for (int[] round : rounds) {
			p.enter(round[0] == 1);
			p.enter((byte) 1); // attackType: a plain attack (SingleStr.ATTACK_COMMON)
			p.enter(round[1]);
			p.enter(round[2]);
			p.enter((short) 0);
			p.enter((short) 0);
			p.enter(round[3] == 1);
			if (round[3] == 1) {
				p.enter(false); // removeAttacker
			}
		}
		p.enter(leftWin ? 100 * g.lastDupId : 0); // exp
		p.enter(wealth);
		ItemReplies.Item drop = item(dropId(g.lastDupId, 0), 1);
		if (leftWin) {
			p.enter((byte) 1);
			ItemReplies.writeItem(p, drop);
		}
		c.send(p);
		if (leftWin) {
			g.wealth += wealth;
			g.event("The team beat the " + dup[0] + ".");
			if (ItemReplies.addToBag(c.role, drop)) {
				ItemReplies.bagSlots(c, drop);
			}
			update(c, g, null, WEALTH | EVENTS);
		}
	}
}
