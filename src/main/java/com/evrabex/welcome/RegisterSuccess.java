/*
 * Displays a panel after registration with the new account, the password and a countdown from 15.
 * Each doing() call advances the state that draw reads: a once-per-second countdown, a panel zoom
 * from 4x down to 1x, and then a pulse that grows the account and password text to 3x and shrinks
 * it back to 1x. Any pointer release reports event 1 to the registered callback, and destroy frees
 * the box images loaded by the constructor.
 */
package com.evrabex.welcome;

import android.graphics.Canvas;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public class RegisterSuccess extends Control {

	private int remainTime;
	/**
	 * Time of the last countdown tick, in milliseconds since the epoch.
	 */
	private long begintTime;

	private String[] tips;
	private Boxes boxes;
	private MultiText mt1, mt2;

	private String account;
	private String pass;
	private float scale;

	/**
	 * Starts at 0, so the account and password are drawn at zero size until the panel zoom
	 * finishes.
	 */
	private float fontScale;
	private int index;
	private boolean scaleEnable;
	private boolean scaleBegin;

	public RegisterSuccess(String accout, String pass) {
		super();
		this.account = accout;
		this.pass = pass;
		tips = Strings.getStringArray(R.array.login_reg_tips);
		Numbers.loadHallM();
		boxes = new Boxes();
		boxes.loadBoxPop();
		boxes.loadBoxImg21();
		mt1 = MultiText.parse(tips[0], SimpleUtil.SMALL_FONT, 189);
		mt2 = MultiText.parse(String.format(tips[1], ""), SimpleUtil.SMALL_FONT, 189);
		remainTime = 15;
		begintTime = System.currentTimeMillis();
		scale = 4.0f;
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {

	}

	@Override
	public void pointerReleased(int x, int y) {
		// Any release anywhere, even before the countdown ends, is reported as event 1.
		if (eventCallback != null) {
			eventCallback.eventCallback(new EventResult(1), this);
		}
	}

	@Override
	public void doing() {
		// A tick fires once more than 1000 ms have passed since the previous one and restarts the
		// wait, and the count stops at 0.
		if (remainTime > 0 && System.currentTimeMillis() - begintTime > 1000) {
			remainTime--;
			begintTime = System.currentTimeMillis();
		}

		// For the panel zoom, the scale loses 0.4 per frame from 4, giving about 3.6, 3.2 … 1.2.
		// The next step goes below 1, is clamped to 1 and starts the text pulse.
		if (scale > 1) {
			scale -= 0.4f;
			if (scale < 1) {
				scale = 1;
				scaleBegin = true;
			}
		}

		// The text grows until it passes 3, where it is clamped and scaleEnable is set. After that
		// the else branch shrinks it back to 1.
		if (scaleBegin && !scaleEnable) {
			if (fontScale < 3) {
				fontScale += 0.4f;
				if (fontScale > 3) {
					fontScale = 3;
					scaleEnable = true;
				}
			}
		} else {
			if (fontScale > 1) {
				fontScale -= 0.4f;
				if (fontScale < 1) {
					fontScale = 1;
				}
			}
		}

	}

	@Override
	public void destroy() {
		super.destroy();
		boxes.destroyBoxPop();
		boxes.destroyBoxImg21();
	}

	@Override
	public void draw(Graphics g) {
		HighGraphics.clipGame(g);
		UIUtil.drawShadowFrame(g, 0, 0, 800, 480, 0, 0x7f);

		Canvas canvas = g.getCanvas();
		canvas.save();
		// Scaling about the screen centre makes the whole panel zoom in toward its final size.
		canvas.scale(scale, scale, 400, 240);

		boxes.draw(g, (byte) 42, 290, 102, 220, 276);

		boxes.draw(g, (byte) 46, 300, 170, 200, 103);

		for (int i = 0; i < mt1.getLineCount(); i++) {
			UIUtil.drawTraceString(g, mt1.getPartText(i), -1, 310, 122 + i * SimpleUtil.SMALL_FONT_HEIGHT,
					0xffffff, 0x206098);
		}
		for (int i = 0; i < mt2.getLineCount(); i++) {
			UIUtil.drawTraceString(g, mt2.getPartText(i), -1, 310, 282 + i * SimpleUtil.SMALL_FONT_HEIGHT,
					0xffffff, 0x206098);
		}

		if (Region.isEn()) {
			// The English layout places the countdown number further right.
			Numbers.draw(g, (byte) 18, remainTime, 385, 286, 1);
		} else {
			Numbers.draw(g, (byte) 18, remainTime, 330, 286, 1);
		}
		g.setFont(SimpleUtil.SSMALL_FONT);

		if (Region.isEn()) {
			MultiText mt = MultiText.parse(
					Strings.getString(R.string.press_enter_key_continue), SimpleUtil.SSMALL_FONT, 189);
			HighGraphics.clipGame(g);
			mt.draw(g, 306, 336, SimpleUtil.SSMALL_FONT_HEIGHT, 0);
		} else {
			HighGraphics.drawString(g, Strings.getString(R.string.press_enter_key_continue), 400,
					336, 1, 0x000000);
		}
		g.setFont(SimpleUtil.SMALL_FONT);

		HighGraphics.drawString(g,
				new StringBuilder(String.valueOf(Strings.getString(R.string.login_account))).append("：").toString(), 310,
				174, 0xffffff);
		HighGraphics.drawString(g,
				new StringBuilder(String.valueOf(Strings.getString(R.string.login_pass))).append("：").toString(), 310, 220,
				0xffffff);
		
		g.setTextBold(true);
		Canvas canvas2 = g.getCanvas();
		canvas2.save();
		// The pivot lies between the account line at y 195 and the password line at y 244.
		canvas2.scale(fontScale, fontScale, 400, 220);
		HighGraphics.drawString(g,
				new StringBuilder().append(account).toString(), 400, 195, 1, 0xffffff);
		HighGraphics
				.drawString(g, new StringBuilder().append(pass).toString(), 400, 244, 1, 0xffffff);
		canvas2.restore();
		g.setTextBold(false);
		canvas.restore();
	}

	public void setEventCallback(IEventCallback eventCallback) {
		// This sets the inherited field; without it, releases do nothing.
		this.eventCallback = eventCallback;
	}
}
