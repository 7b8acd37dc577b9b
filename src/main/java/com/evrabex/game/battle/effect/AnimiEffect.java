/*
 * Plays an animation once at a fixed screen point: each doing() advances one frame without
 * looping, and isOver() turns true on the last frame so Effects destroys and removes it.
 */
package com.evrabex.game.battle.effect;

import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;

public class AnimiEffect implements ITopEffect{

	private AnimiPlayer ap;
	private int x,y;
	
	public AnimiEffect(AnimiPlayer player,int x,int y){ 
		this.ap=player;
		this.x=x;
		this.y=y;
	}
	
	@Override
	public boolean isOver() {
		return ap.isLastFrame();
	}

	@Override
	public void doing() {
		ap.nextFrame(false);
	} 

	@Override
	public void draw(Graphics g) {
		ap.draw(g, x, y); 
	}

	@Override
	public void destroy() { 
		
	}
	
	
	
}
