/*
 * Lazily created single list of InviteItem entries. Each doing call ticks every item and drops
 * those that report over.
 */
package com.evrabex.data.invite;

import java.util.ArrayList;

public class InvitePeopleList {

	private static InvitePeopleList instance;
	private ArrayList<InviteItem> list = new ArrayList<InviteItem>();

	public static InvitePeopleList getInstace() {
		if (instance == null) {
			instance = new InvitePeopleList();
		}
		return instance;
	}

	public void doing() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).doing();
			if (list.get(i).over) {
				// Decrementing i after a removal makes the loop revisit the index that now holds
				// the next item, so none is skipped.
				list.remove(i--);
			}
		}
	}

	public void add(InviteItem item) {
		list.add(item);
	}

	public void get(int index) {
		if (index > -1 && index < list.size()) {
			list.get(index);
		}
	}

	/**
	 * Linear scan that returns true on the first item whose inviteId matches.
	 */
	public boolean isExist(int inviteId) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).inviteId == inviteId) {
				return true;
			}
		}
		return false;
	}
}
