package standin;

import com.evrabex.net.Packet;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/** Replies read by LoginHandler (protocol 0): the login flow up to the role list. */
class LoginReplies {
	/** the open server of the list, and a closed one */
	static final short SERVER_OPEN = 1;
	static final short SERVER_CLOSED = 2;
	/** 127.0.0.1, most significant byte first */
	static final int LOCALHOST = 0x7F000001;

	static void register(GameServer s) {
		s.on(0x00F0, LoginReplies::imei);
		s.on(0x00F2, LoginReplies::ping);
		s.on(0x0060, LoginReplies::tips);
		s.on(0x00F8, LoginReplies::checkVersion);
		s.on(0x0023, LoginReplies::smsInfo);
		s.on(0x0012, LoginReplies::register);
		s.on(0x0010, LoginReplies::login);
		s.on(0x001C, LoginReplies::serverList);
		s.on(0x00F4, LoginReplies::closeServerInfo);
		s.on(0x0014, LoginReplies::roleList);
		s.on(0x00C0, LoginReplies::retry);
		s.on(0x00E0, LoginReplies::quitGame);
		s.on(0x0031, LoginReplies::commented);
		s.on("version", 2, (g, a) -> newVersion(a[0], a[1]));
	}

	/** where a role is asked to rate and comment on the game (HeroData.commentUrl) */
	static final String COMMENT_URL = "http://127.0.0.1/comment";

	/** The role has opened the comment address: the link is not offered again. */
	static void commented(Conn c, Packet in) {
		c.role.commented = true;
	}

	/** The Imei side socket only waits for one byte. */
	static void imei(Conn c, Packet in) throws IOException {
		c.sendRaw(1);
	}

	static void ping(Conn c, Packet in) throws IOException {
		c.send(new Packet(0x00F3));
	}

