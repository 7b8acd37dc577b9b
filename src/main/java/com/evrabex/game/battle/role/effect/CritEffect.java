/*
 * Red tint over the whole game area, lasting two doing calls, with the crit number drawn over the
 * fill so it stays visible.
 */
package com.evrabex.game.battle.role.effect;

import com.evrabex.game.battle.effect.ITopEffect;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;

/**
 * crit时滤屏
 */
public class CritEffect implements ITopEffect {
	private int dick;
	private RoleCrit damage;

	public CritEffect(RoleCrit damage) {
		this.damage = damage;
	}

	@Override
	public boolean isOver() {
		return dick > 1;
	}

	@Override
	public void doing() {
		dick++;
	}

	@Override
	public void draw(Graphics g) {
		g.setAlphaColor(85, 0xdd0000);//221 0 0
		HighGraphics.clipGame(g);
		g.fillRect(0, 0, 800, 480);
		damage.draw(g);
	}

	@Override
	public void destroy() {
	}
}
