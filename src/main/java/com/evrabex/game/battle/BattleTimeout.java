/*
 * Timeout screen for a battle. The constructor stops battle sounds, roles and the power attack,
 * and closes the connection when the local player is the one who timed out. Cancelling tears down
 * roles, tasks and the battle. It then returns to the welcome screen after the player's own
 * timeout, or otherwise resumes the room flag for the battle type. gotoPve rebuilds roles and
 * elements from a packet, and doingPve is then polled as a step machine until the rebuilt battle
 * is ready.
 */
package com.evrabex.game.battle;

import com.evrabex.MainController;
import com.evrabex.adapter.Debug;
import com.evrabex.data.room.ElementVo;
import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.game.GameController;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.element.ElementRole;
import com.evrabex.game.battle.element.Elements;
import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.game.battle.monitor.waiting.WaitingNewRound;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.skill.BattleSkills;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;
import com.evrabex.resource.SoundManager;
import com.evrabex.welcome.WelcomeController;
import com.evrabex.window.TimeoutActivity;

import java.util.ArrayList;

import vn.fenvomex.online.game.teenvtc.R;

public class BattleTimeout extends TimeoutActivity {

	private BattleController battle;
	private boolean meTimeout;

	/**
	 * Progress of doingPve. It runs from 0 to 6 and advances at most one step per poll.
	 */
	private int step;

	public BattleTimeout(BattleController battle, boolean meTimeout) {
		this.battle = battle;
		this.meTimeout = meTimeout;

		SoundManager.getInstance().stopEffect(R.raw.sfx_103);
		SoundManager.getInstance().stopEffect(R.raw.sfx_304);

		BattleRoles.getInstance().stop();
		battle.stopSound();
		if (battle.getPowerAttack() != null) {
			battle.getPowerAttack().stop();
		}
		if (meTimeout) {
			ConnPool.close();
		}
		Debug.d("GameTimeout.....");
	}

	@Override
	protected void doCancel() {
		Debug.w("GameOver.game timeout and resume room");

		BattleRoles.getInstance().destroy();
		Tasks.getInstance().clear();
		BattleController.getInstance().clean();
		BattleController.getInstance().destroy();
		destroy();

		if (meTimeout) {
			GameController.getInstance().destroy();
			MainController.getInstance().resume(
					WelcomeController.getInstance());
		} else {
			// Battle type 1 resumes flag 2 and any other type resumes flag 3.
			if (BattleMap.battleType == 1) {
				GameController.getInstance().resumeFlag(
						(byte) 2);
			} else {
				GameController.getInstance().resumeFlag(
						(byte) 3);
			}
		}
	}

	@Override
	protected void gotoCitySquare() {
		BattleController.getInstance().clean();
		BattleController.getInstance().destroy();
		destroy();

		GameController.getInstance().initFlag((byte) 0);
	}

	@Override
	protected void gotoPve(Packet p) {
		BattleRoles.getInstance().destroy();
		Elements.getInstance().clear();

		ArrayList<GamePlayerVo> players = new ArrayList<GamePlayerVo>();
		// Packet order read here: a byte player count followed by that many GamePlayerVo records,
		// then a byte element count followed by that many ElementVo records. The counts are signed
		// bytes, so a loop runs only for counts 0-127.
		byte size = p.decodeByte();
		for (int i = 0; i < size; i++) {
			GamePlayerVo vo = new GamePlayerVo(p);
			players.add(vo);
		}

		BattleRoles.getInstance().initRoles(players,
				BattleController.getInstance().getMap());
		for (BattleRole roleItem : BattleRoles.getInstance().getRoles()) {
			if (roleItem.getPetAnimi() != null) {
				roleItem.getPetAnimi().init();
			}
		}

		size = p.decodeByte();
		for (int i = 0; i < size; i++) {
			ElementVo evo = new ElementVo(p);
			ElementRole erole = ElementRole.create(evo);
			Elements.getInstance().add(erole);
		}

		// 成功连接之后隐藏角色和物件
		BattleController.getInstance().hideRolesAndElements = true;
	}

	@Override
	protected void retryConnect() {
		Tasks.getInstance().clear();
		super.retryConnect();
	}

	@Override
	protected boolean doingPve() {
		boolean b = false;
		// Returns false until ready. Step 0 waits for every role animation to download. Step 1
		// initialises those animations and starts each role's own download, and step 2 waits for
		// those downloads. Step 3 waits for element downloads and step 4 initialises the elements.
		// Step 5 rebinds the power attack to the hero and installs a WaitingNewRound monitor. It
		// also clears effects, unhides the scene and restarts sound. Only the poll after step 5
		// returns true. An empty role list passes the waiting steps at once.
		if (step == 0) {
			for (BattleRole element : BattleRoles.getInstance().getRoles()) {
				if (!element.getRoleAnimi().isDownloaded()) {
					return b;
				}
			}
			step++;
		} else if (step == 1) {
			for (BattleRole element : BattleRoles.getInstance().getRoles()) {
				element.getRoleAnimi().init();
				element.initDownload();
			}
			BattleRoles.getInstance().setInit(true);
			step++;
		} else if (step == 2) {
			for (BattleRole element : BattleRoles.getInstance().getRoles()) {
				if (!element.isDownloaded()) {
					return b;
				}
			}
			step++;
		} else if (step == 3) {
			for (ElementRole element : Elements.getInstance().getRoles()) {
				if (!element.isDownloaded()) {
					return b;
				}
			}
			step++;
		} else if (step == 4) {
			for (ElementRole element : Elements.getInstance().getRoles()) {
				element.init();
			}
			step++;
		} else if (step == 5) {
			BattleController battle = BattleController.getInstance();
			battle.getPowerAttack().setRole(HeroRole.getInstance());
			BattleSkills.getInstance().clear();
			battle.setMonitor(new WaitingNewRound(battle));
			battle.getPowerAttack().init();
			Effects.getInstance().destroySpecialEffects();
			Effects.getInstance().destroyTopEffects();
			battle.showPanel = false;
			// hideRolesAndElements, set in gotoPve, is cleared only here, after all roles and
			// elements have loaded.
			battle.hideRolesAndElements = false;
			battle.startSound();
			step++;
		} else {
			b = true;
		}
		return b;
	}
}
