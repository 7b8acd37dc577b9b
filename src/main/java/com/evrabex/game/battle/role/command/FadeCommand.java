/*
 * Under animation flag 10, fades the role's paint alpha in or out by 40 per tick, then hands the
 * role back to a StandCommand.
 */
package com.evrabex.game.battle.role.command;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.role.ICommand;

/**
 * 渐隐渐现指令
 */
public class FadeCommand implements ICommand {

	private BattleRole role;

	private boolean show;

	public FadeCommand(BattleRole role, boolean show) {
		this.role = role;
		this.show = show;
		role.getRoleAnimi().setFlag((byte) 10);
	}

	@Override
	public void init() {

	}

	@Override
	public void doingCommand() {
		int alpha = role.getPaint().getAlpha();
		if (show) {
			role.setHide(false);
			// From alpha 0, showing takes 7 ticks: 40, 80 and so on up to 240, then 280 is clamped
			// to 255.
			alpha += 40;
			if (alpha >= 255) {
				alpha = 255;
				role.setCommand(new StandCommand(role));
			}
			role.getPaint().setAlpha(alpha);
		} else {
			// Hiding stops once alpha is 40 or less; for example, 255 steps down to 15 over 6
			// ticks, and the role is then hidden with that alpha kept.
			if (alpha > 40) {
				alpha -= 40;
				role.getPaint().setAlpha(alpha);
			} else {
				role.setCommand(new StandCommand(role));
				role.setHide(true);
			}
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
