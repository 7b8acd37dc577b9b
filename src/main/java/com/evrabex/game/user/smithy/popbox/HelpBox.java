/*
 * Shows a scrollable help popup for one smithy feature. The constructor picks a title and body
 * from HelpData by type, wraps them, and sizes the box from the line counts. init() then builds a
 * RectList below the title, which calls back into drawLine once for each visible body line.
 * Pointer events and doing() are forwarded to that list, and destroy releases both the list and
 * the separator image.
 */
package com.evrabex.game.user.smithy.popbox;

import com.evrabex.game.user.smithy.data.HelpData;
import com.evrabex.resource.ImagesUtil;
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

	public static final byte TYPE_STRENGTH = 1;
	public static final byte TYPE_INLAY = 2;
	public static final byte TYPE_CHANGE = 3;
	public static final byte TYPE_MEL = 4;
	public static final byte TYPE_APPEND = 5;
	public static final byte TYPE_SHIELD = 6;
	public static final byte TYPE_LOGINAWARD = 7;

	private MultiText contentMt;
	private MultiText titleMt;

	/**
	 * This is the wrap width of the body; the box and the title are 20 px wider, at 310.
	 */
	private int width = 290;

	private RectList contentList;

	private int titleHeight;

	private Image imgHelpLine;
	
	public HelpBox(byte type) {
		super(null);

		imgHelpLine = ImagesUtil.createImage(R.drawable.smithy_help_line);
		
		initHelpInfo(type);
	}

	private void initHelpInfo(int type) {
		String title;
		String content;
		switch (type) {
		// 强化说明
		case TYPE_STRENGTH:
			title = HelpData.strengthHelpTitle;
			content = HelpData.strengthHelpContent;
			break;
		// 镶嵌说明
		case TYPE_INLAY:
			title = HelpData.inlayHelpTitle;
			content = HelpData.inlayHelpContent;
			break;
		// 转换说明
		case TYPE_CHANGE:
			title = HelpData.changeHelpTitle;
			content = HelpData.changeHelpContent;
			break;
		// 魔晶石说明
		case TYPE_MEL:
			title = HelpData.melHelpTitle;
			content = HelpData.melHelpContent;
			break;
		// 追加说明
		case TYPE_APPEND:
			title = HelpData.appHelpTitle;
			content = HelpData.appHelpContent;
			break;
		// 盾牌说明
		case TYPE_SHIELD:
			title = HelpData.shieldHelpTitle;
			content = HelpData.shieldHelpContent;
			break;
		case TYPE_LOGINAWARD:
			title = HelpData.loginHelpTitle;
			content = HelpData.loginHelpContent;
			break;

		// An unknown type yields an empty title and body, so the box holds only the separator.
		default:
			title = "";
			content = "";
			break;
		}

		// The title is prefixed with seven spaces and wrapped at 310 px, while the body is wrapped
		// at 290 px.
		titleMt = MultiText.parse("       " + title, SimpleUtil.SSMALL_FONT, width + 20);
		contentMt = MultiText.parse(content, SimpleUtil.SSMALL_FONT, width);
		// For example, with a 16 px font, 2 title lines give a title area of 32+20=52, and 30 body
		// lines give 480; the total of 532 is capped at 380, which leaves 328 px of scrolling
		// body.
		titleHeight = titleMt.getLineCount() * SimpleUtil.SSMALL_FONT_HEIGHT;
		titleHeight += 20;
		int height = contentMt.getLineCount() * SimpleUtil.SSMALL_FONT_HEIGHT;
		rect.h = titleHeight + height;
		if (rect.h > 380) {
			rect.h = 380;
		}
		rect.w = width + 20;
	}

	protected void init() {
		// contentList only exists after init(), so pointer events or doing() arriving earlier
		// would throw a NullPointerException. The list gets one row per wrapped body line.
		contentList = new RectList(rect.x, rect.y + titleHeight, width, rect.h - titleHeight, contentMt.getLineCount(), SimpleUtil.SSMALL_FONT_HEIGHT);
		contentList.setListDrawLine(this);
	}

	public boolean pointerPressed(int x, int y) {
		// The list sees the press before the box, but the box's result is the one returned.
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
		titleMt.draw(g, rect.x, rect.y, SimpleUtil.SSMALL_FONT_HEIGHT, 0x00f6ff);
		g.setTextBold(false);
		// The separator is centred on the box, 9 px above the bottom of the title area.
		HighGraphics.drawImage(g, imgHelpLine, rect.x + rect.w / 2, rect.y + titleHeight - 9, Graphics.HCENTER);
		
		contentList.draw(g);

		// The font is restored to SMALL_FONT for whatever draws next.
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	public void doing() {
		contentList.doing();
	}

	@Override
	public void drawLine(Graphics g, int index, int linex, int liney, boolean isClicked) {
		HighGraphics.clipGame(g);

		g.setFont(SimpleUtil.SSMALL_FONT);

		// Each row draws one wrapped body line in white at the position the list supplies.
		contentMt.drawLine(g, index, linex, liney, 0xffffff);

	}

	public void destroy() {
		super.destroy();
		
		// contentList is null if init() never ran; the image, however, is always created in the
		// constructor.
		if(contentList != null){
			contentList.destroy();
		}
		
		imgHelpLine.recycle();
		imgHelpLine = null;
	}

}
