package j2ab.android.lcdui;

import android.os.Handler;
import android.view.View;

/**
 * Stand-in for the J2AB bridge that the project runs on, written from its callers: the host
 * services that J2ABMIDletActivity gives the MIDlet.
 */
public interface Toolkit {

	int getResourceId(String name);

	int getScreenHeight();

	int getScreenWidth();

	View inflate(int resId);

	Handler getHandler();

	/** Runs the task on the UI thread and returns when it is done. */
	void invokeAndWait(Runnable r);
}
