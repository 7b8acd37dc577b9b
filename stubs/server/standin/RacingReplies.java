package standin;

import com.evrabex.net.Packet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replies read by RacingHandler (protocol 24): the ladder. Every role stands on it, in the order
 * it was first seen; a role challenges one above or near it a few times a day (more are bought
 * with coins), and beating one ranked higher takes its place. Each rank has a daily award of gold
 * and, for the first ranks, a chest of items.
 */
class RacingReplies {
	static final short CHALLENGES = 5;
	/** coins for one more challenge, and for the list of the top ten to challenge */
	static final int CHALLENGE_PRICE = 20;
	static final int TOP_PRICE = 50;
	/** the awards: the last rank each reaches, its gold and chest (0 none) */
	static final short[] AWARD_RANKS = { 1, 2, 3, 10, 50, 999 };
	static final int[] AWARD_GOLD = { 1000, 800, 600, 400, 200, 100 };
	static final int[] AWARD_CHEST = { 1, 2, 3, 4, 5, 0 };

	static class Racer {
		final Players.Role role;
		short challenges = CHALLENGES;
		/** the ladder score (RacingPlayerData.order) */
		int score = 100;
		boolean awardTaken;
		boolean chestTaken;

		Racer(Players.Role role) {
			this.role = role;
		}
	}

	/** the ladder, first rank first; guarded by itself */
	private static final List<Racer> ladder = new ArrayList<Racer>();
	private static final Map<Integer, Racer> racers = new HashMap<Integer, Racer>();

	static void register(GameServer s) {
		s.on(0x1802, RacingReplies::awardInfo);
		s.on(0x1803, RacingReplies::drawAward);
		s.on(0x1804, RacingReplies::rankingList);
		s.on(0x1805, RacingReplies::prices);
		s.on(0x1806, RacingReplies::buy);
		s.on(0x1807, RacingReplies::awardList);
		s.on(0x1808, RacingReplies::treasure);
		s.on(0x1809, RacingReplies::topList);
		s.on(0x180B, RacingReplies::challenge);
	}

	/** The role's place on the ladder; every known role gets one the first time. */
	static Racer racer(GameServer s, Players.Role r) {
		synchronized (ladder) {
			for (Players.Role each : s.players.roles()) {
				if (!racers.containsKey(each.id)) {
					Racer racer = new Racer(each);
					racers.put(each.id, racer);
					ladder.add(racer);
				}
			}
			return racers.get(r.id);
		}
	}

	static int rank(Racer r) {
		synchronized (ladder) {
			return ladder.indexOf(r) + 1;
		}
	}

	/** The award of a rank (an index of AWARD_RANKS). */
	static int award(int rank) {
		int i = 0;
		while (rank > AWARD_RANKS[i]) {
			i++;
		}
		return i;
	}

	/** Option 1 while today's award waits (2 once taken), its rank, gold and chest, then the refresh time. */
	static void awardInfo(Conn c, Packet in) throws IOException {
		Racer r = racer(c.server, c.role);
		int rank = rank(r);
		int a = award(rank);
		Packet p = new Packet(0x18A2);
		p.setOption((byte) (r.awardTaken ? 2 : 1));
		p.enter((byte) a);
		p.enter((short) rank);
		p.enter(AWARD_GOLD[a]);
		p.enter(AWARD_CHEST[a]);
		p.enter((byte) 22); // refresh at 22:00
		p.enter((byte) 0);
		c.send(p);
	}

	/** Today's award: its gold, once. */
	static void drawAward(Conn c, Packet in) throws IOException {
		Racer r = racer(c.server, c.role);
		Packet p = new Packet(0x18A3);
		if (r.awardTaken) {
			p.enter("You have already claimed the reward.");
			c.send(p);
			return;
		}
		r.awardTaken = true;
		int gold = AWARD_GOLD[award(rank(r))];
		c.role.gold += gold;
		p.setOption((byte) 1);
		p.enter("You receive " + gold + " gold.");
		c.send(p);
		RoleReplies.money(c);
	}

	/** RacingPlayerData, in its order. */
	private static void writeRacer(Packet p, Racer r, int rank) {
		p.enter(r.role.id);
		p.enter((short) rank);
		p.enter(r.role.name);
		p.enter(r.score);
		p.enter((byte) 0); // flag
		p.enter(r.challenges);
	}

	/**
	 * The five ranks above the role, the role, and the five below it (the count in the option);
	 * a client ranked in the top ten leaves out the last one.
	 */
	static void rankingList(Conn c, Packet in) throws IOException {
		Racer me = racer(c.server, c.role);
		Packet p = new Packet(0x18A4);
		synchronized (ladder) {
			int i = ladder.indexOf(me);
			int from = Math.max(0, i - 5);
			int to = Math.min(ladder.size(), i + 6);
			p.setOption((byte) (to - from));
			for (int j = from; j < to; j++) {
				writeRacer(p, ladder.get(j), j + 1);
			}
		}
		c.send(p);
	}

