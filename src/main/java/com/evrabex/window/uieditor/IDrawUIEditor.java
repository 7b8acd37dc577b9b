package com.evrabex.window.uieditor;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the rect widget with this key at x, y, size w, h.
 */
public interface IDrawUIEditor {

	void drawUIEditor(Graphics g, short key, int x, int y, short w, short h);
}
