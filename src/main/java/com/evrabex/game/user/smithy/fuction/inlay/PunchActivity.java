/*
 * Runs the punch-stone step of inlaying. It looks up the first bag item whose base has ptype 4 and
 * subtype 5. If the player holds some, it shows a number input capped at the held count; if not,
 * it opens a buy box for the first item of ItemSimple type 3. The chosen count comes back through
 * eventCallback, which passes it to the caller's callback as event 0 and then destroys this
 * activity.
 */
package com.evrabex.game.user.smithy.fuction.inlay;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.store.StoreItemVo;
import com.evrabex.game.user.smithy.ItemSimple;
import com.evrabex.game.user.smithy.popbox.SmithyBuyItem;
import com.evrabex.resource.Strings;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.NumberInputBox;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public class PunchActivity extends Activity implements IEventCallback {

	private IEventCallback eventCallback;
	private MessageBox mb;
	private ItemValue iv;
	private NumberInputBox inputBox;
	private int count;
	private SmithyBuyItem buyBox;

	public PunchActivity(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
		// The anonymous filter matches ptype 4 with subtype 5; a null result or a zero count sends
		// control to the buy path instead.
		iv = BagItems.getInstance().getItemByFilter(new ICheckItemValue() {
			public boolean checkItemValue(ItemValue iv) {
				return iv.getItemBase().getPtype() == 4 && iv.getItemBase().getSubtype() == 5;
			}
		});
		if (iv != null && iv.getCount() > 0) {
			// The input starts at the held count and cannot exceed it; for example, holding 7
			// gives a default and a maximum of 7.
			inputBox = new NumberInputBox(iv.getCount(), Strings.getString(R.string.smithy_use_count));
			inputBox.setMaxValue(iv.getCount());
			show(new TipActivity(inputBox, this));
		} else {
			// With none held, iv is replaced by a store-side item so that buyItem has something to
			// price.
			iv = ItemSimple.getInstance().getItemsArrayByType(3).getByIndex(0);
			buyItem();
		}
	}

	protected void buyItem() {
		StoreItemVo siv = new StoreItemVo(iv);
		// There is one price row: column 0 is set to 0 and column 1 to the item's buy price.
		siv.prices = new int[1][2];
		siv.prices[0][0] = 0;
		siv.prices[0][1] = iv.getBuyPrice();
		buyBox = new SmithyBuyItem(siv, this);
		show(new TipActivity(buyBox, this));
	}

	@Override
	public void init() {
	}

	@Override
	public void doing() {
	}

	/**
	 * buyBox is only set by buyItem, so calling this on the input path throws a
	 * NullPointerException.
	 */
	public int getBuyCount() {
		return buyBox.getCount();
	}

	@Override
	public void paint(Graphics g) {
		// There is no drawing of its own; only the parent is painted, when there is one.
		if (parent != null) {
			parent.paint(g);
		}
	}

	public void buyItemSuc() {
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (result.event == 0) {
			if (sender == mb) {
				if (result.value == 3) {
					mb.destroy();
					mb = null;
					buyItem();
				} else if (result.value == 4) {
					// 取消
					mb.destroy();
					mb = null;
					eventCallback.eventCallback(new EventResult(0, count), this);
					destroy();
				}
			} else if (sender == inputBox) {
				inputBox.destroy();
				inputBox = null;
				// The count is clamped to the held amount: an entry of 9 with 7 held yields 7.
				if (result.value > iv.getCount()) {
					count = iv.getCount();
				} else {
					count = result.value;
				}
				// The caller receives event 0 with the count, and this activity as sender.
				eventCallback.eventCallback(new EventResult(0, count), this);
				destroy();
			}
		} else if (sender == buyBox) {
			if (!buyBox.isBuying()) {
				destroy();
			}
		} else {
			// Any other non-zero event ends the activity without reporting a count.
			destroy();
		}
	}
}
