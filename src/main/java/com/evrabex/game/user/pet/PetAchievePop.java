/*
 * Shows an offer panel for one pet: a five-slot quality row, its name, its life, fight, defense,
 * agile and lucky values, its price, an element badge and, once its icon image has downloaded, its
 * animation. doing() advances the animation, and draw() paints the panel and then its two buttons.
 * Pointer input goes to a ButtonLayout that calls back eventCallback. Button 0 asks for
 * confirmation and then calls reqRemovePetAchievePop. Button 1 shows the price, checks the hero's
 * honor, and then either calls reqAchievePet or posts a shortage tip. destroy() recycles every
 * image, so the panel must not be drawn after it.
 */
package com.evrabex.game.user.pet;

import android.graphics.Canvas;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.pet.PetEagesPo;
import com.evrabex.data.role.HeroData;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class PetAchievePop implements IEventCallback, IAbsoluteLayoutItem {

	private MessageBox mb;
	private MessageBox newEagQuary;
	/**
	 * Built lazily in doing() once the icon has downloaded. It stays null until then, so
	 * drawBackground skips the animation.
	 */
	private AnimiPlayer petAni;

	/**
	 * Each flag turns its stat value red in drawBackground; all four start false.
	 */
	private boolean fightFlag = false;
	private boolean agileFlag = false;
	private boolean defenceFlag = false;
	private boolean luckyFlag = false;
	/**
	 * Frame counter that slows the animation; doing() keeps it in the range 0 to 3.
	 */
	private int interval = 0;
	private Activity currentActivity;

	private int random;

	public PetEagesPo eagesPo;
	private AchievePet currentAchievePet;

	private Image ui_cw_an1;
	private Image ui_cw_an2;
	private Image ui_cw_tm;
	private Image ui_cw_dikuang;
	private Image buy_line;
	private Image ui_cw_xx;
	private Image ui_cw_xxx;
	private Image btn_2t_y;
	private Image ui_cw_sy;
	private Image ui_cw_zdl;
	private Image ui_cw_smz;
	private Image chat_bg11;
	private Image ui_cw_sx;

	/**
	 * Indexed by eagesPo.element, in the order of the six drawables loaded in the constructor.
	 */
	private Image[] elementImages;

	Boxes boxes;

	private int rectW, rectH;

	private int rectX, rectY;

	private ButtonLayout btnLayout;

	public PetAchievePop(Activity act, int x, int y, AchievePet popBox, PetEagesPo eagesPo, int random) {
		this.currentActivity = act;
		this.random = random == 0 ? SimpleUtil.getRndAt(1, 3) : random;
		this.eagesPo = eagesPo;
		currentAchievePet = popBox;

		ui_cw_an1 = ImagesUtil.createImage(R.drawable.ui_cw_an1);
		ui_cw_an2 = ImagesUtil.createImage(R.drawable.ui_cw_an2);
		ui_cw_tm = ImagesUtil.createImage(R.drawable.ui_cw_tm);
		ui_cw_dikuang = ImagesUtil.createImage(R.drawable.ui_cw_dikuang);
		buy_line = ImagesUtil.createImage(R.drawable.buy_line);
		ui_cw_xx = ImagesUtil.createImage(R.drawable.ui_cw_xx);
		ui_cw_xxx = ImagesUtil.createImage(R.drawable.ui_cw_xxx);
		btn_2t_y = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
		ui_cw_sy = ImagesUtil.createImage(R.drawable.ui_cw_sy);
		ui_cw_zdl = ImagesUtil.createImage(R.drawable.ui_cw_zdl);
		ui_cw_smz = ImagesUtil.createImage(R.drawable.ui_cw_smz);
		chat_bg11 = ImagesUtil.createImage(R.drawable.chat_bg11);
		ui_cw_sx = ImagesUtil.createImage(R.drawable.ui_cw_sx);

		elementImages = new Image[6];
		elementImages[0] = ImagesUtil.createImage(R.drawable.ui_cw_h);
		elementImages[1] = ImagesUtil.createImage(R.drawable.ui_cw_s);
		elementImages[2] = ImagesUtil.createImage(R.drawable.ui_cw_f);
		elementImages[3] = ImagesUtil.createImage(R.drawable.ui_cw_t);
		elementImages[4] = ImagesUtil.createImage(R.drawable.ui_cw_g);
		elementImages[5] = ImagesUtil.createImage(R.drawable.ui_cw_a);

		boxes = new Boxes();
		boxes.loadBoxPop();
		// destroy() releases both box sets, so these two loads must stay paired with it.
		boxes.loadBoxPop2();

		rectW = 145;
		rectH = 390;

		rectX = x;
		rectY = y;

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(0, 0, 800, 480);

		// Item 0 is a 50 by 50 hit area in the top-right corner of the panel. Item 1 takes rectH,
		// 390, as its y and half the height of ui_cw_dikuang, which matches the half drawn in
		// drawLayoutItem.
		btnLayout.addItem(rectW - 50 + rectX, rectY, 50, 50);
		btnLayout.addItem(rectX + 35, rectH, ui_cw_dikuang.getWidth(), ui_cw_dikuang.getHeight() / 2);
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

	public void doing() {
		// After each call, interval runs 1, 2, 3, 0, 1 and so on. The check below passes on 2 and
		// 0, so the animation steps once every two calls.
		if (interval > 2) {
			interval = 0;
		} else {
			interval++;
		}
		// The player is created once, the first time the icon reports downloaded. It takes its
		// frames from petEagAni and its image from the icon.
		if (eagesPo.eagIconImage.isDownloaded() && petAni == null) {
			petAni = new AnimiPlayer(eagesPo.petEagAni.getAnimi());
			petAni.setImage(eagesPo.eagIconImage.getImg());
		}
		if (petAni != null) {
			if (interval % 2 == 0)
				petAni.nextFrame();
		}

	}

	protected void drawBackground(Graphics g) {

		// 背景
		boxes.draw(g, (byte) 42, rectX, 209, rectW, 236);
		boxes.draw(g, (byte) 54, rectX + 10, 220, rectW - 22, 150);
		HighGraphics.drawImage(g, ui_cw_tm, rectX + 10, 220);

		// scale the name background around its top-left corner
		Canvas RotateCanvas = g.getCanvas();
		RotateCanvas.save();
		RotateCanvas.translate(rectX + 20, 224f);
		RotateCanvas.scale(0.72f, 0.72f);
		RotateCanvas.translate(-rectX - 20, -224f);
		HighGraphics.drawImage(g, chat_bg11, rectX + 20, 222, 0, 4, 143, 28);
		RotateCanvas.restore();

		// All five slots first get the right half of ui_cw_xx, stepping by half its width. The
		// next loop overlays the left half on the first quality slots, so quality 3 shows three
		// left halves and then two right halves.
		for (int i = 0; i < 5; i++) {
			HighGraphics.drawImage(g, ui_cw_xx, rectX + 24 + ui_cw_xx.getWidth() * i / 2, 224,
					ui_cw_xx.getWidth() / 2, 0, ui_cw_xx.getWidth() / 2, ui_cw_xx.getHeight());
		}
		for (int i = 0; i < eagesPo.quality; i++) {
			HighGraphics.drawImage(g, ui_cw_xx, rectX + 24 + ui_cw_xx.getWidth() * i / 2, 224, 0, 0,
					ui_cw_xx.getWidth() / 2, ui_cw_xx.getHeight());
		}
		g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.drawString(g, eagesPo.name, rectX + rectW / 2, 259 - SimpleUtil.SSMALL_FONT_HEIGHT / 2,
				Graphics.HCENTER | Graphics.VCENTER, 0xffda44);
		g.setFont(SimpleUtil.SMALL_FONT);
		HighGraphics.drawImageRotate(g, buy_line, rectX + 26, 268, buy_line.getWidth(), buy_line.getHeight(),
				0, 0, 5);

		// 属性文字
		HighGraphics.drawImage(g, ui_cw_zdl, rectX + 30, 272, 0, 19, 42, 20);

		HighGraphics.drawImage(g, ui_cw_smz, rectX + 30, 290, 0, 0, 42, 19);

		HighGraphics.drawImage(g, ui_cw_smz, rectX + 30, 308, 0, 19, 42, 19);

		HighGraphics.drawImage(g, ui_cw_smz, rectX + 30, 326, 0, 38, 42, 19);

		HighGraphics.drawImage(g, ui_cw_smz, rectX + 30, 344, 0, 57, 42, 19);

		// 属性数值
		g.setFont(SimpleUtil.SSMALL_FONT);
		// Values sit at rectX + 75 beside the label rows. Life always uses the plain colour; the
		// other four turn red when their flag is set.
		HighGraphics.drawString(g, new StringBuilder(String.valueOf(eagesPo.life)).toString(), rectX + 75, 273,
				0xbdf6ff);

		HighGraphics.drawString(g, new StringBuilder(String.valueOf(eagesPo.fight)).toString(), rectX + 75, 291,
				fightFlag ? 0xff0000 : 0xbdf6ff);
		HighGraphics.drawString(g, new StringBuilder(String.valueOf(eagesPo.defense)).toString(), rectX + 75, 308,
				defenceFlag ? 0xff0000 : 0xbdf6ff);
		HighGraphics.drawString(g, new StringBuilder(String.valueOf(eagesPo.agile)).toString(), rectX + 75, 327,
				agileFlag ? 0xff0000 : 0xbdf6ff);
		HighGraphics.drawString(g, new StringBuilder(String.valueOf(eagesPo.lucky)).toString(), rectX + 75, 345,
				luckyFlag ? 0xff0000 : 0xbdf6ff);

		g.setFont(SimpleUtil.SMALL_FONT);

		ImagesUtil.drawWealth(g, rectX + 20, 380, rectX + 20 + 35, 380,
				3, eagesPo.price);

		HighGraphics.drawImageRotate(g, ui_cw_xxx, rectX + 2, 409, ui_cw_xxx.getWidth(), ui_cw_xxx.getHeight(),
				0, 0, 2);

		HighGraphics.drawImage(g, ui_cw_xxx, rectX + rectW - 3, 409, Graphics.RIGHT | Graphics.TOP);
		// 五行
		if (eagesPo.element < elementImages.length) {
			HighGraphics.drawImage(g, ui_cw_sx, rectX + 16, rectY + 26, Graphics.HCENTER | Graphics.VCENTER);
			HighGraphics.drawImage(g, elementImages[eagesPo.element], rectX + 15, rectY + 24, Graphics.HCENTER | Graphics.VCENTER);
			ImagesUtil.drawPetElementLeve(g, rectX + 15, rectY + 24, eagesPo.elementLv);
		}
		// /宠物动画
		if (petAni != null) {
			petAni.draw(g, rectX + 72, 150);

		}

	}

	public void draw(Graphics g) {
		drawBackground(g);
		btnLayout.draw(g);

	}

	private void creatQuaryBox(String message) {
		mb = new MessageBox();
		mb.init(message, (byte) 1, 0xf6ff);
		// The box opens in a TipActivity with this object as callback, so the answer arrives in
		// eventCallback with mb as sender.
		currentActivity.show(new TipActivity(mb, this));

	}

	public void destroy() {
		boxes.destroyBoxPop();
		boxes.destroyBoxPop2();
		ui_cw_an1.recycle();
		ui_cw_an1 = null;
		ui_cw_an2.recycle();
		ui_cw_an2 = null;
		ui_cw_tm.recycle();
		ui_cw_tm = null;
		ui_cw_dikuang.recycle();
		ui_cw_dikuang = null;
		chat_bg11.recycle();
		chat_bg11 = null;
		buy_line.recycle();
		buy_line = null;
		ui_cw_xx.recycle();
		ui_cw_xx = null;
		ui_cw_xxx.recycle();
		ui_cw_xxx = null;
		btn_2t_y.recycle();
		btn_2t_y = null;
		ui_cw_sy.recycle();
		ui_cw_sy = null;
		ui_cw_zdl.recycle();
		ui_cw_zdl = null;

		ui_cw_smz.recycle();
		ui_cw_smz = null;
		ui_cw_sx.recycle();
		ui_cw_sx = null;
		// Each element icon is recycled and cleared too, so elementImages must not be drawn from
		// after destroy.
		for (int i = 0; i < elementImages.length; i++) {
			elementImages[i].recycle();
			elementImages[i] = null;
		}

		Debug.w("PetAchievePop destroy");

	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		switch (index) {
		case 0:

			HighGraphics.drawImage(g, isPressed ? ui_cw_an2 : ui_cw_an1, x + w + 2, y, Graphics.RIGHT | Graphics.TOP);
			break;

		case 1:

			// Only the top half of ui_cw_dikuang is drawn, matching the hit area height. The two
			// sprite sheets switch to their bottom halves while pressed.
			HighGraphics.drawImage(g, ui_cw_dikuang, x, y, 0, 0, ui_cw_dikuang.getWidth(), ui_cw_dikuang.getHeight() / 2);

			HighGraphics.drawImage(g, btn_2t_y, x + w / 2, y + h / 2, 0, isPressed ? btn_2t_y.getHeight() / 2 : 0, btn_2t_y.getWidth(),
					btn_2t_y.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			HighGraphics.drawImage(g, ui_cw_sy, x + w / 2, y + h / 2, 0, isPressed ? ui_cw_sy.getHeight() / 2 : 0, ui_cw_sy.getWidth(),
					ui_cw_sy.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

			break;
		}

	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			if (result.event == 0) {
				// result.value picks the action: 0 opens the quality query built from name and
				// quality, and 1 opens the price query.
				switch (result.value) {
				case 0:

					newEagQuary = new MessageBox();
					newEagQuary.init(Strings.format(R.string.pet_achieveNew, eagesPo.name, eagesPo.quality), (byte) 1, 0xf6ff);
					currentActivity.show(new TipActivity(newEagQuary, this));

					break;
				case 1:
					creatQuaryBox(Strings.format(R.string.petQuary_Achieve, new StringBuilder(String.valueOf(eagesPo.price)).toString()));

					break;

				}
			}

		} else if (sender == mb) {
			// The answered box is destroyed and cleared before acting, so a later callback cannot
			// match it again.
			mb.destroy();
			mb = null;
			if (result.event == 0) {

				// The price is checked against the hero's honor. When it is short, a tip message
				// is posted and no request is sent.
				if (HeroData.getInstance().honor < eagesPo.price) {
					MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.petNoEnoughHonorTip)));
				} else {

					currentAchievePet.reqAchievePet(this);
				}
			}

		} else if (sender == newEagQuary) {
			// Confirming the quality query with event 0 asks AchievePet to remove this panel.
			newEagQuary.destroy();
			newEagQuary = null;
			if (result.event == 0) {
				currentAchievePet.reqRemovePetAchievePop(this);
			}

		}

	}

}
