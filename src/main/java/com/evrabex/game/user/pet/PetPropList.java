/*
 * Builds and draws a scrolling four-column grid of pet items taken from the bag singleton, chosen
 * by a prop-type flag (food, skill book or evolve material) and, for flag 0, followed by equipped
 * items. The constructor fills the shared ItemsArray once and sizes a ScrollGrid from it; the grid
 * then calls back into drawGrid and drawGridBackground for each cell. Grid taps come back through
 * eventCallback and are forwarded to the owner as event 0 with the tapped index. updateItems later
 * nulls out food slots whose item has left the bag, keeping indices stable.
 */
package com.evrabex.game.user.pet;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.data.pet.PetEvelovePo;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class PetPropList extends Control implements IEventCallback, ICheckItemValue, IGridDraw {

	// 物品的翻页控件
	public ItemsArray			items;
	public ScrollGrid			scrollGrid;
	// 在BOX中绘制
	private Image				item_bg;
	private Image				item_q_type;

	private PetEvelovePo		evlove;

	// 界面所调用属性物品Flag type
	private byte				currFlag;
	// 属性物品的类型Flag
	private byte				currPropTypeFlag;
	// 更新时标记物品是否需要移除
	private boolean				removeItemFlag;

	/**
	 * Cell drawn with the highlighted background even without focus; the owner sets -1 when there
	 * is nothing to select.
	 */
	private int					selectIndex;

	public PetPropList(int x, int y, int w, int h, byte flag, byte currPropTypeFlag, PetEvelovePo po) {
		super();
		if(po!=null){
			this.evlove=po;
		}
		this.currFlag = flag;
		this.currPropTypeFlag = currPropTypeFlag;
		this.removeItemFlag = false;

		item_bg = ImagesUtil.createImage(R.drawable.item_selected_bg);
		item_q_type = ImagesUtil.createImage(R.drawable.item_q_type);

		// The array returned by filter is emptied at once, so its contents come only from the two
		// loops below.
		items = BagItems.getInstance().filter(this);
		items.cleanAll();

		// 1,BagItems 物品去除不需要的物品
		for(int i = 0; i < BagItems.getInstance().getMaxCount(); i++) {
			if(BagItems.getInstance().getByIndex(i) != null) {
				if((BagItems.getInstance().getByIndex(i).getItemBase()).getPtype() == 10) {
					if(currPropTypeFlag == 0) {// 加载喂养的物品
						if(BagItems.getInstance().getByIndex(i).getItemBase().getSubtype() == 4) {
							items.append(BagItems.getInstance().getByIndex(i));
						}
					} else if(currPropTypeFlag == 1) {// 学习技能的技能书
						if(BagItems.getInstance().getByIndex(i).getItemBase().getSubtype() == 1) {
							items.append(BagItems.getInstance().getByIndex(i));
						}
					} else if(currPropTypeFlag == 3) {// 进化的属性材料
						if(po.evloveStep >= 4) {
							if(BagItems.getInstance().getByIndex(i).getItemBase().getSubtype() == (po.evloveStep + 2)) {
								items.append(BagItems.getInstance().getByIndex(i));
							}
						} else {
							if(BagItems.getInstance().getByIndex(i).getItemBase().getSubtype() == po.evloveStep) {
								items.append(BagItems.getInstance().getByIndex(i));
							}
						}
					}

					else if(currPropTypeFlag == 2) {
						if(BagItems.getInstance().getByIndex(i).getItemBase().getSubtype() == 1) {
							items.append(BagItems.getInstance().getByIndex(i));
						}
					}
				}
			}
		}

		// 2,加入已穿戴的物品
		if(flag == 0) {
			for(int i = 0; i < EquipedItems.getInstance().getMaxCount(); i++) {
				if(EquipedItems.getInstance().getByIndex(i) != null) {
					items.append(EquipedItems.getInstance().getByIndex(i));
				}
			}
		}
		// 创建物品翻页控件，格子数按每行4个补齐
		scrollGrid = new ScrollGrid(x, y, w, h, (((items.getSize() - 1) / 4) + 1) * 4, 82, 4, true);
		scrollGrid.setGridDraw(this);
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
		// The grid's own result is ignored; the caller gets the base control's result.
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
		// Both images are created together, so one null check guards both recycles.
		if(item_bg != null) {
			item_bg.recycle();
			item_bg = null;
			item_q_type.recycle();
			item_q_type = null;
		}
		scrollGrid.destroy();
	}

	public void setIEventCallback(IEventCallback iec) {
		this.eventCallback = iec;
	}

	/**
	 * Can return null for a slot cleared by updateItems.
	 */
	public ItemValue getItemValue(int index) {
		return items.getByIndex(index);
	}

	public int getIndexBykey(int key) {
		return items.getIndexBykey(key);
	}

	public void setSelectIndex(int index) {
		this.selectIndex = index;
	}

	public boolean hasProps() {
		return items.getSize() > 0;
	}

	/**
	 * Only with prop-type flag 0 can a slot be cleared; for other flags removeItemFlag starts
	 * false and is never set, so nothing changes.
	 */
	public void updateItems() {
		for(int i = 0; i < items.getSize(); i++) {
			ItemValue iv = items.getByIndex(i);
			if(iv == null) {
				continue;
			}

			// Reset for each item: in food mode it stays true unless an equal subtype-4 item is
			// still in the bag.
			removeItemFlag = currPropTypeFlag == 0;
			for(int j = 0; j < BagItems.getInstance().getMaxCount(); j++) {
				if(BagItems.getInstance().getByIndex(j) != null) {
					if(currPropTypeFlag == 0) {
						if(BagItems.getInstance().getByIndex(j).getItemBase().getSubtype() == 4) {
							removeItemFlag = true;
							if(iv.equals(BagItems.getInstance().getByIndex(j))) {
								removeItemFlag = false;
								break;
							}
						}
					}
				}
			}
			if(removeItemFlag) {
				removeItemFlag = false;
				// The slot is set to null instead of removed, so grid indices and the selected
				// index stay valid.
				items.replaceByIndex(i, null);
			}
		}
	}

	@Override
	public boolean checkItemValue(ItemValue iv) {
		// Filter rule: flag 0 accepts any item, flag 1 only unbound ones, any other flag none.
		return currFlag == 0 || (currFlag == 1 && !iv.getItemBase().isBind());
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {

		if(sender == scrollGrid) {
			// A value of -1 is not forwarded; the re-sent event names this list as sender.
			if(result.event == 0 && eventCallback != null && result.value != -1) { // 物品翻页点击
				eventCallback.eventCallback(new EventResult(0, result.value), this);
			}
		}

	}

	@Override
	public void drawGrid(Graphics g, boolean focus, int index, int x, int y) {
		// Indices past the end are the padding cells added to fill the last row.
		if(index < items.getSize() && items.getByIndex(index) != null) {
			// The quality image holds five stacked rows; quality q picks row q - 1 (quality 3
			// reads from y = 2 * height / 5), drawn centred (anchor 3) in the 82-pixel cell.
			HighGraphics.drawImage(g, item_q_type, x + 41, y + 41, 0, (items.getByIndex(index).getItemBase().getQuality() - 1) * item_q_type.getHeight() / 5,
			        item_q_type.getWidth(), item_q_type.getHeight() / 5, 3);
			items.getByIndex(index).getItemBase().getDi().draw(g, x + 41, y + 41, 3);
			// A count is shown right-aligned only for items whose ptype is not 3 and whose count
			// is not 1.
			if(items.getByIndex(index).getItemBase().getPtype() != 3 && items.getByIndex(index).getCount() != 1) {
				HighGraphics.drawString(g, items.getByIndex(index).getCount() + "", x + 65, y + 45, Graphics.RIGHT, 0xffffff);
			}
		}
	}

	@Override
	public void drawGridBackground(Graphics g, boolean focus, int index, int x, int y) {
		// 画物品翻页Grid背景
		HighGraphics.drawImage(g, item_bg, x, y, focus || index == this.selectIndex ? 82 : 0, 0, 82, 82);
	}

}
