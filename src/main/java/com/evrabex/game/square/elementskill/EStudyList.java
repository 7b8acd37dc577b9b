/*
 * Scrolling 310x200 list with 40 px rows, one row for each entry in the handler's skill data,
 * showing its name and level. The selected row is filled red and the others white. The selection
 * is kept as a 0-based pressIndex. It starts at the given index minus one, and the owner can also
 * set it. When the list reports event 0, the selection takes the list's selected index and is sent
 * on to the callback as a 1-based value.
 */
package com.evrabex.game.square.elementskill;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.elementskill.SkillData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.ElementHandler;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import javax.microedition.lcdui.Graphics;

public class EStudyList extends Control implements IEventCallback,
		IListDrawLine {

	private int tempX, tempY;

	private int pressIndex;

	private RectList rectList;

	private ElementHandler elementHandler;

	public EStudyList(byte index, int x, int y) {
		super();
		tempX = x;
		tempY = y;
		// An index of 3 selects row 2, and anything below 1 selects row 0.
		pressIndex = index - 1 < 0 ? 0 : index - 1;
		rectList = new RectList(tempX, tempY, 310, 200, 0, 40);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		elementHandler = ConnPool.getElementHandler();
	}

	public void doing() {
		rectList.doing();
	}

	public boolean pointerPressed(int x, int y) {
		rectList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {
		rectList.pointerDragged(x, y);
	}

	public void pointerReleased(int x, int y) {
		rectList.pointerReleased(x, y);
	}

	public void draw(Graphics g) {
		rectList.draw(g);
	}

	public void destroy() {
		rectList.destroy();
	}

	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	public void drawLine(Graphics g, int i, int linex, int liney,
			boolean isClicked) {
		// Rows beyond the loaded data are left blank.
		if (i < elementHandler.skillDatas.size()) {
			// The fill is inset 2 px at the top and bottom, so adjacent rows show a gap.
			HighGraphics.fillRect(g, linex, liney + 2, rectList.getRectArea().w,
					rectList.getLineHeight() - 4, pressIndex == i ? 0xff0000
							: 0xffffff);
			specialDraw(g, elementHandler.skillDatas.get(i), linex, liney,
					pressIndex == i);
		}
	}

	private void specialDraw(Graphics g, SkillData skillData, int x, int y,
			boolean isSelect) {
		// The name is centred at x + 50 and the level at x + 120.
		HighGraphics.drawString(g, skillData.name, x + 50, y + 7, Graphics.HCENTER,
				0x000000);
		HighGraphics.drawString(g, "Lv." + skillData.level, x + 120, y + 7,
				Graphics.HCENTER, 0x000000);
	}

	public void eventCallback(EventResult result, Object sender) {
		if (sender == rectList) {
			switch (result.event) {
			case 0:
				pressIndex = rectList.getSelectedIndex();
				if (eventCallback != null) {
					eventCallback.eventCallback(
							new EventResult(0, pressIndex + 1), this);
				}
				break;
			}
		}
	}

	public RectList getRectList() {
		return rectList;
	}

	/**
	 * The index is not checked; -1 or an index past the data matches no row, so no row is red.
	 */
	public void setPressIndex(int index) {
		pressIndex = index;
	}
}
