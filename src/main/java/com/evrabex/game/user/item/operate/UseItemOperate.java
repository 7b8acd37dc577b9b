/*
 * Uses or equips an item after several checks. An expired item shows a notice. A hero level below
 * the item's level posts a message and reports event 1. An unbound item of ptype 3 asks for
 * confirmation first. Otherwise, or once that box is confirmed, reqUseItem sends an equip request
 * for equippable items and a use request for the rest.
 */
package com.evrabex.game.user.item.operate;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.Strings;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 使用物品操作
 * 
 * 
 */
public class UseItemOperate extends ItemOperate implements IEventCallback {

	private int operatorFlag;
	
	public UseItemOperate(ItemValue item, IEventCallback callback,
			Activity activity) {
		super(item, callback, activity);
	}

	@Override
	public void operate(int type) {
		// Kept for reqUseItem, which may run later from the confirmation callback.
		operatorFlag = type;
		if (item.isExired()) {
			mb = new MessageBox();
			mb.init(Strings.getString(R.string.bag_item_expired),
					(byte) 0, 63231);
			activity.show(new TipActivity(mb, this));
		} else if (HeroData.getInstance().level < item.getItemBase().getLevel()) {
			MessageManager
					.getInstance()
					.addMessageItem(
							new MessageItem(Strings
									.format(R.string.bag_not_enough_level, item
											.getItemBase().getLevel())));
			if (eventCallback != null) {
				eventCallback
						.eventCallback(new EventResult(1),
								this);
			}
		} else {
			if (item.getItemBase().isBind() == false
					&& item.getItemBase().getPtype() == 3) {
				mb = new MessageBox();
				mb.init(Strings.getString(R.string.bag_query_bind),
						(byte) 1, 63231);
				activity.show(new TipActivity(mb, this));
			} else {
				reqUseItem();
			}
		}
	}

	

	/**
	 * Skips the request while the item is marked as being used, but still clears focus and reports
	 * event 0, so the caller closes either way.
	 */
	private void reqUseItem() {
		if (item.isBeingUse() == false) {
			Debug.i("ItemInfoBox.使用了物品" + item.getItemBase().getName());
			Debug.i("ItemInfoBox.iv.key=" + item.getKey());
			if (item.isCanEquip()) {
				ConnPool.getItemHandler().reqEquipItem(
						item.getKey(),
						EquipedItems.getInstance()
								.getEquipKey(item));
			} else {
				// 51：只使用一个
				if (operatorFlag == 51) {
					ConnPool.getItemHandler().reqUseItem(item.getKey(),(byte)1);
				}else{
					// Any other flag uses the whole stack, with its count narrowed to byte.
					ConnPool.getItemHandler().reqUseItem(item.getKey(),(byte)item.getCount());
				}
			}
		} else {
			Debug.i("ItemInfoBox.物品" + item.getItemBase().getName()
					+ " 正在使用中。。。");
		}
		focus = false;
		if (eventCallback != null) {
			eventCallback
					.eventCallback(new EventResult(0), this);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Event 0 from whichever box mb holds sends the request and then releases the box; event 1
		// reports a cancel. Other senders are ignored.
		if (sender == mb) {
			if (result.event == 0) {
				reqUseItem();
				mb.destroy();
				focus = false;
				mb = null;
			} else if (result.event == 1) {
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(
							1), this);
				}
			}
		}
	}

}
