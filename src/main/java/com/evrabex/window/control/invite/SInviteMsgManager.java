/*
 * Keeps the singleton list of guild invitations, newest first, and drives the accept or decline
 * round trip. acceptInvite or cancelInvite records the chosen index and type, sends the reply and
 * shows the waiting screen. doing, polled later, closes the waiting screen and applies a
 * successful answer to the list. Only one reply can be pending, because a second call overwrites
 * selectIndex and currType.
 */
package com.evrabex.window.control.invite;

import com.evrabex.data.invite.SInviteMessage;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.Strings;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;

import java.util.ArrayList;

import vn.fenvomex.online.game.teenvtc.R;

public class SInviteMsgManager {

	private static SInviteMsgManager invite;
	private ArrayList<SInviteMessage> msgLists;
	private int selectIndex;
	private byte currType;
	private static final byte TYPE_ACCEPT = 0;
	private static final byte TYPE_CANCEL = 1;

	private SInviteMsgManager() {
		msgLists = new ArrayList<SInviteMessage>();
	}

	public static SInviteMsgManager getInstance() {
		if (invite == null) {
			invite = new SInviteMsgManager();
		}
		return invite;
	}

	public void addMsg(SInviteMessage msg) {
		// Inserting at the front shifts every entry down by one, so selectIndex is raised to keep
		// pointing at the same invitation; for example, a pending choice at 2 becomes 3.
		msgLists.add(0, msg);
		selectIndex++;
	}
	
	public void removeMsg(int index) {
		msgLists.remove(index);
	}
	
	public void removeAll() {
		msgLists.clear();
	}
	
	private void destroy() {
		msgLists.clear();
	}
	
	public int getListSize() {
		return msgLists.size();
	}
	
	public void clean() {
		destroy();
		invite = null;
	}
	
	/**
	 * Applies the server answer to the entry chosen in acceptInvite or cancelInvite. selectIndex
	 * is a plain position that addMsg keeps in step, so the list must not be shortened before
	 * the answer arrives.
	 */
	public void doing() {
		if (ConnPool.getSociatyHandler().joinInviteCallbackEnable) {
			WaitingShow.cancel();
			ConnPool.getSociatyHandler().joinInviteCallbackEnable = false;
			// Only option 0 changes anything; any other answer leaves the list and the guild name
			// untouched.
			if (ConnPool.getSociatyHandler().joinInviteCallbackOption == 0) {
				switch (currType) {
				case TYPE_ACCEPT:
					// Accepting one guild invitation discards all the others.
					HeroData.getInstance().guildName = msgLists.get(selectIndex).sociatyName;
					msgLists.clear();
					break;
				case TYPE_CANCEL:
					msgLists.remove(selectIndex);
					break;
				}
			}
		}
	}
	
	public SInviteMessage getMsg(int index) {
		return msgLists.get(index);
	}
	
	public void acceptInvite(int index) {
		selectIndex = index;
		// Clearing the flag first means doing reacts only to an answer that arrives after this
		// request.
		ConnPool.getSociatyHandler().joinInviteCallbackEnable = false;
		ConnPool.getSociatyHandler().reqJoinInviteCallback(getInstance().getMsg(selectIndex).inviterId, (byte) 0);
		WaitingShow.show();
		currType = TYPE_ACCEPT;
	}
	
	public void cancelInvite(int index) {
		selectIndex = index;
		ConnPool.getSociatyHandler().joinInviteCallbackEnable = false;
		ConnPool.getSociatyHandler().reqJoinInviteCallback(getInstance().getMsg(selectIndex).inviterId, (byte) 1);
		WaitingShow.show();
		currType = TYPE_CANCEL;
	}
	
	public void cancelAll(String message) {
		ConnPool.getSociatyHandler().reqCancelAllJoinInvite(message);
		// The list is emptied locally without waiting for a server answer.
		MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.welcome_invite)));
		msgLists.clear();
	}
}
