package standin;

import com.evrabex.net.Packet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replies read by PveHandler (protocol 6), and the dungeon table LoginHandler reads: the dungeons'
 * passes, what each role has opened and finished of them, a pass's drops, the prize of a won
 * battle, and the first-time tutorial's scenes.
 */
class PveReplies {
	/** dungeon ids, names and icons; each has PASSES passes (id * 100 + 1...), the last a boss */
	static final String[] DUNGEONS = { "Mossy cave", "Ember keep" };
	static final int PASSES = 4;
	/** the level that opens each dungeon */
	static final short[] OPEN_LEVEL = { 1, 15 };
	/** the prize a won battle offers; a role takes it once, from a card or the boss box */
	static final ItemReplies.Item PRIZE = new ItemReplies.Item(401, 4, "Strength stone", "Used at the smithy.", 1);
	/** a pass's drops */
	static final ItemReplies.Item[] DROPS = { PRIZE, new ItemReplies.Item(201, 2, "Small potion", "Restores some life in battle.", 1),
			new ItemReplies.Item(402, 4, "Lucky charm", "Raises the smithy's success rate.", 1) };

	/**
	 * What a role has of the dungeons: per dungeon and difficulty 1-4, the last pass open and the
	 * passes finished (bit n for pass n). At first the first dungeon is open at the easy difficulty,
	 * and its first pass at the next.
	 */
	static class Progress {
		final short[][] open = new short[DUNGEONS.length][5];
		final short[][] finished = new short[DUNGEONS.length][5];

		Progress() {
			open[0][1] = 104;
			open[0][2] = 101;
		}
	}

	/** by role id; guarded by itself */
	private static final Map<Integer, Progress> progress = new HashMap<Integer, Progress>();
	/** the prizes each role has yet to take, by role id; guarded by progress */
	private static final Map<Integer, List<ItemReplies.Item>> prizes = new HashMap<Integer, List<ItemReplies.Item>>();

	static void register(GameServer s) {
		s.on(0x061E, PveReplies::openBox);
		s.on(0x061C, PveReplies::passChoose);
		s.on(0x061A, PveReplies::goods);
		s.on(0x0616, PveReplies::guideOver);
	}

	static Progress progress(Players.Role r) {
		synchronized (progress) {
			Progress p = progress.get(r.id);
			if (p == null) {
				p = new Progress();
				progress.put(r.id, p);
			}
			return p;
		}
	}

	/**
	 * Push after role login: the dungeon table (LoginHandler 0x00FB, MainlandDatas.pasre), what
	 * the role has opened and finished (0x0611, MainlandDatas.parsePass), and the settings pushed
	 * to the client (PushToClientHandler 0x1701) that a dungeon battle reads: the dead may throw
	 * flowers and eggs there too.
	 */
	static void dungeons(Conn c) throws IOException {
		Packet p = new Packet(0x1701);
		p.enter(1);
		p.enter("CAN_PVE_FLOWER_EGG");
		p.enter("true");
		c.send(p);
		p = new Packet(0x00FB);
		p.setOption((byte) DUNGEONS.length);
		p.setId(DUNGEONS.length * PASSES);
		for (int d = 0; d < DUNGEONS.length; d++) {
			p.enter((byte) PASSES);
			p.enter((byte) (d + 1)); // id
			p.enter((byte) d); // slot
			p.enter(DUNGEONS[d]);
			p.enter("fb_" + (d + 1));
			p.enter(false); // not for one player only
			for (int i = 0; i < PASSES; i++) {
				p.enter(d * PASSES + i); // pass index
				p.enter((byte) d);
				p.enter((byte) i);
				p.enter(i == PASSES - 1); // the last is a boss
			}
		}
		c.send(p);
		Progress pr = progress(c.role);
		p = new Packet(0x0611);
		p.setOption((byte) DUNGEONS.length);
		for (int d = 0; d < DUNGEONS.length; d++) {
			p.enter((byte) (d + 1));
			byte maxDif = 0;
			for (int dif = 1; dif < 5; dif++) {
				if (pr.open[d][dif] > 0) {
					maxDif = (byte) dif;
				}
			}
			p.enter(maxDif);
			for (int dif = 1; dif < 5; dif++) {
				p.enter(pr.open[d][dif]);
				p.enter(pr.finished[d][dif]);
			}
		}
		p.enter((byte) (DUNGEONS.length * PASSES));
		for (int d = 0; d < DUNGEONS.length; d++) {
			for (int i = 0; i < PASSES; i++) {
				p.enter((short) ((d + 1) * 100 + i + 1));
				p.enter(i == PASSES - 1 ? "A guardian waits here." : "Monsters roam here.");
				p.enter(0); // no element
				p.enter("Pass " + (i + 1) + " of " + DUNGEONS[d] + ".");
			}
		}
		p.enter((byte) DUNGEONS.length);
		for (int d = 0; d < DUNGEONS.length; d++) {
			p.enter((byte) (d + 1));
			p.enter(OPEN_LEVEL[d]);
		}
		c.send(p);
	}

