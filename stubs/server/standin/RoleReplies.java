package standin;

import com.evrabex.net.Packet;

import java.io.IOException;
import java.util.Random;

/** Replies read by RoleHandler (protocol 1): role creation and role login. */
class RoleReplies {
	private static final Random random = new Random();

	static void register(GameServer s) {
		s.on(0x0147, RoleReplies::randomName);
		s.on(0x0111, RoleReplies::create);
		s.on(0x0112, RoleReplies::roleLogin);
	}

	/** A name no role has yet. */
	static void randomName(Conn c, Packet in) throws IOException {
		String base = in.decodeByte() == 0 ? "Lady" : "Sir";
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
		p.setOption((byte) (r.tutorialDone ? 0 : 2));
		writeHero(p, r);
		c.send(p);
		if (!r.tutorialDone) {
			RoomReplies.match(c);
		}
		LoginReplies.limitLevels(c);
		topButtons(c);
		ItemReplies.bag(c);
		ItemReplies.equips(c);
		TaskReplies.tasks(c);
	}

	/** HeroData.setData, in its order. */
	static void writeHero(Packet p, Players.Role r) {
		p.setId(r.id);
		p.enter(r.name);
		p.enter(r.level);
		p.enter(r.gender);
		p.enter(""); // simpleArea
		p.enter(""); // title
		p.enter(0); // rankExp
		p.enter(1); // rankLevel
		p.enter(100); // rankMaxExp
		p.enter(fighting(r));
		p.enter(0); // ranking
		p.enter((byte) 0); // winRate
		p.enter(0); // exp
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
		p.enter(0); // ticket
		p.enter(0); // gifts
		p.enter(0); // honor
		p.enter(1000); // gold
		p.enter(""); // guildName
		p.enter(""); // job
		p.enter(""); // lover
		p.enter(""); // master
		p.enter((short) 0); // skillPoints
		writeEquip(p);
		p.enter(false); // isVip
		p.enter((byte) 0); // vipLevel
		p.enter(false); // doubleExp
		p.enter(false); // doubleHonor
		for (int i = 0; i < 4; i++) {
			p.enter((short) 0); // avatarProAdd
		}
		p.enter(false); // lbsOpen
		p.enter(false); // noPrompt
		p.enter(false); // refuseInvite
		p.enter((short) 0); // commentOpenLevel
		p.enter(""); // commentUrl: no comment link
		byte guideOverStep = (byte) (r.tutorialDone ? 10 : 0);
		p.enter(guideOverStep);
		p.enter(false); // openLocalOrInterService
		if (guideOverStep == 0) {
			p.enter((byte) 0); // guideTaskIndex
			p.enter(false); // curGuideTaskFinish
		}
		p.enter(false); // isSetBagPassword
		p.enter((byte) 0); // marryStatus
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
}
