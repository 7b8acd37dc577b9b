/*
 * Draws the chat input bar and turns its button taps into events for a listener. A ButtonLayout
 * holds the buttons and calls back into this control twice: drawLayoutItem paints each button and
 * eventCallback reports taps. Taps are passed on to the registered eventCallback, except while an
 * item or an expression is attached, when buttons 1 and 2 clear it or show a tip instead. The
 * private and bugle modes each show one of two buttons that share a slot, and both shift and
 * narrow the background strip. updateY is added to every drawn y, and destroy recycles all images,
 * so nothing may be drawn after it.
 */
package com.evrabex.game.user.chat;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemValue;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class CBtnShow extends Control implements IEventCallback, IAbsoluteLayoutItem {

	/**
	 * An empty value makes button 6 draw a fixed strip of chat_text7 instead of text; it starts as
	 * "" so the equals check in drawLayoutItem cannot meet null.
	 */
	private String defBugle="";
	/**
	 * Added only to drawing positions here; the layout's hit rectangles from init are not moved by
	 * it.
	 */
	private int updateY;
	private int key;
	private String defName;
	public static final byte MOVE_LENGTH = 90;
	public static final int COMMON_WIDTH = 380;
	public static final int BUGLE_WIDTH = 346;
	public static final int PRIVATE_WIDTH = 290;
	private static final int ITEM_WIDTH = 36;
	/**
	 * Used only to clear the prop selection when the channel switches to type 7.
	 */
	private ChatRoom act;
	//聊天按钮
	private Image chat_btn2;
	private Image btn_2t_b;
	//点击按钮
	private Image btn_2t_green;
	private Image chat_text7;
	private Image chat_bg14;
	
	private Image chat_text8;
	private Image chat_text9;
	private Image chat_text11;
	
	/**
	 * Buttons are addressed by the same numbers in drawLayoutItem, eventCallback and
	 * setBtnUnvisible.
	 */
	private ButtonLayout btnLayout;
	
	/**
	 * Both regions cut their twelve modules from the same chat_text8 image; only the rectangles
	 * differ.
	 */
	private AnimiModules menuText;
	// 频道标签索引，每个索引对应 menuText 中的普通/按下两帧
	private byte channelIndex;
	
	/**
	 * When both flags are set, draw follows showPrivate.
	 */
	private boolean showPrivate;
	private boolean showAllBugle;
	
	/**
	 * Parsed and wrapped to width 100 by setExpression; while non-null it replaces the image on
	 * button 2 and changes what taps on buttons 1 and 2 do.
	 */
	private MultiText expression;
	
	/**
	 * While non-null, button 1 shows the item's icon, and eventCallback checks it before
	 * expression.
	 */
	private ItemValue itemValue;
	
	/**
	 * Loads every image first, because init sizes the buttons from them, then makes this control
	 * both the painter and the event listener of the layout.
	 */
	public CBtnShow(ChatRoom act){
		this.act=act;
		chat_btn2=ImagesUtil.createImage(R.drawable.chat_btn2);
		btn_2t_b=ImagesUtil.createImage(R.drawable.btn_2t_b);
		btn_2t_green=ImagesUtil.createImage(R.drawable.btn_2t_green);
		chat_text7=ImagesUtil.createImage(R.drawable.chat_text7);
		chat_bg14=ImagesUtil.createImage(R.drawable.chat_bg14);
		
		chat_text8=ImagesUtil.createImage(R.drawable.chat_text8);
		chat_text9=ImagesUtil.createImage(R.drawable.chat_text9);
		chat_text11=ImagesUtil.createImage(R.drawable.chat_text11);
		
		btnLayout=new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		
		menuText=new AnimiModules();
		menuText.img = chat_text8;
		if (Region.isEn()) {
			menuText.setModule(new short[][] { 
					{ 0, 55, 70, 21 }, { 69, 55, 70, 21 }, { 0, 1, 67, 18 },
					{ 68, 1, 69, 18 }, { 9, 20, 47, 18 }, { 78, 20, 47, 18 },
					{ 0, 76, 70, 21 }, { 71, 76, 70, 21 }, { 14, 37, 41, 18 },
					{ 84, 37, 41, 18 }, { 14, 37, 41, 18 }, { 84, 37, 41, 18 } });
		} else {
			menuText.setModule(new short[][] { 
					{ 57, 53, 51, 23 }, { 57, 78, 51, 23 }, { 2, 1, 47, 24 },
					{ 2, 26, 47, 24 }, { 55, 2, 51, 23 }, { 55, 27, 51, 23 },
					{ 1, 104, 52, 23 }, { 1, 130, 52, 23 }, { 2, 53, 51, 23 },
					{ 0, 77, 51, 23 }, { 56, 106, 51, 22 }, { 56, 130, 51, 22 } });
		}
		init();
	}

	/**
	 * Button heights are halved because each image stacks the normal frame over the pressed frame;
	 * chat_btn2 is also halved in width, since its left column is normal, its right column
	 * pressed, its top row button 1 and its bottom row button 2.
	 */
	private void init(){
		btnLayout.addItem(8, 278, btn_2t_b.getWidth(), btn_2t_b.getHeight()/2);
		btnLayout.addItem(498, 278, chat_btn2.getWidth()/2, chat_btn2.getHeight()/2);
		btnLayout.addItem(555, 278, chat_btn2.getWidth()/2, chat_btn2.getHeight()/2);
		btnLayout.addItem(610, 278, btn_2t_b.getWidth(), btn_2t_b.getHeight()/2);
		btnLayout.addItem(698, 278, btn_2t_green.getWidth(), btn_2t_green.getHeight()/2);
		// Items 5 and 6 start hidden at the same spot (x 96) and are shown one at a time by
		// setShowPrivate or setShowBugle.
		btnLayout.addItem(96, 278, btn_2t_b.getWidth(), btn_2t_b.getHeight()/2,false);
		btnLayout.addItem(96, 278, btn_2t_green.getWidth(), btn_2t_green.getHeight()/2,false);
		// Seeds the name shown on button 5 from the first recent input, or leaves it empty.
		if (RecentInput.getInstance().getMsgSize() > 0) {
			defName=RecentInput.getInstance().getMsg(0);
		}else{
			defName="";
		}
	}
	
	@Override
	public void doing() {

	}
	
	@Override
	public boolean pointerPressed(int x, int y) {
		// The layout's own result is dropped; the caller gets the base Control result.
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
	/**
	 * Three-slice background: a 25-px left cap, a middle tile repeated over w-51 px and a 26-px
	 * right cap. Default x=94, w=400 (middle 349); private mode gives x=184, w=310; bugle mode
	 * gives x=184, w=364.
	 */
	@Override
	public void draw(Graphics g) {
		int x=94;
		int w=400;
		if (showPrivate) {
			x+=MOVE_LENGTH;
			w-=MOVE_LENGTH;
		}else if(showAllBugle){
			x+=MOVE_LENGTH;
			w-=ITEM_WIDTH;
		}
		HighGraphics.drawImage(g, chat_bg14, x, updateY+281, 1, 4,25 , 35);
		HighGraphics.drawFillImage(g, chat_bg14, x+25, updateY+281,
				w-25-26, 35, 31, 4, 28, 35);
		HighGraphics.drawImage(g, chat_bg14, x+w-26, updateY+281, 64, 4, 26, 35);
				
		btnLayout.draw(g);
	}

	@Override
	public void destroy() {
		chat_btn2.recycle();
		chat_btn2=null;
		btn_2t_b.recycle();
		btn_2t_b=null;
		btn_2t_green.recycle();
		btn_2t_green=null;
		chat_text7.recycle();
		chat_text7=null;
		chat_bg14.recycle();
		chat_bg14=null;
		chat_text8.recycle();
		chat_text8=null;
		chat_text9.recycle();
		chat_text9=null;
		chat_text11.recycle();
		chat_text11=null;
		btnLayout.removeALl();
	}


	

	@Override
	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h,
			boolean selected) {
		// selected moves the source rectangle to the pressed frame, which is the lower half for
		// stacked images and the right column for chat_btn2.
		switch (id) {
		case 0:
			HighGraphics.drawImage(g, btn_2t_b, x, y+updateY, 0, selected?h:0, w, h);
			menuText.drawModule(g, x+w/2, y+h/2+updateY, selected?channelIndex*2+1:channelIndex*2, Graphics.HCENTER|Graphics.VCENTER);
			break;
		case 1:
			// channelIndex 5, set by channel type 7, leaves button 1 blank.
			if (channelIndex!=5) {
				if (itemValue != null) {//道具使用
					HighGraphics.clipGame(g);
					itemValue.getItemBase().di.draw(g, x+w/2, y+h/2+updateY, Graphics.HCENTER|Graphics.VCENTER);
				}else{
					HighGraphics.drawImage(g, chat_btn2, x, y+updateY, selected?w:0, 0, w, h);
				}
			}
			break;
		case 2:
			if (expression != null) {//表情
				HighGraphics.clipGame(g);
				expression.draw(g, x + 9, y + 16 + updateY, 40, 0);
			} else {
				HighGraphics.drawImage(g, chat_btn2, x, y + updateY, selected ? w : 0, h, w, h);
			}
			break;
		case 3://发送
			HighGraphics.drawImage(g, btn_2t_b, x, y+updateY, 0, selected?h:0, w, h);
			HighGraphics.drawImage(g, chat_text7, x+w/2, y+h/2+updateY, 0, selected?22:0, chat_text7.getWidth(), 20, Graphics.HCENTER|Graphics.VCENTER);
			break;
		case 4:
			HighGraphics.drawImage(g, btn_2t_green, x, y+updateY, 0, selected?h:0, w, h);
			HighGraphics.drawImage(g, chat_text9, x+w/2, y+h/2+updateY, 0, selected?chat_text9.getHeight()/2:0, chat_text9.getWidth(), chat_text9.getHeight()/2, Graphics.HCENTER|Graphics.VCENTER);
			break;
		case 5:
			HighGraphics.drawImage(g, btn_2t_b, x, y+updateY, 0, selected?h:0, w, h);
			if (defName.equals("")) {
				// Empty text draws a fixed chat_text7 strip; otherwise the text is drawn red in
				// the smaller font, and SMALL_FONT is restored afterwards so later drawing is
				// unaffected.
				HighGraphics.drawImage(g, chat_text7, x+w/2, y+h/2+updateY, 0, selected?66:44, chat_text7.getWidth(), 20, Graphics.HCENTER|Graphics.VCENTER);
			}else {
				g.setFont(SimpleUtil.SSMALL_FONT);
				HighGraphics.drawString(g, defName,x+w/2, y+(h-SimpleUtil.SSMALL_FONT_HEIGHT)/2+updateY, Graphics.HCENTER, 0xff0000);
				g.setFont(SimpleUtil.SMALL_FONT);
			}
			break;
		case 6:
			// This button uses h-2 as its frame height, so the pressed frame starts 2 px higher
			// than with h.
			HighGraphics.drawImage(g, btn_2t_b, x, y+updateY, 0, selected?h-2:0, w, h-2);
			if (defBugle.equals("")) {
				HighGraphics.drawImage(g, chat_text7, x+w/2, y+h/2+updateY, 0, selected?86:107, chat_text7.getWidth(), 20, Graphics.HCENTER|Graphics.VCENTER);
			}else {
				g.setFont(SimpleUtil.SSMALL_FONT);
				HighGraphics.drawString(g, defBugle,x+w/2, y+(h-SimpleUtil.SSMALL_FONT_HEIGHT)/2+updateY, Graphics.HCENTER, 0xff0000);
				g.setFont(SimpleUtil.SMALL_FONT);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void eventCallback(EventResult eventResult, Object sender) {
		// Only event 0 from the layout is handled; sender must be non-null, since equals is called
		// on it.
		if (sender.equals(btnLayout) && eventResult.event==0) {
			if( itemValue != null ){
				// With an item attached, button 1 clears it and sends EventResult(1), button 2
				// only shows a tip, and the rest are forwarded as EventResult(0, id).
				if (eventResult.value==1) {//取消
					itemValue=null;
					if (eventCallback!=null) {
						eventCallback.eventCallback(new EventResult(1), this);
					}
				}else if(eventResult.value == 2){
					MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.chat_tip4)));
				}else{
					if (eventCallback!=null) {
						eventCallback.eventCallback(new EventResult(0,eventResult.value), this);
					}
				}
			}else if (expression!=null) {
				// With an expression attached, the roles are swapped: button 1 shows the tip and
				// button 2 clears.
				if (eventResult.value==1) {
					MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.chat_tip4)));
				}else if(eventResult.value == 2){
					expression=null;
					if (eventCallback!=null) {
						eventCallback.eventCallback(new EventResult(1), this);
					}
				}else{
					if (eventCallback!=null) {
						eventCallback.eventCallback(new EventResult(0,eventResult.value), this);
					}
				}
			}else{
				if (eventCallback!=null) {
					eventCallback.eventCallback(new EventResult(0,eventResult.value), this);
				}
			}
		}
	}
	
	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	/**
	 * Maps 1→0, 2→1, 3→3, 4→2, 5→4 and 7→5; any other type, such as 6, keeps the previous index.
	 * Case 7 falls through into default, which does nothing.
	 */
	public void updateChannel(byte type){
		switch (type) {
		case 1:
			channelIndex=0;
			break;
		case 2:
			channelIndex=1;
			break;
		case 3:
			channelIndex=3;
			break;
		case 4:
			channelIndex=2;
			break;
		case 5:
			channelIndex=4;
			break;
		case 7:
			channelIndex=5;
			itemValue = null;
			act.cleanPropSelect();
		default:
			break;
		}
	}
	
	public void setExpression(String expression){
		// expression must be non-null; "" clears it.
		if (expression.equals("")) {
			this.expression=null;
		}else {
			this.expression=MultiText.parse(expression, SimpleUtil.SMALL_FONT, 100);
		}
	}
	
	public void setItemValue(ItemValue itemValue ) {
		this.itemValue = itemValue;
	}
	
	public void setBtnUnvisible(int type, boolean visible){
		// Passes visible straight to the layout, so it can show a button as well as hide it.
		btnLayout.setItemVisible(type, visible);
	}
	
	public void setShowPrivate(boolean showPrivate) {
		// Hides button 6 before showing button 5, so this path never leaves both visible; turning
		// the mode off hides 5 and leaves 6 alone.
		if ( showPrivate ){
			this.setBtnUnvisible(6, false);
		}
		this.setBtnUnvisible(5, showPrivate);
		this.showPrivate = showPrivate;
		// Replaces the name with the first recent role when there is one; otherwise the old name
		// stays.
		if (RecRoleLists.getInstance().getSize() > 0) {
			defName=RecRoleLists.getInstance().getRoleByIndex(0).name;
		}
	}
	
	public boolean showPrivate(){
		return showPrivate;
	}
	
	public void setShowBugle(boolean showAllBugle) {
		// Mirror of setShowPrivate: hides button 5 before showing 6.
		if (showAllBugle) {
			setBtnUnvisible(5, false);
		}
		this.setBtnUnvisible(6, showAllBugle);
		this.showAllBugle = showAllBugle;
	}
	
	public boolean showBugle(){
		return this.showAllBugle;
	}
	
	public void updateDefaultName(String defName) {
		this.defName = defName;
	}
	
	public String getDefName() {
		return defName;
	}
	
	public String getDefBugle() {
		return defBugle;
	}
	
	public void setDefBugle(String defBugle) {
		this.defBugle=defBugle;
	}
	
	public void setUpdateY(int updateY) {
		this.updateY = updateY;
	}

	/**
	 * Only stored and returned here.
	 */
	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}
	
	
}
