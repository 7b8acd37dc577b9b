package com.evrabex.game.battle.task;

import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.role.BattleRole;

/**
 * Turns the camera to the role and finishes once it is on screen, or after 700 ms.
 */
public class CameraTask extends Task {
	private BattleRole role;
	private CheckCamera check;

	public CameraTask(BattleRole role) {
		this.role = role;
	}

	@Override
	public boolean doTask() {
		if (check == null) {
			BattleController.getInstance().getMap().moveCamera(role);
			check = new CheckCamera(700);
		}
		return check.check();
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}
}
