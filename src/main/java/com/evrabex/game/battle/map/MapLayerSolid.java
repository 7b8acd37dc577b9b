/*
 * Keeps a solid or broken terrain layer as one editable bitmap per widget, so the terrain can be
 * sampled and changed. initBitmaps bakes each widget's rotated module clip into its own Image and
 * records its size, and it must run before the other methods, which index those arrays. draw blits
 * the bitmaps offset by the map scroll. getPixel samples them, bombHole erases a shape from them
 * and bombVein paints a shape only over pixels that already exist.
 */
package com.evrabex.game.battle.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.evrabex.common.Rectangle;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapLayerSolid extends MapLayer {

	/** 地图块 */
	private Image[] bitmaps;
	/** 地图块宽 */
	private short[] bitmapsWidth;
	/** 地图块高 */
	private short[] bitmapsHeight;
	private Paint paint = new Paint();

	@Override
	public void initBitmaps() {
		bitmapsWidth = new short[layer.widgetCount];
		bitmapsHeight = new short[layer.widgetCount];
		for (int i = 0; i < layer.widgetCount; i++) {
			ImageModule module = layer.widgets[i].module;
			short w = module.clipW;
			short h = module.clipH;
			// Rotations 0 to 3 keep the clip's size; every other rotation swaps width and height.
			switch (layer.widgets[i].rotate) {
			case 0:
			case 1:
			case 2:
			case 3:
				break;
			default:
				w = module.clipH;
				h = module.clipW;
				break;
			}
			bitmapsWidth[i] = w;
			bitmapsHeight[i] = h;
		}
		bitmaps = new Image[layer.widgetCount];
		for (int i = 0; i < layer.widgetCount; i++) {
			int w = bitmapsWidth[i];
			int h = bitmapsHeight[i];
			ImageModule module = layer.widgets[i].module;
			// The name carries the widget index and this layer's hashCode, so each widget bitmap
			// of each layer gets a distinct name.
			Image bmp = Image.createImage("MapLayerSolid,im" + i + "," + hashCode(), w, h);
			Canvas cvs = new Canvas(bmp.getBitmap());
			Graphics g = new Graphics(cvs);
			HighGraphics.drawImageRotate(g, module.img, 0, 0, module.clipW, module.clipH, module.clipX, module.clipY, layer.widgets[i].rotate);
			bitmaps[i] = bmp;
		}
		layer.recycle();
	}

	@Override
	public void recycle() {
		if (layer != null) {
			layer.recycle();
		}
		if (bitmaps == null) {
		} else {
			for (int i = 0; i < bitmaps.length; i++) {
				if (bitmaps[i] != null) {
					bitmaps[i].recycle();
				}
			}
			bitmaps = null;
		}
	}

	/**
	 * x and y are in layer coordinates, since no mapOffY is subtracted; the first widget with a
	 * non-zero pixel there wins, and 0 means empty or outside every widget. For example, a widget
	 * at posX 100 samples x 130 at column 30.
	 */
	public int getPixel(int x, int y) {
		for (int i = 0; i < layer.widgetCount; i++) {
			int tx = x - layer.widgets[i].posX;
			int ty = y - layer.widgets[i].posY;
			if (tx < 0 || ty < 0 || tx >= bitmapsWidth[i] || ty >= bitmapsHeight[i])
				continue;
			int pixel = bitmaps[i].getBitmap().getPixel(tx, ty);
			if (pixel == 0)
				continue;
			return pixel;
		}
		return 0;
	}

	@Override
	public void draw(Graphics g, int realmapOffX, int realmapOffY) {
		Canvas c = g.getCanvas();
		c.save();
		int offx = -realmapOffX;
		// mapOffY shifts the whole layer down on screen.
		int offy = mapOffY - realmapOffY;
		for (int i = 0; i < layer.widgetCount; i++) {
			int sx = offx + layer.widgets[i].posX;
			int sy = offy + layer.widgets[i].posY;
			if (Rectangle.collision(sx, sy, bitmapsWidth[i], bitmapsHeight[i], 0, 0, 800, 480)) {
				c.drawBitmap(bitmaps[i].getBitmap(), sx, sy, null);
			}
		}
		c.restore();
	}

	public void bombVein(Bitmap bitmapVein, int x, int y) {
		// Turns the map y into a layer y: with mapOffY 50, a y of 300 becomes 250.
		int i = y - mapOffY;
		// SRC_ATOP draws the vein only where the terrain is already opaque, so it marks the
		// terrain without adding solid pixels.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		int bw = bitmapVein.getWidth();
		int bh = bitmapVein.getHeight();
		for (int i1 = 0; i1 < layer.widgetCount; i1++) {
			int sx = x - layer.widgets[i1].posX;
			int sy = i - layer.widgets[i1].posY;
			if (Rectangle.collision(sx, sy, bw, bh, 0, 0, bitmapsWidth[i1], bitmapsHeight[i1])) {
				// Each overlapping widget bitmap is changed in place, so a shape that spans two
				// widgets marks both.
				Canvas canvas = new Canvas(bitmaps[i1].getBitmap());
				canvas.drawBitmap(bitmapVein, sx, sy, paint);
			}
		}
	}

	public void bombHole(Bitmap bitmapHole, int x, int y) {
		int i = y - mapOffY;
		// DST_OUT removes destination alpha where the hole image is opaque, cutting the terrain
		// away.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		int bw = bitmapHole.getWidth();
		int bh = bitmapHole.getHeight();
		for (int i1 = 0; i1 < layer.widgetCount; i1++) {
			int sx = x - layer.widgets[i1].posX;
			int sy = i - layer.widgets[i1].posY;
			if (Rectangle.collision(sx, sy, bw, bh, 0, 0, bitmapsWidth[i1], bitmapsHeight[i1])) {
				Canvas canvas = new Canvas(bitmaps[i1].getBitmap());
				canvas.drawBitmap(bitmapHole, sx, sy, paint);
			}
		}
	}
}
