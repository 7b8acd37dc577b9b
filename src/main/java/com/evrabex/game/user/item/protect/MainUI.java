/*
 * Base panel for the bag-password screens: it loads shared button and frame images, builds a
 * two-item ButtonLayout inside the static uiBounds rectangle, and paints each item through
 * drawLayoutItem. The layout receives pointer events and reports presses to eventCallback, where
 * item 0 opens a HelpBox MessageBox inside a TipActivity. Subclasses hook in through
 * editBoxVisible, which doing runs once, and by overriding the drawing and event methods.
 */
package com.evrabex.game.user.item.protect;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.user.item.protect.popbox.HelpBox;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class MainUI extends Control implements IEventCallback,IAbsoluteLayoutItem{

	/* ui */
	protected Image imgBtnSmithyBg1;
	protected Image imgBtns2ty;
	protected Image imgBtn4ty;
	protected Image imgBtn4tBg;
	protected Image imgBtnTexts;
	protected Image imgSmithyBtnTexts;
	protected Image imgCdFrame02;

	protected ButtonLayout btnLayout;
	protected AnimiModules btnModules;

	protected boolean editBoxVisible; // 输入框

	/**
	 * Static and read by the constructor, so it must be assigned before any instance is built;
	 * ProtectView stores its UIEditor widget rectangle here before creating a subclass.
	 */
	public static Rectangle uiBounds; // UI相对位置
	protected Activity activity;

	public MainUI() {
		this(null);
	}

	public MainUI(Activity activity) {
		this.activity = activity;

		imgBtnSmithyBg1 = ImagesUtil.createImage(R.drawable.btn_smithy_bg_1);
		imgBtns2ty = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
		imgBtn4ty = ImagesUtil.createImage(R.drawable.btn_4t_y);
		imgBtn4tBg = ImagesUtil.createImage(R.drawable.btn_bg_4t_1);
		imgBtnTexts = ImagesUtil.createImage(R.drawable.ui_cd_word01);
		imgSmithyBtnTexts = ImagesUtil.createImage(R.drawable.smithy_btn_texts);
		imgCdFrame02 = ImagesUtil.createImage(R.drawable.ui_cd_frame02);

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(uiBounds.x, uiBounds.y, uiBounds.w, uiBounds.h);

		btnLayout.addItem(440, 70, 72, 36); // 帮助
		btnLayout.addItem(224, 272, 120, 40); // 确定

		btnModules = new AnimiModules();
		btnModules.img = imgBtnTexts;
		// Four 100×28 text frames stacked at y 0, 28, 56 and 84 of imgBtnTexts;
		// SetProtectPasswordUI draws frame 0 on the confirm button.
		btnModules.setModule(new short[][] { { 0, 0, 100, 28 },
				{ 0, 28, 100, 28 }, { 0, 56, 100, 28 }, { 0, 84, 100, 28 } });

		editBoxVisible = false;
	}

	public void resume() {
	}

	public void doing() {
		// Runs the editBoxVisible hook on the first doing call only; nothing shown clears the flag
		// again.
		if (!editBoxVisible) {
			editBoxVisible();
			editBoxVisible = true;
		}
	}

	protected void editBoxVisible() {
	}

	public boolean pointerPressed(int x, int y) {
		// The layout sees the press before the base control, and the base control's result is what
		// gets returned.
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	public void draw(Graphics g) {
		btnLayout.draw(g);
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean flag) {
		switch (index) {
		case 0:
			// Help button: background centred on the item, then the lower half of imgBtns2ty when
			// flag is true or the upper half otherwise, then a 42×24 label cut at x 208, y 24 or 0
			// by the same flag.
			HighGraphics.drawImage(g, imgBtnSmithyBg1, w / 2 + x, h / 2 + y, 3);
			HighGraphics.drawImage(g, imgBtns2ty, x + w / 2, y + h / 2, 0,
					flag ? imgBtns2ty.getHeight() / 2 : 0, imgBtns2ty
							.getWidth(), imgBtns2ty.getHeight() / 2, 3);
			HighGraphics.drawImage(g, imgSmithyBtnTexts, x + w / 2, y + h / 2,
					208, flag ? 24 : 0, 42, 24, 3);
			break;
		case 1:
			HighGraphics.drawImage(g, imgBtn4tBg, w / 2 + x, h / 2 + y, 3);
			HighGraphics.drawImage(g, imgBtn4ty, x + w / 2, y + h / 2, 0, flag
					? imgBtn4ty.getHeight() / 2
					: 0, imgBtn4ty.getWidth(), imgBtn4ty.getHeight() / 2, 3);
			break;
		}
	}

	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 from this panel's own layout counts, and value is the pressed item index.
		if (result.event == 0 && sender == btnLayout) {
			switch (result.value) {
			case 0:
				// 提示语框
				final MessageBox mb = new MessageBox();
				mb.init(new HelpBox());
				activity.show(new TipActivity(mb, this));
				break;
			case 1:
				break;
			}
		}
	}

	public void destroy() {
		super.destroy();
		// btnModules shares imgBtnTexts, so the text modules must not be drawn after this.
		imgBtnSmithyBg1.recycle();
		imgBtnSmithyBg1 = null;
		imgBtns2ty.recycle();
		imgBtns2ty = null;
		imgBtn4ty.recycle();
		imgBtn4ty = null;
		imgBtn4tBg.recycle();
		imgBtn4tBg = null;
		imgBtnTexts.recycle();
		imgBtnTexts = null;
		imgSmithyBtnTexts.recycle();
		imgSmithyBtnTexts = null;
		imgCdFrame02.recycle();
		imgCdFrame02 = null;
	}

}
