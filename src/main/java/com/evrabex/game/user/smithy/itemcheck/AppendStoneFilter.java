/*
 * Accepts an item exactly when its base has ptype 4 and subtype 6, and rejects all others.
 */
package com.evrabex.game.user.smithy.itemcheck;

import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;

public class AppendStoneFilter implements ICheckItemValue {

	@Override
	public boolean checkItemValue(ItemValue iv) {
		return iv.getItemBase().getPtype() == 4 && iv.getItemBase().getSubtype() == 6;
	}

}
