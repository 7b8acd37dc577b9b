/*
 * Brings the assistant role into battle over three steps, polled until doTask returns true. It
 * pans the camera to the spawn point, then places the assistant and gives it a fresh
 * AssistantCommand. Last, it waits until that command can break.
 */
package com.evrabex.game.battle.task;

import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.role.AssistantRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.command.AssistantCommand;

/**
 * 助阵战斗动画显示
 */
public class AssistantTask extends Task {
	private CheckCamera check;
	private int step;

	private int roleid;
	private String name;
	private short x;
	private short y;

	public AssistantTask(int roleid, String name, short x, short y) {
		this.roleid = roleid;
		this.name = name;
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean doTask() {
		boolean r = false;
		if (step == 0) {
			// In guide mode the camera is not moved and check stays null, so step 1 goes ahead at
			// once.
			if (!Guide.getInstance().isEnable()) {
				BattleController.getInstance().getMap()
						.moveCamera(this.x, this.y, (byte) -1);
				check = new CheckCamera(1000);
			}
			step++;
		} else if (step == 1) {
			if (check == null || check.check()) {
				AssistantRole role = BattleRoles.getInstance()
						.getAssistant();
				if(Guide.getInstance().isEnable()) {
					this.y+=50;
				}
				// An existing assistant is reused: it is moved, shown and given a new command
				// instead of being added again.
				if (role == null) {
					role = new AssistantRole(BattleController.getInstance()
							.getMap(), this.x, this.y, this.roleid, this.name);
					role.setCommand(new AssistantCommand(role));
					BattleRoles.getInstance().addRole(role);
				} else {
					role.moveTo(this.x, this.y);
					role.setVisible(true);
					role.setCommand(new AssistantCommand(role));
				}
				step++;
			}
		} else if (step == 2) {
			AssistantRole role = BattleRoles.getInstance()
					.getAssistant();
			if (role.getCommand().canBreak()) {
				r = true;
			}
		}
		return r;

	}

	@Override
	public int getMonitorFlag() {
		return 130;
	}

}
