/*
 * Builds a strengthening equipment list. It accepts unexpired items that are strengthenable or
 * whose base is ptype 4 with subtype 1 or 3. getTypeByItemValue sorts each item into one of three
 * codes. checkMaySelected uses the inherited maySelectType, compared against those same codes, to
 * decide which kind may currently be picked. getLianBaoLevelByQuality maps three item ids to the
 * level caps in LIANBAO_MAX_LEVEL.
 */
package com.evrabex.game.user.smithy.euqip;

import com.evrabex.data.item.ItemValue;
import com.evrabex.window.Activity;

public class StrengthEquipList extends EquipList {

	public static final byte TYPE_STR_EQUIP = 0;
	public static final byte TYPE_STR_STONE = 1;
	public static final byte TYPE_LIANBAO_STONE = 2;

	/**
	 * Indexed by getLianBaoLevelByQuality: id 4311 gives 5, 4312 gives 8 and 4313 gives 11.
	 */
	public static final byte[] LIANBAO_MAX_LEVEL = { 5, 8, 11 };

	public StrengthEquipList(Activity activity) {
		super(activity);
	}

	@Override
	public void init() {
		super.init();
		if (recordIv != null) {
			// When the recorded item cannot be strengthened, the first selected slot is emptied.
			if (!recordIv.isCanStrength()) {
				selItems[0] = null;
			}
		}
	}

	@Override
	public boolean checkItemValue(ItemValue iv) {
		int ptype = iv.getItemBase().getPtype();
		int subtype = iv.getItemBase().getSubtype();
		return !iv.isExired()
				&& (iv.isCanStrength()
						|| (ptype == 4 && (subtype == 1 || subtype == 3)));
	}

	@Override
	protected boolean checkMaySelected(ItemValue iv) {
		if (iv != null) {
			// maySelectType holds one of the TYPE_ codes. A value matching no case, or a null
			// item, falls through to false.
			switch (maySelectType) {
			case TYPE_STR_EQUIP:
				return iv.isCanStrength();
			case TYPE_STR_STONE:
				return iv.getItemBase().getPtype() == 4
						&& iv.getItemBase().getSubtype() == 1;
			case TYPE_LIANBAO_STONE:
				return iv.getItemBase().getPtype() == 4
						&& iv.getItemBase().getSubtype() == 3;
			}
		}
		return false;
	}

	public byte getTypeByItemValue(ItemValue iv) {
		// Order matters: a strengthenable item returns TYPE_STR_EQUIP even if its base also
		// matches a stone pair.
		if (iv.isCanStrength()) {
			return TYPE_STR_EQUIP;
		} else if (iv.getItemBase().getPtype() == 4
				&& iv.getItemBase().getSubtype() == 1) {
			return TYPE_STR_STONE;
		} else if (iv.getItemBase().getPtype() == 4
				&& iv.getItemBase().getSubtype() == 3) {
			return TYPE_LIANBAO_STONE;

		}
		return -1;
	}

	public static int getLianBaoLevelByQuality(int id) {
		// 宝石物品id对应的最大等级
		switch (id) {
		case 4311:
			return LIANBAO_MAX_LEVEL[0];
		case 4312:
			return LIANBAO_MAX_LEVEL[1];
		case 4313:
			return LIANBAO_MAX_LEVEL[2];
		}
		// Ids other than the three listed return -1.
		return -1;
	}

}
