/*
 * Starts an invoked action on the role's animation and does nothing per tick; it never replaces
 * itself and reports breakable only once the animation reaches its last frame.
 */
package com.evrabex.game.battle.role.command;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.role.ICommand;

/**
 * 动作 一段时间
 */
public class ActionCommand implements ICommand {

	private BattleRole role;

	public ActionCommand(BattleRole role, byte action) {
		this.role = role;
		role.getRoleAnimi().setInvoke(action);
	}

	@Override
	public void init() {
	}

	@Override
	public void doingCommand() {
	}

	@Override
	public boolean canBreak() {
		return role.getRoleAnimi().getPlayer().isLastFrame();
	}

	@Override
	public void destroy() {
	}

}
