/*
 * Switches a role between local and server control from a packet, finishing in one doTask call.
 */
package com.evrabex.game.battle.task;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.net.Packet;

/**
 * 当AI变为BOSS战里的服务器控制的时候才有
 **/
public class ChangeControlTask extends Task {

	private int roleid;
	private boolean controlByServer;// 是否由服务器控制
	private byte[] flag;

	public ChangeControlTask(Packet inPacket) {
		this.roleid = inPacket.getId();
		this.controlByServer = inPacket.getOption() == 1;
		this.flag = new byte[2];
		// The packet carries the two flag bytes only when its option is 1, so they are decoded
		// only then.
		if(this.controlByServer){
			flag[0] = inPacket.decodeByte();
			flag[1] = inPacket.decodeByte();
		}
	}

	@Override
	public boolean doTask() {
		BattleRole role = BattleRoles.getInstance().get(this.roleid);
		role.setStandControlToServer(this.controlByServer);
		if (this.controlByServer) {
			Debug.d("PveHandler.resChangeControl flag= " + flag);
			role.setWaitAnimiFlag(flag);//此字段只有在服务器控制AI的时候才使用
		}
		return true;
	}
	@Override
	public int getMonitorFlag() {
		return 32768;
	}
}
