/*
 * A background control whose layout is read from /ui/act_bg. The act_bg image is handed to that UI
 * description once, and draw() just hands off to it.
 */
package com.evrabex.game.square;

import com.evrabex.resource.ImagesUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class ActBg extends Control {

	private UIEditor uiEditor;
	private Image act_bg;

	public ActBg() {
		act_bg = ImagesUtil.createImage(R.drawable.act_bg);
		uiEditor = new UIEditor("/ui/act_bg", null);
		uiEditor.initImages(new Image[] { act_bg });
	}

	@Override
	public void draw(Graphics g) {
		uiEditor.draw(g);
	}

	@Override
	public void destroy() {
		// The null check makes a second destroy() call do nothing.
		if (act_bg != null) {
			act_bg.recycle();
			act_bg = null;
		}
	}

}
