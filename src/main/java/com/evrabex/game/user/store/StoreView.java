/*
 * Runs the in-game shop screen: a preview of the player's role, a gender switch, a row of
 * top-level category tabs with second-level sub-tabs, and a list of items to buy. The list is
 * filled from the local recharge list or from a server request for the chosen sub-category.
 * Touches go to every layout widget, and each widget reports back through eventCallback.
 * eventCallback updates baseIndex and secondIndex, reloads the list, and opens the chain of
 * popups: item info, buy box, role select, pay box. The constructor loads images and builds the
 * layouts, but secondMenu stays null until init() adds the button rectangles, loads the menus and
 * fetches the first list.
 */
package com.evrabex.game.user.store;

import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.menu.Menu;
import com.evrabex.data.menu.MenuArray;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.data.role.EquipData;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.store.RechargeItemList;
import com.evrabex.data.store.StoreItemVo;
import com.evrabex.game.square.CRoleSelect;
import com.evrabex.game.square.athletics.AthleticsShop;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.chat.allbugle.BugleTips;
import com.evrabex.game.user.invite.InviteBtn;
import com.evrabex.game.user.popbox.BuyItemBox;
import com.evrabex.game.user.popbox.PayBox;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.game.user.show.rolelist.data.SendListData;
import com.evrabex.game.user.store.popbox.ShopItemInfoBox;
import com.evrabex.game.user.vip.VipView;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.show.RoleShow;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageModule;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.UIEditor;

