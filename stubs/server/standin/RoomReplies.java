package standin;

import com.evrabex.net.Packet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Replies read by RoomHandler (protocol 3): the players in the square, the rooms of the arena
 * (model 0, 1, 5, 6: the room's mode) and of the dungeons (model 2), and the battle match. A room
 * lives while someone is in it; its master starts it once the others are ready.
 */
class RoomReplies {
	/** rooms on one page of the list */
	static final int PAGE = 6;
	/** seats of an arena room (2) and of a dungeon room (3), one bit each */
	static final byte ARENA_SEATS = 0x3;
	static final byte DUP_SEATS = 0x7;

	static class Member {
		/** changed when the role comes back to its battle on a new connection (LoginReplies.retry) */
		Conn conn;
		byte seat;
		/** 0 ready, 1 waiting */
		byte state = 1;

		Member(Conn conn, byte seat) {
			this.conn = conn;
			this.seat = seat;
		}
	}

	static class Room {
		final short id;
		final String name;
		byte model;
		int masterId;
		byte seats;
		short passId;
		byte dif;
		boolean started;
		final List<Member> members = new ArrayList<Member>();

		Room(short id, String name, byte model) {
			this.id = id;
			this.name = name;
			this.model = model;
			seats = model == 2 ? DUP_SEATS : ARENA_SEATS;
		}

		Member member(Conn c) {
			for (Member m : members) {
				if (m.conn == c) {
					return m;
				}
			}
			return null;
		}

		boolean full() {
			return members.size() >= Integer.bitCount(seats & 0xFF);
		}

		boolean arena() {
			return model != 2;
		}

		void sendAll(Packet p) throws IOException {
			for (Member m : members) {
				m.conn.send(p);
			}
		}
	}

	/** every open room; guarded by itself */
	static final List<Room> rooms = new ArrayList<Room>();
	private static short nextId = 101;

	static void register(GameServer s) {
		s.on(0x03F1, RoomReplies::roleList);
		s.on(0x0317, RoomReplies::roomList);
		s.on(0x0329, RoomReplies::search);
		s.on(0x0301, RoomReplies::create);
		s.on(0x0307, RoomReplies::join);
		s.on(0x0305, RoomReplies::quick);
		s.on(0x0309, RoomReplies::quit);
		s.on(0x0311, RoomReplies::kick);
		s.on(0x0313, RoomReplies::seat);
		s.on(0x0321, RoomReplies::ready);
		s.on(0x0323, RoomReplies::cancelReady);
		s.on(0x0325, RoomReplies::start);
		s.on(0x0327, RoomReplies::cancelMatch);
		s.on(0x0331, RoomReplies::mode);
		s.on(0x03F7, RoomReplies::invite);
		s.on(0x03F9, RoomReplies::inviteBack);
		s.on("invite", 3, (g, a) -> invite(g.play(a[0]), g.players.role(a[1]), Byte.parseByte(a[2])));
		s.on("room", 2, (g, a) -> played(g.play(a[0]), a[1], true));
		s.on("join", 2, (g, a) -> played(g.play(a[0]), a[1], false));
	}

	/**
	 * Operator's commands for a role the stand-in plays, as a client does: "room NAME arena|PASSID"
	 * opens an arena room (or a dungeon room at that pass), "join NAME ROOMID" joins a room. A
	 * played role is ready at once, and as a room's master it starts the battle once someone has
	 * joined and all are ready.
	 */
	static void played(Conn c, String arg, boolean create) throws IOException {
		Packet p = new Packet(create ? 0x0301 : 0x0307);
		if (!create) {
			p.enter(Integer.parseInt(arg));
		} else if (!arg.equals("arena")) {
			p.setOption((byte) 2);
			p.enter(Short.parseShort(arg));
			p.enter((byte) 1); // easy
		}
		c.server.answer(c, p);
		if (roomOf(c) == null) {
			throw new IllegalArgumentException("not in a room");
		}
		setState(c, (byte) 0, 0x0322);
	}

	/** A connection the stand-in plays itself (GameServer.play) is never started. */
	static boolean isPlayed(Conn c) {
		return !c.isAlive();
	}

	/** The roles in play on the other connections; the count travels in the option. */
	static void roleList(Conn c, Packet in) throws IOException {
		List<Players.Role> others = new ArrayList<Players.Role>();
		for (Conn each : c.server.conns) {
			if (each != c && each.role != null) {
				others.add(each.role);
			}
		}
		Packet p = new Packet(0x03F2);
		p.setOption((byte) others.size());
		for (Players.Role r : others) {
			RoleReplies.writeRoleVo(p, r);
		}
		c.send(p);
	}

	/** The match of the first tutorial scene, right after a new role's login. */
	static void match(Conn c) throws IOException {
		BattleReplies.tutorial(c, 1);
	}

	/** The room the connection is in, or null. */
	static Room roomOf(Conn c) {
		synchronized (rooms) {
			for (Room r : rooms) {
				if (r.member(c) != null) {
					return r;
				}
			}
		}
		return null;
	}

	private static Room room(int id) {
		for (Room r : rooms) {
			if (r.id == id) {
				return r;
			}
		}
		return null;
	}

	/** The arena list (model 0) shows every arena room, the dungeon list those of one pass. */
	private static boolean listed(Room r, byte model, short passId) {
		return model == 2 ? !r.arena() && (passId <= 0 || r.passId == passId) : r.arena();
	}

	/** Request: opt model, i page, s passID when above 0. */
	static void roomList(Conn c, Packet in) throws IOException {
		byte model = in.getOption();
		int page = in.decodeInt();
		short passId = optionalShort(in);
		List<Room> shown = new ArrayList<Room>();
		synchronized (rooms) {
			for (Room r : rooms) {
				if (listed(r, model, passId)) {
					shown.add(r);
				}
			}
			int pages = Math.max(1, (shown.size() + PAGE - 1) / PAGE);
			page = Math.max(1, Math.min(page, pages));
			Packet p = new Packet(0x0318);
			p.setId(page);
			p.enter(pages);
			List<Room> part = shown.subList((page - 1) * PAGE, Math.min(shown.size(), page * PAGE));
			p.enter((byte) part.size());
			for (Room r : part) {
				p.enter(r.id);
				p.enter(r.started);
				p.enter((byte) r.members.size());
				p.enter((byte) Integer.bitCount(r.seats & 0xFF));
				p.enter(r.name);
				p.enter(r.members.get(0).conn.role.level);
				p.enter(r.model);
				if (r.model == 2) {
					p.enter(r.passId);
					p.enter(r.dif);
				}
			}
			c.send(p);
		}
	}

	/** Request: opt model, s roomID (and s passID). A room that is there is joined at once. */
	static void search(Conn c, Packet in) throws IOException {
		short id = in.decodeShort();
		synchronized (rooms) {
			Room r = room(id);
			if (r == null || r.arena() != (in.getOption() != 2)) {
				Packet p = new Packet(0x0330);
				p.enter("Room " + id + " does not exist.");
				c.send(p);
			} else {
				enter(c, r);
			}
		}
	}

	/** Request: opt model (and s passId, b dif for a dungeon). */
	static void create(Conn c, Packet in) throws IOException {
		byte model = in.getOption();
		synchronized (rooms) {
			leave(c);
			Room r = new Room(nextId++, c.role.name + "'s room", model);
			if (model == 2) {
				r.passId = in.decodeShort();
				r.dif = in.decodeByte();
			}
			r.masterId = c.role.id;
			r.members.add(new Member(c, (byte) 0));
			rooms.add(r);
			Packet p = new Packet(0x0302);
			p.setId(r.id);
			p.enter(r.name);
			p.enter(r.seats);
			c.send(p);
		}
	}

	/** Request: opt 0, i roomId. */
	static void join(Conn c, Packet in) throws IOException {
		synchronized (rooms) {
			Room r = room(in.decodeInt());
			if (r == null) {
				joinError(c, "This room is closed.");
			} else {
				enter(c, r);
			}
		}
	}

	/** Quick match: opt type (0 arena, 2 dungeon), s passID when above 0; the first room waiting. */
	static void quick(Conn c, Packet in) throws IOException {
		boolean arena = in.getOption() != 2;
		short passId = optionalShort(in);
		synchronized (rooms) {
			for (Room r : rooms) {
				if (r.arena() == arena && !r.started && !r.full() && r.member(c) == null
						&& (arena || passId <= 0 || r.passId == passId)) {
					enter(c, r);
					return;
				}
			}
			joinError(c, "No room is waiting for players.");
		}
	}

	/** A short the request carries only when it is above 0. */
	static short optionalShort(Packet in) {
		try {
			return in.decodeShort();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static void joinError(Conn c, String msg) throws IOException {
		Packet p = new Packet(0x0308);
		p.setOption((byte) 1);
		p.enter(msg);
		c.send(p);
	}

	/** Seats the player on the first open free seat and sends the room to everyone in it. */
	static void enter(Conn c, Room r) throws IOException {
		if (r.started) {
			joinError(c, "This room has started its battle.");
			return;
		}
		if (r.full()) {
			joinError(c, "This room is full.");
			return;
		}
		leave(c);
		byte seat = 0;
		while (((r.seats >> seat) & 1) == 0 || taken(r, seat)) {
			seat++;
		}
		r.members.add(new Member(c, seat));
		sendRoom(r);
	}

	private static boolean taken(Room r, byte seat) {
		for (Member m : r.members) {
			if (m.seat == seat) {
				return true;
			}
		}
		return false;
	}

	/** The join reply (0x0308) with the whole room, to each member. */
	static void sendRoom(Room r) throws IOException {
		Packet p = new Packet(0x0308);
		p.enter(r.id);
		p.enter(r.masterId);
		p.enter((short) 1); // mapId
		p.enter(r.model);
		p.enter(r.name);
		p.enter(false); // isCrater
		p.enter(true); // isLoacl
		if (r.model == 2) {
			p.enter(r.passId);
			p.enter(r.dif);
		}
		p.enter(false); // no guild mode
		p.enter((byte) r.members.size());
		for (Member m : r.members) {
			Players.Role role = m.conn.role;
			p.enter(role.id);
			p.enter((byte) 0); // vip
			p.enter(role.level);
			p.enter(role.name);
			p.enter(""); // guild
			p.enter(0); // ranking
			p.enter(0); // wins
			p.enter(0); // battles
			p.enter(RoleReplies.fighting(role));
			p.enter(m.seat);
			p.enter(role.gender);
			p.enter((byte) 0); // attack strength level
			p.enter((byte) 0); // defense strength level
			p.enter(0); // no medal
			p.enter(m.state);
			RoleReplies.writeEquip(p);
		}
		p.enter(r.seats);
		p.enter(r.dif);
		r.sendAll(p);
	}

	/** Leaves the room the connection is in, if any; the others learn who left and the master. */
	static void leave(Conn c) throws IOException {
		synchronized (rooms) {
			Room r = roomOf(c);
			if (r == null) {
				return;
			}
			r.members.remove(r.member(c));
			if (r.members.isEmpty()) {
				rooms.remove(r);
				return;
			}
			if (r.masterId == c.role.id) {
				r.masterId = r.members.get(0).conn.role.id;
			}
			Packet p = new Packet(0x0310);
			p.setId(c.role.id);
			p.enter(r.masterId);
			r.sendAll(p);
		}
	}

	static void quit(Conn c, Packet in) throws IOException {
		leave(c);
	}

	/** Request: i roleId; only the master kicks. */
	static void kick(Conn c, Packet in) throws IOException {
		int id = in.decodeInt();
		synchronized (rooms) {
			Room r = roomOf(c);
			if (r == null || r.masterId != c.role.id) {
				return;
			}
			for (Member m : r.members) {
				if (m.conn.role.id == id && m.conn != c) {
					Packet p = new Packet(0x0312);
					p.setId(id);
					r.sendAll(p);
					r.members.remove(m);
					return;
				}
			}
		}
	}

	/** Request: opt model, b index; the master opens or closes a free seat. */
	static void seat(Conn c, Packet in) throws IOException {
		byte index = in.decodeByte();
		synchronized (rooms) {
			Room r = roomOf(c);
			if (r == null || r.masterId != c.role.id || taken(r, index)) {
				return;
			}
			r.seats ^= 1 << index;
			Packet p = new Packet(0x0314);
			p.setOption((byte) ((r.seats >> index) & 1));
			p.enter(index);
			r.sendAll(p);
		}
	}

	static void ready(Conn c, Packet in) throws IOException {
		setState(c, (byte) 0, 0x0322);
	}

	static void cancelReady(Conn c, Packet in) throws IOException {
		setState(c, (byte) 1, 0x0324);
	}

	private static void setState(Conn c, byte state, int reply) throws IOException {
		synchronized (rooms) {
			Room r = roomOf(c);
			if (r == null) {
				return;
			}
			r.member(c).state = state;
			Packet p = new Packet(reply);
			p.setId(c.role.id);
			r.sendAll(p);
			Member master = r.members.get(0);
			if (isPlayed(master.conn) && r.members.size() > 1 && allReady(r)) {
				begin(r, r.passId, r.dif);
			}
		}
	}

	private static boolean allReady(Room r) {
		for (Member m : r.members) {
			if (m.state != 0 && m.conn.role.id != r.masterId) {
				return false;
			}
		}
		return true;
	}

	/** The room starts: everyone in it learns it, and the matching begins. */
	private static void begin(Room r, short passId, byte dif) throws IOException {
		r.passId = passId;
		r.dif = dif;
		r.started = true;
		r.sendAll(new Packet(0x0326));
		BattleReplies.matchLater(r);
	}

	/**
	 * Request: opt 0, or opt 2 with s passId, b dif. The master of a room starts it when the
	 * others are ready, then the match follows; a role in the first-time tutorial (in no room)
	 * asks this way for its next scene.
	 */
	static void start(Conn c, Packet in) throws IOException {
		short passId = 0;
		byte dif = 0;
		if (in.getOption() == 2) {
			passId = in.decodeShort();
			dif = in.decodeByte();
		}
		Room r = roomOf(c);
		if (r == null) {
			if (!c.role.tutorialDone && in.getOption() == 2) {
				BattleReplies.tutorial(c, passId);
			}
			return;
		}
		synchronized (rooms) {
			String error = r.masterId != c.role.id ? "Only the master starts the battle."
					: !allReady(r) ? "Not everyone is ready." : null;
			if (error != null) {
				Packet p = new Packet(0x0326);
				p.setOption((byte) 1);
				p.enter(error);
				c.send(p);
				return;
			}
			begin(r, in.getOption() == 2 ? passId : r.passId, in.getOption() == 2 ? dif : r.dif);
		}
	}

	/** The master stops the matching before the match is made. */
	static void cancelMatch(Conn c, Packet in) throws IOException {
		synchronized (rooms) {
			Room r = roomOf(c);
			if (r != null && r.started && BattleReplies.cancel(r)) {
				r.started = false;
				r.sendAll(new Packet(0x0328));
			}
		}
	}

	/** Request: opt mode; the master changes the arena mode (guild mode needs a guild). */
	static void mode(Conn c, Packet in) throws IOException {
		byte mode = in.getOption();
		synchronized (rooms) {
			Room r = roomOf(c);
			if (r == null || r.masterId != c.role.id || !r.arena() || mode == 5) {
				return;
			}
			r.model = mode;
			Packet p = new Packet(0x0334);
			p.enter(mode);
			r.sendAll(p);
		}
	}

	/** Request: opt model, i invitedId; the invited role's connection gets the invite. */
	static void invite(Conn c, Packet in) throws IOException {
		int id = in.decodeInt();
		Room r = roomOf(c);
		Conn to = null;
		for (Conn each : c.server.conns) {
			if (each.role != null && each.role.id == id) {
				to = each;
			}
		}
		if (r == null || to == null || to.role.refuseInvite) {
			Packet p = new Packet(0x03FA);
			p.setOption((byte) 1);
			p.enter(to == null || r == null ? "This player is not online." : "This player refuses invitations.");
			c.send(p);
			return;
		}
		if (isPlayed(to)) {
			// a role the stand-in plays takes the invitation, ready
			synchronized (rooms) {
				enter(to, r);
			}
			setState(to, (byte) 0, 0x0322);
			return;
		}
		Packet p = new Packet(0x03F8);
		p.setId(c.role.id);
		p.enter(c.role.name);
		p.enter(r.id);
		p.enter(r.model == 2 ? (byte) 2 : (byte) 0);
		if (r.model == 2) {
			p.enter(r.dif);
			p.enter((int) r.passId);
		}
		to.send(p);
	}

	/** Request: opt 0 accept (1 refuse, 2 too late), i senderID, s roomId. */
	static void inviteBack(Conn c, Packet in) throws IOException {
		in.decodeInt();
		short id = in.decodeShort();
		if (in.getOption() != 0) {
			return;
		}
		synchronized (rooms) {
			Room r = room(id);
			Packet p = new Packet(0x03FA);
			if (r == null || r.full() || r.started) {
				p.setOption((byte) 1);
				p.enter("This room can no longer be joined.");
				c.send(p);
				return;
			}
			p.enter(r.model == 2 ? (byte) 2 : r.model);
			if (r.model == 2) {
				p.enter(r.passId);
				p.enter(r.dif);
			}
			c.send(p);
			enter(c, r);
		}
	}

	/**
	 * Operator's command: a role the stand-in plays opens a room of the model (a dungeon's at the
	 * first dungeon's first pass) and invites a player, as a client does (0x0301, 0x03F7).
	 */
	static void invite(Conn from, Players.Role to, byte model) throws IOException {
		Packet p = new Packet(0x0301);
		p.setOption(model);
		if (model == 2) {
			p.enter((short) 101); // pass
			p.enter((byte) 1); // easy
		}
		from.server.answer(from, p);
		p = new Packet(0x03F7);
		p.setOption(model);
		p.enter(to.id);
		from.server.answer(from, p);
	}
}
