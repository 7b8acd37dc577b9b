package standin;

import com.evrabex.net.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Replies read by ResHandler (protocol 15): downloads. The stand-in holds none of the game's
 * files: a .png name gets a small placeholder image of one colour (taken from the name, so
 * different files look different), any other name an empty file.
 */
class ResReplies {
	static final int SIZE = 32;

	static void register(GameServer s) {
		s.on(0x0F02, ResReplies::download);
	}

	/** Request: b 0, b count, count x (b rmsID, S name). The option is the callback key. */
	static void download(Conn c, Packet in) throws IOException {
		in.decodeByte();
		byte count = in.decodeByte();
		Packet p = new Packet(0x0F03);
		p.setOption(in.getOption());
		p.enter(count);
		for (int i = 0; i < count; i++) {
			in.decodeByte();
			String name = in.decodeString();
			byte[] file = name.endsWith(".png") ? png(name.hashCode()) : new byte[0];
			p.enter(file.length);
			p.enter(file);
		}
		c.send(p);
	}

	/** A SIZE x SIZE RGB PNG of one colour. */
	static byte[] png(int rgb) throws IOException {
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(pixels);
		for (int y = 0; y < SIZE; y++) {
			z.write(0); // no filter
			for (int x = 0; x < SIZE; x++) {
				z.write(rgb >> 16);
				z.write(rgb >> 8);
				z.write(rgb);
			}
		}
		z.close();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(ihdr);
		h.writeInt(SIZE);
		h.writeInt(SIZE);
		h.write(new byte[] { 8, 2, 0, 0, 0 }); // 8 bits, RGB
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return bos.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes("US-ASCII");
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt(data.length);
		out.write(t);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
