package standin;

import com.evrabex.net.Packet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Replies read by AvatarHandler (protocol 20): the profile (age, constellation, sign, photos),
 * charm (flowers and bricks, paid in gold) and comments (paid in gold). The photos themselves
 * travel through RoleHandler (RoleReplies.upload and download).
 */
class AvatarReplies {
	/** photo slots (AvatarData.imgState); slot 1 is the small avatar */
	static final int PHOTOS = 4;
	/** gold a comment costs */
	static final int COMMENT_GOLD = 10;
	/** comments a page shows */
	static final int PAGE = 5;

	/** What a role shows of itself; photos[i] is slot i + 1. */
	static class Profile {
		short age;
		byte constellation;
		String sign = "";
		final byte[][] photos = new byte[PHOTOS][];
		int charm;
		int flowers;
		int bricks;
		/** charm this role received and sent, newest first; comments left for it (sender, text) */
		final List<Sent> received = new ArrayList<Sent>();
		final List<Sent> sent = new ArrayList<Sent>();
		final List<Object[]> comments = new ArrayList<Object[]>();
	}

	/** One gift of charm: who sent it, what (a row of CHARM), and to whom. */
	static class Sent {
		final Players.Role from;
		final Players.Role to;
		final Object[] goods;

		Sent(Players.Role from, Players.Role to, Object[] goods) {
			this.from = from;
			this.to = to;
			this.goods = goods;
		}
	}

	/** Charm goods: id, name, price, pay type (2 gold), gold back to the sender, charm; flowers then bricks. */
	static final Object[][] CHARM = { { 1, "A flower", 10, 2, 1, 1 }, { 2, "Nine flowers", 80, 2, 8, 9 },
			{ 3, "99 flowers", 700, 2, 70, 99 }, { 4, "A brick", 10, 2, 1, -1 }, { 5, "Nine bricks", 80, 2, 8, -9 },
			{ 6, "99 bricks", 700, 2, 70, -99 } };

	static void register(GameServer s) {
		s.on(0x1403, AvatarReplies::saveInfo);
		s.on(0x1407, AvatarReplies::deletePhoto);
		s.on(0x1413, AvatarReplies::ranking);
		s.on(0x1417, AvatarReplies::comments);
		s.on(0x1427, AvatarReplies::commentCost);
		s.on(0x1415, AvatarReplies::comment);
		s.on(0x1419, AvatarReplies::charmRecords);
		s.on(0x1421, AvatarReplies::sendCharm);
		s.on(0x1425, AvatarReplies::charmGoods);
	}

	/** AvatarData, in its order: lover, age, constellation, charm, rank, change, sign, girl, photo slots shown. */
	static void writeProfile(Packet p, Players players, Players.Role r) {
		Profile f = r.profile;
		p.enter(r.partner != null && r.marryStatus == 2 ? r.partner.name : "");
		p.enter(f.age);
		p.enter(f.constellation);
		p.enter(f.charm);
		p.enter(byCharm(players).indexOf(r) + 1);
		p.enter((byte) 0);
		p.enter(f.sign);
		p.enter(r.gender == 0);
		p.enter((byte) PHOTOS);
		for (byte[] photo : f.photos) {
			p.enter((byte) (photo != null ? 1 : 0));
		}
	}

	/** Push after role login: the hero's own profile. */
	static void selfInfo(Conn c) throws IOException {
		Packet p = new Packet(0x1402);
		writeProfile(p, c.server.players, c.role);
		c.send(p);
	}

	static List<Players.Role> byCharm(Players players) {
		List<Players.Role> all = players.roles();
		all.sort((a, b) -> b.profile.charm - a.profile.charm);
		return all;
	}

	/** s age, b constellation, S sign: kept and read back. */
	static void saveInfo(Conn c, Packet in) throws IOException {
		short age = in.decodeShort();
		byte cons = in.decodeByte();
		String sign = in.decodeString();
		Profile f = c.role.profile;
		Packet p = new Packet(0x1404);
		if (age < 0 || age > 150 || cons < 0 || cons > 11 || sign.length() > 36) {
			p.setOption((byte) 1);
			p.enter("Check the age, constellation and sign.");
		} else {
			f.age = age;
			f.constellation = cons;
			f.sign = sign;
			p.enter("Your profile is saved.");
			p.enter(age);
			p.enter(cons);
			p.enter(sign);
		}
		c.send(p);
	}

	/** Option: the photo slot (1-based). */
	static void deletePhoto(Conn c, Packet in) throws IOException {
		int slot = in.getOption();
		Profile f = c.role.profile;
		Packet p = new Packet(0x1408);
		if (slot < 1 || slot > PHOTOS || f.photos[slot - 1] == null) {
			p.setOption((byte) 1);
			p.enter("There is no photo there.");
		} else {
			f.photos[slot - 1] = null;
			p.enter("The photo is deleted.");
		}
		p.enter(slot);
		c.send(p);
	}

	/** The roles by charm, most first (CharmRankingVo: change, gender, name, flowers, bricks, charm). */
	static void ranking(Conn c, Packet in) throws IOException {
		List<Players.Role> all = byCharm(c.server.players);
		Packet p = new Packet(0x1414);
		p.enter(all.size());
		for (Players.Role r : all) {
			p.enter((byte) 0);
			p.enter(r.gender);
			p.enter(r.name);
			p.enter(r.profile.flowers);
			p.enter(r.profile.bricks);
			p.enter(r.profile.charm);
		}
		c.send(p);
	}

