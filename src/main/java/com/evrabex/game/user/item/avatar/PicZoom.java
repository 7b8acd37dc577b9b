/*
 * Lets the user pan and pinch-zoom a bitmap behind a fixed 168x210 crop frame centred on screen,
 * then cuts out the framed area. A one-finger drag uses pressPoint then movePoint, and a pinch
 * uses pressTwoPoint then moveTwoPoint; each press sets the oldPoint or oldDis state its move
 * reads. Each zoom step multiplies the scale by 1.1 or 0.9, clamps it to [min_scale, max_scale]
 * and re-centres. calcBorder then pushes the image so it always covers the frame. draw paints the
 * current placement, getClipPic crops from it, and clean recycles the source.
 */
package com.evrabex.game.user.item.avatar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.evrabex.adapter.Adapters;
import com.evrabex.adapter.Debug;

public class PicZoom {
	private static float PIC_WIDTH = 168;
	private static float PIC_HEIGHT = 210;
	
	private static final float ZOOM_FACTOR = 1.1f;
	private static final float NARROW_FACTOR = 0.9f;
	private float cx, cy;// rect canvas坐标
	private float cw, ch; // rect 操作后的 宽高
	private float scale;
	private float pw, ph; // rect 原始宽高
	private float min_scale, max_scale;
	private Bitmap bit;
	private Rect clipRect;
	private Paint paint;

	private Point oldPoint, newPoint;
	private float oldDis, newDis;

	public PicZoom(Bitmap bit) {
		this.bit = bit;
		this.pw = bit.getWidth();
		this.ph = bit.getHeight();
		this.cw = pw;
		this.ch = ph;
		this.cx = Adapters.SCREEN_H / 2 - pw / 2f;
		this.cy = Adapters.SCREEN_W / 2 - ph / 2f - Adapters.convertWH(50);
		this.scale = 1;
		// Takes the larger ratio so the scaled image covers the frame on both axes: for a 100x100
		// bitmap, 1.68 against 2.1 gives 2.1, which lifts max_scale above 2.
		this.min_scale = PIC_WIDTH / cw > PIC_HEIGHT / ch ? PIC_WIDTH / cw : PIC_HEIGHT / ch;
		this.max_scale = 2f;
		if (min_scale > max_scale)
			max_scale = min_scale;

		int clipx = (int) (Adapters.SCREEN_H / 2 - PIC_WIDTH / 2f);
		int clipy = (int) (Adapters.SCREEN_W / 2 - PIC_HEIGHT / 2f);
		clipRect = new Rect(clipx, clipy, clipx + (int)PIC_WIDTH,
				clipy + (int)PIC_HEIGHT);

		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStrokeWidth(2f);
		paint.setStyle(Paint.Style.STROKE);

		// Clamps the starting scale of 1 into range and snaps the position to the frame.
		calcRect();
	}

	public void pressTwoPoint(float x1, float y1, float x2, float y2) {
		oldPoint = midPoint(x1, y1, x2, y2);
		oldDis = calcDis(x1, y1, x2, y2);
	}

	public void pressPoint(float x, float y) {
		oldPoint = new Point(x, y);
	}

	public void releaseTwoPoint(float x, float y) {
		oldPoint = new Point(x, y);
	}

	public void movePoint(float x, float y) {
		newPoint = new Point(x, y);
		// Moves under 10 px add up because oldPoint is not updated: 6 px and then 6 more makes 12
		// and pans.
		if (calcDis(oldPoint.x, oldPoint.y, newPoint.x, newPoint.y) > 10) {
			moveXY(newPoint.x - oldPoint.x, newPoint.y - oldPoint.y);
			oldPoint.x = x;
			oldPoint.y = y;
		}
	}

	public void moveTwoPoint(float x1, float y1, float x2, float y2) {
		newPoint = midPoint(x1, y1, x2, y2);
		newDis = calcDis(x1, y1, x2, y2);
		float diff = newDis - oldDis;
		// The finger distance must change by more than 20 px since the last step; each step
		// applies one factor and resets oldDis, so a long pinch zooms in several steps.
		if (diff > 20) {
			zoom(true);
			oldDis = newDis;
		} else if (oldDis - newDis > 20) {
			zoom(false);
			oldDis = newDis;
		}
	}

