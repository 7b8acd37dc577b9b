/*
 * Shows the current player's skill choice once that role's running command can break. It centres
 * the camera, starts the skill effect and posts a battle message. It returns false while waiting
 * or when the role is not the current player, and true once the message is posted.
 */
package com.evrabex.game.battle.monitor.otheraction;

import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.battle.monitor.response.Response;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.task.Task;
import com.evrabex.resource.Strings;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 同步其余的人物的选择技能的信息
 */
public class SyncSelectSkill extends Task {

	private int roleid;
	private byte skillid;
	private String skillname;

	public SyncSelectSkill( int roleid, byte skillid, String skillname ) {
		this.roleid = roleid;
		this.skillid = skillid;
		this.skillname = skillname;
	}

	@Override
	public boolean doTask( ) {
		boolean result = true;
		if ( roleid == BattleRoles.getInstance().getCurrentPlayerID() ) {
			BattleRole role = BattleRoles.getInstance().get( roleid );
			//必须等待当前人的操作结束后再将本任务执行到底，发现当前人物有操作在执行则立即返回false
			if ( !role.getCommand().canBreak() ) {
				return false;
			}
			//将地图自动滚动到此人物所在的位置
			role.getMap().moveCamera( role );
			// Skill 1 also starts effect 1 and skill 2 only posts its message. Every other id
			// starts its effect, resets the selection and names the skill in the message.
			if ( skillid == 1 ) {
				role.initSkillEffect( (byte) 1 );
				BattleMessage.getInstance().add( Strings.format( R.string.battle_useskill1, role.getName() ) );
			} else if ( skillid == 2 ) {
				BattleMessage.getInstance().add( Strings.format( R.string.battle_useskill2, role.getName() ) );
			} else {
				role.initSkillEffect( skillid );
				role.initSelectSkill();
				BattleMessage.getInstance().add( Strings.format( R.string.battle_useskill3, role.getName(), skillname ) );
				// Skill 6 additionally replaces the battle controller's monitor with a new
				// Response built on it.
				if ( skillid == 6 ) {
					BattleController battle = BattleController.getInstance();
					battle.setMonitor( new Response( battle ) );
				}
			}
			return result;
		}
		return false;
	}

	@Override
	public int getMonitorFlag( ) {
		return 8;
	}
}