	static void tips(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x0061);
		p.enter((byte) 2);
		p.enter("Tip: the stand-in server answers on this machine.");
		p.enter("Tip: log in as player1 with password 123456.");
		c.send(p);
	}

	/** the newest client (main, sub version) and where this machine serves it, once the operator sets one */
	static byte[] newest;
	static String updateLink;
	/** the size of the placeholder file served as the newest client */
	static final int UPDATE_SIZE = 1024 * 1024;

	/**
	 * Operator's command "version MAIN SUB": a newer client is out. A placeholder file stands for it,
	 * served over HTTP on this machine from the byte a Range header asks (HttpDownloadApk resumes so).
	 */
	static void newVersion(String main, String sub) throws IOException {
		if (updateLink == null) {
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			http.createContext("/", x -> {
				String range = x.getRequestHeaders().getFirst("Range");
				int from = range == null ? 0 : Math.min(UPDATE_SIZE, Integer.parseInt(range.replaceAll("\\D", "")));
				x.sendResponseHeaders(range == null ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_PARTIAL, UPDATE_SIZE - from);
				x.getResponseBody().write(new byte[UPDATE_SIZE - from]);
				x.close();
			});
			http.start();
			updateLink = "http://127.0.0.1:" + http.getAddress().getPort() + "/update.apk";
		}
		newest = new byte[] { Byte.parseByte(main), Byte.parseByte(sub) };
	}

	/** Whether the client of this main and sub version is older than the newest one. */
	static boolean outdated(byte main, byte sub) {
		return newest != null && (main < newest[0] || main == newest[0] && sub < newest[1]);
	}

	/** Request: b main, b sub version...; option 1 with the link, version and size when a newer one is out, else 0. */
	static void checkVersion(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x00F9);
		if (outdated(in.decodeByte(), in.decodeByte())) {
			p.setOption((byte) 1);
			p.enter(updateLink);
			p.enter(newest[0]);
			p.enter(newest[1]);
			p.enter(UPDATE_SIZE);
		}
		c.send(p);
	}

	/** No SMS prefix or number, no links. */
	static void smsInfo(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x0024);
		p.enter("");
		p.enter("");
		p.enter((byte) 0);
		c.send(p);
	}

	static void register(Conn c, Packet in) throws IOException {
		String name = in.decodeString();
		String password = in.decodeString();
		Packet p = new Packet(0x0013);
		Players.Account a;
		synchronized (c.server.players) {
			a = c.server.players.account(name) == null ? c.server.players.addAccount(name, password) : null;
		}
		if (a == null) {
			p.setOption((byte) 1);
			p.enter((byte) 1);
			p.enter((byte) 1); // 1 = the account field
			p.enter("This account name is already taken.");
		} else {
			c.account = a;
			writeLoginOk(p, c, a);
		}
		c.send(p);
	}

	static void login(Conn c, Packet in) throws IOException {
		Players.Account a = c.server.players.account(in.decodeString());
		String password = in.decodeString();
		Packet p = new Packet(0x0011);
		if (a == null) {
			p.setOption((byte) 1);
			p.enter("This account does not exist.");
		} else if (!a.password.equals(password)) {
			p.setOption((byte) 1);
			p.enter("Wrong password.");
		} else {
			c.account = a;
			writeLoginOk(p, c, a);
			p.enter(false); // not a UC login
		}
		c.send(p);
	}

	/** The part that login (0x0011) and register (0x0013) share. */
	private static void writeLoginOk(Packet p, Conn c, Players.Account a) {
		p.setId(a.userId);
		p.enter(c.server.players.newToken(a));
		p.enter(SERVER_OPEN);
		p.enter(a.roles.isEmpty() ? 0 : a.roles.get(0).id);
		p.enter((short) 0);
	}

	static void serverList(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x001D);
		p.enter((short) 2);
		writeServer(p, SERVER_OPEN, "Stand-in server", c.server.getPort(), (byte) 1, (byte) 1);
		writeServer(p, SERVER_CLOSED, "Closed server", c.server.getPort(), (byte) 0, (byte) 0);
		c.send(p);
	}

	private static void writeServer(Packet p, short id, String name, int port, byte state, byte lable) {
		p.enter(id);
		p.enter(name);
		p.enter(LOCALHOST);
		p.enter(port);
		p.enter(state);
		p.enter(lable);
	}

	static void closeServerInfo(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x00F5);
		p.enter("Server " + in.decodeShort() + " is closed for maintenance.");
		c.send(p);
	}

	/**
	 * Option 0 with the roles, 1 when there are none (role creation), 3 with the link for a client
	 * older than the newest, 4 for an unknown token.
	 */
	static void roleList(Conn c, Packet in) throws IOException {
		Players.Account a = c.server.players.byToken(in.decodeString());
		Packet p = new Packet(0x0015);
		if (outdated(in.decodeByte(), in.decodeByte())) {
			p.setOption((byte) 3);
			p.enter("A new version " + newest[0] + "." + newest[1] + " is out: please update.");
			p.enter(updateLink);
		} else if (a == null) {
			p.setOption((byte) 4);
			p.enter("Please log in again.");
		} else if (a.roles.isEmpty()) {
			c.account = a;
			p.setOption((byte) 1);
		} else {
			c.account = a;
			p.enter((short) a.roles.size());
			for (Players.Role r : a.roles) {
				RoleReplies.writeRoleVo(p, r);
			}
		}
		c.send(p);
	}

	/**
	 * The level that opens each feature (SLimitLevel's ids 1-30). Through the town guide (a role
	 * below level 7) the bar holds only what its fixed arrows frame: the bag (opened by the guide
	 * itself), the skills from level 4, the tasks; the arena (1) and the dungeons (4) open by the
	 * guide's step too. The rest opens later, all by level 10.
	 */
	static final short[] LIMITS = { 7, 1, 1, 1, 1, 7, 7, 1, 1, 4, 7, 4, 8, 8, 9, 7, 8, 5, 6, 7, 8, 9, 10, 5, 5, 8,
			10, 10, 10, 10 };

	/** Push after role login: the level each feature opens at. */
	static void limitLevels(Conn c) throws IOException {
		Packet p = new Packet(0x00FC);
		p.setOption((byte) LIMITS.length);
		for (int id = 1; id <= LIMITS.length; id++) {
			p.enter((byte) id);
			p.enter(LIMITS[id - 1]);
		}
		c.send(p);
	}

	/**
	 * Reconnecting after a lost connection (TimeoutActivity): S the login token, the role in the
	 * header's id. Option 2 takes the role back into the dungeon battle it is in (and its room),
	 * with the battle's roles and no elements (BattleTimeout.gotoPve); option 1 puts it back in
	 * play in the town; option 3, to give up, answers a token or role this server does not know
	 * (logged in again elsewhere, or a restarted server).
	 */
	static void retry(Conn c, Packet in) throws IOException {
		Players.Account a = c.server.players.byToken(in.decodeString());
		Players.Role r = a == null ? null : c.server.players.role(in.getId());
		Packet p = new Packet(0x00C1);
		if (r == null || !a.roles.contains(r)) {
			p.setOption((byte) 3);
			c.send(p);
			return;
		}
		Conn old = c.server.inPlay(r.id);
		if (old != null) {
			old.close();
		}
		c.account = a;
		c.role = r;
		p.setOption((byte) 1);
		BattleReplies.Match back = null;
		synchronized (BattleReplies.matches) {
			for (BattleReplies.Match m : BattleReplies.matches) {
				if (!m.over && m.kind == 0 && m.byRid(r.id) != null) {
					RoomReplies.Member seat = m.room.member(m.byRid(r.id).conn);
					if (seat != null) {
						seat.conn = c;
					}
					m.byRid(r.id).conn = c;
					p.setOption((byte) 2);
					p.enter((byte) m.fighters.size());
					for (BattleReplies.Fighter f : m.fighters) {
						BattleReplies.writeFighter(p, f);
					}
					p.enter((byte) 0);
					back = m;
				}
			}
		}
		c.send(p);
		// its turn, given while it was away, is given again
		if (back != null && back.begun && back.fighters.get(back.turn) == back.byRid(r.id)) {
			c.send(BattleReplies.roundNotice(back, back.byRid(r.id)));
		}
	}

	/** The role leaves the game (GameController.returnLoginView); no answer. */
	static void quitGame(Conn c, Packet in) {
		c.role = null;
	}
}
