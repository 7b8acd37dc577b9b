/*
 * Static drawing helpers for an 800×480 Graphics surface: outlined text, translucent filled
 * rectangles, a grayscale paint, and clearing the whole surface to transparent. Two static Paint
 * objects are reused across calls, so each helper first sets the paint state it needs, and several
 * helpers replace the current clip and leave it changed.
 */
package com.evrabex.resource;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import javax.microedition.lcdui.Graphics;

public class UIUtil {
	
	public final static int COLOR_FONT_NORMAL = 0x00FFffFF;
	
	public final static int COLOR_ITEM_COUNT =0x00ffffff;
	/**
	 * Alpha bytes for drawShadowFrame; each is that percentage of 255 rounded down, e.g. 0.85 ×
	 * 255 = 216.75 gives 216.
	 */
	public final static short ALPHA_85 = 216;
	public final static short ALPHA_80 = 204;
	public final static short ALPHA_75 = 191;
	public final static short ALPHA_70 = 178;
	public final static short ALPHA_60 = 153;
	public final static short ALPHA_100 = 0xff;
	public final static short ALPHA_50 = 0x7f;
	public final static short ALPHA_40 = 0x66;
	public final static short ALPHA_0 = 0x00;
	
	public final static int COLOR_SELECT=0x96D300;
	public final static int COLOR_CROSS=0x200004;
	public final static int COLOR_BOX=0xF6FF;
	public final static int COLOR_BACK_2=0x1A201E;
	public final static int COLOR_BACK=0x604C6B;
	
    public static final byte PIC_FORMAT_PNG = (byte) 0;

    public static final byte PIC_FORMAT_JPG = (byte) 1;

	private static Paint shadowPaint=new android.graphics.Paint();

	public static void drawTraceString(Graphics _g, String _s, int _c, int _x,int _y, int _cin, int _cout) {
		drawTraceString(_g,_s,_c,_x,_y,_cin,_cout,20);
	}

	/**
	 * Draws _s in the outline colour _cout at offsets around (_x, _y), then in _cin on top: _c > 0
	 * gives eight copies at distance 1, _c == -1 gives four at distance 2, and any other value
	 * gives four at distance 1.
	 */
	public static void drawTraceString(Graphics _g, String _s, int _c, int _x,int _y, int _cin, int _cout, int anchor) {
		int ox1=_x;
		int oy1=_y;
		int w=800;
		int h=480;
		int offset=1;
		_g.setClip(0,0,w,h);
		_g.setColor(_cout);
		if (_c==-1){
			offset=2;
		}
		_g.drawString(_s, (ox1 - offset),oy1, anchor);
		_g.drawString(_s, (ox1 + offset),oy1, anchor);
		_g.drawString(_s, ox1,(oy1 - offset), anchor);
		_g.drawString(_s, ox1,(oy1 + offset), anchor);
		if (_c > 0)	{
			_g.drawString(_s, (ox1 - offset),(oy1 - offset), anchor);
			_g.drawString(_s, (ox1 + offset),(oy1 + offset), anchor);
			_g.drawString(_s, (ox1 + offset),(oy1 - offset), anchor);
			_g.drawString(_s, (ox1 - offset),(oy1 + offset), anchor);
		}
		_g.setColor(_cin);
		_g.drawString(_s, ox1, oy1, anchor);
	}

	
	public static void drawShadowFrame(Graphics g,int x,int y,int w,int h,int color,int alpha){
		// The color's top byte must be zero, because alpha is ORed into bits 24–31; e.g. ALPHA_50
		// with 0x604C6B gives 0x7F604C6B.
		shadowPaint.setColor((alpha << 24)|color);
		g.setClip(x, y, w, h);
		g.getCanvas().drawRect(x,y, x+w, y+h,shadowPaint);
	}

	

	/**
	 * Returns a new Paint each call; saturation 0 in the colour matrix turns drawn pixels gray.
	 */
	public static Paint getGrayPaint(){
		Paint paint=new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		Shader ms = new LinearGradient(0, 0, 0, 0, new int[] { 0xff888888,0xff888888, 0xff888888}, null,Shader.TileMode.MIRROR);
		paint.setShader(ms);
		return paint;
	}

	private static Paint pClear = new Paint();
	public static void clearImageBuffer(Graphics g) {
		// DST_OUT with a fully opaque source erases the destination, leaving the whole 800×480
		// area transparent.
		pClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		pClear.setColor(0xFFFFFFFF);
		g.setClip(0, 0, 800, 480);
		g.getCanvas().drawRect(0, 0, 800, 480, pClear);
	}
		

}
