/*
 * Scrolls a list by a pixel offset held by a ScrollControl instead of by key steps. Each doing
 * call advances the scroll, rebuilds the visible range lineOff..lineEnd from the offset, and asks
 * downloadMore for more data when the scroll reports it should. draw places each line at
 * lineHeight * index + offset; a line only partly inside the area is drawn into a one-line
 * off-screen buffer, and only its inner part is copied. Touch input records the pressed line,
 * cancels it once a drag passes a small gap, and on release reports it through the event callback
 * when pressID and selectedID still match. Line content comes from the IListDrawLine set with
 * setListDrawLine. The no-argument constructor leaves scroll null, so initCount-based setup must
 * happen before use.
 */
package com.evrabex.window.control.list;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.SoundManager;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.ScrollControl;
import com.evrabex.window.layout.ILayoutBackground;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 矩形列表 数据需要自定义的列表
 */
public class RectList extends BaseList {

	/**
	 * This is the same object as scroll.drawArea, assigned by reference in initCount.
	 */
	protected Rectangle listArea;
	protected ScrollControl scroll;
	/**
	 * Holds one line, sized lineHeight along the scroll axis; it is created once lineCount reaches
	 * lineMax.
	 */
	protected Image bufferImage;
	protected Graphics bufferGraphics;
	protected ILayoutBackground layoutBackground;

	protected boolean isPressed;// 是否被按下过
	public int click_x;// 点击位置
	public int click_y;
	public int pressed_x;
	public int pressed_y;
	/**
	 * Line under the pointer, or -1 for none; draw highlights it.
	 */
	protected short pressID;
	/**
	 * Exclusive end of the visible range, capped at lineCount by setTopAndBottom.
	 */
	protected short lineEnd;

	protected IListDownloadMore downloadMore;
	/**
	 * Blocks repeated more-data requests until downloadFinish clears it.
	 */
	protected boolean isDownloading;
	private boolean isDraggedFlag;
	private boolean scrollToCenter;
	
	protected Paint pClear;

	public RectList() {
		super(true, false, false);
	}
	
	public RectList(int x, int y, int w, int h, int count, int lineHeight) {
		this(x, y, w, h, count, lineHeight, true);
	}

	public RectList(int x, int y, int w, int h, int count, int lineHeight, boolean scrollBar) {
		super(true, false, false);
		scroll = new ScrollControl(x, y, w, h, scrollBar);
		initCount(count, lineHeight);
	}
	
	public RectList(int x, int y, int w, int h, int count, int lineHeight, boolean scrollBar, boolean horizontalScroll) {
		super(true, false, false);
		this.setIsHorizontalScroll(horizontalScroll);
		scroll = new ScrollControl(x, y, w, h, scrollBar, horizontalScroll);
		initCount(count, lineHeight);
	}

	public void initCount(int count, int lineHeight) {
		scroll.initScroll(count * lineHeight);
		scroll.setLineHight(lineHeight);
		listArea = scroll.drawArea;
		int side = horizontalScroll ? listArea.w : listArea.h;
		// Rounds up so that a partly visible line is counted. Example: side 100, lineHeight 30
		// gives lineMax 4.
		int lineMax = side % lineHeight > 0 ? side / lineHeight + 1 : side / lineHeight;
		initPrams(count, listArea.x, listArea.y, lineHeight, lineMax);
		initBuffer();
		setTopAndBottom();
		isDownloading = false;
		scroll.offset = 0;
		// initPrams sets selectedID to 0, so it is reset here to start with nothing selected.
		selectedID = -1;
	}
	
	/**
	 * Changes the count and content length but keeps the current offset and selection.
	 */
	public void resumeCount(int count){
		scroll.initScroll(this.lineHeight * count);
		this.lineCount = (short) count;
		initBuffer();
	}

	protected void initBuffer() {
		if (lineCount >= lineMax && bufferImage == null) {
			bufferImage = Image.createImage("RectList"+hashCode(), horizontalScroll ? lineHeight
					: listArea.w, horizontalScroll ? listArea.h : lineHeight);
			bufferGraphics = bufferImage.getGraphics();
			bufferGraphics.setFont(SimpleUtil.SMALL_FONT);
			pClear = new Paint();
			// DST_OUT with an opaque colour erases what it covers, so clearImageBuffer leaves the
			// buffer transparent before each line.
			pClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			pClear.setColor(-1);
		}
	}

