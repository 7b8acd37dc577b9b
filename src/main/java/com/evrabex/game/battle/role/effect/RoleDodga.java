/*
 * Miss marker: a scaled-down dodge image above a role that fades and rises faster each call over
 * 16 doing calls, without touching hp. Each call lowers alpha by 5 and raises ry by half the call
 * counter, so the per-call rise runs 0, 0, 1, 1, 2 and so on. loadDodge must run before draw.
 */
package com.evrabex.game.battle.role.effect;

import android.graphics.Canvas;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * Miss伤害
 */
public class RoleDodga extends RoleEffect {
	private static Image imgDodge;
	
	public static void loadDodge() {
		if (imgDodge == null) {
			imgDodge = ImagesUtil.createImage(R.drawable.ui_zd_miss);
		}
	}

	public static void destroyDodge() {
		if (imgDodge != null) {
			imgDodge.recycle();
			imgDodge = null;
		}
	}
	
	private int dick;
	private int alpha;
	
	public RoleDodga(BattleRole role) {
		super(role);

		scale = 0.7f;
		alpha = 255;
		paint.setAlpha(alpha);
	}

	@Override
	protected void doingMove() {
		if (canDoDick < 4) { // 延迟四帧后才可进行下一步
			canDoDick++;
		} else {
			canDoNext = true;
		}
	}
	
	@Override
	public void doing() {
		doingMove();
		
		alpha = Math.max(alpha - 5, 0);
		paint.setAlpha(alpha);

		// Integer division pairs the step sizes; after 16 calls ry totals 56 and alpha has fallen
		// from 255 to 175.
		ry += dick / 2;
		
		dick++;
		
		if (dick > 15) {
			over = true;
			scaleStep++;
		}
	}

	@Override
	public void draw(Graphics g) {
		int sx = role.getScreenX() + rx;

		int sy = role.getScreenY() - 50 - ry;

		int critx = sx + (role.getDirect() == 0 ? 25 : -25);

		Canvas cv = g.getCanvas();
		cv.save();
		cv.translate(critx, sy + 5);
		cv.scale(scale, scale);
		HighGraphics.drawImage(g, imgDodge, -imgDodge.getWidth() / 2, -imgDodge.getHeight() / 2, 0, 0, imgDodge.getWidth(), imgDodge.getHeight(), 20, paint);
		cv.restore();
	}
}
