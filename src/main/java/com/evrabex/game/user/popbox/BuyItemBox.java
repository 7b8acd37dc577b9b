/*
 * Runs a buy-or-gift dialog for one store item on top of PayBox, with a native Android text field
 * for the quantity laid over the canvas. initBtn adds four step buttons and the field, and each
 * frame draw reads the field back into count, clamped to 1..maxValue. Button 0 checks money and
 * opens a confirm box, and confirming sends a buy or gift request through ConnPool and shows a
 * waiting view. addInput and cleanInput add and remove the field on the UI thread, and destroy
 * removes it.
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
import com.evrabex.data.store.BuyItemVo;
import com.evrabex.data.store.StoreItemVo;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.EditTextChangeCheck;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.PayFailureView;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.ILayoutBackground;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import vn.fenvomex.online.game.teenvtc.R;

public class BuyItemBox extends PayBox implements IEventCallback, IAbsoluteLayoutItem, ILayoutBackground {
	private View inputView;
	private EditText countText;
	private boolean isInputAdd, isInputed;
	/**
	 * Upper bound used by clamping and by the + and max buttons.
	 */
	private int maxValue = 99;
	private int minValue = 1;

	private Image imgStoreCartIcos;
	private Image imgBtnBg05;

	public BuyItemBox(StoreItemVo itemVo, IEventCallback eventCallback) {
		super(itemVo);
		if (imgStoreCartIcos == null) {
			imgStoreCartIcos = ImagesUtil.createImage(R.drawable.count_btn_ico);
			imgBtnBg05 = ImagesUtil.createImage(R.drawable.btn_bg2_05);
		}
		count = 1;
	}

	@Override
	protected void initBtn() {
		super.initBtn();
		for (int i = 0; i < 4; i++) {
			// Four 66-wide buttons sit around the centre at offsets -132, -66, 0 and 66, and the
			// handler treats them as indexes 3 to 6.
			int sx = rectW / 2 + (i - 2) * 66;
			btnLayout.addItem(rectX + sx, rectY + 210, 66, 27);
		}
		addInput();
	}

	@Override
	public void doing() {
		super.doing();
		EditTextChangeCheck.getInstance().checkChange();
	}

	@Override
	public void draw(Graphics g) {
		// The field is read again every frame, so typed text reaches count before drawing.
		calcInput(countText.getText().toString());
		super.draw(g);
	}

	protected void addInput() {
		MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// isInputAdd stops a second view being added. Each add inflates a fresh view
				// filled from the current count.
				if (!isInputAdd) {
					FrameLayout fl = MainCanvas.getInstance().getFrameLayout();
					inputView = LayoutInflater.from(
							MIDlet.getActivity().getApplicationContext())
							.inflate(R.layout.count_input, null);
					countText = (EditText) inputView.findViewById(R.id.count);
					countText.setText(new StringBuilder().append(count).toString());
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) countText
							.getLayoutParams();
					// Game coordinates are converted to screen pixels.
					lp.leftMargin = Adapters.convertX(rectX + 145);
					lp.topMargin = Adapters.convertY(rectY + 177);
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
			@Override
			public void run() {
				if (isInputAdd) {
					MainCanvas.getInstance().getFrameLayout()
							.removeView(inputView);
					isInputAdd = false;
				}
			}
		});
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean pressed) {
		if (index > 2) {
			HighGraphics.clipGame(g);
			HighGraphics.drawImage(g, imgBtnBg05, x + w / 2, y + h / 2, 0, pressed ? h : 0, 57, h, 3);
			// Icons are 16-pixel strips, so index 5 reads from y = (5-3)*16 = 32.
			HighGraphics.drawImage(g, imgStoreCartIcos, x + w / 2, y + h / 2, 0, (index - 3) * 16, 44, 16, 3);
		} else {
			super.drawLayoutItem(g, index, x, y, w, h, pressed);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:// 购买 赠送
					// The native text field is taken off so it does not cover the query box. It is
					// added back whatever the answer, or at once when money is short.
					cleanInput();
					if (checkEnoughMoney()) {
						String send = "";
						// English gets no prefix, VN uses a resource string, and other regions use
						// a literal.
						if (!Region.isEn()) {
							if(Region.isVN()){
								send = Strings.getString(R.string.string_buyitem_box_buy);
							} else {
								send = "赠送给";
							}
						}
						// Total is unit price times count: 20 per unit with 3 units gives "60 "
						// plus the currency text. The gift clause is added only when gifting.
						String str = String.format(Strings.getString(R.string.bug_query), 
							new StringBuilder().append(iv.prices[selectID][1] * count).append(" ").append(iv.payStr).toString(),
							new StringBuilder().append(iv.getItemBase().getName()).append(" ").append(count).toString(),
							isHandsel ? new StringBuilder().append(send).append(roleSelect.selectName).toString() : "");
						mb = new MessageBox();
						mb.initQuery(str);
						activity.show(new TipActivity(mb, this));
					} else {
						addInput();
						PayFailureView.show(activity);
					}
					break;
				case 3:// 最小
					count = 1;
					inputNumber();
					break;
				case 4:// -
					// Minus stops at 1 and plus stops at maxValue, and each step then writes count
					// back to the field.
					if (count > 1) {
						count--;
					}
					inputNumber();
					break;
				case 5:// +
					if (count < maxValue) {
						count++;
					}
					inputNumber();
					break;
				case 6:// 最大
					count = maxValue;
					inputNumber();
					break;
				case 1:
				case 2:
					super.eventCallback(result, sender);
					break;
				}
			}
		} else if (sender == mb) {
			// Any answer from the query box restores the field.
			addInput();
			if (result.event == 0) {
				mb.destroy();
				mb = null;
				// Count is sent as a byte, along with column 0 of the chosen price row. The enable
				// flag is cleared before the request.
				if (count > 0) {
					if (isHandsel) {
						ConnPool.getItemHandler().handselItemEnable = false;
						ConnPool.getItemHandler().reqHandselItem(roleSelect.selectId,
							new BuyItemVo((byte) count, (byte) iv.prices[selectID][0], iv));
					} else {
						ConnPool.getItemHandler().buyItemEnable = false;
						isBuying = true;
						ConnPool.getItemHandler().reqBuyItem(
								new BuyItemVo((byte) count, (byte) iv.prices[selectID][0], iv));
					}
					WaitingShow.show();
				} else {
					MessageManager.getInstance().addMessageItem(
							new MessageItem(Strings.getString(R.string.bug_tip)));
				}
			}
		} else if (sender == tabLayout) {
			if (result.event == 0) {
				if (result.value > -1) {
					// The tab picks the price row, and -1 keeps the current one.
					selectID = (byte) result.value;
				}
			}
		}
	}

	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		// The field is removed before the new value is set and stays off until addInput runs.
		this.cleanInput();
		this.count = count;
		if (countText != null) {
			countText.setText(new StringBuilder().append(count).toString());
		}
	}

	private void calcInput(String str) {
		// Text is cut to 10 characters, and empty text counts as 1. For example, "150" with
		// maxValue 99 sets count to 99 and rewrites the field, and "0" becomes 1.
		if (str.length() > 10) {
			str = str.substring(0, 10);
		} else if (str.length() == 0) {
			str = "1";
		}
		int va = (int) Long.parseLong(str);
		if (va > maxValue) {
			count = maxValue;
			inputNumber();
		} else if (va < minValue) {
			count = minValue;
			inputNumber();
		} else {
			count = va;
		}
	}

	private void inputNumber() {
		// The guard drops a write requested while one is running, and invokeAndWait blocks until
		// setText finishes.
		if (!isInputed) {
			isInputed = true;
			MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {
				@Override
				public void run() {
					countText.setText(new StringBuilder().append(count).toString());
					isInputed = false;
				}
			});
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		if (imgStoreCartIcos != null) {
			imgStoreCartIcos.recycle();
			imgStoreCartIcos = null;
			imgBtnBg05.recycle();
			imgBtnBg05 = null;
		}
		cleanInput();
	}

	public boolean isBuying() {
		return isBuying;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}
}
