package com.evrabex.game.battle.monitor.waiting;

import com.evrabex.adapter.Debug;
import com.evrabex.data.battle.RoundInfo;
import com.evrabex.game.GameController;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.skill.EquipedSkills;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.Packet;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;

import java.util.ArrayList;

import vn.fenvomex.online.game.teenvtc.R;

public class CurrentPlayerTask extends Task {
	/**
	 * Static and shared. It takes the round count only when a turn actually starts.
	 */
	public static short CURRENT_ROUND_COUNT = 1;
	public static boolean SEND_TO_SERVER = false;
	private int currentplayer;
	private short roundNoticeCount;
	private Packet p;

	public CurrentPlayerTask(int rid, short roundCount, Packet packet) {
		currentplayer = rid;
		roundNoticeCount = roundCount;
		p = packet;
		Debug.d("CurrentPlayerTask......rid = ",
				rid);
	}

	@Override
	public boolean doTask() {
		boolean finished = false;
		BattleRoles broles = BattleRoles.getInstance();
		Debug.d("CurrentPlayerTask......rid = ",
				currentplayer);
		// Waits until roles are initialised, no effect is playing and no role has a delayed
		// command.
		if (broles.isInit() && !broles.hasEffect()) {
			Debug.d("CurrentPlayerTask......doTask");
			ArrayList<BattleRole> roles = broles.getRoles();
			for (BattleRole role : roles) {
				if (!role.getCommand().canBreak()) { // 有延时skill不行
					return false;
				}
			}
			// 跳过当前角色
			BattleRole cp = broles.get(currentplayer);
			// Dead roles are skipped. After game over, only roles whose playerType is -1 still get
			// a turn. A skip finishes the task without setting the current player or ending the
			// monitor.
			if (cp.isDeadOver()
					|| (broles.gameOver() && cp.getPlayer().playerType != -1)) {
				Debug.d(
						"CurrentPlayerTask.doing:skip rid = ",
						currentplayer);
				return true;
			}
			Debug.d(
					"CurrentPlayerTask.doing:now it is rid = ",
					currentplayer);
			broles.setCurrentPlayerID(currentplayer);
			if (currentplayer == HeroRole.getInstance().getID()) {
				BattleController.getInstance().showPanel = true;
				SoundManager.getInstance().playSound(R.raw.sfx_301, false);
			} else {
				BattleController.getInstance().showPanel = false;
			}
			// Camera, round info and the turn message apply only to an id other than -1.
			if (currentplayer != -1) {
				BattleRole role = BattleRoles.getInstance().get(currentplayer);
				role.getMap().moveCamera(role);
				RoundInfo ri = new RoundInfo(
						role instanceof PlayerRole, p);
				BattleController.getInstance().setRoundInfo(ri);
				BattleMessage.getInstance().add(
						Strings.format(R.string.battle_youraction,
								role.getNickName()));
			}
			// The hero's fly, power and hp options come from the round info set just above.
			if (currentplayer == HeroRole.getInstance().getID()) {
				RoundInfo ri = BattleController.getInstance().getRoundInfo();
				EquipedSkills es = EquipedSkills.getInstance();
				es.flyEnable = ri.flyEnable;
				es.setPowerOption(ri.powerOption);
				es.hpEnable = ri.hpEnable;
			}
			GameController.getInstance().getBattle().getMonitor().setOver(true);
			finished = true;
			CURRENT_ROUND_COUNT = roundNoticeCount;

			BattleController.getInstance().getMap().updateSmallMap();
			// Only the hero or a role with playerType -1 sets SEND_TO_SERVER.
			if (cp instanceof HeroRole) {
				SEND_TO_SERVER = true;
			} else if (cp.getPlayer() != null
					&& cp.getPlayer().playerType == -1) {
				SEND_TO_SERVER = true;
			} else {
				SEND_TO_SERVER = false;
			}
		}
		return finished;
	}

	@Override
	public int getMonitorFlag() {
		return 2;
	}
}
