/*
 * Shows a damage number over a crit image that grows from half size to full size and then stays
 * for one second. It appears on the left at x 280 when posType is 0 and otherwise 260 px further
 * right. setHurtNum starts a showing, doing() advances it every frame, and draw renders it.
 */
package com.evrabex.game.sociaty.mainview.battletable.duplicate.base;

import android.graphics.Canvas;

import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class DupHurtNum extends Control {

    private static final float MAX_SCALE = 1f;

    private Image rolecrit = ImagesUtil.createImage(R.drawable.rolecrit);

    private int num;

    private float scale;
    private boolean showHurt;

    private long showTime;

    private byte posType;

    /**
     * Loads the damage digit images drawn by Numbers.draw; destroy releases them again.
     */
    public DupHurtNum() {
        Numbers.loadImgDamage();

    }

    @Override
    public void doing() {
        if (showHurt) {
            // The scale rises by 0.1 per frame from 0.5 and reaches the maximum after about five
            // frames. Clamping to MAX_SCALE makes the exact equality test below match despite
            // float rounding, and it also starts the one-second hold timer.
            if (scale < MAX_SCALE) {
                scale = scale + 0.1f;
                if (scale >= MAX_SCALE) {
                    scale = MAX_SCALE;
                    showTime = System.currentTimeMillis();
                }
            }
            if (scale == MAX_SCALE) {
                if (System.currentTimeMillis() - showTime > 1000) {
                    showHurt = false;
                }
            }
        }
    }

    @Override
    public void draw(Graphics g) {
        int leftX = 270 + 10;
        if (showHurt) {
            Canvas canvas = g.getCanvas();
            canvas.save();
            // Scaling around the image's own anchor point makes the number grow in place; save and
            // restore keep the scale from affecting later drawing.
            canvas.scale(scale, scale, posType == 0 ? leftX : leftX + 260, 150);
            HighGraphics.drawImage(g, rolecrit, posType == 0 ? leftX : leftX + 260, 155, 3);
            if (posType == 0) {
                Numbers.draw(g, (byte) 1, num, leftX, 150, 3);
            } else {
                Numbers.draw(g, (byte) 1, num, leftX + 260, 150, 3);
            }
            canvas.restore();
        }

    }

    @Override
    public void destroy() {
        rolecrit.recycle();
        rolecrit=null;
        Numbers.destoryDamage();
    }

    /**
     * Restarts the animation at scale 0.5 even if one is still showing.
     */
    public void setHurtNum(int num, byte dupType) {
        this.num = num;
        scale = 0.5f;
        posType = dupType;
        showHurt = true;
    }
}
