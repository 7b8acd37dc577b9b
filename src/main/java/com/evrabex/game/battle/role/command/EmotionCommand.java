/*
 * Plays the given animation flag on the role once and returns the role to a StandCommand on the
 * animation's last frame; it cannot be broken in between.
 */
package com.evrabex.game.battle.role.command;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.role.ICommand;

/**
 * 表情指令
 */
public class EmotionCommand implements ICommand {

	private BattleRole role;

	public EmotionCommand(BattleRole role, byte flagAnimi) {
		this.role = role;
		this.role.getRoleAnimi().setFlag(flagAnimi);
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
