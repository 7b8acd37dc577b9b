package standin;

import com.evrabex.net.Packet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Replies read by BattleHandler (protocol 5), and the match (RoomHandler 0x0304) that starts a
 * battle. The game's rules are not rebuilt here: the clients move the roles, fly the shots and
 * draw what they compute. The stand-in starts the match with the room's players against computer
 * players (or monsters), relays each player's action to the others as the turn stream, plays a
 * plain turn for each computer role, and keeps the score of the match in the plainest way: each
 * action wounds the nearest opponent (hurt), and a role is out at no life, or when its client
 * reports it fell off the map or flew out. The match ends when one side is out, or after its rounds, the side with more life winning.
 */
class BattleReplies {
	/** the placeholder map (ResReplies) and where its two islands' tops lie */
	static final String MAP = "map1";
	static final int MAP_HEIGHT = 900;
	static final int GROUND = 640;
	static final short ROUNDS = 30;
	static final int LIFE = 1000;
	/** how long a role the stand-in plays waits before it acts */
	static final int TURN_DELAY = 1500;
	static final Timer timer = new Timer("standin-battle", true);

	static class Fighter {
		int rid;
		byte mapID;
		/** null for a role the stand-in plays */
		Conn conn;
		String name;
		byte gender;
		short level;
		/** 0 a player, -1 a computer player, 2 a monster */
		byte type;
		int hp = LIFE;
		int hpMax = LIFE;
		short anger;
		short x;
		short y;
		boolean loaded;
		boolean out;
		/** not shown until the client's guide shows it */
		boolean hidden;

		int team() {
			return mapID <= 20 ? 0 : 20;
		}
	}

	static class Match {
		final List<Fighter> fighters = new ArrayList<Fighter>();
		RoomReplies.Room room;
		short mapId;
		int turn = -1;
		short round;
		boolean begun;
		boolean over;
		/** the battle type the client gives the match (0 dungeon, 1 arena, 2 tutorial) */
		byte kind;
		/** the role challenged on the ladder (RacingReplies), played by the stand-in */
		Players.Role rival;

		Fighter byRid(int rid) {
			for (Fighter f : fighters) {
				if (f.rid == rid) {
					return f;
				}
			}
			return null;
		}

		Fighter byMapID(byte id) {
			for (Fighter f : fighters) {
				if (f.mapID == id) {
					return f;
				}
			}
			return null;
		}

		Fighter byConn(Conn c) {
			for (Fighter f : fighters) {
				if (f.conn == c) {
					return f;
				}
			}
			return null;
		}

		void sendAll(Packet p) throws IOException {
			for (Fighter f : fighters) {
				if (f.conn != null) {
					f.conn.send(p);
				}
			}
		}

		void sendOthers(Conn from, Packet p) throws IOException {
			for (Fighter f : fighters) {
				if (f.conn != null && f.conn != from) {
					f.conn.send(p);
				}
			}
		}

		/** Whether a side has no role left in. */
		boolean sideOut(int team) {
			for (Fighter f : fighters) {
				if (f.team() == team && !f.out) {
					return false;
				}
			}
			return true;
		}

		int life(int team) {
			int life = 0;
			for (Fighter f : fighters) {
				if (f.team() == team && !f.out) {
					life += f.hp;
				}
			}
			return life;
		}
	}

	/** matches being played and each player's last, and rooms waiting for theirs; guarded by matches */
	static final List<Match> matches = new ArrayList<Match>();
	private static final List<RoomReplies.Room> matching = new ArrayList<RoomReplies.Room>();
	private static int nextComputer = 9001;

	static void register(GameServer s) {
		s.on(0x0509, BattleReplies::loadPercent);
		s.on(0x0501, BattleReplies::move);
		s.on(0x0507, BattleReplies::sendBomb);
		s.on(0x05F4, BattleReplies::selectSkill);
		s.on(0x0517, BattleReplies::timeout);
		s.on(0x0519, BattleReplies::flyOut);
		s.on(0x0527, BattleReplies::deadAction);
		s.on(0x05EE, BattleReplies::exit);
	}

	static Match matchOf(Conn c) {
		return find(c, false);
	}

