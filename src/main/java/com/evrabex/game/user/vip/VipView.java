/*
 * Shows a VIP information box with a header, an experience bar, next-level widgets and three
 * buttons: a toggle between the opening and privilege views, a pay button and a close button. The
 * layout comes from the "/ui/vip" UIEditor file; this class draws the custom widgets through
 * drawUIEditor and drawImageWidget and draws the buttons through drawLayoutItem. Figures such as
 * level, experience and coinUpdate are read from the VipData singleton on every frame, after the
 * constructor has requested them from the server. The lower panel is delegated to a VipMenu, which
 * is created in initRect; the button callback toggles flag and passes it on to that menu.
 */
package com.evrabex.game.user.vip;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.common.EventResult;
import com.evrabex.common.Rectangle;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.role.VipData;
import com.evrabex.game.user.vip.data.VipIntroData;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.control.popbox.InfoBox;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageModule;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class VipView extends InfoBox implements IDrawImageWidget, IDrawUIEditor {
	
	public static final byte FLAG_OPEN_VIP = 0;
	public static final byte FLAG_VIP_INTRO = 1;
	
	/** 切换的菜单枚举类型 */
	protected byte flag;
	/** VIP菜单 */
	protected VipMenu vipMenu;
	/** 界面顶部 VIP标题字样 */
	private Image imgVipBtnText = ImagesUtil
			.createImage(R.drawable.vip_btn_text);
	/** 界面顶部背景 */
	private Image imgBgTop = ImagesUtil.createImage(R.drawable.vip_re_bg_top);
	/** vip文字 */
	private Image imgVipText = ImagesUtil.createImage(R.drawable.vip_texts);
	/** vip文字 */
	private Image imgVipReText = ImagesUtil.createImage(R.drawable.vip_re_texts);
	/** 锻造 背景 */
	private Image imgBg2 = ImagesUtil.createImage(R.drawable.smithy_right_bg2);
	/** 背景2 */
	private Image imgBg3 = ImagesUtil.createImage(R.drawable.s_bg15);
	/** 标题背景 */
	private Image imgTitleBg = ImagesUtil.createImage(R.drawable.set_bg5);
	/** 行背景 */
	private Image imgLineBg = ImagesUtil.createImage(R.drawable.upgrade_text_bg);
	/** 经验 */
	private Image imgExpBg = ImagesUtil.createImage(R.drawable.vip_icos);
	/** vip背景入口*/
	private Image imgVipBtnBg = ImagesUtil.createImage(R.drawable.vip_re_btn_bg);
	/** 小波 */
	private Image btn_wave = ImagesUtil.createImage(R.drawable.btn_wave);
	/** 充值按钮底 */
	private Image btn_pink = ImagesUtil.createImage(R.drawable.btn_pink);
	/** 充值按钮字样 */
	private Image firpay_btnfont = ImagesUtil.createImage(R.drawable.firpay_btnfont);
	/** 按钮字样背景 */
	private Image imgBtn4tbg2 = ImagesUtil.createImage(R.drawable.btn_bg_4t_2);
	/** VIP按钮 */
	private Image imgVipBtn = ImagesUtil.createImage(R.drawable.vip_re_btn);
	/** VIP数字 */
	private Image imgVipNum = ImagesUtil.createImage(R.drawable.vip_re_num);
	/** 按钮Z字背景 */
	private Image imgBtn4tb = ImagesUtil.createImage(R.drawable.btn_4t_b);
	
	
	/** 面板的关闭返回按钮 */
	private Image as_back_btn = ImagesUtil.createImage(R.drawable.box_close);
	
	/** UI编辑器 */
	protected UIEditor ue =  new UIEditor("/ui/vip", this);

	public VipView() {
		// Widgets that use the images listed below are drawn by drawImageWidget in this class, not
		// by the editor's default code.
		ue.setDrawImageWidget(this);// 自定义绘图
		ue.initImages(new Image[] { imgBgTop, imgVipReText, imgBg2,
				imgTitleBg, imgLineBg, imgExpBg, imgVipBtnBg, imgVipText });
		boxes.loadBoxImg24();
		boxes.loadBoxImg27();
		
		VipIntroData.init();
		init((byte) 0);
		// 请求VIP数据
		ConnPool.getItemHandler().reqVipData();
	}

	@Override
	protected void initRect() {
		rectW = 582;
		rectH = 407;
		// Centres the 582x407 box on the point (400, 240): rectX = 400 - 291 = 109 and rectY = 240
		// - 203 = 36.
		rectX = 400 - rectW / 2;
		rectY = 240 - rectH / 2;
		btnLayout.setDrawRect(rectX, rectY, rectW, rectH);
		
		vipMenu = new VipMenu(this, FLAG_OPEN_VIP);
	}

	@Override
	protected void initBtn() {
		// 开通VIP按钮
		Rectangle rect = ue.getRectWidget(15).getRectangle();
		btnLayout.addItem(rect);
		// 充值按钮
		rect = ue.getRectWidget(16).getRectangle();
		btnLayout.addItem(rect);
		// 关闭按钮
		btnLayout.addItem(rectW - as_back_btn.getWidth() / 2 + 15, 12,
				as_back_btn.getWidth() / 2, as_back_btn.getHeight());
	}

	public void init() {

	}

	@Override
	public void doing() {
		vipMenu.doing();
	}

	@Override
	public void draw(Graphics g) {
		ue.draw(g, rectX, rectY);
		vipMenu.draw(g);
		btnLayout.draw(g);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// The result from the superclass is the one returned; the results from the menu and the
		// buttons are ignored.
		boolean res = super.pointerPressed(x, y);
		vipMenu.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);

		return res;
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		vipMenu.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		vipMenu.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void drawUIEditor(Graphics g, short key, int x, int y, short w,
			short h) {
		switch (key) {
		// 面板背景
		case 2:
			// Both panel backgrounds are inset horizontally: 4px on each side here and 2px on each
			// side in case 21.
			boxes.draw(g, (byte) 49, x + 4, y, w - 8, h);
			break;
		// 面板背景
		case 21:
			boxes.draw(g, (byte) 52, x + 2, y, w - 4, h);
			break;
		case 18:
			// The coin figure and the next-level number are drawn only while vipLevel is below 9.
			if (VipData.getInstance().vipLevel < 9) {
				g.setFont(SimpleUtil.SSMALL_FONT);
				HighGraphics.drawString(g, ""
						+ VipData.getInstance().coinUpdate, x + w / 2, y + h
						/ 2 - 8, 1, 0xf6ff);
				g.setFont(SimpleUtil.SSMALL_FONT);
			}
			break;
		case 19:
			if (VipData.getInstance().vipLevel < 9) {
				int level = VipData.getInstance().vipLevel + 1;
				// The digit strip has 18x21 cells. For vipLevel 3 the next level is 4, so the clip
				// starts at x = 72.
				HighGraphics.drawImage(g, imgVipNum, x + w / 2, y + h / 2,
						level * 18, 0, 18, 21, 3);
			}
			break;
		default:

			break;
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isPressed) {
		int cx = x + w / 2;
		int cy = y + h / 2;
		switch (index) {
		case 0:
			// 字符串的背景
			HighGraphics.drawImage(g, imgBtn4tbg2, cx, cy, 3);
			// 长条
			HighGraphics.drawImage(g, imgBtn4tb, cx, cy, 0, isPressed ? (imgBtn4tb
					.getHeight() / 2) : 0, imgBtn4tb.getWidth(), imgBtn4tb
					.getHeight() / 2, 3);
			// Label clip offsets differ by region, because the label strip is laid out differently
			// in each one.
			if(Region.isEn()){
				// 特权按钮
				HighGraphics.drawImage(g, imgVipBtnText, cx, cy, 91,
						isPressed ? 28 : 3, 105, 25, 3);
			}else if(Region.isVN()){
				// 特权按钮VN
				HighGraphics.drawImage(g, imgVipBtnText, cx, cy, 93,
						isPressed ? 25 : 0, 101, 25, 3);
			}else{
				// 特权按钮
				HighGraphics.drawImage(g, imgVipBtnText, cx, cy, 98,
						isPressed ? 25 : 0, 98, 25, 3);
			}		
			break;

		case 1:
			// 字符串的背景
			HighGraphics.drawImage(g, imgBtn4tbg2, cx, cy, 3);
			// The pink base holds two frames side by side; the right half is used while pressed.
			HighGraphics.drawImage(g, btn_pink, x + w / 2, y + h / 2,
					isPressed ? (btn_pink.getWidth() / 2) : 0, 0,
					(btn_pink.getWidth() / 2), btn_pink.getHeight(),
					3);
			if(Region.isEn()){
				HighGraphics.drawImage(g, firpay_btnfont, x + w / 2, y + h / 2,
						111, isPressed ? 30 : 0, 112, 26, 3);
			}else{
				HighGraphics.drawImage(g, firpay_btnfont, x + w / 2, y + h / 2,
						104, isPressed ? 29 : 0, 104, 29, 3);
			}			
			break;

		case 2:
			HighGraphics.drawImage(g, as_back_btn, x, y,
					isPressed ? w : 0, 0, w, h);
			break;
		}
	}

	@Override
	public void drawImageWidget(Graphics g, ImageWidget iw, int sx, int sy) {
		ImageModule module = iw.module;
		if (iw.key == 10) {// vip条
			// The bar is cropped to the fraction of experience earned. For example, 30/120 gives
			// 0.25, so a 200px module would draw 50px.
			float per = 1f * VipData.getInstance().vipCurExp
					/ VipData.getInstance().vipNextExp;
			iw.draw(g, sx, sy, iw.scale, module.clipX, module.clipY,
					(int) (module.clipW * per), module.clipH, iw.rotate);

			g.setTextBold(true);
			// 当前VIP等级
			UIUtil.drawTraceString(g, "Lv"
					+ VipData.getInstance().vipLevel, 0, sx - 15, sy,
					0xfdd367, 0x573e2a, 8);
			// The next-level label is placed past the right end of the full bar width.
			if(VipData.getInstance().vipLevel < 9){
				// 升级VIP等级
				UIUtil.drawTraceString(g, "Lv"
						+ (VipData.getInstance().vipLevel + 1), 0, iw.module.clipW + sx
						+15, sy, 0xfdd367, 0x573e2a);
			}
			// VIP经验值
			UIUtil.drawTraceString(g, VipData.getInstance().vipCurExp + "/"
					+ VipData.getInstance().vipNextExp, 0, sx + module.clipW / 2,
					module.clipH / 2 + sy - 11, 0xffffff, 0x600001,
					1);
			g.setTextBold(false);
		} else if (iw.key == 6 || iw.key == 4) {
			if (VipData.getInstance().vipLevel < 9) {
				iw.draw(g, sx, sy, iw.scale, module.clipX, module.clipY,
						module.clipW, module.clipH, iw.rotate);
			}
		} else {
			iw.draw(g, sx, sy, iw.scale, module.clipX, module.clipY,
					module.clipW, module.clipH, iw.rotate);
			if (iw.key == 20) {// vip图片
				// The badge reads HeroData, not VipData, so it shows the hero's own VIP state.
				ImagesUtil.drawVipLevel(g, module.clipW / 2 + sx, module.clipH
						/ 2 + sy, HeroData.getInstance().vipLevel,
						HeroData.getInstance().isVip);// 对主角的VIP判断
			}
		}
	}

	/** 是否是VIP */
	public boolean isVip() {
		return VipData.getInstance().isVip;
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout && result.event == 0) {
			switch (result.value) {
			case 0:
				// 开通 或 特权
				if (flag == FLAG_OPEN_VIP) {
					flag = FLAG_VIP_INTRO;
					vipMenu.setType(flag);
				} else {
					flag = FLAG_OPEN_VIP;
					vipMenu.setType(flag);
				}
				break;
			case 1:
				// 充值
				Activity per = activity.getParent();
				closeBox();
				FactoryChannel.showPay(per);
				break;
			case 2:
				closeBox();
				break;
			}
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		// imgBgTop works as a done marker: once it is nulled, a second destroy call skips
		// recycling all of these images and the menu.
		if (imgBgTop != null) {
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
			imgBtn4tb.recycle();
			imgBtn4tb = null;
			imgVipBtnText.recycle();
			imgVipBtnText = null;
			as_back_btn.recycle();
			as_back_btn = null;
			boxes.destroyBoxImg24();
			boxes.destroyBoxImg27();
			vipMenu.destroy();
		}

	}
}
