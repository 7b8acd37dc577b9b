/*
 * Healing number with a cure image above a role, stepped through a fixed alpha sequence. scaleDick
 * toggles each call, so a step advances every second call. Four steps fade in to full alpha, and
 * two steps rise 20 pixels each while fading. The seventh step adds value to hp, capped at the
 * role's maximum, and ends the effect. Unlike damage, hp changes only at that last step. A zero
 * value ends at once without touching hp.
 */
package com.evrabex.game.battle.role.effect;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 增加Cure的Damage
 */
public class RoleCure extends RoleEffect {

	private static Image imgCure;

	public static void loadCure() {
		if (imgCure == null) {
			imgCure = ImagesUtil.createImage(R.drawable.rolecure);
		}
	}

	public static void destroyCure() {
		if (imgCure != null) {
			imgCure.recycle();
			imgCure = null;
		}
	}

	public RoleCure(BattleRole role, int hp) {
		super(role);
		value = hp;
		paint.setAlpha(0);
	}

	@Override
	public void doing() {
		doingMove();

		if (value == 0) {
			over = true;
		} else {
			if (scaleDick == 0) {
				if (scaleStep == 0) {
					paint.setAlpha(51);
					scaleStep++;
				} else if (scaleStep == 1) {
					paint.setAlpha(136);
					scaleStep++;
				} else if (scaleStep == 2) {
					paint.setAlpha(170);
					scaleStep++;
				} else if (scaleStep == 3) {
					paint.setAlpha(255);
					scaleStep++;
				} else if (scaleStep == 4) {
					ry += 20;
					paint.setAlpha(170);
					scaleStep++;
				} else if (scaleStep == 5) {
					ry += 20;
					paint.setAlpha(136);
					scaleStep++;
				} else if (scaleStep == 6) {
					// With hp 90, a maximum of 100 and value 25, the sum is 115, which is capped
					// to 100.
					int nhp = role.getHp() + value;
					if (nhp > role.getHpMax()) {
						nhp = role.getHpMax();
					}
					role.setHp(nhp);
					over = true;
				}
			}
			scaleDick = (scaleDick + 1) % 2;
		}
	}

	@Override
	public void draw(Graphics g) {
		int sx = role.getScreenX() + rx;
		int sy = role.getScreenY() - 124 - ry;
		int curex = sx + (role.getDirect() == 0 ? 25 : -25);
		HighGraphics.drawImage(g, imgCure, curex - imgCure.getWidth() / 2,
				sy + 20 - imgCure.getHeight() / 2, 0, 0, imgCure.getWidth(),
				imgCure.getHeight(), paint);
		draw(g, (byte) 6, value, sx, sy);
	}
}
