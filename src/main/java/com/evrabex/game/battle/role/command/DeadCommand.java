/*
 * Marks a role dead, posts a death line to BattleMessage, and handles the rest by playerType.
 * Types 1, 2 and 4 play the flag 6 animation and hide the role when it ends, while types 0 and -1
 * are marked dead-over at once. Each of these paths hands the role to a StandCommand, and the
 * command cannot be broken meanwhile.
 */
package com.evrabex.game.battle.role.command;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.role.ICommand;
import com.evrabex.resource.Strings;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 死亡动作
 */
public class DeadCommand implements ICommand {

	private BattleRole role;

	private long time;
	private boolean over;

	public DeadCommand(BattleRole role) {
		this.role = role;
		byte pt = role.getPlayer().playerType;
		role.setDead(true);
		role.getStateBuff().destroy();
		// Any other playerType enters neither branch, so over stays false and doingCommand does
		// nothing.
		if (pt == 1 || pt == 2 || pt == 4) {
			role.getRoleAnimi().setFlag((byte) 6);
			// When the flag 6 animation has no frames, the role is finished here in the
			// constructor instead of waiting in doingCommand for a last frame.
			if (role.getRoleAnimi().getPlayer().getCurrentFrameCount() == 0) {
				role.setDeadOver(true);
				role.setVisible(false);
				role.getStateBuff().destroy();
				role.setCommand(new StandCommand(role));
				Debug.d("DeadCommand.....no dead action");
			}
		} else if (pt == 0 || pt == -1) {
			role.setDeadOver(true);
			role.getStateBuff().destroy();
			time = System.currentTimeMillis();
			over = true;
			Debug.d("DeadCommand.....set over");
		}
		BattleMessage.getInstance().add(Strings.format(R.string.battle_dead, role.getNickName()));
		Debug.d("DeadCommand.....role name = " + role.getName() + ",pt = " + pt);
	}

	@Override
	public void init() {

	}

	@Override
	public void doingCommand() {
		// over is set only in the constructor for types 0 and -1, so their first tick switches the
		// role to standing.
		if (over) {
			role.setDeadOver(true);
			role.getStateBuff().destroy();
			role.setCommand(new StandCommand(role));
			Debug.d("DeadCommand.doing:  setover");
		} else {
			byte pt = role.getPlayer().playerType;

			if (pt == 1 || pt == 2 || pt == 4) {
				if (this.role.getRoleAnimi().getPlayer().isLastFrame()) {
					Debug.d("DeadCommand.doing: action = ", this.role.getRoleAnimi().getPlayer().getCurrentAction());

					role.setCommand(new StandCommand(role));
					role.setVisible(false);
					Debug.d("DeadCommand.doing:  set 111");
				}
			} else if (pt == 0 || pt == -1) {
				if (System.currentTimeMillis() - time > 2000) {

					role.setCommand(new StandCommand(role));
					Debug.d("DeadCommand.doing:  set 222");
				}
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
