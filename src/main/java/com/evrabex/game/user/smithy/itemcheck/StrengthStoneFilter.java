/*
 * Accepts an item when its base id equals the base id of any entry in the ItemSimple list for the
 * flag given at construction. The list reference is fetched once in the constructor and reused for
 * every check.
 */
package com.evrabex.game.user.smithy.itemcheck;

import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.game.user.smithy.ItemSimple;

public class StrengthStoneFilter implements ICheckItemValue {

	private ItemsArray items;

	public StrengthStoneFilter(byte flag) {
		items = ItemSimple.getInstance().getItemsArrayByType(flag);
	}

	@Override
	public boolean checkItemValue(ItemValue iv) {
		// This is a linear scan that stops at the first id match; an empty list rejects
		// everything.
		for (int i = 0; i < items.getSize(); i++) {
			if (iv.getItemBase().getId() == items.getByIndex(i).getItemBase().getId()) {
				return true;
			}
		}
		return false;
	}

}
