/*
 * Draws and handles a scrolling grid of inventory cells backed by an ItemsArray. ScrollGrid calls
 * drawGridBackground and drawGrid for each cell to draw the slot or lock, then the quality frame,
 * icon, count and status overlays. Pointer releases go to a ClickEvent, which reports back through
 * eventCallback as a single or double click. BagGrid then checks that the press and the selection
 * match before passing the index to the owner's callback.
 */
package com.evrabex.window.control.list;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.ItemImageLoadingAnim;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.ClickEvent;
import com.evrabex.window.control.grid.IGridDraw;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 物品格子
 */
public class BagGrid extends ScrollGrid implements IEventCallback, IGridDraw {
	protected ItemsArray       items;

	protected int              cellW;                                       // 格子宽
	protected int              cellH;                                       // 格子高
	protected Image            imgItemBg;
	protected Image            imgItemqBg;
	/**
	 * Cells with an index below this count are drawn as open slots, and the rest as locked.
	 */
	protected int              unlockSize;
	/**
	 * Counts draw calls; cells whose index is not above it get true as the fourth argument of the
	 * item draw, so cells switch over one per frame from index 0 upward.
	 */
	protected int              temp;
	protected boolean          playUnlockAni;
	protected ItemImageLoadingAnim loadAnimi;
	protected int              prevSelectIndex; // 双击判断，记住上一次选中的索引
	protected ClickEvent       clickEvent;
	/** 按下与选中的是否为同一格子 */
	protected boolean          pressOk;
	public BagGrid(ItemsArray itemsArray, IEventCallback h, int x, int y, int cellwidth, int cellheight, int row, int col, int count) {
		super(x, y, 248, 248, count, cellheight, 4, true);
		eventCallback = h;
		scroll.setScrollX(-25);
		this.items = itemsArray;
		cellW = cellwidth;
		cellH = cellheight;
		imgItemBg = ImagesUtil.createImage(R.drawable.item_selected_bg);
		imgItemqBg = ImagesUtil.createImage(R.drawable.item_q_type);
		gridDraw = this;
		// 解锁图片初始化
		ItemImageLoadingAnim.load();
		loadAnimi = new ItemImageLoadingAnim();
		loadAnimi.init();
		clickEvent = new ClickEvent(this);
		this.unlockSize = BagItems.unlockSize;
	}

	public void init(ItemsArray itemsArray, int size) {
		this.items = itemsArray;
		colTotal = size;
		resumeCount(colTotal);
	}

	@Override
	public void drawGrid(Graphics g, boolean selected, int index, int x, int y) {
		drawGrid(g, selected, index, x, y, false);
	}
	/**
	 * @param gray
	 *            物品图标置灰
	 */
	protected void drawGrid(Graphics g, boolean selected, int index, int x, int y, boolean gray) {
		if (items.getByIndex(index) != null && items.getByIndex(index).getCount() > 0) {
			// The quality sheet holds one 54-pixel row per quality level starting at 1; quality 3
			// reads from y 108.
			HighGraphics.drawImage(g, imgItemqBg, x + cellW / 2, y + cellH / 2, 0, (items.getByIndex(index).getItemBase().getQuality() - 1) * 54, 54, 54, Graphics.HCENTER | Graphics.VCENTER, gray ? UIUtil.getGrayPaint()
					: null);
			// The icon turns gray when the caller asks for it or when a time-limited item has no
			// time left.
			items.getByIndex(index).draw(g, x + cellW / 2, y + cellH / 2, (temp >= index), (items.getByIndex(index).getTimeRemain() <= 0 && items.getByIndex(index).isTimeLimit()) || gray ? UIUtil.getGrayPaint() : null);
			if (items.getByIndex(index).getCount() != 1) {
				HighGraphics.drawString(g, items.getByIndex(index).getCount() + "", cellW + x - 5, cellH + y - 5, 40, 0xffffff);
			}
			// An expired item gets the 34-pixel strip from x 246 of the slot sheet; otherwise an
			// item failing isMeetConditionsByUse gets the 82-pixel strip from x 300.
			if (items.getByIndex(index).isExired()) {
				HighGraphics.drawImage(g, imgItemBg, x + cellW / 2, y + cellH / 2, 246, 0, 34, 82, Graphics.HCENTER | Graphics.VCENTER);
			} else if (!items.getByIndex(index).isMeetConditionsByUse()) {
				HighGraphics.drawImage(g, imgItemBg, x + cellW / 2, y + cellH / 2, 300, 0, 82, 82, Graphics.HCENTER |Graphics.VCENTER);
			}
		}
	}

	public void setOnlySingleClick(boolean isOnlySingleClick) {
		clickEvent.setOnlySingleClick(isOnlySingleClick);
	}

