package javax.microedition.lcdui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the J2ME/J2AB bridge that the project runs on, written from its callers. The canvas
 * owns an Android View. repaint() asks that view to draw again; serviceRepaints() waits, about 100 ms
 * at most, for a draw to complete, and returns at once while the view is not on screen. paint(Graphics)
 * runs on the UI thread in onDraw, into a frame buffer, and only while the game thread waits in
 * serviceRepaints, so painting never overlaps the game's logic (which recycles images); other draws
 * show the last frame. The UI thread never waits for the game thread.
 */
public abstract class Canvas extends Displayable {

	private static final long REPAINT_TIMEOUT = 100;

	private final Object paintLock = new Object();
	/** Draws completed so far, and the count that the last repaint() waits for. */
	private int painted;
	private int wanted;
	/** The game thread waits in serviceRepaints; the UI thread paints a frame. */
	private boolean waiting;
	private boolean painting;
	private android.graphics.Bitmap frame;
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
			waiting = true;
			try {
				long left = REPAINT_TIMEOUT;
				while (painting || (painted < wanted && (left = end - System.currentTimeMillis()) > 0)) {
					paintLock.wait(painting ? 0 : left);
				}
			} catch (InterruptedException e) {
			} finally {
				waiting = false;
			}
		}
	}

	private class CanvasView extends View {

		CanvasView(Context context) {
			super(context);
			setFocusable(false);
		}

		protected void onDraw(android.graphics.Canvas c) {
			if (getWidth() <= 0 || getHeight() <= 0) {
				return;
			}
			if (frame == null || frame.getWidth() != getWidth() || frame.getHeight() != getHeight()) {
				frame = android.graphics.Bitmap.createBitmap(getWidth(), getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
			}
			synchronized (paintLock) {
				painting = waiting && painted < wanted;
			}
			if (painting) {
				try {
					paint(new Graphics(new android.graphics.Canvas(frame)));
				} catch (Throwable t) {
					t.printStackTrace();
				} finally {
					synchronized (paintLock) {
						painting = false;
						painted++;
						paintLock.notifyAll();
					}
				}
			}
			c.drawBitmap(frame, 0, 0, null);
		}

		public boolean onTouchEvent(MotionEvent event) {
			return Canvas.this.onTouchEvent(event);
		}
	}
}
