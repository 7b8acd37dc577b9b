package standin;

import com.evrabex.net.Packet;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

/** Replies read by RoleHandler (protocol 1): role creation and role login. */
class RoleReplies {
	private static final Random random = new Random();

	static void register(GameServer s) {
		s.on(0x0147, RoleReplies::randomName);
		s.on(0x0111, RoleReplies::create);
		s.on(0x0112, RoleReplies::roleLogin);
		registerHero(s);
		registerCommunity(s);
		s.on(0x01F7, RoleReplies::guideOver);
		s.on(0x01A3, RoleReplies::upgrade);
		s.on(0x01F5, RoleReplies::position);
		s.on(0x0165, RoleReplies::recommend);
		s.on("levelup", 1, (g, a) -> levelUp(g.inPlay(a[0])));
		s.on("kick", 1, (g, a) -> kick(g.conn(a[0])));
		s.on("locate", 3, (g, a) -> {
			// a role reports its position, as a client does: degrees, sent in millionths
			Packet p = new Packet(0x01F5);
			p.enter((int) (Double.parseDouble(a[1]) * 1E6));
			p.enter((int) (Double.parseDouble(a[2]) * 1E6));
			g.answer(g.play(a[0]), p);
		});
		s.on(0x0138, RoleReplies::phrases);
		s.on(0x0140, RoleReplies::savePhrase);
	}

	/** each role's chat shortcut phrases: the town's (type 0) and the battle's (type 1) */
	private static final java.util.Map<Players.Role, String[][]> phrases = new java.util.HashMap<Players.Role, String[][]>();

	private static String[][] phrases(Players.Role r) {
		synchronized (phrases) {
			String[][] all = phrases.get(r);
			if (all == null) {
				all = new String[][] { { "Hello!", "Who comes to the arena?", "Thank you!", "See you later." },
						{ "Nice shot!", "Help me!", "Go on!" } };
				phrases.put(r, all);
			}
			return all;
		}
	}

	/** The shortcut phrases of one type (the option). */
	static void phrases(Conn c, Packet in) throws IOException {
		byte type = in.getOption();
		Packet p = new Packet(0x0139);
		p.setOption(type);
		synchronized (phrases) {
			String[] list = type == 0 || type == 1 ? phrases(c.role)[type] : new String[0];
			p.enter((byte) list.length);
			for (String each : list) {
				p.enter(each);
			}
		}
		c.send(p);
	}

	/** Keeps a town shortcut phrase that was edited (its index, its text). */
	static void savePhrase(Conn c, Packet in) throws IOException {
		byte index = in.decodeByte();
		String text = in.decodeString();
		Packet p = new Packet(0x0141);
		synchronized (phrases) {
			String[] list = phrases(c.role)[0];
			if (index < 0 || index >= list.length) {
				p.setOption((byte) 1);
				p.enter("There is no such phrase.");
			} else {
				list[index] = text;
				p.enter("The phrase is saved.");
			}
		}
		c.send(p);
	}

	/** A name no role has yet. */
	static void randomName(Conn c, Packet in) throws IOException {
		String base = in.decodeByte() == 0 ? "Sir" : "Lady"; // gender 0 is male
		String name;
		do {
			name = base + (100 + random.nextInt(900));
		} while (c.server.players.nameTaken(name));
		Packet p = new Packet(0x0148);
		p.enter(name);
		c.send(p);
	}

	static void create(Conn c, Packet in) throws IOException {
		String name = in.decodeString();
		byte gender = in.decodeByte();
		Packet p = new Packet(0x0150);
		Players.Role r = null;
		synchronized (c.server.players) {
			if (c.account != null && !c.server.players.nameTaken(name)) {
				r = c.server.players.addRole(c.account, name, gender);
				// a battle's hero holds a weapon from the start (HeroRole reads the weapon slot)
				ItemReplies.starter(r);
			}
		}
		if (r == null) {
			p.setOption((byte) 1);
			p.enter(c.account == null ? "Please log in again." : "This name is already taken.");
		} else {
			p.setId(r.id);
		}
		c.send(p);
	}

