package com.evrabex.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrabex.net.socket.SocketConn;
import com.evrabex.net.socket.WriteThread;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import host.GameRunner;

/** The game connection against a plain socket on this machine, driven as the game loop does. */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocketConnTest {

	/** Runs game-loop frames (ConnPool.parsePacket) until cond holds or n frames (20 ms) pass. */
	private static boolean frames(int n, BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < n && !cond.getAsBoolean(); i++) {
			ConnPool.parsePacket();
			Thread.sleep(20);
		}
		return cond.getAsBoolean();
	}

	/**
	 * A request sent while connecting goes out stamped with the hero id; the replies reach their
	 * handlers in order by their high byte, on the game loop: tips to LoginHandler, a download to
	 * the callback its key names. Category 12 has no handler and is dropped.
	 */
	@Test
	public void packetsReachHandlersByCategory() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		SocketConn conn = ConnPool.getGameConn();
		conn.openDirect("127.0.0.1:" + server.getLocalPort(), false);
		WriteThread.setHeroID(77);
		final ResInfo[] got = new ResInfo[1];
		ConnPool.getResHandler().reqDownloadFile(info -> got[0] = info, (byte) 1, "1.png");
		Socket s = server.accept();
		s.setSoTimeout(5000);
		Packet req = Encoder.readFrame(new DataInputStream(s.getInputStream()));
		assertEquals(0x0F02, req.getType());
		assertEquals(77, req.getId());
		req.decodeByte();
		assertEquals(1, req.decodeByte());
		assertEquals(1, req.decodeByte());
		assertEquals("1.png", req.decodeString());

		DataOutputStream out = new DataOutputStream(s.getOutputStream());
		out.write(Encoder.packet2Bytes(new Packet(0x0C01)));
		Packet tips = new Packet(0x0061);
		tips.enter((byte) 1);
		tips.enter("hello");
		out.write(Encoder.packet2Bytes(tips));
		Packet res = new Packet(0x0F03);
		res.setOption(req.getOption());
		res.enter((byte) 1);
		res.enter(3);
		res.enter(new byte[] { 1, 2, 3 });
		out.write(Encoder.packet2Bytes(res));
		out.flush();

		assertTrue(frames(250, () -> got[0] != null));
		assertArrayEquals(new byte[] { 1, 2, 3 }, got[0].getFileContent()[0]);
		assertEquals(2, ConnPool.getLoginHandler().tipsEnable);
		assertEquals("hello", ConnPool.getLoginHandler().tips[0]);
		assertTrue(conn.isOK());
		conn.close();
		s.close();
		server.close();
	}

	/**
	 * The timeout flag rises once when the server drops the connection or the connect fails,
	 * and not when the client closes it itself.
	 */
	@Test
	public void timeoutFlag() throws Exception {
		SocketConn conn = ConnPool.getGameConn();
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		String hostPort = "127.0.0.1:" + server.getLocalPort();
		conn.openDirect(hostPort, false);
		server.accept().close();
		assertTrue(frames(250, conn::isNetTimeout));
		assertFalse(conn.isOK());
		ConnPool.setNetTimeout(false);
		frames(25, () -> false);
		assertFalse("raised once", conn.isNetTimeout());

		conn.openDirect(hostPort, false);
		Socket s = server.accept();
		conn.close();
		frames(25, () -> false);
		assertFalse("closed by the client", conn.isNetTimeout());
		s.close();

		server.close();
		conn.openDirect(hostPort, false);
		assertTrue("nothing listening", frames(250, conn::isNetTimeout));
		ConnPool.setNetTimeout(false);
	}
}
