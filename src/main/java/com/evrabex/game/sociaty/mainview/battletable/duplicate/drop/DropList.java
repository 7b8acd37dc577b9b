/*
 * Shows a scrollable grid of items, one per cell, and reports taps on cells to its listener. The
 * constructor sizes a ScrollGrid from the item count. It registers itself as the grid's painter,
 * so the grid calls drawGridBackground and then drawGrid for each cell, and also as the grid's
 * event listener. Per-frame updates, pointer input and drawing are passed straight to that grid. A
 * cell selection arrives in eventCallback and is sent on, with this list as sender, to the
 * listener set through setIEventCallback.
 */
package com.evrabex.game.sociaty.mainview.battletable.duplicate.drop;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class DropList extends Control implements IEventCallback, IGridDraw {
	private Rectangle rect;
	// 道具列表
	private ItemsArray items;
	private Image item_selected_bg;
	private Image item_q_type;
	private ScrollGrid scrollGrid;

	public DropList(Rectangle rectangle, ItemsArray itemsArray) {
		this.rect = rectangle;
		this.items = itemsArray;
		this.item_selected_bg = ImagesUtil
				.createImage(R.drawable.item_selected_bg);
		this.item_q_type = ImagesUtil.createImage(R.drawable.item_q_type);
		// A null item array gives a grid with zero cells. The 82 matches the 82-pixel frames cut
		// from item_selected_bg in drawGridBackground.
		this.scrollGrid = new ScrollGrid(this.rect.x, this.rect.y, this.rect.w,
				this.rect.h, this.items == null ? 0 : this.items.getSize(), 82,
				4, false);
		this.scrollGrid.setGridDraw(this);
		this.scrollGrid.getScroll().setScrollX(this.rect.w + 5);
		this.scrollGrid.setEventCallback(this);
	}

	@Override
	public void doing() {
		this.scrollGrid.doing();
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		this.scrollGrid.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		this.scrollGrid.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		this.scrollGrid.pointerReleased(x, y);
	}

	@Override
	public void draw(Graphics g) {
		this.scrollGrid.draw(g);
	}

	@Override
	public void destroy() {
		// Both images are created together, so checking one guards both, and a second destroy call
		// skips the recycling.
		if (this.item_selected_bg != null) {
			this.item_selected_bg.recycle();
			this.item_selected_bg = null;
			this.item_q_type.recycle();
			this.item_q_type = null;
		}
		this.scrollGrid.destroy();
	}

	@Override
	public void drawGrid(Graphics g, boolean isPress, int index,
			int x, int y) {
		// Cells past the last item get only their background.
		if (index < items.getSize()) {
			// The quality image holds five equal horizontal strips, and quality q selects strip
			// q-1: for a 250-pixel-high image and quality 3 the source is y 100, height 50. The
			// strip and the item icon drawn next are both centred on the cell.
			HighGraphics
					.drawImage(
							g,
							item_q_type,
							x
									+ scrollGrid.getGridRect(index).w/2,
							y
									+ scrollGrid.getGridRect(index).h/ 2,
							0,
							(items.getByIndex(index).getItemBase().getQuality() - 1)
									* item_q_type.getHeight() / 5,
							item_q_type.getWidth(), item_q_type.getHeight() / 5,
							Graphics.HCENTER | Graphics.VCENTER);
			items.getByIndex(index)
					.getItemBase()
					.getDi()
					.draw(g,
							x
									+ this.scrollGrid.getGridRect(index).w
									/ 2,
							y
									+ this.scrollGrid.getGridRect(index).h
									/ 2,
							Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	@Override
	public void drawGridBackground(Graphics g, boolean pressed,
			int index, int x, int y) {
		// The sprite holds two 82x82 frames side by side: x 0 when idle and x 82 while pressed.
		HighGraphics.drawImage(
				g,
				this.item_selected_bg,
				x + this.scrollGrid.getGridRect(index).w / 2,
				y + this.scrollGrid.getGridRect(index).h / 2,
				(pressed) ? 82 : 0, 0, 82, 82,
				Graphics.HCENTER | Graphics.VCENTER);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 from the grid with a real index is forwarded; a value of -1 is dropped.
		if ((sender == this.scrollGrid) && (result.event == 0)
				&& (this.eventCallback != null)
				&& (result.value != -1))
			this.eventCallback.eventCallback(new EventResult(0,
					result.value), this);
	}

	/**
	 * Stores into the listener field inherited from Control, which eventCallback reads.
	 */
	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}
}