	/**
	 * Option 0 and the hero for a role past the tutorial; option 2 and the hero, then the match
	 * of the first battle, for a new one. Then the pushes the town reads.
	 */
	static void roleLogin(Conn c, Packet in) throws IOException {
		int id = in.decodeInt();
		Players.Role r = null;
		if (c.account != null) {
			for (Players.Role each : c.account.roles) {
				if (each.id == id) {
					r = each;
				}
			}
		}
		Packet p = new Packet(0x0115);
		if (r == null) {
			p.setOption((byte) 1);
			p.enter("This role does not exist.");
			c.send(p);
			return;
		}
		c.role = r;
		r.gear.locked = r.gear.password != null;
		p.setOption((byte) (r.tutorialDone ? 0 : 2));
		writeHero(p, r);
		c.send(p);
		if (!r.tutorialDone) {
			RoomReplies.match(c);
		}
		LoginReplies.limitLevels(c);
		PveReplies.dungeons(c);
		topButtons(c);
		ItemReplies.bag(c);
		ItemReplies.equips(c);
		ItemReplies.stoneLists(c);
		AvatarReplies.selfInfo(c);
		TaskReplies.tasks(c);
		ItemReplies.giftBagState(c);
		MailReplies.unread(c);
		WeddingReplies.proposed(c);
	}

	/** HeroData.setData, in its order. */
	static void writeHero(Packet p, Players.Role r) {
		p.setId(r.id);
		p.enter(r.name);
		p.enter(r.level);
		p.enter(r.gender);
		p.enter(""); // simpleArea
		p.enter(""); // title
		p.enter(r.rankExp);
		p.enter(r.rankLevel);
		p.enter(r.rankLevel * 100); // rankMaxExp
		p.enter(fighting(r));
		p.enter(0); // ranking
		p.enter(winRate(r));
		p.enter(r.exp);
		p.enter(r.level * 100); // maxExp
		p.enter(100); // attack
		p.enter(50); // defense
		p.enter((short) 10); // agility
		p.enter((short) 10); // luck
		p.enter((short) 0); // hurt
		p.enter((short) 0); // armor
		p.enter((short) 0); // cirt
		p.enter(1000); // life
		p.enter((short) 0); // ignoreDefAtt
		p.enter((short) 0); // dodge
		p.enter((short) 0); // ias
		p.enter(r.ticket);
		p.enter(r.gifts);
		p.enter(r.honor);
		p.enter(r.gold);
		p.enter(r.guildName);
		p.enter(""); // job
		p.enter(""); // lover
		p.enter(""); // master
		p.enter((short) 0); // skillPoints
		writeEquip(p);
		p.enter(r.gear.vipLevel > 0); // isVip
		p.enter(r.gear.vipLevel);
		p.enter(r.gear.doubleExp > System.currentTimeMillis() / 1000);
		p.enter(r.gear.doubleHonor > System.currentTimeMillis() / 1000);
		for (int i = 0; i < 4; i++) {
			p.enter((short) 0); // avatarProAdd
		}
		p.enter(r.lbsOpen);
		p.enter(r.noPrompt);
		p.enter(r.refuseInvite);
		p.enter((short) 0); // commentOpenLevel
		p.enter(r.commented ? "" : LoginReplies.COMMENT_URL); // commentUrl, till the role has commented
		p.enter(r.guideOverStep);
		p.enter(false); // openLocalOrInterService
		if (r.guideOverStep == 0) {
			p.enter((byte) 0); // guideTaskIndex
			p.enter(false); // curGuideTaskFinish
		}
		p.enter(r.gear.password != null); // isSetBagPassword
		p.enter(r.marryStatus);
	}

	/** Push of the hero's gold, ticket, honor and gifts (0x01AA, HeroData.updateProperty: GOLD, COIN, HONOR and GIFT bits). */
	static void money(Conn c) throws IOException {
		Packet p = new Packet(0x01AA);
		p.enter(0x20000 | 0x40000 | 0x80000 | 0x100000);
		p.enter(c.role.gold);
		p.enter(c.role.ticket);
		p.enter(c.role.honor);
		p.enter(c.role.gifts);
		c.send(p);
	}

