package standin;

import com.evrabex.net.Packet;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Replies read by PodiumHandler (protocol 18): the ambassador's entries (the sign-in calendar, the
 * login streak rewards, a gift code, an award to pick, a newcomer gift) and the timed activities,
 * each opening the screen its flag names. What each role has claimed is kept in memory; the
 * stand-in's day is the machine's date and every role's streak is its first day.
 */
class PodiumReplies {
	static final int SIGN_IN = 1, LOGIN = 2, CODE = 3, PICK = 4, NEWCOMER = 5;
	/** the gift code the code entry takes, told in its own text */
	static final String GIFT_CODE = "WELCOME";
	/** MpSignInData: totals of sign-ins that give a package (the client's own thresholds) */
	static final int[] SIGN_PACKAGES = { 3, 9, 17, 26 };
	/** the timed activities, one per screen flag of ActivityConstFactory */
	static final String[][] TIMED = { { "Mail week", "mail_ui" }, { "Hall of fame", "hall_of_fame_ui" },
			{ "Ambassador days", "activity_ambassador_ui" }, { "Friends week", "community_ui" },
			{ "News", "bulletin_board_ui" }, { "Shop sale", "mall_ui" }, { "Smithy week", "blacksmith_shop_ui" },
			{ "Arena week", "arena_ui" }, { "Dungeon week", "duplicate_ui" }, { "Quest week", "quest_ui" },
			{ "Guild week", "guild_ui" }, { "Auction week", "saleroom_ui" }, { "Honor shop", "arena_shop_ui" },
			{ "Skill week", "skill_ui" }, { "Bag week", "backpack_ui" }, { "Recharge gift", "pay_ui" } };

	static final String TIMED_WORDS = "Join now for the rewards.";
	/** the size of a timed activity's page image: ActivityView draws it over its box */
	static final int PAGE_W = 724, PAGE_H = 409;

