/*
 * Popup that lets the player pick one of a task's must items from a scrolling grid and then
 * confirm. Grid taps reach eventCallback, which stores the tapped index in selectedID. Confirm
 * forwards the left flag to the owner's callback only once a valid item is picked, and otherwise
 * posts a message asking for a choice. The owner reads the pick through getSelectIndex, while
 * cancel just closes the box.
 */
package com.evrabex.game.user.task.popbox;

import com.evrabex.common.EventResult;
import com.evrabex.data.task.TaskVo;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.control.popbox.ItemBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SelectAwardItem extends ItemBox implements IGridDraw {
	private ScrollGrid gridList;
	private TaskVo task;
	
	private Image imgItemSelect;
	/**
	 * -1 until a grid cell is tapped; after that, an index into awardMustItems.
	 */
	private int selectedID;
	
	public SelectAwardItem(TaskVo task) {
		this.task=task;
		boxes.loadListBg();
		imgItemSelect=ImagesUtil.createImage(R.drawable.item_selected_bg);
		selectedID=-1;
		init((byte)-1,(byte)-2);
	}
	@Override
	protected void initRect() {
		rectW = 280;
		rectH = 250;
		rectX = 400 - rectW / 2;
		rectY = 240 - rectH / 2;
		
		// The grid has one cell per must item, and this box receives both its events and its
		// per-cell draw calls.
		gridList=new ScrollGrid(rectX+15, rectY+60, 246, 82, task.mustCount, 82, 3, false);
		gridList.setEventCallback(this);
		gridList.setGridDraw(this);
	}
	@Override
	public void draw(Graphics g) {
		super.draw(g);
		int x=rectX;
		HighGraphics.drawString(g, "请选择一个奖励道具",rectW/2+x, rectY+30, 1, 0xffffff);
		boxes.draw(g, (byte)10, rectX+10, rectY+55, 256, 82);
		gridList.draw(g);
	}
	@Override
	public boolean pointerPressed(int x, int y) {
		// Touches go to the box first and then to the grid; only the box's result is returned.
		boolean res=super.pointerPressed(x, y);
		gridList.pointerPressed(x, y);
		return res;
	}
	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		gridList.pointerReleased(x, y);
	}
	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		gridList.pointerDragged(x, y);
	}
	@Override
	protected void drawBtn(Graphics g, int flag, int rX, int rY, int btnW, int btnH, boolean isPressed, boolean isLeft) {
		super.drawBtn(g, flag, rX, rY, btnW, btnH, isPressed, isLeft);
		String btnTitle = "";
		switch (flag) {
		case -1:
			btnTitle = "确定";
			break;
		case -2:
			btnTitle = "取消";
			break;
		}
		UIUtil.drawTraceString(g, btnTitle, 0, rX + btnW / 2, rY + btnH / 2 - 10, 0xffffff, isLeft ? 0x203b0e : 0x644529, 1);
	}
	
	@Override
	public void drawGrid(Graphics g, boolean selected, int id, int x, int y) {
		// Cells at or past mustCount stay empty, and each item is drawn at its cell centre, 41
		// pixels from the corner.
		if (id<task.mustCount) {
			task.awardMustItems[id].draw(g, x+41, y+41, true);
			if (task.awardMustItems[id].getCount()>1) {
				HighGraphics.drawString(g, task.awardMustItems[id].getCount()+"", x+41+24, y+41+20, 0xffffff);
			}
		}
	}
	@Override
	public void callbackLeft() {
		// Both bounds are checked because selectedID starts at -1; with a leftFlag of 0 or no
		// callback, nothing is sent.
		if (selectedID>-1&&selectedID<task.mustCount) {
			if (leftFlag != 0 && eventCallback != null) {
				eventCallback.eventCallback(new EventResult(0, leftFlag), this);
			}
		}else {//提示未选择
			MessageManager.getInstance().addMessageItem(new MessageItem("请选择一个奖励物品！"));
		}
	}
	@Override
	public void drawGridBackground(Graphics g, boolean selected, int id, int x, int y) {
		// The frame at x 82 of the image marks a highlighted or chosen cell, and the frame at x 0
		// marks every other cell.
		HighGraphics.drawImage(g, imgItemSelect, x+41,y+41, (selected||id==selectedID)?82:0, 0, 82, 82, 0x03);
	}
	@Override
	public void eventCallback(EventResult result, Object id) {
		// Only grid event 0 with a non-negative value changes the pick, and events from any other
		// source go to the parent.
		if (id==gridList) {
			if (result.event == 0) {
				if (result.value>-1) {
					selectedID=result.value;
				}
			}
		}else {
			super.eventCallback(result, id);
		}
	}
	@Override
	public void callbackRight() {
		closeBox();
	}
	public int getSelectIndex(){
		return selectedID;
	}
	@Override
	public void destroy() {
		super.destroy();
		if (imgItemSelect!=null) {
			imgItemSelect.recycle();
			imgItemSelect=null;
		}
		gridList.destroy();
		boxes.destroyListBg();
	}
}