	/**
	 * The connection's latest match: the one it plays, or (any) the one it played last, which
	 * its client may still be showing while the stand-in is done with it.
	 */
	static Match find(Conn c, boolean any) {
		synchronized (matches) {
			for (int i = matches.size() - 1; i >= 0; i--) {
				Match m = matches.get(i);
				if ((any || !m.over) && m.byConn(c) != null) {
					return m;
				}
			}
		}
		return null;
	}

	/** The room started: the opponents are found after a moment of matching. */
	static void matchLater(final RoomReplies.Room r) {
		synchronized (matches) {
			matching.add(r);
		}
		timer.schedule(new TimerTask() {
			public void run() {
				synchronized (matches) {
					if (!matching.remove(r)) {
						return;
					}
				}
				try {
					start(r.arena() ? arenaMatch(r) : PveReplies.dungeonMatch(r));
				} catch (IOException e) {
					GameServer.log("match: " + e);
				}
			}
		}, 1500);
	}

	/** Stops a room's matching; false once its match is made. */
	static boolean cancel(RoomReplies.Room r) {
		synchronized (matches) {
			return matching.remove(r);
		}
	}

	static Fighter player(Conn c, byte mapID, int x) {
		Fighter f = new Fighter();
		f.conn = c;
		f.rid = c.role.id;
		f.name = c.role.name;
		f.gender = c.role.gender;
		f.level = c.role.level;
		f.mapID = mapID;
		f.x = (short) x;
		f.y = GROUND - 1;
		f.loaded = RoomReplies.isPlayed(c);
		return f;
	}

	static Fighter computer(String name, byte type, byte mapID, int x) {
		Fighter f = new Fighter();
		f.rid = nextComputer();
		f.name = name;
		f.type = type;
		f.level = 1;
		f.mapID = mapID;
		f.x = (short) x;
		f.y = GROUND - 1;
		f.loaded = true;
		return f;
	}

	/**
	 * The room's players on the left island, as many computer players on the right one; the
	 * first of each side nearest the abyss between them. In fire mode (1) the room's two seats
	 * fight each other, a computer player taking an empty one.
	 */
	static Match arenaMatch(RoomReplies.Room r) {
		Match m = new Match();
		m.room = r;
		m.mapId = 10;
		m.kind = 1;
		synchronized (RoomReplies.rooms) {
			for (int i = 0; i < r.members.size() && r.model != 1; i++) {
				m.fighters.add(player(r.members.get(i).conn, (byte) (i + 1), 600 - 150 * i));
				m.fighters.add(bot(21 + i, 1000 + 150 * i));
			}
			for (int seat = 0; seat < 2 && r.model == 1; seat++) {
				Fighter f = null;
				for (RoomReplies.Member mb : r.members) {
					if (mb.seat == seat) {
						f = player(mb.conn, (byte) (1 + 20 * seat), 600 + 400 * seat);
					}
				}
				m.fighters.add(f != null ? f : bot(1 + 20 * seat, 600 + 400 * seat));
			}
		}
		return m;
	}

	/** A computer player with two shots' worth of life. */
	static Fighter bot(int mapID, int x) {
		Fighter bot = computer("Bot " + (mapID % 20), (byte) -1, (byte) mapID, x);
		bot.hp = bot.hpMax = LIFE * 2 / 3;
		return bot;
	}

	/** A ladder challenge: the player against the challenged role, which the stand-in plays. */
	static Match racingMatch(Conn c, Players.Role rival) {
		Match m = new Match();
		m.mapId = 10;
		m.kind = 1;
		m.rival = rival;
		m.fighters.add(player(c, (byte) 1, 600));
		Fighter f = computer(rival.name, (byte) -1, (byte) 21, 1000);
		f.gender = rival.gender;
		f.level = rival.level;
		f.hp = f.hpMax = LIFE * 2 / 3; // a computer player: two shots' worth
		m.fighters.add(f);
		return m;
	}

	/** Sends the match to every player in it; the battle begins once all have loaded. */
	static void start(Match m) throws IOException {
		synchronized (matches) {
			for (Fighter f : m.fighters) {
				Match old = f.conn == null ? null : find(f.conn, true);
				if (old != null && old.over) {
					matches.remove(old);
				}
			}
			matches.add(m);
		}
		for (Fighter f : m.fighters) {
			if (f.conn != null) {
				f.conn.send(matchPacket(m));
			}
		}
		// the players the stand-in plays have loaded at once
		for (Fighter f : m.fighters) {
			if (f.conn != null && RoomReplies.isPlayed(f.conn)) {
				Packet p = new Packet(0x0510);
				p.setId(f.rid);
				p.setOption((byte) 100);
				m.sendAll(p);
			}
		}
	}

