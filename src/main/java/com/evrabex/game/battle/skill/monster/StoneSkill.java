/*
 * Summons a stone element at a map point read from the packet, with its assets queued for download
 * in the constructor. doing() turns the caster toward the point, waits 600 ms for the camera and
 * plays the action's animation. At the last frame it moves the camera to the point and waits
 * another 600 ms. It then builds an element from the downloaded animation and image that starts
 * transparent under a fade command. The skill destroys itself just over 600 ms later.
 */
package com.evrabex.game.battle.skill.monster;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.data.room.ElementVo;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.element.ElementRole;
import com.evrabex.game.battle.element.Elements;
import com.evrabex.game.battle.element.FadeCommand;
import com.evrabex.game.battle.monitor.ActionType;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.net.Packet;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

import javax.microedition.lcdui.Graphics;

public class StoneSkill extends DownloadSkill {

	private ActionType action;

	private byte step;
	private CheckCamera check;
	
	private long time;

	public StoneSkill(BattleRole role, ActionType action, Packet p) {
		super(role, (byte) -2, (byte) -1);
		this.action = action;
		// The packet must carry two shorts, x and then y, at this position.
		this.mapX = p.decodeShort();
		this.mapY = p.decodeShort();
		da = new DownloadAnimi((byte) 10, "805.ani");
		di = new DownloadImage(true, (byte) 7, "805.png");
		DoingManager.getInstance().put(da);
		DoingManager.getInstance().put(di);
		// The skill draws nothing itself; the stone appears as an element.
		visible = false;
		Debug.i("StoneSkill...");
	}

	@Override
	public void doing() {
		//特殊动作
		if (step == 0) {
			// A point left of or level with the caster gives direction 0; for example, point x 80
			// and caster x 100 gives 0.
			role.setDirect(mapX <= role.getMapX() ? (byte)0 : (byte)1);
			role.getMap().moveCamera(role);
			check = new CheckCamera(600);
			step++;
		} else if (step == 1) {
			if (check.check()) {
				role.getRoleAnimi().setFlag(action.getAnimiAction());
				step++;
			}
		} else if (step == 2) {
			AnimiPlayer ap = role.getRoleAnimi().getPlayer();
			if (ap.isLastFrame()) {
				role.getRoleAnimi().setFlag((byte) 0);
				//镜头移动到动画播放位置
				role.getMap().moveCamera(mapX, mapY, (byte)-1);
				check = new CheckCamera(600);
				step++;
			}
		} else if(step == 3){
			if (check.check()) {
				ElementVo evo = new ElementVo();
				evo.id = -1;
				evo.x = (short) mapX;
				evo.y = (short) mapY;
				evo.elementType = 1;
				evo.animi = true;
				evo.visible = true;
				ElementRole er = new ElementRole(evo,di,da);
				er.init();
				// The element now holds the downloaded assets, and the skill drops its own
				// references to them.
				di = null;
				da = null;
				er.getPaint().setAlpha(0);
				er.setCommand(new FadeCommand(er,true));
				Elements.getInstance().add(er);
				time=System.currentTimeMillis();
				step++;
			}
		} else if(step == 4){
			// Timed by the system clock rather than a CheckCamera; the skill ends once more than
			// 600 ms have passed since the element was added.
			if(System.currentTimeMillis() - time > 600L){
				destroy();
			}
		}
	}

	@Override
	public void draw(Graphics g) {

	}

}
