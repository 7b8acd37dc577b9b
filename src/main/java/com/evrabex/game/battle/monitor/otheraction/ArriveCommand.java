/*
 * Walks a role along the ground toward a target x at 6 units a tick, letting RoleMotion follow the
 * terrain and set the average angle while the camera follows and a looping footstep effect plays.
 * Once x matches, success snaps the role to the exact target, applies the final angle and facing,
 * stops the sound and switches to StandCommand. ArriveTask can retarget a walk in progress through
 * setDest.
 */
package com.evrabex.game.battle.monitor.otheraction;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.role.RoleMotion;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.game.role.ICommand;
import com.evrabex.resource.SoundManager;

import vn.fenvomex.online.game.teenvtc.R;

public class ArriveCommand implements ICommand {

	private BattleRole role;
	private RoleMotion roleMotion;
	private int destX;
	private int destY;
	private int angle;
	private byte direct;
	private boolean sound;
	private int streamid;
	public ArriveCommand(BattleRole role,byte direct, int destX, int destY, int angle) {
		this.role = role;
		setDest(direct,destX, destY, angle);
		roleMotion = role.getRoleMotion();
		Debug.d("ArriveCommand.......");
	}
	
	public void setDest(byte direct,int destX,int destY,int angle){
		this.destX=destX;
		this.destY=destY;
		this.angle=angle;
		this.direct=direct;
	}

	public void init() {
		role.getRoleAnimi().setFlag((byte)2);
	}

	public void doingCommand() {
		// Only x decides arrival; a y mismatch is logged, but success still forces the role onto
		// destY.
		if(role.getMapX()==destX){
			if(role.getMapY()==destY){
				success();
			}else{
				Debug.w("ArriveCommand.doing:warning y = "+role.getMapY()+",desty = "+destY);
				success();
			}
		}else{
			// The loop sound starts once per command; its stream id is kept so destroy can stop
			// it.
			if(!sound){
				if(role instanceof PlayerRole){
					streamid=SoundManager.getInstance().playEffect(R.raw.sfx_302, true);
				}else{
					streamid=SoundManager.getInstance().playEffect(R.raw.sfx_315, true);
				}
				sound=true;
			}
			if(role instanceof PlayerRole){
				// AttackTask refuses a skill until more than 500 ms after this time.
				role.setLastWalkTime(System.currentTimeMillis());
			}
			role.getMap().moveCamera(role);
			if(role.getMapX()<destX){
				role.setDirect((byte)1);
				roleMotion.moveRight(6, destX, false);
			}else{
				role.setDirect((byte)0);
				roleMotion.moveLeft(6, destX, false);
			}
			int avgangle=roleMotion.averageAngle();
			role.setAngle(avgangle);
			roleMotion.updateRoleByCenter();
			
			
			// Re-check after moving so that arrival finishes in the same tick.
			if(role.getMapX()==destX && role.getMapY()==destY){
				success();
			}
		}
	}
	
	private void success(){
		destroy();
		role.init(destX, destY);
		role.setAngle(angle);
		role.setDirect(direct);
		role.setCommand(new StandCommand(role));
		Debug.i("ArriveCommand.Yes.....direct = ",Byte.valueOf(direct));
	}

	public boolean canBreak() {
		return role.getMapX()==destX && role.getMapY()==destY ;
	}
	
	public void destroy() {
		SoundManager.getInstance().stopEffectWithStreamID(streamid);
	}

}
