/*
 * Shows the shared society handler's application-history entries as a scrolling list of 40-pixel
 * rows. The constructor loads the row images, clears the handler's entry list and sends a history
 * request with the waiting indicator shown. doing() then polls the handler's applyHistoryEnbale
 * flag, dismisses the indicator and, for option 0, resizes the list to mCount. Each row is painted
 * through drawLine, and MyList reports a release on a row's button to eventCallback as an
 * EventResult carrying that entry's id, which the owner can pass to removeCell.
 */
package com.evrabex.game.sociaty.sociatylist;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.sociaty.ApplyHistroyVo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SApplyHistroy extends Control implements IEventCallback,IListDrawLine {

	private Image btn_s_2t_b;
	private Image s_text4;
	
	private Image m_bg12;
	private Image s_bg25;

	private SociatyHandler sociatyHandler;
	private RectList rectList;
	
	/**
	 * Index of the last row selected in the list, or -1 after reqInit; getRemoveId reads it
	 * directly, so it must name an existing entry before that call.
	 */
	private int pressIndex = -1;
	
	public SApplyHistroy(){
		btn_s_2t_b = ImagesUtil.createImage(R.drawable.btn_s_2t_b);
		s_text4 = ImagesUtil.createImage(R.drawable.s_text4);
		m_bg12 = ImagesUtil.createImage(R.drawable.m_bg12);
		s_bg25 = ImagesUtil.createImage(R.drawable.s_bg25);
		
		sociatyHandler = ConnPool.getSociatyHandler();
		
		// The list is a 280x205 area at (484,100) with 40-pixel rows; the first row count is the
		// handler's mCount, which doing() applies again once the reply arrives.
		rectList = new MyList(484,100,280,205,sociatyHandler.mCount,40, false);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		
		init();
	}
	private void init(){
		reqInit();
		reqApplyHistory();
	}
	
	private void reqInit(){
		sociatyHandler.applyHistroyVoList.clear();
		pressIndex = -1;
	}
	
	private void reqApplyHistory(){
		sociatyHandler.applyHistoryEnbale = false;
		sociatyHandler.reqApplyHistory();
		WaitingShow.show();
	}
	
	@Override
	public void doing() {
		if(sociatyHandler.applyHistoryEnbale){
			WaitingShow.cancel();
			sociatyHandler.applyHistoryEnbale = false;
			if(sociatyHandler.applyHistoryOption == 0){
				rectList.resumeCount(sociatyHandler.mCount);
			}
		}
		
		rectList.doing();
	}
	@Override
	public boolean pointerPressed(int x, int y) {
		rectList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}
	@Override
	public void pointerDragged(int x, int y) {
		rectList.pointerDragged(x, y);
	}
	@Override
	public void pointerReleased(int x, int y) {
		rectList.pointerReleased(x, y);
	}
	@Override
	public void draw(Graphics g) {
		HighGraphics.drawImage(g, s_bg25, 626, 65, 1);
		rectList.draw(g);
	}
	@Override
	public void destroy() {
		btn_s_2t_b.recycle();
		btn_s_2t_b = null;
		s_text4.recycle();
		s_text4 = null;
		
		m_bg12.recycle();
		m_bg12 = null;
		s_bg25.recycle();
		s_bg25 = null;
		
		rectList.destroy();
		
		sociatyHandler.applyHistroyVoList.clear();
	}
	@Override
	public void drawLine(Graphics g, int index, int linex, int liney,
			boolean isClicked) {
		// Rows past the loaded entries are left blank, because the row count can come from mCount
		// rather than from the list size.
		if(index < sociatyHandler.applyHistroyVoList.size()){
			
			// Three-slice background from m_bg12: a 15-pixel left cap, a middle strip stretched to
			// w-40, and a right cap taken from source x 33. With the list's 280 width the middle
			// covers linex+15 to linex+255 and the right cap ends at linex+270.
			HighGraphics.drawImage(g, m_bg12, linex, liney, 1, 0,15,40);
			HighGraphics.drawFillImage(g, m_bg12, linex+15, liney, rectList.getRectArea().w-10-30, 40,17, 0,15,40);
			HighGraphics.drawImage(g, m_bg12, rectList.getRectArea().w+linex-10-15, liney, 33, 0,15,40);
			
			specialDraw(g, sociatyHandler.applyHistroyVoList.get(index),linex,liney,pressIndex == index);
		}
		
	}
	
	/**
	 * isHeight selects the pressed (bottom) half of the two-state button strip. The button sits
	 * 205 pixels into the row, the same offset MyList hit-tests when a release arrives.
	 */
	private void specialDraw(Graphics g,ApplyHistroyVo applyHistroyVo,int x,int y,boolean isHeight){
		HighGraphics.drawString(g, applyHistroyVo.name, x+65, y+7, 1, 0xc8ea);
		HighGraphics.drawString(g, Strings.format(R.string.sociaty_days,applyHistroyVo.appTime), x+165, y+7, 1, 0xffffff);
		
		HighGraphics.drawImage(g, btn_s_2t_b, x+205, y+5, 0, isHeight ? btn_s_2t_b.getHeight()/2 : 0 , btn_s_2t_b.getWidth(), btn_s_2t_b.getHeight()/2);
		HighGraphics.drawImage(g, s_text4, x+205+btn_s_2t_b.getWidth() /2, y+20, 0, 0, s_text4.getWidth(), s_text4.getHeight()/2,3);
	}
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		
	}
	
	public void setEventCallback(IEventCallback eventCallback){
		this.eventCallback = eventCallback;
	}
	
	/**
	 * Only the first entry with a matching id is removed; the row count is then reset to the
	 * remaining size even when nothing matched.
	 */
	public void removeCell(int id){
		for(int i=0;i<sociatyHandler.applyHistroyVoList.size();i++){
			if(sociatyHandler.applyHistroyVoList.get(i).id == id){
				sociatyHandler.applyHistroyVoList.remove(i);
				break;
			}
		}
		rectList.resumeCount(sociatyHandler.applyHistroyVoList.size());
	}
	
	public int getRemoveId(){
		return sociatyHandler.applyHistroyVoList.get(pressIndex).id;
	}
	
	private class MyList extends RectList {

		int x;
		int y;

		public MyList(int rectX, int rectY, int rectW, int rectH,
				int lineCount, int lineHeight, boolean hasScrollBar) {
			super(rectX, rectY, rectW, rectH, lineCount, lineHeight, hasScrollBar);
		}

		@Override
		public void pointerReleased(int x, int y) {
			// The release point is stored before the superclass runs, because eventCallback(int)
			// receives only the index and needs these coordinates for the button hit test.
			this.x = x;
			this.y = y;
			super.pointerReleased(x, y);
		}

		@Override
		protected void eventCallback(int selectedIndex) {
			super.eventCallback(selectedIndex);
			if(selectedIndex != -1){
				SApplyHistroy.this.pressIndex = selectedIndex;
				// only a release on the line's button forwards the selected entry's id
				if(Rectangle.isIn(x, y, getLineX()+205, getSelectedLineY(), 95, rectList.getLineHeight())){
					if(SApplyHistroy.this.eventCallback != null && selectedIndex < sociatyHandler.applyHistroyVoList.size()){
						SApplyHistroy.this.eventCallback.eventCallback(new EventResult(0, sociatyHandler.applyHistroyVoList.get(SApplyHistroy.this.pressIndex).id),
								SApplyHistroy.this);
					}
				}
			}
		}
	}
}
