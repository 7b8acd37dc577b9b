/*
 * One passive-skill tip that fires at most once. When the trigger matches its tipType, it adds a
 * TriggerSkillTip to the role, posts a message for attack, defend and current-round types, and
 * clears enable so PassiveTip drops it. A non-matching or disabled trigger only records attackNow
 * or defendNow, which doTip() replays.
 */
package com.evrabex.game.battle.role;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.resource.Strings;

import vn.fenvomex.online.game.teenvtc.R;

public class PassiveTipVo {

	public String skillName;
	public byte tipType;
	public BattleRole role;
	public boolean enable;
	
	public boolean animiTip;
	public String aniName;
	public String[] imagesName;
	public byte actionIndex;
	
	private boolean attackNow;
	private boolean defendNow;

	public PassiveTipVo(BattleRole role) {
		this.role = role;
	}

	public void doTip() {
		if (tipType == PassiveTip.TIP_DEFEND) {
			if (defendNow) {
				triggerDefend();
			}
		} else {
			if (attackNow) {
				triggerAttack();
			}
		}
	}

	public void triggerAttack() {
		if (enable&&tipType == PassiveTip.TIP_ATTACK) {
			role.getTriggerSkillTips().add(new TriggerSkillTip(this));
			String str = Strings.format(R.string.battle_passivetip,
					role.getNickName(), skillName);
			BattleMessage.getInstance().add(str);
			enable = false;
		} else {
			attackNow = true;
		}
	}

	public void triggerDefend() {
		// TIP_MISS shares the defend trigger but posts no message.
		if (enable&&(tipType == PassiveTip.TIP_DEFEND || tipType == PassiveTip.TIP_MISS)) {
			role.getTriggerSkillTips().add(new TriggerSkillTip(this));
			if (tipType == PassiveTip.TIP_DEFEND) {
				String str = Strings.format(R.string.battle_passivetip2,
						role.getNickName(), skillName);
				BattleMessage.getInstance().add(str);
			}
			enable = false;
		} else {
			defendNow = true;
		}
	}

	public void triggerCurrentRound() {
		Debug.d("PassiveTipvo .triggerCurrentRound: name=" + skillName
				+ "  tiptype=" + tipType);
		if (enable&&tipType == PassiveTip.TIP_CURRENT_ROUND) {
			role.getTriggerSkillTips().add(new TriggerSkillTip(this));
			// Posts the same message text as a defend tip.
			String str = Strings.format(R.string.battle_passivetip2,
					role.getNickName(), skillName);
			BattleMessage.getInstance().add(str);
			enable = false;
		}
	}

	public void destroy() {
		// Clearing enable is enough for PassiveTip.doing() to remove the tip.
		enable = false;
	}

}
