package com.evrabex.net;

import com.evrabex.tool.StreamIO;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Wire form of packets, big-endian: int32 length of what follows (7 + body), uint16 type, int32
 * id, int8 option, then the body.
 */
public class Encoder {

	/** The whole frame of a packet, ready to be written to a socket. */
	public static byte[] packet2Bytes(Packet p) {
		byte[] body = p.getTrimBody();
		ByteArrayOutputStream bos = new ByteArrayOutputStream(11 + body.length);
		DataOutputStream out = new DataOutputStream(bos);
		try {
			out.writeInt(7 + body.length);
			out.writeShort(p.getType());
			out.writeInt(p.getId());
			out.writeByte(p.getOption());
			out.write(body);
		} catch (IOException e) {
			// a byte array stream does not fail
		}
		return bos.toByteArray();
	}

	/** A string as Packet.enter(String) writes it: u16 length, then modified UTF-8. */
	public static byte[] getBytes(String s) {
		StreamIO io = new StreamIO();
		io.enter(s);
		return io.getTrimBody();
	}

	/** Reads one frame; the packet owns its body and reads it from the start. */
	public static Packet readFrame(DataInputStream in) throws IOException {
		int length = in.readInt();
		if (length < 7) {
			throw new IOException("bad frame length " + length);
		}
		Packet p = new Packet(in.readUnsignedShort());
		p.setId(in.readInt());
		p.setOption(in.readByte());
		byte[] body = new byte[length - 7];
		in.readFully(body);
		p.setBody(body);
		return p;
	}
}
