/*
 * Pairs one source image with a table of module rectangles (x, y, w, h) and draws a chosen module
 * at a position, either clipped directly or through HighGraphics with an anchor and optional
 * Paint. module must be set before any draw.
 */
package com.evrabex.resource.animi;

import android.graphics.Paint;

import com.evrabex.common.ClipImage;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimiModules {
	
	public Image img;
	public short[][] module;
	
	
	/**
	 * Builds one ClipImage per id from this object and that id.
	 */
	public ClipImage[] getByIDs(byte[] _ids) {
		ClipImage[] _ci = new ClipImage[_ids.length];
		for (int i = 0; i < _ids.length; i++) {
			_ci[i] = new ClipImage(this, _ids[i]);
		}
		return _ci;
	}
	
	public final void drawModule(Graphics _g, int _x, int _y, int _module) {
		short[] cm = module[_module];
		_g.setClip(_x, _y, cm[2], cm[3]);
		// Anchor 20 is TOP | LEFT; the clip keeps only the module's w × h of the shifted image.
		_g.drawImage(img, _x - cm[0], _y - cm[1], 20);
	}
	
	public final void drawModule(Graphics _g, int _x, int _y, int _module, int _anchor) {
		short[] cm = module[_module];
		HighGraphics.drawImage(_g, img, _x, _y, cm[0], cm[1], cm[2], cm[3], _anchor);
	}
	
	public final void drawModule(Graphics _g, int _x, int _y, int _module, int _anchor, Paint paint) {
		short[] cm = module[_module];
		HighGraphics.drawImage(_g, img, _x, _y, cm[0], cm[1], cm[2], cm[3], _anchor, paint);
	}

	public void setModule(short[][] module) {
		this.module = module;
	}

	public short[][] getModule() {
		return module;
	}
}
