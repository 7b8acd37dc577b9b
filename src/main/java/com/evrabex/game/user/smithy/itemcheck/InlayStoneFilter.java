/*
 * Accepts items whose base has ptype 4, subtype 4 and a quality no higher than the one fixed at
 * construction. With quality 3, a quality-2 stone passes and a quality-4 stone fails.
 */
package com.evrabex.game.user.smithy.itemcheck;

import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;

public class InlayStoneFilter implements ICheckItemValue {

	private byte quality;

	public InlayStoneFilter(byte quality) {
		this.quality = quality;
	}

	@Override
	public boolean checkItemValue(ItemValue iv) {
		return iv.getItemBase().getPtype() == 4 && iv.getItemBase().getSubtype() == 4
				&& iv.getItemBase().getQuality() <= quality;
	}

}
