/*
 * Plays a wait animation: the static load reads the animation data and image once for all
 * instances, and each instance's init wraps them in its own player. doing advances the player each
 * tick, draw renders it, and clean recycles the shared image.
 */
package com.evrabex.resource;

import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleWaitAnim {

	private AnimiPlayer player;

	public static void load() {
		animiRoomStart = new AnimiInfo("/wait_fire");
		imgRoomSzc = ImagesUtil.createImage("", "wait_fire");
	}

	/**
	 * Reads the static fields, so load must have run before this or the player is built from null
	 * values.
	 */
	public void init() {
		player = new AnimiPlayer(animiRoomStart);
		player.setImage(imgRoomSzc);
		player.setDuration(5);
	}

	public void doing() {
		player.nextFrame(true);
	}

	public void draw(Graphics g, int x, int y) {
		player.draw(g, x, y);
	}

	public void draw(Graphics g, int x, int y, int id) {
		player.draw(g, x, y, 0, id);
	}

	/**
	 * Guarded by the null check, so a second clean or a clean before load does nothing.
	 */
	public static void clean() {
		if (imgRoomSzc != null) {
			imgRoomSzc.recycle();
			imgRoomSzc = null;
		}
	}

	private static AnimiInfo animiRoomStart;
	private static Image imgRoomSzc;
}
