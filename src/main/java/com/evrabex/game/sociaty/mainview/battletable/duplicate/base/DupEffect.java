/*
 * Shows a short green text for 2000 ms at one of two fixed positions: x 268 when posType is 0 and
 * x 543 otherwise. showSkill starts it, and doing() must be called each frame for it to expire.
 */
package com.evrabex.game.sociaty.mainview.battletable.duplicate.base;

import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;

public class DupEffect {

    private String animiStr;
    private long animiTime;
    private boolean showAnimi;
    private byte posType;

    public void doing() {
        if (showAnimi) {
            if (System.currentTimeMillis() - animiTime > 2000) {
                showAnimi = false;
            }
        }
    }

    public void draw(Graphics g) {
        if (showAnimi) {
            HighGraphics.drawString(g, animiStr, posType == 0 ? 268 : 543, 246, 1, 0xff00);
        }
    }

    public void showSkill(byte posType, String animiStr) {
        showAnimi = true;
        this.animiStr = animiStr;
        animiTime = System.currentTimeMillis();
        this.posType = posType;

    }
}
