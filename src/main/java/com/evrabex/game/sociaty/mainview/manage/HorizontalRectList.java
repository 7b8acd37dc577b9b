/*
 * Lays out lineCount cells of width cellW side by side inside rectArea and scrolls them
 * horizontally with a SquareScroll, which reports drag distances back through eventCallback. Each
 * frame, doing() clamps offSetX and draw() has the IListDrawLine paint each cell clipped to the
 * area. A tap that starts and ends on the same cell sends EventResult(0, index) to the listener.
 */
package com.evrabex.game.sociaty.mainview.manage;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.SquareScroll;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;

import javax.microedition.lcdui.Graphics;

public class HorizontalRectList extends Control implements IEventCallback {
	private IListDrawLine iListDrawLine;
	private int offSetX;
	private int pressIndex;
	private int selectIndex;
	private Rectangle rectArea;
	private int cellW;
	private int lineCount;
	private SquareScroll squareScroll;
	public HorizontalRectList(Rectangle rect, int cellW, int lineCount) {
		rectArea = rect;
		this.cellW = cellW;
		this.lineCount = lineCount;
		squareScroll = new SquareScroll(this);
	}

	@Override
	public void doing() {
		squareScroll.doing();
		// Scrolling is possible only when the cells are wider than the area; cellW 100, lineCount
		// 5 and width 300 keep offSetX within 0..200.
		if (cellW * lineCount > rectArea.w) {
			if (offSetX < 0) {
				offSetX = 0;
			} else if (offSetX + rectArea.w > cellW * lineCount) {
				offSetX = cellW * lineCount - rectArea.w;
			}
		} else {
			offSetX = 0;
		}
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		if (Rectangle.isIn(x, y, rectArea)) {
			squareScroll.pointerPressed(x, y);
			// selectIndex remembers the cell first pressed, while dragging updates only
			// pressIndex, so release can compare the two.
			pressIndex = getPressIndex(x, y);
			selectIndex = pressIndex;
		}
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (Rectangle.isIn(x, y, rectArea)) {
			squareScroll.pointerDragged(x, y);
			pressIndex = getPressIndex(x, y);
		} else {
			// Leaving the area cancels the pending tap.
			pressIndex = -1;
			selectIndex = -1;
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (Rectangle.isIn(x, y, rectArea)) {
			squareScroll.pointerReleased(x, y);
			if (pressIndex == selectIndex) {
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0,
							selectIndex), this);
				}
			}
		}
		pressIndex = -1;
	}

	@Override
	public void draw(Graphics g) {
		for (int i = 0; i < lineCount; i++) {
			if (iListDrawLine != null) {
				int x = rectArea.x - offSetX + cellW * i;
				drawLine(g, i, x, rectArea.y, pressIndex==i);
			}
		}
	}
	
	private void drawLine(Graphics g , int index, int x , int y, boolean isSelected){
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		// A cell wholly inside is clipped to the area, one cut off on the right is clipped from
		// its left edge to the area's right edge, and one cut off on the left from the area's left
		// edge to its own right edge. A cell with neither edge inside is skipped, and the caller's
		// clip is restored afterwards.
		if (Rectangle.isIn(x, y, rectArea) && Rectangle.isIn(cellW+x, y, rectArea)) {
			g.clipRect(rectArea.x, rectArea.y, rectArea.w, rectArea.h);
			iListDrawLine.drawLine(g, index, x, y, isSelected);
		}else if(Rectangle.isIn(x, y, rectArea)){
			g.clipRect(x, rectArea.y, rectArea.x+rectArea.w-x, rectArea.h);
			iListDrawLine.drawLine(g, index, x, y, isSelected);
		}else if(Rectangle.isIn(cellW+x, y, rectArea)){
			g.clipRect(rectArea.x, rectArea.y, cellW+x-rectArea.x, rectArea.h);
			iListDrawLine.drawLine(g, index, x, y, isSelected);
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}

	public void destroy() {
		squareScroll.cancel();
	}

	public void eventCallback(EventResult result, Object sender) {
		if (sender == squareScroll) {
			if (result.event == 0) {
				// Event 0 carries the drag delta, and subtracting it moves the content with the
				// finger.
				offSetX -= result.value;
			}
		}
	}

	private int getPressIndex(int x, int y) {
		if (Rectangle.isIn(x, y, rectArea)) {
			// The index is content x divided by cellW, capped at the last cell; offSetX 150, x 40
			// past the left edge and cellW 100 give cell 1.
			if (Math.abs(offSetX + x - rectArea.x) / cellW > (lineCount - 1)) {
				return lineCount - 1;
			} else {
				return Math.abs(offSetX + x - rectArea.x) / cellW;
			}
		}else {
			return -1;
		}
	}
	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}
	public void setIListDrawLine(IListDrawLine iListDrawLine) {
		this.iListDrawLine = iListDrawLine;
	}
	public int getCellW() {
		return cellW;
	}
	
	public Rectangle getRectArea() {
		return rectArea;
	}

	public void resumeCount(int count){
		this.lineCount = count;
	}
	
}
