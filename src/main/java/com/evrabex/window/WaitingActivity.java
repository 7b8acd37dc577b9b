/*
 * Spinner overlay: init starts WaitingShow, doing and paint pass through to the parent, keys are
 * swallowed, and once WaitingShow stops the screen destroys itself and cancels the spinner.
 */
package com.evrabex.window;

import javax.microedition.lcdui.Graphics;

public class WaitingActivity extends Activity {

	@Override
	public void init() {// 初始化 圈圈开始转
		WaitingShow.show();
	}

	@Override
	public void keyPressed(int key) {
	}

	@Override
	public void doing() {
		if (parent != null) {
			parent.doing();
		}
		if (!WaitingShow.isShowing) {
			destroy();
		}
	}

	@Override
	public void paint(Graphics g) {
		if (parent != null) {
			parent.paint(g);
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		WaitingShow.cancel();
	}
}
