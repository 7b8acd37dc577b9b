package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * What the stand-in server remembers, in memory only: accounts (names kept in lower case) and
 * their roles. It starts with the account player1 / 123456 and two roles past the first-time
 * tutorial, so the town can be reached without registering.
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
		final String name;
		final byte gender;
		short level = 1;
		/** false until the first-time tutorial is over */
		boolean tutorialDone;

		Role(int id, String name, byte gender) {
			this.id = id;
			this.name = name;
			this.gender = gender;
		}
	}

	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private int nextUserId = 1001;
	private int nextRoleId = 2001;

	Players() {
		Account a = addAccount("player1", "123456");
		Role r = addRole(a, "Ardent", (byte) 1);
		r.level = 10;
		r.tutorialDone = true;
		r = addRole(a, "Brisa", (byte) 0);
		r.level = 12;
		r.tutorialDone = true;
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

	synchronized Role addRole(Account a, String name, byte gender) {
		Role r = new Role(nextRoleId++, name, gender);
		a.roles.add(r);
		return r;
	}
}
