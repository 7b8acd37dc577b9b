/*
 * Wraps an AnimiPlayer as a map-placed Role: doing advances the animation each tick, toScreen
 * turns the map position into screen coordinates by subtracting the map offset, and draw renders
 * at that screen point with the role's fixed angle.
 */
package com.evrabex.game.battle.guide;

import com.evrabex.game.role.Role;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimiRole extends Role {
	private AnimiPlayer ap;
	protected int angle;
	public int width;
	public int height;
	
	public AnimiRole(Image img, AnimiInfo animi, int angle, int mapx, int mapy, int width, int height) {
		ap = new AnimiPlayer(animi);
		ap.setImage(img);
		ap.setDuration(4);
		this.angle = angle;
		this.mapX = mapx;
		this.mapY = mapy;
		this.width = width;
		this.height = height;
	}
	public void setFrame(int fi) {
		ap.setCurrentFrame(fi);
	}
	@Override
	public void doing() {
		ap.nextFrame(true);
	}
	@Override
	public void draw(Graphics g) {
		ap.draw(g, screenX, screenY, false, angle);
	}
	public void draw(Graphics g, int sx, int sy, int degree) {
		ap.draw(g, sx, sy, false, degree);
	}
	public void toScreen(int mapOffX, int mapOffY) {
		// For example, mapX 380 with a map offset of 100 gives screenX 280.
		screenX = mapX - mapOffX;
		screenY = mapY - mapOffY;
	}
}
