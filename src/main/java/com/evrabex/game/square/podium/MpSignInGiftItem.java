/*
 * A panel of three gift slots for one tier type. The gift in slot i is entry Typeindex*3+i of
 * podiumHandler.mpSignInDatas.mpAllGifItemDatas. Tapping a slot opens a TipActivity holding an
 * ItemInfoBox for that gift, and only one box is open at a time.
 */
package com.evrabex.game.square.podium;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PodiumHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class MpSignInGiftItem extends Control implements IEventCallback, IAbsoluteLayoutItem {
	private ItemInfoBox itemInfoBox;
	private int Typeindex;// 类型 4种 0，1，2，3
	private Activity activityView;
	/** 背景 */
	private Image ui_hd_giftf;
	private Image battle_weaponhp;
	private PodiumHandler podiumHandler;
	private ButtonLayout btnLayout;

	public MpSignInGiftItem(int index, Activity _activity) {
		Typeindex = index;
		activityView = _activity;
		ui_hd_giftf = ImagesUtil.createImage(R.drawable.ui_hd_giftf);
		battle_weaponhp = ImagesUtil.createImage(R.drawable.battle_weaponhp);
		podiumHandler = ConnPool.getPodiumHandler();
		// The layout covers the full 800x480 area, so the slot positions are absolute and sit
		// below the tab row of MpSignInGiftBtn.
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		init();
	}

	private void init() {
		// Three slots, each 160x77, start 166 apart at y=300.
		btnLayout.addItem(246, 300, 160, 77);
		btnLayout.addItem(412, 300, 160, 77);
		btnLayout.addItem(578, 300, 160, 77);

	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);

	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);

	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void doing() {

	}

	@Override
	public void draw(Graphics g) {
		btnLayout.draw(g);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if(sender == btnLayout)
		{
			// This guard blocks a second info box until the open one reports back and the field is
			// cleared.
			if(itemInfoBox == null){
				// For example, Typeindex 2 and slot 1 give entry 7, so the list needs three
				// entries per type, or twelve for types 0 to 3.
				int findIndex = (Typeindex * 3) + result.value;
				itemInfoBox = new ItemInfoBox(podiumHandler.mpSignInDatas.mpAllGifItemDatas.get(findIndex).giftItem, eventCallback);
				itemInfoBox.init((byte) 0);
				activityView.show(new TipActivity(itemInfoBox, this));
			}
		}else if(sender == itemInfoBox)
		{
			// Clearing the field lets the next slot tap open a new box.
			itemInfoBox.destroy();
			itemInfoBox = null;
		}
	}

	@Override
	public void destroy() {
		ui_hd_giftf.recycle();
		ui_hd_giftf = null;
		battle_weaponhp.recycle();
		battle_weaponhp = null;
		btnLayout.removeALl();
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed){
		/**背景 */
		HighGraphics.drawImage(g, ui_hd_giftf, x, y, 0, 0, 30, 77);
		HighGraphics.drawFillImage(g, ui_hd_giftf, (x + 30), y,100, 77, 31, 0,24, 77);
		HighGraphics.drawImage(g, ui_hd_giftf, ((x + 160) - 30), y, 56, 0,30, 77);
		int findIndex = (Typeindex * 3) + index;
		HighGraphics.clipGame(g);
		// The item icon is centred at offset 39 (17+22) from the slot corner on both axes.
		podiumHandler.mpSignInDatas.mpAllGifItemDatas.get(findIndex).giftItem.getItemBase().getDi().draw(g, x + 17 + 22,y + 17 + 22, 3,true);
		// The name and the count are drawn in white (16777215), at x+90 and x+101.
		HighGraphics.drawString(g, podiumHandler.mpSignInDatas.mpAllGifItemDatas.get(findIndex).giftItem.getItemBase().getName(), x + 90,y + 14, 1, 16777215);
		HighGraphics.drawString(g, new StringBuilder().append(podiumHandler.mpSignInDatas.mpAllGifItemDatas.get(findIndex).giftItem.getItemBase().getCount()).toString(), x + 101, y + 43, 1, 16777215);


	}

}
