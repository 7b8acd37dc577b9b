package com.evrabex.game.battle.monitor.selfaction;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.Strings;

import java.util.ArrayList;

import vn.fenvomex.online.game.teenvtc.R;

public class CancelSelf extends Task{
	public CancelSelf(){
		Debug.i("CancelSelf.CancelSelf....");
		// This cleanup runs when the task is created, before doTask: every role's passive tips
		// fire for this round and are then destroyed.
		HeroRole.getInstance().clearSkillEffect();
		ArrayList<BattleRole> roles = BattleRoles.getInstance().getRoles();
		for (BattleRole br : roles) {
			br.getPassiveTip().triggerCurrentRound();
			br.getPassiveTip().destroy();
		}
	}

	@Override
	public boolean doTask() {
		BattleRole role = BattleRoles.getInstance().getCurrentPlayer();
		boolean finished = false;
		// Acts only once the current player rests on a bottom block. The current player must be
		// the HeroRole here, since it is cast below.
		if(role.getRoleMotion().isBottomBlock()){
			HeroRole hero = (HeroRole) role;
			// Records the final position, sends it to the server, then clears the buffer; this
			// order is needed so the sent data is not empty.
			hero.addPositionData(true, true);
			hero.sendPositionToServer();
			hero.clearPositionData();
			ConnPool.getBattleHandler().reqTimeout();
			role.setCommand(new StandCommand(role));
			BattleRoles.getInstance().setDrawYourturn(false);
			BattleController.getInstance().getMonitor().setOver(true);
			BattleMessage.getInstance().add(Strings.format(R.string.battle_skipround, role.getNickName()));
			finished = true;
			Debug.i("CancelSelf.timeout....");
		}
		return finished;
	}

	@Override
	public int getMonitorFlag() {
		return 4;
	}
}
