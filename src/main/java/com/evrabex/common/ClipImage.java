/*
 * Wraps one rectangle of a shared sprite-sheet image so it can be drawn alone; the second
 * constructor copies x, y, w and h from one module-table row, and draw hands that region to
 * HighGraphics.
 */
package com.evrabex.common;

import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ClipImage {

	public Rectangle rect;
	public Image img;
	
	public ClipImage() {
	}

	/**
	 * Module rows are read as x, y, width, height in that order; the image is shared with the
	 * AnimiModules, not copied.
	 */
	public ClipImage(AnimiModules animi, int index) {
		rect = new Rectangle();
		rect.x = animi.getModule()[index][0];
		rect.y = animi.getModule()[index][1];
		rect.w = animi.getModule()[index][2];
		rect.h = animi.getModule()[index][3];

		this.img = animi.img;
	}
	
	public void draw(Graphics g, int x, int y,int anchor){
		HighGraphics.drawImage(g, img, x, y, 
				rect.x, rect.y, rect.w, rect.h, anchor);
	}
}
