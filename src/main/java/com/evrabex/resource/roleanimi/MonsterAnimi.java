/*
 * Drives one monster's sprite animation from a GamePlayerVo. The constructor queues the image
 * downloads and one animation-file download with DoingManager, and isDownloaded polls them. Once
 * they are loaded, init builds the AnimiPlayer. After that, setFlag turns a logical RoleAnimi flag
 * into an action index of the animation through a per-animiType table. The table has two groups,
 * chosen by actionIndex and toggled by alterAction. Calls must go in the order constructor, then
 * isDownloaded returning true, then init, then setFlag, doing and draw; doing also alternates two
 * idle animations for double-wait monsters.
 */
package com.evrabex.resource.roleanimi;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadAnimi2;
import com.evrabex.resource.download.DownloadImage;

import javax.microedition.lcdui.Graphics;

public class MonsterAnimi extends RoleAnimi {
	
	/**
	 * Maps each logical action to an action index inside the loaded animation; any field a case
	 * leaves unset stays 0, so that flag plays action 0.
	 */
	public class ActionInfo{
		private byte actionWait;
		private byte actionWait1;
		private byte actionWalk;
		private byte actionHurt;
		private byte actionDead;
		private byte actionAttackClose;
		private byte actionAttackLong;
		private byte actionAttackPoison;
		private byte actionAngry;
		private byte actionFaint;
		
		private byte actionFade;
		private byte actionAttackLongDouble;// 远程两个时的攻击
		private byte actionAttackLongFire;// 远程攻击，带腾云的
		private byte actionCall;// 召唤动作
		private byte actionCure;//吟唱
		private boolean doubleWait;
	}

	protected GamePlayerVo vo;
	/** 当前使用的动作组下标（0或1） */
	public byte actionIndex;
	/**
	 * Two groups indexed by actionIndex; most animiType cases fill only group 0, while type 12 and
	 * the table-driven type 13 can fill group 1.
	 */
	private ActionInfo[] actions;
	/**
	 * Copied from vo; a value of exactly 1 skips the canvas transform in draw.
	 */
	private float scale;
	private byte diCount;
	private DownloadImage[] di;
	private DownloadAnimi2 da2;
	private DownloadAnimi da;
	/**
	 * Time in milliseconds of the last switch from wait to wait1, compared with vo.waitSwitch in
	 * doing; it starts at 0, so the first check passes at once.
	 */
	private long time;

	/**
	 * When true, doing stops alternating between the two wait animations.
	 */
	private boolean controlByServer;
	
	public MonsterAnimi(GamePlayerVo vo) {
		this.vo = vo;
		scale = vo.scale; 
		diCount = vo.imgCount;
		// One image per vo.imgNames entry; image i is attached to slot i of the player in init.
		di = new DownloadImage[diCount];
		for (int i = 0; i < diCount; i++) {
			di[i] = new DownloadImage(true, (byte) 5, vo.imgNames[i]+".png");
			DoingManager.getInstance().put(di[i]);
		}
		// The animation file takes its name from the first image name, as .ani2 or .ani depending
		// on newAnimi; only one of da2 or da is created, and isDownloaded and init test the same
		// flag to pick it.
		if(vo.newAnimi){
			da2 = new DownloadAnimi2((byte) 5, vo.imgNames[0]+".ani2");
			DoingManager.getInstance().put(da2);
		} else {
			da = new DownloadAnimi((byte) 5, vo.imgNames[0]+".ani");
			DoingManager.getInstance().put(da);
		}
		initActions();
		Debug.v("MonsterAnimi....animiType = ", vo.animiType);
	}

