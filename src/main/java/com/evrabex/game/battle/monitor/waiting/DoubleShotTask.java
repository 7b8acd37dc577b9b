package com.evrabex.game.battle.monitor.waiting;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.battle.effect.AnimiEffect;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.ITopEffect;
import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.Packet;
import com.evrabex.resource.animi.AnimiInfo2;
import com.evrabex.resource.animi.AnimiPlayer;

import vn.fenvomex.online.game.teenvtc.R;

public class DoubleShotTask extends Task {
	private String tip;
	private boolean animi;
	private int step;
	private ITopEffect effect;
	public DoubleShotTask(Packet p) {
		tip = p.decodeString();
		animi = p.decodeBoolean();
		Debug.d("DoubleShotTask...", tip);
	}

	@Override
	public boolean doTask() {
		if(step==0){
			Monitor monitor = BattleController.getInstance().getMonitor();
			// The tip waits until the current monitor allows dialogs.
			if(monitor.canShowDialog()){
				BattleMessage.getInstance().add(tip);
				// Without animation, only the tip is shown, the task finishes at once and
				// initDoubleShot is not called.
				if(animi){
					AnimiInfo2 ai = new AnimiInfo2(R.raw.battle_doubleshot);
					AnimiPlayer ap = new AnimiPlayer(ai, BattleMap.imgDoubleShot);
					ap.setDuration(3);
					effect = new AnimiEffect(ap, 400, 240);
					Effects.getInstance().add(effect);
					step++;
				}else{
					return true;
				}
			}
		}else if(step==1){
			// The map's double-shot state is initialised only after the animation ends.
			if(effect.isOver()){
				BattleController.getInstance().getMap().initDoubleShot();
				return true;
			}
		}
		return false;
	}

	@Override
	public int getMonitorFlag() {
		return 2;
	}
}