	/** RoleVo, in its order. */
	static void writeRoleVo(Packet p, Players.Role r) {
		p.enter(r.id);
		p.enter(r.name);
		p.enter(r.gender);
		p.enter(r.level);
		p.enter((byte) 0); // vipLevel
		p.enter(fighting(r));
		writeEquip(p);
	}

	/** EquipData: no cloth, weapon, head or fashion key. */
	static void writeEquip(Packet p) {
		p.enter("");
		p.enter("");
		p.enter("");
		p.enter("");
		p.enter((byte) 0); // weaponFront
		p.enter(false); // drawFashionDress
	}

	static int fighting(Players.Role r) {
		return r.level * 100;
	}

	/** battles won, in percent of those fought */
	static byte winRate(Players.Role r) {
		return (byte) (r.battles == 0 ? 0 : r.wins * 100 / r.battles);
	}

	/** Push after role login: the four top-bar entries TopShow draws, all shown. */
	static void topButtons(Conn c) throws IOException {
		Packet p = new Packet(0x0180);
		p.enter((byte) 4);
		for (byte id = 0; id < 4; id++) {
			p.enter(id);
			p.enter(true);
			p.enter(id); // priority
		}
		c.send(p);
	}

	/**
	 * Operator's command: the server logs the role out, as when its account logs in elsewhere: the
	 * login token is void, the client is told (0x01FF) and its connection closed.
	 */
	static void kick(Conn c) throws IOException {
		c.account.token = null;
		c.send(new Packet(0x01FF));
		c.close();
	}

	/** Request: b the guide's step (NewhandGuide.overGuide), kept for the next role login. */
	static void guideOver(Conn c, Packet in) {
		c.role.guideOverStep = in.decodeByte();
	}

	/**
	 * Operator's command: the role gains a level; the push (0x01AA: FIGHT, LEVEL, EXP and EXP_MAX
	 * bits) makes the client ask what the level brings (0x01A3).
	 */
	static void levelUp(Conn c) throws IOException {
		c.role.level++;
		Packet p = new Packet(0x01AA);
		p.enter(0x1 | 0x4 | 0x8 | 0x10);
		p.enter(fighting(c.role));
		p.enter(c.role.level);
		p.enter(c.role.exp);
		p.enter(c.role.level * 100);
		c.send(p);
	}

