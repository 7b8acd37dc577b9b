/*
 * Plays an ordinary explosion as steps keyed to animation frames: sound and tail clearing first,
 * damage on frame 1, crater on frame 2, finish on the last frame. The sprite also grows while
 * drawn, scaled around the impact point.
 */
package com.evrabex.game.battle.skill.module;

import android.graphics.Canvas;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.skill.BombSkill;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 伤害技能爆炸效果
 */
public class BombEffectsDamage extends BombEffects {

	private AnimiPlayer ap;
	private float scale;
	private byte step;

	public BombEffectsDamage(BombSkill skill, AnimiPlayer ap) {
		super(skill);
		this.ap = ap;
		scale = 1.0f;
		step = 0;
	}

	@Override
	public void doing() {
		if (!over) {
			// Each tick runs at most one step, so sound, damage and crater happen on separate
			// ticks.
			if (step == 0) {
				SoundManager.getInstance().playEffect(R.raw.sfx_308);
				Debug.d("BombEffectsDamage.doing:bomb normal");
				skill.clearTails();
				step++;
			} else if (step == 1) {
				if (ap.getCurrentFrame() == 1) {
					doDamage();
					step++;
				}
			} else if (step == 2) {
				if (ap.getCurrentFrame() == 2) {
					skill.bombHole(skill.getMapX(), skill.getMapY());
					step++;
				}
			} else if (step == 3) {
				if (ap.isLastFrame()) {
					over = true;
					step++;
				}
			}
			// The animation advances every tick, including the sound tick, so each step check sees
			// the frame reached on the previous tick.
			ap.nextFrame(false);
			// Scale goes 1.0, 1.3, 1.6, 1.9, then 2.2 clamped to 2.0, so full size is reached on
			// the fourth tick.
			if (scale < 2) {
				scale += 0.3f;
				if (scale > 2) {
					scale = 2;
				}
			}
		}

	}

	@Override
	public void draw(Graphics g) {
		if (!over) {
			int sx = skill.getScreenX();
			int sy = skill.getScreenY();
			// A set bomb role overrides the skill's own screen position as the draw point.
			if (skill.getBombRole() != null) {
				sx = skill.getBombRole().getScreenX();
				sy = skill.getBombRole().getScreenY();
			}

			Canvas cvs = g.getCanvas();
			// save and restore keep the scale from affecting later drawing on the same canvas.
			cvs.save();
			cvs.scale(scale, scale, sx, sy);
			ap.draw(g, sx, sy, skill.getDirect() == 0);
			cvs.restore();

		}

	}
}
