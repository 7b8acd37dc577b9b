/*
 * Shows a grid picker of the items StoneData returns for the given filter. Tapping a filled cell
 * opens an item info box, and confirming that box reports the cell index to the caller as event 0.
 * The left buy button either opens a stone shop list for the type, or for types 100 and 101
 * reports event 2 with value 1. Choosing a stone in the shop opens a SmithyBuyItem. doing() then
 * polls the item handler's buyItemEnable flag, dismisses the waiting indicator and, when
 * buyItemOption is 0, reloads the grid.
 */
package com.evrabex.game.user.smithy.popbox;

import com.evrabex.common.EventResult;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.data.store.StoreItemVo;
import com.evrabex.game.user.smithy.ItemSimple;
import com.evrabex.game.user.smithy.data.StoneData;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.control.popbox.InfoBox;
import com.evrabex.window.control.popbox.ItemInfoBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SelectBox extends InfoBox implements IGridDraw {

	private ScrollGrid itemScroll;
	private byte type;
	private ICheckItemValue itemCheck;
	private ItemsArray items;
	private ItemInfoBox itemBox;
	private StoneSelectBox stoneBox;
	private SmithyBuyItem buyItemBox;

	private Image imgItemSelected;

	public static final byte FLAG_BUY = 0x01;

	/**
	 * This counts draw calls. drawGrid passes temp >= index to the item's draw, so cell n switches
	 * to true from the nth frame on.
	 */
	private int temp;

	/**
	 * The value is -1 until a cell has been tapped.
	 */
	private int selectIndex;

	public SelectBox(byte type, ICheckItemValue itemCheck) {

		this.itemCheck = itemCheck;
		this.type = type;
		items = StoneData.getItemsArray(itemCheck);

		imgItemSelected = ImagesUtil.createImage(R.drawable.item_selected_bg);

		selectIndex = -1;
		init((byte) 0);
	}

	protected void initRect() {
		rectW = 280;
		rectH = 330;
		// Centring a 280x330 box on (400,240) gives rectX 260 and rectY 75.
		rectX = 400 - rectW / 2;
		rectY = 240 - rectH / 2;

		// The grid has at least 16 cells, so 5 items still produce 16 cells, and 11 of them draw
		// only the frame.
		int itemSize = items.getSize() < 16 ? 16 : items.getSize();
		itemScroll = new ScrollGrid(rectX + 5, rectY + 10, 260, 260, itemSize, 65, 4, true);
		itemScroll.setEventCallback(this);
		itemScroll.setGridDraw(this);
	}

	public boolean pointerPressed(int x, int y) {
		boolean res = super.pointerPressed(x, y);
		itemScroll.pointerPressed(x, y);
		return res;
	}

	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		itemScroll.pointerReleased(x, y);
	}

	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		itemScroll.pointerDragged(x, y);
	}

	public void doing() {
		itemScroll.doing();
		// The flag is cleared right after it is seen, so each buy response is handled only once.
		if (ConnPool.getItemHandler().buyItemEnable) {
			WaitingShow.cancel();
			ConnPool.getItemHandler().buyItemEnable = false;
			if (ConnPool.getItemHandler().buyItemOption == 0) {

				items = StoneData.getItemsArray(itemCheck);

				int itemSize = items.getSize() < 16 ? 16 : items.getSize();
				itemScroll.resumeCount(itemSize);
			}
		}
	}

	public void draw(Graphics g) {
		super.draw(g);

		itemScroll.draw(g);

		btnLayout.draw(g);

		// The counter is advanced after drawing, so it grows by one per frame.
		temp++;
	}

	protected void drawBtn(Graphics g, int flag, int x, int y, int w, int h, boolean isPressed, boolean isLeft, boolean isBanClick) {
		super.drawBtn(g, flag, x, y, w, h, isPressed, isLeft, isBanClick);

		// Every button is titled with the buy string, whatever its flag.
		UIUtil.drawTraceString(g, Strings.getString(R.string.btn_buy), 0, x + w / 2, y + h / 2 - 10, 0xffffff,
				isLeft ? 0x203B0E : 0x644529, 1);
	}

	public void callbackLeft() {
		// Types 100 and 101 skip the stone shop and let the caller handle the buy as event 2.
		if (type != 100 && type != 101) {
			stoneBox = new StoneSelectBox("", ItemSimple.getInstance().getItemsArrayByType(type));
			activity.show(new TipActivity(stoneBox, this));
		} else {
			eventCallback.eventCallback(new EventResult(2, 1), this);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == itemScroll) {
			// Padding cells past the item list return null and are ignored.
			if (result.event == 0 && items.getByIndex(result.value) != null) {
				selectIndex = result.value;
				itemBox = new ItemInfoBox(items.getByIndex(selectIndex));
				itemBox.init((byte) 57);
				activity.show(new TipActivity(itemBox, this));
			}
		} else if (sender == itemBox) {
			if (result.event == 0) {
				itemBox.destroy();
				itemBox = null;

				// Only the info box is closed here; the picker stays open for the caller to
				// dismiss.
				eventCallback.eventCallback(new EventResult(0, selectIndex), this);
			}
		} else if (sender == stoneBox) {
			if (result.event == 0) {
				// result.value is an index into the shop list, not into this grid's items.
				ItemValue tempItem = stoneBox.items.getByIndex(result.value);
				StoreItemVo siv = new StoreItemVo(tempItem);
				siv.prices = new int[1][2];
				siv.prices[0][0] = 0;
				siv.prices[0][1] = tempItem.getBuyPrice();
				buyItemBox = new SmithyBuyItem(siv, this);
				activity.show(new TipActivity(buyItemBox, this));
			}
		} else if (sender == buyItemBox) {
			// Event 1 from the buy box closes the shop list; buyItemBox itself is not destroyed
			// here.
			if (result.event == 1) {
				stoneBox.destroy();
				stoneBox = null;
			}
		} else {
			super.eventCallback(result, sender);
		}
	}

	public void destroy() {
		super.destroy();

		imgItemSelected.recycle();
		imgItemSelected = null;

		itemScroll.destroy();
	}

	@Override
	public void drawGridBackground(Graphics g, boolean selected, int index, int x, int y) {
	}

	@Override
	public void drawGrid(Graphics g, boolean selected, int index, int x, int y) {
		ItemValue iv = items.getByIndex(index);
		// The frame comes from an 82x82 region of imgItemSelected, at source x 82 when the cell is
		// selected and 0 otherwise. The bound-item marker uses a region 20 px wide at source x
		// 280.
		HighGraphics.drawImage(g, imgItemSelected, x + 65 / 2, y + 65 / 2, selected ? 82 : 0, 0, 82, 82, Graphics.HCENTER
				| Graphics.VCENTER);

		if (iv != null) {
			iv.draw(g, x + 65 / 2, y + 65 / 2, temp >= index);
			if (iv.getItemBase().isBind()) {
				// 绑定
				HighGraphics.drawImage(g, imgItemSelected, x + 65 / 2 - 29, y + 65 / 2 + 29, 280, 0, 20, 82,
						Graphics.LEFT | Graphics.BOTTOM);
			}
			// Counts of 0 and above are printed, so an item with zero count still shows "0".
			if (iv.getCount() > -1) {
				HighGraphics.drawString(g, iv.getCount() + "", x + 65 - 18, y + 65 - 23, Graphics.HCENTER, 0xffffff);
			}
		}
	}

	public ItemsArray getItems() {
		return items;
	}
}
