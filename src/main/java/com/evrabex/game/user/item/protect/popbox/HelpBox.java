/*
 * Builds a scrollable help popup from a string-array resource. The first entry becomes a bold
 * title, and the remaining entries are joined into body text that a RectList shows one wrapped
 * line at a time. The constructor measures both texts to size the box. init() then places the list
 * under the title area, and the list calls back drawLine for each row it paints. Pointer events
 * and doing() are forwarded to the list, and destroy releases the list and the divider image.
 */
package com.evrabex.game.user.item.protect.popbox;

import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.BoxDraw;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class HelpBox extends BoxDraw implements IListDrawLine {

	public static final byte TYPE_STRENGTH = 1, TYPE_INLAY = 2, TYPE_CHANGE = 3, TYPE_MEL = 4, TYPE_APPEND = 5;
	private MultiText titleMt, contentMt;
	private RectList contentList;

	private int width = 290, titleHeight;
	private Image imgHelpLine;

	public HelpBox() {
		super(null);
		imgHelpLine = ImagesUtil.createImage(R.drawable.smithy_help_line);
		initHelpInfo();
	}

	private void initHelpInfo() {
		String[] titleArr = Strings.getStringArray(R.array.bag_protect_help);
		// first entry is the title, the rest form the content
		StringBuffer stitle = new StringBuffer();
		stitle.append(titleArr[0]);
		String title = stitle.toString();
		StringBuffer sbexplain = new StringBuffer();
		// Starts at 1 so the title is skipped, and appends "/m" after every content entry before
		// the whole string goes to MultiText.parse.
		for (int i = 1; i < titleArr.length; i++) {
			sbexplain.append(titleArr[i]);
			sbexplain.append("/m");
		}
		String explain = sbexplain.toString();
		
			// The title is padded with seven spaces and wrapped at the full box width (width + 20
			// = 310), while the content wraps at 290 to fit the list.
			titleMt = MultiText.parse("       " + title, SimpleUtil.SSMALL_FONT, width + 20);
			contentMt = MultiText.parse(explain, SimpleUtil.SSMALL_FONT, width);
		titleHeight = titleMt.getLineCount() * SimpleUtil.SSMALL_FONT_HEIGHT;
		// The extra 20 pixels leave room for the divider image, which draw places at titleHeight -
		// 9.
		titleHeight += 20;
		int height = contentMt.getLineCount() * SimpleUtil.SSMALL_FONT_HEIGHT;
		rect.h = titleHeight + height;
		// Example with a 14-pixel line height: a 2-line title and 30 content lines give 28 + 20 +
		// 420 = 468, so the height is capped at 380 and the list scrolls the rest.
		if (rect.h > 380)
			rect.h = 380;
		rect.w=width + 20;
	}

	/**
	 * Uses titleHeight and rect.h from initHelpInfo, so the list is sized only after the
	 * constructor has measured the text; it gets one row per content line.
	 */
	protected void init() {
		contentList = new RectList(rect.x, rect.y + titleHeight, width, rect.h - titleHeight,
				contentMt.getLineCount(), SimpleUtil.SSMALL_FONT_HEIGHT);
		contentList.setListDrawLine(this);
	}

	public boolean pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		contentList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		contentList.pointerReleased(x, y);
	}

	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		contentList.pointerDragged(x, y);
	}

	public void draw(Graphics g) {
		HighGraphics.clipGame(g);
		g.setFont(SimpleUtil.SSMALL_FONT);
		g.setTextBold(true);
		titleMt.draw(g, rect.x, rect.y, SimpleUtil.SSMALL_FONT_HEIGHT, 63231);
		g.setTextBold(false);
		HighGraphics.drawImage(g, imgHelpLine, rect.x+rect.w/2, rect.y+titleHeight-9, 1);
		contentList.draw(g);
		// Switches back to SMALL_FONT so later drawing does not inherit the smaller help font.
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	public void doing() {
		contentList.doing();
	}

	/**
	 * RectList callback: index is the content line number, and each row is drawn in white.
	 */
	public void drawLine(Graphics g, int index, int linex, int liney, boolean isClicked) {
		HighGraphics.clipGame(g);
		g.setFont(SimpleUtil.SSMALL_FONT);
		contentMt.drawLine(g, index, linex, liney, 0xffffff);
	}

	public void destroy() {
		super.destroy();
		// contentList is null if init never ran.
		if (contentList != null)
			contentList.destroy();
		imgHelpLine.recycle();
		imgHelpLine=null;
	}
}
