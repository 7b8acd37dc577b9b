/*
 * Draws an item slot frame and, when select is 1, a selection marker centred on it. The two images
 * are loaded once into static fields shared by every caller. A draw call made while the images are
 * missing only loads them and draws nothing; later calls draw normally.
 */
package com.evrabex.game.user.item;

import android.graphics.Paint;

import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class ItemImg {

    /**
     * Loaded together by init, so checking the frame image alone tells whether both are ready.
     */
    private static Image ui_dj_xqk;
    private static Image ui_dj_xqd;

    private static void init() {
        if (ui_dj_xqk == null) {
            ui_dj_xqk = ImagesUtil.createImage(R.drawable.ui_dj_xqk);
            ui_dj_xqd = ImagesUtil.createImage(R.drawable.ui_dj_xqd);
        }
    }

    /**
     * Any select value other than 1 draws the frame alone.
     */
    public static void draw(Graphics g, int x, int y, byte select, Paint alpha) {
        if (ui_dj_xqk == null) {
            init();
        } else {
            HighGraphics.drawImage(g, ui_dj_xqk, x, y);
            if (select == 1) {
                // The marker's centre is placed at the frame's centre, so the two images may
                // differ in size.
                HighGraphics.drawImage(g, ui_dj_xqd, ui_dj_xqk.getWidth() / 2
                        + x, ui_dj_xqk.getHeight() / 2 + y, Graphics.HCENTER
                        | Graphics.VCENTER);
            }
        }
    }

    public static void draw(Graphics g, int x, int y, byte select) {
        if (ui_dj_xqk == null) {
            init();
        } else {
            HighGraphics.drawImage(g, ui_dj_xqk, x, y);
            if (select == 1) {
                HighGraphics.drawImage(g, ui_dj_xqd, ui_dj_xqk.getWidth() / 2
                        + x, ui_dj_xqk.getHeight() / 2 + y, Graphics.HCENTER
                        | Graphics.VCENTER);
            }
        }
    }

}
