/*
 * Shows the gift bag popup: a scroll grid of gift items and one claim button drawn over the parent
 * activity. init either asks the server for gift info or reuses the cached count. doing polls
 * flags on the shared ItemHandler that replies set, and copies a claim result into the GiftBag
 * singleton before closing. The claim button, its gray look and the status text all follow one
 * test: the current index is at most the maximum count and the remaining time is zero. Tapping a
 * cell opens an ItemInfoBox in a TipActivity, and releasing outside the panel closes the popup.
 */
package com.evrabex.game.square;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.ItemHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class GiftBagActivity extends Activity implements IEventCallback, IGridDraw {

	private ItemInfoBox itemInfoBox;

	/**
	 * Draws only item 0, the claim button. btn_2t_y holds the released and pressed frames stacked
	 * vertically, so the source y is shifted by h when pressed. When the gift cannot be claimed,
	 * both frame and label use the gray paint.
	 */
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
			switch (index) {
			case 0:
				HighGraphics.drawImage(g, btn_bg_2t_1, x + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER);
				if (GiftBag.getInstance().getCurIndex() <= GiftBag.getInstance().getGiftMaxCount() && GiftBag.getInstance().getRemainTime() == 0) {
					HighGraphics.drawImage(g, btn_2t_y, x, y, 0, isPressed ? h : 0, w, h);
					HighGraphics.drawImage(g, g_text, x + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER);
				} else {
					HighGraphics.drawImage(g, btn_2t_y, x, y, 0, isPressed ? h : 0, w, h, UIUtil.getGrayPaint());
					HighGraphics.drawImage(g, g_text, x + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER, UIUtil.getGrayPaint());
				}
				break;
			default:
				break;
			}
		}

	};
	
	private Image set_bg5 = ImagesUtil.createImage(R.drawable.set_bg5);
	private Image online_title = ImagesUtil.createImage(R.drawable.online_title);
	private Image online_text = ImagesUtil.createImage(R.drawable.online_text);
	private Image online_star = ImagesUtil.createImage(R.drawable.online_star);
	private Image gift_text_bg = ImagesUtil.createImage(R.drawable.gift_text_bg);
	private Image btn_bg_2t_1 = ImagesUtil.createImage(R.drawable.btn_bg_2t_1);
	private Image online_text1 =  ImagesUtil.createImage(R.drawable.online_text1);
	private Image g_bg1 =ImagesUtil.createImage(R.drawable.g_bg1);
	private Image btn_2t_y =  ImagesUtil.createImage(R.drawable.btn_2t_y);
	private Image g_text =  ImagesUtil.createImage(R.drawable.g_text);
	private Image vip_re_bg_top =  ImagesUtil.createImage(R.drawable.vip_re_bg_top);


	private ItemHandler itemHandler;
	private ScrollGrid scrollGrid;
	private ButtonLayout btnLayout;
	private Boxes boxes;

	/**
	 * This object is both the grid drawer and the event sink for the grid and the button layout.
	 * The two Boxes image sets loaded here are released in destroy.
	 */
	public GiftBagActivity() {
		itemHandler = ConnPool.getItemHandler();
		scrollGrid = new ScrollGrid(144, 140, 520, 168, 0, 81, 3, true);
		scrollGrid.setGridDraw(this);
		scrollGrid.setEventCallback(this);
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		boxes = new Boxes();
		boxes.loadBoxImg24();
		boxes.loadBoxImg27();
	}

	@Override
	public void doing() {
		// The parent keeps running under the popup.
		parent.doing();
		scrollGrid.doing();
		// Set by the gift info reply; clearing it makes the grid resize only once per reply.
		if (itemHandler.giftInfoEnable) {
			WaitingShow.cancel();
			itemHandler.giftInfoEnable = false;
			scrollGrid.resumeCount(itemHandler.giftInfoOption);
		}
		// A claim reply stores the new index and remaining time in GiftBag and records the start
		// time, presumably so GiftBag can count down from it. The popup then closes.
		if (ConnPool.getItemHandler().reqGiftBagEnable) {
			WaitingShow.cancel();
			ConnPool.getItemHandler().reqGiftBagEnable = false;
			GiftBag.getInstance().startCalculator = true;
			GiftBag.getInstance().index = ConnPool.getItemHandler().reqGiftBagOption;
			Debug.w("----get gift end:");
			GiftBag.getInstance().remainTime = ConnPool.getItemHandler().reqGiftRemainTime;
			Debug.w("index:" + GiftBag.getInstance().index + " remainTime:" + GiftBag.getInstance().remainTime);
			GiftBag.getInstance().startTime = System.currentTimeMillis();
			GiftBag.getInstance().specialShow = false;
			destroy();
		}
	}

	@Override
	public void pointerPressed(int x, int y) {
		scrollGrid.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		scrollGrid.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	/**
	 * Only releases inside the panel reach the grid and button; a release anywhere else closes the
	 * popup. Presses and drags are forwarded wherever they land.
	 */
	@Override
	public void pointerReleased(int x, int y) {
		if (Rectangle.isIn(x, y, 121, 52, 573, 330)) {
			scrollGrid.pointerReleased(x, y);
			btnLayout.pointerReleased(x, y);
		} else {
			destroy();
		}
	};

	/**
	 * Recycles and nulls every image this activity loaded, then the grid and both box image sets.
	 * It runs from doing, back, the outside tap and the close event, so drawing must not follow
	 * it.
	 */
	@Override
	public void destroy() {
		super.destroy();
		set_bg5.recycle();
		set_bg5 = null;
		online_title.recycle();
		online_title = null;
		online_text.recycle();
		online_text = null;
		online_star.recycle();
		online_star = null;
		gift_text_bg.recycle();
		gift_text_bg = null;
		online_text1.recycle();
		online_text1 = null;
		g_bg1.recycle();
		g_bg1 = null;
		btn_2t_y.recycle();
		btn_2t_y = null;
		g_text.recycle();
		g_text = null;
		btn_bg_2t_1.recycle();
		btn_bg_2t_1 = null;
		vip_re_bg_top.recycle();
		vip_re_bg_top = null;
		scrollGrid.destroy();
		boxes.destroyBoxImg24();
		boxes.destroyBoxImg27();
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Opens the detail box only when none is open and the grid has a selection (-1 means
		// none). The selection indexes giftList directly.
		if (sender == scrollGrid) {
			if (itemInfoBox == null&& scrollGrid.getSelectedIndex()!=-1 ) {
				itemInfoBox = new ItemInfoBox(itemHandler.giftList.get(scrollGrid.getSelectedIndex()));
				itemInfoBox.init((byte) 0);
				show(new TipActivity(itemInfoBox, this));
			}
		} else if (sender == itemInfoBox) {
			itemInfoBox.destroy();
			itemInfoBox = null;
		} else if (sender == btnLayout && result.event == 0) {
			switch (result.value) {
			case 0:
				// Uses the same claimable test as the button drawing, so a gray button sends
				// nothing. The reply flag is cleared before the request so that doing reacts only
				// to the new reply.
				if (GiftBag.getInstance().getCurIndex() <= GiftBag.getInstance().getGiftMaxCount() && GiftBag.getInstance().getRemainTime() == 0) {
					ConnPool.getItemHandler().reqGiftBagEnable = false;
					ConnPool.getItemHandler().reqGiftBagNext(GiftBag.getInstance().index);
					WaitingShow.show();
				}
				break;
			case 1:
				destroy();
				break;
			}
		}
	}

	@Override
	public void drawGrid(Graphics g, boolean selected, int index, int x, int y) {
		// Skips cells past the end of giftList and items missing an item base or its drawable. The
		// name is colored by quality, and the count is shown with a "×" prefix.
		HighGraphics.clipGame(g);
		if (itemHandler.giftList != null && index < itemHandler.giftList.size()) {
			if (itemHandler.giftList.get(index) != null && itemHandler.giftList.get(index).getItemBase() != null && itemHandler.giftList.get(index).getItemBase().getDi() != null) {
				itemHandler.giftList.get(index).getItemBase().getDi().draw(g, x + 44, y + 41, Graphics.HCENTER | Graphics.VCENTER, true);
				g.setFont(SimpleUtil.SSMALL_FONT);
				HighGraphics.drawImage(g, gift_text_bg, x + 110, y + 16, Graphics.HCENTER);
				HighGraphics.drawString(g, itemHandler.giftList.get(index).getItemBase().getName(), x + 110, y + 16, Graphics.HCENTER,getItemStringColor(itemHandler.giftList.get(index).getItemBase().getQuality()));
				UIUtil.drawTraceString(g, "\u00d7" + itemHandler.giftList.get(index).getItemBase().getCount(), 0, x + 88, y + 47, 0xd3edfc, 0x255f9f);
				g.setFont(SimpleUtil.SMALL_FONT);
				HighGraphics.drawImage(g, online_star, x + 10, y + 44);
			}
		}
	}

	@Override
	public void drawGridBackground(Graphics g, boolean pressed, int index, int x, int y) {
		// g_bg1 holds the normal half above the pressed half. The chosen half is drawn once as is
		// and once more through drawImageRotate with mode 2 just to its right, so a cell spans
		// twice the image width.
		HighGraphics.drawImage(g, g_bg1, x, y, 0, pressed ? g_bg1.getHeight() / 2 : 0, g_bg1.getWidth(), g_bg1.getHeight() / 2);
		HighGraphics.drawImageRotate(g, g_bg1, x + g_bg1.getWidth(), y, g_bg1.getWidth(), g_bg1.getHeight() / 2, 0, pressed ? g_bg1.getHeight() / 2 : 0, 2);
	}
	
	/**
	 * Qualities 1 to 5 map to fixed colors, and any other quality gives 0.
	 */
	public int getItemStringColor(byte quality) {
		int color;
		switch (quality) {
		case 1:
			color = 0xffffffff;
			break;
		case 2:
			color = 0xff00ff66;
			break;
		case 3:
			color = 0xff00ffff;
			break;
		case 4:
			color = 0xffff33ff;
			break;
		case 5:
			color = 0xffffff00;
			break;
		default:
			color = 0;
			break;
		}
		return color;
	}
	
	@Override
	public void init() {
		// The button's hit area is one frame of btn_2t_y, so it uses half the image height.
		btnLayout.addItem(374, 326, btn_2t_y.getWidth(), btn_2t_y.getHeight() / 2);
		// Gift info is fetched again only when GiftBag's current index has moved since the last
		// fetch. Otherwise the grid reuses the stored giftInfoOption count. giftInfoEnable is
		// cleared before the request so that a stale reply cannot resize the grid early.
		if (GiftBag.getInstance().getPreIndex() != GiftBag.getInstance().getCurIndex()) {
			GiftBag.getInstance().setPreIndex(GiftBag.getInstance().getCurIndex());
			itemHandler.giftInfoEnable = false;
			itemHandler.reqGiftInfo();
			WaitingShow.show();
		} else {
			scrollGrid.resumeCount(itemHandler.giftInfoOption);
		}
	}

	@Override
	public void paint(Graphics g) {
		// Draw order is parent, dimming overlay, frames, title, status text, then button and grid
		// on top.
		parent.paint(g);
		UIUtil.drawShadowFrame(g, 0, 0, 800, 480, 0, 0x7f);
		HighGraphics.drawImage(g, vip_re_bg_top, 117, 52);
		boxes.draw(g, (byte) 49, 121, 92, 573, 290);
		boxes.draw(g, (byte) 52, 130, 92, 548, 225);
		HighGraphics.drawImage(g, set_bg5, 333, 38);
		HighGraphics.drawImage(g, online_title, 400, 52, Graphics.HCENTER);

		if (GiftBag.getInstance().getCurIndex() <= GiftBag.getInstance().getGiftMaxCount() && GiftBag.getInstance().getRemainTime() == 0) {
			HighGraphics.drawImage(g, online_text, 400, 104, Graphics.HCENTER);
		} else {
			HighGraphics.drawImage(g, online_text1, 400, 104, Graphics.HCENTER);
		}
		btnLayout.draw(g);
		scrollGrid.draw(g);
	}

	@Override
	public void back() {
		destroy();
	}

}
