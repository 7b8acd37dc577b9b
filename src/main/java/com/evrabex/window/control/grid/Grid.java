/*
 * Lays out a rowCount by colCount window of equal cells over count entries and scrolls it by whole
 * rows. init fixes the geometry and resets the scroll and selection. move and setSelectedID change
 * the selection, then checkOff keeps it inside the window. draw paints every slot's background,
 * then the entries, through gridDraw, which must be set first.
 */
package com.evrabex.window.control.grid;

import com.evrabex.common.Rectangle;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;

/**
 * 栅格，按设定的格子大小，总行数，列数，绘制格子信息
 */
public class Grid extends Control {

	/**
	 * 偏移。
	 */
	protected int off;
	/**
	 * 记录当前按下
	 */
	protected int pressID;
	protected boolean isPressed;
	/**
	 * 计数
	 */
	protected int count;
	/**
	 * 当前已经选择的索引.
	 */
	protected int selectedID;
	/**
	 * 第一个格子的XY坐标
	 */
	protected int gridX;
	protected int gridY;
	/**
	 * 格子的宽,高，行数,列数。
	 */
	protected int cellW, cellH, rowCount, colCount;
	protected IGridDraw gridDraw;

	/**
	 * 取得当前偏移数量。
	 * 
	 * @return
	 */
	public int getOff() {
		return off;
	}

	public void setOff(int off) {
		this.off = off;
	}

	public void init(int x, int y, int cellW, int cellH, int rowCount, int colCount, int count) {
		this.gridX = x;
		this.gridY = y;
		this.cellW = cellW;
		this.cellH = cellH;
		this.rowCount = rowCount;
		this.colCount = colCount;
		this.count = count;
		this.off = 0;
		this.selectedID = 0;
	}

	/**
	 * 当前选择行。
	 * 
	 * @return
	 */
	public int getSelectedLine() {
		return selectedID / colCount;
	}

	// 方向：0左，1右，2上，3下
	protected void move(byte direct) {
		if (direct == 2) {
			if ((selectedID - colCount) >= 0) {
				selectedID -= colCount;
			}
		} else if (direct == 3) {
			// Steps down only from above the last row. With colCount 4 and count 10, from 6 the
			// step gives 10, which is clamped to 9. From 8, on the last row, nothing happens.
			if (selectedID / colCount < (count - 1) / colCount) {
				selectedID += colCount;
				if (selectedID > count - 1) {
					selectedID = count - 1;
				}
			}
		} else if (direct == 0) {
			if (selectedID > 0) {
				selectedID--;
			}
		} else if (direct == 1) {
			if (selectedID + 1 < count) {
				selectedID++;
			}
		}
		checkOff();
	}

	/**
	 * Scrolls by at most one row per call. With rowCount 2, colCount 4 and off 0, selecting 8
	 * gives 8 - 0 >= 8, so off becomes 4.
	 */
	private void checkOff() {
		if (count > 0) {
			if (selectedID < off) {
				off -= colCount;
			} else if (selectedID - off >= rowCount * colCount) {
				off += colCount;
			}
		}
	}

	public void draw(Graphics g) {
		int tempindex = off;
		int dx, dy;
		for (int i = 0; i < rowCount; i++) {
			dy = gridY + cellH * i;
			for (int j = 0; j < colCount; j++) {
				dx = gridX + cellW * j;
				gridDraw.drawGridBackground(g, tempindex == pressID, tempindex, dx, dy);
				tempindex++;
				if (!isPressed) {
					if (tempindex - 1 == pressID) {
						pressID = -1;
					}
				}
			}
		}
		// 绘制格子。
		if (count > 0) {
			drawGrids(g);
		}
	}

	/**
	 * 绘制格子上。
	 * 
	 * @param g
	 */
	protected void drawGrids(Graphics g) {
		int row, col, dx, dy;
		for (int i = off; (i < off + rowCount * colCount) & (i < count); i++) {
			row = (i - off) / colCount;
			// Taking the column from i rather than i - off gives the right column only while off
			// is a multiple of colCount.
			col = i % colCount;
			dx = gridX + cellW * col;
			dy = gridY + cellH * row;
			gridDraw.drawGrid(g, i == selectedID, i, dx, dy);
		}
	}

	public int getSelectedID() {
		return selectedID;
	}

	public int getWidth() {
		return colCount * cellW;
	}

	public int getHeight() {
		return rowCount * cellH;
	}

	public int getX() {
		return gridX;
	}

	public int getY() {
		return gridY;
	}

	public Rectangle getRect() {
		Rectangle r = new Rectangle();
		r.x = getX();
		r.y = getY();
		r.w = getWidth();
		r.h = getHeight();
		return r;
	}

	/**
	 * Gives the x just right of the selected cell. Column 1 with gridX 10 and cellW 40 gives 10 +
	 * 40 * 2 = 90.
	 */
	public int getSelectedX() {
		int col = selectedID % colCount;
		col++;
		return gridX + cellW * col;
	}

	public int getSelectedY() {
		// The row is counted from the top of the visible window, so this is the y just below the
		// cell on screen.
		int row = (selectedID - off) / colCount;
		row++;
		return gridY + cellH * row;
	}

	public void setGridDraw(IGridDraw gridDraw) {
		this.gridDraw = gridDraw;
	}

	public int getCount() {
		return count;
	}

	public boolean canDrawUp() {
		return (count > 0 && off > 0);
	}

	public boolean canDrawDown() {
		return (count > 0 && off + rowCount * colCount < count);
	}

	public void setSelectedID(int selectedID) {
		this.selectedID = selectedID;
		checkOff();
	}

	public int getRowCount() {
		return rowCount;
	}

	public int getColCount() {
		return colCount;
	}
}
