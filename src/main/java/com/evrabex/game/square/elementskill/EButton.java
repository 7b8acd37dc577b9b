/*
 * Builds an 800x480 panel of six square buttons and labels each with the element entry whose num
 * equals its 1-based position. The constructor asks the shared element handler for base info, and
 * drawing looks entries up in the handler's base data list on every frame. Touches go straight to
 * the button layout. When the layout reports event 0, the panel passes it on to its own callback
 * with the item index converted to 1-based. doing only clears the handler's base-info flag once it
 * is set.
 */
package com.evrabex.game.square.elementskill;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.elementskill.EBaseData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.ElementHandler;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;

public class EButton extends Control implements IEventCallback, IAbsoluteLayoutItem {

	private int halfW = 400;
	private int fixedW = 400;// 800/2
	private ButtonLayout btnLayout = new ButtonLayout(null, this);

	// handler
	private ElementHandler elementHandler;

	public EButton() {
		super();
		// halfW - fixedW is 0, so the layout covers the full 800x480 screen from x 0.
		btnLayout.setDrawRect(halfW - fixedW, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		elementHandler = ConnPool.getElementHandler();
		init();
	}

	private void init() {
		// The flag is cleared before the request, so doing sees only a flag raised after this
		// point.
		elementHandler.baseInfoEnable = false;
		elementHandler.reqBaseInfo();
		// The order of these calls fixes item indexes 0 to 5; item i is labelled i + 1 and shows
		// the base entry with num i + 1.
		btnLayout.addItem(300, 100, 100, 100);
		btnLayout.addItem(600, 100, 100, 100);
		btnLayout.addItem(250, 250, 100, 100);
		btnLayout.addItem(650, 250, 100, 100);
		btnLayout.addItem(450, 100, 100, 100);
		btnLayout.addItem(450, 250, 100, 100);
	}

	public void doing() {
		if (elementHandler.baseInfoEnable) {
			elementHandler.baseInfoEnable = false;
		}
	}

	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}

	public void draw(Graphics g) {
		btnLayout.draw(g);
	}

	public void destroy() {
		btnLayout.removeALl();
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			switch (result.event) {
			case 0:
				if (eventCallback != null) {
					// The layout value is 0-based; for example, pressing the fourth item (value 3)
					// reports 4, which matches that entry's num.
					eventCallback.eventCallback(
							new EventResult(0, result.value + 1), this);
				}
				break;
			}
		}
	}

	public void drawLayoutItem(Graphics g, int i, int x, int y, int w, int h,
			boolean ispress) {
		int linecolor = 0xffffff;
		// All six cases draw the same outline, green while pressed and white otherwise; an index
		// above 5 gets no outline but still gets its number.
		switch (i) {
		case 0:
			HighGraphics.drawRect(g, x, y, w, h, ispress ? 0x00ff00 : linecolor);
			break;
		case 1:
			HighGraphics.drawRect(g, x, y, w, h, ispress ? 0x00ff00 : linecolor);
			break;
		case 2:
			HighGraphics.drawRect(g, x, y, w, h, ispress ? 0x00ff00 : linecolor);
			break;
		case 3:
			HighGraphics.drawRect(g, x, y, w, h, ispress ? 0x00ff00 : linecolor);
			break;
		case 4:
			HighGraphics.drawRect(g, x, y, w, h, ispress ? 0x00ff00 : linecolor);
			break;
		case 5:
			HighGraphics.drawRect(g, x, y, w, h, ispress ? 0x00ff00 : linecolor);
			break;
		}
		drawDi(g, (byte) i, x, y, w, h);
		HighGraphics.drawString(g, "" + (i + 1), x + w / 2, y + h / 2,
				Graphics.HCENTER | Graphics.VCENTER, 0x00ff00);
	}

	private void drawDi(Graphics g, byte index, int x, int y, int w, int h) {
		EBaseData eBaseData = null;
		// The loop does not stop at the first match, so if two entries share a num, the last one
		// is drawn.
		for (int i = 0; i < elementHandler.eBaseDatas.size(); i++) {
			if (elementHandler.eBaseDatas.get(i).num == ((index + 1))) {
				eBaseData = elementHandler.eBaseDatas.get(i);
			}
		}
		// Until base data with this num is in the list, only the outline and number are drawn.
		if (eBaseData != null) {
			HighGraphics.clipGame(g);
			eBaseData.di.draw(g, x + w / 2, y + h / 2, Graphics.HCENTER
					| Graphics.VCENTER, true);
			// Name and level are placed from the button's bottom-right corner, 5 px in, with the
			// name above the level.
			UIUtil.drawTraceString(g, eBaseData.name, 0, x + w - 5, y + h -
					54 - 5, 0xff, 0xffffff, 8);
			UIUtil.drawTraceString(g, "" + eBaseData.level, 0, x + w - 5, y + h
					- 26 - 5, 0xff, 0xffffff, 8);
		}
	}

}
