/*
 * A pop-up grid of constellation choices placed at the given coordinates. Each cell draws a shared
 * background image plus a 99x49 slice of one text sheet chosen by the cell's position. Only the
 * grid receives pointer input and per-frame updates. Choosing a cell forwards its index, if not
 * negative, to this box's eventCallback as an event 0 result, then the box closes.
 */
package com.evrabex.game.user.item.avatar.popbox;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.control.popbox.PopBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 星座选择页面
 */
public class ConstellationSelectView extends PopBox implements IEventCallback,IGridDraw{

	
	private Image imgAvatarConstellSelect;
	private Image imgAvatarConstellSelectText;
	
	private ScrollGrid mScrollGrid;
	
	public ConstellationSelectView(int x,int y){
		imgAvatarConstellSelect = ImagesUtil.createImage(R.drawable.avatar_constellation_list_bg);
		imgAvatarConstellSelectText = ImagesUtil.createImage(R.drawable.avatar_constellation_text);
		
		boxes.loadBoxPop2();
		setBoxRectangle(x, y, 372, 282);
		
		// drawGrid treats positions as three per row of the text sheet.
		mScrollGrid = new ScrollGrid(rectX+6, rectY+5, 360, 272, 12, 68, 3, false);
		mScrollGrid.setGridDraw(this);
		mScrollGrid.setEventCallback(this);
		setNoShadow(true);
	}
	
	@Override
	protected void drawBackground(Graphics g) {
		super.drawBackground(g);
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);// 背景
	}
	
	@Override
	public boolean pointerPressed(int x, int y) {
		// Returns the grid's result only; the superclass press handling is not called.
		return mScrollGrid.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		mScrollGrid.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		mScrollGrid.pointerReleased(x, y);
	}
	
	@Override
	public void doing() {
		mScrollGrid.doing();
	}
	
	@Override
	public void draw(Graphics g) {
		super.draw(g);
		mScrollGrid.draw(g);
	}

	@Override
	public void destroy() {
		// Releases the pop2 box and the two images loaded in the constructor.
		boxes.destroyBoxPop2();
		imgAvatarConstellSelect.recycle();
		imgAvatarConstellSelect = null;
		imgAvatarConstellSelectText.recycle();
		imgAvatarConstellSelectText = null;
		super.destroy();
	}

	
	@Override
	public void drawGrid(Graphics g, boolean isClicked, int starPosition, int x, int y) {
		int line = starPosition / 3;
		int row = starPosition % 3;
		HighGraphics.drawImage(g, imgAvatarConstellSelectText, x + 60, y + 36, row * 99, line * 49, 99, 49, 3);
	}
	
	@Override
	public void drawGridBackground(Graphics g, boolean isClicked, int starPosition, int x, int y) {
		HighGraphics.drawImage(g, imgAvatarConstellSelect, x + 60, y + 36, 3);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if(result.event == 0 && sender == mScrollGrid){
			// 把选中的星座回传给调用者
			if(eventCallback != null){
				// Negative values are not forwarded, but the box still closes below.
				if(result.value > -1){
					eventCallback.eventCallback(new EventResult(0, result.value), this);
				}
			}
			closeBox();
		}
	}

}
