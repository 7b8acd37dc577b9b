/*
 * Drives a vertical offset that other code reads through getUpdateY: it moves from 294 to 0 with
 * an overshoot and bounce, and after setClose slides downward, reporting each phase to the
 * callback.
 */
package com.evrabex.welcome.main;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;

public class EditAnimi extends Control {
	private byte step = 3;
	private int updateSpeed;
	private int updateY = 294;
	private boolean animiEnd;
	private boolean close;
	@Override
	public void doing() {
		if(!close){
			if (!animiEnd) {
				if (step == 0) {
					updateY = 0;
					animiEnd = true;
				} else {
					// Trace: 294 falls by 50 a frame to -6, step 2 raises it to 14, step 1 lowers
					// it by 5 to -1, and step 0 snaps it to 0; event (0,0) fires as step 3 ends.
					if (step == 3) {
						updateSpeed = -50;
						if (updateY < 0) {
							step--;
							if (eventCallback != null) {
								eventCallback.eventCallback(new EventResult(0,0), this);
							}
						} else {
							updateY += updateSpeed;
						}
					} else if (step == 2) {
						updateSpeed = 20;
						if (updateY > 0) {
							step--;
						} else {
							updateY += updateSpeed;
						}
					} else if (step == 1) {
						updateSpeed = -5;
						if (updateY < 0) {
							step--;
						} else {
							updateY += updateSpeed;
						}
					}
				}
			}
		}else{
			updateY += 40;
			animiEnd = false;
			// Closing adds 40 a frame from the current offset, disables pressing, and once the
			// offset passes 400 sends (0,1) on every call.
			if(updateY+80>480){
				if(eventCallback != null){
					eventCallback.eventCallback(new EventResult(0,1), this);
				}
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		
	}

	@Override
	public void destroy() {
		
	}
	
	public int getUpdateY(){
		return updateY;
	}

	public void setIEventCallback(IEventCallback event) {
		this.eventCallback = event;
	}
	
	public void setClose(){
		close = true;
	}
	
	public boolean canPress(){
		return animiEnd;
	}
	
	public boolean getCloseState(){
		return close;
	}
}
