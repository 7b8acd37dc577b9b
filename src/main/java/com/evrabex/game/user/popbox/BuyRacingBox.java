/*
 * Shows a centred pop-up where the player picks a quantity from 1 to 99 and buys racing items at
 * GoldValue tickets each. A native Android EditText is laid over the canvas for typing the
 * quantity. Each frame the text is read back and clamped into count. Six canvas buttons (close,
 * buy, minimum, minus, plus, maximum) change count or start the purchase. Buying first compares
 * HeroData tickets with the total, then asks for confirmation through a MessageBox, and only after
 * that sends reqBuyRacing to the racing handler.
 */
package com.evrabex.game.user.popbox;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.evrabex.MainCanvas;
import com.evrabex.MainMidlet;
import com.evrabex.adapter.Adapters;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.PayFailureView;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import j2ab.android.appstar.J2ABappstar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import vn.fenvomex.online.game.teenvtc.R;

public class BuyRacingBox extends PopBox implements IEventCallback, IAbsoluteLayoutItem {

	/**
	 * Confirmation dialog; it exists only between a buy click and its answer, and eventCallback
	 * tells its events apart from button events by comparing the sender with this reference.
	 */
	protected MessageBox mb;
	private String title;

	private ButtonLayout layout;

	private Image imgui_pw_gmcs;
	private Image imgBuyLineBg;
	private Image imgBuyItemBg;
	private Image imgBuyTextIcos;
	private Image imgStoreCartIcos;

	private Image imgBuyBtnTextIcos;;

	/**
	 * Quantity shown, priced and sent; calcInput keeps it within minValue..maxValue, so the short
	 * cast in the purchase request cannot overflow.
	 */
	protected int count;
	private int maxValue = 99;
	private int minValue = 1;
	private int value;
	private Image imgBtnClose;
	private Image imgBtnBg2;
	private EditText countText;
	/**
	 * Guard flag that inputNumber raises while it writes the field, so a nested inputNumber call
	 * made during that write does nothing.
	 */
	private boolean isInputed;
	/**
	 * True while inputView is attached to the canvas FrameLayout; it keeps addInput and cleanInput
	 * from adding or removing the view twice.
	 */
	private boolean isInputAdd;
	private View inputView;
	private Image imgBtnBg05;
	private ButtonLayout btnLayout;
	private Activity currentActivity;

	public BuyRacingBox(Activity act) {
		currentActivity = act;
		// On the 800x480 design canvas the box is 368x265; integer division gives rectX = 400 -
		// 184 = 216 and rectY = 265 - 132 = 133.
		rectW = 368;
		rectH = 265;
		rectX = 400 - rectW / 2;
		rectY = 265 - rectH / 2;

		imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
		imgBtnBg2 = ImagesUtil.createImage(R.drawable.btn_2t_y);

		imgui_pw_gmcs = ImagesUtil.createImage(R.drawable.ui_pw_gmcs);
		imgBuyLineBg = ImagesUtil.createImage(R.drawable.input_bg_buy);
		imgBuyItemBg = ImagesUtil.createImage(R.drawable.item_buy_bg);
		imgBuyTextIcos = ImagesUtil.createImage(R.drawable.count_text_icos);
		imgBuyBtnTextIcos = ImagesUtil.createImage(R.drawable.btn_icos_01);
		imgStoreCartIcos = ImagesUtil.createImage(R.drawable.count_btn_ico);
		imgBtnBg05 = ImagesUtil.createImage(R.drawable.btn_bg2_05);

		boxes.loadBoxImg21();
		boxes.loadBoxImg22();
		boxes.loadListBg();
		boxes.loadBoxQ5();
		boxes.loadBoxPop2();
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		// Button indices follow insertion order and match drawLayoutItem and eventCallback: 0
		// close (half the close image wide), 1 buy (half the button sheet high, one press state).
		btnLayout.addItem(rectX + rectW - imgBtnClose.getWidth() / 2, rectY, imgBtnClose.getWidth() / 2, imgBtnClose.getHeight());
		btnLayout.addItem(rectX + rectW / 2 - imgBtnBg2.getWidth() / 2, rectY + 200, imgBtnBg2.getWidth(), imgBtnBg2.getHeight() / 2);

		// Indices 2 to 5 are the minimum, minus, plus and maximum buttons, 66 px wide and spaced
		// 70 px apart on one row.
		btnLayout.addItem(rectX + 45,  rectY + 115, 66, 27);
		btnLayout.addItem(rectX + 115, rectY + 115, 66, 27);
		btnLayout.addItem(rectX + 185, rectY + 115, 66, 27);
		btnLayout.addItem(rectX + 255, rectY + 115, 66, 27);

		layout = new ButtonLayout(null, new IAbsoluteLayoutItem() {
			public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
				switch (index) {
				case 0:
					int sh = 0;
					boxes.draw(g, (byte) 10, x, y, w, h);
					sh += 15;
					HighGraphics.drawImage(g, imgBuyTextIcos, x + 45, y + 15, 0, 0, 84, 21);
					HighGraphics.drawImage(g, imgBuyLineBg, x + 125, y + 15 - 3);
					HighGraphics.drawString(g, count + "", x + 130, y + 15, 0xFFFFFF);
					break;
				case 1:
					HighGraphics.drawImage(g, imgBuyTextIcos, x, y + 1, 0, 21, 84, 21);
					int sw = 89;
					// Total cost is GoldValue times count, for example 50 x 3 = 150; the suffix
					// string is drawn right after the number by adding its measured small-font
					// width to the 89 px label offset.
					HighGraphics.drawString(g, new StringBuilder().append(ConnPool.getRacingHandler().racingInfoPo.GoldValue * count).toString(), x + sw, y, 0x9B761D);
					sw += SimpleUtil.getStringLength(new StringBuilder().append(ConnPool.getRacingHandler().racingInfoPo.GoldValue * count).toString(), SimpleUtil.SMALL_FONT);
					HighGraphics.drawString(g, Strings.getString(R.string.Rcing_5), x + sw, y, 0x9B761D);
					break;
				}
			}
		});
		layout.setDrawRect(0, 0, 800, 480);
		layout.addItem(rectX + 20, rectY + 55,327 ,100);
		layout.addItem(rectX + 51, rectY + 60 + 100,280 ,22);

