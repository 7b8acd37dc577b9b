/*
 * Holds the hero's skill list, decoded from server packets, in a lazily created singleton, and
 * works out whether any skill can be learned now. addSkill either replaces the whole list (option
 * 0) or swaps in one updated record matched by index (option 1); only a full load recomputes
 * hasStudySkill. SkillValue.isCanUpgrade looks up prerequisites in this same list. clean drops the
 * singleton, so the next getInstance builds an empty one.
 */
package com.evrabex.data.skill;

import com.evrabex.adapter.Debug;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.Packet;

import java.util.ArrayList;

public class SkillArray {
	private static SkillArray instance;
	/**
	 * Static, so it outlives clean's reset of the instance; a full list load sets it and clean
	 * clears it, while hasStudySkill keeps its last value.
	 */
	public static boolean isReq;
	public static boolean hasStudySkill;

	public static SkillArray getInstance() {
		if (instance == null) {
			instance = new SkillArray();
		}
		return instance;
	}

	private ArrayList<SkillValue> skills = new ArrayList<SkillValue>();
	
	public SkillArray() {
		Debug.i("SkillArray:isReq="+isReq+"  hasStudySkill="+hasStudySkill);
	}

	public void addSkill(Packet in) {
		if(in.getOption() == 0){
			isReq =true;
			// Clearing first makes option 0 a full replacement, so skills missing from the packet
			// disappear.
			skills.clear();
			short count = in.decodeShort();
			for (int i = 0; i < count; i++) {
				skills.add(new SkillValue(in));
			}
			Debug.i("SkillArray.技能列表size = "+count);
			checkHasStudySkill();
		} else if(in.getOption() == 1){
			// The count is read to move past it and is only logged; one skill record follows it.
			short count = in.decodeShort();
			SkillValue sv = new SkillValue(in);
			for(int i  = 0; i < skills.size(); i++){
				SkillValue skv =skills.get(i);
				// Matching is by index, so an update for an index not already in the list is
				// dropped.
				if(skv.index == sv.index){
					skills.remove(i);
					skills.add(i, sv);
				}
			}
			Debug.i("SkillArray.更新 count = "+count);
		}

	}

	public ArrayList<SkillValue> getSkillArray() {
		return skills;
	}

	public ArrayList<SkillValue> getSkillsByType(int type) {
		ArrayList<SkillValue> list = new ArrayList<SkillValue>();

		for (SkillValue sv : skills) {
			if (sv.type == type) {
				list.add(sv);
			}
		}

		return list;
	}

	public SkillValue getSkillByIndex(int index) {
		for (SkillValue sv : skills) {
			if (sv.index == index)
				return sv;
		}
		return null;
	}

	public void clean() {
		instance = null;
		isReq = false;
		Debug.i("SkillArray:clean");
		
	}
	public void unlockSkill(){
		for(SkillValue sv : skills){
			// Unlocking only goes one way here: a skill whose required hero level is at or below
			// the hero's level is set unlocked, and the others keep their flag.
			if(sv.upgradeLevel<=HeroData.getInstance().level){
				sv.unlock=true;
			}
		}
	}
	/**
	 * 检测是否有可以学的技能
	 */
	public void checkHasStudySkill(){
		for(SkillValue sv : skills){
			// TYPE_3 skills never count; the first unlocked, upgradable skill of another type sets
			// the flag and stops the scan.
			if(sv.isCanUpgrade()&&sv.unlock&&sv.type!=SkillValue.TYPE_3){
				hasStudySkill=true;
				return;
			}
		}
		hasStudySkill=false;
	}
	public boolean isHasStudySkill(){
		return hasStudySkill;
	}

}
