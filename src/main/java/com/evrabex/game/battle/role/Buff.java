package com.evrabex.game.battle.role;

import com.evrabex.resource.ImagesUtil;

import javax.microedition.lcdui.Image;

/**
 * A buff a role carries; BattleRole draws its icon above the head. The icon of type n is the asset
 * battle/buff&lt;n&gt; (type 0 is the attack bonus picked up from an element).
 */
public class Buff {
	public Image image;
	public byte type;

	public Buff(BattleRole role, byte type) {
		this.type = type;
		image = ImagesUtil.createImage("battle", "buff" + type);
	}

	public void destroy() {
		if (image != null) {
			image.recycle();
			image = null;
		}
	}
}
