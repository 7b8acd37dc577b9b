package com.evrabex.game.battle.monitor.selfaction;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.monitor.ActionType;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.game.battle.monitor.play.PlayAnimation;
import com.evrabex.game.battle.monitor.waiting.WaitingNewRound;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.skill.BattleSkills;
import com.evrabex.game.battle.skill.EquipedSkills;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.ResSetting;
import com.evrabex.tool.TouchRect;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SelfAction extends Monitor {
	public static final int TIMEOUT_ACTION = 15000;
	public static final int TIMEOUT_ATTACK = 10000;

	private HeroRole hero;
	private BattleSkills skills;

	private TouchRect trSkip;
	private static Image imgSkipRound1;
	private static Image imgSkipRound2;

	public static boolean visible;
	public SelfAction(BattleController battle) {
		super(battle);
		visible = true;
		hero = HeroRole.getInstance();
		skills = BattleSkills.getInstance();
		// The skip button is 64x32, centred on the wind centre x. Its image holds two 64-wide
		// frames, and the second is drawn while the button is selected.
		trSkip = new TouchRect(battle.getWindCX()-32, 48, 64, 32, 2);
		hero.initPositionData(true, true);
		battle.getPowerAttack().init();
		battle.showPanel = true;
		// && binds tighter than ||, so the press tips reset if pressTipFirst is set, or if the
		// guide is on map 1 before the first monster is done.
		if(battle.getBattleUI().pressTipFirst || Guide.getInstance().mapIndex==1 && !Guide.getInstance().doneFirstMonster){
			battle.getBattleUI().pressTipFirst = false;
			battle.getBattleUI().pressTip = false;
		}
		Debug.i("SelfAction.SelfAction.................");
		// The images are static, so they are loaded once and shared by all instances. Both are
		// assumed to load together.
		if(imgSkipRound1==null){
			imgSkipRound1 = ImagesUtil.createImage(R.drawable.skipround1);
			imgSkipRound2 = ImagesUtil.createImage(R.drawable.skipround2);
		}
		if(!Guide.getInstance().isEnable()) {
			SoundManager.getInstance().playEffect(R.raw.sfx_101);
		}else{
			Guide guide = Guide.getInstance();
			if(guide.mapIndex==1 && !guide.doneWeapon){
				guide.tipEnable = true;
				guide.tipArrow.setCurrentAction(1);
				guide.tipArrowX = 180;
				guide.tipArrowY = 315;
				guide.canMoveLeft = true;
				guide.canMoveRight = true;
			}
		}
		battle.getHeroMove().init();
		// Performance level 3 hides battle messages; destroy shows them again.
		if(ResSetting.getInstance().getPerformance()==3){
			BattleMessage.getInstance().setVisible(false);
		}
	}

	@Override
	public void doing() {
		battle.getMap().moveCamera(hero);
		battle.getHeroMove().checkMoveSX();
		battle.getPowerAttack().doing();
		if(isOver()){
			// A null skill list means no skill was chosen. The return keeps this monitor active
			// until no role has a delayed command, then play starts with a null action.
			if(skills.getSkillList()==null){
				ArrayList<BattleRole> roles = BattleRoles.getInstance().getRoles();
				for (BattleRole battleRole : roles) {
					// 有延时skill不处理
					if(!battleRole.getCommand().canBreak())return;
				}
				ActionType action = null;
				PlayAnimation pa = new PlayAnimation(battle, action);
				battle.setMonitor(pa);
			}else{
				ActionType action = null;
				// Slot 4 is the default attack; every other slot plays a skill.
				switch (EquipedSkills.getInstance().getSelectedIndex()) {
				case 4:
					action = ActionType.createForDefault(HeroRole.getInstance().getID(), skills.getSkillList());
					break;
				default:
					action = ActionType.createForSkill(HeroRole.getInstance().getID(), skills.getSkillList(), true);
					break;
				}
				PlayAnimation pa = new PlayAnimation(battle, action);
				battle.setMonitor(pa);
			}
		}else{
			if(!Guide.getInstance().isEnable()) {
				// Plays a tick each time the countdown changes. The urgent sound plays when the
				// old value is 5 or less, so 6→5 plays sfx_101 and 5→4 plays sfx_103. Any change
				// to a value below 6 also enlarges the countdown.
				int oldtimeleft = hero.getTimeLeft();
				hero.doingCountdown();
				int newtimeleft = hero.getTimeLeft();
				if(newtimeleft != oldtimeleft){
					if(oldtimeleft<=5) SoundManager.getInstance().playEffect(R.raw.sfx_103);
					else SoundManager.getInstance().playEffect(R.raw.sfx_101);
				}
				if(newtimeleft<6 && oldtimeleft!=newtimeleft)hero.setCountdownScale(2);
			}
			hero.updatePositionData(true);
			// Falling off a cliff ends the turn at once. destroy is called by hand so messages and
			// wind are restored before the monitor is replaced.
			if(hero.checkCliff()){
				hero.cliff(true);
				destroy();
				battle.setMonitor(new WaitingNewRound(battle, true));
			}
		}
	}

	@Override
	public int getMonitorFlag() {
		return 4;
	}

	@Override
	public void draw(Graphics g) {
		if(visible){
			if(!Guide.getInstance().isEnable()) {
				hero.drawCountdown(g);
				HighGraphics.drawImage(g, imgSkipRound1, trSkip.getRect().x, trSkip.getRect().y, trSkip.isSelected()?64:0, 0, 64, 32);
				if (Region.isEn()) {
					// The label size depends on region (37x26 for English, 44x23 otherwise). It is
					// drawn at the button centre.
					HighGraphics.drawImage(g, imgSkipRound2, trSkip.getRect().x + trSkip.getRect().w / 2, trSkip.getRect().y + trSkip.getRect().h / 2, 0, 0, 37, 26, 3);
				} else {
					HighGraphics.drawImage(g, imgSkipRound2, trSkip.getRect().x + trSkip.getRect().w / 2, trSkip.getRect().y + trSkip.getRect().h / 2, 0, 0, 44, 23, 3);
				}
			}
		}
	}


	@Override
	public boolean pointerPressed(int x, int y) {
		// While the guide is active, the skip button ignores presses.
		if(Guide.getInstance().isEnable()){
			return false;
		}
		if(trSkip.pointerPressed(x, y))return true;
		return false;
	}

	@Override
	public boolean pointerDragged(int x, int y) {
		return trSkip.pointerDragged(x, y);
	}

	@Override
	public boolean pointerReleased(int x, int y) {
		if(trSkip.pointerReleased(x, y)){
			// The skip fires only if the pointer is released while the button is still selected.
			if(trSkip.isSelected()){
				hero.selfActionTimeout();
			}
			return true;
		}
		return false;
	}

	@Override
	public void destroy() {
		BattleMessage.getInstance().setVisible(true);
		battle.getBattleUI().initWind(BattleController.windFactor);
	}

	@Override
	public void setOver(boolean over) {
		super.setOver(over);
		// Once the turn is over, the power bar stops accepting presses.
		if(over)battle.getPowerAttack().setCanPress(false);
	}
}
