package javax.microedition.midlet;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import j2ab.android.lcdui.Toolkit;

import java.util.Properties;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Stand-in for the J2ME/J2AB bridge that the project runs on, written from its callers. The host
 * Activity sets itself and its Toolkit here before it creates the MIDlet, then drives the MIDlet
 * through doStartApp, doPauseApp and doDestroyApp.
 */
public abstract class MIDlet {

	private static Activity activity;
	private static Toolkit toolkit;
	private static Properties properties;

	protected MIDlet() {
	}

	public static void setActivity(Activity a) {
		activity = a;
	}

	public static Activity getActivity() {
		return activity;
	}

	public static void setToolkit(Toolkit t) {
		toolkit = t;
	}

	public static Toolkit getToolkit() {
		return toolkit;
	}

	public static void setApplicationProperties(Properties p) {
		properties = p;
	}

	public void doStartApp() throws MIDletStateChangeException {
		startApp();
	}

	public void doPauseApp() {
		pauseApp();
	}

	public void doDestroyApp(boolean unconditional) throws MIDletStateChangeException {
		destroyApp(unconditional);
	}

	protected abstract void startApp() throws MIDletStateChangeException;

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

	/**
	 * The MIDlet has ended: its Activity is finished on the UI thread, unless it is already going.
	 */
	public final void notifyDestroyed() {
		final Activity a = activity;
		a.runOnUiThread(new Runnable() {
			public void run() {
				if (!a.isFinishing() && !a.isDestroyed()) {
					a.finish();
				}
			}
		});
	}

	/** Runs the task on the UI thread and returns when it is done. */
	public void invokeAndWait(Runnable r) {
		toolkit.invokeAndWait(r);
	}

	/**
	 * Opens the URL with whatever the system has for it. Returns false: the MIDlet need not exit
	 * first.
	 */
	public final boolean platformRequest(String url) throws ConnectionNotFoundException {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			throw new ConnectionNotFoundException(url);
		}
		return false;
	}

	/** Asks the player whether to leave the game; the MIDlet supplies it. */
	public void quitGame() {
	}
}
