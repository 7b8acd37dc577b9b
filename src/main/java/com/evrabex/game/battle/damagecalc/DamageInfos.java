/*
 * Lazily created singleton that holds the queued DamageInfo list and an over flag. init resets
 * both before reuse. getDamage returns the first queued entry whose dest map ID equals destid, or
 * null if there is none.
 */
package com.evrabex.game.battle.damagecalc;

import java.util.ArrayList;

public class DamageInfos {
	private static DamageInfos instance;
	private boolean over;
	private ArrayList<DamageInfo> damages;

	public static DamageInfos getInstance() {
		if (instance == null) {
			instance = new DamageInfos();
		}
		return instance;
	}

	private DamageInfos() {
		damages = new ArrayList<DamageInfo>();
	}

	public void init() {
		over = false;
		damages.clear();
	}
	
	public ArrayList<DamageInfo> getDamages(){
		return damages;
	}
	
	public void setOver(boolean over){
		this.over = over;
	}
	
	public boolean isOver(){
		return over;
	}
	
	public DamageInfo getDamage(byte destid){
		DamageInfo di = null;
		for(DamageInfo temp:damages){
			if(temp.dest.getMapID() == destid){
				di = temp;
				break;
			}
		}
		
		return di;
	}
	
}
