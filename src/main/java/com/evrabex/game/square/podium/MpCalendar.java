/*
 * Builds a sign-in calendar of 42 day cells, six weeks by seven days, from the podium handler's
 * month data and paints them over a framed panel with the current month number. Each cell is an
 * MpDayState whose shared images are loaded here and released in destroy. After construction,
 * updateState marks a cell as signed by its row-major position.
 */
package com.evrabex.game.square.podium;

import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PodiumHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class MpCalendar extends Control{
	private int index;
	private Image mp_bg9;
	private PodiumHandler podiumHandler;
	
	private ArrayList<MpDayState> mpDayStates;

	private Boxes boxes;
	
	public MpCalendar(int index){
		this.index = index;
		mp_bg9 = ImagesUtil.createImage(R.drawable.mp_bg9);
		
		podiumHandler = ConnPool.getPodiumHandler();
		mpDayStates = new ArrayList<MpDayState>();

		boxes = new Boxes();
		boxes.loadCalendar();
		
		// MpDayState constructors read the shared mp_bg6 image, so it must be loaded before init
		// builds the cells.
		MpDayState.loadImage();
		
		init();
	}
	
	private void init(){
		for(int i = 0; i < 6; i++){
			for(int j = 0; j < 7; j++){
				// Cell k reads mpMonthDatas entry k = i*7+j, so the month list needs at least 42
				// entries; a signed value of 1 counts as signed.
				mpDayStates.add(new MpDayState(podiumHandler.mpSignInDatas.mpMonthDatas.get(i*7+j).date, podiumHandler.mpSignInDatas.mpMonthDatas.get(i*7+j).currMonth, 
						podiumHandler.mpSignInDatas.mpMonthDatas.get(i*7+j).signed == 1, podiumHandler.mpSignInDatas.currDay));
				// Cells sit on a 32x18 px grid from (388,132); for example, week 2, day 3 lands at
				// (484,168).
				mpDayStates.get(mpDayStates.size()-1).updateXY(j*32+388, i*18+132);
			}
		}
		
	}
	
	public void doing() {

	}

	public boolean pointerPressed(int x, int y) {
		return super.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {

	}

	public void pointerReleased(int x, int y) {

	}

	public void draw(Graphics g) {
		boxes.draw(g, (byte) 45, 356, 127, 265, 118);
		HighGraphics.drawImage(g, mp_bg9, 362, 133);
		
		g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.drawString(g, podiumHandler.mpSignInDatas.currMonth+"", 374, 137, 1, 0xffffff);
		g.setFont(SimpleUtil.SMALL_FONT);
		
		for(MpDayState mpDayState : mpDayStates){
			mpDayState.draw(g);
		}
	}

	public void destroy() {
		mp_bg9.recycle();
		mp_bg9 = null;

		boxes.destroyCalendar();
		
		// Releases images that every MpDayState shares, so any other cells still on screen would
		// lose them too.
		MpDayState.destroyImage();
		mpDayStates.clear();
	}

	/**
	 * Takes the row-major cell position 0 to 41, the same order used in init; for example, week 1,
	 * day 0 is index 7.
	 */
	public void updateState(int index){
		mpDayStates.get(index).signed = true;
	}
}
