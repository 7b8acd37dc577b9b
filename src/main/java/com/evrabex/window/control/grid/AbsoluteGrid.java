/*
 * Lays out equal-size cells at freely chosen positions and maps touch points back to cell indexes.
 * addItem appends a cell. getIndex returns the first cell, in insertion order, that contains a
 * point. draw paints each cell's background through gridDraw, highlighting pressedID, then paints
 * the foregrounds.
 */
package com.evrabex.window.control.grid;

import com.evrabex.common.Rectangle;
import com.evrabex.tool.ArrayList;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;

/**
 * 绝对坐标XY的栅格，按设定坐标信息触发事件
 * 绘制子项需要重写drawGrid 方法
 */
public class AbsoluteGrid extends Control {

	protected class Grid {

		public int x, y;
	}
	/**
	 * 按下ID
	 */
	protected int pressedID;
	/**
	 * True between a pointer press and its release; while it is false, draw clears pressedID after
	 * painting that cell.
	 */
	protected boolean isPressed;
	protected ArrayList grids = new ArrayList(3, 1);
	protected int cellW, cellH;
	protected IGridDraw gridDraw;

	/**
	 * 绝对坐标的Grid触发
	 * 
	 * @param cellW 子项整体宽。
	 * @param cellH 子项整体高。
	 */
	public AbsoluteGrid(int cellW, int cellH) {
		this.cellW = cellW;
		this.cellH = cellH;
		pressedID = -1;
	}

	public int getIndex(int x, int y) {
		Grid g;
		for (int i = 0; i < grids.size(); i++) {
			g = (Grid) grids.elementAt(i);
			// Where cells overlap, the earliest added one wins.
			if (Rectangle.isIn(x, y, g.x, g.y, cellW, cellH)) {
				return i;
			}
		}
		return -1;
	}

	public void addItem(int x, int y) {
		Grid g = new Grid();
		g.x = x;
		g.y = y;
		grids.addElement(g);
	}

	public void draw(Graphics g) {
		Grid grid;
		for (int i = 0; i < grids.size(); i++) {
			grid = (Grid) grids.elementAt(i);
			gridDraw.drawGridBackground(g, i == pressedID, i, grid.x, grid.y);
			// After release the highlighted background is drawn for one more frame, then pressedID
			// drops to -1.
			if (!isPressed) {
				if (i == pressedID) {
					pressedID = -1;
				}
			}
		}
		// 绘制格子。
		drawGrid(g);
	}

	/**
	 * 绘制格子上。
	 * 
	 * @param g
	 */
	public void drawGrid(Graphics g) {
		Grid grid;
		for (int i = 0; i < grids.size(); i++) {
			HighGraphics.clipScreen(g);
			grid = (Grid) grids.elementAt(i);
			gridDraw.drawGrid(g, i == pressedID, i, grid.x, grid.y);
		}
	}

	/**
	 * 获取某项的区域，索引无效时返回null
	 * 
	 * @param index
	 * @return
	 */
	public Rectangle getRect(int index) {
		if (index < 0 || index >= grids.size()) {
			return null;
		}
		Grid g = (Grid) grids.elementAt(index);
		return new Rectangle(g.x, g.y, cellW, cellH);
	}
}
