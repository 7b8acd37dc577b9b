package standin;

import com.evrabex.net.Packet;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Replies read by SkillHandler (protocol 7): the hero's skills, each with the level the stand-in
 * keeps for the role. Studying and upgrading cost the price shown (gold or coupons), paying to
 * upgrade at once costs coupons; the stand-in checks the money it keeps.
 */
class SkillReplies {
	/** SkillValue.payType */
	static final byte PAY_GOLD = 0, PAY_TICKET = 1;

	/** One skill of the list; its id at a level is index * 100 + level. */
	static class Skill {
		final short index;
		final String name;
		/** 0 active, 1 passive */
		final byte type;
		final byte maxLevel;
		/** the hero level each next level needs */
		final short needLevel;
		final byte payType;
		final int price;
		/** coupons to upgrade at once, 0 when that is not offered */
		final int quickPrice;

		Skill(int index, String name, int type, int maxLevel, int needLevel, int payType, int price, int quickPrice) {
			this.index = (short) index;
			this.name = name;
			this.type = (byte) type;
			this.maxLevel = (byte) maxLevel;
			this.needLevel = (short) needLevel;
			this.payType = (byte) payType;
			this.price = price;
			this.quickPrice = quickPrice;
		}
	}

	static final Skill[] SKILLS = {
		new Skill(1, "Iron Skin", 1, 5, 1, PAY_GOLD, 100, 0),
		new Skill(2, "Keen Eye", 1, 5, 1, PAY_GOLD, 150, 0),
		new Skill(3, "Fire Shot", 0, 5, 1, PAY_GOLD, 200, 20),
		new Skill(4, "Meteor", 0, 3, 30, PAY_TICKET, 50, 0),
	};

	/** the level of each skill index, by role */
	private static final Map<Players.Role, Map<Short, Byte>> levels = new HashMap<Players.Role, Map<Short, Byte>>();

	static void register(GameServer s) {
		s.on(0x0701, SkillReplies::skillList);
		s.on(0x0703, SkillReplies::study);
		s.on(0x0705, SkillReplies::upgrade);
		s.on(0x0707, SkillReplies::quickUpgrade);
	}

	/** A new role knows Fire Shot at level 1 and no other skill. */
	static byte level(Players.Role r, Skill sk) {
		synchronized (levels) {
			Map<Short, Byte> m = levels.get(r);
			if (m == null) {
				m = new HashMap<Short, Byte>();
				m.put((short) 3, (byte) 1);
				levels.put(r, m);
			}
			Byte l = m.get(sk.index);
			return l == null ? 0 : l;
		}
	}

	private static void setLevel(Players.Role r, Skill sk, int level) {
		level(r, sk);
		synchronized (levels) {
			levels.get(r).put(sk.index, (byte) level);
		}
	}

	/** The whole list (option 0). */
	static void skillList(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x0702);
		p.enter((short) SKILLS.length);
		for (Skill sk : SKILLS) {
			writeSkill(p, c.role, sk);
		}
		c.send(p);
	}

	/** SkillValue, in its order. */
	static void writeSkill(Packet p, Players.Role r, Skill sk) {
		byte level = level(r, sk);
		p.enter(sk.index);
		p.enter(sk.index * 100 + level); // id
		p.enter((int) sk.index); // imgIndex
		p.enter(sk.name);
		p.enter(level);
		p.enter(sk.name + " level " + level + ".");
		p.enter(r.level >= sk.needLevel); // unlock
		p.enter(sk.maxLevel);
		p.enter(sk.type);
		p.enter(false); // isHasTime
		boolean hasNext = level < sk.maxLevel;
		p.enter(hasNext);
		if (hasNext) {
			p.enter(sk.index * 100 + level + 1); // nextId
			p.enter(sk.name + " level " + (level + 1) + ".");
			p.enter(sk.needLevel);
			p.enter(sk.payType);
			p.enter(sk.price);
			p.enter(false); // isNeedSkill
			p.enter(sk.quickPrice > 0); // isPayUpgrade
			if (sk.quickPrice > 0) {
				p.enter(sk.quickPrice);
			}
		}
	}

	static void study(Conn c, Packet in) throws IOException {
		levelUp(c, in.decodeInt(), 0x0704, false);
	}

	static void upgrade(Conn c, Packet in) throws IOException {
		levelUp(c, in.decodeInt(), 0x0706, false);
	}

	static void quickUpgrade(Conn c, Packet in) throws IOException {
		levelUp(c, in.decodeInt(), 0x0708, true);
	}

	/**
	 * Raises the skill whose next level has the id asked for, once its level need and its price
	 * are met: the changed skill (0x0702 option 1) and the money go out before the answer.
	 */
	private static void levelUp(Conn c, int nextId, int answer, boolean quick) throws IOException {
		Players.Role r = c.role;
		Skill sk = null;
		for (Skill each : SKILLS) {
			if (each.index * 100 + level(r, each) + 1 == nextId && level(r, each) < each.maxLevel) {
				sk = each;
			}
		}
		String error = null;
		synchronized (r) {
			if (sk == null) {
				error = "This skill cannot be raised.";
			} else if (r.level < sk.needLevel) {
				error = "Your level is too low.";
			} else if (quick ? sk.quickPrice <= 0 || r.ticket < sk.quickPrice
					: sk.payType == PAY_TICKET ? r.ticket < sk.price : r.gold < sk.price) {
				error = "You do not have enough money.";
			} else if (quick) {
				r.ticket -= sk.quickPrice;
			} else if (sk.payType == PAY_TICKET) {
				r.ticket -= sk.price;
			} else {
				r.gold -= sk.price;
			}
		}
		Packet p = new Packet(answer);
		if (error != null) {
			p.setOption((byte) 1);
			p.enter(error);
			c.send(p);
			return;
		}
		setLevel(r, sk, level(r, sk) + 1);
		Packet one = new Packet(0x0702);
		one.setOption((byte) 1);
		one.enter((short) 1);
		writeSkill(one, r, sk);
		c.send(one);
		RoleReplies.money(c);
		p.enter("");
		c.send(p);
	}
}
