/*
 * Draws a settings selector as a stretched background with a TabChange of side-by-side items on
 * top, and re-sends the tab layout's event 0 to its own listener with the same value and itself as
 * sender. The class is its own item renderer, and subclasses change the item count by overriding
 * init, which the constructor calls before applying the initial selected ID.
 */
package com.evrabex.game.square.set;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class STabChange extends Control implements IEventCallback, IAbsoluteLayoutItem {
	public static final byte STATE_OPEN = 0;
	public static final byte STATE_CLOSE = 1;

	protected Rectangle rect;
	protected Image set_btn;
	private Image set_bg2;

	protected TabChange tabChange;

	public STabChange(int x, int y, byte state) {
		rect = new Rectangle(x, y, 155, 40);
		set_bg2 = ImagesUtil.createImage(R.drawable.set_bg2);
		set_btn = ImagesUtil.createImage(R.drawable.set_btn);
		tabChange = new TabChange(null, this);
		tabChange.setDrawRect(0, 0, 800, 480);
		tabChange.setIEventCallback(this);
		init();
		// The selection is set only after init has added the items it indexes.
		tabChange.setSelectedID(state);
	}

	protected void init() {
		tabChange.addItem(rect.x, rect.y, rect.w / 2, rect.h);
		tabChange.addItem(rect.x + rect.w / 2, rect.y, rect.w / 2, rect.h);
	}

	public void doing() {
	}

	public boolean pointerPressed(int x, int y) {
		tabChange.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {
		tabChange.pointerDragged(x, y);
	}

	public void pointerReleased(int x, int y) {
		tabChange.pointerReleased(x, y);
	}

	public void draw(Graphics g) {
		// The background is three-sliced from set_bg2: a 13-pixel left cap, a 14-pixel right cap,
		// and the middle filled across rect.w - 27 pixels, which is 128 for the default width of
		// 155.
		HighGraphics.drawImage(g, set_bg2, rect.x, rect.y, 0, 0, 13, 40);
		HighGraphics.drawFillImage(g, set_bg2, rect.x + 13, rect.y, rect.w - 14 - 13, 40, 14, 0, 15, 40);
		HighGraphics.drawImage(g, set_bg2, rect.x + rect.w - 14, rect.y, 30, 0, 14, 40);
		tabChange.draw(g);
	}

	public void destroy() {
		set_bg2.recycle();
		set_bg2 = null;
		set_btn.recycle();
		set_btn = null;
	}

	public void eventCallback(EventResult result, Object sender) {
		if (sender == tabChange) {
			switch (result.event) {
			case 0:
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0, result.value), this);
				}
				break;
			}
		}
	}

	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		// The left half of set_btn is always drawn 20 pixels right of the item centre; while
		// pressed the right half is drawn over it 3 pixels further left.
		HighGraphics.drawImage(g, set_btn, w / 2 + x + 20, y + h / 2, 0, 0, set_btn.getWidth() / 2, set_btn.getHeight(), 3);
		if (isPressed) {
			HighGraphics.drawImage(g, set_btn, w / 2 + x + 20 - 3, y + h / 2, set_btn.getWidth() / 2, 0,
					set_btn.getWidth() / 2, set_btn.getHeight(), 3);
		}
	}

	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

}
