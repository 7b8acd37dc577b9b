/*
 * Small popup offering auction durations of 8, 24 and 48 hours at a given position. A ButtonLayout
 * with three rows calls drawLayoutItem to label each row and calls eventCallback when one is
 * chosen. The listener gets the row index (0, 1 or 2), not the hour count, and the box then
 * closes.
 */
package com.evrabex.game.user.auction.popbox;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 拍卖时间选择 8/24/48
 * 
 *
 */
public class SelectAuctionTime extends PopBox implements IEventCallback,
		IAbsoluteLayoutItem {

	/**
	 * 时间选择类型
	 */
	private int selectType;

	private Image imgBoxBg;

	private ButtonLayout btnLayout;

	public SelectAuctionTime(int type, int x, int y) {
		selectType = type;
		imgBoxBg = ImagesUtil.createImage(R.drawable.auction_icos_4);
		this.rectX = x;
		this.rectY = y;
		this.rectW = 80;
		this.rectH = 71;
		btnLayout = new ButtonLayout(null, this);
		// The buttons cover the same 80 by 71 area as the box.
		btnLayout.setDrawRect(rectX, rectY, rectW, rectH);
		btnLayout.setIEventCallback(this);
		for (int i = 0; i < 3; i++) {
			// Rows start at offsets 5, 25 and 45 and are 20 pixels tall, so all three fit inside
			// the 71-pixel height.
			btnLayout.addItem(0, i * 20 + 5, 80, 20);
		}
		setNoShadow(true);
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		// 背景框
		HighGraphics.drawImage(g, imgBoxBg, rectX, rectY, 7, 81, 80, 71);
		// 绘制选择按钮
		btnLayout.draw(g);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isPressed) {
		String str = "";
		// Row 0 is 8, row 1 is 24 and row 2 is 48. Any other index shows only the hours word.
		switch (index) {
		case 0:
			str = "8";
			break;
		case 1:
			str = "24";
			break;
		case 2:
			str = "48";
			break;
		}
		HighGraphics.drawString(g,
				str + Strings.getString(R.string.hours), x + w / 2, y + h / 2 - 10, 1,
				0xffffff);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout && result.event == 0) {
			// A value of −1 means no button was hit, so the box stays open.
			if (result.value > -1) {
				if (this.eventCallback != null) {
					this.eventCallback.eventCallback(new EventResult(
							0, result.value), this);
				}
				closeBox();
			}
		}

	}

	@Override
	public void destroy() {
		super.destroy();
		imgBoxBg.recycle();
		imgBoxBg = null;
	}

}
