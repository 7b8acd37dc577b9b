/*
 * Keeps the equip flights in progress, at most one per equip slot, and steps and draws them each
 * frame. A new flight for a slot that is already busy forces the old flight to finish first, so
 * the old swap is applied before the new flight takes its place.
 */
package com.evrabex.game.user.item.function;

import com.evrabex.adapter.Debug;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

/**
 * 物品装备飞行管理器。同一部位只保留一个装备飞行。
 *
 *
 */
public class ItemsEquipManage {

	private ArrayList<ItemsEquip> equips = new ArrayList<ItemsEquip>();

	public ItemsEquipManage() {
	}

	/**
	 * 添加一个物体飞行装备
	 *
	 * @param ie
	 */
	public void add(ItemsEquip ie) {
		int index = getRepeatIndex(ie);
		if (index > -1) {
			ItemsEquip ise = equips.get(index);
			ise.over();
			Debug.i("ItemsEquipManage  over");
			equips.set(index, ie);
		} else {
			equips.add(ie);
		}
	}

	public void draw(Graphics g) {
		for (int i = 0; i < equips.size(); i++) {
			equips.get(i).draw(g);
		}

	}

	public void doing() {
		for (int i = 0; i < equips.size(); i++) {
			equips.get(i).doing();
			if (equips.get(i).isDoingOver()) {
				// Removing shifts later entries down, so i is stepped back to visit the entry that
				// moved into this index.
				equips.remove(i);
				i--;
			}
		}
	}

	/**
	 * 获取相同的装备飞行，相同的意义即：同一个部位。
	 *
	 * @param ie
	 * @return 相同部位的下标，没有则为-1
	 */
	private int getRepeatIndex(ItemsEquip ie) {
		ItemsEquip ise;
		for (int i = 0; i < equips.size(); i++) {
			ise = equips.get(i);
			if (ise.getEquipIndex() == ie.getEquipIndex()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 结束所有飞行中的
	 */
	public void finishAll() {
		for (int i = 0; i < equips.size(); i++) {
			equips.get(i).over();
			Debug.i("ItemsEquipManage  equips i=" + i);
		}
		equips.clear();
	}

}
