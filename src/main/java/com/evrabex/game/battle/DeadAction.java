/*
 * Shows two buttons, egg and flower, that let a dead hero send a reaction toward the current
 * player. `init` must run first: it creates or clears both touch rects and enables them only for a
 * dead hero with a current id other than -1. Press, drag and release events go through the rects.
 * A release that leaves a rect selected sends the matching action type to the battle handler, then
 * disables the buttons until the next `init`. `paint` draws both buttons greyed while they are
 * disabled.
 */
package com.evrabex.game.battle;

import android.graphics.Paint;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.TouchRect;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class DeadAction {

	public static final byte TYPE_FLOWER = 0;// 送花
	public static final byte TYPE_EGG = 1;
	private String STR_FLOWER = Strings.getString(R.string.battle_actionflower);
	private String STR_EGG = Strings.getString(R.string.battle_actionegg);

	private TouchRect trEggs;
	private TouchRect trFlowers;
	private boolean enable;

	public DeadAction() {
	}

	public void init(int currentid) {
		if (HeroRole.getInstance().isDead()) {
			if (trEggs == null) {
				trEggs = new TouchRect(730, 230, 72, 70, 1);
			} else {
				trEggs.clear();
			}
			if (trFlowers == null) {
				trFlowers = new TouchRect(730, 160, 72, 70, 1);
			} else {
				trFlowers.clear();
			}
			// An id of -1 means no player to target, so the buttons are shown but cannot be used.
			enable = currentid != -1;
		} else {
			enable = false;
		}
	}

	public boolean pointerPressed(int x, int y) {
		boolean result = true;
		if (enable && trEggs != null && trEggs.pointerPressed(x, y)) {
			SoundManager.getInstance().playEffect(R.raw.sfx_001);
		} else if (enable && trFlowers != null && trFlowers.pointerPressed(x, y)) {
			SoundManager.getInstance().playEffect(R.raw.sfx_001);
		} else {
			result = false;
		}
		return result;
	}

	public boolean pointerDragged(int x, int y) {
		// Unlike press and release, dragging does not check `enable`, so a touch already on a
		// button keeps being tracked after it is disabled.
		return trEggs != null && trEggs.pointerDragged(x, y)
				|| trFlowers != null && trFlowers.pointerDragged(x, y);
	}

	public boolean pointerReleased(int x, int y) {
		boolean result = true;
		if (enable && trEggs != null && trEggs.pointerReleased(x, y)) {
			if (trEggs.isSelected()) {
				trEggs.setSelected(false);
				sendAction(TYPE_EGG);
			}
		} else if (enable && trFlowers != null && trFlowers.pointerReleased(x, y)) {
			if (trFlowers.isSelected()) {
				trFlowers.setSelected(false);
				sendAction(TYPE_FLOWER);
			}
		} else {
			result = false;
		}
		return result;
	}

	private void sendAction(byte action) {
		// The current player's map id names the target. With no current player nothing is sent and
		// the buttons stay enabled.
		BattleRole cp = BattleRoles.getInstance().getCurrentPlayer();
		if (cp != null) {
			ConnPool.getBattleHandler().reqDeadAction(action, cp.getMapID());
			enable = false;
			Debug.d("DeadAction.sendAction:action = ", action);
		}
	}

	public void paint(Graphics g) {
		// `init` creates both rects in the same branch, so checking `trEggs` is enough for both.
		if (trEggs != null) {
			Paint tp = null;
			if (!enable) {
				tp = UIUtil.getGrayPaint();
			}
			Image sr_btn = BattleController.sr_btn;
			// `sr_btn` holds two button states side by side. The left half is drawn normally and
			// the right half while selected, so the source x is either 0 or half the width.
			HighGraphics.drawImage(g, sr_btn, trEggs.getRect().x, trEggs.getRect().y,
					trEggs.isSelected() ? sr_btn.getWidth() / 2 : 0, 0, sr_btn.getWidth() / 2, sr_btn.getHeight(), tp);
			// The label's x is the rect's centre, and its y centres the small font within the rect
			// height. Example: h 70 with a font height of 20 starts the text 25 px below the top.
			HighGraphics.drawString(g, STR_EGG, trEggs.getRect().x + trEggs.getRect().w / 2, trEggs.getRect().y
					+ (trEggs.getRect().h - SimpleUtil.SMALL_FONT_HEIGHT) / 2, 1,
					0xffffff);
			HighGraphics.drawImage(g, sr_btn, trFlowers.getRect().x, trFlowers.getRect().y,
					trFlowers.isSelected() ? sr_btn.getWidth() / 2 : 0, 0, sr_btn.getWidth() / 2, sr_btn.getHeight(),
					tp);
			HighGraphics.drawString(g, STR_FLOWER, trFlowers.getRect().x + trFlowers.getRect().w / 2, trFlowers
					.getRect().y
					+ (trFlowers.getRect().h - SimpleUtil.SMALL_FONT_HEIGHT) / 2, 1,
					0xffffff);
		}
	}
}
