/*
 * A message tip whose empty doing never scrolls its lines or hides itself on a timer.
 */
package com.evrabex.window.control;

/**
 * @Description: 普通的消息提示控件
 *
 */
public class MessItem extends MessageItem {

	public MessItem(String title) {
		super(title);
	}

	@Override
	public void doing() {
	}

}
