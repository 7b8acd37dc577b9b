/*
 * Steps sx toward ex by speed on each doing call, clamping at ex and setting isOk once sx reaches
 * it; dick counts the calls.
 */
package com.evrabex.game.user.task;

public class TabOffset {
	public int sx;
	public int speed=100;
	public int dick;
	public int ex;
	public boolean isOk;
	
	public void doing(){
		dick++;
		if (sx>ex) {
			sx-=speed;
			isOk=false;
			if (sx<=ex) {
				sx=ex;
				isOk=true;
			}
		}else {
			sx+=speed;
			isOk=false;
			if (sx>=ex) {
				sx=ex;
				isOk=true;
			}
		}
	}
	public void calcSpeed(){
		int dv=Math.abs(sx-ex);
		
	}
}
