/*
 * Pops up a second-level auction menu under a first-level button. The constructor takes the
 * submenu at showIndex + 1 from MenuArray.getAuctionMenus(), sizes the box from its item count and
 * builds a RectList whose rows are drawn by an inline IListDrawLine. Tick, pointer and draw calls
 * go on to that list. When a row is chosen, eventCallback passes its menu id to this box's
 * listener and closes the box.
 */
package com.evrabex.game.user.auction.popbox;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.menu.Menu;
import com.evrabex.data.menu.MenuArray;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.PopBox;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 拍卖的一级菜单,点开二级菜单的框
 * 
 *
 */
public class AuctionMenu extends PopBox implements IEventCallback {

	/**
	 * 二级菜单列表
	 */
	private RectList secondList;
	
	private Rectangle btnRect;
	
	private Image imgMenuBg;
	
	private ArrayList<Menu[]> secondMenuList;
	
	/**
	 * 二级菜单选项
	 */
	private Menu[] secondMenu;

	/**
	 * The index is offset by one, so showIndex 0 takes entry 1 and entry 0 is never read from
	 * here.
	 */
	public AuctionMenu(int showIndex,Rectangle btnRect) {
		this.btnRect = btnRect;
		imgMenuBg = ImagesUtil.createImage(R.drawable.btn_4t_b);
		//获取二级菜单选项
		secondMenuList = MenuArray.getAuctionMenus();
		secondMenu = secondMenuList.get(showIndex + 1);
		// The popup frame loaded here is released by destroyBoxPop in destroy.
		boxes.loadBoxPop();
		init();
	}

	public void init() {
		
		//设置框大小默认
		this.rectH	=	this.secondMenu.length * 45 + 20;
		this.rectW	=	140;
		// Centres the fixed 140-pixel width on the button. For a button at x 100 with width 60:
		// 100 + 30 − 70 = 60.
		this.rectX	=	btnRect.x	+	btnRect.w / 2 - this.rectW / 2;
		// Example: a button at y 380 with height 40 and a box height of 155 gives 575 > 470, so
		// rectY becomes 315.
		if (btnRect.y + this.rectH + btnRect.h > 470) {
			// Y轴刚好衔接到Button下面,如果超过470,就贴底显示
			this.rectY	=	470 - rectH;
		} else {
			this.rectY	=	btnRect.y	+	btnRect.h;
		}
		
		//二级菜单初始化
		secondList = new RectList(rectX+10, rectY+10, rectW-20, rectH-20,
				secondMenu.length, 45, false);
		secondList.setEventCallback(this);
		secondList.setListDrawLine(new IListDrawLine(){
			@Override
			public void drawLine(Graphics g, int index, int linex, int liney,
					boolean isClicked) {
				int cx = linex+secondList.getRectArea().w/2;
				// 23 is about the vertical centre of a 45-pixel row.
				int cy =liney+23;
				// The background image holds two stacked states. A clicked row draws the lower
				// half, any other row the upper half.
				HighGraphics.drawImage(g, imgMenuBg, cx, cy, 0, isClicked?imgMenuBg.getHeight()/2:0, imgMenuBg.getWidth(), imgMenuBg.getHeight()/2, Graphics.HCENTER|Graphics.VCENTER);
				UIUtil.drawTraceString(g, secondMenu[index].name, 0, cx, cy - 10, isClicked?0x69d3fd:0xffffff,0x094b87,1);
			}
			
		});
		
		
	}

	@Override
	public void doing() {
		this.secondList.doing();
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		this.secondList.pointerPressed(x, y);
		// The list sees the press first, but the result returned is the base class's.
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		this.secondList.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		this.secondList.pointerReleased(x, y);
	}

	@Override
	protected void drawBackground(Graphics g) {
		super.drawBackground(g);
		boxes.draw(g, (byte) 42, rectX, rectY, rectW, rectH);
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		
		this.secondList.draw(g);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 from the list counts. A value of −1 means no row was hit, so the box stays
		// open.
		if (result.event == 0 && sender == this.secondList) {
			// 二级菜单选项按钮事件
			if (result.value > -1) {
				if (this.eventCallback != null) {
					// Sends the chosen menu's id, not its row index.
					this.eventCallback.eventCallback(new EventResult(
							0, this.secondMenu[result.value].id), this);
				}
				this.closeBox();
			}
		}
		
	}

	@Override
	public void destroy() {
		super.destroy();
		imgMenuBg.recycle();
		imgMenuBg =null;
		
		boxes.destroyBoxPop();
		
		this.secondList.destroy();
		
		
	}

	
}
