package com.evrabex.game.user.invite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrabex.data.invite.InviteMsgVo;
import com.evrabex.window.control.invite.InviteMessage;
import com.evrabex.window.control.invite.InviteMsgManager;

import org.junit.Test;

public class InviteBtnTest {

	/**
	 * As InviteDoing queues a room invite: the button shows on top and takes a tap on it, but not
	 * one beside it, nor any while a screen has turned it off; once the invites are gone (accepting
	 * one drops them all) it hides and lets taps through.
	 */
	@Test
	public void showsWhileARoomInviteWaits() {
		InviteBtn btn = InviteBtn.getInstance();
		InviteMsgManager.getInstance().addBox(new InviteMessage(new InviteMsgVo()));
		btn.setCurrType((byte) 0);
		btn.play();
		btn.doing();
		assertTrue(btn.isVisible());
		assertTrue(btn.isTop());
		assertTrue(btn.pointerPressed(750, 270));
		assertTrue(btn.pointerDragged(100, 100));
		assertFalse(btn.pointerPressed(400, 240));
		btn.setCanShow(false);
		assertFalse(btn.pointerPressed(750, 270));
		btn.setCanShow(true);

		InviteMsgManager.cleanAll = true;
		InviteMsgManager.getInstance().doing();
		btn.doing();
		assertFalse(btn.isVisible());
		assertFalse(btn.pointerPressed(750, 270));
		btn.clean();
		InviteMsgManager.getInstance().destroy();
	}
}
