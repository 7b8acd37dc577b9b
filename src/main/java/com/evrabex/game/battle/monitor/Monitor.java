/*
 * Abstract base for a single phase of the battle flow, tied to a BattleController. Subclasses
 * supply per-frame logic in doing, rendering in draw, and the phase flag they represent. The input
 * hooks do nothing by default, and the pointer hooks return false, which marks the event as not
 * handled. The over flag and monitorOption hold state that callers can read or set from outside.
 */
package com.evrabex.game.battle.monitor;

import com.evrabex.game.battle.BattleController;

import javax.microedition.lcdui.Graphics;

/** 战斗流程监视器
 */
public abstract class Monitor {
	
	// 游戏开始
	public static final int FLAG_GAME_START = 1;
	// 等待下一轮开始
	public static final int FLAG_WAITING_NEW_ROUND = 1 << 1;
	// 自己行动
	public static final int FLAG_SELF_ACTION = 1 << 2;
	// 其他角色行动
	public static final int FLAG_OTHER_ACTION = 1 << 3;
	// 播放动画
	public static final int FLAG_PLAY_ANIMATION = 1 << 4;
	// 游戏结束
	public static final int FLAG_GAME_OVER = 1 << 5;
	// 超时处理
	public static final int FLAG_TIMEOUT = 1 << 6;
	// 自动抓取
	public static final int FLAG_CLIFF = 1 << 8;
	// 响应一下服务器
	public static final int FLAG_RESPONSE = 1 << 9;
	// 全部
	public static final int FLAG_ALL = 1 << 15;
	// 指导
	public static final int FLAG_GUIDE = 1 << 7;
		
	protected boolean over;
	
	protected BattleController battle;
	/** 是否等待触发 true则不进行doing等处理*/
	protected boolean waitingTrigger;	
	/** 选项值*/
	protected byte monitorOption;
	
	public Monitor(BattleController battle){
		this.battle = battle;
	}
	
	/**
	 * Called once per frame by the subclass phase; the return value of getMonitorFlag should be
	 * one of the FLAG_ constants.
	 */
	public abstract void doing();
	public abstract void draw(Graphics g);
	public abstract int getMonitorFlag();
	public void drawUpper(Graphics g) {};
	
	public boolean canShowDialog(){
		return true;
	}
	
	/**对话框显示时 是否接收到触摸事件
	 */
	public boolean dialogFocus(){
		return true;
	}
	
	public void keyPressed(int keyCode){
	}
	public void keyReleased(int keyCode){
	}
	/**
	 * Returning true means the press was handled; the default here returns false.
	 */
	public boolean pointerPressed(int x, int y){
		return false;
	}
	public boolean pointerDragged(int x, int y){
		return false;
	}
	public boolean pointerReleased(int x, int y){
		return false;
	}
	public void destroy(){
	}
	
	public boolean isOver(){
		return over;
	}
	
	public void setOver(boolean over){
		this.over = over;
	}
	
	/**选项
	 */
	public void setMonitorOption(byte monitorOption){
		this.monitorOption = monitorOption;
	}
	
	/**取得选项
	 */
	public byte getMonitorOption(){
		return this.monitorOption;
	}
}
