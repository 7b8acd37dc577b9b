/*
 * Moves a role in a straight line to a target with StepMotion, ignoring terrain, then switches to
 * StandCommand; canBreak is false, so ArriveTask cannot replace it midway.
 */
package com.evrabex.game.battle.monitor.otheraction;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.game.role.ICommand;
import com.evrabex.tool.motion.StepMotion;

public class MoveFloatCommand implements ICommand {

	private BattleRole role;
	private StepMotion sm;
	
	public MoveFloatCommand(BattleRole role,int destX,int destY,int maxV) {
		this.role=role;
		int absx=Math.abs(destX-this.role.getMapX());
		int absy=Math.abs(destY-this.role.getMapY());
		// Step count comes from the larger axis distance: dx 100, dy 30, maxV 20 gives 5 steps;
		// distances below maxV give 0, raised to 1.
		int step=Math.max(absx, absy)/maxV;
		if(step==0){
			step=1;
		}
		sm=new StepMotion(role.getMapX(), role.getMapY(), destX, destY, step);
		role.getRoleAnimi().setFlag((byte)2);
	}
	
	public void init() {

	}

	public void doingCommand() {
		sm.doing();
		role.setMapX(sm.getX());
		role.setMapY(sm.getY());
		role.getMap().moveCamera(role);
		if(sm.isOver()){
			role.setCommand(new StandCommand(role));
		}
	}

	public boolean canBreak() {
		return false;
	}

	public void destroy() {

	}

}
