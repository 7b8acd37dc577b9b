/*
 * Draws a parallax background layer, placing each widget's module image at a scroll-scaled
 * position and skipping widgets that fall outside the 800x480 screen.
 */
package com.evrabex.game.battle.map;

import android.graphics.Canvas;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Rectangle;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;

public class MapLayerBackground extends MapLayer {

	@Override
	public void draw(Graphics g, int realmapOffX, int realmapOffY) {
		// With mapVX 5 and an offset of 200, sx is -100, so the layer moves at half the scroll
		// speed.
		int sx = -(mapVX * realmapOffX) / 10;
		int sy = mapOffY;
		if (moveY) {
			sy -= mapVY * realmapOffY / 10;
		}
		HighGraphics.clipGame(g);
		Canvas c = g.getCanvas();
		for (int i = 0; i < layer.widgetCount; i++) {
			int tx = sx + layer.widgets[i].posX;
			int ty = sy + layer.widgets[i].posY;
			ImageModule im = layer.widgets[i].module;
			int mw = im.clipW;
			int mh = im.clipH;
			switch (layer.widgets[i].rotate) {
			// Rotations 4 to 7 swap width and height, so culling uses the on-screen size.
			case 4:
			case 5:
			case 6:
			case 7:
				mw = im.clipH;
				mh = im.clipW;
				break;
			default:
				break;
			}
			float scale = layer.widgets[i].scale;
			mw *= scale;
			mh *= scale;
			if (!Rectangle.collision(0, 0, 800, 480, tx, ty, mw, mh)) {
				continue;
			}
			c.save();
			// Scaling about (tx, ty) keeps the widget's top-left corner fixed while its size
			// changes.
			c.scale(scale, scale, tx, ty);
			HighGraphics.drawImageRotate(g, im.imgModule, tx, ty, im.clipW, im.clipH, 0, 0, layer.widgets[i].rotate);
			c.restore();
		}
	}

	@Override
	public void recycle() {
		if (layer != null) {
			layer.recycle();
		}
		for (int i = 0; i < layer.moduleCount; i++) {
			layer.modules[i].destroy();
		}
	}

	@Override
	public void initBitmaps() {
		Debug.d("MapLayerBackground.initBitmaps widgetCount = ", layer.widgetCount, ", moduleCount = ", layer.moduleCount);
		// Each module creates its own image here, and draw later uses imgModule, not the Layer's
		// images.
		for (int i = 0; i < layer.moduleCount; i++) {
			layer.modules[i].createImage();
		}
		layer.recycle();
	}

}