	/** A timed activity's page (its image name): a placeholder of its own colour with the activity's name and words. */
	static byte[] page(String img) throws IOException {
		BufferedImage b = new BufferedImage(PAGE_W, PAGE_H, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = b.createGraphics();
		for (int i = 0; i < TIMED.length; i++) {
			if (img.equals("act_" + TIMED[i][1] + ".png")) {
				g.setColor(Color.getHSBColor(i / (float) TIMED.length, 0.6f, 0.45f));
				g.fillRect(0, 0, PAGE_W, PAGE_H);
				g.setColor(Color.WHITE);
				g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 44));
				g.drawString(TIMED[i][0], 80, 130);
				g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 26));
				g.drawString(TIMED_WORDS, 80, 190);
			}
		}
		g.dispose();
		return ResReplies.png(b);
	}

	/** what a role has claimed */
	static class Claims {
		final Set<Integer> signedDays = new HashSet<Integer>();
		boolean loginAward;
		final Set<Integer> entries = new HashSet<Integer>();
	}

	private static final Map<Players.Role, Claims> claims = new HashMap<Players.Role, Claims>();

	static Claims claims(Players.Role r) {
		synchronized (claims) {
			Claims k = claims.get(r);
			if (k == null) {
				claims.put(r, k = new Claims());
			}
			return k;
		}
	}

	static void register(GameServer s) {
		s.on(0x1201, PodiumReplies::list);
		s.on(0x1203, PodiumReplies::claim);
		s.on(0x1205, PodiumReplies::signInList);
		s.on(0x1207, PodiumReplies::signIn);
		s.on(0x1208, PodiumReplies::loginList);
		s.on(0x120A, PodiumReplies::loginAward);
	}

	/** Option 0: the ambassador's entries; option 2: the timed activities. */
	static void list(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x1202);
		p.setOption(in.getOption());
		if (in.getOption() == 2) {
			p.enter(TIMED.length);
			for (int i = 0; i < TIMED.length; i++) {
				writeEntry(p, 100 + i, TIMED[i][0], TIMED_WORDS, 0, 0, "act_" + TIMED[i][1] + ".png", TIMED[i][1]);
			}
		} else {
			p.enter(5);
			writeEntry(p, SIGN_IN, "Daily sign-in", "Sign in every day; more sign-ins open gift packages.", 0, 1, "", "");
			writeEntry(p, LOGIN, "Login rewards", "Log in day after day for better rewards.", 0, 2, "", "");
			writeEntry(p, CODE, "Gift code", "Type the code " + GIFT_CODE + " below to claim a potion.", 1, 0, "", "");
			writeEntry(p, PICK, "Pick an award", "Choose gold or a stone.", 2, 0, "", "");
			writeEntry(p, NEWCOMER, "Newcomer gift", "Every newcomer may claim 100 gold once.", 0, 0, "", "");
		}
		c.send(p);
	}

	/** MpData, in its order. */
	private static void writeEntry(Packet p, int id, String name, String content, int showSecret, int signActive,
			String img, String activity) {
		p.enter(id);
		p.enter(name);
		p.enter(name); // title
		p.enter(name); // subTitle
		p.enter("Potions, stones and gold"); // strGet
		p.enter(content);
		p.enter("2024-01-01");
		p.enter("2099-12-31");
		p.enter((byte) 0); // tag
		p.enter((byte) showSecret);
		p.enter((byte) signActive);
		p.enter(img);
		p.enter(activity);
		p.enter(false); // isStop
	}

	/** id, code (1 with a typed text), the text; option 0 when goods were given. */
	static void claim(Conn c, Packet in) throws IOException {
		int id = in.decodeInt();
		in.decodeInt(); // code
		String text = in.decodeString().trim();
		Claims k = claims(c.role);
		String msg;
		if (k.entries.contains(id)) {
			msg = "You have already claimed this.";
		} else if (id == CODE && !text.equalsIgnoreCase(GIFT_CODE)) {
			msg = "This code is not right.";
		} else if (id == CODE) {
			msg = give(c, ItemReplies.kind(ItemReplies.SMALL_POTION, 3, c.role.gender));
		} else if (id == PICK && text.equals("1")) {
			msg = give(c, ItemReplies.kind(ItemReplies.STRENGTH_STONE, 1, c.role.gender));
		} else if (id == PICK || id == NEWCOMER) {
			c.role.gold += 100;
			RoleReplies.money(c);
			msg = "You got 100 gold.";
		} else {
			msg = "There is nothing to claim here.";
		}
		if (msg.startsWith("You got")) {
			k.entries.add(id);
		}
		reply(c, msg);
	}

	/** 0x1204 answers every claim: the message, then option 0 for goods given. */
	private static void reply(Conn c, String msg) throws IOException {
		Packet p = new Packet(0x1204);
		p.setOption((byte) (msg.startsWith("You got") ? 0 : 1));
		p.enter(msg);
		c.send(p);
	}

	/** Puts an item in the bag; the message to show. */
	private static String give(Conn c, ItemReplies.Item it) throws IOException {
		String got = "You got " + it.count + " " + it.name + ".";
		if (!ItemReplies.addToBag(c.role, it)) {
			return "Your bag is full.";
		}
		ItemReplies.bagSlots(c, it);
		return got;
	}

	/**
	 * MpSignInData: the calendar's 42 days (MpCalendar's six weeks from Sunday): the end of last
	 * month, this month with its sign-ins, the start of next month; then the packages.
	 */
	static void signInList(Conn c, Packet in) throws IOException {
		Claims k = claims(c.role);
		Calendar now = Calendar.getInstance();
		Calendar first = (Calendar) now.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		int before = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = now.getActualMaximum(Calendar.DAY_OF_MONTH);
		Calendar last = (Calendar) first.clone();
		last.add(Calendar.MONTH, -1);
		Calendar next = (Calendar) first.clone();
		next.add(Calendar.MONTH, 1);
		Packet p = new Packet(0x1206);
		p.enter(SIGN_IN);
		p.enter("Daily sign-in");
		p.enter("Sign in every day");
		p.enter(k.signedDays.size());
		p.enter((byte) now.get(Calendar.DAY_OF_MONTH));
		p.enter((byte) (last.get(Calendar.MONTH) + 1));
		p.enter((byte) before);
		for (int d = last.getActualMaximum(Calendar.DAY_OF_MONTH) - before + 1; d <= last.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
			p.enter((byte) d);
			p.enter((byte) 0);
		}
		p.enter((byte) (now.get(Calendar.MONTH) + 1));
		p.enter((byte) days);
		for (int d = 1; d <= days; d++) {
			p.enter((byte) d);
			p.enter((byte) (k.signedDays.contains(d) ? 1 : 0));
		}
		p.enter((byte) (next.get(Calendar.MONTH) + 1));
		p.enter((byte) (42 - before - days));
		for (int d = 1; d <= 42 - before - days; d++) {
			p.enter((byte) d);
			p.enter((byte) 0);
		}
		p.enter((byte) SIGN_PACKAGES.length);
		for (int i = 0; i < SIGN_PACKAGES.length; i++) {
			p.enter((byte) 1);
			writeGift(p, signPackage(i));
		}
		c.send(p);
	}

	/** The package that the (i+1)th threshold of sign-ins gives. */
	static ItemReplies.Item signPackage(int i) {
		return ItemReplies.kind(ItemReplies.SMALL_POTION, 5 * (i + 1), 0);
	}

	/** MpAllGiftData: the item, then its count as an int. */
	private static void writeGift(Packet p, ItemReplies.Item it) {
		ItemReplies.writeItem(p, it);
		p.enter((int) it.count);
	}

	/** Signs today in; reaching a threshold of sign-ins gives its package. */
	static void signIn(Conn c, Packet in) throws IOException {
		Claims k = claims(c.role);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		if (!k.signedDays.add(today)) {
			reply(c, "You have signed in today already.");
			return;
		}
		String msg = "You got your sign-in for today.";
		for (int i = 0; i < SIGN_PACKAGES.length; i++) {
			if (SIGN_PACKAGES[i] == k.signedDays.size()) {
				msg = give(c, signPackage(i));
			}
		}
		reply(c, msg);
	}

	/** the login streak's packages: seven days of two items each */
	static ItemReplies.Item[] loginPackage(int day) {
		return new ItemReplies.Item[] { ItemReplies.kind(ItemReplies.SMALL_POTION, day, 0),
				ItemReplies.kind(ItemReplies.STRENGTH_STONE, 1, 0) };
	}

	/** MpLoginData: today's award still to claim, the streak, then the seven packages. */
	static void loginList(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x1209);
		p.enter(LOGIN);
		p.enter("Login rewards");
		p.enter("Log in day after day");
		p.enter(!claims(c.role).loginAward);
		p.enter((byte) 1); // the streak: the stand-in's first day
		p.enter((byte) 7);
		for (int day = 1; day <= 7; day++) {
			ItemReplies.Item[] pack = loginPackage(day);
			p.enter((byte) pack.length);
			for (ItemReplies.Item it : pack) {
				writeGift(p, it);
			}
		}
		c.send(p);
	}

	/** Today's streak package, once. */
	static void loginAward(Conn c, Packet in) throws IOException {
		Claims k = claims(c.role);
		if (k.loginAward) {
			reply(c, "You have claimed today's reward.");
			return;
		}
		String msg = "You got today's login reward.";
		for (ItemReplies.Item it : loginPackage(1)) {
			String got = give(c, it);
			if (!got.startsWith("You got")) {
				msg = got;
				break;
			}
		}
		k.loginAward = msg.startsWith("You got");
		reply(c, msg);
	}
}
