/*
 * Implements a two-position slide switch: startX is the knob's centre, kept between rect.x +
 * imgHalfW on the left and rect.x + rect.w - imgHalfW on the right. A press on the knob starts a
 * SquareScroll, whose speed doing() applies each frame before snapping the knob to the nearer end
 * once it stops. A release with under 20 pixels of horizontal travel toggles the state directly.
 * Each state change is reported as an EventResult of 0 with value 0 for left or 1 for right.
 */
package com.evrabex.game.square.set;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SquareScroll;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SSliding extends Control implements IEventCallback {
	private Rectangle rect;

	private Image set_btn;
	// 图片的1/2宽高
	private int imgHalfW;
	private int imgHalfH;
	// 按钮当前的x坐标
	private int startX;

	// 当前的状态
	private byte curState;
	// 是否按下这个按钮
	private boolean isPressed;
	// 是否在按钮内按下
	private boolean pressIn;
	// 按钮按下时的坐标
	private int pressX;

	private SquareScroll scroll;

	public SSliding(Rectangle rect, byte state) {
		this.rect = rect;
		this.curState = state;
		set_btn = ImagesUtil.createImage(R.drawable.set_btn);
		imgHalfW = set_btn.getWidth() / 2;
		imgHalfH = set_btn.getHeight() / 2;
		scroll = new SquareScroll(this);
		init();
	}

	private void init() {
		// State 1 places the knob at the right end, any other value at the left.
		if (curState == 1) { // 按钮在右侧
			startX = rect.x + rect.w - imgHalfW;
		} else {// 按钮在左侧
			startX = rect.x + imgHalfW;
		}
	}

	public void doing() {
		scroll.doing();
		startX += scroll.getSpeed();
		if (startX > rect.x + rect.w - imgHalfW) {
			startX = rect.x + rect.w - imgHalfW;
			scroll.cancel();
		}
		if (startX < rect.x + imgHalfW) {
			startX = rect.x + imgHalfW;
			scroll.cancel();
		}
		// Once the scroll stops, the knob snaps to the end on its side of rect's midpoint and an
		// event fires only if the state changed; with rect.x 100, rect.w 120 and imgHalfW 20, a
		// knob at 150 is left of 160 and snaps to 120 with state 0. After a tap startX already
		// sits at the matching end, so no second event is sent.
		if (scroll.getSpeed() == 0) {
			if (startX < rect.x + rect.w / 2) {
				startX = rect.x + imgHalfW;
				if (curState != 0) {
					curState = 0;
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, 0), this);
					}
				}
			} else {
				startX = rect.x + rect.w - imgHalfW;
				if (curState != 1) {
					curState = 1;
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, 1), this);
					}
				}
			}
		}
	}

	public boolean pointerPressed(int x, int y) {
		// 在响应区域内
		if (Rectangle.isIn(x, y, rect.x - 40, rect.y - 21, 264, 60)) {
			pressX = x;
			// The knob's hit box is the image bounds grown by 10 pixels on each side, placed at
			// whichever end the current state puts the knob.
			if (curState == 1) {
				// 按在按钮上
				if (Rectangle.isIn(x, y, rect.x + rect.w - imgHalfW * 2 - 10, rect.y + rect.h / 2 - imgHalfH - 10,
						imgHalfW * 2 + 20, imgHalfH * 2 + 20)) {
					isPressed = true;
					scroll.pointerPressed(x, y);
				}
			} else {
				if (Rectangle.isIn(x, y, rect.x - 10, rect.y + rect.h / 2 - imgHalfH - 10,
						imgHalfW * 2 + 20, imgHalfH * 2 + 20)) {
					isPressed = true;
					scroll.pointerPressed(x, y);
				}
			}
		}
		return super.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {
		if (Rectangle.isIn(x, y, rect.x - 40, rect.y - 21, 264, 60)) {
			// Drag movement reaches the scroll only while inside rect itself.
			if (Rectangle.isIn(x, y, rect)) {
				scroll.pointerDragged(x, y);
			} else {
				isPressed = false;
			}
		} else {
			isPressed = false;
		}
	}

	public void pointerReleased(int x, int y) {
		if (Rectangle.isIn(x, y, rect.x - 40, rect.y - 21, 264, 60)) {
			if (Math.abs(x - pressX) < 20) { // 满足点击的条件
				if (curState == 1) {
					startX = rect.x + imgHalfW;
					curState = 0;
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, 0), this);
					}
				} else {
					startX = rect.x + rect.w - imgHalfW;
					curState = 1;
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, 1), this);
					}
				}
			}
			scroll.pointerReleased(x, y);
		}
		isPressed = false;
	}

	public void draw(Graphics g) {
		HighGraphics.drawImage(g, set_btn, startX, rect.y + rect.h / 2, 0, 0, set_btn.getWidth(),
				set_btn.getHeight(), 3);
	}

	public void destroy() {
		set_btn.recycle();
		set_btn = null;
	}

	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	public void eventCallback(EventResult result, Object sender) {
	}

	public int getStartX() {
		return startX;
	}

	public int getHalfY() {
		return rect.y + rect.h / 2;
	}

	/**
	 * True only while the knob rests exactly at the right end.
	 */
	public boolean hideRight() {
		return startX == rect.x + rect.w - imgHalfW;
	}

}
