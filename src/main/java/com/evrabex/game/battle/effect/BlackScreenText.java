/*
 * Dims the whole screen and shows wrapped text for a fixed 1500 ms. Unlike the other tips it
 * leaves task processing alone and has nothing to step or release.
 */
package com.evrabex.game.battle.effect;

import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;

import javax.microedition.lcdui.Graphics;

public class BlackScreenText implements ITopEffect {

	private MultiText mt;
	
	private long time;
	
	public BlackScreenText(String text){
		StringBuffer sb=new StringBuffer();
		sb.append("/c");
		sb.append(text);
		mt=MultiText.parse(sb.toString(), SimpleUtil.MEDIUM_FONT, 600);
		time=System.currentTimeMillis();
	}
	
	@Override
	public boolean isOver() {
		return System.currentTimeMillis()-time>1500;
	}

	@Override
	public void doing() { 
		
	}

	@Override
	public void draw(Graphics g) { 
		HighGraphics.fillRect(g, 0, 0, 800, 480, 0x66, 0x000000);
		// The text block starts at (100, 200) and was wrapped to 600 pixels wide in the
		// constructor.
		mt.draw(g, 100, 200,SimpleUtil.MEDIUM_FONT_HEIGHT, 0xffffff);
	}

	@Override
	public void destroy() { 
		
	}

}
