/*
 * Shows a grid of sociaty shop props for one shop level, loaded page by page into the shared
 * SociatyHandler.sPropDatas list. The constructor makes this object the grid's cell painter, event
 * listener and load-more source, then clears the list and asks for page 1. doing polls the
 * handler's sPropListEnable flag to notice each reply, hide the waiting indicator and grow the
 * grid. A chosen cell is kept in pressIndex, passed to the outer listener, and read back through
 * getSelectPropData.
 */
package com.evrabex.game.sociaty.mainview.shop;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.sociaty.SPropData;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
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

public class SShopRList extends Control implements IEventCallback, IGridDraw, IListDownloadMore {
    private ScrollGrid scrollGrid;

    private int pressIndex = -1;

    private Image shop_item_selected;
    private Image as_bg;
    private Image s_text20;
    private Image s_bg9;

    private byte currLevel;

    private SociatyHandler sociatyHandler;

    public SShopRList(byte leve) {
        currLevel = leve;
        shop_item_selected = ImagesUtil.createImage(R.drawable.shop_item_selected);
        as_bg = ImagesUtil.createImage(R.drawable.as_bg);
        s_text20 = ImagesUtil.createImage(R.drawable.s_text20);
        s_bg9 = ImagesUtil.createImage(R.drawable.s_bg9);
        scrollGrid = new ScrollGrid(31, 87, 650, 239, 0, 100, 4, true);
        scrollGrid.setGridDraw(this);
        scrollGrid.setEventCallback(this);
        scrollGrid.setListDownloadMore(this);
        sociatyHandler = ConnPool.getSociatyHandler();
        init();
    }

    private void init() {
        // The list is shared through the handler, so entries from an earlier list are dropped
        // before page 1 is asked for.
        sociatyHandler.sPropDatas.clear();
        reqPorpList(1);//先取第一页数据
    }

    private void reqPorpList(int index) {
        // The flag is reset before sending so that doing reacts only when the reply to this
        // request sets it again; doing also cancels the waiting indicator shown here.
        sociatyHandler.sPropListEnable = false;
        sociatyHandler.reqSPropList(currLevel, index);
        WaitingShow.show();
    }

    @Override
    public void doing() {
        scrollGrid.doing();
        if (sociatyHandler.sPropListEnable) {
            WaitingShow.cancel();
            sociatyHandler.sPropListEnable = false;
            // Only option 0 resizes the grid to the list length and ends its load-more state;
            // other values just hide the waiting indicator.
            if (sociatyHandler.spropListOption == 0) {
                scrollGrid.resumeCount(sociatyHandler.sPropDatas.size());
                scrollGrid.downloadFinish();
            }
        }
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
        shop_item_selected.recycle();
        shop_item_selected = null;
        as_bg.recycle();
        as_bg = null;
        s_text20.recycle();
        s_text20 = null;
        s_bg9.recycle();
        s_bg9 = null;
        scrollGrid.destroy();
        sociatyHandler.sPropDatas.clear();
    }

    public void setIEventCallback(IEventCallback callback) {
        this.eventCallback = callback;
    }

    @Override
    public void drawGrid(Graphics g, boolean focus, int index, int cellX, int cellY) {
        // The grid may ask for cells beyond the props loaded so far, and those cells stay empty.
        if (index < sociatyHandler.sPropDatas.size()) {//如果有item
            specialDraw(g, sociatyHandler.sPropDatas.get(index), pressIndex == index, cellX, cellY);
        }
    }

    private void specialDraw(Graphics g,SPropData propData, boolean focus, int cellX, int cellY) {
        g.setFont(SimpleUtil.SSMALL_FONT);
        //itemBase
        propData.itemValue.getItemBase().di.draw(g, cellX + 40, cellY + 60, Graphics.VCENTER | Graphics.HCENTER);
        HighGraphics.drawImage(g, as_bg, cellX + 75, cellY + 12, Graphics.HCENTER);
        HighGraphics.drawString(g, propData.itemValue.getItemBase().getName(), cellX + 75, cellY + 15, Graphics.HCENTER, 0xffffff);
        // For the English region only the 78 by 18 top-left part of s_text20 is drawn.
        if(Region.isEn()){
        	HighGraphics.drawImage(g, s_text20, cellX+100, cellY+12+ SimpleUtil.SMALL_FONT_HEIGHT, 0, 0, 78, 18, Graphics.HCENTER);
        	HighGraphics.drawString(g, new StringBuilder().append(propData.needContri).toString(), cellX+100, cellY+12+2*SimpleUtil.SMALL_FONT_HEIGHT, Graphics.HCENTER,0xffffff);
        }else{
        	HighGraphics.drawImage(g, s_text20, cellX+100, cellY+12+ SimpleUtil.SMALL_FONT_HEIGHT, Graphics.HCENTER);
        	HighGraphics.drawString(g, new StringBuilder().append(propData.needContri).toString(), cellX+100, cellY+12+2*SimpleUtil.SMALL_FONT_HEIGHT, Graphics.HCENTER,0xffffff);
        }
       
        g.setFont(SimpleUtil.SMALL_FONT);
        // s_bg9 covers a prop that is out of reach: either the sociaty shop level is below this
        // list's level, or the prop needs a trade level and the trade level is below it. With
        // needTradeLevel false the trade test compares against 0, so any non-negative trade level
        // passes.
        if (currLevel > SociatyVo.getInstance().shopLevel) {//商店等级不足
            HighGraphics.drawImage(g, s_bg9, cellX + 105, cellY);
        } else if (SociatyVo.getInstance().tradeLevel < (propData.needTradeLevel == true ? currLevel : 0)) {//商人等级不足
            HighGraphics.drawImage(g, s_bg9, cellX + 105, cellY);
        }
    }

    @Override
    public void drawGridBackground(Graphics g, boolean focus, int index, int cellX, int cellY) {
        // The image stacks two states vertically; a focused cell draws the lower half and other
        // cells draw the upper half.
        HighGraphics.drawImage(g, shop_item_selected, cellX, cellY+5, 0, focus ? shop_item_selected.getHeight() / 2 : 0,
                shop_item_selected.getWidth(), shop_item_selected.getHeight() / 2);
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (sender == scrollGrid) {
            if(result.event == 0){
				// With no selected cell the press is ignored and pressIndex keeps its last value.
				if(scrollGrid.getSelectedIndex() != -1){
					pressIndex=scrollGrid.getSelectedIndex();
                    if(eventCallback != null){
                        eventCallback.eventCallback(new EventResult(0,result.value),this);
                    }
				}
			}
        }
    }

    @Override
    public void downloadFinish() {

    }

    /**
     * Valid only after a selection has set pressIndex, which starts at -1.
     */
    public SPropData getSelectPropData(){
        return sociatyHandler.sPropDatas.get(pressIndex);
    }

    @Override
    public void downloadMoreList() {
        // Stops at the page total: on page 2 of 3 page 3 is requested, and on page 3 of 3 nothing
        // is.
        if(sociatyHandler.sPropPageIndex+1<=sociatyHandler.sPropSumPage){
            reqPorpList(sociatyHandler.sPropPageIndex+1);
        }
    }
}