	/** The list of the top ten, to challenge one of them, for TOP_PRICE coins. */
	static void topList(Conn c, Packet in) throws IOException {
		racer(c.server, c.role);
		if (c.role.ticket < TOP_PRICE) {
			Packet p = new Packet(0x18A9);
			p.enter("You need " + TOP_PRICE + " coins.");
			c.send(p);
			return;
		}
		c.role.ticket -= TOP_PRICE;
		RoleReplies.money(c);
		Packet p = new Packet(0x18A4);
		synchronized (ladder) {
			int n = Math.min(10, ladder.size());
			p.setOption((byte) n);
			for (int j = 0; j < n; j++) {
				writeRacer(p, ladder.get(j), j + 1);
			}
		}
		c.send(p);
	}

	static void prices(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x18A5);
		p.enter(CHALLENGE_PRICE);
		p.enter(TOP_PRICE);
		c.send(p);
	}

	/** Request: s count; more challenges, paid in coins. */
	static void buy(Conn c, Packet in) throws IOException {
		short n = in.decodeShort();
		Racer r = racer(c.server, c.role);
		Packet p = new Packet(0x18A6);
		if (n <= 0 || c.role.ticket < n * CHALLENGE_PRICE) {
			p.enter("Not enough coins.");
			c.send(p);
			return;
		}
		c.role.ticket -= n * CHALLENGE_PRICE;
		r.challenges += n;
		p.setOption((byte) 1);
		p.enter("You bought " + n + " challenges.");
		p.enter(r.challenges);
		c.send(p);
		RoleReplies.money(c);
	}

	static void awardList(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x18A7);
		p.setOption((byte) AWARD_RANKS.length);
		for (int i = 0; i < AWARD_RANKS.length; i++) {
			p.enter((byte) i);
			p.enter(AWARD_RANKS[i]);
			p.enter(AWARD_GOLD[i]);
			p.enter(AWARD_CHEST[i]);
		}
		c.send(p);
	}

	/** A chest's items: potions as many as the ranks it is below the first, and a stone. */
	static ItemReplies.Item[] chest(int chest) {
		return new ItemReplies.Item[] { PveReplies.DROPS[1].copy(6 - chest), PveReplies.PRIZE.copy(1) };
	}

	/**
	 * Request: opt stage (0 the role's own chest, 1 a chest of the award list), i chestId. The
	 * items show; the role's own chest puts them in its bag, once.
	 */
	static void treasure(Conn c, Packet in) throws IOException {
		int chest = in.decodeInt();
		ItemReplies.Item[] items = chest(chest);
		Packet p = new Packet(0x18A8);
		p.setOption((byte) items.length);
		for (ItemReplies.Item it : items) {
			ItemReplies.writeItem(p, it);
		}
		c.send(p);
		Racer r = racer(c.server, c.role);
		if (in.getOption() == 0 && !r.chestTaken && chest == AWARD_CHEST[award(rank(r))]) {
			r.chestTaken = true;
			for (ItemReplies.Item it : items) {
				if (ItemReplies.addToBag(c.role, it)) {
					ItemReplies.bagSlots(c, it);
				}
			}
		}
	}

	/** Request: i roleId, b flag. A challenge of another role on the ladder, fought against it played by the stand-in. */
	static void challenge(Conn c, Packet in) throws IOException {
		int id = in.decodeInt();
		Racer me = racer(c.server, c.role);
		Players.Role rival = c.server.players.role(id);
		String error = rival == null || rival == c.role ? "Choose another player." : me.challenges <= 0 ? "No challenges left." : null;
		if (error != null) {
			Packet p = new Packet(0x18AB);
			p.enter(error);
			c.send(p);
			return;
		}
		me.challenges--;
		BattleReplies.start(BattleReplies.racingMatch(c, rival));
	}

	/** A challenge's end: the winner gains score, and takes the loser's rank when it was lower. */
	static void result(Conn c, Players.Role rival, boolean win) {
		Racer me = racer(c.server, c.role);
		Racer other = racer(c.server, rival);
		synchronized (ladder) {
			if (win) {
				me.score += 10;
				int mine = ladder.indexOf(me);
				int theirs = ladder.indexOf(other);
				if (theirs < mine) {
					ladder.set(theirs, me);
					ladder.set(mine, other);
				}
			} else {
				other.score += 10;
			}
		}
	}
}
