/*
 * Scrolling list of battle messages with the newest at the top. addBattleMsg wraps each message to
 * the rectangle width and puts its lines in front of older ones. The inner RectList handles touch
 * and scrolling and calls drawLine for each visible row.
 */
package com.evrabex.game.sociaty.mainview.battletable.duplicate.base;

import com.evrabex.common.Rectangle;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

/**
 * 战斗信息列表，新消息显示在最上面
 */
public class SDupMsgList extends Control implements IListDrawLine {

	private Rectangle rect;// 绘制区域

	private ArrayList<String> msgs;// 战斗信息
	private RectList rectList;

	public SDupMsgList(Rectangle rect) {
		this.rect = rect;
		msgs = new ArrayList<String>();
		// Each row is one small-font line high.
		rectList = new RectList(this.rect.x, this.rect.y, this.rect.w,
				this.rect.h, 0, SimpleUtil.SMALL_FONT_HEIGHT, false);
		rectList.setListDrawLine(this);
	}

	public void doing() {
		rectList.doing();
	}

	public boolean pointerPressed(int x, int y) {
		rectList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {
		rectList.pointerDragged(x, y);
	}

	public void pointerReleased(int x, int y) {
		rectList.pointerReleased(x, y);
	}

	public void draw(Graphics g) {
		rectList.draw(g);
	}

	public void destroy() {
		msgs.clear();
		rectList.destroy();
	}

	public void addBattleMsg(String msg) {
		MultiText mt = MultiText.parse(msg, SimpleUtil.SMALL_FONT, rect.w);
		// Inserting from the last line to the first at index 0 keeps the order: lines A, B give
		// [A, B, older lines].
		for (int i = mt.getLineCount() - 1; i >= 0; i--) {
			msgs.add(0, mt.getPartText(i));
		}
		// Updates the row count after every insert so the list can show the new lines.
		rectList.resumeCount(msgs.size());
	}

	public void drawLine(Graphics g, int index, int linex, int liney,
			boolean isClicked) {
		// Guards against a row index beyond the stored lines.
		if (index < msgs.size()) {
			HighGraphics.drawString(g, msgs.get(index), linex, liney, 0x3ae5ff);
		}
	}
}