	/** RoomHandler.resMatchRoom, option 0, in its order. */
	static Packet matchPacket(Match m) {
		Packet p = new Packet(0x0304);
		p.enter((short) 1); // gameId
		p.enter(m.mapId);
		p.enter((byte) m.fighters.size());
		for (Fighter f : m.fighters) {
			writeFighter(p, f);
		}
		p.enter((byte) 0); // elements
		p.enter((short) 5); // GameFactor: CONST_G
		p.enter((short) 80); // CONST_BOMB_VMAX
		p.enter((byte) 1); // windAmplify
		p.enter((byte) 0); // windFactor
		p.enter(false); // hole mode
		p.enter(MAP);
		p.enter(ROUNDS);
		p.enter("Beat the other side."); // task
		p.enter("Fight!"); // task2
		p.enter(false); // no camera points
		p.enter("Two islands over the abyss."); // map intro
		p.enter(false); // no wind shown
		p.enter("Twin isles");
		return p;
	}

	/** GamePlayerVo, in its order. */
	static void writeFighter(Packet p, Fighter f) {
		p.enter(f.rid);
		p.enter(f.level);
		p.enter(f.mapID);
		p.enter(f.x);
		p.enter(f.y);
		p.enter((byte) (f.team() == 0 ? 1 : 0)); // face the other side
		p.enter(f.name);
		p.enter(f.gender);
		p.enter(f.hp);
		p.enter(f.hpMax);
		p.enter(100); // attack
		p.enter(50); // defence
		p.enter(f.anger);
		p.enter((short) 100); // angerMax
		p.enter(f.hidden);
		p.enter((short) 0); // angle: the slope under the role, the islands' flat tops
		p.enter(f.type);
		p.enter((short) 40); // width
		p.enter((short) 60); // height
		p.enter((short) 0); // damage
		p.enter((short) 0); // damagePercent
		p.enter((byte) 0); // absorb
		if (f.type == 0 || f.type == -1) {
			RoleReplies.writeEquip(p);
			p.enter(false); // no pet
			p.enter((byte) 0); // vipLevel
			// PlayerData: weapon group, then anger group (1: a parabola), then angerAttackAdd
			p.enter((byte) 1);
			p.enter("bomb");
			p.enter(false);
			p.enter("explosion");
			p.enter("tail");
			p.enter((byte) 30);
			p.enter((byte) 1);
			p.enter("bomb");
			p.enter(false);
			p.enter("explosion");
			p.enter("tail");
			p.enter((byte) 40);
			p.enter((byte) 5);
			p.enter((byte) 0); // bomb
			p.enter(""); // factionName
			p.enter((short) 0); // age
			p.enter((byte) 0); // star
			p.enter(false); // throws (read inverted)
			p.enter(f.type == 0); // canAddFriend
			p.enter(f.level * 100); // fighting
		} else {
			p.enter(true); // MonsterData: a parabola
			p.enter((byte) 1);
			p.enter("bomb");
			p.enter("explosion");
			p.enter((byte) 1);
			p.enter("monster");
			p.enter((byte) 10); // scale 1.0
			p.enter((byte) 0); // ANIMI_NORMAL
			p.enter(true); // show blood
			p.enter((short) 1); // head
			p.enter((byte) 0); // waitSwitch
			p.enter(false); // newAnimi
		}
	}

	/** Request: opt percent. The others see it; at 100 from every player the battle begins. */
	static void loadPercent(Conn c, Packet in) throws IOException {
		Match m = matchOf(c);
		if (m == null) {
			return;
		}
		synchronized (m) {
			Fighter f = m.byConn(c);
			Packet p = new Packet(0x0510);
			p.setId(f.rid);
			p.setOption(in.getOption());
			m.sendOthers(c, p);
			if (in.getOption() >= 100) {
				f.loaded = true;
			}
			for (Fighter each : m.fighters) {
				if (!each.loaded) {
					return;
				}
			}
			if (!m.begun && m.kind == 2) {
				m.begun = true;
				PveReplies.tutorialBegins(m);
			} else if (!m.begun) {
				m.begun = true;
				Packet skills = new Packet(0x05E1);
				skills.enter(true); // normal
				skills.enter(true); // super
				skills.enter(true); // fly
				skills.enter(true); // cure
				m.sendAll(skills);
				nextTurn(m);
			}
		}
	}

