/*
 * Launches several BounceSkill projectiles from one point as a single MultiSkill group, each given
 * its own launch velocity from vxs[i] and vys[i]. With the guide enabled only one projectile is
 * made. setStart passes the start flag on to every child after the group's own.
 */
package com.evrabex.game.battle.skill.player;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.skill.MultiSkill;
import com.evrabex.game.battle.skill.Skill;

public class BouncesSkill
		extends MultiSkill {
	public BouncesSkill(BattleRole role,
						byte skillType,
						Attack attack,
						int mapX,
						int mapY,
						int[] vxs,
						int[] vys,
						byte skillCount) {
		super(role, skillType, attack.getAttackType());
		if (Guide.getInstance().isEnable()) {
			skillCount = 1;
		}
		// vxs and vys need at least skillCount entries.
		for (int i = 0; i < skillCount; i++) {
			BounceSkill as =
					new BounceSkill(role, skillType, attack, mapX, mapY,
							(byte) 1, 1);
			as.setVx(vxs[i], true);
			as.setVy(vys[i]);
			add(as);
			Debug.d("BouncesSkill.....vx = ", vxs[i], ", vy = ", vys[i]);
		}
		Debug.d("BouncesSkill.setStart....skillCount = ", skillCount);
	}

	@Override
	public void setStart(boolean start) {
		super.setStart(start);
		for (Skill skill : skills) {
			skill.setStart(start);
		}
		Debug.d("BouncesSkill.setStart");
	}
}
