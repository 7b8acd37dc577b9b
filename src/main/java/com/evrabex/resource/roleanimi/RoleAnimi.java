/*
 * Defines the base of the role animations: the logical action flags plus the current flag, the
 * AnimiPlayer and the pause state that subclasses share. Subclasses download their resources,
 * build the player in init and map flags to animation actions through getRealAction. doing
 * advances one frame per call unless paused.
 */
package com.evrabex.resource.roleanimi;

import android.graphics.Paint;

import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;

public abstract class RoleAnimi {
	/**
	 * Logical actions; subclasses turn them into action indices of their own animation through
	 * getRealAction.
	 */
	public static final byte FLAG_WAIT 					= 0;
	public static final byte FLAG_WAIT1 				= 1;
	public static final byte FLAG_WALK 					= 2;
	public static final byte FLAG_HURT 					= 3;
	public static final byte FLAG_HIT 					= 4;
	public static final byte FLAG_MISS 					= 5;
	public static final byte FLAG_DEAD 					= 6;
	public static final byte FLAG_ATTACK_CLOSE 			= 7;
	public static final byte FLAG_ATTACK_LONG 			= 8;
	public static final byte FLAG_EXPAND 				= 9;
	public static final byte FLAG_FADE 					= 10;
	public static final byte FLAG_ATTACK_LONG_DOUBLE 	= 11; //远程两个时的攻击
	public static final byte FLAG_ATTACK_LONG_FIRE 		= 12; //远程攻击，带腾云的
	public static final byte FLAG_ATTACK_POISON 		= 13; //疾病攻击
	public static final byte FLAG_ANGRY 				= 14; 
	public static final byte FLAG_FAINT 				= 15; 
	public static final byte FLAG_CALL 					= 16;
	public static final byte FLAG_CURE 				    = 19;//吟唱
	public static final byte FLAG_FIRE_SIGLE 			= 17; //队伍连击单体
	public static final byte FLAG_MULTIPLAYER_FIRE 		= 18; //队伍连击群体
	/**
	 * Set only by setInvoke, which passes a raw action index and does not go through
	 * getRealAction.
	 */
	public static final byte FLAG_INVOKE 				= Byte.MAX_VALUE; //宠物召唤

	/**
	 * -1 until the first setFlag, so the first call of any subclass always applies.
	 */
	protected byte flag = -1;
	protected AnimiPlayer player;
	protected boolean pause;

	public abstract void init();

	public abstract boolean isDownloaded();

	public AnimiPlayer getPlayer() {
		return player;
	}

	public void doing() {
		if (pause) {
			return;
		}
		// Wait and walk pass true to nextFrame; every other flag, hurt for example, passes false.
		switch (flag) {
		case FLAG_WAIT:

			player.nextFrame(true);

			break;
		case FLAG_WALK:

			player.nextFrame(true);

			break;
		default:
			player.nextFrame(false);
			break;
		}
	}

	public void draw(Graphics g, int x, int y, byte direct, int angle, Paint paint) {
		draw(g, player, x, y, direct, angle,paint);
	}

	public void draw(Graphics g, AnimiPlayer tempplayer, int x, int y, byte direct, int angle, Paint paint) {
		// A direct of 0 is passed to the player as true, and any other value as false.
		tempplayer.draw(g, x, y, direct == 0, angle,paint);
	}

	/**
	 * Returns the player from getCopy with its action set to the one mapped for the given flag.
	 */
	public AnimiPlayer getAnimiPlayerCopy(byte flag) {
		AnimiPlayer copyplayer;
		copyplayer = player.getCopy();
		copyplayer.setCurrentAction(getRealAction(flag));
		return copyplayer;
	}

	public byte getFlag() {
		return flag;
	}

	public abstract void setFlag(byte flag);

	public abstract void destroy();

	public void setPause(boolean pause) {
		this.pause = pause;
	}

	protected void setDuration() {
		// Every action change through setFlag or setInvoke sets the duration to 2.
		player.setDuration(2);
	}

	public abstract int getRealAction(byte flag);

	public void setInvoke(byte action) {
		flag = FLAG_INVOKE;
		player.setCurrentAction(action);
		setDuration();
	}
	
	/** 多少帧后服务器显示攻击 */
	public int getCountdownAttackFrame() {
		// Default of 1 frame; no subclass here overrides it.
		return 1;
	}
	
	public int getDuration() {
		return player.getDuration();
	}

	/**
	 * The defaults below do nothing, and isDoubleWait answers true, unless a subclass overrides
	 * them.
	 */
	public void alterAction() {
 
	}
	
	public void setActionIndex(byte actionIndex) {
		
	}

	
	public boolean isDoubleWait() {
		return true;
	}

	public void setWaitControlToServer(boolean control) {
		
	}
}
