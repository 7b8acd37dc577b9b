/*
 * A popup that lists every entry of an ItemsArray as a scrollable column of 77-pixel rows and
 * reports which entry the player taps. The box sizes itself and builds a RectList in initRect. The
 * list calls back into this box to paint each row (drawLine) and to report taps (eventCallback).
 * Draw, tick and pointer calls pass through to the list. A tap stores the chosen item for
 * getSelectedValue and passes the row index on to the box's own callback.
 */
package com.evrabex.game.user.smithy.popbox;

import com.evrabex.common.EventResult;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.InfoBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class StoneSelectBox extends InfoBox implements IListDrawLine {
    public String title;
    public ItemsArray items;
    protected int maxCount;
    private RectList rectList;
    protected ItemValue selectIv;
    protected Image imgItemSelected;
    protected Image imgStoneSelectbg;

    public StoneSelectBox(String title, ItemsArray items) {
        this.title = title;
        this.items = items;
        // Caps only how many rows the box is sized for; the list still receives every item and
        // scrolls past this count.
        this.maxCount = 5;
        imgItemSelected = ImagesUtil.createImage(R.drawable.item_selected_bg);
        imgStoneSelectbg = ImagesUtil.createImage(R.drawable.smithy_line_3);
        boxes.loadListBg();
        init((byte) 0);
    }

    @Override
    public void draw(Graphics g) {
        super.draw(g);
        btnLayout.draw(g);
        rectList.draw(g);
        g.setTextBold(true);
        UIUtil.drawTraceString(g, title, 0, rectX + rectW / 2, rectY + 20, 0xffffff, 0x8f6101, 1);
        g.setTextBold(false);
        rectList.getLineCount();
    }

    @Override
    protected void initRect() {
        rectW = 320;
        int showCount = items.getSize();
        if (items.getSize() > maxCount) {
            showCount = maxCount;
        }
        // One row of height per visible item plus one spare row, e.g. 3 items give 308 and 7 items
        // are capped to 5 and give 462. No items give 77, which the floor below raises to 150.
        rectH = showCount * 77 + 77;
        if (rectH < 150) {
            rectH = 150;
        }
        // centered on an 800x480 screen
        rectX = 400 - rectW / 2;
        // With rectH 308 this gives rectY 86.
        rectY = 240 - rectH / 2;

        // The list sits 40 px in from each side and 55 px below the top, leaving room for the
        // title drawn at rectY + 20.
        rectList = new RectList(rectX + 40, rectY + 55, rectW - 40 * 2, rectH - 75, items.getSize(), 77);
        rectList.setEventCallback(this);
        rectList.setListDrawLine(this);
    }

    @Override
    protected void initBtn() {
    }

    @Override
    public void doing() {
        rectList.doing();
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
        rectList.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        rectList.pointerReleased(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
        rectList.pointerDragged(x, y);
    }

    @Override
    protected void drawBackground(Graphics g) {
        super.drawBackground(g);
        boxes.draw(g, (byte) 10, rectX + 25, rectY + 50, rectW - 25 * 2, rectH - 65);
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        // selectIv is only updated when an outer callback is registered. Without one,
        // getSelectedValue keeps returning its previous value, which is null at first.
        if (result.event == 0 && sender == rectList && result.value > -1) {
            if (eventCallback != null) {
                selectIv = items.getByIndex(result.value);
                eventCallback.eventCallback(new EventResult(0, result.value), this);
            }
        }
    }

    @Override
    public void drawLine(Graphics g, int index, int linex, int liney, boolean isClicked) {
        // The background image holds two 75-pixel strips, and a pressed row clips the second one.
        HighGraphics.drawImage(g, imgStoneSelectbg, linex + 120, liney, 0, isClicked ? 75 : 0, 240, 75, Graphics.HCENTER);
        HighGraphics.drawImage(g, imgItemSelected, linex + 41, liney + 35, 0, 0, 82, 82, Graphics.HCENTER | Graphics.VCENTER);

        ItemValue iv = items.getByIndex(index);
        UIUtil.drawTraceString(g, iv.getItemBase().getName(), 0, linex + 77, liney + 10, 0xffffff, 0x794935);
        iv.draw(g, linex + 41, liney + 35, true);
    }

    @Override
    public void destroy() {
        // The images are nulled after recycling, so neither draw nor drawLine may run after
        // destroy.
        super.destroy();
        imgStoneSelectbg.recycle();
        imgStoneSelectbg = null;
        imgItemSelected.recycle();
        imgItemSelected = null;
        rectList.destroy();
        boxes.destroyListBg();
    }

    public ItemValue getSelectedValue() {
        return selectIv;
    }
}
