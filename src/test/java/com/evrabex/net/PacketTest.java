package com.evrabex.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;

public class PacketTest {

	/** Header and fields come out of a frame as they went in; null travels as "". */
	@Test
	public void frameRoundTrip() throws IOException {
		Packet out = new Packet(0x0A04);
		out.setId(-7);
		out.setOption((byte) -2);
		out.enter((byte) -1);
		out.enter((short) -300);
		out.enter(0x12345678);
		out.enter(true);
		out.enter("Tiếng Việt 中文");
		out.enter((String) null);
		out.enter(new byte[] { 9, 8 });
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(Encoder.packet2Bytes(out)));
		Packet p = Encoder.readFrame(in);
		assertEquals("the length field covers the rest of the frame", 0, in.available());
		assertEquals(0x0A04, p.getType());
		assertEquals(-7, p.getId());
		assertEquals(-2, p.getOption());
		assertEquals(-1, p.decodeByte());
		assertEquals(-300, p.decodeShort());
		assertEquals(0x12345678, p.decodeInt());
		assertTrue(p.decodeBoolean());
		assertEquals("Tiếng Việt 中文", p.decodeString());
		assertEquals("", p.decodeString());
		assertArrayEquals(new byte[] { 9, 8 }, p.decodeBytes(2));
	}

	/**
	 * ResHandler sizes the body from Encoder.getBytes before entering the names, so both must
	 * agree; a reader can split the names again. Reading past the end throws the
	 * RuntimeException that ResSetting catches.
	 */
	@Test
	public void presizedBodyAndReadPastEnd() {
		String[] names = { "1.png", "map1" };
		Packet out = new Packet();
		int size = 2 + 2 + Encoder.getBytes(names[0]).length + Encoder.getBytes(names[1]).length;
		out.setBody(new byte[size]);
		out.enter((byte) 0);
		out.enter((byte) 2);
		for (String name : names) {
			out.enter((byte) 1);
			out.enter(Encoder.getBytes(name));
		}
		byte[] body = out.getTrimBody();
		assertEquals(size, body.length);
		Packet in = new Packet();
		in.setBody(body);
		assertEquals(0, in.decodeByte());
		assertEquals(2, in.decodeByte());
		for (String name : names) {
			assertEquals(1, in.decodeByte());
			assertEquals(name, in.decodeString());
		}
		try {
			in.decodeByte();
			fail();
		} catch (RuntimeException expected) {
		}
	}
}