	@Override
	protected void drawBackground(Graphics g) {
		if (layoutBackground != null)
			layoutBackground.drawBackground(g, listArea.x, listArea.y,
					listArea.w, listArea.h);
	}

	@Override
	protected void drawCaption(Graphics g) {

	}

	@Override
	protected void drawLine(Graphics g, int i, int x, int y, boolean isCurrent) {
		if (drawLine != null) {
			if (horizontalScroll) {
				// Both edges of the line lie inside the area, so it is drawn straight onto the
				// screen.
				if (Rectangle.isIn(x, y, listArea)
						&& Rectangle.isIn(lineHeight + x, y, listArea)) {
					HighGraphics.clipGame(g);
					drawLine.drawLine(g, i, x, y, isCurrent);
				} else if (Rectangle.isIn(x, y, listArea)) {
					bufferGraphics.setClip(0, 0, 800, 480);
					clearImageBuffer();
					drawLine.drawLine(bufferGraphics, i, 0, 0, isCurrent);
					HighGraphics.drawImage(g, bufferImage, x, y, 0, 0, 
							listArea.w + listArea.x - x, bufferImage.getHeight());
				} else if (Rectangle.isIn(lineHeight + x, y, listArea)) {
					bufferGraphics.setClip(0, 0, 800, 480);
					clearImageBuffer();
					drawLine.drawLine(bufferGraphics, i, 0, 0, isCurrent);
					HighGraphics.drawImage(g, bufferImage, listArea.x, y, 
							listArea.x - x, 0,
							lineHeight + x - listArea.x, bufferImage.getHeight());
				}
			} else {
				if (Rectangle.isIn(x, y, listArea)
						&& Rectangle.isIn(x, lineHeight + y, listArea)) {
					HighGraphics.clipGame(g);
					drawLine.drawLine(g, i, x, y, isCurrent);
				} else if (Rectangle.isIn(x, y, listArea)) {
					bufferGraphics.setClip(0, 0, 800, 480);
					clearImageBuffer();
					drawLine.drawLine(bufferGraphics, i, 0, 0, isCurrent);
					HighGraphics.drawImage(g, bufferImage, x, y, 0, 0, 
							bufferImage.getWidth(), listArea.h + listArea.y - y);
				} else if (Rectangle.isIn(x, lineHeight + y, listArea)) {
					bufferGraphics.setClip(0, 0, 800, 480);
					clearImageBuffer();
					drawLine.drawLine(bufferGraphics, i, 0, 0, isCurrent);
					HighGraphics.drawImage(g, bufferImage, x, listArea.y, 0,
							listArea.y - y, bufferImage.getWidth(), 
							lineHeight + y - listArea.y);
				}
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		if (!visible)
			return;
		drawBackground(g);
		drawCaption(g);

		if (horizontalScroll) {
			// The clip is inset by 20 pixels at each end of the scroll axis.
			g.setClip(listArea.x + 20, listArea.y, listArea.w - 40, listArea.h);
		} else {
			g.setClip(listArea.x, listArea.y + 20, listArea.w, listArea.h - 40);
		}
		if (lineCount > 0) {
			for (int i = lineOff; i < lineEnd && i < lineCount; i++) {
				// Positions come from the absolute index plus the scroll offset, not relative to
				// lineOff as in BaseList.
				int x = listX + lineHeight * i + scroll.offset;
				int y = listY + lineHeight * i + scroll.offset;
				drawLine(g, i, horizontalScroll ? x : listX, 
						horizontalScroll ? listY : y, i == pressID);
				// After release, the highlight is cleared once it has been drawn.
				if(isPressed == false && i == pressID)
					pressID = -1;
			}
		}
		scroll.draw(g);
	}

	@Override
	public void doing() {
		if (!visible)
			return;
		// The scroll moves first, so the visible range and the more-data check use the new offset.
		scroll.doing();
		setTopAndBottom();
		isMoveBottom();
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		if (visible) {
			scroll.pointerPressed(x, y);
			// A press inside the scroll's pressable area selects the line under it, or -1 when no
			// line is under it.
			if (scroll.isCanPressed(x, y)) {
				isPressed = true;
				pressed_x = x;
				pressed_y = y;
				pressID = (short) getClickedIndex(x, y);
				selectedID = pressID;
			} else {
				pressed_x = 0;
				pressed_y = 0;
			}
		}
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (!visible)
			return;
		scroll.pointerDragged(x, y);
		if (isPressed) {
			// Within a 5-pixel gap the press follows the line under the pointer; a larger gap
			// cancels the pending click.
			if (Math.abs(scroll.gap) < 5 && pressID > -1) {
				pressID = (short) getClickedIndex(x, y);
			} else {
				pressID = -1;
				selectedID = -1;
			}
			if (Math.abs(scroll.gap) >= 1) {
				isDraggedFlag = true;
			}
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (!visible)
			return;
		scroll.pointerReleased(x, y);
		if (!isPressed) {
			pressID = -1;
			selectedID = -1;
		}
		// Both being -1 also matches, so the callback then receives -1 and no sound plays.
		if (pressID == selectedID && eventCallback != null) {
			click_x = x;
			click_y = y;
			eventCallback(selectedID);
		}
		click_x = 0;
		click_y = 0;
		pressed_x = 0;
		pressed_y = 0;
		isPressed = false;
		isDraggedFlag = false;
	}

	protected void eventCallback(int selectedIndex) {
		// The effect sound plays only for a real line index.
		if (selectedIndex > -1) {
			SoundManager.getInstance().playEffect(R.raw.sfx_001, false);
		}
		eventCallback.eventCallback(new EventResult(0, selectedIndex), this);
	}

	/**
	 * 获得被选中项的Y坐标
	 */
	public int getSelectedLineY() {
		// Example: listY 50, selectedID 4, lineHeight 30, offset -60 gives 110.
		return listY + selectedID * lineHeight + scroll.offset;
	}

	/**
	 * 获得被点击索引
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	protected int getClickedIndex(int x, int y) {
		// Only the visible range is tested, so lines scrolled out of view return -1.
		for (int i = lineOff; i < lineEnd && i < lineCount; i++) {
			if (horizontalScroll) {
				int xx = listX + lineHeight * i + scroll.offset;
				if (Rectangle.isIn(x, y, xx, listY, lineHeight, listArea.h)) {
					return i;
				}
			} else {
				int yy = listY + lineHeight * i + scroll.offset;
				if (Rectangle.isIn(x, y, listX, yy, listArea.w, lineHeight)) {
					return i;
				}
			}
		}
		return -1;
	}

	public boolean InClickArea(int x, int y) {
		return false;
	}
	
	protected void clearImageBuffer() {
		bufferGraphics.getCanvas().drawRect(0, 0, 
				horizontalScroll ? lineHeight : listArea.w, 
				horizontalScroll ? listArea.h : lineHeight, pClear);
	}

	protected void setTopAndBottom() {
		// max 3x3
		// 0 1 2
		// 3 4 5
		// 6 7 8
		// lineOff 3 ~ lineEnd 5
		int temp = Math.abs(scroll.offset);
		// A negative offset means content has scrolled past the start; a positive one is treated
		// as no scroll. Example, vertical: h 100, lineHeight 30, offset -45 gives lineOff 1, and
		// (100 + 45) / 30 = 4 with remainder 25 rounds up to lineEnd 5.
		if (scroll.offset < 0) {
			lineOff = (short) (Math.abs(scroll.offset) / lineHeight);
		} else {
			lineOff = 0;
			temp = 0;
		}
		int i = (listArea.h + temp) / lineHeight;
		if (horizontalScroll) {
			i = (listArea.w + temp) / lineHeight;
			lineEnd = (short) ((listArea.w + temp) % lineHeight > 0 ? i + 1 : i);
		} else {
			lineEnd = (short) ((listArea.h + temp) % lineHeight > 0 ? i + 1 : i);
		}
		if (lineEnd > lineCount) {
			lineEnd = lineCount;
		}
	}

	/**
	 * 是否到底部，测试
	 */
	private void isMoveBottom() {
		if (scroll.isStartDownload()) {
			reqAddMore();
		}
	}

	/**
	 * 请求追加翻页数据
	 */
	private void reqAddMore() {
		if (!isDownloading && downloadMore != null) {
			// Stopping the scroll speed halts motion while the request runs.
			scroll.speed = 0;
			downloadMore.downloadMoreList();
			isDownloading = true;
		}
	}

	/**
	 * 数据加载结束
	 */
	public void downloadFinish() {
		if (downloadMore != null) {
			isDownloading = false;
			downloadMore.downloadFinish();
		}
	}

	/**
	 * 滚动列表，使指定行位于列表区域中部
	 * 
	 * @param index
	 */
	public void setScroll2Index(int index) {
		// Places the line's leading edge at the middle of the area. Example: index 5, lineHeight
		// 30, h 200 gives offset -50; with canScrollCenter the width is used instead.
		int position = -index * lineHeight + scroll.drawArea.h / 2;
		if(canScrollCenter){
			position = -index * lineHeight + scroll.drawArea.w / 2;
		}
		scroll.setOffset(position);
	}
	
	/**
	 * 当按键导航道该item时，定位处理
	 * @param index
	 */
	public void setScrollIndexByButton(int index){
		int n = scroll.offset;
		// If the line's far edge passes the area width, it is aligned to the right edge; if it
		// starts before 0, it is aligned to 0. Example: w 300, lineHeight 40, index 8, offset 0
		// gives n = -60.
		if((index+1)*lineHeight + scroll.offset > scroll.drawArea.w)
			n = scroll.drawArea.w - (index+1)*lineHeight;
		else if(lineHeight*index+scroll.offset < 0)
			n = -index*lineHeight;
		// When all lines fit with room to spare, the list is centred by the gap instead.
		if(getGapSpace()>0)
			this.scroll.initOffset(getGapSpace());
		else
			scroll.setOffset(n);
	}
	
	/**
	 * 获得列表的可视区域的第一行下标
	 * @return
	 */
	public int getLineStart(){
		return lineOff;
	}
	
	/**
	 * 获得列表的可视区域最后一行的下标
	 * @return 
	 */
	public int getLineEnd(){
		return lineEnd;
	}

	public void setScrollBarImage(Image imgScrollBar) {
		scroll.imgScrollBar = imgScrollBar;
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	public void setListDownloadMore(IListDownloadMore ldm) {
		this.downloadMore = ldm;
	}

	public void setLayoutBackground(ILayoutBackground layoutBackground) {
		this.layoutBackground = layoutBackground;
	}

	public boolean getPressed() {
		return isPressed;
	}

	public int getSelectY() {
		return listY + (int) getSelectedIndex() * lineHeight + scroll.offset;
	}

	public Rectangle getRectArea() {
		return this.listArea;
	}

	public ScrollControl getScroll() {
		return scroll;
	}

	public void setScroll(ScrollControl scroll) {
		this.scroll = scroll;
	}

	public void setPressIDNull() {
		pressID = -1;
		selectedID = -1;
	}
	
	public void setIsAutoSpeed(boolean isAutoSpeed){
		scroll.setAutoSpeed(isAutoSpeed);
	}
	
	public void setAutoSpeed(int speed){
		scroll.setAutoSpeed(speed);
	}
	
	/**
	 * 设置拖动列表时,对准中心的参考坐标
	 * 中心点.y
	 */
	@Override
	public void setCanScrollCenter(boolean flag){
		super.setCanScrollCenter(flag);
		scroll.setCanScrollCenter(flag);
	}
	
	private int getGapSpace(){
		// Half of the unused width. Example: 5 lines of 40 in width 300 gives 50.
		return lineCount * lineHeight < listArea.w ? (listArea.w - lineCount*lineHeight)/2 : 0;
	}

	@Override
	public void destroy() {
		// Recycling frees the bitmap at once; nulling it lets initBuffer create a new one.
		if (bufferImage != null) {
			bufferImage.recycle();
			bufferImage = null;
		}
		scroll.clean();
	}

}
