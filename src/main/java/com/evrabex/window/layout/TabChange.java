package com.evrabex.window.layout;

import com.evrabex.common.Rectangle;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;

/**
 * Tab bar built on ButtonLayout. One tab stays selected, starting with index 0, and touch events
 * and doing() are also forwarded to the control that shows the current tab's page. The selection
 * changes only on release over the tab that was pressed, and that release fires the button
 * callback.
 */
public class TabChange extends ButtonLayout {
	/** 上一个按下的ID */
	protected int oldID;
	/** TAB对应页面的控制 */
	protected Control tabContent;

	public TabChange(ILayoutBackground background,
			IAbsoluteLayoutItem abastract) {
		super(background, abastract);
		selectedID = 0;
	}

	public void doing() {
		if (tabContent != null)
			tabContent.doing();
	}

	public void pointerPressed(int x, int y) {
		isPressed = true;
		pressedID = getIndex(x, y);
		// A press only records the candidate tab; selectedID keeps the old tab until release.
		oldID = pressedID;
		if (tabContent != null)
			tabContent.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		if (tabContent != null)
			tabContent.pointerDragged(x, y);
	}

	public void pointerReleased(int x, int y) {
		if (isPressed) {
			if (oldID > -1 && oldID == pressedID) {
				selectedID = oldID;
				pressCallback();
			}
			isPressed = false;
		}
		if (selectedID > -1 && selectedID == pressedID)
			oldID = selectedID;
		if (tabContent != null)
			tabContent.pointerReleased(x, y);
	}

	@Override
	public void draw(Graphics g) {
		if (background != null)
			background.drawBackground(g, drawRect.x, drawRect.y, drawRect.w,
					drawRect.h);
		int layoutX = drawRect.x;
		int layoutY = drawRect.y;
		for (int i = 0; i < array.size(); i++) {
			// The selected tab is drawn after the others so it sits on top where tabs overlap.
			if (selectedID != i)
				drawItem(g, i, layoutX, layoutY);
		}
		if (selectedID > -1)
			drawItem(g, selectedID, layoutX, layoutY);
		// tab page项的内容区域绘制
		if (tabContent != null)
			tabContent.draw(g);
	}

	@Override
	protected void drawItem(Graphics g, int index, int x, int y) {
		if (visiableArray.elementAt(index).booleanValue()) {
			Rectangle rect = array.elementAt(index);
			if (item != null)
				item.drawLayoutItem(g, index, x + rect.x, y + rect.y, rect.w,
						rect.h, index == selectedID || index == pressedID);
			if (!isPressed) {
				if (index == pressedID)
					pressedID = -1;
			}
		}
	}

	public void setSelectedID(int selectedID) {
		this.selectedID = selectedID;
	}

	public void setTabContent(Control control) {
		tabContent = control;
	}
}
