package com.evrabex.net.socket;

import com.evrabex.net.Encoder;
import com.evrabex.net.Packet;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

/**
 * Writes the queued packets of one connection in order, once the socket is connected, and a
 * heartbeat (0x00F2, answered by 0x00F3) every PING_TIME ms. After finish() it writes what is
 * still queued and closes the socket.
 */
public class WriteThread extends Thread {
	/** 心跳间隔 */
	static final int PING_TIME = 10000;
	/** Stamped into every outgoing packet: the user id before role login, the role id after. */
	private static int heroID;

	private final Socket socket;
	private final Vector<Packet> queue = new Vector<Packet>();
	private DataOutputStream out;
	private boolean finished;
	private long lastPing;

	WriteThread(Socket socket) {
		super("WriteThread");
		this.socket = socket;
		setDaemon(true);
	}

	public static int getHeroID() {
		return heroID;
	}

	public static void setHeroID(int id) {
		heroID = id;
	}

	synchronized void add(Packet p) {
		queue.addElement(p);
		notify();
	}

	synchronized void connected(OutputStream os) {
		out = new DataOutputStream(os);
		lastPing = System.currentTimeMillis();
		notify();
	}

	synchronized void finish() {
		finished = true;
		notify();
	}

	public void run() {
		try {
			Packet p;
			while ((p = next()) != null) {
				out.write(Encoder.packet2Bytes(p));
				out.flush();
			}
		} catch (Exception e) {
			// the reader finds the socket broken and reports it
		}
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	/**
	 * The next packet to write, a ping when one is due, or null once finished and drained (or
	 * finished before connecting).
	 */
	private synchronized Packet next() throws InterruptedException {
		while (true) {
			if (out != null && !queue.isEmpty()) {
				return queue.remove(0);
			}
			if (finished) {
				return null;
			}
			long wait = 0;
			if (out != null) {
				long now = System.currentTimeMillis();
				if (now - lastPing >= PING_TIME) {
					lastPing = now;
					Packet ping = new Packet(0x00F2);
					ping.setId(heroID);
					return ping;
				}
				wait = PING_TIME - (now - lastPing);
			}
			wait(wait);
		}
	}
}
