package com.evrabex.net.socket;

import com.evrabex.net.ConnPool;
import com.evrabex.net.Encoder;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * The game connection. A reader thread connects and receives packets; WriteThread sends them.
 * Received packets wait until parsePacket() hands them to ConnPool on the game thread. A failed
 * connect, a broken or closed socket, or READ_TIMEOUT ms without any packet (the heartbeat keeps
 * a healthy one busy) raises the timeout flag once and drops the connection.
 */
public class SocketConn {
	/** 连接超时 */
	private static final int CONNECT_TIMEOUT = 15000;
	/** 接收超时 */
	static final int READ_TIMEOUT = 30000;
	/** 1 once the server said the role logged in elsewhere (0x01FF); chooses the timeout text. */
	public static int timeOption;

	private volatile WriteThread writer;
	private final Vector<Packet> received = new Vector<Packet>();
	private volatile boolean broken;
	private volatile long lastReceive;
	private boolean netTimeout;

	/**
	 * Closes any open connection and connects to "host:port" in the background. Packets sent
	 * meanwhile are written once connected.
	 */
	public void openDirect(String hostPort, boolean flag) {
		close();
		timeOption = 0;
		int colon = hostPort.indexOf(':');
		final String host = hostPort.substring(0, colon);
		final int port = Integer.parseInt(hostPort.substring(colon + 1).trim());
		final Socket socket = new Socket();
		final WriteThread w = new WriteThread(socket);
		synchronized (received) {
			writer = w;
			broken = false;
			lastReceive = System.currentTimeMillis();
		}
		w.start();
		Thread reader = new Thread("SocketConn") {
			public void run() {
				read(socket, w, host, port);
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	private void read(Socket socket, WriteThread w, String host, int port) {
		try {
			socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			w.connected(socket.getOutputStream());
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			while (true) {
				Packet p = Encoder.readFrame(in);
				synchronized (received) {
					if (w != writer) {
						break;
					}
					lastReceive = System.currentTimeMillis();
					received.addElement(p);
				}
			}
		} catch (Exception e) {
			// a connection that close() dropped is not an error
			synchronized (received) {
				if (w == writer) {
					broken = true;
				}
			}
		}
		w.finish();
	}

	/** Hands the received packets to ConnPool, in order, on the calling (game) thread. */
	public void parsePacket() {
		while (!received.isEmpty()) {
			ConnPool.parsePacket(received.remove(0));
		}
	}

	public void checkTimeout() {
		if (writer != null && (broken || System.currentTimeMillis() - lastReceive > READ_TIMEOUT)) {
			netTimeout = true;
			close();
		}
	}

	public boolean isNetTimeout() {
		return netTimeout;
	}

	public void setNetTimeout(boolean netTimeout) {
		this.netTimeout = netTimeout;
	}

	public void handleClientRequest(Packet p) {
		WriteThread w = writer;
		if (w != null) {
			w.add(p);
		}
	}

	public boolean isOK() {
		return writer != null && !broken;
	}

	/** Writes what is still queued, then closes; packets not yet parsed are dropped. */
	public void close() {
		WriteThread w;
		synchronized (received) {
			w = writer;
			writer = null;
			received.removeAllElements();
		}
		if (w != null) {
			w.finish();
		}
	}

	public static String getTimeDesc() {
		return Strings.getString(timeOption == 1 ? R.string.net_timeout2 : R.string.net_timeout1);
	}
}
