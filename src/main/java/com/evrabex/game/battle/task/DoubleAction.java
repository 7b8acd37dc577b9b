/*
 * Waits until a role's command can break, then switches its animation to the alternate action. If
 * the packet flag is set, it also gives the role a StandCommand, and it finishes on that same
 * call.
 */
package com.evrabex.game.battle.task;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.net.Packet;

/**
 * 双人动作表现任务
 */
public class DoubleAction extends Task {
	private int roleid;
	private boolean update;
	
	public DoubleAction(Packet in){
		this.roleid = in.getId();
		this.update = in.decodeBoolean();
	}
	
	@Override
	public boolean doTask() {
		boolean r = false;
		BattleRole role = BattleRoles.getInstance().get(this.roleid);
		if(role.getCommand().canBreak()){
			role.getRoleAnimi().alterAction();
			if(this.update){
				role.setCommand(new StandCommand(role));//动作结束后将命令设置为站立。
			}
			r = true;
		}
		return r;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}

}
