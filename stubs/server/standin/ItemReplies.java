package standin;

import com.evrabex.net.Packet;

import java.io.IOException;

/** Replies read by ItemHandler (protocol 8): the bag and the equipment. */
class ItemReplies {
	/** unlocked bag slots */
	static final int BAG_SLOTS = 40;

	/** Push after role login: an empty bag; item count in the option, open slots in the id. */
	static void bag(Conn c) throws IOException {
		Packet p = new Packet(0x0806);
		p.setId(BAG_SLOTS);
		c.send(p);
	}

	/** Push after role login: nothing equipped. */
	static void equips(Conn c) throws IOException {
		Packet p = new Packet(0x0809);
		p.enter((byte) 0);
		c.send(p);
	}
}
