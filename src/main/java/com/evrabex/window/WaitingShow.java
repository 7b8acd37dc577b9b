/*
 * Shows one waiting overlay with a frame animation on top of the main canvas's frame layout, and
 * removes it again. Static fields hold that overlay view, the Handler that starts its animation
 * and the queued removal, so every caller of show and cancel shares one state. cancel removes the
 * overlay 50 ms later. A show that arrives inside that window drops the queued removal and keeps
 * the current overlay, so a quick cancel-then-show leaves it on screen.
 */
package com.evrabex.window;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrabex.MainCanvas;
import com.evrabex.MainMidlet;

import javax.microedition.midlet.MIDlet;

import vn.fenvomex.online.game.teenvtc.R;

public class WaitingShow {
    public static boolean  isShowing   = false;
    public static boolean  isShowLoading = false;
    public static final int SHOW_MAX_TIME = 360000;

    static Handler hl;
    static long beginTime;
    static FrameLayout pro;
    static Runnable pendingRemove;

    public static void show() {
        MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // A queued removal from a recent cancel is dropped here, so the overlay already on
                // screen stays instead of being removed and rebuilt.
                if (hl != null && pendingRemove != null) {
                    hl.removeCallbacks(pendingRemove);
                }
                if(isShowing||pro!=null||isShowLoading){
                    return;
                }
                FrameLayout fl = MainCanvas.getInstance().getFrameLayout();
                pro = (FrameLayout) MIDlet.getActivity().getLayoutInflater().inflate(R.layout.waiting, null);
                ImageView ivImage = (ImageView) pro.findViewById(R.id.dialog_title_image);// 通过image标签创建动画

                // The image's background must be an AnimationDrawable set by the layout, or this
                // cast throws ClassCastException.
                final AnimationDrawable ad = (AnimationDrawable) ivImage.getBackground();
                // The Handler is tied to the looper of the thread running this block, and its one
                // message starts the animation 50 ms after the view is added.
                hl = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        ad.start();
                    }
                };
                fl.addView(pro);
                isShowing = true;
                beginTime = System.currentTimeMillis();
                hl.sendEmptyMessageDelayed(0, 50);
            }
        });
    }

    public static void doing() {
        System.currentTimeMillis();
    }

    public static void cancel() {
        if (hl != null) {
            hl.removeCallbacks(pendingRemove);
            // Replaces any earlier queued removal with one that runs 50 ms later and acts only if
            // the overlay is still up. Before the first show, hl is null and cancel does nothing.
            hl.postDelayed(pendingRemove = new Runnable() {
                @Override
                public void run() {
                    if (isShowing && pro != null) {
                        FrameLayout fl = MainCanvas.getInstance().getFrameLayout();
                        fl.removeView(pro);
                        pro = null;
                        isShowing = false;
                        isShowLoading = false;
                    }
                }
            }, 50);
        }
    }
}
