/*
 * Represents one calendar day cell: the day number, whether it belongs to the current month,
 * whether it was signed, and its offset from today. Images are static and shared by all cells, so
 * loadImage must run before any cell is built, and destroyImage frees them for every cell at once.
 * draw picks one of four 19 px frames from mp_bg6 by the cell's state and overlays a mark when the
 * day is signed.
 */
package com.evrabex.game.square.podium;

import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class MpDayState {
	private static Image mp_bg6;
	private static Image mp_bg7;

	public int data;//日期
	public boolean currMonth;//是否本月
	public boolean signed;//是否签到
	/**
	 * Holds the day's offset from today, set only for current-month days. For example, day 12 with
	 * today the 15th gives -3, a past day. Days from other months keep 0, which draw never reads.
	 */
	public int currDay;//距离當前日期几天
	public int x,y;//坐标
	public byte currState;//当前状态
	
	
	private AnimiModules btn_bg;
	public static void loadImage(){
		// The null check lets several callers load the images without reloading them.
		if(mp_bg6 == null){
			mp_bg6 = ImagesUtil.createImage(R.drawable.mp_bg6);
			mp_bg7 = ImagesUtil.createImage(R.drawable.mp_bg7);
		}
	}
	
	/**
	 * data 日期
	 * currMonth 是否本月
	 * signed 是否签到
	 * currDay 本月第几天
	 */
	public MpDayState(int data, boolean currMonth, boolean signed, int currDay){
		this.data = data;
		this.currMonth = currMonth;
		this.signed = signed;

		if(currMonth)
			this.currDay = data - currDay;
		
		btn_bg = new AnimiModules();
		// Takes the shared image at construction time, so a cell built before loadImage holds a
		// null image.
		btn_bg.img = mp_bg6;
		btn_bg.setModule(new short[][] { 
				{ 0, 0, 33, 19 }, 
				{ 0, 19, 33, 19 },
				{ 0, 38, 33, 19 },
				{ 0, 57, 33, 19 } });
	}
	
	public void draw(Graphics g){
		// A coordinate of 0 means updateXY has not placed the cell yet, so nothing is drawn.
		if(this.x!=0&&this.y!=0){
			g.setFont(SimpleUtil.SSMALL_FONT);
			int textColor = 0x000000;
			if(currMonth){
				// Frame 1 marks today, frame 0 a future day, and frame 2 or 3 a past day that was
				// or was not signed. Days from other months use only frames 2 and 3, with white
				// text.
				if(currDay == 0){//当前天
					btn_bg.drawModule(g, x, y, 1);
					textColor = 0xffffff;
				}
				else if(currDay < 0){//已经过去的天
					if(signed){
						btn_bg.drawModule(g, x, y, 2);
						textColor = 0x996C33;
					}
					else{
						btn_bg.drawModule(g, x, y, 3);
						textColor = 0xB5B5B5;
					}
				}
				else if(currDay > 0){//未到当天
					btn_bg.drawModule(g, x, y, 0);
					textColor = 0xffffff;
				}
			}
			else{
				if(signed){//其它月
					btn_bg.drawModule(g, x, y, 2);
				}
				else{
					btn_bg.drawModule(g, x, y, 3);
				}
				textColor = 0xffffff;
			}
			// Centers the digits horizontally and vertically within one quarter-height frame; for
			// example, a 76 px strip with a 12 px font gives y+(19-12)/2+1 = y+4.
			HighGraphics.drawString(g, data+"", x+mp_bg6.getWidth()/2, y+(mp_bg6.getHeight()/4-SimpleUtil.SSMALL_FONT_HEIGHT)/2+1, 1, textColor);
			if(signed){//签到标志
				// The height/8 offset is half of one 19 px frame, which puts the mark at the
				// frame's vertical middle.
				HighGraphics.drawImage(g, mp_bg7,x+mp_bg6.getWidth()/2, y+mp_bg6.getHeight()/8, 3);
			}
			
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	}
	
	public static void destroyImage(){
		if(mp_bg6 != null){
			mp_bg6.recycle();
			mp_bg6 = null;
			
			mp_bg7.recycle();
			mp_bg7 = null;
		}
	}
	
	public void updateXY(int x, int y){
		this.x = x;
		this.y = y;
	}
}
