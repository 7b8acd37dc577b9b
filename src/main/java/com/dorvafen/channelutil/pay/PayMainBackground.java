/*
 * Draws the shared frame behind the payment screens from the pay layout, acting as its own draw
 * callback for widgets 0, 3 and 22. The constructor loads the images and wraps the notice text to
 * widget 22's width. getBackground exposes widget 5 so the panels can be placed at its origin, and
 * destroy frees the images.
 */
package com.dorvafen.channelutil.pay;

import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.Images;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.RectWidget;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class PayMainBackground implements IDrawUIEditor
{
	private Images imgs = new Images();
	private UIEditor ue = new UIEditor(R.raw.pay,this);
	
	private MultiText mt;
	
	private Image imgDupBorderBg;
	private Image imgRegBg;
	
	public PayMainBackground()
	{
		imgDupBorderBg			= imgs.createImage(R.drawable.dup_border_bg);
		imgRegBg				= imgs.createImage(R.drawable.reg_bg);
		
		ue.initImages(new Image[]{
			imgs.createImage(R.drawable.pay_font_pay),
			imgs.createImage(R.drawable.pay_font),
			imgs.createImage(R.drawable.bg_pay_frame),
		});
		// Field initializers have already built ue, so widget 22's width is available here to wrap
		// the text.
		mt = MultiText.parse(Strings.getString(R.string.en_pay),SimpleUtil.SMALL_FONT, ue.getRectWidget(22).w);
	}
	
	public RectWidget getBackground(){
		return ue.getRectWidget(5);
	}
	
	public void draw(Graphics g){
		ue.draw(g);
	}
	public void drawUIEditor(Graphics g, short key, int dx, int dy, short dw, short dh)
	{
		switch(key){
    	case 3 :{
    		//缩放图片以适应控件尺寸
    		g.getCanvas().save();
    		// Multiplying by 1.0f keeps the ratio fractional, so a 100-pixel image in a 200-pixel
    		// widget scales by 2.0 about the widget's corner. The save and restore keep the scale
    		// from reaching later drawing.
    		g.getCanvas().scale(dw*1.0f/imgRegBg.getWidth(), dh*1.0f/imgRegBg.getHeight(), dx, dy);
    		HighGraphics.drawImage(g, imgRegBg, dx, dy);
    		g.getCanvas().restore();
    	}break;
    	case 0 :{
    		//缩放图片以适应控件尺寸
    		g.getCanvas().save();
    		g.getCanvas().scale(dw*1.0f/imgDupBorderBg.getWidth(), dh*1.0f/imgDupBorderBg.getHeight(), dx, dy);
    		HighGraphics.drawImage(g, imgDupBorderBg, dx, dy);
    		g.getCanvas().restore();
    	}break;
    	
    	
    	case 22:{
    		g.setColor(0xffffff);
    		g.setClip(dx, dy, dw, dh);
    		// Starts a two-line block centred vertically in the widget: with dh 60 and a line
    		// height of 20, the text starts at dy + 10.
    		mt.draw(g, dx, dy+(dh-SimpleUtil.SMALL_FONT_HEIGHT*2)/2, SimpleUtil.SMALL_FONT_HEIGHT, 0xffffff);
    	}break;
    	
    	}
	}

	
	public void destroy()
	{
		imgs.destroy();
	}
	
	
}
