/*
 * Holds the lazily created singleton queue of room invites. doing ticks and prunes the queue each
 * frame, and addBox either admits a new invite or refuses it automatically, depending on isCanAdd.
 */
package com.evrabex.window.control.invite;

import java.util.ArrayList;

public class InviteMsgManager {

	private ArrayList<InviteMessage> msges;
	private boolean isCanAdd; // 是否可添加邀请
	private static InviteMsgManager inviteMsgManager;
	public static boolean cleanAll = false;

	public InviteMsgManager() {
		msges = new ArrayList<InviteMessage>();
		isCanAdd = true;
	}

	public static InviteMsgManager getInstance() {
		if (inviteMsgManager == null) {
			inviteMsgManager = new InviteMsgManager();
		}
		return inviteMsgManager;
	}

	public void doing() {
		if (cleanAll) {
			msges.clear();
			cleanAll = false;
		} else {
			for (int i = 0; i < msges.size(); i++) {
				msges.get(i).doing();
				if (!msges.get(i).isVisible()) {
					// Stepping i back keeps the element that slid into this slot from being
					// skipped.
					msges.remove(i--);
				}
			}
		}
	}

	public void cleanAll() {
		// Each entry sends a manual refusal and hides itself; the entries stay listed until the
		// next doing removes them.
		for (int i = 0; i < msges.size(); i++) {
			msges.get(i).refuseInvite(false);
		}
	}

	/**
	 * 获得对应序列的邀请消息，越界时返回null
	 */
	public InviteMessage getMsg(int index) {
		return index > -1 && index < msges.size() ? msges.get(index) : null;
	}

	public int getCount() {
		return msges.size();
	}

	/**
	 * 添加一个邀请，返回true说明添加成功，返回false表示添加失败（当isCanAdd为false时）
	 */
	public boolean addBox(InviteMessage msg) {
		boolean add = true;
		if (isCanAdd()) {
			msges.add(msg);
		} else {
			// A blocked invite is answered to the server as a timeout, code 2.
			msg.refuseInvite(true);
			add = false;
		}
		return add;
	}

	public boolean isCanAdd() {
		return isCanAdd;
	}

	public void setCanAdd(boolean isCanAdd) {
		this.isCanAdd = isCanAdd;
	}
	
	public void destroy(){
		// Drops the singleton; the next getInstance builds an empty queue with adding allowed
		// again.
		inviteMsgManager = null;
	}

}
