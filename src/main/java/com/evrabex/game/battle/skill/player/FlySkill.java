/*
 * Carries the player's hero through the air and lands them. flyMove walks the flight one pixel at
 * a time, testing the role's bounding-box outline against the map, and stops at the first blocked
 * position. A landing after some free movement places the role's motion centre at the landing
 * point, sets its angle, gives it a DropCommand, plays the hide animation and destroys the skill
 * once the command can break. Leaving the map, or being blocked before moving at all, sends
 * reqFlyOut to the battle handler and destroys the skill at once.
 */
package com.evrabex.game.battle.skill.player;

import android.graphics.Canvas;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Point;
import com.evrabex.game.GameController;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.role.command.DropCommand;
import com.evrabex.game.battle.skill.BombSkill;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class FlySkill
		extends BombSkill {
	private Image imgHeroWing;
	/**
	 * Once set, doing and draw switch from the flight to the hide animation.
	 */
	private boolean drop;
	private Image imgHeroFly = ImagesUtil.createImage("", "herofly");
	private Image imgHeroHide = ImagesUtil.createImage("", "herohide");
	private AnimiPlayer animiHeroFly = new AnimiPlayer(new AnimiInfo("/herofly"));
	private AnimiPlayer animiHeroHide;
	/**
	 * True once any pixel has been moved without blocking; flying out of bounds sets it false
	 * again.
	 */
	private boolean success;

	public FlySkill(PlayerRole role,
					int mapX,
					int mapY,
					byte strength,
					int angle) {
		super(role, (byte) -4, (byte) 3, mapX, mapY, strength, angle);
		imgHeroWing = ImagesUtil.createImage(R.drawable.herowing);
		animiHeroFly.setImage(imgHeroFly);
		animiHeroHide = new AnimiPlayer(new AnimiInfo("/herohide"));
		animiHeroHide.setImage(imgHeroHide);
		checkWeatherBlock = false;
		checkWind = false;
		this.role = role;
		map = GameController.getInstance().getBattle().getMap();
		success = false;
		Debug.d("FlySkill....");
	}

	@Override
	public void destroy() {
		// The parent is destroyed first, then the images this skill created are released.
		super.destroy();
		imgHeroWing.recycle();
		imgHeroWing = null;
		imgHeroFly.recycle();
		imgHeroFly = null;

		imgHeroHide.recycle();
		imgHeroHide = null;
		Debug
				.d("FlySkill.destroy:x,y = ", role.getMapX(), ",", role.getMapY());
	}

	@Override
	public void doing() {
		// The camera follows the skill on every frame, flight and drop alike.
		BattleController.getInstance().getMap().moveCamera(this);
		if (drop) {
			if (animiHeroHide.isLastFrame()) {
				// Destruction waits until the role's drop command allows it, so the hide animation
				// can hold on its last frame.
				if (role.getCommand().canBreak()) {
					destroy();
				}
			} else {
				animiHeroHide.nextFrame(false);
			}
		} else {
			flyMove();
			animiHeroFly.nextFrame(true);
			if (isBomb()) {
				if (success) {
					// place the hero at the landing point and let it drop
					Point p = role.getRoleMotion().getCenter();
					p.x = mapX;
					p.y = mapY;
					role.getRoleMotion().init();
					int angle = role.getRoleMotion().averageAngle();
					role.setAngle(angle);
					role.getRoleMotion().updateRoleByCenter();
					role.setCommand(new DropCommand(role));
					drop = true;
					Debug.d("FlySkill.doing: drop success x,y = ", role.getMapX(),
							",", role.getMapY());
				} else {
					// Reached on the first frame when the opening pixel is already blocked, since
					// success is still false.
					ConnPool.getBattleHandler().reqFlyOut();
					destroy();
				}
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		if (isOver()) {
			return;
		}
		if (drop) {
			animiHeroHide.draw(g, screenX, screenY, direct == 0);
		} else {
			// The wing and hero are turned to the direction of travel.
			int degree = (int) Math.toDegrees(Math.atan2(vy, vx));
			HighGraphics.clipGame(g);

			Canvas cvs = g.getCanvas();
			cvs.save();
			cvs.rotate(degree, screenX, screenY);
			// Drawn 16 pixels left of and above the point the canvas rotates about.
			cvs.drawBitmap(imgHeroWing.getBitmap(), screenX - 16, screenY - 16,
					null);
			cvs.restore();
			animiHeroFly.draw(g, screenX, screenY, direct == 0, degree, null);
		}
	}

	// moves one pixel at a time so the hero stops at the first blocking pixel
	private void flyMove() {
		int nx;
		int ny;
		int destx = vx + mapX;
		int desty = vy + mapY;
		while (mapX != destx || mapY != desty) {
			int absx = Math.abs(destx - mapX);
			int absy = Math.abs(desty - mapY);
			if (absx > absy) {
				// The step is one pixel on the longer axis. Example: mapX 0, destx -5, desty 2
				// above mapY: nx = -1 and ny = mapY + 2*(-1)/(-5) = mapY, because integer division
				// truncates.
				nx = mapX + (destx - mapX) / absx;
				ny = (desty - mapY) * (nx - mapX) / (destx - mapX) + mapY;
			} else {
				ny = mapY + (desty - mapY) / absy;
				nx = (destx - mapX) * (ny - mapY) / (desty - mapY) + mapX;
			}
			// Tested before moving, so the hero stays on the last free position.
			if (isBlock(nx, ny)) {
				setBomb();
				Debug.i("FlySkill.flyMove:bomb map");
				break;
			}
			success = true;
			mapX = nx;
			mapY = ny;
			if (!isBomb()) {
				// Out of bounds means within 4 pixels of either side edge, or more than 50 pixels
				// below the map's bottom.
				if (mapX < 4 || mapX >= map.getMapWidth() - 4 || mapY > map.getMapHeight() + 50) {
					setBomb();
					success = false;
					Debug.i("FlySkill.flyMove:fly out");
					break;
				}
			}
		}

		// Runs once per call, after the walk, whether or not it stopped.
		accelerate();
	}

	// checks the outline of the role's bounding box against the map
	private boolean isBlock(int newx, int newy) {
		int leftx = newx - role.getWidth() / 2;
		int lefty = newy - role.getHeight();
		int i;
		for (i = 0; i < role.getWidth(); i++) {
			if (map.isBlock(leftx + i, lefty)) {
				return true;
			}

			if (map.isBlock(leftx + i, lefty + role.getHeight())) {
				return true;
			}
		}

		for (i = 0; i < role.getHeight(); i++) {
			if (map.isBlock(leftx, lefty + i)) {
				return true;
			}

			if (map.isBlock(leftx + role.getWidth(), lefty + i)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean canTriggerAttack() {
		return false;
	}

	@Override
	public boolean isDownloaded() {
		return true;
	}

	@Override
	public boolean canEmotion() {
		return false;
	}
}
