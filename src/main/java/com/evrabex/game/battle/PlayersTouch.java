/*
 * Builds one touch rect per player role shown in the VS header, so that tapping a player opens a
 * `ViewPlayer` activity for them. `init` lays out slots from the wind centre: own side leftward in
 * 102 px steps, enemies rightward in steps of 149 px in battle type 0. Non-player roles still take
 * a slot but get no rect. `arrayRoles` and `arrayTouchs` are parallel lists, kept aligned by
 * always adding to both together. Each pointer handler stops at the first rect that claims the
 * event and mirrors that rect's selection onto the role's VS highlight.
 */
package com.evrabex.game.battle;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.resource.SoundManager;
import com.evrabex.tool.TouchRect;

import java.util.ArrayList;

import vn.fenvomex.online.game.teenvtc.R;

public class PlayersTouch {

	private BattleController battle;

	private ArrayList<BattleRole> arrayRoles;
	private ArrayList<TouchRect> arrayTouchs;

	public PlayersTouch(BattleController battle) {
		this.battle = battle;
		arrayRoles = new ArrayList<BattleRole>();
		arrayTouchs = new ArrayList<TouchRect>();
		init();
	}

	public void init() {
		arrayRoles.clear();
		arrayTouchs.clear();
		int enemyw, selfw = 102;
		if (battle.getBattleType() == 0) {
			// enemy slots are wider in this battle type
			enemyw = 149;
		} else {
			enemyw = selfw;
		}
		// Example: a wind centre at 400 puts the first own slot at 400 - 57 - 104 = 239 and the
		// first enemy slot at 457.
		int selfoffx = battle.getWindCX() - 57 - 104;
		int enemyoffx = battle.getWindCX() + 57;
		BattleRoles roles = BattleRoles.getInstance();
		for (BattleRole role : roles.getRoles()) {
			if (role.showVS()) {
				int dx;
				if (role.isEnemy()) {
					dx = enemyoffx;
					enemyoffx += enemyw;
				} else {
					dx = selfoffx;
					selfoffx -= selfw;
				}
				if (role instanceof PlayerRole) {
					arrayRoles.add(role);
					// Rects are always `selfw` wide, even where enemy slots are spaced 149 px
					// apart.
					TouchRect trect = new TouchRect(dx, 0, selfw, 55, 1);
					arrayTouchs.add(trect);
				}
			}
		}
	}

	public boolean pointerPressed(int x, int y) {
		boolean result = false;
		for (int i = 0; i < arrayRoles.size(); i++) {
			if (arrayTouchs.get(i).pointerPressed(x, y)) {
				arrayRoles.get(i).setVsSelected(true);
				SoundManager.getInstance().playEffect(R.raw.sfx_001);
				result = true;
				break;
			}
		}
		return result;
	}

	public boolean pointerReleased(int x, int y) {
		boolean result = false;
		for (int i = 0; i < arrayRoles.size(); i++) {
			if (arrayTouchs.get(i).pointerReleased(x, y)) {
				arrayRoles.get(i).setVsSelected(arrayTouchs.get(i).isSelected());
				if (arrayTouchs.get(i).isSelected()) {
					// A release that keeps the rect selected opens the player view; a release that
					// unselects it only clears the highlight.
					battle.setActivity(new ViewPlayer(battle, arrayRoles.get(i)));
				}
				result = true;
				break;
			}
		}
		return result;
	}

	public boolean pointerDragged(int x, int y) {
		boolean result = false;
		for (int i = 0; i < arrayRoles.size(); i++) {
			if (arrayTouchs.get(i).pointerDragged(x, y)) {
				arrayRoles.get(i).setVsSelected(arrayTouchs.get(i).isSelected());
				result = true;
				break;
			}
		}
		return result;
	}
}
