/*
 * Idle state that the other commands hand back to. It resets the animation flag to 0, and on each
 * tick it either follows the server-locked wait pair or plays the idle animation, now and then
 * switching to flag 1 and back.
 */
package com.evrabex.game.battle.role.command;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.role.ICommand;
import com.evrabex.tool.SimpleUtil;

/**
 * 站立指令
 */
public class StandCommand implements ICommand {

	private BattleRole role;
	private int dick;

	private boolean supportWait2;

	public StandCommand(BattleRole role) {
		this.role = role;
		Debug.i("StandCommand..create...");
		if (supportWait2) {
			switch (this.role.getRoleAnimi().getFlag()) {
			case 0:
			case 1:
				break;
			default:
				role.getRoleAnimi().setFlag((byte) 0);
				break;
			}
		} else {
			if (role.getRoleAnimi() != null) {
				role.getRoleAnimi().setFlag((byte) 0);
			}
		}
	}

	@Override
	public void init() {
	}

	@Override
	public void doingCommand() {
		
		if (role.isStandControlToServer() && role.getDialog() == null) {
			// 被服务器Lock
			byte[] flag = role.getWaitAnimiFlag();
			if (role.getRoleAnimi() != null) {
				int action = role.getRoleAnimi().getPlayer().getCurrentAction();
				if (action == flag[0]) {
					if (role.getRoleAnimi().getPlayer().isLastFrame()) {
						role.getRoleAnimi().getPlayer().setCurrentAction(flag[1]);
					}
				} else if (action != flag[1]) {
					role.getRoleAnimi().getPlayer().setCurrentAction(flag[0]);
				}
			}
		} else {
			if (this.role.getRoleAnimi().getPlayer().isLastFrame()) {
				if (role.getRoleAnimi().getFlag() == 0) {
					if (role.getRoleAnimi().isDoubleWait()) {
						// dick counts finished idle loops; once it is above 5, each loop end
						// switches to flag 1 and resets the count whenever getRnd(100) returns
						// below 20.
						if (dick > 5) {
							if (SimpleUtil.getRnd(100) < 20) {
								dick = 0;
								role.getRoleAnimi().setFlag((byte) 1);
							}

						} else {
							dick++;
						}
					}
				} else {
					// A non-zero flag such as 1 plays for one cycle before returning to 0.
					role.getRoleAnimi().setFlag((byte) 0);
				}
			}
		
			if (role.getPetAnimi() != null) {
				if (role.getPetAnimi().getPlayer().isLastFrame()) {
					role.getPetAnimi().setFlag((byte) 0);
				}
			}
		}
	}

	/** 永远返回true */
	@Override
	public boolean canBreak() {
		return true;
	}

	@Override
	public void destroy() {
	}

}