		this.count = 1;
		// Must run in the constructor, because draw reads countText on every frame and would fail
		// if the field were never created.
		addInput();
	}

	protected void addInput() {
		// The view changes run on the Android side through invokeAndWait, so the caller blocks
		// until the EditText exists and is positioned.
		MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {

			public void run() {
				if (!isInputAdd) {
					FrameLayout fl = MainCanvas.getInstance().getFrameLayout();
					inputView = LayoutInflater.from(MIDlet.getActivity().getApplicationContext()).inflate(R.layout.count_input, null);
					countText = (EditText) inputView.findViewById(R.id.count);
					countText.setText(count + "");
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) countText.getLayoutParams();
					// Margins and size are given in design-canvas coordinates and converted by
					// Adapters, so the field sits over the count area drawn by layout item 0.
					lp.leftMargin = Adapters.convertX(rectX +145);
					lp.topMargin = Adapters.convertY(rectY + 67);
					lp.width = Adapters.convertWH(170);
					lp.height = Adapters.convertWH(27);
					fl.addView(inputView);
					isInputAdd = true;
				}
			}
		});
	}

	protected void cleanInput() {
		MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {

			public void run() {
				if (isInputAdd) {
					MainCanvas.getInstance().getFrameLayout().removeView(inputView);
					isInputAdd = false;
				}
			}
		});
	}

	public void doing() {
		super.doing();
	}
	public void draw(Graphics g) {
		if (visible) {
			super.draw(g);
			HighGraphics.drawImage(g, imgui_pw_gmcs, rectX + rectW / 2 - imgui_pw_gmcs.getWidth() / 2, rectY + 10);
			// The typed text is parsed and clamped into count before layout item 1 draws the
			// total, so the displayed price always matches the current field.
			calcInput(countText.getText().toString());
			layout.draw(g);
			btnLayout.draw(g);
		}
	}
	public boolean pointerPressed(int x, int y) {
		if (visible) {
			btnLayout.pointerPressed(x, y);
		}
		return super.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {
		if (visible) {
			btnLayout.pointerDragged(x, y);
		}
	}
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		if (visible) {
			btnLayout.pointerReleased(x, y);
		}
	}

	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		switch (index) {
		case 0://关闭
			// The close icon's source x switches between 10 and 45 to show its pressed or normal
			// frame.
			HighGraphics.drawImage(g, imgBtnClose, x + w + 2, y, isPressed ? 45 : 10, 11, 35, 32, 24);
			break;
		case 1:
			HighGraphics.drawImage(g, imgBtnBg2, w / 2 + x + 15, y + h / 2, 0, isPressed ? imgBtnBg2.getHeight() / 2 : 0, imgBtnBg2.getWidth(), imgBtnBg2.getHeight() / 2, 3);
			HighGraphics.drawImage(g, imgBuyBtnTextIcos, w / 2 + x + 15, y + h / 2, 0,  0, 50, 23, 3);
			break;
		case 2:case 3:case 4: case 5:
			HighGraphics.drawImage(g, imgBtnBg05, x + w / 2, y + h / 2, 0, isPressed ? 27 : 0, 57,  h, 3);
			// The icon sheet stacks the four quantity-button glyphs in 16 px rows, so index - 2
			// selects the row.
			HighGraphics.drawImage(g, imgStoreCartIcos, x + w / 2, y + h / 2, 0, (index - 2) * 16,  44, 16, 3);
			break;
		}
   }
	
	protected void drawBackground(Graphics g) {
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
	}
	
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					closeBox();
					break;
				case 1:
					if (checkEnoughMoney()) {
						// Reached only when checkEnoughMoney holds; the message shows the total
						// cost and the quantity, and this box becomes the dialog's callback.
						String msg = Strings.format(R.string.Rcing_4, new StringBuilder().append(ConnPool.getRacingHandler().racingInfoPo.GoldValue * count).toString(),new StringBuilder().append(count).toString());
						mb = new MessageBox();
						mb.init(msg, (byte) 1, 0xF6FF);
						activity.show(new TipActivity(mb, this));
					}else {
						PayFailureView.show(activity);
					}
					break;
				case 2:
					setCount(minValue);
					isInputed = false;
					inputNumber();
					break;
				case 3:
					if (count > minValue) {
						// Pre-decrement changes count before setCount writes it back to the
						// EditText; the range check above keeps it at or above minValue.
						setCount(--count);
						isInputed = false;
						inputNumber();
					}
					break;
				case 4:
					if (count < maxValue) {
						setCount(++count);
						isInputed = false;
						inputNumber();
					}
					break;
				case 5:
					setCount(maxValue);
					isInputed = false;
					inputNumber();
					break;
				}
			}
		}else if (sender == mb) {
			// The dialog is destroyed and this box closed on every answer; the purchase is
			// requested only when the event is 0.
			mb.destroy();
			mb = null;
			BuyRacingBox.this.closeBox();
			if (result.event == 0) {
				ConnPool.getRacingHandler().reqBuyRacing((short)count);
			}
		}
	}
	
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
		// The text update runs through invokeAndWait; the null check covers calls made before
		// addInput has created the field.
		J2ABappstar.getInstance().invokeAndWait(new Runnable() {
			public void run() {
				if (countText != null) {
					countText.setText(BuyRacingBox.this.count + "");
				}
			}
		});
	}

	private void calcInput(String countText) {
		// Empty or null text counts as 1; more than 10 characters are cut to 10 before parsing to
		// a long and narrowing to int.
		if (countText == null || "".equals(countText)) {//严格过滤操作
			countText = "1";
		}
		if (countText.length() > 10) {
			countText = countText.substring(0, 10);
		}else if (countText.length() == 0) {
			countText = "0";
		}
		int value = (int) Long.parseLong(countText);
		// Out-of-range input is clamped and written back, for example typed 150 becomes 99 and
		// typed 0 becomes 1, while values in range only update count.
		if (value > maxValue) {
			this.count = maxValue;
			inputNumber();
		}else if (value < minValue) {
			this.count = minValue;
			inputNumber();
		}else {
			this.count = value;
		}
	}

	private void inputNumber() {
		J2ABappstar.getInstance().invokeAndWait(new Runnable() {
			public void run() {
				if (!isInputed) {
					isInputed = true;
					countText.setText(count + "");
					isInputed = false;
				}
			}
		});
	}

	protected boolean checkEnoughMoney() {
		// Compares the hero's ticket balance with GoldValue times count; an equal balance is
		// enough.
		return HeroData.getInstance().ticket >= ConnPool.getRacingHandler().racingInfoPo.GoldValue * count;
	}

	public void destroy() {
		super.destroy();
		imgBtnClose.recycle();
		imgBtnClose = null;
		imgBtnBg2.recycle();
		imgBtnBg2 = null;
		imgui_pw_gmcs.recycle();
		imgui_pw_gmcs = null;
		imgBuyLineBg.recycle();
		imgBuyLineBg = null;
		imgBuyItemBg.recycle();
		imgBuyItemBg = null;
		imgBuyBtnTextIcos.recycle();
		imgBuyBtnTextIcos = null;
		imgBuyTextIcos.recycle();
		imgBuyTextIcos = null;
		imgStoreCartIcos.recycle();
		imgStoreCartIcos = null;
		imgBtnBg05.recycle();
		imgBtnBg05 = null;

		boxes.destroyBoxPop2();
		boxes.destroyBoxImg21();
		boxes.destroyBoxImg22();
		boxes.destroyListBg();
		boxes.destroyBoxQ5();
		// Buttons are cleared and the native input view removed last, so no EditText stays over
		// the canvas once the box is gone.
		btnLayout.removeALl();
		cleanInput();
	}

}
