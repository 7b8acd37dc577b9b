package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evrabex.MainController;
import com.evrabex.adapter.Adapters;
import com.evrabex.game.GameController;
import com.evrabex.game.square.CitySquare;
import com.evrabex.game.square.subview.CitySquareView;
import com.evrabex.welcome.PerformanceTip;
import com.evrabex.welcome.RegisterView;
import com.evrabex.welcome.RoleListView;
import com.evrabex.welcome.ServerListView;
import com.evrabex.welcome.WelcomeController;
import com.evrabex.welcome.main.MainMenu;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;

import j2ab.android.appstar.J2ABMIDletActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.GameServer;

/**
 * Host glue for tests and ./play: starts the stand-in server and J2ABMIDletActivity under Robolectric, keeps the
 * main looper running while the game-loop thread runs for real, and feeds taps, keys and text in game
 * coordinates (800x480). It supplies nothing that the program should hold.
 */
public class GameHost {

	public static GameServer server;
	public ActivityController<J2ABMIDletActivity> controller;
	public J2ABMIDletActivity activity;

	private static GameHost current;

	/**
	 * Starts the stand-in server and the program's launcher activity, once per JVM: the game's singletons outlive
	 * an activity, so later calls (the next test method of a job test class) go on with the same running game.
	 */
	public static GameHost start() {
		if (current != null) {
			return current;
		}
		if (server == null) {
			server = GameServer.start();
		}
		// Robolectric plays media only with a media-info provider; the game's sounds are short silent clips.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// and it reports no free storage unless told some: the device has 400 MB free (a download checks it)
		org.robolectric.shadows.ShadowStatFs.registerStats("/", 100000, 100000, 100000);
		GameHost h = new GameHost();
		h.controller = Robolectric.buildActivity(J2ABMIDletActivity.class).setup();
		h.activity = h.controller.get();
		current = h;
		return h;
	}

	/**
	 * Robolectric empties the main looper (and resets its clock) between test methods: a task the game thread waits
	 * for would be lost, so the game loop is held before that (its frame finishes) and released after.
	 */
	public static void hold() {
		if (current != null && MainController.getInstance() != null) {
			MainController.getInstance().setTimeVal(Integer.MAX_VALUE);
			current.pump(300);
		}
	}

	public static void release() {
		if (current != null && MainController.getInstance() != null) {
			MainController.getInstance().restoreTimeVal();
		}
	}

	/** Runs the UI thread for ms milliseconds of real time, advancing the looper's clock alongside. */
	public void pump(long ms) {
		long end = System.nanoTime() / 1000000 + ms;
		while (System.nanoTime() / 1000000 < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			draw();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Runs the UI thread until cond holds or ms pass; returns whether it holds. */
	public boolean pumpUntil(long ms, java.util.function.BooleanSupplier cond) {
		long end = System.nanoTime() / 1000000 + ms;
		while (System.nanoTime() / 1000000 < end) {
			if (cond.getAsBoolean()) {
				return true;
			}
			pump(50);
		}
		return cond.getAsBoolean();
	}

	private Bitmap frame;

	/** Draws the whole window once, as the screen would. */
	public Bitmap draw() {
		View root = activity.getWindow().getDecorView();
		if (root.getWidth() <= 0 || root.getHeight() <= 0) {
			return null;
		}
		if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
			frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		}
		frame.eraseColor(0);
		root.draw(new Canvas(frame));
		View dv = dialog();
		if (dv != null) {
			// a dialog shows dimmed over the window, centred, as on a device
			Canvas c = new Canvas(frame);
			c.drawColor(0x99000000);
			c.translate((root.getWidth() - dv.getWidth()) / 2, (root.getHeight() - dv.getHeight()) / 2);
			dv.draw(c);
		}
		return frame;
	}

	/** ./play's (the tests press a dialog's buttons themselves): dialogs show, and take taps and keys. */
	public static boolean dialogs;

	/** The showing dialog's window, or null. */
	private static View dialog() {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		return dialogs && d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
	}

	/** Writes a PNG of the whole window to target/play/NAME.png. */
	public File shot(String name) {
		Bitmap b = draw();
		File f = new File("target/play/" + name + ".png");
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return f;
	}

	private void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(t, t, action, Adapters.convertX(x), Adapters.convertY(y), 0);
		View root = activity.getWindow().getDecorView(), dv = dialog();
		if (dv != null) {
			ev.offsetLocation(-(root.getWidth() - dv.getWidth()) / 2, -(root.getHeight() - dv.getHeight()) / 2);
			dv.dispatchTouchEvent(ev);
		} else {
			activity.dispatchTouchEvent(ev);
		}
		ev.recycle();
	}

