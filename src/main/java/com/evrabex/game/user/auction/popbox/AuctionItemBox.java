/*
 * Puts auction labels on the buttons of the item info popup. The base class draws each button
 * first, and this override then writes a localized title on top of it. The title is picked by the
 * button's flag: 1 auction, 2 fixed price, 3 cancel auction, 4 bid.
 */
package com.evrabex.game.user.auction.popbox;

import com.evrabex.data.item.ItemValue;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.window.control.popbox.ItemInfoBox;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 拍卖用到的物品信息框.自带Touch相关的Button .
 * 
 *
 */
public class AuctionItemBox extends ItemInfoBox {

	/**
	 * 拍卖[1]
	 */
	public static final byte FLAG_AUCTION = 1;

	/**
	 * 一口价[2]
	 */
	public static final byte FLAG_A_PRICE = 2;

	/**
	 * 取消拍卖[3]
	 */
	public static final byte FLAG_CANCEL_AUCTION = 3;

	/**
	 * 竞拍[4]
	 */
	public static final byte FLAG_BID = 4;

	/**
	 * Wraps the given item and turns isOnlySelfPress on. BagShowBox turns it off again through
	 * setOnlySelfPress(false).
	 */
	public AuctionItemBox(ItemValue iv) {
		super(iv);
		isOnlySelfPress = true;
	}

	@Override
	protected void drawBtn(Graphics g, int showFlag, int x, int y, int w,
			int h, boolean isPressed,boolean isLeft, boolean isBanClick) {
		super.drawBtn(g, showFlag, x, y, w, h, isPressed,isLeft, isBanClick);
		// Flag 0 keeps the plain base button with no label. A flag outside 1–4 draws an empty
		// title.
		if (showFlag != 0) {
			String btnTitle = "";
			switch (showFlag) {
			case FLAG_AUCTION:
				btnTitle = Strings.getString(R.string.auction_btn2);
				break;
			case FLAG_A_PRICE:
				btnTitle = Strings.getString(R.string.auction_btn1);
				break;
			case FLAG_CANCEL_AUCTION:
				btnTitle = Strings.getString(R.string.auction_btn3);
				break;
			case FLAG_BID:
				btnTitle = Strings.getString(R.string.auction_btn4);
				break;
			}
			// The title is centred at x + w/2 and drawn 10 pixels above the vertical middle. The
			// second colour is the outline, and it depends on isLeft: 0x203b0e for the left
			// button, 0x644529 otherwise.
			UIUtil.drawTraceString(g, btnTitle, 0, x + w / 2, y + h / 2 - 10,
					0xffffff,isLeft?0x203b0e:0x644529, 1);
		}
	}

}
