/*
 * Fires a burst of ParaSkill bullets one after another. All are built up front. The first is
 * released in the constructor and each later one five doing calls after the previous. The group
 * reports unfinished until every bullet has been released.
 */
package com.evrabex.game.battle.skill.player;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.skill.MultiSkill;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.game.battle.skill.bomb.ParaSkill;

public class BulletsSkill
		extends MultiSkill {
	/**
	 * Bullets in firing order; leftCount is the index of the next one to release.
	 */
	private Skill[] leftSkills;
	private byte    leftDick;
	private int     leftCount;

	public BulletsSkill(BattleRole role,
						byte skillType,
						Attack attack,
						int mapX,
						int mapY,
						byte[] strengths,
						int[] angles,
						byte skillCount,
						int attackIndex) {
		super(role, skillType, attack.getAttackType());
		if (Guide.getInstance().isEnable()) {
			skillCount = 1;
		}
		leftSkills = new Skill[skillCount];
		for (int i = 0; i < skillCount; i++) {
			ParaSkill as =
					new ParaSkill(role, (byte) 1, attack, mapX,
							mapY, strengths[i], angles[i]);
			leftSkills[i] = as;
		}
		Debug.d("BulletsSkill....skillCount = ", skillCount);
		addSkill();
	}

	// releases the next pending bullet and restarts the delay counter
	private void addSkill() {
		if (leftCount < leftSkills.length) {
			Skill ts = leftSkills[leftCount];
			skills.add(ts);
			// Bullets after the first are started as they join. The first relies on the group's
			// setStart, which forwards to every bullet already in skills.
			if (leftCount > 0) {
				ts.setStart(true);
			}
			leftCount++;
			leftDick = 5;
			Debug.d("BulletsSkill.addSkill....count = ", leftCount);
		}
	}

	@Override
	public void doing() {
		super.doing();
		// Example: after a release the counter is 5, and the fifth following doing call brings it
		// to 0 and releases the next bullet. Once all bullets are out, addSkill does nothing.
		leftDick--;
		if (leftDick == 0) {
			addSkill();
		}
	}

	@Override
	protected boolean isSkillsOver() {
		// With 3 bullets this stays false until the third has been released, even if the first two
		// have already ended.
		return leftCount < leftSkills.length ? false : super.isSkillsOver();
	}

	@Override
	public void setStart(boolean start) {
		super.setStart(start);
		for (Skill skill : skills) {
			skill.setStart(start);
		}
		Debug.d("BulletsSkill.setStart");
	}
}
