/*
 * Shows one piece of scripted battle talk chosen by the packet option. It can be a black-screen
 * caption, a timed narration, a passive tip, a head tip or a speech bubble. The packet is decoded
 * only inside doTask, so each early false return leaves it unread and the next attempt decodes the
 * same data. The task finishes once the talk is shown, not when it ends.
 */
package com.evrabex.game.battle.task;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.effect.BlackScreenText;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.HeadTip;
import com.evrabex.game.battle.effect.SpeakAside;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.PassiveTip;
import com.evrabex.game.battle.role.dialog.RoleDialog;
import com.evrabex.game.battle.role.dialog.TextDialog;
import com.evrabex.net.Packet;

public class DialogTask extends Task{
	private int roleid;
	private byte option;
	private Packet in;
	
	public DialogTask(int roleid,Packet in){
		this.roleid = roleid;
		this.option = in.getOption();
		this.in = in;
		
		Debug.d("DialogTask....");
	}
	
	@Override
	public boolean doTask() {
		boolean r = true;
		Monitor monitor = BattleController.getInstance().getMonitor();
		if(!monitor.canShowDialog()){//当前不能演示对话
			return false;
		}
		if(option == 3){//演示黑屏文字
			String msg = this.in.decodeString();
			Effects.getInstance().add(new BlackScreenText(msg));
		}else if(option == 4){//屏幕旁白
			String msg = this.in.decodeString();
			int delay = this.in.decodeInt();
			Effects.getInstance().add(new SpeakAside(msg,delay));
		}else if(option == 5) {//被动提示
			BattleRole role = BattleRoles.getInstance().get(this.roleid);
			PassiveTip pt = role.getPassiveTip();
			// The packet itself is passed on, so the tip reads its own remaining fields.
			pt.add(in);
			return r ;
		
		}else{
			BattleRoles roles = BattleRoles.getInstance();
			BattleRole role = roles.get(this.roleid);
			// Head tips and bubbles wait while any effect plays or this role already has a dialog,
			// so an open dialog is not replaced.
			if(roles.hasEffect() || role.getDialog() != null){
				return false;
			}
			if(option == 2){//头上文字
				String msg = this.in.decodeString();
				HeadTip ht = new HeadTip(role, msg);
				Effects.getInstance().add(ht);
			}else{
				String msg = this.in.decodeString();
				RoleDialog rd = new TextDialog(role, msg);
				role.setDialog(rd);
				// The camera follows the speaker only when the monitor asks for dialog focus.
				if(monitor.dialogFocus()){
					BattleController.getInstance().getMap().moveCamera(role, (byte)-1);
				}
			}
		}
		return r;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}
}
