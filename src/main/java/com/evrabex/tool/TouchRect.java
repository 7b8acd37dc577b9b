/*
 * Tracks press state for one on-screen button whose hit area is its drawn rectangle scaled about
 * the centre. A press inside sets pressed and selected, and drags update selected. Release clears
 * only pressed, so isSelected afterwards tells whether the pointer ended inside.
 */
package com.evrabex.tool;

import com.evrabex.common.Rectangle;

public class TouchRect {

	protected boolean pressed;
	protected boolean selected;
	private Rectangle touch;
	private Rectangle rect;

	/**
	 * Example: (0, 0, 100, 40) with 1.5 gives a touch area of (-25, -10, 150, 60).
	 */
	public TouchRect(int x, int y, int w, int h, float touchAmplify) {
		rect = new Rectangle(x, y, w, h);
		int cx = x + w / 2;
		int cy = y + h / 2;
		w = (int) (w * touchAmplify);
		h = (int) (h * touchAmplify);
		touch = new Rectangle(cx - w / 2, cy - h / 2, w, h);
	}

	/**
	 * 主动屏幕点击
	 * @return false未被使用, true被使用
	 */
	public boolean pointerPressed(int x, int y) {
		boolean used = false;
		if (Rectangle.isIn(x, y, touch)) {
			pressed = true;
			selected = true;
			used = true;
		}
		return used;
	}

	public boolean pointerDragged(int x, int y) {
		boolean used = false;
		if (pressed) {
			selected = Rectangle.isIn(x, y, touch);
			used = true;
		}
		return used;
	}

	public boolean pointerReleased(int x, int y) {
		boolean used = false;
		if (pressed) {
			pressed = false;
			used = true;
		}
		return used;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isPressed() {
		return pressed;
	}

	public Rectangle getRect() {
		return rect;
	}

	public void clear() {
		pressed = false;
		selected = false;
	}
}
