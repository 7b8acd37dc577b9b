/*
 * Holds one Messages list as a lazily created singleton, and every other method forwards to that
 * list. The constructor sets all 8 ChatChannel.isChecked flags to true, but only while that array
 * is still null, so the flags survive later rebuilds of the store. addMessage re-runs init after
 * each append. destroy clears the list and drops the instance, so the next getInstance builds a
 * fresh one.
 */
package com.evrabex.game.user;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Rectangle;
import com.evrabex.data.ChatChannel;
import com.evrabex.data.Message;
import com.evrabex.data.Messages;

import javax.microedition.lcdui.Graphics;

public class ChatListStore {
	private static ChatListStore instance;
	
	public int chatIndex = 1;
	public Messages msg = new Messages();

	public ChatListStore() {
		if (ChatChannel.isChecked == null) {
			ChatChannel.isChecked = new boolean[8];
			for(int i=0;i<ChatChannel.isChecked.length;i++){
				ChatChannel.isChecked[i] = true;
			}
		}
	}

	public static ChatListStore getInstance() {
		if (instance == null){
			instance = new ChatListStore();
		}
		return instance;
	}

	public void clean(){
		msg.clear();
		Debug.w("ChatListStore clean");
	}
	
	public void destroy(){
		clean();
		instance = null;
	}

	public void addMessage(Message message) {
		msg.addMessage(message);
		init();
	}

	public void pointerReleased(int x, int y){
		msg.pointerReleased(x, y);
	}
	
	public void pointerDragged(int x, int y){
		msg.pointerDragged(x, y);
	}
	
	public void pointerPressed(int x, int y){
		msg.pointerPressed(x, y);
	}
	
	public void init() {
		msg.init();
	}

	public Rectangle getRect() {
		return msg.getRect();
	}

	public void move(int vy) {
		msg.move(vy);
	}

	public void paint(Graphics g) {
		msg.draw(g);
	}
}
