/*
 * Shows goods from the shared ItemHandler in a scrolling grid, loaded page by page: page 1 is
 * requested at construction under a waiting indicator and later pages when the grid asks for more.
 * doing() polls goodsInfoEnable; when a reply has arrived it hides the indicator, adds the page's
 * currCount to the running total and hands that total to the grid. Each cell draws a background,
 * item icon, name, level demand and footer, grayed when the hero's rank level is below the item's
 * honor level demand. Tapping a cell stores that item's id and forwards event 0 with the cell
 * index.
 */
package com.evrabex.game.square.athletics;

import com.mokredit.payment.StringUtils;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.athletics.ASCellData;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.ItemHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.IListDownloadMore;
import com.evrabex.window.control.list.ScrollGrid;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class ASList extends Control implements IEventCallback, IGridDraw,
        IListDownloadMore {

    private Image as_cell_bg; // 背景
    private Image as_text_5; // 等级数字
	private Image as_bg;
	private Image as_bg2;

    private ItemHandler itemHandler;
    private ScrollGrid scrollGrid;
    private short selectId;

    /**
     * Running total of loaded entries across pages; it only grows, since goodsLists is cleared
     * once in init and pages append.
     */
    private int lineCount;

    public ASList() {
        as_cell_bg = ImagesUtil.createImage(R.drawable.as_cell_bg);
        as_text_5 = ImagesUtil.createImage(R.drawable.as_text_5);
		as_bg = ImagesUtil.createImage(R.drawable.as_bg);
		as_bg2 = ImagesUtil.createImage(R.drawable.as_bg2);

        itemHandler = ConnPool.getItemHandler();
        scrollGrid = new ScrollGrid(260, 90, 460, 300, 0, 92, 3, true);
        scrollGrid.setGridDraw(this);
        scrollGrid.setEventCallback(this);
        scrollGrid.setListDownloadMore(this);
        init();
    }

    private void init() {
        // Clearing the shared list and flag before requesting page 1 keeps entries or a flag left
        // by another screen from showing here.
        itemHandler.goodsLists.clear();
        itemHandler.goodsInfoEnable = false;
        itemHandler.reqGoodsList(1);
        WaitingShow.show();
    }

    @Override
    public void doing() {
        scrollGrid.doing();
        if (itemHandler.goodsInfoEnable) {
            WaitingShow.cancel();
            itemHandler.goodsInfoEnable = false;
            // Each reply adds its own count, for example 10 on page 1 and 10 on page 2 give 20.
            lineCount += itemHandler.currCount;
            scrollGrid.resumeCount(lineCount);
            scrollGrid.downloadFinish();
        }
    }

    @Override
    public boolean pointerPressed(int px, int py) {
        scrollGrid.pointerPressed(px, py);
        return super.pointerPressed(px, py);
    }

    @Override
    public void pointerDragged(int px, int py) {
        scrollGrid.pointerDragged(px, py);
    }

    @Override
    public void pointerReleased(int px, int py) {
        scrollGrid.pointerReleased(px, py);
    }

    @Override
    public void draw(Graphics g) {
        scrollGrid.draw(g);
    }

    @Override
    public void destroy() {
        as_cell_bg.recycle();
        as_cell_bg = null;
		as_text_5.recycle();
		as_text_5 = null;
		as_bg.recycle();
		as_bg = null;
		as_bg2.recycle();
		as_bg2 = null;
        scrollGrid.destroy();
        // The shared list is emptied so the next user of ItemHandler starts without these goods.
        itemHandler.goodsLists.clear();
    }

    public void setEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    public ASCellData getSelectItem(int id) {
        // id is a grid index into the loaded goods, not an item id.
        return itemHandler.goodsLists.get(id);
    }
    
    public short getSelectId() {
    	return selectId;
    }

    @Override
    public void drawGridBackground(Graphics g, boolean selector, int itemIndex,
            int px, int py) {
    }

    @Override
    public void drawGrid(Graphics g, boolean selector, int itemIndex, int px,
            int py) {
        // The grid may ask for indexes past the loaded goods; those cells are left blank.
        if (itemIndex < itemHandler.goodsLists.size()) {
        	specialDraw(g, itemHandler.goodsLists.get(itemIndex), px, py, selector);
        }
    }

    @Override
    public void eventCallback(EventResult eventResult, Object obj) {
        if (obj.equals(scrollGrid)) {
            if (eventResult.event == 0) {
                // A value of -1 means the tap hit no cell and is ignored.
                if (eventResult.value != -1) {
                    if (eventCallback != null) {
                    	// selectId is updated only when a callback is registered.
                    	selectId = itemHandler.goodsLists.get(eventResult.value).id;
                        eventCallback.eventCallback(new EventResult(0,
                                eventResult.value), this);
                    }
                }
            }
        }
    }

    private void specialDraw(Graphics g, ASCellData asCellData, int px, int py,
            boolean selector) {
    	// as_cell_bg has three frames side by side: locked items always use the third, others the
    	// second when selected and the first otherwise; with a 300 px image a locked cell reads
    	// from x 200.
    	if (slASlevel(asCellData)) {
        	HighGraphics.drawImage(g, as_cell_bg, px, py + 6, as_cell_bg.getWidth() * 2 / 3, 0, as_cell_bg.getWidth() / 3, as_cell_bg.getHeight()); // 背景图片
    	} else {
    		HighGraphics.drawImage(g, as_cell_bg, px, py + 6, (selector ? as_cell_bg.getWidth() / 3 : 0), 0, as_cell_bg.getWidth() / 3, as_cell_bg
                .getHeight()); // 背景图片
    	}
    		
        if (asCellData.itemValue.getItemBase().getDi().getImg() != null) {
            HighGraphics.drawImage(g, asCellData.itemValue.getItemBase().getDi().getImg(),  // 物品图片
                    px + 35, py + scrollGrid.getLineHeight() / 2 + 14, 3, slASlevel(asCellData) ? UIUtil.getGrayPaint() : null); 
        }
        
        g.setFont(SimpleUtil.SSMALL_FONT);
        
		HighGraphics.drawImage(g, as_bg, px + 75, py + 12, 1); // 名称

		if (Region.isEn() || Region.isVN()) {
			String name = asCellData.itemValue.getItemBase().getName();
			StringBuilder tempSB = new StringBuilder(name);
			// In English and Vietnamese builds, names over 14 characters keep 12 and end with
			// "..", so a 20-character name becomes 14 characters.
			if (StringUtils.isNotEmpty(name) && name.length() > 14) {
				tempSB.replace(12, tempSB.length(), "..");
			}
			HighGraphics.drawString(g, tempSB.toString(), px + 75, py + 15, 1, 0xffffff);
		} else {
			HighGraphics.drawString(g, asCellData.itemValue.getItemBase().getName(), px + 75, py + 15, 1, 0xffffff);
		}
		
        // The level image row is (demand-1)*18+1, so demand 3 reads from y 37; locked items draw
        // it grayed and offset by 24 and 9 px with no anchor.
        if (!Region.isEn() && !Region.isVN()) {
            if (slASlevel(asCellData)) {
                HighGraphics.drawImage(g, as_text_5, px + 94 - 24, py + 50 - 9, 0,
                	     (asCellData.itemValue.getItemBase().getHonorLevelDemand() - 1)
                        * 18 + 1, 48, 18, UIUtil.getGrayPaint());
            } else {
                HighGraphics.drawImage(g, as_text_5, px + 94, py + 50, 0,
                        (asCellData.itemValue.getItemBase().getHonorLevelDemand() - 1)
                                * 18 + 1, 48, 18, 3); // 等级
            }
        }
        
        HighGraphics.drawImage(g, as_bg2, px + 60, py + 55, 0, (selector ? as_bg2.getHeight() / 2 : 0), as_bg2.getWidth(), as_bg2.getHeight() / 2,
                slASlevel(asCellData) ? UIUtil.getGrayPaint() : null);
		
        g.setFont(SimpleUtil.SMALL_FONT);
    }

    /**
     * Returns true for a locked item, when rank level is below the demand: rank 5 against demand 6
     * is locked, rank 6 is not.
     */
    private boolean slASlevel(ASCellData asCellData) {
        if (HeroData.getInstance().rankLevel >=  asCellData.itemValue.getItemBase().getHonorLevelDemand()) {
            return false;
        }
        return true;
    }

    @Override
    public void downloadFinish() {
        // 暂不处理
    }

    @Override
    public void downloadMoreList() {
        // Further pages are requested only while currPage is below maxPages; clearing the flag
        // first makes doing() wait for this page's reply.
        if (itemHandler.currPage < itemHandler.maxPages) {
        	itemHandler.goodsInfoEnable = false;
            itemHandler.reqGoodsList(itemHandler.currPage + 1);
        }
    }

}
