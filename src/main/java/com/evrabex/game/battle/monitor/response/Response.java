package com.evrabex.game.battle.monitor.response;

import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.game.battle.monitor.waiting.WaitingNewRound;
import com.evrabex.game.battle.role.BattleRoles;

import javax.microedition.lcdui.Graphics;

public class Response extends Monitor{
	public Response(BattleController battle) {
		super(battle);
	}

	@Override
	public void doing() {
		if(isOver()){
			// Waits for all role effects, including cures queued by PlusHpTask, to finish before
			// the next round starts.
			if(!BattleRoles.getInstance().hasEffect()){
				battle.setMonitor(new WaitingNewRound(battle));
			}
		}
	}


	@Override
	public void draw(Graphics g) {
	}

	@Override
	public int getMonitorFlag() {
		return 512;
	}
}
