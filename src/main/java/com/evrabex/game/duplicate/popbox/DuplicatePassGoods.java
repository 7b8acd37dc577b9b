/*
 * Shows a box of item rewards as a scrollable grid of icons, each drawn over a selection
 * background image. Tapping a cell opens a detail box for that item. The constructor stores the
 * items and loads the image. init builds the grid sized by goods.length, so it must run before
 * draw, doing or pointer events, which are all passed on to that grid.
 */
package com.evrabex.game.duplicate.popbox;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemValue;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.control.popbox.BoxDraw;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.MessageBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class DuplicatePassGoods extends BoxDraw implements IEventCallback,
		IGridDraw {

	public DuplicatePassGoods(ItemValue[] item, MessageBox mb) {
		super(mb);
		goods = item;
		imgItemSelect = ImagesUtil.createImage(R.drawable.item_selected_bg);
		rect.w = 268;
		rect.h = 162;
	}

	public ItemValue[] goods;
	private ScrollGrid gridList;
	private Image imgItemSelect;

	@Override
	public void draw(Graphics g) {
		gridList.draw(g);
	}

	@Override
	protected void init() {
		gridList = new ScrollGrid(rect.x, rect.y, rect.w - 20, rect.h,
				goods.length, 62, 4, true);
		gridList.setEventCallback(this);
		gridList.setGridDraw(this);
	}

	@Override
	public void doing() {
		gridList.doing();
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		gridList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		gridList.pointerReleased(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		gridList.pointerDragged(x, y);
	}

	@Override
	public void drawGrid(Graphics g, boolean selected, int index, int x, int y) {
		{
			// The background and the item are both drawn at x + 31, y + 31, so the icon sits on
			// the same point as its background.
			HighGraphics.drawImage(g, imgItemSelect, x + 31, y + 31, 0, 0, 82,
					82, 3);
			ItemValue iv = goods[index];
			iv.draw(g, x + 31, y + 31, true);
		}
	}

	@Override
	public void drawGridBackground(Graphics g, boolean selected, int index,
			int x, int y) {
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 from this grid opens a detail box, and negative values are ignored.
		if (result.event == 0) {
			if (sender == gridList) {
				if (result.value > -1) {
					ItemInfoBox itemBox = new ItemInfoBox(goods[result.value]);
					itemBox.init((byte) 0);
					itemBox.setOnlySelfPress(true);

					// The detail box is shown through the owning pop-up's activity, with this box
					// also passed to TipActivity.
					popBox.getActivity().show(new TipActivity(itemBox, this));
				}
			}
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		// The image is recycled and then nulled, so a second destroy call would fail on the null
		// image.
		imgItemSelect.recycle();
		imgItemSelect = null;
		gridList.destroy();
	}

}
