package standin;

import com.evrabex.net.Packet;

import java.io.IOException;

/** Replies read by SkillHandler (protocol 7). */
class SkillReplies {

	static void register(GameServer s) {
		s.on(0x0701, SkillReplies::skillList);
	}

	/** The whole list (option 0), empty. */
	static void skillList(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x0702);
		p.enter((short) 0);
		c.send(p);
	}
}
