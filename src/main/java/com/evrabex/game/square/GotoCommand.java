/*
 * Moves a SquareRole toward a target by `speed` pixels per tick along one axis, then the other.
 * The order of the two axes is a 50/50 random choice. An axis ends when the role reaches or passes
 * the target, which snaps it onto the target, or when the next step would leave the walkable area.
 * The command can be replaced once both axes have ended.
 */
package com.evrabex.game.square;

import com.evrabex.common.Rectangle;
import com.evrabex.game.role.ICommand;
import com.evrabex.tool.SimpleUtil;

public class GotoCommand implements ICommand {

	private int vx, vy;
	private int vx2, vy2;
	private int destX, destY;
	private SquareRole role;

	private int speed;

	public GotoCommand(SquareRole role, int destX, int destY) {
		this(role, destX, destY, SquareRole.SPEED);
	}

	public GotoCommand(SquareRole role, int destX, int destY, int speed) {
		this.destX = destX;
		this.destY = destY;
		this.role = role;
		this.speed = speed;
		// Flag 2 is set on the animation for the whole walk.
		role.getAnimi().setFlag((byte) 2);
	}

	@Override
	public void init() {
		// A coordinate equal to the target gives the negative speed. The first step then snaps
		// back onto the target: for x = dest = 100 and speed 3, xx = 97 < 100, so x is set to 100
		// and the axis ends.
		vx = destX > role.getMapX() ? speed : -speed;
		vx2 = 0;
		vy = 0;
		vy2 = destY > role.getMapY() ? speed : -speed;
		if (SimpleUtil.getRnd(100) < 50) {
			int t = vx;
			vx = vx2;
			vx2 = t;
			t = vy;
			vy = vy2;
			vy2 = t;
		}
	}

	@Override
	public void doingCommand() {
		// Once the current axis is finished, the queued axis is promoted. With both at zero the
		// command does nothing.
		if (vx == 0 && vy == 0) {
			if (vx2 == 0 && vy2 == 0) {
				return;
			}
			vx = vx2;
			vy = vy2;
			vx2 = 0;
			vy2 = 0;
		}
		if (vx != 0) {
			role.setDirect(vx > 0 ? (byte) 1 : (byte) 0);
			int xx = role.getMapX() + vx;
			if (checkXCanWalk(xx, role.getMapY())) {
				// This stops overshoot. For example, x 98, target 100 and speed 3 give xx 101,
				// which is clamped to 100.
				if ((xx - destX >= 0 && vx > 0) || (xx - destX < 0 && vx < 0)) {
					vx = 0;
					xx = destX;
					role.setMapX(xx);
				} else {
					role.setMapX(xx);
				}
			} else {
				// A blocked step ends this axis and leaves the role where it is.
				vx = 0;
			}
		} else if (vy != 0) {
			int yy = role.getMapY() + vy;
			if (checkXCanWalk(role.getMapX(), yy)) {
				if ((yy - destY >= 0 && vy > 0) || (yy - destY < 0 && vy < 0)) {
					vy = 0;
					yy = destY;
					role.setMapY(yy);
				} else {
					role.setMapY(yy);
				}
			} else {
				vy = 0;
			}
		}
	}

	@Override
	public boolean canBreak() {
		return vx == 0 && vy == 0 && vx2 == 0 && vy2 == 0;
	}

	@Override
	public void destroy() {
	}

	/**
	 * The walkable area is the union of nine fixed rectangles. It is used for both horizontal and
	 * vertical steps.
	 */
	private boolean checkXCanWalk(int x, int y) {
		if (Rectangle.isIn(x, y, 25, 385, 77, 73)) {
			return true;
		} else if (Rectangle.isIn(x, y, 102, 373, 100, 85)) {
			return true;
		} else if (Rectangle.isIn(x, y, 202, 373, 61, 85)) {
			return true;
		} else if (Rectangle.isIn(x, y, 263, 323, 209, 62)) {
			return true;
		} else if (Rectangle.isIn(x, y, 472, 323, 402, 20)) {
			return true;
		} else if (Rectangle.isIn(x, y, 804, 323, 280, 50)) {
			return true;
		} else if (Rectangle.isIn(x, y, 1084, 343, 154, 30)) {
			return true;
		} else if (Rectangle.isIn(x, y, 1238, 343, 127, 103)) {
			return true;
		} else if (Rectangle.isIn(x, y, 1365, 373, 183, 73)) {
			return true;
		}
		return false;
	}

}
