/*
 * A black pop-up box that shows the login-bind text in a scrollable text list, closes itself when
 * the pointer is released, and after 15 seconds starts reporting event 1 to its callback from its
 * per-frame update.
 */
package com.evrabex.welcome;

import com.evrabex.common.EventResult;
import com.evrabex.common.Rectangle;
import com.evrabex.game.sociaty.baseinfo.TextList;
import com.evrabex.resource.Strings;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.popbox.PopBox;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public class TipToast extends PopBox {
	private TextList textList;
	private long closeTime;
	public TipToast() {
		boxes.loadBoxBlack();
		setBoxRectangle(290, 220, 220, 80);
		textList = new TextList(Strings.getString(R.string.login_bind),
				new Rectangle(308,229,190,70), SimpleUtil.SSMALL_FONT,false);
		textList.setTextColor(0xffffffff);
		// Holds the creation time, not a deadline; doing() measures the elapsed milliseconds
		// against it.
		closeTime = System.currentTimeMillis();
	}

	public void doing() {
		textList.doing();
		// close automatically after 15 seconds
		if ((System.currentTimeMillis() - closeTime) > 15 * 1000) {
			if (eventCallback != null) {
				// Nothing resets closeTime, so once past 15000 ms this event is sent again on each
				// later doing() call.
				eventCallback.eventCallback(new EventResult(1), this);
			}
		}
	}

	public boolean pointerPressed(int xp, int yp) {
		textList.pointerPressed(xp, yp);
		return super.pointerPressed(xp, yp);
	}

	public void pointerDragged(int xp, int yp) {
		textList.pointerDragged(xp, yp);
	}

	public void pointerReleased(int xp, int yp) {
		textList.pointerReleased(xp, yp);
		// Any release, whether or not it hit the text, closes the box after the list has handled
		// it.
		closeBox();
	}

	public void draw(Graphics g) {
		boxes.draw(g, (byte) 65, rectX, rectY, rectW, rectH);
		textList.draw(g);
	}

	public void destroy() {
		super.destroy();
		// Releases the black box frames loaded in the constructor.
		boxes.destoryBoxBlack();
		textList = null;
	}

}
