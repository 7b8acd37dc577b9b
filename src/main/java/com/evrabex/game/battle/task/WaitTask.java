package com.evrabex.game.battle.task;

import com.evrabex.adapter.Debug;

/**
 * Holds back the tasks queued after it for wait ms, counted from its first run.
 */
public class WaitTask extends Task {
	private int wait;
	private long startTime;

	public WaitTask(int wait) {
		this.wait = wait;
		Debug.d("WaitTask....wait = ", wait);
	}

	@Override
	public boolean doTask() {
		if (startTime == 0) {
			startTime = System.currentTimeMillis();
		}
		return System.currentTimeMillis() - startTime >= wait;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}
}
