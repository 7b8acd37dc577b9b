/*
 * Sets animation flag 1 on the role and returns it to a StandCommand when that animation reaches
 * its last frame; until then it refuses to be broken.
 */
package com.evrabex.game.battle.role.command;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.role.ICommand;

/**
 * 助战指令
 */

public class AssistantCommand implements ICommand {

	private BattleRole role;

	public AssistantCommand(BattleRole role) {
		this.role = role;
		this.role.getRoleAnimi().setFlag((byte) 1);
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
