/*
 * Presents the payment-method chooser inside a PayMainView and drives three charge flows: a
 * web/card hand-off, SMS top-ups read from a bundled config file, and in-app billing purchases.
 * The constructor picks the starting state, loads images, hooks a UIEditor whose widgets are shown
 * or hidden by state, and builds a layout with one rectangle per enabled method, storing each
 * method's slot in indexChargeMethos. Pointer events go first to the SMS or IAP button arrays when
 * that state is active, and otherwise to the method layout, where a release switches state or
 * starts a payment. Button callbacks arrive in eventCallback, which opens an SMS confirmation
 * dialog or starts doIapCharge. The purchase listener then reports the purchase to a billing
 * server and consumes it.
 */
package com.dorvafen.channelutil.pay;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.telephony.gsm.SmsManager;
import android.util.Log;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.evrabex.MainMidlet;
import com.evrabex.adapter.Adapters;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.ILayoutBackground;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.UIEditor;

import j2ab.android.appstar.J2ABMIDletActivity;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class PayMainChannel extends PayMainUI implements IEventCallback,IAbsoluteLayoutItem,ILayoutBackground{
	public static final int RC_REQUEST = 10001;
	/**
	 * Request code passed to launchPurchaseFlow in doIapCharge.
	 */
	public static final int REQUEST_CODE_IAB_PURCHASED = 1003;
	/**
	 * Result codes for container.showResult; this class sends RESULT_NO_SIM, RESULT_OK_35,
	 * RESULT_OK_60 and RESULT_OK_SUB.
	 */
	public static final int RESULT_FAILE = 0;
	public static final int RESULT_OK = 1;
	public static final int RESULT_OK_35 = 2;
	public static final int RESULT_OK_60 = 3;
	public static final int RESULT_OK_SUB = 4;
	public static final int RESULT_NO_SIM = -1;

	/** 方式 */
	byte index = 0;
	/** 支持的渠道 */
	byte[] indexChargeMethos = { -1, -1, -1 };
	/** 行话渠道 */
	public static final byte STATE_RECHAGE_MENU = 0;
	/** 短信渠道 */
	public static final byte STATE_SMS_MENU = STATE_RECHAGE_MENU + 1;
	/** IAP渠道 */
	public static final byte STATE_INAPP_MENU = STATE_SMS_MENU + 1;

	/**
	 * Frame image drawn behind each SMS button by drawSMSMenu.
	 */
	private Image imgSMSFrame;
	private Image imgSMSTitle;
	private Image imgPayIAP;
	private BarDraw barDraw;
	private Boxes boxes;
	/**
	 * Raw SMS config lines; stays null until readSMSConfig runs, and draw and pointerReleased test
	 * it to see whether the config is loaded.
	 */
	private ArrayList<String> list;
	/**
	 * Static parallel arrays with one entry per config line (title, message body, type,
	 * destination), so readSMSConfig and destroy affect every instance.
	 */
	private	static String[] smsTitle;
	private static String[] SMScontent;
	private static byte[]type;
	private static String[]destination;//发送短信的 目的地址

	/**
	 * Grid steps: rowGap is the horizontal step between IAP boxes, colGap the drop to the second
	 * IAP row, and rowSpace and colSpace the column and row steps of the SMS buttons. Example: the
	 * third IAP box sits at 120 + 2 * 209 = 538, the same x used for the fifth box.
	 */
	public final static int colGap = 110;
	public final static short colSpace = 60;
	public final static int rowGap = 209;
	public final static short rowSpace = 120;
	public final static short h = 70;
	public final static short w = 160;
	public final static  short x = 120;
	public final static short y = 176;
	public final static short startX = 120;
	public final static short startY = 161;
	/**
	 * One button per SMS config line, rebuilt by initSMSLayout each time the config is read.
	 */
	private ButtonLayout[] btnLayouts;
	/**
	 * One button per iapTitle entry; built only when IAP is enabled and the view starts in the
	 * recharge menu.
	 */
	private ButtonLayout[] btnLayoutsIap;
	private ButtonLayout btnInApp;
	/**
	 * Labels line up by index with iapProduct and money, so the index passed to doIapCharge picks
	 * all three.
	 */
	private static String[] iapTitle = {"140 Vàng","700 Vàng","1400 Vàng","2800 Vàng","7000 Vàng"};
	private static String[] iapProduct = {"gun1.vtc.game.t2.140",
											 "gun1.vtc.game.t2.700",
											 "gun1.vtc.game.t2.1400",
											 "gun1.vtc.game.t2.2800",
											 "gun1.vtc.game.t2.7000"};
	
	/**
	 * Amount sent in the purchase confirmation for the product at the same index.
	 */
	private int [] money = {140,700,1400,2800,7000};//根据上面充值的价格设置
	/**
	 * One of the STATE_ constants; it decides which buttons get pointer events and what draw
	 * paints.
	 */
	byte state ;
	
	private AbsoluteLayout layout;
	private AbsoluteLayout layoutMenu;
	/**
	 * When true, pointer events and drawing go to layoutMenu; pointerReleased clears it after one
	 * release.
	 */
	private boolean isMenu;
	public PayMainChannel(PayMainView container, int offX, int offY) {
		super(container, offX, offY);
		// The official channel opens on the method menu with no SMS data loaded. Any other channel
		// opens directly on the SMS menu and loads the config now, which also builds btnLayouts.
		if (ChannelViet.isOfficialCh()) {
			state = STATE_RECHAGE_MENU;
			list = null;
			smsTitle = null;
		} else {
			state = STATE_SMS_MENU;
			readSMSConfig();
		}

		imgSMSFrame = ImagesUtil.createImage(R.drawable.pay_sms_frame);
		imgSMSTitle =ImagesUtil.createImage(R.drawable.pay_font_type_sub);
		imgPayIAP = ImagesUtil.createImage(R.drawable.pay_iap);

		ue = new UIEditor(R.raw.pay_channel, this);
		if (ChannelViet.isOfficialCh()) {
			ue.initImages(imgs.createImage(R.drawable.pay_sms_new,R.drawable.pay_sim,R.drawable.pay_font_type));
		} else {
			ue.initImages(imgs.createImage(R.drawable.pay_sms_new,R.drawable.pay_sim,R.drawable.pay_font_type_sub));
		}
		ue.getImageWidget(4).value = 1;
		ue.getImageWidget(5).value = 2;
		// Hides the frame and both method widgets outside the recharge menu, and hides each method
		// widget whose handler flag is off, so the drawn buttons match the items added to layout
		// below.
		ue.setDrawImageWidget(new IDrawImageWidget() {
			@Override
			public void drawImageWidget(Graphics g, ImageWidget iw, int sx,
					int sy) {
				switch (iw.key) {
				case 3:// 框
					if (state == STATE_RECHAGE_MENU) {
						iw.draw(g, sx, sy);
					}
					break;
				case 4:// SIM充值、网络充值
					
					if (state == STATE_RECHAGE_MENU && ConnPool.getPayHandler().isAndroidCardOpen) {
						iw.draw(g, sx, sy);
					}
					break;
				case 5:// SMS充值
					if (state== STATE_RECHAGE_MENU && ConnPool.getPayHandler().isAndroidSMSOpen) {
						iw.draw(g, sx, sy);
					}
					break;
				case 6:
					if (ChannelViet.isOfficialCh()) {
						iw.draw(g, sx, sy);
					} else {
						// The substitute title image is drawn after widening the clip to the whole
						// 800x480 screen, placed 20 px left of the widget.
						g.setClip(0, 0, 800, 480);
						g.drawImage(imgSMSTitle, sx - 20, sy, 4);
					}
					break;
					default:
				   iw.draw(g, sx, sy);
				}
			}
		});
		barDraw = new BarDraw();
		boxes = new Boxes();
		boxes.loadBoxPayBlue();
		boxes.loadBoxPayAlpha();
		boxes.loadBoxImg21();
		
		// Three stacked items 44 px apart, painted by this class's drawLayoutItem and
		// drawBackground.
		layoutMenu = new AbsoluteLayout(this,this);
		layoutMenu.addItem(4, 7, 92, 40);
		layoutMenu.addItem(4,51,92,40);
		layoutMenu.addItem(4, 95, 92, 40);

		// Items are added in the same order index is incremented, so a selected ID equals the slot
		// stored in indexChargeMethos. Example: card off and SMS on gives SMS slot 0 as item 0.
		layout = new AbsoluteLayout(null, null);
		layout.setDrawRect(offX, offY, 1, 1);
		if (ConnPool.getPayHandler().isAndroidCardOpen) {
			indexChargeMethos[0] = index;
			index++;
			layout.addItem(ue.getImageWidget(4).getRectangle());
		}
		if (ConnPool.getPayHandler().isAndroidSMSOpen) {
			indexChargeMethos[1] = index;
			index++;
			layout.addItem(ue.getImageWidget(5).getRectangle());
		}
		// The IAP slot takes the current index without incrementing it and adds no layout item;
		// its entry point is btnInApp from initIapButton.
		if (state == STATE_RECHAGE_MENU && ConnPool.getPayHandler().isAndroidIapOpen) {
			indexChargeMethos[2] = index;
			//添加inapp按钮
			initIapButton();
		}
		
	}
	/**
	 * Creates a centred IAP button at y 310 and five product buttons: three in a row at y 176
	 * stepping 209 px (x 120, 329, 538), then items 3 and 4 at y 286 under the outer columns (x
	 * 120 and 538). Each button reports to eventCallback.
	 */
	private void initIapButton() {
		
		btnInApp = new ButtonLayout(null, this);
		btnInApp.setDrawRect(0, 0, 800, 480);
		btnInApp.setIEventCallback(this);
		btnInApp.addItem((800 - imgPayIAP.getWidth()) / 2, 310,
				imgPayIAP.getWidth(), imgPayIAP.getHeight());
		
		btnLayoutsIap = new ButtonLayout[iapTitle.length];
		for (byte i = 0; i < iapTitle.length; i++) {
			btnLayoutsIap[i] = new ButtonLayout(null, this);
			btnLayoutsIap[i] .setDrawRect(0, 0, 800, 480);
			btnLayoutsIap[i] .setIEventCallback(this);
			if (i < 3) {
				btnLayoutsIap[i].addItem(x + i*rowGap, y,w,h);
				continue;
			}
			if (i == 3) {
				btnLayoutsIap[i].addItem(x,286,w,h);
				continue;
			}
			if (i == 4){
				btnLayoutsIap[i].addItem(538,286,w,h);
				continue;
			}
		}
	}
	/**
	 * 初始化短信充值的按钮区域
	 */
	private void initSMSLayout() {
		// 计算位置
		short w = 100;
		// These locals shadow the static w, h, x and y for the SMS grid only.
		short h = 28;
		short x = 107;
		short y = 167;

		// Needs list to be non-null. Up to five buttons per row, 120 px apart, rows 60 px apart; a
		// full 15-line config fills the third row directly, and a shorter third row is spread with
		// getPosIndex. Example: 12 lines gives size 2, so items 10 and 11 land at slots 0 and 4, x
		// 107 and 587.
		btnLayouts = new ButtonLayout[list.size()];
		for (byte i = 0; i < list.size(); i++) {
			btnLayouts[i] = new ButtonLayout(null, this);
			btnLayouts[i].setDrawRect(0, 0, 800, 480);
			btnLayouts[i].setIEventCallback(this);
			if (i < 5) {
				btnLayouts[i].addItem(x + i * rowSpace, y, w, h);
				continue;
			}
			if (i < 10) {
				btnLayouts[i].addItem(x + (i - 5) * rowSpace, y + colSpace, w,
						h);
				continue;
			}
			if (list.size() == 15){
				btnLayouts[i].addItem(x + (i - 10) * rowSpace, y + colSpace + colSpace, w,
						h);
				continue;
			}
			int size = list.size() - 10;
			btnLayouts[i].addItem(
					x + getPosIndex(i - 10, size) * rowSpace,
					y + colSpace + colSpace, w, h);
		}
	}
		/**
		 * Custom-drawn UIEditor keys: 0 is a bar, 1 and 2 are box styles 66 and 67; other keys
		 * draw nothing.
		 */
		@Override
		public void drawUIEditor(Graphics g, short key, int x, int y,
				short width, short height) {
			switch (key) {
			case 0:
				barDraw.draw(g, x, y, width, 3);
				break;
			case 1:
				boxes.draw(g, (byte) 66, x, y, width, height);
				break;
			case 2:
				boxes.draw(g, (byte) 67, x, y, width, height);
				break;
	
			default:
				break;
			}
		}
		/**
		 * In the SMS menu every SMS button sees the press and the event is consumed. In the IAP
		 * menu the product buttons take it. Otherwise btnInApp sees it without consuming it, and
		 * the press falls through to the method layout.
		 */
		@Override
		public boolean pointerPressed(int x, int y) {
			if (state == STATE_SMS_MENU && btnLayouts != null) {
				for (byte i = 0; i < list.size(); i++) {
					btnLayouts[i].pointerPressed(x, y);
				}
				return true;
			}

			if (state == STATE_INAPP_MENU && btnLayoutsIap != null) {
				for (byte i = 0; i < iapTitle.length; i++) {
					btnLayoutsIap[i].pointerPressed(x, y);
				}
				return true;
			}else if (btnInApp != null) {
				btnInApp.pointerPressed(x, y);
			}
			
			if(isMenu){
				layoutMenu.pointerPressed(x, y);
				if(layoutMenu.getSelectedID()!=-1){
					
				}
			}else{
				layout.pointerPressed(x, y);
				// Returning false when no method was hit lets the caller pass the press on; a hit
				// records the method on the container.
				if(layout.isPressed()&&layout.getSelectedID()!=-1){
					((PayMainView)container).channelIndex=layout.getSelectedID();
				}else{
					return false;
				}
			}
			return true;
		}
		/**
		 * Same dispatch as pointerPressed; the method layout follows a drag only if the press
		 * started on it.
		 */
		@Override
		public boolean pointerDragged(int x, int y) {
			if (state == STATE_SMS_MENU && btnLayouts != null) {
				for (byte i = 0; i < list.size(); i++) {
					btnLayouts[i].pointerDragged(x, y);
				}
				return true;
			}

			if (state == STATE_INAPP_MENU && btnLayoutsIap != null) {
				for (byte i = 0; i < iapTitle.length; i++) {
					btnLayoutsIap[i].pointerDragged(x, y);
				}
				return true;
			}else if (btnInApp != null) {
				btnInApp.pointerDragged(x, y);
			}
			
			if(isMenu){
				layoutMenu.pointerDragged(x, y);
				if(layoutMenu.getSelectedID()!=-1){
					
				}
			}else{
				if(layout.isPressed()){
					layout.pointerDragged(x, y);
					if(layout.getSelectedID()!=-1){
						((PayMainView)container).channelIndex=layout.getSelectedID();
					}
				}else{
					return false;
				}
			}
			return true;
		}
		/**
		 * The release decides the action. Button arrays consume it in their states, and otherwise
		 * a release on a method acts on the selected slot.
		 */
		@Override
		public boolean pointerReleased(int x, int y) {
			if (state == STATE_SMS_MENU && btnLayouts != null) {
				for (byte i = 0; i < list.size(); i++) {
					btnLayouts[i].pointerReleased(x, y);
				}
				return true;
			}

			if (state == STATE_INAPP_MENU && btnLayoutsIap != null) {
				for (byte i = 0; i < iapTitle.length; i++) {
					btnLayoutsIap[i].pointerReleased(x, y);
				}
				return true;
			}else if (btnInApp != null) {
				btnInApp.pointerReleased(x, y);
			}
			
			if(isMenu){
				layoutMenu.pointerReleased(x, y);
				// Cleared on every release, so the menu overlay lasts for a single press-release.
				isMenu=false;
				if(layoutMenu.getSelectedID()!=-1){
					SoundManager.getInstance().playEffect(R.raw.sfx_001);
				}
			}else{
				if(layout.isPressed()){
					layout.pointerReleased(x, y);
					if(layout.getSelectedID()!=-1){
						((PayMainView)container).channelIndex=layout.getSelectedID();
						// The selected ID is never -1 here, so slots of disabled methods, left at
						// -1, never match. Card opens web payment. SMS switches to the SMS menu
						// when a SIM is present, loading the config on first use, or reports
						// RESULT_NO_SIM. The IAP slot triggers nothing.
						if (((PayMainView) container).channelIndex == indexChargeMethos[0]) {
							//预留sdk接口
							ChannelViet.webPay();
						} else if (((PayMainView) container).channelIndex == indexChargeMethos[1]) {
							//有sim卡
							if(J2ABMIDletActivity.hasSIM()){
								state = STATE_SMS_MENU;
								if (list == null) {
									this.readSMSConfig();
								}
							}else{
								container.showResult(RESULT_NO_SIM);
							}
						} else {
							if (((PayMainView) container).channelIndex == indexChargeMethos[2]) {
								//预留iap接口，暂不做处理。
								
							}
						}
						// The click sound plays for every valid selection, including the no-SIM
						// case.
						SoundManager.getInstance().playEffect(R.raw.sfx_001);
					}
				}else{
					return false;
				}
			}
			return true;
			
		}

		/**
		 * Releases images and box resources, and clears the static SMS arrays shared by all
		 * instances. After this, barDraw and boxes are null, so the view must not be drawn again.
		 */
		@Override
		public void destroy() {
			super.destroy();
			barDraw.destroy();
			barDraw = null;
	
			imgSMSFrame.recycle();
			imgSMSFrame = null;

			imgPayIAP.recycle();
			imgPayIAP = null;
			
			imgSMSTitle.recycle();
			imgSMSTitle = null;
			
			boxes.destoryBoxPayBlue();
			boxes.destoryPayAlpha();
			boxes.destroyBoxImg21();
			boxes = null;
			if (list != null) {
				list.clear();
			}
			smsTitle = null;
			SMScontent = null;
			type =null;
			destination = null;
		
	
		}
	
	
		/**
		 * 绘制IAP充值按钮
		 */
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h, boolean isPressed) {
			// Every layoutMenu item and btnInApp draw the same IAP image; the index and pressed
			// flag are ignored.
			HighGraphics.drawImage(g, imgPayIAP, x, y, 0);
		}
	
		@Override
		public void drawBackground(Graphics g, int x, int y, int w, int h) {
			// Background for layoutMenu, using box style 46, the same style as the IAP product
			// boxes.
			boxes.draw(g, (byte) 46, x, y, w, h);
		}
	
		/**
		 * 绘制方式的展现区域
		 * 
		 * @param g
		 */
		@Override
		public void draw(Graphics g) {
			// The base view draws first, then the overlay for the current state. Exchange-rate
			// text appears only in the Vietnam region, placed relative to widgets 4 and 5.
			super.draw(g);
			if(isMenu){
				layoutMenu.draw(g);
			}
			// btnLayouts is built together with list, so the drawn frames match the touch buttons'
			// count.
			if (state == STATE_SMS_MENU && list != null) {
				//短信选择的要换界面，因为短信坐标已变
				drawSMSMenu(g);
			 } 
			if (this.state == STATE_INAPP_MENU) {
				drawInAppMenu(g);
			}
			
			if (Region.isVN()) {
				if (state == STATE_RECHAGE_MENU) {
					g.setFont(SimpleUtil.SMALL_FONT);
					HighGraphics.drawString(g,
							Strings.getString(R.string.pay_web_exchange_rate),
							ue.getImageWidget(4).x + 60, 280,
							4, 0xFFF200);

				} else if (state == STATE_SMS_MENU) {
					g.setFont(SimpleUtil.SSMALL_FONT);
					if (ChannelViet.isOfficialCh()) {
						HighGraphics.drawString(g,
								Strings.getString(R.string.pay_vie_sms_exchange_rate),
								ue.getImageWidget(5).x + 50, 340,
								4, 0xFFF200);
						HighGraphics.drawString(g,
								Strings.getString(R.string.pay_mob_sms_exchange_rate),
								ue.getImageWidget(4).x + 70, 340,
								4, 0xFFF200);
					} else {
						HighGraphics.drawString(g,
								Strings.getString(R.string.pay_sub_sms_exchange_rate),
								ue.getImageWidget(4).x - 60, 340,
								4, 0xFFF200);
					}
				}
			}
			
		}

		/**
		 * 短信按钮图片没有上面2大按钮图片能确定框的位置，依靠计算
		 */
		private void drawSMSMenu(Graphics g) {
			//短信框的画出，可以固定的框由图片画，其它按钮直接算好位置
			short x = 120;
			// Uses the same row, column and getPosIndex arithmetic as initSMSLayout, but from
			// origin 120,161 with titles 5 px right and at y 166 plus row offsets.
			short y = 161;
			g.setFont(SimpleUtil.SSMALL_FONT);
			byte offX = 5;
			// Frames are drawn even if smsTitle is null; only the labels are skipped.
			for (byte i = 0; i < list.size(); i++) {
				if (i < 5) {
					HighGraphics.drawImage(g, imgSMSFrame,
							x + i * rowSpace, y, 0);
					if(smsTitle!=null)
					HighGraphics.drawString(g, smsTitle[i], x + i * rowSpace + offX, 166,
							4, 0xE6BE3A);
					continue;
				}
	
				if (i < 10) {
					HighGraphics.drawImage(g, imgSMSFrame, x + (i - 5) * rowSpace,
							y + colSpace, 0);
					if(smsTitle!=null)
					HighGraphics.drawString(g, smsTitle[i], x + (i - 5) * rowSpace + offX, 166
							+ colSpace, 4, 0xE6BE3A);
					continue;
				}
				if (list.size() == 15) {
					HighGraphics.drawImage(g, imgSMSFrame, x + (i - 10) * rowSpace,
							y + colSpace + colSpace, 0);
					if(smsTitle!=null)
					HighGraphics.drawString(g, smsTitle[i], x + (i - 10) * rowSpace + offX,
							166 + colSpace + colSpace,
							4, 0xE6BE3A);
					continue;
				}
				int size = list.size() - 10;
	
				HighGraphics.drawImage(g, imgSMSFrame,
						x + getPosIndex(i - 10, size) * rowSpace,
						y + colSpace + colSpace, 0);
				
				if(smsTitle!=null)
				HighGraphics.drawString(
						g,
						smsTitle[i],
						x + getPosIndex(i - 10, size) * rowSpace + offX,
						166 + colSpace + colSpace,
						4,
						0xE6BE3A);
			}
		}

	/**
	 * Paints the five product boxes where initIapButton placed their buttons. Example: the second
	 * row is at y + colGap = 176 + 110 = 286, matching the button row. Its labels sit at y 312, at
	 * x 160 and 578.
	 */
	private void drawInAppMenu(Graphics g) {

		final short x = PayMainChannel.x;
		final short y = PayMainChannel.y;
		final short w = PayMainChannel.w;
		final short h = PayMainChannel.h;
		g.setFont(SimpleUtil.SSMALL_FONT);
		short offX=40;
		for (byte i = 0; i < 3; i++) {
			
			boxes.draw(g, (byte) 46, x + i * rowGap, y, w, h);
			HighGraphics.drawString(g, iapTitle[i], i * rowGap + x + offX, 202,4, 0xE6BE3A);
		}
		offX = 20;
		boxes.draw(g, (byte) 46, x, y + colGap, w, h);
		HighGraphics.drawString(g, iapTitle[3], x + offX+20 , y+colGap+26,4, 0xE6BE3A);
		
		boxes.draw(g, (byte) 46, 538, y + colGap, w, h);
		HighGraphics.drawString(g, iapTitle[4], 538+40 , y+colGap+26,4, 0xE6BE3A);
		
	}
	
		/**
		 * 位置矫正
		 * 
		 * @param index
		 * @param totol
		 * @return
		 */
		private byte getPosIndex(int index, int totol) {
			// Maps a position in a short third row (1 to 4 items) onto the five column slots so
			// the items spread out: 1 item goes to slot 2; 2 items to 0 and 4; 3 items to 0, 2 and
			// 4; 4 items to 0, 1, 3 and 4. Any other total returns the index unchanged.
			switch (totol) {
			case 1:
				if (index == 0) {
					return 2;
				}
				break;
			case 2:
				if (index == 1) {
					return 4;
				}
				break;
			case 3:
				if (index == 1) {
					return 2;
				}
				if (index == 2) {
					return 4;
				}
				break;
			case 4:
				if (index==2||index==3) {
					return (byte)(index+1);
				}
				break;
			default:
				break;
			}
			return (byte) index;
		}
	
	
	
	private void showSMSpayConfirmAlert(final byte index) {
		// The dialog is built inside a Runnable posted to the activity's Handler rather than on
		// the calling thread.
		Handler handler = J2ABMIDletActivity.DEFAULT_ACTIVITY.getHandler();
		handler.post(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(J2ABMIDletActivity.DEFAULT_ACTIVITY);
				builder.setMessage("Xác nhận nạp " + smsTitle[index] + "?");
				
				builder.setPositiveButton("Xác Nhận",  new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(android.content.DialogInterface dialog, int which) {
						// Either type branch builds content, space, username, space, server ID,
						// comma, hero ID. Example: content NAP, user abc, server 3, hero 77 gives
						// "NAP abc 3,77".
						SmsManager sm = SmsManager.getDefault();
						// The sent-intent carries an empty Intent; no delivery intent is
						// requested.
						PendingIntent pintent = PendingIntent.getBroadcast(J2ABMIDletActivity.DEFAULT_ACTIVITY,
								0, new Intent(), 0);
						StringBuilder sb = new StringBuilder(SMScontent[index]+" ");
						if (type[index] == 0) {
							sb.append(ConnPool.getLoginHandler().getUsername() + " "); 
							sb.append(ConnPool.getLoginHandler().getServerId());
							sb.append("," + HeroData.getInstance().id);
						} else {
							sb.append(ConnPool.getLoginHandler().getUsername()); 
							sb.append(" "+  ConnPool.getLoginHandler().getServerId());
							sb.append("," + HeroData.getInstance().id);
						}
						Debug.i("sms content is"+sb.toString());
						sm.sendTextMessage(destination[index], null, sb.toString(), pintent,null);
						
						// Cooperate ID 11 reports RESULT_OK_SUB. Otherwise a title starting with
						// Mobi reports RESULT_OK_60 and any other RESULT_OK_35; substring(0, 4)
						// requires titles of at least four characters.
						if (Consts.getCooperate() == 11) {
							container.showResult(RESULT_OK_SUB);
						} else {
							if (smsTitle[index].substring(0, 4).equals("Mobi")) {
								container.showResult(RESULT_OK_60);
							} else {
								container.showResult(RESULT_OK_35);
							}
						}
						// The result is shown right after sendTextMessage returns, not after any
						// delivery report.
						dialog.dismiss();
					}
				} );
				builder.setNegativeButton("Hủy",  new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				} );
				builder.create().show();
				
				
				
			}});
	}

	/***
	 * 读取短信配置表
	 */
	public void readSMSConfig() {
		// The file is chosen by channel. Each line comes back from readLine as ISO-8859-1 chars
		// and is re-decoded with the platform default charset, which restores multi-byte text in
		// the file.
		list = new ArrayList<String>();
		try {
			DataInputStream dis;
			if (ChannelViet.isOfficialCh()) {
				dis = new DataInputStream(Adapters.getInstance().getResourceAsStream("/smsconfig1600.ini"));	
			} else {
				dis = new DataInputStream(Adapters.getInstance().getResourceAsStream("/smsconfig11.ini"));	
			}
			
			String str = null;
			while ((str = dis.readLine()) != null) {
				final String tmp = str;
				String strDes;
				strDes = new String (tmp .getBytes("ISO-8859-1"));
				list.add(strDes);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (list != null) {
			smsTitle = new String[list.size()];
			SMScontent = new String[list.size()];
			type = new byte[list.size()];
			destination = new String[list.size()];
			for (byte i = 0; i < list.size(); i++) {
				Debug.i("read sms content "+i+" "+ list.get(i));
				// Each line must hold at least four comma-separated fields: title, message body,
				// integer type (cast to byte) and destination. Example: "T,C,1,D".
				String[] tmp = list.get(i).split(",");
				smsTitle[i] = tmp[0];
				SMScontent[i] = tmp[1];
				type[i] = (byte) Integer.parseInt(tmp[2]);
				destination[i] =  tmp[3];
			}
		}
		// Rebuilds the SMS buttons after parsing, so btnLayouts has one entry per config line.
		initSMSLayout();
	}

	
	
	/**
	 * Buttons are matched by sender identity. An IAP product button starts doIapCharge with its
	 * index, an SMS button opens the confirmation for its line, and btnInApp only logs.
	 */
	@Override
	public void eventCallback(EventResult result, Object sender) {

		if (this.state == STATE_INAPP_MENU) {
			for (byte i = 0; i < iapTitle.length; i++) {
				if (sender == btnLayoutsIap[i]) {
					Debug.i("event iap ..."+i);
					doIapCharge(i);
					return;
				}
			}
		}
		
		if (this.state == STATE_SMS_MENU) {
			for (byte i = 0; i < 13; i++) {
				if (sender == btnLayouts[i]) {
					Debug.i("event ..."+i);
					showSMSpayConfirmAlert(i);
					return;
				}
			}
		}

		if (sender == btnInApp) {
			Debug.i("btnInApp open ...");
		}
	}
	
	/**
	 * Runs only for a successful purchase whose SKU equals SKU_GAS. It encodes the purchase JSON
	 * with ChannelViet.encode and builds a confirmation query with storeType 1 and the product and
	 * amount at index ind, so ind and SKU_GAS must still hold the values from the last
	 * doIapCharge. Failures are only logged.
	 */
	private final IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener  
	  = new IabHelper.OnIabPurchaseFinishedListener() {
		
	    @Override
	    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
	        if (result.isFailure()) {	
	        	 Log.e("ME",String.format( "Purchase failed: %s",result.getMessage()));
	        } else if (purchase.getSku().equals(SKU_GAS)) {

	        		 String extraInfoBase64 = ChannelViet.encode(purchase.getOriginalJson().getBytes());
	        		 /* 请勿修改接口格式，增加参数在最后增加
		        	 *参数含义：
		        	 * userid        ；       	//用户id 
					 * username      ；       	//用户名
					 * cpID          ；       	//渠道号id
					 * ipclient      ；
					 * storeType     ；		//1 表示iap充值
					 * productid     ；			//对应的计费点
					 * money         ；
					 * storeTransaction；
					 * extrainfo     ；			//购买信息
					 * serverID      ；			//服务器ID 
					 * roleid        ；			//角色ID	
					 * clientInfor   ；
        	 		 */
	        		 String urlConfirm= "http://billing.example/ConfirmIAP/"
	        		       +"?userid="+ConnPool.getLoginHandler().getUserid()
	        		       +"&username="+ConnPool.getLoginHandler().getUsername()
	        		       +"&cpID="+ Consts.getCooperate()
	        		       +"&ipclient="
	        		       +"&storeType=1"
	        		       +"&productid="+iapProduct[ind]
	        		       +"&money="+money[ind]
	        		       +"&storeTransaction="
	        		       +"&extrainfo="+extraInfoBase64
	        		       +"&serverID="+ConnPool.getLoginHandler().getServerId()
	        		       +"&roleid="+HeroData.getInstance().id
	        		       +"&clientInfor="+ChannelViet.encodeClientInfo;
	        		 // The purchase is reported before it is consumed; consuming it lets the same
	        		 // product be bought again.
	        		 HttpUtil.queryStringForPost(urlConfirm);
                    J2ABMIDletActivity.mHelper.consumeSynchronize(purchase);
	    
	        }

	    }
	};
	  /**
	   * Product ID of the purchase in progress; empty until doIapCharge sets it.
	   */
	  String SKU_GAS="";
   /**
    * 检查是否已经购买过，没消耗完成的
    * @param product
    * @return
    */
	public boolean checkProductBeforePurchase(String product) {
		// Queries the inventory for this one product without details and consumes any owned
		// purchase. Returns false if that consume fails or any exception occurs, and true when
		// nothing is owned or the consume succeeds.
		boolean b = true;
		try {
			List<String> productCheck = new ArrayList<String>();
			productCheck.add(product);
			Inventory inventory = J2ABMIDletActivity.mHelper.queryInventory(false, productCheck);
			Purchase purchased = inventory.getPurchase(product);
			if (purchased != null) {
				IabResult res = J2ABMIDletActivity.mHelper.consumeSynchronize(purchased);
				if (res.isFailure()) {
					b = false;
				}
			}
		} catch (Exception e) {
			Debug.e("ME", String.format("checkProduct %s BeforePurchase error: %s", product, e.getMessage()));
			b = false;
		}
		
		return b;
	}
	
	//去充值
    int ind ;
	/**
	 * Stores ind before any check, for the purchase listener. It stops with a message if billing
	 * is not ready or the pre-check fails, then launches the purchase flow; the result arrives in
	 * mPurchaseFinishedListener. ind must be 0 to 4.
	 */
	public void doIapCharge(final int ind) {
		try {
			this.ind = ind;
			if (!J2ABMIDletActivity.iap_is_ok) {
				showMessage("Thông báo","Hiện tại bạn không thể sử dụng chức năng này");
				Debug.e("ME", "IAB Install fail");
				return;
			}
			SKU_GAS = iapProduct[ind];
			if (!checkProductBeforePurchase(SKU_GAS)) {
				showMessage("Thông báo","Hiện tại bạn không thể mua vật phẩm này");
			    return;
			}
			J2ABMIDletActivity.mHelper.launchPurchaseFlow(J2ABMIDletActivity.DEFAULT_ACTIVITY, iapProduct[ind], REQUEST_CODE_IAB_PURCHASED, mPurchaseFinishedListener);
		} catch (Exception ex) {  
			Debug.e(String.format("Purchase: %s, exception: %s", SKU_GAS, ex.getMessage()));
			showMessage("Thông báo", "Xuất hiện lỗi trong quá trình xử lý, xin vui lòng liên hệ với BQT!");

		}

	}
	
	private void showMessage(final String title, final String message)
	{
		// invokeAndWait runs the builder through the midlet and blocks the caller until run
		// returns; the single button has no listener and just closes the dialog.
		MainMidlet.getMidletInstance().invokeAndWait(new Runnable()
		{
			public void run()
			{
				new AlertDialog.Builder(J2ABMIDletActivity.DEFAULT_ACTIVITY)
				 .setTitle(title)
				 .setMessage(message)
				 .setPositiveButton("确定", null)
				 .show();
			}
		});
	}

	
}
