/*
 * Shows a scrollable list of recently contacted role names from RecRoleLists inside a 128x147
 * framed box and reports interaction to one listener. The list calls drawLine for each row and
 * eventCallback on a pick. A pick is forwarded as event 0 with the row index. A pointer release
 * outside the box is sent as event 1 instead. getSelectName turns a reported index back into a
 * name.
 */
package com.evrabex.game.user.chat;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class RecentShow extends Control implements IEventCallback, IListDrawLine {

    private Image chat_bg10 = ImagesUtil.createImage(R.drawable.chat_bg10);
    private Rectangle rect;
    private RectList rectList;
    private Boxes boxes;

    public RecentShow(int x, int y) {
        rect = new Rectangle(x, y, 128, 147);
        // The row count is read once from RecRoleLists, with 30 px lines. Roles added later get no
        // row until a new instance is built, and drawLine checks the index against the current
        // size in case the list has since shrunk.
        rectList = new RectList(x + 6, y + 4, 115, 138, RecRoleLists.getInstance().getSize(), 30, false);
        rectList.setListDrawLine(this);
        rectList.setEventCallback(this);
        boxes = new Boxes();
        boxes.loadBoxImg29();
    }

    @Override
    public void doing() {
        rectList.doing();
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
        // A release outside the box never reaches the list, so it cannot also count as a pick.
        if (Rectangle.isIn(x, y, rect)) {
            rectList.pointerReleased(x, y);
        } else {
            if (eventCallback != null) {
                eventCallback.eventCallback(new EventResult(1), this);
            }
        }
    }

    @Override
    public void draw(Graphics g) {
        boxes.draw(g, (byte) 58, rect.x, rect.y, rect.w, rect.h);
        rectList.draw(g);
    }

    @Override
    public void destroy() {
        chat_bg10.recycle();
        chat_bg10 = null;
        rectList.destroy();
        boxes.destroyBoxImg29();
    }

    @Override
    public void drawLine(Graphics g, int index, int linex, int liney, boolean isChoose) {
        if (index < RecRoleLists.getInstance().getSize()) {
            // The chosen row and the other rows differ only in one source argument (29 versus 4),
            // which gives the row background two looks. The name is offset by half the list width,
            // and its y centres the small font within the line height.
            HighGraphics.drawImage(g, chat_bg10, linex, liney + 2, 5, (isChoose ? 29 : 4), 115, 25);
            HighGraphics.drawString(g, RecRoleLists.getInstance().getRoleByIndex(index).name,
                    linex + rectList.getRectArea().w / 2,
                    liney + (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT) / 2,
                    0x01, isChoose ? 0xebfe : 0xffffff);
        }
    }

    @Override
    public void eventCallback(EventResult event, Object sender) {
        if (sender == rectList) {
            if (event.event == 0) {
                if (eventCallback != null) {
                    eventCallback.eventCallback(new EventResult(0, event.value), this);
                }
            }
        }
    }

    public String getSelectName(int index) {
        // An index of -1 yields an empty string. Any other index outside the list throws from
        // ArrayList.get.
        return index != -1 ? RecRoleLists.getInstance().getRoleByIndex(index).name : "";

    }

    public void setIEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }
}
