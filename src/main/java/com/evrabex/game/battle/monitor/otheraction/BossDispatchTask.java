/*
 * Spawns the enemy soldiers a boss sends out, over two or more doTask calls. Step 0 waits until
 * the boss's command can break, then decodes option-count player records from the kept packet into
 * enemy SoldierRoles. Step 1 waits until every soldier's animation is downloaded, then starts each
 * with DropCommand, adds them to the battle and ends the current monitor with option 2.
 */
package com.evrabex.game.battle.monitor.otheraction;

import com.evrabex.adapter.Debug;
import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.SoldierRole;
import com.evrabex.game.battle.role.command.DropCommand;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.Packet;
import com.evrabex.resource.roleanimi.RoleAnimi;

public class BossDispatchTask extends Task {

	/**
	 * Kept because the soldier records are decoded only in step 0, in packet order.
	 */
	private Packet in;
	
	private int bossid;
	private byte step;
	private RoleAnimi[] ra;
	private BattleRole[] sroles;
	
	public BossDispatchTask(Packet in) {
		Debug.i("BossDispatchTask.BossDispatchTask");
		this.in=in;
		this.bossid=in.getId();
	}
	
	public boolean doTask() {
		boolean result=false;
		if(step==0){
			BattleRole role=BattleRoles.getInstance().get(bossid);
			if(role.getCommand().canBreak()){
				byte npccount=in.getOption();
				Debug.i("BossDispatchTask.doing npccount = "+npccount);
				
				sroles=new BattleRole[npccount];
				ra=new RoleAnimi[npccount];
				for(int i=0;i<npccount;i++){
					GamePlayerVo vo=new GamePlayerVo(in);
					short angle=vo.angle;
					SoldierRole sr=new SoldierRole(BattleController.getInstance().getMap(), vo, angle);
					sr.setEnemy(true);
					Debug.i("BossDispatchTask.doing id = "+sr.getID());
					sroles[i]=sr;
					ra[i]=sr.getRoleAnimi();
				}
				step++;
			}
		}else if(step==1){
			// Returns false early while any animation is still downloading; with a count of 0 this
			// phase finishes at once.
			for(int i=0;i<ra.length;i++){
				if(!ra[i].isDownloaded()){
					return result;
				}
			}
			for(int i=0;i<ra.length;i++){
				ra[i].init();
				sroles[i].setCommand(new DropCommand(sroles[i]));
				Debug.d("BossDispatchTask.doTask: x,y = "+sroles[i].getMapX()+","+sroles[i].getMapY());
				BattleRoles.getInstance().addRole(sroles[i]);
			}
			BattleController battle=BattleController.getInstance();
			BattleRoles.getInstance().setDrawYourturn(false);
			battle.getMonitor().setMonitorOption((byte)2);
			battle.getMonitor().setOver(true);
			Debug.i("BossDispatchTask....over");
			return true;
		}
		return result;
	}

	public int getMonitorFlag() {
		return 8;
	}

}
