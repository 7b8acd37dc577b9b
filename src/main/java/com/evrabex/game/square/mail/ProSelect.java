/*
 * Runs a popup that lists items in a ProList and lets the user confirm one. Tapping a cell stores
 * its key and opens an MInfoBox in a TipActivity. Confirming it, with result value 51, stores the
 * item. In FLAG_INFO mode the owner then gets event 0. In FLAG_SELECT mode an item with a count
 * above 1 first asks for a quantity through NumberInputBox, while a single item sets the count to
 * 1 and reports at once. After the event, the owner reads getSelectKey, getSelectCount and
 * getSelectItem.
 */
package com.evrabex.game.square.mail;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.NumberInputBox;
import com.evrabex.window.control.popbox.PopBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class ProSelect extends PopBox implements IEventCallback {
	private Image m_text19;

	private ProList proList;
	public static final byte FLAG_INFO = 0;// 只查看信息
	public static final byte FLAG_SELECT = 1;// 选择道具 可影响后续操作
	private byte currFlag;
	/**
	 * Stays -1 until a cell holding an item is tapped.
	 */
	private short selectKey = -1;
	private int selectCount;
	private MInfoBox mInfoBox;
	private ItemValue itemValue;

	private NumberInputBox numberInputBox;

	public ProSelect(IEventCallback eventCallback, byte flag) {
		super();
		currFlag = flag;
		this.setBoxRectangle(85, 92, 315, 285 + 15);
		setIEventCallback(eventCallback);
		m_text19 = ImagesUtil.createImage(R.drawable.m_text19);
		// The flag is passed on so the list filters items the same way this popup handles them.
		proList = new ProList(80 + 2, 132, 280, 245, flag);
		proList.setIEventCallback(this);
		boxes.loadBoxQ4();

	}

	@Override
	public void doing() {
		proList.doing();
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		proList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		proList.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		proList.pointerReleased(x, y);
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		boxes.draw(g, (byte) 56, rectX, rectY, rectW, rectH);
		HighGraphics.drawImage(g, m_text19, rectX + rectW / 2, rectY + 10, Graphics.HCENTER);
		proList.draw(g);
	}

	@Override
	public void destroy() {
		super.destroy();
		if (m_text19 != null) {
			m_text19.recycle();
			m_text19 = null;
		}
		proList.destroy();
		boxes.destroyBoxQ4();
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == proList) {
			if (result.event == 0) {
				// Selection is ignored when the list is empty or the tapped index has no item.
				if (proList.hasProps() && proList.getItemValue(result.value) != null) {
					selectKey = proList.getItemValue(result.value).getKey();
					// Any earlier info box is destroyed before a new one replaces it.
					if (mInfoBox != null) {
						mInfoBox.destroy();
						mInfoBox = null;
					}
					mInfoBox = new MInfoBox(proList.getItemValue(result.value), Strings.getString(R.string.btn_sure));
					mInfoBox.setLocation(400);
					// The info box is initialised with 51, the same value later checked as its
					// confirm result.
					mInfoBox.init((byte) 51);
					activity.show(new TipActivity(mInfoBox, this));
				}
			}
		} else if (sender == mInfoBox) {
			if (result.event == 0) {
				if (currFlag == FLAG_INFO) {
					if (result.value == 51) {
						itemValue = mInfoBox.getItemValue();
						if (eventCallback != null) {
							eventCallback.eventCallback(new EventResult(0), this);
						}
					}
					// In FLAG_INFO mode the info box is discarded after any event 0, whether or
					// not it was confirmed.
					mInfoBox.destroy();
					mInfoBox = null;
				}
				else if (currFlag == FLAG_SELECT) {
					if (result.value == 51) {
						itemValue = mInfoBox.getItemValue();
						mInfoBox.destroy();
						// Stacks with more than one item open a quantity box built from the item's
						// count, and the owner is notified only after that box answers.
						if (itemValue.getCount() > 1) {
							numberInputBox = new NumberInputBox(itemValue.getCount(), Strings.getString(R.string.square_text12));
							activity.show(new TipActivity(numberInputBox, this));
						} else {
							selectCount = 1;
							if (eventCallback != null) {
								eventCallback.eventCallback(new EventResult(0), this);
							}
						}
					}
				}

			}

		} else if (sender.equals(numberInputBox)) {
			if (result.event == 0) {
				// The chosen quantity arrives as result.value.
				selectCount = result.value;
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0), this);
				}
			}
			// The input box is released whatever event it reported.
			numberInputBox.destroy();
			numberInputBox = null;
		}
	}

	public short getSelectKey() {
		return selectKey;
	}

	public int getSelectCount() {
		return selectCount;
	}

	public ItemValue getSelectItem() {
		return itemValue;
	}

	/**
	 * <PROPS=品质|角色id|key|[道具名]>
	 */
	public static String getMultStr(byte quality, short key, String name) {
		// Builds the props tag. For example, quality 3, hero id 1001, key 5 and name Sword give
		// "<PROPS=3|1001|5|[Sword]>".
		StringBuffer sb = new StringBuffer();
		sb.append("<PROPS=");
		sb.append(quality);
		sb.append("|");
		sb.append(HeroData.getInstance().id);
		sb.append("|");

		sb.append(key);
		sb.append("|");
		sb.append("[" + name + "]");
		sb.append(">");
		return sb.toString();
	}
}
