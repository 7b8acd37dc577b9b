/*
 * Draws the static background of the sociaty skill screen. The constructor loads eight images from
 * the sociaty/sskill resources and hands them to a UIEditor built from the /ui/sskill layout,
 * which does all the drawing. destroy releases the images.
 */
package com.evrabex.game.sociaty.mainview.skill;

import com.evrabex.resource.ImagesUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SSkillBg extends Control {
    private Image ui_gh_sx_bg,ui_gh_sx_base,ui_gh_sx_bg_out,ui_gh_sx_roof,ui_gh_sx_zhu
            ,ui_gh_sx_y,ui_gh_sx_magic,ui_gh_sx_yy;

    private UIEditor uiEditor;

    public SSkillBg() {
        ui_gh_sx_bg = ImagesUtil.createImage("sociaty/sskill","ui_gh_sx_bg");
        ui_gh_sx_base= ImagesUtil.createImage("sociaty/sskill","ui_gh_sx_base");
        ui_gh_sx_bg_out=ImagesUtil.createImage("sociaty/sskill","ui_gh_sx_bg_out");
        ui_gh_sx_roof=ImagesUtil.createImage("sociaty/sskill","ui_gh_sx_roof");
        ui_gh_sx_zhu=ImagesUtil.createImage("sociaty/sskill","ui_gh_sx_zhu");
        ui_gh_sx_y=ImagesUtil.createImage("sociaty/sskill","ui_gh_sx_y");
        ui_gh_sx_magic=ImagesUtil.createImage("sociaty/sskill", "ui_gh_sx_magic");
        ui_gh_sx_yy=ImagesUtil.createImage("sociaty/sskill","ui_gh_sx_yy");
        uiEditor = new UIEditor("/ui/sskill", null);
        // The editor receives the images by position, so reordering this array changes which image
        // each of its slots draws.
        uiEditor.initImages(new Image[]{ui_gh_sx_bg,ui_gh_sx_base,ui_gh_sx_bg_out,ui_gh_sx_roof,ui_gh_sx_zhu,ui_gh_sx_y,ui_gh_sx_magic
                ,ui_gh_sx_yy});
    }

    @Override
    public void draw(Graphics g) {
        uiEditor.draw(g);
    }

    @Override
    public void destroy() {
        // The images are recycled but uiEditor is left as it is, so draw must not run after
        // destroy.
        ui_gh_sx_bg.recycle();
        ui_gh_sx_bg=null;
        ui_gh_sx_base.recycle();
        ui_gh_sx_base=null;
        ui_gh_sx_bg_out.recycle();
        ui_gh_sx_bg_out=null;
        ui_gh_sx_roof.recycle();
        ui_gh_sx_roof=null;
        ui_gh_sx_zhu.recycle();
        ui_gh_sx_zhu=null;
        ui_gh_sx_y.recycle();
        ui_gh_sx_y=null;
        ui_gh_sx_magic.recycle();
        ui_gh_sx_magic=null;
        ui_gh_sx_yy.recycle();
        ui_gh_sx_yy=null;
    }
}
