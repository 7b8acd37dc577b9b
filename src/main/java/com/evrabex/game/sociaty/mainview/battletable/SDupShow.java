/*
 * Scrolling three-column grid of the dungeons in the shared SociatyHandler.dupLists. The inner
 * SDupGrid does the layout and hit testing and calls drawGridBackground and drawGrid for each
 * cell. A dungeon counts as unlocked when its needLevel is at most the guild level from SociatyVo,
 * and locked ones are drawn grayed with an overlay. Releasing on a cell makes it the selection
 * (pressIndex), which the owner reads through getSelectDupId and isUnLock. Releasing in the cell's
 * bottom strip also sends EventResult(0, index) to the callback set through setIEventCallback.
 */
package com.evrabex.game.sociaty.mainview.battletable;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SDupShow extends Control implements IEventCallback, IGridDraw {

    private Image s_bg12;
    private Image s_bg9;

    private SDupGrid sDupGrid;
    private SociatyHandler sociatyHandler;

    private Font font;

    /**
     * Index of the selected cell. It starts at 0, so before any tap the first dungeon counts as
     * selected, and getSelectDupId and isUnLock need dupLists to hold at least one entry.
     */
    private int pressIndex;

    public SDupShow(int x, int y) {
        s_bg12 = ImagesUtil.createImage(R.drawable.s_bg12);
        s_bg9 = ImagesUtil.createImage(R.drawable.s_bg9);
        sociatyHandler = ConnPool.getSociatyHandler();
        // Sets a 432x293 viewport with 150 px rows, 3 columns and no scroll bar. The cell count is
        // taken from the list once, here, so entries added to dupLists later get no cell.
        sDupGrid = new SDupGrid(x, y, 432, 293, sociatyHandler.dupLists.size(), 150, 3, false);
        sDupGrid.setEventCallback(this);
        sDupGrid.setGridDraw(this);
        font = Font.getFont(0, 5, 32);
        init();
    }

    private void init() {

    }

    @Override
    public void doing() {
        sDupGrid.doing();
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        sDupGrid.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        sDupGrid.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        sDupGrid.pointerReleased(x, y);
    }

    @Override
    public void draw(Graphics g) {
        sDupGrid.draw(g);
    }

    @Override
    public void destroy() {
        s_bg12.recycle();
        s_bg12 = null;
        s_bg9.recycle();
        s_bg9 = null;
        sDupGrid.destroy();
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {

    }

    @Override
    public void drawGrid(Graphics g, boolean selected, int index, int x, int y) {
        // Skips cells whose index is past the current list length, so both draw callbacks tolerate
        // a list shorter than the grid.
        if (index < sociatyHandler.dupLists.size()) {
            HighGraphics.clipGame(g);
            // Unlocked dungeons draw their icon normally. Locked ones draw it with the gray paint
            // and get the s_bg9 overlay, placed 110 px right and 30 px down from the cell origin.
            if (sociatyHandler.dupLists.get(index).needLevel <= SociatyVo.getInstance().level) {
                sociatyHandler.dupLists.get(index).di.draw(g, sDupGrid.getGridRect(index).w / 2 + x,
                        sDupGrid.getGridRect(index).h / 2 + y - 10, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                sociatyHandler.dupLists.get(index).di.draw(g, x + sDupGrid.getGridRect(index).w / 2, sDupGrid.getGridRect(index).h / 2 + y - 10,
                        Graphics.HCENTER | Graphics.VCENTER, false, UIUtil.getGrayPaint());
                HighGraphics.drawImage(g, s_bg9, x + 110, y + 30, Graphics.HCENTER | Graphics.VCENTER);
            }
            g.setFont(SimpleUtil.SSMALL_FONT);
            // Text is stacked from the cell bottom: the name 80 px above it, the level range 60 px
            // above it, and the background's label 25 px above it.
            UIUtil.drawTraceString(g, sociatyHandler.dupLists.get(index).name, -1,
                    x + sDupGrid.getGridRect(index).w / 2, sDupGrid.getGridRect(index).h + y - 80, 15645787, 2569274, 1);
            String lv;
            if (Region.isVN()) {
                lv = "LV ";
            } else {
                lv = "级";
            }
            // The level suffix depends on the region; e.g. minLevel 30 and maxLevel 39 render as
            // "30-39LV " in the VN region.
            UIUtil.drawTraceString(g, sociatyHandler.dupLists.get(index).minLevel + "-" + sociatyHandler.dupLists.get(index).maxLevel + lv, -1,
                    x + sDupGrid.getGridRect(index).w / 2, sDupGrid.getGridRect(index).h + y - 60, 15645787, 2569274, 1);
            // Resets the graphics font to SMALL_FONT after the labels, as drawGridBackground also
            // does.
            g.setFont(SimpleUtil.SMALL_FONT);
        }
    }

    @Override
    public void drawGridBackground(Graphics g, boolean pressed, int index, int x, int y) {
        if (index < sociatyHandler.dupLists.size()) {
            if (sociatyHandler.dupLists.get(index).needLevel <= SociatyVo.getInstance().level) {
                // s_bg12 holds two frames side by side. The selected cell (pressIndex) uses the
                // right half and the other cells use the left. The two branches differ only in the
                // gray paint used for locked dungeons.
                HighGraphics.drawImage(g, s_bg12, x + sDupGrid.getGridRect(index).w / 2, sDupGrid.getGridRect(index).h / 2 + y - 10,
                        pressIndex == index ? s_bg12.getWidth() / 2 : 0, 0, s_bg12.getWidth() / 2, s_bg12.getHeight(),
                        Graphics.HCENTER | Graphics.VCENTER, null);
            } else {
                HighGraphics.drawImage(g, s_bg12, x + sDupGrid.getGridRect(index).w / 2, sDupGrid.getGridRect(index).h / 2 + y - 10,
                        pressIndex == index ? s_bg12.getWidth() / 2 : 0, 0, s_bg12.getWidth() / 2, s_bg12.getHeight(),
                        Graphics.HCENTER | Graphics.VCENTER, UIUtil.getGrayPaint());
            }

            g.setFont(font);
            // The label sits 25 px above the cell bottom, inside the 30 px strip that SDupGrid
            // treats as the drop-list hotspot.
            HighGraphics.drawString(g, Strings.getString(R.string.sociaty_moredrops1),
                    x + sDupGrid.getGridRect(index).w / 2, sDupGrid.getGridRect(index).h + y - 25,
                    Graphics.HCENTER, 906984);
            g.setFont(SimpleUtil.SMALL_FONT);

        }
    }

    public void setIEventCallback(IEventCallback callback) {
        this.eventCallback = callback;
    }

    /**
     * Id of the selected dungeon, sent by SDupSelect when the player confirms.
     */
    public int getSelectDupId() {
        return sociatyHandler.dupLists.get(pressIndex).id;
    }

    /**
     * Same unlock rule as the draw callbacks, applied to the selected cell; SDupSelect uses it to
     * show or hide its confirm button.
     */
    public boolean isUnLock() {
        return sociatyHandler.dupLists.get(pressIndex).needLevel <= SociatyVo.getInstance().level;
    }

    private class SDupGrid extends ScrollGrid {

        /**
         * Last release point, kept for the strip test in eventCallback.
         */
        int x;
        int y;

        public SDupGrid(int rectX, int rectY, int rectW, int rectH, int colTotal,
                        int lineHeight, int colCount, boolean hasScrollBar) {
            super(rectX, rectY, rectW, rectH, colTotal, lineHeight, colCount, hasScrollBar);
        }

        @Override
        public void pointerReleased(int x, int y) {
            // Stored before calling super so that eventCallback reads this tap's point rather than
            // the previous one.
            this.x = x;
            this.y = y;
            super.pointerReleased(x, y);
        }

        @Override
        protected void eventCallback(int index) {

            super.eventCallback(index);
            // An index of -1 means the release hit no cell.
            if (index != -1) {
                // A locked dungeon still becomes the selection. The owner hides its confirm button
                // for it, and the player sees a message with the required level.
                SDupShow.this.pressIndex = index;
                if (sociatyHandler.dupLists.get(SDupShow.this.pressIndex).needLevel > SociatyVo.getInstance().level) {
                    MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.sociaty_moredrops2, sociatyHandler.dupLists.get(SDupShow.this.pressIndex).needLevel)));
                }
                // only the bottom 30px strip of a cell opens the drop list
                if (Rectangle.isIn(x, y, sDupGrid.getGridRect(index).x, sDupGrid.getGridRect(index).y + sDupGrid.getGridRect(index).h - 30, sDupGrid.getGridRect(index).w, 30)) {
                    // e.g. a cell rect with y=300 and h=150 reports only releases with y between
                    // 420 and 450.
                    if (SDupShow.this.eventCallback != null) {
                        SDupShow.this.eventCallback.eventCallback(new EventResult(0, SDupShow.this.pressIndex), SDupShow.this);
                    }
                }
            }
        }
    }

}
