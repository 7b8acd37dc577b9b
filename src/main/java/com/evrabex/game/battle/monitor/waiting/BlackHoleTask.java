package com.evrabex.game.battle.monitor.waiting;

import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.effect.WeatherTip;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.role.RoleMotion;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.Packet;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * Step machine: 0 shows the weather tip, 1 moves the camera, 2 plays the hide animations, 3 swaps
 * each pair, 4 pauses 500 ms.
 */
public class BlackHoleTask extends Task {
	private BattleRole[] roles1;
	private BattleRole[] roles2;
	private WeatherTip weatherTip;
	private byte step;
	private long time;
	private CheckCamera cc;

	private Image imgHeroHide;
	private AnimiInfo animiHeroHide;

	private byte count;
	public BlackHoleTask(Packet p) {
		imgHeroHide = ImagesUtil.createImage("", "herohide");
		animiHeroHide = new AnimiInfo("/herohide");

		// The option gives the pair count. Each pair is two map ids, one byte each. Step 1 reads
		// roles1[0], so at least one pair is expected.
		count = p.getOption();
		roles1 = new BattleRole[count];
		roles2 = new BattleRole[count];
		for(int i=0;i<count;i++){
			byte id1 = p.decodeByte();
			byte id2 = p.decodeByte();
			roles1[i] = BattleRoles.getInstance().getByMapID(id1);
			roles2[i] = BattleRoles.getInstance().getByMapID(id2);
		}
	}

	@Override
	public boolean doTask() {
		if(step==0){
			weatherTip = new WeatherTip((short) 9);
			Effects.getInstance().add(weatherTip);
			BattleMessage.getInstance().add(Strings.getString(R.string.battle_blackholetask));
			step++;
		}else if(step==1){
			if(weatherTip.isOver()){
				// 有自己就移到自己位置
				boolean hasme = false;
				for(BattleRole br : roles1){
					if(br instanceof HeroRole){
						hasme = true;
						break;
					}
				}
				if(!hasme){
					for(BattleRole br : roles2){
						if(br instanceof HeroRole){
							hasme = true;
							break;
						}
					}
				}
				// The camera goes to the hero if it is in any pair. Otherwise it goes to the first
				// pair's first role if friendly, else to its partner.
				if(hasme) HeroRole.getInstance().getMap().moveCamera(HeroRole.getInstance());
				else if(!roles1[0].isEnemy()) roles1[0].getMap().moveCamera(roles1[0]);
				else roles2[0].getMap().moveCamera(roles2[0]);
				cc = new CheckCamera(500);
				step++;
			}
		}else if(step==2){
			if(cc.check()){
				for(int i=0;i<count;i++){
					BattleRole role1 = roles1[i];
					BattleRole role2 = roles2[i];

					AnimiPlayer ap1 = new AnimiPlayer(animiHeroHide, imgHeroHide);
					AnimiPlayer ap2 = new AnimiPlayer(animiHeroHide, imgHeroHide);
					ap1.setDuration(2);
					ap2.setDuration(2);
					SpecialEffect se1 = new SpecialEffect(role1.getMapX(), role1.getMapY(), ap1, 0, false);
					SpecialEffect se2 = new SpecialEffect(role2.getMapX(), role2.getMapY(), ap2, 0, false);
					Effects.getInstance().add(se1);
					Effects.getInstance().add(se2);
					role1.setVisible(false);
					role2.setVisible(false);
				}
				step++;
			}
		}else if(step==3){
			// The swap waits until no special effects remain, so any other special effect delays
			// it too.
			if(Effects.getInstance().sizeOfSpecial()==0){
				for(int i=0;i<count;i++){
					BattleRole role1 = roles1[i];
					BattleRole role2 = roles2[i];
					//交换数据
					RoleMotion rm1 = role1.getRoleMotion();
					RoleMotion rm2 = role2.getRoleMotion();
					rm1.setRole(role2);
					rm2.setRole(role1);
					int angle1 = role1.getAngle();
					int x1 = role1.getMapX();
					int y1 = role1.getMapY();
					byte direct1 = role1.getDirect();

					role1.setRoleMotion(rm2);
					role1.setAngle(role2.getAngle());
					role1.setMapX(role2.getMapX());
					role1.setMapY(role2.getMapY());
					role1.setDirect(role2.getDirect());
					// Read after role1 changed but before role2 does, so these are still role2's
					// old coordinates.
					int oldRole2X = role2.getMapX();
					int oldRole2Y = role2.getMapY();
					if(role1.getPetAnimi()!=null){
						// Pets sit 50 px to one side: +50 when direction is 0, otherwise −50.
						int i1 = role2.getDirect()==0?50:-50;
						role1.getPetAnimi().centerPetX = oldRole2X+i1;
						role1.getPetAnimi().centerPetY = oldRole2Y;
						role1.getPetAnimi().petDirect = role2.getDirect();
					}

					role2.setRoleMotion(rm1);
					role2.setAngle(angle1);
					role2.setMapX(x1);
					role2.setMapY(y1);
					role2.setDirect(direct1);
					if(role2.getPetAnimi()!=null){
						int i1 = direct1==0?50:-50;
						role2.getPetAnimi().centerPetX = x1+i1;
						role2.getPetAnimi().centerPetY = y1;
						role2.getPetAnimi().petDirect = direct1;
					}

					role1.setVisible(true);
					role2.setVisible(true);
				}

				time = System.currentTimeMillis();
				step++;
			}
		}else if(step==4){
			// After the swap, the task holds 500 ms before reporting done.
			if(System.currentTimeMillis()-time>500){
				step++;
				return true;
			}
		}
		return false;
	}
	@Override
	public int getMonitorFlag() {
		return 2;
	}

	@Override
	public void destroy() {
		// Only the image is released; the null check makes a second call do nothing.
		if(imgHeroHide!=null){
			imgHeroHide.recycle();
			imgHeroHide = null;
		}
	}
}
