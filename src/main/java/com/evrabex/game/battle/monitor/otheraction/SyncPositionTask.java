/*
 * Feeds a position-sync packet into the current player's SyncPositionCommand if that role is
 * running one. Otherwise the packet is logged and skipped without its body being read. Every path
 * returns true.
 */
package com.evrabex.game.battle.monitor.otheraction;

import com.evrabex.adapter.Debug;
import com.evrabex.data.battle.PositionData;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.task.Task;
import com.evrabex.game.role.ICommand;
import com.evrabex.net.Packet;

/**
 * 同步人物的位置信息
 */
public class SyncPositionTask extends Task {

	private Packet p;
	private int roleid;

	public SyncPositionTask( Packet p ) {
		this.p = p;
		roleid = p.getId();
	}

	@Override
	public boolean doTask( ) {
		if ( roleid == BattleRoles.getInstance().getCurrentPlayerID() ) {
			BattleRole role = BattleRoles.getInstance().get( roleid );
			ICommand cmd = role.getCommand();
			if( cmd instanceof SyncPositionCommand ) {
				//将位置数据转移到当前人物的移动命令上
				SyncPositionCommand scmd = (SyncPositionCommand) cmd;
				PositionData pd;
				//跳过标志字节
				p.decodeByte();
				// One byte gives the entry count. Each PositionData constructor reads its own
				// entry from the packet in turn, and a count of zero or less adds nothing.
				byte size = p.decodeByte();
				for ( int i = 0; i < size; i++ ) {
					pd = new PositionData( p );
					scmd.addPosition( pd );
				}
				return true;
			}
		}
		Debug.d( "SyncPositionTask.doTask...skip rid = ",roleid );
		return true;
	}

	@Override
	public int getMonitorFlag( ) {
		return 8;
	}
}