import j2ab.android.appstar.J2ABMIDletActivity;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class StoreView extends Activity implements IEventCallback,
		IAbsoluteLayoutItem, IDrawImageWidget, IDrawUIEditor {

	/**
	 * Number of top-level tabs that init() adds; the last one (index 4) draws the VIP image
	 * instead of a clip from MenuArray.baseClips.
	 */
	private static final byte MENU_COUNT = 5;

	/** 一级菜单 **/
	private ArrayList<Menu[]> menus = new ArrayList<Menu[]>();
	/**
	 * Sub-menu array of the current top tab, taken from menus; its length decides how many
	 * sub-tabs are visible, and reqStoreItems reads the category id from it.
	 */
	private Menu[] secondMenu;

	/**
	 * Clears no paint flags and adds bitmap filtering; paint() installs it on the canvas each
	 * frame so scaled images are smoothed.
	 */
	PaintFlagsDrawFilter mSetfil = new PaintFlagsDrawFilter(0,
			Paint.FILTER_BITMAP_FLAG);

	private Image imgBtnBack;
	private Image imgShopTitle;
	private Image imgShopMyBag;
	private Image imgShopPeoBg;
	private Image imgShopNameBg;

	private Image imgStoreMenuTexts;
	private Image imgBtnBg4;
	private Image imgArenaShopBtn;
	private Image imgArenaShopBtnText;
	private Image imgShopLine;
	private Image imgTab2ts;
	private Image imgBtn2tsb;
	private Image imgBtnBg2ts2;
	private Image imgTabBg2ts;
	private Image imgRoleBgTop;
	private Image imgRoleExpBars;
	private Image ui_sc_vip;
	/**
	 * Both recharge button images are loaded only when the region is 1 and the channel id is not
	 * 500, and they stay null otherwise; drawLayoutItem case 2 and clean() check the same
	 * condition before using them.
	 */
	private Image imgShopReBtn;
	private Image imgShopReBtn2;

	public ActivityBg acBg;

	private RoleShow roleShow;
	private MenuShow menuShow;
	private UIEditor ue;
	private Boxes boxes;
	/**
	 * Row picked in storeList, reset to -1 on every list reload; the popup callbacks read
	 * storeList.get(selectedIndex), so it must still point at the clicked row when they fire.
	 */
	private int selectedIndex;

	private ButtonLayout btnLayout;
	private ButtonLayout sexChangeLayout;
	/**
	 * 0 or 1; decides which sex-change button is drawn pressed and is sent with every store
	 * request.
	 */
	private byte gender;
	private TabChange baseClass;
	/**
	 * Index into menus and into the top tabs; 3 and 4 change how the item info box opens.
	 */
	private int baseIndex;
	private TabChange secondClass;
	/**
	 * Index into secondMenu, or -1 while the coin recharge list is shown.
	 */
	private int secondIndex;
	private StoreList storeList;

	public StoreView() {
		gender = HeroData.getInstance().gender;
		EquipData ed = HeroData.getInstance().equip.copy();
		ed.drawFashionDress = true;
		// The preview works on equip.copy() with fashion dress drawing turned on, so try-on
		// changes go to ed rather than to the HeroData field.
		roleShow = new RoleShow(gender, ed, HeroData.getInstance().level);
		roleShow.setScale(0.7F);

		imgBtnBack = ImagesUtil.createImage(R.drawable.as_back_btn);
		imgShopTitle = ImagesUtil.createImage(R.drawable.store_title);
		imgShopMyBag = ImagesUtil.createImage(R.drawable.shop_mybag);
		imgShopPeoBg = ImagesUtil.createImage(R.drawable.room_role_bg);
		imgShopNameBg = ImagesUtil.createImage(R.drawable.role_shop_name_bg);
		imgStoreMenuTexts = ImagesUtil
				.createImage(R.drawable.store_menu_text_icos);
		imgBtnBg4 = ImagesUtil.createImage(R.drawable.btn_view_01);
		imgArenaShopBtn = ImagesUtil.createImage(R.drawable.shop_arena_btn_bg);
		imgArenaShopBtnText = ImagesUtil
				.createImage(R.drawable.shop_arena_btn_text);
		imgShopLine = ImagesUtil.createImage(R.drawable.auction_line);
		imgTab2ts = ImagesUtil.createImage(R.drawable.tab_2t_s);
		imgBtn2tsb = ImagesUtil.createImage(R.drawable.btn_2t_b);
		imgBtnBg2ts2 = ImagesUtil.createImage(R.drawable.btn_bg_2t_2);
		imgTabBg2ts = ImagesUtil.createImage(R.drawable.tab_bg_2t_s);
		imgRoleBgTop = ImagesUtil.createImage(R.drawable.room_role_top_bg);
		imgRoleExpBars = ImagesUtil.createImage(R.drawable.role_exp_bars);
		ui_sc_vip = ImagesUtil.createImage(R.drawable.ui_sc_vip);

		// Region 1 is the coin-recharge region; its recharge item list is prepared here so
		// initReqStoreItems can show it without a request.
		if (isCoinRecharge()) {
			if (Region.CURRENT_REGION == 1
					&& J2ABMIDletActivity.channel.getChannel_id() != 500) {
				imgShopReBtn = ImagesUtil.createImage("tw", "store_re_btn");
				imgShopReBtn2 = ImagesUtil.createImage("tw", "store_re_btn_2");
			}
			RechargeItemList.init();
		}
		acBg = new ActivityBg();

		menuShow = new MenuShow(this, 0, 480);

		// 界面编辑器---------------------------------------------------
		ue = new UIEditor("/ui/shop", this);
		// The UI editor lays out the "/ui/shop" screen with these images and calls back into
		// drawImageWidget and drawUIEditor for custom parts.
		ue.initImages(new Image[] { imgShopLine, imgShopMyBag, imgShopPeoBg,
				imgShopTitle, imgRoleBgTop });
		ue.setDrawImageWidget(this);
		// 控件-------------------------------------------------------
		boxes = new Boxes();
		boxes.loadBoxImgAs();
		boxes.loadBoxImg21();
		boxes.loadBoxImg22();
		boxes.loadBoxImg25();

		// Buttons are drawn by this class's drawLayoutItem and are identified by the order init()
		// adds them: 0 back, 1 arena shop, 2 recharge, 3 VIP.
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);

		sexChangeLayout = new ButtonLayout(null,
				new IAbsoluteLayoutItem() {
					@Override
					public void drawLayoutItem(Graphics g, int index, int x,
							int y, int w, int h, boolean mark) {
						// 当前性别的按钮保持按下状态
						if (gender == 0 && index == 0) {
							mark = true;
						} else if (gender == 1 && index == 1) {
							mark = true;
						}
						final int cx = x + w / 2;
						final int cy = y + h / 2;
						HighGraphics.drawImage(g, imgBtnBg2ts2, cx, cy,
								Graphics.HCENTER | Graphics.VCENTER);
						// The button image holds two frames stacked vertically; mark picks the
						// lower half as the pressed look.
						HighGraphics.drawImage(g, imgBtn2tsb, cx, cy, 0,
								mark ? imgBtn2tsb.getHeight() / 2 : 0,
								imgBtn2tsb.getWidth(),
								imgBtn2tsb.getHeight() / 2,
								Graphics.HCENTER | Graphics.VCENTER);
						// The label strip has one label every 50 px; English labels are 52x31 and
						// others 50x26, with the pressed variant one label height lower. For
						// example, English index 1 pressed reads source x 50, y 31.
						if (Region.isEn()) {
							HighGraphics.drawImage(g, imgStoreMenuTexts, cx,
									cy, index * 50, mark ? 31 : 0, 52, 31,
									Graphics.HCENTER | Graphics.VCENTER);
						} else {
							HighGraphics.drawImage(g, imgStoreMenuTexts, cx,
									cy, index * 50, mark ? 26 : 0, 50, 26,
									Graphics.HCENTER | Graphics.VCENTER);
						}

					}
				});
		sexChangeLayout.setDrawRect(0, 0, 800, 480);
		sexChangeLayout.setIEventCallback(this);

		// Top tabs and sub-tabs are drawn by the baseItem and secondItem drawers below and report
		// clicks to eventCallback.
		baseClass = new TabChange(null, baseItem);
		baseClass.setDrawRect(0, 0, 800, 480);
		baseClass.setIEventCallback(this);
		secondClass = new TabChange(null, secondItem);
		secondClass.setDrawRect(0, 0, 800, 480);
		secondClass.setIEventCallback(this);

		baseIndex = 0;
		secondIndex = 0;
		FristGuide.getInstance().setOk(5);
		storeList = new StoreList(this, this);
		// 屏蔽活动按钮
		InviteBtn.getInstance().setCanShow(false);
	}

	/**
	 * baseMenuId picks the starting top tab when init() runs; init() then calls initSecondMenu(),
	 * which sets secondIndex to 0 or -1 again.
	 */
	public StoreView(int baseMenuId, int secondMenuId) {
		this();
		this.baseIndex = baseMenuId;
		this.secondIndex = secondMenuId;
	}

	@Override
	public void init() {
		// Back button sits in the top-right 100x100 corner; with the 800-wide draw rect it starts
		// at x 700.
		btnLayout.addItem(btnLayout.getDrawRect().w - 100, 0, 100, 100);
		btnLayout.addItem(633, 75, 120, 46, false);
		btnLayout.addItem(262, 85, 112, 40, false);
		btnLayout.addItem(40, 213, 60, 50);
		// 换性别按钮
		sexChangeLayout.addItem(40, 365, 80, 41);
		sexChangeLayout.addItem(131, 365, 80, 41);
		// Top tabs are 92 px wide starting at x 238, so tab 4 starts at 606.
		for (int i = 0; i < MENU_COUNT; i++) {
			baseClass.addItem(i * 92 + 238, 32, 92, 43);
		}
		// One sub-tab slot per possible second-level entry, 70 px apart from x 272; unused slots
		// are hidden in initSecondMenu.
		for (int i = 0; i < MenuArray.MAX_SECOND_MENU_LENGTH; i++) {
			secondClass.addItem(i * 70 + 272, 85, 63, 40, false);
		}
		menus = MenuArray.getStoreMenus();
		// baseIndex must be a valid index into the store menus here, including a value passed to
		// the two-argument constructor.
		secondMenu = menus.get(baseIndex);
		storeList.init();
		initSecondMenu();
	}

	/**
	 * Shows only as many sub-tabs as secondMenu has. Where recharge applies (region 1, channel not
	 * 500), it shifts the sub-tabs 120 px right on top tab 0 to leave room for the recharge button
	 * at x 262. For example, slot 0 goes to x 392 on tab 0 and x 272 on other tabs. That case
	 * starts on the recharge list (-1); every other case starts on sub-category 0.
	 */
	private void initSecondMenu() {
		secondIndex = 0;
		for (int i = 0; i < MenuArray.MAX_SECOND_MENU_LENGTH; i++) {
			secondClass.setSelectedID(secondIndex);
			if (i < secondMenu.length) {
				secondClass.setItemVisible(i, true);
			} else {
				secondClass.setItemVisible(i, false);
			}
			if (isCoinRecharge() && J2ABMIDletActivity.channel.getChannel_id() != 500) {
				final Rectangle rect = secondClass.getRectangle(i);
				rect.x = i * 70 + 272 + (baseIndex == 0 ? 120 : 0);
				secondClass.updateRect(rect.x, rect.y, rect.w, rect.h, i);
			}
		}

		btnLayout.setItemVisible(2, isCoinRecharge() && baseIndex == 0);
		if (isCoinRecharge() && baseIndex == 0 && J2ABMIDletActivity.channel.getChannel_id() != 500) {
			secondIndex = -1;
			secondClass.setSelectedID(secondIndex);
			btnLayout.setItemVisible(2, true);
			initReqStoreItems();
		} else {
			btnLayout.setItemVisible(2, false);
			initReqStoreItems();
		}
	}

	/**
	 * True only in region 1; the recharge button and recharge list depend on it.
	 */
	public static boolean isCoinRecharge() {
		return Region.CURRENT_REGION == 1;
	}

	/**
	 * True while the coin recharge list, not a server category, is the current list.
	 */
	public boolean currentTypeCoinRecharge() {
		return isCoinRecharge() && baseIndex == 0 && secondIndex < 0;
	}

	/**
	 * Clears the selection and the list, then either fills the list locally with the recharge
	 * items or requests the current sub-category from its first entry.
	 */
	public void initReqStoreItems() {
		selectedIndex = -1;
		storeList.init();
		if (isCoinRecharge() && baseIndex == 0 && secondIndex < 0) {
			storeList.addList(RechargeItemList.storeItemList);
		} else {
			reqStoreItems((short) 0);
		}
	}

	/**
	 * Throws away the try-on state: a new RoleShow is built for the new gender wearing only the
	 * default slot 2 item. The list is then reloaded because gender is part of each store request.
	 */
	private void changeGender(byte gender) {
		this.gender = gender;
		// 重新创建RoleShow来换装
		roleShow.destroy();
		EquipData ed = new EquipData();
		ed.keys[2] = RoleShow.getDefaultEquipData(2, gender);
		ed.drawFashionDress = true;
		roleShow = new RoleShow(gender, ed);
		roleShow.setScale(0.7F);
		roleShow.playChangeEquipAni();
		// 重新请求商城消息
		initReqStoreItems();
	}

	private IAbsoluteLayoutItem baseItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h, boolean mark) {
			// imgBtnBg4 holds two 50 px rows: a selected tab draws the top row, others draw the
			// second.
			HighGraphics.drawImage(g, imgBtnBg4, x, y, 0, mark ? 0 : 50, w, 50);
			if (index < MENU_COUNT - 1) {
				int[] c = MenuArray.baseClips[index];
				// Each clip is {x, y, w, h} in the label strip; selected tabs read row c[1],
				// unselected ones the row below at c[1] + c[3]. For example, {0, 10, 40, 20} reads
				// y 10 when marked and y 30 otherwise.
				HighGraphics.drawImage(g, imgStoreMenuTexts, x + w / 2, y + h
						/ 2 + 5, c[0], mark ? c[1] : c[1] + c[3], c[2], c[3],
						Graphics.HCENTER | Graphics.VCENTER);
			} else {
				HighGraphics.drawImage(g, ui_sc_vip, x + w / 2, y + h / 2 + 5,
						0, mark ? 0 : 25, 50, 25,
						Graphics.HCENTER | Graphics.VCENTER);
			}
		}
	};

	private IAbsoluteLayoutItem secondItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h, boolean mark) {
			HighGraphics.drawImage(g, imgTabBg2ts, x + w / 2, y - 5, 0,
					mark ? 0 : 43, 71, mark ? 43 : 40, 17);
			// The tab image holds two frames side by side, each w wide: the selected one at x 0,
			// the other at x w.
			HighGraphics.drawImage(g, imgTab2ts, x + w / 2, y + h / 2,
					mark ? 0 : w, 0, w, h,
					Graphics.HCENTER | Graphics.VCENTER);
			// Labels come from the clips of the current top tab, so the same slot shows different
			// text after a top-tab change.
			int[] c = MenuArray.secondClips[baseIndex][index];
			HighGraphics.drawImage(g, imgStoreMenuTexts, x + w / 2, y + h / 2,
					c[0], mark ? c[1] : c[1] + c[3], c[2], c[3],
					Graphics.HCENTER | Graphics.VCENTER);
		}
	};

	/**
	 * secondIndex must index secondMenu; the handler's storeEnable flag is cleared before the
	 * request is sent with the category id, start offset and gender.
	 */
	public void reqStoreItems(short beginIndex) {
		final byte id = secondMenu[secondIndex].id;
		ConnPool.getItemHandler().storeEnable = false;
		ConnPool.getItemHandler().reqStore(id, beginIndex, gender);
		Debug.i("StoreView.请求商城数据  beginIndex=" + beginIndex + "   id="
				+ id);
	}

	@Override
	public void doing() {
		roleShow.doing();
		menuShow.doing();
		storeList.doing();
	}

	/**
	 * Draw order is the layering: background, editor layout, list, buttons and tabs, wealth
	 * counters, and menuShow last, on top.
	 */
	@Override
	public void paint(Graphics g) {
		g.getCanvas().setDrawFilter(mSetfil);
		acBg.draw(g);
		ue.draw(g);
		storeList.draw(g);
		btnLayout.draw(g);
		sexChangeLayout.draw(g);
		baseClass.draw(g);
		secondClass.draw(g);
		// Ticket and gift totals are drawn on two rows 25 px apart.
		ImagesUtil.drawWealth(g, 56, 313, 95, 313, 0, HeroData.getInstance().ticket);
		ImagesUtil.drawWealth(g, 56, 338, 95, 338, 2, HeroData.getInstance().gifts);
		menuShow.draw(g);
	}

	/**
	 * Every touch goes to every widget; each one tests its own rectangles, so one press can reach
	 * more than one widget only where their areas overlap.
	 */
	@Override
	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		baseClass.pointerPressed(x, y);
		secondClass.pointerPressed(x, y);
		menuShow.pointerPressed(x, y);
		storeList.pointerPressed(x, y);
		sexChangeLayout.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
		baseClass.pointerReleased(x, y);
		secondClass.pointerReleased(x, y);
		menuShow.pointerReleased(x, y);
		storeList.pointerReleased(x, y);
		sexChangeLayout.pointerReleased(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
		baseClass.pointerDragged(x, y);
		secondClass.pointerDragged(x, y);
		menuShow.pointerDragged(x, y);
		storeList.pointerDragged(x, y);
		sexChangeLayout.pointerDragged(x, y);
	}

	@Override
	public void back() {
		destroy();
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean mark) {
		switch (index) {
		case 0:
			// Back image frames sit side by side: pressed uses the right half. It is
			// right-anchored at x + w so it hugs the screen edge.
			HighGraphics.drawImage(g, imgBtnBack, x + w, y, mark ? imgBtnBack
					.getWidth() / 2 : 0, 0,
					imgBtnBack.getWidth() / 2, imgBtnBack.getHeight(),
					Graphics.RIGHT);
			break;
		case 1:// 武技场商店
			// Arena button frames are stacked h tall: pressed uses the top frame.
			HighGraphics.drawImage(g, imgArenaShopBtn, x, y, 0, mark ? 0 : h,
					w, h);
			HighGraphics.drawImage(g, imgArenaShopBtn, w / 2 + x - 15, y + h
					/ 2, 0, 92, 120, 26, Graphics.HCENTER | Graphics.VCENTER);
			break;
		case 2:// 充值Item
			if (Region.CURRENT_REGION == 1 && J2ABMIDletActivity.channel.getChannel_id() != 500) {
				// The recharge button also stays drawn pressed while the recharge list is showing,
				// and its pressed image is raised 2 px.
				boolean tmp = isCoinRecharge() && baseIndex == 0
						&& secondIndex == -1;
				final boolean select = mark || tmp;
				final int n = select ? 1 : 0;
				HighGraphics.drawImage(g, n != 0 ? imgShopReBtn2 : imgShopReBtn, x + w / 2, y + h / 2
						- (n != 0 ? 2 : 0), Graphics.HCENTER | Graphics.VCENTER);
			}
			break;
		case 3:
			ImagesUtil.drawVipLevel(g, x + w / 2, y + h / 2, HeroData
					.getInstance().vipLevel, HeroData.getInstance().isVip,
					0.5F, 0.5F);
			break;
		}
	}

	private BuyItemBox cartBox;
	private ShopItemInfoBox shopItemBox;
	private PayBox sendCartBox;
	private CRoleSelect roleSelect;

	/**
	 * Event 0 carries a choice in result.value from the widget or popup given as sender. Event 1
	 * is handled only for the two purchase boxes and closes the item info box behind them.
	 */
	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (result.event == 0) {
			if (sender == btnLayout) {
				switch (result.value) {
				case 0:
					back();
					break;
				case 1:// 武技场商店
					// Images are released before this screen is replaced by the arena shop.
					clean();
					replace(new AthleticsShop());
					break;
				case 2:// 充值
					secondIndex = -1;
					secondClass.setSelectedID(secondIndex);
					initReqStoreItems();
					break;
				case 3:// vip信息
		            show(new TipActivity(new VipView(), this));
					break;
				}
			} else if (sender == sexChangeLayout) {
				switch (result.value) {
				case 0:
					changeGender((byte) 0);
					break;
				case 1:
					changeGender((byte) 1);
					break;
				}
			} else if (sender == baseClass) {
				// A value of -1 means no tab was hit and is ignored.
				if (result.value > -1) {
					this.baseIndex = result.value;
					this.secondMenu = menus.get(result.value);
					initSecondMenu();
				}
			} else if (sender == secondClass) {
				if (result.value > -1) {
					secondIndex = result.value;
					initReqStoreItems();
				}
			} else if (sender == cartBox) {
				// A choice from the buy box closes both it and the item info box under it.
				if (shopItemBox != null) {
					shopItemBox.destroy();
					shopItemBox = null;
				}
				if (cartBox != null) {
					cartBox.destroy();
					cartBox = null;
				}
			} else if (sender == storeList) {// ==点击列表
				if (result.value > -1) {
					selectedIndex = result.value;
					final StoreItemVo siv = storeList.get(selectedIndex);
					// Special recharge rows skip the info box; the row index is handed to
					// FactoryChannel.DOLLAR_INDEX before the pay screen opens.
					if (siv.isSpecial) {// 特殊充值
						// 请求支付
						FactoryChannel.DOLLAR_INDEX = result.value;
						FactoryChannel.showPay(this);
					} else {
						// RoleShow刷新物品
						if (siv.getItemBase().isCanDress()) {
							// 战旗不试穿
							if (siv.getItemBase().getPtype() != 3
									|| siv.getItemBase().getSubtype() != 1) {
								roleShow.setShowFashion(siv.isFashionDress(),
										true);
							}
							// Puts the item on the preview in the slot derived from the item's
							// possible equip key, so the player sees it tried on.
							roleShow.updatePos(EquipedItems
									.getEquipDataKey(EquipedItems
											.getMayEquipKey(siv)), siv
									.getItemBase().getEquipKey(),
									siv.getItemBase().getWeaponFront());
						}
						// The info box mode decides the action codes it reports back: -1 gift
						// through role select, -2 buy, -3 pay. Tabs 3 and 4 offer only buying. An
						// item whose VIP level is above the player's, for example 4 against 2,
						// offers paying instead. Other items offer gifting and buying.
						shopItemBox = new ShopItemInfoBox(siv, this);
						shopItemBox.setNoShadow(true);
						// 判断打开购买框
						if (this.baseIndex == 3) {
							shopItemBox.init((byte) -2);
						} else if (HeroData.getInstance().vipLevel < siv
								.getItemBase().getItemVipLevel()
								&& siv.getItemBase().getItemVipLevel() > 0) {
							shopItemBox.init((byte) -3, (byte) 0);
						} else if (this.baseIndex == 4) {
							shopItemBox.init((byte) -2);
						} else {
							shopItemBox.init((byte) -1, (byte) -2);
						}
						show(new TipActivity(shopItemBox, this));
					}
				}
			} else if (sender == shopItemBox) {
				if (result.value == -1) {
					// Role select is opened with list type 0 to pick who receives the gift.
					roleSelect = new CRoleSelect(
							new SendListData((byte) 0));
					shopItemBox.getActivity().show(new TipActivity(roleSelect,this));
				} else if (result.value == -2) {
					cartBox = new BuyItemBox(
							storeList.get(selectedIndex), this);
					shopItemBox.getActivity().show(new TipActivity(cartBox,this));
				} else if (result.value == -3) {
					FactoryChannel.showPay(this);// ==支付
				}
			} else if (sender == roleSelect) {
				// After a role is chosen, items that can be equipped go to a PayBox and others to
				// a BuyItemBox; both are set to gift mode with the chosen role.
				final StoreItemVo iv = storeList.get(selectedIndex);
				if (iv.isCanEquip()) {
					sendCartBox = new PayBox(iv);
					sendCartBox.setHandsel(true);
					sendCartBox.setRoleSelect(roleSelect);
					shopItemBox.getActivity().show(new TipActivity(sendCartBox,this));
				} else {
					cartBox = new BuyItemBox(iv, this);
					cartBox.setHandsel(true);
					cartBox.setRoleSelect(roleSelect);
					shopItemBox.getActivity().show(new TipActivity(cartBox,this));
				}
			}
		} else if (result.event == 1) {
			// References to the finished box are dropped here and its info box is destroyed.
			if (sender == cartBox) {
				if (shopItemBox != null) {
					shopItemBox.destroy();
					shopItemBox = null;
				}
				cartBox = null;
			} else if (sender == sendCartBox) {
				if (shopItemBox != null) {
					shopItemBox.destroy();
					shopItemBox = null;
				}
				sendCartBox = null;
			}
		}
	}

	@Override
	public void destroy() {
		// Base teardown first, then the list, then the images and shared widgets in clean().
		super.destroy();
		storeList.destroy();
		clean();
	}

	/**
	 * Recycles and nulls every image loaded in the constructor and frees the box images and
	 * preview parts. It also shows the invite button again, which the constructor hid.
	 */
	public void clean() {
		BugleTips.getInstance().setView(true);
		imgBtnBack.recycle();
		imgBtnBack = null;
		imgBtnBg4.recycle();
		imgBtnBg4 = null;
		imgShopMyBag.recycle();
		imgShopMyBag = null;
		imgShopTitle.recycle();
		imgShopTitle = null;
		imgShopPeoBg.recycle();
		imgShopPeoBg = null;
		imgShopNameBg.recycle();
		imgShopNameBg = null;
		imgArenaShopBtn.recycle();
		imgArenaShopBtn = null;
		imgArenaShopBtnText.recycle();
		imgArenaShopBtnText = null;
		imgStoreMenuTexts.recycle();
		imgStoreMenuTexts = null;
		imgShopLine.recycle();
		imgShopLine = null;
		imgTab2ts.recycle();
		imgTab2ts = null;
		imgBtn2tsb.recycle();
		imgBtn2tsb = null;
		imgBtnBg2ts2.recycle();
		imgBtnBg2ts2 = null;
		imgTabBg2ts.recycle();
		imgTabBg2ts = null;
		imgRoleExpBars.recycle();
		imgRoleExpBars = null;
		imgRoleBgTop.recycle();
		imgRoleBgTop = null;
		ui_sc_vip.recycle();
		ui_sc_vip = null;
		
		// Same condition under which the recharge button images were loaded, so they are non-null
		// here.
		if (isCoinRecharge() && Region.CURRENT_REGION == 1 && J2ABMIDletActivity.channel.getChannel_id() != 500) {
			imgShopReBtn.recycle();
			imgShopReBtn = null;
			imgShopReBtn2.recycle();
			imgShopReBtn2 = null;
		}
		boxes.destroyBoxImgAs();
		boxes.destroyBoxImg21();
		boxes.destroyBoxImg22();
		boxes.destroyBoxImg25();
		acBg.destroy();
		roleShow.destroy();
		menuShow.destroy();
		InviteBtn.getInstance().setCanShow(true);
	}

	@Override
	public void drawUIEditor(Graphics g, short key, int x, int y, short w,
			short h) {
		// Maps editor keys to panel styles; keys 7 and 12 share a style, and key 8 is inset 1 px
		// on each side.
		switch (key) {
		case 5:
			boxes.draw(g, (byte) 50, x, y, w, h);
			break;
		case 7:
		case 12:
			boxes.draw(g, (byte) 47, x, y, w, h);
			break;
		case 8:
			boxes.draw(g, (byte) 46, x + 1, y, w - 2, h);
			break;
		case 9:
			boxes.draw(g, (byte) 46, x, y, w, h);
			break;
		case 19:
			HighGraphics.fillRect(g, x, y, w, h, 2187675);
			break;
		}
	}

	@Override
	public void drawImageWidget(Graphics g, ImageWidget iw, int sx, int sy) {
		ImageModule module = iw.module;
		// Widgets with key 20 are not drawn; key 2 is drawn and then gets the role panel on top.
		if (iw.key != 20) {
			iw.draw(g, sx, sy, iw.scale, module.clipX, module.clipY,
					module.clipW, module.clipH, iw.rotate);
		}
		if (iw.key == 2) {// 角色信息
			HighGraphics.clipGame(g);
			// The role is drawn centred on the widget, 90 px below its top, after clipping to the
			// game area.
			roleShow.draw(g, module.clipW / 2 + sx, sy + 90, -1);
			ImagesUtil.drawRoleLevel(g, HeroData.getInstance().level,
						module.clipW / 2 + sx, sy + 10);
			
			g.setFont(SimpleUtil.SSMALL_FONT);
			HighGraphics.drawString(g, HeroData.getInstance().name, sx
					+ module.clipW / 2, sy + 36, Graphics.HCENTER,
					15850597);
			// sh pushes the experience bar and percentage down 16 px when a guild name line is
			// shown.
			int sh = 0;
			if (HeroData.getInstance().isHasSociaty()) {
				HighGraphics.drawString(g, HeroData.getInstance().guildName,
						sx + module.clipW / 2, sy + 52, Graphics.HCENTER,
						16777215);
				sh = 16;
			}
			HighGraphics.drawImage(g, imgRoleExpBars, module.clipW / 2 + sx
					- 60, sy + 55 + sh, 0, 12, 119, 13);
			// p is the experience fraction: the bar fill is 119 * p px wide and the label shows
			// 100 * p. For example, p = 0.5 gives 59 px and "50%".
			float p = SimpleUtil.getPercentage(HeroData.getInstance().exp,
					HeroData.getInstance().maxExp);
			HighGraphics.drawImage(g, imgRoleExpBars, module.clipW / 2 + sx
					- 60, sy + 57 + sh, 0, 0, (int) (119 * p), 8);
			g.setFont(SimpleUtil.SSMALL_FONT);
			UIUtil.drawTraceString(g, (int) (100 * p) + "%", 0, sx + module.clipW
					/ 2, sy + 52 + sh, 524293, 11139071, 1);
			g.setFont(SimpleUtil.SMALL_FONT);
			g.setFont(SimpleUtil.SMALL_FONT);
		} else if (iw.key == 20) {
		}
	}
}
