/*
 * Plays a monster fire-pillar skill: the packet gives target positions and role IDs, the camera
 * centres on the mean of those positions, each target role plays animation flag 8, and when the
 * first target's frame index reaches 5 a downloaded effect appears at every position and damage is
 * enabled. The step counter then waits until each target has finished that animation and been set
 * back to standing and no special effects remain, then destroys the skill.
 */
package com.evrabex.game.battle.skill.monster;

import com.evrabex.common.DoingManager;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.net.Packet;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public class MagicFireSkill extends DownloadSkill {

	/**
	 * Parallel arrays indexed by target: the point where each pillar appears, with targetRolesID
	 * naming the role at the same index.
	 */
	private short[] targetX;//目标s的x y坐标
	private short[] targetY;
	private byte targetCount;
	private byte[] targetRolesID;//目标受招role id
	private byte[] rolesMapID;//全部的role id
	private byte rolesCount;
	
	private byte step;
	private CheckCamera check;
	private SpecialEffect[] effects;

	public MagicFireSkill(BattleRole role, Packet in) {
		super(role, (byte) -2, (byte) -1);
		targetCount = in.decodeByte();
		targetX = new short[targetCount];
		targetY = new short[targetCount];
		targetRolesID = new byte[targetCount];
		for (int i = 0; i < targetCount; i++) {
			targetX[i] = in.decodeShort();
			targetY[i] = in.decodeShort();
			targetRolesID[i] = in.decodeByte();
		}
		rolesCount = in.decodeByte();
		rolesMapID = in.decodeBytes(rolesCount);

		String ani = in.decodeString();
		String png1 = in.decodeString();
		String png2 = in.decodeString();
		// The first image always loads; the second is created only for a non-empty name, so di2
		// may stay null.
		da = new DownloadAnimi((byte) 8, ani);
		di = new DownloadImage(true, (byte) 8, png1);
		DoingManager.getInstance().put(da);
		DoingManager.getInstance().put(di);
		if (png2.length()>0) {
			di2 = new DownloadImage(true,(byte) 8, png2);
			DoingManager.getInstance().put(di2);
		}
	}
	
	public void doing() {
		if (step==0) {
			//将镜头移向火柱的中心区
			int cx=0,cy=0;
			// Example: targets at (100,40) and (200,60) give a camera centre of (150,50); the
			// integer division truncates.
			for (int i = 0; i < targetCount; i++) {
				cx+=targetX[i];
				cy+=targetY[i];
			}
			cx/=targetCount;
			cy/=targetCount;
			map.moveCamera(cx, cy, (byte) -1);
			check = new CheckCamera(500);
			++step;
		}else if (step==1) {
			if (check.check()) {
				//可能会有几个role
				for (int i = 0; i < targetCount; i++) {
					BattleRole br = BattleRoles.getInstance().getByMapID(targetRolesID[i]);
					br.getRoleAnimi().setFlag((byte) 8);
				}
				++step;
			}
		}else if (step==2) {
			//执行攻击动作
			BattleRole br = BattleRoles.getInstance().getByMapID(targetRolesID[0]);
			// Only the first target's frame is watched, so every pillar starts on the same call.
			if (br.getRoleAnimi().getPlayer().getCurrentFrame()==5) {
				//target组播放火柱效果
				effects = new SpecialEffect[targetCount];
				for (int i = 0; i < targetCount; i++) {
					AnimiPlayer player = new AnimiPlayer(da.getAnimi());
					player.setImage(di.getImg());
					if (di2!=null) {
						player.setImage(1, di2.getImg());
					}
					player.setDuration(2);
					// 火柱发生的地点
					SpecialEffect se=new SpecialEffect(targetX[i], targetY[i], player, 0,false);
					effects[i]=se;
					Effects.getInstance().add(se);
				}
				SoundManager.getInstance().playEffect(R.raw.sfx_308);
				//打开伤害任务
				getMonitor().setCanDoDamageTask(true);
				++step;
			}
		}else if (step==3) {
			// effects is dropped once its first entry is over; the end test below relies on the
			// global Effects count instead.
			if (effects!=null && effects[0].isOver()) {
				//播放结束关闭effect
				effects=null;
			}
			boolean rolesover=true;
			for (int i = 0; i < targetCount; i++) {
				BattleRole br = BattleRoles.getInstance().getByMapID(targetRolesID[i]);
				// A target still on flag 8 either finishes on this call, switching action and
				// getting a StandCommand, or keeps rolesover false; targets already off flag 8
				// count as done.
				if (br.getRoleAnimi().getFlag() == 8) {
					if (br.getRoleAnimi().getPlayer().isLastFrame()) {
						br.getRoleAnimi().alterAction();
						br.setCommand(new StandCommand(br));
					}else {
						rolesover=false;
					}
				}
			}
			if (rolesover && Effects.getInstance().sizeOfSpecial()==0) {
				//所有目标回到待机且特效播放完毕，结束技能
				destroy();
			}
		}
	}
	
	public void draw(Graphics g) {

	}

}