	/** i role id, i page: that role's comments, newest first, a page at a time. */
	static void comments(Conn c, Packet in) throws IOException {
		Players.Role r = c.server.players.role(in.decodeInt());
		int page = Math.max(1, in.decodeInt());
		List<Object[]> all = r == null ? new ArrayList<Object[]>() : r.profile.comments;
		Packet p = new Packet(0x1418);
		synchronized (all) {
			p.enter(Math.max(1, (all.size() + PAGE - 1) / PAGE));
			int from = Math.min(all.size(), (page - 1) * PAGE);
			int to = Math.min(all.size(), from + PAGE);
			p.enter((byte) (to - from));
			for (Object[] each : all.subList(from, to)) {
				Players.Role by = (Players.Role) each[0];
				p.enter(by.id);
				p.enter(by.gender);
				p.enter(by.name);
				p.enter((String) each[1]);
			}
		}
		c.send(p);
	}

	/** i role id: what a comment costs, in gold. */
	static void commentCost(Conn c, Packet in) throws IOException {
		in.decodeInt();
		Packet p = new Packet(0x1428);
		p.enter(COMMENT_GOLD);
		c.send(p);
	}

	/** S text, i role id: the comment is kept for that role, paid in gold. */
	static void comment(Conn c, Packet in) throws IOException {
		String text = in.decodeString();
		Players.Role r = c.server.players.role(in.decodeInt());
		Packet p = new Packet(0x1416);
		if (r == null || text.trim().isEmpty()) {
			p.setOption((byte) 1);
			p.enter("Write something first.");
		} else if (!ItemReplies.pay(c.role, 2, COMMENT_GOLD)) {
			p.setOption((byte) 1);
			p.enter("Not enough gold.");
		} else {
			synchronized (r.profile.comments) {
				r.profile.comments.add(0, new Object[] { c.role, text });
			}
			p.enter("Your comment is posted.");
			RoleReplies.money(c);
		}
		c.send(p);
	}

	/**
	 * Option 0 the flowers, 1 the bricks; i role id, b 0 a few (5) or 1 all. The records of charm
	 * that role received (itself: sent and received); for bricks, the total and who gave most.
	 */
	static void charmRecords(Conn c, Packet in) throws IOException {
		byte type = in.getOption();
		Players.Role r = c.server.players.role(in.decodeInt());
		boolean all = in.decodeByte() == 1;
		List<Sent> list = new ArrayList<Sent>();
		if (r != null) {
			for (Sent s : r.profile.received) {
				if ((type == 0) == ((Integer) s.goods[5] > 0) && (all || list.size() < 5)) {
					list.add(s);
				}
			}
		}
		Packet p = new Packet(0x1420);
		p.setOption(type);
		p.enter(list.size());
		int total = 0;
		for (Sent s : list) {
			p.enter(s.from.id);
			p.enter(s.from.gender);
			p.enter(s.from.name);
			p.enter((String) s.goods[1]);
			p.enter((Integer) s.goods[5]);
			p.enter((Integer) s.goods[5] < 0); // not a flower
			total += (Integer) s.goods[5];
		}
		if (type == 1) {
			p.enter(total);
			p.enter(list.isEmpty() ? "" : list.get(0).from.name);
		}
		c.send(p);
	}

	/** Option: the charm goods id; i role id. Paid in gold, some of it back; the role's charm changes. */
	static void sendCharm(Conn c, Packet in) throws IOException {
		int id = in.getOption();
		Players.Role r = c.server.players.role(in.decodeInt());
		Object[] goods = null;
		for (Object[] g : CHARM) {
			if ((Integer) g[0] == id) {
				goods = g;
			}
		}
		Packet p = new Packet(0x1422);
		if (goods == null || r == null || r == c.role) {
			p.setOption((byte) 1);
			p.enter("Choose a player and a gift.");
		} else if (!ItemReplies.pay(c.role, (Integer) goods[3], (Integer) goods[2])) {
			p.setOption((byte) 1);
			p.enter("Not enough gold.");
		} else {
			int charm = (Integer) goods[5];
			synchronized (r.profile) {
				r.profile.charm += charm;
				if (charm > 0) {
					r.profile.flowers += charm;
				} else {
					r.profile.bricks -= charm;
				}
				Sent s = new Sent(c.role, r, goods);
				r.profile.received.add(0, s);
				c.role.profile.sent.add(0, s);
			}
			synchronized (c.role) {
				c.role.gold += (Integer) goods[4];
			}
			p.enter(r.profile.charm);
			p.enter(goods[1] + " sent to " + r.name + ".");
			RoleReplies.money(c);
		}
		c.send(p);
	}

	/** CharmDatas: each of CHARM as i id, S name, i price, b pay type, i gold back, i charm. */
	static void charmGoods(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x1426);
		for (Object[] g : CHARM) {
			p.enter((Integer) g[0]);
			p.enter((String) g[1]);
			p.enter((Integer) g[2]);
			p.enter((byte) (int) (Integer) g[3]);
			p.enter((Integer) g[4]);
			p.enter((Integer) g[5]);
		}
		c.send(p);
	}
}