	/**
	 * Gives the turn to the next role still in. A role the stand-in plays acts after a moment
	 * (TURN_DELAY), while the clients still show the last action: a player fires a plain shot
	 * toward the other side, which every client flies for itself, a monster strikes its nearest
	 * opponent.
	 */
	static void nextTurn(final Match m) throws IOException {
		if (m.over) {
			return;
		}
		int n = m.fighters.size();
		Fighter next = null;
		for (int i = 1; i <= n && next == null; i++) {
			Fighter each = m.fighters.get((m.turn + i) % n);
			if (!each.out) {
				m.turn = (m.turn + i) % n;
				next = each;
			}
		}
		if (m.turn == firstIn(m)) {
			m.round++;
		}
		if (m.round > ROUNDS) {
			gameOver(m, m.life(0) >= m.life(20) ? 0 : 20);
			return;
		}
		final Fighter f = next;
		if (f.conn != null && !RoomReplies.isPlayed(f.conn)) {
			m.sendAll(roundNotice(m, f));
			return;
		}
		final int turn = m.turn;
		timer.schedule(new TimerTask() {
			public void run() {
				synchronized (m) {
					if (m.over || m.turn != turn || f.out) {
						return;
					}
					try {
						m.sendAll(roundNotice(m, f));
						act(m, f);
						nextTurn(m);
					} catch (IOException e) {
						GameServer.log("turn: " + e);
					}
				}
			}
		}, TURN_DELAY);
	}

	/** CurrentPlayerTask's packet: the role whose turn it is, the round, a player's RoundInfo. */
	static Packet roundNotice(Match m, Fighter f) {
		Packet p = new Packet(0x05F2);
		p.setId(f.rid);
		p.enter(m.round);
		if (f.type != 1 && f.type != 2) {
			writeRound(p);
		}
		return p;
	}

	/** The action of a role the stand-in plays. */
	static void act(Match m, Fighter f) throws IOException {
		Fighter target = nearestOpponent(m, f);
		if (f.type == 1 || f.type == 2) {
			int hurt = hurt(f, (byte) 0);
			Packet strike = new Packet(0x0603);
			strike.setId(f.rid);
			strike.setOption((byte) 1);
			strike.enter(false); // no burst
			strike.enter(f.mapID);
			strike.enter(target.mapID);
			strike.enter((short) hurt);
			strike.enter((byte) 0); // crit
			m.sendAll(strike);
			score(m, f, target, hurt, false);
			return;
		}
		byte direct = (byte) (f.team() == 0 ? 1 : 0);
		Packet shot = new Packet(0x0508);
		shot.setId(f.rid);
		shot.enter((short) (f.x + (direct == 1 ? 51 : -51)));
		shot.enter((short) (f.y - 61));
		shot.enter((byte) 60); // strength
		shot.enter((short) 45); // angle
		shot.enter(direct == 1);
		shot.enter(false); // no back shot
		m.sendAll(shot);
		hit(m, f, (byte) 0);
	}

	/** RoundInfo of a player's turn: one shot of each kind, flight, the first power item, potions. */
	static void writeRound(Packet p) {
		p.enter((byte) 1); // normalAttackTimes
		p.enter((byte) 1); // weaponAttackTimes
		p.enter((byte) 1); // normalSkillCount
		p.enter((byte) 1); // angerSkillCount
		p.enter((byte) 10); // normalRelativeAngle
		p.enter((byte) 10); // angerRelativeAngle
		p.enter(true); // flyEnable
		p.enter((byte) 1); // powerOption: the first power item
		p.enter(true); // hpEnable
	}

	static synchronized int nextComputer() {
		return nextComputer++;
	}

	private static int firstIn(Match m) {
		for (int i = 0; i < m.fighters.size(); i++) {
			if (!m.fighters.get(i).out) {
				return i;
			}
		}
		return 0;
	}

