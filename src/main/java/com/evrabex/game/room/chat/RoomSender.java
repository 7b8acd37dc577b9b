/*
 * Shows a speaker's chat lines one at a time in a speech bubble that grows upward from a fixed
 * bottom edge. addQueue queues a line and makes the bubble visible. doing is called each frame:
 * once MAX_TIME has passed since the last line, it shows the next queued line through speak, which
 * wraps the text and sizes the box. If the queue is empty at that point, the bubble hides. draw
 * paints the box, its fill, the tail and the wrapped text.
 */
package com.evrabex.game.room.chat;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.Boxes;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;

import java.util.LinkedList;

import javax.microedition.lcdui.Graphics;

public class RoomSender {
	
	protected int senderID;
	
	public  static final long MAX_TIME = 3*1000;
	
	protected Boxes boxes;
	
	protected boolean visible;
	
	protected boolean isLeft;
	
	protected LinkedList<String> wordQueue;
	
	/**
	 * lastTime starts at 0, so the first queued line is shown on the very next doing.
	 */
	protected long lastTime;
	
	protected Rectangle rect;
	
	/**
	 * sy is the bubble's bottom edge; speak sets rect.y above it.
	 */
	protected int sy;
	
	protected MultiText mt;
	
	protected String channelString;
	
	public RoomSender( int senderID, int bx, int by, boolean isLeft ){
		this.isLeft = isLeft;
		rect = new Rectangle();
		rect.w = 280;
		rect.x = bx;
		sy = by;
		wordQueue = new LinkedList<String>();
		this.senderID = senderID;
		boxes = new Boxes();
		Boxes.loadDialog();
	}
	
	public void addQueue( String msg ){
		wordQueue.add( msg );
		visible = true;
	}
	
	public void speak( String msg ){
		// The wrap width is 280 - 20 = 260, which leaves room for the 10 px text inset used in
		// draw.
		mt = MultiText.parse(msg, SimpleUtil.SMALL_FONT, rect.w - 20);
		int sh = mt.getLineCount() * SimpleUtil.SMALL_FONT_HEIGHT + 20 ;
		// Height is line count times font height plus 20, with a floor of 80: one line of height
		// 20 gives 40, which is raised to 80.
		sh = sh < 80 ? 80 : sh;
		rect.y = sy - sh;
		rect.h = sh;
		
		Debug.i("Roomsender.speak=="+msg);
	}
	
	public void doing(){
		if( visible ){
			if( System.currentTimeMillis() - lastTime > MAX_TIME ){
				if( wordQueue.isEmpty() )
					visible = false;
				else{
					speak( wordQueue.getFirst() );
					wordQueue.removeFirst();
					lastTime = System.currentTimeMillis();
				}
			}
		}
	}
	
	public void draw( Graphics g ){
		if( visible ){
			boxes.draw(g, (byte) 4, rect.x, rect.y, rect.w, rect.h);
			HighGraphics.drawFillImage(g, Boxes.imgBoxDialog, rect.x + 12 * 3, rect.y + 11 * 3, rect.w - 24 * 3, rect.h - 22 * 3, 
					89, 98, 15, 16);
			// The tail sits 40 px in from the left edge or at w - 80 = 200, and each side uses a
			// different transform value.
			int tx = isLeft ? 40 : rect.w - 80;
			int i = isLeft ? 2 : 0;
			HighGraphics.drawImageRotate(g, Boxes.imgBoxDialog, tx + rect.x, rect.y + rect.h - 11 * 3, 16 * 3, 61, 18, 82, i);
			HighGraphics.clipGame(g);
			mt.draw(g, rect.x + 10, rect.y + 10, 0, mt.getLineCount(), SimpleUtil.SMALL_FONT_HEIGHT, 0);
		}
	}
	
	public boolean isNext(){
		return System.currentTimeMillis() - lastTime > 1000;
	}

	public int getSenderID() {
		return senderID;
	}

	public void setSenderID(int senderID) {
		this.senderID = senderID;
	}
	
	public void clean(){
		Boxes.destroyDialog();
	}
	
}
