package standin;

import com.evrabex.net.Packet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replies read by WeddingHandler (protocol 21): a proposal with a ring bought in tickets, its answer,
 * the weddings with their red packets, and divorce. The marriage state is kept on the roles
 * (Players.Role.marryStatus and partner), and the role login carries it back.
 */
class WeddingReplies {
	/** the rings: level, price in tickets, name */
	static final Object[][] RINGS = { { 1, 10, "Silver ring" }, { 2, 50, "Gold ring" }, { 3, 100, "Diamond ring" } };
	/** a proposal waits this long for its answer */
	static final int ANSWER_SECONDS = 500;
	/** a wedding's red packets: how many, their price in tickets, for how many days */
	static final int RED_PACKETS = 10, RED_PACKET_PRICE = 5, WEDDING_DAYS = 7;
	static final int DIVORCE_COST = 20;
	/** item kinds: the rings (RING + level) and the red packet */
	static final int RING = 1700, RED_PACKET = 1710;

	static class Proposal {
		final Players.Role from;
		final int ring;
		final String vow;
		final long time = System.currentTimeMillis();

		Proposal(Players.Role from, int ring, String vow) {
			this.from = from;
			this.ring = ring;
			this.vow = vow;
		}
	}

	static class Wedding {
		final int id;
		final Players.Role one, other;
		final int ring;
		int redPackets = RED_PACKETS;
		final long time = System.currentTimeMillis();

		Wedding(int id, Players.Role one, Players.Role other, int ring) {
			this.id = id;
			this.one = one;
			this.other = other;
			this.ring = ring;
		}
	}

	/** proposals by the role proposed to */
	private static final Map<Players.Role, Proposal> proposals = new HashMap<Players.Role, Proposal>();
	/** weddings, newest last, by the server they were held on */
	private static final Map<GameServer, List<Wedding>> weddings = new HashMap<GameServer, List<Wedding>>();
	private static int nextWedding = 1;

	static void register(GameServer s) {
		// operator's commands for a role the stand-in plays: propose FROM TO RING VOW, answer ROLE yes|no
		s.on(0x1501, WeddingReplies::rings);
		s.on(0x1503, WeddingReplies::propose);
		s.on(0x1506, WeddingReplies::checkProposal);
		s.on(0x1508, WeddingReplies::accept);
		s.on(0x1510, WeddingReplies::refuse);
		s.on(0x1512, WeddingReplies::weddingList);
		s.on(0x1514, WeddingReplies::buyRedPackets);
		s.on(0x1516, WeddingReplies::divorceInfo);
		s.on(0x1518, WeddingReplies::divorce);
		s.on("propose", 4, (g, a) -> propose(g.play(a[0]), g.players.role(a[1]), Integer.parseInt(a[2]), a[3]));
		s.on("answer", 2, (g, a) -> {
			if (a[1].equals("yes")) {
				accept(g.play(a[0]), null);
			} else {
				refuse(g.play(a[0]), null);
			}
		});
	}

	static ItemReplies.Item ring(int level) {
		Object[] r = RINGS[level - 1];
		return new ItemReplies.Item(RING + level, 5, (String) r[2], "A ring to propose with.", 1);
	}

	static ItemReplies.Item redPacket(int count) {
		return new ItemReplies.Item(RED_PACKET, 5, "Red packet", "A wedding's lucky money.", count);
	}

