package com.evrabex.game.battle.task;

import com.evrabex.game.battle.BattleController;
import com.evrabex.net.Packet;

/**
 * Replaces the battle's task text shown under the small map. The body is the text.
 */
public class BattleTask extends Task {
	private String text;

	public BattleTask(Packet in) {
		text = in.decodeString();
	}

	@Override
	public boolean doTask() {
		BattleController.getInstance().getMap().setBattleTask(text);
		return true;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}
}
