/*
 * Lists the member names for one category of a guild multi-player dungeon. The names are read
 * directly from the shared role lists held by the connection pool's SociatyHandler. The category
 * is fixed at construction as currType and picks which of those lists is shown and edited.
 * Scrolling, input and drawing go to a RectList that calls drawLine for each row. Both remove
 * methods change that shared list in place, so every holder of the handler sees the change.
 */
package com.evrabex.game.sociaty.mainview.battletable.duplicate.mult;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import javax.microedition.lcdui.Graphics;

/**
 * 帮派多人副本摇人列表
 */
public class SDupRoleList 
	extends Control implements IEventCallback, IListDrawLine {
	private Rectangle rect;
	private RectList rectList;
	private SociatyHandler sociatyHandler;
	private byte currType;
	
	public SDupRoleList(Rectangle rect, byte type) { 
		this.rect = rect;
		this.currType = type;
		this.rectList = new RectList(this.rect.x, this.rect.y, this.rect.w, this.rect.h,
				30, 30, false);
		this.rectList.setListDrawLine(this);
		this.rectList.setEventCallback(this);
		sociatyHandler = ConnPool.getSociatyHandler();
	}
	
	public void doing() {
		this.rectList.doing();
	}
	
	public boolean pointerPressed(int x, int y) {
		this.rectList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}
	
	public void pointerDragged(int x, int y) {
		this.rectList.pointerDragged(x, y);
	}
	
	public void pointerReleased(int x, int y) {
		this.rectList.pointerReleased(x, y);
	}
	
	public void draw(Graphics g) {
		this.rectList.draw(g);
	}
	
	public void destroy() {
		this.rectList.destroy();
	}

	/**
	 * 绘制每一行信息
	 */
	public void drawLine(Graphics g, int plateNum, int x, int y, boolean isClicked) {
		// Rows beyond the current list size are left blank.
		if(plateNum < this.sociatyHandler.multRole.roles.get(currType).size()){
			// Each name is centred across the list width and placed (line height minus small font
			// height)/2 below the row top, which centres it vertically, in green.
			HighGraphics.drawString(g, this.sociatyHandler.multRole.roles.get(currType).get(plateNum).name,
					x + this.rectList.getRectArea().w/2, y + (this.rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT)/2, 
					Graphics.HCENTER, 0xff00);
		}
	}
	
	public void eventCallback(EventResult event, Object sender) {
		
		
	}
	
	public void removePeopleById(int id){
		
		// Only the first entry whose id matches is removed, and the loop stops there. If no entry
		// matches, the list is left unchanged.
		for(int i=0;i<sociatyHandler.multRole.roles.get(currType).size();i++){
			if(sociatyHandler.multRole.roles.get(currType).get(i).id == id){
				sociatyHandler.multRole.roles.get(currType).remove(i);
				break;
			}
		}
		
	}
	
	/**
	 * @param index - 列表索引
	 */
	public void removePeopleByIndex(int index){
		
		// Removes by position in the same shared list that drawLine reads.
		sociatyHandler.multRole.roles.get(currType).remove(index);
		
	}
}
