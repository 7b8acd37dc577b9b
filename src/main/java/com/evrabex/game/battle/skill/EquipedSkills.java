/*
 * Singleton that holds the hero's equipped battle skill buttons: shared static icon images, touch
 * rectangles rebuilt each round from the battle UI's weapon widgets, and flags saying which skills
 * may be used. A touch goes through pointerPressed, which records a pending skill code, then
 * pointerDragged, which updates or clears it, then pointerReleased. On release the code is
 * committed to selectedIndex, passed to HeroRole, sent to the server through the battle handler
 * and logged as a battle message. The get*Index methods turn the same state into icon frames,
 * where 0 is usable, 1 is highlighted and 2 is unavailable. initRound must run before any touch or
 * icon method, because it creates the touch rectangles they read.
 */
package com.evrabex.game.battle.skill;

import com.evrabex.adapter.Debug;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.skill.SkillValue;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.battle.BattleUI;
import com.evrabex.game.battle.effect.CenterTip;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.map.MapDesc;
import com.evrabex.game.battle.monitor.response.Response;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.tool.TouchRect;
import com.evrabex.window.uieditor.ImageWidget;

import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class EquipedSkills{

	public static Image imgWeaponPlus;
	public static Image imgPower;
	public static Image imgHp;
	public static Image imgWeaponFly;
	public static Image imgButtonCure;
	public static Image imgButtonFly;
	public static Image imgButtonWater;
	public static Image imgHpEffect;
	public static Image imgPowerEffect;
	public static Image imgFlyEffect;
	public static Image imgWaterEffect;

	/**
	 * Created lazily by getInstance; clean() sets it back to null, so the next getInstance call
	 * builds a new object with default flags.
	 */
	private static EquipedSkills instance;

	public static EquipedSkills getInstance() {
		if (instance == null)
			instance = new EquipedSkills();

		return instance;
	}

	/**
	 * 装备的技能
	 */
	private SkillValue[] skillValues = new SkillValue[3];

	/**
	 * 普通治疗:0
	 */
	public static final byte CURE_WATER = 0;

	/**
	 * 治疗标记 0水1叶
	 */
	private byte cureOption = -1;

	public byte getCureOption() {
		return cureOption;
	}

	/**
	 * 武器攻击锤威力显示,0为无
	 */
	public byte powerOption;

	/**
	 * 赛亚人变身
	 */
	public boolean flyEnable = true;
	/**
	 * 普通恢复使用
	 */
	public boolean cureEnable;
	/**
	 * 超级恢复(神圣恢复)可使用
	 */
	public boolean superEnable;
	/**
	 * HP上限增加(生死之战)可使用
	 */
	public boolean hpEnable;
	/**
	 * 通灵神行(大众剑意)可使用
	 */
	public boolean normalEnable;

	private boolean cureShow;

	/**
	 * 触摸区域，对应战斗界面武器控件的顺序
	 */
	private TouchRect[] trWeapon;
	/**
	 * 恢复区域
	 */
	private TouchRect trCure;
	/**
	 * 武器普通攻击剩余次数
	 */
	private byte weaponSkillLeftCount;

	/**
	 * Skill code committed on release (1 weapon, 3 fly, 4 cure, 5 power, 6 HP); 0 means nothing is
	 * chosen yet, and pointerPressed only reacts while it is 0.
	 */
	private byte selectedIndex;

	/**
	 * Pending skill code set by press or drag and copied into selectedIndex only when a release is
	 * accepted.
	 */
	private byte pressedIndex;

	/**
	 * 技能禁用状态
	 */
	private boolean hasSkillDisableBuff;
	
	private final String ECLIPSE_TIP=Strings.getString(R.string.battle_eclipsetip);
	
	private final String SKILL_DISABLE_BUFF_TIP=Strings.getString(R.string.battle_disable_skills);

	private EquipedSkills() {
	}

	/**
	 * 初始化锤子的威力
	 */
	public void setPowerOption(byte powerOption) {
		this.powerOption = powerOption;
		// The image is loaded only while none is cached, so a later call with another option keeps
		// the first image until clean(); options 1 to 6 map to the drawables in order, e.g. 3
		// picks id[2], and 0 loads nothing.
		if (powerOption != 0&&imgPower==null) {
			final int[] id=new int[]{
					R.drawable.battle_weaponpower0,
					R.drawable.battle_weaponpower1,
					R.drawable.battle_weaponpower2,
					R.drawable.battle_weaponpower3,
					R.drawable.battle_weaponpower4,
					R.drawable.battle_weaponpower5
			};
			imgPower = ImagesUtil.createImage(id[powerOption - 1]);
		}
	}

	/**
	 * Loads the fixed skill images; the water images come from initWater and the power image from
	 * setPowerOption.
	 */
	public void download() {
		imgWeaponPlus = ImagesUtil.createImage(R.drawable.battle_weapon0);
		imgHp = ImagesUtil.createImage(R.drawable.battle_weaponhp);
		imgWeaponFly = ImagesUtil.createImage(R.drawable.battle_fly);
		imgButtonFly = ImagesUtil.createImage(R.drawable.battle_buttonfly);
		imgFlyEffect = ImagesUtil.createImage(R.drawable.battle_flyeffect);
		imgHpEffect = ImagesUtil.createImage(R.drawable.battle_hpeffect);
	}

	public boolean isDownloaded() {
		return true;
	}

	public void initWater() {
		imgButtonCure = ImagesUtil.createImage(R.drawable.water);
		imgButtonWater = ImagesUtil.createImage(R.drawable.battle_buttonwater);
		imgWaterEffect = ImagesUtil.createImage(R.drawable.watereffect);
		cureOption = CURE_WATER;
	}

	/**
	 * Static so it works whether or not an instance exists; each image is nulled after recycle, so
	 * a second call recycles nothing twice.
	 */
	public static void clean() {
		Debug.d("EquipedSkills.clean....");
		instance = null;
		if (imgWeaponPlus != null) {
			imgWeaponPlus.recycle();
			imgWeaponPlus = null;
		}
		if (imgPower != null) {
			imgPower.recycle();
			imgPower = null;
		}
		if (imgHp != null) {
			imgHp.recycle();
			imgHp = null;
		}
		if (imgWeaponFly != null) {
			imgWeaponFly.recycle();
			imgWeaponFly = null;
		}
		if (imgButtonCure != null) {
			imgButtonCure.recycle();
			imgButtonCure = null;
		}
		if (imgButtonFly != null) {
			imgButtonFly.recycle();
			imgButtonFly = null;
		}
		if (imgButtonWater != null) {
			imgButtonWater.recycle();
			imgButtonWater = null;
		}
		if (imgFlyEffect != null) {
			imgFlyEffect.recycle();
			imgFlyEffect = null;
		}
		if (imgWaterEffect != null) {
			imgWaterEffect.recycle();
			imgWaterEffect = null;
		}
		if (imgHpEffect != null) {
			imgHpEffect.recycle();
			imgHpEffect = null;
		}
	}

	public byte getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(byte selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	
	public SkillValue[] getSkillValues() {
		return skillValues;
	}

	/**
	 * 初始化技能按钮
	 */
	public void initSelected() {
		// Reads trWeapon and trCure, so initRound must have run first.
		selectedIndex = 0;
		for (int i = 0; i < trWeapon.length; i++) {
			trWeapon[i].setSelected(false);
		}
		trCure.setSelected(false);
	}
	
	//技能禁用蒙蔽
	public boolean skillsDisable(boolean checkTip) {
		boolean result = true;
		// Eclipse is checked before the buff, so when both apply only the eclipse tip is shown;
		// callers that only draw pass false so no tip is queued every frame.
		if (MapDesc.isEclipse()) {
			if (checkTip) {
				Effects.getInstance().add(new CenterTip(ECLIPSE_TIP));
			}
		} else if (isHasSkillDisableBuff()) {
			if (checkTip) {
				Effects.getInstance().add(new CenterTip(SKILL_DISABLE_BUFF_TIP));
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 技能可选
	 * @param checkEnable 为真时同时检查技能是否被禁用
	 * @return
	 */
	public boolean isSkillEnable(byte skillindex, boolean checkEnable) {
		boolean result = true;
		HeroRole hero = HeroRole.getInstance();
		Guide guide = Guide.getInstance();
		// While the guide is active, checkEnable and the disable checks are skipped, skill 3 is
		// always refused, and codes not listed here return true.
		if (guide.isEnable()) {
			switch (skillindex) {
			case 1:
				// E.g. with the guide allowing the weapon and 2 uses left this returns true; with
				// 0 uses left it returns false.
				result = guide.canPressWeapon && weaponSkillLeftCount > 0;
				break;
			case 2:
				if (hero.getAnger() != hero.getAngerMax())
					result = false;
				break;
			case 3:
				result = false;
				break;
			}
			
		} else {
			// The check passes false so asking about availability never queues a tip.
			if (checkEnable && skillsDisable(false)) {
				result = false;
			} else {
				switch (skillindex) {
				case 1:
					if (weaponSkillLeftCount <= 0)
						result = false;
					break;
				case 2:
					if (hero.getAnger() != hero.getAngerMax())
						result = false;
					break;
				case 3:
					result = flyEnable;
					break;
				case 5:
					if (powerOption <= 0)
						result = false;
					break;
				case 6:
					result = hpEnable;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 显示技能所需怒气点
	 */
	public int getSkillAnger(byte skillindex) {
		HeroRole hero = HeroRole.getInstance();
		int result;
		switch (skillindex) {
		case 1:
			result = HeroData.getInstance().weaponAnger;
			break;
		case 2:
			result = hero.getAngerMax();
			break;
		default:
			result = 0;
			break;
		}
		return result;
	}

	/**
	 * 获得unready_cure,可选,选中
	 */
	public int getCureIndex() {
		// A disabled state or any selectedIndex other than 0 or 4 leaves 2; selectedIndex 4 gives
		// 1; with nothing selected it gives 0 only if cure is enabled.
		int result = 2;
		if (!skillsDisable(false)) {
			switch (selectedIndex) {
			case 4: {
				result = 1;
				break;
			}
			case 0:
				if (!cureEnable) {
					result = 2;
					break;
				}
				result = 0;
				break;
			}
		}
		return result;
	}

	/**
	 * 获得变身unready_cure,可选,选中
	 */
	public int getFlyIndex() {
		int result = 2;
		if (!skillsDisable(false)) {
			// A held and selected fly button is highlighted even when another skill is already
			// selected; otherwise only the no-selection state can give 0.
			if (trWeapon[3].isPressed() && trWeapon[3].isSelected()) {
				result = 1;
			} else
				switch (selectedIndex) {
				case 0:
					if (!flyEnable)
						result = 2;
					else
						result = 0;
					break;
				}
		}
		return result;
	}

	/**
	 * 获取武器效果图标索引
	 */
	public int getPowerIndex() {
		int result = 2;
		if (!skillsDisable(false)) {
			if (trWeapon[1].isPressed() && trWeapon[1].isSelected()) {
				result = 1;
			} else
				switch (selectedIndex) {
				case 0:
					if (powerOption <= 0)
						result = 2;
					else
						result = 0;
					break;
				}
		}
		return result;
	}

	public int getHpIndex() {
		int result = 2;
		if (!skillsDisable(false)) {
			if (trWeapon[2].isPressed() && trWeapon[2].isSelected()) {
				result = 1;
			} else
				switch (selectedIndex) {
				case 0:
					if (!hpEnable)
						result = 2;
					else
						result = 0;
					break;
				}
		}
		return result;
	}

	public boolean isEquipSkillEnable() {
		return false;
	}
	/**
	 * 对方是否放过恢复
	 * @return
	 */
	public boolean isCureShow() {
		return cureShow;
	}

	public void setCureShow(boolean cureShow) {
		this.cureShow = cureShow;
	}

	public void initRound() {
		// Each round starts with 3 weapon attacks.
		weaponSkillLeftCount = 3;
		BattleController battle = BattleController.getInstance();
		BattleUI battleui = battle.getBattleUI();
		ImageWidget[] iws = battleui.getWeapons();
		// The order of trWeapon follows getWeapons(), and the code elsewhere indexes slots 0 to 3,
		// so at least four weapon widgets are expected.
		trWeapon = new TouchRect[iws.length];
		for (int i = 0; i < iws.length; i++) {
			trWeapon[i] = new TouchRect(iws[i].x, iws[i].y,
					iws[i].module.clipW, iws[i].module.clipH, 1.2f);
		}
		ImageWidget cureiw = battle.getBattleUI().getCure();
		trCure = new TouchRect(cureiw.x, cureiw.y, cureiw.module.clipW,
				cureiw.module.clipH, 1.5f);
	}

	public void shotRound(byte skillindex) {
		switch (skillindex) {
		default:
			break;
		}
	}

	//----------------------------小型逻辑--------------------------//

	/**
	 * 获取武器图标索引
	 */
	public int getWeaponIndex() {
		int result = 2;

		if (!skillsDisable(false)) {
			// In the guide, the getWeapon flag forces the usable frame, and the splash flag below
			// forces the highlight, whatever the press state.
			if (Guide.getInstance().isEnable()
					&& Guide.getInstance().getWeapon) {
				result = 0;
			} else {
				if (isSkillEnable((byte) 1, true)) {
					if (Guide.getInstance().isWeaponSkillSplash()) {
						result = 1;
					} else {
						if (trWeapon[0].isPressed() && trWeapon[0].isSelected()) {
							result = 1;
						} else
							switch (selectedIndex) {
							case 0:
								if (weaponSkillLeftCount <= 0)
									result = 2;
								else
									result = 0;
								break;
							}
					}
				}
			}
		}
		return result;
	}

	public byte getWeaponSkillLeftCount() {
		return weaponSkillLeftCount;
	}

	public boolean pointerPressed(int x, int y) {
		boolean result = false;
		// Branches are tried in order and the first whose conditions hold wins. Each rectangle's
		// pointerPressed runs only if the flags before it pass. If the weapon rectangle is hit but
		// the guide blocks it, no later branch is tried.
		if (selectedIndex == 0) {
			if (isSkillEnable((byte) 1, false)
					&& trWeapon[0].pointerPressed(x, y)) {
				if (!Guide.getInstance().isEnable()
						|| Guide.getInstance().canPressWeapon) {
					if (!skillsDisable(true)) {
						Guide.getInstance().canWeaponSplash = false;
						Guide.getInstance().tipEnable = false;
						Guide.getInstance().tipEnable5 = false;
						pressedIndex = 1;
						SoundManager.getInstance().playEffect(R.raw.sfx_001);
						result = true;
					}
				}
			} else if (powerOption > 0 && !Guide.getInstance().isEnable()
					&& trWeapon[1].pointerPressed(x, y)) {//仙剑效果
				if (!skillsDisable(true)) {
					pressedIndex = 5;
					SoundManager.getInstance().playEffect(R.raw.sfx_001);
					result = true;
				}
			} else if(hpEnable
					&& !Guide.getInstance().isEnable()
					&&HeroRole.getInstance().getCommand().canBreak()
					&& trWeapon[2].pointerPressed(x, y)) {//HP
				if (!skillsDisable(true)) {
					pressedIndex = 6;
					SoundManager.getInstance().playEffect(R.raw.sfx_001);
					result = true;
				}
			} else if(flyEnable && !Guide.getInstance().isEnable() 
					&&trWeapon[3].pointerPressed(x, y)) {
				if (!skillsDisable(true)) {
					pressedIndex = 3;
					SoundManager.getInstance().playEffect(R.raw.sfx_001);
					result = true;
				}
			} else if (cureEnable && cureShow
					&& !Guide.getInstance().isEnable()
					&& trCure.pointerPressed(x, y)) {//恢复
				pressedIndex = 4;
				SoundManager.getInstance().playEffect(R.raw.sfx_001);
				result = true;
			}
		}
		return result;
	}

	/**
	 * The first rectangle that reports the drag decides: a still-selected one sets its skill code,
	 * otherwise the pending code is cleared to 0; false means the drag touched no button.
	 */
	public boolean pointerDragged(int x, int y) {
		boolean result = true;
		if (trWeapon[0].pointerDragged(x, y)) {
			if (trWeapon[0].isSelected())
				pressedIndex = 1;
			else
				pressedIndex = 0;
		} else if (trWeapon[1].pointerDragged(x, y)) {
			if (trWeapon[1].isSelected())
				pressedIndex = 5;
			else
				pressedIndex = 0;
		} else if (trWeapon[2].pointerDragged(x, y)) {
			if (trWeapon[2].isSelected())
				pressedIndex = 6;
			else
				pressedIndex = 0;
		} else if (trWeapon[3].pointerDragged(x, y)) {
			if (trWeapon[3].isSelected())
				pressedIndex = 3;
			else
				pressedIndex = 0;
		} else if (trCure.pointerDragged(x, y)) {
			if (trCure.isSelected())
				pressedIndex = 4;
			else
				pressedIndex = 0;
		} else {
			result = false;
		}
		return result;
	}

	public boolean pointerReleased(int x, int y) {
		boolean pressedweapon = false;
		boolean pressedcure = false;
		boolean pressedfly = false;
		boolean pressedpower = false;
		boolean pressedhp = false;

		// The ifs are separate, so every rectangle receives the release and updates its own state
		// even after a match; cure is not blocked by skillsDisable.
		if (trWeapon[0].pointerReleased(x, y) && trWeapon[0].isSelected()
				&& !skillsDisable(false)) {// 武器攻击
			pressedweapon = true;
		}

		if (trCure.pointerReleased(x, y) && trCure.isSelected()) {
			pressedcure = true;
		}

		if (trWeapon[1].pointerReleased(x, y) && trWeapon[1].isSelected()
				&& !skillsDisable(false)) {
			pressedpower = true;
		}

		if (trWeapon[2].pointerReleased(x, y) && trWeapon[2].isSelected()
				&& !skillsDisable(false)) {
			pressedhp = true;
		}

		if (trWeapon[3].pointerReleased(x, y) && trWeapon[3].isSelected()
				&& !skillsDisable(false)) {
			pressedfly = true;
		}

		boolean result;
		if (pressedweapon || pressedcure || pressedfly || pressedpower
				|| pressedhp) {
			selectedIndex = pressedIndex;

			if (Guide.getInstance().isEnable()) {
				Guide.getInstance().canPressAttack = true;
			}

			HeroRole hero = HeroRole.getInstance();
			hero.initSkillEffect(selectedIndex);
			
			// The hero's position is queued and sent before the skill request, so the server gets
			// it first.
			hero.addPositionData(false, true);
			hero.sendPositionToServer();
			
			// The weapon attack (code 1) keeps the default name; the other codes pick their own
			// string.
			String skillname = Strings.getString(R.string.battle_skill1);
			if (pressedIndex == 4)
				skillname = Strings.getString(R.string.battle_skill2);
			else if (pressedIndex == 5)
				skillname = Strings.getString(R.string.battle_skill3);
			else if (pressedIndex == 6)
				skillname = Strings.getString(R.string.battle_skill4);
			else if (pressedIndex == 3)
				skillname = Strings.getString(R.string.battle_skill5);

			// Only the weapon attack uses up a charge, e.g. 3 left becomes 2.
			if (pressedweapon)
				weaponSkillLeftCount--;

			// The HP skill sends a second position update with the first flag set, stops the
			// response timeout check and hides the panel.
			if (selectedIndex == 6) {
				hero.addPositionData(true, true);
				hero.sendPositionToServer();

				hero.cancelCheckTimeout(); // 使用技能的时候，不用检测响应超时
				BattleController.getInstance().showPanel = false;
			}
			
			ConnPool.getBattleHandler().reqSelectSkill(
					hero.getID(), selectedIndex, skillname);
			
			BattleMessage.getInstance().add(
					(Strings.format(R.string.battle_youuseskill,
									skillname)));
			
			hero.initSelectSkill();
			// After the HP request, the battle monitor switches to a new Response.
			if(selectedIndex==6){
				BattleController battle=BattleController.getInstance();
				battle.setMonitor(new Response(battle));
			}
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public boolean isHasSkillDisableBuff() {
		return hasSkillDisableBuff;
	}

	public void setHasSkillDisableBuff(boolean hasSkillDisableBuff) {
		this.hasSkillDisableBuff = hasSkillDisableBuff;
	}
}
