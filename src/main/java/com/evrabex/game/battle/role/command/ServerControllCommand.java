/*
 * Sets the role's animation to the given flag and then does nothing; it cannot be broken, so it
 * stays in place until other code sets a new command on the role.
 */
package com.evrabex.game.battle.role.command;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.role.ICommand;

/**
 * 设置一个动作指令，无限循环 直到 被服务器下达指令
 */
public class ServerControllCommand implements ICommand {

	private BattleRole role;

	public ServerControllCommand(BattleRole role, byte flag) {
		this.role = role;
		this.role.getRoleAnimi().setFlag(flag);
	}

	@Override
	public void init() {
	}

	@Override
	public void doingCommand() {
	}

	@Override
	public boolean canBreak() {
		return false;
	}

	@Override
	public void destroy() {
	}

}
