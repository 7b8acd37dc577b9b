/*
 * Loads four town images and hands them, in this order, to a UIEditor built from "/ui/town_mid".
 * The editor lays out and draws this middle scene layer. draw() shifts the layer horizontally by
 * px, and destroy() recycles the images.
 */
package com.evrabex.game.square.subview;

import com.evrabex.resource.ImagesUtil;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SenterLayer {

	private Image town_mid_mtn;
	private Image town_mid_tree;
	private Image town_mid_house;
	private Image town_mid_bush_s;
	private UIEditor midEditor;

	public SenterLayer() {
		town_mid_mtn = ImagesUtil.createImage(R.drawable.town_mid_mtn);
		town_mid_tree = ImagesUtil.createImage(R.drawable.town_mid_tree);
		town_mid_house = ImagesUtil.createImage(R.drawable.town_mid_house);
		town_mid_bush_s = ImagesUtil.createImage(R.drawable.town_mid_bush_s);
		this.midEditor = new UIEditor("/ui/town_mid", null);
		midEditor.initImages(new Image[] { town_mid_mtn, town_mid_tree, town_mid_house, town_mid_bush_s });
	}

	/**
	 * px offsets the whole layer horizontally, and the vertical offset is always 0.
	 */
	public void draw(Graphics g, int px) {
		midEditor.draw(g, px, 0);
	}

	public void destroy() {
		town_mid_mtn.recycle();
		town_mid_mtn = null;
		town_mid_tree.recycle();
		town_mid_tree = null;
		town_mid_house.recycle();
		town_mid_house = null;
		town_mid_bush_s.recycle();
		town_mid_bush_s = null;
	}

}
