/*
 * A projectile that ricochets off terrain. While intervene is set, movePixel steps it toward its
 * velocity target at most 4 pixels at a time and probes a point RADIUS pixels ahead. A terrain hit
 * reflects the velocity through bounce, and any other block from checkBlock either detonates it or
 * halts it for the frame. After the first bounce, doing counts frames and forces detonation past
 * 30 frames or 6 hits. For skill types other than 14, touching a role deals damage without
 * stopping the shot.
 */
package com.evrabex.game.battle.skill.player;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Point;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.damagecalc.DamageCalc;
import com.evrabex.game.battle.element.ElementRole;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.skill.bomb.ParaSkill;

public class BounceSkill
		extends ParaSkill {
	/**
	 * Distance ahead of each step point, along the current velocity angle, at which collisions are
	 * probed.
	 */
	private static final byte RADIUS     = 8;
	/**
	 * Range walked along each side ray in bounce when searching for the surface, from 4 up to 29
	 * pixels.
	 */
	private static final byte RADIUS_MIN = 4;
	private static final byte RADIUS_MAX = 30;

	/**
	 * Set only by checkMapBlock, so it tells movePixel whether a probe hit came from terrain;
	 * accelerate also reads it.
	 */
	private boolean blockedMap;
	/**
	 * Per-axis speed cap applied after each bounce; it shrinks with every bounce, with 2 as its
	 * floor.
	 */
	private int     maxV;
	/**
	 * Frames counted by doing since the first bounce; it reaches 31 at most, because detonation
	 * then stops the counting.
	 */
	private byte    bounceCount;
	private boolean bounceEnable;
	private boolean printbomb;
	/**
	 * frameCount at the last damaging role hit; zero means no hit yet.
	 */
	private int     lastFrameCount;
	private int     damageCount;
	private int     frameCount;

	public BounceSkill(BattleRole role,
					   byte skillType,
					   Attack attack,
					   int mapX,
					   int mapY,
					   byte strength,
					   int angle) {
		super(role, skillType, attack, mapX, mapY, strength, angle);

		if (skillType == 14) {
			maxV = 15;
		} else {
			maxV = 10;
		}
		Debug.d("BounceSkill....................strength = ", strength,
				",angle=", angle);
		Debug.d("BounceSkill....................vx = ", vx, ",vy=", vy);
	}

	@Override
	public void doing() {
		super.doing();
		// Counting starts only once bounce has set bounceEnable, so a shot that never hits terrain
		// keeps its normal lifetime.
		if (!isOver() && !isBomb() && bounceEnable) {
			bounceCount++;
			// Detonates on the 31st counted frame or the 7th damaging hit.
			if (bounceCount > 30 || damageCount > 6) {
				Debug.d("BounceSkill.doing:bomb bounce count");
				setBomb();
				prepareBomb();
			}
		}
		if (isBomb() && !printbomb) {
			Debug.d("BounceSkill.doing:bomb2 x = ", mapX, ",y=", mapY);
			printbomb = true;
		}
	}

	@Override
	protected void movePixel() {
		// Without intervene the parent's movement is used unchanged.
		if (intervene) {
			int destx = vx + mapX;
			int desty = vy + mapY;
			int movedick = 0;
			// step towards the destination at most 4 pixels per iteration
			while (mapX != destx || mapY != desty) {
				movedick++;
				int nx;
				int ny;
				int bx;
				int by;
				int absx = Math.abs(destx - mapX);
				int absy = Math.abs(desty - mapY);
				if (absx > absy) {
					// Example: from mapX 0 to destx 10 with desty 5 above mapY, nx = 0 + 4*10/10 =
					// 4 and ny = mapY + 5*4/10 = mapY + 2. The division is safe because absx >
					// absy implies destx differs from mapX.
					nx = mapX + (absx >= 4 ? 4 : absx) * (destx - mapX) / absx;
					ny = (desty - mapY) * (nx - mapX) / (destx - mapX) + mapY;
				} else {
					ny = mapY + (absy >= 4 ? 4 : absy) * (desty - mapY) / absy;
					// Here absy >= absx and the loop runs only while some distance remains, so
					// desty - mapY is never zero.
					nx = (destx - mapX) * (ny - mapY) / (desty - mapY) + mapX;
				}
				// The probe point sits RADIUS pixels ahead of the candidate step in the direction
				// of travel, so a hit is seen before the body reaches the wall.
				double ra = Math.atan2(vy, vx);
				bx = nx + (int) (RADIUS * Math.cos(ra));
				by = ny + (int) (RADIUS * Math.sin(ra));
				// Type 14 checks roles on every step; other types check only on odd-numbered steps
				// within this frame.
				if (skillType == 14) {
					checkRoleBlock = true;
				} else {
					checkRoleBlock = movedick % 2 == 1;
				}
				// Cleared before each probe so that only a checkMapBlock call made during this
				// checkBlock can mark the hit as terrain.
				blockedMap = false;
				byte cblock = checkBlock(bx, by);
				if (cblock == 1) {
					if (blockedMap) {
						// The position stays at the last free step; only the velocity changes.
						bounce(ra);
						return;
					} else {
						// A non-terrain block moves the shot onto the probe point and detonates it
						// there.
						mapX = bx;
						mapY = by;
						setBomb();
						Debug.d("BounceSkill.movePixel:bomb x,y = " + mapX +
								"," + mapY);
						return;
					}
				} else if (cblock == 2) {
					Debug.d(
							"BounceSkill.movePixel:reverse x,y = " + mapX +
									"," + mapY);
					return;
				} else {
					mapX = nx;
					mapY = ny;
				}
			}
			return;
		}
		super.movePixel();
	}

	/**
	 * Walks two rays at 45 degrees either side of the travel angle ra, taking the first terrain
	 * pixel on each (or the 29-pixel point if none). The line p1-p2 stands in for the surface, and
	 * the velocity is mirrored across it with va = 2*ba - ra, keeping its magnitude up to int
	 * truncation. Example: a horizontal surface (ba 0) and ra of pi/4 give va of -pi/4, so vy
	 * changes sign.
	 */
	private void bounce(double ra) {
		Debug.v(
				"BounceSkill.bounce before mapX = ", mapX, " ,mapY = ", mapY,
				", ra = ", ra);
		Debug.v("BounceSkill.bounce before vx = ", vx, " ,vy = ", vy);
		bounceEnable = true;
		// probe the surface on both sides of the movement direction
		Point p1 = new Point();
		Point p2 = new Point();
		for (int i = RADIUS_MIN; i < RADIUS_MAX; i++) {
			int tx = mapX + (int) (i * Math.cos(ra - Math.PI / 4));
			int ty = mapY + (int) (i * Math.sin(ra - Math.PI / 4));
			p1.x = tx;
			p1.y = ty;
			if (map.isBlock(tx, ty)) {
				break;
			}
		}
		for (int i = RADIUS_MIN; i < RADIUS_MAX; i++) {
			int tx = mapX + (int) (i * Math.cos(ra + Math.PI / 4));
			int ty = mapY + (int) (i * Math.sin(ra + Math.PI / 4));
			p2.x = tx;
			p2.y = ty;
			if (map.isBlock(tx, ty)) {
				break;
			}
		}
		// mirror the velocity about the surface line p1-p2
		double ba = Math.atan2(p2.y - p1.y, p2.x - p1.x);
		double va = ba - ra + ba;
		double v = Math.sqrt(vx * vx + vy * vy);
		vx = (int) (Math.cos(va) * v);
		vy = (int) (Math.sin(va) * v);
		Debug.v("BounceSkill.bounce nvx = ", vx, " ,nvy = ", vy);
		// The larger axis is clipped to maxV and the other is scaled to keep the direction.
		// Example: vx 20, vy -10, maxV 10 gives vx 10 and vy -10*10/20 = -5. Equal magnitudes
		// leave the velocity as is.
		int absvx = Math.abs(vx);
		int absvy = Math.abs(vy);
		if (absvx > absvy) {
			if (absvx > maxV) {
				int nvx;
				if (vx > 0) {
					nvx = maxV;
				} else {
					nvx = -maxV;
				}
				int nvy = vy * nvx / vx;
				vx = nvx;
				vy = nvy;
			}
		} else if (absvy > absvx) {
			if (absvy > maxV) {
				int nvy;
				if (vy > 0) {
					nvy = maxV;
				} else {
					nvy = -maxV;
				}
				int nvx = vx * nvy / vy;
				vx = nvx;
				vy = nvy;
			}
		}
		setVx(vx, true);
		// Each bounce slows the next one. Type 14 goes 15, 12, 9, 6, 3, 2; other types go 10, 8,
		// 6, 4, 2.
		if (skillType == 14) {
			maxV -= 3;
		} else {
			maxV -= 2;
		}
		maxV = Math.max(maxV, 2);
		Debug
				.d("BounceSkill.bounce after revise nvx = ", vx, " ,nvy = ", vy);
	}

	@Override
	protected void accelerate() {
		// Acceleration is skipped only while intervene is on and the last probe hit terrain.
		if (!blockedMap || !intervene) {
			super.accelerate();
		}
	}

	@Override
	protected void blockMirror(ElementRole erole) {
		// Only the horizontal speed is reversed; direct becomes 1 when moving right and 0
		// otherwise.
		vx = -vx;
		direct = vx > 0 ? (byte) 1 : (byte) 0;
	}

	@Override
	protected boolean checkMapBlock(int bx, int by) {
		blockedMap = map.isBlock(bx, by);
		return blockedMap;
	}

	@Override
	protected boolean checkRoleBlock(int mapx, int mapy) {
		boolean block;
		frameCount++;
		if (skillType == 14) {
			block = super.checkRoleBlock(mapx, mapy);
		} else {
			BattleRole ar =
					BattleRoles.getInstance().checkAttacked(mapx, mapy);
			if (ar != null) {
				// Hits are spaced at least 3 calls apart. Example: a hit at frameCount 5 blocks
				// further damage until frameCount 8.
				if (lastFrameCount == 0 || frameCount - lastFrameCount >= 3) {
					lastFrameCount = frameCount;
					Debug.i("BounceSkill.checkRoleBlock: x = " + mapx +
									",y = " + mapy, ",frameCount = ",
							frameCount);
					damageCount++;
					DamageCalc dc = new DamageCalc(role, this, mapX, mapY, 1.0F);
					dc.attack(ar);
				}
			}
			block = false;
		}
		return block;
	}
}
