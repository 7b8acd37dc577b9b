/*
 * Shows an outlined multi-line tip in large font centred on the game area, keeping battle tasks
 * stopped from construction until destroy(). It lasts 80 ms per character of the raw text plus
 * 1000 ms, so a 20-character tip stays 2600 ms.
 */
package com.evrabex.game.battle.effect;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Rectangle;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;

import javax.microedition.lcdui.Graphics;

public class CenterTip implements ITopEffect{

	private MultiText mt;

	private long time;
	private int textTime;
	
	private Rectangle rect;
	
	public CenterTip(String text){
		Debug.d("CenterTip....text = "+text);
		Tasks.getInstance().setCanDo(false);
		StringBuffer sb=new StringBuffer();
		sb.append("/c");
		sb.append(text);
		int rw=600;
		// Wrapped to 600 pixels, the same width as the box that starts at x 100.
		mt=MultiText.parse(sb.toString(), SimpleUtil.LARGE_FONT, rw);
		time=System.currentTimeMillis();
		textTime=text.length()*80+1000;
		// Reserves the height of the large lines drawn, but at least two medium lines. A one-line
		// tip still gets 2 * MEDIUM_FONT_HEIGHT and is centred on y 240, half of 480.
		int rh=Math.max(2 * SimpleUtil.MEDIUM_FONT_HEIGHT, mt.getLineCount() * SimpleUtil.LARGE_FONT_HEIGHT);
		rect=new Rectangle(100,240-rh/2,rw,rh);
	}
	
	@Override
	public boolean isOver() { 
		return System.currentTimeMillis()-time>textTime;
	}

	@Override
	public void doing() { 
		
	}

	@Override
	public void draw(Graphics g) {
		HighGraphics.clipGame(g);
		int x=rect.x;
		int y=rect.y;
		g.setFont(SimpleUtil.LARGE_FONT);
		// Four dark copies offset one pixel diagonally form an outline; the white copy drawn last
		// lies on top.
		mt.draw(g, x-1,y-1, SimpleUtil.LARGE_FONT_HEIGHT, 0x333333);
		mt.draw(g, x+1,y+1, SimpleUtil.LARGE_FONT_HEIGHT, 0x333333);
		mt.draw(g, x-1,y+1, SimpleUtil.LARGE_FONT_HEIGHT, 0x333333);
		mt.draw(g, x+1,y-1, SimpleUtil.LARGE_FONT_HEIGHT, 0x333333);
		mt.draw(g, x,y, SimpleUtil.LARGE_FONT_HEIGHT, 0xffffff);
		// Leaves the small font set for whatever draws next.
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	public void destroy() {
		Tasks.getInstance().setCanDo(true);
	}

}
