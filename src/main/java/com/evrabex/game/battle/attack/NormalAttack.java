/*
 * Provides the player's basic attack, type 0. It uses the same weapon resources as WeaponAttack:
 * daWeapon and diWeapon plus their effect and tail variants. It differs in that load calls
 * BombSkill.load and both block and hit play sfx_308. The skill type comes from
 * playerData.weaponType.
 */
package com.evrabex.game.battle.attack;

import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.skill.BombSkill;
import com.evrabex.game.battle.skill.SkillRes;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.animi.BaseAnimiInfo;

import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class NormalAttack extends Attack {

	private PlayerRole player;
	
	public NormalAttack(PlayerRole role) {
		super(role,(byte)0);
		player = role;
	}

	@Override
	public void load() {
		// The only shown attack whose load does any work; the other subclasses leave it empty.
		BombSkill.load();
	}

	@Override
	public AnimiPlayer createAnimiBomb() {
		// Each call builds a new AnimiPlayer from the player's weapon animation and image, with
		// its duration set to 1.
		AnimiPlayer boom = new AnimiPlayer(player.daWeapon.getAnimi());
		boom.setImage(player.diWeapon.getImg());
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
		SoundManager.getInstance().playEffect(R.raw.sfx_308);
	}

	@Override
	public void attackedRole(int skillX, int skillY, byte skillDirect) {
		SoundManager.getInstance().playEffect(R.raw.sfx_308);
		BaseAnimiInfo animihiteffect = SkillRes.getInstance().getAnimi("hiteffect.ani");
		Image imghiteffect = SkillRes.getInstance().getImage("hiteffect.png");
		AnimiPlayer aphiteffect = new AnimiPlayer(animihiteffect);
		aphiteffect.setImage(imghiteffect);
		// The hit effect is mirrored only when skillDirect is 0, then handed to the Effects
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
		// Only daWeaponTail decides whether a tail exists, while getImgTail also dereferences
		// diWeaponTail. Callers should check isTail before asking for tail resources.
		return player.daWeaponTail!=null;
	}

}
