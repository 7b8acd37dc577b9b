/*
 * Abstract base for the attack kinds. Each subclass keeps its owning BattleRole and attack type
 * code, and supplies bomb, bomb-effect and tail animations, reactions to being blocked and to
 * hitting a role, and a skill type. calcDamage defaults to true, and among the shown subclasses
 * only MonsterAttack overrides it, to false.
 */
package com.evrabex.game.battle.attack;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.animi.BaseAnimiInfo;

import javax.microedition.lcdui.Image;

public abstract class Attack {

	//0为普通攻击 1为武器攻击2为怒气攻击
	protected byte attackType;
	protected BattleRole role;
	
	public Attack(BattleRole role,byte attackType) {
		this.attackType = attackType;
		this.role = role;
	}
	
	public byte getAttackType() {
		return attackType;
	}
	
	public abstract void load();
	
	public abstract AnimiPlayer createAnimiBomb();
	
	public abstract AnimiPlayer createAnimiBombEffect();
	
	public abstract Image getImgTail();
	
	public abstract BaseAnimiInfo getAnimiTail();
	
	public abstract void blockedElement();
	
	public abstract void attackedRole(int skillX,int skillY,byte skillDirect);
	
	public abstract byte getSkillType();

	public boolean calcDamage() {
		return true;
	}
	
	public abstract boolean isTail();

}
