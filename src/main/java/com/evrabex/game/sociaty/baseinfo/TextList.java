/*
 * Shows a block of text as a scrollable list. The string is wrapped by MultiText to the
 * rectangle's width, and a RectList holding one row per wrapped line calls back into drawLine for
 * each row it paints. Per-frame updates, pointer input, drawing and destruction are passed
 * straight to that RectList.
 */
package com.evrabex.game.sociaty.baseinfo;

import com.evrabex.common.Rectangle;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextList extends Control implements IListDrawLine {

	private Rectangle rect;
	private MultiText mt;
	private Font font;
	private RectList rectList;
	/**
	 * Stays 0 until setTextColor is called.
	 */
	private int textColor;
	
	
	public TextList(final String str,final Rectangle rect,final Font f,final boolean hasScrollBar) {
		font = f;
		this.rect = rect;
		// The wrap width is rect.w, and the resulting line count fixes how many rows the RectList
		// holds; each row is one font height tall.
		mt = MultiText.parse(str,f,rect.w);
		rectList = new RectList(rect.x,rect.y,rect.w,rect.h,mt.getLineCount(),f.getHeight(),hasScrollBar);
		rectList.setListDrawLine(this);
	}
	
	@Override
	public void doing() {
		rectList.doing();
	}

	@Override
	public boolean pointerPressed(final int x, final int y) {
		rectList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(final int x, final int y) {
		rectList.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(final int x, final int y) {
		rectList.pointerReleased(x, y);
	}

	@Override
	public void draw(final Graphics g) {
		rectList.draw(g);
	}

	@Override
	public void destroy() {
		rectList.destroy();
	}

	/**
	 * Switches to the list's font for the row and afterwards restores the small UI font, so later
	 * drawing is unaffected. Indexes at or past the wrapped line count draw nothing.
	 */
	@Override
	public void drawLine(final Graphics g, final int index, final int linex, final int liney,
			final boolean isClicked) {
		g.setFont(font);
		if(index<mt.getLineCount()) {
			mt.drawLine(g, index, linex, liney, textColor);
		}
		g.setFont(SimpleUtil.SMALL_FONT);
	}
	
	public void setTextColor(final int color) {
		textColor = color;
	}
	
	public Rectangle getRect() {
		return rect;
	}
	
	/**
	 * Re-wraps with the same font and width, then resizes the RectList's row count; the rectangle
	 * stays unchanged.
	 */
	public void updateStr(final String str) {
		mt = MultiText.parse(str,font,rect.w);
		rectList.resumeCount(mt.getLineCount());
	}

}
