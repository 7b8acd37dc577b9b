/*
 * Touch-scrolled horizontal strip of fixed-width cells, driven by a ScrollControl. Every cell's x
 * is shifted by scroll.offset, and setTopAndBottom turns that offset's magnitude into the visible
 * range lineOff to lineEnd on each doing(). Cells whose left and right x both lie inside listArea
 * are drawn straight to the screen; cells cut by an edge are drawn into an off-screen buffer, and
 * only the visible part is copied. A press marks a cell, a drag with a scroll.gap of 5 or more
 * cancels it, and a release on the same cell reports it through the event callback; reaching the
 * scroll end asks the IListDownloadMore for more until downloadFinish is called. In this class,
 * lineHeight holds the cell width.
 */
package com.evrabex.game.sociaty.basetool;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.list.IListDownloadMore;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.layout.ILayoutBackground;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 水平list
 */
public class HorizontalList extends BaseList {
	/**
	 * Taken from the ScrollControl's scrollArea in initCount.
	 */
	protected Rectangle			listArea;// 超出这个区域不画
	/**
	 * Exclusive end of the visible cell range, never above lineCount.
	 */
	protected short				lineEnd;
	protected IListDownloadMore	downloadMore;
	protected ScrollControl		scroll;
	/**
	 * Blocks repeated download requests until downloadFinish clears it.
	 */
	protected boolean			isDownloading;										// 是否已经在下载更多

	protected boolean			isPressed;
	/**
	 * Cell under the current press, or -1; draw passes it as the highlight flag.
	 */
	protected short				pressedId;

	protected Graphics				bufferGraphics;
	protected Image					bufferImage;
	protected Paint				pClear;
	protected ILayoutBackground	layoutBackground;


	public HorizontalList() {
		super(true, false, false, true);
	}

	public HorizontalList(final int rectX, final int rectY, final int rectW, final int rectH, final int lineCount,
			final int lineWidth) {
		this(rectX, rectY, rectW, rectH, lineCount, lineWidth, true);
	}

	public HorizontalList(final int rectX, final int rectY, final int rectW, final int rectH, final int linesCount,
			final int lineWidth, final boolean hasScrollBar) {
		super(true, false, false, true);
		scroll = new ScrollControl(rectX, rectY, rectW, rectH, hasScrollBar, true);
		initCount(linesCount, lineWidth);
	}

	/**
	 * The scroll length is count × width. lineMax is the number of cells across the area's width,
	 * rounded up: width 500 with cells of 120 gives 4 remainder 20, so 5. The selection starts at
	 * -1, overriding the 0 set by initPrams.
	 */
	public void initCount(final int linesCount, final int lineWidth) {
		scroll.initScroll(linesCount * lineWidth);
		this.listArea = scroll.scrollArea;
		final int lineMax = listArea.w % lineWidth > 0 ? listArea.w / lineWidth + 1 : listArea.w / lineWidth;
		initPrams(linesCount, listArea.x, listArea.y, lineWidth, lineMax);
		initBuffer();
		setTopAndBottom();
		isDownloading = false;
		scroll.offset = 0;
		selectedID = -1;
	}

	/**
	 * Updates only the scroll length and count; the visible range is recomputed on the next
	 * doing().
	 */
	public void resumeCount(final int linesCount) {
		scroll.initScroll(lineHeight * linesCount);
		lineCount = (short) linesCount;
		initBuffer();
	}

	protected void initBuffer() {
		// The buffer is made once, and only when lineCount is at least lineMax. It covers the
		// whole area, and its DST_OUT paint erases pixels to transparent between edge cells.
		if (lineCount >= lineMax && bufferImage == null) {
			bufferImage = Image.createImage("RectList" + hashCode(), listArea.w, listArea.h);
			bufferGraphics = bufferImage.getGraphics();
			bufferGraphics.setFont(SimpleUtil.SMALL_FONT);
			pClear = new Paint();
			pClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			pClear.setColor(0xffffffff);
		}
	}

	@Override
	protected void drawBackground(final Graphics g) {
		if (layoutBackground != null) {
			layoutBackground.drawBackground(g, listArea.x, listArea.y, listArea.w, listArea.h);
		}
	}

	@Override
	protected void drawCaption(final Graphics g) {

	}

	@Override
	protected void drawLine(final Graphics g, final int index, final int x, final int y, final boolean isSelected) {
		// Three cases, by whether the cell's left x and right x (x plus width) lie in listArea.
		// Both inside: draw directly under the game clip. Only the left inside: render into the
		// buffer and copy its first listArea.x+w-x pixels. Only the right inside: copy from buffer
		// x listArea.x-x onward. Neither: skip. Example, area x 100 w 400, cell at x 450: 50
		// pixels are copied to x 450.
		if (drawLine != null) {
			if (Rectangle.isIn(x, y, listArea) && Rectangle.isIn(lineHeight + x, y, listArea)) {
				HighGraphics.clipGame(g);
				drawLine.drawLine(g, index, x, y, isSelected);
			} else if (Rectangle.isIn(x, y, listArea)) {
				bufferGraphics.setClip(0, 0, 800, 480);
				clearImageBuffer();
				drawLine.drawLine(bufferGraphics, index, 0, 0, isSelected);
				HighGraphics.drawImage(g, bufferImage, x, y, 0, 0, listArea.w + listArea.x - x,
						bufferImage.getHeight());
			} else if (Rectangle.isIn(lineHeight + x, y, listArea)) {
				bufferGraphics.setClip(0, 0, 800, 480);
				clearImageBuffer();
				drawLine.drawLine(bufferGraphics, index, 0, 0, isSelected);
				HighGraphics.drawImage(g, bufferImage, listArea.x, y, listArea.x - x, 0, lineHeight + x - listArea.x,
						bufferImage.getHeight());
			}
		}
	}

