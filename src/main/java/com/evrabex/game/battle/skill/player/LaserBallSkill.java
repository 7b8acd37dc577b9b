/*
 * Builds the laser ball attack. It creates one LaserBall plus three ParaSkill projectiles for
 * skillType 2, or five for any other type, and registers them all in the multi-skill list. The
 * projectiles are gravity-free, skip weather-block checks and are handed to the ball as its guided
 * set. The ball then decides their positions, velocities and launch timing.
 */
package com.evrabex.game.battle.skill.player;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.skill.MultiSkill;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.game.battle.skill.bomb.ParaSkill;

public class LaserBallSkill extends MultiSkill {

	private ParaSkill[] paras;

	public LaserBallSkill( PlayerRole role, byte skillType, Attack attack,      int mapX, int mapY, byte strength, int angle) {
		super(role, skillType, attack.getAttackType());
		LaserBall ball = new LaserBall(skillType, attack, role, mapX, mapY, strength, angle);
		skills.add(ball);
        if(skillType==2)
		  paras = new ParaSkill[3];
        else
          paras = new ParaSkill[5];
		for (int i = 0; i < paras.length; i++) {
			ParaSkill para = new ParaSkill(role, skillType, attack, mapX, mapY, strength, angle);
			para.setCheckWeatherBlock(false);
			paras[i] = para;
			para.setGravity(false);
			skills.add(para);
            Debug.d("GuideballSkill...calcdamage=",attack.calcDamage());
		}
		ball.setGuided(paras);
        Debug.d("GuideballSkill...GuideballSkill");
	}

	public void moveCamera() {
		// LaserBall turns off camera following for every projectile. This re-enables it only for
		// the first one, once it has started and bombed.
		if (!paras[0].isOver() && paras[0].isStart() && !paras[0].isCanMoveCamera() && paras[0].isBomb()) {
			paras[0].setCanMoveCamera(true);
		}
		// Each live, started skill that is allowed to move the camera moves it.
		for (Skill skill : skills) {
			if (!skill.isOver() && skill.isStart() && skill.isCanMoveCamera()) {
				skill.moveCamera();
			}
		}
	}

}
