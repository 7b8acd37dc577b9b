/*
 * Three-way variant of the settings tab selector, with the STATE constants naming the three tab
 * indices that can be passed as the initial selection.
 */
package com.evrabex.game.square.set;

import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;

public class MultChange extends STabChange {
	public static final byte STATE_LARGE = 0;
	public static final byte STATE_MIDUM = 1;
	public static final byte STATE_SMALL = 2;

	public MultChange(int x, int y, byte state) {
		super(x, y, state);
	}

	protected void init() {
		// init runs from the parent constructor after rect exists, so widening it to 226 also
		// widens the background; each tab is 226 / 3 = 75 wide, at offsets 0, 75 and 150.
		rect.w = 226;
		tabChange.addItem(rect.x, rect.y, rect.w / 3, rect.h);
		tabChange.addItem(rect.x + rect.w / 3, rect.y, rect.w / 3, rect.h);
		tabChange.addItem(rect.x + rect.w * 2 / 3, rect.y, rect.w / 3, rect.h);
	}

	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		HighGraphics.drawImage(g, set_btn, w / 2 + x + 20, y + h / 2, 0, 0, set_btn.getWidth() / 2, set_btn.getHeight(), 3);
		if (isPressed) {
			HighGraphics.drawImage(g, set_btn, w / 2 + x + 20 - 3, y + h / 2, set_btn.getWidth() / 2, 0,
					set_btn.getWidth() / 2, set_btn.getHeight(), 3);
		}
	}
}
