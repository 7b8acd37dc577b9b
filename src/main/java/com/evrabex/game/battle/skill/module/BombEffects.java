/*
 * Base for a bomb skill's explosion: subclasses step an animation each tick in doing(), set over
 * when done, and call doDamage at a frame they choose. doDamage applies the hit and, on hole-mode
 * maps, adds a map effect at the bomb's map position.
 */
package com.evrabex.game.battle.skill.module;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.skill.BombSkill;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;

public abstract class BombEffects {
	protected BombSkill skill;
	protected boolean over;

	public BombEffects(BombSkill skill) {
		this.skill = skill;
	}

	public boolean isOver() {
		return over;
	}

	abstract public void doing();

	abstract public void draw(Graphics g);

	protected void doDamage() {
		// With a DamageModule the hit is computed at once against all roles; without one, the
		// monitor is only flagged that its damage task may run.
		if (skill.getSkillDamage() != null) {
			skill.getSkillDamage().doingForPlayer();
		} else {
			skill.getMonitor().setCanDoDamageTask(true);
			Debug.d("BombEffects.doDamage setCanDoDamageTask = true");
		}
		if (skill.getMap().isHoleMode()) {
			AnimiPlayer ap = new AnimiPlayer(skill.getMap().daMapEffect.getAnimi());
			ap.setImage(skill.getMap().diMapEffect.getImg());
			SpecialEffect se = new SpecialEffect(skill.getMapX(), skill.getMapY(), ap, 0, skill.getDirect() != 0 ? false : true);
			Effects.getInstance().add(se);
		}
	}
}
