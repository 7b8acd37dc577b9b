/*
 * Frames a RacingList in three panels and forwards each frame tick, touch event, draw and destroy
 * to it. The constructor registers this object as the list's listener and loads box image sets 21
 * and 22, which destroy releases. The panels are drawn before the list, so the list is painted
 * over them.
 */
package com.evrabex.game.square.Racing;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.resource.Boxes;
import com.evrabex.window.Activity;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;

public class RacingShow extends Control implements IEventCallback {
	private byte dick;
	private Activity activity;
	public RacingList racinglist;
	private Boxes boxes;




	


	public RacingShow(Activity act){
		activity = act;
		racinglist = new RacingList(act);
		racinglist.setEventCallback(this);

		boxes = new Boxes();
		boxes.loadBoxImg21();
		boxes.loadBoxImg22();
	}
	
	@Override
	public void doing() {
		racinglist.doing();
		// dick counts up to 10 and then wraps to 0, cycling through 11 values, one per tick.
		if (dick < 10) {
			dick++;
		} else {
			dick = 0;
		}
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		racinglist.pointerPressed(x, y);

		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		racinglist.pointerDragged(x, y);

	}

	@Override
	public void pointerReleased(int x, int y) {
		racinglist.pointerReleased(x, y);

	}

	@Override
	public void draw(Graphics g) {
		
		// An outer frame of 780x335 at (9,62) is drawn first. It holds a left panel of 431x248 at
		// (29,82), which surrounds the list, and a right panel of 300x160 at (470,82).
		boxes.draw(g, (byte)0x2f, 9, 62, 780, 335);
		boxes.draw(g, (byte)0x2e, 29, 82, 431, 248);
		boxes.draw(g, (byte)0x2e, 470, 82, 300, 160);
		racinglist.draw(g);
	}

	@Override
	public void destroy() {
		boxes.destroyBoxImg21();

		boxes.destroyBoxImg22();
		racinglist.destroy();

	}

	public void setEventCallback(IEventCallback callback) {
		this.eventCallback = callback;
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender.equals(racinglist)) {
			
			switch (result.event) {

			}
		}
	}
}
