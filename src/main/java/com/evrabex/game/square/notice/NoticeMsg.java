/*
 * Shows the full title and content of one notice in a scrollable list whose rows are wrapped text
 * lines. With a valid index it reads that notice from the attach handler's shared list. It wraps
 * the title, plus a fixed marker line, and the content, each to 340 pixels. The RectList is then
 * given one row per wrapped line, title lines first. An index of -1 builds a list with zero rows
 * and no text, which serves as the empty state.
 */
package com.evrabex.game.square.notice;

import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.AttachHandler;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import javax.microedition.lcdui.Graphics;

public class NoticeMsg extends Control implements IListDrawLine {

    public static final byte CONTENT = 89;

    public static final byte TITLE = 90;

    private MultiText mtTitle;

    private MultiText mtContent;

    private RectList rectList;

    private AttachHandler attachHandler;

    public NoticeMsg(int index) {
        if (index != -1) {
            attachHandler = ConnPool.getAttachHandler();
            // The marker string from getLine is appended to the title before wrapping, so it takes
            // up wrapped title rows like the rest of the title.
            mtTitle = MultiText.parse(new StringBuilder(String.valueOf(attachHandler.notices.get(index).title)).append(getLine()).toString(), SimpleUtil.SMALL_FONT, 340);
            mtContent = MultiText.parse(attachHandler.notices.get(index).content, SimpleUtil.SSMALL_FONT, 340);
            // The row count spans both texts. A title that wraps to 2 lines and content that wraps
            // to 5 give 7 rows, each 27 pixels high.
            rectList = new RectList(315, 148, 340, 230, mtTitle.getLineCount() + mtContent.getLineCount(), 27);
            rectList.setListDrawLine(this);
        } else {
            // The empty panel has no notice data, so mtTitle and mtContent stay null here and the
            // list has zero rows.
            rectList = new RectList(315, 148, 340, 230, 0, 37);
            rectList.setListDrawLine(this);
        }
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
        rectList.pointerReleased(x, y);
    }

    @Override
    public void draw(Graphics g) {
        rectList.draw(g);
    }

    @Override
    public void destroy() {
        rectList.destroy();
    }

    @Override
    public void drawLine(Graphics g, int index, int linex, int liney, boolean isClicked) {
        if (index < mtTitle.getLineCount()) {
            g.setTextBold(true);
            if (index == 0) {
                // Only the first title line is centred; linex + 170 is the middle of the 340-pixel
                // text width.
                HighGraphics.drawString(g, mtTitle.getPartText(index), linex + 170, liney, Graphics.HCENTER, 0x44EBFF);
            } else {
                mtTitle.drawLine(g, index, linex, liney, 0x44EBFF);
            }
            g.setTextBold(false);
        } else {
            // Content uses the smaller font, and the default small font is restored afterwards so
            // later drawing is not affected.
            g.setFont(SimpleUtil.SSMALL_FONT);
            mtContent.drawLine(g, index - mtTitle.getLineCount(), linex, liney, 0xFFFFFF);
            g.setFont(SimpleUtil.SMALL_FONT);
        }
    }

    private String getLine() {
        return "/m     <IMG=76|00>/m";
    }

}
