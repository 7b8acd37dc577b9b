/*
 * A list panel of the player's bugle items drawn inside a box frame. The RectList calls back
 * drawLine for each row and reports clicks through eventCallback. A row click goes on to the owner
 * as event 0 with the row index, and a release outside the 149x147 frame sends event 1.
 * getSelectName and getSubType map a selected index back to its entry in AllBugleLists.
 */
package com.evrabex.game.user.chat.allbugle;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class BugleListShow extends Control implements IEventCallback,IListDrawLine {
	private Image chat_bg10;
	
	private Rectangle rect;
	private RectList rectList;
	
	
	
	private Boxes boxes;

	public BugleListShow( int x, int y) {
		chat_bg10 = ImagesUtil.createImage(R.drawable.chat_bg10);
	
		rect = new Rectangle(x, y,149,147);

		// The list is built with the AllBugleLists size at this moment, so the entries should be
		// loaded before this panel is created.
		rectList = new RectList(x+6, y+4, 115, 138, AllBugleLists.getInstance().getSize(), 30, false);
		
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		
		boxes = new Boxes();
		boxes.loadBoxImg29();
	}
	
	@Override
	public void doing() {
		rectList.doing();
	}
	@Override
	public boolean pointerPressed(int x, int y) {
	    // Presses go to the list wherever they land; only releases are checked against the frame.
	    rectList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}
	
	@Override
	public void pointerDragged(int x, int y) {
		rectList.pointerDragged(x, y);
	}
	
	@Override
	public void pointerReleased(int x, int y) {
		// A release inside the frame may select a row; a release outside means dismiss and is
		// reported as event 1.
		if (Rectangle.isIn(x, y, rect)) {
			
			rectList.pointerReleased(x, y);
		} else {
			if (eventCallback != null) {
				eventCallback.eventCallback(new EventResult(1), this);
			}
		}
	}
	
	@Override
	public void draw(Graphics g) {
		boxes.draw(g, (byte) 58, rect.x, rect.y, rect.w, rect.h);
		rectList.draw(g);
	}
	
	@Override
	public void destroy() {
		chat_bg10.recycle();;
		chat_bg10 = null;
		
		rectList.destroy();
		boxes.destroyBoxImg29();
	}
	

	@Override
	public void drawLine(Graphics g, int index, int linex, int liney, boolean isClicked) {
		
		// Rows past the current entry count are left blank.
		if (index < AllBugleLists.getInstance().getSize()) {
			
			
			// Clicked rows use a different offset into chat_bg10 and a highlighted text colour.
			// Text is centred vertically: a 30-pixel line with a 16-pixel font puts it (30-16)/2 =
			// 7 pixels down.
			HighGraphics.drawImage(g,chat_bg10,linex,liney+2,5,isClicked?29:4,115,25);
			//绘制对应的大喇叭名字
			HighGraphics.drawString(g,AllBugleLists.getInstance().getRoleByIndex(index).name,linex+rectList.getRectArea().w/2,liney+(rectList.getLineHeight()-SimpleUtil.SMALL_FONT_HEIGHT)/2,1,isClicked?0xebfe :0xffffff);
			
		    //大喇叭的总数
			HighGraphics.drawString(g,String.valueOf(AllBugleLists.getInstance().getRoleByIndex(index).count),linex+chat_bg10.getWidth()+3,liney+(rectList.getLineHeight()-SimpleUtil.SMALL_FONT_HEIGHT)/2 , 1,isClicked?0xebfe :0xffffff);
			
			
		}
	}
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		
		// Only event 0 (a row pick) from the list is passed on; other list events are dropped.
		if (sender == rectList && result.event == 0) {
			if (eventCallback != null) {
				eventCallback.eventCallback(new EventResult(0,result.value), this);
			}
		}
	}
	
	/**
	 * An index of -1 means no selection and gives "", which the caller treats as nothing chosen.
	 */
	public String getSelectName(int index){
		
		return index == -1 ? "":AllBugleLists.getInstance().getRoleByIndex(index).name;
	}
	
	public int getSubType(int index){
		
		// Returns the entry's bugle type, or -1 when nothing is selected.
		return index == -1 ? -1:AllBugleLists.getInstance().getRoleByIndex(index).bugleType;
	}
	
	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

}
