/*
 * Shows a wrapped text message centred at (400, 240) over a framed background cut from one shared
 * image. The constructor wraps the title at width 350 and sizes the box for up to max_count lines
 * of 20 px. init stamps the start time, resets scrolling, shows the item and loads the background.
 * doing scrolls one line per timer tick while lines remain hidden, then hides the message once
 * showTime has passed. Hiding, whether by timeout or by a tap outside the background, recycles the
 * shared image.
 */
package com.evrabex.window.control;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.element.MainAni;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * @Description: 消息提示控件
 * 
 */
public class MessageItem extends Control {
	public long beginTime;
	protected MultiText mt;
	protected int lineCount, height;// 总行数
	public final static int MIN_HEIGHT = 30;

	protected long showTime;
	public final static long SHORT_TIME = 2000, MEDIUM_TIME = 3000;

	protected MainAni timeAni;
	protected int lineIndex;

	protected int max_count = 5;
	public String title;

	private static Image messageBg;

	protected boolean isPress;

	private boolean forceDo;

	public MessageItem() {
	}

	public void init() {
		beginTime = System.currentTimeMillis();
		setVisible(true);
		lineIndex = 0;
		if (messageBg == null) {
			messageBg = ImagesUtil.createImage(R.drawable.specialdrawbg);
		}
	}

	public MessageItem(String title) {
		this(title, SHORT_TIME);
	}

	public MessageItem(String title, long showTime) {
		this.title = title;
		mt = MultiText.parse(title, SimpleUtil.SMALL_FONT, 350);
		lineCount = mt.getLineCount();
		// Example: 3 lines give 60. 8 lines are capped at 5 and give 100. 1 line gives 20, which
		// is raised to MIN_HEIGHT 30.
		height = (lineCount > max_count ? max_count : lineCount) * 20;
		if (height < MIN_HEIGHT) {
			height = MIN_HEIGHT;
		}
		this.showTime = showTime;
		lineIndex = 0;
		visible = false;
		timeAni = new MainAni(1500);
	}

	public void doing() {
		// Example: 8 lines with max_count 5 scroll lineIndex from 0 to 3, and reaching 3 restarts
		// beginTime so the final lines get the full showTime. With 5 or fewer lines the check
		// fails at once, and the timeout counts from init.
		if (lineIndex < lineCount - max_count) {
			if (timeAni.nextFrame()) {
				lineIndex++;
				if (lineIndex == lineCount - max_count) {
					beginTime = System.currentTimeMillis();
				}
			}
		} else {
			if (System.currentTimeMillis() - beginTime > showTime) {
				setVisible(false);
			}
		}
	}

	public void draw(Graphics g) {
		if (visible) {
			Font font = g.getFont();
			g.setFont(SimpleUtil.SMALL_FONT);
			int x = 400 - messageBg.getWidth() / 2;
			// The frame spans height+20 px in all: a 17 px top, a height-12 middle and a 15 px
			// bottom, so this centres the whole frame.
			int y = 240 - (height + 20) / 2;

			HighGraphics.drawImage(g, messageBg, x, y, 0, 0,
					messageBg.getWidth(), 17); // 顶部边框

			y += 17;
			// The middle is filled from the background's band at rows 18 to 42.
			HighGraphics.drawFillImage(g, messageBg, x, y,
					messageBg.getWidth(), height - 12, 0, 18,
					messageBg.getWidth(), 25); // 背景

			y += height - 12;
			HighGraphics.drawImage(g, messageBg, x, y, 0, 44,
					messageBg.getWidth(), 15);// 底部边框

			HighGraphics.clipGame(g);
			// Draws at most max_count lines from lineIndex onward, each 20 px below the one
			// before.
			for (int i = lineIndex; i < mt.getLineCount()
					&& i < lineIndex + max_count; i++) {
				HighGraphics.drawString(g, mt.getPartText(i),
						400, 240 - height / 2
								+ (i - lineIndex) * 20, 1,
								0xffb82c);
			}
			g.setFont(font);
		}
	}

	/**
	 * messageBg is static, so this releases it for every instance. init reloads it when it is
	 * null.
	 */
	public void clean() {
		if (messageBg != null) {
			messageBg.recycle();
			messageBg = null;
		}
		Debug.i("MessageItem  clean");
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		if (visible) {
			isPress = true;
		}
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (visible && isPress) {
			// The hit test uses the whole background image's bounds centred at (400, 240), not the
			// drawn frame. Only a press seen while visible counts.
			if (!Rectangle.isIn(
					x,
					y,
					400 - messageBg.getWidth() / 2,
					240 - messageBg.getHeight() / 2,
					messageBg.getWidth(), messageBg.getHeight())) {
				setVisible(false);
			}
		}

	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Every hide also releases the shared background image.
		if (!visible) {
			clean();
		}
	}

	public boolean isForceDo() {
		return forceDo;
	}

	public void setForceDo(boolean forceDo) {
		this.forceDo = forceDo;
	}

}
