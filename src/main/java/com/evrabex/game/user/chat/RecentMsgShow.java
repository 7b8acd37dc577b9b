/*
 * Shows the stored recent chat inputs as tappable button rows. Each string is parsed once into a
 * MultiText when the control is constructed. The button layout calls drawLayoutItem to paint each
 * row and eventCallback to report a tap. The tap's row index is kept so that getSelectStr can read
 * the matching string back from RecentInput. Pointer calls are passed straight through to the
 * layout.
 */
package com.evrabex.game.user.chat;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;

/**
 * Up to three tappable rows of recent inputs. A tap sends EventResult(0); the caller then reads
 * getSelectStr().
 */
public class RecentMsgShow extends Control implements IEventCallback, IAbsoluteLayoutItem {

    private MultiText[] mts;
    private ButtonLayout btnLayout;
    private int msgW = 280;
    private int tempX, tempY;
    private int selectIndex;

    public RecentMsgShow(int x, int y) {
        tempX = x;
        tempY = y;
        // The array is sized from the inputs stored at construction. getSelectStr later reads the
        // live RecentInput list by the same index, so a row and its string correspond only while
        // that list is unchanged.
        mts = new MultiText[RecentInput.getInstance().getMsgSize()];
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);

        init();

    }

    private void init() {
        for (int i = 0; i < mts.length; i++) {
            mts[i] = MultiText.parse(RecentInput.getInstance().getMsg(i), SimpleUtil.SMALL_FONT, msgW);
        }

        // Up to three 40 px rows at y+10, y+50 and y+90, one per stored recent input.
        for (int i = 0; i < Math.min(3, mts.length); i++) {
            btnLayout.addItem(tempX + 10, tempY + 10 + i * 40, msgW, 40);
        }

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

        btnLayout.draw(g);
    }

    @Override
    public void destroy() {

        // Only the layout's items are cleared. The parsed texts stay referenced until this object
        // is dropped.
        btnLayout.removeALl();
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isClicked) {

        HighGraphics.drawRect(g, x, y, w, h, 0xff0000);
        // The text is vertically centred in the row and clipped to one small-font line, so only
        // that band of a wrapped message is visible.
        g.clipRect(x, y + (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2, w, SimpleUtil.SMALL_FONT_HEIGHT);
        mts[index].draw(g, x, y + (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2, SimpleUtil.SMALL_FONT_HEIGHT, 0);
    }

    @Override
    public void eventCallback(EventResult event, Object sender) {
        if (sender == btnLayout) {
            if (event.event == 0) {
                // The layout's item index is the row index, which is also the RecentInput index
                // used by getSelectStr.
                selectIndex = event.value;
                if (eventCallback != null) {
                    eventCallback.eventCallback(new EventResult(0), this);
                }
            }
        }
    }

    public void setIEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    public String getSelectStr() {

        return RecentInput.getInstance().getMsg(selectIndex);
    }

}
