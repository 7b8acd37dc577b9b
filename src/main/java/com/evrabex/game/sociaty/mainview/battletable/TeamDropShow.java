/*
 * Fixed-position panel that shows the first three drop items of one dungeon plus a text button, as
 * four entries of one ButtonLayout. The dungeon shown is selectDupIndex, set by the owner through
 * setSelectDupIndex and looked up in the shared SociatyHandler.dupLists on every draw. Each button
 * press (event 0) is passed up as EventResult(0, buttonIndex) with this panel as the sender, so
 * the owner tells slots 0–2 from button 3 by the value. doing() is empty; the panel only draws and
 * forwards input.
 */
package com.evrabex.game.sociaty.mainview.battletable;

import android.graphics.Canvas;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class TeamDropShow extends Control implements IEventCallback {
    /**
     * Slots 0–2 run the same logic for item index 0, 1 and 2. Each draws the slot background, then
     * the item's icon, or the dup_item_ico placeholder when the list is empty, nothing is selected
     * (-1), or there is no item at that index.
     */
    private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
                                   int h, boolean isPressed) {
            switch (index) {
                case 0:
                    // skill_icon_bg holds two frames side by side, so a source x of w shows the
                    // pressed frame; init() sizes each slot to one frame.
                    HighGraphics.drawImage(g, skill_icon_bg, x + w / 2, y + h / 2, isPressed ? w : 0, 0,
                            w, h, Graphics.HCENTER | Graphics.VCENTER);
                    if (sociatyHandler.dupLists.size() > 0 && selectDupIndex != -1 && sociatyHandler.dupLists.get(selectDupIndex) != null && sociatyHandler.dupLists.get(selectDupIndex).items.getByIndex(0) != null) {
                        HighGraphics.clipGame(g);
                        sociatyHandler.dupLists.get(selectDupIndex).items.getByIndex(0).getItemBase().getDi().draw(g, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        HighGraphics.drawImage(g, dup_item_ico, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    break;
                case 1:
                    HighGraphics.drawImage(g, skill_icon_bg, x + w / 2, y + h / 2, isPressed ? w : 0, 0,
                            w, h, Graphics.HCENTER | Graphics.VCENTER);
                    if (sociatyHandler.dupLists.size() > 0 && selectDupIndex != -1 && sociatyHandler.dupLists.get(selectDupIndex) != null && sociatyHandler.dupLists.get(selectDupIndex).items.getByIndex(1) != null) {
                        HighGraphics.clipGame(g);
                        sociatyHandler.dupLists.get(selectDupIndex).items.getByIndex(1).getItemBase().getDi().draw(g, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        HighGraphics.drawImage(g, dup_item_ico, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    break;
                case 2:
                    HighGraphics.drawImage(g, skill_icon_bg, x + w / 2, y + h / 2, isPressed ? w : 0, 0,
                            w, h, Graphics.HCENTER | Graphics.VCENTER);
                    if (sociatyHandler.dupLists.size() > 0 && selectDupIndex != -1 && sociatyHandler.dupLists.get(selectDupIndex) != null && sociatyHandler.dupLists.get(selectDupIndex).items.getByIndex(2) != null) {
                        HighGraphics.clipGame(g);
                        sociatyHandler.dupLists.get(selectDupIndex).items.getByIndex(2).getItemBase().getDi().draw(g, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        HighGraphics.drawImage(g, dup_item_ico, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    break;
                case 3:
                    // save and restore bracket the 0.9 scale, which shrinks the pressed text
                    // button about its centre, so the scale does not carry over to later drawing.
                    // The font is likewise set to this panel's font and then set back to
                    // SMALL_FONT.
                    Canvas canvas = g.getCanvas();
                    canvas.save();
                    canvas.scale(isPressed ? 0.9f : 1F, isPressed ? 0.9f : 1F, w / 2 + x, h / 2 + y);
                    g.setFont(font);
                    HighGraphics.drawString(g, Strings.getString(R.string.sociaty_moredrops),
                            x + w / 2, y + (h - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, Graphics.HCENTER, 906984);
                    g.setFont(SimpleUtil.SMALL_FONT);
                    canvas.restore();
                    break;
            }
        }
    };
    private Image skill_icon_bg;// 按钮背景
    private Image dup_item_ico;
    private ButtonLayout btnLayout;

    private Boxes boxes;

    private Font font;
    private SociatyHandler sociatyHandler;
    /**
     * Index into dupLists of the dungeon shown. It defaults to 0, and -1 shows placeholders. Any
     * other value is passed straight to get, so it must be a valid list index.
     */
    private int selectDupIndex;

    public TeamDropShow() {
        skill_icon_bg = ImagesUtil.createImage(R.drawable.skill_icon_bg);
        dup_item_ico = ImagesUtil.createImage(R.drawable.dup_item_ico);
        btnLayout = new ButtonLayout(null, btnItem);
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);

        boxes = new Boxes();
        boxes.loadBoxImgq1();

        font = Font.getFont(0, 5, 32);
        sociatyHandler = ConnPool.getSociatyHandler();
        init();
    }

    private void init() {
        // Places three slots 70 px apart, at x 531, 601 and 671 and y 228.
        for (int i = 0; i < 3; i++) {
            btnLayout.addItem(531 + 70 * i, 228, skill_icon_bg.getWidth() / 2, skill_icon_bg.getHeight());
        }
        // The text button is 81x23, below the slots.
        btnLayout.addItem(592, 293, 81, 23);
    }

    @Override
    public void doing() {

    }

    @Override
    public boolean pointerPressed(int x, int y) {
        btnLayout.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
    }

    @Override
    public void draw(Graphics g) {
        // Box style 35 is drawn behind the buttons, spanning x 521 to 741, which encloses all
        // three slots and the text button.
        boxes.draw(g, (byte) 35, 521, 216, 220, 105);
        btnLayout.draw(g);
    }

    @Override
    public void destroy() {
        skill_icon_bg.recycle();
        skill_icon_bg = null;
        dup_item_ico.recycle();
        dup_item_ico = null;
        boxes.destroyBoxImgq1();
        btnLayout.removeALl();
    }

    public void setIEventCallback(IEventCallback callback) {
        this.eventCallback = callback;
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        // Only press events from the button layout are forwarded, and only when an owner callback
        // is set.
        if (sender == btnLayout) {
            if (result.event == 0) {
                if (eventCallback != null) {
                    eventCallback.eventCallback(new EventResult(0, result.value), this);
                }
            }
        }
    }

    public void setSelectDupIndex(int index) {
        this.selectDupIndex = index;
    }

}
