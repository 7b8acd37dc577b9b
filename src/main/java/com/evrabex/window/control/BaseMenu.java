/*
 * Base menu control that lays out lineCount rows of lineHeight each and turns touches on them into
 * row events for an IEventCallback. initMenu stores the geometry. For TYPE_POP_UP the given y
 * becomes the menu's bottom edge, rows start at the new top, and a title from addMenuTitle sits
 * just below the last row. Each row is drawn through an IListDrawLine, which must be set before
 * draw runs with rows. Background and title drawing are empty hooks for subclasses.
 */
package com.evrabex.window.control;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.window.control.list.IListDrawLine;

import javax.microedition.lcdui.Graphics;

public class BaseMenu extends Control {
    protected short      menuWidth;
    protected short      menuHeight;
    protected short      menuX;
    protected short      menuY;

    protected byte       lineHeight;

    protected short      pressedIndex;
    protected short      lineCount;
    protected boolean    isHasTitle;
    public static final short TYPE_POP_UP = 1;

    protected short      selectedIndex;

    protected short      titleX;
    protected short      titleY;

    protected short      titleHeight;

    protected boolean    isPressed;
    protected boolean    isAppeared;

    protected short      appearType;

    protected IListDrawLine drawLine;

    protected short      itemX;
    protected short      itemY;

    public BaseMenu() {

    }

    /**
     * Values are narrowed on store: lineheight to byte, so anything over 127 wraps (150 becomes
     * -106), and the rest to short.
     */
    public void initMenu(int lineCount,int menuX,int menuY,int menuWidth,int menuHeight,int lineheight,int type) {
        this.menuWidth = (short) menuWidth;
        this.menuHeight = (short) menuHeight;
        this.menuX = (short) menuX;
        this.menuY = (short) menuY;
        this.lineHeight = (byte) lineheight;
        // -1 means no row is under the finger.
        this.pressedIndex = -1;
        this.lineCount = (short) lineCount;
        isAppeared = true;
        appearType = (short) type;
        // Order matters. initMenuXY lifts menuY for pop-ups before initItem places the lines from
        // it, as a later addMenuTitle does. For other types initItem sets nothing.
        initMenuXY();
        initItem();
    }

    protected void initMenuXY(){
        if(appearType==TYPE_POP_UP){
            // Example: menuY 400 with menuHeight 120 moves the top to 280.
            menuY = (short) (menuY - menuHeight);
            Debug.i("menu.y="+menuY);
        }
    }

    public void addMenuTitle(int th){
        titleHeight = (short) th;
        isHasTitle = true;
        initItem();
    }

    protected void initItem(){
        if(appearType==TYPE_POP_UP){
            if(isHasTitle){
                titleX = menuX;
                // The title follows the last row: menuY 280, 3 rows of 40 gives titleY 400.
                titleY = (short) (menuY + lineCount * lineHeight);
            }
            itemY = menuY;
        }
    }

    public void draw(Graphics g) {
        if (isAppeared) {
            drawBackground(g);
            if (isHasTitle) {
                drawMenuTitle(g, titleX, titleY, menuWidth, titleHeight);
            }
            if (lineCount > 0) {
                for (int i = 0; i < lineCount; i++) {
                    int ty = itemY + lineHeight * i;
                    g.setColor(0xffffff);
                    // The clip is reset to the full 800x480 before each row, so one row's clipping
                    // cannot limit the next.
                    g.setClip(0, 0, 800, 480);
                    drawMenuItem(g, i, menuX, ty, i==pressedIndex);
                    // After the finger lifts, the pressed row is highlighted for this one frame
                    // and then cleared.
                    if(!isPressed&&i==pressedIndex)
                        pressedIndex = -1;
                }
            }
        }
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
        if (isAppeared) {
            isPressed = true;
            // selectedIndex remembers the row first pressed; both are -1 when the press misses
            // every row.
            pressedIndex = (short) getMenuPressedIndex(x, y);
            selectedIndex = pressedIndex;
        }
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
        // Tracks the row under the finger, -1 once it leaves all rows.
        pressedIndex = (short) getMenuPressedIndex(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        if (isPressed) {
            // pressedIndex is not recomputed on release, so this compares the row from the last
            // press or drag with the first one. A press that starts and stays off every row also
            // matches (-1 equals -1). The title check then decides between EventResult(1) and
            // EventResult(0, -1).
            if (pressedIndex == selectedIndex) {
                if (eventCallback != null) {
                    if (isHasTitle && isTitleSelected(x, y)) {
                        eventCallback.eventCallback(new EventResult(1), this);
                    } else {
                        eventCallback.eventCallback(new EventResult(0, selectedIndex), this);
                    }
                }
            }
            isPressed = false;
        }
    }

    protected int getMenuPressedIndex(int x,int y){
        for(int i=0;i<lineCount;i++){
            // Rows are tested top to bottom and the first hit wins.
            int ty = itemY + lineHeight * i;
            if(Rectangle.isIn(x, y, menuX, ty, menuWidth, lineHeight)){
                return i;
            }
        }
        return -1;
    }

    protected boolean isTitleSelected(int x,int y){
        return Rectangle.isIn(x, y, titleX, titleY, menuWidth, titleHeight);
    }

    protected void drawBackground(Graphics g){

    }

    protected void drawMenuTitle(Graphics g,int x,int y,int w,int h){

    }

    protected void drawMenuItem(Graphics g,int index,int x,int y,boolean isPressed){
        drawLine.drawLine(g, index, x, y, isPressed);
    }

    public void setListDrawLine(IListDrawLine drawLine) {
        this.drawLine = drawLine;
    }

    public void setEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    public short getMenuHeight() {
        return menuHeight;
    }

    public short getMenuWidth() {
        return menuWidth;
    }

    public byte getLineHeight() {
        return lineHeight;
    }

}
