/*
 * Polls network handler flags on each call and turns each one into a UI action. A new room invite
 * is queued in InviteMsgManager and animates the invite button. The server's answer to our reply
 * either switches to the room or duplicate controller or shows a message. A guild invite animates
 * the button with the guild type. Each flag is cleared before it is handled, so one server event
 * is acted on only once even when doing runs every frame.
 */
package com.evrabex.window.control.invite;

import com.evrabex.MainCanvas;
import com.evrabex.adapter.Debug;
import com.evrabex.data.room.RoomInfo;
import com.evrabex.game.GameController;
import com.evrabex.game.duplicate.DuplicateController;
import com.evrabex.game.room.RoomController;
import com.evrabex.game.user.invite.InviteBox;
import com.evrabex.game.user.invite.InviteBtn;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.SoundManager;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;

import vn.fenvomex.online.game.teenvtc.R;

public class InviteDoing {

	public static void doing() {
		if (ConnPool.getRoomHandler().senderHandlerEnable) {
			ConnPool.getRoomHandler().senderHandlerEnable = false;
			// addBox returns false when invites are blocked, and in that case it has already sent
			// a timeout refusal, so the button plays only for queued invites.
			boolean add = InviteMsgManager.getInstance().addBox(new InviteMessage(ConnPool.getRoomHandler().inviteMV));
			if (add) {
				InviteBtn.getInstance().setCurrType(InviteBox.TYPE_ROOM);
				InviteBtn.getInstance().play();
			}
		}
		if (ConnPool.getRoomHandler().resInvitedEnable) {
			ConnPool.getRoomHandler().resInvitedEnable = false;
			Debug.i("InviteDoing  resInvitedModel=" + ConnPool.getRoomHandler().resInvitedModel + " resInvitedModel" + ConnPool.getRoomHandler().resInvitedModel);
			// Option 0 moves the player to the invited place; option 1 shows the server's message
			// instead.
			if (ConnPool.getRoomHandler().resSenderOption == 0) {
				MainCanvas.getInstance().cleanInputAndEdit();
				if (RoomInfo.isRoomInArena(ConnPool.getRoomHandler().resInvitedModel)) {
					// If a room controller is already running, the switch is skipped so the
					// current controller is not torn down.
					if (!(GameController.getInstance().getCurrentController() instanceof RoomController)) {
						clean();
						GameController.getInstance().initFlag((byte) 2);
					}
				} else if (ConnPool.getRoomHandler().resInvitedModel == 2) {
					if (!(GameController.getInstance().getCurrentController() instanceof DuplicateController)) {
						clean();
						GameController.getInstance().initFlag((byte) 3);
					}
				}
			} else if (ConnPool.getRoomHandler().resSenderOption == 1) {
				MessageManager.getInstance().addMessageItem(new MessageItem(ConnPool.getRoomHandler().resMessage));
			}
		}
		if (ConnPool.getSociatyHandler().receiveJoinSociatyEnable) {
			ConnPool.getSociatyHandler().receiveJoinSociatyEnable = false;
			Debug.w("准备创建公会相关邀请按钮");
			InviteBtn.getInstance().setCurrType(InviteBox.TYPE_SOCIATY);
			InviteBtn.getInstance().play();
		}
	}

	/**
	 * Stops and unloads the town music and destroys the current controller before initFlag selects
	 * the next one.
	 */
	private static void clean() {
		SoundManager.getInstance().stopSound(R.raw.town);
		SoundManager.getInstance().unloadSound(R.raw.town);
		GameController.getInstance().getCurrentController().destroy();
	}
}
