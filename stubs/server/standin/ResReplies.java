package standin;

import com.evrabex.net.Packet;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;

/**
 * Replies read by ResHandler (protocol 15): downloads. The stand-in holds none of the game's
 * files: a .png name gets a small placeholder image of one colour (taken from the name, so
 * different files look different), a timed activity's page one of its own (PodiumReplies.page),
 * a guild dungeon's picture one with its name (SociatyReplies.dupPicture),
 * an .ani or .ani2 name an animation of such an image, the
 * battle map its placeholder, any other name an empty file.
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
			byte[] file = name.startsWith(BattleReplies.MAP) ? map(name)
					: name.startsWith("act_") ? PodiumReplies.page(name)
					: name.matches("70\\d\\.png") ? SociatyReplies.dupPicture(name)
					: name.endsWith(".png") ? png(name.hashCode())
					: name.endsWith(".ani") || name.endsWith(".ani2") ? ani(name.endsWith("2")) : new byte[0];
			p.enter(file.length);
			p.enter(file);
		}
		c.send(p);
	}

	/**
	 * The placeholder battle map (BattleReplies.MAP): its description (MapDesc.read), one solid
	 * layer (Layer.read) of two islands made of GROUND_W x GROUND_H blocks of one ground image,
	 * over an abyss between and around them, and that image.
	 */
	static byte[] map(String name) throws IOException {
		if (name.endsWith(".png")) {
			return png(0x8B6A3E, GROUND_W, GROUND_H);
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		if (name.equals(BattleReplies.MAP)) {
			out.writeUTF("Twin isles");
			out.writeShort(MAP_W);
			out.writeShort(BattleReplies.MAP_HEIGHT);
			out.writeByte(1);
			out.writeUTF(BattleReplies.MAP + "_ground");
			out.writeShort(0); // x speed
			out.writeShort(0); // y speed
			out.writeShort(0); // y offset
			out.writeBoolean(false); // moveY
			out.writeByte(1); // solid
		} else {
			out.writeShort(MAP_W);
			out.writeShort(BattleReplies.MAP_HEIGHT);
			out.writeByte(1);
			out.writeUTF(BattleReplies.MAP + "_ground.png");
			out.writeShort(1);
			out.writeByte(0); // the image
			out.writeShort(0);
			out.writeShort(0);
			out.writeShort(GROUND_W);
			out.writeShort(GROUND_H);
			int[] islands = { 100, 900 };
			out.writeShort(islands.length * 3 * 2);
			for (int x : islands) {
				for (int i = 0; i < 3; i++) {
					for (int j = 0; j < 2; j++) {
						out.writeShort(x + i * GROUND_W);
						out.writeShort(BattleReplies.GROUND + j * GROUND_H);
						out.writeByte(10); // scale 1.0
						out.writeShort(0); // angle
						out.writeShort(0); // module
						out.writeShort(0); // rotate
					}
				}
			}
		}
		return bos.toByteArray();
	}

	/**
	 * An animation (.ani, or .ani2 with its frame extras) of the downloaded placeholder image:
	 * 16 image slots, the SIZE x SIZE image of slot 0 centred, 32 actions of six frames, so any
	 * action a caller picks exists and a shot's burst reaches the frames where it does its work
	 * (the format tools/make_ui.py writes for the packaged ones).
	 */
	static byte[] ani(boolean two) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		out.writeByte(16);
		out.writeShort(1);
		out.writeByte(0);
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(SIZE);
		out.writeShort(SIZE);
		out.writeShort(1);
		out.writeShort(1);
		out.writeShort(0);
		out.writeShort(-SIZE / 2);
		out.writeShort(-SIZE / 2);
		out.writeShort(0);
		if (two) {
			out.writeShort(10);
			out.writeShort(10);
			out.writeShort(0);
		}
		out.writeShort(32);
		for (int i = 0; i < 32; i++) {
			out.writeShort(6);
			for (int j = 0; j < 6; j++) {
				out.writeShort(0);
			}
		}
		return bos.toByteArray();
	}

	static final int MAP_W = 1600;
	static final int GROUND_W = 200;
	static final int GROUND_H = 100;

	/** A drawn image as PNG (the pictures with words: PodiumReplies.page, SociatyReplies.dupPicture, a small avatar). */
	static byte[] png(BufferedImage b) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(b, "png", out);
		return out.toByteArray();
	}

	/** A SIZE x SIZE RGB PNG of one colour. */
	static byte[] png(int rgb) throws IOException {
		return png(rgb, SIZE, SIZE);
	}

	/** A width x height RGB PNG of one colour. */
	static byte[] png(int rgb, int width, int height) throws IOException {
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(pixels);
		for (int y = 0; y < height; y++) {
			z.write(0); // no filter
			for (int x = 0; x < width; x++) {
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
		h.writeInt(width);
		h.writeInt(height);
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
