/*
 * Polled until ready. Option 0 waits until the role's current command can break, and option 2
 * waits until no role has a dialog. The role is looked up again on every call.
 */
package com.evrabex.game.battle.task;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;

/**
 * 检查角色当前状态是否可以接受后续事件
 */
public class CheckRole extends Task{
	private int roleid;
	private byte option;

	public CheckRole(int roleid,byte option){
		this.roleid = roleid;
		this.option = option;
		Debug.d("CheckRole....option = "+option);
	}
	
	@Override
	public boolean doTask() {
		boolean r = false;
		BattleRole role = BattleRoles.getInstance().get(this.roleid);
		switch(this.option){
			case 0 :
				if(role.getCommand().canBreak()){
					r = true;
				}
				break;
			case 2 :
				if(!BattleRoles.getInstance().hasDialog()){
					r = true;
				}
				break;
		}
		return r;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}
}
