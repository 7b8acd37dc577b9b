/*
 * Tracks vertical touch scrolling for a rectangular area and draws its scroll bar. Pointer events
 * turn drag movement into a signed speed and report deltas to the callback. doing() runs once per
 * frame: it decays that speed, keeps reporting it after release for inertia, clamps offset into
 * the scrollable range and recomputes the thumb position. The owner moves the content and writes
 * the position back through updateOffset or offset. With showInPage set, drags are not reported
 * step by step; one total displacement is sent on release instead.
 */
package com.evrabex.tool;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Point;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.ImagesUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class TouchScroll {

    private IEventCallback callback;
    private Point touchPoint = new Point();

    private static final int MAX_SPEED = 50;


    /**
     * Signed speed taken from the last drag step and moved one unit toward zero each frame before
     * it is reported, so a release at 12 reports 11, 10 and so on down to 0.
     */
    private int speed;
    private boolean pressed;
    private boolean released;
    public int contentHeight;

    public boolean hasScrollBar;
    public boolean isBarVisible;
    public boolean showInPage;

    public int offset;
    public Rectangle scrollArea;
    /**
     * Track length, the area height minus 40; the thumb travels over this minus a further 50.
     */
    private int scrollHeight;
    public Image imgScrollBar;

    public int scrollBarOffset;

    public TouchScroll(IEventCallback cb, int x, int y, int w, int h) {
        this(cb, x, y, w, h, true);
    }

    public TouchScroll(IEventCallback cb, int x, int y, int w, int h, boolean hasBar) {
        callback = cb;
        hasScrollBar = hasBar;
        scrollArea = new Rectangle(x, y, w, h);
        scrollHeight = h - 40;
    }

    /**
     * Also resets offset to 0, while resumeHeight keeps the current offset when only the content
     * height changes.
     */
    public void initHeight(int contentHeight) {
        resumeHeight(contentHeight);
        this.offset = 0;
    }

    public void resumeHeight(int contentHeight) {
        this.contentHeight = contentHeight;
        // The bar shows only for content taller than the area; the sprite is loaded on first need
        // and then kept.
        if (contentHeight <= scrollArea.h) {
            isBarVisible = false;
        } else {
            isBarVisible = true;
        }
        if (hasScrollBar && isBarVisible) {
            if (imgScrollBar == null) {
                imgScrollBar = ImagesUtil.createImage(R.drawable.scroll_bar);
            }
        }
    }

    public void doing() {
        if (!showInPage) {
            if (speed > 0) {
                speed--;
            } else if (speed < 0) {
                speed++;
            }

            // From release until the next press or cancel(), every frame reports the current
            // speed, including 0 once decay has ended.
            if (released && !pressed) {
                callback.eventCallback(new EventResult(0, speed), this);
            }
        }

        // The lower bound is checked last, so content shorter than the area keeps offset at 0.
        if (offset > contentHeight - scrollArea.h) {
            offset = contentHeight - scrollArea.h;
            speed = 0;
        }
        if (offset < 0) {
            offset = 0;
            speed = 0;
        }

        calcScrollBarOffset();

        // dick runs from -10 to 11 and wraps, a 22-frame cycle whose ten negative values switch
        // the arrow frames in drawScrollBar.
        if (dick++ > 10) {
            dick = -10;
        }
    }

    public void cancel() {
        speed = 0;
        pressed = false;
        released = false;
    }

    private int showY;

    public void pointerPressed(int x, int y) {
        touchPoint.x = x;
        touchPoint.y = y;
        pressed = true;
        released = false;
        showY = y;
    }

    public void pointerDragged(int x, int y) {
        if (!pressed) {
            return;
        }
        // dy is the change since the last event; speed is clamped to ±MAX_SPEED but the callback
        // gets the raw dy, so an 80-pixel jump sets speed 50 and reports 80.
        int dy = y - touchPoint.y;
        touchPoint.x = x;
        touchPoint.y = y;
        speed = dy;
        if (speed > MAX_SPEED) {
            speed = MAX_SPEED;
        } else if (speed < -MAX_SPEED) {
            speed = -MAX_SPEED;
        }
        if (!showInPage) {
            callback.eventCallback(new EventResult(0, dy), this);
        }
    }

    public boolean pointerReleased(int x, int y) {
        boolean handled = false;
        if (pressed) {
            pressed = false;
            released = true;
            if (showInPage) {
                callback.eventCallback(new EventResult(0, y - showY), this);
            }
            handled = true;
        }
        return handled;
    }

    public void draw(Graphics g) {
        if (hasScrollBar && isBarVisible) {
            drawScrollBar(g);
        }
    }

    private int dick;

    protected void drawScrollBar(Graphics g) {
        final int scrollBarX = scrollArea.x + scrollArea.w;
        final int scrollBarY = scrollArea.y;
        boolean flag = false;
        // While dick is negative and more content lies in that direction, an arrow swaps its
        // source frame (x 0 or 30), so it flickers; the sign of speed also selects the frame.
        if (dick < 0 && offset != 0) {
            flag = true;
        }
        //上箭头
        HighGraphics.drawImage(g, imgScrollBar, scrollBarX, scrollBarY - 4
                , speed >= 0 && !flag ? 30 : 0, 0, 30, 24, Graphics.HCENTER);
        //上滑槽
        HighGraphics.drawImage(g, imgScrollBar, scrollBarX, scrollBarY + 20, 82, 3, 11, 5, Graphics.HCENTER);
        //滑槽
        HighGraphics.drawFillImage(g, imgScrollBar, scrollBarX - 5, scrollBarY + 25, 11, scrollHeight - 10, 82, 9, 11, 7);

        flag = false;
        if (dick < 0 && (contentHeight - offset) > scrollArea.h) {
            flag = true;
        }
        //下箭头
        HighGraphics.drawImage(g, imgScrollBar, scrollBarX, scrollBarY + 4 + scrollArea.h
                , speed <= 0 && !flag ? 0 : 30, 24, 30, 24, Graphics.BOTTOM | Graphics.HCENTER);
        //下滑槽
        HighGraphics.drawImage(g, imgScrollBar, scrollBarX, scrollBarY - 20 + scrollArea.h, 82, 17, 11, 5, Graphics.BOTTOM | Graphics.HCENTER);
        //滑块
        HighGraphics.drawImage(g, imgScrollBar, scrollBarX, scrollBarY + 20 + 25 + scrollBarOffset, 62, 0, 15, 55, Graphics.VCENTER | Graphics.HCENTER);
    }

    protected void calcScrollBarOffset() {
        if (hasScrollBar && isBarVisible) {
            // Example: area height 300, content 500, offset 100 gives per 0.5, travel 300 - 40 -
            // 50 = 210, thumb offset 105. The divisor is positive because resumeHeight sets
            // isBarVisible only when content is taller than the area.
            final int realScrollHeight = scrollHeight - 50;
            float per = Math.abs(offset) / (float) (contentHeight - scrollArea.h);
            scrollBarOffset = (int) (realScrollHeight * per);
        }
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * Stores the position unclamped; the next doing() pulls it back into 0 to contentHeight -
     * scrollArea.h.
     */
    public void updateOffset(int offSet) {
        this.offset = offSet;
    }

    private int updateY;

    public void setUpdateY(int y) {
        updateY = y;
    }
}