	static Fighter nearestOpponent(Match m, Fighter f) {
		Fighter target = null;
		for (Fighter each : m.fighters) {
			if (!each.out && each.team() != f.team()
					&& (target == null || Math.abs(each.x - f.x) < Math.abs(target.x - f.x))) {
				target = each;
			}
		}
		return target;
	}

	/**
	 * The wound an action deals: a player's shot a third of a player's life (twice that an anger
	 * shot, skill index 2), a monster's strike a tenth of it, a boss's a fifth.
	 */
	static int hurt(Fighter from, byte skill) {
		return from.type == 2 ? LIFE / 10 : from.type == 1 ? LIFE / 5 : (LIFE + 2) / 3 * (skill == 2 ? 2 : 1);
	}

	/**
	 * A player's shot: the nearest opponent is wounded (hurt), a cure (skill index 4) gives the
	 * shooter a third of its life back, a flight (3) wounds no one.
	 */
	static void hit(Match m, Fighter shooter, byte skill) throws IOException {
		if (skill == 4) {
			shooter.hp = Math.min(shooter.hpMax, shooter.hp + shooter.hpMax / 3);
			score(m, shooter, shooter, 0, true);
		} else {
			if (skill == 2) {
				shooter.anger = 0; // spent on the shot
			}
			Fighter target = skill == 3 ? null : nearestOpponent(m, shooter);
			score(m, shooter, target, hurt(shooter, skill), true);
		}
	}

	/**
	 * What an action did, to every client: the target's wound (shown on a shot that hit it in
	 * the client's flight, ShowDamageTask), its life and the shooter's anger, a quarter more each
	 * action (DamageTask); a target out of life dies (CheckDead). Ends the match when a side is
	 * out.
	 */
	static void score(Match m, Fighter shooter, Fighter target, int hurt, boolean shot) throws IOException {
		if (target != null && hurt > 0) {
			target.hp = Math.max(0, target.hp - hurt);
			if (shot) {
				Packet show = new Packet(0x05E3);
				show.setOption((byte) 1);
				show.enter(target.mapID);
				show.enter(hurt);
				show.enter((byte) 0); // crit
				show.enter(false); // hitPerfect
				m.sendAll(show);
			}
		}
		shooter.anger = (short) Math.min(100, shooter.anger + 25);
		Packet damage = new Packet(0x05F3);
		damage.enter((byte) (target == null ? 0 : 1));
		if (target != null) {
			damage.enter(target.rid);
			damage.enter(target.hp);
		}
		damage.enter((byte) 1);
		damage.enter(shooter.rid);
		damage.enter(shooter.anger);
		m.sendAll(damage);
		if (target != null && target.hp <= 0) {
			target.out = true;
			m.sendAll(new Packet(0x05F7));
		}
		checkOver(m);
	}

	/** Ends the match when a side is out. */
	static void checkOver(Match m) throws IOException {
		if (m.over) {
			return;
		}
		if (m.sideOut(0)) {
			gameOver(m, 20);
		} else if (m.sideOut(20)) {
			gameOver(m, 0);
		}
	}

