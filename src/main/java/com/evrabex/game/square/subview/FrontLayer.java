/*
 * Draws the foreground of the square: the ground image at y 248 shifted by the given offset, then
 * the UI editor layout from /ui/town_front at the same offset. Both images are loaded in the
 * constructor and recycled in destroy.
 */
package com.evrabex.game.square.subview;

import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class FrontLayer {

    private Image       town_front_ground;

    private Image       town_front_bush_l;

    private UIEditor    midEditor;

    public FrontLayer() {
        town_front_ground = ImagesUtil.createImage(R.drawable.town_front_ground);//地毯
        town_front_bush_l = ImagesUtil.createImage(R.drawable.town_front_bush_l);//花

        midEditor = new UIEditor("/ui/town_front", null);     
        midEditor.initImages(new Image[] { town_front_bush_l, town_front_ground });
    }

    public void draw(Graphics g, int recordX) {
        // The ground is drawn before the layout, so layout items cover it.
        HighGraphics.drawImage(g, town_front_ground, recordX, 248);
        midEditor.draw(g, recordX, 0);
    }

    public void destroy() {
        town_front_ground.recycle();
        town_front_ground = null;
      
        town_front_bush_l.recycle();
        town_front_bush_l = null;
    }
}
