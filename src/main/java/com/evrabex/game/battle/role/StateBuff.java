package com.evrabex.game.battle.role;

import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;

import com.evrabex.resource.roleanimi.PetAnimi;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

/**
 * The states of one battle role: ice (frozen or petrified), faint, a locked angle, the flash after
 * a hit, and the buffs whose icons BattleRole draws over the head.
 */
public class StateBuff {
	/** Ticks the ice takes to form or to melt. */
	private static final int ICE_TICKS = 8;
	/** Ticks the hurt flash lasts. */
	private static final int HURT_TICKS = 12;

	private BattleRole role;
	private boolean ice;
	private int iceDick;
	private boolean faint;
	private boolean lockAngle;
	private int hurtDick;
	/** 1 when the hit came from the left, -1 from the right, 0 from nowhere given. */
	private int hurtSide;
	private ArrayList<Buff> buffs = new ArrayList<Buff>();
	private Paint paint = new Paint();

	public StateBuff(BattleRole role) {
		this.role = role;
	}

	public void doing() {
		if (ice && iceDick < ICE_TICKS) {
			iceDick++;
		} else if (!ice && iceDick > 0) {
			iceDick--;
		}
		if (hurtDick > 0) {
			hurtDick--;
		}
	}

	/**
	 * While iced or fainted the role is drawn here, tinted by the ice or lying down, and true is
	 * returned so that BattleRole skips its own body; otherwise nothing is drawn.
	 */
	public boolean draw(Graphics g) {
		if (iceDick == 0 && !faint) {
			return false;
		}
		int angle = role.getAngle();
		if (faint) {
			angle += role.getDirect() == 0 ? 90 : -90;
		}
		paint.setAlpha(role.getPaint().getAlpha());
		if (iceDick > 0) {
			// The tint grows from none to full ice blue as the ice forms.
			paint.setColorFilter(new LightingColorFilter(mix(0xffffff, 0x99ccff, iceDick), mix(0, 0x204060, iceDick)));
		} else {
			paint.setColorFilter(null);
		}
		drawRole(g, 0, angle);
		PetAnimi pet = role.getPetAnimi();
		if (pet != null) {
			pet.draw(g, role.getScreenX() + pet.centerPetX - role.getMapX(), role.getScreenY() - 50, pet.petDirect, 0, paint);
		}
		return true;
	}

	/**
	 * The hurt flash: every other tick a red copy of the body, pushed 3 px away from the attacker.
	 */
	public void drawUpper(Graphics g) {
		if (hurtDick > 0 && hurtDick % 2 == 0) {
			paint.setAlpha(role.getPaint().getAlpha() * 2 / 3);
			paint.setColorFilter(new LightingColorFilter(0xff6060, 0x600000));
			drawRole(g, hurtSide * 3, role.getAngle());
		}
	}

	private void drawRole(Graphics g, int dx, int angle) {
		int sx = role.getScreenX() + dx;
		int sy = role.getScreenY();
		Canvas cvs = g.getCanvas();
		cvs.save();
		cvs.scale(role.getScale(), role.getScale(), sx, sy);
		role.getRoleAnimi().draw(g, sx, sy, role.getDirect(), angle, paint);
		cvs.restore();
	}

	/** Each colour channel moved from a toward b by t of ICE_TICKS. */
	private static int mix(int a, int b, int t) {
		int c = 0;
		for (int shift = 0; shift <= 16; shift += 8) {
			int ca = (a >> shift) & 0xff;
			int cb = (b >> shift) & 0xff;
			c |= (ca + (cb - ca) * t / ICE_TICKS) << shift;
		}
		return c;
	}

	/**
	 * Also freezes or frees the role's animation.
	 */
	public void setIce(boolean ice) {
		this.ice = ice;
		role.getRoleAnimi().setPause(ice);
	}

	/**
	 * True once the ice has fully formed, or fully melted.
	 */
	public boolean isIceOver() {
		return ice ? iceDick == ICE_TICKS : iceDick == 0;
	}

	public void setFaint(boolean faint) {
		this.faint = faint;
	}

	public void setLockAngle(boolean lockAngle) {
		this.lockAngle = lockAngle;
	}

	public boolean isLockAngle() {
		return lockAngle;
	}

	public void setHurt() {
		hurtDick = HURT_TICKS;
		hurtSide = 0;
	}

	/**
	 * A hit from an attacker standing at map x.
	 */
	public void setHurt(int x) {
		setHurt();
		hurtSide = Integer.signum(role.getMapX() - x);
	}

	public boolean isHurt() {
		return hurtDick > 0;
	}

	/**
	 * A buff replaces one of the same type.
	 */
	public void addBuff(Buff buff) {
		removeBuff(buff.type);
		buffs.add(buff);
	}

	/**
	 * Takes away the buff of this type when it runs out.
	 */
	public void removeBuff(byte type) {
		for (int i = buffs.size() - 1; i >= 0; i--) {
			if (buffs.get(i).type == type) {
				buffs.remove(i).destroy();
			}
		}
	}

	public ArrayList<Buff> getBuffs() {
		return buffs;
	}

	/**
	 * Ends every state and buff, on death or when the role leaves; the role can take new ones.
	 */
	public void destroy() {
		if (ice) {
			role.getRoleAnimi().setPause(false);
		}
		ice = false;
		iceDick = 0;
		faint = false;
		lockAngle = false;
		hurtDick = 0;
		for (Buff buff : buffs) {
			buff.destroy();
		}
		buffs.clear();
	}
}
