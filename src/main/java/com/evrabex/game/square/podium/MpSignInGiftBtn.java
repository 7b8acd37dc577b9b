/*
 * A control for sign-in gift tiers that draws a row of four tabs, each tied to a required sign-in
 * count, and shows the gift panel for the selected tab beneath them. Each tab's look comes from
 * podiumHandler.mpSignInDatas, by comparing totalSignedCount with needSignCount at the tab's
 * index. Pointer events go first to the tab layout and then to the current gift panel. The
 * TabChange is given this object both as its item drawer and as its event callback, so choosing a
 * tab replaces the gift panel with one built for that tab index.
 */
package com.evrabex.game.square.podium;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PodiumHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class MpSignInGiftBtn extends Control implements IEventCallback, IAbsoluteLayoutItem {
	private int index;
	private Activity activityView;
	private Image imgBtnTypeTexts;
	private Image imgBtnTypeTextsNum;
	/** 背景 */
	private Image ui_hd_biaoqian;
	private Image ui_hd_biaoqianh;
	private Image ui_but_yilinqu;
	private Boxes boxes;
	private PodiumHandler podiumHandler;
	private TabChange GiftTypeLayout;// 标签页
	/**
	 * Panel for the selected tab; it starts at type 0 and is rebuilt on every tab event, so it is
	 * never null between construction and destroy.
	 */
	private MpSignInGiftItem GiftItem;

	public MpSignInGiftBtn(int index, Activity _activity) {
		this.index = index;
		this.activityView = _activity;
		imgBtnTypeTexts = ImagesUtil.createImage(R.drawable.ui_but_qiandaoci);
		imgBtnTypeTextsNum = ImagesUtil.createImage(R.drawable.ui_but_num);
		ui_hd_biaoqian = ImagesUtil.createImage(R.drawable.ui_hd_biaoqian);
		ui_hd_biaoqianh = ImagesUtil.createImage(R.drawable.ui_hd_biaoqianh);
		ui_but_yilinqu = ImagesUtil.createImage(R.drawable.ui_but_yilinqu);
		boxes = new Boxes();
		boxes.loadBoxImg21();
		podiumHandler = ConnPool.getPodiumHandler();
		// The layout covers the full 800x480 area, so the addItem coordinates below are absolute
		// screen positions.
		GiftTypeLayout = new TabChange(null, this);
		GiftTypeLayout.setDrawRect(0, 0, 800, 480);
		GiftTypeLayout.setIEventCallback(this);

		// Four tabs, each 121 wide, start 123 apart (248, 371, 494, 617), leaving a 2px gap; the
		// order of addItem calls gives the indices 0 to 3 that drawLayoutItem looks up in
		// needSignCount.
		GiftTypeLayout.addItem(248, 246, 121, 48);
		GiftTypeLayout.addItem(371, 246, 121, 48);
		GiftTypeLayout.addItem(494, 246, 121, 48);
		GiftTypeLayout.addItem(617, 246, 121, 48);

		// Matches the first tab, so the panel shown before any tab event holds type 0 gifts.
		GiftItem = new MpSignInGiftItem(0, _activity);

	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// Both children get every press, whatever it hit; only the result of super is returned.
		GiftTypeLayout.pointerPressed(x, y);
		GiftItem.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		GiftTypeLayout.pointerDragged(x, y);
		GiftItem.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		GiftTypeLayout.pointerReleased(x, y);
		GiftItem.pointerReleased(x, y);
	}

	@Override
	public void doing() {
		// Only the tabs get a per-frame update, because MpSignInGiftItem.doing is empty.
		GiftTypeLayout.doing();

	}

	@Override
	public void draw(Graphics g) {
		// Draw order matters: the box background goes first, then the tabs, then the gift panel on
		// top.
		boxes.draw(g, (byte) 46, 240, 291, 504, 92);
		GiftTypeLayout.draw(g);
		GiftItem.draw(g);
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		// needSignCount needs an entry for each of the four tab indices. For example, with
		// totalSignedCount 5 and a threshold of 10 at this index, the tab takes this branch and
		// shows its count label.
		if (podiumHandler.mpSignInDatas.totalSignedCount < podiumHandler.mpSignInDatas.needSignCount.get(index)) {/** 如果 不满足累计 次数 */
			

			// The background image holds two states stacked vertically: the top half is drawn when
			// pressed, and the bottom half otherwise, 3px higher.
			HighGraphics.drawImage(g, ui_hd_biaoqian, (x + (w / 2)), (isPressed ? y : y - 3), 0, (isPressed ? 0
					: (ui_hd_biaoqian.getHeight() / 2)), ui_hd_biaoqian.getWidth(), (ui_hd_biaoqian.getHeight() / 2),
					1);
			// The text strip uses the same scheme in 96x23 cells: source row 0 when pressed, row
			// 23 otherwise.
			HighGraphics.drawImage(g, imgBtnTypeTexts, (x + (w / 2)), (y + (h / 2)), 0, (isPressed ? 0 : 23), 96, 23,
					3);
			// Each case picks 15x18 cells from the number strip by source x. Tabs 0 and 1 draw one
			// cell at centre+10; tabs 2 and 3 draw two cells, at +5 and +15.
			switch (index) {
			case 0:
				HighGraphics.drawImage(g, imgBtnTypeTextsNum, ((w / 2) + x + 10), (y + (h / 2)), 45, (isPressed ? 0
						: 18), 15, 18, 3);
				break;
			case 1:
				HighGraphics.drawImage(g, imgBtnTypeTextsNum, ((w / 2) + x + 10), (y + (h / 2)), 135, (isPressed ? 0
						: 18), 15, 18, 3);
				break;
			case 2:
				HighGraphics.drawImage(g, imgBtnTypeTextsNum, ((w / 2) + x + 5), (y + (h / 2)), 15, (isPressed ? 0
						: 18), 15, 18, 3);
				HighGraphics.drawImage(g, imgBtnTypeTextsNum, ((w / 2) + x + 15), (y + (h / 2)), 105, (isPressed ? 0
						: 18), 15, 18, 3);
				break;
			case 3:
				HighGraphics.drawImage(g, imgBtnTypeTextsNum, ((w / 2) + x + 5), (y + (h / 2)), 30, (isPressed ? 0 : 18), 15, 18,
						3);
				HighGraphics.drawImage(g, imgBtnTypeTextsNum, ((w / 2) + x + 15), (y + (h / 2)), 90, (isPressed ? 0 : 18), 15, 18,
						3);
				break;
			default:
				break;
			}
		} else {/** 如果 满足累计 次数 */
			// Once the threshold is reached, the highlighted background keeps the
			// pressed/unpressed halves but shows a fixed 71x26 label instead of the count.
			HighGraphics.drawImage(g, ui_hd_biaoqianh, (x + (w / 2)), (isPressed ? y : y - 3), 0, (isPressed ? 0
					: (ui_hd_biaoqianh.getHeight() / 2)), ui_hd_biaoqianh.getWidth(), (ui_hd_biaoqianh.getHeight() / 2),
					1);
			HighGraphics.drawImage(g, ui_but_yilinqu, (x + (w / 2)), (y + (h / 2)), 0, 0, 71, 26, 3);
		}

	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// result.value is taken as the tab index and becomes the new panel's type.
		if (sender == GiftTypeLayout) {
			// The old panel is destroyed first so its images are recycled before the new panel
			// loads its own copies.
			GiftItem.destroy();
			GiftItem = null;
			GiftItem = new MpSignInGiftItem(result.value, activityView);
		}
	}

	@Override
	public void destroy() {
		imgBtnTypeTexts.recycle();
		imgBtnTypeTexts = null;
		imgBtnTypeTextsNum.recycle();
		imgBtnTypeTextsNum = null;
		ui_but_yilinqu.recycle();
		ui_but_yilinqu = null;
		ui_hd_biaoqian.recycle();
		ui_hd_biaoqian = null;
		ui_hd_biaoqianh.recycle();
		ui_hd_biaoqianh = null;
		// Releases the box set loaded in the constructor.
		boxes.destroyBoxImg21();
		GiftItem.destroy();
		GiftItem = null;
	}

}
