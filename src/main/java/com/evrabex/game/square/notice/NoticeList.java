/*
 * Shows one category of notices as a scrollable, selectable list and reports which row is
 * selected. The constructor clears the notice list shared through the connection pool's attach
 * handler, sends a request for the category and shows a waiting indicator. Each doing() tick polls
 * the handler's noticeEnable flag. When it is set, the list is resized to the received notices,
 * the first row is selected and the listener is told. Row taps come back from the RectList through
 * eventCallback, and a listener event is fired only when the selection really changes.
 */
package com.evrabex.game.square.notice;

import android.graphics.Canvas;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.AttachHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class NoticeList extends Control implements IEventCallback, IListDrawLine {

    /**
     * Category index passed to every request; the constructor narrows it to a byte.
     */
    private byte currIndex;

    private Image n_bg1;

    private RectList rectList;

    /**
     * Highlighted row, or -1 while no response has arrived.
     */
    private int pressIndex;

    private AttachHandler attachHandler;

    public NoticeList(int index) {
        this.currIndex = (byte) index;
        n_bg1 = ImagesUtil.createImage(R.drawable.n_bg1);
        // The list starts with zero rows, so nothing is drawn until doing() calls resumeCount with
        // the notice count.
        rectList = new RectList(140, 144, 134, 240, 0, 56);
        rectList.setListDrawLine(this);
        rectList.setEventCallback(this);
        attachHandler = ConnPool.getAttachHandler();
        init();
    }

    private void init() {
        pressIndex = -1;
        // The notices list is shared with NoticeMsg and hasData, so it is emptied first; otherwise
        // rows from the previous category would show until the new reply lands.
        attachHandler.notices.clear();
        reqNotice();
        WaitingShow.show();
    }

    private void reqNotice() {
        // The flag is cleared before the request so that doing() reacts only to this response and
        // not to a leftover flag.
        attachHandler.noticeEnable = false;
        attachHandler.reqNotice(currIndex);
    }

    @Override
    public void doing() {
        rectList.doing();
        // The flag is consumed here, so the resize and the event happen once per response.
        if (attachHandler.noticeEnable) {
            attachHandler.noticeEnable = false;
            WaitingShow.cancel();
            rectList.resumeCount(attachHandler.notices.size());
            // The first row is selected and reported even if the reply is empty; the listener must
            // check hasData before it reads notices.get(0).
            pressIndex = 0;
            if (eventCallback != null) {
                eventCallback.eventCallback(new EventResult(0, pressIndex), this);
            }
        }
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        rectList.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        rectList.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        rectList.pointerReleased(x, y);
    }

    @Override
    public void draw(Graphics g) {
        rectList.draw(g);
    }

    @Override
    public void destroy() {
        n_bg1.recycle();
        n_bg1 = null;
        rectList.destroy();
    }

    @Override
    public void drawLine(Graphics g, int index, int linex, int liney, boolean isClicked) {
        // Guards against rows past the end of the shared list, for example while the list still
        // has its old row count.
        if (index < attachHandler.notices.size()) {
            g.setFont(SimpleUtil.SSMALL_FONT);
            // The background image holds two stacked states: the top half for normal rows and the
            // bottom half for the selected row. With a 112-pixel image, the selected row reads
            // from y 56 with height 56.
            HighGraphics.drawImage(g, n_bg1, linex, liney, 0, pressIndex == index ? n_bg1.getHeight() / 2 : 0, n_bg1.getWidth(), n_bg1.getHeight()/2);
            g.setTextBold(true);
            HighGraphics.drawString(g, attachHandler.notices.get(index).shortTitle, linex + 10, liney + 12, pressIndex == index ? 0x4166 : 0xFFFFFF);
            g.setTextBold(false);
            Canvas canvas = g.getCanvas();
            canvas.save();
            // The time is shrunk to 80% around a point near the row's right edge, so the
            // right-aligned text keeps its anchor as it shrinks.
            canvas.scale(0.8f, 0.8f, linex+134-10, liney+35);
            HighGraphics.drawString(g, attachHandler.notices.get(index).time, linex + 134 - 12, liney + 35, Graphics.RIGHT, pressIndex != index ? 0xFFFFFF : 0x4166);
            canvas.restore();
            g.setFont(SimpleUtil.SMALL_FONT);
        }
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (sender == rectList) {
            if (result.event == 0) {
                // A repeat tap on the current row, or a result of -1, fires nothing.
                if (pressIndex != rectList.getSelectedIndex() && rectList.getSelectedIndex() != -1) {
                    pressIndex = rectList.getSelectedIndex();
                    if (eventCallback != null) {
                        eventCallback.eventCallback(new EventResult(0, pressIndex), this);
                    }
                }
            }
        }
    }

    public void setIEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    public boolean hasData() {
        return attachHandler.notices.size() > 0;
    }

}
