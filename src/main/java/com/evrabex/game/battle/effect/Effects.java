/*
 * Single shared registry that steps and paints battle effects in two lists: map-anchored
 * SpecialEffects, which remove themselves when finished, and overlay top effects, which this class
 * destroys and removes once isOver() returns true. Each frame a caller runs doing(), and
 * toScreen() must precede paintSpecial() so unattached specials have current screen coordinates;
 * overlays are painted by paintTopEffects().
 */
package com.evrabex.game.battle.effect;

import com.evrabex.adapter.Debug;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

public class Effects {

	private static Effects instance;

	public static Effects getInstance() {
		if (instance == null)
			instance = new Effects();
		return instance;
	}

	private ArrayList<SpecialEffect> list = new ArrayList<SpecialEffect>();
	private ArrayList<ITopEffect> topeffects = new ArrayList<ITopEffect>();

	private Effects() {
	}

	public void add(SpecialEffect effect) {
		list.add(effect);
	}

	public void add(ITopEffect effect) {
		topeffects.add(effect);
		Debug.d("Effects.add: topeffect = ", effect.getClass().getName());
	}

	public void remove(SpecialEffect effect) {
		list.remove(effect);
	}

	/**
	 * Empties the overlay list without calling destroy() on any entry, unlike the removal done in
	 * doing().
	 */
	public void destroyTopEffects() {
		topeffects.clear();
	}

	public void destroySpecialEffects() {
		list.clear();
	}

	public int sizeOfSpecial() {
		return list.size();
	}

	/**
	 * True only when both lists are empty.
	 */
	public boolean isFinished() {
		return (topeffects.size() == 0 && list.size() == 0);
	}

	public int sizeOfTopEffects() {
		return topeffects.size();
	}

	public void doing() {
		int i;
		// Walks backwards because a SpecialEffect can remove itself from list inside its doing();
		// removing index i leaves all lower indices in place.
		for (i = list.size() - 1; i >= 0; i--) {
			SpecialEffect effect = list.get(i);
			effect.doing();
		}

		for (i = topeffects.size() - 1; i >= 0; i--) {
			ITopEffect effect = topeffects.get(i);// 某个效果结束，移除
			// An overlay that is over is destroyed and removed in the same tick and gets no
			// further doing() call.
			if (effect.isOver()) {
				effect.destroy();
				topeffects.remove(i);
			} else { // 正在做某件事情
				effect.doing();
			}
		}
	}

	public void paintSpecial(Graphics g) {
		for (int i = list.size() - 1; i >= 0; i--) {
			SpecialEffect effect = list.get(i);
			if (effect != null) {
				effect.draw(g);
			}
		}
	}

	public void paintTopEffects(Graphics g) {
		// Drawn from last to first, so the earliest added overlay ends on top.
		for (int i = topeffects.size() - 1; i >= 0; i--) {
			ITopEffect effect = topeffects.get(i);
			effect.draw(g);
		}
	}

	/**
	 * 把特效的位置转换成屏幕坐标位置
	 */
	public void toScreen(int mapOffX, int mapOffY) {
		for (SpecialEffect effect : list) {
			effect.toScreen(mapOffX, mapOffY);
		}
	}

}
