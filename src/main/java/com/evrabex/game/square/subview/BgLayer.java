/*
 * Draws the far sky layer of the square. One sky image is loaded at construction, laid out by the
 * UI editor from /ui/town_bg, and drawn at the given horizontal offset with y fixed at 0; destroy
 * recycles the image.
 */
package com.evrabex.game.square.subview;

import com.evrabex.resource.ImagesUtil;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class BgLayer {

    private Image    town_bg_sky;

    private UIEditor midEditor;

    public BgLayer() {
    	
    	town_bg_sky =ImagesUtil.createImage(R.drawable.town_bg_sky);
    	
        midEditor = new UIEditor("/ui/town_bg", null);
        midEditor.initImages(new Image[] { town_bg_sky });
    }

    public void draw(Graphics g, int recordX) {
        midEditor.draw(g, recordX, 0);
    }

    public void destroy() {
    	
        town_bg_sky.recycle();
        town_bg_sky = null;
    }
}
