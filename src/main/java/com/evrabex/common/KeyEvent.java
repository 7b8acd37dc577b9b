package com.evrabex.common;

/**
 * A key press in the Keys queue, the twin of PointerEvent.
 */
public class KeyEvent {

	public int keyCode;
	/** Whether the key was let go */
	public boolean released;
	public boolean handledPress;
	public boolean handledRelease;
	KeyEvent next;
	KeyEvent prev;

	public KeyEvent(int keyCode) {
		this.keyCode = keyCode;
	}

	/**
	 * Marks both stages handled, which lets Keys.remove move past this event.
	 */
	public void clean() {
		handledPress = true;
		handledRelease = true;
	}
}
