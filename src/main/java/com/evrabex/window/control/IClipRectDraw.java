package com.evrabex.window.control;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the content that ClipRect shows, in ClipRect's buffer from 0,0 to w,h.
 */
public interface IClipRectDraw {

	void drawClipRect(Graphics g, int x, int y, int w, int h);
}
