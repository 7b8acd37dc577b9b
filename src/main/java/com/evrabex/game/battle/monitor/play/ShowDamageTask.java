/*
 * Reveals server-sent damage results one target per call by matching each against the client's
 * pending DamageInfo entries. The constructor reads a count from the packet option and then that
 * many records. doTask copies hurt, crit and perfect-hit into the matching entry, removes the
 * entry from the pending list and triggers it. It returns true once every record has been handled.
 */
package com.evrabex.game.battle.monitor.play;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.damagecalc.DamageInfo;
import com.evrabex.game.battle.damagecalc.DamageInfos;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.Packet;

public class ShowDamageTask extends Task {

	private ShowDamageInfo[] showDamageInfos;
	private byte count;
	private byte doneCount;

	public ShowDamageTask(Packet p) {
		count = p.getOption();
		showDamageInfos = new ShowDamageInfo[count];
		Debug.d("ShowDamageTask....count = " + count);
		for (int i = 0; i < count; i++) {
			showDamageInfos[i] = new ShowDamageInfo(p);
			Debug.d("ShowDamageTask...hurt", i, " = ", showDamageInfos[i].hurt);
		}
	}

	public boolean doTask() {
		boolean finished = true;
		// A record with no matching entry is skipped only after DamageInfos is over; until then,
		// the same record is retried on the next call.
		if (doneCount < count) {
			if (DamageInfos.getInstance().getDamages().size() > 0) {
				ShowDamageInfo sdi = showDamageInfos[doneCount];
				DamageInfo di = DamageInfos.getInstance().getDamage(sdi.rolemapid);
				if (di != null) {
					DamageInfos.getInstance().getDamages().remove(di);
					di.hurt = sdi.hurt;
					di.hitPerfect = sdi.hitPerfect;
					di.crit = sdi.crit;
					di.doDamage();
					doneCount++;
				} else {
					Debug.d("ShowDamageTask.doTask...it is null id = ", sdi.rolemapid);
					if (DamageInfos.getInstance().isOver()) {
						doneCount++;
					}
				}
			} else if (DamageInfos.getInstance().isOver()) {
				Debug.e("ShowDamageTask...count error");
				return finished;
			}
		}
		if (doneCount != count) {
			finished = false;
		}
		return finished;
	}

	public int getMonitorFlag() {
		return 16;
	}

	public class ShowDamageInfo {

		public byte rolemapid;
		public int hurt;
		public byte crit;
		public boolean hitPerfect;

		/**
		 * Field order is a byte target id, an int hurt, a byte crit and a boolean perfect hit.
		 */
		public ShowDamageInfo(Packet p) {
			rolemapid = p.decodeByte();
			hurt = p.decodeInt();
			crit = p.decodeByte();
			hitPerfect = p.decodeBoolean();
		}
	}
}
