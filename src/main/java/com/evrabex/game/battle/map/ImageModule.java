/*
 * Describes one clip rectangle of a source image. createImage copies the rectangle into its own
 * image by drawing the source shifted by the clip origin; destroy frees that copy.
 */
package com.evrabex.game.battle.map;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageModule {
	public byte imgindex;
	public short clipX;
	public short clipY;
	public short clipW;
	public short clipH;

	public Image img;
	
	public Image imgModule;

	public ImageModule() {
		super();
	}

	/** 从原图中裁出本模块的图片 */
	public void createImage() {
		imgModule = Image.createImage("ImageModule"+hashCode(),clipW, clipH);
		Graphics g = imgModule.getGraphics();
		g.drawImage(img, -clipX, -clipY, 20);
	}
	
	public void destroy() {
		if (imgModule != null) {
			imgModule.recycle();
			imgModule = null;
		}
	}

}
