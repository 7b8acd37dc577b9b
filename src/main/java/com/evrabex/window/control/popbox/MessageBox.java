/*
 * A titled message popup whose body is a BoxDraw: either a scrolling view of wrapped text built
 * here, or a body passed in. Each init variant installs the body, destroying any previous one,
 * then runs the InfoBox init so initRect can size the frame around the body's rectangle. The body
 * must be set first because initRect reads it. Button presets map to flag pairs, and a cancel in
 * the left slot closes the box itself. Drawing, pointer events and doing are forwarded to the
 * body.
 */
package com.evrabex.window.control.popbox;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class MessageBox extends InfoBox {
	public static final int		MAX_HEIGHT	= 380;
	/**
	 * These flags are negative, unlike the ItemBox action flags.
	 */
	public static final byte	FLAG_OK		= -1;
	public static final byte	FLAG_CANCEL	= -2;
	/**
	 * Button presets for init: cancel only (placed in the left slot), OK plus cancel, or no
	 * buttons.
	 */
	public static final byte	BTN_NULL_CANCEL	= 0;
	public static final byte	BTN_OK_CANCEL	= 1;
	public static final byte	BTN_NULL_NULL	= 2;
	protected Image				imgBoxTitleText;
	protected Image				imgBoxTitleBg;
	protected BoxDraw			boxDraw;

	public MessageBox() {
		focus = true;
		loadRes();
	}

	public MessageBox(IEventCallback eventCallback) {
		super(eventCallback);
		loadRes();
	}

	private void loadRes() {
		imgBoxTitleText = ImagesUtil.createImage(R.drawable.box_title_text);
		imgBoxTitleBg = ImagesUtil.createImage(R.drawable.box_title_bg);
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
		
		setNoShadow(true);
	}

	/**
	 * The body is inset 15 on each side and 40 from the top for the title, and 65 more holds the
	 * button row. Example: the default 290x80 body with buttons gives a 320x185 box at (240, 147)
	 * and puts the body at (255, 187). The buttons land at y 277, below the body's bottom at 267.
	 */
	@Override
	protected void initRect() {
		rectW = boxDraw.rect.w + 30;
		if (leftFlag == FLAG_NULL && rightFlag == FLAG_NULL) {
			rectH = boxDraw.rect.h + 40;
		} else {
			rectH = boxDraw.rect.h + 40 + 65;
		}
		rectX = (800 - rectW) / 2;
		rectY = (480 -rectH)/ 2;
		boxDraw.initXY(rectX + 15, rectY + 40);
	}

	public void init(String str, byte button, int color, Font font) {
		switch (button) {
		case BTN_NULL_CANCEL:
			init(str, color, FLAG_CANCEL, FLAG_NULL,font);
			break;
		case BTN_OK_CANCEL:
			init(str, color, FLAG_OK, FLAG_CANCEL,font);
			break;
		case BTN_NULL_NULL:
			init(str, color, FLAG_NULL, FLAG_NULL,font);
			break;
		default:
			break;
		}
	}
	public void init(String str, byte button, int color) {
		init(str, button, color,SimpleUtil.SMALL_FONT);
	}

	/**
	 * The body starts at 290x80 and may grow to fit the text before the frame is sized around it.
	 */
	public void init(String str, int color, byte flagLeft, byte flagRight,Font font) {
		MessageBoxDraw mbd = new MessageBoxDraw(290, 80, this);
		mbd.init(color, str,font);
		if (boxDraw != null) {
			boxDraw.destroy();
		}
		boxDraw = mbd;
		init(flagLeft, flagRight);
	}

	public void init(String str, int color, byte flagLeft, byte flagRight) {
		init(str, color, flagLeft, flagRight,SimpleUtil.SMALL_FONT);
	}

	public void init(BoxDraw boxDraw) {
		init(boxDraw, BTN_NULL_CANCEL);
	}

	/**
	 * An unknown preset still installs the body but leaves the flags and layout unchanged.
	 */
	public void init(BoxDraw boxDraw, byte button) {
		if (this.boxDraw != null) {
			this.boxDraw.destroy();
			this.boxDraw = null;
		}
		this.boxDraw = boxDraw;
		switch (button) {
		case BTN_NULL_CANCEL:
			init(FLAG_CANCEL, FLAG_NULL);
			break;
		case BTN_OK_CANCEL:
			init(FLAG_OK, FLAG_CANCEL);
			break;
		case BTN_NULL_NULL:
			init(FLAG_NULL, FLAG_NULL);
			break;
		default:
			break;
		}
	}

	public void initTip(String text) {
		init(text, BTN_NULL_CANCEL, 63231);
	}

	public void initQuery(String str,Font font) {
		init(str, BTN_OK_CANCEL, 63231, font);
	}

	public void initQuery(String str) {
		init(str, BTN_OK_CANCEL, 63231);
	}

	public void setTitleIcon(int resid) {
		if (imgBoxTitleText != null) {
			imgBoxTitleText.recycle();
			imgBoxTitleText = null;
		}
		imgBoxTitleText = ImagesUtil.createImage(resid);
	}

	@Override
	public void draw(Graphics g) {
		if (visible) {
			super.draw(g);
			btnLayout.draw(g);
			boxDraw.draw(g);
		}
	}

	@Override
	protected void drawBackground(Graphics g) {
		// The frame height is trimmed by 5, and the inner panel extends 5 past the body on every
		// side.
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH -5);
		boxes.draw(g, (byte) 56, boxDraw.rect.x - 5, boxDraw.rect.y - 5, boxDraw.rect.w + 10, boxDraw.rect.h + 10);
		HighGraphics.drawImage(g, imgBoxTitleBg, rectX + rectW / 2, rectY + 18, 3);
		HighGraphics.drawImage(g, imgBoxTitleText, rectX + rectW / 2, rectY + 18, 3);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		boolean res = super.pointerPressed(x, y);
		if (visible) {
			boxDraw.pointerPressed(x, y);
		}
		return res;
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		if (visible) {
			boxDraw.pointerDragged(x, y);
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (visible) {
			boxDraw.pointerReleased(x, y);
			btnLayout.pointerReleased(x, y);
		}
	}

	@Override
	public void doing() {
		boxDraw.doing();
	}

	/**
	 * With cancel on the left, as BTN_NULL_CANCEL sets it, the box closes without notifying the
	 * listener. OK on the left sends event 0 with its flag.
	 */
	@Override
	public void callbackLeft() {
		if (leftFlag == FLAG_CANCEL) {
			closeBox();
		} else {
			super.callbackLeft();
		}
	}

	/**
	 * Sends event 1 rather than InfoBox's 0, so a right-side cancel reaches the listener and does
	 * not close the box here.
	 */
	@Override
	public void callbackRight() {
		if (rightFlag != FLAG_NULL && eventCallback != null) {
			eventCallback.eventCallback(new EventResult(1, rightFlag), this);
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		switch (index) {
		case 0:
			drawBtn(g, leftFlag, x, y, w, h, isPressed, true);
			break;
		case 1:
			drawBtn(g, rightFlag, x, y, w, h, isPressed, false);
			break;
		}
	}

	@Override
	protected void drawBtn(Graphics g, int flag, int x, int y, int w, int h, boolean isPressed, boolean isLeft) {
		super.drawBtn(g, flag, x, y, w, h, isPressed, isLeft);
		// The label depends only on the side, not on the flag.
		String btnTitle = isLeft ? Strings.getString(R.string.window_ok) : Strings.getString(R.string.window_cancel);
		UIUtil.drawTraceString(g, btnTitle, 0, x + w / 2, h / 2 + y - 10, 0xffffff, isLeft ? 0x203b0e : 0x644529, 1);
	}

	@Override
	public void destroy() {
		super.destroy();
		if (boxDraw != null) {
			boxDraw.destroy();
			boxDraw = null;
		}
		if (imgBoxTitleBg != null) {
			imgBoxTitleBg.recycle();
			imgBoxTitleBg = null;
			imgBoxTitleText.recycle();
			imgBoxTitleText = null;
		}
		boxes.destroyBoxPop2();
		boxes.destroyBoxQ4();
	}

	/**
	 * Wrapped text shown in a RectList that scrolls when the lines exceed the body height.
	 */
	private class MessageBoxDraw extends BoxDraw implements IListDrawLine {
		private RectList	list;
		private MultiText	tipLines;
		private int			tipColor;
		private Font		font;
		private int			lineHeight;

		public MessageBoxDraw(int w, int h, MessageBox mb) {
			super(w, h, mb);
		}

		/**
		 * Wraps the text to the body width and grows the height to fit every line, capped at
		 * MAX_HEIGHT. For example, 6 lines of 20 px give 120, while 25 lines give 500, which is
		 * cut to 380 and left for the list to scroll. The 80 set by the constructor is the minimum
		 * height.
		 */
		public void init(int color, String text,Font font) {
			tipColor = color;
			this.font = font;
			lineHeight = font.getHeight();
			tipLines = MultiText.parse(text, font, rect.w);
			if (lineHeight * tipLines.getLineCount() > rect.h) {
				rect.h = lineHeight * tipLines.getLineCount();
			}
			if (rect.h > MAX_HEIGHT) {
				rect.h = MAX_HEIGHT;
			}
		}

		@Override
		protected void init() {
			list = new RectList(rect.x, rect.y, rect.w, rect.h, tipLines.getLineCount(), lineHeight);
			list.setListDrawLine(this);
		}

		@Override
		public boolean pointerPressed(int x, int y) {
			list.pointerPressed(x, y);
			return super.pointerPressed(x, y);
		}

		@Override
		public void pointerDragged(int x, int y) {
			list.pointerDragged(x, y);
		}

		@Override
		public void pointerReleased(int x, int y) {
			list.pointerReleased(x, y);
		}

		@Override
		public void doing() {
			list.doing();
		}

		@Override
		public void draw(Graphics g) {
			list.draw(g);
		}

		@Override
		public void drawLine(Graphics g, int index, int linex, int liney, boolean isClicked) {
			// Sets the body font for each line and then restores the small font for the drawing
			// that follows.
			HighGraphics.clipGame(g);
			g.setFont(font);
			tipLines.drawLine(g, index, linex, liney, tipColor);
			g.setFont(SimpleUtil.SMALL_FONT);
		}

		@Override
		public void destroy() {
			if (list != null) {
				list.destroy();
			}
		}
	}

}
