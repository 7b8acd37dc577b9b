package com.evrabex.window.layout;

import javax.microedition.lcdui.Graphics;

/**
 * Draws what lies under a layout's items, in the layout's draw area.
 */
public interface ILayoutBackground {

	void drawBackground(Graphics g, int x, int y, int w, int h);
}
