/*
 * Wraps a RectList and draws each row itself, as a bar with three vertical dividers, and remembers
 * which row was last selected so it can stay highlighted. Input, ticks, drawing and destroy are
 * all passed straight to the RectList. The RectList calls drawLine for each visible row and
 * reports selections back through eventCallback.
 */
package com.evrabex.game.sociaty.mainview.battletable.pvp;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.specialdraw.BarDraw;

import javax.microedition.lcdui.Graphics;

public class SPvpList extends Control implements IEventCallback, IListDrawLine {
	private RectList rectList = new RectList(126, 156, 334, 264, 100, 45);
	
	private BarDraw barDraw;
	
	/**
	 * Row to highlight. It starts at Java's default of 0, so the first row is highlighted before
	 * anything is selected.
	 */
	private int pressIndex;
	
	public SPvpList() {
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		
		barDraw = new BarDraw();
	}
	
	@Override
	public void doing() {
		rectList.doing();
	}
	
	@Override
	public boolean pointerPressed(int x, int y) {
		rectList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}
	
	@Override
	public void pointerDragged(int x, int y) {
		rectList.pointerDragged(x, y);
	}
	
	@Override
	public void pointerReleased(int x, int y) {
		rectList.pointerReleased(x, y);
	}
	
	@Override
	public void draw(Graphics graphics) {
		rectList.draw(graphics);
	}
	
	@Override
	public void destroy() {
		rectList.destroy();
		barDraw.destroy();
	}
	
	@Override
	public void drawLine(Graphics graphics, int index, int x, int y,
			boolean isEnd) {
		// Each row bar spans the list's full width and one line's height, and is drawn pressed
		// only when its index equals pressIndex.
		barDraw.drawListBar(graphics, x, y, rectList.getRectArea().w, rectList.getLineHeight(), pressIndex == index, null);
		
		// The dividers sit at fixed offsets of 100, 160 and 247 from the row's x, centered
		// vertically on the line.
		barDraw.drawIsolation(graphics, x + 100, rectList.getLineHeight() / 2 + y);
		barDraw.drawIsolation(graphics, x + 160, rectList.getLineHeight() / 2 + y);
		barDraw.drawIsolation(graphics, x + 247, rectList.getLineHeight() / 2 + y);
	}
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == rectList) {
			if (result.event == 0) {
				// A selected index of -1 means no row, so it is ignored and the last highlight is
				// kept.
				if (rectList.getSelectedIndex() != -1) {
					pressIndex = rectList.getSelectedIndex();
				}
			}
		}
	}
	
	public void setIEventCallback(IEventCallback iEventCallback) {
		eventCallback = iEventCallback;
	}
	
}
