/*
 * Shows a flower or egg thrown at a role, and then its result, driven by a packet. The constructor
 * decodes the packet and loads the image and animation. doTask first plays the animation on the
 * target. It then waits for the animation and the target's role effects to clear before queuing a
 * floating text and a bottom-bar message. Last, it waits for that effect to finish, and destroy()
 * releases the image.
 */
package com.evrabex.game.battle.task;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BottomMessage;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.effect.RoleCure;
import com.evrabex.game.battle.role.effect.RoleDamage;
import com.evrabex.game.battle.role.effect.RoleEffect;
import com.evrabex.game.battle.role.effect.RoleText;
import com.evrabex.net.Packet;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiInfo2;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 死亡动作（鲜花/鸡蛋）效果任务
 */
public class DeadActionTask extends Task {
	private Image img;
	private AnimiInfo2 animi;
	
	private SpecialEffect se;
	private byte step;
	
	private byte action;
	private byte effect;
	private byte rolemapid;
	private short value;
	private BattleRole srcRole;
	private BattleRole role;
	
	public DeadActionTask(Packet inPacket){
		// Fields are read in packet order: the option as action (0 flower, 1 egg), the effect
		// byte, the target map id and a short value. The sender is found by packet id.
		this.action= inPacket.getOption();
		this.effect=inPacket.decodeByte();
		this.rolemapid=inPacket.decodeByte();
		this.value=inPacket.decodeShort();
		
		Debug.d("DeadActionTask....action = ",action,", effect = ",effect);
		
		this.srcRole=BattleRoles.getInstance().get(inPacket.getId());
		this.role=BattleRoles.getInstance().getByMapID(rolemapid);
		
		if(this.action==0){
			// Flowers share one image, with the animation chosen by effect. Eggs choose both image
			// and animation by effect: effect 2 loads egg2.
			img = ImagesUtil.createImage("deadaction", "flower0");
			this.animi=new AnimiInfo2("/deadaction/flower"+this.effect);
		}else if(this.action==1){
			img = ImagesUtil.createImage("deadaction", "egg"+this.effect);
			this.animi=new AnimiInfo2("/deadaction/egg"+this.effect);
		}
	}

	@Override
	public boolean doTask() {
		boolean r=false;
		if(step==0){
			AnimiPlayer ap = new AnimiPlayer(animi,img);
			ap.setDuration(2);
			se =new SpecialEffect(this.role, ap, 0, false, false);
			Effects.getInstance().add(se);
			step++;
		}else if(step==1){
			// Waiting for the role effects to empty keeps this text from overlapping earlier
			// floating numbers.
			if(se.isOver() && this.role.getRoleEffects().size()==0){
				RoleEffect rd=null;
				StringBuffer sb=new StringBuffer();
				// Flowers use green text and the a-strings, eggs red text and the b-strings.
				// Effects 0, 1 and 2 select attack, damage and cure (flower) or damage number
				// (egg), and any other value selects crit. For an egg with effect 2 and value 30,
				// RoleDamage shows 30, and deadactionb3 gets the target name, the sender name and
				// 30.
				if(this.action==0){
					int color = 0x00ff00;
					if (effect == 0) {
						rd = new RoleText(this.role, Strings.format(R.string.battle_attack1, value), color);
						sb.append(Strings.format(R.string.battle_deadactiona1, this.role.getNickName(),this.srcRole.getNickName(),value));
					} else if (effect == 1) {
						rd = new RoleText(this.role, Strings.format(R.string.battle_damage1, value), color);
						sb.append(Strings.format(R.string.battle_deadactiona2, this.role.getNickName(),this.srcRole.getNickName(),value));
					} else if (effect == 2) {
						rd = new RoleCure(this.role, value);
						sb.append(Strings.format(R.string.battle_deadactiona3, this.role.getNickName(),this.srcRole.getNickName(),value));
					} else {
						rd = new RoleText(this.role, Strings.format(R.string.battle_crit1, value), color);
						sb.append(Strings.format(R.string.battle_deadactiona4, this.role.getNickName(),this.srcRole.getNickName(),value));
					}
				}else {
					int color = 0xff0000;
					if (effect == 0) {
						rd = new RoleText(this.role, Strings.format(R.string.battle_attack2, value), color);
						sb.append(Strings.format(R.string.battle_deadactionb1, this.role.getNickName(),this.srcRole.getNickName(),value));
					} else if (effect == 1) {
						rd = new RoleText(this.role, Strings.format(R.string.battle_damage2, value), color);
						sb.append(Strings.format(R.string.battle_deadactionb2, this.role.getNickName(),this.srcRole.getNickName(),value));
					} else if (effect == 2) {
						rd = RoleDamage.create(this.role, value);
						sb.append(Strings.format(R.string.battle_deadactionb3, this.role.getNickName(),this.srcRole.getNickName(),value));
					} else {
						rd = new RoleText(this.role, Strings.format(R.string.battle_crit2, value), color);
						sb.append(Strings.format(R.string.battle_deadactionb4, this.role.getNickName(),this.srcRole.getNickName(),value));
					}
				}
				BottomMessage.getInstance().add(sb.toString());
				this.role.getRoleEffects().add(rd);
				step++;
			}
		}else if(step==2){
			// The task finishes only after the queued effect has played out.
			if(this.role.getRoleEffects().size()==0){
				r=true;
			}
		}
		return r;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}
	
	@Override
	public void destroy() {
		this.img.recycle();
		this.img = null;
	}

}
