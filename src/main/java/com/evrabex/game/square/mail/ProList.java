/*
 * Shows a scrolling grid of item cells. The constructor fills it from bag items that pass
 * checkItemValue, and in FLAG_INFO mode it also appends every equipped slot that is not null. The
 * ScrollGrid calls drawGridBackground and drawGrid for each cell and reports taps to
 * eventCallback, which forwards the cell index to the listener set through setIEventCallback.
 * currFlag decides what passes the filter: FLAG_INFO accepts every item, and FLAG_SELECT accepts
 * only unbound ones.
 */
package com.evrabex.game.square.mail;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class ProList extends Control implements IEventCallback, ICheckItemValue, IGridDraw {

	private ScrollGrid scrollGrid;
	private Image item_bg;
	private Image item_q_type;

	private ItemsArray items;

	private byte currFlag;

	public ProList(int x, int y, int w, int h, byte flag) {
		super();
		// currFlag must be set before filter(this) runs, because checkItemValue reads it while the
		// bag is filtered.
		currFlag = flag;
		item_bg = ImagesUtil.createImage(R.drawable.item_selected_bg);
		item_q_type = ImagesUtil.createImage(R.drawable.item_q_type);
		items = BagItems.getInstance().filter(this);
		if (flag == ProSelect.FLAG_INFO) {
			for (int i = 0; i < EquipedItems.getInstance().getMaxCount(); i++) {
				if (EquipedItems.getInstance().getByIndex(i) != null) {
					items.append(EquipedItems.getInstance().getByIndex(i));
				}
			}
		}
		// The cell count rounds the item count up past the next multiple of 12. So 0 items gives
		// 12 cells, 12 items gives 24, and 13 items gives 24. The 82 matches the 82 px cell art
		// used in drawGridBackground.
		scrollGrid = new ScrollGrid(x, y, w, h, (items.getSize() / 12 + 1) * 12, 82, 4, true);
		scrollGrid.setGridDraw(this);
		// Places the scroll bar 5 px to the right of the grid's width.
		scrollGrid.getScroll().setScrollX(w + 5);
		scrollGrid.setEventCallback(this);
	}

	@Override
	public void doing() {
		scrollGrid.doing();
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		scrollGrid.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		scrollGrid.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		scrollGrid.pointerReleased(x, y);
	}

	@Override
	public void draw(Graphics g) {
		scrollGrid.draw(g);
	}

	@Override
	public void destroy() {
		// The null check makes a repeated destroy skip recycling the images, though
		// scrollGrid.destroy still runs each time.
		if (item_bg != null) {
			item_bg.recycle();
			item_bg = null;

			item_q_type.recycle();
			item_q_type = null;
		}
		scrollGrid.destroy();
	}

	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	@Override
	public void drawGrid(Graphics g, boolean selected, int index, int x, int y) {
		// Padding cells beyond the item count get only the background.
		if (index < items.getSize()) {
			// item_q_type stacks five quality bands, and quality q uses band q - 1. For example,
			// quality 3 on a 500 px tall image starts at y 200. The +41 offsets centre the art in
			// an 82 px cell.
			HighGraphics.drawImage(g, item_q_type, x + 41, y + 41, 0, (items.getByIndex(index).getItemBase().getQuality() - 1) * item_q_type.getHeight() / 5, item_q_type.getWidth(), item_q_type.getHeight() / 5, Graphics.HCENTER | Graphics.VCENTER);
			items.getByIndex(index).getItemBase().getDi().draw(g, x + 41, y + 41, Graphics.HCENTER | Graphics.VCENTER);
			// The stack count is shown only when the item's ptype is not 3 and its count is not 1.
			if (items.getByIndex(index).getItemBase().getPtype() != 3 && items.getByIndex(index).getCount() != 1) {
				HighGraphics.drawString(g, "" + items.getByIndex(index).getCount(), x + 65, y + 45, Graphics.RIGHT, 0xffffff);
			}
		}
	}

	@Override
	public void drawGridBackground(Graphics g, boolean pressed, int index, int x, int y) {
		// item_bg holds the normal frame at x 0 and the pressed frame at x 82.
		HighGraphics.drawImage(g, item_bg, x, y, pressed ? 82 : 0, 0, 82, 82);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == scrollGrid) {
			// Taps reported with value -1 are dropped. Any other value is passed on as the cell
			// index, with this list as the sender.
			if (result.event == 0 && eventCallback != null && result.value != -1) {
				eventCallback.eventCallback(new EventResult(0, result.value), this);
			}
		}
	}

	public ItemValue getItemValue(int index) {
		return items.getByIndex(index);
	}

	@Override
	public boolean checkItemValue(ItemValue iv) {
		if (currFlag == ProSelect.FLAG_INFO) {
			return true;
		}
		if (currFlag == ProSelect.FLAG_SELECT) {
			if (!iv.getItemBase().isBind()) {
				return true;
			}
		}
		// Any flag other than FLAG_INFO or FLAG_SELECT rejects every item.
		return false;
	}

	public boolean hasProps() {
		return items.getSize() > 0;
	}

}
