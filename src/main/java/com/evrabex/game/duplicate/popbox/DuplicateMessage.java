/*
 * Shows a fixed 230 by 120 pop-up with a red heading and the caller's message, drawn over the base
 * box and its buttons.
 */
package com.evrabex.game.duplicate.popbox;

import com.evrabex.resource.UIUtil;
import com.evrabex.window.control.popbox.InfoBox;

import javax.microedition.lcdui.Graphics;

public class DuplicateMessage extends InfoBox {

	private String msg;

	public DuplicateMessage(int x, int y, String msg) {
		rectX = x;
		rectY = y;
		this.msg = msg;
		init((byte) 0);
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		btnLayout.draw(g);
		// The heading is centred at rectX + rectW / 2, which is 115 pixels in for the 230-wide
		// box.
		UIUtil.drawTraceString(g, "无法进入", 0, rectX + rectW / 2, rectY + 10, 0xf44224, 0x681206, 1);
		UIUtil.drawTraceString(g, msg, 0, rectX + 35, rectY + 60, 0xffffff, 0x754c24);
	}

	@Override
	protected void initRect() {
		rectW = 230;
		rectH = 120;
	}

}