	/**
	 * What a level brings (RoleUpgrade.parseData): the gains in life, attack, defence, agility and
	 * luck, then places to go with the level that opens each (LoginReplies.LIMITS: the shop, the
	 * bag, the tasks) and the screen that opens it, the first with a button.
	 */
	static void upgrade(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x01A4);
		p.enter(50);
		p.enter((short) 5);
		p.enter((short) 3);
		p.enter((short) 1);
		p.enter((short) 1);
		String[] places = { "The shop has new goods for you.", "Your bag holds your gains.", "New tasks wait for you." };
		p.enter((byte) places.length);
		for (int i = 0; i < places.length; i++) {
			p.enter(LoginReplies.LIMITS[i]); // ids 1 shop, 2 bag, 3 tasks
			p.enter(places[i]);
			p.enter((byte) (i + 1)); // 1 shop, 2 bag, 3 tasks
		}
		c.send(p);
	}

	/** Request: i longitude, i latitude, in millionths of a degree (LBSController); kept for the nearby list. */
	static void position(Conn c, Packet in) {
		c.role.lon = in.decodeInt();
		c.role.lat = in.decodeInt();
		c.role.located = true;
	}

	/**
	 * Players near me (FriendsRecommended.parse): up to five roles that are not friends yet, those
	 * with a known position nearest first, then those closest in level.
	 */
	static void recommend(Conn c, Packet in) throws IOException {
		Players.Role me = c.role;
		java.util.List<Players.Role> list = new java.util.ArrayList<Players.Role>();
		for (Players.Role r : c.server.players.roles()) {
			if (r != me && !me.friends.contains(r)) {
				list.add(r);
			}
		}
		list.sort(java.util.Comparator.comparing((Players.Role r) -> !(me.located && r.located))
				.thenComparingInt(r -> me.located && r.located ? km(me, r) : Math.abs(r.level - me.level)));
		Packet p = new Packet(0x0166);
		int n = Math.min(5, list.size());
		p.enter((byte) n);
		for (Players.Role r : list.subList(0, n)) {
			p.enter(r.id);
			p.enter(r.name);
			p.enter(r.gender);
			p.enter(r.level);
			p.enter(""); // location
			p.enter(distance(me, r));
			p.enter(false); // isFriend
		}
		c.send(p);
	}

	/** Whole kilometres between two positions in millionths of a degree (about 111 km a degree). */
	static int km(Players.Role a, Players.Role b) {
		double dx = (a.lon - b.lon) / 1E6 * Math.cos(Math.toRadians((a.lat + b.lat) / 2E6));
		return (int) Math.round(111 * Math.hypot(dx, (a.lat - b.lat) / 1E6));
	}

	/** The distance shown between two roles, "" when either position is unknown. */
	static String distance(Players.Role a, Players.Role b) {
		return a.located && b.located ? km(a, b) + " km" : "";
	}

	// ---- community: lists of roles, friends and friend requests, greetings, a role's details, settings ----

	/** rows a page of the community lists */
	static final int PAGE = 8;

	static void registerCommunity(GameServer s) {
		s.on(0x0124, RoleReplies::detail);
		s.on(0x0128, RoleReplies::onlineList);
		s.on(0x0130, RoleReplies::deleteFriend);
		s.on(0x0132, RoleReplies::addBlack);
		s.on(0x0134, RoleReplies::blackList);
		s.on(0x0136, RoleReplies::deleteBlack);
		s.on(0x0151, RoleReplies::allList);
		s.on(0x0153, RoleReplies::relation);
		s.on(0x0155, RoleReplies::saveSettings);
		s.on(0x0161, RoleReplies::nearby);
		s.on(0x0163, RoleReplies::guildList);
		s.on(0x0167, RoleReplies::friendsList);
		s.on(0x0169, RoleReplies::askFriend);
		s.on(0x0170, RoleReplies::search);
		s.on(0x0182, RoleReplies::answerAsk);
		s.on(0x0184, RoleReplies::greet);
		s.on(0x0186, RoleReplies::communityMark);
		s.on(0x0188, RoleReplies::asks);
		s.on(0x0190, RoleReplies::greetBonus);
		// operator's command: a role the stand-in plays asks another to be friends (befriend FROM TO)
		s.on("befriend", 2, (g, a) -> askFriend(g.play(a[0]), g.players.role(a[1])));
	}

	static boolean online(Conn c, Players.Role r) {
		return MailReplies.online(c.server, r) != null;
	}

	/** PeopleVo, in its order (type 1 adds a distance). */
	static void writePeople(Packet p, Conn c, Players.Role r, boolean distance) {
		p.enter(r.id);
		p.enter(r.name);
		p.enter(r.gender);
		p.enter(r.level);
		p.enter(""); // location
		p.enter(online(c, r));
		if (distance) {
			p.enter(distance(c.role, r));
		}
	}

	/** FriendVo: PeopleVo, then the days since the last login for one offline. */
	static void writeFriend(Packet p, Conn c, Players.Role r) {
		writePeople(p, c, r, false);
		if (!online(c, r)) {
			p.enter(1);
		}
	}

	/** One page (from 1) of roles: the pages, [the total,] the page, the count, the rows. */
	static void writePage(Packet p, Conn c, java.util.List<Players.Role> roles, int page, boolean total, boolean friends) {
		int pages = Math.max(1, (roles.size() + PAGE - 1) / PAGE);
		page = Math.min(Math.max(1, page), pages);
		int from = (page - 1) * PAGE, to = Math.min(roles.size(), from + PAGE);
		p.enter(pages);
		if (total) {
			p.enter(roles.size());
		}
		p.enter(page);
		p.enter((byte) (to - from));
		for (int i = from; i < to; i++) {
			if (friends) {
				writeFriend(p, c, roles.get(i));
			} else {
				writePeople(p, c, roles.get(i), false);
			}
		}
	}

	/** Every other role, online ones first. */
	static java.util.List<Players.Role> others(Conn c) {
		java.util.List<Players.Role> all = c.server.players.roles();
		all.remove(c.role);
		all.sort((x, y) -> Boolean.compare(online(c, y), online(c, x)));
		return all;
	}

	static java.util.List<Players.Role> guildMates(Conn c) {
		java.util.List<Players.Role> mates = new java.util.ArrayList<Players.Role>();
		for (Players.Role r : others(c)) {
			if (!c.role.guildName.isEmpty() && r.guildName.equals(c.role.guildName)) {
				mates.add(r);
			}
		}
		return mates;
	}

	static void allList(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x0152);
		writePage(p, c, others(c), in.decodeInt(), false, false);
		c.send(p);
	}

	/** The roles online (the mail's recipient picker). */
	static void onlineList(Conn c, Packet in) throws IOException {
		java.util.List<Players.Role> on = new java.util.ArrayList<Players.Role>();
		for (Players.Role r : others(c)) {
			if (online(c, r)) {
				on.add(r);
			}
		}
		Packet p = new Packet(0x0129);
		writePage(p, c, on, in.decodeInt(), true, false);
		c.send(p);
	}

	static void friendsList(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x0168);
		writePage(p, c, new java.util.ArrayList<Players.Role>(c.role.friends), in.decodeInt(), true, true);
		c.send(p);
	}

	static void blackList(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x0135);
		writePage(p, c, new java.util.ArrayList<Players.Role>(c.role.blacklist), in.decodeInt(), true, false);
		c.send(p);
	}

	static void guildList(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x0164);
		if (c.role.guildName.isEmpty()) {
			p.setOption((byte) 1);
			p.enter("You are in no guild.");
		} else {
			writePage(p, c, guildMates(c), in.decodeInt(), false, false);
		}
		c.send(p);
	}

	/** Those who let their place be known (the setting), online, those with a known position nearest first. */
	static void nearby(Conn c, Packet in) throws IOException {
		Players.Role me = c.role;
		java.util.List<Players.Role> near = new java.util.ArrayList<Players.Role>();
		for (Players.Role r : others(c)) {
			if (r.lbsOpen && online(c, r)) {
				near.add(r);
			}
		}
		near.sort(java.util.Comparator.comparing((Players.Role r) -> !(me.located && r.located))
				.thenComparingInt(r -> me.located && r.located ? km(me, r) : 0));
		Packet p = new Packet(0x0162);
		p.enter((byte) near.size());
		for (Players.Role r : near) {
			writePeople(p, c, r, true);
		}
		c.send(p);
	}

	/**
	 * Every other role whose name holds the text (option 1, PeopleVo); asked from the friends' tab
	 * (the request's option 3), in that tab's rows (option 2, FriendVo). An empty list tells "not found".
	 */
	static void search(Conn c, Packet in) throws IOException {
		boolean friends = in.getOption() == 3;
		String text = in.decodeString().trim().toLowerCase();
		java.util.List<Players.Role> found = new java.util.ArrayList<Players.Role>();
		for (Players.Role r : others(c)) {
			if (r.name.toLowerCase().contains(text)) {
				found.add(r);
			}
		}
		Packet p = new Packet(0x0171);
		p.setOption((byte) (friends ? 2 : 1));
		p.enter(found.size());
		for (Players.Role r : found) {
			if (friends) {
				writeFriend(p, c, r);
			} else {
				writePeople(p, c, r, false);
			}
		}
		c.send(p);
	}

	/** 0 stranger, 1 friend, 2 blacklisted (the user_relationships names). */
	static void relation(Conn c, Packet in) throws IOException {
		Players.Role r = c.server.players.role(in.decodeInt());
		Packet p = new Packet(0x0154);
		p.enter((byte) (c.role.friends.contains(r) ? 1 : c.role.blacklist.contains(r) ? 2 : 0));
		c.send(p);
	}

	/** RDetData, in its order; the id in the header. */
	static void detail(Conn c, Packet in) throws IOException {
		Players.Role r = c.server.players.role(in.decodeInt());
		Packet p = new Packet(0x0125);
		if (r == null) {
			p.setOption((byte) 1);
			p.enter("This role is gone.");
			c.send(p);
			return;
		}
		p.setId(r.id);
		p.enter(r.name);
		p.enter(""); // title
		p.enter(r.gender);
		p.enter(r.level);
		p.enter(r.guildName);
		p.enter(0); // rank
		p.enter(fighting(r));
		ItemReplies.writeWorn(p, r);
		writeEquip(p);
		p.enter(""); // location
		p.enter(0); // currExp
		p.enter(r.level * 100); // totalExp
		p.enter(""); // honor
		p.enter(0); // winCount
		p.enter(""); // distance
		AvatarReplies.writeProfile(p, c.server.players, r);
		c.send(p);
	}

	/** Asks a role to be friends: it finds the request in its list (and its mark, if online). */
	static void askFriend(Conn c, Packet in) throws IOException {
		askFriend(c, c.server.players.role(in.decodeInt()));
	}

	static void askFriend(Conn c, Players.Role r) throws IOException {
		Packet p = new Packet(0x0127);
		p.setOption((byte) 1);
		synchronized (c.server.players) {
			if (r == null || r == c.role) {
				p.enter("Choose someone else.");
			} else if (c.role.friends.contains(r)) {
				p.enter(r.name + " is your friend already.");
			} else if (r.blacklist.contains(c.role)) {
				p.enter(r.name + " does not take your requests.");
			} else if (r.friendAsks.contains(c.role)) {
				p.enter("You have asked " + r.name + " already.");
			} else {
				r.friendAsks.add(c.role);
				p.setOption((byte) 0);
				p.enter("Your friend request to " + r.name + " is sent.");
			}
		}
		c.send(p);
		Conn there = r == null ? null : MailReplies.online(c.server, r);
		if (p.getOption() == 0 && there != null) {
			communityMark(there, null);
		}
	}

	/** The requests waiting for the role (FriendVo each). */
	static void asks(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x0189);
		synchronized (c.server.players) {
			p.enter(c.role.friendAsks.size());
			for (Players.Role r : c.role.friendAsks) {
				writeFriend(p, c, r);
			}
		}
		c.send(p);
	}

	/** Option 1 agrees, 0 refuses one request, 10 refuses them all (role id 0). */
	static void answerAsk(Conn c, Packet in) throws IOException {
		byte answer = in.getOption();
		Players.Role r = c.server.players.role(in.decodeInt());
		Packet p = new Packet(0x0183);
		synchronized (c.server.players) {
			if (answer == 10) {
				c.role.friendAsks.clear();
				p.setOption((byte) 1);
				p.enter("You refused every request.");
			} else if (r == null || !c.role.friendAsks.remove(r)) {
				p.enter("This request is gone.");
			} else if (answer == 1) {
				c.role.friends.add(r);
				r.friends.add(c.role);
				p.setOption((byte) 1);
				p.enter(r.name + " is your friend now.");
			} else {
				p.setOption((byte) 1);
				p.enter("You refused " + r.name + ".");
			}
		}
		c.send(p);
	}

	static void deleteFriend(Conn c, Packet in) throws IOException {
		Players.Role r = c.server.players.role(in.decodeInt());
		synchronized (c.server.players) {
			c.role.friends.remove(r);
			if (r != null) {
				r.friends.remove(c.role);
			}
		}
		Packet p = new Packet(0x0131);
		p.enter(r == null ? "This role is gone." : r.name + " is no longer your friend.");
		c.send(p);
	}

	/** Blacklisting also ends a friendship. */
	static void addBlack(Conn c, Packet in) throws IOException {
		Players.Role r = c.server.players.role(in.decodeInt());
		Packet p = new Packet(0x0133);
		synchronized (c.server.players) {
			if (r == null || r == c.role) {
				p.enter("Choose someone else.");
			} else {
				c.role.friends.remove(r);
				r.friends.remove(c.role);
				c.role.friendAsks.remove(r);
				if (!c.role.blacklist.contains(r)) {
					c.role.blacklist.add(r);
				}
				p.enter(r.name + " is on your blacklist.");
			}
		}
		c.send(p);
	}

	static void deleteBlack(Conn c, Packet in) throws IOException {
		Players.Role r = c.server.players.role(in.decodeInt());
		synchronized (c.server.players) {
			c.role.blacklist.remove(r);
		}
		Packet p = new Packet(0x0137);
		p.enter(r == null ? "This role is gone." : r.name + " is off your blacklist.");
		c.send(p);
	}

	/** Greets every friend, once a day. */
	static void greet(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x0185);
		if (c.role.greeted) {
			p.setOption((byte) 1);
			p.enter("You have greeted your friends today.");
		} else if (c.role.friends.isEmpty()) {
			p.setOption((byte) 1);
			p.enter("You have no friends to greet yet.");
		} else {
			c.role.greeted = true;
			p.enter("You greeted " + c.role.friends.size() + " friend(s).");
		}
		c.send(p);
	}

	/** The community's mark: option 1 with requests waiting, their count, the icon, a line, greeted today. */
	static void communityMark(Conn c, Packet in) throws IOException {
		int asks = c.role.friendAsks.size();
		Packet p = new Packet(0x016A);
		p.setOption((byte) (asks > 0 ? 1 : 0));
		p.enter((byte) asks);
		p.enter((byte) (asks > 0 ? 1 : 0));
		p.enter(asks > 0 ? asks + " friend request(s) wait for you." : "Greet your friends every day.");
		p.enter(c.role.greeted);
		c.send(p);
	}

	/** The greeting's bonus in percent: one for each friend. */
	static void greetBonus(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x0191);
		p.enter(c.role.friends.size());
		c.send(p);
	}

	/** Setting.imgState, then Setting.state: sound, effect, shake, place known, online hint, refuse invites. */
	static void saveSettings(Conn c, Packet in) throws IOException {
		in.decodeByte(); // picture quality: the device's own
		boolean[] state = new boolean[6];
		for (int i = 0; i < state.length; i++) {
			state[i] = in.decodeBoolean();
		}
		c.role.lbsOpen = state[3];
		c.role.noPrompt = state[4];
		c.role.refuseInvite = state[5];
		c.send(new Packet(0x0156));
	}

	// ---- the hero's stat intros, fashion, name and photos (RoleBags, HeroRename, AvatarView)

	static void registerHero(GameServer s) {
		s.on(0x0116, RoleReplies::properties);
		s.on(0x0118, RoleReplies::fashion);
		s.on(0x0157, RoleReplies::nameCard);
		s.on(0x0159, RoleReplies::rename);
		s.on(0x01F1, RoleReplies::upload);
		s.on(0x01F3, RoleReplies::download);
	}

	/**
	 * RolePropertyIntros: option 8 entries, each b key, i boost, i seconds left, i skill boost, i
	 * seconds left; entries 6 and 7 are double experience and double honor.
	 */
	static void properties(Conn c, Packet in) throws IOException {
		long now = System.currentTimeMillis() / 1000;
		long[] ends = { c.role.gear.doubleExp, c.role.gear.doubleHonor };
		Packet p = new Packet(0x0117);
		p.setOption((byte) 8);
		for (byte key = 0; key < 8; key++) {
			long left = key < 6 ? 0 : Math.max(0, ends[key - 6] - now);
			p.enter(key);
			p.enter(left > 0 ? 100 : 0);
			p.enter((int) left);
			p.enter(0);
			p.enter(0);
		}
		c.send(p);
	}

	/** Push: double experience and double honor on or off (0x01AA: EXP2 and HONOR2 bits). */
	static void boosts(Conn c) throws IOException {
		long now = System.currentTimeMillis() / 1000;
		Packet p = new Packet(0x01AA);
		p.enter(0x04000000 | 0x08000000);
		p.enter(c.role.gear.doubleExp > now);
		p.enter(c.role.gear.doubleHonor > now);
		c.send(p);
	}

	/** Option 1 shows the worn fashion, 0 hides it: answered in kind. */
	static void fashion(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x0119);
		p.setOption(in.getOption());
		c.send(p);
	}

	/** The rename card a rename uses (its count: how many), its store buy id and price in coins. */
	static void nameCard(Conn c, Packet in) throws IOException {
		ItemReplies.Item card = ItemReplies.kind(ItemReplies.RENAME_CARD, 1, c.role.gender);
		Packet p = new Packet(0x0158);
		ItemReplies.writeItem(p, card);
		p.enter((short) ItemReplies.RENAME_CARD);
		p.enter(ItemReplies.goods(ItemReplies.RENAME_CARD).prices[0][1]);
		c.send(p);
	}

	/** S name: uses a rename card from the bag; the name must be free, 1 to 8 characters. */
	static void rename(Conn c, Packet in) throws IOException {
		String name = in.decodeString().trim();
		Players.Role r = c.role;
		ItemReplies.Item card = null;
		synchronized (r.bag) {
			for (ItemReplies.Item it : r.bag) {
				if (it.id == ItemReplies.RENAME_CARD) {
					card = it;
				}
			}
		}
		String msg = null;
		synchronized (c.server.players) {
			if (name.isEmpty() || name.length() > 8) {
				msg = "A name has 1 to 8 characters.";
			} else if (c.server.players.nameTaken(name)) {
				msg = "This name is already taken.";
			} else if (card == null || ItemReplies.takeFromBag(r, card.key, 1) == null) {
				msg = "Renaming needs a rename card.";
			} else {
				r.name = name;
			}
		}
		Packet p = new Packet(0x0160);
		p.enter(msg == null);
		if (msg == null) {
			p.enter(name);
		}
		p.enter(msg == null ? "Your hero is now called " + name + "." : msg);
		c.send(p);
		if (msg == null) {
			ItemReplies.bagCount(c, card.key);
		}
	}

	/** Option: the image format; i photo slot (1-based), i length, the bytes: kept as that photo. */
	static void upload(Conn c, Packet in) throws IOException {
		int slot = in.decodeInt();
		byte[] photo = in.decodeBytes(in.decodeInt());
		Packet p = new Packet(0x01F2);
		if (slot < 1 || slot > AvatarReplies.PHOTOS || photo.length == 0) {
			p.setOption((byte) 1);
			p.enter("Choose a photo slot first.");
		} else {
			c.role.profile.photos[slot - 1] = photo;
			p.enter("The photo is uploaded.");
			p.enter(slot);
		}
		c.send(p);
	}

	/** the small avatar's side: RoleBags draws it in its 60x60 avatar button */
	static final int SMALL_AVATAR = 60;

	/** Option: the photo slot (0 as 1, the small avatar, scaled to its box); i role id: the photo's bytes, or none. */
	static void download(Conn c, Packet in) throws IOException {
		int slot = Math.max(1, (int) in.getOption());
		Players.Role r = c.server.players.role(in.decodeInt());
		byte[] photo = r == null || slot > AvatarReplies.PHOTOS ? null : r.profile.photos[slot - 1];
		if (photo != null && in.getOption() == 0) {
			BufferedImage b = new BufferedImage(SMALL_AVATAR, SMALL_AVATAR, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = b.createGraphics();
			g.drawImage(ImageIO.read(new ByteArrayInputStream(photo)), 0, 0, SMALL_AVATAR, SMALL_AVATAR, null);
			g.dispose();
			photo = ResReplies.png(b);
		}
		Packet p = new Packet(0x01F4);
		p.enter(photo == null ? 0 : photo.length);
		if (photo != null) {
			p.enter(photo);
		}
		c.send(p);
	}
}
