package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * What the stand-in server remembers, in memory only: accounts (names kept in lower case) and
 * their roles. It starts with the account player1 / 123456 and two roles past the first-time
 * tutorial, so the town can be reached without registering, player2 / 123456 whose roles are
 * in the town's newbie guide and at its end, and player3 / 123456 whose role has yet to play the
 * first-time tutorial.
 */
class Players {

	static class Account {
		final int userId;
		final String name;
		final String password;
		String token;
		final List<Role> roles = new ArrayList<Role>();

		Account(int userId, String name, String password) {
			this.userId = userId;
			this.name = name;
			this.password = password;
		}
	}

	static class Role {
		final int id;
		/** changed by a rename (RoleReplies) */
		String name;
		final byte gender;
		short level = 1;
		/**
		 * experience toward the next level (maxExp: level * 100), battles won and fought, the rank's
		 * experience (the honour battles bring) toward the next rank level (rankMaxExp: rankLevel * 100)
		 * (BattleReplies.credit)
		 */
		int exp;
		int wins, battles;
		int rankExp;
		int rankLevel = 1;
		/** game money (HeroData.gold) and coupons (HeroData.ticket), spent by the stand-in's checks */
		int gold = 1000;
		int ticket = 500;
		/** HeroData.guildName: the guild the role leads or belongs to (SociatyReplies), "" for none */
		String guildName = "";
		/** false until the first-time tutorial is over */
		boolean tutorialDone;
		/** NewhandGuide.guideOverStep: 0 while the town guide runs, 1 and 2 at its end, 10 over (RoleReplies) */
		byte guideOverStep;
		/** the last position reported (millionths of a degree), once there is one (RoleReplies) */
		boolean located;
		int lon;
		int lat;
		/** HeroData.marryStatus: 0 single, 1 proposed to (not yet answered), 2 married */
		byte marryStatus;
		/** the one proposed to or married */
		Role partner;
		/** friends; roles asking to be friends; blacklisted roles */
		final List<Role> friends = new ArrayList<Role>();
		final List<Role> friendAsks = new ArrayList<Role>();
		final List<Role> blacklist = new ArrayList<Role>();
		/** greeted the friends today */
		boolean greeted;
		/** settings kept by the server: place known, online hint off, refuse invites (HeroData) */
		boolean lbsOpen, noPrompt, refuseInvite;
		/** has opened the comment address (HeroData.commentUrl is sent no more) */
		boolean commented;
		/** the bag's items, each in its slot (ItemReplies) */
		final List<ItemReplies.Item> bag = new ArrayList<ItemReplies.Item>();
		/** gift tickets (HeroData.gifts) and honor (HeroData.honor), spent by the stand-in's checks */
		int gifts = 300;
		int honor = 500;
		/** equipment, unlocked bag slots, VIP, boosts and the bag password (ItemReplies) */
		final ItemReplies.Gear gear = new ItemReplies.Gear();
		/** age, sign, photos, charm and comments (AvatarReplies) */
		final AvatarReplies.Profile profile = new AvatarReplies.Profile();

		Role(int id, String name, byte gender) {
			this.id = id;
			this.name = name;
			this.gender = gender;
		}
	}

	private final Map<String, Account> accounts = new HashMap<String, Account>();
	/** the auction house's lots (AuctionReplies) */
	final List<AuctionReplies.Lot> lots = new ArrayList<AuctionReplies.Lot>();
	private int nextUserId = 1001;
	private int nextRoleId = 2001;

	Players() {
		Account a = addAccount("player1", "123456");
		Role r = addRole(a, "Ardent", (byte) 1);
		r.level = 10;
		r.tutorialDone = true;
		r.guideOverStep = 10;
		starterItems(r);
		r = addRole(a, "Brisa", (byte) 0);
		r.level = 12;
		r.tutorialDone = true;
		r.guideOverStep = 10;
		starterItems(r);
		// player2: a role in the town guide's first task, one whose guide is over but not its closing tip
		a = addAccount("player2", "123456");
		r = addRole(a, "Novice", (byte) 0);
		r.tutorialDone = true;
		starterItems(r); // the guide's arena START needs a weapon
		r = addRole(a, "Finis", (byte) 1);
		r.level = 6;
		r.tutorialDone = true;
		r.guideOverStep = 1;
		starterItems(r);
		// player3: a new role, which starts with the first-time tutorial
		a = addAccount("player3", "123456");
		starterItems(addRole(a, "Rookie", (byte) 1));
		AuctionReplies.open(this);
	}

	/** A weapon, clothes and a fashion worn; potions, stones, gear and cards in the bag (ItemReplies.starter). */
	private static void starterItems(Role r) {
		ItemReplies.starter(r);
	}

	synchronized Account accountOf(Role r) {
		for (Account a : accounts.values()) {
			if (a.roles.contains(r)) {
				return a;
			}
		}
		return null;
	}

	synchronized Account account(String name) {
		return accounts.get(name.toLowerCase());
	}

	synchronized Account addAccount(String name, String password) {
		Account a = new Account(nextUserId++, name.toLowerCase(), password);
		accounts.put(a.name, a);
		return a;
	}

	/** A fresh login token for the account. */
	synchronized String newToken(Account a) {
		a.token = UUID.randomUUID().toString();
		return a.token;
	}

	synchronized Account byToken(String token) {
		for (Account a : accounts.values()) {
			if (token.equals(a.token)) {
				return a;
			}
		}
		return null;
	}

	synchronized boolean nameTaken(String name) {
		for (Account a : accounts.values()) {
			for (Role r : a.roles) {
				if (r.name.equalsIgnoreCase(name)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Every role of every account, oldest first. */
	synchronized List<Role> roles() {
		List<Role> all = new ArrayList<Role>();
		for (Account a : accounts.values()) {
			all.addAll(a.roles);
		}
		all.sort((x, y) -> x.id - y.id);
		return all;
	}

	synchronized Role role(int id) {
		for (Role r : roles()) {
			if (r.id == id) {
				return r;
			}
		}
		return null;
	}

	synchronized Role role(String name) {
		for (Role r : roles()) {
			if (r.name.equalsIgnoreCase(name)) {
				return r;
			}
		}
		return null;
	}

	synchronized Role addRole(Account a, String name, byte gender) {
		Role r = new Role(nextRoleId++, name, gender);
		a.roles.add(r);
		return r;
	}
}
