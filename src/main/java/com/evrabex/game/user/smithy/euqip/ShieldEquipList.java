/*
 * Builds a shield-related equipment list. It accepts only unexpired items whose base has ptype 3
 * with subtype 10, or ptype 4 with subtype 7, and maps those same two pairs to the type codes
 * below.
 */
package com.evrabex.game.user.smithy.euqip;

import com.evrabex.data.item.ItemValue;
import com.evrabex.window.Activity;

public class ShieldEquipList extends EquipList {

	public static final byte TYPE_STR_EQUIP = 0;
	public static final byte TYPE_STR_SOUL_STONE = 1;

	public ShieldEquipList(Activity activity) {
		super(activity);
	}

	@Override
	public void init() {
		super.init();
		// When a recorded item exists but is not a shield, the first selected slot is emptied so
		// it starts blank.
		if (recordIv != null) {
			if (!recordIv.getItemBase().isShield()) {
				selItems[0] = null;
			}
		}
	}

	@Override
	public boolean checkItemValue(ItemValue iv) {
		int ptype = iv.getItemBase().getPtype();
		int subtype = iv.getItemBase().getSubtype();
		return !iv.isExired()
				&& ((ptype == 3 && subtype == 10) || (ptype == 4 && subtype == 7));
	}

	@Override
	protected boolean checkMaySelected(ItemValue iv) {
		if (iv != null) {
			iv.getItemBase().getPtype();
			iv.getItemBase().getSubtype();

		}
		return false;
	}

	public byte getTypeByItemValue(ItemValue iv) {
		int ptype = iv.getItemBase().getPtype();
		int subtype = iv.getItemBase().getSubtype();
		if (ptype == 3 && subtype == 10) {
			return TYPE_STR_EQUIP;
		} else if (ptype == 4 && subtype == 7) {
			return TYPE_STR_SOUL_STONE;
		}
		// Any other ptype/subtype pair gives -1, so callers must handle a code outside the two
		// constants.
		return -1;
	}
}
