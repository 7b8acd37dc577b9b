/*
 * Keeps the queue of tip bubbles for a battle, advances them in order and draws each one every
 * frame; the constructor loads the background image that text tips draw behind the skill name.
 */
package com.evrabex.game.battle.role;

import com.evrabex.resource.ImagesUtil;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

public class TriggerSkillTips {

	private ArrayList<TriggerSkillTip> tips = new ArrayList<TriggerSkillTip>();

	public TriggerSkillTips() {
		ImagesUtil.loadSelectSkillTipBg();
	}

	public void add(TriggerSkillTip tip) {
		tips.add(tip);
	}

	public void doing() {
		if (tips.size() > 0) {
			for (int i = 0; i < tips.size(); i++) {
				if (i > 0) {
					// a tip starts only once the one before it allows the next
					if (!tips.get(i - 1).isCanDoNext()) {
						break;
					}
				}
				TriggerSkillTip tip = tips.get(i);
				if (tip.isOver()) {
					tip.destroy();
					// A finished tip is destroyed and removed on the tick after it set over; i--
					// makes the loop look next at the element that moved down into this index.
					tips.remove(i--);
				} else {
					tip.doing();
				}
			}
		}
	}

	public void draw(Graphics g, int cx, int cy) {
		if (tips.size() > 0) {
			for (int i = 0; i < tips.size(); i++) {
				tips.get(i).draw(g, cx, cy);
			}
		}
	}
}
