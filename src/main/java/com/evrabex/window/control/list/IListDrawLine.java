package com.evrabex.window.control.list;

import javax.microedition.lcdui.Graphics;

/**
 * Draws row index of a list at x, y.
 */
public interface IListDrawLine {

	void drawLine(Graphics g, int index, int x, int y, boolean isClicked);
}
