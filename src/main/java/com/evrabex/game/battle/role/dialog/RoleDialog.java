/*
 * Base for dialogs attached to a battle role. The subclass doingDialog advances the dialog until
 * it sets over. doing then waits 700 ms from time and flags timeout. After that, each call
 * detaches the dialog from the role unless showForever is set. isOver reports true only once both
 * flags hold.
 */
package com.evrabex.game.battle.role.dialog;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.resource.Boxes;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;

public abstract class RoleDialog {
	protected int charCount;
	protected Boxes boxes = new Boxes();
	protected BattleRole role;
	protected boolean block;
	protected boolean over;
	
	private boolean showForever;
	
	protected long time;
	protected int lineHeight;
	private boolean timeout;

	
	protected int speedLimit;
	
	protected RoleDialog(BattleRole role, boolean block) {
		this.role = role;
		this.block = block;
		time = System.currentTimeMillis();
		lineHeight = SimpleUtil.SMALL_FONT_HEIGHT;
	}

	protected abstract void doingDialog();

	public abstract void draw(final Graphics g);

	public void doing() {
		if (over) {
			if (!timeout) {
				if (System.currentTimeMillis() - time > 700) {
					timeout = true;
				}
			} else {
				if(!showForever){
					role.setDialog(null);
				}
			}
		} else {
			doingDialog();
		}
	}
	
	public void setShowForever(boolean showForever) {
		this.showForever = showForever;
	}
	
	public boolean isOver() {
		return over && timeout;
	}

	public boolean isBlock() {
		return block;
	}
}
