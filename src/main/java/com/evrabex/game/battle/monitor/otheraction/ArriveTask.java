/*
 * Carries a server move for one role, decoded from a packet: facing, target x and y, final angle,
 * and a speed limit only when option is 1. doTask walks the role with ArriveCommand for option 0
 * or floats it with MoveFloatCommand for option 1. It returns false while the role's command can't
 * be broken.
 */
package com.evrabex.game.battle.monitor.otheraction;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.Packet;

public class ArriveTask extends Task {

	private int roleid;
	private byte direct;
	private short destX;
	private short destY;
	private short angle;
	private byte option;
	private short maxV;
	
	public ArriveTask(Packet p) {
		this.roleid=p.getId();
		this.direct=p.decodeByte();
		this.destX=p.decodeShort();
		this.destY=p.decodeShort();
		this.angle=p.decodeShort();
		this.option=p.getOption();
		if(option==1){
			this.maxV=p.decodeShort();
		}
		Debug.d("ArriveTask......");
	}

	
	public boolean doTask() {
		BattleRole role=BattleRoles.getInstance().get(roleid);
		if(option==0){
			// A walk already under way is retargeted in place rather than replaced, since it can't
			// break until it arrives.
			if(role.getCommand() instanceof ArriveCommand){
				ArriveCommand ac=(ArriveCommand)role.getCommand();
				ac.setDest(direct,(int)destX, (int)destY, angle);
				return true;
			}else if(role.getCommand().canBreak()){
				ArriveCommand ac=new ArriveCommand(role,direct, destX, destY, angle);
				role.setCommand(ac);
				return true;
			}
		}else if(option==1){
			if(role.getCommand().canBreak()){
				MoveFloatCommand mfc=new MoveFloatCommand(role, destX, destY, maxV);
				role.setCommand(mfc);
				return true;
			}
		}
		return false;
	}

	
	public int getMonitorFlag() {
		return 8;
	}

}
