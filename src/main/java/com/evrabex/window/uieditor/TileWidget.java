/*
 * Repeats one image module as a grid of tileXSize by tileYSize copies, stepping each copy by the
 * module's clip size.
 */
package com.evrabex.window.uieditor;

import android.graphics.Paint;

import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileWidget extends Widget {
	
	public short tileXSize;
	public short tileYSize;
	
	public short rotate;

	public ImageModule module;
	
	public void draw(Graphics g, Image img, int sx, int sy, int clipX, int clipY, int clipW, int clipH, short iRotate, Paint paint) {
		
		int w = module.clipW;
		int h = module.clipH;
		// transforms 4..7 swap width and height
		switch(rotate) {
		case 4:
		case 5:
		case 6:
		case 7:
			w = module.clipH;
			h = module.clipW;
			break;
		}
		
		// Example: a 16x8 module with rotate 5 steps 8 across and 16 down, so a 3x2 grid covers
		// 24x32 pixels.
		for (int i=0; i<tileXSize; ++i) {
			for (int j=0; j<tileYSize; ++j) {
				HighGraphics.drawImageRotate(g, img, sx + i*w, sy + j*h, clipW, clipH, clipX, clipY, iRotate, paint);
			}
		}
	}

}
