package com.evrabex.game.battle.effect;

import javax.microedition.lcdui.Graphics;

/**
 * An effect drawn over the battle. Effects ticks it until isOver(), then destroys and drops it.
 */
public interface ITopEffect {

	public boolean isOver();

	public void doing();

	public void draw(Graphics g);

	public void destroy();
}
