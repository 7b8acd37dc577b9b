/*
 * Holds the appearance keys for four equipment slots, indexed by the POS constants, plus a weapon
 * layering byte and a fashion-display flag. A packet fills the slots in cloth, weapon, head,
 * fashion order, then the two flags. The no-argument constructor starts every slot as an empty
 * string. copy gives an object with its own slot array, and getSuffix maps a strength level to a
 * weapon-name suffix.
 */
package com.evrabex.data.role;

import com.evrabex.net.Packet;

public class EquipData {
	public static final byte POS_CLOTH = 0;
	public static final byte POS_WEAPON = 1;
	public static final byte POS_HEAD = 2;
	public static final byte POS_FASHION = 3;
	public static final byte POS_COUNT = 4;
	/** Names the show figure uses for the same slots: body clothes, head, fashion dress. */
	public static final byte POS_DRESS = POS_CLOTH;
	public static final byte POS_WINGCAP = POS_HEAD;
	public static final byte POS_DRESSFASHION = POS_FASHION;
	/** The weapon, which the show figure draws beside the body with its own animation. */
	public static final byte POS_Mianmao1 = POS_WEAPON;

	/**
	 * POS_COUNT must stay one past the highest slot index, or writes to a new slot go out of
	 * bounds.
	 */
	public String[] keys = new String[POS_COUNT];

	/**
	 * Passed along with a slot key to the figure's updatePos when HeroData changes a slot.
	 */
	public byte weaponFront;

	public boolean drawFashionDress;

	public EquipData() {
		keys[POS_CLOTH] = "";
		keys[POS_WEAPON] = "";
		keys[POS_HEAD] = "";
		keys[POS_FASHION] = "";
	}

	public EquipData(Packet p) {
		keys[POS_CLOTH] = p.decodeString();
		keys[POS_WEAPON] = p.decodeString();
		keys[POS_HEAD] = p.decodeString();
		keys[POS_FASHION] = p.decodeString();
		weaponFront = p.decodeByte();
		drawFashionDress = p.decodeBoolean();
		update();
	}

	public boolean showFashion() {
		// Needs a non-null fashion key. isCanShowNotFashion below also accepts null and returns
		// true for it.
		return drawFashionDress && !keys[POS_FASHION].equals("");
	}

	public void update() {
	}

	public static final String DEFAULT_HEAD_MAN = "manhair";
	public static final String DEFAULT_HEAD_WOMAN = "womanhair";
	public static final String WEAPON_STRENGTH_SUFFIX_LV1 = "_lv1";
	public static final String WEAPON_STRENGTH_SUFFIX_LV2 = "_lv2";
	public static final String WEAPON_STRENGTH_SUFFIX_LV3 = "_lv3";

	public boolean isCanShowNotFashion(){
		return drawFashionDress == false || keys[EquipData.POS_FASHION] == null || "".equals(keys[EquipData.POS_FASHION]);
	}
	public EquipData copy() {
		EquipData ed = new EquipData();
		// A fresh array keeps later slot changes on the copy from reaching this object.
		ed.keys = new String[POS_COUNT];
		ed.keys[POS_CLOTH] = keys[POS_CLOTH];
		ed.keys[POS_WEAPON] = keys[POS_WEAPON];
		ed.keys[POS_HEAD] = keys[POS_HEAD];
		ed.keys[POS_FASHION] = keys[POS_FASHION];
		ed.weaponFront = weaponFront;
		ed.drawFashionDress = drawFashionDress;
		return ed;
	}

	/**
	 * Levels 6 to 8 give _lv1 and levels 9 to 12 give _lv2. Any other level, for example 5 or 13,
	 * gives an empty string.
	 */
	public static String getSuffix(int level) {
		String suffix = "";
		if (level > 5 && level < 9) {
			suffix = WEAPON_STRENGTH_SUFFIX_LV1;
		} else if (level > 8 && level < 12) {
			suffix = WEAPON_STRENGTH_SUFFIX_LV2;
		} else if (level == 12) {
			suffix = WEAPON_STRENGTH_SUFFIX_LV2;
		}
		return suffix;
	}
}
