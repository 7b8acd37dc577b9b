/*
 * A mutable integer rectangle whose edges count as inside. DamageCalc reuses one instance, moving
 * and resizing it between checks. minDistance measures from a point to the nearest edge or corner,
 * and isInvolve compares that distance with a radius.
 */
package com.evrabex.game.battle.damagecalc;

import com.evrabex.common.Point;

public class Rectangle2D {
	
	private int x,y,width,height;
	
	/**
	 * x and y stay 0 until moveTo is called.
	 */
	public Rectangle2D(int width,int height){
		this.width = width;
		this.height = height;
	}

	public Rectangle2D(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	public int getX(){
		return x;
	}
	
	public int getY(){
		return y;
	}
	
	public int getWidth(){
		return width;
	}
	
	public int getHeight(){
		return height;
	}

	public Rectangle2D moveTo(int x, int y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Rectangle2D sizeTo(int width, int height) {
		this.width = width;
		this.height = height;
		return this;
	}

	public Rectangle2D moveTo(Point point) {
		this.x = point.x;
		this.y = point.y;
		return this;
	}

	/**
	 * Both right and bottom edges are inclusive, so a 0x0 rectangle at (5,5) contains (5,5).
	 */
	public boolean inside(int x, int y) {
		return x >= this.x && x <= this.x + this.width && y >= this.y
				&& y <= this.y + this.height;

	}

	public static boolean isIn(int x, int y, int rx, int ry, int rw, int rh) {
		return x >= rx && y >= ry && x <= rx + rw && y <= ry + rh;
	}

	public boolean isInvolve(int x, int y, int r) {
		return minDistance(x, y) <= r;
	}

	/**
	 * A point inside does not give 0: it gives the distance to the nearest edge, so (3,5) in
	 * (0,0,10,10) returns 3. Points beside or above the box use the axis gap. Points in a corner
	 * region use the Euclidean distance to that corner, so (13,14) measured to corner (10,10)
	 * gives 5.
	 */
	public int minDistance(int x, int y) {
		int min = 0;
		int maxX = this.x + this.width;
		int maxY = this.y + this.height;
		if (y >= this.y && y <= maxY && x >= this.x && x <= maxX) {
			int minx = Math.min(Math.abs(x - this.x), Math.abs(x - maxX));
			int miny = Math.min(Math.abs(y - this.y), Math.abs(y - maxY));
			min = Math.min(minx, miny);
		} else if (y >= this.y && y <= maxY) {
			min = Math.min(Math.abs(x - this.x), Math.abs(x - maxX));
		} else if (x >= this.x && x <= maxX) {
			min = Math.min(Math.abs(y - this.y), Math.abs(y - maxY));
		} else if (x < this.x && y < this.y) {
			min = getDistance(x, y, this.x, this.y);
		} else if (x > maxX && y < this.y) {
			min = getDistance(x, y, maxX, this.y);
		} else if (x < this.x && y > maxY) {
			min = getDistance(x, y, this.x, maxY);
		} else {
			min = getDistance(x, y, maxX, maxY);
		}
		return min;
	}
	
	public static int getDistance(int x1,int y1,int x2,int y2){
		// Math.hypot's result is truncated toward zero, so 4.9 becomes 4.
		return (int) Math.hypot(x1 - x2, y1 - y2);
	}
	
}
