/*
 * Applies a player's chosen action once no blocking dialog remains (ignored in guide mode) and all
 * effects have finished; setAction must be called before doTask. On success it marks the current
 * monitor, cast to OtherAction, with OPTION_ACTION, the action and over. OtherAction.doing then
 * turns this into PlayAnimation.
 */
package com.evrabex.game.battle.monitor.otheraction;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.monitor.ActionType;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.game.battle.skill.BattleSkills;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.game.battle.task.Task;

import java.util.ArrayList;

public class AttackTask extends Task {

	private ActionType action;
	
	public AttackTask() {
		Debug.i("AttackTask.AttackTask....");
	}
	
	public void setAction(ActionType action){
		this.action=action;
	}
	
	public boolean doTask() {
		boolean result=false;
		Guide guide=Guide.getInstance();
		if((!BattleRoles.getInstance().hasBlockDialog() || guide.isEnable()) && Effects.getInstance().isFinished()){
			BattleRole role=action.getRole();
			// Option 1 is a skill and option 2 item use; any other option stands the role first.
			switch(action.getOption()){
			case 1:
				ArrayList<Skill> skill=action.getSkill();
				// The role must be interruptible and must have stopped walking for over 500 ms,
				// the time ArriveCommand stores; the first skill sets the facing, so the list must
				// not be empty.
				if(role.getCommand().canBreak() && System.currentTimeMillis()-role.getLastWalkTime()>500){
					role.setDirect(skill.get(0).getDirect());
					
					BattleSkills.getInstance().setSkillList(skill);
					OtherAction oa=(OtherAction)BattleController.getInstance().getMonitor();
					oa.setMonitorOption(OtherAction.OPTION_ACTION);
					oa.setAction(action);
					oa.setOver(true);	
					role.clearSkillEffect();
					result=true;
				}
				break;
			case 2:
				
				// Item use skips the role checks and proceeds as soon as the scene is ready.
				OtherAction oa=(OtherAction)BattleController.getInstance().getMonitor();
				oa.setMonitorOption(OtherAction.OPTION_ACTION);
				oa.setAction(action);
				oa.setOver(true);	
				Debug.i("AttackTask.doing UseItem....");
				result=true;
				break;
			default:
				if(role.getCommand().canBreak()){
					Debug.i("AttackTask.doing default");
					role.setCommand(new StandCommand(role));
					BattleSkills.getInstance().setSkillList(action.getSkill());
					OtherAction oa2=(OtherAction)BattleController.getInstance().getMonitor();
					oa2.setMonitorOption(OtherAction.OPTION_ACTION);
					oa2.setAction(action);
					oa2.setOver(true);
					role.clearSkillEffect();
					result=true;
				}
				break;
			}
		}
		return result;
	}

	public int getMonitorFlag() {
		return 8;
	}

}
