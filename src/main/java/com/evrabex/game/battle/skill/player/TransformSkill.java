/*
 * A bullet that flies until it has travelled far enough, then stops and plays a transform
 * animation. When the animation ends, it resumes flight if this attack type's round skill count is
 * 1. If the count is 8, it replaces itself with eight copies added to the MultiSkill, so
 * setMultiSkill must be called first.
 */
package com.evrabex.game.battle.skill.player;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.skill.MultiSkill;
import com.evrabex.game.battle.skill.bomb.ParaSkill;

/**
 * 人物子弹变子弹的特效
 */
public class TransformSkill extends ParaSkill {
	private PlayerRole playerRole;
	private int actionIndex;
	private int oldX;
	private int oldY;
	private int dx;
	private int dy;
	private MultiSkill multiSkill;
	
	public TransformSkill(PlayerRole role, byte skillType, Attack attack, int mapX,
			int mapY, byte strength, int angle) {
		super(role, skillType, attack, mapX, mapY, strength, angle);
		this.playerRole=role;
		skillDamage.setMulti(0.5f);
		this.oldX = mapX;
		this.oldY = mapY;
		Debug.d("TransformSkill....");
	}
	
	public void setMultiSkill(MultiSkill mf){
		multiSkill=mf;
	}
	
	protected void doingElse() {
		if(!isOver() && !isBomb() && intervene){
			if(actionIndex==0){
				// Movement is summed per axis. The transform starts when the two totals exceed 600
				// in length: 500 and 400 give 410000 > 360000.
				dx += Math.abs(mapX - oldX);
				dy += Math.abs(mapY - oldY);
				oldX = mapX;
				oldY = mapY;
				//当两坐标距离大于600的平方时变换子弹动画
				if (dx * dx + dy * dy > 360000) {
					animiBomb.setCurrentAction(1);
					actionIndex = 1;
					canMove = false;
					Debug.d("TransformSkill....begin to transform");
				}
			}else if(actionIndex==1){
				if(animiBomb.isLastFrame()){
					byte skillcount=BattleController.getInstance().getRoundInfo().getSkillCount(attackType);
					if(skillcount==1){
						canMove=true;
						animiBomb.setCurrentAction(2);
						actionIndex=2;
					}else if(skillcount==8){
						// The copies keep the current speed and fan out at 2, 6, 10 and 14 degrees
						// on either side of the heading. Only the first one moves the camera, and
						// each starts at action 2, so none transforms again.
						final double la = Math.sqrt((vx * vx + vy * vy));
						double angle = Math.atan2(vy,vx);
						double decree = Math.toDegrees(angle);
						int[] offset = { 2, -2, 6, -6, 10, -10, 14, -14 };
						for (int i = 0; i < skillcount; i++) {
							double newAngle = Math.toRadians(offset[i] + decree);
							int newVx = (int) (la * Math.cos(newAngle));
							int newVy = (int) (la * Math.sin(newAngle));
							
							TransformSkill ts=new TransformSkill(playerRole, skillType, attack, mapX, mapY , (byte) 22, 22);
							ts.skillDamage.setMulti(0.5f);	
							ts.setVx(newVx, true);
							ts.vy=newVy;
							ts.setStart(true);
							ts.setCanMoveCamera(i == 0);
							ts.actionIndex=2;
							ts.animiBomb.setCurrentAction(2);
							multiSkill.add(ts);
							
						}
						destroy();
					}
					Debug.d("TransformSkill....transform x,y = "+mapX+","+mapY+" ,skillcount="+skillcount);
				}
			}
			
		}
	}

}
