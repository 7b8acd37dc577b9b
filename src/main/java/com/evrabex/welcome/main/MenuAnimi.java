/*
 * Animates a vertical offset, read through getUpdateY, that drops from 107 past zero, bounces and
 * settles at 0, then after setClose climbs back to 107 and notifies the callback. The owner calls
 * doing once per frame and setCanStart to begin.
 */
package com.evrabex.welcome.main;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;

public class MenuAnimi extends Control {

	private byte step = 3;
	private int updateY = 107;

	private int updateSpeed = -50;
	private boolean canStart;
	private boolean animiEnd;
	public boolean close;

	@Override
	public void doing() {
		if (!close) {
			if (!animiEnd && canStart) {
				// Traced from the start values: y goes 62, 22, -13; phase 2 moves it to 2, phase 1
				// to -3, and phase 0 pins it at 0.
				switch (step) {
				case 3: {
					updateSpeed += 5;
					if (updateY < 0) {
						step--;
						updateSpeed = 20;
					} else {
						updateY += updateSpeed;
					}
					break;
				}
				case 2: {
					updateSpeed -= 5;
					if (updateY > 0) {
						step--;
						updateSpeed = -5;
					} else {
						updateY += updateSpeed;
					}
					break;
				}
				case 1: {
					if (updateY < 0) {
						step--;
					} else {
						updateY += updateSpeed;
					}
					break;
				}
				case 0: {
					updateY = 0;
					animiEnd = true;
					break;
				}
				}
			}
		} else {
			if (updateY != 107) {
				updateY += 30;
			}
			// Fires only on the frame that passes 107, for example 90 to 120, which is clamped;
			// later frames find y at 107 and do nothing.
			if (updateY > 107) {
				updateY = 107;
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0), this);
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

	public void setCanStart() {
		this.canStart = true;
	}

	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	public int getUpdateY() {
		return updateY;
	}

	public void setClose() {
		this.close = true;
	}

	public boolean canPress() {
		return animiEnd;
	}

}