	static void rings(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x1502);
		p.enter((byte) RINGS.length);
		for (Object[] r : RINGS) {
			p.enter((byte) (int) (Integer) r[0]);
			p.enter((int) (Integer) r[1]);
			ItemReplies.writeItem(p, ring((Integer) r[0]));
		}
		c.send(p);
	}

	/** The target's id, the ring level, the vow. The ring's price is paid now and paid back on a refusal. */
	static void propose(Conn c, Packet in) throws IOException {
		propose(c, c.server.players.role(in.decodeInt()), in.decodeByte(), in.decodeString());
	}

	static void propose(Conn c, Players.Role to, int level, String vow) throws IOException {
		Packet p = new Packet(0x1504);
		p.setOption((byte) 1);
		if (to == null || to == c.role) {
			p.enter("Choose someone to propose to.");
		} else if (to.gender == c.role.gender) {
			p.enter("Only a man and a woman can marry here.");
		} else if (c.role.marryStatus != 0) {
			p.enter("You have proposed already or are married.");
		} else if (to.marryStatus == 2 || proposals.containsKey(to)) {
			p.enter(to.name + " is married or waiting for an answer already.");
		} else if (level < 1 || level > RINGS.length) {
			p.enter("Choose a ring.");
		} else if (c.role.ticket < (Integer) RINGS[level - 1][1]) {
			p.enter("You do not have enough coins.");
		} else {
			c.role.ticket -= (Integer) RINGS[level - 1][1];
			RoleReplies.money(c);
			synchronized (proposals) {
				proposals.put(to, new Proposal(c.role, level, vow));
			}
			c.role.marryStatus = 1;
			c.role.partner = to;
			p.setOption((byte) 0);
			p.enter("Your proposal to " + to.name + " is sent.");
			Conn there = MailReplies.online(c.server, to);
			if (there != null) {
				proposed(there);
			}
		}
		c.send(p);
	}

	/** Push: a proposal waits for this role (sent at once, and again at role login). */
	static void proposed(Conn c) throws IOException {
		if (proposals.containsKey(c.role)) {
			c.send(new Packet(0x1505));
		}
	}

	/** Option 0: the ring, the vow, the seconds left, who proposed; option 1: nothing waits. */
	static void checkProposal(Conn c, Packet in) throws IOException {
		Proposal pr = proposals.get(c.role);
		Packet p = new Packet(0x1507);
		if (pr == null) {
			p.setOption((byte) 1);
			p.enter("No proposal waits for you.");
		} else {
			ItemReplies.writeItem(p, ring(pr.ring));
			p.enter(pr.vow);
			p.enter((int) Math.max(0, ANSWER_SECONDS - (System.currentTimeMillis() - pr.time) / 1000));
			p.enter(pr.from.id);
			p.enter(pr.from.name);
		}
		c.send(p);
	}

	/** Yes: both are married, and the wedding is held. The proposer, if online, hears it the same way. */
	static void accept(Conn c, Packet in) throws IOException {
		Proposal pr;
		synchronized (proposals) {
			pr = proposals.remove(c.role);
		}
		Packet p = new Packet(0x1509);
		if (pr == null) {
			p.setOption((byte) 1);
			p.enter("No proposal waits for you.");
			c.send(p);
			return;
		}
		String couple = pr.from.name + " & " + c.role.name;
		c.role.marryStatus = 2;
		c.role.partner = pr.from;
		pr.from.marryStatus = 2;
		pr.from.partner = c.role;
		synchronized (weddings) {
			weddings(c.server).add(new Wedding(nextWedding++, pr.from, c.role, pr.ring));
		}
		p.enter("You married " + pr.from.name + ".");
		p.enter(couple);
		c.send(p);
		Conn there = MailReplies.online(c.server, pr.from);
		if (there != null) {
			p = new Packet(0x1509);
			p.enter(c.role.name + " said yes.");
			p.enter(couple);
			there.send(p);
		}
	}

	/** No, or the time to answer ran out: the proposer is paid back and told. */
	static void refuse(Conn c, Packet in) throws IOException {
		Proposal pr;
		synchronized (proposals) {
			pr = proposals.remove(c.role);
		}
		Packet p = new Packet(0x1511);
		if (pr == null) {
			p.setOption((byte) 1);
			p.enter("No proposal waits for you.");
			c.send(p);
			return;
		}
		pr.from.marryStatus = 0;
		pr.from.partner = null;
		pr.from.ticket += (Integer) RINGS[pr.ring - 1][1];
		p.enter("You said no to " + pr.from.name + ".");
		c.send(p);
		Conn there = MailReplies.online(c.server, pr.from);
		if (there != null) {
			RoleReplies.money(there);
			p = new Packet(0x1520);
			p.enter(c.role.name + " said no. Your coins are paid back.");
			there.send(p);
		}
	}

	private static List<Wedding> weddings(GameServer s) {
		List<Wedding> list = weddings.get(s);
		if (list == null) {
			weddings.put(s, list = new ArrayList<Wedding>());
		}
		return list;
	}

	/** Those of the last days, newest first, a page of five. */
	static void weddingList(Conn c, Packet in) throws IOException {
		int page = Math.max(1, in.decodeInt());
		List<Wedding> shown = new ArrayList<Wedding>();
		synchronized (weddings) {
			for (Wedding w : weddings(c.server)) {
				if (daysLeft(w) > 0) {
					shown.add(0, w);
				}
			}
		}
		int pages = Math.max(1, (shown.size() + 4) / 5);
		page = Math.min(page, pages);
		Packet p = new Packet(0x1513);
		p.enter(pages);
		p.enter(page);
		int from = (page - 1) * 5, to = Math.min(shown.size(), from + 5);
		p.enter((byte) Math.max(0, to - from));
		for (int i = from; i < to; i++) {
			writeWedding(p, shown.get(i));
		}
		c.send(p);
	}

	static int daysLeft(Wedding w) {
		return WEDDING_DAYS - (int) ((System.currentTimeMillis() - w.time) / 86400000L);
	}

	/** WeddingPo, in its order. */
	private static void writeWedding(Packet p, Wedding w) {
		p.enter(w.id);
		p.enter((short) (RING + w.ring)); // ring icon
		for (Players.Role r : new Players.Role[] { w.one, w.other }) {
			p.enter(r.id);
			p.enter(r.level);
			p.enter(r.name);
			p.enter(""); // area
			p.enter(r.gender);
		}
		p.enter(w.redPackets);
		p.enter(daysLeft(w));
		p.enter(RED_PACKET_PRICE);
		ItemReplies.writeItem(p, redPacket(1));
	}

	/** A wedding's id and how many: paid in tickets, put in the bag. */
	static void buyRedPackets(Conn c, Packet in) throws IOException {
		int id = in.decodeInt();
		int count = in.decodeInt();
		Wedding w = null;
		synchronized (weddings) {
			for (Wedding each : weddings(c.server)) {
				if (each.id == id) {
					w = each;
				}
			}
		}
		Packet p = new Packet(0x1515);
		p.setOption((byte) 1);
		String msg;
		if (w == null || daysLeft(w) <= 0) {
			msg = "This wedding is over.";
		} else if (count <= 0 || count > w.redPackets) {
			msg = "Only " + w.redPackets + " red packets are left.";
		} else if (c.role.ticket < count * RED_PACKET_PRICE) {
			msg = "You do not have enough coins.";
		} else {
			ItemReplies.Item it = redPacket(count);
			if (!ItemReplies.addToBag(c.role, it)) {
				msg = "Your bag is full.";
			} else {
				c.role.ticket -= count * RED_PACKET_PRICE;
				w.redPackets -= count;
				RoleReplies.money(c);
				ItemReplies.bagSlots(c, it);
				p.setOption((byte) 0);
				msg = "You bought " + count + " red packets.";
			}
		}
		p.enter(msg);
		p.enter(w == null ? 0 : w.redPackets);
		c.send(p);
	}

	/** Option 0: the partner, the days of marriage left to wait (none here), the cost in tickets. */
	static void divorceInfo(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x1517);
		if (c.role.marryStatus != 2) {
			p.setOption((byte) 1);
			p.enter("You are not married.");
		} else {
			p.enter(c.role.partner.id);
			p.enter(0);
			p.enter(DIVORCE_COST);
		}
		c.send(p);
	}

	/** With a parting word: both are single again; the partner, if online, hears it the same way. */
	static void divorce(Conn c, Packet in) throws IOException {
		String word = in.decodeString();
		Players.Role partner = c.role.partner;
		Packet p = new Packet(0x1519);
		p.setOption((byte) 1);
		if (c.role.marryStatus != 2) {
			p.enter("You are not married.");
		} else if (c.role.ticket < DIVORCE_COST) {
			p.enter("You do not have enough coins.");
		} else {
			c.role.ticket -= DIVORCE_COST;
			RoleReplies.money(c);
			c.role.marryStatus = 0;
			c.role.partner = null;
			partner.marryStatus = 0;
			partner.partner = null;
			p.setOption((byte) 0);
			p.enter("You and " + partner.name + " are divorced.");
			Conn there = MailReplies.online(c.server, partner);
			if (there != null) {
				Packet q = new Packet(0x1519);
				q.enter(c.role.name + " divorced you: " + word);
				there.send(q);
			}
		}
		c.send(p);
	}
}
