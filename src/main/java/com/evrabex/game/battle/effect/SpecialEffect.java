/*
 * Animation effect that is either attached to a BattleRole and follows its screen position, or
 * placed at a fixed map point inherited from Role. Each doing() first counts down delay ticks,
 * then advances the player; a non-looping effect removes itself from Effects on its last frame and
 * is marked over. Nothing is drawn while delay is above zero.
 */
package com.evrabex.game.battle.effect;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.role.Role;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;

public class SpecialEffect extends Role {

	private AnimiPlayer player;

	private int delay;
	private BattleRole role;

	private boolean mirror;// 图片镜像
	private boolean over;// true 就等待删除
	private boolean bottom;// true 在脚下播放，false 在身体中部上方播放

	private boolean loop;
	private boolean angle;
	private int degree;

	public int tag;

	/**
	 * Attached form; mapX and mapY stay unset, and bottom picks feet or mid-body placement.
	 */
	public SpecialEffect(BattleRole battlerole, AnimiPlayer player, int delay,
			boolean mirror, boolean bottom) {
		this.role = battlerole;
		this.player = player;
		this.delay = delay;
		this.mirror = mirror;
		this.bottom = bottom;
		// Needs a player whose image list has a first entry.
		Debug.d("SpecialEffect...imgkey = ", player.getImgList()[0].getDebugInfo());
	}

	/**
	 * Unattached form at a map point; toScreen() must run before draw() to place it.
	 */
	public SpecialEffect(int bombx, int bomby, AnimiPlayer player, int delay,
			boolean mirror) {
		this.mapX = bombx;
		this.mapY = bomby;
		this.player = player;
		this.delay = delay;
		this.mirror = mirror;
		Debug.d("SpecialEffect2...imgkey = ", player.getImgList()[0].getDebugInfo());
	}

	@Override
	public void doing() {
		if (!over) {
			if (delay > 0) {
				delay--;
			} else {
				if (loop) {
					// A looping effect never becomes over, so it stays in Effects until the list
					// is cleared.
					player.nextFrame(true);
				} else {
					if (player.isLastFrame()) {// 结束，等待删除
						// Removing itself here works because Effects walks this list backwards.
						Effects.getInstance().remove(this);
						over = true;
						if (tag == 99) {
							Debug.d("SpecialEffect....over");
						}
					} else {
						player.nextFrame(false);
					}
				}
			}
		}
	}

	/**
	 * 转换成屏幕坐标
	 * 
	 * @param mapOffX
	 * @param mapOffY
	 */
	public void toScreen(int mapOffX, int mapOffY) {
		if (role == null) {// 不在角色身上
			screenX = mapX - mapOffX;
			screenY = mapY - mapOffY;
		}
	}

	@Override
	public void draw(Graphics g) {
		if (delay <= 0) {
			if (role == null) {
				// degree, set through setAngle(boolean, int), applies only to unattached effects.
				player.draw(g, screenX, screenY, mirror, degree);
			} else {
				if (angle) {
					// With angle on, foot placement mirrors when the role's direction is 0 and
					// rotates by the role's angle, ignoring the mirror field.
					if (bottom) {
						player.draw(g, role.getScreenX(), role.getScreenY(),
								(role.getDirect() == 0),
								role.getAngle());
					} else {
						player.draw(g, role.getScreenX(), role.getScreenY()
								- role.getHeight() / 2, mirror);
					}
				} else {
					if (bottom)
						player.draw(g, role.getScreenX(), role.getScreenY(),
								mirror);
					else
						player.draw(g, role.getScreenX(), role.getScreenY()
								- role.getHeight() / 2, mirror);
				}
			}
		}
	}

	public boolean isOver() {
		return over;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	public void setAngle(boolean angle) {
		this.angle = angle;
	}

	public void setAngle(boolean angle, int degree) {
		this.angle = angle;
		this.degree = degree;
	}

}
