package com.evrabex.window.control.grid;

import javax.microedition.lcdui.Graphics;

/**
 * Draws cell index of a grid at x, y: first its background, then its content.
 */
public interface IGridDraw {

	void drawGrid(Graphics g, boolean selected, int index, int x, int y);

	void drawGridBackground(Graphics g, boolean pressed, int index, int x, int y);
}
