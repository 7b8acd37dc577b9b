/*
 * Applies the new HP and anger read from an item-use packet to one role as role effects, then
 * marks the current monitor over so the animation can end. All of this happens in a single doTask
 * call, which always returns true.
 */
package com.evrabex.game.battle.monitor.play;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.effect.RoleAnger;
import com.evrabex.game.battle.role.effect.RoleCure;
import com.evrabex.game.battle.role.effect.RoleEffect;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.Packet;

public class UseItemEffect extends Task {

	private int roleid;
	private Packet in;

	public UseItemEffect(int roleid, Packet in) {
		this.roleid = roleid;
		this.in = in;
		Debug.i("UseItemEffect.UseItemEffect");
	}

	public boolean doTask() {
		BattleRole role = BattleRoles.getInstance().get(roleid);
		int hp = role.getHp();
		int anger = role.getAnger();
		// The packet holds two ints, new HP then new anger, and they are decoded in that order.
		int nhp = in.decodeInt();
		int nanger = in.decodeInt();

		// An HP change adds a cure of the difference (50 to 80 cures 30), plus an anger effect of
		// old minus new anger if anger changed. When HP is unchanged, an anger change adds only
		// the anger effect, and when neither changed, a cure of the full HP value is added.
		if (nhp != hp) {
			role.getRoleEffects().add(new RoleCure(role, nhp - hp));
			if (nanger != anger) {
				role.getRoleEffects().add(new RoleAnger(role, anger - nanger));
			}
		} else {
			if (nanger != anger) {
				RoleEffect rd = new RoleAnger(role, anger - nanger);
				role.getRoleEffects().add(rd);
			} else {
				RoleEffect rd = new RoleCure(role, nhp);
				role.getRoleEffects().add(rd);
			}
		}
		BattleController.getInstance().getMonitor().setOver(true);
		return true;
	}

	public int getMonitorFlag() {
		return 16;
	}

}
