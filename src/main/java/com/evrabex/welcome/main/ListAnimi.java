/*
 * Drives a vertical offset that starts at -398 and, once setCanStart is called, rises to 0 with a
 * slowing entry and a small bounce; after setClose it moves to 107 and reports that once.
 */
package com.evrabex.welcome.main;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;

public class ListAnimi extends Control {
	private byte step = 3;
	private int updateSpeed;
	private int updateY = -398;
	private boolean animiEnd;
	private boolean canStart;
	public boolean close;

	public ListAnimi() {
		updateSpeed = 50;
	}

	@Override
	public void doing() {
		if(!close){
			if (!animiEnd) {
				if (canStart) {
					if (step == 0) {
						updateY = 0;
						animiEnd = true;
					} else {
						if (step == 3) {
							// Speed drops by 5 a frame to a floor of 5, so from -398 the offset
							// reaches -173 after nine frames, then creeps up to 2.
							if (updateSpeed > 5) {
								updateSpeed -= 5;
							}
							if (updateY > 0) {
								step--;
								updateSpeed = 20;
							} else {
								updateY += updateSpeed;
							}
						} else if (step == 2) {
							updateSpeed -= 5;
							if (updateY > 0) {
								step--;
								// Step 2 only swaps speeds, since the offset is already above 0;
								// step 1 then moves 2 to -3 and step 0 snaps to 0.
								updateSpeed = -5;
							} else {
								updateY += updateSpeed;
							}
						} else if (step == 1) {
							if (updateY < 0) {
								step--;
							} else {
								updateY += updateSpeed;
							}
						}
					}
				}
			}
		}else{
			// From 0 the close steps are 30, 60, 90, then 120 clamped to 107; the callback fires
			// on that clamp, and later calls neither move nor fire.
			if(updateY != 107){
				updateY += 30;
			}
			if(updateY > 107){
				updateY = 107;
				if(eventCallback != null){
					eventCallback.eventCallback(new EventResult(0), this);
				}
			}
		}
	}
	
	@Override
	public void draw(Graphics g) {
	}
	
	public void setCanStart(){
		canStart = true;
	}
	public void setIEventCallback(IEventCallback event) {
		this.eventCallback = event;
	}
	
	public int getUpdateY(){
		return updateY;
	}
	
	public void setClose(){
		close = true;
	}
	
	public boolean canPress(){
		return animiEnd;
	}
}
