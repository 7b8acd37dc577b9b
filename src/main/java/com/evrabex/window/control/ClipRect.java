/*
 * Draws a client's content into an off-screen image the size of the rectangle, then copies that
 * image to the rectangle's position, so anything painted beyond w by h is cut off. Each draw
 * clears the buffer to transparent, lets the IClipRectDraw paint from the origin, and blits the
 * result. destroy recycles the buffer.
 */
package com.evrabex.window.control;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.evrabex.common.Rectangle;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 裁剪控件
 * 
 *
 */
public class ClipRect extends Control {

	private Rectangle clipRect;

	private IClipRectDraw iDraw;

	protected Image bufferImage;

	protected Graphics bufferGraphics;

	protected Paint pClear;

	public ClipRect(Rectangle clipRect, IClipRectDraw iDraw) {
		this.clipRect = clipRect;
		this.iDraw = iDraw;
		bufferImage = Image.createImage("ClipRect" + hashCode(), clipRect.w,
				clipRect.h);
		bufferGraphics = bufferImage.getGraphics();
		bufferGraphics.setFont(SimpleUtil.SMALL_FONT);
		pClear = new Paint();
		// DST_OUT with an opaque colour erases the destination to transparent pixels instead of
		// painting white over it.
		pClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		pClear.setColor(0xffffffff);

	}

	@Override
	public void draw(Graphics g) {
		// Resets the buffer's clip each frame, so a clip left by the previous drawClipRect call
		// does not carry into this one.
		bufferGraphics.setClip(0, 0, 800, 480);
		clearImageBuffer();
		iDraw.drawClipRect(bufferGraphics, 0, 0, clipRect.w, clipRect.h);
		HighGraphics.drawImage(g, bufferImage, clipRect.x, clipRect.y);
	}

	protected void clearImageBuffer() {
		bufferGraphics.getCanvas().drawRect(0, 0, clipRect.w, clipRect.h,
				pClear);
	}

	@Override
	public void destroy() {
		super.destroy();
		// The null check lets destroy run more than once without recycling the image twice.
		if (bufferImage != null) {
			bufferImage.recycle();
			bufferImage = null;
		}
	}

}
