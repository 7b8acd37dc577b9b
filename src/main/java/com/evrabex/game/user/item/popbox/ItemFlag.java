/*
 * Computes two button codes for an item from its equip, use, stack size, time-limit and ptype
 * properties. Later checks override earlier ones: a usable, time-limited stack of 5 ends with left
 * 63 and right 55.
 */
package com.evrabex.game.user.item.popbox;

import com.evrabex.data.item.ItemValue;

public class ItemFlag {

	public byte leftFlag;
	public byte rightFlag;

	public void calcFlag(ItemValue itemValue) {
		this.leftFlag = 0;
		this.rightFlag = 0;
		if (itemValue.isCanEquip()) {
			leftFlag = 52;
		} else {
			if (itemValue.getItemBase().isUse()) {
				if (itemValue.getCount() > 1) {
					leftFlag = 63;
					rightFlag = 51;
				} else {
					leftFlag = 51;
				}
			} else {
				leftFlag = 0;
			}
		}

		if (itemValue.getItemBase().isTimeLimit()) {
			rightFlag = 55;
		}

		if (itemValue.getItemBase().getPtype() == 11) {
			leftFlag = 62;
		}
	}
}
