/*
 * Draws the full 800x480 background, choosing its content from the performance setting read once
 * when the object is built. When that setting is 1, the constructor loads two images, an ActBg and
 * box graphics, and draw layers them from back to front. Otherwise nothing is loaded and draw only
 * fills the screen with one color. destroy releases exactly what the constructor loaded, under the
 * same flag.
 */
package com.evrabex.game.user;

import com.evrabex.game.square.ActBg;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.ResSetting;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class ActivityBg extends Control {

	private boolean high = ResSetting.getInstance().getPerformance() == 1;

	private Image imgBgTop, imgBgBottom;

	private ActBg actBg;
	private Boxes boxes;

	public ActivityBg() {
		if (high) {
			imgBgTop = ImagesUtil.createImage(R.drawable.ac_bg_top);
			imgBgBottom = ImagesUtil.createImage(R.drawable.as_bottom);
			actBg = new ActBg();
			boxes = new Boxes();
			boxes.loadBoxImg24();
		}
	}

	@Override
	public void draw(Graphics g) {
		if (high) {
			actBg.draw(g);
			HighGraphics.drawImage(g, imgBgTop, 0, 0);
			// The box fills the screen below the top image. For example, a top image 100 high
			// gives a box at y 100 that is 380 high.
			boxes.draw(g, (byte) 49, 0, imgBgTop.getHeight(), 800, 480 - imgBgTop.getHeight());
			HighGraphics.drawImage(g, imgBgBottom, 3, 480 - imgBgBottom.getHeight());
		} else {
			HighGraphics.fillRect(g, 0, 0, 800, 480, 0x2E9FE7);
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		if (high) {
			boxes.destroyBoxImg24();
			imgBgTop.recycle();
			imgBgTop = null;
			imgBgBottom.recycle();
			imgBgBottom = null;
			actBg.destroy();
		}
	}

}
