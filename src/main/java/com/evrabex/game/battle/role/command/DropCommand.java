/*
 * Lets a role fall through its RoleMotion: each tick makes up to vy single dropDown or slide
 * steps, and vy grows after every tick in which the role does not land. Landing is the first step
 * where the role can neither drop nor slide; the role's angle and position are then updated and it
 * switches to a StandCommand.
 */
package com.evrabex.game.battle.role.command;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.MonsterRole;
import com.evrabex.game.battle.role.RoleMotion;
import com.evrabex.game.role.ICommand;

/**
 * 下落
 */
public class DropCommand implements ICommand {

	private static final byte VY = 24;
	private static final byte VY_A = 16;

	private BattleRole role;

	private RoleMotion roleMotion;
	private int vy;
	private boolean once;
	private boolean over;

	public DropCommand(BattleRole role) {
		this.role = role;
		this.roleMotion = role.getRoleMotion();
		Debug.v("DropCommand..create...");
	}

	@Override
	public void init() {
		// init must run before doingCommand; with vy still 0, the first drop makes no steps.
		vy = VY;
	}

	@Override
	public void doingCommand() {
		if (roleMotion == null) {
			over = true;
			this.role.setCommand(new StandCommand(this.role));
			debug();
			return;
		}
		if (over) {
			return;
		}

		// Collision is checked only while the center's y is less than the map height; past that,
		// the role just sinks by vy each tick with no acceleration.
		if (this.roleMotion.getCenter().y < this.role.getMap().getMapHeight()) {
			if (this.drop()) {// 落地
				this.over = true;
				this.role.setCommand(new StandCommand(this.role));
				this.update();
				Debug.i("DropCommand.doingCommand:20120915 over x= " + this.role.getMapX() + ",y=" + this.role.getMapY(), ",a=", this.role.getAngle());
				debug();
			} else {// 没有落地
				this.update();
			}
		} else {
			role.setMapY(role.getMapY() + vy);
			Debug.w("DropCommand....warning....vy = ", vy);
		}

	}

	private void update() {
		// Monsters keep their angle, while other roles tilt to the averaged ground angle.
		if (!(this.role instanceof MonsterRole)) {
			int i = this.roleMotion.averageAngle();
			this.role.setAngle(i);
		}

		this.roleMotion.updateRoleByCenter();
	}

	private void debug() {
		// once is set only when a step actually dropped or slid the role, so nothing is logged for
		// a role that never moved.
		if (once) {
			Debug.d("DropCommand.debug: ", this.role.getName(), ",angle = ", this.role.getAngle());
		}
	}

	private boolean drop() {
		boolean flag = true;
		for (int i = 0; i < vy; i++) {
			boolean d = this.roleMotion.dropDown();
			if (d) {// 可以掉落
				once = true;
				this.roleMotion.trim();
				this.roleMotion.padderLeft(false);
				this.roleMotion.padderRight(false);
			} else {// 不能掉落，尝试滑动
				boolean slide = this.roleMotion.slide();
				if (slide) {
					once = true;
					this.roleMotion.padderLeft(false);
					this.roleMotion.padderRight(false);
				} else {// 不能往左右两边移动 --- 不能掉落
					return flag;
				}
			}
		}
		// Each tick without landing speeds up the next one: 24 steps, then 40, then 56.
		vy += VY_A;
		return false;
	}

	@Override
	public boolean canBreak() {
		return false;
	}

	@Override
	public void destroy() {
	}

}
