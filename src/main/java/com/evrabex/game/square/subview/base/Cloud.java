/*
 * One drifting background cloud of four types, 0 to 3. All clouds share static images that
 * loadImage() creates once and the static destroy() frees. constX is the cloud's position in the
 * scene, and tempX = constX + px is where it is drawn. doing() changes only constX, so setTempX
 * must be called afterwards for movement to show. Types 0 and 3 move 2 per tick, type 2 moves 1,
 * and type 1 stays put. A moving cloud past x 1000 wraps to a negative x just off the left edge.
 */
package com.evrabex.game.square.subview.base;

import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class Cloud {

	private static Image town_bg_cloud_flow;
	private static Image town_bg_cloud_l;
	private static Image town_bg_cloud_m;
	private static Image town_bg_cloud_s;

	private byte currType;

	private int tempX, tempY, constX;

	public Cloud(byte type, int px) {
		this.currType = type;
		switch (type) {
		case 0:// flow
			// The upper bound of the random start x differs per type. A type outside 0 to 3 keeps
			// constX at 0.
			constX = SimpleUtil.getRnd(0, 912);
			break;
		case 1:// l
			constX = SimpleUtil.getRnd(0, 768);
			break;
		case 2:// m
			constX = SimpleUtil.getRnd(0, 879);
			break;
		case 3:// s
			constX = SimpleUtil.getRnd(0, 911);
			break;
		}
		setTempX(px);
		// The vertical position is random between 30 and 176 and stays fixed afterwards.
		tempY = SimpleUtil.getRnd(30, 176);
	}

	public void doing() {
		switch (currType) {
		case 0:// flow
			constX += 2;
			// A flow cloud at 1000 moves to 1002, which exceeds 1000, so it restarts at -88.
			if (constX > 1000) {
				constX = -88;
			}
			break;
		case 1:// l

			break;
		case 2:// m
			constX += 1;
			if (constX > 1000) {
				constX = -121;
			}
			break;
		case 3:// s
			constX += 2;
			if (constX > 1000) {
				constX = -89;
			}
			break;
		}

	}

	public void setTempX(int px) {
		tempX = constX + px;
	}

	public void draw(Graphics g) {
		Image img = null;
		switch (currType) {
		case 0:// flow
			img = town_bg_cloud_flow;
			break;
		case 1:// l
			img = town_bg_cloud_l;
			break;
		case 2:// m
			img = town_bg_cloud_m;
			break;
		case 3:// s
			img = town_bg_cloud_s;
			break;
		}
		// The flow type goes through drawImageRotate with its full size and mode 2. The other
		// types are drawn plainly at (tempX, tempY).
		if (currType == 0) {
			HighGraphics.drawImageRotate(g, img, tempX, tempY, img.getWidth(),
					img.getHeight(), 0, 0, 2);
		} else {
			HighGraphics.drawImage(g, img, tempX, tempY);
		}
	}

	/**
	 * Must run before any draw, because draw reads these static images. The null check on the flow
	 * image makes repeat calls load nothing.
	 */
	public static void loadImage() {
		if (town_bg_cloud_flow == null) {
			town_bg_cloud_flow = ImagesUtil
					.createImage(R.drawable.town_bg_cloud_flow);
			town_bg_cloud_l = ImagesUtil
					.createImage(R.drawable.town_bg_cloud_l);
			town_bg_cloud_m = ImagesUtil
					.createImage(R.drawable.town_bg_cloud_m);
			town_bg_cloud_s = ImagesUtil
					.createImage(R.drawable.town_bg_cloud_s);
		}
	}

	public static void destroy() {
		if (town_bg_cloud_flow != null) {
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

	public void setXY(int px, int x, int y) {
		constX = x;
		setTempX(px);
		tempY = y;
	}

	public byte getType() {
		return currType;
	}

}
