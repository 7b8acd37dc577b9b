/*
 * Shows the bag items that fit one pet equipment category in a scrolling grid and passes cell taps
 * on to a listener. The constructor fills `items` from the shared bag through initItemList, then
 * builds a ScrollGrid sized to it. The grid calls back into drawGridBackground and drawGrid for
 * each cell and into eventCallback on a tap. An index into `items` is also a grid cell index, so
 * updateItems blanks stale entries with null instead of shifting them.
 */
package com.evrabex.game.user.pet.petBag;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.game.user.pet.PetView;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.show.BagFunction;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class PetEquipList extends Control implements IEventCallback,
		ICheckItemValue, IGridDraw {
	private PetView petView;
	/**
	 * currFlag decides what checkItemValue accepts; currPropTypeFlag is the category, which
	 * updateItems also uses.
	 */
	private byte currFlag, currPropTypeFlag;
	private boolean removeItemFlag;
	/** 用户背包对象 */
	public ItemsArray items;
	private Image item_bg, item_q_type;
	/**
	 * Grid的格子的宽,高
	 */
	protected int cellW, cellH;
	/**
	 * 背包列表的滚动条
	 */
	public ScrollGrid scrollGrid;
	/**
	 * Frame counter advanced by draw and compared with the cell index in drawGrid.
	 */
	protected int temp;
	protected BagFunction bagFun;

	public PetEquipList(PetView p, int x, int y, int w, int h, byte flag,
			byte typeFlag) {
		petView = p;
		currFlag = flag;
		currPropTypeFlag = typeFlag;
		removeItemFlag = false;
		item_bg = ImagesUtil.createImage(R.drawable.item_selected_bg);
		item_q_type = ImagesUtil.createImage(R.drawable.item_q_type);
		// The filtered array only serves as the container here, because initItemList empties it
		// and refills it straight from the bag.
		items = BagItems.getInstance().filter(this);
		initItemList(flag, typeFlag);
		// Set before the grid is built because cellW is passed to it.
		cellW = 64;
		cellH = 64;

		// The cell count is the item count rounded up to whole pages of 20 for typeFlag 2, or 15
		// otherwise. For example, 23 items give (22/20+1)*20 = 40 cells. With no items, -1/20 is 0
		// in Java, so one empty page is still built.
		if (typeFlag == 2) {
			scrollGrid = new ScrollGrid(x, y, w, h, ((items.getSize() - 1) / 20 + 1) * 20, cellW, 5, true);
		} else {
			scrollGrid = new ScrollGrid(x, y, w, h, ((items.getSize() - 1) / 15 + 1) * 15, cellW, 5, true);
		}
		scrollGrid.setGridDraw(this);
		scrollGrid.getScroll().setScrollX(w);
		scrollGrid.setEventCallback(this);
	}

	/**
	 * 按typeFlag从背包中筛选道具(ptype为10或11)放入列表
	 */
	public void initItemList(byte flag, byte typeFlag) {
		// Items are kept in bag slot order. typeFlag 0 keeps subtype 4, 1 keeps ptype 10 with
		// subtype 1, 3 keeps subtypes 2, 3, 6, 7 and 8, and 2 keeps ptype 11. Any other value
		// leaves the list empty.
		items.cleanAll();
		for (int i = 0; i < BagItems.getInstance().getMaxCount(); i++) {
			if (BagItems.getInstance().getByIndex(i) != null && 
				(BagItems.getInstance().getByIndex(i).getItemBase().getPtype() == 10
				|| BagItems.getInstance().getByIndex(i).getItemBase().getPtype() == 11)) {
					if (typeFlag == 0) {
						if (BagItems.getInstance().getByIndex(i).getItemBase().getSubtype() == 4) {
							items.append(BagItems.getInstance().getByIndex(i));
						}
					} else if (typeFlag == 1) {
						if (BagItems.getInstance().getByIndex(i).getItemBase().getPtype() == 10
								&& BagItems.getInstance().getByIndex(i).getItemBase().getSubtype() == 1) {
							items.append(BagItems.getInstance().getByIndex(i));
						}
					} else if (typeFlag == 3) {
						if (BagItems.getInstance().getByIndex(i).getItemBase().getSubtype() == 2
							|| BagItems.getInstance().getByIndex(i).getItemBase().getSubtype() == 3
							|| BagItems.getInstance().getByIndex(i).getItemBase().getSubtype() == 6
							|| BagItems.getInstance().getByIndex(i).getItemBase().getSubtype() == 7
							|| BagItems.getInstance().getByIndex(i).getItemBase().getSubtype() == 8) {
							items.append(BagItems.getInstance().getByIndex(i));
						}
					} else if (typeFlag == 2) {
						if (BagItems.getInstance().getByIndex(i).getItemBase().getPtype() == 11) {
							items.append(BagItems.getInstance().getByIndex(i));
						}
					}
			}
		}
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
	public void destroy() {
		// Both images are created together, so one check covers both, and nulling them makes a
		// second destroy skip the recycle.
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
	public void eventCallback(EventResult result, Object sender) {
		// Only taps on a real cell (event 0, value not -1) are passed on, sent again with this
		// list as sender.
		if (sender == scrollGrid && result.event == 0) {
			if (eventCallback != null && result.value != -1) {
				eventCallback.eventCallback(new EventResult(0, result.value),
						this);
			}
		}
	}

	@Override
	public void drawGrid(Graphics g, boolean pressed, int index, int x, int y) {
		boolean hasSel = false;
		if (bagFun != null && items.getByIndex(index) != null) {
			if (bagFun.getSelKey(items.getByIndex(index).getKey()) > -1) {
				hasSel = true;
			} else {
				hasSel = false;
			}
		}

		drawGrid(g, pressed, index, x, y, hasSel);
	}

	/**
	 * Cells past the end, or blanked by updateItems, get only the background. The quality frame is
	 * a 54x54 tile, so quality 3 reads from y = (3-1)*54 = 108.
	 */
	private void drawGrid(Graphics g, boolean pressed, int index, int x, int y, boolean gray) {
		if (index < items.getSize() && items.getByIndex(index) != null) {
			// 添加上边框,光效,灰度
			HighGraphics.drawImage(g, item_q_type, x + cellW / 2, y + cellH / 2, 0, (items.getByIndex(index).getItemBase().getQuality() - 1) * 54, 54, 54, 3, gray ? UIUtil.getGrayPaint() : null);
			// Greyed when selected in bagFun or when time-limited with no time left. The fourth
			// argument becomes true once temp reaches the index, so cell 5 first gets it during
			// the sixth draw.
			items.getByIndex(index).draw(g,
					x + cellW / 2,
					y + cellH / 2,
					temp >= index,
					((items.getByIndex(index).getTimeRemain() <= 0 && items.getByIndex(index).isTimeLimit()) || gray) ? UIUtil.getGrayPaint() : null);
			// Stack counts show only for items whose ptype is not 3 and whose count is not 1.
			if (items.getByIndex(index).getItemBase().getPtype() != 3 && items.getByIndex(index).getCount() != 1) {
				HighGraphics.drawString(g, new StringBuilder().append(
						items.getByIndex(index).getCount()).toString(), cellW
						+ x - 5, cellH + y - 5, Graphics.RIGHT
						| Graphics.BOTTOM, 16777215);
			}
			// 绘制不能穿戴的背景
			if (!petView.canDress(items.getByIndex(index))) {
				HighGraphics.drawImage(g, item_bg, x + cellW / 2, y + cellH
						/ 2, 300, 0, 82, 82, 3);
			}
		}
	}

	@Override
	public void drawGridBackground(Graphics g, boolean pressed, int index,
			int x, int y) {
		HighGraphics.drawImage(g, item_bg, x + cellW / 2, y + cellH / 2,
				pressed ? 82 : 0, 0, 82, 82, 3);
	}

	public ItemValue getItemValue(int index) {
		return items.getByIndex(index);
	}

	public boolean hasProps() {
		return items.getSize() > 0;
	}

	/**
	 * Only flags 1 (bag subtype 1) and 2 (bag ptype 11) do anything. An entry is nulled only when
	 * the bag holds at least one entry of that category and none of them equals it. Entries that
	 * are already null, or whose category is absent from the bag, stay as they are.
	 */
	public void updateItems() {

		for (int i = 0; i < items.getSize(); i++) {
			ItemValue item = items.getByIndex(i);
			for (int j = 0; j < BagItems.getInstance().getMaxCount(); j++) {
				if (BagItems.getInstance().getByIndex(j) != null) {
					if (currPropTypeFlag == 1) {
						if (BagItems.getInstance().getByIndex(j).getItemBase()
								.getSubtype() == 1) {
							removeItemFlag = true;
							if (item == null
									|| item.equals(BagItems.getInstance()
											.getByIndex(j))) {
								removeItemFlag = false;
								break;
							}
						}
					} else if (currPropTypeFlag == 2) {
						if (BagItems.getInstance().getByIndex(j).getItemBase()
								.getPtype() == 11) {
							removeItemFlag = true;
							if (item == null
									|| item.equals(BagItems.getInstance()
											.getByIndex(j))) {
								removeItemFlag = false;
								break;
							}
						}
					}
				}
			}
			if (removeItemFlag) {
				removeItemFlag = false;
				items.replaceByIndex(i, null);
			}
		}
	}

	public BagFunction getBagFun() {
		return bagFun;
	}

	public void setBagFun(BagFunction bagFun) {
		this.bagFun = bagFun;
	}

	@Override
	public boolean checkItemValue(ItemValue iv) {
		// Flag 0 accepts every item, 1 accepts only unbound items, and any other value accepts
		// none.
		return (currFlag == 0
				|| (currFlag == 1 && !iv.getItemBase().isBind()));
	}

	@Override
	public void draw(Graphics g) {
		scrollGrid.draw(g);
		// Advanced after drawing, so the temp >= index test in drawGrid passes for one more cell
		// each frame.
		temp++;
	}
}
