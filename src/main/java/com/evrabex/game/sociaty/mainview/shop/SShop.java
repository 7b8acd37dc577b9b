/*
 * Runs a shop screen with five tabs, each listing purchasable items for one level. Choosing a tab
 * rebuilds the item list with tab index + 1. Choosing an item first checks accumuContri against
 * that tab's threshold, then opens a buy box. Confirming the box rechecks shop level, trade level
 * and contribution, then opens a quantity box. A confirmed quantity sends reqBuyProps and shows a
 * spinner, which doing() cancels once the shared handler raises sBuyPropsEnable. init() must run
 * after construction so the buttons and tabs exist before input arrives.
 */
package com.evrabex.game.sociaty.mainview.shop;

import android.graphics.Canvas;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.game.sociaty.mainview.main.SDonate;
import com.evrabex.game.square.mail.MInfoBox;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.NumberInputBox;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SShop extends Activity implements IEventCallback, IAbsoluteLayoutItem {

	// 共有的东西
	private ActivityBg activityBg;
	private AnimiModules menuTexts;
	private ButtonLayout btnLayout;
	private SociatyHandler sociatyHandler;
	private Boxes boxes;
	private BarDraw barDraw;
	private TabChange tabChange;
	private MenuShow menuShow;
	private SShopRList sShopRList;
	private MInfoBox buyBox;
	private NumberInputBox numberInputBox;

	private Image as_back_btn;
	private Image btn_2t_wave;
	private Image s_text5;
	private Image s_bg4;
	private Image s_title;
	private Image s_text1;
	private Image btn_4t_y;
	private Image s_text15;
	private Image btn_bg2_09;
	private Image s_text16;
	private Image s_text17;
	private Image s_text18;
	private Image s_text19;
	private Image btn_bg_2t_1;
	private Image s_bg9;
	private Image skill_effect;
	private Image ui_gh_sc_gmxylj;

	/**
	 * Draws one tab. The selected tab uses the left half of btn_bg2_09 and text module index*2+1,
	 * and an unselected tab uses the right half and module index*2, so tab 2 selected draws module
	 * 5. The s_bg9 overlay marks tabs above shopLevel: with shopLevel 2, tabs 2 to 4 get it.
	 */
	private IAbsoluteLayoutItem tabItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isSelected) {
			HighGraphics.drawImage(g, btn_bg2_09, x, y, isSelected ? 0 : btn_bg2_09.getWidth() / 2, 0, btn_bg2_09.getWidth() / 2, btn_bg2_09.getHeight());
			menuTexts.drawModule(g, x + 12, y + 20, isSelected ? index * 2 + 1 : index * 2);
			if (index + 1 > SociatyVo.getInstance().shopLevel) {
				HighGraphics.drawImage(g, s_bg9, x + 40, y - 10);
			}
		}
	};

	public SShop() {
		btn_2t_wave = ImagesUtil.createImage(R.drawable.btn_2t_wave);
		as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
		s_text5 = ImagesUtil.createImage(R.drawable.s_text5);
		s_bg4 = ImagesUtil.createImage(R.drawable.s_bg4);
		s_title = ImagesUtil.createImage(R.drawable.s_title);
		s_text1 = ImagesUtil.createImage(R.drawable.s_text1);
		btn_4t_y = ImagesUtil.createImage(R.drawable.btn_4t_y);
		s_text15 = ImagesUtil.createImage(R.drawable.s_text15);
		btn_bg2_09 = ImagesUtil.createImage(R.drawable.btn_bg2_09);
		s_text16 = ImagesUtil.createImage(R.drawable.s_text16);
		s_text17 = ImagesUtil.createImage(R.drawable.s_text17);
		s_text18 = ImagesUtil.createImage(R.drawable.s_text18);
		s_text19 = ImagesUtil.createImage(R.drawable.s_text19);
		btn_bg_2t_1 = ImagesUtil.createImage(R.drawable.btn_bg_2t_1);
		s_bg9 = ImagesUtil.createImage(R.drawable.s_bg9);
		skill_effect = ImagesUtil.createImage(R.drawable.skill_effect);
		ui_gh_sc_gmxylj = ImagesUtil.createImage(R.drawable.ui_gh_sc_gmxylj);
		// Passing this as the item drawer routes each button's drawing to drawLayoutItem below,
		// keyed by the order in which init adds the buttons.
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);

		tabChange = new TabChange(null, tabItem);
		tabChange.setDrawRect(0, 0, 800, 480);
		tabChange.setIEventCallback(this);

		menuShow = new MenuShow(this, 0, 480);

		sociatyHandler = ConnPool.getSociatyHandler();
		activityBg = new ActivityBg();
		menuTexts = new AnimiModules();
		menuTexts.img = s_text16;
		// Ten module rectangles give two per tab, normal then selected, matching the index*2 and
		// index*2+1 lookups. Only the coordinates change by region.
		if (Region.isEn()) {
			menuTexts.setModule(new short[][] { { 0, 2, 34, 21 }, { 46, 1, 34, 21 }, { 0, 27, 38, 21 }, { 46, 26, 38, 21 }, { 0, 52, 42, 21 }, { 46, 51, 42, 21 }, { 0, 77, 38, 21 }, { 46, 76, 42, 22 }, { 0, 102, 37, 22 }, { 46, 101, 37, 22 } });
		} else {
			menuTexts.setModule(new short[][] { { 1, 1, 46, 24 }, { 48, 1, 46, 24 }, { 1, 26, 46, 24 }, { 48, 26, 46, 24 }, { 1, 51, 46, 24 }, { 48, 50, 46, 24 }, { 1, 76, 46, 24 }, { 48, 75, 46, 24 }, { 1, 101, 46, 24 }, { 48, 100, 46, 24 } });
		}

		// The list must exist before any pointer, doing or paint call reaches it, because those
		// calls use it without a null check. Tab 0 maps to list id 1.
		createList(1);

		// Both box image sets loaded here are released again in destroy.
		boxes = new Boxes();
		boxes.loadBoxImg27();
		boxes.loadBoxImg22();
		barDraw = new BarDraw();
	}

	@Override
	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		tabChange.pointerPressed(x, y);
		menuShow.pointerPressed(x, y);
		sShopRList.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
		tabChange.pointerDragged(x, y);
		menuShow.pointerDragged(x, y);
		sShopRList.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
		tabChange.pointerReleased(x, y);
		menuShow.pointerReleased(x, y);
		sShopRList.pointerReleased(x, y);
	}

	@Override
	public void doing() {
		tabChange.doing();
		menuShow.doing();
		sShopRList.doing();

		// The handler flag is polled each frame. Resetting it after cancelling the spinner means
		// the cancel runs once per request.
		if (sociatyHandler.sBuyPropsEnable) {
			WaitingShow.cancel();
			sociatyHandler.sBuyPropsEnable = false;
		}
	}

	/**
	 * Buttons get ids 0, 1 and 2 in the order they are added, and drawLayoutItem and eventCallback
	 * both rely on that order. Halved heights or widths reflect images that hold two button
	 * states. Tabs start at y = i*55+81, so tab 0 is at 81 and tab 4 at 301.
	 */
	public void init() {
		btnLayout.addItem(10, 10, ImagesUtil.imgChatButton.getWidth(), ImagesUtil.imgChatButton.getHeight() / 2);
		btnLayout.addItem(800 - as_back_btn.getWidth() / 2, 0, as_back_btn.getWidth() / 2, as_back_btn.getHeight());
		btnLayout.addItem(616, 360, btn_2t_wave.getWidth(), btn_2t_wave.getHeight() / 2);

		for (int i = 0; i < 5; i++) {
			tabChange.addItem(694, i * 55 + 81, 134, 55);
		}
		// The enable flag is cleared before the request goes out, and the spinner covers the wait.
		if (!SelfPermission.getInstance().readBaseContri[3]) {
			ConnPool.getSociatyHandler().baseContrInfoEnable = false;
			ConnPool.getSociatyHandler().reqBaseContriInfo((byte) 4);
			WaitingShow.show();// 加载中转圈
		}
	}

	@Override
	public void paint(Graphics g) {
		activityBg.draw(g);
		HighGraphics.drawImage(g, s_title, 86, 11);
		boxes.draw(g, (byte) 47, 11, 72, 778, 340);
		HighGraphics.drawImage(g, s_bg4, 10, 46);
		HighGraphics.drawImageRotate(g, s_bg4, 790 - s_bg4.getWidth(), 46, s_bg4.getWidth(), s_bg4.getHeight(), 0, 0, 2);
		barDraw.draw(g, 305, 31, 191, 2);
		HighGraphics.drawImage(g, s_text15, 335, 37, 0, 27, 129, 25);

		tabChange.draw(g);

		boxes.draw(g, (byte) 52, 18, 81, 692, 278);
		HighGraphics.drawImage(g, btn_bg2_09, 694, tabChange.getSelectedID() * 55 + 81, 0, 0, btn_bg2_09.getWidth() / 2, btn_bg2_09.getHeight());
		menuTexts.drawModule(g, 706, tabChange.getSelectedID() * 55 + 81 + 20, tabChange.getSelectedID() * 2 + 1);
		// The selected tab's lock overlay uses the same +40 and -10 offsets as tabItem, since 694
		// + 40 = 734.
		if (tabChange.getSelectedID() + 1 > SociatyVo.getInstance().shopLevel) {
			HighGraphics.drawImage(g, s_bg9, 734, tabChange.getSelectedID() * 55 + 81 - 10);
		}

		g.setFont(SimpleUtil.SSMALL_FONT);
		Canvas canvas;
		canvas = g.getCanvas();
		// Each scale pivots on the draw point, so the slice shrinks to 70% width and 30% height
		// around it. save and restore keep the scale from reaching later draws.
		canvas.save();
		canvas.scale(0.7f, 0.3f, 104f, 380f);
		HighGraphics.drawImage(g, skill_effect, 104, 380, 0, 70, 233, 57, 2);
		canvas.restore();
		canvas = g.getCanvas();
		canvas.save();
		canvas.scale(0.7f, 0.3f, 358f, 380f);
		HighGraphics.drawImage(g, skill_effect, 358, 380, 0, 70, 233, 57, 2);
		canvas.restore();
		canvas = g.getCanvas();
		canvas.save();
		canvas.scale(0.7f, 0.3f, 160f, 334f);
		HighGraphics.drawImage(g, skill_effect, 160, 334, 0, 70, 233, 57, 2);
		canvas.restore();

		if (Region.isEn()) {
			HighGraphics.drawImage(g, s_text17, 21, 366);
			// The value is centred vertically in a 25-pixel row. With a font height of 15, y = 369
			// + 5 = 374.
			HighGraphics.drawString(g, SociatyVo.getInstance().tradeLevel + "", 182, 369 + (25 - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xe3cd56);
			HighGraphics.drawImage(g, s_text18, 280, 358);
			HighGraphics.drawString(g, SelfPermission.getInstance().contribution + "", 418, 369 + (25 - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xe3cd56);
		} else {
			HighGraphics.drawImage(g, s_text17, 31, 366);
			HighGraphics.drawString(g, SociatyVo.getInstance().tradeLevel + "", 162, 369 + (25 - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xe3cd56);
			HighGraphics.drawImage(g, s_text18, 280, 366);
			HighGraphics.drawString(g, SelfPermission.getInstance().contribution + "", 418, 369 + (25 - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xe3cd56);
		}

		// The guard keeps the tab index inside the five-entry baseContriShop range before it is
		// read. The threshold is drawn in the normal colour when accumuContri reaches it and in
		// red otherwise. The region branches differ only in x.
		if (tabChange.getSelectedID() >= 0 && tabChange.getSelectedID() < 5) {
			String s = SelfPermission.getInstance().baseContriShop[tabChange.getSelectedID()] + "";
			HighGraphics.drawImage(g, ui_gh_sc_gmxylj, 34, 320);
			if (Region.isEn()) {
				if (SelfPermission.getInstance().baseContriShop[tabChange.getSelectedID()] <= SelfPermission.getInstance().accumuContri) {
					HighGraphics.drawString(g, s, 314, 320 + (30 - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xe3cd56);
				} else {
					HighGraphics.drawString(g, s, 314, 320 + (30 - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xff0000);
				}
			} else if (Region.isVN()) {
				if (SelfPermission.getInstance().baseContriShop[tabChange.getSelectedID()] <= SelfPermission.getInstance().accumuContri) {
					HighGraphics.drawString(g, s, 330, 320 + (30 - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xe3cd56);
				} else {
					HighGraphics.drawString(g, s, 330, 320 + (30 - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xff0000);
				}
			} else {
				if (SelfPermission.getInstance().baseContriShop[tabChange.getSelectedID()] <= SelfPermission.getInstance().accumuContri) {
					HighGraphics.drawString(g, s, 244, 320 + (30 - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xe3cd56);
				} else {
					HighGraphics.drawString(g, s, 244, 320 + (30 - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xff0000);
				}
			}
		}

		// The children are drawn last so that list and menu overlays cover the static layout.
		g.setFont(SimpleUtil.SMALL_FONT);
		btnLayout.draw(g);
		menuShow.draw(g);
		sShopRList.draw(g);
	}

	@Override
	public void destroy() {
		// Every image is recycled and nulled here, so paint and drawLayoutItem must not run on
		// this instance afterwards.
		super.destroy();
		as_back_btn.recycle();
		as_back_btn = null;
		btn_2t_wave.recycle();
		btn_2t_wave = null;
		s_bg4.recycle();
		s_bg4 = null;
		s_text5.recycle();
		s_text5 = null;
		s_title.recycle();
		s_title = null;
		s_text1.recycle();
		s_text1 = null;
		btn_4t_y.recycle();
		btn_4t_y = null;
		s_text15.recycle();
		s_text15 = null;
		btn_bg2_09.recycle();
		btn_bg2_09 = null;
		s_text16.recycle();
		s_text16 = null;
		s_text17.recycle();
		s_text17 = null;
		s_text18.recycle();
		s_text18 = null;
		s_text19.recycle();
		s_text19 = null;
		btn_bg_2t_1.recycle();
		btn_bg_2t_1 = null;
		s_bg9.recycle();
		s_bg9 = null;
		skill_effect.recycle();
		skill_effect = null;
		ui_gh_sc_gmxylj.recycle();
		ui_gh_sc_gmxylj = null;

		btnLayout.removeALl();
		tabChange.removeALl();
		menuShow.destroy();
		sShopRList.destroy();
		activityBg.destroy();
		boxes.destroyBoxImg27();
		boxes.destroyBoxImg22();
		barDraw.destroy();
	}

	@Override
	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean isSelected) {
		switch (id) {
		case 0:
			ImagesUtil.drawChatBtn(g);
			break;
		case 1:// 返回
			HighGraphics.drawImage(g, as_back_btn, x, y, isSelected ? w : 0, 0, w, h);
			break;
		case 2:
			HighGraphics.drawImage(g, btn_bg_2t_1, x + w / 2, y + h / 2, 3);
			HighGraphics.drawImage(g, btn_2t_wave, x, y, 0, isSelected ? 0 : h, w, h);
			HighGraphics.drawImage(g, s_text19, x + w / 2, y + h / 2, 0, isSelected ? s_text19.getHeight() / 2 : 0, s_text19.getWidth(), s_text19.getHeight() / 2, 3);
			break;

		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					show(new ChatRoom());
					break;
				case 1:
					destroy();
					break;
				case 2:
					show(new SDonate());
					break;
				default:
					break;
				}
			}
		} else if (sender == tabChange) {
			if (result.event == 0) {
				// Tab index 0 to 4 becomes list id 1 to 5.
				createList(result.value + 1);
			}
		} else if (sender == sShopRList) {
			if (result.event == 0) {
				// The item gate compares accumuContri with the tab threshold. With a threshold of
				// 500 and accumuContri of 300, the tip shows 500 and no box opens.
				if (SelfPermission.getInstance().accumuContri < SelfPermission.getInstance().baseContriShop[tabChange.getSelectedID()]) {
					MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.society_contribute_tip, SelfPermission.getInstance().baseContriShop[tabChange.getSelectedID()])));
				} else {
					buyBox = new MInfoBox(sShopRList.getSelectPropData().itemValue, Strings.getString(R.string.sociaty_buy));
					buyBox.init((byte) 51);
					// The box is clickable only when shopLevel is at least tab + 1, and tradeLevel
					// is at least tab + 1 if the item needs a trade level, otherwise at least 0.
					// For tab 2 with needTradeLevel set, both must be at least 3.
					if (SociatyVo.getInstance().shopLevel >= (tabChange.getSelectedID() + 1) && SociatyVo.getInstance().tradeLevel >= (sShopRList.getSelectPropData().needTradeLevel ? tabChange.getSelectedID() + 1 : 0)) {
						buyBox.setCanClick(true);
					} else {
						buyBox.setCanClick(false);
					}
					show(new TipActivity(buyBox, this));
				}
			}
		} else if (sender == numberInputBox) {
			if (result.event == 0) {
				// The total cost is needContri times the quantity, checked against contribution.
				// For example, 20 × 5 needs 100. The flag is cleared before the request so that
				// doing() waits for a fresh true.
				if (SelfPermission.getInstance().contribution >= sShopRList.getSelectPropData().needContri * result.value) {
					sociatyHandler.sBuyPropsEnable = false;
					sociatyHandler.reqBuyProps(sShopRList.getSelectPropData().id, (short) result.value);
					WaitingShow.show();// 加载中转圈
				} else {
					MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_shop2)));
				}
			}
			// The quantity box is released whatever event it sent.
			numberInputBox.destroy();
			numberInputBox = null;
		} else if (sender == buyBox) {
			// buyBox is released before the result is handled, so the branches below read only the
			// list and tab state.
			buyBox.destroy();
			buyBox = null;
			if (result.event == 0) {
				switch (result.value) {
				case 51:
					// The buy box's clickability conditions are repeated here, each with its own
					// message. This step also checks that contribution covers at least one unit
					// before asking for a quantity.
					if (SociatyVo.getInstance().shopLevel >= tabChange.getSelectedID() + 1) {
						if (SociatyVo.getInstance().tradeLevel >= (sShopRList.getSelectPropData().needTradeLevel ? tabChange.getSelectedID() + 1 : 0)) {
							if (SelfPermission.getInstance().contribution >= sShopRList.getSelectPropData().needContri) {
								numberInputBox = new NumberInputBox(1, Strings.getString(R.string.sociaty_shop3));
								show(new TipActivity(numberInputBox, this));
							} else {
								MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_shop2)));
							}
						} else {
							MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.sociaty_shop5, tabChange.getSelectedID() + 1)));
						}
					} else {
						// The shop-level message stays up for 3000 ms.
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.sociaty_shop1, tabChange.getSelectedID() + 1), 3000L));
					}
					break;
				}
			}
		}
	}

	@Override
	public void back() {
		destroy();
	}

	/**
	 * The old list is destroyed before it is replaced. Because eventCallback compares senders with
	 * the current field, a discarded list's events no longer match.
	 */
	private void createList(int id) {
		if (sShopRList != null) {
			sShopRList.destroy();
			sShopRList = null;
		}
		sShopRList = new SShopRList((byte) id);
		sShopRList.setIEventCallback(this);
	}
}
