/*
 * A falling element projectile. It starts with no horizontal speed and vy of 2 and is drawn as
 * imgElement rotated to its direction of travel. On impact a CureEffect animation drives the
 * blast: doingBomb plays a sound, applies DamageModule damage at 2.0 on effect frame 1, digs a
 * crater on frame 2 and destroys itself on the last frame.
 */
package com.evrabex.game.battle.skill.player;

import android.graphics.Canvas;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.skill.BombSkill;
import com.evrabex.game.battle.skill.module.CureEffect;
import com.evrabex.game.battle.skill.module.DamageModule;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class ElementSkill
		extends BombSkill {
	private Image imgElement;

	public ElementSkill(Image imgElement,
						BattleRole role,
						int mapX,
						int mapY) {
		super(role, (byte) -3, (byte) 0, null, null, mapX, mapY);
		// Called before imgBombEffect and imgBomb are read below.
		BombSkill.load();
		checkWeatherBlock = false;
		animiBomb = new AnimiPlayer(new AnimiInfo("/bomb"));
		AnimiPlayer ap = new AnimiPlayer(new AnimiInfo("/bombeffect"));
		ap.setImage(imgBombEffect);
		bombEffect = new CureEffect(this, ap);
		animiBomb.setImage(imgBomb);
		animiBomb.setDuration(1);
		skillDamage =
				new DamageModule(role, this, 2.0F);
		this.imgElement = imgElement;
		setVx(0, false);
		vy = 2;
	}

	@Override
	protected void drawBomb(Graphics g) {
		// Example: with vx 0 and vy 2, atan2 gives 90 degrees, the angle the image is turned at
		// launch.
		int degree = (int) Math.toDegrees(Math.atan2(vy, vx));
		Canvas cvs = g.getCanvas();
		// save and restore keep the rotation from affecting anything drawn later.
		cvs.save();
		cvs.rotate(degree, screenX, screenY);
		HighGraphics.drawImage(g, imgElement, screenX, screenY, 0, 0, imgElement.getWidth(),
		                       imgElement.getHeight(), 3);
		cvs.restore();
	}

	private CureEffect bombEffect;
	private int        bombStep;

	@Override
	public void doing() {
		if (!isOver()) {
			doingBomb();
			doingViberate();
		}
	}

	// after impact: sound, damage, crater, then destroy, each on its own effect frame
	private void doingBomb() {
		if (isBomb()) {
			bombEffect.doing();

			// Each stage waits for the one before it, so damage always comes before the crater,
			// and destruction comes after both.
			if (bombStep == 0) {
				SoundManager.getInstance().playEffect(R.raw.sfx_308);
				bombStep++;
			} else if (bombStep == 1) {
				if (bombEffect.animiBombEffect.getCurrentFrame() == 1) {
					if (skillDamage != null) {
						skillDamage.doingForElement();
					}
					bombStep++;
				}
			} else if (bombStep == 2) {
				if (bombEffect.animiBombEffect.getCurrentFrame() == 2) {
					bombHole(mapX, mapY);
					bombStep++;
				}
			} else if (bombStep == 3) {
				if (bombEffect.animiBombEffect.isLastFrame()) {
					destroy();
				}
			}
			// Advanced after the checks, so the sound plays on the effect's first frame and frame
			// 1 is tested on the next call.
			bombEffect.animiBombEffect.nextFrame(false);
		} else {
			doingAnimiBomb();
			doingMove();
			// Re-checked because doingMove may have just detonated it.
			if (isBomb()) {
				clearTails();
			}
		}
	}

	@Override
	public boolean isDownloaded() {
		return true;
	}

	@Override
	public void draw(Graphics g) {
		if (!isOver()) {
			if (isBomb()) {
				bombEffect.draw(g);
			} else {
				drawBomb(g);
			}
		}
	}
}
