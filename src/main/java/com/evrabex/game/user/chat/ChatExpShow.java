/*
 * A popup that shows a scrollable grid of chat expressions inside a framed box and passes the
 * index of a picked cell on to its own listener. The constructor loads the title image and box
 * art, sizes the popup and builds the grid. The grid then calls back into this class to draw each
 * cell and to report selections. Pointer and per-frame calls go straight to the grid, and
 * destroy() releases the image, the grid and the box art.
 */
package com.evrabex.game.user.chat;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ChatExpression;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.control.popbox.PopBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class ChatExpShow extends PopBox implements IEventCallback, IGridDraw {
    private ScrollGrid scrollGrid;
    private Image c_express;
    private Boxes boxes = new Boxes();

    public ChatExpShow() {
        c_express = ImagesUtil.createImage(R.drawable.c_express);
        setBoxRectangle(240, 60, 320, 360);
        // setBoxRectangle must run before this line, because the grid's position is read from
        // rectX and rectY. The grid starts 60 px down, below the title image drawn at rectY + 20,
        // and its 70 px cells match the 70x70 outline drawn in drawGrid.
        scrollGrid = new ScrollGrid(rectX + 20, rectY + 60, 280, 280, 16, 70, 4, true);
        scrollGrid.setGridDraw(this);
        scrollGrid.setEventCallback(this);
        boxes.loadBoxQ4();
    }

    @Override
    public void doing() {
        scrollGrid.doing();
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
        super.pointerReleased(x, y);
        scrollGrid.pointerReleased(x, y);
    }

    @Override
    public void draw(Graphics g) {
        super.draw(g);
        boxes.draw(g, (byte) 56, rectX, rectY, rectW, rectH);
        scrollGrid.draw(g);
        HighGraphics.drawImage(g, c_express, rectX + 120, rectY + 20);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (c_express != null) {
            c_express.recycle();
            c_express = null;
        }
        scrollGrid.destroy();
        boxes.destroyBoxQ4();
    }

    public void setEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    @Override
    public void eventCallback(EventResult event, Object sender) {
        // Only event 0 from the grid with a value of zero or more is passed on, so negative values
        // are dropped. The listener gets the grid's cell index unchanged, with this popup as the
        // sender.
        if (sender.equals(scrollGrid) && event.event == 0 && eventCallback != null && event.value > -1) {
            eventCallback.eventCallback(new EventResult(0, event.value), this);
        }
    }

    @Override
    public void drawGridBackground(Graphics g, boolean isClicked, int index, int linex, int liney) {

    }

    @Override
    public void drawGrid(Graphics g, boolean isClicked, int index, int linex, int liney) {
        HighGraphics.drawRect(g, linex, liney, 70, 70, 0xFFFFFF);
        HighGraphics.clipGame(g);
        // Expression ids are the cell index plus 50, so cell 0 draws expression 50 and cell 3
        // draws expression 53. Each is placed 30 px into its cell.
        ChatExpression.draw(g, linex + 30, liney + 30, (byte) (1 + 49 + index));
    }
}
