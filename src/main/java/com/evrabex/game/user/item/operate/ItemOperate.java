/*
 * Base for item actions: it keeps the value returned by item.getCopy(), the caller's callback, and
 * the Activity that subclasses use to show dialogs. Its operate, draw and clean do nothing until a
 * subclass overrides them.
 */
package com.evrabex.game.user.item.operate;

import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemValue;
import com.evrabex.window.Activity;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.popbox.MessageBox;

import javax.microedition.lcdui.Graphics;

public class ItemOperate extends Control implements IOperate {

	protected MessageBox mb;
	protected IOperate operate;
	protected ItemValue item;
	protected Activity activity;

	public ItemOperate(ItemValue item, IEventCallback callback,
			Activity activity) {
		this.item = item.getCopy();
		this.eventCallback = callback;
		this.activity = activity;
	}

	public ItemOperate() {
		if (operate != null) {
			operate.operate(0);
		}
	}

	public void setEventCallback(IEventCallback callback) {
		this.eventCallback = callback;
	}

	@Override
	public void operate(int type) {

	}

	@Override
	public void draw(Graphics g) {

	}

	public void clean() {
		
	}

}
