package com.evrabex.game.battle.task;

/**
 * One step of the battle script, queued on Tasks. Tasks runs the head task under a monitor whose
 * flag shares a bit with getMonitorFlag() (32768 runs under any), until doTask() reports it done.
 */
public abstract class Task {

	/**
	 * Does the task's work for this tick; true once it is finished and may leave the queue.
	 */
	public abstract boolean doTask();

	public abstract int getMonitorFlag();

	/**
	 * Called once the task is done, and on every queued task when the queue is cleared.
	 */
	public void destroy() {
	}
}
