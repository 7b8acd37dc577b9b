/*
 * Shows an ItemsArray as a scrolling Grid and draws it itself, being its own gridDraw. A press
 * selects the touched cell, and drags move only the pressed highlight. Releasing on the same cell
 * plays a sound and sends the item's key to eventCallback; releasing elsewhere clears the
 * selection. temp grows once per drawGrids call, so each frame passes true to one more item's
 * draw.
 */
package com.evrabex.window.control.grid;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.resource.SoundManager;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 物品栏栅格
 */
public class ItemsGrid extends Grid implements IGridDraw {

	protected ItemsArray items;
	protected short temp;

	/**
	 * @param items ItemsArray
	 */
	public ItemsGrid(ItemsArray items, IEventCallback callback, int x, int y,
			int cellW, int cellH, int rowCount, int colCount, int count) {
		this.items = items;
		this.gridDraw = this;
		init(x, y, cellW, cellH, rowCount, colCount, count);
		pressID = -1;
		// Replaces the selection of 0 that init sets, so nothing starts selected.
		selectedID = -1;
		this.eventCallback = callback;
	}

	/**
	 * 初始化物品栏
	 */
	public void init(ItemsArray items) {
		this.items = items;
		// Only items and count change; off and selectedID keep their values.
		this.count = items.getSize();
	}

	public boolean pointerPressed(int x, int y) {
		isPressed = true;
		pressID = getIndex(x, y);
		selectedID = pressID;
		return super.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {
		if (isPressed) {
			pressID = getIndex(x, y);
		}
	}

	public void pointerReleased(int x, int y) {
		if (isPressed) {
			pressID = getIndex(x, y);
			if (pressID == selectedID) {
				pressCallback();
			} else {
				selectedID = -1;
			}
			isPressed = false;
		}
	}

	protected void pressCallback() {
		// getIndex can return a slot past the last item, so the null check stops empty cells from
		// firing.
		if (eventCallback != null&&selectedID > -1
				&& items.getByIndex(selectedID) != null) {
			SoundManager.getInstance().playEffect(R.raw.sfx_001);
			eventCallback.eventCallback(
					new EventResult(0, items.getByIndex(selectedID).getKey()),
					this);
		}
	}

	/**
	 * 绘制物品
	 */
	public void drawGrid(Graphics g, boolean selected, int index, int x, int y) {
		if (items.getByIndex(index) != null) {
			ItemValue iv = items.getByIndex(index);
			// Index i gets true from the frame after temp reaches i; index 0 gets it on the first
			// frame.
			boolean bool = temp >= index;
			iv.draw(g, x + cellW / 2, y + cellH / 2, bool);
			if (iv.getCount() > 1) {
				HighGraphics.drawString(g, iv.getCount() + "", x + cellW - 15,
						y + cellH - 35,
						Graphics.RIGHT, 0xffffff);
			}
		}
	}

	public void drawGridBackground(Graphics g, boolean selected, int index,
			int x, int y) {
		HighGraphics.fillRect(g, x, y, 32, 32, selected ? 0xff0000 : 0x00);
	}

	// 加载物品信息
	protected void drawGrids(Graphics g) {
		super.drawGrids(g);
		// The cap keeps the short from wrapping negative and turning every flag false.
		if (temp < Short.MAX_VALUE) temp++;
	}

	/**
	 * 判断坐标在哪个格子上，-1为不在格子范围内。
	 * 
	 * @param x
	 * @param y
	 * @return int
	 */
	public int getIndex(int x, int y) {
		int tx, ty;
		for (int i = 0; i < colCount; i++) {
			tx = gridX + cellW * i;
			for (int j = 0; j < rowCount; j++) {
				ty = gridY + cellH * j;
				if (Rectangle.isIn(x, y, tx, ty, cellW, cellH)) {
					// Adds the visible row and column to off, e.g. off 8, colCount 4, row 1 and
					// column 2 give 14.
					return (off) + (colCount * j) + i;
				}
			}
		}
		return -1;
	}

	public void setEventCallback(IEventCallback callback) {
		this.eventCallback = callback;
	}
}
