/*
 * A composite skill that holds a list of child skills and passes the screen offset, drawing,
 * per-tick updates, the back-shot flag and destruction on to them. Only children that are started
 * and not yet over get drawn or advanced. Starting the group starts only the first child. Once
 * every child is both started and over, doing() destroys the whole group. The camera follows the
 * first live child that is allowed to move it.
 */
package com.evrabex.game.battle.skill;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

public class MultiSkill extends Skill {

	protected ArrayList<Skill> skills = new ArrayList<Skill>();

	public MultiSkill(BattleRole role, byte skillType, byte attackType) {
		super(role, skillType, attackType);
	}

	@Override
	public void toScreen(int mapOffX, int mapOffY) {
		for (Skill skill : skills) {
			skill.toScreen(mapOffX, mapOffY);
		}
	}

	@Override
	public boolean isDownloaded() {
		// Reports ready without checking any child's resources.
		return true;
	}

	@Override
	public void draw(Graphics g) {
		for (Skill skill : skills) {
			if (!skill.isOver() && skill.isStart()) {
				skill.draw(g);
			}
		}
	}

	@Override
	public void doing() {
		// With an empty list this is true at once, so a group with no children destroys itself on
		// its first tick.
		if (isSkillsOver()) {
			Debug.d("MultiSkill.doing....it is over");
			destroy();
		} else {
			// The indexed loop re-reads size() on every pass. A child added through add() during
			// another child's doing() is therefore reached in the same tick, where a for-each
			// iterator would fail.
			for (int i = 0; i < skills.size(); i++) {
				Skill skill = skills.get(i);
				if (!skill.isOver() && skill.isStart()) {
					skill.doing();
				}
			}
		}
	}

	/**
	 * True only when every child has both started and ended; a single child that has not started
	 * keeps the group alive.
	 */
	protected boolean isSkillsOver() {
		boolean skillsover = true;
		for (Skill skill : skills) {
			if (!skill.isStart()) {
				skillsover = false;
			} else {
				if (!skill.isOver() && skill.isStart()) {
					skillsover = false;
				}
			}
		}
		return skillsover;
	}

	@Override
	public void destroy() {
		super.destroy();
		for (Skill skill : skills) {
			skill.destroy();
		}
	}

	@Override
	public void setBackShot(boolean backShot) {
		super.setBackShot(backShot);
		for (Skill ts : skills) {
			ts.setBackShot(backShot);
		}
	}

	public void add(Skill skill) {
		skills.add(skill);
		// A new child copies the group's current back-shot flag, so it does not matter whether
		// add() comes before or after setBackShot().
		skill.setBackShot(isBackShot());
	}

	@Override
	public void moveCamera() {
		for (int i = 0; i < skills.size(); i++) {
			if (!skills.get(i).isOver() && skills.get(i).isCanMoveCamera()) {
				skills.get(i).moveCamera();
				// Only one child drives the camera per call: the first in list order that is not
				// over and may move it.
				break;
			}
		}
	}

	// 激活自己
	@Override
	public void setStart(boolean start) {
		super.setStart(start);
		// Only the first child is started here.
		if (skills.size() > 0) {
			skills.get(0).setStart(start);
		}
	}
}
