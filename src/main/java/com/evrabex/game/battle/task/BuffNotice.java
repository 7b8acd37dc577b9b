package com.evrabex.game.battle.task;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.Buff;

/**
 * Gives a role a buff of the type, or takes it away when the buff has run out.
 */
public class BuffNotice extends Task {
	private int roleid;
	private boolean add;
	private byte type;

	public BuffNotice(int roleid, boolean add, byte type) {
		this.roleid = roleid;
		this.add = add;
		this.type = type;
	}

	@Override
	public boolean doTask() {
		BattleRole role = BattleRoles.getInstance().get(roleid);
		if (add) {
			role.getStateBuff().addBuff(new Buff(role, type));
		} else {
			role.getStateBuff().removeBuff(type);
		}
		return true;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}
}
