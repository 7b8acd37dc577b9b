package com.evrabex.game.battle.role;

import com.evrabex.common.Point;
import com.evrabex.data.battle.PositionData;
import com.evrabex.game.battle.map.BattleMap;

import java.util.ArrayList;

/**
 * How a battle role stands on the map's solid terrain. The centre is the role's foot point; the
 * points are the ground line under the role, one per x column from getFirst() to getLast(), half
 * the role's width on each side of the centre, and give its slope. A point is held when the pixel
 * under it is solid. Each column lies at most STEP pixels above or below its neighbour: a higher
 * rise is a wall, and where the ground falls further the line goes on level, in the air.
 */
public class RoleMotion {
	private static final int STEP = 4;
	private static final int NONE = Integer.MIN_VALUE;
	private static final int HELD_LEFT = 1;
	private static final int HELD_RIGHT = 2;
	private static final int HELD_CENTER = 4;

	private BattleRole role;
	private Point center;
	private ArrayList<Point> points = new ArrayList<Point>();

	/**
	 * The ground line stays empty until init() or addCenter().
	 */
	public RoleMotion(BattleRole role, int x, int y) {
		this.role = role;
		center = new Point(x, y);
	}

	/**
	 * Whether (x, y) lies further than the square root of r2 from (cx, cy).
	 */
	public static boolean greaterThan(int x, int y, int cx, int cy, int r2) {
		int dx = x - cx;
		int dy = y - cy;
		return dx * dx + dy * dy > r2;
	}

	public void setRole(BattleRole role) {
		this.role = role;
	}

	/**
	 * Starts the ground line again from the centre alone. BattleRole's constructor calls this
	 * before PlayerRole and MonsterRole hold their player, and so their size: the padders build
	 * the line out when the role steps or drops.
	 */
	public void init() {
		trim();
	}

	public void init(int x, int y) {
		center.x = x;
		center.y = y;
		init();
	}

	public Point getCenter() {
		return center;
	}

	public Point getFirst() {
		return points.get(0);
	}

	public Point getLast() {
		return points.get(points.size() - 1);
	}

	public ArrayList<Point> getPoints() {
		return points;
	}

	public void addCenter() {
		points.add(center);
	}

	/**
	 * The slope of the ground line in whole degrees, from the first point to the last: positive
	 * when the right end is lower, 0 for a line of one point.
	 */
	public int averageAngle() {
		Point first = getFirst();
		Point last = getLast();
		if (last.x == first.x) {
			return 0;
		}
		return (int) Math.round(Math.toDegrees(Math.atan2(last.y - first.y, last.x - first.x)));
	}

	public void updateRoleByCenter() {
		role.setMapX(center.x);
		role.setMapY(center.y);
	}

	/**
	 * Takes the position another client sent: the centre, and the ground line it measured when the
	 * data carries it (steps in y from leftY, one per column from leftX); else the line is built
	 * here.
	 */
	public void syncPositionData(PositionData pd) {
		center.x = pd.x;
		center.y = pd.y;
		if (pd.detail) {
			points.clear();
			int y = pd.leftY;
			for (int i = 0; i < pd.revise.size(); i++) {
				y += pd.revise.get(i);
				int x = pd.leftX + i;
				points.add(x == center.x ? center : new Point(x, y));
			}
		} else {
			init();
		}
	}

	/**
	 * Walks the centre left along the ground, one pixel at a time, at most speed pixels, stopping
	 * at destX or at the map's edge. With check a wall higher than STEP stops it too; without, the
	 * role climbs it.
	 */
	public void moveLeft(int speed, int destX, boolean check) {
		for (int i = 0; i < speed && center.x != destX; i++) {
			if (!step(center.x - 1, check)) {
				break;
			}
		}
	}

	public void moveRight(int speed, int destX, boolean check) {
		for (int i = 0; i < speed && center.x != destX; i++) {
			if (!step(center.x + 1, check)) {
				break;
			}
		}
	}

	private boolean step(int x, boolean check) {
		if (x < 0 || x >= role.getMap().getMapWidth()) {
			return false;
		}
		int y = footY(x, center.y, check ? STEP : Integer.MAX_VALUE);
		if (y == NONE) {
			return false;
		}
		center.x = x;
		center.y = y;
		trim();
		padderLeft(false);
		padderRight(false);
		return true;
	}

	/**
	 * The foot y in column x next to a point at y: the first open pixel above when (x, y) is
	 * solid, at most up pixels higher (else NONE); the ground when it lies at most STEP below; or
	 * y itself.
	 */
	private int footY(int x, int y, int up) {
		BattleMap map = role.getMap();
		if (map.isBlock(x, y)) {
			for (int i = 1; i <= up; i++) {
				if (!map.isBlock(x, y - i)) {
					return y - i;
				}
			}
			return NONE;
		}
		for (int i = 0; i < STEP; i++) {
			if (map.isBlock(x, y + i + 1)) {
				return y + i;
			}
		}
		return y;
	}

	/**
	 * Which of the left side, the right side and the centre stand on ground; a side point lower
	 * than the centre holds nothing.
	 */
	private int held() {
		BattleMap map = role.getMap();
		int held = map.isBlock(center.x, center.y + 1) ? HELD_CENTER : 0;
		for (Point p : points) {
			if (p.x != center.x && p.y <= center.y && map.isBlock(p.x, p.y + 1)) {
				held |= p.x < center.x ? HELD_LEFT : HELD_RIGHT;
			}
		}
		return held;
	}

	/**
	 * Whether the role rests: on its centre, or on both sides of it.
	 */
	public boolean isBottomBlock() {
		int held = held();
		return (held & HELD_CENTER) != 0 || held == (HELD_LEFT | HELD_RIGHT);
	}

	/**
	 * Falls one pixel while nothing holds the role.
	 */
	public boolean dropDown() {
		if (held() != 0) {
			return false;
		}
		center.y++;
		return true;
	}

	/**
	 * Cuts the ground line back to the centre, for the padders to build again.
	 */
	public void trim() {
		points.clear();
		points.add(center);
	}

	/**
	 * A role held on one side only slides one pixel toward the other side, off the edge; false
	 * when it rests or a wall is in the way.
	 */
	public boolean slide() {
		int held = held();
		if (held != HELD_LEFT && held != HELD_RIGHT) {
			return false;
		}
		int x = center.x + (held == HELD_LEFT ? 1 : -1);
		if (role.getMap().isBlock(x, center.y)) {
			return false;
		}
		center.x = x;
		trim();
		return true;
	}

	/**
	 * Adds ground points on the left until the line reaches half the role's width from the centre.
	 * False when a wall higher than STEP, or the map's edge, ends it first; climb lifts the STEP
	 * limit.
	 */
	public boolean padderLeft(boolean climb) {
		int half = role.getWidth() / 2;
		Point p = getFirst();
		while (center.x - p.x < half) {
			int x = p.x - 1;
			int y = x < 0 ? NONE : footY(x, p.y, climb ? Integer.MAX_VALUE : STEP);
			if (y == NONE) {
				return false;
			}
			p = new Point(x, y);
			points.add(0, p);
		}
		return true;
	}

	public boolean padderRight(boolean climb) {
		int half = role.getWidth() / 2;
		Point p = getLast();
		while (p.x - center.x < half) {
			int x = p.x + 1;
			int y = x >= role.getMap().getMapWidth() ? NONE : footY(x, p.y, climb ? Integer.MAX_VALUE : STEP);
			if (y == NONE) {
				return false;
			}
			p = new Point(x, y);
			points.add(p);
		}
		return true;
	}
}