	@Override
	public void draw(final Graphics g) {
		if (!visible) {
			return;
		}
		drawBackground(g);
		drawCaption(g);
		if (lineCount > 0) {
			// Each cell's x is its index times the width plus the scroll offset. Once the finger
			// is up, pressedId is cleared after that cell is drawn, so the highlight lasts one
			// frame past release.
			for (int i = lineOff; i < lineEnd && i < lineCount; i++) {
				final int tx = listX + lineHeight * i + scroll.offset;
				drawLine(g, i, tx, listY, i == pressedId);// 绘制每一行内容
				if (!isPressed && i == pressedId) {
					pressedId = -1;
				}
			}
		}
		scroll.draw(g);
	}

	@Override
	public void doing() {
		if (!visible) {
			return;
		}
		// Scroll motion runs first, then the visible range is recomputed from the new offset, then
		// the end check may request more rows.
		scroll.doing();
		setTopAndBottom();
		isMoveBottom();
	}

	@Override
	public boolean pointerPressed(final int x, final int y) {
		// A press outside the scroll's pressable area leaves the press state alone but still
		// reaches Control.
		if (visible && scroll.isCanPressed(x, y)) {
			isPressed = true;
			scroll.pointerPressed(x, y);
			pressedId = (short) getClickedIndex(x, y);
			selectedID = pressedId;
		}
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(final int x, final int y) {
		if (!visible) {
			return;
		}
		if (scroll.isCanPressed(x, y) && isPressed) {
			scroll.pointerDragged(x, y);
			// Small movement keeps the press and re-targets it to the cell under the finger, but
			// only if a cell was hit at first. Larger movement turns into a scroll and drops both
			// press and selection.
			if (Math.abs(scroll.gap) < 5) {
				if (pressedId > -1) {
					pressedId = (short) getClickedIndex(x, y);
				}
			} else {
				pressedId = -1;
				selectedID = -1;
			}
		}
	}

	@Override
	public void pointerReleased(final int x, final int y) {
		if (!visible) {
			return;
		}
		if (scroll.isCanPressed(x, y)) {
			if (isPressed) {
				scroll.pointerReleased(x, y);
				// A click is reported only when the press began and ended on the same cell with no
				// scroll in between.
				if (selectedID > -1 && pressedId == selectedID && eventCallback != null) {
					eventCallback(selectedID);
				}
			}
			isPressed = false;
		}
	}

	protected void eventCallback(final int selectedIndex) {
		eventCallback.eventCallback(new EventResult(0, selectedIndex), this);
	}

	public int getSelectedLineX(){
		return listX + selectedID * lineHeight + scroll.offset;
	}
	
	/**
	 * Scans only the visible range and returns -1 when the point hits no cell, for example empty
	 * space past the last cell.
	 */
	protected int getClickedIndex(final int x, final int y) {
		for (int i = lineOff; i < lineEnd && i < lineCount; i++) {
			final int tx = listX + lineHeight * i + scroll.offset;
			if (Rectangle.isIn(x, y, tx, listY, lineHeight, listArea.h)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Erases one cell-sized region at the buffer origin, where edge cells are rendered, so the
	 * previous cell's pixels do not show through.
	 */
	protected void clearImageBuffer() {
		bufferGraphics.getCanvas().drawRect(0, 0, lineHeight, listArea.h, pClear);
	}

	protected void setTopAndBottom() {
		// Example with an offset magnitude of 250, cells of 120 and area width 500: lineOff = 2,
		// and (250+500)/120 = 6 remainder 30, so lineEnd = 7 before capping at lineCount.
		lineOff = (short) (Math.abs(scroll.offset) / lineHeight);
		int temp = (Math.abs(scroll.offset) + listArea.w) / lineHeight;
		if ((Math.abs(scroll.offset) + listArea.w) % lineHeight > 0) {
			temp++;
		}
		lineEnd = (short) temp;
		if (lineEnd > lineCount) {
			lineEnd = lineCount;
		}
	}

	private void isMoveBottom() {
		if (scroll.isStartDownload()) {
			reqAddMore();
		}
	}

	private void reqAddMore() {
		// Stops the scroll speed and fires a single request; later end hits are ignored while
		// isDownloading stays set.
		if (!isDownloading) {
			if (downloadMore != null) {
				scroll.speed = 0;
				downloadMore.downloadMoreList();
				isDownloading = true;
			}
		}
	}

	public void downloadFinish() {
		// The flag is cleared only when a download listener exists, and that listener is then
		// notified.
		if (downloadMore != null) {
			isDownloading = false;
			downloadMore.downloadFinish();
		}
	}

	public int getLineStart() {
		return lineOff;
	}

	public int getLineEnd() {
		return lineEnd;
	}

	public void setScrollBarImage(final Image image) {
		scroll.imgScrollBar = image;
	}

	public void setEventCallback(final IEventCallback callback) {
		this.eventCallback = callback;
	}

	public void setIListDrawLine(final IListDrawLine listDrawLine) {
		this.drawLine = listDrawLine;
	}

	public void setListDownloadMore(final IListDownloadMore ldm) {
		this.downloadMore = ldm;
	}

	public void setLayoutBackground(final ILayoutBackground lb) {
		layoutBackground = lb;
	}

	public Rectangle getRectArea() {
		return listArea;
	}

	public void clean() {
		scroll.clean();
	}

	public ScrollControl getScroll() {
		return scroll;
	}

	@Override
	public void destroy() {
		// Frees only the edge buffer; the ScrollControl is cleaned separately through clean().
		if (bufferImage != null) {
			bufferImage.recycle();
			bufferImage = null;
		}
	}
}
