/*
 * Represents one pending room invite with a per-second countdown that the manager ticks through
 * doing. Any answer, whether accept, refuse or timeout, is sent to the server, and a refusal also
 * hides the entry so the manager drops it.
 */
package com.evrabex.window.control.invite;

import com.evrabex.adapter.Debug;
import com.evrabex.data.invite.InviteMsgVo;
import com.evrabex.net.ConnPool;

public class InviteMessage {

	public static final byte SHORT_TIME = 10; 
	public static final byte LONG_TIME = 20;
	private int countdown; // 倒计时
	private long lastTime;
	private boolean visible; // 展示
	public InviteMsgVo inviteMsgVo;
	public String inviteMsg;

	public InviteMessage(InviteMsgVo inviteMsgVo) {
		this.inviteMsgVo = inviteMsgVo;
		countdown = SHORT_TIME;
		lastTime = System.currentTimeMillis();
		visible = true;
	}

	public InviteMessage(InviteMsgVo inviteMsgVo, int time) {
		this(inviteMsgVo);
		countdown = time;
	}

	public void doing() {
		// At most one second is taken off per call however long the gap, so with SHORT_TIME 10 the
		// invite expires after at least ten seconds of calls.
		if (System.currentTimeMillis() - lastTime >= 1000) {
			countdown--;
			lastTime = System.currentTimeMillis();
		}
		if (countdown <= 0) {
			refuseInvite(true);
		}
	}

	public void refuseInvite(boolean timeOut) {
		setVisible(false);
		ConnPool.getRoomHandler().resInvitedEnable = false;
		// Reply code 2 marks a timeout and 1 a manual refusal; acceptInvite sends 0.
		ConnPool.getRoomHandler().reqGroupInviteBack(inviteMsgVo.senderId, inviteMsgVo.roomId, (byte) (timeOut ? 2 : 1));
	}
	
	public void refuseInvite(){
		refuseInvite(false);
	}

	public void acceptInvite() {
		Debug.i("InviteMessage.接受邀请");
		// Accepting makes the manager drop every queued invite on its next pass, with no refusals
		// sent for them.
		InviteMsgManager.cleanAll = true;
		ConnPool.getRoomHandler().resInvitedEnable = false;
		ConnPool.getRoomHandler().reqGroupInviteBack(inviteMsgVo.senderId, inviteMsgVo.roomId, (byte) 0);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

}
