package standin;

import com.evrabex.net.Packet;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A stand-in for the game's server, which is not rebuilt: plain sockets on 127.0.0.1, at the port
 * of /assets/ip.ini, one thread per connection, state in memory (Players). Each request type is
 * answered by one small method of the class named after the client handler that reads the reply
 * (LoginReplies for LoginHandler...), built with the client's own Packet and Encoder. A request
 * without a method is logged and not answered.
 */
public class GameServer {

	/** Answers one request on its connection. */
	interface Reply {
		void answer(Conn conn, Packet in) throws IOException;
	}

	/** An operator's command: what the server does of its own accord or for a player it stands in for. */
	interface Command {
		void run(GameServer s, String[] args) throws IOException;
	}

	/** The game sends System.out to the Android log once it runs; the server keeps the console. */
	private static final PrintStream console = System.out;

	final Players players = new Players();
	/** the guilds, which the rankings read (SociatyReplies) */
	SociatyReplies guilds;
	final List<Conn> conns = new CopyOnWriteArrayList<Conn>();
	private final Map<Integer, Reply> replies = new HashMap<Integer, Reply>();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final Map<String, Integer> commandWords = new HashMap<String, Integer>();
	private final ServerSocket serverSocket;
	private final Thread acceptThread;

	private GameServer(int port) throws IOException {
		// one line per protocol category
		LoginReplies.register(this);
		RoleReplies.register(this);
		RoomReplies.register(this);
		BattleReplies.register(this);
		PveReplies.register(this);
		RacingReplies.register(this);
		SkillReplies.register(this);
		TaskReplies.register(this);
		PetReplies.register(this);
		ResReplies.register(this);
		AttachReplies.register(this);
		SociatyReplies.register(this);
		on("enter", 1, (s, a) -> s.play(a[0]));
		on("drop", 1, (s, a) -> s.conn(a[0]).close());
		MailReplies.register(this);
		FameHallReplies.register(this);
		PodiumReplies.register(this);
		WeddingReplies.register(this);
		InvitedFriReplies.register(this);
		ItemReplies.register(this);
		AvatarReplies.register(this);
		AuctionReplies.register(this);
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		acceptThread = new Thread("GameServer") {
			public void run() {
				accept();
			}
		};
		acceptThread.setDaemon(true);
		acceptThread.start();
		log("listening on 127.0.0.1:" + port);
	}

	/** Starts listening on the port of /assets/ip.ini and returns the running server. */
	public static GameServer start() {
		try {
			return new GameServer(readPort());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Runs the operator's commands from the console, one a line. */
	public static void main(String[] args) throws Exception {
		GameServer s = start();
		java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			s.command(line);
		}
		s.acceptThread.join();
	}

	/**
	 * Runs an operator's command line (the console, ./play's server lines, tests): a name and its
	 * words, the last of them taking the rest of the line. An unknown or failing one is logged.
	 */
	public void command(String line) {
		String[] w = line.trim().split("\\s+", 2);
		Command c = commands.get(w[0]);
		try {
			if (c == null) {
				throw new IllegalArgumentException("unknown command");
			}
			c.run(this, w.length > 1 ? w[1].split("\\s+", commandWords.get(w[0])) : new String[0]);
		} catch (Exception e) {
			log("command failed: " + line + ": " + e);
		}
	}

	/** Closes the listening socket and every connection. */
	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
		for (Conn c : conns) {
			c.close();
		}
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** Registers the reply to one request type. */
	void on(int type, Reply reply) {
		replies.put(type, reply);
	}

	/** Registers an operator's command of so many words. */
	void on(String name, int words, Command command) {
		commands.put(name, command);
		commandWords.put(name, words);
	}

	/** The connection where the named role is in play (names in any case); null when offline. */
	Conn inPlay(String roleName) {
		for (Conn c : conns) {
			if (c.role != null && c.role.name.equalsIgnoreCase(roleName)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * The connection where the named role (or account) is in play, or else where its account is on
	 * the login screens (the role list, role creation); an unknown name fails.
	 */
	Conn conn(String name) {
		Players.Role r = players.role(name);
		Players.Account a = r != null ? players.accountOf(r) : players.account(name);
		Conn c = inPlay(name);
		for (Conn each : conns) {
			if (c == null && a != null && each.account == a) {
				c = each;
			}
		}
		if (c == null) {
			throw new IllegalArgumentException("no connection of " + name);
		}
		return c;
	}

	/**
	 * The connection where the named role is in play; when no one plays it, the stand-in plays it
	 * itself (an operator's command), on a connection whose replies go nowhere, sharing its place.
	 */
	Conn play(String roleName) {
		Conn c = inPlay(roleName);
		if (c == null) {
			Players.Role r = players.role(roleName);
			if (r == null) {
				throw new IllegalArgumentException("no role " + roleName);
			}
			c = new Conn(this, players.accountOf(r), r);
			conns.add(c);
			r.lbsOpen = true; // the stand-in's players let their place be known (Nearby)
		}
		return c;
	}

	/** The connection where the role is in play; null when offline. */
	Conn inPlay(int roleId) {
		for (Conn c : conns) {
			if (c.role != null && c.role.id == roleId) {
				return c;
			}
		}
		return null;
	}

	void answer(Conn conn, Packet in) throws IOException {
		Reply reply = replies.get(in.getType());
		if (reply == null) {
			log(String.format("unknown request 0x%04X id=%d opt=%d", in.getType(), in.getId(), in.getOption()));
		} else {
			try {
				reply.answer(conn, in);
			} catch (RuntimeException e) {
				// a request out of place (e.g. before a role is chosen) is logged and left unanswered
				log(String.format("request 0x%04X failed: %s", in.getType(), e));
			}
		}
	}

	static void log(String s) {
		console.println("[standin] " + s);
	}

	private void accept() {
		while (!serverSocket.isClosed()) {
			try {
				Socket s = serverSocket.accept();
				Conn c = new Conn(this, s);
				conns.add(c);
				c.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	/** "host:port" before the first CRLF of /assets/ip.ini, as the client reads it. */
	private static int readPort() throws IOException {
		InputStream in = GameServer.class.getResourceAsStream("/assets/ip.ini");
		if (in == null) {
			throw new IOException("/assets/ip.ini is not on the class path");
		}
		byte[] b = new byte[200];
		int n = in.read(b);
		in.close();
		String line = new String(b, 0, Math.max(n, 0), "UTF-8");
		line = line.substring(0, line.indexOf("\r\n"));
		return Integer.parseInt(line.substring(line.indexOf(':') + 1).trim());
	}
}
