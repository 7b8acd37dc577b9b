/*
 * Brings a dead role back to life from a server packet, then plays its revive animation. Step 0
 * decodes the role id, hp, position and angle. It clears the dead flags, reinitialises the role at
 * that position, gives it a stand command, moves it to the end of the role list and starts a 600
 * ms camera wait. Step 1 shows the constructor's role and plays the action's animation, step 2
 * resets it at the last frame, and any later step destroys the skill.
 */
package com.evrabex.game.battle.skill.monster;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.monitor.ActionType;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.net.Packet;

import javax.microedition.lcdui.Graphics;

public class ReviveSkill extends Skill {

	private byte step;
	private Packet p;
	private CheckCamera check;
	private ActionType action;

	public ReviveSkill(ActionType action, BattleRole role, Packet p) {
		super(role, (byte) -1, (byte) -2);
		this.action = action;
		this.p=p;
	}

	public void doing() {
		//复活
		if (step == 0) {
			int roleId = p.getId();
			// This local role, looked up by the packet's id, shadows the field; steps 1 and 2 act
			// on the field role.
			BattleRole role = BattleRoles.getInstance().get(roleId);
			if(role == null) {
				// When the id is unknown the rest of the packet is left unread and check stays
				// null, so step 1 proceeds on the next call.
				Debug.e("ReviveSkill role = null");
			} else {
				// The order int hp, then short x, y and angle must match the packet layout.
				int hp = p.decodeInt();
				short mapx = p.decodeShort();
				short mapy = p.decodeShort();
				short angle = p.decodeShort();
				
				role.setDead(false);
				role.setDeadOver(false);
				role.init(mapx,mapy);
				role.setHp(hp);
				role.setAngle(angle);
				role.setCommand(new StandCommand(role));

				//放到最后面
				BattleRoles.getInstance().getRoles().remove(role);
				BattleRoles.getInstance().getRoles().add(role);
				//镜头移动到
				role.getMap().moveCamera(role);
				check = new CheckCamera(600);
			}
			step++;
		} else if(step == 1){
			if (check == null || check.check()) {
				this.role.setVisible(true);
				this.role.getRoleAnimi().setInvoke(action.getAnimiAction());
				step++;
			}
		} else if(step == 2){
			if(this.role.getRoleAnimi().getPlayer().isLastFrame()){
				this.role.getRoleAnimi().setFlag((byte) 0);
				step++;
			}
		} else{
			destroy();
		}
	}

	public void draw(Graphics g) {

	}

	public boolean isDownloaded() {
		// Nothing is downloaded for this skill.
		return true;
	}

}