	/**
	 * Builds a fresh pair of tables on every call, so all values, group 1 and doubleWait reset
	 * before the animiType case fills them.
	 */
	private void initActions() {
		actions = new ActionInfo[2];
		for (int i = 0; i < 2; i++) {
			actions[i] = new ActionInfo();
		}
		
		switch (vo.animiType) {
		case 0:
			actions[0].actionWait = 0;
			actions[0].actionFade = 0;
			actions[0].actionWalk = 1;
			actions[0].actionHurt = 2;
			actions[0].actionDead = 3;
			actions[0].actionAttackClose = 4;
			actions[0].actionAttackLong = 5;
			actions[0].actionAttackPoison = 6;
			actions[0].actionAngry = 7;
			actions[0].actionFaint = 8;
			break;
		case 1:
			actions[0].actionWait = 0;
			actions[0].actionFade = 1;
			actions[0].actionHurt = 2;
			actions[0].actionDead = 3;
			actions[0].actionAttackClose = 4;
			actions[0].actionAttackLong = 5;
			actions[0].actionWalk = 6;
			break;
		case 2:
			actions[0].actionWait = 0;
			actions[0].actionFade = 1;
			actions[0].actionHurt = 2;
			actions[0].actionDead = 3;
			actions[0].actionAttackClose = 4;
			actions[0].actionAttackLongDouble = 5;
			actions[0].actionAttackLong = 6;
			actions[0].actionAttackLongFire = 7;
			break;
		case 3:
			actions[0].actionWalk = 0;
			actions[0].actionWait = 1;
			actions[0].actionFade = 2;
			actions[0].actionHurt = 3;
			actions[0].actionDead = 4;
			actions[0].actionAttackClose = 5;
			actions[0].actionAttackLong = 6;
			actions[0].actionAttackPoison = 7;
			actions[0].actionAngry = 8;
			actions[0].actionFaint = 9;
			break;
		case 4:
			actions[0].actionWait = 0;
			actions[0].actionHurt = 1;
			actions[0].actionDead = 2;
			actions[0].actionAttackLong = 3;
			actions[0].actionWait1 = 4;
			actions[0].actionWalk = 5;
			actions[0].actionCall = 6;

			actions[0].doubleWait = true;
			break;
		case 5:
			actions[0].actionWalk = 0;
			actions[0].actionWait = 1;
			actions[0].actionHurt = 2;
			actions[0].actionAttackClose = 3;
			actions[0].actionDead = 4;
			actions[0].actionWait1 = 5;
			actions[0].doubleWait = true;
			break;
		case 6:
			actions[0].actionWait = 0;
			actions[0].actionWait1 = 1;
			actions[0].doubleWait = true;
			break;
		case 7:
			// Above half health picks the first set: hp 60 of 100 gives 120 > 100; hp 50 gives
			// 100, which is not greater, so the second set is used.
			if(vo.hp * 2 > vo.hpMax) {// 血量降到一半时切换
				actions[0].actionWait = 2;
				actions[0].actionWait1 = 4;
				actions[0].actionAttackClose = 5;
				actions[0].actionAttackLong = 6;
				actions[0].actionHurt = 7;
			} else {
				actions[0].actionWait = 10;
				actions[0].actionWait1 = 11;
				actions[0].actionAttackClose = 12;
				actions[0].actionAttackLong = 13;
				actions[0].actionHurt = 14;
			}

			actions[0].doubleWait = true;
			break;
		case 8:
			actions[0].actionWait = 0;
			actions[0].actionHurt = 1;
			actions[0].actionDead = 4;
			break;
		case 9:
			actions[0].actionWait = 0;
			actions[0].actionHurt = 1;
			actions[0].actionDead = 2;
			actions[0].actionAttackClose = 3;
			actions[0].actionAttackLong = 4;
			actions[0].actionWait1 = 5;
			actions[0].actionWalk = 6;
			actions[0].doubleWait = true;
			break;
		case 10:
			actions[0].actionWait = 0;
			actions[0].actionWait1 = 1;
			actions[0].actionWalk = 2;
			actions[0].actionHurt = 3;
			actions[0].actionDead = 4;
			actions[0].actionAttackClose = 5;
			// Close and long attacks play the same action, 5.
			actions[0].actionAttackLong = 5;
			actions[0].doubleWait = true;
			break;
		case 11:
			actions[0].actionWait = 0;
			actions[0].actionWait1 = 1;
			actions[0].actionDead = 2;
			// Hurt reuses the wait action, 0.
			actions[0].actionHurt = 0;
			actions[0].doubleWait = true;
			break;

		case 12:
			actions[0].actionWait = 0;
			actions[0].actionWait1 = 1;
			actions[0].actionHurt = 2;
			actions[0].actionDead = 3;
			actions[0].actionAttackLong = 4;

			actions[0].doubleWait = true;

			// Group 1 has its own wait and hurt but shares long attack action 4 with group 0.
			actions[1].actionWait = 7;
			actions[1].actionHurt = 8;
			actions[1].actionAttackLong = 4;

			break;
		case 13:
			GamePlayerVo.AnimiActionInfo aai;
			ActionInfo ai;
			{
				// Table-driven type: entry i fills actions[i], and each key is a RoleAnimi flag
				// value (0 wait, 1 wait1, 2 walk, 3 hurt, 6 dead, 7 close, 8 long, 10 fade, 11
				// long double, 12 long fire, 13 poison, 14 angry, 15 faint, 16 call) paired with
				// its action index; other keys are ignored.
				for (int i = 0; i < vo.animiActionsCount; i++) {
					aai = vo.animiActions[i];
					ai = actions[i];
					ai.doubleWait = aai.doubleWait;
					for (byte j = 0; j < aai.count; j++) {
						switch (aai.keys[j]) {
						case 6:
							ai.actionDead = aai.values[j];
							break;
						case 7:
							ai.actionAttackClose = aai.values[j];
							break;
						case 8:
							ai.actionAttackLong = aai.values[j];
							break;
						case 2:
							ai.actionWalk = aai.values[j];
							break;
						case 3:
							ai.actionHurt = aai.values[j];
							break;
						case 10:
							ai.actionFade = aai.values[j];
							break;
						case 11:
							ai.actionAttackLongDouble = aai.values[j];
							break;
						case 12:
							ai.actionAttackLongFire = aai.values[j];
							break;
						case 13:
							ai.actionAttackPoison = aai.values[j];
							break;
						case 14:
							ai.actionAngry = aai.values[j];
							break;
						case 15:
							ai.actionFaint = aai.values[j];
							break;
						case 0:
							ai.actionWait = aai.values[j];
							break;
						case 1:
							ai.actionWait1 = aai.values[j];
							break;
						case 16:
							ai.actionCall = aai.values[j];
							break;
						}
					}
				}
			}
			
			break;

		case 14:
			actions[0].actionWait = 0;
			actions[0].actionAttackClose = 1;
			actions[0].actionAttackLong = 2;
			actions[0].actionCure = 3;
			actions[0].actionHurt = 4;
			actions[0].actionDead = 5;
			break;
		default:
			// An unknown type only logs, so every flag maps to action 0.
			Debug.e("MonsterAnimi.initActions:animi = " + vo.animiType);
			break;
		}
	}

