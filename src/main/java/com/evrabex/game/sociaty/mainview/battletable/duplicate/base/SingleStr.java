/*
 * Builds a randomly worded battle-log sentence for one hit. The instance is created on first use,
 * and clear() drops it so the next getInstance makes a fresh one.
 */
package com.evrabex.game.sociaty.mainview.battletable.duplicate.base;

import com.evrabex.resource.Strings;
import com.evrabex.tool.SimpleUtil;

import vn.fenvomex.online.game.teenvtc.R;

public class SingleStr {
	
	private static SingleStr instance;
	
	public static final byte ATTACK_COMMON=1;//普通攻击
	public static final byte ATTACK_ANGRY=2;//怒气攻击
	
	private SingleStr(){
		
	}
	
	/**
	 * 获取单例
	 * @return SingleStr
	 */
	public static SingleStr getInstance(){
		if(instance == null){
			instance = new SingleStr();
		}
		return instance;
	}
	
	/**
	 * 清除单例
	 */
	public void clear(){
		instance = null;
	}
	
	/**
	 * 获取某个攻击者对某个目标人物/怪物造成伤害数值的描述
	 * @param attackName 攻击者的名字
	 * @param receiverName 被攻击者的名字
	 * @param hurtNum 伤害值
	 * @param attackType 攻击的类型 普通/怒气
	 * @return String 战斗的描述信息
	 */
	public String getDescribeStr(String attackName,String receiverName,int hurtNum,byte attackType){
		// A common attack picks one of four templates, an anger attack one of two. Each is filled
		// with attacker, receiver and damage. Any other type, or a random value without a case,
		// gives an empty string.
		switch(attackType){
		case SingleStr.ATTACK_COMMON:
			int round = SimpleUtil.getRnd(0,3);
			switch(round){
			case 0:
				return Strings.format(R.string.sociaty_attack1,
						attackName, 
						receiverName, 
						hurtNum);
			case 1:
				return Strings.format(R.string.sociaty_attack2,
						attackName, 
						receiverName, 
						hurtNum);
			case 2:
				return Strings.format(R.string.sociaty_attack3,
						attackName, 
						receiverName, 
						hurtNum);
			case 3:
				return Strings.format(R.string.sociaty_attack4,
						attackName, 
						receiverName, 
						hurtNum);
			}
			break;
		case SingleStr.ATTACK_ANGRY:
			int round2 = SimpleUtil.getRnd(0,1);
			switch(round2){
			case 0:
				return Strings.format(R.string.sociaty_attack5,
						attackName, 
						receiverName, 
						hurtNum);
			case 1:
				return Strings.format(R.string.sociaty_attack6,
						attackName, 
						receiverName, 
						hurtNum);
			}
		}
		return "";
	}
	
}
