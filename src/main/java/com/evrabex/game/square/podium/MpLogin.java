/*
 * Shows the consecutive-login reward page. It draws fixed artwork, a prompt with the login count,
 * a claim button, a "more rewards" button and six reward icons read from
 * podiumHandler.mpLoginData. Taps go from the pointer methods to btnLayout, which calls
 * eventCallback with the slot index in result.value. The claim slot sends reqPodLoginAward and
 * shows a waiting indicator. doing() then polls podiumHandler.getPodEnable, and when it is set,
 * clears it, cancels the wait and queues getPodStr as a message. destroy recycles every image, so
 * it must be the last call on an instance.
 */
package com.evrabex.game.square.podium;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.user.smithy.data.HelpData;
import com.evrabex.game.user.smithy.popbox.HelpBox;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PodiumHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.BoxDraw;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class MpLogin extends Control implements IEventCallback, IAbsoluteLayoutItem {
	
	/**
	 * Static, so it is shared by all instances; each constructor reloads it and destroy recycles
	 * and nulls it.
	 */
	private static Image imgBtns2ty; //按钮图片
	private static Image imgSmithyBtnTexts; //按钮文字
	
	private ButtonLayout btnLayout;
	
	private int Typeindex;
	private Activity activityView;
	
	private Image ui_hd_djlq;//领取背景图
	private Image imgRoomBtnCreate;
	private Image ui_but_lingqu; //领取
	private Image ui_hd_lianxu; //连续登陆
	private Image ui_hd_num1; //格子上方
	private Image ui_hd_num; //格子中间数字
	private Image mp_bg5; //格子bg
	private Image btn_bg_4t_2; //获得更多奖励入口底
	private Image btn_4t_y; //获得更多奖励按钮
	private Image ui_hd_gdjl; //更多奖励
	
	/**
	 * Shared handler from ConnPool; besides the login data, its getPodEnable and getPodStr fields
	 * carry the result that doing() reports.
	 */
	private PodiumHandler podiumHandler;
	
	public MpLogin(int index, Activity _activity){
		Typeindex = index;
		activityView = _activity;
		
		imgBtns2ty = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
		imgSmithyBtnTexts = ImagesUtil.createImage(R.drawable.smithy_btn_texts);
		ui_hd_djlq = ImagesUtil.createImage(R.drawable.ui_hd_djlq);
		imgRoomBtnCreate = ImagesUtil.createImage(R.drawable.room_btn_create);
		ui_but_lingqu = ImagesUtil.createImage(R.drawable.ui_but_lingqu);
		ui_hd_lianxu = ImagesUtil.createImage(R.drawable.ui_hd_lianxu);
		ui_hd_num1 = ImagesUtil.createImage(R.drawable.ui_hd_num1);
		ui_hd_num = ImagesUtil.createImage(R.drawable.ui_hd_num);
		mp_bg5 = ImagesUtil.createImage(R.drawable.mp_bg5);
		btn_bg_4t_2 = ImagesUtil.createImage(R.drawable.btn_bg_4t_2);
		btn_4t_y = ImagesUtil.createImage(R.drawable.btn_4t_y);
		ui_hd_gdjl = ImagesUtil.createImage(R.drawable.ui_hd_gdjl);
		
		podiumHandler = ConnPool.getPodiumHandler();
		// Built once here, so the count shown is loginCount at construction time; the count is
		// cast to int and placed inside a COL markup tag with colour 0xff0000.
		mt = MultiText.parse("\u0110\u00e3 \u0111\u0103ng nh\u1eadp<COL=0xff0000|"
				+ (int) podiumHandler.mpLoginData.loginCount + ">ng\u00e0y, nh\u1ea5n \"Nh\u1eadn\" th\u01b0\u1edfng !",
				SimpleUtil.SSMALL_FONT,125);
		
		// init must run after the images are loaded, because it sizes one slot from btn_4t_y.
		init();
	}
	
	/**
	 * A slot's index is its position in addItem order: 0 help, 1 claim, 2 more rewards, 3 to 8 the
	 * six reward cells in two columns (x 328 and 390) by three rows (y 154, 226, 299);
	 * eventCallback and drawLayoutItem switch on these same indices.
	 */
	private void init(){
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		btnLayout.addItem(620, 84, 65, 32);
		btnLayout.addItem(625, 315, 107, 108);
		// The height is half the image because btn_4t_y holds two stacked frames, normal on top
		// and pressed below, and drawLayoutItem picks one by offsetting the source y by h.
		btnLayout.addItem(350, 384, btn_4t_y.getWidth(), btn_4t_y.getHeight() / 2);
		
		btnLayout.addItem(328, 154, 53, 53);
		btnLayout.addItem(390, 154, 53, 53);
		btnLayout.addItem(328, 226, 53, 53);
		btnLayout.addItem(390, 226, 53, 53);
		btnLayout.addItem(328, 299, 53, 53);
		btnLayout.addItem(390, 299, 53, 53);
		
		// Prepares help data before the help slot builds a HelpBox in eventCallback.
		HelpData.init();
	}
	
	/**
	 * The layout sees the press first; the return value comes from Control's own handling.
	 */
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}
	
	/**
	 * Polled every frame; clearing the flag first means each raised flag produces exactly one
	 * message.
	 */
	public void doing() {
		if (podiumHandler.getPodEnable) {
			podiumHandler.getPodEnable = false;
			WaitingShow.cancel();
			MessageManager.getInstance().addMessageItem(new MessageItem(podiumHandler.getPodStr));
		}
	}
	private MultiText mt;
	/**
	 * The layout buttons are drawn first, so the artwork below is painted over them, and the text
	 * is painted last.
	 */
	public void draw(Graphics g) {
		btnLayout.draw(g);
		
		HighGraphics.drawImage(g, ui_hd_djlq, 620, 144);
		
		HighGraphics.drawImage(g, mp_bg5, 244, 219);
		HighGraphics.drawImage(g, mp_bg5, 244, 292);
		HighGraphics.drawImage(g, mp_bg5, 244, 377);
		
		HighGraphics.drawImage(g, ui_hd_lianxu, 237, 177, 0, 0, 83, 23);
		HighGraphics.drawImage(g, ui_hd_lianxu, 237, 250, 0, 0, 83, 23);
		HighGraphics.drawImage(g, ui_hd_lianxu, 237, 322, 0, 0, 83, 23);
		// Each row cuts a different 13 by 16 cell from the ui_hd_num strip, at source x 13, 39 and
		// 91.
		HighGraphics.drawImage(g, ui_hd_num, 277, 179, 13, 0, 13, 16);
		HighGraphics.drawImage(g, ui_hd_num, 277, 252, 39, 0, 13, 16);
		HighGraphics.drawImage(g, ui_hd_num, 277, 324, 91, 0, 13, 16);
		
		//hd_lianxu
		HighGraphics.drawImage(g, ui_hd_lianxu, 465, 177, 0, 46, 41, 23);
		HighGraphics.drawImage(g, ui_hd_lianxu, 465, 250, 0, 46, 41, 23);
		HighGraphics.drawImage(g, ui_hd_lianxu, 465, 322, 0, 46, 41, 23);
		
		HighGraphics.drawImage(g, ui_hd_lianxu, 547, 177, 42, 46, 41, 23);
		HighGraphics.drawImage(g, ui_hd_lianxu, 547, 250, 42, 46, 41, 23);
		HighGraphics.drawImage(g, ui_hd_lianxu, 547, 322, 42, 46, 41, 23);
		
		//ui_hd_num1
		HighGraphics.drawImage(g, ui_hd_num1, 503, 177, 0, 0, 46, 23);
		// The three rows take 23-pixel bands of ui_hd_num1 at source y 0, 23 and 46.
		HighGraphics.drawImage(g, ui_hd_num1, 503, 250, 0, 23, 46, 23);
		HighGraphics.drawImage(g, ui_hd_num1, 503, 322, 0, 46, 46, 23);
		
		g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.clipGame(g);
		mt.draw(g, 624, 195,SimpleUtil.SSMALL_FONT_HEIGHT ,0xffffff);
		// Restores SMALL_FONT so that drawing after this panel does not inherit the smaller font.
		g.setFont(SimpleUtil.SMALL_FONT);
	}
	
	/**
	 * The help popup objects are created each time the help slot is tapped.
	 */
	protected BoxDraw helpBoxDraw;
	protected MessageBox helpBox;
	/**
	 * Non-null while an item popup is open; it blocks opening a second one and is cleared when the
	 * box calls back with itself as the sender.
	 */
	private ItemInfoBox itemInfoBox;
	private AllLoginAwardItem moreAwardItem;
	
	/**
	 * Only event 0 from btnLayout is handled, and result.value is the slot index set up in init.
	 */
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			// layout点击事件
			switch (result.event) {
			case 0:
				switch (result.value) {
				case 0: //活动说明
					helpBox = new MessageBox();
					helpBoxDraw = new HelpBox((byte)7);
					helpBox.init(helpBoxDraw);
					helpBox.setTitleIcon(R.drawable.smithy_help_title_icon);
					activityView.show(new TipActivity(helpBox, this));
					break;
				case 1: //领取普通奖励
					// hasAward is cleared at once, so further taps send no second request and the
					// button is drawn grey; the outcome is shown later by doing().
					if (podiumHandler.mpLoginData.hasAward) {
						podiumHandler.reqPodLoginAward();
						podiumHandler.mpLoginData.hasAward = false;
						WaitingShow.show();
					}
					break;
				case 2://获得更多奖励
					moreAwardItem = new AllLoginAwardItem();
					activityView.show(new TipActivity(moreAwardItem,this));
					break;
				// The six cells read list entries 0, 1, 4, 5, 12 and 13, so mpAllGifItemDatas must
				// hold at least 14 entries; the same indices are used in drawLayoutItem and must
				// change together.
				case 3://连续登陆1
					if (itemInfoBox == null) {
						itemInfoBox = new ItemInfoBox(podiumHandler.mpLoginData.mpAllGifItemDatas.get(0).giftItem,
								this);
						itemInfoBox.init((byte) 0);
						activityView.show(new TipActivity(itemInfoBox, this));
					}
					break;
				case 4://连续登陆2
					if (itemInfoBox == null) {
						itemInfoBox = new ItemInfoBox(podiumHandler.mpLoginData.mpAllGifItemDatas.get(1).giftItem,
								this);
						itemInfoBox.init((byte) 0);
						activityView.show(new TipActivity(itemInfoBox, this));
					}
					break;
				case 5://连续登陆3
					if (itemInfoBox == null) {
						itemInfoBox = new ItemInfoBox(podiumHandler.mpLoginData.mpAllGifItemDatas.get(4).giftItem,
								this);
						itemInfoBox.init((byte) 0);
						activityView.show(new TipActivity(itemInfoBox, this));
					}
					break;
				case 6://连续登陆4
					if (itemInfoBox == null) {
						itemInfoBox = new ItemInfoBox(podiumHandler.mpLoginData.mpAllGifItemDatas.get(5).giftItem,
								this);
						itemInfoBox.init((byte) 0);
						activityView.show(new TipActivity(itemInfoBox, this));
					}
					break;
				case 7://连续登陆5
					if (itemInfoBox == null) {
						itemInfoBox = new ItemInfoBox(podiumHandler.mpLoginData.mpAllGifItemDatas.get(12).giftItem,
								this);
						itemInfoBox.init((byte) 0);
						activityView.show(new TipActivity(itemInfoBox, this));
					}
					break;
				case 8://连续登陆6
					if (itemInfoBox == null) {
						itemInfoBox = new ItemInfoBox(podiumHandler.mpLoginData.mpAllGifItemDatas.get(13).giftItem,
								this);
						itemInfoBox.init((byte) 0);
						activityView.show(new TipActivity(itemInfoBox, this));
					}
					break;
				}
				break;
			default:
				break;
			}
		}else if(sender == itemInfoBox){
			itemInfoBox = null;
		}
	}

	public void destroy() {
		// Each image is recycled and then nulled; after this, draw and drawLayoutItem would fail,
		// so nothing may draw this panel again.
		imgBtns2ty.recycle();
		imgBtns2ty = null;
		imgSmithyBtnTexts.recycle();
		imgSmithyBtnTexts = null;
		ui_hd_djlq.recycle();
		ui_hd_djlq = null;
		imgRoomBtnCreate.recycle();
		imgRoomBtnCreate = null;
		ui_but_lingqu.recycle();
		ui_but_lingqu = null;
		ui_hd_lianxu.recycle();
		ui_hd_lianxu = null;
		ui_hd_num1.recycle();
		ui_hd_num1 = null;
		ui_hd_num.recycle();
		ui_hd_num = null;
		mp_bg5.recycle();
		mp_bg5 = null;
		btn_bg_4t_2.recycle();
		btn_bg_4t_2 = null;
		btn_4t_y.recycle();
		btn_4t_y = null;
		ui_hd_gdjl.recycle();
		ui_hd_gdjl = null;
		
		btnLayout.removeALl();
	}

	/**
	 * Called by btnLayout for each slot with that slot's rectangle; images are centred on (x +
	 * w/2, y + h/2).
	 */
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		switch (index) {
		case 0://活动说明
			// Picks the top or bottom half of imgBtns2ty by pressed state, then overlays a 42 by
			// 24 label cut at source x 208, using source row 24 when pressed.
			HighGraphics.drawImage(g, imgBtns2ty, x + w / 2, y + h / 2, 0, (isPressed ? imgBtns2ty.getHeight() / 2 : 0),
					imgBtns2ty.getWidth(), imgBtns2ty.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
			HighGraphics.drawImage(g, imgSmithyBtnTexts, x + w / 2, y + h / 2, 208, (isPressed ? 24 : 0), 42, 24,
					Graphics.VCENTER | Graphics.HCENTER);
			break;
		case 1: //领取按钮
			// The same images are drawn either way; when no award is pending, the grey paint is
			// applied to both.
			if (podiumHandler.mpLoginData.hasAward) {
				HighGraphics.drawImage(g, imgRoomBtnCreate, x + w / 2, y + h / 2,
						0, 0, w, h, Graphics.VCENTER | Graphics.HCENTER);
				HighGraphics.drawImage(g, ui_but_lingqu, x + w / 2, y + h / 2, 0, 0, 61, 30, Graphics.VCENTER | Graphics.HCENTER);
			} else {
				HighGraphics.drawImage(g, imgRoomBtnCreate, x + w / 2, y + h / 2, 
						0, 0, w, h, Graphics.VCENTER | Graphics.HCENTER, UIUtil.getGrayPaint());
				HighGraphics.drawImage(g, ui_but_lingqu, x + w / 2, y + h / 2, 0, 0, 61,
						30, Graphics.VCENTER | Graphics.HCENTER, UIUtil.getGrayPaint());
			}
			break;
		case 2://获得更多奖励
			HighGraphics.drawImage(g, btn_bg_4t_2, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
			HighGraphics.drawImage(g, btn_4t_y, x + w / 2, y + h / 2,0, isPressed?h:0 , w, h,
					Graphics.VCENTER | Graphics.HCENTER);
			HighGraphics.drawImage(g, ui_hd_gdjl, x + w / 2, y + h / 2,0, 0 , ui_hd_gdjl.getWidth(), ui_hd_gdjl.getHeight(),
					Graphics.VCENTER | Graphics.HCENTER);
			break;
		case 3: //连续登陆1奖励
			HighGraphics.clipGame(g);
			// The icon is anchored at the cell corner plus 39; for cell 3 at (328, 154), it is
			// drawn centred on (367, 193).
			podiumHandler.mpLoginData.mpAllGifItemDatas.get(0).giftItem.getItemBase().getDi().draw(g, x+17+22, y+17+22, Graphics.HCENTER|Graphics.VCENTER, true);
			break;
		case 4: //连续登陆2奖励
			HighGraphics.clipGame(g);
			podiumHandler.mpLoginData.mpAllGifItemDatas.get(1).giftItem.getItemBase().getDi().draw(g, x+17+22, y+17+22, Graphics.HCENTER|Graphics.VCENTER, true);
			break;
		case 5: //连续登陆3奖励
			HighGraphics.clipGame(g);
			podiumHandler.mpLoginData.mpAllGifItemDatas.get(4).giftItem.getItemBase().getDi().draw(g, x+17+22, y+17+22, Graphics.HCENTER|Graphics.VCENTER, true);
			break;
		case 6: //连续登陆4奖励
			HighGraphics.clipGame(g);
			podiumHandler.mpLoginData.mpAllGifItemDatas.get(5).giftItem.getItemBase().getDi().draw(g, x+17+22, y+17+22, Graphics.HCENTER|Graphics.VCENTER, true);
			break;
		case 7: //连续登陆5奖励
			HighGraphics.clipGame(g);
			podiumHandler.mpLoginData.mpAllGifItemDatas.get(12).giftItem.getItemBase().getDi().draw(g, x+17+22, y+17+22, Graphics.HCENTER|Graphics.VCENTER, true);
			break;
		case 8: //连续登陆6奖励
			HighGraphics.clipGame(g);
			podiumHandler.mpLoginData.mpAllGifItemDatas.get(13).giftItem.getItemBase().getDi().draw(g, x+17+22, y+17+22, Graphics.HCENTER|Graphics.VCENTER, true);
			break;
		default:
			break;
		}
	}

}
