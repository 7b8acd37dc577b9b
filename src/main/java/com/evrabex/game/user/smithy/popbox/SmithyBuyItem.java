/*
 * Adapts the store purchase box for the smithy: doing() is empty, and confirming the MessageBox
 * sends the purchase itself. On event 0 it shows a failure message if the item's buy id is
 * negative, and otherwise requests the buy and shows the waiting indicator. The box is closed in
 * both cases. Any other answer restores the count input. Completion is then seen by
 * SelectBox.doing through the item handler's flag.
 */
package com.evrabex.game.user.smithy.popbox;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.store.StoreItemVo;
import com.evrabex.game.user.popbox.BuyItemBox;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.Strings;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;

import vn.fenvomex.online.game.teenvtc.R;

public class SmithyBuyItem extends BuyItemBox {
	public SmithyBuyItem(StoreItemVo stv, IEventCallback eventCallback) {
		super(stv, eventCallback);
	};

	public void doing() {
	};

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == mb) {
			if (result.event == 0) {
				mb = null;

				if (iv.getBuyId() < 0) {
					// 购买失败信息提示
					MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.user_buy_failure)));
				} else {
					// The flag is cleared before the request, so a poller only reacts once it is
					// set again after this request.
					ConnPool.getItemHandler().buyItemEnable = false;
					// The count is narrowed to a byte for the request, and the last argument is
					// always 0.
					ConnPool.getItemHandler().reqBuyItem(iv.ID, (byte) count, (byte) 0);
					WaitingShow.show();
				}

				closeBox();
			} else {
				// The input is restored before the message box is destroyed and dropped.
				addInput();
				mb.destroy();
				mb = null;
			}
		} else {
			super.eventCallback(result, sender);
		}
	};
}
