/*
 * A popup for choosing which bugle to use. The constructor rebuilds AllBugleLists from the bag,
 * then sets up a framed panel with a title image, a ButtonLayout and an embedded BugleListShow
 * below the title. Picking a named row stores that name as the selection and tells the owner with
 * event 0 and the row index. Button 0 sends event 0 with value 0, and a release outside the
 * 164x182 frame sends event 1.
 */
package com.evrabex.game.user.chat.allbugle;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.user.chat.RecRoleLists;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class CBugleList extends Control implements IEventCallback, IAbsoluteLayoutItem {
	private Image chat_text10;
	private ButtonLayout btnLayout;
	private boolean showEdit;
	private long showTime;
	private Rectangle rect;
	private String defBugle;
	
	private BugleListShow recentShow;
	private Boxes boxes;
	public CBugleList( String defName, int x, int y) {
		
		// This must run before BugleListShow is built, because that panel reads the entry count in
		// its constructor.
		AllBugleLists.getInstance().update();
		chat_text10 = ImagesUtil.createImage(R.drawable.ui_lt_lblb);
		btnLayout = new ButtonLayout(null, this);
		// The button area covers the whole 800x480 drawing space.
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);

		rect = new Rectangle(x, y,164,182);
		// The list sits 7 right and 28 down, below the title image drawn at rect.y+16.
		recentShow=new BugleListShow(rect.x+7, rect.y+28);
	    recentShow.setIEventCallback(this);
	    
		defBugle = defName;

		
		boxes = new Boxes();
		boxes.loadChat1();
		init();
	}

	private void init() {
		showEdit = true;
		showTime = System.currentTimeMillis();
	}

	@Override
	public void doing() {
		// Runs once, 400 ms after construction; a null or empty default always ends as an empty
		// string.
		if (showEdit && System.currentTimeMillis() - showTime > 400) {
			showEdit = false;
			
			if (defBugle==null||defBugle.equals("")) {
				if (RecRoleLists.getInstance().getSize() > 0) {
					defBugle = RecRoleLists.getInstance().getRoleByIndex(0).name;
				}
				defBugle = "";
			}
		}
		recentShow.doing();	
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		recentShow.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
		recentShow.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		// A release outside the frame is the dismiss signal; inside, both children get it.
		if (Rectangle.isIn(x, y, rect)) {
			btnLayout.pointerReleased(x, y);
		    recentShow.pointerReleased(x, y);
		} else {
			if (eventCallback != null) {
				eventCallback.eventCallback(new EventResult(1), this);
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		boxes.draw(g,(byte) 44,rect.x, rect.y, rect.w, rect.h);
		
		HighGraphics.drawImage(g, chat_text10, rect.x + rect.w/2,rect.y+16,Graphics.VCENTER|Graphics.HCENTER);
		
		btnLayout.draw(g);
		
		recentShow.draw(g);
	}

	@Override
	public void destroy() {
		
		// Frees this popup's images, buttons and child list; AllBugleLists keeps its entries until
		// it is cleared.
		chat_text10.recycle();
		chat_text10 = null;
		btnLayout.removeALl();
		
		recentShow.destroy();
		boxes.destroyChat1();
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {

	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, 0), this);
					}
					break;
				}
			}
		} else if (sender == recentShow && result.event == 0) {
			
			// An empty name means no selection (index -1), so nothing is stored or reported.
			if (!recentShow.getSelectName(result.value).equals("")) {
				defBugle = recentShow.getSelectName(result.value);
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0,result.value), this);
				}
			}
		}
	}

	
	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}
	
	public String getSelectName() {
		return defBugle;
	}

	
	public Rectangle getRect() {
		return rect;
	}

}