	private float calcDis(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}

	private Point midPoint(float x1, float y1, float x2, float y2) {
		return new Point((x1 + x2) / 2f, (y1 + y2) / 2f);
	}

	public void draw(Canvas cav) {
		cav.drawColor(Color.BLACK);
		cav.save();
		cav.translate(cx, cy);
		// Scaling about the translated origin keeps the bitmap's top-left corner at (cx, cy).
		cav.scale(scale, scale, 0, 0);
		cav.drawBitmap(bit, 0, 0, null);
		cav.restore();
		paint.setColor(Color.BLUE);
		cav.drawRect(clipRect, paint);
	}

	private void moveXY(float x, float y) {
		cx += x;
		cy += y;
		calcBorder();
	}

	private boolean isCanZoom(boolean isBig) {
		if (isBig) {
			return !(scale >= max_scale);
		} else {
			return !(scale <= min_scale);
		}
	}

	/**
	 * Because scale never falls below min_scale, the image is at least frame-sized, so checking
	 * one edge per axis is enough to keep the frame covered.
	 */
	private void calcBorder() {
		// x
		if (cx + cw < clipRect.right){
			cx = clipRect.right - cw;
		}
		
		else if (cx > clipRect.left){
			cx = clipRect.left;
		}
		
		// y
		if (cy + ch < clipRect.bottom){
			cy = clipRect.bottom - ch;
		}
		
		else if (cy > clipRect.top) {
			cy = clipRect.top;
		}
	}

	// 放大缩小
	public void zoom(boolean isBig) {
		// The check happens before the step, so one step can overshoot and calcRect clamps it
		// back: 1.95 × 1.1 = 2.145 becomes 2.
		if (isCanZoom(isBig)) {
			if (isBig) {
				scale *= ZOOM_FACTOR;
			} else {
				scale *= NARROW_FACTOR;
			}
			Log.e("", "PicZoom  scale=" + scale+"  isBig="+isBig);
			calcRect();
		}
	}

	private void calcRect() {
		if(scale<min_scale){
			scale = min_scale;
		}else if(scale>max_scale){
			scale = max_scale;
		}
		// Shifts by half the size change to keep the centre fixed: growing cw from 200 to 220
		// gives sx = -10.
		float sx = (cw - pw * scale) / 2f;
		float sy = (ch - ph * scale) / 2f;
		cx += sx;
		cy += sy;
		cw = pw * scale;
		ch = ph * scale;
		calcBorder();
	}

	public void clean() {
		if (bit != null) {
			bit.recycle();
			bit = null;
		}
		Debug.i("PicZoom  bit clean");
	}

	private class Point {
		float x;
		float y;

		public Point(float x, float y) {
			this.x = x;
			this.y = y;
		}
	}

	public Bitmap getClipPic() {
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		// Scales the whole source to its on-screen size so frame offsets map directly to pixels;
		// createBitmap can return the source itself, which is why bit1 is recycled only when it
		// differs.
		Bitmap bit1 = Bitmap.createBitmap(bit, 0, 0, (int) pw, (int) ph, m, false);
		Debug.i("width=" + bit1.getWidth() + "  height=" + bit1.getHeight());

		// The offsets are never negative, since calcBorder keeps cx at or left of clipRect.left
		// and cy at or above clipRect.top.
		Bitmap reBit = Bitmap.createBitmap(bit1, (int) (clipRect.left - cx),
				(int) (clipRect.top - cy), (int)PIC_WIDTH, (int)PIC_HEIGHT);
		Debug.i("PicZoom  bit config=" + reBit.getConfig());
		Debug.i("PicZoom  bit Density=" + reBit.getDensity());
		if (bit1 != bit) {
			bit1.recycle();
		}
		return reBit;
	}
}
