/*
 * Plays a one-shot reaction animation, flag 4 for TYPE_HIT and flag 5 for TYPE_MISS, then returns
 * the role to a StandCommand on its last frame; it cannot be broken in between.
 */
package com.evrabex.game.battle.role.command;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.role.ICommand;

/**
 * 动作表情指令
 */
public class ExpressionCommand implements ICommand {

	private BattleRole role;

	public static final byte TYPE_HIT = 0;
	public static final byte TYPE_MISS = 1;

	public ExpressionCommand(BattleRole role, byte expression) {
		this.role = role;
		// Any other expression value leaves the current flag as it was.
		if (expression == TYPE_HIT) {
			role.getRoleAnimi().setFlag((byte) 4);
		} else if (expression == TYPE_MISS) {
			role.getRoleAnimi().setFlag((byte) 5);
		}
		Debug.d("ExpressionCommand....expression = ", expression);
	}

	@Override
	public void init() {
	}

	@Override
	public void doingCommand() {
		if (role.getRoleAnimi().getPlayer().isLastFrame()) {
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
