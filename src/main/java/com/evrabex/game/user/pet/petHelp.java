/*
 * Shows help text in a centred popup. The given strings are joined, wrapped into lines and listed
 * in a scrolling list under a title, with one confirm button that destroys the box. The button
 * layout is drawn from drawBackground and the list from draw, and pointer events go to both.
 */
package com.evrabex.game.user.pet;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class petHelp extends PopBox implements IEventCallback, IListDrawLine, IAbsoluteLayoutItem {

	private Image		btn_4t_b;
	private Image		btn_bg_4t_1;
	private Image		reg_line;
	private Rectangle	rect;
	private MultiText	mt;
	private RectList	list;
	private ButtonLayout btnLayout;

	public petHelp(String[] content) {
		this.btn_4t_b = ImagesUtil.createImage(R.drawable.btn_4t_b);
		this.btn_bg_4t_1 = ImagesUtil.createImage(R.drawable.btn_bg_4t_1);
		this.reg_line = ImagesUtil.createImage(R.drawable.reg_line);
		this.rectW = 500;
		this.rectH = 300;
		// Centres the 500 by 300 box on the point 400, 240, giving x 150 and y 90.
		this.rectX = 400 - rectW / 2;
		this.rectY = 240 - rectH / 2;
		rect = new Rectangle(rectX, rectY, rectW, rectH);
		boxes.loadBoxPop();
		boxes.loadBoxPop2();
		// The strings are joined without any separator, so each one must carry its own spacing or
		// breaks.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < content.length; i++) {
			sb.append(content[i]);
		}
		// Wraps to 450 pixels. The list gets one row per wrapped line, each SMALL_FONT_HEIGHT
		// high, in a 460 by 200 area starting at y 130.
		mt = MultiText.parse(sb + "", SimpleUtil.SMALL_FONT, rect.w - 50);
		list = new RectList(rect.x, rect.y + 40, rect.w -40, rect.h-100, mt.getLineCount(), SimpleUtil.SMALL_FONT_HEIGHT);
		list.setListDrawLine(this);
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);

		// The button is centred on x 400, 50 above the bottom, and is half the image's height.
		// drawLayoutItem draws the upper half when released and the lower half when pressed.
		btnLayout.addItem(400 - btn_4t_b.getWidth() / 2, rect.y + rect.h - 50, btn_4t_b.getWidth(), btn_4t_b.getHeight() / 2);
	}

	@Override
	public void doing() {
		list.doing();
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		list.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		list.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		list.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		String string = Strings.getString(R.string.pet_Help);
		int x = rect.x;
		HighGraphics.drawString(g, string, (rect.w /2)+x, rect.y+20, 3, 0xf2f8);
		list.draw(g);
	}

	@Override
	public void destroy() {
		super.destroy();
		this.btn_4t_b.recycle();
		this.btn_4t_b = null;
		this.btn_bg_4t_1.recycle();
		this.btn_bg_4t_1 = null;
		this.reg_line.recycle();
		this.reg_line = null;
		list.destroy();
		boxes.destroyBoxPop2();
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPress) {
		HighGraphics.drawImage(g, btn_bg_4t_1, (w/2) + x, (h/2) + y, 3);
		HighGraphics.drawImage(g, btn_4t_b, x, y, 0, isPress ? h : 0, w, h);
		HighGraphics.drawString(g, Strings.getString(R.string.btn_sure), x + w / 2, y + (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2, 1, 0xFFFFFF);
	}

	@Override
	public void eventCallback(EventResult er, Object sender) {
		if (sender == btnLayout) {
			// Event 0 destroys the box directly, freeing its images and list, instead of closing
			// it.
			if (er.event == 0) {
				destroy();
			}
		}
	}

	@Override
	protected void drawBackground(Graphics g) {
		boxes.draw(g, (byte) 54, rect.x, rect.y, rect.w, rect.h);
		btnLayout.draw(g);
	}

	@Override
	public void drawLine(Graphics g, int listId, int x, int y, boolean isPress) {
		// listId is the wrapped line index, drawn 10 right and 5 down inside its row.
		mt.drawLine(g, listId, x+10, y+5, 0xFFFFFF);
	}
}
