package com.evrabex.window.uieditor;

import com.evrabex.common.Rectangle;

/**
 * A plain box of a .ui file: a place for a button, a text or a list.
 */
public class RectWidget extends Widget {

	public short w;
	public short h;

	public Rectangle getRectangle() {
		return new Rectangle(x, y, w, h);
	}
}
