/*
 * A popup box with up to two action buttons along its bottom edge, drawn and hit-tested through a
 * ButtonLayout that reports back to this class. init normalizes the two flags, lets subclasses
 * size the box in initRect, then places the buttons from that rectangle, so this order matters. A
 * tap on item 0 or 1 becomes an EventResult carrying that slot's flag, sent to the listener given
 * at construction. A zero flag means no button image and no event.
 */
package com.evrabex.window.control.popbox;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.ILayoutBackground;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class InfoBox extends PopBox implements IEventCallback, IAbsoluteLayoutItem, ILayoutBackground {
	public static final byte			FLAG_NULL		= 0;
	protected byte						leftFlag;
	protected byte						rightFlag;
	protected byte						btnType;
	protected Image						imgBtnBg1;
	protected Image						imgBtnBg2;
	protected Image						imgBtnBg3;
	protected ButtonLayout				btnLayout;

	public InfoBox() {
		if (imgBtnBg1 == null) {
			imgBtnBg1 = ImagesUtil.createImage(R.drawable.btn_2t_b);
			imgBtnBg2 = ImagesUtil.createImage(R.drawable.btn_2t_y);
			imgBtnBg3 = ImagesUtil.createImage(R.drawable.btn_3t_b);
		}
		boxes.loadBoxPop();
		btnLayout = new ButtonLayout(this, this);
		btnLayout.setIEventCallback(this);
		// The layout spans the whole 800x480 coordinate space, so button positions are absolute
		// screen coordinates.
		btnLayout.setDrawRect(0, 0, 800, 480);
	}

	public InfoBox(IEventCallback eventCallback) {
		this();
		this.eventCallback = eventCallback;
	}

	public void init(byte leftFlag, byte rightFlag) {
		initFlag(leftFlag, rightFlag);
		initRect();
		initBtn();
	}

	public void init(byte centerFlag) {
		init(centerFlag, FLAG_NULL);
	}

	/**
	 * A lone button given on the right is moved to the left slot, e.g. (0, 57) becomes (57, 0), so
	 * slot 0 always holds a single button.
	 */
	protected void initFlag(byte leftFlag, byte rightFlag) {
		if (leftFlag == 0 && rightFlag != 0) {
			leftFlag = rightFlag;
			rightFlag = 0;
		}
		this.leftFlag = leftFlag;
		this.rightFlag = rightFlag;
	}

	protected void initRect() {
	}

	/**
	 * Always adds exactly two items, so indexes 0 and 1 match leftFlag and rightFlag in
	 * drawLayoutItem and eventCallback. Each 73x45 button is shifted 36 left of its anchor point
	 * to center it, and its top sits 55 above the box bottom, leaving 10 px below it. Two buttons
	 * sit at one and three quarters of the width; a single one sits at the middle.
	 */
	protected void initBtn() {
		btnLayout.removeALl();
		if (rightFlag != 0 && leftFlag != 0) {
			btnLayout.addItem(rectX + rectW / 4 - 36, rectY + rectH - 55, 73, 45);
			btnLayout.addItem(rectX + rectW * 3 / 4 - 36, rectY + rectH - 55, 73, 45);
		} else {
			if (rightFlag == FLAG_NULL && leftFlag == FLAG_NULL) {
				btnLayout.addItem(rectX + rectW / 2 - 36, rectY + rectH - 55, 73, 45, false);
				btnLayout.addItem(rectX + rectW / 2 - 36, rectY + rectH - 55, 73, 45, false);
			} else {
				btnLayout.addItem(rectX + rectW / 2 - 36, rectY + rectH - 55, 73, 45);
				btnLayout.addItem(rectX + rectW / 2 - 36, rectY + rectH - 55, 73, 45, false);
			}
		}
	}

	/**
	 * Uses the same quarter grid as initBtn: type 0 and 2 give the left and right button spots,
	 * and type 1 gives the middle. With rectW 296, type 0 gives x = rectX + 74 - 36 = rectX + 38.
	 */
	public Rectangle getBtnRect(int type) {
		int x = rectX + rectW * (type + 1) / 4 - 36;
		int y = rectY + rectH - 55;
		return new Rectangle(x, y, 73, 45);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		if (visible) {
			btnLayout.pointerPressed(x, y);
		}
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		if (visible) {
			btnLayout.pointerReleased(x, y);
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (visible) {
			btnLayout.pointerDragged(x, y);
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		switch (index) {
		case 0:
			drawBtn(g, leftFlag, x, y, w, h, isPressed, true);
			break;
		case 1:
			drawBtn(g, rightFlag, x, y, w, h, isPressed, false);
			break;
		}
	}

	protected void drawBtn(Graphics g, int flag, int x, int y, int w, int h, boolean isPressed, boolean isLeft) {
		drawBtn(g, flag, x, y, w, h, isPressed, isLeft, false);
	}

	/**
	 * Each button image holds two frames stacked vertically, and the pressed frame is the lower
	 * half. The image is drawn around the slot center. Use-all on either side, or use on the
	 * right, takes the third image. The gray paint is applied only when the click is banned.
	 */
	protected void drawBtn(Graphics g, int flag, int x, int y, int w, int h, boolean isPressed, boolean isLeft, boolean isBanClick) {
		if (flag != InfoBox.FLAG_NULL) {
			if (flag == ItemBox.FLAG_USE_ALL || (flag == ItemBox.FLAG_USE && !isLeft)) {
				HighGraphics.drawImage(g, imgBtnBg3, x + w / 2, y + h / 2, 0, isPressed ? imgBtnBg3.getHeight() / 2 : 0, imgBtnBg3.getWidth(), imgBtnBg3.getHeight() / 2, 3,
						isBanClick?UIUtil.getGrayPaint():null);
			} else {
				HighGraphics.drawImage(g, isLeft ? imgBtnBg1 : imgBtnBg2, x + w / 2, y + h / 2, 0, isPressed ? imgBtnBg1.getHeight() / 2 : 0, imgBtnBg1.getWidth(),
						imgBtnBg1.getHeight() / 2, 3,isBanClick?UIUtil.getGrayPaint():null);
			}
		}
	}

	@Override
	protected void drawBackground(Graphics g) {
		boxes.draw(g, (byte) 42, rectX, rectY, rectW, rectH);
	}

	@Override
	public void drawBackground(Graphics g, int x, int y, int w, int h) {

	}

	public void callbackLeft() {
		if (leftFlag != FLAG_NULL && eventCallback != null) {
			eventCallback.eventCallback(new EventResult(0, leftFlag), this);
		}
	}

	public void callbackRight() {
		if (rightFlag != FLAG_NULL && eventCallback != null) {
			eventCallback.eventCallback(new EventResult(0, rightFlag), this);
		}
	}

	/**
	 * The layout reports event 0, with the tapped item index as the value.
	 */
	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout && result.event == 0) {
			switch (result.value) {
			case 0:
				callbackLeft();
				break;
			case 1:
				callbackRight();
				break;
			}
		}
	}

	/**
	 * The null check on the first image keeps a second destroy from recycling the images again.
	 */
	@Override
	public void destroy() {
		super.destroy();
		if (imgBtnBg1 != null) {
			imgBtnBg1.recycle();
			imgBtnBg1 = null;
			imgBtnBg2.recycle();
			imgBtnBg2 = null;
			imgBtnBg3.recycle();
			imgBtnBg3 = null;
		}
		boxes.destroyBoxPop();
	}
	
	public byte getLeftFlag(){
		return leftFlag;
	}
	
	public void setLeftFlag(byte leftFlag){
		this.leftFlag = leftFlag
				;
	}
	public byte getRightFlag(){
		return rightFlag;
	}
	
	public void setRightFlag(byte rightFlag){
		this.rightFlag = rightFlag
				;
	}
}
