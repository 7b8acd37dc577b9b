/*
 * Applies a server packet's HP and anger results to battle roles once the PlayAnimation monitor
 * allows damage and no role effects are running. doTask returns false so it is retried while it
 * waits; once it runs, it reads the packet and marks the monitor over. HP changes either play as
 * damage or cure effects or are written straight onto the role, depending on whether the action
 * computed its damage on the client.
 */
package com.evrabex.game.battle.monitor.play;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.monitor.ActionType;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.effect.RoleCure;
import com.evrabex.game.battle.role.effect.RoleDamage;
import com.evrabex.game.battle.role.effect.RoleEffect;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.Packet;

public class DamageTask extends Task {

	private Packet p;

	public DamageTask(Packet p) {
		this.p = p;
	}

	public boolean doTask() {
		boolean done = true;
		PlayAnimation monitor = (PlayAnimation) BattleController.getInstance().getMonitor();
		if (monitor.isCanDoDamageTask() && !BattleRoles.getInstance().hasEffect()) {
			if (monitor.getAction() == null) {
				damageEffect(true);
			} else {
				ActionType actiontype = monitor.getAction();
				// When the client has already calculated the damage, tip is false and the packet
				// HP is written directly, without replaying damage numbers.
				damageEffect(!actiontype.isClientCalcDamage());
			}
			monitor.setOver(true);
			Debug.d("DamageTask.doTask.....");
		} else {
			done = false;
		}
		return done;
	}

	private void damageEffect(boolean tip) {
		// While the guide is enabled, the packet is left unread and only the monitor is marked
		// over.
		if (!Guide.getInstance().isEnable()) {
			BattleRole src = BattleRoles.getInstance().getCurrentPlayer();
			// Packet layout is a byte count of (role id int, new hp int) pairs, then a byte count
			// of (role id int, anger short) pairs, and it must be decoded in that order.
			byte hurtcount = p.decodeByte();
			for (int i = 0; i < hurtcount; i++) {
				int rid = p.decodeInt();
				int hp = p.decodeInt();
				BattleRole role = BattleRoles.getInstance().get(rid);
				if (tip) {
					// The difference from the current HP picks the effect: current 120 and packet
					// 80 shows 40 damage, current 80 and packet 120 shows a 40 cure, and equal
					// values add nothing.
					if (role.getHp() > hp) {
						int hurtedhp = role.getHp() - hp;
						RoleEffect rd = RoleDamage.create(role, hurtedhp);
						RoleDamage.createDamageMessage(src, role, hurtedhp);
						role.getRoleEffects().add(rd);
						if (!role.getStateBuff().isHurt()) {
							role.getStateBuff().setHurt();
						}
						Debug.i("DamageTask...role name = " + role.getName() + " ,hurtedhp = " + hurtedhp);
					} else if (role.getHp() < hp) {
						int curedhp = hp - role.getHp();
						RoleCure rc = new RoleCure(role, curedhp);
						role.getRoleEffects().add(rc);
						Debug.i("DamageTask.curedhp = " + curedhp);
					}
				} else {
					// A negative HP from the packet is clamped to 0.
					role.setHp(hp < 0 ? 0 : hp);
					Debug.i("DamageTask.hp = " + hp);
				}
			}
			byte angercount = p.decodeByte();
			for (int i = 0; i < angercount; i++) {
				int rid = p.decodeInt();
				short anger = p.decodeShort();
				BattleRole role = BattleRoles.getInstance().get(rid);
				role.setAnger(anger);
			}
		}
	}

	public int getMonitorFlag() {
		return 16;
	}

}
