/*
 * Item-detail popup for the store that loads three extra images and redraws its action buttons. A
 * recharge flag gets its own two-layer button with a VIP-level caption above it. Any other
 * non-zero flag gets the parent's button plus a text slice from a shared sprite, and that slice's
 * crop rectangle depends on both the flag and the region. The images are loaded in the constructor
 * and released in destroy.
 */
package com.evrabex.game.user.store.popbox;

import com.evrabex.common.IEventCallback;
import com.evrabex.data.store.StoreItemVo;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.popbox.ItemInfoBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class ShopItemInfoBox extends ItemInfoBox {

	protected Image imgBuyBtnTextIcos, btn_3t_y, ui_sc_ljcz_h;
	
	/**
	 * Negative button flags handled by drawBtn; a flag of 0 draws nothing at all.
	 */
	public static final byte FLAG_SEND = -1;
	public static final byte FLAG_BUY = -2;
	public static final byte FLAG_RECHARGE = -3;

	public ShopItemInfoBox(StoreItemVo itemValue, IEventCallback eventCallback) {
		super(itemValue);
		imgBuyBtnTextIcos = ImagesUtil.createImage(R.drawable.btn_icos_01);
		btn_3t_y = ImagesUtil.createImage(R.drawable.btn_3t_y);
		ui_sc_ljcz_h = ImagesUtil.createImage(R.drawable.ui_sc_ljcz_h);
	}

	@Override
	protected void drawBtn(Graphics g, int flag, int rX, int rY, int btnW, int btnH, boolean left, boolean isExit, boolean selected) {
		// Recharge skips the parent's button and draws its own background and label, using left to
		// pick the second sprite row of each image.
		if (flag == FLAG_RECHARGE) {
			g.setFont(SimpleUtil.SSMALL_FONT);
			UIUtil.drawTraceString(g, Strings.getString(R.string.vip_shopLevel) + itemValue.getItemBase().getItemVipLevel(), 0,
					rX + btnW / 2, btnH / 2 + rY - 42, 0xffc52f, 0, 1);
			g.setFont(SimpleUtil.SMALL_FONT);
			HighGraphics.drawImage(g, btn_3t_y, rX + btnW / 2, rY + btnH / 2, 0, left ? 41 : 0, 98, 41, 0x03);
			HighGraphics.drawImage(g, ui_sc_ljcz_h, rX + btnW / 2, rY + btnH / 2, 0, left ? 22 : 0, 84, 22, 0x03);
		} else if (flag != 0) {
			super.drawBtn(g, flag, rX, rY, btnW, btnH, left, isExit, selected);
			// srcX stays 0 for any flag other than send, so unknown non-zero flags draw the buy
			// text.
			int srcX = 0;
			switch (flag) {
			case FLAG_SEND:
				srcX = 50;
				break;
			case FLAG_BUY:
				srcX = 0;
				break;
			}
			// For English the crop x is fixed (0 for buy, 42 for send) with different widths, so
			// srcX only decides which branch runs.
			if (Region.isEn()) {
				if (srcX == 0) {
					HighGraphics.drawImage(g, imgBuyBtnTextIcos, rX + btnW / 2, rY + btnH / 2, srcX, left ? 27 : 0, 43, 27, 0x03);
				} else {
					HighGraphics.drawImage(g, imgBuyBtnTextIcos, rX + btnW / 2, rY + btnH / 2, 42, left ? 27 : 0, 48, 27, 0x03);
				}
			} else {
				if (Region.isVN()) {
					if (srcX == 0) {
						HighGraphics.drawImage(g, imgBuyBtnTextIcos, rX + btnW / 2, rY + btnH / 2, 0, left ? 28 : 0, 40, 25, 0x03);
					} else {
						HighGraphics.drawImage(g, imgBuyBtnTextIcos, rX + btnW / 2, rY + btnH / 2, 40, left ? 28 : 0, 50, 26, 0x03);
					}
				} else {
					HighGraphics.drawImage(g, imgBuyBtnTextIcos, rX + btnW / 2, rY + btnH / 2, srcX, left ? 23 : 0, 50, 23, 0x03);
				}
			}

		}
	}

	@Override
	public void destroy() {
		super.destroy();
		// Each image is recycled and then nulled, so a second destroy call would dereference null;
		// it must run once per box.
		imgBuyBtnTextIcos.recycle();
		imgBuyBtnTextIcos = null;
		btn_3t_y.recycle();
		btn_3t_y = null;
		ui_sc_ljcz_h.recycle();
		ui_sc_ljcz_h = null;
	}

}
