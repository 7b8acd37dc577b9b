/*
 * Holds one role's passive-skill tips. add() decodes a tip from a packet and stores it enabled.
 * The trigger methods pass attack, defend and current-round events to every tip, and attack and
 * defend also fire the current-round trigger afterward. doing() drops tips that have fired or been
 * destroyed.
 */
package com.evrabex.game.battle.role;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;

import java.util.ArrayList;

public class PassiveTip {

	public final static byte TIP_ATTACK = 0;
	public final static byte TIP_DEFEND = 1;
	public final static byte TIP_CURRENT_ROUND = 2;
	public final static byte TIP_MISS = 3;

	private BattleRole role;
	private ArrayList<PassiveTipVo> tips;

	public PassiveTip(BattleRole role) {
		this.role = role;
		tips = new ArrayList<PassiveTipVo>();
	}

	public void destroy() {
		PassiveTipVo temp = null;
		for (int i = 0; i < tips.size(); i++) {
			temp = tips.get(i);
			temp.destroy();
			temp = null;
		}
		tips.clear();
		Debug.d("PassiveTip : destroy");
	}

	public void doing() {
		PassiveTipVo temp = null;
		// Walking backward keeps each removal from shifting entries not yet visited.
		for (int i = tips.size() - 1; i >= 0; i--) {
			temp = tips.get(i);
			if (!temp.enable) {
				tips.remove(temp);
			}
		}
	}

	public void add(Packet p) {
		PassiveTipVo temp = new PassiveTipVo(role);
		// Read order must match the sender: name, type, animation flag, then for animated tips the
		// animation name, a byte count of image names, the names and an action index.
		temp.skillName = p.decodeString();
		temp.tipType = p.decodeByte();
		
		temp.animiTip = p.decodeBoolean();
		if(temp.animiTip) {
			temp.aniName = p.decodeString();
			byte len = p.decodeByte();
			temp.imagesName = new String[len];
			for(byte i=0; i<len; i++) {
				temp.imagesName[i] = p.decodeString();
			}
			temp.actionIndex = p.decodeByte();
		}
		
		temp.enable = true;
		temp.doTip();
		tips.add(temp);

		Debug.d("PassiveTip.add: tip.tipType = ", Byte.valueOf(temp.tipType), " ,tip.skillName=", temp.skillName,"  animiTip="+temp.animiTip);
	}

	public void triggerAttack() {
		for (PassiveTipVo tip : tips) {
			tip.triggerAttack();
		}
		triggerCurrentRound();
		Debug.d("PassiveTip: triggerAttack");
	}

	public void triggerDefend() {
		for (PassiveTipVo tip : tips) {
			tip.triggerDefend();
		}
		Debug.d("PassiveTip: triggerDefend");
		triggerCurrentRound();
	}

	public void triggerCurrentRound() {
		for (PassiveTipVo tip : tips) {
			tip.triggerCurrentRound();
		}
		Debug.d("PassiveTip: triggerCurrentRound");
	}

}
