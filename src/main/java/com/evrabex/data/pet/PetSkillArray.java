/*
 * Holds the pet skill list in a shared instance that is created on first use. addSkill replaces
 * the list with a count-prefixed run of skill records followed by a price, and sets isReq.
 * getSkillsByType returns a new list of the skills whose type matches. clean drops the shared
 * instance and resets isReq, so the next getInstance starts with an empty list, while
 * hasStudySkill keeps its value.
 */
package com.evrabex.data.pet;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;

import java.util.ArrayList;

/**
 * 宠物技能
 */
public class PetSkillArray {
	public static boolean hasStudySkill;//上阵的宠物，是否已学习技能，如有新技能，需进入学习技能界面（ 动画显示）
	private static PetSkillArray instance;
	public static boolean isReq;
	public int unLoadPrice;
	private ArrayList<PetSkillValue> skills = new ArrayList<PetSkillValue>();

	public static PetSkillArray getInstance() {
		if (instance == null) {
			instance = new PetSkillArray();
		}
		return instance;
	}

	public PetSkillArray() {
		Debug.i("PetSkillArray:isReq=" + isReq + "  hasStudySkill="
				+ hasStudySkill);
	}

	/**
	 * 初始化技能列表
	 * 
	 * @param pk
	 */
	public void addSkill(Packet pk) {
		isReq = true;
		// Clearing first makes a new packet replace the list rather than add to it; a size of zero
		// or less leaves the list empty.
		skills.clear();
		int size = pk.decodeInt();
		for (int i = 0; i < size; i++) {
			skills.add(new PetSkillValue(pk));
		}
		unLoadPrice = pk.decodeInt();
		Debug.i("PetSkillArray.技能列表size = " + size);
	}

	public ArrayList<PetSkillValue> getSkillArray() {
		return skills;
	}

	/**
	 * 根据穴位类型获取技能列表
	 * 
	 * @param type
	 */
	public ArrayList<PetSkillValue> getSkillsByType(int type) {
		// Returns a new list, so changing it does not change skills, though the skill objects are
		// the same ones.
		ArrayList<PetSkillValue> cutSills = new ArrayList<PetSkillValue>();
		for (PetSkillValue temp : this.skills) {
			if (temp.type == type) {
				cutSills.add(temp);
			}
		}
		return cutSills;
	}

	/**
	 * 清除数组
	 */
	public void clean() {
		instance = null;
		isReq = false;
		Debug.i("PetSkillArray:clean");
	}

	public boolean isHasStudySkill() {
		return hasStudySkill;
	}

}