	/**
	 * BattleHandler.resGameOver, option 0, to each player: the winners get experience, gold,
	 * honour and one prize to pick from the cards; the room waits again.
	 */
	static void gameOver(Match m, int winners) throws IOException {
		m.over = true;
		for (Fighter f : m.fighters) {
			if (f.conn == null) {
				continue;
			}
			boolean win = f.team() == winners;
			short exp = (short) (win ? 100 : 30), gold = (short) (win ? 50 : 10), honor = (short) (win ? 20 : 5);
			Packet p = new Packet(0x05FF);
			p.enter(win);
			p.enter(exp); // base exp
			p.enter((short) 0);
			p.enter(gold); // base gold
			p.enter((short) 0);
			p.enter(honor); // base honour
			p.enter((short) 0);
			for (int i = 0; i < 6; i++) {
				p.enter(win && i == 0); // first win of the day
			}
			// a ladder challenge and the tutorial have no prize: after them the client leaves the
			// result for the ladder or the next scene; of the rooms, the client reads a prize only
			// in the arena's free mode (0) and in a dungeon (2)
			PveReplies.writePrizes(p, f.conn, win && m.rival == null && m.kind != 2
					&& (m.room.model == 0 || m.room.model == 2),
					m.kind == 0 && m.room.passId % 100 == PveReplies.PASSES);
			p.enter(false); // no pet
			f.conn.send(p);
			credit(f.conn, win, exp, gold, honor);
			if (win && m.kind == 0) {
				PveReplies.finishPass(f.conn, m.room.passId, m.room.dif);
			}
			if (m.rival != null) {
				RacingReplies.result(f.conn, m.rival, win);
			}
		}
		if (m.room != null) {
			synchronized (RoomReplies.rooms) {
				m.room.started = false;
				for (RoomReplies.Member mb : new ArrayList<RoomReplies.Member>(m.room.members)) {
					mb.state = (byte) (RoomReplies.isPlayed(mb.conn) ? 0 : 1); // a played role is ready again
					if (!mb.conn.server.conns.contains(mb.conn)) {
						RoomReplies.leave(mb.conn); // lost in the battle and not back
					}
				}
			}
		}
	}

	/**
	 * What the result showed becomes the role's, pushed (0x01AA: FIGHT, SHENGLV, LEVEL, EXP, EXP_MAX,
	 * GOLD, HONOR, RANKEXP, RANKLEVEL and RANKMAXEXP bits): the experience, a level each time it
	 * reaches the level's maxExp, the gold and the honour, the honour also as rank experience, a rank
	 * level each time it reaches rankMaxExp; the battle counts for the win rate, a won one for the
	 * rankings (FameHallReplies).
	 */
	static void credit(Conn c, boolean win, int exp, int gold, int honor) throws IOException {
		Players.Role r = c.role;
		short level = r.level;
		r.wins += win ? 1 : 0;
		r.battles++;
		r.exp += exp;
		for (; r.exp >= r.level * 100; r.level++) {
			r.exp -= r.level * 100;
		}
		r.rankExp += honor;
		for (; r.rankExp >= r.rankLevel * 100; r.rankLevel++) {
			r.rankExp -= r.rankLevel * 100;
		}
		r.gold += gold;
		r.honor += honor;
		boolean up = r.level > level;
		Packet p = new Packet(0x01AA);
		p.enter((up ? 0x1 | 0x4 | 0x10 : 0) | 0x2 | 0x8 | 0x20000 | 0x80000 | 0x200000 | 0x400000 | 0x1000000);
		if (up) {
			p.enter(RoleReplies.fighting(r));
		}
		p.enter(RoleReplies.winRate(r));
		if (up) {
			p.enter(r.level);
		}
		p.enter(r.exp);
		if (up) {
			p.enter(r.level * 100);
		}
		p.enter(r.gold);
		p.enter(r.honor);
		p.enter(r.rankExp);
		p.enter(r.rankLevel);
		p.enter(r.rankLevel * 100);
		c.send(p);
	}

