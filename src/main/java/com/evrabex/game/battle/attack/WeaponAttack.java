/*
 * Provides the player's weapon attack, type 1. Its resource wiring matches NormalAttack: the
 * weapon bomb, effect and tail animations come from the owning PlayerRole. Its load is empty and
 * it plays sfx_310. In DamageCalc, type 1 selects playerData.weaponBombRadius as the hit radius.
 */
package com.evrabex.game.battle.attack;

import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.skill.SkillRes;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.animi.BaseAnimiInfo;

import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class WeaponAttack extends Attack{

	private PlayerRole player;
	
	public WeaponAttack(PlayerRole role) {
		super(role,(byte)1);
		player = role;
	}

	@Override
	public void load() {

	}

	@Override
	public AnimiPlayer createAnimiBomb() {
		AnimiPlayer boom = new AnimiPlayer(player.daWeapon.getAnimi());
		boom.setImage(player.diWeapon.getImg());
		// Each call builds a new AnimiPlayer from the player's weapon animation and image, with
		// its duration set to 1.
		boom.setDuration(1);
		return boom;
	}

	@Override
	public AnimiPlayer createAnimiBombEffect() {
		AnimiPlayer bombEffect = new AnimiPlayer(player.daWeaponEffect.getAnimi());
		bombEffect.setImage(player.diWeaponEffect.getImg());
		bombEffect.setCurrentAction(0);
		return bombEffect;
	}

	@Override
	public Image getImgTail() {
		return player.diWeaponTail.getImg();
	}

	@Override
	public BaseAnimiInfo getAnimiTail() {
		return player.daWeaponTail.getAnimi();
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
		// The hit effect is mirrored only when skillDirect is 0, then added to the Effects
		// singleton.
		SpecialEffect sehiteffect = new SpecialEffect(skillX, skillY, aphiteffect, 0, skillDirect==0);
		Effects.getInstance().add(sehiteffect);
	}

	@Override
	public byte getSkillType() {
		return role.getPlayer().playerData.weaponType;
	}

	@Override
	public boolean isTail() {
		// Only daWeaponTail decides whether a tail exists, so callers should check isTail before
		// the tail getters dereference the tail resources.
		return player.daWeaponTail!=null;
	}

}
