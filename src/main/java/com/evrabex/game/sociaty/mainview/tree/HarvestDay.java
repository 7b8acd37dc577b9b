/*
 * Shows the world tree's harvest panel: a harvest button and a reward slot, both drawn and
 * hit-tested by one ButtonLayout whose taps come back to eventCallback. A tap on the button checks
 * contribution, love value and nutrient in WorldTreeData. If all three pass, it sends a harvest
 * request through the SociatyHandler and shows the waiting indicator; otherwise it posts a message
 * naming the first unmet need. doing() is polled each tick and watches the handler's
 * worldTreeHarvestEnable flag for the reply. A tap on the slot opens an ItemInfoBox in a
 * TipActivity, which reports back here when it closes.
 */
package com.evrabex.game.sociaty.mainview.tree;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.sociaty.WorldTreeData;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class HarvestDay extends Control implements IEventCallback {

	private Activity activity;
	private Image item_q_type;
	private Image s_bg32;
	private Image s_bg35;
	private Image s_btn1;

	private ButtonLayout btnLayout;
	/**
	 * Draws one layout item by index: index 0 is the harvest button and index 1 the reward slot.
	 */
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
			switch (index) {
			case 0:
				// The button is in color only when all three conditions hold and grayed otherwise,
				// but it stays tappable either way, and eventCallback checks the conditions again.
				if (WorldTreeData.getInstance().loveValueOk() && WorldTreeData.getInstance().nutrientOk() && WorldTreeData.getInstance().limitContriOk()) {
					HighGraphics.drawImage(g, s_btn1, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
					HighGraphics.drawImage(g, s_bg35, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
				} else {
					HighGraphics.drawImage(g, s_btn1, x + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER, UIUtil.getGrayPaint());
					HighGraphics.drawImage(g, s_bg35, x + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER, UIUtil.getGrayPaint());
				}
				break;
			case 1:
				HighGraphics.drawImage(g, s_bg32, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
				if (WorldTreeData.getInstance().itemValue != null) {
					// item_q_type is cut into five equal rows stacked vertically, and quality 1 to
					// 5 picks row quality minus 1; on a 100-pixel-high sheet, quality 3 gives a
					// source rect starting at y 40 that is 20 high.
					HighGraphics.drawImage(g, item_q_type, x + w / 2, y + h / 2, 0,
							(WorldTreeData.getInstance().itemValue.getItemBase().getQuality() - 1) * item_q_type.getHeight() / 5, item_q_type.getWidth(),
							item_q_type.getHeight() / 5, Graphics.HCENTER | Graphics.VCENTER);

					WorldTreeData.getInstance().itemValue.getItemBase().getDi().draw(g, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
					HighGraphics.drawString(g, "×" + WorldTreeData.getInstance().itemValue.getCount(), x + 83, y + 60, Graphics.RIGHT, 0xeebc5b);
				}
				break;
			}
		}
	};
	private SociatyHandler sociatyHandler;

	public HarvestDay(Activity act) {
		activity = act;
		item_q_type = ImagesUtil.createImage(R.drawable.item_q_type);
		s_bg32 = ImagesUtil.createImage(R.drawable.s_bg32);
		s_bg35 = ImagesUtil.createImage(R.drawable.s_bg35);
		s_btn1 = ImagesUtil.createImage(R.drawable.s_btn1);
		btnLayout = new ButtonLayout(null, btnItem);
		// The layout spans the full 800 by 480 screen, and each item carries its own absolute
		// position.
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		sociatyHandler = ConnPool.getSociatyHandler();
		init();
	}

	private void init() {
		// The button is added first and sized to s_btn1, the slot second and sized to s_bg32;
		// these are the indices 0 and 1 used in drawLayoutItem and eventCallback.
		btnLayout.addItem(627, 290, s_btn1.getWidth(), s_btn1.getHeight());
		btnLayout.addItem(658, 126, s_bg32.getWidth(), s_bg32.getHeight());
	}

	@Override
	public void doing() {
		// The handler raises this flag when the harvest reply arrives, and clearing it here
		// handles each reply once. Only option 0 is forwarded to the listener, as EventResult(0,
		// 0); other options only close the waiting indicator.
		if (sociatyHandler.worldTreeHarvestEnable) {
			WaitingShow.cancel();
			sociatyHandler.worldTreeHarvestEnable = false;
			if (sociatyHandler.worldTreeHarvestOption == 0) {
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0, 0), HarvestDay.this);
				}
			}
		}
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
	public void draw(Graphics g) {
		btnLayout.draw(g);
	}

	@Override
	public void destroy() {
		// Every image is recycled and its field nulled, so the control must not be drawn after
		// destroy.
		item_q_type.recycle();
		item_q_type = null;
		s_bg32.recycle();
		s_bg32 = null;
		s_bg35.recycle();
		s_bg35 = null;
		s_btn1.recycle();
		s_btn1 = null;
		btnLayout.removeALl();
	}

	private ItemInfoBox itemInfoBox;

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					// Checks run in the order contribution, love value, then nutrient, and the
					// first one that fails picks the message.
					if (WorldTreeData.getInstance().limitContriOk()) {
						if (WorldTreeData.getInstance().loveValueOk()) {
							if (WorldTreeData.getInstance().nutrientOk()) {
								// The flag is cleared before the request, so doing() reacts only
								// to the reply to this request and not to a stale flag.
								sociatyHandler.worldTreeHarvestEnable = false;
								sociatyHandler.reqWorldTreeHarvest();
								WaitingShow.show();
							} else {
								MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.sociaty_treetip9, WorldTreeData.getInstance().limitNeed)));
							}
						} else {
							MessageManager.getInstance().addMessageItem(
									new MessageItem(Strings.format(R.string.sociaty_treetip3, WorldTreeData.getInstance().needLoveValue)));
						}
					}else {
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.sociaty_treetip10, SelfPermission.getInstance().baseContriTree)));
					}
					break;
				case 1:
					if (WorldTreeData.getInstance().itemValue != null) {
						// The box is kept in a field so its close callback can be matched by
						// identity and then destroyed.
						itemInfoBox = new ItemInfoBox(WorldTreeData.getInstance().itemValue);
						itemInfoBox.init((byte) 0);
						activity.show(new TipActivity(itemInfoBox, this));
					}
					break;
				}
			}
		} else if (sender == itemInfoBox) {
			// 物品框关闭
			itemInfoBox.destroy();
			itemInfoBox = null;
		}
	}

	/**
	 * Stores the listener in the field inherited from Control; doing() sends the harvest event to
	 * it, and a null listener receives nothing.
	 */
	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}
}
