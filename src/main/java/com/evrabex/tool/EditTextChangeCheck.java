package com.evrabex.tool;

import com.evrabex.MainCanvas;
import com.evrabex.MainMidlet;

/**
 * GameFrameLayout raises changed when Android moves a focused text field into view, as it does
 * when the keyboard opens or the typed text grows. The input screens call checkChange every tick;
 * it answers each raise once by laying the game's views out again, so the fields sit where their
 * layout params put them.
 */
public class EditTextChangeCheck {

	public static boolean changed;
	private static EditTextChangeCheck instance;

	public static EditTextChangeCheck getInstance() {
		if (instance == null) {
			instance = new EditTextChangeCheck();
		}
		return instance;
	}

	public void checkChange() {
		if (changed) {
			changed = false;
			MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {

				@Override
				public void run() {
					MainCanvas.getInstance().getFrameLayout().requestLayout();
				}
			});
		}
	}
}
