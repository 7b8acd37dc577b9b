/*
 * Holds the battle between rounds, then hands control to whoever acts next. The constructor resets
 * the selected equipped skills, turns off the map background alpha and lets the battle tip
 * disappear. Each doing call keeps skills running until isOver is true. It then installs
 * SelfAction if the current player is the hero, and OtherAction otherwise.
 */
package com.evrabex.game.battle.monitor.waiting;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.BattleTip;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.game.battle.monitor.otheraction.OtherAction;
import com.evrabex.game.battle.monitor.selfaction.SelfAction;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.skill.BattleSkills;
import com.evrabex.game.battle.skill.EquipedSkills;

import javax.microedition.lcdui.Graphics;

public class WaitingNewRound extends Monitor {
	private BattleRoles roles;
	private boolean checkdialog;

	/**
	 * By default, the monitor waits out any blocking dialog before updating.
	 */
	public WaitingNewRound(BattleController battle) {
		this(battle, true);
	}

	public WaitingNewRound(BattleController battle, boolean checkdialog) {
		super(battle);
		this.checkdialog = checkdialog;
		roles = BattleRoles.getInstance();
		EquipedSkills.getInstance().initSelected();
		battle.getMap().getMapDesc().setBackgroundAlphaEnable(false);
		BattleTip.getInstance().setCanDisappear();
		Debug.i("WaitingNewRound.WaitingNewRound.................");
	}

	@Override
	public void doing() {
		// While checkdialog is set and BattleRoles reports a blocking dialog, nothing updates,
		// including skills.
		if (checkdialog && roles.hasBlockDialog()) {
			return;
		}
		BattleSkills.getInstance().doing(true, false);
		if (isOver()) {

			int currentid = roles.getCurrentPlayerID();


			// Compares the current player ID with the hero's ID to pick which monitor takes over.
			if (currentid == roles.getHero().getID()) {

				Debug.i("WaitingNewRound:I am hero currentid = " + currentid);
				battle.setMonitor(new SelfAction(battle));
			} else {
				Debug.i("WaitingNewRound:other action currentid = " + currentid);

				battle.setMonitor(new OtherAction(battle));
			}
		}
	}

	@Override
	public int getMonitorFlag() {
		return 2;
	}

	/**
	 * This monitor draws only the battle skills.
	 */
	@Override
	public void draw(Graphics g) {
		BattleSkills.getInstance().draw(g);
	}

}
