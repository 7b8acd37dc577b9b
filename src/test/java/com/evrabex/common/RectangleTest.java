package com.evrabex.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RectangleTest {

	/** All four edges are inside: SlideTab draws a cell straight only when both its edges are in. */
	@Test
	public void isInCountsEveryEdge() {
		Rectangle rect = new Rectangle(100, 50, 200, 80);
		assertTrue(Rectangle.isIn(100, 50, rect));
		assertTrue(Rectangle.isIn(rect.w + 100, 130, rect));
		assertFalse(Rectangle.isIn(99, 60, rect));
		assertFalse(Rectangle.isIn(301, 60, rect));
		assertFalse(Rectangle.isIn(150, 131, 100, 50, 200, 80));
		assertFalse(Rectangle.isIn(150, 49, 100, 50, 200, 80));
	}

	/** Boxes collide when they share a pixel; a piece just touching the screen edge is off it. */
	@Test
	public void collisionNeedsOverlap() {
		assertTrue(Rectangle.collision(-20, -20, 30, 30, 0, 0, 800, 480));
		assertTrue(Rectangle.collision(new Rectangle(10, 10, 50, 50), new Rectangle(0, 0, 800, 480)));
		assertFalse(Rectangle.collision(800, 100, 40, 40, 0, 0, 800, 480));
		assertFalse(Rectangle.collision(0, 0, 800, 480, 100, -40, 40, 40));
		assertFalse(Rectangle.collision(0, 0, 800, 480, 900, 100, 40, 40));
	}
}
