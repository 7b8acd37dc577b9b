/*
 * Shows a message above a battle role's head, typing it out one character at a time over a dimmed
 * screen. It moves the camera to the role, waits for the camera check, reveals the text, then
 * waits 500 ms after the last character before isOver() is true; task processing stays off until
 * destroy().
 */
package com.evrabex.game.battle.effect;

import android.graphics.Paint;

import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;

public class HeadTip implements ITopEffect{

	private BattleRole role;
	private String msg;
	private int msgWidth;
	private Paint paint;
	/**
	 * 0 waits for the camera, 1 reveals characters, 2 counts the final pause.
	 */
	private int step;
	private int charCount;
	private int speedLimit;
	private long time;
	
	private CheckCamera check;
	
	public HeadTip(BattleRole role, String tipMsg){ 
		paint=new Paint();
		paint.setAlpha(0x88);
		this.role=role;
		msgWidth=SimpleUtil.MEDIUM_FONT.stringWidth(tipMsg);
		msg=tipMsg;
		Tasks.getInstance().setCanDo(false);
		BattleController.getInstance().getMap().moveCamera(role);
		check=new CheckCamera(500);
	}
	
	@Override
	public boolean isOver() {   
			return step>1&&(System.currentTimeMillis()-time)>500; 
	}
	 
	@Override
	public void doing() { 
		if(step==0){
			if(check.check()){
				step++;
			}
		}else if(step==1){
			// An empty message skips straight to the pause.
			if(charCount==msg.length()){ 
				time=System.currentTimeMillis();
				step++;
			}else{
				// speedLimit goes 1 then 2, and on 2 a character is added and the counter resets,
				// so one character appears every second doing() call; a 5-character message takes
				// 10 calls.
				speedLimit++;
				if(speedLimit%2==0){
					charCount++;
					speedLimit=0;
				}
			}
		}
	}

	@Override
	public void draw(Graphics g) { 		
		HighGraphics.fillRect(g, 0, 0, 800, 480, 0x66, 0x000000);
		role.draw(g);
		int sx=role.getScreenX()-msgWidth/2;
		// The text top sits above the role by its height, one font height and 25 more pixels; x
		// centres the full message width, so the partial text starts where the finished text will.
		int sy=role.getScreenY()-SimpleUtil.MEDIUM_FONT_HEIGHT-role.getHeight()-25;
		String tempstr=msg.substring(0, charCount); 
		HighGraphics.clipGame(g); 
	    g.setFont(SimpleUtil.MEDIUM_FONT);
	    UIUtil.drawTraceString(g, tempstr, 0, sx, sy, 0, 0xffffff); 
	    g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	public void destroy() { 
		Tasks.getInstance().setCanDo(true);
	}

}
