/*
 * Base class for modal pop-up controls drawn over the game screen. The constructor hides the other
 * view through MainCanvas, and destroy shows it again unless the attached activity's parent is a
 * TipActivity. draw dims the whole 800x480 screen unless noShadow is set, then calls the
 * drawBackground hook that subclasses fill in. A release outside the box rectangle, or back, calls
 * closeBox, which only sends EventResult(1) to the callback; hiding and destroying are left to the
 * listener.
 */
package com.evrabex.window.control.popbox;

import com.evrabex.MainCanvas;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;

public class PopBox extends Control {

	protected Activity activity;

	/**
	 * Box bounds, used for hit testing in isPressIn and by subclasses for layout.
	 */
	protected int rectX, rectY, rectW, rectH;

	protected boolean noShadow;

	protected Boxes boxes;
	
	/**
	 * True by default; this class only stores it and exposes it through its getter and setter.
	 */
	protected boolean isOnlySelfPress;

	public PopBox() {
		MainCanvas.getInstance().hideOtherView();
		boxes = new Boxes();
		isOnlySelfPress = true;
	}

	public void resume() {
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	public Activity getActivity(){
		return activity;
	}

	protected void drawBackground(Graphics g) {
	}

	@Override
	public void draw(Graphics g) {
		if (visible) {
			HighGraphics.clipGame(g);
			if (!noShadow) {
				UIUtil.drawShadowFrame(g, 0, 0, 800, 480, 0, 127);
			}
			drawBackground(g);
		}
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		// Releases inside the box are ignored here; only a release outside closes it.
		if (visible) {
			if (!isPressIn(x, y)) {
				closeBox();
			}
		}
	}
	
	public boolean isPressIn(int x, int y){
		return Rectangle.isIn(x, y, rectX, rectY, rectW, rectH);
	}

	protected void closeBox() {
		if (eventCallback != null) {
			eventCallback.eventCallback(new EventResult(1), this);
		}
	}

	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	public void setBoxRectangle(int x, int y, int w, int h) {
		this.rectX = x;
		this.rectY = y;
		this.rectW = w;
		this.rectH = h;
	}

	public void destroy() {
		visible = false;
		if (activity != null) {
			Activity temp = activity;
			// The field is cleared before temp.destroy, so if that call leads back here the
			// activity is not destroyed twice.
			activity = null;
			if(temp.getParent() == null || !(temp.getParent() instanceof TipActivity)){
				MainCanvas.getInstance().showOtherView();
			}
			temp.destroy();
		}
	}

	public void setNoShadow(boolean noShadow) {
		this.noShadow = noShadow;
	}

	public Rectangle getRect() {
		return new Rectangle(rectX, rectY, rectW, rectH);
	}

	public void back() {
		closeBox();
	}

	public boolean isOnlySelfPress() {
		return isOnlySelfPress;
	}

	public void setOnlySelfPress(boolean isOnlySelfPress) {
		this.isOnlySelfPress = isOnlySelfPress;
	}

	public int getRectX() {
		return rectX;
	}

	public void setRectX(int rectX) {
		this.rectX = rectX;
	}

	public int getRectY() {
		return rectY;
	}

	public void setRectY(int rectY) {
		this.rectY = rectY;
	}

	public int getRectW() {
		return rectW;
	}

	public void setRectW(int rectW) {
		this.rectW = rectW;
	}

	public int getRectH() {
		return rectH;
	}

	public void setRectH(int rectH) {
		this.rectH = rectH;
	}

}
