/*
 * Draws a progress bar: a frame image, a fill image cropped to a percentage of 340 pixels, and an
 * optional marker at the end of the fill. The images load in the constructor and destroy frees
 * them. draw is empty, so callers use drawLoading.
 */
package com.evrabex.window.control.specialdraw;

import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class LoadingBg extends Control {

    private Image imgBg1;
    private Image imgBg2;
    private Image imgIndex;

    private Boolean isViewIndex = true;

    public LoadingBg() {
        imgBg1 = ImagesUtil.createImage(R.drawable.ui_jz_jdt1);
        imgBg2 = ImagesUtil.createImage(R.drawable.ui_jz_jdt2);
        imgIndex = ImagesUtil.createImage(R.drawable.ui_jz_bkt);
    }

    public void drawLoading(Graphics g, int sx, int cy, int per) {
        HighGraphics.drawImage(g, imgBg1, sx - 12, cy - 16);
        // per is a 0 to 100 percentage: per 50 gives 50 * 340 / 100 = 170 pixels, and the marker
        // is centred at sx + 170.
        int sw = (int) (per * 340 / 100f);
        HighGraphics.drawImage(g, imgBg2, sx, cy - 11, 0, 0, sw, 22);
        if (isViewIndex) {
            HighGraphics.drawImage(g, imgIndex, sx + sw, cy, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    public void draw(Graphics g) {
    }

    public void setViewImgIndex(Boolean isView) {
        // Ignored once destroy has cleared imgIndex. The argument must not be null, because
        // drawLoading unboxes it.
        if (imgIndex != null) {
            isViewIndex = isView;
        }
    }

    public void destroy() {
        super.destroy();
        imgBg1.recycle();
        imgBg1 = null;

        imgBg2.recycle();
        imgBg2 = null;

        imgIndex.recycle();
        imgIndex = null;
    }

}
