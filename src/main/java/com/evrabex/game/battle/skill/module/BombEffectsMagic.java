/*
 * Plays the big-magic explosion: after a wait of over 900 ms the animation starts and tails clear,
 * then sound plays, the crater is cut on frame 15, damage lands on frame 16, and the effect ends
 * on the last frame. Unlike the ordinary explosion it draws unscaled and shows nothing during the
 * wait.
 */
package com.evrabex.game.battle.skill.module;

import com.evrabex.game.battle.skill.BombSkill;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 大魔法技能爆炸效果
 */
public class BombEffectsMagic extends BombEffects {

	private boolean animiEnable;
	private byte step;
	private long time;
	private AnimiPlayer ap;

	public BombEffectsMagic(BombSkill skill, AnimiPlayer ap) {
		super(skill);
		this.ap = ap;
	}

	public void doing() {
		if (!over) {
			if (step == 0) {
				// The clock starts on the first tick doing() runs, not at construction.
				time = System.currentTimeMillis();
				step++;
			} else if (step == 1) {
				if (System.currentTimeMillis() - time > 900) { //大魔法等待时间
					animiEnable = true;
					skill.clearTails();
					step++;
				}
			} else if (step == 2) {
				SoundManager.getInstance().playEffect(R.raw.sfx_308);
				step++;
			} else if (step == 3) {
						// Here the crater comes before the damage, the reverse of the ordinary
						// explosion's order.
						if (ap.getCurrentFrame() == 15) {
							skill.bombHole(skill.getMapX(), skill.getMapY());
							step++;
						}
			} else if (step == 4) {
				if (ap.getCurrentFrame() == 16) {
					doDamage();
					step++;
				}
			} else if (step == 5) {
				if (ap.isLastFrame()) {
					over = true;
					step++;
				}
			}

			// The frame stays put until the wait ends, so frame checks count from the start of the
			// animation.
			if (animiEnable) {
				ap.nextFrame(false);
			}
		}
	}

	public void draw(Graphics g) {
		if (animiEnable) {
			int sx = skill.getScreenX();
			int sy = skill.getScreenY();
			if (skill.getBombRole() != null) {
				sx = skill.getBombRole().getScreenX();
				sy = skill.getBombRole().getScreenY();
			}
			ap.draw(g, sx, sy, skill.getDirect() == 0);
		}
	}

}
