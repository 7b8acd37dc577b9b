/*
 * Runs a skill's damage pass: each doingFor method records that damage was computed, then builds a
 * DamageCalc at the skill's map position with multi times attachMulti and applies it to every role
 * in BattleRoles. checkBattleRole rules out roles that cannot take damage.
 */
package com.evrabex.game.battle.skill.module;

import com.evrabex.game.battle.damagecalc.DamageCalc;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.ICheckBattleRole;
import com.evrabex.game.battle.skill.Skill;

public class DamageModule implements ICheckBattleRole {

	private BattleRole role;
	private Skill skill;
	private boolean doneDamageCalc;
	private float multi;
	private float attachMulti = 1.0f;

	public DamageModule(BattleRole role, Skill skill, float multi) {
		this.role = role;
		this.skill = skill;
		this.multi = multi;
	}

	public void setMulti(float multi) {
		this.multi = multi;
	}

	public float getAttachMulti() {
		return attachMulti;
	}

	/**
	 * 附加伤害倍率
	 */
	public void setAttachMulti(float attachMulti) {
		this.attachMulti = attachMulti;
	}

	public void doingForElement() {
		// The flag is set before the calculation starts, so it already reads true while the pass
		// runs.
		doneDamageCalc = true;
		DamageCalc dc = new DamageCalc(role, skill, skill.getMapX(), skill.getMapY(), multi * attachMulti);
		
		dc.attack(BattleRoles.getInstance().getRoles());
	}

	public void doingForPlayer() {
		doneDamageCalc = true;
		// The factors multiply: ParaSkill's multi of 1.0 with an attachMulti of 1.5 gives 1.5, and
		// with the default attachMulti of 1.0 the result is multi alone.
		DamageCalc dc = new DamageCalc(role, skill, skill.getMapX(), skill.getMapY(), multi * attachMulti);
		dc.attack(BattleRoles.getInstance().getRoles());
	}

	public boolean isDoneDamageCalc() {
		return doneDamageCalc;
	}

	/**
	 * 检查角色对伤害计算是否有效
	 */
	public boolean checkBattleRole(BattleRole role) {
		// A role that is dead or flagged as not hurtable is never counted.
		if (role.isNotHurted() || role.isDead()) {
			return false;
		}
		return true;
	}

}
