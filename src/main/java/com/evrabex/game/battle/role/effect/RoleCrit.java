/*
 * Critical-hit number with an enlarging crit image beside it above the target role. The first
 * doing call takes value off the role's hp at once, clamped at zero. scaleDick toggles between 0
 * and 1, so the scale steps run on every other call. The first step adds a CritEffect to Effects
 * for the red tint. After 500 ms the image grows by 0.1 and loses 80 alpha per active call until
 * scale reaches 1.4. loadCrit must run before draw, since draw reads imgCrit's size.
 */
package com.evrabex.game.battle.role.effect;

import android.graphics.Canvas;

import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 增加Crit的Damage
 */
public class RoleCrit extends RoleEffect {

	private static Image imgCrit;
	private boolean done;
	private long time;

	public static void loadCrit() {
		if (imgCrit == null) {
			imgCrit = ImagesUtil.createImage(R.drawable.rolecrit);
		}
	}

	public static void destroyCrit() {
		if (imgCrit != null) {
			imgCrit.recycle();
			imgCrit = null;
		}
	}

	protected RoleCrit(BattleRole role, int value) {
		super(role);
		this.value = value;
		scale = 1;
		paint.setAlpha(255);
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

		if (value == 0) {
			over = true;
		} else {
			if (!done) {
				int nhp = role.getHp() - value;
				role.setHp(nhp < 0 ? 0 : nhp);
				done = true;
			}

			if (scaleDick == 0) {
				if (scaleStep == 0) {
					Effects.getInstance().add(new CritEffect(this));
					time = System.currentTimeMillis();
					scaleStep++;
				} else if (scaleStep == 1) {
					if (System.currentTimeMillis() - time > 500) {
						scale += 0.1f;
						paint.setAlpha(Math.max(paint.getAlpha()-80, 0));
						// Starting from scale 1, this takes roughly four active calls, about eight
						// frames, with alpha falling 255, 175, 95, 15.
						if (scale >= 1.4) {
							over = true;
							scaleStep++;
						}
					}
				}
			}
			scaleDick = (scaleDick + 1) % 2;
		}
	}
	
	@Override
	public void draw(Graphics g) {
		if (value != 0) {
			// 伤害值移动
			int sx = role.getScreenX() + rx;

			int sy = role.getScreenY() - 124 - ry;
			byte numbertype = 1;
			// Places the crit image 25 pixels to the side of the number, mirrored by the role's
			// direction. Translating to that point before scaling makes the image grow from its
			// center.
			int critx = sx + (role.getDirect() == 0 ? 25 : -25);

			Canvas cvs = g.getCanvas();
			cvs.save();
			cvs.translate(critx, sy + 5);
			cvs.scale(scale, scale);
			HighGraphics.drawImage(g, imgCrit, -imgCrit.getWidth() / 2, -imgCrit.getHeight() / 2, 0, 0, imgCrit.getWidth(), imgCrit.getHeight(), paint);
			cvs.restore();
			
			draw(g, numbertype, value, sx, sy);
		}
	}
}
