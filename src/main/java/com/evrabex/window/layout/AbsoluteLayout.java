/*
 * Keeps a list of item hit rectangles relative to a draw rectangle, draws a background and then
 * each item through callbacks, and tracks a press from touch down to release. Screen coordinates
 * are made relative to drawRect before hit testing, and each item is drawn at drawRect's origin
 * plus its own offset. A tap stays in selectedID only when the item last reached by press or drag
 * is the one first pressed.
 */
package com.evrabex.window.layout;

import com.evrabex.common.Rectangle;
import com.evrabex.tool.ArrayList;

import javax.microedition.lcdui.Graphics;

/**
 * 每个子文件都继承IAbsoluteLayoutItem方法，绘制各自的子项
 * 子项区域重绘的时候必须包含父文件绘制区域
 */
public class AbsoluteLayout extends Layout {
	protected ArrayList<Rectangle> array = new ArrayList<Rectangle>(3, 1);
	protected ILayoutBackground background;
	protected IAbsoluteLayoutItem item;
	// 绘制区域
	protected Rectangle drawRect = new Rectangle();
	protected boolean isPressed;
	protected int pressedID;
	protected int selectedID;

	/**
	 * @param background 绘制背景
	 * @param item 按钮项绘制和点击事件接收
	 */
	public AbsoluteLayout(ILayoutBackground background,
			IAbsoluteLayoutItem item) {
		this.background = background;
		this.item = item;
		pressedID = -1;
		selectedID = -1;
	}

	public AbsoluteLayout(IAbsoluteLayoutItem item) {
		this(null, item);
	}

	/** 绘制区域 */
	public void setDrawRect(int x, int y, int w, int h) {
		drawRect.x = x;
		drawRect.y = y;
		drawRect.w = w;
		drawRect.h = h;
	}

	/** 子项点击区域,x,y相对于绘制区域的坐标值 */
	public void addItem(int x, int y, int w, int h) {
		addItem(new Rectangle(x, y, w, h));
	}

	/**
	 * 原理同上
	 *
	 * @param rect 每个子项的点击区域
	 */
	public void addItem(Rectangle rect) {
		array.addElement(rect);
	}

	@Override
	public void draw(Graphics g) {
		if (background != null)
			background.drawBackground(g, drawRect.x, drawRect.y, drawRect.w,
					drawRect.h);
		int layoutX = drawRect.x;
		int layoutY = drawRect.y;
		for (int i = 0; i < array.size(); i++)
			drawItem(g, i, layoutX, layoutY);
	}

	@Override
	public Rectangle getDrawRect() {
		return drawRect;
	}

	/** 判断指定坐标落在哪个按钮子项点上,x,y 为触屏坐标，下同 */
	public int getIndex(int x, int y) {
		int nX = x - drawRect.x;
		int nY = y - drawRect.y;
		// Items are tested in insertion order, so where rectangles overlap the earliest added
		// wins; -1 means no hit.
		for (int i = 0; i < array.size(); i++) {
			if (checkButtonPress(i, nX, nY))
				return i;
		}
		return -1;
	}

	/** 检测当前坐标是否在按钮区域中 x,y为相对父区域的坐标 */
	protected boolean checkButtonPress(int index, int x, int y) {
		Rectangle rect = array.elementAt(index);
		return Rectangle.isIn(x, y, rect);
	}

	public void setIAbsoluteLayoutItem(IAbsoluteLayoutItem item) {
		this.item = item;
	}

	/** 选中 */
	public void pointerPressed(int x, int y) {
		isPressed = true;
		pressedID = getIndex(x, y);
		selectedID = pressedID;
	}

	/** 拖动 */
	public void pointerDragged(int x, int y) {
		pressedID = getIndex(x, y);
	}

	/** 释放 */
	public void pointerReleased(int x, int y) {
		if (isPressed) {
			// Press on item 1, drag to item 2 and release: pressedID 2 differs from selectedID 1,
			// so the selection is cleared to -1.
			if (selectedID != pressedID)
				selectedID = -1;
			pressedID = -1;
			isPressed = false;
		}
	}

	/** 获取被选项 */
	public int getSelectedID() {
		return selectedID;
	}

	/** 根据索引获取对应的Rectangle对象 */
	public Rectangle getRectangle(int index) {
		return array.elementAt(index);
	}

	/**
	 * x,y在本方法中已经相对于父文件绘制区域为参照坐标系
	 * x，y原点不是本区域原点
	 */
	protected void drawItem(Graphics g, int index, int x, int y) {
		Rectangle rect = array.elementAt(index);
		// This version always draws items unpressed; ButtonLayout overrides it to pass the real
		// pressed state.
		item.drawLayoutItem(g, index, (x + rect.x), (y + rect.y),
				rect.w, rect.h, false);
	}

	public void removeALl() {
		array.removeAllElements();
	}

	/** 更新对应索引的矩形坐标 */
	public void updateRect(int x, int y, int w, int h, int index) {
		Rectangle rect = new Rectangle(x, y, w, h);
		// Replaces the rectangle at an existing index, so the index must already be in the list.
		array.setElementAt(rect, index);
	}

	public boolean isPressed() {
		return isPressed;
	}
}
