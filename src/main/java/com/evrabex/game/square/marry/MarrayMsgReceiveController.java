/*
 * Lazily created singleton that shows a mail icon in a fixed 70 by 70 rectangle while a marriage
 * invite is pending. setCanShow(true) starts a timer. doing() polls the wedding handler each
 * frame: a successful invite-message reply opens a receive-invite box, and once MAX_TIME passes
 * with the icon still shown it hides the icon and requests cancellation. Touch handling and
 * drawing act only while both _canShow and _orderShow are true, and a completed tap hides the icon
 * and requests the invite message.
 */
package com.evrabex.game.square.marry;

import com.evrabex.common.Rectangle;
import com.evrabex.game.GameController;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.WeddingHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.ActivityController;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class MarrayMsgReceiveController {

	/**
	 * destroy resets this to null, so the next getInstance call builds a fresh controller.
	 */
	public static MarrayMsgReceiveController instance;

	public static MarrayMsgReceiveController getInstance() {
		if (instance == null) {
			instance = new MarrayMsgReceiveController();
		}
		return instance;
	}

	// how long the invite icon stays before the invite is cancelled, in milliseconds
	private final static int MAX_TIME = 500000;

	private Image ui_jh_mail;

	private Rectangle rect;

	private boolean isPressed;

	private boolean _canShow;

	private WeddingHandler weddingHandler;

	private long startTime;

	private boolean _orderShow;

	public MarrayMsgReceiveController() {
		ui_jh_mail = ImagesUtil.createImage(R.drawable.ui_jh_mail);
		rect = new Rectangle(715, 326, 70, 70);
		weddingHandler = ConnPool.getWeddingHandler();
		_orderShow = true;
	}

	public void doing() {
		// This flag is set by the handler when the reply to reqCheckInviteMsg arrives, and cleared
		// here so the box opens once per reply.
		if (weddingHandler.checkMarrayInviteMsgEnable) {
			weddingHandler.checkMarrayInviteMsgEnable = false;
			WaitingShow.cancel();
			if (weddingHandler.checkMarrayInviteMsgOption == 0) {
				showReceiveBox();
			}
		}

		if (_canShow) {
			// Example: if the icon was shown at time T, cancellation is requested on the first
			// frame after T + 500000 ms.
			if ((System.currentTimeMillis() - startTime) > MAX_TIME) {
				_canShow = false;
				ConnPool.getWeddingHandler().cancelInviteEnable = false;
				ConnPool.getWeddingHandler().reqCancelInvite();
			}
		}
	}

	public boolean pointerDragged(int x, int y) {
		if (_canShow && _orderShow) {
			if (Rectangle.isIn(x, y, rect)) {
				isPressed = true;
			} else {
				isPressed = false;
			}
		}
		// When the icon is inactive, the last pressed state is returned unchanged.
		return isPressed;
	}

	public boolean pointerPressed(int x, int y) {
		if (_canShow && _orderShow) {
			if (Rectangle.isIn(x, y, rect)) {
				isPressed = true;
			} else {
				isPressed = false;
			}
		}
		return isPressed;
	}

	public boolean pointerReleased(int x, int y) {
		boolean flag = false;
		if (_canShow && _orderShow) {
			// A tap counts only if the release lands inside the rectangle after a press or drag
			// that was also inside it.
			if (Rectangle.isIn(x, y, rect) && isPressed) {
				_canShow = false;
				isPressed = false;
				reqCheckInviteMsg();
				flag = true;
			} else {
				isPressed = false;
			}
		}
		return flag;
	}

	public void setCanShow(boolean canshow) {
		_canShow = canshow;
		// The timer restarts every time the icon is enabled again.
		if (_canShow) {
			startTime = System.currentTimeMillis();
		}
	}

	public void setOrderShow(boolean ordershow) {
		_orderShow = ordershow;
		if (!_orderShow) {
			// Turning this off also clears _canShow, so turning it back on does not bring the icon
			// back without a new setCanShow(true).
			_canShow = false;
		}
	}

	public void draw(Graphics g) {
		if (_canShow && _orderShow) {
			HighGraphics.drawImage(g, ui_jh_mail, rect.x + rect.w / 2, rect.y + rect.h / 2, 3);
		}
	}

	private void reqCheckInviteMsg() {
		weddingHandler.checkMarrayInviteMsgEnable = false;
		weddingHandler.reqCheckMarrayMsg();
		WaitingShow.show();
	}

	private void showReceiveBox() {
		((ActivityController) GameController.getInstance().getCurrentController()).getCurrent().show(
				new TipActivity(new com.evrabex.game.square.marry.ReceiveMarryInviteBox(), null));
	}

	public void destroy() {
		ui_jh_mail.recycle();
		ui_jh_mail = null;
		instance = null;
	}

}
