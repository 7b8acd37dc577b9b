/*
 * Base class for content drawn inside a message box. It keeps the owning box and a rectangle: the
 * size is set first, then initXY places it and calls init.
 */
package com.evrabex.window.control.popbox;

import com.evrabex.common.Rectangle;
import com.evrabex.window.control.Control;

public abstract class BoxDraw extends Control {
	public PopBox popBox;
	public Rectangle rect;

	public BoxDraw(PopBox popbox) {
		this.popBox = popbox;
		this.rect = new Rectangle();
	}

	public BoxDraw(int w, int h, PopBox popbox) {
		this(popbox);
		setRectWH(w, h);
	}

	public void initXY(int x, int y) {
		rect.x = x;
		rect.y = y;
		init();
	}

	public void setRectWH(int w, int h) {
		rect.w = w;
		rect.h = h;
	}

	protected abstract void init();
}
