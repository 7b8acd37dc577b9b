package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Region;

/**
 * Stand-in for the J2ME/J2AB bridge that the project runs on, written from its callers: MIDP
 * drawing on an android.graphics.Canvas. setClip and clipRect replace the clip (Region.Op.REPLACE,
 * allowed up to targetSdkVersion 27: the callers set clipRect right after an image left the clip on
 * itself) and never touch the canvas's save stack, which the callers manage themselves through
 * getCanvas().
 */
public class Graphics {

	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;

	/** Sprite transform: mirror about the vertical axis. Transforms 0..7 are the MIDP Sprite ones. */
	public static final int TRANS_MIRROR = 2;

	private static final Font DEFAULT_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	private final Canvas canvas;
	private final Paint paint = new Paint();
	/** A copy of the font's paint per drawString: fonts are shared with other threads. */
	private final Paint textPaint = new Paint();
	private Font font = DEFAULT_FONT;
	private int color = 0xFF000000;
	private boolean textBold;

	public Graphics(Canvas canvas) {
		this.canvas = canvas;
	}

	public Canvas getCanvas() {
		return canvas;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public Font getFont() {
		return font;
	}

	public void setTextBold(boolean bold) {
		textBold = bold;
	}

	/** Bitmaps drawn from now on through this canvas are filtered when scaled. */
	public void setImageAntiAlias() {
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
	}

	/** An opaque colour: MIDP colours carry no alpha. */
	public void setColor(int rgb) {
		color = 0xFF000000 | rgb;
	}

	public void setAlphaColor(int argb) {
		color = argb;
	}

	public void setAlphaColor(int alpha, int rgb) {
		color = (alpha << 24) | (rgb & 0xFFFFFF);
	}

	public void setClip(int x, int y, int w, int h) {
		canvas.clipRect(x, y, x + w, y + h, Region.Op.REPLACE);
	}

	public void setClip(int x, int y, int w, int h, Region.Op op) {
		canvas.clipRect(x, y, x + w, y + h, op);
	}

	public void clipRect(int x, int y, int w, int h) {
		setClip(x, y, w, h);
	}

	public int getClipX() {
		return canvas.getClipBounds().left;
	}

	public int getClipY() {
		return canvas.getClipBounds().top;
	}

	public int getClipWidth() {
		return canvas.getClipBounds().width();
	}

	public int getClipHeight() {
		return canvas.getClipBounds().height();
	}

	public void fillRect(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	/** Outlines w+1 by h+1 pixels, as MIDP does. */
	public void drawRect(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0);
		paint.setColor(color);
		canvas.drawRect(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f, paint);
	}

	/**
	 * A missing horizontal part of the anchor means LEFT, a missing vertical part TOP; VCENTER
	 * centres the line's height on y.
	 */
	public void drawString(String str, int x, int y, int anchor) {
		Paint p = textPaint;
		p.set(font.getTypefacePaint());
		p.setColor(color);
		p.setFakeBoldText(textBold);
		float left = x;
		if ((anchor & HCENTER) != 0) {
			left -= p.measureText(str) / 2;
		} else if ((anchor & RIGHT) != 0) {
			left -= p.measureText(str);
		}
		int top = y;
		if ((anchor & VCENTER) != 0) {
			top -= font.getHeight() / 2;
		} else if ((anchor & BOTTOM) != 0) {
			top -= font.getHeight();
		}
		canvas.drawText(str, left, top + font.getAscent(), p);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		drawImage(img, x, y, anchor, null);
	}

	/** The paint may be null. */
	public void drawImage(Image img, int x, int y, int anchor, Paint p) {
		Bitmap bm = img.getBitmap();
		canvas.drawBitmap(bm, anchorX(x, bm.getWidth(), anchor), anchorY(y, bm.getHeight(), anchor), p);
	}

	/**
	 * Draws the w by h region at (xs, ys) of the image turned by a Sprite transform (0..7); 4..7
	 * turn it a quarter, so it then covers h by w.
	 */
	public void drawRegion(Image img, int xs, int ys, int w, int h, int transform, int xd, int yd, int anchor, Paint p) {
		float[] m;
		switch (transform) {
		case 1: // mirror, rotated 180
			m = new float[] { 1, 0, 0, 0, -1, h };
			break;
		case TRANS_MIRROR:
			m = new float[] { -1, 0, w, 0, 1, 0 };
			break;
		case 3: // rotated 180
			m = new float[] { -1, 0, w, 0, -1, h };
			break;
		case 4: // mirror, rotated 270
			m = new float[] { 0, 1, 0, 1, 0, 0 };
			break;
		case 5: // rotated 90
			m = new float[] { 0, -1, h, 1, 0, 0 };
			break;
		case 6: // rotated 270
			m = new float[] { 0, 1, 0, -1, 0, w };
			break;
		case 7: // mirror, rotated 90
			m = new float[] { 0, -1, h, -1, 0, w };
			break;
		default:
			m = new float[] { 1, 0, 0, 0, 1, 0 };
		}
		int dw = transform >= 4 ? h : w;
		int dh = transform >= 4 ? w : h;
		Matrix matrix = new Matrix();
		matrix.setValues(new float[] { m[0], m[1], m[2], m[3], m[4], m[5], 0, 0, 1 });
		canvas.save();
		canvas.translate(anchorX(xd, dw, anchor), anchorY(yd, dh, anchor));
		canvas.concat(matrix);
		canvas.drawBitmap(img.getBitmap(), new Rect(xs, ys, xs + w, ys + h), new Rect(0, 0, w, h), p);
		canvas.restore();
	}

	private static int anchorX(int x, int w, int anchor) {
		if ((anchor & HCENTER) != 0) {
			return x - w / 2;
		} else if ((anchor & RIGHT) != 0) {
			return x - w;
		}
		return x;
	}

	private static int anchorY(int y, int h, int anchor) {
		if ((anchor & VCENTER) != 0) {
			return y - h / 2;
		} else if ((anchor & BOTTOM) != 0) {
			return y - h;
		}
		return y;
	}
}
