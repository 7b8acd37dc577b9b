/*
 * Lays cells out as a scrolling grid with colCount cells per row, on top of RectList, which sees
 * only ceil(colTotal/colCount) rows. Each row is drawn by scrollLine, which hands every cell in it
 * to the IGridDraw set through setGridDraw. Clicks and getGridRect map row and column back to the
 * cell index colCount*row+col.
 */
package com.evrabex.window.control.list;

import com.evrabex.common.Rectangle;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.ScrollControl;
import com.evrabex.window.control.grid.IGridDraw;

import javax.microedition.lcdui.Graphics;

public class ScrollGrid extends RectList {

	protected int	colCount;
	protected int	colTotal;
	protected IGridDraw gridDraw;

	protected IListDrawLine scrollLine = new IListDrawLine(){

		@Override
		public void drawLine(Graphics g, int index, int linex, int liney,
				boolean isClicked) {
			// Backgrounds for the whole row are drawn first and contents second, so one cell's
			// background never paints over a neighbour's content.
			for(int i=0;i<colCount&&colCount*index+i<colTotal;i++){
				HighGraphics.clipScreen(g);
				int temp = colCount*index+i;
				// Cell x positions are computed as w*i/colCount: w=100 with 3 columns gives 0, 33
				// and 66.
				gridDraw.drawGridBackground(g, temp == pressID, temp, linex+listArea.w*i/colCount, liney);
			}
			for(int i=0;i<colCount&&colCount*index+i<colTotal;i++){
				HighGraphics.clipScreen(g);
				int temp = colCount*index+i;
				gridDraw.drawGrid(g, temp == pressID, temp, linex+listArea.w*i/colCount, liney);
				// The press highlight is cleared here only after the pointer has been released, so
				// the pressed cell is drawn highlighted on at least one frame after release.
				if(!isPressed && temp == pressID){
					pressID = -1;
				}
			}
		}
	};

	public ScrollGrid(int rectX, int rectY, int rectW, int rectH, int colTotal,
			int lineHeight, int colCount, boolean hasScrollBar) {
		this.colCount = colCount;
		scroll = new ScrollControl(rectX, rectY, rectW, rectH, hasScrollBar);
		initCount(colTotal, lineHeight);
		drawLine = scrollLine;
	}

	public void initCount(int colTotal, int lineHeight) {
		// Rounds the row count up: 7 cells in 3 columns give 3 rows; colCount 0 would throw on the
		// modulo.
		super.initCount((colTotal%colCount>0 ? (colTotal/colCount+1) : (colTotal/colCount)), lineHeight);
		this.colTotal = colTotal;
	}

	public void resumeCount(int colTotal) {
		super.resumeCount((colTotal%colCount>0 ? (colTotal/colCount+1) : (colTotal/colCount)));
		this.colTotal = colTotal;
	}

	@Override
	protected void drawLine(Graphics g, int index, int x, int y,
			boolean isSelected) {
		if (drawLine != null) {
			if (Rectangle.isIn(x, y, listArea)) {
				// A row that fits entirely inside the area is drawn directly; a row that crosses
				// an edge is rendered into the buffer, and only its visible slice is copied.
				if (Rectangle.isIn(x, lineHeight + y, listArea)) {
					g.setClip(x, y, listArea.w, listArea.h);
					drawLine.drawLine(g, index, x, y, isSelected);
				} else {
					bufferGraphics.setClip(0, 0, listArea.w, listArea.h);
					clearImageBuffer();
					drawLine.drawLine(bufferGraphics, index, 0, 0, isSelected);
					HighGraphics.drawImage(g, bufferImage, x, y, 0, 0,
							bufferImage.getWidth(), listArea.h + listArea.y - y);
				}
			} else {
				if (Rectangle.isIn(x, lineHeight + y, listArea)) {
					bufferGraphics.setClip(0, 0, listArea.w, listArea.h);
					clearImageBuffer();
					drawLine.drawLine(bufferGraphics, index, 0, 0, isSelected);
					HighGraphics.drawImage(g, bufferImage, x, listArea.y, 0,
							listArea.y - y, bufferImage.getWidth(), lineHeight + y
									- listArea.y);
				}
			}
		}
	}

	public void draw(Graphics g) {
		drawBackground(g);
		drawCaption(g);
		if (lineCount > 0) {
			// Only the rows from lineOff up to lineEnd are visited, and no row is passed as
			// selected.
			for (int i = lineOff; i < lineEnd && i < lineCount; i++) {
				int ty = listY + lineHeight * i + scroll.offset;
				drawLine(g, i, listX, ty, false);
			}
		}
		scroll.draw(g);
	}

	@Override
	public void doing() {
		super.doing();
	}

	@Override
	protected int getClickedIndex(int x, int y) {
		for (int i = lineOff; i < lineEnd && i < lineCount; i++) {
			int ty = listY + lineHeight * i + scroll.offset;
			for (int j = 0; j < colCount && colCount * i + j < colTotal; j++) {
				// Hit cells are colCount equal parts of width w/colCount; only rows in the visible
				// range are tested, and a miss returns -1.
				if (Rectangle.isIn(x, y, listX+listArea.w*j/colCount, ty, listArea.w/colCount, lineHeight)) {
					return colCount * i + j;
				}
			}
		}
		return -1;
	}
	
	public void setGridDraw(IGridDraw gridDraw) {
		this.gridDraw = gridDraw;
	}
	
	/**
	 * Gives the cell's current on-screen rectangle, scroll offset included; an index outside
	 * 0..colTotal-1 returns the rectangle exactly as new Rectangle() built it.
	 */
	public Rectangle getGridRect(int index){
		Rectangle rect = new Rectangle();
		for (int i = 0; i < lineCount; i++) {
			int ty = listY + lineHeight * i + scroll.offset;
			for (int j = 0; j < colCount && colCount * i + j < colTotal; j++) {
				if(colCount*i+j == index){
					rect.x = listX+listArea.w*j/colCount;
					rect.y = ty;
					rect.w = listArea.w/colCount;
					rect.h = lineHeight;
				}
			}
		}
		return rect;
	}
}
