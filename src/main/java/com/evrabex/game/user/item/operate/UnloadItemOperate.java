/*
 * Unequips an item by sending the server an unload request with the item's key, narrowed to byte,
 * and -1. It then reports event 0 to the callback at once, without waiting for a reply. It is
 * built with a null Activity, so it shows no dialogs.
 */
package com.evrabex.game.user.item.operate;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemValue;
import com.evrabex.net.ConnPool;

import javax.microedition.lcdui.Graphics;

/**
 * 卸载物品操作
 * 
 * 
 */
public class UnloadItemOperate extends ItemOperate {

	public UnloadItemOperate(ItemValue item, IEventCallback callback) {
		super(item, callback, null);
	}

	@Override
	public void operate(int type) {
		ConnPool.getItemHandler().reqUnloadEquioItems((byte) item.getKey(),
				(short) -1);
		if (eventCallback != null) {
			eventCallback.eventCallback(new EventResult(0), this);
		}
	}

	@Override
	public void draw(Graphics g) {

	}

}
