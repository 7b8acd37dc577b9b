/*
 * Drifting background cloud in one of four kinds (0–3) with a random start position. The four
 * images are static and shared by every instance: loadImage must run before draw, and destroyImage
 * releases them for all clouds at once. doing() moves kinds 0 and 3 by two pixels per tick and
 * kind 2 by one, and each wraps to a negative x once it passes 800. Kind 1 never moves.
 */
package com.evrabex.game.sociaty.mainview;

import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SCloud {

	/**
	 * A null image here makes draw fail, so drawing must sit between loadImage and destroyImage.
	 */
	private static Image town_bg_cloud_flow;
	private static Image town_bg_cloud_l;
	private static Image town_bg_cloud_m;
	private static Image town_bg_cloud_s;
	private int leftX;
	private int leftY;
	private byte currType;

	/**
	 * The starting x range depends on the kind; y is random between 30 and 176 for every kind.
	 */
	public SCloud(byte type) {
		this.currType = type;
		switch (type) {
		case 0:
			leftX = SimpleUtil.getRnd(0, 912);
			break;
		case 1:
			leftX = SimpleUtil.getRnd(0, 768);
			break;
		case 2:
			leftX = SimpleUtil.getRnd(0, 879);
			break;
		// 动态的云
		case 3:
			leftX = SimpleUtil.getRnd(0, 911);
			break;
		}
		leftY = SimpleUtil.getRnd(30, 176);
	}


	public static void loadImage() {
		// Only the first image is checked because all four are loaded and cleared together.
		if (town_bg_cloud_flow == null) {
			town_bg_cloud_flow = ImagesUtil.createImage(R.drawable.town_bg_cloud_flow);
			town_bg_cloud_l = ImagesUtil.createImage(R.drawable.town_bg_cloud_l);
			town_bg_cloud_m = ImagesUtil.createImage(R.drawable.town_bg_cloud_m);
			town_bg_cloud_s = ImagesUtil.createImage(R.drawable.town_bg_cloud_s);
		}
	}
	public void doing(){
		switch (currType) {
		case 0:
			// Example: a kind 0 cloud at x 800 moves to 802, which is past 800, so it restarts at
			// -88 off the left edge.
			leftX+=2;
			if(leftX>800){
				leftX =-88;
			}
			break;
		case 2:
			leftX+=1;
			if (leftX>800) {
				leftX = -121;
			}
			break;
		case 3:
			leftX+=2;
			if(leftX>800){
				leftX = -89;
			}
			break;
		}
	}
	public void draw(Graphics g){
		Image img = null;
		switch (currType) {
		case 0:
			img = town_bg_cloud_flow;
			break;
		case 1:
			img = town_bg_cloud_l;
			break;
		case 2:
			img = town_bg_cloud_m;
			break;
		case 3:
			img = town_bg_cloud_s;
			break;
		}
		// Kind 0 goes through the rotate helper with mode 2; the other kinds are drawn plainly.
		if(currType == 0){
			HighGraphics.drawImageRotate(g, img, leftX, leftY, img.getWidth(),img.getHeight(), 0, 0, 2);
		}else{
			HighGraphics.drawImage(g, img, leftX, leftY);
		}
	}
	
	public static void destroyImage(){
		if(town_bg_cloud_flow!=null){
			town_bg_cloud_flow.recycle();
			town_bg_cloud_flow = null;
			town_bg_cloud_l.recycle();
			town_bg_cloud_l = null;
			town_bg_cloud_m.recycle();
			town_bg_cloud_m = null;
			town_bg_cloud_s.recycle();
			town_bg_cloud_s = null;
		}
	}
}