	/** Request: opt difficulty, i passId. The room's master picks the pass everyone in it plays. */
	static void passChoose(Conn c, Packet in) throws IOException {
		byte dif = in.getOption();
		short passId = (short) in.decodeInt();
		synchronized (RoomReplies.rooms) {
			RoomReplies.Room r = RoomReplies.roomOf(c);
			if (r == null || r.masterId != c.role.id || !open(c.role, passId, dif)) {
				return;
			}
			r.passId = passId;
			r.dif = dif;
			Packet p = new Packet(0x061D);
			p.setOption(dif);
			p.enter(passId);
			p.enter(r.seats);
			r.sendAll(p);
		}
	}

	static boolean open(Players.Role r, int passId, int dif) {
		int d = passId / 100 - 1;
		return d >= 0 && d < DUNGEONS.length && dif > 0 && dif < 5 && passId <= progress(r).open[d][dif];
	}

	/** Request: opt difficulty, i passId; what the pass may drop (the count in the option). */
	static void goods(Conn c, Packet in) throws IOException {
		int passId = in.decodeInt();
		int n = passId % 100 == PASSES ? DROPS.length : 2;
		Packet p = new Packet(0x061B);
		p.setOption((byte) n);
		for (int i = 0; i < n; i++) {
			ItemReplies.writeItem(p, DROPS[i]);
		}
		c.send(p);
	}

	/**
	 * A won pass: it is finished and the next one of the dungeon opens at that difficulty
	 * (0x0615, MainlandDatas.finishPass).
	 */
	static void finishPass(Conn c, int passId, byte dif) throws IOException {
		int d = passId / 100 - 1;
		if (d < 0 || d >= DUNGEONS.length || dif < 1 || dif > 4) {
			return;
		}
		Progress pr = progress(c.role);
		pr.finished[d][dif] |= 1 << (passId % 100);
		if (passId % 100 < PASSES && pr.open[d][dif] < passId + 1) {
			pr.open[d][dif] = (short) (passId + 1);
		}
		Packet p = new Packet(0x0615);
		p.setOption((byte) (d + 1));
		p.enter(pr.open[d][dif]);
		p.enter(pr.finished[d][dif]);
		p.enter(dif);
		c.send(p);
	}

	/**
	 * The prizes of a battle, as GameOverData reads them (b count, count ItemValues): none for
	 * the losers, one card's for the winners, a box each of the pass's drops after a guardian.
	 * The role takes them one by one, as it flips the card or opens the boxes.
	 */
	static void writePrizes(Packet p, Conn c, boolean win, boolean boss) {
		ItemReplies.Item[] items = !win ? new ItemReplies.Item[0] : boss ? DROPS : new ItemReplies.Item[] { PRIZE };
		p.enter((byte) items.length);
		for (ItemReplies.Item it : items) {
			ItemReplies.writeItem(p, it);
		}
		synchronized (progress) {
			prizes.put(c.role.id, new ArrayList<ItemReplies.Item>(Arrays.asList(items)));
		}
	}

