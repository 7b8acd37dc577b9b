/*
 * Hosts a PopBox as an activity layered over its parent activity. It keeps ticking and painting
 * the parent underneath, and sends input either to the box or to the parent. Box events are passed
 * on to the listener with the box as sender. An event of 1 is treated as close and destroys the
 * box.
 */
package com.evrabex.game.sociaty.mainview.invite;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.window.Activity;
import com.evrabex.window.control.popbox.PopBox;

import javax.microedition.lcdui.Graphics;

public class SPopActivity extends Activity implements IEventCallback {
	private PopBox popBox;
	private IEventCallback eventCallback;

	public SPopActivity(PopBox popbox, IEventCallback iEventCallback) {
		popBox = popbox;
		popBox.setIEventCallback(this);
		popBox.setActivity(this);
		eventCallback = iEventCallback;
	}

	@Override
	public void doing() {
		popBox.doing();
		if (parent != null) {
			// The parent is ticked as well, so the screen behind the popup stays live.
			parent.doing();
		}
	}

	@Override
	public void init() {
	}

	@Override
	public void back() {
		popBox.back();
	}

	@Override
	public void keyPressed(int key) {
		super.keyPressed(key);
		popBox.keyPressed(key);
	}

	@Override
	public void pointerPressed(int x, int y) {
		// A box that claims all input gets every event. Otherwise events inside the box go to it,
		// and events outside fall through to the parent.
		if (popBox.isOnlySelfPress()) {
			popBox.pointerPressed(x, y);
		} else if (popBox.isPressIn(x, y)) {
			popBox.pointerPressed(x, y);
		} else if (parent != null) {
			parent.pointerPressed(x, y);
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (popBox.isOnlySelfPress()) {
			popBox.pointerDragged(x, y);
		} else if (popBox.isPressIn(x, y)) {
			popBox.pointerDragged(x, y);
		} else if (parent != null) {
			parent.pointerDragged(x, y);
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (popBox.isOnlySelfPress()) {
			popBox.pointerReleased(x, y);
		} else if (popBox.isPressIn(x, y)) {
			popBox.pointerReleased(x, y);
		} else if (parent != null) {
			parent.pointerReleased(x, y);
		}
	}

	@Override
	public void paint(Graphics graphics) {
		if (parent != null) {
			// The parent is painted first, so the box is drawn on top of it.
			parent.paint(graphics);
		}
		popBox.draw(graphics);
	}

	@Override
	public void eventCallback(EventResult result, Object obj) {
		if (eventCallback != null) {
			// A new EventResult is built, and popBox replaces the original sender, so the listener
			// always sees the box.
			eventCallback.eventCallback(new EventResult(result.event,
					result.value), popBox);
		}
		// Destroy runs after the listener has been notified, so the listener still gets the live
		// box.
		if (result.event == 1) {
			popBox.destroy();
		}
	}

	@Override
	public void resume() {
		super.resume();
		popBox.resume();
	}
}
