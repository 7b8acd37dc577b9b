/*
 * Skips the current player's action phase. When the id matches the current player and its command
 * can break, it clears skill effects, stands the role and hides the your-turn marker. It then ends
 * the monitor with option 2, the value of OtherAction.OPTION_CANCEL, and posts a skip-round
 * message.
 */
package com.evrabex.game.battle.monitor.otheraction;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.game.battle.task.Task;
import com.evrabex.resource.Strings;

import vn.fenvomex.online.game.teenvtc.R;

public class CancelOther extends Task {

	private int roleid;
	public CancelOther(int roleid) {
		this.roleid=roleid;
		Debug.i("CancelOther.CancelOther................");
	}
	
	public boolean doTask() {
		boolean result=true;
		if(roleid==BattleRoles.getInstance().getCurrentPlayerID()){
			BattleRole role=BattleRoles.getInstance().getCurrentPlayer();
			// A command that can't break returns false and changes nothing.
			if(role.getCommand().canBreak()){
				role.clearSkillEffect();
				role.setCommand(new StandCommand(role));
				BattleRoles.getInstance().setDrawYourturn(false);
				BattleController.getInstance().getMonitor().setMonitorOption((byte)2);
				BattleController.getInstance().getMonitor().setOver(true);
				BattleMessage.getInstance().add(Strings.format(R.string.battle_skipround, role.getNickName()));
				Debug.i("CancelOther:cancel other action");
			}else{
				result=false;
			}
		}else{
			// Any other id returns false without changing state.
			result=false;
		}
		return result;
	}

	public int getMonitorFlag() {
		return 8;
	}

}
