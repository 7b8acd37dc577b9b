package standin;

import com.evrabex.net.Packet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replies read by AttachHandler (protocol 10): chat messages, passed on to the roles in play on the
 * channel they were sent on (common, town, guild, team, private, horn), items linked in a message,
 * and what the server sends of its own accord on an operator's command: game tips, system
 * messages, a player's horn message, a player's word in the town.
 */
class AttachReplies {
	/** ChatChannel: the system's channel and the horn's */
	static final byte SYSTEM = 0;
	static final byte HORN = 7;
	/** ChatChannel: the common channel (a speaker item each), the town, the guild, the team, private */
	static final byte COMMON = 1, TOWN = 2, GUILD = 3, TEAM = 4, PRIVATE = 5;
	/** the ptype of horn items (the common channel takes ItemReplies.SPEAKER, ItemSimple list 6) */
	static final byte HORN_PTYPE = 9;

	/** the items linked in messages, by server; an item's index is its place in the list */
	private static final Map<GameServer, List<ItemReplies.Item>> linked = new HashMap<GameServer, List<ItemReplies.Item>>();

	static void register(GameServer s) {
		s.on("tip", 2, (g, a) -> tip(g, Byte.parseByte(a[0]), a[1]));
		s.on("system", 1, (g, a) -> message(g, null, SYSTEM, a[0]));
		s.on("horn", 2, (g, a) -> message(g, g.players.role(a[0]), HORN, a[1]));
		s.on("say", 2, (g, a) -> message(g, g.players.role(a[0]), TOWN, a[1]));
		s.on(0x0A01, AttachReplies::send);
		s.on(0x0A05, AttachReplies::linkItem);
		s.on(0x0A07, AttachReplies::linkedItem);
		s.on(0x0A03, AttachReplies::notices);
	}

	/** the notice board's tabs (NoticeView): news, events, updates; each notice a title, its text, its date */
	static final String[][][] NOTICES = {
			{ { "Welcome to the town", "The town square is open to every hero. Visit the shops, the arena and the hall of fame.", "2024-01-01" },
				{ "Mail and friends", "Send mail with items to your friends, and greet them every day.", "2024-01-02" } },
			{ { "Ambassador days", "Sign in every day at the ambassador for gift packages.", "2024-01-03" } },
			{ { "Update notes", "The wedding hall now sells red packets.", "2024-01-04" } } };

	/** The notices of the tab in the option. */
	static void notices(Conn c, Packet in) throws IOException {
		int tab = in.getOption();
		String[][] list = tab >= 0 && tab < NOTICES.length ? NOTICES[tab] : new String[0][];
		Packet p = new Packet(0x0A04);
		p.enter(list.length);
		for (String[] n : list) {
			p.enter(n[0]);
			p.enter(n[1]);
			p.enter(n[2]);
		}
		c.send(p);
	}

	/** A game tip (1 a notice, which opens the notices; 2 a little tip) to everyone in play. */
	static void tip(GameServer s, byte type, String text) throws IOException {
		Packet p = new Packet(0x0A40);
		p.enter((short) type);
		p.enter(text);
		sendAll(s, p);
	}

	/** A chat message on a channel to everyone in play, from a role or (null) the system. */
	static void message(GameServer s, Players.Role from, byte channel, String text) throws IOException {
		Packet p = new Packet(0x0A02);
		p.setId(from == null ? 0 : from.id);
		p.setOption(channel);
		p.enter(from == null ? "" : from.name);
		p.enter(text);
		if (channel == HORN) {
			p.enter("horn"); // the horn's picture
			p.enter("Stand-in server");
		}
		p.enter((byte) 0); // vipLevel
		sendAll(s, p);
	}

