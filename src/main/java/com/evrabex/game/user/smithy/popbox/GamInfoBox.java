/*
 * Extends the item info popup with two actions on a gem: smash (101) and unload (102). Each button
 * first opens a confirmation MessageBox using message 6 or 7 of the inlay message array. When that
 * box answers with event 0, the value tells which button was confirmed: 2 for the left button and
 * 3 for the right. The matching flag is then forwarded to eventCallback as event 0.
 */
package com.evrabex.game.user.smithy.popbox;

import com.evrabex.common.EventResult;
import com.evrabex.data.item.ItemValue;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.MessageBox;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public class GamInfoBox extends ItemInfoBox {

	/**
	 * These values are passed to init as the left and right button flags, and drawBtn maps them
	 * back to titles.
	 */
	public static final byte FLAG_GAM_DESTROY = 100+1;// 砸毁
	public static final byte FLAG_GAM_UNLOAD = 100+2;// 卸下

	private String[] tips;

	private MessageBox mb;

	public GamInfoBox(ItemValue iv) {
		super(iv);

		init(FLAG_GAM_DESTROY, FLAG_GAM_UNLOAD);
		tips = Strings.getStringArray(R.array.smithy_inlay_msg);
	}

	@Override
	protected void drawBtn(Graphics g, int flag, int x, int y, int w, int h, boolean isPressed, boolean isLeft, boolean isClick) {
		// The base button is always drawn with false as its last argument; the title is drawn on
		// top.
		super.drawBtn(g, flag, x, y, w, h, isPressed, isLeft, false);
		// A flag of 0 means there is no button, so no title is drawn.
		if (flag != 0) {
			String btnTitle = "";
			switch (flag) {
			case FLAG_GAM_DESTROY:
				btnTitle = Strings.getString(R.string.btn_smithy_destroy);
				break;
			case FLAG_GAM_UNLOAD:
				btnTitle = Strings.getString(R.string.btn_smithy_disassemble);
				break;

			default:
				break;
			}
			// The title is centred horizontally and placed 10 px above the vertical centre, with a
			// green outline for the left button and brown for the right.
			UIUtil.drawTraceString(g, btnTitle, 0, x + w / 2, y + h / 2 - 10, 0xffffff, isLeft ? 0x203B0E : 0x644529, 1);
		}
	}

	@Override
	public void callbackLeft() {
		if (leftFlag != 0) {
			mb = new MessageBox();
			// Byte 2 here, and byte 3 in callbackRight, are the values eventCallback checks to
			// tell which confirmation answered.
			mb.init(tips[6], 0xF6FF, (byte) 2, (byte) 1);
			activity.show(new TipActivity(mb, this));
		}
	}

	@Override
	public void callbackRight() {
		if (rightFlag != 0) {
			mb = new MessageBox();
			mb.init(tips[7], 0xF6FF, (byte) 3, (byte) 1);
			activity.show(new TipActivity(mb, this));
		}
	}

	public void eventCallback(EventResult result, Object sender) {
		// The base class handles the event first; the code below only reacts to the confirmation
		// box.
		super.eventCallback(result, sender);
		if (result.event == 0 && sender == mb) {
			if (result.value == 2) {
				// With no callback set, a confirmation is ignored and its box is not destroyed.
				if (eventCallback != null) {
					mb.destroy();
					eventCallback.eventCallback(new EventResult(0, leftFlag), this);
				}
			} else if (result.value == 3) {
				if (eventCallback != null) {
					mb.destroy();
					eventCallback.eventCallback(new EventResult(0, rightFlag), this);
				}
			}
		}
	}
}
