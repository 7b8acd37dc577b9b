/*
 * Replays a queue of server positions for one battle role, applying one PositionData per
 * doingCommand call while looping a movement sound and keeping the camera on the role. addPosition
 * fills the queue and canBreak reports when it has drained. The next call on an empty queue stops
 * the sound and sets the standing animation.
 */
package com.evrabex.game.battle.monitor.otheraction;

import com.evrabex.adapter.Debug;
import com.evrabex.data.battle.PositionData;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.RoleMotion;
import com.evrabex.game.role.ICommand;
import com.evrabex.resource.SoundManager;

import java.util.ArrayList;

import vn.fenvomex.online.game.teenvtc.R;

public class SyncPositionCommand implements ICommand {

	private ArrayList<PositionData> positions = new ArrayList<PositionData>();
	private BattleRole role;
	/**
	 * This is true while the looping sound plays, so the sound starts once and stops once per run
	 * of queued positions.
	 */
	private boolean sound;

	public SyncPositionCommand( BattleRole role ) {
		this.role = role;
	}

	/**
	 * 将PositionData添加到列表中
	 */
	public void addPosition( PositionData pd ) {
		positions.add( pd );
	}

	@Override
	public void init( ) {
	}

	@Override
	public void doingCommand( ) {
		if ( positions.size() > 0 ) {
			if( !sound ) {
				SoundManager.getInstance().playEffect( R.raw.sfx_302,true );
				sound = true;
			}
			role.getMap().moveCamera( role );
			PositionData pd = positions.get( 0 );
			positions.remove( 0 );
			RoleMotion roleMotion = role.getRoleMotion();
			// 方向: 1 向右, 0 向左; 动画: 2 移动, 0 站立
			if ( pd.x > role.getMapX() ) {
				role.setDirect( (byte) 1 );
				role.getRoleAnimi().setFlag( (byte) 2 );
			} else if ( pd.x < role.getMapX() ) {
				role.setDirect( (byte) 0 );
				role.getRoleAnimi().setFlag( (byte) 2 );
			} else {
				role.getRoleAnimi().setFlag( (byte) 0 );
			}
			roleMotion.syncPositionData( pd );
			// Both branches set the angle from the packet; with detail, the motion's averaged
			// angle is only checked against it, and a mismatch is logged.
			if ( pd.detail ) {
				int avgangle = roleMotion.averageAngle();
				role.setAngle( pd.angle );
				if ( avgangle != pd.angle ) {
					Debug.e( "SyncPositionCommand.error....." );
				}
			} else {
				role.setAngle( pd.angle );
			}
			roleMotion.updateRoleByCenter();
		} else {
			if( sound ) {
				SoundManager.getInstance().stopEffect( R.raw.sfx_302 );
				sound = false;
			}
			role.getRoleAnimi().setFlag( (byte) 0 );
		}
	}

	@Override
	public boolean canBreak( ) {
		return positions.size() == 0;
	}

	@Override
	public void destroy( ) {
		SoundManager.getInstance().stopEffect( R.raw.sfx_302 );
	}
}
