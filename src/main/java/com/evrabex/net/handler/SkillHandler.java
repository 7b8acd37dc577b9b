/*
 * Handles the skill protocol. parse sends the low type byte 0x02 to 0x08 to four reply methods.
 * The study, upgrade and quick-upgrade requests send a single int skill id. Those three replies
 * store the option and a message string, show the message when the option is 1, set their Enable
 * flag and dismiss the waiting indicator. Decoding of the skill list itself is left to the
 * SkillArray singleton.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.data.skill.SkillArray;
import com.evrabex.net.Packet;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;

public class SkillHandler extends Handler {
	public byte skillListOption;
	public String skillListError;
	public boolean skillListEnable;

	public byte studySkillOption;
	public String studySkillError;
	public boolean studySkillEnable;

	public byte upgradeSkillOption;
	public String upgradeSkilError;
	public boolean upgradeSkillEnable;

	public byte quickUpgradeOption;
	public String quickUpgradeError;
	public boolean quickUpgradeEnable;

	public SkillHandler(int protocolType) {
		super(protocolType);
	}

	@Override
	public void parse(Packet in) {
		switch (in.getType() & 0x00ff) {
		case 0x02:
			resSkillList(in);
			break;
		case 0x04:
			resStudySkill(in);
			break;
		case 0x06:
			resUpgrdeSkill(in);
			break;
		case 0x08:
			resQuickUpgrade(in);
			break;
		}
	}

	public void reqSkillList() {
		Packet p = new Packet(0x01);
		Debug.i("SkillHandler.请求技能列表 ");
		send(p);
	}

	private void resSkillList(Packet in) {
		skillListOption = in.getOption();
		// The rest of the packet is handed to SkillArray to decode; the option is stored but not
		// checked before that.
		SkillArray.getInstance().addSkill(in);
		skillListEnable = true;
	}

	// ------------------------------------------------------------------
	// 学习技能
	public void reqStudySkill(int id) {
		Packet p = new Packet(0x03);
		p.enter(id);
		send(p);
	}

	private void resStudySkill(Packet p) {
		studySkillOption = p.getOption();
		// The string is read whatever the option, so each study reply must carry one; it is shown
		// only for option 1.
		studySkillError = p.decodeString();
		if (studySkillOption == 1) {
			MessageManager.getInstance().addMessageItem(new MessageItem(studySkillError));
		}
		studySkillEnable = true;
		Debug.i("SkillHandler.学习技能===" + studySkillError);
		WaitingShow.cancel();
	}

	// ------------------------------------------------------------------
	// 升级技能
	public void reqUpgrdeSkill(int id) {
		Packet p = new Packet(0x05);
		p.enter(id);
		send(p);
	}

	private void resUpgrdeSkill(Packet in) {
		upgradeSkillOption = in.getOption();
		// As in resStudySkill, the string is always read, and shown only when the option is 1.
		upgradeSkilError = in.decodeString();
		upgradeSkillEnable = true;
		if (upgradeSkillOption == 1) {
			MessageManager.getInstance().addMessageItem(new MessageItem(upgradeSkilError));
		}
		Debug.i("SkillHandler.升级技能 ===" + upgradeSkilError);
		WaitingShow.cancel();
	}

	// ------------------------------------------------------------------
	// 付费直升升级技能
	public void reqQuickUpgrade(int id) {
		Packet p = new Packet(0x07);
		p.enter(id);
		send(p);
	}

	private void resQuickUpgrade(Packet in) {
		quickUpgradeOption = in.getOption();
		// The string is always read; option 1 shows it as a message before the flag is set.
		quickUpgradeError = in.decodeString();
		if (quickUpgradeOption == 1) {
			MessageManager.getInstance().addMessageItem(new MessageItem(quickUpgradeError));
		}
		Debug.i("SkillHandler.付费直升升级技能 ===" + quickUpgradeError);
		quickUpgradeEnable = true;
		WaitingShow.cancel();

	}
}
