package javax.microedition.lcdui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the J2ME/J2AB bridge that the project runs on, written from its callers. One per
 * MIDlet; setCurrent makes the Displayable's view the Activity's content, on the UI thread.
 */
public class Display {

	private static Display display;

	private final MIDlet midlet;
	private Displayable current;

	private Display(MIDlet midlet) {
		this.midlet = midlet;
	}

	public static Display getDisplay(MIDlet m) {
		if (display == null || display.midlet != m) {
			display = new Display(m);
		}
		return display;
	}

	public Displayable getCurrent() {
		return current;
	}

	public void setCurrent(Displayable d) {
		current = d;
		final View v = d.view;
		if (v != null) {
			MIDlet.getToolkit().invokeAndWait(new Runnable() {
				public void run() {
					// A view still held by a window (an earlier Activity's, after a relaunch) is taken
					// out of it first.
					ViewParent p = v.getParent();
					if (p instanceof ViewGroup) {
						((ViewGroup) p).removeView(v);
					}
					MIDlet.getActivity().setContentView(v);
				}
			});
		}
	}

	/** Alerts are never shown by the game: the next screen is shown at once. */
	public void setCurrent(Alert alert, Displayable next) {
		setCurrent(next);
	}
}
