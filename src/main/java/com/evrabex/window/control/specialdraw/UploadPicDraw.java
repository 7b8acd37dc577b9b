/*
 * Draws a 200-pixel-wide "uploading..." panel from three slices of one image: a 17-pixel top, a
 * middle stretched to 38 and a 15-pixel bottom, 70 pixels in all. The overload without a position
 * uses (300, 215), which centres the panel at x 400.
 */
package com.evrabex.window.control.specialdraw;

import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class UploadPicDraw {

	private Image messageBg = ImagesUtil.createImage(R.drawable.specialdrawbg);
	
	public void drawUploading(Graphics g){
		drawUploading(g, 300, 215);
	}
	
	public void drawUploading(Graphics g, int x, int y){
		int sy = y;
		// Source x is the image width / 2 - 100, which takes the centre 200-pixel column.
		HighGraphics.drawImage(g, messageBg, x, sy, messageBg.getWidth() / 2 - 100, 0, 200, 17);
		sy += 17;
		HighGraphics.drawFillImage(g, messageBg, x, sy, 200, 38, messageBg.getWidth() / 2 - 100, 18, 200, 25);
		sy += 38;
		HighGraphics.drawImage(g, messageBg, x, sy, messageBg.getWidth() / 2 - 100, 44, 200, 15);
		HighGraphics.drawString(g, Strings.getString(R.string.uploading) + "...", x + 100, y + 18, Graphics.HCENTER, 0xFFB82C);
	}
	
	public void destroy(){
		if(messageBg != null){
			messageBg.recycle();
			messageBg = null;
		}
	}
}
