/*
 * A popup where the player proposes marriage to another role by picking a ring, adding a message
 * and sending the request. The constructor asks the wedding handler for the ring list, and doing()
 * polls the handler's ringEnable flag, switching draw() from five empty slots to the real rings.
 * Taps go to a ButtonLayout whose item index is 0 for close, 1 for propose and 2 to 6 for the five
 * ring slots. eventCallback then leads from ring info, to a price confirmation, to a ticket check,
 * and ends in either the marriage request or the payment screen. Each child popup calls back into
 * this panel, and its field is destroyed and nulled when it answers.
 */
package com.evrabex.game.square.marry;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.MainCanvas;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.citysuqare.RDetData;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.WeddingHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class WeddingProposePanel extends PopBox implements IEventCallback {

	/**
	 * Role being proposed to; its name is drawn in the header and its id goes into the marriage
	 * request.
	 */
	private RDetData roleData;
	protected WeddingHandler weddingHandler = ConnPool.getWeddingHandler();

	private Image imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
	private Image imgBoxTitleBg = ImagesUtil.createImage(R.drawable.box_title_bg);
	private Image ui_jh_hf = ImagesUtil.createImage(R.drawable.ui_jh_hf);
	protected Image imgItemBg = ImagesUtil.createImage(R.drawable.item_selected_bg);
	protected Image imgItemqBg = ImagesUtil.createImage(R.drawable.item_q_type);
	private Image wedding_propose_Title = ImagesUtil.createImage(R.drawable.wedding_propose_title);

	private Image s_btn1 = ImagesUtil.createImage(R.drawable.s_btn1);

	private Image s_btn6 = ImagesUtil.createImage(R.drawable.s_btn6);

	private Image wedding_propose_btn = ImagesUtil.createImage(R.drawable.wedding_propose_btn);

	private Image wedding_propose_btn2 = ImagesUtil.createImage(R.drawable.wedding_propose_btn2);
	private Image wedding_ring_text = ImagesUtil.createImage(R.drawable.wedding_ring_text);

	private ItemInfoBox itemBox;
	private MessageBox QuryBox;
	private MessageBox quryPayBox;

	/**
	 * ringSelectIndex is the highlighted ring whose price is shown. ringShowIndex is the ring last
	 * opened in the info box, and it is copied into ringSelectIndex when that box answers.
	 */
	private int ringSelectIndex;
	private int ringShowIndex;

	private Image weddingPanelText;
	/**
	 * Stays false until doing() sees the handler's ringEnable flag; while false, ring taps and the
	 * propose button do nothing.
	 */
	private boolean ringDownLoading;

	private EditTextShow editText;


	private ButtonLayout btnLayout;
	private MultiText mt;


	/**
	 * Draws each layout item by its index: 0 is the close icon, a cell of imgBtnClose whose source
	 * x moves from 10 to 45 while pressed, and 1 is the propose button, swapping s_btn1 for s_btn6
	 * while pressed.
	 */
	private IAbsoluteLayoutItem btnLayout_drawLayoutItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
			switch (index) {
				case 0:
					HighGraphics.drawImage(g, imgBtnClose, x + w + 2, y, isPressed ? 45 : 10, 11, 35, 32, Graphics.TOP | Graphics.RIGHT);
					break;
				case 1:
					HighGraphics.drawImage(g, isPressed ? s_btn6 : s_btn1, x + w / 2, y + h / 2, Graphics.VCENTER | Graphics.HCENTER);
					HighGraphics.drawImage(g, wedding_propose_btn2, x + w / 2, y + h / 2 + 10, Graphics.VCENTER | Graphics.HCENTER);
					HighGraphics.drawImage(g, wedding_propose_btn, x + w / 2, y + h / 2 - 20, Graphics.VCENTER | Graphics.HCENTER);
					break;
			}
		}
	};

	public WeddingProposePanel(byte areaId, RDetData roleData) {
		this.roleData = roleData;
		ringSelectIndex = 0;
		ringShowIndex = 0;
		ringDownLoading = false;

		weddingPanelText = ImagesUtil.createImage(R.drawable.weddingpaneltext);

		Rectangle editTextTagle = new Rectangle(rectX + 140, rectY + 250, 390, 100);

		editText = new EditTextShow(Strings.getString(R.string.wedding_tip10), editTextTagle, 72, true, SimpleUtil.SMALL_FONT);
		// ARGB colour, fully opaque.
		editText.setTextColor(0xFF00F2F8);
		editText.setBackGroundColor(0x0);
		// Android Gravity.TOP
		editText.setGravity(48);
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
		boxes.loadBoxImg28();
		boxes.loadBoxImg21();
		ImagesUtil.loadWealthIcos();
		// The panel is centred on an 800x480 screen and lifted 30 pixels: rectX = 400 - 285 = 115,
		// rectY = 240 - 180 - 30 = 30.
		rectW = 570;
		rectH = 360;
		rectX = 400 - rectW / 2;
		rectY = 240 - rectH / 2 - 30;
		btnLayout = new ButtonLayout(null, btnLayout_drawLayoutItem);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		// Item 0: a 100x100 close hit area at the top-right corner.
		btnLayout.addItem(rectW - 100 + rectX, rectY, 100, 100);
		// Item 1: the propose button, inset 30 pixels from the bottom-right corner.
		btnLayout.addItem(rectW + rectX - s_btn1.getWidth() - 30, rectY + rectH - s_btn1.getHeight() - 30, s_btn1.getWidth(), s_btn1.getHeight());

		// Items 2 to 6: the five 54x54 ring slots spaced 70 pixels apart; eventCallback maps item
		// value v to ring index v - 2.
		for (int i = 0; i < 5; i++) {
			btnLayout.addItem(rectX + 29 + i * 70, rectY + 89, 54, 54);
		}
		weddingHandler.reqRingItems();
		setNoShadow(true);

		mt = MultiText.parse(Strings.getString(R.string.wedding_tip14), SimpleUtil.SSMALL_FONT, 150);

	}

	@Override
	public void doing() {
		// Consumes the one-shot ringEnable flag so the rings are marked loaded just once.
		super.doing();
		if (weddingHandler.ringEnable) {
			weddingHandler.ringEnable = false;
			ringDownLoading = true;
		}

	}

	@Override
	protected void drawBackground(Graphics g) {
		super.drawBackground(g);
		UIUtil.drawShadowFrame(g, 0, 0, 800, 480, 0, 127);
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
		boxes.draw(g, (byte) 56, rectX + 11, rectY + 36, 550, 302);
		boxes.draw(g, (byte) 46, rectX + 24, rectY + 75, 525, 105);

		boxes.draw(g, (byte) 53, rectX + 24, rectY + 220, 400, 100);

		HighGraphics.drawImage(g, imgBoxTitleBg, rectX + rectW / 2, rectY + 22, Graphics.HCENTER | Graphics.VCENTER);
		HighGraphics.drawImage(g, wedding_propose_Title, rectX + rectW / 2, rectY + 22, Graphics.HCENTER | Graphics.VCENTER);
		// weddingPanelText is a strip of 81x24 labels; source y 0 is the name header label and y
		// 24 is the message label.
		HighGraphics.drawImage(g, weddingPanelText, rectX + 24, rectY + 59, 0, 0, 81, 24, Graphics.VCENTER);
		HighGraphics.drawImage(g, weddingPanelText, rectX + 24, rectY + 205, 0, 24, 81, 24, Graphics.VCENTER);
		g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.drawString(g, roleData.name + "", rectX + 118, rectY + 51, 0xf6ff);

		mt.draw(g, rectX + 390, rectY + 85, SimpleUtil.SSMALL_FONT_HEIGHT, 0xf6ff);

		g.setFont(SimpleUtil.SMALL_FONT);

	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		btnLayout.draw(g);
		editText.draw(g);
		if (ringDownLoading) {
			// Each slot centre is x = i * 70 + rectX + 63. For i = 2 with rectX = 115 that gives
			// 318, at y = rectY + 115.
			for (int i = 0; i < weddingHandler.ringList.size(); i++) {

				if (ringSelectIndex == i) {
					// The selected slot uses the right half of imgItemBg (source x 82) and also
					// draws that ring's price.
					HighGraphics.drawImage(g, imgItemBg, i * 70 + (rectX + 63), rectY + 115, 82, 0, 82, 82, Graphics.HCENTER | Graphics.VCENTER);
					ImagesUtil.drawWealth(g, 620, 240, 575, 240, 0, weddingHandler.ringList.get(i).marryPrice);
				} else {
					HighGraphics.drawImage(g, imgItemBg, i * 70 + (rectX + 63), rectY + 115, 0, 0, 82, 82, Graphics.HCENTER | Graphics.VCENTER);
				}
				// imgItemqBg holds 54-pixel rows by quality, so quality 3 reads source y (3 - 1) *
				// 54 = 108.
				HighGraphics.drawImage(g, imgItemqBg, i * 70 + (rectX + 63), rectY + 115, 0, (weddingHandler.ringList.get(i).ringItem.getItemBase().getQuality() - 1) * 54, 54, 54, Graphics.HCENTER | Graphics.VCENTER);
				weddingHandler.ringList.get(i).ringItem.draw(g, i * 70 + (rectX + 63), rectY + 115, true, null);
				// wedding_ring_text holds one 18-pixel-high label per slot, picked by i * 18.
				HighGraphics.drawImage(g, wedding_ring_text, i * 70 + (rectX + 63), rectY + 165, 0, i * 18, 65, 18, Graphics.HCENTER | Graphics.VCENTER);

				HighGraphics.drawImage(g, ui_jh_hf, 550, 240, Graphics.HCENTER | Graphics.VCENTER);
			}
		} else {
			// Placeholder slots without rings until the ring list is marked loaded.
			for (int i = 0; i < 5; i++) {
				HighGraphics.drawImage(g, imgItemBg, i * 70 + (rectX + 63), rectY + 115, 0, 0, 82, 82, Graphics.HCENTER | Graphics.VCENTER);
				HighGraphics.drawImage(g, wedding_ring_text, i * 70 + (rectX + 63), rectY + 165, 0, i * 18, 65, 18, Graphics.HCENTER | Graphics.VCENTER);
			}
		}

	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// The layout sees the press before the popup base class handles it.
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 from the layout or the info box is handled. Both message boxes pass for any
		// event, so their cancel (event 1) also reaches the code that destroys them.
		if (result.event == 0 || sender == QuryBox || sender == quryPayBox) {
			if (sender == btnLayout) {
				if (result.value == 0) {
					closeBox();
				} else if (result.value == 1) {
					if (ringDownLoading) {
						QuryBox = new MessageBox();
						// The confirmation text is formatted with the price of the highlighted
						// ring.
						QuryBox.init(Strings.format(R.string.wedding_tip1, weddingHandler.ringList.get(ringSelectIndex).marryPrice + ""), (byte) 1, 0xF6FF);
						activity.show(new TipActivity(QuryBox, this));
					}
				} else {
					int index = result.value - 2;
					// Slot taps are ignored until rings are loaded, and also when the slot has no
					// ring, for example slot 5 when only three rings came back.
					if (ringDownLoading && index < weddingHandler.ringList.size() && index > -1) {
						ringShowIndex = index;
						itemBox = new ItemInfoBox(weddingHandler.ringList.get(index).ringItem);
						itemBox.init((byte) 57);
						itemBox.setOnlySelfPress(true);
						activity.show(new TipActivity(itemBox, this));
					}
				}
			} else if (sender == itemBox) {
				itemBox.destroy();
				itemBox = null;
				// Closing the info box makes the ring just viewed the selected one.
				ringSelectIndex = ringShowIndex;
			} else if (sender == QuryBox) {
				if (result.event == 0) {
					QuryBox.destroy();
					QuryBox = null;
					// The hero's ticket count is compared with the price of the ring at
					// ringShowIndex. If it is too low, a prompt offering payment replaces the
					// request.
					if (HeroData.getInstance().ticket < weddingHandler.ringList.get(ringShowIndex).marryPrice) {
						quryPayBox = new MessageBox();
						quryPayBox.init(Strings.getString(R.string.sociaty_treetip5), (byte) 1, 0xF6FF);
						activity.show(new TipActivity(quryPayBox, this));
					} else {
						// The request is sent with the hero id, the target role id, the ring's
						// level and the typed message. It is skipped when there is no input, but
						// the panel still closes either way.
						if (editText.getInputStr() != null) {
							weddingHandler.reqMaring(HeroData.getInstance().id, roleData.id, weddingHandler.ringList.get(ringShowIndex).level, editText.getInputStr());
						}
						closeBox();
					}
				} else if (result.event == 1) {
					QuryBox.destroy();
					QuryBox = null;
				}
			} else if (sender == quryPayBox) {
				quryPayBox.destroy();
				quryPayBox = null;
				// Confirming the payment prompt hides other views and opens the channel's payment
				// screen; either answer only clears the prompt.
				if (result.event == 0) {
					MainCanvas.getInstance().hideOtherView();
					FactoryChannel.showPay(activity);
				}
			}
		}
	}

	@Override
	public void destroy() {
		// Images are recycled and their fields nulled, so nothing may draw after destroy.
		super.destroy();
		imgBtnClose.recycle();
		imgBtnClose = null;
		s_btn1.recycle();
		s_btn1 = null;
		s_btn6.recycle();
		s_btn6 = null;
		ui_jh_hf.recycle();
		ui_jh_hf = null;
		wedding_propose_btn.recycle();
		wedding_propose_btn = null;
		wedding_propose_btn2.recycle();
		wedding_propose_btn2 = null;
		weddingPanelText.recycle();
		weddingPanelText = null;
		imgBoxTitleBg.recycle();
		imgBoxTitleBg = null;
		imgItemBg.recycle();
		imgItemBg = null;
		imgItemqBg.recycle();
		imgItemqBg = null;
		wedding_propose_Title.recycle();
		wedding_propose_Title = null;
		wedding_ring_text.recycle();
		wedding_ring_text = null;
		boxes.destroyBoxPop2();
		boxes.destroyBoxQ8();
		boxes.destroyBoxImg26();
		editText.destroy();
	}

	@Override
	public void resume() {
		super.resume();
		// Guards the case where editText was never created.
		if(editText != null){
			editText.resume();
		}
	}
}