	static void sendAll(GameServer s, Packet p) throws IOException {
		for (Conn c : s.conns) {
			if (c.role != null) {
				c.send(p);
			}
		}
	}
	/**
	 * A message (option: the channel): to a role by name or id on the private channel, with a
	 * horn's bag key on the horn channel; the text, then the linked item's tag. The common channel
	 * takes a speaker from the bag, the horn channel the horn chosen.
	 */
	static void send(Conn c, Packet in) throws IOException {
		byte channel = in.getOption();
		Players.Role to = null;
		int hornKey = -1;
		if (channel == PRIVATE) {
			to = in.decodeByte() == 0 ? c.server.players.role(in.decodeString()) : c.server.players.role(in.decodeInt());
		} else if (channel == HORN) {
			hornKey = in.decodeShort();
		}
		String text = in.decodeString() + in.decodeString();
		Players.Role from = c.role;
		if (channel == PRIVATE && to == null) {
			tipTo(c, "No player has that name.");
			return;
		}
		if (channel == COMMON || channel == HORN) {
			ItemReplies.Item it = channel == HORN ? ItemReplies.bagItem(from, hornKey) : null;
			if (channel == COMMON) {
				for (byte key = 0; key < ItemReplies.BAG_SLOTS && it == null; key++) {
					ItemReplies.Item each = ItemReplies.bagItem(from, key);
					it = each != null && each.id == ItemReplies.SPEAKER ? each : null;
				}
			}
			if (it == null || channel == HORN && it.ptype != HORN_PTYPE || ItemReplies.takeFromBag(from, it.key, 1) == null) {
				tipTo(c, channel == HORN ? "You have no horn." : "You have no speaker.");
				return;
			}
			ItemReplies.bagCount(c, it.key);
		}
		if (channel == PRIVATE) {
			Conn other = c.server.inPlay(to.id);
			if (other != null && other != c) {
				other.send(chat(from, from.name, channel, text));
			}
			c.send(chat(from, to.name, channel, text));
			return;
		}
		Packet p = chat(from, from.name, channel, text);
		RoomReplies.Room room = channel == TEAM ? RoomReplies.roomOf(c) : null;
		for (Conn each : c.server.conns) {
			Players.Role r = each.role;
			if (r == null || channel == GUILD && (r.guildName.equals("") || !r.guildName.equals(from.guildName))
					|| channel == TEAM && each != c && (room == null || room.member(each) == null)) {
				continue;
			}
			each.send(p);
		}
	}

	/** 0x0A02: a message as AttachHandler.resSendMessage reads it. */
	private static Packet chat(Players.Role from, String name, byte channel, String text) {
		Packet p = new Packet(0x0A02);
		p.setId(from.id);
		p.setOption(channel);
		p.enter(name);
		p.enter(text);
		if (channel == HORN) {
			p.enter("horn"); // the horn's picture
			p.enter("Stand-in server");
		}
		p.enter((byte) 0); // vipLevel
		return p;
	}

	/** A tip shown to one player (0x0AFF option 2). */
	static void tipTo(Conn c, String text) throws IOException {
		Packet p = new Packet(0x0AFF);
		p.setOption((byte) 2);
		p.enter(text);
		c.send(p);
	}

	/** An item of the bag (option 0) linked in a message: its index among the linked items. */
	static void linkItem(Conn c, Packet in) throws IOException {
		ItemReplies.Item it = ItemReplies.bagItem(c.role, in.decodeShort());
		short index = -1;
		if (it != null) {
			synchronized (linked) {
				List<ItemReplies.Item> list = linked.get(c.server);
				if (list == null) {
					list = new ArrayList<ItemReplies.Item>();
					linked.put(c.server, list);
				}
				list.add(it.copy(it.count));
				index = (short) (list.size() - 1);
			}
		}
		Packet p = new Packet(0x0A06);
		p.enter(index);
		c.send(p);
	}

	/** A linked item, by its index (option 0 and the item; 1 when there is none). */
	static void linkedItem(Conn c, Packet in) throws IOException {
		short index = in.decodeShort();
		ItemReplies.Item it = null;
		synchronized (linked) {
			List<ItemReplies.Item> list = linked.get(c.server);
			if (list != null && index >= 0 && index < list.size()) {
				it = list.get(index);
			}
		}
		Packet p = new Packet(0x0A08);
		if (it == null) {
			p.setOption((byte) 1);
		} else {
			ItemReplies.writeItem(p, it);
		}
		c.send(p);
	}
}
