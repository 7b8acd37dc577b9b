/*
 * Overlay screen that wraps a PopBox above its parent. It paints and updates the parent first, so
 * the screen beneath stays live. Touches go to the popup when it claims all presses or the touch
 * lands inside it, and to the parent otherwise. The popup's events are relayed to the supplied
 * callback with the popup as sender.
 */
package com.evrabex.window;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.window.control.popbox.PopBox;

import javax.microedition.lcdui.Graphics;

public class TipActivity extends Activity implements IEventCallback {
	public TipActivity() {
	}

	public TipActivity(PopBox popBox, IEventCallback eventCallback) {
		tipPopBox(popBox, eventCallback);
	}

	private PopBox popBox;
	private IEventCallback eventCallback;

	/**
	 * Must run before doing or paint when the no-argument constructor is used, since those use
	 * popBox directly.
	 */
	public void tipPopBox(PopBox popBox, IEventCallback eventCallback) {
		this.popBox = popBox;
		popBox.setIEventCallback(this);
		popBox.setActivity(this);
		this.eventCallback = eventCallback;
	}


	@Override
	public void doing() {
		popBox.doing();
		if(parent!=null){
			parent.doing();
		}
	}
	@Override
	public void init() {
	}
	@Override
	public void resume(){
		super.resume();
		popBox.resume();
	}

	@Override
	public void back() {
		popBox.back();
	}

	@Override
	public void keyPressed(int key) {
		// Key 4 reaches back through the superclass, which here goes to the popup's back unless
		// the waiting spinner is showing; the key is then passed to the popup as well.
		super.keyPressed(key);
		popBox.keyPressed(key);
	}

	@Override
	public void pointerPressed(int x, int y) {
		if (popBox.isOnlySelfPress()) {
			popBox.pointerPressed(x, y);
		} else {
			if (popBox.isPressIn(x, y)) {
				popBox.pointerPressed(x, y);
			} else {// 交给前一个处理
				if (parent != null) {
					parent.pointerPressed(x, y);
				}
			}
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (popBox.isOnlySelfPress()) {
			popBox.pointerDragged(x, y);
		} else {
			if (popBox.isPressIn(x, y)) {
				popBox.pointerDragged(x, y);
			} else {// 交给前一个处理
				if (parent != null) {
					parent.pointerDragged(x, y);
				}
			}
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (popBox.isOnlySelfPress()) {
			popBox.pointerReleased(x, y);
		} else {
			if (popBox.isPressIn(x, y)) {
				popBox.pointerReleased(x, y);
			} else {// 交给前一个处理
				if (parent != null) {
					parent.pointerReleased(x, y);
				}
			}
		}
	}

	@Override
	public void paint(Graphics g) {
		if(parent!=null){
			parent.paint(g);
		}

		popBox.draw(g);
	}

	@Override
	public void eventCallback(EventResult result,
			Object sender) {
		if(eventCallback!=null){
			eventCallback.eventCallback(new EventResult(result.event,result.value),popBox);
		}
		// Event 1 also destroys the popup, after the callback has seen it.
		if (result.event == 1) {
			popBox.destroy();
		}
	}
}
