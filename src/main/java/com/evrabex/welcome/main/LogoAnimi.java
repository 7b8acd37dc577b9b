/*
 * Drives a logo image that drops in, bounces once and settles, and a full-screen shadow that can
 * fade in; on close it slides the logo back up and fades the shadow out. Each doing call advances
 * one tick of this state, and draw only reads updateY and the paint alpha. setAnimiStart starts
 * the drop, setDarkEnable starts the fade-in, and setClose overrides both.
 */
package com.evrabex.welcome.main;

import android.graphics.Paint;

import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;

import j2ab.android.appstar.J2ABappstar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class LogoAnimi extends Control {

    private Image mm_bg7;

    private boolean animiStart;

    private int updateY;

    private byte step;

    private int updateSpeed;

    private Paint paint;

    private boolean darkEnable;

    public boolean close;

    public LogoAnimi() {
        if (J2ABappstar.getChannel() != null && J2ABappstar.getChannel().getChannel_id() == 50)
            mm_bg7 = ImagesUtil.createImage(R.drawable.mm_bg7);
        else
            mm_bg7 = ImagesUtil.createImage(R.drawable.mm_bg7);
        // The rest position is zero, so the drop starts the image's height plus 40 pixels above
        // it.
        updateY = -mm_bg7.getHeight() - 40;
        step = 2;
        updateSpeed = 30;

        paint = new Paint();
        paint.setAlpha(0);
    }

    @Override
    public void doing() {
        if (!close) {
            if (animiStart) {
                if (step == 0) {
                    updateY = 0;
                    animiStart = false;
                } else if (step == 2) {
                    // Speed shrinks before the move, so the first ticks move 28, 26, then 24
                    // pixels.
                    updateSpeed -= 2;
                    if (updateY > 0) {
                        updateY = 0;
                        step--;
                        // Once past zero, updateY is clamped and the bounce phase starts moving up
                        // 15 per tick.
                        updateSpeed = -15;
                    } else {
                        updateY += updateSpeed;
                    }
                } else if (step == 1) {
                    // Step 1 lasts two ticks: 0 becomes -15, then the negative value moves to step
                    // 0, which snaps back to 0 and stops the animation.
                    if (updateY < 0) {
                        step--;
                    } else {
                        updateY += updateSpeed;
                    }
                }
            }

            if (darkEnable) {
                // Alpha climbs 0, 25, ... 250, then caps at 255 on the eleventh tick.
                if (paint.getAlpha() + 25 < 255)
                    paint.setAlpha(paint.getAlpha() + 25);
                else
                    paint.setAlpha(255);
            }
        } else {
            // Closing ignores animiStart and step, lifting the image 30 pixels per tick while
            // alpha falls by 25 to a floor of 0.
            updateY -= 30;
            if (paint.getAlpha() - 25 > 0) {
                paint.setAlpha(paint.getAlpha() - 25);
            } else {
                paint.setAlpha(0);
            }
        }
    }

    int g = 10;

    @Override
    public void draw(Graphics g) {
    	// The shadow uses half the alpha, so it peaks at 127.
    	UIUtil.drawShadowFrame(g, 0, 0, 800, 480, 0, paint.getAlpha()/2);
        HighGraphics.drawImage(g, mm_bg7, 400, updateY + 38, 1);
    }

    @Override
    public void destroy() {
        mm_bg7.recycle();
        mm_bg7 = null;
    }

    public void setAnimiStart() {
        animiStart = true;
    }

    public void setClose() {
        close = true;
    }

    public void setDarkEnable() {
        darkEnable = true;
    }

}
