package standin;

import com.evrabex.net.Packet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replies read by InvitedFriHandler (protocol 19): every role has an invite code; a role that types
 * another's code becomes that one's invitee and gets a welcome gift, and the inviter's gifts open as
 * the invitees grow in number.
 */
class InvitedFriReplies {
	/** invitees needed for each gift */
	static final int[] NEEDED = { 1, 3, 5, 10 };
	/** invitees a page */
	static final int PAGE = 5;

	static class Invites {
		Players.Role invitedBy;
		final List<Players.Role> invitees = new ArrayList<Players.Role>();
		/** gifts taken, in order */
		int taken;
	}

	private static final Map<Players.Role, Invites> invites = new HashMap<Players.Role, Invites>();

	static Invites invites(Players.Role r) {
		synchronized (invites) {
			Invites v = invites.get(r);
			if (v == null) {
				invites.put(r, v = new Invites());
			}
			return v;
		}
	}

	static String code(Players.Role r) {
		return "INV" + r.id;
	}

	static ItemReplies.Item gift(int i) {
		return ItemReplies.kind(ItemReplies.SMALL_POTION, 5 * (i + 1), 0);
	}

	static void register(GameServer s) {
		s.on(0x1301, InvitedFriReplies::gifts);
		s.on(0x1302, InvitedFriReplies::friends);
		s.on(0x1304, InvitedFriReplies::takeGift);
		s.on(0x1305, InvitedFriReplies::inputCode);
		// operator's command: a role the stand-in plays types an invite code (usecode ROLE CODE)
		s.on("usecode", 2, (g, a) -> inputCode(g.play(a[0]), a[1]));
	}

	/** The gifts with their states (0 taken, 1 to take, 2 not yet), a message, then the role's code. */
	static void gifts(Conn c, Packet in) throws IOException {
		Invites v = invites(c.role);
		Packet p = new Packet(0x1301);
		p.enter(NEEDED.length);
		for (int i = 0; i < NEEDED.length; i++) {
			p.enter(NEEDED[i]);
			ItemReplies.writeItem(p, gift(i));
			p.enter((byte) (i < v.taken ? 0 : v.invitees.size() >= NEEDED[i] ? 1 : 2));
		}
		p.enter("Your code " + code(c.role) + ": gifts at 1, 3, 5 and 10 friends.");
		p.enter(code(c.role));
		c.send(p);
	}

	/** A page (from 1; 0 is the first) of the role's invitees: the total, then id, name, level. */
	static void friends(Conn c, Packet in) throws IOException {
		int page = Math.max(1, in.decodeInt());
		List<Players.Role> all = invites(c.role).invitees;
		Packet p = new Packet(0x1302);
		p.enter(all.size());
		int from = Math.min(all.size(), (page - 1) * PAGE), to = Math.min(all.size(), from + PAGE);
		p.enter(to - from);
		for (int i = from; i < to; i++) {
			p.enter(all.get(i).id);
			p.enter(all.get(i).name);
			p.enter((int) all.get(i).level);
		}
		c.send(p);
	}

	/** Takes every gift open now; option 0 names each one taken, option 1 tells why none. */
	static void takeGift(Conn c, Packet in) throws IOException {
		Invites v = invites(c.role);
		List<Integer> got = new ArrayList<Integer>();
		String full = null;
		while (v.taken < NEEDED.length && v.invitees.size() >= NEEDED[v.taken]) {
			ItemReplies.Item it = gift(v.taken);
			if (!ItemReplies.addToBag(c.role, it)) {
				full = "Your bag is full.";
				break;
			}
			ItemReplies.bagSlots(c, it);
			got.add(v.taken++);
		}
		Packet p = new Packet(0x1304);
		if (got.isEmpty()) {
			p.setOption((byte) 1);
			p.enter(full != null ? full : "Invite more friends to open the next gift.");
		} else {
			p.enter("You took " + got.size() + " gift(s).");
			p.enter(got.size());
			for (int i : got) {
				p.enter(i);
				p.enter(true);
			}
		}
		c.send(p);
	}

	/** Another role's code, once: the typer becomes its invitee and gets a welcome gift. */
	static void inputCode(Conn c, Packet in) throws IOException {
		inputCode(c, in.decodeString());
	}

	static void inputCode(Conn c, String code) throws IOException {
		code = code.trim();
		Players.Role inviter = null;
		for (Players.Role r : c.server.players.roles()) {
			if (code(r).equalsIgnoreCase(code)) {
				inviter = r;
			}
		}
		Invites mine = invites(c.role);
		Packet p = new Packet(0x1305);
		p.setOption((byte) 1);
		if (inviter == null) {
			p.enter("No one has this invite code.");
		} else if (inviter == c.role) {
			p.enter("This is your own code.");
		} else if (mine.invitedBy != null) {
			p.enter("You have typed an invite code already.");
		} else {
			ItemReplies.Item it = ItemReplies.kind(ItemReplies.SMALL_POTION, 5, c.role.gender);
			if (!ItemReplies.addToBag(c.role, it)) {
				p.enter("Your bag is full.");
			} else {
				mine.invitedBy = inviter;
				synchronized (invites) {
					invites(inviter).invitees.add(c.role);
				}
				ItemReplies.bagSlots(c, it);
				p.setOption((byte) 0);
				p.enter("You were invited by " + inviter.name + " and got 5 Small potion.");
			}
		}
		c.send(p);
	}
}
