/*
 * Holds a growing draw scale for a bomb skill's effect animation: each doing() call raises it by
 * 0.3 up to 2, and draw() renders the animation at that scale around the skill's screen position.
 */
package com.evrabex.game.battle.skill.module;

import android.graphics.Canvas;

import com.evrabex.game.battle.skill.BombSkill;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;

public class CureEffect {

	private float bombEffectScale = 1.0f;
	private BombSkill bombSkill;
	public AnimiPlayer animiBombEffect;

	public CureEffect(BombSkill bombSkill, AnimiPlayer ap) {
		this.bombSkill = bombSkill;
		animiBombEffect = ap;
	}

	public void doing() {
		if (bombEffectScale < 2) {
			bombEffectScale += 0.3f;
			if (bombEffectScale > 2) {
				bombEffectScale = 2;
			}
		}
	}

	public void draw(Graphics g) {
		Canvas cvs = g.getCanvas();
		cvs.save();
		// It scales around the skill's own position and never a bomb role's, and the canvas is
		// restored afterwards.
		cvs.scale(bombEffectScale, bombEffectScale, bombSkill.getScreenX(), bombSkill.getScreenY());
		animiBombEffect.draw(g, bombSkill.getScreenX(), bombSkill.getScreenY(), bombSkill.getDirect() == 0);
		cvs.restore();
	}
}
