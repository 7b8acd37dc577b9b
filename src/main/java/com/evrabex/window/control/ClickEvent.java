/*
 * Tells single taps from double taps. pointerReleased records when the first release happened and
 * marks any second one. doing, polled each frame, decides once a second release arrives or
 * GAP_TIME runs out. Either outcome clears state through over and reports to the callback with
 * event code 0 for a single tap or 3 for a double tap. With only-single mode set, each release
 * reports a single tap at once.
 */
package com.evrabex.window.control;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;

/**
 * 单双击事件
 * 
 * 
 */
public class ClickEvent {

    public static final byte DOUBLE_CLICK = 1;

    public static final byte SINGLE_CLICK = 2;
    
    public static final byte NONE_CLICK = 2;

    /**
     * 单双击间隔时间
     */
    public static final int GAP_TIME = 200;

    private IEventCallback callback;

    private boolean frist, second, isOnlySingleClick;

    private long lastReleasedTime;

    public ClickEvent(IEventCallback callback) {
        this.callback = callback;

    }

    public void pointerReleased(int x, int y) {
        if (isOnlySingleClick) {
            singleClick();
        } else {
            // A release while a first one is pending only marks the second, and lastReleasedTime
            // is left alone, so the gap is always measured from the first release.
            if (frist) {
                second = true;
            } else {
                frist = true;
                lastReleasedTime = System.currentTimeMillis();

            }
        }
    }

    public void doing() {
        if (!isOnlySingleClick && frist) {
            // Example: a second release 150 ms after the first reports a double tap at the next
            // poll. With no second release, the first poll at 200 ms or later reports a single
            // tap.
            if (System.currentTimeMillis() - lastReleasedTime < GAP_TIME) {
                if (second) {
                    Debug.i("ClickEvent   second");
                    // over runs before the callback, so the callback sees cleared flags and the
                    // next release starts a fresh cycle.
                    over();
                    doubleClick();
                }
            } else {
                over();
                singleClick();
            }
        }
    }

    private void singleClick() {
        Debug.i("ClickEvent   单击");
        callback.eventCallback(new EventResult(0), this);
    }

    private void doubleClick() {
        Debug.i("ClickEvent   双击");
        callback.eventCallback(new EventResult(3), this);
    }

    public void over() {
        frist = false;
        second = false;
    }

    public boolean isPressing() {
        return frist;
    }

    public boolean isFrist() {
        return frist;
    }

    public boolean isSecond() {
        return second;
    }

    public boolean isOnlySingleClick() {
        return isOnlySingleClick;
    }

    public void setOnlySingleClick(boolean isOnlySingleClick) {
        this.isOnlySingleClick = isOnlySingleClick;
    }

}
