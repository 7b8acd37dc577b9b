package standin;

import com.evrabex.net.Packet;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replies read by MailHandler (protocol 4): mailboxes kept in memory, mail sent between the roles the
 * stand-in knows, with an item from the sender's bag, free or to be paid for in gold on taking.
 * A new role finds one welcome mail from the server, with a gift to take.
 */
class MailReplies {
	/** MailData.mailType */
	static final byte PLAIN = 1, ITEMS = 2, ITEMS_FOR_GOLD = 3;
	/** ItemBase.PAY_GOLD */
	static final byte PAY_GOLD = 2;

	static class Mail {
		final int id;
		/** null for the server's own mail */
		final Players.Role sender;
		final Players.Role receiver;
		final String title;
		final String content;
		final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		byte type;
		int money;
		final List<ItemReplies.Item> items = new ArrayList<ItemReplies.Item>();
		boolean read;
		/** still in the receiver's inbox, in the sender's sent box */
		boolean inInbox = true, inSent = true;

		Mail(int id, Players.Role sender, Players.Role receiver, String title, String content) {
			this.id = id;
			this.sender = sender;
			this.receiver = receiver;
			this.title = title;
			this.content = content;
		}

		String senderName() {
			return sender == null ? "Server" : sender.name;
		}
	}

	/** every mail, oldest first, by the server it was sent on */
	private static final Map<GameServer, List<Mail>> mails = new HashMap<GameServer, List<Mail>>();
	private static int nextId = 1;

	static void register(GameServer s) {
		s.on(0x0401, MailReplies::send);
		s.on(0x0403, MailReplies::list);
		s.on(0x0405, MailReplies::info);
		s.on(0x0409, MailReplies::takeOne);
		s.on(0x0411, MailReplies::delete);
		s.on(0x0413, MailReplies::sentList);
		s.on(0x0417, MailReplies::itemInfo);
		s.on(0x0422, MailReplies::takeAll);
		s.on("mail", 5, MailReplies::mailCommand);
	}

	/** The server's mails; a role seen for the first time gets its welcome mail. */
	private static List<Mail> mails(Conn c) {
		synchronized (mails) {
			List<Mail> all = mails.get(c.server);
			if (all == null) {
				all = new ArrayList<Mail>();
				mails.put(c.server, all);
			}
			boolean welcomed = false;
			for (Mail m : all) {
				welcomed |= m.sender == null && m.receiver == c.role;
			}
			if (!welcomed) {
				Mail m = new Mail(nextId++, null, c.role, "Welcome", "Welcome to the town. Take the gift in this mail.");
				m.type = ITEMS;
				m.items.add(ItemReplies.kind(ItemReplies.DOUBLE_EXP_CARD, 1, c.role.gender));
				all.add(m);
			}
			return all;
		}
	}

	/** A mail of the role's inbox (sent box) by its id, or null. */
	private static Mail mail(Conn c, int id, boolean sent) {
		for (Mail m : mails(c)) {
			if (m.id == id && (sent ? m.sender == c.role && m.inSent : m.receiver == c.role && m.inInbox)) {
				return m;
			}
		}
		return null;
	}

	/** The inbox or the sent box, newest first. */
	private static List<Mail> box(Conn c, boolean sent) {
		List<Mail> box = new ArrayList<Mail>();
		for (Mail m : mails(c)) {
			if (sent ? m.sender == c.role && m.inSent : m.receiver == c.role && m.inInbox) {
				box.add(0, m);
			}
		}
		return box;
	}

	/** MailListData, in its order; the sent box shows the receiver where the inbox shows the sender. */
	private static void writeRow(Packet p, Mail m, boolean sent) {
		p.enter(m.id);
		p.enter(m.type);
		p.enter((byte) (m.type == ITEMS_FOR_GOLD && !m.items.isEmpty() ? 1 : 0)); // needpay
		p.enter((byte) (m.items.isEmpty() ? 0 : 1)); // hasAccessory
		p.enter(m.title);
		p.enter((byte) (m.read ? 1 : 0));
		p.enter(sent ? m.receiver.id : m.sender == null ? 0 : m.sender.id);
		p.enter(sent ? m.receiver.name : m.senderName());
		p.enter(m.read ? (byte) 7 : (byte) 30); // storLife, days
	}

