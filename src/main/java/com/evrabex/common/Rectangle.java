package com.evrabex.common;

/**
 * Integer rectangle: x, y is the top-left corner, w and h the size.
 */
public class Rectangle {

	public int x;
	public int y;
	public int w;
	public int h;

	public Rectangle() {
	}

	public Rectangle(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	public int getRight() {
		return x + w;
	}

	public int getBottom() {
		return y + h;
	}

	public static boolean isIn(int px, int py, Rectangle r) {
		return isIn(px, py, r.x, r.y, r.w, r.h);
	}

	/**
	 * All four edges count as inside, as in Rectangle2D.isIn: a 10x10 box at 0,0 holds 10,10.
	 */
	public static boolean isIn(int px, int py, int x, int y, int w, int h) {
		return px >= x && py >= y && px <= x + w && py <= y + h;
	}

	/**
	 * True when the two boxes share at least one pixel. Boxes that only touch, such as one ending at
	 * x 800 and one starting there, do not collide.
	 */
	public static boolean collision(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	public static boolean collision(Rectangle a, Rectangle b) {
		return collision(a.x, a.y, a.w, a.h, b.x, b.y, b.w, b.h);
	}
}
