package javax.microedition.lcdui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the J2ME/J2AB bridge that the project runs on, written from its callers. The canvas
 * owns an Android View that calls paint(Graphics) on the UI thread in onDraw. repaint() asks that
 * view to draw again; serviceRepaints() waits, about 100 ms at most, for a draw to complete, and
 * returns at once while the view is not on screen. The UI thread never waits for the game thread.
 */
public abstract class Canvas extends Displayable {

	private static final long REPAINT_TIMEOUT = 100;

	private final Object paintLock = new Object();
	/** Draws completed so far, and the count that the last repaint() waits for. */
	private int painted;
	private int wanted;
	private View canvasView;

	protected Canvas() {
	}

	protected abstract void paint(Graphics g);

	/** Touches on the canvas view; false leaves them unhandled. */
	protected boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	/** The view that draws this canvas; made on first call, which must be on the UI thread. */
	protected View getCanvasView() {
		if (canvasView == null) {
			canvasView = new CanvasView(MIDlet.getActivity());
		}
		return canvasView;
	}

	/** The screen size, known before the canvas is laid out. */
	public int getWidth() {
		return MIDlet.getToolkit().getScreenWidth();
	}

	public int getHeight() {
		return MIDlet.getToolkit().getScreenHeight();
	}

	/** The Activity is already full screen. */
	public void setFullScreenMode(boolean mode) {
	}

	public void repaint() {
		View v = canvasView;
		if (v != null) {
			synchronized (paintLock) {
				wanted = painted + 1;
			}
			v.postInvalidate();
		}
	}

	public void serviceRepaints() {
		View v = canvasView;
		if (v == null || !v.isShown()) {
			return;
		}
		long end = System.currentTimeMillis() + REPAINT_TIMEOUT;
		synchronized (paintLock) {
			long left;
			while (painted < wanted && (left = end - System.currentTimeMillis()) > 0) {
				try {
					paintLock.wait(left);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private class CanvasView extends View {

		CanvasView(Context context) {
			super(context);
			setFocusable(false);
		}

		protected void onDraw(android.graphics.Canvas c) {
			try {
				paint(new Graphics(c));
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				synchronized (paintLock) {
					painted++;
					paintLock.notifyAll();
				}
			}
		}

		public boolean onTouchEvent(MotionEvent event) {
			return Canvas.this.onTouchEvent(event);
		}
	}
}