	/** Mode 1 with a role id or mode 2 with a name, title, content, then the attachment. */
	static void send(Conn c, Packet in) throws IOException {
		Players.Role to = in.decodeByte() == 1 ? c.server.players.role(in.decodeInt())
				: c.server.players.role(in.decodeString());
		String title = in.decodeString();
		String content = in.decodeString();
		byte type = in.decodeByte();
		int money = 0;
		short key = -1;
		byte count = 0;
		if (type == ITEMS_FOR_GOLD) {
			in.decodeByte(); // tag
			money = in.decodeInt();
		}
		if (type == ITEMS || type == ITEMS_FOR_GOLD) {
			key = in.decodeShort();
			count = in.decodeByte();
		}
		String error = deliver(c, to, title, content, type, money, key, count);
		Packet p = new Packet(0x0402);
		p.setOption((byte) (error == null ? 0 : 1));
		p.enter(error == null ? "Your mail to " + to.name + " is sent." : error);
		c.send(p);
		if (type != PLAIN && c.role.gear.locked) {
			// the unlock prompt after MWriteShow shows the refusal, whose NOTICE replaces a box shown before
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			ItemReplies.locked(c);
		}
	}

	/** Sends a mail, an item from a bag slot (key) going with it unless it is plain; null, or why not. */
	static String deliver(Conn c, Players.Role to, String title, String content, byte type, int money, int key, int count)
			throws IOException {
		ItemReplies.Item item = null;
		if (to == null) {
			return "No role has this name.";
		} else if (to == c.role) {
			return "You cannot send mail to yourself.";
		} else if (to.blacklist.contains(c.role)) {
			return to.name + " does not take your mail.";
		} else if (type != PLAIN && (c.role.gear.locked || (item = ItemReplies.takeFromBag(c.role, key, count)) == null)) {
			return c.role.gear.locked ? "The bag is locked." : "You do not have so many of this item.";
		}
		Mail m;
		synchronized (mails) {
			m = new Mail(nextId++, c.role, to, title, content);
			m.type = type;
			m.money = money;
			mails(c).add(m);
		}
		if (item != null) {
			item.key = 0;
			m.items.add(item);
			ItemReplies.bagCount(c, key);
		}
		Conn there = online(c.server, to);
		if (there != null) {
			newMail(there, m);
		}
		return null;
	}

	/**
	 * Operator's command: a role the stand-in plays sends mail, with count of an item kind from its
	 * bag (kind 0 for none): mail FROM TO KIND COUNT TITLE.
	 */
	static void mailCommand(GameServer s, String[] a) throws IOException {
		Conn from = s.play(a[0]);
		int kind = Integer.parseInt(a[2]);
		int key = -1;
		for (ItemReplies.Item it : from.role.bag) {
			if (it.id == kind) {
				key = it.key;
			}
		}
		String error = deliver(from, s.players.role(a[1]), a[4], a[4], kind == 0 ? PLAIN : ITEMS, 0, key, Integer.parseInt(a[3]));
		if (error != null) {
			GameServer.log(error);
		}
	}

	/** Pushes to the receiver: the new mail's row at the top of the inbox, and the new-mail mark. */
	static void newMail(Conn c, Mail m) throws IOException {
		Packet p = new Packet(0x0404);
		p.setOption((byte) 2);
		p.enter(1);
		writeRow(p, m, false);
		c.send(p);
		p = new Packet(0x0421);
		p.setOption((byte) 1);
		c.send(p);
	}

	/** Push after role login: the new-mail mark while unread mail waits. */
	static void unread(Conn c) throws IOException {
		for (Mail m : box(c, false)) {
			if (!m.read) {
				Packet p = new Packet(0x0421);
				p.setOption((byte) 1);
				c.send(p);
				return;
			}
		}
	}

	/** Option 1 and the whole inbox, or option 0 and a message when it is empty. */
	static void list(Conn c, Packet in) throws IOException {
		c.send(listPacket(0x0404, box(c, false), false, "Your inbox is empty."));
	}

	static void sentList(Conn c, Packet in) throws IOException {
		c.send(listPacket(0x0414, box(c, true), true, "You have sent no mail."));
	}

	private static Packet listPacket(int type, List<Mail> box, boolean sent, String empty) {
		Packet p = new Packet(type);
		if (box.isEmpty()) {
			p.enter(empty);
		} else {
			p.setOption((byte) 1);
			p.enter(box.size());
			for (Mail m : box) {
				writeRow(p, m, sent);
			}
		}
		return p;
	}

	/** MailData, in its order; option 1 of the request is the sent box. Reading marks inbox mail read. */
	static void info(Conn c, Packet in) throws IOException {
		boolean sent = in.getOption() == 1;
		Mail m = mail(c, in.decodeInt(), sent);
		Packet p = new Packet(0x0406);
		if (m == null) {
			p.setOption((byte) 1);
			p.enter("This mail is gone.");
			c.send(p);
			return;
		}
		if (!sent) {
			m.read = true;
		}
		p.enter(m.sender == null ? 0 : m.sender.id);
		p.enter(m.senderName());
		p.enter(m.receiver.name);
		p.enter(m.title);
		p.enter(m.content);
		p.enter(m.time);
		byte type = m.items.isEmpty() ? PLAIN : m.type;
		p.enter(type);
		if (type == ITEMS_FOR_GOLD) {
			p.enter(PAY_GOLD);
			p.enter(m.money);
		}
		if (type != PLAIN) {
			p.enter((byte) m.items.size());
			for (ItemReplies.Item it : m.items) {
				// PropData
				p.enter((short) it.key);
				p.enter((byte) it.count);
				p.enter((int) it.id);
				p.enter((int) it.id); // icon
				p.enter(it.name);
			}
		}
		c.send(p);
	}

