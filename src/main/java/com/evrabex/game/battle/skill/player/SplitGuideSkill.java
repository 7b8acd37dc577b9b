/*
 * A split-off projectile created at the split point. It keeps its position for six frames and then
 * moves with the velocity it was given, accelerating after each move. It is destroyed, and its
 * sound stopped, once it bombs or leaves the map to the left, right or bottom. It reuses
 * LaserBall's shared ball animation and loads it first if needed. isGuide becomes true once the
 * wait is over.
 */
package com.evrabex.game.battle.skill.player;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.skill.BombSkill;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public class SplitGuideSkill extends BombSkill {

	private byte duration;

	public SplitGuideSkill(BattleRole role, byte skillType, Attack attack, int mapX, int mapY, int vx, int vy) {
		super(role, skillType, attack.getAttackType(), null, null, mapX, mapY);
		this.attack = attack;
		checkElementBlock = false;
		LaserBall.initGuideBall();
		animiBomb = new AnimiPlayer(LaserBall.animiGuideball, LaserBall.imgGuideball);
		setVx(vx, true);
		this.vy = vy;
		// The number of frames to wait before moving. doing counts it down by one per frame.
		duration = 6;
        Debug.d("SplitGuideSkill.....mapX = ",mapX,",mapY=",mapY,",vx=",vx,",vy=",vy);
	}


	public boolean isGuide() {
		return duration == 0;
	}

	@Override
	public void doing() {
		if (!isOver()) {
            if (duration > 0)
                duration--;
            else {
                doingMove();
                Debug.d("SplitGuideSkill.doing:mapX = ",mapX,",mapY=",mapY,",vx=",vx,",vy=",vy);
            }
		}
	}


	@Override
	protected void afterMove() {
		if (!isBomb()) {
			accelerate();
			// A projectile above the top of the map is not destroyed; only the left, right and
			// bottom edges are checked.
			if (mapX < 0 || mapX > map.getMapWidth() || mapY > map.getMapHeight()) {
                if(soundEnable)
				SoundManager.getInstance().stopEffect(R.raw.sfx_307);
				destroy();
			}
		} else {
            if(soundEnable)
			SoundManager.getInstance().stopEffect(R.raw.sfx_307);
			destroy();
		}
	}

	@Override
	public boolean isDownloaded() {
		return true;
	}

	@Override
	public void draw(Graphics g) {
		drawBomb(g);
	}
}
