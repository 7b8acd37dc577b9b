/*
 * Sets the wind factor from the packet option in one call. When the wind changes direction, it
 * also plays a sound and switches the wind animation to action 1.
 */
package com.evrabex.game.battle.monitor.waiting;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.Packet;
import com.evrabex.resource.SoundManager;

import vn.fenvomex.online.game.teenvtc.R;

public class WindTask extends Task {

	private Packet p;

	public WindTask(Packet p) {
		this.p = p;
	}

	@Override
	public boolean doTask() {

		byte oldwf = BattleController.windFactor;
		byte newwf = p.getOption();
		BattleController.windFactor = newwf;
		// e.g. 0 to -2 or 3 to -1 triggers it, while 2 to 5 does not; a new value of 0 never
		// triggers it.
		if ((oldwf >= 0 && newwf < 0) || (oldwf <= 0 && newwf > 0)) {
			SoundManager.getInstance().playSound(R.raw.sfx_406, false);
			BattleController.apWind.setCurrentAction(1);
		}
		Debug.d("WindTask.doTask:wind = " + BattleController.windFactor);

		return true;
	}

	@Override
	public int getMonitorFlag() {
		return 2;
	}

}
