package com.evrabex.window.layout;

import javax.microedition.lcdui.Graphics;

/**
 * Draws item index of a layout in the box x, y, w, h.
 */
public interface IAbsoluteLayoutItem {

	void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed);
}
