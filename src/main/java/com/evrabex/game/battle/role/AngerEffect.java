/*
 * A battle role's rage animation played over the dimmed map background. The constructor pauses the
 * role's own animation and destroy resumes it, so callers must pair them. Each tick, doing
 * advances a step counter: dim the background, wait for the dimming to finish, show the animation,
 * wait through two last-frame points, then fade out. draw paints only once the animation is
 * visible. The image and animation data are static and shared by every instance until clean is
 * called.
 */
package com.evrabex.game.battle.role;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class AngerEffect {
	// 怒气动画.
	private static Image imgAngerEffect;
	private static AnimiInfo animiAngerEffect;
	private BattleRole role;
	private boolean over;
	private int step;
	// 怒气动画.
	private AnimiPlayer ap;
	private boolean apVisible;
	// 怒气效果时间.
	private long time;
	// 透明值.
	private Paint paint;

	
	/**
	 * Releases the shared image and clears both statics, so the next constructor reloads them.
	 */
	public static void clean(){
		if(imgAngerEffect!=null){
			imgAngerEffect.recycle();
			imgAngerEffect = null;
			animiAngerEffect = null;
		}
	}
	
	public AngerEffect(BattleRole role) {
		this.role = role;
		if(imgAngerEffect==null){
			imgAngerEffect = ImagesUtil.createImage(R.drawable.battle_angereffect);
			animiAngerEffect = new AnimiInfo(R.raw.battle_angereffect);
		}
		ap = new AnimiPlayer(animiAngerEffect, imgAngerEffect);
		time = System.currentTimeMillis();
		paint = new Paint();
		// Freezes the role's animation while the effect plays; destroy must undo this.
		role.getRoleAnimi().setPause(true);
	}

	public void draw(Graphics g) {
		if (apVisible) {
			int sx = role.getScreenX();
			int sy = role.getScreenY();
			Canvas cvs = g.getCanvas();
			cvs.save();
			// Doubles the drawing size around the role's screen point, so the animation stays
			// centred on the role.
			cvs.scale(2, 2, sx, sy);
			ap.draw(g, sx, sy, false, paint);
			cvs.restore();
		}
	}

	public boolean isOver() {
		return over;
	}

	public void doing() {
		if (!over) {
			ap.nextFrame(true);
			if(step==0){
				role.getMap().getMapDesc().setBackgroundAlphaEnable(true);
				step++;
			}else if(step==1){
				if(role.getMap().getMapDesc().isBackgroundAlphaOver()){
					apVisible = true;
					step++;
				}
			}else if(step==2){
				if(ap.isLastFrame()){
					step++;
				}
			}else if(step==3){
				if(ap.isLastFrame()){
					step++;
				}
			}else if(step==4){
				
				// A new Paint starts at alpha 255, so this goes 255, 165, 75, 0, and the effect
				// ends on the third fading tick.
				int alpha = paint.getAlpha();
				alpha -= 90;
				if(alpha<0){
					alpha = 0;
				}
				paint.setAlpha(alpha);
				if(alpha==0){
					over = true;
					step++;
				}
			}
		}
	}

	public void destroy() {
		role.getRoleAnimi().setPause(false);
	}
}
