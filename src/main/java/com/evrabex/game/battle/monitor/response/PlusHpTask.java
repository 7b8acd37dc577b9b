package com.evrabex.game.battle.monitor.response;

import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.effect.RoleCure;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.Packet;

public class PlusHpTask extends Task {
	private int roleid;
	private short hp;

	public PlusHpTask(Packet p){
		this.roleid = p.getId();
		this.hp = p.decodeShort();
	}

	@Override
	public boolean doTask() {
		BattleRole role = BattleRoles.getInstance().get(roleid);
		// Waits for the role's current skill effect to finish; returning false leaves this task
		// pending.
		if(role.doneSkillEffect()){
			role.clearSkillEffect();
			RoleCure rc = new RoleCure(role,hp);
			role.getRoleEffects().add(rc);
			// Marking the monitor over lets Response move on once the queued cure effect has
			// played.
			BattleController.getInstance().getMonitor().setOver(true);
			return true;
		}
		return false;
	}

	@Override
	public int getMonitorFlag() {
		return 512;
	}
}
