/*
 * Moves one bomb projectile across the map and then plays its explosion. Each tick while the skill
 * is not over, doing() either animates and moves the bomb or, once it is in the bomb state,
 * advances a BombEffects object that applies the hit and the crater; when that object reports
 * over, the skill is destroyed. draw() follows the same split. init(), run by both constructors,
 * sets up the damage module, bomb animation, explosion type and optional tail from the Attack.
 */
package com.evrabex.game.battle.skill.bomb;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.skill.BombSkill;
import com.evrabex.game.battle.skill.module.BombEffects;
import com.evrabex.game.battle.skill.module.BombEffectsDamage;
import com.evrabex.game.battle.skill.module.BombEffectsMagic;
import com.evrabex.game.battle.skill.module.DamageModule;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;

public class ParaSkill extends BombSkill {

	private BombEffects bombEffects;

	public ParaSkill(BattleRole role, byte skillType, Attack attack, int startMapX, int startMapY, byte sh, int straightIndex) {
		super(role, skillType, attack.getAttackType(), role.getImgBombHole().getCopy(), role.getImgBombVein().getCopy(),
				startMapX, startMapY, sh, straightIndex);
		// attack has to be set before init(), which reads it for the damage check, the animations
		// and the tail.
		this.attack = attack;
		init();
		Debug.i("ParaSkill.init x,y = " + startMapX + "," + startMapY + ", vx,vy = " + vx + "," + vy);
	}

	public ParaSkill(BattleRole role, byte skillType, Attack attack, int x, int y, int vx, int vy) {
		super(role, skillType, attack.getAttackType(), role.getImgBombHole().getCopy(), role.getImgBombVein().getCopy(), x, y);
		setVx(vx, true);
		this.vy = vy;
		this.attack = attack;
		init();
		Debug.i("ParaSkill.init2 x,y = " + x + "," + y + ", vx,vy = " + vx + "," + vy);
	}

	private void init() {
		// When calcDamage() is false no DamageModule is made here, so if skillDamage is still null
		// the explosion's doDamage takes its monitor branch.
		if (attack.calcDamage()) {
			skillDamage = new DamageModule(role, this, 1.0f);
		}
		Debug.d("ParaSkill...skillDamage = ", skillDamage);
		animiBomb = attack.createAnimiBomb();
		// Skill type 9 gets the delayed magic explosion; every other type, including the 1 that
		// ParasSkill passes, gets the frame-driven damage explosion.
		if (skillType == 9) {
			//大魔法
			AnimiPlayer ap = attack.createAnimiBombEffect();
			bombEffects = new BombEffectsMagic(this, ap);
		} else {
			AnimiPlayer ap = attack.createAnimiBombEffect();
			bombEffects = new BombEffectsDamage(this, ap);
		}
		if (attack.isTail()) {
			// The tail starts at the bomb's current map position.
			tailX = mapX;
			tailY = mapY;
			imgTail = attack.getImgTail();
			animiTail = attack.getAnimiTail();
			tailEnable = true;

		}

	}

	private void doingBomb() {
		// In the bomb state only the explosion advances and the bomb no longer moves; bombOver
		// runs on the tick the explosion reports over.
		if (isBomb()) {
			bombEffects.doing();
			if (bombEffects.isOver()) {
				bombOver();
			}
		} else {
			doingAnimiBomb();
			doingMove();
			doingElse();
		}
	}

	protected void bombOver() {
		destroy();
	}

	@Override
	public void doing() {
		if (!isOver()) {
			doingBomb();
			doingTails();
			doingViberate();
		}
	}

	/**
	 * Empty hook run each flight tick after movement, for subclasses to extend.
	 */
	protected void doingElse() {

	}

	@Override
	public void draw(Graphics g) {

		if (!isOver()) {
			if (isBomb()) {
				bombEffects.draw(g);
			} else {
				drawBomb(g);
			}
		}
	}

	@Override
	public boolean isDownloaded() {
		return true;
	}

}
