package com.evrabex.game.role;

/**
 * What a role is doing: run one tick at a time by the role that holds it.
 */
public interface ICommand {

	public void init();

	public void doingCommand();

	/**
	 * True when another command may replace this one.
	 */
	public boolean canBreak();

	public void destroy();
}
