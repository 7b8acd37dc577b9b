package standin;

import com.evrabex.net.Encoder;
import com.evrabex.net.Packet;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * One client connection of the stand-in server: its thread reads requests and answers them in
 * turn. It remembers which account and role are in play on it.
 */
class Conn extends Thread {
	final GameServer server;
	private final Socket socket;
	private final DataOutputStream out;
	/** logged in, registered, or named by the token of a role list request */
	Players.Account account;
	/** in play after role login */
	volatile Players.Role role;

	Conn(GameServer server, Socket socket) throws IOException {
		super("standin-conn");
		setDaemon(true);
		this.server = server;
		this.socket = socket;
		out = new DataOutputStream(socket.getOutputStream());
	}

	/** A player the stand-in plays itself, on an operator's command: what it is sent goes nowhere. */
	Conn(GameServer server, Players.Account account, Players.Role role) {
		super("standin-player");
		this.server = server;
		this.socket = null;
		out = new DataOutputStream(java.io.OutputStream.nullOutputStream());
		this.account = account;
		this.role = role;
	}

	public void run() {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			while (true) {
				server.answer(this, Encoder.readFrame(in));
			}
		} catch (IOException e) {
			// the client closed the connection, or stop() did
		} finally {
			close();
			server.conns.remove(this);
			gone();
		}
	}

	/**
	 * The role of a connection that is gone leaves its room, and a battle it cannot come back to;
	 * a dungeon battle waits for it (LoginReplies.retry).
	 */
	private void gone() {
		try {
			BattleReplies.Match m = role == null ? null : BattleReplies.matchOf(this);
			if (m != null && m.kind != 0) {
				BattleReplies.exit(this, null);
			} else if (role != null && m == null) {
				RoomReplies.leave(this);
			}
		} catch (IOException e) {
			GameServer.log("gone: " + e);
		}
	}

	synchronized void send(Packet p) throws IOException {
		if (socket != null && socket.isClosed()) {
			return; // a lost connection: the others go on without it
		}
		out.write(Encoder.packet2Bytes(p));
		out.flush();
	}

	/** One byte outside any frame (the answer to the Imei side socket). */
	synchronized void sendRaw(int b) throws IOException {
		out.write(b);
		out.flush();
	}

	void close() {
		if (socket == null) {
			server.conns.remove(this);
			gone();
			return;
		}
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
