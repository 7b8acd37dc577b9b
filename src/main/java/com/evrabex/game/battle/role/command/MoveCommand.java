/*
 * Walks a role left (direct 0) or right, moving at most MOVE_V per sub-step and MOVE_V per tick by
 * default, and can stop at a target center x in destX, where -1 means no target. It pans the
 * camera every tick, starts a walk sound on the first tick and stops it in destroy, halts at the
 * map edge, and tilts the role to the ground after moving. If nothing is beneath the role after a
 * move, it hands over to a DropCommand.
 */
package com.evrabex.game.battle.role.command;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.RoleMotion;
import com.evrabex.game.role.ICommand;
import com.evrabex.resource.SoundManager;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 移动
 */
public class MoveCommand implements ICommand {

	public static final byte MOVE_V = 6;

	private BattleRole role;

	private byte moveSpeed;
	private int destX;
	private boolean over;

	private RoleMotion roleMotion;

	private boolean doingOnce;

	private byte direct;
	private boolean sound;

	public MoveCommand(byte direct, BattleRole role) {
		this(direct, role, MOVE_V, -1);
	}

	public MoveCommand(byte direct, BattleRole role, byte moveSpeed, int destX) {
		this.role = role;
		this.moveSpeed = moveSpeed;
		this.destX = destX;
		setDirect(direct);
		this.role.getRoleAnimi().setFlag((byte) 2);
		this.roleMotion = role.getRoleMotion();
		doingOnce = false;
		Debug.i("MoveCommand..create...");
	}

	@Override
	public void init() {
	}

	public void setDirect(byte direct) {
		this.direct = direct;
		this.role.setDirect(direct);
	}

	@Override
	public void doingCommand() {
		if (!over) {
			if (!sound) {
				SoundManager.getInstance().playEffect(R.raw.sfx_302, true);
				sound = true;
			}
			this.role.getMap().moveCamera(this.role, this.direct);

			// Stops within one role width of the map edge in the direction of travel; over then
			// keeps later ticks idle without replacing the command.
			if ((direct == 0 && this.role.getMapX() < this.role.getWidth()) || (direct == 1 && this.role.getMapX() > this.role.getMap().getMapWidth() - role.getWidth())) {
				doingOnce = true;
				over = true;
			} else if (destX == this.roleMotion.getCenter().x) {
				doingOnce = true;
				over = true;
			} else {
				// The tick's speed is split into pieces of at most MOVE_V so that destX can be
				// checked between them; for example, speed 14 moves 6, then 6, then 2.
				int tempspeed = this.moveSpeed;
				while (tempspeed > 0) {
					if (destX == this.roleMotion.getCenter().x) {
						break;
					}
					int minspeed = Math.min(MOVE_V, tempspeed);
					if (this.direct == 0) {
						this.roleMotion.moveLeft(minspeed, this.destX, true);
					} else {
						this.roleMotion.moveRight(minspeed, this.destX, true);
					}
					tempspeed -= MOVE_V;
				}
				int i = this.roleMotion.averageAngle();
				this.role.setAngle(i);
				this.roleMotion.updateRoleByCenter();
				doingOnce = true;
				Debug.i("MoveCommand.doingCommand:over x= " + this.role.getMapX() + ",y=" + this.role.getMapY(), ",a=", this.role.getAngle());

				// With no ground under the role after the move, falling takes over.
				if (!this.roleMotion.isBottomBlock()) {
					DropCommand dropCommand = new DropCommand(this.role);
					this.role.setCommand(dropCommand);
					over = true;
				}
			}
		}
	}

	public boolean isDoingOnce() {
		return doingOnce;
	}

	@Override
	public boolean canBreak() {
		// Without a target the move can be interrupted at any time; with one, only after it has
		// stopped.
		if (this.destX == -1) {
			return true;
		} else {
			return over;
		}
	}

	@Override
	public void destroy() {
		if (sound) {
			SoundManager.getInstance().stopEffect(R.raw.sfx_302);
		}
	}
}
