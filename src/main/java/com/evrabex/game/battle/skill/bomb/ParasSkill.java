/*
 * Fires a spread of ParaSkill projectiles from one start point as a single multi-skill. Angles fan
 * out symmetrically around straightIndex, each child is built with skill type 1, and starting the
 * group starts every child.
 */
package com.evrabex.game.battle.skill.bomb;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.skill.MultiSkill;
import com.evrabex.game.battle.skill.Skill;

public class ParasSkill extends MultiSkill {

	public ParasSkill(BattleRole role, byte skillType, Attack attack, int startMapX, int startMapY, byte sh, int straightIndex, byte skillCount, byte angle) {
		super(role, skillType, attack.getAttackType());
		int[] angles = new int[skillCount];
		// With a count of 5, straightIndex 45 and angle 10, the angles are 45, 35, 55, 25, 65: the
		// centre first, then pairs widening outward.
		if (skillCount == 1) {
			angles[0] = straightIndex;
		} else if (skillCount == 3) {
			angles[0] = straightIndex;
			angles[1] = straightIndex - angle;
			angles[2] = straightIndex + angle;
		} else if (skillCount == 5) {
			angles[0] = straightIndex;
			angles[1] = straightIndex - angle;
			angles[2] = straightIndex + angle;
			angles[3] = straightIndex - angle * 2;
			angles[4] = straightIndex + angle * 2;
		}
		for (int i = 0; i < skillCount; i++) {
			ParaSkill paraSkill = new ParaSkill(role, (byte) 1, attack, startMapX, startMapY, sh, angles[i]);
			Debug.d("ParasSkill....angles = " + angles[i]);
			skills.add(paraSkill);
		}
		Debug.d("ParasSkill....");

	}

	@Override
	public void setStart(boolean start) {
		super.setStart(start);
		for (Skill skill : skills) {
			skill.setStart(start);
		}
	}
}
