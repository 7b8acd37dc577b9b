package standin;

import com.evrabex.net.Packet;

import java.io.IOException;

/** Replies read by PetHandler (protocol 22). */
class PetReplies {

	static void register(GameServer s) {
		s.on(0x1630, PetReplies::petSkillList);
	}

	/** No pet skills, unload price 0. */
	static void petSkillList(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x16B0);
		p.enter(0);
		p.enter(0);
		c.send(p);
	}
}
