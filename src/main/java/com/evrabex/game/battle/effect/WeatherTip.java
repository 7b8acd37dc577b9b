/*
 * Slides a weather banner across the screen: it enters from the left, slows at the centre for
 * about a second, then leaves to the right, after which isOver() is true. The weather code picks
 * both a label cut from the banner image and a caption string. It does not touch task processing,
 * and destroy() recycles the image.
 */
package com.evrabex.game.battle.effect;

import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class WeatherTip implements ITopEffect{

	private boolean over; 
	private Image img;
	private int x,y;
	private byte step;
	private long time;
	private String tip;
	private short weather;
	
	public WeatherTip(short weather){
		img=ImagesUtil.createImage(R.drawable.battle_weathertip);
		this.weather=weather;
		// Starts fully off screen to the left.
		x=-img.getWidth();
		y=150;
		tip=null;
		// Codes 1 to 9 select a caption resource; any other code leaves tip null and draws no
		// label.
		switch (weather) {
		case 1:
			tip=Strings.getString(R.string.battle_weather_mirror);
			break;
		case 2:
			tip=Strings.getString(R.string.battle_weather_thunder);
			break; 
		case 3:
			tip=Strings.getString(R.string.battle_weather_fire);
			break;
		case 4:
			tip=Strings.getString(R.string.battle_weather_moon);
			break;
		case 5:
			tip=Strings.getString(R.string.battle_weather_eclipse);
			break;
		case 6:
			tip=Strings.getString(R.string.battle_weather_meteorite);
			break;
		case 7:
			tip=Strings.getString(R.string.battle_weather_manna);
			break;
		case 8:
			tip=Strings.getString(R.string.battle_weather_typhoon);
			break;
		case 9: 
			tip=Strings.getString(R.string.battle_weather_hole);
			break;
		}
	}
	
	@Override
	public boolean isOver() {
		return over;
	}

	@Override
	public void doing() {
		if(step==0){
			// Moves 50 pixels per call until the banner's centre reaches x 400, then snaps to
			// exactly centred; with a 371-wide image x runs -371, -321, and so on to 229 after 12
			// calls, then is clamped to 215.
			x+=50;
			if(x+img.getWidth()/2>=400){
				x=400-img.getWidth()/2;
				time=System.currentTimeMillis();
				step++;
			}
		}else if(step==1){
			// Drifts one pixel per call until more than 1000 ms have passed since centring.
			x++;
			if(System.currentTimeMillis()-time>1000){
				step++;
			}
		}else if(step==2){
			// Leaves at 60 pixels per call; over is set once the left edge passes x 800.
			x+=60;
			if(x>800){
				over=true;
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		// The banner background is the image's top-left 371 by 40 region, drawn at the moving x.
		HighGraphics.drawImage(g, img,x, y, 0, 0, 371, 40);
		// English and Vietnamese regions use wider label cuts placed 171 pixels in, and other
		// regions use smaller cuts placed 186 pixels in.
		if(Region.isEn()||Region.isVN()){
			switch (weather) {
			case 1:
				HighGraphics.drawImage(g, img,x+171,y+4, 0, 105, 155, 35);
				break;
			case 2:
				HighGraphics.drawImage(g, img,x+171,y+4, 0, 40, 155, 35);
				break; 
			case 3:
				HighGraphics.drawImage(g, img,x+171,y+4, 155, 40, 155, 35);
				break;
			case 4:
				HighGraphics.drawImage(g, img,x+171,y+4, 155, 106, 155, 35);
				break;
			case 5:
				HighGraphics.drawImage(g, img,x+171,y+4, 0, 73, 155, 35);
				break;
			case 6:
				HighGraphics.drawImage(g, img,x+171,y+4, 0, 137, 155, 35);
				break;
			case 7:
				HighGraphics.drawImage(g, img,x+171,y+4, 165, 138, 156, 35);
				break;
			case 8:
				HighGraphics.drawImage(g, img,x+171,y+4, 156, 73, 155, 35);
				break;
			case 9: 
				HighGraphics.drawImage(g, img,x+171,y+4, 0, 176, 155, 35);
				break;
			}
		}else{
			switch (weather) {
			case 1:
				HighGraphics.drawImage(g, img,x+186,y+4, 55, 104, 54, 30);
				break;
			case 2:
				HighGraphics.drawImage(g, img,x+186,y+4, 54, 42, 54, 30);
				break; 
			case 3:
				HighGraphics.drawImage(g, img,x+186,y+4, 164, 42, 54, 30);
				break;
			case 4:
				HighGraphics.drawImage(g, img,x+186,y+4, 162, 104, 54, 30);
				break;
			case 5:
				HighGraphics.drawImage(g, img,x+186,y+4, 55, 72, 54, 30);
				break;
			case 6:
				HighGraphics.drawImage(g, img,x+186,y+4, 52, 138, 54, 30);
				break;
			case 7:
				HighGraphics.drawImage(g, img,x+186,y+4, 164, 137, 54, 30);
				break;
			case 8:
				HighGraphics.drawImage(g, img,x+186,y+4, 163, 73, 57, 30);
				break;
			case 9: 
				HighGraphics.drawImage(g, img,x+186,y+4, 53, 171, 55, 32);
				break;
			}
		}
		g.setClip(0, 0, 800, 480);
		g.setFont(SimpleUtil.MEDIUM_FONT);
		// The caption stays at x 400 while the banner moves; only its height follows the banner,
		// 50 pixels below its top.
		int tx=400;
		int ty=y+50;
		// Four dark copies offset by one pixel outline the white caption drawn last.
		g.setColor(0x333333);
		g.drawString(tip, tx-1, ty-1, Graphics.TOP|Graphics.HCENTER);
		g.drawString(tip, tx+1, ty+1, Graphics.TOP|Graphics.HCENTER);
		g.drawString(tip, tx-1, ty+1, Graphics.TOP|Graphics.HCENTER);
		g.drawString(tip, tx+1, ty-1, Graphics.TOP|Graphics.HCENTER);
		g.setColor(0xffffff);
		g.drawString(tip, tx, ty, Graphics.TOP|Graphics.HCENTER);
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	public void destroy() {
		img.recycle();
		img=null;
	}

}
