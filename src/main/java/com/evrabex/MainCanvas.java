package com.evrabex;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.evrabex.adapter.Adapters;
import com.evrabex.common.Pointers;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The game's one canvas. Its view is a full-screen FrameLayout: child 0 draws the game, children
 * 1..n are the Android views (inputs, the waiting spinner) that screens lay over it.
 */
public class MainCanvas extends Canvas {

    private static MainCanvas instance;

    private FrameLayout frameLayout;

    private MainCanvas() {
        // Views are made on the UI thread; the first call comes from the MIDlet's constructor.
        MIDlet.getToolkit().invokeAndWait(new Runnable() {
            public void run() {
                frameLayout = new FrameLayout(MIDlet.getActivity());
                frameLayout.addView(getCanvasView(), new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                view = frameLayout;
            }
        });
    }

    public static MainCanvas getInstance() {
        if (instance == null) {
            instance = new MainCanvas();
        }
        return instance;
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    /**
     * Called by the game view's onDraw, so only once Display.setCurrent has put the canvas on
     * screen, after MainMidlet has built MainController and its cache.
     */
    protected void paint(Graphics g) {
        MainController.getInstance().paint(g);
    }

    /** Touches go to the game's pointer queue in 800x480 game coordinates. */
    protected boolean onTouchEvent(MotionEvent event) {
        int x = (int) ((event.getX() - Adapters.OFF_X) / Adapters.SCALE);
        int y = (int) ((event.getY() - Adapters.OFF_Y) / Adapters.SCALE);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Pointers.press(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                Pointers.getLast().dragged(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Pointers.getLast().release(x, y);
                break;
        }
        return true;
    }

    /** Hides the views laid over the game; called from the game thread, done on the UI thread. */
    public void hideOtherView() {
        setOtherViewsVisibility(View.GONE);
    }

    public void showOtherView() {
        setOtherViewsVisibility(View.VISIBLE);
    }

    private void setOtherViewsVisibility(final int visibility) {
        MIDlet.getToolkit().getHandler().post(new Runnable() {
            public void run() {
                for (int i = 1; i < frameLayout.getChildCount(); i++) {
                    frameLayout.getChildAt(i).setVisibility(visibility);
                }
            }
        });
    }

    /** Removes the input and edit views laid over the game, on the UI thread. */
    public void cleanInputAndEdit() {
        MIDlet.getToolkit().getHandler().post(new Runnable() {
            public void run() {
                if (frameLayout.getChildCount() > 1) {
                    frameLayout.removeViews(1, frameLayout.getChildCount() - 1);
                }
            }
        });
    }

    public void requestLayout() {
        frameLayout.requestLayout();
    }
}
