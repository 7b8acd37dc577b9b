package com.evrabex.game.battle.task;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;

/**
 * Takes a role out of the battle once its dialog has been shown and its command can break.
 */
public class RemoveRoleTask extends Task {
	private int roleid;

	public RemoveRoleTask(int roleid) {
		this.roleid = roleid;
	}

	@Override
	public boolean doTask() {
		BattleRole role = BattleRoles.getInstance().get(roleid);
		if (role.getDialog() != null || !role.getCommand().canBreak()) {
			return false;
		}
		BattleRoles.getInstance().getRoles().remove(role);
		role.getRoleAnimi().destroy();
		role.getCommand().destroy();
		role.destroy();
		Debug.d("RemoveRoleTask.doTask: name = ", role.getName());
		return true;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}
}
