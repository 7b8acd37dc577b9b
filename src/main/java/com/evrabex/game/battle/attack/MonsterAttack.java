/*
 * Gives monster roles an attack whose type code is passed in rather than fixed. Bomb and
 * bomb-effect animations come from the monster's weapon resources. It has no tail: both tail
 * getters return null and isTail is false. The skill type comes from monsterData.weaponType, and
 * calcDamage returns false.
 */
package com.evrabex.game.battle.attack;

import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.role.MonsterRole;
import com.evrabex.game.battle.skill.SkillRes;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.animi.BaseAnimiInfo;

import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class MonsterAttack extends Attack{

	private MonsterRole monster;
	
	/**
	 * The caller picks attackType. DamageCalc uses it to choose the bomb radius (1 weapon, 2
	 * anger, anything else 48), so the value passed here changes the hit area.
	 */
	public MonsterAttack(MonsterRole role,byte attackType) {
		super(role,attackType);
		monster = role;
	}

	@Override
	public void load() {

	}

	@Override
	public AnimiPlayer createAnimiBomb() {
		// Each call builds a new AnimiPlayer from the monster's weapon animation and image, with
		// its duration set to 1.
		AnimiPlayer boom = new AnimiPlayer(monster.daWeapon.getAnimi());
		boom.setImage(monster.diWeapon.getImg());
		boom.setDuration(1);
		return boom;
	}

	@Override
	public AnimiPlayer createAnimiBombEffect() {
		AnimiPlayer bombEffect = new AnimiPlayer(monster.daWeaponEffect.getAnimi());
		bombEffect.setImage(monster.diWeaponEffect.getImg());
		bombEffect.setCurrentAction(0);
		return bombEffect;
	}

	@Override
	public Image getImgTail() {
		return null;
	}

	/**
	 * The return type is narrowed to AnimiInfo, which the override rules allow, but the value is
	 * always null.
	 */
	@Override
	public AnimiInfo getAnimiTail() {
		return null;
	}

	@Override
	public void blockedElement() {
		SoundManager.getInstance().playEffect(R.raw.sfx_310);
	}

	@Override
	public void attackedRole(int skillX, int skillY, byte skillDirect) {
		SoundManager.getInstance().playEffect(R.raw.sfx_310);
		BaseAnimiInfo animihiteffect = SkillRes.getInstance().getAnimi("hiteffect.ani");
		Image imghiteffect = SkillRes.getInstance().getImage("hiteffect.png");
		AnimiPlayer aphiteffect = new AnimiPlayer(animihiteffect);
		aphiteffect.setImage(imghiteffect);
		// Same hit-effect path as the player attacks: the effect is mirrored only when skillDirect
		// is 0, then added to the Effects singleton.
		SpecialEffect sehiteffect = new SpecialEffect(skillX, skillY, aphiteffect, 0, skillDirect==0);
		Effects.getInstance().add(sehiteffect);
	}

	@Override
	public byte getSkillType() {
		return monster.getPlayer().monsterData.weaponType;
	}

	@Override
	public boolean isTail() {
		return false;
	}

	@Override
	public boolean calcDamage() {
		return false;
	}

}
