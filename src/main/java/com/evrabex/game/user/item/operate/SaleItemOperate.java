/*
 * Sells an item after the player confirms. A stack larger than one first asks for a quantity
 * through a number box. A message box then shows the total price. The outcome goes to the caller's
 * callback as event 0 for sold or 1 for cancelled.
 */
package com.evrabex.game.user.item.operate;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemValue;
import com.evrabex.resource.Strings;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.NumberInputBox;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 出售物品操作
 * 
 * 
 */
public class SaleItemOperate extends ItemOperate implements IEventCallback {

	private NumberInputBox inputBox;

	/**
	 * The quantity box starts at the full stack and accepts values from 1 up to the stack size.
	 */
	public SaleItemOperate(ItemValue item, IEventCallback callback,
			Activity activity) {
		super(item, callback, activity);
		inputBox = new NumberInputBox(item.getCount(),
				Strings.getString(R.string.bag_choose_sale_count));
		inputBox.setVisible(true);
		inputBox.setMaxValue(item.getCount());
		inputBox.setMinValue(1);
	}

	@Override
	public void operate(int type) {
		if (item.getCount() > 1) {
			activity.show(new TipActivity(inputBox, this));
		} else {
			mb = new MessageBox(this);
			mb.init("你将获得" + item.getItemBase().getName() + "道具售价"
					+ item.getItemBase().getMoney() * item.getCount() 
					+ "金币,是否出售？", (byte) 1, 63231);
			activity.show(new TipActivity(mb, this));
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == mb) {
			if (result.event == 0) {
				Debug.i("ItemInfoBox.出售了物品" + item.getItemBase().getName() + "*"
						+ item.getCount());
				mb.destroy();
				mb = null;
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(
							0), this);
				}
			} else {
				mb = null;
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(
							1), this);
				}
			}
		} else if (sender == inputBox) {
			if (result.event == 0) {
				// The chosen quantity replaces the count, so the price below uses it: a unit price
				// of 20 and a choice of 3 shows 60. The value is narrowed to byte.
				item.setCount((byte) result.value);
				mb = new MessageBox();
				mb.init("你将获得" + item.getItemBase().getName() + "道具售价"
								+ item.getItemBase().getMoney() * item.getCount()
								+ "金币,是否出售？", (byte) 1,
						63231);
				// The quantity box is destroyed and dropped once it has been used, which is why
				// clean checks it for null.
				if(inputBox!=null){
					inputBox.destroy();
					inputBox = null;
				}
				activity.show(new TipActivity(mb, this));
			} else {
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(
							1), this);
				}
			}

		}
	}

	@Override
	public void clean(){
		if(inputBox!=null){
			inputBox.clean();
		}
		super.clean();
	}
}
