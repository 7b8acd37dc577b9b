/*
 * Plays an animation flag chosen by the caller once, returns the role to a StandCommand on the
 * animation's last frame, and refuses to be broken until then.
 */
package com.evrabex.game.battle.role.command;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.role.ICommand;

/**
 * flag 1 次
 */
public class FlagCommand implements ICommand {

	private BattleRole role;

	public FlagCommand(BattleRole role, byte flag) {
		this.role = role;
		this.role.getRoleAnimi().setFlag(flag);
	}

	@Override
	public void init() {
	}

	@Override
	public void doingCommand() {
		if (this.role.getRoleAnimi().getPlayer().isLastFrame()) {
			role.setCommand(new StandCommand(role));
		}
	}

	@Override
	public boolean canBreak() {
		return false;
	}

	@Override
	public void destroy() {

	}

}
