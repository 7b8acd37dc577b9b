/*
 * Floating anger number above a role, shown in three scaleStep phases. It grows by 0.1 and fades
 * in until scale reaches 1.5, holds for 13 calls, then drifts up and fades for six calls. Only at
 * the end does it subtract value from the role's anger, clamped at zero, and set over.
 */
package com.evrabex.game.battle.role.effect;

import com.evrabex.game.battle.role.BattleRole;

import javax.microedition.lcdui.Graphics;

/**
 * 增加怒气bar的Damage
 */
public class RoleAnger extends RoleEffect {

	public RoleAnger(BattleRole role, int value) {
		super(role);
		this.value = value;
	}

	@Override
	public void doing() {
		doingMove();
		if (scaleStep == 0) {
			scale+=0.1;
			paint.setAlpha(paint.getAlpha()+40);
			if (scale >= 1.5) {
				scaleStep++;
				scaleDick = 0;
			}
		} else if (scaleStep == 1) {
			scaleDick++;
			if (scaleDick > 12) {
				scaleStep++;
				scaleDick = 0;
			}
		} else if (scaleStep == 2) {
			scale+=0.1;
			paint.setAlpha(paint.getAlpha()-30);
			ry+=5;
			scaleDick++;
			if (scaleDick > 5) {
				short nanger = (short) (role.getAnger() - value);
				role.setAnger(nanger < 0 ? 0 : nanger);
				over = true;
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		int sx = role.getScreenX() + rx;
		int sy = role.getScreenY() - 124 - ry;
		byte numbertype=7;
		draw(g, numbertype, value, sx, sy);
	}
}
