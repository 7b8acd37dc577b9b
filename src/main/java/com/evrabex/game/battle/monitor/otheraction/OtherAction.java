/*
 * Monitor for the phase when the current player may act; the constructor gives that player
 * SyncPositionCommand and stands everyone else. Each doing() call waits while any role shows a
 * dialog, and switches to WaitingNewRound if the player has fallen off a cliff. Once a task sets
 * it over, it moves to PlayAnimation: with the action for OPTION_ACTION, or with null after
 * standing the player for OPTION_CANCEL.
 */
package com.evrabex.game.battle.monitor.otheraction;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.monitor.ActionType;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.game.battle.monitor.play.PlayAnimation;
import com.evrabex.game.battle.monitor.waiting.WaitingNewRound;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.game.battle.skill.BattleSkills;

import javax.microedition.lcdui.Graphics;

public class OtherAction extends Monitor {

	/**
	 * AttackTask sets OPTION_ACTION; OPTION_CANCEL has the value 2 that CancelOther and
	 * BossDispatchTask pass.
	 */
	public static final byte OPTION_ACTION=1;
	public static final byte OPTION_CANCEL=2;
	
	private BattleRoles roles;
	private BattleSkills skills;
	private ActionType action;
	private BattleRole otherRole;
	
	public OtherAction(BattleController battle) {
		super(battle);
		roles=BattleRoles.getInstance();
		skills=BattleSkills.getInstance();
		for(BattleRole role : roles.getRoles()){
			if(role.getID()==roles.getCurrentPlayerID()){
				role.setCommand(new SyncPositionCommand(role));
				otherRole=role;
			}else{
				role.setCommand(new StandCommand(role));
			}
		}
		Debug.i("OtherAction.OtherAction.................");
	}
	
	public void setAction(ActionType action){
		this.action=action;
	}
	
	public void doing() {
		for(BattleRole role:roles.getRoles()){
			if(role.getDialog()!=null){
				return;
			}
		}
		if(otherRole instanceof PlayerRole){
			PlayerRole pr=(PlayerRole)otherRole;
			if(pr.checkCliff()){
				pr.cliff(false);
				destroy();
				battle.setMonitor(new WaitingNewRound(battle));
				return;
			}
		}
		// An over flag with any other option leaves this monitor in place.
		if(isOver()){
			if(monitorOption==OPTION_ACTION){
				Debug.i("OtherAction:it is over and change into PlayAnimation");
				PlayAnimation pa=new PlayAnimation(battle, action);
				battle.setMonitor(pa);
			}else if(monitorOption==OPTION_CANCEL){
				otherRole.setCommand(new StandCommand(otherRole));
				Debug.i("OtherAction:it is canceled and change into PlayAnimation");
				battle.setMonitor(new PlayAnimation(battle,null));
			}
		}
	}

	public int getMonitorFlag() {
		return 8;
	}
	
	public void draw(Graphics g) {

	}

}
