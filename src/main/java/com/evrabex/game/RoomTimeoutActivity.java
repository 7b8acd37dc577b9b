/*
 * Room timeout screen: paints the parent view beneath the timeout overlay, returns to login on
 * cancel, and for the city square destroys the current controller before re-initialising with flag
 * 0.
 */
package com.evrabex.game;

import com.evrabex.window.TimeoutActivity;

import javax.microedition.lcdui.Graphics;

public class RoomTimeoutActivity extends TimeoutActivity {
	@Override
	public void paint(Graphics g) {
		if (parent != null) {
			parent.paint(g);
		}
		super.paint(g);
	}

	@Override
	protected void doCancel() {
		GameController.getInstance().returnLoginView();
	}

	@Override
	protected void gotoCitySquare() {
		GameController.getInstance().getCurrentController().destroy();
		GameController.getInstance().initFlag((byte) 0);
	}
}
