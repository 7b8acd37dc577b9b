/*
 * Represents one map element in battle. It fetches its image and optional animation, runs its
 * command and animation each tick, draws itself and answers pixel hit tests. The one-argument
 * constructor queues downloads; callers poll isDownloaded and then call init before doing or draw
 * touch the animation player. create picks a subclass for type 8 with imgid 2 to 5, and each
 * subclass loads through a shared resource holder. Position is kept in map coordinates and
 * converted by toScreen before drawing.
 */
package com.evrabex.game.battle.element;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.common.Rectangle;
import com.evrabex.data.room.ElementVo;
import com.evrabex.game.role.Role;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadBaseAnimi;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;

public class ElementRole extends Role{
	protected ElementVo element;
	public String name;   //名称，显示在元素下面
	protected DownloadImage di;
	protected DownloadBaseAnimi da;
	protected int angle;
	/**
	 * Stays null unless init ran for an animated, drawable element; doing and getPixel then skip
	 * animation.
	 */
	private AnimiPlayer animiPlayer;
	/**
	 * For type 2 it counts 0 to 5, and the static image is skipped on 0, so it is hidden one tick
	 * in six.
	 */
	private int blinkTick;
	private Paint paint;
	/**
	 * Start of the current wait between splash plays; it is reset each time action 1 starts.
	 */
	private long splashStartTime;  //splashTime
	
	/**角色是否可见*/
	protected boolean visible;
	/**
	 * download runs after the fields are set, so overrides can read element, and it replaces the
	 * null di and da.
	 */
	protected ElementRole(ElementVo element){
		this(element,null,null);
		download();
	}
	/**
	 * Queues nothing and uses the given downloads; alpha starts fully opaque.
	 */
	public ElementRole(ElementVo element,DownloadImage downloadImage,DownloadBaseAnimi downloadAnimi){
		this.element=element;
		this.mapX=element.x;
		this.mapY=element.y;
		this.visible=element.visible;
		this.di=downloadImage;
		this.da=downloadAnimi;
		
		paint = new Paint();
		paint.setAlpha(255);
		
		splashStartTime=System.currentTimeMillis();
		Debug.d("ElementRole...id = "+element.id+",type="+element.elementType+",splashtime="+element.splashTime);
	}
	protected void download(){
		if(element.drawable){
			di=new DownloadImage(true,(byte)7,element.imgid+".png");
			DoingManager.getInstance().put(di);
			// The animation is fetched only for drawable elements, so a non-drawable element keeps
			// da null.
			if(element.animi){
				da=new DownloadAnimi((byte)10,element.imgid+".ani");
				DoingManager.getInstance().put(da);
			}
		}
	}
	
	public static ElementRole create(ElementVo element){
		if(element.elementType==8){
			if(element.imgid==2){
				return new ThunderElementRole(element);
			}else if(element.imgid==3){
				return new FireElementRole(element);
			}else if(element.imgid==4){
				return new MoonElementRole(element);
			}else if(element.imgid==5){
				return new EclipseElementRole(element);
			}
		}
		return new ElementRole(element);
	}
	
	public void init(){
		// Both flags are required because da is only created when both are set.
		if(element.animi&&element.drawable){
			animiPlayer=new AnimiPlayer(da.getAnimi());
			animiPlayer.setImage(di.getImg());
			animiPlayer.setDuration(2);
		}
		
	}
	
	public Paint getPaint() {
		return paint;
	}
	
	/**
	 * Non-drawable elements are ready at once; animated ones need the animation and the image.
	 */
	public boolean isDownloaded() {
		if(!element.drawable){
			return true;
		}
		
		if(element.animi){
			if(!da.isDownloaded()){
				return false;
			}
		}
		return di.isDownloaded();
	}
	
	@Override
	public void doing() {
		if(command!=null){
			command.doingCommand();
		}
		
		if(animiPlayer!=null){
			// With splashTime set, action 0 loops until splashTime seconds pass, then action 1
			// plays once and returns to 0 at its last frame. Example: splashTime 3 loops action 0
			// for 3000 ms between plays of action 1.
			if(element.splashTime>0&&animiPlayer.isLastFrame()){
				if(animiPlayer.getCurrentAction()==0){
					if(System.currentTimeMillis()-splashStartTime>element.splashTime*1000){
						splashStartTime=System.currentTimeMillis();
						animiPlayer.setCurrentAction(1);
					}else{
						animiPlayer.nextFrame(true);
					}
				}else{
					animiPlayer.setCurrentAction(0);
				}
			}else{
				animiPlayer.nextFrame(true);
			}
		}
		
		if(element.elementType==2){
			blinkTick=(blinkTick+1)%6;
		}
	}
	
	public void toScreen(int mapOffX, int mapOffY) {
		screenX=mapX-mapOffX;
		screenY=mapY-mapOffY;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	@Override
	public void draw(Graphics g) {
		if(element.drawable){
			int tx=screenX,ty=screenY;
			if(element.animi){
				animiPlayer.draw(g, screenX, screenY,false,paint);
			}else{
				if(element.elementType==2&&blinkTick==0){
					return;
				}
				Canvas cvs = g.getCanvas();
				cvs.save();
				// Rotates about the bottom centre, the point DropCommand lands on the ground, so a
				// tilted element keeps its base on the slope.
				cvs.rotate(angle,screenX+element.w/2, screenY+element.h);
				
				HighGraphics.drawImage(g, di.getImg(), screenX, screenY+3, 0, 0, element.w, element.h, paint);
				cvs.restore();
				// The name is centred under a static image; animated elements place it from their
				// top-left screen point.
				tx+=element.w/2;
				ty+=element.h;
			}
			
			if(name!=null){
				HighGraphics.clipGame(g);
				UIUtil.drawTraceString(g, name, 0, tx, ty+6, 16777215, 0, 17);
			}
		}
	}
	/**
	 * Releases only the image; da is left as it is.
	 */
	public void destroy(){
		if(di!=null){
			di.destroy();
			di=null;
		}
	}
	
	public ElementVo getElement() {
		return element;
	}
	
	/**
	 * Returns nonzero when map point (x,y) hits this element. Animated weather imgids 8, 2, 3, 4
	 * and 10 hit anywhere in their column regardless of y, imgid 5 never hits, and other animated
	 * elements use their rectangle. Static drawable ones use the image pixel, where transparent 0
	 * is a miss, and static elements that are not drawn never hit.
	 */
	public int getPixel(int x, int y) {
		if(element.animi){
			if(element.elementType==8){
				switch (element.imgid) {
				case 8:
				case 2:
				case 3:
				case 4:
				case 10:
					if(x>=mapX&&x<=mapX+element.w){
						return 1;
					}
					return 0;
				case 5:
					return 0;
				}
			}
			if(Rectangle.isIn(x, y, mapX, mapY, element.w, element.h)){
				return 1;
			}
		}else if(element.drawable){
			int x2=x-mapX;
			int y2=y-mapY;
			if(x2>=0&&y2>=0&&x2<element.w&&y2<element.h){
				// Bitmap.getPixel returns ARGB, and only the value 0 counts as a miss.
				int pixel=di.getImg().getBitmap().getPixel(x2, y2);
				if(pixel!=0){
					return pixel;
				}
			}
		}
		return 0;
	}
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
