/*
 * A scrollable viewport that keeps one offset over content of length contentHeight, applied
 * vertically or, in horizontal mode, horizontally (contentHeight then holds the content width). A
 * drag moves the offset directly, and releasing sets a fling speed clamped to MAX_SPEED. Each
 * doing() frame moves that speed one step toward zero and applies it through setOffsetX or
 * setOffsetY, which keep the offset within [view length - contentHeight, 0]. Two arrow buttons in
 * MyButton report through eventCallback, which starts a fling, and holding a button repeats it.
 * initScroll must receive the content length before drawing, because it decides whether the bar
 * shows and loads its image.
 */
package com.evrabex.window.control;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Point;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.ILayoutBackground;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class ScrollControl extends Control implements IEventCallback,
		IAbsoluteLayoutItem {
	/** 比例尺区域占用宽度 */
	protected int scrollX;
	// 接触屏幕
	protected boolean isPressed;
	// 处于水平滑动
	protected boolean horizontalScroll;
	protected boolean canScrollCenter;
	// 点变化
	protected int dick;
	// 绘制区域
	public Rectangle drawArea;
	// 滑动区域
	public Rectangle scrollArea;
	// 是否有滚动条
	public boolean hasScrollBar;
	public Image imgScrollBar;
	// scroll bar top pos.
	public int scrollBarOffset;
	protected int scrollHeight;
	// 滚动条高度
	public int scrollBarHeight;
	// 是否需要滚动条
	public boolean isBarVisible;
	// 文本区域高度
	public int contentHeight;
	// 偏移
	public int offset;
	// 点击位置
	public int beginY;
	// 移动差距
	public int gap;
	// 滑动加速度
	public int speed;
	public static int MAX_SPEED = 30;
	// 行高
	private int lineHeight;
	public MyButton btnLayout;

	/** 是否自动滚动 */
	public boolean isAutoSpeed;
	// 自动滚动速度
	private int autoSpeed;

	/**
	 * scrollHeight keeps 30 px clear for the arrows, so h = 200 gives a 170 px track. Item 0 is
	 * the top arrow and item 1 the bottom arrow, both 30x24. MyButton.getIndex shifts hit tests by
	 * scrollX.
	 */
	public ScrollControl(int x, int y, int w, int h, boolean hasBar) {
		drawArea = new Rectangle(x, y, w, h);
		scrollArea = new Rectangle();
		scrollArea.x = drawArea.x;
		scrollArea.y = drawArea.y;
		scrollArea.w = drawArea.w;
		scrollArea.h = drawArea.h;
		this.hasScrollBar = hasBar;
		scrollBarOffset = 0;
		scrollHeight = h - 30;

		setScrollX(w);
		btnLayout = new MyButton(null, this);
		btnLayout.addItem(drawArea.x, drawArea.y, 30, 24);
		btnLayout.addItem(drawArea.x, drawArea.y + drawArea.h - 20, 30, 24);
		btnLayout.setIEventCallback(this);
	}

	/**
	 * The horizontal flag is set first. initScroll and every offset method read it, so it must be
	 * set before content is measured.
	 */
	public ScrollControl(int x, int y, int w, int h, boolean drawBar, boolean isHorizontal) {
		setIsHorizontalScroll(isHorizontal);
		 drawArea = new Rectangle(x, y, w, h);
		 scrollArea = new Rectangle();
		 scrollArea.x = drawArea.x;
		 scrollArea.y = drawArea.y;
		 scrollArea.w = drawArea.w;
		 scrollArea.h = drawArea.h;
		 this.hasScrollBar = drawBar;
		 scrollBarOffset = 0;
		 scrollHeight = h - 30;

		setScrollX(w);
		btnLayout = new MyButton(null, this);
		btnLayout.addItem(drawArea.x, drawArea.y, 30, 24);
		btnLayout.addItem(drawArea.x, drawArea.y + drawArea.h - 20, 30, 24);
		btnLayout.setIEventCallback(this);
	}
	public void initScroll(int contentH) {

		this.contentHeight = contentH;

		// With h = 200, content of 150 hides the bar and content of 300 shows it.
		if (contentH <= (horizontalScroll ? drawArea.w : drawArea.h)){
			isBarVisible = false;
		}
		else{
			isBarVisible = true;
		}

		if (hasScrollBar && isBarVisible) {
			// The image loads only once. clean() releases it, and a later call here loads it
			// again.
			if (imgScrollBar == null) {
				imgScrollBar = ImagesUtil.createImage(R.drawable.scroll_bar);
			}
		}

		// A zero step only re-clamps the offset to the new length. With h = 200, offset -250 and
		// new content 300, the offset becomes -100.
		if (horizontalScroll) {
			setOffsetX(0);
		} else {
			setOffsetY(0);
		}
	}

	/**
	 * Stores the new length but neither re-clamps the offset nor recomputes bar visibility.
	 */
	public void resumeScroll(int contentH) {
		this.contentHeight = contentH;
	}

	public void draw(Graphics g) {
		if (hasScrollBar && isBarVisible) {
			drawScrollBar(g);
		}
	}

	/**
	 * scrollX defaults to w, so the bar is drawn 12 px right of the view's edge.
	 */
	protected void drawScrollBar(Graphics g) {
		// scroll bar x pos.
		int x = drawArea.x + scrollX + 12;
		// scroll bar y pos.
		int y = drawArea.y;

		boolean down;//松手时下按钮高亮度
		// Highlights the top arrow during the negative half of the dick cycle while the content is
		// away from its top, so it blinks.
		if (dick < 0 && offset != 0) {
				down = true;
		} else {
				down = false;
		}

		HighGraphics.drawImage(g, imgScrollBar, x, (y - 5), speed >= 0 && !down ? 30 : 0, 0, 30, 24, Graphics.HCENTER);

		float per = getPercentage();
		// The thumb is sized to the visible fraction, with a minimum of 15. For example, 170 * 200
		// / 400 gives 85.
		scrollBarHeight = (int) (scrollHeight * per) > 15 ? (int) (scrollHeight * per) : 15;

		scrollBarOffset = calcScrollBarOffset();

		// The thumb is drawn as a 5 px cap, a middle strip stretched to scrollBarHeight - 10, and
		// a 5 px bottom cap.
		HighGraphics.drawImage(g, imgScrollBar, x, (y + 15 + scrollBarOffset), 65, 3, 10, 5, Graphics.HCENTER);
		HighGraphics.drawFillImage(g, imgScrollBar, x - 5, y + 15 + scrollBarOffset + 5,
				10, scrollBarHeight - 10, 65, 15, 10, 5);
		HighGraphics.drawImage(g, imgScrollBar, x, (y + 15 + scrollBarOffset + scrollBarHeight - 5), 65,
				48, 10, 5, Graphics.HCENTER);

		// The bottom arrow blinks while content remains below the view.
		if (dick < 0 && (contentHeight + offset) > drawArea.h) {
			down = true;// 高亮度
		} else {
			down = false;
		}
		HighGraphics.drawImage(g, imgScrollBar, x, drawArea.h + (y + 5), speed <= 0 && !down ? 0 : 30, 24, 30, 24, Graphics.BOTTOM | Graphics.HCENTER);
	}

	private float getPercentage() {
		return (1.0f * drawArea.h / contentHeight);
	}

	/**
	 * Runs once per frame. Speed is stepped before it is applied, so a release at 30 moves 29 + 28
	 * + ... + 1 = 435 px.
	 */
	public void doing() {
		if (speed > 0) {
			speed--;
		} else if (speed < 0) {
			speed++;
		}

		// Auto-scroll takes over only once any fling has run down to zero.
		if (isAutoSpeed) {
			if (speed == 0) {
				if (horizontalScroll) {
					setOffsetXByAuto(autoSpeed);
				}
				else
				{
					setOffsetYByAuto(autoSpeed);
				}
			}else{
				if (horizontalScroll) {
					setOffsetX(speed);
				}
				else
				{
					setOffsetY(speed);
				}
			}
		} else {
			if (horizontalScroll) {
				setOffsetX(speed);
			}
			else
			{
				setOffsetY(speed);
			}
		}

		calcScrollBarOffset();
		btnLayout.doing();
		// dick counts from -10 to 11 and then wraps. Its negative half drives the arrow blinking.
		if (dick++ > 10) {
			dick = -10;
		}
	}

	/**
	 * Unlike initOffset, this clamps the new value into range.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
		if (horizontalScroll) {
			setOffsetX(0);
		}
		else
		{
			setOffsetY(0);
		}
	}

	public void initOffset(int offset) {
		this.offset = offset;
	}

	private void setScrollTarget(int target) {
		calcOffset(target);
	}

	/**
	 * 重新计算偏移量
	 * 
	 * @param offset
	 */
	private int calcOffset(int offset) {
		// Returns the lower bound when the offset lies past it, otherwise 0. With h = 200, content
		// 500 and offset -350, it returns -300.
		return ((drawArea.h < contentHeight && offset < drawArea.h
				- contentHeight) ? (drawArea.h - contentHeight) : 0);
	}

	/**
	 * beginY holds x in horizontal mode. A press inside the area stops any fling, and the buttons
	 * see every press.
	 */
	public boolean pointerPressed(int x, int y) {
		if (isCanPressed(x, y)) {
			if (horizontalScroll) {
				beginY = x;
			}
			else
			{
				beginY = y;
			}
			speed = 0;
			isPressed = true;
		}

		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {
		if (isPressed) {
			if (horizontalScroll) {
				// The anchor moves after each step, so gap is the movement since the previous
				// event.
				gap = x - beginY;
				setOffsetX(gap);
				beginY = x;
			}
			else
			{
				gap = y - beginY;
				setOffsetY(gap);
				beginY = y;
			}
		}
		btnLayout.pointerDragged(x, y);
	}

	public void pointerReleased(int x, int y) {
		if (isPressed) {
			if (horizontalScroll) {
				// If the release point matches the anchor, gap keeps the last drag step. A final
				// 12 px step gives speed 12.
				if (x != beginY) {
					gap = x - beginY;
				}
			}
			else
			{
				if (y != beginY) {
					gap = y - beginY;
				}
			}
			setSpeed(gap);
		}
		btnLayout.pointerReleased(x, y);
		isPressed = false;
	}

	/**
	 * 设置 y 坐标偏移
	 * 
	 * @param y
	 *            偏移
	 */
	protected void setOffsetY(int y) {
		// Valid range is [h - contentHeight, 0]. With h = 200 and content 500, offset -290 plus
		// -20 stops at -300 and the speed is zeroed.
		if (drawArea.h < contentHeight) {
			if ((offset + y) < (drawArea.h - contentHeight)) {
				// 到达底部
				speed = 0;
				offset = drawArea.h - contentHeight;
			} else if ((offset + y) > 0) {
				// 到达顶部
				speed = 0;
				offset = 0;
			} else {
				offset += y;
			}
		} else if (offset != 0) {
			offset = 0;
		}
	}

	/**
	 * 设置 x 坐标偏移
	 * 
	 * @param x
	 *            偏移
	 */
	protected void setOffsetX(int x) {
		// Same as setOffsetY but on width. canScrollCenter keeps a nonzero offset when the content
		// fits.
		if (drawArea.w < contentHeight) {
			if ((offset + x) < (drawArea.w - contentHeight)) {
				// 到达底部
				speed = 0;
				offset = drawArea.w - contentHeight;
			} else if ((offset + x) > 0) {
				// 到达顶部
				speed = 0;
				offset = 0;
			} else {
				offset += x;
			}
		} else if ((canScrollCenter == false) && offset != 0) {
			offset = 0;
		}
	}

	
	/**
	 * 设置 y 坐标偏移
	 * 自动点加
	 * @param y
	 *            偏移
	 */
	protected void setOffsetYByAuto(int y) {
		// Wraps instead of clamping, over (-contentHeight, h]. Moving past the view's bottom jumps
		// back to -contentHeight, so the content re-enters from the top. Moving the other way past
		// -contentHeight jumps to h. Nothing moves while the pointer is down.
		if (drawArea.h < contentHeight && isAutoSpeed && !isPressed) {
			if (y > 0) {
				if (offset + y > drawArea.h) {
					offset = -contentHeight;
				}else{
					offset += y;
				}
			}else{
				if ((offset + y) <(-contentHeight)) {
					// 到达底部
					offset = (drawArea.h);
				}else {
					offset += y;
				}
			}
		}
	}

	
	/**
	 * 设置 x 坐标偏移
	 * 自动点加
	 * @param x
	 *            偏移
	 */
	protected void setOffsetXByAuto(int x) {
		if (drawArea.w < contentHeight && isAutoSpeed && !isPressed) {
			if (x > 0) {
				if (offset + x > drawArea.w) {
					offset = -contentHeight;
				}else{
					offset += x;
				}
			}else{
				if ((offset + x) <(-contentHeight)) {
					// 到达底部
					offset = (drawArea.w);
				}else {
					offset += x;
				}
			}
		}
	}

	/**
	 * 通过距离计算加速度 v^2 =2as
	 * 
	 * @param s
	 * @return
	 */
	private int calcSpeedByS(int s) {
		// Uses a unit deceleration, matching doing()'s one step per frame. A distance of 100 gives
		// speed 14.
		return (int) Math.sqrt(2.0 * s);
	}

	/**
	 * 是否接触滚动区域
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean isCanPressed(int x, int y) {
		return Rectangle.isIn(x, y, scrollArea);
	}

	/**
	 * True once the offset has reached the lower bound of content longer than the view.
	 */
	public boolean isStartDownload() {
		if (offset <= (horizontalScroll ? drawArea.w : drawArea.h)
				- contentHeight
				&& (horizontalScroll ? drawArea.w : drawArea.h) < contentHeight) {
			return true;
		}

		return false;
	}

	public void calcEndTime(int s) {
	}

	/** 设置初始加速度 */
	protected void setSpeed(int number) {
		// Clearing gap means a tap with no drag releases at speed 0.
		if (number > MAX_SPEED) {
			number = MAX_SPEED;
		} else if (number < -MAX_SPEED) {
			number = -MAX_SPEED;
		}

		speed = number;
		gap = 0;
	}

	/**
	 * 计算 滚动条纵坐标
	 * 
	 * @return
	 */
	protected int calcScrollBarOffset() {
		int barOffset = 0;
		if (hasScrollBar && isBarVisible) {
			int realScrollHeight = scrollHeight - scrollBarHeight;
			// Maps how far the view has travelled to thumb travel. With offset -150, content 400
			// and h 200, the fraction is 0.75, so 0.75 of 85 free track pixels gives 63.
			float per = (float) Math.abs(offset)
					/ (contentHeight - (horizontalScroll ? drawArea.w : drawArea.h));
			barOffset = (int) (realScrollHeight * per);
		}
		return barOffset;
	}

	public void clean() {
		if (imgScrollBar != null) {
			imgScrollBar.recycle();
			imgScrollBar = null;
		}
	}

	public void drawLayoutItem(Graphics g, int id, int x, int y, int v,
			int height, boolean isP) {
	}

	public int getAutoSpeed() {
		return autoSpeed;
	}

	public void setAutoSpeed(int autoSpeed) {
		this.autoSpeed = autoSpeed;
	}

	public boolean isAutoSpeed() {
		return isAutoSpeed;
	}

	public void setAutoSpeed(boolean isAutoSpeed) {
		this.isAutoSpeed = isAutoSpeed;
	}
	
	public void eventCallback(EventResult result, Object sender) {
		// Item 0, the top arrow, gets a positive speed, which scrolls toward the start. Item 1
		// scrolls the other way.
		if (result.event == 0
				&& sender == btnLayout) {
			final int v = calcSpeedByS(drawArea.h / 2);
			switch (result.value) {
			case 0:
				setSpeed(v);
				break;
			case 1:
				setSpeed(-v);
				break;
			}
			Debug.i("ScrollControl.setSpeed  v =" + v);
		}
	}

	public int getScrollX() {
		return scrollX;
	}

	public void setScrollX(int scrollX) {
		this.scrollX = scrollX;
	}

	public void setIsHorizontalScroll(boolean isH) {
		horizontalScroll = isH;
	}

	public void setCanScrollCenter(boolean flag) {
		canScrollCenter = flag;
	}

	public void setLineHight(int hight) {
		lineHeight = hight;
	}

	public class MyButton extends ButtonLayout {

		private Point beginP = new Point();

		public MyButton(ILayoutBackground background,
				IAbsoluteLayoutItem iScrollLayoutItem) {
			super(background, iScrollLayoutItem);
		}

		private boolean isLongPressed;
		private long pressTime;

		/**
		 * If the hold lasts between 300 ms and 2 s, it turns into a long press and the timer
		 * restarts. After a further 300 ms, pressCallback fires on every frame until release. A
		 * pressTime of 0 stays outside that window.
		 */
		public void doing() {
			if (isLongPressed) {
				if (System.currentTimeMillis() - pressTime > 300L) {
					pressCallback();
				}
			}else{
				if (System.currentTimeMillis() - pressTime > 300L
						&& System.currentTimeMillis() - pressTime < 2000L) {
					isLongPressed = true;
					pressTime = System.currentTimeMillis();
				}
			}
		}

		public void pointerReleased(int x, int y) {
			super.pointerReleased(x, y);
			isLongPressed = false;
			pressTime = 0;
		}

		public void pointerPressed(int x, int y) {
			super.pointerPressed(x, y);
			// Timing starts only when an arrow item was hit.
			if (isPressed && selectedID > -1) {
				pressTime = System.currentTimeMillis();
				beginP.x = x;
				beginP.y = y;
			}
		}

		public void pointerDragged(int x, int y) {
			super.pointerDragged(x, y);
			if (isPressed) {
				// Moving more than 5 px on either axis cancels the long press.
				if (Math.abs(x - beginP.x) > 5 || Math.abs(y - beginP.y) > 5) {
					isLongPressed = false;
					pressTime = 0;
				}
			}
		}

		public int getIndex(int x, int y) {
			return super.getIndex(x - ScrollControl.this.scrollX, y);
		}

	}
}
