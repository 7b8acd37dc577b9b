/*
 * Lays out two 50x26 items at the same spot in an 800x480 absolute layout; the painter's cases for
 * both indexes are empty, so drawing shows nothing.
 */
package com.evrabex.game.square.elementskill;

import com.evrabex.window.control.Control;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;

public class EInfo extends Control {
	private int halfW = 400;
	private int fixedW = 400;// 800/2

	private IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {
		public void drawLayoutItem(Graphics g, int i, int x, int y, int w,
				int h, boolean ispress) {
			switch (i) {
			case 0:

				break;
			case 1:
				break;
			}
		}
	};
	private AbsoluteLayout layout = new AbsoluteLayout(null, layoutItem);

	public EInfo() {
		super();
		// halfW - fixedW is 0, so the layout starts at x 0.
		layout.setDrawRect(halfW - fixedW, 0, 800, 480);
		init();
	}

	private void init() {
		layout.addItem(200, 5, 50, 26);
		layout.addItem(200, 5, 50, 26);
	}

	public void draw(Graphics g) {
		layout.draw(g);

	}

	/**
	 * destroy releases nothing; the layout keeps its items.
	 */
	public void destroy() {

	}
}
