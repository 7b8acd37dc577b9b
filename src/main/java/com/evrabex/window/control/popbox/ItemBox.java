/*
 * An item-action popup that adds per-flag button labels, a winged header and a third layout item
 * to the InfoBox layout. The third item is a close button above the box that closes it on tap.
 * initRect centers a fixed-width box on the 800x480 screen and makes it taller when any button is
 * shown. initBtn appends the close button after the two inherited ones, so it takes index 2. draw
 * resets the clip before drawing the optional content layout and the buttons.
 */
package com.evrabex.window.control.popbox;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class ItemBox extends InfoBox {
	/**
	 * These action flags become button labels in drawBtn; InfoBox also checks use-all and use to
	 * pick the button image.
	 */
	public static final byte			FLAG_USE_ALL		= 63;
	public static final byte			FLAG_USE			= 51;
	public static final byte			FLAG_EQUIP			= 52;
	public static final byte			FLAG_UNLOAD			= 53;
	public static final byte			FLAG_SALE			= 54;
	public static final byte			FLAG_RENEWALS		= 55;
	public static final byte			FLAG_REMOVE			= 56;
	public static final byte			FLAG_OK				= 57;
	public static final byte			FLAG_OPEN			= 58;
	public static final byte			FLAG_INLAY			= 59;
	public static final byte			FLAG_HIDE_FASHION	= 60;
	public static final byte			FLAG_SHOW_FASHION	= 61;
	public static final byte			FLAG_REPAIRMEN		= 62;
	protected Image						imgBtnClose;
	protected Image						imgBoxWing;
	protected IAbsoluteLayoutItem		item;
	protected AbsoluteLayout			layout;
	/**
	 * Base height before infoHeight is added; initRect picks it from whether any button is shown.
	 */
	protected int						minHeight;
	protected int						infoHeight;

	public ItemBox() {
		rectW = 296;
		imgBtnClose = ImagesUtil.createImage(R.drawable.box_close);
		imgBoxWing = ImagesUtil.createImage(R.drawable.box_wing);
	}

	public ItemBox(IEventCallback eventCallback) {
		this();
		this.eventCallback = eventCallback;
	}
	
	/**
	 * Example: with both buttons set and infoHeight 0, rectH is 180, rectX is 400 - 148 = 252 and
	 * rectY is 240 - 90 = 150.
	 */
	@Override
	protected void initRect() {
		if (leftFlag == FLAG_NULL && rightFlag == FLAG_NULL) {
			minHeight = 120;
		}else{
			minHeight = 180;
		}
		rectX = 400 - rectW / 2;
		rectH = minHeight + infoHeight;
		
		rectY = 240 - rectH / 2 ;
	}

	@Override
	protected void initBtn() {
		super.initBtn();
		// This is index 2. It is centered on the box and starts 31 above its top, so it overlaps
		// the header.
		btnLayout.addItem(rectX+rectW/2-50, rectY-31, 100, 100);
	}

	@Override
	public void draw(Graphics g) {
		if (visible) {
			super.draw(g);
			g.setClip(0, 0, 800, 480);
			if (layout != null) {
				layout.draw(g);
			}
			btnLayout.draw(g);
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		super.drawLayoutItem(g, index, x, y, w, h, isPressed);
		switch (index) {
		case 2:
			// The close sprite has two 60-wide frames side by side; the pressed frame starts at x
			// 60.
			HighGraphics.drawImage(g, imgBtnClose, x+w/2, y+10, isPressed?60:0, 0, 60, 58, 1);
			break;
		}
	}

	@Override
	protected void drawBackground(Graphics g) {
		// The panel starts 33 below rectY, so the wing strip drawn from 36 above forms the header.
		// The end pieces overhang the box by 44 on each side, a center piece sits in the middle,
		// and a 15-wide slice is tiled between them.
		boxes.draw(g, (byte) 42, rectX, rectY+33, rectW, rectH-33);
		HighGraphics.drawFillImage(g, imgBoxWing, rectX+78, rectY-36, rectW-88, 99, 105, 0, 15, 99);
		HighGraphics.drawImage(g, imgBoxWing, rectX-44, rectY-36, 0, 0, 122, 99);
		HighGraphics.drawImage(g, imgBoxWing, rectX+rectW/2, rectY-36, 123, 0, 122, 99, 1);
		HighGraphics.drawImage(g, imgBoxWing, rectX+rectW+44, rectY-36, 246, 0, 122, 99, 8);
	}

	@Override
	protected void drawBtn(Graphics g, int flag, int x, int y, int w, int h, boolean isPressed, boolean isLeft,boolean isBanClick) {
		super.drawBtn(g, flag, x, y, w, h, isPressed, isLeft,isBanClick);
		if (flag != FLAG_NULL) {
			String btnTitle = "";
			// A flag with no matching case keeps an empty title.
			switch (flag) {
			case FLAG_EQUIP:
				btnTitle = Strings.getString(R.string.window_itembox2);
				break;
			case FLAG_RENEWALS:
				btnTitle = Strings.getString(R.string.window_itembox5);
				break;
			case FLAG_SALE:
				btnTitle = Strings.getString(R.string.window_itembox4);
				break;
			case FLAG_UNLOAD:
				btnTitle = Strings.getString(R.string.window_itembox3);
				break;
			case FLAG_USE:
				btnTitle = Strings.getString(R.string.window_itembox1);
				break;
			case FLAG_USE_ALL:
				btnTitle = Strings.getString(R.string.window_itembox12);
				break;
			case FLAG_REMOVE:
				btnTitle = Strings.getString(R.string.window_itembox6);
				break;
			case FLAG_OK:
				btnTitle = Strings.getString(R.string.window_itembox7);
				break;
			case FLAG_OPEN:
				btnTitle = Strings.getString(R.string.window_itembox8);
				break;
			case FLAG_INLAY:
				btnTitle = Strings.getString(R.string.window_itembox9);
				break;
			case FLAG_HIDE_FASHION:
				btnTitle = Strings.getString(R.string.window_itembox11);
				break;
			case FLAG_SHOW_FASHION:
				btnTitle = Strings.getString(R.string.window_itembox10);
				break;
			case FLAG_REPAIRMEN:
				btnTitle = Strings.getString(R.string.pet_equipRepair);
				break;
			}
			// Banned buttons get plain white text; the others get an outline whose color depends
			// on the side.
			if(isBanClick){
				HighGraphics.drawString(g, btnTitle, x+w/2, h/2+y-10, 1, 0xffffff);
			}else{
				UIUtil.drawTraceString(g, btnTitle, 0, x+w/2, h/2+y-10, 0xffffff, isLeft?0x203b0e:0x644529, 1);
			}
		}
	}

	@Override
	public void callbackRight() {
		if (rightFlag != FLAG_NULL && eventCallback != null) {
			eventCallback.eventCallback(new EventResult(0, rightFlag), this);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// InfoBox handles indexes 0 and 1; only the close item is handled here.
		super.eventCallback(result, sender);
		if (sender == btnLayout && result.event == 0) {
			switch (result.value) {
			case 2:
				closeBox();
				break;
			}
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		if (imgBtnClose != null) {
			imgBtnClose.recycle();
			imgBtnClose = null;
			imgBoxWing.recycle();
			imgBoxWing = null;
		}
	}
}
