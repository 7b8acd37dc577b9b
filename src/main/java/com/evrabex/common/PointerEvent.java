package com.evrabex.common;

/**
 * 屏幕触碰事件
 */
public class PointerEvent {

	/**
	 * 触碰的x位置
	 */
	public int x;
	/**
	 * 触碰的y位置
	 */
	public int y;

	/**
	 * 拖动时的x位置
	 */
	public int draggedX;

	/**
	 * 拖动时的y位置
	 */
	public int draggedY;

	/**
	 * 该触碰事件是否已经被处理了
	 */
	public boolean handledPress;

	/**
	 * 该触碰事件的松开动作是否已经被处理了
	 */
	public boolean handledRelease;

	/**
	 * 该触碰事件的拖动动作是否已经被处理了
	 */
	public boolean handledDrag;

	/**
	 * 触碰事件是否被松开了
	 */
	public boolean released;

	/**
	 * 触碰事件是否被拖动了
	 */
	public boolean dragged;

	/**
	 * 触碰的时间
	 */
	public long pressTime;

	/**
	 * 拖动的触碰的时间
	 */
	public long draggedTime;
	/**
	 * 下一个事件
	 */
	PointerEvent next;
	/**
	 * 上一个事件
	 */
	PointerEvent prev;

	/**
	 * 屏幕触碰事件
	 * @param x 触碰的x位置
	 * @param y 触碰的y位置
	 */
	public PointerEvent(int x, int y) {
		this.x = x;
		this.y = y;
		// pressTime is fixed at creation; draggedTime changes with each move.
		this.pressTime = System.currentTimeMillis();
	}

	/**
	 * 拖动时的事件
	 * @param x
	 * @param y
	 */
	public void dragged(int x, int y) {
		draggedX = x;
		draggedY = y;
		draggedTime = System.currentTimeMillis();
		dragged = true;
		// Each new move clears handledDrag, so a handler that has already seen a drag sees this
		// one too.
		handledDrag = false;
	}

	/**
	 * 放开时的事件
	 * @param x
	 * @param y
	 */
	public void release(int x, int y) {
		// The release point is stored in draggedX/draggedY, so getDx and getDy then give the
		// offset from press to release.
		draggedX = x;
		draggedY = y;
		released = true;
	}

	/**
	 * 清除事件
	 */
	public void clean() {
		// Marks every stage handled, which lets Pointers.remove move past this event.
		handledPress = true;
		handledRelease = true;
		handledDrag = true;
	}

	/**
	 * 获取拖动的x轴偏移
	 * @return
	 */
	public int getDx() {
		// Example: press at x=100, drag to 130 gives 30.
		return (draggedX - x);
	}

	/**
	 * 获取拖动的y轴偏移
	 * @return
	 */
	public int getDy() {
		return (draggedY - y);
	}
}
