/*
 * Back button drawn from one image that holds two equal-width frames side by side, placed flush
 * left of a given right edge. A press inside its box arms it, drags track whether the pointer is
 * still inside, and a release while still inside sends EventResult(1) with this button as sender.
 * Each pointer method returns whether it consumed the event.
 */
package com.evrabex.window.control;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class BackButton{
    private Image as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);

    public int x;
    public int y;
    public int w;
    public int h;

    private boolean selected;
    private boolean pressed;

    private IEventCallback eventCallback;

    public BackButton(){
        // The width is half the image because the image holds both frames; x = 800 - w puts the
        // button flush with the right edge of an 800-wide screen.
        w = as_back_btn.getWidth() / 2;
        h = as_back_btn.getHeight() ;
        x = 800 - w;
        y = 0;
    }

    public BackButton(int rightx,int topy){
        this();
        x = rightx - w;
        y = topy;
    }

    private boolean isIn(int x, int y) {
        return Rectangle.isIn(x, y, this.x, this.y, w, h);
    }
    public void setEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    public boolean pointerPressed(int x, int y) {
        boolean isPointInActiveArea = isIn(x, y);
        if (isPointInActiveArea) {
            pressed = true;
            selected = true;
        }
        return isPointInActiveArea;
    }

    public boolean pointerDragged(int x, int y) {
        if (pressed) {
            // Dragging out of the box unselects without ending the press, and dragging back in
            // selects it again.
            selected = isIn(x, y);
            return true;
        }
        return false;
    }

    public boolean pointerReleased(int x, int y) {
        if (pressed) {
            pressed = false;
            if (selected) {
                selected = false;
                if (eventCallback != null) {
                    eventCallback.eventCallback(new EventResult(1), this);
                }
            }
            return true;
        }
        return false;
    }

    public void draw(Graphics g,int x,int y,boolean selected) {
        // A selected button draws the right-hand frame (source x = w), otherwise the left one at
        // 0.
        HighGraphics.drawImage(g, as_back_btn, x, y, selected ? w :0 , 0, w, h);
    }

    public void draw(Graphics g) {
        draw(g,x,y,selected);
    }

    public void destroy() {
        // The image is released and nulled, so draw must not be called afterwards.
        as_back_btn.recycle();
        as_back_btn = null;
    }
}