	/** A card flipped or a box opened: the next prize goes into the bag, which the client is shown. */
	static void openBox(Conn c, Packet in) throws IOException {
		ItemReplies.Item it;
		synchronized (progress) {
			List<ItemReplies.Item> left = prizes.get(c.role.id);
			if (left == null || left.isEmpty()) {
				return;
			}
			it = left.remove(0).copy(1);
		}
		if (ItemReplies.addToBag(c.role, it)) {
			ItemReplies.bagSlots(c, it);
		}
	}

	/**
	 * The room's players on the left island against the pass's monsters on the right one: two,
	 * or the pass's guardian (a boss) on the last pass.
	 */
	static BattleReplies.Match dungeonMatch(RoomReplies.Room r) {
		BattleReplies.Match m = new BattleReplies.Match();
		m.room = r;
		m.mapId = r.passId;
		m.kind = 0;
		synchronized (RoomReplies.rooms) {
			for (int i = 0; i < r.members.size(); i++) {
				m.fighters.add(BattleReplies.player(r.members.get(i).conn, (byte) (i + 1), 600 - 150 * i));
			}
		}
		if (r.passId % 100 == PASSES) {
			BattleReplies.Fighter boss = BattleReplies.computer("Guardian", (byte) 1, (byte) 21, 1100);
			boss.hp = boss.hpMax = BattleReplies.LIFE * 2 / 3;
			m.fighters.add(boss);
		} else {
			for (int i = 0; i < 2; i++) {
				BattleReplies.Fighter f = BattleReplies.computer(i == 0 ? "Slime" : "Bat", (byte) 2, (byte) (21 + i), 1000 + 200 * i);
				f.hp = f.hpMax = BattleReplies.LIFE; // three shots each
				m.fighters.add(f);
			}
		}
		return m;
	}

	/**
	 * The match of a tutorial scene, whose battle the client's guide plays (mapId 1 and 2 are its
	 * maps): the hero left of where the first scene's weapon lies, and two monsters, the first a
	 * short shot away (hidden until the guide shows it), the second beyond it in the first scene
	 * and, hidden, in its place in the second.
	 */
	static BattleReplies.Match tutorialMatch(Conn c, int scene) {
		BattleReplies.Match m = new BattleReplies.Match();
		m.mapId = (short) scene;
		m.kind = 2;
		m.fighters.add(BattleReplies.player(c, (byte) 1, scene == 1 ? 330 : 400));
		for (int i = 0; i < 2; i++) {
			BattleReplies.Fighter f = BattleReplies.computer(i == 0 ? "Crab" : "Big crab", (byte) 2, (byte) (21 + i),
					scene == 1 ? (i == 0 ? 580 : 1200) : 490);
			f.hp = f.hpMax = 700;
			f.hidden = scene == 1 ? i == 0 : i == 1;
			m.fighters.add(f);
		}
		return m;
	}

	/** A tutorial scene's battle begins: the guide's assistant comes (0x0600), then the hero's turn. */
	static void tutorialBegins(BattleReplies.Match m) throws IOException {
		BattleReplies.Fighter hero = m.fighters.get(0);
		Packet p = new Packet(0x0600);
		p.setId(BattleReplies.nextComputer());
		p.enter("Guide");
		p.enter((short) (hero.x - 120));
		p.enter((short) (hero.y - 50));
		m.sendAll(p);
		p = new Packet(0x05F2);
		p.setId(hero.rid);
		p.enter((short) 1);
		BattleReplies.writeRound(p);
		m.sendAll(p);
	}

	/**
	 * The guide's scene is over: it is won, and after the second scene the role has done the
	 * tutorial.
	 */
	static void guideOver(Conn c, Packet in) throws IOException {
		BattleReplies.Match m = BattleReplies.matchOf(c);
		if (m == null || m.kind != 2) {
			return;
		}
		synchronized (m) {
			if (m.mapId == 2) {
				c.role.tutorialDone = true;
			}
			BattleReplies.gameOver(m, 0);
		}
	}
}
