package standin;

import com.evrabex.net.Packet;

import java.io.IOException;

/** Replies read by TaskHandler (protocol 2). */
class TaskReplies {

	/** Push after role login: the task list (option 0), empty. */
	static void tasks(Conn c) throws IOException {
		Packet p = new Packet(0x0202);
		p.enter((byte) 0);
		c.send(p);
	}
}
