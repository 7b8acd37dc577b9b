/*
 * Paints fixed podium UI pieces selected by a byte type code: text labels, a divider line, an
 * input field and a key label. The images are static and shared, loaded once by loadImage and
 * released by destroyImage. draw outputs nothing until they are loaded.
 */
package com.evrabex.game.square.podium;

import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class MpImg {
	/**
	 * TIME through SECRET must stay consecutive, because draw uses type-TIME as the row index into
	 * the four-row mp_text strip.
	 */
	public static final byte TIME = 72;
	public static final byte GET = 73;
	public static final byte CONTENT = 74;
	public static final byte SECRET = 75;
	public static final byte LINE = 76;
	public static final byte INPUT = 77;
	public static final byte CDKEY = 78;
	
	/**
	 * END has no case in draw, so passing it paints nothing.
	 */
	public static final byte END = 88;//结尾
	
	private static Image mp_text;
	private static Image mp_bg5;// 分割线
	private static Image p_input;//输入框
	private static Image p_text1;
	
	public static void loadImage(){
		if(mp_text == null){
			mp_text = ImagesUtil.createImage(R.drawable.mp_text);
			mp_bg5 = ImagesUtil.createImage(R.drawable.mp_bg5);
			p_input = ImagesUtil.createImage(R.drawable.p_input);
			p_text1 = ImagesUtil.createImage(R.drawable.p_text1);
		}
	}
	
	public static void destroyImage(){
		if(mp_text != null){
			mp_text.recycle();
			mp_text = null;
			
			mp_bg5.recycle();
			mp_bg5 = null;
			
			p_input.recycle();
			p_input = null;
			
			p_text1.recycle();
			p_text1 = null;
		}
	}
	
	public static void draw(Graphics g, int x, int y, byte type){
		// Only mp_bg5 is checked, since all four images are loaded and cleared together.
		if(mp_bg5 != null){
			if(type == LINE){
				// The divider is shifted 4 px below the given y.
				HighGraphics.drawImage(g, mp_bg5, x, y+4);
			}
			else{
				switch(type){
				case TIME:
					// The source y is a quarter-height step per type. For example, SECRET gives
					// 75-72 = 3 and reads the bottom quarter, starting at 3h/4.
					HighGraphics.drawImage(g, mp_text, x, y, 0, mp_text.getHeight()*(type-TIME)/4, mp_text.getWidth(), mp_text.getHeight()/4);
					break;
				case GET:
					HighGraphics.drawImage(g, mp_text, x, y, 0, mp_text.getHeight()*(type-TIME)/4, mp_text.getWidth(), mp_text.getHeight()/4);
					break;
				case CONTENT:
					HighGraphics.drawImage(g, mp_text, x, y, 0, mp_text.getHeight()*(type-TIME)/4, mp_text.getWidth(), mp_text.getHeight()/4);
					break;
				case SECRET:
					HighGraphics.drawImage(g, mp_text, x, y, 0, mp_text.getHeight()*(type-TIME)/4, mp_text.getWidth(), mp_text.getHeight()/4);
					break;
				case INPUT:
					HighGraphics.drawImage(g, p_input, x, y);
					break;
				case CDKEY:
					HighGraphics.drawImage(g, p_text1, x, y);
					break;
				}
			}
		}
	}
}
