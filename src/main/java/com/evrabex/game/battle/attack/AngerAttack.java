/*
 * Provides the sights and sounds of a player's anger attack, attack type 2. It builds bomb and
 * bomb-effect animation players from the owning PlayerRole's anger resources and exposes the anger
 * tail image and animation. It plays a sound when the attack is blocked, and spawns a hit effect
 * at the impact point when a role is struck. The skill type is read from the player data's
 * angerType.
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

public class AngerAttack extends Attack {
	
	private PlayerRole player;
	
	public AngerAttack(PlayerRole role) {
		super(role,(byte)2);
		player = role;
	}

	@Override
	public void load() {

	}

	@Override
	public AnimiPlayer createAnimiBomb() {
		// Each call builds a new AnimiPlayer over the role's shared anger animation data and
		// image, with its duration set to 1.
		AnimiPlayer boom = new AnimiPlayer(player.daAnger.getAnimi());
		boom.setImage(player.diAnger.getImg());
		boom.setDuration(1);
		return boom;
	}

	@Override
	public AnimiPlayer createAnimiBombEffect() {
		AnimiPlayer bombEffect = new AnimiPlayer(player.daAngerEffect.getAnimi());
		bombEffect.setImage(player.diAngerEffect.getImg());
		bombEffect.setCurrentAction(0);
		return bombEffect;
	}

	@Override
	public Image getImgTail() {
		return player.diAngerTail.getImg();
	}

	@Override
	public BaseAnimiInfo getAnimiTail() {
		return player.daAngerTail.getAnimi();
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
		// The last argument is true only when skillDirect is 0, so the hit effect's orientation
		// follows the skill direction. The effect is then registered with the Effects singleton.
		SpecialEffect sehiteffect = new SpecialEffect(skillX, skillY, aphiteffect, 0, skillDirect==0);
		Effects.getInstance().add(sehiteffect);
	}

	@Override
	public byte getSkillType() {
		return role.getPlayer().playerData.angerType;
	}

	@Override
	public boolean isTail() {
		// Only the animation data decides whether a tail exists. getImgTail and getAnimiTail
		// dereference diAngerTail and daAngerTail, so check this first.
		return player.daAngerTail!=null;		
	}

}
