package com.evrabex.data.invite;

import com.evrabex.window.control.invite.InviteMessage;

/**
 * A player just invited. The same player cannot be invited again until the invite box he got has
 * timed out (InviteMessage.SHORT_TIME seconds); then the item is over and leaves the list.
 */
public class InviteItem {

	public int inviteId;
	public boolean over;
	private long startTime;

	public InviteItem(int inviteId) {
		this.inviteId = inviteId;
		startTime = System.currentTimeMillis();
	}

	public void doing() {
		if (System.currentTimeMillis() - startTime >= InviteMessage.SHORT_TIME * 1000L) {
			over = true;
		}
	}
}
