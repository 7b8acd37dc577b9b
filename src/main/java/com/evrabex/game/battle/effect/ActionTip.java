/*
 * Shows a short text tip at a fixed screen point for a time that grows with its length. The
 * constructor turns task processing off and destroy() turns it back on, so the pair relies on
 * Effects calling destroy() once isOver() is true.
 */
package com.evrabex.game.battle.effect;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;

public class ActionTip implements ITopEffect {

	private String tip;

	private long time;
	private int textTime;

	private int x, y;

	public ActionTip(String text, int x, int y){
		Debug.d("ActionTip....text = "+text);
		Tasks.getInstance().setCanDo(false);
		StringBuffer sb=new StringBuffer();
		sb.append("/c");
		sb.append(text);
		tip = text;
		time = System.currentTimeMillis();
		// Display time in ms is 80 per character plus 1000, so a 6-character tip lasts 1480 ms;
		// text must not be null here.
		textTime=text.length()*80+1000;
		this.x=x;
		this.y=y;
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
		g.setFont(SimpleUtil.MEDIUM_FONT);
		// The TOP|HCENTER anchor centres the tip on x with its top at y.
		UIUtil.drawTraceString(g,tip,0,x,y,0xffffff,0x333333,Graphics.TOP|Graphics.HCENTER);
		g.setFont(SimpleUtil.MEDIUM_FONT);
	}

	@Override
	public void destroy() {
		Tasks.getInstance().setCanDo(true);
	}

}