	/**
	 * Request: opt forward, b mapID, b n, n positions (PositionData). The others follow the role;
	 * a role reported below the map has fallen off.
	 */
	static void move(Conn c, Packet in) throws IOException {
		Match m = matchOf(c);
		if (m == null) {
			return;
		}
		byte mapID = in.decodeByte();
		byte n = in.decodeByte();
		synchronized (m) {
			Fighter f = m.byMapID(mapID);
			Packet p = new Packet(0x0502);
			p.setId(f.rid);
			p.enter(in.getOption());
			p.enter(n);
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < 7; j++) {
					short s = in.decodeShort();
					p.enter(s);
					if (j == 2) {
						f.x = s;
					} else if (j == 3) {
						f.y = s;
					}
				}
				boolean detail = in.decodeBoolean();
				p.enter(detail);
				if (detail) {
					byte k = in.decodeByte();
					p.enter(k);
					for (int j = 0; j < k; j++) {
						p.enter(in.decodeByte());
					}
				}
			}
			m.sendOthers(c, p);
			if (f.y > MAP_HEIGHT && !f.out) {
				f.out = true;
				f.hp = 0;
				checkOver(m);
				if (!m.over && m.fighters.get(m.turn) == f) {
					nextTurn(m);
				}
			}
		}
	}

	/** Request: opt skill index; s x, s y, b strength, s angle, z direct, z backShot. */
	static void sendBomb(Conn c, Packet in) throws IOException {
		Match m = matchOf(c);
		if (m == null) {
			return;
		}
		synchronized (m) {
			Fighter f = m.byConn(c);
			Packet p = new Packet(0x0508);
			p.setId(f.rid);
			p.setOption(in.getOption());
			p.enter(in.decodeShort());
			p.enter(in.decodeShort());
			p.enter(in.decodeByte());
			p.enter(in.decodeShort());
			p.enter(in.decodeBoolean());
			p.enter(in.decodeBoolean());
			m.sendOthers(c, p);
			hit(m, f, in.getOption());
			nextTurn(m);
		}
	}

	/**
	 * Request: opt skill id; i roleid, b skillid, S name. The others see the choice. A potion
	 * (skill 6) is drunk at once: a third of the life comes back (PlusHpTask; to the others the
	 * turn passes with the new life), and the turn is over.
	 */
	static void selectSkill(Conn c, Packet in) throws IOException {
		Match m = matchOf(c);
		if (m == null) {
			return;
		}
		synchronized (m) {
			int rid = in.decodeInt();
			byte skill = in.decodeByte();
			Packet p = new Packet(0x05F5);
			p.enter(rid);
			p.enter(skill);
			p.enter(in.decodeString());
			m.sendOthers(c, p);
			if (skill == 6) {
				Fighter f = m.byConn(c);
				int hp = Math.min(f.hpMax - f.hp, f.hpMax / 3);
				f.hp += hp;
				Packet heal = new Packet(0x0524);
				heal.setId(f.rid);
				heal.enter((short) hp);
				c.send(heal);
				// the others see the turn pass with the new life
				Packet pass = new Packet(0x0518);
				pass.setId(f.rid);
				m.sendOthers(c, pass);
				Packet damage = new Packet(0x05F3);
				damage.enter((byte) 1);
				damage.enter(f.rid);
				damage.enter(f.hp);
				damage.enter((byte) 0);
				m.sendOthers(c, damage);
				nextTurn(m);
			}
		}
	}

	/** The player let the turn pass: the others see it, and the turn moves on. */
	static void timeout(Conn c, Packet in) throws IOException {
		Match m = matchOf(c);
		if (m == null) {
			return;
		}
		synchronized (m) {
			Packet p = new Packet(0x0518);
			p.setId(m.byConn(c).rid);
			m.sendOthers(c, p);
			Packet damage = new Packet(0x05F3);
			damage.enter((byte) 0);
			damage.enter((byte) 0);
			m.sendAll(damage);
			nextTurn(m);
		}
	}

	/** The player flew off the map: it is out. */
	static void flyOut(Conn c, Packet in) throws IOException {
		Match m = matchOf(c);
		if (m == null) {
			return;
		}
		synchronized (m) {
			Fighter f = m.byConn(c);
			f.out = true;
			f.hp = 0;
			checkOver(m);
		}
	}

	/** Request: opt 0 flower / 1 egg, b the target's map id; everyone sees it land. */
	static void deadAction(Conn c, Packet in) throws IOException {
		Match m = find(c, true);
		if (m == null) {
			return;
		}
		Packet p = new Packet(0x0528);
		p.setId(m.byConn(c).rid);
		p.setOption(in.getOption());
		p.enter((byte) 0); // effect: attack
		p.enter(in.decodeByte());
		p.enter((short) 10);
		m.sendAll(p);
	}

	/** The player left the battle: out, and the others go on without it. */
	static void exit(Conn c, Packet in) throws IOException {
		Match m = matchOf(c);
		if (m == null) {
			return;
		}
		synchronized (m) {
			Fighter f = m.byConn(c);
			f.out = true;
			f.hp = 0;
			f.conn = null;
			if (m.room != null) {
				RoomReplies.leave(c);
			}
			checkOver(m);
			if (!m.over && m.fighters.get(m.turn) == f) {
				nextTurn(m);
			}
		}
	}

	/** The first-time tutorial's battle of one scene (1 or 2) for a role that has not done it. */
	static void tutorial(Conn c, int scene) throws IOException {
		start(PveReplies.tutorialMatch(c, scene));
	}
}
