/*
 * The lead ball of the laser ball skill. It flies as a bomb skill with the guide ball animation,
 * and canBomb is false. Once isBomb is true, it launches the BombSkill projectiles handed over by
 * setGuided. On the first bomb frame it places every guided projectile above the target according
 * to skillType, aims each one at its own impact point, configures them, and starts the first.
 * After that it starts one more every third frame, and it destroys itself once all have started.
 * setGuided must be called before doing or destroy runs, since both index the array directly.
 */
package com.evrabex.game.battle.skill.player;

import com.evrabex.adapter.Debug;
import com.evrabex.data.battle.SkillAttach;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.skill.BombSkill;
import com.evrabex.game.battle.skill.module.DamageModule;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class LaserBall extends BombSkill {

	private BombSkill[] guided;
	private int nextGuidedIndex;
	private int bombStep;
	private int dick;
	public static Image imgGuideball;
	public static AnimiInfo animiGuideball;

    public LaserBall( byte skillType, Attack attack, PlayerRole role, int mapX, int mapY, byte strength, int angle) {
		super(role, skillType, attack.getAttackType(), role.getImgBombHole().getCopy(), role.getImgBombVein().getCopy(), mapX, mapY, strength, angle);
		this.attack = attack;
		skillDamage = new DamageModule(role, this,1.0f);
		canBomb = false;
		tailEnable = false;
		initGuideBall();
		animiBomb = new AnimiPlayer(animiGuideball, imgGuideball);
        Debug.d("GuideBall......");
	}

	public static void initGuideBall(){
		if(imgGuideball == null){
			imgGuideball = ImagesUtil.createImage(R.drawable.battle_guideball);
			animiGuideball = new AnimiInfo(R.raw.battle_guideball);
		}
	}

	public void doing() {
		if (!isOver()) {
			doingBomb();
			doingTails();
			doingViberate();
		}
	}

	private void doingBomb() {
		if (isBomb()) {
			if (bombStep == 0) {
				for (int i = 0; i < guided.length; i++) {
					BombSkill bs = guided[i];
                    // Type 2: every projectile starts 300 above the shooter, not above the impact
                    // point.
                    if(skillType==2){
                        //将对象放置到天空
                        bs.setMapX(role.getMapX());
                        bs.setMapY(role.getMapY()-300);
                        int vx = mapX-bs.getMapX();
                        int vy = mapY-bs.getMapY();
                        // Scales the velocity so the larger component becomes 128 in magnitude.
                        // For example, an offset of (256,512) gives vscale 4 and a velocity of
                        // (64,128).
                        double vscale = Math.max(Math.abs(vx),Math.abs(vy))/128f;
                        vx = (int) (vx/vscale);
                        vy = (int) (vy/vscale);
                        double r = Math.sqrt(vx*vx+vy*vy);
                        double ra = Math.atan2(vy,vx);
                        //修正角度
                        if(i==0){
                            ra-= Math.toRadians(1);
                            vx = (int) (Math.cos(ra)*r);
                            vy = (int) (Math.sin(ra)*r);
                        }else if(i==2){
                            ra+= Math.toRadians(1);
                            vx = (int) (Math.cos(ra)*r);
                            vy = (int) (Math.sin(ra)*r);
                        }
                        bs.setVx(vx,true);
                        bs.setVy(vy);
                        Debug.d("LaseBall....ball1");

                    }else if(skillType==3){
                        if(i == 0){
                            bs.setMapX(mapX-60);
                        }
                        else if(i == 1){
                            bs.setMapX(mapX);
                        }else if(i == 2){
                            bs.setMapX(mapX+60);
                        }
                        else if(i == 3){
                            bs.setMapX(mapX+30);
                        }
                        else if(i == 4){
                            bs.setMapX(mapX-30);
                        }
                        bs.setMapY(mapY-480);
                        int vx = mapX-bs.getMapX();
                        int vy = mapY-bs.getMapY();
                        float vscale = Math.max(Math.abs(vx),Math.abs(vy))/128f;
                        vx = (int) (vx/vscale);
                        vy = (int) (vy/vscale);
                        bs.setVx(vx,true);
                        bs.setVy(vy);
                        Debug.d("LaserBall....ball2  x="+bs.getMapX()+",y="+bs.getMapY());
                    }
					bs.setCheckWind(false);
					bs.initTail();
					bs.setCanMoveCamera(false);
                    // The attach area is copied to each projectile unless the attach type is
                    // TYPHOON.
                    if(attachType!= SkillAttach.TYPHOON) {
                        bs.setAttachType(attachType, attachX, attachY, attachW, attachH);
                    }
				}
				// The first projectile launches on the same frame, which leaves nextGuidedIndex at
				// 1.
				guided[nextGuidedIndex++].setStart(true);
				dick = 0;
				bombStep++;
			} else if (bombStep == 1) {
				// dick counts frames since the last launch. With three projectiles, the second and
				// third start 3 and 6 frames after the first.
				dick++;
				if (dick == 3) {
                    Debug.d("LaseBall...guideindex = ",nextGuidedIndex);
					guided[nextGuidedIndex++].setStart(true);
					dick = 0;
					if (nextGuidedIndex >= guided.length) {
						bombStep++;
						// destroy starts every guided projectile again, which has no further
						// effect here because all have already started.
						destroy();
					}
				}
			}
		} else {
			doingAnimiBomb();
			doingMove();
			if (isBomb())
				clearTails();
			// If the ball ends without bombing, every guided projectile is started and destroyed
			// so none is left waiting.
			if (isOver() && !isBomb()) {
				for (int i = 0; i < guided.length; i++) {
					guided[i].setStart(true);
					guided[i].destroy();
				}
			}
		}
	}

	public void draw(Graphics g) {
		if (!isOver()) {
			drawBomb(g);
		}
	}

	public boolean isDownloaded() {
		return true;
	}

	/**
	 * Because destroy starts every guided projectile, destroying the ball early releases all
	 * remaining projectiles at once.
	 */
	public void destroy() {
		super.destroy();
		for (int i = 0; i < guided.length; i++)
			guided[i].setStart(true);
	}

	public void setGuided(BombSkill[] guided) {
		this.guided = guided;
	}
	
	/**
	 * Once the ball has bombed, the camera stops following it.
	 */
	public void moveCamera() {
		if(!isBomb()) super.moveCamera();
	}

}
