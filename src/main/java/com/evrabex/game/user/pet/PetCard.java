/*
 * Shows a card panel: each frame it draws a title string over a fixed rectangle, then a button
 * layout that spans the 800x480 screen. Every pointer press, drag and release is forwarded to that
 * layout. Its clicks come back through eventCallback and its button faces are painted through
 * drawLayoutItem.
 */
package com.evrabex.game.user.pet;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;

public class PetCard extends Control implements IEventCallback,IAbsoluteLayoutItem{
	
	/**
	 * Panel bounds at x 320, y 70, width and height 400; they are used only to place the title.
	 */
	private Rectangle rect=new Rectangle(320,70,400,400);
	private ButtonLayout btnLayout;
	
	public PetCard() {
		btnLayout=new ButtonLayout(null,this);
		btnLayout.setIEventCallback(eventCallback);
		btnLayout.setDrawRect(0, 0, 800, 480);
	}
	
	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}
	
	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}
	
	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}
	
	@Override
	public void doing() {
		
	}
	
	@Override
	public void draw(Graphics g) {
		// The title sits at the horizontal centre of rect and 20 below its top: 320+400/2 = 520
		// and 70+20 = 90, anchored by 0x03.
		HighGraphics.drawString(g, "卡牌", rect.x+rect.w/2, rect.y+20, 0x03, 0);
		
		btnLayout.draw(g);
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		if(sender==btnLayout && result.event==0){
			switch(result.value){
				
			}
		}
	}
	
	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isPressed) {
		switch(index){
			
		}
	}
}