	/** A tap at game coordinates. */
	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		pump(150);
		touch(MotionEvent.ACTION_UP, x, y);
		pump(150);
	}

	/** A drag between two game points in a few steps. */
	public void drag(int x1, int y1, int x2, int y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		pump(100);
		for (int i = 1; i <= 5; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
			pump(80);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		pump(150);
	}

	/** A key press and release (Android key codes; 4 is BACK). */
	public void key(int code) {
		android.view.Window.Callback top = dialog() != null ? org.robolectric.shadows.ShadowDialog.getLatestDialog() : activity;
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		pump(150);
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		pump(150);
	}

	/** Types into the focused EditText, or else the first shown one. */
	public void text(String s) {
		View root = activity.getWindow().getDecorView();
		EditText e = firstEdit(root, true);
		if (e == null) {
			e = firstEdit(root, false);
		}
		if (e == null) {
			throw new IllegalStateException("no EditText to type into");
		}
		e.setText(s);
		pump(100);
	}

	/** Taps a text box and types into it once it has the focus. */
	public void type(int x, int y, String s) {
		tap(x, y);
		View root = activity.getWindow().getDecorView();
		pumpUntil(3000, () -> firstEdit(root, true) != null);
		text(s);
	}

	private static EditText firstEdit(View v, boolean focused) {
		if (v instanceof EditText && v.isShown() && (!focused || v.isFocused())) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				EditText e = firstEdit(g.getChildAt(i), focused);
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	/** The login screen that shows now (Splash, RegisterView, MainMenu, ServerListView...), or null. */
	public static Activity welcomeScreen() {
		return WelcomeController.getInstance().getCurrent();
	}

	/** The screen the town shows now, or null outside the town. */
	public static Activity townScreen() {
		GameController gc = GameController.getInstance();
		if (gc == null || !(gc.getCurrentController() instanceof CitySquare)) {
			return null;
		}
		return ((CitySquare) gc.getCurrentController()).getCurrent();
	}

	/** The innermost screen the town shows now, or null outside the town. */
	public static Activity top() {
		Activity a = townScreen();
		while (a != null && a.getChild() != null) {
			a = a.getChild();
		}
		return a;
	}

	/** Waits until the waiting sign and the messages are gone. */
	public void settle() {
		pump(300);
		pumpUntil(10000, () -> !WaitingShow.isShowing && MessageManager.getInstance().isOver());
	}

	/** A tap, then settle(). */
	public void tapAndSettle(int x, int y) {
		tap(x, y);
		settle();
	}

	/** A tap that opens a screen of the class in the town. */
	public void open(int x, int y, Class<?> screen) {
		tapAndSettle(x, y);
		if (!screen.isInstance(top())) {
			throw new AssertionError("expected " + screen.getSimpleName() + ", showing " + top());
		}
	}

	/**
	 * The next activity the game started: the game runs in the first test's Android, so it starts others
	 * through that instrumentation, its activity's own.
	 */
	public Intent started() {
		try {
			java.lang.reflect.Field f = android.app.Activity.class.getDeclaredField("mInstrumentation");
			f.setAccessible(true);
			Object si = org.robolectric.shadow.api.Shadow.extract(f.get(activity));
			java.lang.reflect.Method next = si.getClass().getDeclaredMethod("getNextStartedActivity");
			next.setAccessible(true);
			return (Intent) next.invoke(si);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for a login screen and its opening animation. */
	public void waitFor(Class<?> screen) {
		if (!pumpUntil(20000, () -> screen.isInstance(welcomeScreen()))) {
			throw new AssertionError("expected " + screen.getSimpleName() + ", showing " + welcomeScreen());
		}
		// the screens animate in before they take taps
		pump(1200);
	}

	/**
	 * From the program's start to the town square: the performance tip, back from the first-run register screen to
	 * the title, the stand-in's known account (player1 / 123456), its open server, and the first of its roles.
	 */
	public GameHost toTown() {
		waitFor(PerformanceTip.class);
		tap(400, 300);
		waitFor(RegisterView.class);
		tap(609, 392);
		waitFor(MainMenu.class);
		type(400, 200, "player1");
		type(400, 266, "123456");
		tap(376, 403);
		waitFor(ServerListView.class);
		tap(400, 124);
		tap(685, 418);
		waitFor(RoleListView.class);
		tap(331, 402);
		if (!pumpUntil(20000, () -> townScreen() instanceof CitySquareView)) {
			throw new AssertionError("the town did not open");
		}
		pump(1500);
		return this;
	}

	/** Runs one script line; returns false for an unknown command. */
	public boolean run(String line) {
		String[] p = line.trim().split("\\s+", 2);
		if (p[0].isEmpty() || p[0].startsWith("#")) {
			return true;
		}
		String[] a = p.length > 1 ? p[1].split("\\s+") : new String[0];
		switch (p[0]) {
		case "wait":
			pump(Long.parseLong(a[0]));
			return true;
		case "tap":
			tap(Integer.parseInt(a[0]), Integer.parseInt(a[1]));
			return true;
		case "drag":
			drag(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
			return true;
		case "key":
			key(Integer.parseInt(a[0]));
			return true;
		case "text":
			text(p.length > 1 ? p[1] : "");
			return true;
		case "shot":
			shot(a[0]);
			return true;
		case "server":
			// an event only the server or another player can cause (see GameServer.command)
			server.command(p.length > 1 ? p[1] : "");
			return true;
		case "include":
			try {
				for (String l : java.nio.file.Files.readAllLines(java.nio.file.Paths.get(a[0]))) {
					if (!run(l)) {
						return false;
					}
				}
			} catch (java.io.IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
			return true;
		default:
			return false;
		}
	}
}
