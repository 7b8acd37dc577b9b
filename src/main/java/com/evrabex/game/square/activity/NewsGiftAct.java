/*
 * Shows a code-entry panel on top of its parent activity, running the parent's logic and painting
 * first each frame. A text input is created about 200 ms after the first doing() call. The confirm
 * button sends the typed text through the invited-friend handler with reqInputCode. The reply is
 * picked up by polling: doing() watches handler.inputCodeOption and turns handler.inputMess into a
 * message item. The close button and back() both end in destroy(), which recycles every loaded
 * image and nulls the fields.
 */
package com.evrabex.game.square.activity;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.InvitedFriHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class NewsGiftAct extends Activity implements IEventCallback {
	private InvitedFriHandler handler = ConnPool.getInvitedHandler();
	private boolean showEdit;// 显示一个输入框
	private long showTime;
	private ButtonLayout btnLayout;
	/**
	 * Draws the two buttons by id, the order they were added in init(); the pressed flag picks
	 * which frame of a two-frame image is shown.
	 */
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int id, int px, int py, int w,
				int h, boolean isPressed) {
			switch (id) {
			// as_back_btn holds its two frames side by side, so a pressed button reads from source
			// x = w (the right half), and init() registers it at half the image width.
			case 0:
				HighGraphics.drawImage(g, as_back_btn, px, py, isPressed ? w
						: 0, 0, w, h);
				break;
			case 1:
				// btn_2t_wave holds its frames stacked: pressed shows the top half and released
				// the bottom, matching the half height given in init().
				HighGraphics.drawImage(g, btn_2t_wave, px, py, 0, isPressed ? 0
						: h, w, h);
				// Module 1 is the pressed text and module 0 the normal one, both cut from
				// friends_invited_font.
				menuText.drawModule(g, px + +15, py + 5, isPressed ? 1 : 0);
				break;
			}
		}
	};
	private Image as_back_btn;
	private Image cloud_bg;
	private Image friends_plat;
	private Image friends_gift;
	private Image friends_invited_font;
	private Image btn_2t_wave;
	@SuppressWarnings("unused")
	private Image dup_border_bg, reg_bg, vip_bg;
	private Image firpay_wing;
	private AnimiModules menuText = new AnimiModules();
	public EditTextShow editTextAccount;
	Boxes boxes;
	private String strs;

	public NewsGiftAct() {
		as_back_btn = ImagesUtil.createImage(R.drawable.box_close);
		cloud_bg = ImagesUtil.createImage(R.drawable.ac_bg1);
		friends_plat = ImagesUtil.createImage(R.drawable.friends_plat);
		friends_gift = ImagesUtil.createImage(R.drawable.friends_gift);
		friends_invited_font = ImagesUtil
				.createImage(R.drawable.friends_invited_font);
		btn_2t_wave = ImagesUtil.createImage(R.drawable.btn_2t_wave);
		dup_border_bg = ImagesUtil.createImage(R.drawable.dup_border_bg);
		reg_bg = ImagesUtil.createImage(R.drawable.reg_bg);
		vip_bg = ImagesUtil.createImage(R.drawable.vip_re_bg_top);
		menuText.img = friends_invited_font;
		firpay_wing = ImagesUtil.createImage(R.drawable.firpay_invited);
		boxes = new Boxes();
		boxes.loadBoxImg24();
		boxes.loadBoxImg27();
		// Each pair of rectangles shares x and width and sits at y 0 and 28, one 28-pixel row per
		// state; only modules 0 and 1 are drawn here.
		menuText.setModule(new short[][] { { 0, 0, 50, 28 }, { 0, 28, 50, 28 },
				{ 52, 0, 111, 28 }, { 52, 28, 111, 28 }, { 163, 0, 99, 28 },
				{ 163, 28, 99, 28 } });
		strs = Strings.getString(R.string.square_tip3);
		init();
	}

	@Override
	public void init() {
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		// Items get ids 0 and 1 in the order added, and eventCallback switches on those same ids.
		btnLayout.addItem(650, 70, as_back_btn.getWidth() / 2, as_back_btn
				.getHeight());
		btnLayout.addItem(362, 346, btn_2t_wave.getWidth(), btn_2t_wave
				.getHeight() / 2);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 from the button layout is handled, and result.value carries the item id.
		if (sender.equals(btnLayout) && result.event == 0) {
			switch (result.value) {
			case 0:
				destroy();
				break;
			case 1:
				// The text is read at click time from the box that doing() creates after its
				// delay.
				handler.reqInputCode(editTextAccount.getInputStr());
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void doing() {
		if (parent != null) {
			parent.doing();
		}
		// Two-step delay: the first call with no input box stamps the time, and a later call, once
		// more than 200 ms have passed, builds the box. After that editTextAccount is non-null, so
		// this branch does not start again unless destroy() clears it.
		if (!showEdit && editTextAccount == null) {
			showEdit = true;
			showTime = System.currentTimeMillis();
		}
		if (showEdit && System.currentTimeMillis() - showTime > 200) {
			showEdit = false;
			createEditAccount("", 290, 262, 260, 41);
		}
		// The flag is cleared after queuing so each reply produces a single message.
		if (handler.inputCodeOption) {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(handler.inputMess));
			handler.inputCodeOption = false;
		}
	}

	@Override
	public void paint(Graphics g) {
		if (parent != null) {
			parent.paint(g);
		}
		HighGraphics.drawImage(g, vip_bg, 117, 52);
		boxes.draw(g, (byte) 49, 121, 92, 573, 340);
		boxes.draw(g, (byte) 52, 139, 102, 538, 300);
		HighGraphics.drawImage(g, firpay_wing, 144, 104);
		// The smaller font is used for the tip text only, then SMALL_FONT is restored for the
		// rest.
		g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.drawStringX(g, strs, 201, 167, 0x3cf2ff);
		g.setFont(SimpleUtil.SMALL_FONT);
		HighGraphics.drawImage(g, cloud_bg, 330, 33);
		// Only the top half of friends_gift is drawn.
		HighGraphics.drawImage(g, friends_gift, 330, 50, 0, 0, friends_gift
				.getWidth(), friends_gift.getHeight() / 2);
		HighGraphics.drawImage(g, friends_plat, 225, 235);
		btnLayout.draw(g);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	/** 创建输入框 */
	private void createEditAccount(String defaultText, int x, int y, int w, int h) {
		editTextAccount = new EditTextShow(defaultText, new Rectangle(x, y, w,
				h), 72);
		// Black background, and -1 is 0xFFFFFFFF, so the text is opaque white.
		editTextAccount.setBackGround(0x000000);
		editTextAccount.setTextColor(-1);
		editTextAccount.setSingleLine();
	}

	@Override
	public void destroy() {
		// The input box is torn down first, then each image is recycled and set to null, so
		// painting after this would meet null fields.
		super.destroy();
		if (editTextAccount != null) {
			editTextAccount.destroy();
			editTextAccount = null;
		}
		as_back_btn.recycle();
		as_back_btn = null;
		cloud_bg.recycle();
		cloud_bg = null;
		friends_plat.recycle();
		friends_plat = null;
		friends_gift.recycle();
		friends_gift = null;
		friends_invited_font.recycle();
		friends_invited_font = null;
		btn_2t_wave.recycle();
		btn_2t_wave = null;
		dup_border_bg.recycle();
		dup_border_bg = null;
		reg_bg.recycle();
		firpay_wing.recycle();
		firpay_wing = null;
		reg_bg = null;
		vip_bg.recycle();
		vip_bg = null;
		menuText = null;
		btnLayout.removeALl();
	}

	@Override
	public void back() {
		destroy();
	}

	@Override
	public void resume() {
		super.resume();
		editTextAccount.resume();
	}

}
