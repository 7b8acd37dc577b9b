/*
 * Plays a looping selection animation over items. One sheet image is shared statically by all
 * instances, while each instance owns its own animation data and player. The static load must run
 * before init, because init hands the image to the player. doing advances a frame each tick, and
 * draw renders it. The static destroy recycles the shared image under every instance at once.
 */
package com.evrabex.resource;

import android.graphics.Paint;

import com.evrabex.resource.animi.AnimiInfo2;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ItemImageLoadingAnim {

	private static Image imgLoading;
	public AnimiPlayer player;
	private AnimiInfo2 animiImageLoading;
	
	public static void load() {
		if (imgLoading == null) {
			imgLoading = ImagesUtil.createImage("user/skill", "skill_selected");
		}
	}

	/**
	 * Each call builds a fresh player on frame data read from the path, so instances animate
	 * independently.
	 */
	public void init() {
		animiImageLoading = new AnimiInfo2("/user/skill/skill_selected");
		player = new AnimiPlayer(animiImageLoading);
		player.setImage(imgLoading);
		player.setDuration(1);
	}
	public void doing() {
		player.nextFrame(true);
	}
	public void draw(Graphics g, int x, int y ,Paint paint) {
		player.draw(g, x, y,false,paint);
	}
	
	public static void destroy() {
		if (imgLoading != null) {
			imgLoading.recycle();
			imgLoading = null;
		}
	}
}