	@Override
	public void doing() {
		super.doing();
		clickEvent.doing();
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (visible) {
			scroll.pointerReleased(x, y);
			// A release without a matching press sets both indices to -1, so pressOk is still true
			// and a following click event reports index -1, which plays no sound.
			if (!isPressed) {
				pressID = -1;
				selectedID = -1;
			}
			pressOk = pressID == selectedID;
			clickEvent.pointerReleased(x, y);
			// Only the first tap of a possible double tap records the cell, so the second tap can
			// be compared with it.
			if (clickEvent.isFrist() && !clickEvent.isSecond()) {//是第一次点击
				prevSelectIndex = selectedID;
			}
			isPressed = false;
		}
	}

	@Override
	public void drawGridBackground(Graphics g, boolean selected, int index, int x, int y) {
		if (index < unlockSize) {
			// The slot sheet holds 82-pixel frames: x 0 for a normal slot, 82 for the selected one
			// and 164 for a locked one.
			HighGraphics.drawImage(g, imgItemBg, x + cellW / 2, y + cellH / 2, selected ? 82 : 0, 0, 82, 82, Graphics.HCENTER | Graphics.VCENTER);
		} else {
			// While playUnlockAni is set, locked cells show the loading animation instead of the
			// lock; unlockAniPalyOver clears the flag.
			if (playUnlockAni)
				drawUnlock(g, index, x, y);
			else
				drawLock(g, index, x, y);
		}
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		temp++;
	}

	private void drawLock(Graphics g, int index, int x, int y) {
		HighGraphics.drawImage(g, imgItemBg, x + cellW / 2, y + cellH / 2, 164, 0, 82, 82, Graphics.HCENTER | Graphics.VCENTER);
	}

	protected void unlockAniPalyOver() {
		playUnlockAni = false;
	}

	private void drawUnlock(Graphics g, int index, int x, int y) {
		Debug.i("BagGrid  drawUnlock");
		loadAnimi.draw(g, cellW / 2 + x, cellH / 2 + y, null);
	}

	public void removeItemValue(int index, ItemValue itemValue) {
		Debug.i("BagGrids.index=" + index + "  count=" + itemValue.getCount());
		if (itemValue.getCount() > 0) {
			// Example: a stack of 5 with 2 removed keeps 3, while removing 5 or more deletes the
			// slot; a count of zero or less changes nothing.
			int n = items.getByIndex((short) index).getCount();
			if (itemValue.getCount() < n) {
				items.getByIndex((short) index).setCount((byte) (n - itemValue.getCount()));
				Debug.i("BagGrids.sub count=" + itemValue.getCount());
			} else {
				items.removeByIndex(index);
				Debug.i("BagGrids.removeIndex=" + index);
			}
		}
	}
	@Override
	protected void eventCallback(int selectedIndex) {
		if(selectedIndex>-1){
			SoundManager.getInstance().playEffect(R.raw.sfx_001, false);
		}
		eventCallback.eventCallback(new EventResult(0, selectedIndex), this);
	}
	protected void eventCallback(int selectedIndex,boolean isDoubleClick) {
		Debug.i("BagGrid isDoubleClick =="+isDoubleClick);
		if(selectedIndex>-1){
			SoundManager.getInstance().playEffect(R.raw.sfx_001, false);
		}
		eventCallback.eventCallback(new EventResult(isDoubleClick?3:0, selectedIndex), this);
	}
	
	public void addItemValue(int index, ItemValue itemValue) {
		if (itemValue.getCount() > 0) {
			items.appendByKey(index, itemValue);
		}
	}

	public void setItems(ItemsArray items) {
		this.items = items;
	}

	public ItemsArray getItemsArray() {
		return items;
	}

	public void clean() {
		// Base resources are released first, then both sprite sheets are recycled and nulled, so a
		// repeated call skips them.
		super.destroy();
		if (imgItemBg != null) {
			imgItemBg.recycle();
			imgItemBg = null;
		}
		if (imgItemqBg != null) {
			imgItemqBg.recycle();
			imgItemqBg = null;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == clickEvent) {
			// 第一次点击或者双击
			if (result.event == 0) {
				// Only ClickEvent results are handled, and each is passed on only if the released
				// cell was also the pressed one and an owner callback exists.
				Debug.i("BagGrid EventResult.OK  pressId="+pressID+"  selectID="+selectedID+"  pressOk"+pressOk);
				if(pressOk&&eventCallback!=null){
					eventCallback(selectedID,false);
				}
			} else if (result.event == 3) {
				Debug.i("BagGrid EventResult.OK_DOUBLE_CLICK");
				// A second tap on a different cell from the first is reported as a single click on
				// the new cell.
				if(pressOk&&eventCallback!=null){
					//如果上一次的选择索引和这一次的选中索引相同
					if(selectedID==prevSelectIndex){
						eventCallback(selectedID,true);
					}else{
						eventCallback(selectedID,false);
					}
				}
			}
			isPressed = false;
		}
	}
}
