/*
 * Keeps one shared chat router, created on first use. add hands each incoming line to the
 * RoomSender whose id matches. doing and draw pass each frame on to every sender. While paused,
 * senders still draw but their queues stop advancing.
 */
package com.evrabex.game.room.chat;

import com.evrabex.adapter.Debug;

import javax.microedition.lcdui.Graphics;

public class RoomChat {
	
	private static RoomChat instance;
	
	public  static RoomChat getInstance(){
		if(instance == null)
			instance = new RoomChat();
		return instance;
	}

	
    private RoomSender[] senders;
	
	private boolean isHas;
	
	private boolean pause;
	
	public void setRoomSender( RoomSender[] roomSenders ){
		// A null or empty array turns routing off, so add, doing and draw do nothing; the old
		// array stays stored but is ignored.
		if( roomSenders != null && roomSenders.length > 0 ){
			this.senders = roomSenders;
			isHas = true;
		}else
			isHas = false;
	}
	
	public void add( int senderId, String msg ){
		if( isHas ){
			// The loop does not stop at the first match, so two senders with the same id both get
			// the message.
			for( int i = 0; i < senders.length; i ++ ){
				if( senders[i].getSenderID() == senderId ){
					senders[i].addQueue( msg );
					Debug.i("RoomChat  add="+senderId+"  msg="+msg);
				}
			}
		}
	}
	
	public void doing(){
		if( isHas && !pause ){
			for( int i = 0; i < senders.length; i ++ )
				senders[i].doing();
		}
	}
	
	public void draw( Graphics g ){
		if( isHas ){
			for( int i = 0; i < senders.length; i ++ )
				senders[i].draw(g);
		}
	}
	
	public void setPause(boolean pause) {
		this.pause = pause;
	}

}
