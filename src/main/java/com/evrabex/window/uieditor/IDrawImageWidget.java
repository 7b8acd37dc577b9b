package com.evrabex.window.uieditor;

import javax.microedition.lcdui.Graphics;

/**
 * Draws an image widget at sx, sy in place of UIEditor's default drawing.
 */
public interface IDrawImageWidget {

	void drawImageWidget(Graphics g, ImageWidget iw, int sx, int sy);
}
