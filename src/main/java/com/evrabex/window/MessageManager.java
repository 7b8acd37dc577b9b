/*
 * Lazily created single queue that shows MessageItems one at a time. doing, called per frame,
 * advances the visible item; once that item is hidden, it takes the head of the queue if that item
 * is forced or canDoNext allows it. When the queue has drained, it reports EventResult(0, 0) to
 * the callback. drawMsg and the pointer handlers reach only the item being shown.
 */
package com.evrabex.window;

import com.evrabex.MainCanvas;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.window.control.MessageItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

public class MessageManager {
	public static final byte FLAG_EMPTY = 0;

	private static MessageManager instance;
	private ArrayList<MessageItem> list = new ArrayList<MessageItem>();
	private MessageItem mi;
	private IEventCallback callback;
	private boolean canDoNext = true;

	public static MessageManager getInstance(){
		if(instance ==null){
			instance = new MessageManager();
		}
		return instance;
	}


	public void doing(){
		if(mi==null||!mi.isVisible()){
			if(list.size()>0){
				if(list.get(0).isForceDo()||canDoNext){//强制显示或者当前可以响应
					mi = list.get(0);
					mi.init();
					list.remove(0);
				}

			}else if(mi!=null){
				mi = null;
				removeAllOver();
			}
		}else{
			mi.doing();
		}
	}

	public boolean isOver(){
		return list.size()==0&&(mi==null||!mi.isVisible());
	}

	private void removeAllOver(){
		Debug.i("MessageManage removeAllOver");
		if(callback!=null){
			callback.eventCallback(new EventResult(0,0), this);
		}
	}

	public void drawMsg(Graphics g){
		if(mi!=null){
			mi.draw(g);
		}
	}

	public void addMessageItem(MessageItem mi){
		list.add(mi);
		// Other views are hidden only when this item would be allowed to show.
		if(canDoNext||mi.isForceDo()){
			MainCanvas.getInstance().hideOtherView();
		}
	}

	public void pointerPressed(int x, int y) {
		if(mi!=null){
			mi.pointerPressed(x, y);
		}
	}

	public void pointerDragged(int x, int y) {
		if(mi!=null){
			mi.pointerReleased(x, y);
		}
	}
	public void pointerReleased(int x, int y) {

		if(mi!=null){
			mi.pointerReleased(x, y);
		}
	}
	public void keyPressed(int key){
	}
	public void keyReleased(final int key) {
	}

	public boolean isShow(){
		return mi!=null&&mi.isVisible();
	}


	public void setCanDoNext(boolean canDoNext) {
		this.canDoNext = canDoNext;
	}
	public IEventCallback getCallback() {
		return callback;
	}
	public void setCallback(IEventCallback callback) {
		this.callback = callback;
	}
}
