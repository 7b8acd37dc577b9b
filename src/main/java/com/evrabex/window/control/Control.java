/*
 * Base for on-screen controls. Subclasses must implement draw, and may override the key and
 * pointer handlers, the per-frame doing hook and destroy, all of which do nothing here. The
 * boolean press handlers return false unless overridden. Focus and visibility start true and are
 * plain flags that this class never checks itself.
 */
package com.evrabex.window.control;

import com.evrabex.common.IEventCallback;

import javax.microedition.lcdui.Graphics;

/**
 * 所有控件的父类
 * 
 * 
 */
public abstract class Control {

	protected IEventCallback eventCallback;

	protected boolean focus = true;

	protected boolean visible = true;

	public Control() {
	}

	public abstract void draw(Graphics g);

	public boolean keyPressed(int key) {
		return false;
	}

	public void keyReleased(int key) {

	}

	public boolean pointerPressed(int x, int y) {
		return false;
	}

	public void pointerDragged(int x, int y) {

	}

	public void pointerReleased(int x, int y) {

	}

	public void destroy() {

	}

	public boolean isFocus() {
		return focus;
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void doing() {
	}
}
