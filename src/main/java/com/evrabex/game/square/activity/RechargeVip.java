/*
 * Builds a centred VIP recharge pop-up whose layout comes from the UI description at "/ui/vip_re".
 * That layout is drawn through three callbacks supplied here: drawUIEditor for rectangle widgets,
 * drawImageWidget for image widgets and drawLayoutItem for the five buttons. Displayed values come
 * from the VipData and HeroData singletons, and the constructor asks the item handler for fresh
 * VIP data. Pressing any button closes the box; the first opens the VIP view and the others open
 * the channel payment screen. destroy() recycles every image and releases the box images loaded in
 * the constructor.
 */
package com.evrabex.game.square.activity;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.role.VipData;
import com.evrabex.game.user.vip.VipView;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageModule;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class RechargeVip extends PopBox implements IEventCallback,
		IAbsoluteLayoutItem, IDrawImageWidget, IDrawUIEditor {

	private Image imgBgTop = ImagesUtil.createImage(R.drawable.vip_re_bg_top);
	private Image imgVipText = ImagesUtil.createImage(R.drawable.firtpay_font);
	private Image imgVipReText = ImagesUtil.createImage(R.drawable.vip_re_texts);
	private Image imgBg2 = ImagesUtil.createImage(R.drawable.smithy_right_bg2);
	private Image imgBg3 = ImagesUtil.createImage(R.drawable.s_bg15);
	private Image imgTitleBg = ImagesUtil.createImage(R.drawable.set_bg5);
	private Image imgLineBg = ImagesUtil.createImage(R.drawable.upgrade_text_bg);
	private Image imgExpBg = ImagesUtil.createImage(R.drawable.vip_icos);
	private Image imgVipBtnBg = ImagesUtil.createImage(R.drawable.vip_re_btn_bg);
	private Image btn_wave = ImagesUtil.createImage(R.drawable.btn_wave);
	private Image btn_pink = ImagesUtil.createImage(R.drawable.btn_pink);
	private Image firpay_btnfont = ImagesUtil
			.createImage(R.drawable.firpay_btnfont);
	private Image imgBtn4tbg2;
	private Image imgVipBtn;
	private Image imgVipNum;

	private UIEditor ue = new UIEditor("/ui/vip_re", this);

	private ButtonLayout btnLayout;

	public RechargeVip() {
		// The editor gets these nine images; the button images and those loaded below are drawn by
		// drawLayoutItem instead.
		ue.initImages(new Image[] { imgVipText, imgBgTop, imgVipReText,
				imgBg2, imgTitleBg, imgLineBg, imgExpBg, imgBg3, imgVipBtnBg });
		ue.setDrawImageWidget(this);

		boxes.loadBoxImg24();
		boxes.loadBoxImg27();

		imgBtn4tbg2 = ImagesUtil.createImage(R.drawable.btn_bg_4t_2);
		imgVipBtn = ImagesUtil.createImage(R.drawable.vip_re_btn);
		imgVipNum = ImagesUtil.createImage(R.drawable.vip_re_num);

		// Centres the box on an 800 by 480 area: rectX = 400 - 291 = 109 and rectY = 240 - 203 =
		// 37, since 407 / 2 truncates to 203.
		rectW = 582;
		rectH = 407;
		rectX = 400 - rectW / 2;
		rectY = 240 - rectH / 2;

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(rectX, rectY, rectW, rectH);
		// Items get ids 0 to 4 in this order; ids 0 and 1 take their bounds from editor widgets 15
		// and 16, and the other three are fixed rectangles for the VIP tier cards.
		btnLayout.addItem(ue.getRectWidget(15).getRectangle());
		btnLayout.addItem(ue.getRectWidget(16).getRectangle());
		btnLayout.addItem(59, 222, 156, 78);
		btnLayout.addItem(238, 222, 149, 78);
		btnLayout.addItem(409, 222, 105, 78);

		ConnPool.getItemHandler().reqVipData();
	}

	@Override
	protected void drawBackground(Graphics g) {
		super.drawBackground(g);
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		ue.draw(g, rectX, rectY);
		btnLayout.draw(g);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// The layout sees the press first, and the returned value is only the pop-up's own result.
		btnLayout.pointerPressed(x, y);

		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void destroy() {
		super.destroy();
		imgBgTop.recycle();
		imgBgTop = null;
		imgVipText.recycle();
		imgVipText = null;
		imgVipReText.recycle();
		imgVipReText = null;
		imgBg2.recycle();
		imgBg2 = null;
		imgBg3.recycle();
		imgBg3 = null;
		imgTitleBg.recycle();
		imgTitleBg = null;
		imgLineBg.recycle();
		imgLineBg = null;
		imgExpBg.recycle();
		imgExpBg = null;
		imgVipBtnBg.recycle();
		imgVipBtnBg = null;
		btn_wave.recycle();
		btn_wave = null;
		btn_pink.recycle();
		btn_pink = null;
		firpay_btnfont.recycle();
		firpay_btnfont = null;
		imgBtn4tbg2.recycle();
		imgBtn4tbg2 = null;
		imgVipBtn.recycle();
		imgVipBtn = null;
		imgVipNum.recycle();
		imgVipNum = null;

		// The box images were loaded in the constructor, so they are released here as well.
		boxes.destroyBoxImg24();
		boxes.destroyBoxImg27();
	}

	@Override
	public void drawUIEditor(Graphics g, short id, int x, int y, short w, short h) {
		switch (id) {
		case 2:
			// The box is inset 4 pixels from each side of the widget.
			boxes.draw(g, (byte) 49, x + 4, y, w - 8, h);
			break;
		case 18:
			// At level 9 and above the coins needed for the next level are not shown; widget 19
			// likewise hides the next-level digit.
			if (VipData.getInstance().vipLevel < 9) {
				g.setFont(SimpleUtil.SSMALL_FONT);
				HighGraphics.drawString(g, ""
						+ VipData.getInstance().coinUpdate, x + w / 2, y + h
						/ 2 - 8, 1, 0xf6ff);
				g.setFont(SimpleUtil.SMALL_FONT);
			}
			break;
		case 19:
			if (VipData.getInstance().vipLevel < 9) {
				// Picks a digit cell from an 18-pixel-wide strip: at level 3 the next level is 4,
				// so the source x is 72.
				int vipLevel = VipData.getInstance().vipLevel + 1;
				HighGraphics.drawImage(g, imgVipNum, x + w / 2, y + h / 2,
						vipLevel * 18, 0, 18, 21, 3);
			}
			break;
		case 21:
			boxes.draw(g, (byte) 52, x + 2, y, w - 4, h);
			break;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		Activity par = activity.getParent();
		if (result.event == 0) {
			if (sender == btnLayout) {
				// The box closes for every button before either screen is shown; par was taken
				// from the activity beforehand.
				closeBox();
				if (result.value == 0) {
					par.show(new TipActivity(new VipView(), null));
				} else if (result.value > 0) {
					FactoryChannel.showPay(par);
				}
			}
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int id, int px, int py, int w,
			int h, boolean isPressed) {
		switch (id) {
		case 0:
			// Buttons 0 and 1 share imgBtn4tbg2 as backdrop and take their labels from
			// firpay_btnfont in 104 by 29 cells: x 0 or 104 selects the label, y 29 the pressed
			// look.
			HighGraphics.drawImage(g, imgBtn4tbg2, w / 2 + px, h / 2 + py,
					3);
			// btn_wave frames are stacked vertically, and the pressed one is the lower half.
			HighGraphics
					.drawImage(g, btn_wave, px + w / 2, py + h / 2, 0,
							isPressed ? btn_wave.getHeight() / 2 : 0,
							btn_wave.getWidth(), btn_wave.getHeight() / 2,
							3);
			HighGraphics.drawImage(g, firpay_btnfont, px + w / 2, py + h / 2,
					0, isPressed ? 29 : 0, 104, 29, 3);
			break;
		case 1:
			HighGraphics.drawImage(g, imgBtn4tbg2, w / 2 + px, h / 2 + py,
					3);
			// btn_pink frames sit side by side, with the pressed one on the right half.
			HighGraphics.drawImage(g, btn_pink, px + w / 2, py + h / 2,
					isPressed ? btn_pink.getWidth() / 2 : 0, 0, btn_pink
							.getWidth() / 2, btn_pink.getHeight(),
					3);
			HighGraphics.drawImage(g, firpay_btnfont, px + w / 2, py + h / 2,
					104, isPressed ? 29 : 0, 104, 29, 3);
			break;
		case 2:
			// imgVipBtn holds the three cards in columns at x 0, 194 and 369 with widths 194, 175
			// and 137; the unpressed row starts at y 114 and the pressed one at y 0.
			HighGraphics.drawImage(g, imgVipBtn, px + w / 2, py + h / 2, 0,
					isPressed ? 0 : 114, 194, 114, 3);

			ImagesUtil.drawVipLevel(g, px + 35, h / 2 + py, 8, true);
			g.setTextBold(true);
			UIUtil.drawTraceString(g, "Vip 8", 0, px + 102, py
					+ 12, 0xffffff, 0x901300, 1);
			g.setTextBold(false);
			// The level, label and amount on each tier card are fixed in code, not read from
			// VipData.
			ImagesUtil.drawWealth(g, px + 110, py + 53, px + 66, py + 53, 0,
					5000);
			break;
		case 3:
			HighGraphics.drawImage(g, imgVipBtn, px + w / 2, py + h / 2, 194,
					isPressed ? 0 : 114, 175, 114, 3);
			ImagesUtil.drawVipLevel(g, px + 35, h / 2 + py, 6, true);
			g.setTextBold(true);
			UIUtil.drawTraceString(g, "Vip 6", 0, px + 100, py
					+ 12, 0xffffff, 0x9b4600, 1);
			g.setTextBold(false);
			ImagesUtil.drawWealth(g, px + 108, py + 53, px + 64, py + 53, 0,
					1000);
			break;
		case 4:
			HighGraphics.drawImage(g, imgVipBtn, px + w / 2, py + h / 2, 369,
					isPressed ? 0 : 114, 137, 114, 3);
			g.setTextBold(true);
			UIUtil.drawTraceString(g, "Vip 3", 0, px + w / 2,
					py + 12, 0xffffff, 0x9b4600, 1);
			g.setTextBold(false);
			ImagesUtil.drawWealth(g, px + 55, py + 53, px + 20, py + 53, 0, 100);
			break;
		}
	}

	@Override
	public void drawImageWidget(Graphics g, ImageWidget imageWidget, int x,
			int y) {
		ImageModule module = imageWidget.module;
		int key = imageWidget.key;
		if (key == 10) {
			// vip升级
			float rate = (1f * VipData.getInstance().vipCurExp / VipData
					.getInstance().vipNextExp);
			imageWidget.draw(g, x, y, imageWidget.scale, module.clipX,
					module.clipY, (int) (module.clipW * rate), module.clipH,
					imageWidget.rotate);
			g.setTextBold(true);
			// The current level sits left of the bar and the next level right of it, the latter
			// only below level 9.
			UIUtil.drawTraceString(g, "Lv" + (int) VipData.getInstance().vipLevel,
					0, x - 15, y, 0xfdd367, 0x573e2a,
					8);
			if (VipData.getInstance().vipLevel < 9) {
				UIUtil.drawTraceString(g, "Lv"
						+ (VipData.getInstance().vipLevel + 1),
						0, imageWidget.module.clipW + x + 15, y,
						0xfdd367, 0x573e2a);
			}
			// The exp text is centred horizontally on the full bar width, not the filled part.
			UIUtil.drawTraceString(g, "" + VipData.getInstance().vipCurExp
					+ "/" + VipData.getInstance().vipNextExp, 0,
					x + module.clipW / 2, module.clipH / 2 + y - 11, 0xffffff,
					0x600001, 1);
			g.setTextBold(false);
		} else if (key != 6 || VipData.getInstance().vipLevel < 9) {
			imageWidget.draw(g, x, y, imageWidget.scale, module.clipX,
					module.clipY, module.clipW, module.clipH,
					imageWidget.rotate);
			if (key == 20) {
				// Widget 20 also gets the hero's own VIP badge drawn at its centre.
				ImagesUtil.drawVipLevel(g, module.clipW / 2 + x, module.clipH
						/ 2 + y, HeroData.getInstance().vipLevel,
						HeroData.getInstance().isVip);
			}
		}
	}

}
