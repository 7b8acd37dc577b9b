package com.evrabex.game.battle.task;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.command.FlagCommand;

/**
 * Plays one animation flag on a role once its current command can break.
 */
public class InvokeFlag extends Task {
	private int roleid;
	private byte flag;

	public InvokeFlag(int roleid, byte flag) {
		this.roleid = roleid;
		this.flag = flag;
		Debug.d("InvokeFlag....flag = ", flag);
	}

	@Override
	public boolean doTask() {
		BattleRole role = BattleRoles.getInstance().get(roleid);
		if (!role.getCommand().canBreak()) {
			return false;
		}
		role.setCommand(new FlagCommand(role, flag));
		return true;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}
}
