/*
 * Draws one image module region, scaled and rotated on the Android canvas behind the Graphics
 * object. Each shorter draw overload fills its missing arguments from the widget's own scale and
 * rotate fields or from its module's clip rectangle. It then passes everything to the full
 * overload, which wraps the transformed draw in a canvas save/restore pair.
 */
package com.evrabex.window.uieditor;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.evrabex.common.Rectangle;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageWidget extends Widget {
	
	/**
	 * Uniform scale used by the overloads that take no scale argument; UIEditor sets it from a
	 * stored byte divided by ten.
	 */
	public float scale;
	/**
	 * Degrees of canvas rotation about the draw point, applied in every draw call whatever rotate
	 * value is passed.
	 */
	public short angle;
	public short rotate;
	
	public ImageModule module;
	
	public void draw(Graphics g, int sx, int sy, float iScale, int clipX, int clipY, int clipW, int clipH, short iRotate) {
		draw(g, module.img, sx, sy, iScale, clipX, clipY, clipW, clipH, iRotate, null);
	}

	public void draw(Graphics g, int sx, int sy, float iScale, int clipX, int clipY, int clipW, int clipH) {
		draw(g, module.img, sx, sy, iScale, clipX, clipY, clipW, clipH, rotate, null);
	}
	
	public void draw(Graphics g, int sx, int sy, float iScale, int clipX, int clipY) {
		draw(g, module.img, sx, sy, iScale, clipX, clipY, module.clipW, module.clipH, rotate, null);
	}
	
	public void draw(Graphics g, int sx, int sy, int clipX, int clipY) {
		draw(g, module.img, sx, sy, scale, clipX, clipY, module.clipW, module.clipH, rotate, null);
	}

	public void draw(Graphics g, int sx, int sy) {
		draw(g, module.img, sx, sy, scale, module.clipX, module.clipY, module.clipW, module.clipH, rotate, null);
	}
	
	public void draw(Graphics g, int sx, int sy, float iScale, int clipX, int clipY, int clipW, int clipH, short iRotate, Paint paint) {
		draw(g, module.img, sx, sy, iScale, clipX, clipY, clipW, clipH, iRotate, paint);
	}
	
	/**
	 * Scaling and rotating both pivot on (sx, sy), so the image grows and turns around its anchor.
	 * restore() undoes both, so later draws on the same canvas are unaffected.
	 */
	public void draw(Graphics g, Image img, int sx, int sy, float iScale, int clipX, int clipY, int clipW, int clipH, short iRotate, Paint paint) {
		Canvas cvs = g.getCanvas();
		cvs.save();
		cvs.scale(iScale, iScale, sx, sy);
		cvs.rotate(angle, sx, sy);
		HighGraphics.drawImageRotate(g, img, sx, sy, clipW, clipH, clipX, clipY, iRotate, paint);
		cvs.restore();
	}
	
	/**
	 * Bounds ignore scale and angle: the widget position plus the module's clip size.
	 */
	public Rectangle getRectangle() {
		return new Rectangle(x, y, module.clipW, module.clipH);
	}

}