	/** An attached item as ItemValue, option 0; the request's option 1 is the sent box. */
	static void itemInfo(Conn c, Packet in) throws IOException {
		Mail m = mail(c, in.decodeInt(), in.getOption() == 1);
		short key = in.decodeShort();
		Packet p = new Packet(0x0418);
		p.setOption((byte) 1);
		if (m != null) {
			for (ItemReplies.Item it : m.items) {
				if (it.key == key) {
					p.setOption((byte) 0);
					ItemReplies.writeItem(p, it);
				}
			}
		}
		c.send(p);
	}

	/**
	 * Option 0: one free attachment by its key. Option 1: everything in a mail to be paid for, the
	 * gold going to the sender.
	 */
	static void takeOne(Conn c, Packet in) throws IOException {
		boolean pay = in.getOption() == 1;
		Mail m = mail(c, in.decodeInt(), false);
		short key = pay ? -1 : in.decodeShort();
		Packet p = new Packet(0x0410);
		p.setOption((byte) 1);
		if (m == null || m.items.isEmpty()) {
			p.enter("There is nothing to take.");
		} else if (pay != (m.type == ITEMS_FOR_GOLD)) {
			p.enter(pay ? "This mail asks for no gold." : "Pay the gold asked for to take these items.");
		} else if (pay && c.role.gold < m.money) {
			p.enter("You do not have enough gold.");
		} else {
			List<ItemReplies.Item> taking = new ArrayList<ItemReplies.Item>();
			for (ItemReplies.Item it : m.items) {
				if (pay || it.key == key) {
					taking.add(it);
				}
			}
			String msg = take(c, m, taking);
			if (msg == null && pay) {
				c.role.gold -= m.money;
				RoleReplies.money(c);
				m.sender.gold += m.money;
				Conn there = online(c.server, m.sender);
				if (there != null) {
					RoleReplies.money(there);
				}
			}
			p.setOption((byte) (msg == null ? 0 : 1));
			p.enter(msg == null ? "You took the items." : msg);
		}
		c.send(p);
	}

	/** The free attachments of every mail named ("12;15;"). */
	static void takeAll(Conn c, Packet in) throws IOException {
		String msg = null;
		int took = 0;
		for (String id : in.decodeString().split(";")) {
			Mail m = id.isEmpty() ? null : mail(c, Integer.parseInt(id), false);
			if (m != null && m.type != ITEMS_FOR_GOLD && !m.items.isEmpty()) {
				took += m.items.size();
				m.read = true;
				msg = take(c, m, new ArrayList<ItemReplies.Item>(m.items));
				if (msg != null) {
					break;
				}
			}
		}
		Packet p = new Packet(0x0423);
		p.setOption((byte) (msg == null && took > 0 ? 0 : 1));
		p.enter(msg != null ? msg : took > 0 ? "You took the items." : "There is nothing to take.");
		c.send(p);
	}

	/** Moves attachments into the bag; null, or why it stopped (a full bag). */
	private static String take(Conn c, Mail m, List<ItemReplies.Item> items) throws IOException {
		for (ItemReplies.Item it : items) {
			ItemReplies.Item put = it.copy(it.count);
			if (!ItemReplies.addToBag(c.role, put)) {
				return "Your bag is full.";
			}
			m.items.remove(it);
			ItemReplies.bagSlots(c, put);
		}
		return null;
	}

	/** Removes the mails named ("12;15;") from the inbox, or with option 1 from the sent box. */
	static void delete(Conn c, Packet in) throws IOException {
		boolean sent = in.getOption() == 1;
		for (String id : in.decodeString().split(";")) {
			Mail m = id.isEmpty() ? null : mail(c, Integer.parseInt(id), sent);
			if (m != null) {
				if (sent) {
					m.inSent = false;
				} else {
					m.inInbox = false;
				}
			}
		}
		Packet p = new Packet(0x0412);
		p.enter("Mail deleted.");
		c.send(p);
	}

	/** The connection a role is in play on, or null when it is not online. */
	static Conn online(GameServer s, Players.Role r) {
		for (Conn c : s.conns) {
			if (c.role == r) {
				return c;
			}
		}
		return null;
	}
}
