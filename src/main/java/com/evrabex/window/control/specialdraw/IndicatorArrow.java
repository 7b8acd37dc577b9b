/*
 * Draws one of three 20x20 arrow icons cut from the avatar_charm_text image, through AnimiModules
 * with the module table set in the constructor; destroy releases the image.
 */
package com.evrabex.window.control.specialdraw;

import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiModules;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 箭头
 */
public class IndicatorArrow {
	
	private Image imgAvatarCharmText = ImagesUtil.createImage(R.drawable.avatar_charm_text);
	
	private AnimiModules rankingModules;
	
	public IndicatorArrow(){
		rankingModules  = new AnimiModules();
		rankingModules.img = imgAvatarCharmText;
		// Module 0 is taken from x 22, module 1 from x 44 and module 2 from x 0, all on row y 44.
		short[][] rankingRects = {
				{22, 44, 20, 20 },
				{44, 44, 20, 20 },
				{0 , 44, 20, 20 },
				
		};
		rankingModules.setModule(rankingRects);
	}
	
	/**
	 * 绘制箭头
	 * @param index  对应箭头
	 * @param x      x坐标
	 * @param y      y坐标
	 * @param type   对齐方式
	 */
	public void drawArrow(Graphics g, int index, int x, int y,int type) {
		rankingModules.drawModule(g, x, y, index, type);
	}
	
	public void destroy(){
		if(imgAvatarCharmText != null)
		{
			imgAvatarCharmText.recycle();
			imgAvatarCharmText = null;
		}
	}
}
