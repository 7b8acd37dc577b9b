/*
 * Shows a pet's cooldown panel: a background chosen from three images by random, a countdown that
 * starts from eagesPo.coolTime, and one button for ending the wait early. The owner calls doing()
 * each frame to tick the count, draw() to render it, and the pointer methods to feed the
 * ButtonLayout, which reports presses back through eventCallback. A press can open a price query
 * and then a recharge query. Each answer comes back through eventCallback, which tells them apart
 * by comparing the sender. destroy() frees the images, so the panel must not be drawn after it.
 */
package com.evrabex.game.user.pet;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.pet.PetEagesPo;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class PetAchieveCool implements IEventCallback, IAbsoluteLayoutItem {

	/**
	 * Recharge query, opened only when the hero's ticket is below eagesPo.price; it is null
	 * whenever no such query is open.
	 */
	private MessageBox chargeBox;
	/**
	 * Price query opened by creatQuaryBox. eventCallback matches senders by reference, so this
	 * field is cleared once the query is answered.
	 */
	private MessageBox mb;
	private PetHandler petHandler = ConnPool.getPetHandler();
	private Activity currentActivity;
	public int random;

	/**
	 * Stays true until the countdown first reaches zero. It gates the single reqEagList call in
	 * doing() and all button handling in eventCallback.
	 */
	public boolean enableNewEagFlag;
	private Image btn_bg_4t_2;
	private Image ui_cw_nnn;
	private Image ui_cw_ljfh;
	private Image shop_item_selected;
	private Image ui_cw_lqsj;
	private Image ui_cw_an1;
	private Image ui_cw_an2;
	private Image ui_gh_sx_namebg;
	private Image ui_cw_d1;
	private Image ui_cw_d2;
	private Image ui_cw_d3;

	public PetEagesPo eagesPo;
	private AchievePet currentAchievePet;
	private Boxes boxes;

	private int rectW;
	private int rectX, rectY;

	private ButtonLayout btnLayout;

	public PetAchieveCool(Activity act, int x, int y, AchievePet popBox, PetEagesPo eagesPo, int random) {
		this.currentActivity = act;
		// A zero random asks SimpleUtil.getRndAt(1, 3) for a fresh pick; drawBackground draws a
		// picture only for 1, 2 and 3.
		this.random = random == 0 ? SimpleUtil.getRndAt(1, 3) : random;
		enableNewEagFlag = true;
		btn_bg_4t_2 = ImagesUtil.createImage(R.drawable.btn_bg_4t_2);
		ui_cw_nnn = ImagesUtil.createImage(R.drawable.ui_cw_nnn);
		ui_cw_ljfh = ImagesUtil.createImage(R.drawable.ui_cw_ljfh);
		shop_item_selected = ImagesUtil.createImage(R.drawable.shop_item_selected);
		ui_cw_lqsj = ImagesUtil.createImage(R.drawable.ui_cw_lqsj);
		ui_cw_an1 = ImagesUtil.createImage(R.drawable.ui_cw_an1);
		ui_cw_an2 = ImagesUtil.createImage(R.drawable.ui_cw_an2);
		ui_gh_sx_namebg = ImagesUtil.createImage(R.drawable.ui_gh_sx_namebg);
		ui_cw_d1 = ImagesUtil.createImage(R.drawable.ui_cw_d1);
		ui_cw_d2 = ImagesUtil.createImage(R.drawable.ui_cw_d2);
		ui_cw_d3 = ImagesUtil.createImage(R.drawable.ui_cw_d3);

		this.eagesPo = eagesPo;
		currentAchievePet = popBox;
		boxes = new Boxes();
		boxes.loadBoxPop2();

		rectW = 145;

		rectX = x;
		rectY = y;

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(0, 0, 800, 480);

		// The only item, index 0, sits 10 pixels right of rectX at a fixed y of 387 and is sized
		// to the button background.
		btnLayout.addItem(rectX + 10, 387, btn_bg_4t_2.getWidth(), btn_bg_4t_2.getHeight());
		startDickTime = System.currentTimeMillis();

		// maxTime holds the whole seconds left, counted from construction time.
		maxTime = eagesPo.coolTime;

	}

	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);

	}

	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);

	}

	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}

	private long startDickTime;
	private int maxTime;

	public void doing() {
		// count the cool time down once per second
		if ((System.currentTimeMillis() - startDickTime) > 1000) {
			// Restarting from now instead of adding 1000 means a long gap between calls still
			// removes only one second.
			startDickTime = System.currentTimeMillis();
			maxTime--;
		}

		// Clearing the flag makes the list request fire once, even though maxTime keeps falling
		// below zero on later ticks.
		if (maxTime <= 0 && enableNewEagFlag) {
			enableNewEagFlag = false;
			petHandler.reqEagList();
		}

	}

	protected void drawBackground(Graphics g) {
		// 背景
		HighGraphics.drawImage(g, shop_item_selected, rectX, 284, 0, 0, shop_item_selected.getWidth(),
				shop_item_selected.getHeight() / 2);

		HighGraphics.drawImage(g, ui_cw_lqsj, rectX + 30, 295);

		switch (random) {
		case 1:
			HighGraphics.drawImage(g, ui_cw_d1, rectX + 40, 110);
			break;
		case 2:
			HighGraphics.drawImage(g, ui_cw_d2, rectX + 40, 110);
			break;
		case 3:
			HighGraphics.drawImage(g, ui_cw_d3, rectX + 40, 110);
			break;
		}

	}

	public void draw(Graphics g) {
		drawBackground(g);
		btnLayout.draw(g);
		// /名字和倒计时
		HighGraphics.drawImage(g, ui_gh_sx_namebg, rectX + rectW / 2, 335, Graphics.HCENTER | Graphics.VCENTER);

		// Splits the seconds into h:m:s without zero padding. For example, 3725 gives hour 1, min
		// (3725 - 3600) / 60 = 2 and second 5, shown as 1:2:5.
		int hour = maxTime / 3600;
		int min = (maxTime - hour * 60 * 60) / 60;
		int second = maxTime % 60;
		String time = new StringBuilder(String.valueOf(hour)).append(":").append(min).append(":").append(second).toString();
		HighGraphics.drawString(g, time, rectX + rectW / 2, 337 - SimpleUtil.SMALL_FONT_HEIGHT / 2,
				Graphics.HCENTER | Graphics.VCENTER, 0xeaff);

	}

	private void creatQuaryBox(String message) {
		mb = new MessageBox();
		mb.init(message, (byte) 1, 0xf6ff);
		// The box is shown in a TipActivity with this object as callback, so its answer reaches
		// eventCallback with mb as sender.
		currentActivity.show(new TipActivity(mb, this));

	}

	public void destroy() {
		boxes.destroyBoxPop2();
		btn_bg_4t_2.recycle();
		btn_bg_4t_2 = null;
		ui_cw_nnn.recycle();
		ui_cw_nnn = null;
		ui_cw_ljfh.recycle();
		ui_cw_ljfh = null;
		shop_item_selected.recycle();
		shop_item_selected = null;
		ui_cw_lqsj.recycle();
		ui_cw_lqsj = null;
		ui_cw_an1.recycle();
		ui_cw_an1 = null;
		ui_cw_an2.recycle();
		ui_cw_an2 = null;
		ui_gh_sx_namebg.recycle();
		ui_gh_sx_namebg = null;
		ui_cw_d1.recycle();
		ui_cw_d1 = null;
		ui_cw_d2.recycle();
		ui_cw_d2 = null;
		ui_cw_d3.recycle();
		ui_cw_d3 = null;
		Debug.w("PetAchieveCool destroy");

	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {

		switch (index) {
		case 0:
			HighGraphics.drawImage(g, btn_bg_4t_2, x, y);
			// Each label is a two-row sprite sheet: the top half is drawn normally and the bottom
			// half while pressed, both centred on the button.
			HighGraphics.drawImage(g, ui_cw_nnn, x + w / 2, y + h / 2, 0, isPressed ? ui_cw_nnn.getHeight() / 2 : 0,
					ui_cw_nnn.getWidth(), ui_cw_nnn.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

			HighGraphics.drawImage(g, ui_cw_ljfh, x + w / 2, y + h / 2, 0, isPressed ? ui_cw_ljfh.getHeight() / 2 : 0,
					ui_cw_ljfh.getWidth(), ui_cw_ljfh.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

			break;
		}

	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout && enableNewEagFlag) {
			if (result.event == 0) {

				// A positive InstantlyPrice needs confirming first; zero or less goes straight to
				// the removal request.
				if (petHandler.InstantlyPrice > 0) {
					creatQuaryBox(Strings.format(R.string.petQuary_NewEag, new StringBuilder(String.valueOf(petHandler.InstantlyPrice)).toString()));

				} else {
					currentAchievePet.reqRemovePetAchieveCoolInstantly(this);

				}
			}

		} else if (sender == mb) {
			// The answered box is destroyed and cleared before acting, so a later callback cannot
			// match it again.
			mb.destroy();
			mb = null;
			if (result.event == 0) {
				// The hero's ticket is checked against eagesPo.price. When it is short, a recharge
				// query is chained instead of sending the request.
				if (HeroData.getInstance().ticket < eagesPo.price) {
					chargeBox = new MessageBox();
					chargeBox.initQuery(Strings.getString(R.string.petQuary_recharge));
					currentActivity.show(new TipActivity(chargeBox, this));
				} else {

					currentAchievePet.reqRemovePetAchieveCoolInstantly(this);

				}
			}
		} else if (sender == chargeBox) {
			chargeBox.destroy();
			chargeBox = null;
			if (result.event == 0) {
				// Confirming the recharge query opens the payment channel's pay screen on the
				// current activity.
				FactoryChannel.showPay(currentActivity);

			}

		}

	}

}
