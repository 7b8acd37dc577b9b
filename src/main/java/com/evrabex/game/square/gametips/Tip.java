/*
 * Holds one tip: its type and its text, wrapped for the small font to the width Tips gives, which
 * may create the Tips singleton.
 */
package com.evrabex.game.square.gametips;

import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;

public class Tip {

	private byte type;
	private MultiText mt;

	public Tip(byte type, String str) {
		this.type = type;
		mt = MultiText.parse(str, SimpleUtil.SMALL_FONT, Tips.getInstance().getMessageWith());
	}

	public byte getType() {
		return type;
	}

	public MultiText getMt() {
		return mt;
	}

}
