/*
 * Plays a lightning strike at a fixed map point as three stages, one per doing() call. First comes
 * a lightning effect, then a strike effect once that finishes. When the strike finishes, the skill
 * makes a crater, applies damage and destroys itself. The visuals are SpecialEffect objects in
 * Effects, so draw() stays empty.
 */
package com.evrabex.game.battle.skill.player;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.game.battle.skill.module.DamageModule;
import com.evrabex.resource.ThunderRes;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;

/**
 * 落雷魔法技能
 */
public class ThunderSkill extends Skill {
	private SpecialEffect se;
	private byte step;

	/**
	 * 
	 * @param role BattleRole 产生炸弹的角色
	 * @param x int 炸弹开始x坐标
	 * @param y int 炸弹开始y坐标
	 */
	public ThunderSkill(BattleRole role, int x, int y) {
		super(role, (byte) 99, (byte) 99);
		mapX = x;
		mapY = y;
		imgBombHole = ThunderRes.diBombHole.getImg().getCopy();
		imgBombVein = ThunderRes.diBombVein.getImg().getCopy();
		skillDamage = new DamageModule(role, this, 1f);
		// The skill starts active and registers as a hole skill at once, so there is no launch
		// phase.
		setStart(true);
		map.addHoleSkill(this);
	}

	@Override
	public void doing() {
		try {
			Debug.d("ThunderSkill.doing:step = ", step);
			if (step == 0) {
				AnimiPlayer ap = new AnimiPlayer(
						ThunderRes.daLightEffect.getAnimi());
				ap.setImage(ThunderRes.diLightEffect.getImg());
				se = new SpecialEffect(mapX, mapY, ap, 0, direct == 0);
				Effects.getInstance().add(se);
				step++;
			} else if (step == 1) {
				if (se.isOver()) {
					AnimiPlayer ap = new AnimiPlayer(
							ThunderRes.daLightBombEffect.getAnimi());
					ap.setImage(ThunderRes.diLightBombEffect.getImg());
					se = new SpecialEffect(mapX, mapY, ap, 0, direct == 0);
					Effects.getInstance().add(se);
					step++;
				}
			} else if (step == 2) {
				if (se.isOver()) {
					bombHole(mapX, mapY);
					skillDamage.doingForPlayer();
					destroy();
					Debug.d("ThunderSkill.doing:destroy");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void draw(Graphics g) {
	}

	public boolean isDownloaded() {
		return true;
	}
	
}
