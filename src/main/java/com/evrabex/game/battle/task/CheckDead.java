/*
 * Waits until no dialog or effect is pending and the roles report they can break, then runs the
 * death check once and finishes.
 */
package com.evrabex.game.battle.task;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRoles;

public class CheckDead extends Task{
	
	public CheckDead(){
		Debug.i("CheckDead");
	}
	
	@Override
	public boolean doTask() {
		BattleRoles roles = BattleRoles.getInstance();
		boolean r = false;
		if(!roles.hasDialog() && !roles.hasEffect() && roles.canBreak()){
			BattleRoles.getInstance().checkDead();
			r = true;
		}
		return r;
	}
	@Override
	public int getMonitorFlag() {
		return 18;
	}
}
