/*
 * Singleton that runs the scripted battle tutorial for map ids 1 and 2. initEnable picks the
 * script for the map, loads the guide images and animations, and places AnimiRoles on the map.
 * After that, each tick doing advances every animation, and on map 1 it also checks whether the
 * hero touches a pickup role and hands control to a GuideMonitor. toScreen, draw and
 * drawBackground render the guide, and its public flags and positions are open to other battle
 * code. destroy releases the images and resets flags, and clean drops the singleton.
 */
package com.evrabex.game.battle.guide;

import android.graphics.Paint;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.common.Rectangle;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.monitor.guide.GuideMonitor;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.resource.roleanimi.HeroAnimi;
import com.evrabex.window.uieditor.ImageWidget;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class Guide {
	
	/**
	 * Head keys chosen by hero gender in initEnable; the chosen key is the base name for both the
	 * .png and .ani downloads.
	 */
	private static final String	HEAD_MAN 				= "actor_eq_h_dingdinglifu";
	private static final String	HEAD_WOMAN				= "actor_eq_h_dingdinglifuwoman";
	
	/**
	 * Created lazily by getInstance and dropped by clean, so the next getInstance builds a fresh
	 * object with every field back at its default.
	 */
	private static Guide instance;
	private Guide () {}
	public static Guide getInstance() {
		if ( instance == null ) {
			instance = new Guide ();
		}
		return instance;
	}
	
	private boolean 		enable;
	private BattleController battle;
	/**
	 * Roles advanced in doing, positioned by toScreen and drawn by drawBackground; on map 1 doing
	 * also tests the hero against them and empties the list once a pickup is touched.
	 */
	private ArrayList<AnimiRole> roles = new ArrayList<AnimiRole>();
	public AnimiPlayer 		apGuang, apMubiao, apAttack;
	public int				apMubiaoX, apMubiaoY;
	public int				apAttackX, apAttackY;
	public AnimiPlayer 		tipArrow;
	public AnimiPlayer 		crabArrow;
	public AnimiPlayer 		NpcAutoArrow;
	public int				tipArrowX, tipArrowY;
	public int				crabArrowX, crabArrowY;
	public int				NpcAutoArrowX, NpcAutoArrowY;
	public Paint 			mubiaoPaint;
	public Paint 			NpcAutoPaint;
	public boolean			tipEnable;
	public boolean			tipEnable5;
	public boolean			CrabEnable;
	
	public boolean			doneFirstMonster;
	public boolean			doneHat, doneWeapon;
	public boolean			canMoveLeft,canMoveRight;
	public boolean			canWeaponSplash;
	public boolean 			canPressAttack;
	public boolean 			canPressFly;
	public boolean			canShowWeapon;
	public boolean			canDrawAngle3;
	public boolean			canPressWeapon;
	public boolean			upAngleSplash;
	public boolean			canChangeAngle;
	public boolean 			gameOver;
	public int 				guangPercent;
	public int 				killMonsterID;
	public int				killDamages[];
	public int				killRound;
	public boolean			killDamaged;
	public boolean			hasPressedAttack;
	public int 				damageIndex;
	public int				failCount;
	
	public Image 	imgGuang;
	private Image 	imgJiantou;
	private Image 	imgTipArrow;
	private Image 	imgAttack;
	private Image 	imgMubiaodacheng;
	private Image 	imgWuqi;
	private Image 	imgHead;
	public Image	imgCrab;
	public Image	imgNpcAuto, imgNpcAuto2;
	public AnimiInfo	animiGuang;
	private AnimiInfo	animiJiantou;
	private AnimiInfo	animiTipArrow;
	private AnimiInfo	animiAttack;
	private AnimiInfo	animiMubiaodacheng;
	private AnimiInfo	animiWuqi;
	private AnimiInfo	animiHead;
	public AnimiInfo	animiCrab;
	public AnimiInfo	animiNpcAuto;
	public Image		imgDialog;
	public byte			mapIndex;
	
	private DownloadImage diHead;
	private DownloadAnimi daHead;
	private AnimiRole roleHead, roleWuqi;
	private AnimiRole[] rolesJiantou;
	
	public Image		imgMonsterBorn;
	public AnimiInfo	MonsterBorn;
 	
	public 	AnimiInfo		animiPickupWeapon;
	public 	Image			imgPickupWeapon;
	
	public boolean			getWeaponShow;
	public boolean			getWeapon;
	public int				getWeaponStep;
	public int				getWeaponX, getWeaponY;
	public String			getWeaponText;
	public int				getWeaponTextAlpha;	
	public Paint			getWeaponPaint;		
	public AnimiRole roleLock;
	
	/**
	 * Tick counter kept in the range 0 to 5 by doing and read by isWeaponSkillSplash to time the
	 * blink.
	 */
	private int 			weaponSkillDick;
	
	public String headKey;
	public String weaponKey;
	public boolean monster1Visible;
	
	/**
	 * Must run after initEnable has loaded animiMubiaodacheng and its image; the new Paint starts
	 * at full alpha, which doing then fades once the animation reaches its last frame.
	 */
	public void initMubiaodacheng() {
		mubiaoPaint = new Paint();
		apMubiao = new AnimiPlayer(animiMubiaodacheng);
		apMubiao.setImage(imgMubiaodacheng);
		apMubiao.setDuration(2);
		apMubiaoX = 400;
		apMubiaoY = 240;
	}
	
	/**
	 * 初始化引导动画引擎
	 * */
	public void initApGuang(int per) {
		apGuang = new AnimiPlayer(animiGuang);
		apGuang.setImage(imgGuang);
		apGuang.setDuration(2);
		guangPercent = per;
	}
	
	/**
	 * Centers the player on the battle UI's attack widget, so a widget at x 700 with clipW 80
	 * gives apAttackX 740. drawApAttack reads battle.panelPaint, so initEnable must have stored
	 * the controller before anything is drawn.
	 */
	public void initApAttack() {
		apAttack = new AnimiPlayer(animiAttack);
		apAttack.setImage(imgAttack);
		apAttack.setDuration(2);
		ImageWidget iw = BattleController.getInstance().getBattleUI().getAttack();
		apAttackX = iw.x + iw.module.clipW / 2;
		apAttackY = iw.y + iw.module.clipH /2;
	}
	
	public void drawApAttack(Graphics g) {
		apAttack.draw(g, apAttackX, apAttackY, false, battle.panelPaint);
	}
	
	public boolean isEnable() {
		return enable;
	}
	
	/**
	 * 进入引导标识位 
	 * */
	public void initEnable(BattleController battle, short mapid) {
		// The controller is stored for drawApAttack, and failCount and the splash flag are reset
		// on every call, whatever the map id.
		this.battle = battle;
		failCount = 0;
		canWeaponSplash = false;
		if ( mapid == 1 ) {																							// 第一次地图上捡武器
			SoundManager.getInstance().loadEffect(R.raw.sfx_403);
			battle.showPanel = false;
			mapIndex = 1;
			HeroAnimi ha = (HeroAnimi) HeroRole.getInstance().getRoleAnimi();
			weaponKey = ha.getEquip().keys[1];
			Debug.d("Guide.init:weaponkey = " + weaponKey);
			ha.updatePos((byte)1, null, null,null);
			canDrawWeaponSkill = false;
			canChangeAngle = false;
			canMoveLeft = false;
			canMoveRight = false;
			
			// Gender 0 selects the male head key and any other value the female one; the same test
			// later chooses imgHead and animiHead.
			if ( HeroData.getInstance().gender == 0 ) {
				headKey = HEAD_MAN;
			} else {
				headKey = HEAD_WOMAN;
			}
			// Both downloads are queued on DoingManager, and isDownloaded reports map 1 ready only
			// after both have finished.
			diHead = new DownloadImage((byte) 14, headKey + ".png");
			daHead = new DownloadAnimi((byte) 14, headKey + ".ani");
			DoingManager.getInstance().put(diHead);
			DoingManager.getInstance().put(daHead);
			enable = true;
			Debug.d("Guide.initEnable:hero y = " + HeroRole.getInstance().getMapY());
		} else if ( mapid == 2 ) {
			mapIndex = 2;
			HeroRole.getInstance().setDirect((byte) 1);
			canShowWeapon = true;
			canPressWeapon = false;
			enable = true;
		} else {
			enable = false;
		}
		
		// Assets load only for an enabled guide; destroy recycles them on the same enable
		// condition.
		if ( enable ) {
			imgGuang = ImagesUtil.createImage("guide", "guang");
			imgJiantou = ImagesUtil.createImage("guide", "jiantou");
			imgTipArrow = ImagesUtil.createImage("guide", "tiparrow");
			imgAttack = ImagesUtil.createImage(R.drawable.battle_attack);
			imgMubiaodacheng = ImagesUtil.createImage("guide", "mubiaodacheng");
			imgWuqi = ImagesUtil.createImage("guide", "wuqi");
			imgHead = ImagesUtil.createImage("guide", HeroData.getInstance().gender==0 ? "hat_man" : "hat_woman");
			imgCrab = ImagesUtil.createImage("guide", "14jiaoxue_xiehenhen");
			imgNpcAuto = ImagesUtil.createImage("guide", "huozhu");
			imgNpcAuto2 = ImagesUtil.createImage("guide", "huozhu2");
			
			
			animiGuang = new AnimiInfo("/guide/guang");
			animiJiantou = new AnimiInfo("/guide/jiantou");
			animiTipArrow = new AnimiInfo("/guide/tiparrow");
			animiAttack = new AnimiInfo("/guide/attack");
			animiMubiaodacheng = new AnimiInfo("/guide/mubiaodacheng");
			animiWuqi = new AnimiInfo("/guide/wuqi");
			animiHead = new AnimiInfo(HeroData.getInstance().gender==0 ? "/guide/hat_man" : "/guide/hat_woman");
			animiCrab = new AnimiInfo("/guide/14jiaoxue_xiehenhen");
			animiNpcAuto = new AnimiInfo("/guide/huozhu");
			
			tipArrow = new AnimiPlayer(animiTipArrow, imgTipArrow);
			tipArrow.setDuration(2);
			crabArrow = new AnimiPlayer(animiCrab , imgCrab);
			crabArrow.setDuration(3);
			
			imgMonsterBorn = ImagesUtil.createImage("guide", "tx_smoke");
			MonsterBorn = new AnimiInfo("/guide/tx_smoke");
			
			
			if ( mapIndex == 1 ) {
				imgPickupWeapon = ImagesUtil.createImage("guide", "pickupweapon");
				animiPickupWeapon = new AnimiInfo("/guide/pickupweapon");
				
				// The three arrows start on frames 2, 1 and 0, and doing advances each by one per
				// tick, so they stay staggered.
				rolesJiantou = new AnimiRole[3];
				rolesJiantou[0] = new AnimiRole(imgJiantou, animiJiantou, 0, 380, 570, 90, 50);
				rolesJiantou[1] = new AnimiRole(imgJiantou, animiJiantou, 0, 420, 565, 90, 50);
				rolesJiantou[2] = new AnimiRole(imgJiantou, animiJiantou, 0, 460, 555, 90, 50);
				rolesJiantou[0].setFrame(2);
				rolesJiantou[1].setFrame(1);
				rolesJiantou[2].setFrame(0);
				roles.add(rolesJiantou[0]);
				roles.add(rolesJiantou[1]);
				roles.add(rolesJiantou[2]);
				
				// When the hero touches this role, doing switches the controller to GuideMonitor
				// mode 0.
				roleWuqi = new AnimiRole(imgWuqi, animiWuqi, 0, 493, 635, 60, 62);
				roles.add(roleWuqi);
				BattleController.getInstance().getMap().setBattleTask(Strings.getString(R.string.battle_guide8));
			} else if ( mapIndex == 2 ) {
				// For example, with a minimum angle of 30 the relative shot angle becomes 15.
				HeroRole.getInstance().setShotRelativeAngle(-HeroRole.getInstance().getMinAngle() + 45);
				canPressAttack = true;
				
				BattleRole monster = BattleRoles.getInstance().getByMapID((byte)21);
				killMonsterID = monster.getID();
				killDamaged = false;
				killDamages = new int[3];
				killRound = 0;
				// Each scripted hit is 55% of max HP, so the two hits total 110% and finish the
				// monster from full health: hpMax 1000 gives hurt 550, or 1100 in all.
				int allhp = monster.getHpMax();
				int hurt = allhp * 55 / 100;
				killDamages[0] = hurt;
				killDamages[1] = hurt;
				
				rolesJiantou = new AnimiRole[3];
				rolesJiantou[0] = new AnimiRole(imgJiantou, animiJiantou, 0, 775, 410, 160, 50);
				roles.add(rolesJiantou[0]);
				BattleController.getInstance().getMap().setBattleTask(Strings.getString(R.string.battle_guide9));
			}
		}
	}
	
	public void doing() {
		if ( enable ) {
			HeroRole hr = HeroRole.getInstance();
			
			// Advances every guide role by one frame each tick.
			for ( int i=roles.size()-1; i>=0; i-- ) {
				AnimiRole role = roles.get(i);
				role.doing();
			}
			if ( apGuang != null ) {
				apGuang.nextFrame(true);
			}
			if ( apAttack != null ) {
				apAttack.nextFrame(true);
			}
			// Advanced with false, unlike the looping players; once it reports its last frame, the
			// paint loses 60 alpha per tick, so from 255 it reaches 0 in five ticks (195, 135, 75,
			// 15, 0).
			if ( apMubiao != null ) {
				apMubiao.nextFrame(false);
				if ( apMubiao.isLastFrame() ) {
					mubiaoPaint.setAlpha(Math.max(mubiaoPaint.getAlpha() - 60, 0));
				}
			}
			if ( tipArrow != null ) {
				tipArrow.nextFrame(true);
			}
			if (crabArrow != null ) {
				crabArrow.nextFrame(true);
			}
			if ( NpcAutoArrow != null ) {
				NpcAutoArrow.nextFrame(false);
				NpcAutoArrow.isLastFrame();
			}
			if (mapIndex == 1 ) {
				byte checkresult = -1;
				// Hero and role positions are centers, so each box starts half its width to the
				// left and half its height above. The loop runs from the end, so if several roles
				// match, the one at the lowest index decides.
				for (int i=roles.size()-1; i>=0; i--)
				{
					AnimiRole role = roles.get(i);
					if ( Rectangle.collision(hr.getMapX()-hr.getWidth()/2,hr.getMapY()-hr.getHeight()/2, hr.getWidth(), hr.getHeight(),
							role.getMapX()-role.width/2, role.getMapY()-role.height/2, role.width, role.height))
					{
						if ( role == roleWuqi )
						{
							checkresult = 0; 
						} else if (role == roleHead )
						{
							checkresult = 1;
						}
					}
				}
				// Clearing roles before the monitor switch leaves nothing to collide with on the
				// next tick, so the same touch cannot fire twice.
				if ( checkresult == 0 )
				{
					roles.clear();
					BattleController bc = BattleController.getInstance();
					bc.setMonitor(new GuideMonitor(bc, (byte)0));
				} else if  ( checkresult == 1 )
				{
					roles.clear();
					BattleController bc = BattleController.getInstance();
					bc.setMonitor(new GuideMonitor(bc, (byte)1));
				}
				
			}
			// Cycles through 0 to 5 and back to 0, giving isWeaponSkillSplash a period of six
			// ticks.
			weaponSkillDick++;
			weaponSkillDick %= 6;
		}
	}
	
	public void toScreen(int mapoffX, int mapoffY) {
		if ( enable ) {
			for ( AnimiRole role : roles ) {
				role.toScreen(mapoffX, mapoffY);
			}
		}
	}
	
	public void draw(Graphics g) {
		if ( enable ) {
			if ( tipEnable ) {
				tipArrow.draw(g, tipArrowX, tipArrowY);
			}
			// The crab arrow is placed relative to the assistant's screen position, so crabArrowX
			// -525 with the assistant at screenX 900 draws at 375.
			if ( CrabEnable) {
				BattleRole br = BattleRoles.getInstance().getAssistant();
				
				
				crabArrow.draw(g, crabArrowX + br.getScreenX() , crabArrowY + br.getScreenY());
			}
		}
	}
	
	public void drawBackground(Graphics g) {
		// Guide roles are drawn here only on map 1.
		if ( enable && mapIndex == 1 ) {
			for ( AnimiRole role : roles ) {
				role.draw(g);
			}
		}
	}
	
	public static void clean() {
		instance = null;
	}

	public void destroy() {
		// Guarded by enable and ending with enable = false, so a second call does nothing.
		if ( enable ) {
			monster1Visible = false;
			doneHat = false;
			doneWeapon = false;
			upAngleSplash = false;
			if ( mapIndex == 1 ) {
				SoundManager.getInstance().unloadEffect(R.raw.sfx_403);
			}
			roles.clear();
			if ( diHead != null ) {
				diHead.destroy();
				diHead = null;
			}
			// These seven images are loaded whenever the guide is enabled, so they are recycled
			// without null checks; the ones after them are null-checked because some paths leave
			// them unset.
			imgGuang.recycle();
			imgGuang = null;
			imgJiantou.recycle();
			imgJiantou = null;
			imgTipArrow.recycle();
			imgTipArrow = null;
			imgAttack.recycle();
			imgAttack = null;
			imgMubiaodacheng.recycle();
			imgMubiaodacheng = null;
			imgWuqi.recycle();
			imgWuqi = null;
			imgHead.recycle();
			imgHead = null;
			if ( imgDialog != null ) {
				imgDialog.recycle();
				imgDialog = null;
			}
			if ( imgPickupWeapon != null ) {
				imgPickupWeapon.recycle();
				imgPickupWeapon = null;
			}
			if ( imgCrab != null ) {
				imgCrab.recycle();
				imgCrab = null;
			}
			if ( imgNpcAuto != null ) {
				imgNpcAuto.recycle();
				imgNpcAuto = null;
			}
			if ( imgNpcAuto2 != null ) {
				imgNpcAuto2.recycle();
				imgNpcAuto2 = null;
			}
			if ( imgMonsterBorn != null ) {
				imgMonsterBorn.recycle();
				imgMonsterBorn = null;
			}
			apGuang = null;
			apMubiao = null;
			apAttack = null;
			getWeapon = false;
			crabArrow = null;
			NpcAutoArrow = null;
			gameOver = false;
			canPressAttack = false;
			canPressFly = false;
			canShowWeapon = false;
			canPressWeapon = false;
			damageIndex = 0;
			
			getWeaponText = null;
			enable = false;
		}
	}

	public boolean isDownloaded() {
		// Maps other than 1 need no download, while map 1 waits until both the head image and the
		// head animation are done.
		return mapIndex != 1 || ( diHead.isDownloaded() && daHead.isDownloaded());
	}
	/**
	 * Needs the rolesJiantou array built by the map 1 setup. It replaces that array's three
	 * entries with angle-180 arrows at new positions, adds the head role at x 412, sets the next
	 * task text and allows moving left.
	 */
	public void initHead() {
		int wx = 412;
		rolesJiantou[0] = new AnimiRole(imgJiantou, animiJiantou, 180, 662, 545, 90, 50);
		rolesJiantou[1] = new AnimiRole(imgJiantou, animiJiantou, 180, 582, 555, 90, 50);
		rolesJiantou[2] = new AnimiRole(imgJiantou, animiJiantou, 180, 512, 565, 90, 50);
		roles.add(rolesJiantou[0]);
		roles.add(rolesJiantou[1]);
		roles.add(rolesJiantou[2]);
		rolesJiantou[0].setFrame(2);
		rolesJiantou[1].setFrame(1);
		rolesJiantou[2].setFrame(0);
		roleHead = new AnimiRole(imgHead, animiHead, 0, wx, 580, 100, 62);
		roles.add(roleHead);
		BattleController.getInstance().getMap().setBattleTask(Strings.getString(R.string.battle_guide10));
		canMoveLeft = true;
	}
	public boolean canDrawWeaponSkill;
	/**
	 * Selects action 4 of the tip arrow, which draw shows at (620, 350) while tipEnable stays set.
	 */
	public void initPressTip() {
		tipArrowX = 620;
		tipArrowY = 350;
		tipArrow.setCurrentAction(4);
		tipEnable = true;
	}
	public void initPressCrab() {
		crabArrowX = -525; 
		crabArrowY = 10;
		crabArrow.setCurrentAction(0);
		CrabEnable = true;
	}
	public void setPressCrab(int flag) {
		crabArrow.setCurrentAction(flag);
	}
	
	/**
	 * Builds the player with two images in slots 0 and 1; animiNpcAuto and both images must
	 * already have been loaded by initEnable.
	 */
	public void initAutoAttAminition() {
		NpcAutoPaint = new Paint();
		NpcAutoArrowX = 0;
		NpcAutoArrowY = 0;
		NpcAutoArrow = new AnimiPlayer(animiNpcAuto);
		NpcAutoArrow.setImage(0, imgNpcAuto);
		NpcAutoArrow.setImage(1, imgNpcAuto2);
		NpcAutoArrow.setDuration(2);
	}
	
	/**
	 * True only on map 2 with splash allowed and attack not yet pressed, and then only when the
	 * counter is 4 or 5 (4/2 and 5/2 both give 2), which is two ticks in every six.
	 */
	public boolean isWeaponSkillSplash () {
		boolean result = false;
		if ( enable && mapIndex == 2 && canWeaponSplash && !hasPressedAttack ) {
			int splash = weaponSkillDick / 2;
			if ( splash == 2 ) {
				result = true;
			}
		}
		return result;
	}
}
