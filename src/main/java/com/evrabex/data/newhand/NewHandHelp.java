/*
 * Keeps per-tip help flags and values loaded through ResSetting, and lays out and draws a small
 * tip box with a pointer near a given point. Row 0 of guideRecord says whether each HELP_* tip has
 * been shown, and row 1 holds a short value per tip. setValue writes the record out, while setShow
 * only marks row 0 and does not write. initStr must run before draw, because it builds the wrapped
 * text and the box size that draw uses.
 */
package com.evrabex.data.newhand;

import com.evrabex.resource.Boxes;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.ResSetting;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;

import javax.microedition.lcdui.Graphics;

public class NewHandHelp {

	public final static byte HELP_SEAL = 0;// 封印镶嵌宝石
	public final static byte HELP_USE_ITEM = 1;// 使用道具
	public final static byte HELP_ARENA_MODE_CHANGE = 2;//战场变阵
	public final static byte SIZE = 3;

	public final static int DEF_WIDTH = 120;
	public final static int MAX_WIDTH = 300;
	public final static int DEF_HEIGHT = 35;

	private static NewHandHelp instance;

	private ResSetting helpRes;

	private short[][] guideRecord;

	private Boxes boxes;

	private MultiText mt;
	private int rectW, rectH;

	public NewHandHelp() {
		instance = this;

		helpRes = ResSetting.getInstance();
		helpRes.readHelpRecord();
		boxes = new Boxes();
		boxes.loadDialog2();
		guideRecord = helpRes.getHelpRecord();
	}

	public void doing() {

	}

	public static void init() {
		instance = new NewHandHelp();
	}

	/**
	 * 是否帮助过
	 * 
	 * @param index
	 */
	public boolean isShow(int index) {
		return guideRecord[0][index] == 1;
	}

	/**
	 * 记录帮助值
	 * 
	 * @param index
	 * @param value
	 */
	public void setValue(int index, int value) {
		guideRecord[1][index] = (short) value;
		helpRes.writeHelpRecord();
	}

	/**
	 * 设置为显示模式
	 * 
	 * @param id
	 */
	public void setShow(int id) {
		if (!isShow(id)) {
			guideRecord[0][id] = 1;
		}
	}

	public short getValue(int id) {
		return guideRecord[1][id];
	}

	public static NewHandHelp getInstance() {
		return instance;
	}

	public void initStr(String str) {
		int w = DEF_WIDTH;
		mt = MultiText.parse(str, SimpleUtil.SSMALL_FONT, w);
		// Text that wraps to more than three lines at the default width is wrapped again at a
		// third of its full length plus 10, capped at MAX_WIDTH; for example, a 450-pixel string
		// gets 450/3+10 = 160.
		if (mt.getLineCount() > 3) {
			w = SimpleUtil.getStringLength(str, SimpleUtil.SSMALL_FONT) / 3 + 10;
			if (w > MAX_WIDTH) {
				w = MAX_WIDTH;
			}
			mt = MultiText.parse(str, SimpleUtil.SSMALL_FONT, w);
		}
		// The box is 16 wider than the text, for padding, and 16 per line plus 10 high; three
		// lines give a height of 58.
		rectW = w + 16;
		rectH = mt.getLineCount() * 16 + 10;
	}

	/**
	 * 绘制tip的位置
	 * 
	 * @param g
	 * @param x
	 * @param y
	 * @param anchor
	 */
	public void draw(Graphics g, int x, int y, int anchor) {
		int ax = x;
		int ay, dy;
		int dir;
		// When the Graphics.BOTTOM bit (0x20) is set, the box sits above y and ends 5 short of it.
		// Otherwise the box starts 5 below y and the pointer is drawn at y.
		if ((anchor & 0x20) == 0x20) {
			ay = y - 8;
			dy = y - (rectH + 5);
			dir = 0;
		} else {
			ay = y;
			dy = y + 5;
			dir = 1;
		}
		int dx;
		// When the Graphics.RIGHT bit (8) is set, the box extends left of x, the pointer moves 19
		// left, and the rotation becomes 2 or 3 instead of 0 or 1.
		if ((anchor & 8) == 8) {
			ax -= 19;
			dx = x - (rectW - 14);
			if (dir == 0) {
				dir = 2;
			} else if (dir == 1) {
				dir = 3;
			}
		} else {
			dx = x - 14;
		}
		boxes.draw(g, (byte) 3, dx, dy, rectW, rectH);
		HighGraphics.drawImageRotate(g, boxes.imgBoxDialog2, ax, ay, 19, 8, 46, 6, dir);
		HighGraphics.clipGame(g);
		mt.draw(g, dx + 8, dy + 5, 16, 6564608);
	}

	public void clean() {
	}

	public void destroy() {
		clean();
		instance = null;
	}

}
