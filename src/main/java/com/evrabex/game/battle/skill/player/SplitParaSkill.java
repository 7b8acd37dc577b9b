/*
 * A parabolic shell that splits at the top of its arc when intervene is set. In step 0 it flies
 * normally and records the previous vy. On the frame its vertical speed stops rising, it switches
 * to animation action 1 and stops camera following. It then adds a SplitGuideSkill and a fan of
 * SplitSkill fragments at its position to the multi-skill. In step 1 it plays its animation to the
 * last frame and then destroys itself. Without intervene it behaves as an ordinary ParaSkill.
 */
package com.evrabex.game.battle.skill.player;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.skill.MultiSkill;
import com.evrabex.game.battle.skill.bomb.ParaSkill;

public class SplitParaSkill extends ParaSkill {

	private SplitGuideSkill guide;
	/**
	 * Field initializers run after the superclass constructor, so this takes the vy set by
	 * ParaSkill.
	 */
	private int oldVY = vy;
	private int step;
    private MultiSkill multiSkill;

	public SplitParaSkill(MultiSkill multiSkill, BattleRole role, byte skillType, Attack attack, int mapX, int mapY, byte strength, int angle) {
		super(role, skillType, attack, mapX, mapY, strength, angle);
        this.multiSkill = multiSkill;
	}

	@Override
	public void doing() {
		if (intervene) {
			if (step == 0) {
				super.doing();
				if (!isOver() && !isBomb()) {
					// Detects the top of the arc. For example, oldVY -3, vy -1 and ag 2 give
					// -1+2=1, which is at least 0, so the shell splits on this frame.
					if (oldVY < 0 && (vy + ag) >= 0) {
						animiBomb.setCurrentAction(1);
						setCanMoveCamera(false);
						guide = new SplitGuideSkill(role, skillType, attack, mapX, mapY, vx, vy);
						guide.setStart(true);
						guide.setCanMoveCamera(true);
                        multiSkill.add(guide);

                        Debug.d("SplitParaSkill.doing:split mapX = ",mapX," ,mapY = ",mapY);
						double speed = SplitSkill.TARGET_BEGIN_V;
                        Debug.d("SplitParaSkill.doing:speed = ",speed);
						double radius = Math.atan2(vy, vx);
						double degree = Math.toDegrees(radius);
						int[] angles = null;
						// Type 12 fans out 2 fragments at ±45 degrees from the current heading,
						// and type 13 fans out 4 at ±45 and ±75 degrees. For example, a heading of
						// 0 degrees at speed TARGET_BEGIN_V with type 12 gives fragments at -45
						// and 45 degrees.
						if (skillType == 12) {
							angles = new int[]{-45, 45};
						} else if (skillType == 13) {
							angles = new int[]{-45, 45, -75, 75};
						}
						for (int i = 0; i < angles.length; i++) {
							double radius1 = Math.toRadians(angles[i] + degree);
							int vx = (int) (Math.cos(radius1) * speed);
							int vy = (int) (Math.sin(radius1) * speed);
							SplitSkill ss1 = new SplitSkill(role, skillType, attack, mapX, mapY, vx, vy, guide);
							// The fragment faces direction 1 when it moves right and 0 otherwise.
							ss1.setDirect(vx > 0 ? (byte) 1 : (byte) 0);
							ss1.setStart(true);
							ss1.setCanMoveCamera(false);
							// Each fragment is tagged with its index as a string.
							ss1.setTag("" + i);
							multiSkill.add(ss1);
						}
						step++;
					} else {
                        oldVY = vy;
                    }
				}
			} else if (step == 1) {
				if (animiBomb.isLastFrame())
					destroy();
				else
					animiBomb.nextFrame(false);
			}
		} else {
			super.doing();
		}
	}
}
