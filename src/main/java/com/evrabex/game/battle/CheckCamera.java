/*
 * Holds a battle step until the map's target is on screen or `timeout` milliseconds have passed
 * since construction. If a dialog was given, it is then handed to the role, and the step waits
 * until that dialog is over.
 */
package com.evrabex.game.battle;

import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.dialog.RoleDialog;

public class CheckCamera {

	private long time = System.currentTimeMillis();
	private BattleMap map = BattleController.getInstance().getMap();

	private boolean showDialog;
	private RoleDialog dialog;
	private BattleRole role;
	private int timeout;

	public CheckCamera(int timeout) {
		this(timeout, null, null);
	}

	public CheckCamera(int timeout, BattleRole role, RoleDialog dialog) {
		this.timeout = timeout;
		this.dialog = dialog;
		this.role = role;
	}

	/**
	 * Returns true when the step may proceed. The call that hands over the dialog still returns
	 * false.
	 */
	public boolean check() {
		boolean result = true;
		if (showDialog) {
			// A role whose dialog is gone counts as finished, just like one whose dialog reports
			// `isOver()`.
			if (role.getDialog() != null && !role.getDialog().isOver()) {
				result = false;
			}
		} else {
			result = false;
			if (map.targetIsInScreen() || System.currentTimeMillis() - time > timeout) {
				if (dialog == null) {
					result = true;
				} else {
					role.setDialog(dialog);
					showDialog = true;
				}
			}
		}
		return result;
	}

}
