/*
 * Applies one packet's batch of property changes to a single role in one doTask call, then reports
 * done. The packet ID picks the role, and the option gives the number of byte/int pairs that
 * follow.
 */
package com.evrabex.game.battle.monitor.waiting;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.effect.RoleCure;
import com.evrabex.game.battle.role.effect.RoleDamage;
import com.evrabex.game.battle.role.effect.RoleEffect;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.Packet;

public class PropChange extends Task {

	private Packet p;

	public PropChange(Packet p) {
		this.p = p;
		Debug.i("PropChange.PropChange");
	}

	@Override
	public boolean doTask() {

		BattleRole role = BattleRoles.getInstance().get(p.getId());
		byte count = p.getOption();
		for (int i = 0; i < count; i++) {
			byte prop = p.decodeByte();
			int v = p.decodeInt();
			switch (prop) {
			case 1:
				// Prop 1 carries an absolute hp value, e.g. hp 100 to 70 gives -30 and a
				// RoleDamage of 30, while 100 to 120 gives a RoleCure of 20.
				int damage = v - role.getHp();

				if (damage < 0) {
					RoleEffect rd = RoleDamage.create(role, -damage);
					role.getRoleEffects().add(rd);

				} else {
					RoleEffect rd = new RoleCure(role, damage);
					role.getRoleEffects().add(rd);
				}

				break;

			case 3:
				role.getPlayer().attack = v;

				break;
			case 4:
				role.getPlayer().defence = v;

				break;
			}

			// Prop codes other than 1, 3 and 4 are read and logged but change nothing.
			Debug.i("PropChange.doTask count =" + count + "  prop=" + prop
					+ " v=" + v);
		}
		return true;

	}

	@Override
	public int getMonitorFlag() {
		return 2;
	}

}
