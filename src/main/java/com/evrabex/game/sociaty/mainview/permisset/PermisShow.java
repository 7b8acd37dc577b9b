/*
 * Shows one tab of permission toggles as a grid of buttons, each drawn with a bullet, a label and
 * a check box that gets a tick when its action is enabled. The constructor loads images and picks
 * a label table by region, then init maps layout slots to action ids and places one button per
 * slot. The ButtonLayout calls back drawLayoutItem to paint each slot and eventCallback when a
 * slot is pressed. A press flips the matching entry of perState, an array the caller owns and
 * keeps reading, so the toggle is seen outside this view without any copy.
 */
package com.evrabex.game.sociaty.mainview.permisset;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class PermisShow extends Control implements IEventCallback, IAbsoluteLayoutItem {

    private Image s_text51;
    private Image login_box;
    private Image re_right;
    private Image s_bg36;

    private Rectangle rect;

    private byte index;

    private boolean[] perState;

    private ButtonLayout btnLayout;
    private ArrayList<Byte> actionLists;

    private AnimiModules menuTexts;

    /**
     * perState is indexed by action id (0–5), not by slot, and eventCallback writes to it in
     * place.
     */
    public PermisShow(Rectangle rectangle, byte index, boolean[] perState) {
        this.rect = rectangle;
        this.index = index;
        this.perState = perState;
        s_text51 = ImagesUtil.createImage(R.drawable.s_text51);
        login_box = ImagesUtil.createImage(R.drawable.login_box);
        re_right = ImagesUtil.createImage(R.drawable.re_right);
        s_bg36 = ImagesUtil.createImage(R.drawable.s_bg36);

        btnLayout = new ButtonLayout(null, this);
        btnLayout.setIEventCallback(this);
        btnLayout.setDrawRect(0, 0, 800, 480);

        actionLists = new ArrayList<Byte>();
        menuTexts = new AnimiModules();
        menuTexts.img = s_text51;
        if (Region.isEn()) {
            // Each row is one label region in s_text51, and its row number is the action id passed
            // to drawModule in drawLayoutItem, so both tables must keep six rows in this order.
            menuTexts.setModule(new short[][]{
                    {16, 0, 63, 35},
                    {0, 37, 93, 35},
                    {6, 74, 84, 35},
                    {11, 146, 77, 34},
                    {0, 184, 96, 35},
                    {0, 111, 96, 35},
            });
        } else {
            menuTexts.setModule(new short[][]{
                    {0, 1, 93, 22},
                    {0, 24, 93, 22},
                    {0, 47, 93, 22},
                    {0, 94, 93, 22},
                    {0, 116, 93, 22},
                    {0, 70, 93, 22},
            });
        }
        init();
    }

    private void init() {
        // actionLists maps a button slot to an action id; when index is 2, action 1 is left out,
        // so slot 1 there shows and toggles action 2.
        if (index != 2) {
            actionLists.add((byte) 0);
            actionLists.add((byte) 1);
            actionLists.add((byte) 2);
            actionLists.add((byte) 3);
            actionLists.add((byte) 4);
            actionLists.add((byte) 5);
        } else {
            actionLists.add((byte) 0);
            actionLists.add((byte) 2);
            actionLists.add((byte) 3);
            actionLists.add((byte) 4);
            actionLists.add((byte) 5);
        }

        // Slots fill two columns of three, with column i / 3 and row i % 3; for example, slot 4
        // sits at rect.x + 302, rect.y + 138.
        for (int i = 0; i < actionLists.size(); i++) {
            btnLayout.addItem(new Rectangle(rect.x + 80 + i / 3 * 222, rect.y + 85 + (i % 3) * 53, 155, 40));
        }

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
        btnLayout.draw(g);
    }

    @Override
    public void destroy() {
        btnLayout.removeALl();
        // The images are recycled only while s_text51 is still set, so a second destroy call skips
        // them.
        if (s_text51 != null) {
            s_text51.recycle();
            s_text51 = null;
            login_box.recycle();
            login_box = null;
            re_right.recycle();
            re_right = null;
            s_bg36.recycle();
            s_bg36 = null;
        }
        actionLists.clear();
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean pressed) {
        //绘制点
        HighGraphics.drawImage(g, s_bg36, x - 16, h / 2 + y + 1, 2);
        //绘制文字
        menuTexts.drawModule(g, x + 38, y + h / 2, actionLists.get(index), 3);

        HighGraphics.drawImage(g, login_box, x + 118, h / 2 + y, 2);
        // The slot is mapped back to its action id before perState is read, matching how
        // eventCallback writes it.
        if (perState[actionLists.get(index)]) {
            HighGraphics.drawImage(g, re_right, x + 118, h / 2 + y, 2);
        }
    }

    @Override
    public void eventCallback(EventResult eventResult, Object from) {
        // Event 0 carries the pressed slot in value; it is turned into an action id and that flag
        // is inverted, so pressing twice restores it.
        if (from == btnLayout) {
            switch (eventResult.event) {
                case 0:
                    perState[actionLists.get(eventResult.value)] = !perState[actionLists.get(eventResult.value)];
                    break;
            }
        }
    }

}
