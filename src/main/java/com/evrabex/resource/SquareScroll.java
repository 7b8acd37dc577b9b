/*
 * Converts horizontal drags into scroll deltas sent to the callback. After release, it keeps
 * reporting a speed that doing() moves one step toward zero each frame, giving momentum.
 * setStop(true) makes presses, drags, releases and doing() all return without effect.
 */
package com.evrabex.resource;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Point;

public class SquareScroll {

	private Point p;
	private int speed;
	private boolean pressed;
	private boolean stop;
	private IEventCallback callback;
	private boolean released;
	private static final int MAX_SPEED = 60;
	
	public SquareScroll(IEventCallback cb){
		p = new Point();
		callback = cb;
	}
	
	/** 主运算，减速 */
	public void doing(){
		if(stop){
			return;
		}
		
		if (speed > 0) {
			--speed;
		} else if (speed < 0) {
			++speed;
		}
		// Reports every frame after release, and keeps firing with 0 once the speed has decayed,
		// until cancel or a new press.
		if (released && !pressed) {
			callback.eventCallback(
					new EventResult(0, speed), this);
		}
	}
	
	public void cancel(){
		speed = 0;
		pressed = false;
		released = false;
	}
	
	public void pointerPressed(int x, int y){
		if(stop){
			return;
		}
		p.x = x;
		p.y = y;
		pressed = true;
		released = false;
	}

	/**
	 * The callback gets the raw dx, while the stored speed is clamped. A drag from x 100 to 180
	 * reports 80 but leaves speed at 60.
	 */
	public void pointerDragged(int x, int y){
		if(stop||!pressed){
			return;
		}
		
		int dx = x-p.x;
		p.x = x;
		p.y = y;
		speed = dx;
		if(speed>MAX_SPEED){
			speed = MAX_SPEED;
		} else if(speed<-MAX_SPEED){
			speed = -MAX_SPEED;
		}
		callback.eventCallback(new EventResult(0,
				dx), this);
	}
	public boolean pointerReleased(int x, int y){
		if(stop||!pressed){
			return false;
		}
		pressed = false;
		released = true;
		return true;
	}
	
	public int getSpeed() {
		return speed;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}
}
