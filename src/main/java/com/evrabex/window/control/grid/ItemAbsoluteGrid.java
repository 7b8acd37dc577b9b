/*
 * Adds touch selection and item bookkeeping over an ItemsArray to AbsoluteGrid. A press records
 * the cell in both pressedID and selectedID, and drags update pressedID. A release over the same
 * cell reports selectedID to eventCallback. drawGrid highlights selectedID rather than pressedID
 * and counts its calls in downloadCount.
 */
package com.evrabex.window.control.grid;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.resource.SoundManager;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public class ItemAbsoluteGrid extends AbsoluteGrid {
	protected ItemsArray items;
	protected int selectedID;
	protected int downloadCount;

	public ItemAbsoluteGrid(int cellW, int cellH, ItemsArray items) {
		super(cellW, cellH);
		this.items = items;
		selectedID = -1;
	}

	public void setGridDraw(IGridDraw gridDraw) {
		this.gridDraw = gridDraw;
	}

	public boolean pointerPressed(int x, int y) {
		isPressed = true;
		pressedID = getIndex(x, y);
		selectedID = pressedID;
		return super.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {
		if (isPressed) {
			pressedID = getIndex(x, y);
		}
	}

	public void pointerReleased(int x, int y) {
		if (isPressed) {
			pressedID = getIndex(x, y);
			// A press and a release both outside every cell match at -1, so the callback then
			// receives -1 and only the sound is skipped.
			if (selectedID == pressedID) {
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0, selectedID), this);
					if (selectedID > -1) {
						SoundManager.getInstance().playEffect(R.raw.sfx_001);
					}
				}
			} else {
				selectedID = -1;
			}
			isPressed = false;
		}
	}

	public void drawGrid(Graphics g) {
		for (int i = 0; i < grids.size(); i++) {
			HighGraphics.clipScreen(g);
			Grid grid = (Grid)grids.elementAt(i);
			gridDraw.drawGrid(g, i == selectedID, i, grid.x, grid.y);
		}
		downloadCount++;
	}

	public void removeItemValue(int index, ItemValue iv) {
		if (iv.getCount() > 0) {
			int count = items.getByIndex(index).getCount();
			// Removing fewer than are stored lowers the count, e.g. 5 minus 2 leaves 3; removing
			// as many or more removes the slot.
			if (iv.getCount() < count) {
				items.getByIndex(index).setCount((byte)(count - iv.getCount()));
			} else {
				items.removeByIndex(index);
			}

		}
	}

	public void addItemValue(int index, ItemValue iv) {
		if (iv.getCount() > 0) {
			items.appendByKey(index, iv);
		}
	}

	public void removeAllItem() {
		// Calls remove for every index below getMaxCount, occupied or not.
		for (int i = 0; i < items.getMaxCount(); i++) {
			items.remove(i);
		}
	}

	public ItemsArray getItemsArray() {
		return items;
	}

	public int getLoadCount() {
		return downloadCount;
	}

	public void setEventCallback(IEventCallback callback) {
		this.eventCallback = callback;
	}
}