	@Override
	public boolean isDownloaded() {
		// True only when every image and the animation file chosen by newAnimi report downloaded;
		// init reads their content, so it depends on this.
		for (int i = 0; i < diCount; i++) {
			if (!di[i].isDownloaded()) {
				return false;
			}
		}
		if (vo.newAnimi) {
			if (!da2.isDownloaded()) {
				return false;
			}
		} else {
			if (!da.isDownloaded()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void init() {
		if (vo.newAnimi) {
			// Must follow isDownloaded returning true, because the animation data comes from the
			// finished download.
			player = new AnimiPlayer(da2.getAnimi());
		}else {
			player = new AnimiPlayer(da.getAnimi());
		}
		for (int i = 0; i < diCount; i++) {
			player.setImage(i, di[i].getImg());
		}
		// flag starts at -1, so this call always takes effect and sets the wait action.
		setFlag(FLAG_WAIT);
	}

	@Override
	public void setFlag(byte flag) {
		// Type 7 rebuilds its table on each call, even when the flag does not change, so the
		// half-health action set follows the current hp.
		switch (vo.animiType) {
		case 7:
			initActions();
			break;

		default:
			break;
		}
		
		// Setting the same flag again does not restart the action; before init the player is null,
		// so the flag is not stored either.
		if (this.flag != flag && player != null) {
			this.flag = flag;
			player.setCurrentAction(getRealAction(flag));
			setDuration();
		}
	}

	@Override
	public void destroy() {
		if (di != null) {
			for (int i = 0; i < di.length; i++) {
				if (di[i] != null) {
					di[i].destroy();
					di[i] = null;
				}
			}
			di = null;
		} 
	}

	@Override
	public void draw(Graphics g, AnimiPlayer tempplayer, int x, int y, byte direct, int angle, Paint paint) {
		// Scaling is centred on (x, y) so the draw anchor stays in place; save and restore keep
		// the transform from leaking to later draws.
		if (scale == 1) {
			super.draw(g, tempplayer, x, y, direct, angle,paint);
		} else {
			Canvas cvs = g.getCanvas();
			cvs.save();
			cvs.scale(scale, scale, x, y);
			super.draw(g, tempplayer, x, y, direct, angle,paint);
			cvs.restore();
		}
	}
	
	@Override
	public void doing() {
		if(pause) {
			return;
		}
		
		// For double-wait monsters, wait switches to wait1 at its last frame once more than
		// waitSwitch seconds have passed (3 gives 3000 ms), and wait1 returns to wait at its last
		// frame; returning skips the frame advance for that tick.
		if(actions[actionIndex].doubleWait && !controlByServer) {
			if(flag == FLAG_WAIT) {
				if(player.isLastFrame()){
					if(System.currentTimeMillis() - time > vo.waitSwitch * 1000 ){
						time = System.currentTimeMillis();
						setFlag(FLAG_WAIT1);
						return ;
					}
				}
			} else if(flag == FLAG_WAIT1) {
				if(player.isLastFrame()) {
					setFlag(FLAG_WAIT);
					return ;
				}
			}
			
		}
		
		super.doing();
	}
	
	@Override
	public int getRealAction(byte flag) {
		// Flags missing from the switch, such as FLAG_HIT, FLAG_MISS, FLAG_EXPAND or FLAG_INVOKE,
		// return -1.
		byte action = -1;
		switch (flag) {
		case FLAG_WAIT:
			action = actions[actionIndex].actionWait;
			break;
		case FLAG_WAIT1:
			action = actions[actionIndex].actionWait1;
			break;
		case FLAG_WALK:
			action = actions[actionIndex].actionWalk;
			break;
		case FLAG_HURT:
			action = actions[actionIndex].actionHurt;
			break;
		case FLAG_DEAD:
			action = actions[actionIndex].actionDead;
			break;
		case FLAG_ATTACK_CLOSE:
			action = actions[actionIndex].actionAttackClose;
			break;
		case FLAG_ATTACK_LONG:
			action = actions[actionIndex].actionAttackLong;
			break;
		case FLAG_ATTACK_POISON:
			action = actions[actionIndex].actionAttackPoison;
			break;
		case FLAG_ANGRY:
			action = actions[actionIndex].actionAngry;
			break;
		case FLAG_FAINT:
			action = actions[actionIndex].actionFaint;
			break;
		// The team-combo single-target flag plays the close-attack action, and the group flag
		// below plays the long-attack action.
		case FLAG_FIRE_SIGLE:
			action = actions[actionIndex].actionAttackClose;
			break;
		case FLAG_MULTIPLAYER_FIRE:
			action = actions[actionIndex].actionAttackLong;
			break;
		case FLAG_FADE:
			action = actions[actionIndex].actionFade;
			break;
		case FLAG_ATTACK_LONG_DOUBLE:
			action = actions[actionIndex].actionAttackLongDouble;
			break;
		case FLAG_ATTACK_LONG_FIRE:
			action = actions[actionIndex].actionAttackLongFire;
			break;
		case FLAG_CALL:
			action = actions[actionIndex].actionCall;
			break;
		case FLAG_CURE:
			action = actions[actionIndex].actionCure;
			break;
		}
		return action;
	}

	@Override
	public void alterAction() {
		// Toggles between group 0 and 1, so two calls restore the original group.
		actionIndex = (byte) (( actionIndex + 1 ) % 2);
	}
	
	@Override
	public boolean isDoubleWait() {
		return actions[actionIndex].doubleWait;
	}

	@Override
	public void setWaitControlToServer(boolean control) {
		controlByServer = control; 
	}

}
