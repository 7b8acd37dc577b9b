/*
 * Shows a purchase popup for one store item, where the player picks a price option and confirms
 * with a buy button. Price options are rows of iv.prices, each read as a duration code at [0] and
 * a unit price at [1], and they appear as radio rows in tabLayout. Pressing buy checks the hero's
 * ticket balance (gifts skip this check) and then opens a confirmation MessageBox. Confirming
 * sends a gift request or a renewal request through ConnPool's item handler and closes the box.
 * doing() polls the handler's reply flags to hide the waiting indicator and close the box.
 */
package com.evrabex.game.user.popbox;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.store.BuyItemVo;
import com.evrabex.data.store.StoreItemVo;
import com.evrabex.game.square.CRoleSelect;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.PayFailureView;
import com.evrabex.window.control.popbox.ItemBox;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.ILayoutBackground;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class PayBox extends ItemBox implements IEventCallback,IAbsoluteLayoutItem,ILayoutBackground{

	protected AbsoluteLayout layout;
	protected TabChange tabLayout;
	
	/**
	 * These images are shared by every PayBox, loaded together while imgRadio1 is null and
	 * recycled together in destroy, so imgRadio1 marks whether the whole set is loaded.
	 */
	protected static Image imgRadio1;
	protected static Image imgBuyLineBg;
	protected static Image imgItemBg;
	protected static Image imgBuyLine;
	protected static Image imgBuyItemBg;
	protected static Image imgBuyTextIcos;
	protected static Image imgBuyBtnTextIcos;
	
	
	protected MessageBox mb;
	
	protected StoreItemVo iv;
	
	protected boolean isBuying;

	/**
	 * Index of the chosen row in iv.prices; it starts at 0 and changes only through tabLayout
	 * events.
	 */
	protected byte selectID;
	
	/**
	 * Quantity multiplier for prices; this class only sets it, to 1, in the constructor.
	 */
	protected int count;
	
	public static final byte FLAG_BUY = 0x01;
	
	public PayBox(StoreItemVo iv) {
		this.iv = iv;
		if(imgRadio1 == null){
			imgRadio1 = ImagesUtil.createImage(R.drawable.radio_01);
			imgBuyLineBg = ImagesUtil.createImage(R.drawable.input_bg_buy);
			imgItemBg = ImagesUtil.createImage(R.drawable.item_selected_bg);
			imgBuyLine = ImagesUtil.createImage(R.drawable.buy_line);
			imgBuyItemBg = ImagesUtil.createImage(R.drawable.item_buy_bg);
			imgBuyTextIcos = ImagesUtil.createImage(R.drawable.count_text_icos);
			imgBuyBtnTextIcos = ImagesUtil.createImage(R.drawable.btn_icos_01);
		}
		
		boxes.loadListBg();
		boxes.loadBoxQ5();	
		// layout draws its items through ial and tabLayout through tab, and both span the full
		// 800x480 screen; tabLayout reports selection changes to eventCallback.
		layout = new ButtonLayout(null, ial);
		layout.setDrawRect(0, 0, 800, 480);
		tabLayout = new TabChange(null, tab);
		tabLayout.setIEventCallback(this);
		tabLayout.setDrawRect(0, 0, 800, 480);
		
		selectID = 0;
		count = 1;
		init(FLAG_BUY);
	}
	
	/**
	 * Centres a 368x345 panel: rectX = 400-184 = 216 and rectY = 265-172 = 93 with integer
	 * division.
	 */
	protected void initRect(){
		rectW = 368;
		rectH = 345;
		rectX = 400-rectW/2;
		rectY = 265-rectH/2;
	}

	protected void initBtn(){
		
		// Button index 0 is the buy button, 82x44 and centred 60 pixels above the panel's bottom
		// edge; drawLayoutItem draws only indexes 0 and 2.
		btnLayout.addItem(rectX+rectW/2-41, rectY+rectH-60, 82, 44);
		btnLayout.addItem(rectX+rectW/2-36, rectY+rectH-60, 73, 45, false);
		
		
		// Index 2 is the close button on the top-right corner, half the close image wide because
		// that image holds an unpressed and a pressed frame side by side.
		btnLayout.addItem( 
				rectX + rectW - imgBtnClose.getWidth() / 2,
				rectY, 
				imgBtnClose.getWidth() / 2, 
				imgBtnClose.getHeight()
				);
		

		// Item 0 of layout is the item panel; item 1 is the total-price line just below it.
		layout.addItem(rectX+20, rectY+55, 327, 192);
		layout.addItem(rectX+51, rectY+60+192, 280, 22);
		// One radio row per price option, 28 pixels high, or 20 for En and VN, where rows also
		// start 20 lower; for example row 2 in En sits at rectY+77+40+20 = rectY+137.
		int sh = 28;
		if(Region.isEn() || Region.isVN()){
			sh = 20;
		}
		for(int i=0; i<iv.prices.length; i++){
			tabLayout.addItem(rectX+161, rectY+77+(i*sh)+(Region.isEn()||Region.isVN()?20:0), 161, sh);
		}
		tabLayout.setSelectedID(selectID);
	}
	
	/**
	 * Called repeatedly; each reply flag is cleared first so a reply is handled only once, and the
	 * box closes only when the reply option is 0.
	 */
	public void doing(){
	
		if(ConnPool.getItemHandler().buyItemEnable){
			ConnPool.getItemHandler().buyItemEnable = false;
			WaitingShow.cancel();
			isBuying = false;
			if(ConnPool.getItemHandler().buyItemOption == 0){
				closeBox();
			}
		}
		if(ConnPool.getItemHandler().handselItemEnable){
			ConnPool.getItemHandler().handselItemEnable = false;
			WaitingShow.cancel();
			if(ConnPool.getItemHandler().handselItemOption == 0){
				closeBox();
			}
		}
	}
	
	public void draw(Graphics g){
		if(visible){
			super.draw(g);
			
			layout.draw(g);
			tabLayout.draw(g);
			
			btnLayout.draw(g);
		}
	}
	
	/**
	 * Always returns false whether or not a child layout took the press.
	 */
	public boolean pointerPressed(int x, int y){
		if(visible){
			btnLayout.pointerPressed(x, y);
			tabLayout.pointerPressed(x, y);
		}
		return false;
	}
	
	public void pointerReleased(int x, int y){
		if(visible){
			super.pointerReleased(x, y);
			btnLayout.pointerReleased(x, y);
			tabLayout.pointerReleased(x, y);
		}
	}
	
	public void pointerDragged(int x, int y){
		if(visible){
			btnLayout.pointerDragged(x, y);
			tabLayout.pointerDragged(x, y);
		}
	}
	
	/**
	 * Draws btnLayout items; the buy button's background shows the lower half of the sprite when
	 * pressed, and only the VN label has a pressed frame, 28 pixels down.
	 */
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		switch (index) {
		case 0:
			HighGraphics.drawImage(g, imgBtnBg2, x+w/2, y+h/2, 0, isPressed?imgBtnBg1.getHeight()/2:0, imgBtnBg1.getWidth(), imgBtnBg1.getHeight()/2, 3);
			if(Region.isEn()){
				HighGraphics.drawImage(g, imgBuyBtnTextIcos, x+w/2, y+h/2, 0, 0, 40, 27, 3);
			} else if(Region.isVN()){
				HighGraphics.drawImage(g, imgBuyBtnTextIcos, x+w/2, y+h/2, 0, isPressed?28:0, 40, 28, 3);
			}else {
				HighGraphics.drawImage(g, imgBuyBtnTextIcos, x+w/2, y+h/2, 0, 0, 50, 23, 3);
			}
			break;
		case 2:
			HighGraphics.drawImage(g, imgBtnClose, x, y, isPressed ? 60 : 0, 0, 60, 58);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Index 0 draws the item panel with name, icon and quantity; index 1 draws the total price,
	 * unit price times count.
	 */
	protected IAbsoluteLayoutItem ial = new IAbsoluteLayoutItem(){

		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h, boolean isPressed) {
			switch (index) {
			case 0:
				boxes.draw(g, (byte) 10, x, y, w, h);
				HighGraphics.drawImage(g, imgBuyItemBg, x+w/2, y+66, 3);
				int sh = 0;
				sh+=15;
				HighGraphics.clipGame(g);
				if(Region.isEn()){
					sh+=5;
					HighGraphics.drawString(g, iv.getItemBase().getName(), x+25, y+20, 4, 0x114B7D);
					sh+=8;
				} else if(Region.isVN()){
					sh+=13;
					HighGraphics.drawString(g, iv.getItemBase().getName(), x+20, y+28, 4, 0x114B7D);
						
				} else{
					sh+=13;
					HighGraphics.drawString(g, iv.getItemBase().getName(), x+75, y+28, 1, 0x114B7D);	
				}
				iv.draw(g, x+75, y+78, true);
				sh+=97;
				if(Region.isEn()){
					HighGraphics.drawImage(g, imgBuyTextIcos, x+65, y+125-5, 0, 0, 76, 26, 1);
					HighGraphics.drawImage(g, imgBuyTextIcos, x+65, y+125+10, 76, 0, 64, 26, 1);
				}
				else if(Region.isVN()){
					HighGraphics.drawImage(g, imgBuyTextIcos, x+65, y+125, 0, 0, 101, 23, 1);
				} else {
					HighGraphics.drawImage(g, imgBuyTextIcos, x+45, y+125, 0, 0, 84, 21);
				}
				HighGraphics.drawImage(g, imgBuyLineBg, x+125, y+125-3);
				HighGraphics.drawString(g, ""+count, x+130, y+125, 0xffffff);

				break;
			case 1:
				if(Region.isEn()){
					HighGraphics.drawImage(g, imgBuyTextIcos, x-30, y+1, 0, 26, 112, 27);
				} else {
					HighGraphics.drawImage(g, imgBuyTextIcos, x, y+1, 0, 21, 84, 21);
				}
				int sw = 89;
				// The currency text is placed after the measured width of the number plus a space,
				// so for a price of 50 it starts at x+89 plus the width of "50 ".
				HighGraphics.drawString(g, String.valueOf(iv.prices[selectID][1]*count), x+sw, y, 0);
				sw+=(SimpleUtil.getStringLength(""+iv.prices[selectID][1]*count+" ", SimpleUtil.SMALL_FONT));
				HighGraphics.drawString(g, iv.payStr, x+sw, y, 0x9B761D);
			}
			
		}
		
	};
	
	
	/**
	 * Draws one price row: the unpressed radio frame always, the pressed frame over it when
	 * pressed, then the price in bold and "currency/duration" text to the right. For En and VN the
	 * offsets depend on iv.isGift.
	 */
	protected IAbsoluteLayoutItem tab = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h, boolean isPressed) {
			if(Region.isEn()){
				int sx;
				if(iv.isGift){
					sx = -15;
				} else {
					sx = 7;
				}
				int sx2;
				if(iv.isGift){
					sx2 = 0;
				} else {
					sx2 = 22;
				}
				int sx3;
				if(iv.isGift){
					sx3 = -5;
				} else {
					sx3 = -18;
				}
				
				HighGraphics.drawImage(g, imgRadio1, x+sx, y+15, 0, 0, 14, 15, 3);
								
				if(isPressed){
					HighGraphics.drawImage(g, imgRadio1, x+sx, y+15, 14, 0, 14, 15, 3);
				}
				
				g.setFont(SimpleUtil.SSMALL_FONT);
				g.setTextBold(true);
				HighGraphics.drawString(g, String.valueOf(iv.prices[index][1]), x+sx2, y+7, 0);
				
				HighGraphics.drawString(g, iv.payStr+"/"+StoreItemVo.getStringByTime(iv.prices[index][0]), x+w+sx3, y+7, 8, 0xffffff);
				
				// Restores the small regular font so text drawn after this row is not left bold
				// and smaller.
				g.setFont(SimpleUtil.SMALL_FONT);
				g.setTextBold(false);
				
			} else if(Region.isVN()){
				int sx;
				if(iv.isGift){
					sx = -15;
				} else {
					sx = 7;
				}
				int sx2;
				if(iv.isGift){
					sx2 = 0;
				} else {
					sx2 = 22;
				}
				int sx3;
				if(iv.isGift){
					sx3 = -5;
				} else {
					sx3 = -18;
				}
				
				HighGraphics.drawImage(g, imgRadio1, x+sx, y+15, 0, 0, 14, 15, 3);
								
				if(isPressed){
					HighGraphics.drawImage(g, imgRadio1, x+sx, y+15, 14, 0, 14, 15, 3);
				}
				
				g.setFont(SimpleUtil.SSMALL_FONT);
				g.setTextBold(true);
				HighGraphics.drawString(g, String.valueOf(iv.prices[index][1]), x+sx2, y+7, 0);
				
				HighGraphics.drawString(g, iv.payStr+"/"+StoreItemVo.getStringByTime(iv.prices[index][0]), x+w+sx3+15, y+7, 8, 0xffffff);
				
				g.setFont(SimpleUtil.SMALL_FONT);
				g.setTextBold(false);
			} else {
				HighGraphics.drawImage(g, imgRadio1, x+7, y+15, 0, 0, 14, 15, 3);
				
				if(isPressed){
					HighGraphics.drawImage(g, imgRadio1, x+7, y+15, 14, 0, 14, 15, 3);
				}
				
				g.setFont(SimpleUtil.SSMALL_FONT);
				g.setTextBold(true);
				HighGraphics.drawString(g, String.valueOf(iv.prices[index][1]), x+22, y+7, 0);
				HighGraphics.drawString(g, iv.payStr+"/"+StoreItemVo.getStringByTime(iv.prices[index][0]), x+w-18, y+7, 8, 0xffffff);
				
				g.setFont(SimpleUtil.SMALL_FONT);
				g.setTextBold(false);
			}
		}
	};
	
	/**
	 * Panel frame plus a title cut from imgBuyTextIcos; the source rectangle differs for En.
	 */
	protected void drawBackground(Graphics g) {
		boxes.draw(g, (byte) 42, rectX, rectY, rectW, rectH);
		if(Region.isEn()){
			HighGraphics.drawImage(g, imgBuyTextIcos, rectX+rectW/2, rectY+15, 0, 53, 95, 27, 1);				
		} else {
			HighGraphics.drawImage(g, imgBuyTextIcos, rectX+rectW/2, rectY+15, 0, 42, 101, 21, 1);			
		}
	}

	public StoreItemVo getIv() {
		return iv;
	}

	public void setIv(StoreItemVo iv) {
		this.iv = iv;
	}

	protected boolean isHandsel;
	protected CRoleSelect roleSelect;
	/**
	 * For example a unit price of 30 with count 1 and 25 tickets returns false, which leads
	 * eventCallback to show PayFailureView.
	 */
	protected boolean checkEnoughMoney(){
		if(iv.isGift){
			return true;
		}
		int price = iv.prices[selectID][1]*count;
		return HeroData.getInstance().ticket>=price;
	}
	/**
	 * Event 0 is an action whose sender is btnLayout, mb or tabLayout; event 1 dismisses the
	 * confirmation box.
	 */
	public void eventCallback(EventResult result, Object sender) {
		if(result.event == 0){
			if(sender == btnLayout){
				switch (result.value) {
				case 0:{
						if(checkEnoughMoney()){
							String str;
							// The gift text uses the total price, the item name with the count
							// appended and the target role's name; the renewal text uses the unit
							// price and the duration text. When isHandsel is true, roleSelect must
							// be set before buy is pressed.
							if(isHandsel){
								String s = Region.isEn()?"for ":"赠送给";
								str = String.format(Strings.getString(R.string.bug_query),
										iv.prices[selectID][1]*count+iv.payStr, iv.getItemBase().getName()+count,
										s+roleSelect.selectName
										);
							} else {
								str = String.format(Strings.getString(R.string.bug_renewals), 
										iv.prices[selectID][1]+iv.payStr,
										iv.getItemBase().getName(),
										StoreItemVo.getStringByTime(iv.prices[selectID][0])
										);
							}
							mb = new MessageBox();
							mb.init(str, (byte) 1, 63231);
							// TipActivity gets this as its callback, so the confirmation's result
							// returns here with mb as the sender.
							activity.show(new TipActivity(mb, this));
						} else { 
							PayFailureView.show(activity);
						}
					}
					break;
				case 2:
					closeBox();
					break;
				}
				
			} else if(sender == mb){
				// handselItemEnable is cleared before the gift request so doing() reacts only to
				// the reply for this request; count and the duration code are narrowed to byte for
				// the request.
				if(isHandsel){
					ConnPool.getItemHandler().handselItemEnable = false;
					ConnPool.getItemHandler().reqHandselItem(roleSelect.selectId, new BuyItemVo((byte)count, (byte)iv.prices[selectID][0], iv));
				} else {
					ConnPool.getItemHandler().reqItemRenwals(iv.getKey(), (byte)iv.prices[selectID][0]);
					mb.destroy();
					mb = null;
				}
				closeBox();
			} else if(sender == tabLayout){
				// Negative values are ignored and the previous selection stays.
				if(result.value>-1){
					selectID = (byte)result.value;
				}
			}
		} else if(result.event == 1){
			mb.destroy();
			mb = null;
		}
	}
	
	/**
	 * Recycles the shared images and sets them to null, so the next constructor call loads them
	 * again.
	 */
	public void destroy() {
		if(imgRadio1 != null){
			imgRadio1.recycle();
			imgRadio1 = null;
			imgBuyLineBg.recycle();
			imgBuyLineBg = null;
			imgItemBg.recycle();
			imgItemBg = null;
			imgBuyLine.recycle();
			imgBuyLine = null;
			imgBuyTextIcos.recycle();
			imgBuyTextIcos = null;
			imgBuyItemBg.recycle();
			imgBuyItemBg = null;
			imgBuyBtnTextIcos.recycle();
			imgBuyBtnTextIcos = null;
		}	
		boxes.destroyListBg();
		super.destroy();
	}

	public void setHandsel(boolean isHandsel) {
		this.isHandsel = isHandsel;
	}

	public void setRoleSelect(CRoleSelect roleSelect) {
		this.roleSelect = roleSelect;
	}

}
