/*
 * Runs one battle screen. init(int) is called with the step it last returned and loads sounds, map
 * layers, images, role and element animations, skill resources and the guide in stages, some of
 * which wait on downloads, until it returns STEP_MAX. After that, doing advances wind, messages,
 * roles, elements, monitor, tasks, map and effects each frame, and paint draws them in layers.
 * Touches and key 4 go first to a timeout overlay, then to an open Activity, then to the handlers
 * for the current flag. The Monitor holds the current battle phase and is swapped through
 * setMonitor; destroy releases sounds, static images and singletons.
 */
package com.evrabex.game.battle;

import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.MainCanvas;
import com.evrabex.MainController;
import com.evrabex.MainMidlet;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.battle.GameOverData;
import com.evrabex.data.battle.RoundInfo;
import com.evrabex.data.room.ElementVo;
import com.evrabex.game.GameController;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.element.ElementRole;
import com.evrabex.game.battle.element.Elements;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.game.battle.monitor.gameover.GameOver;
import com.evrabex.game.battle.monitor.gameover.GameResult;
import com.evrabex.game.battle.monitor.gamestart.GameStart;
import com.evrabex.game.battle.monitor.selfaction.SelfAction;
import com.evrabex.game.battle.monitor.waiting.CurrentPlayerTask;
import com.evrabex.game.battle.role.AngerEffect;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.role.effect.RoleCrit;
import com.evrabex.game.battle.role.effect.RoleCure;
import com.evrabex.game.battle.role.effect.RoleDodga;
import com.evrabex.game.battle.skill.BattleSkills;
import com.evrabex.game.battle.skill.EquipedSkills;
import com.evrabex.game.battle.skill.SkillRes;
import com.evrabex.game.battle.skill.bomb.ParaSkill;
import com.evrabex.game.battle.skill.player.GuideSkill;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.square.gametips.Tips;
import com.evrabex.game.square.marry.MarrayMsgReceiveController;
import com.evrabex.game.user.ChatListStore;
import com.evrabex.game.user.chat.RecRoleLists;
import com.evrabex.game.user.chat.allbugle.BugleTips;
import com.evrabex.game.user.chat.battlechat.BChatBtn;
import com.evrabex.game.user.chat.battlechat.BChatShortInput;
import com.evrabex.game.user.chat.battlechat.BattleChat;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.BattleHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.TopMessage;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiInfo2;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadBins;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.resource.roleanimi.AssistantAnimi;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.TouchRect;
import com.evrabex.window.Activity;
import com.evrabex.window.Controller;
import com.evrabex.window.MessageManager;
import com.evrabex.window.uieditor.ImageWidget;

import j2ab.android.appstar.J2ABappstar;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class BattleController extends Controller implements IEventCallback {

	/**
	 * Each constructor call overwrites this, so getInstance returns the most recently built
	 * controller, or null before the first one.
	 */
	private static BattleController instance;

	public static BattleController getInstance() {
		return instance;
	}


	/**
	 * Copied from the room's game factors in init step 0 and kept static, so other classes read
	 * them through the class; windFactor's sign picks the wind drawing and its absolute value is
	 * shown as two digits.
	 */
	public static byte windFactor;
	public static byte windAmplify;
	public static AnimiPlayer apWind;
	/**
	 * Read from the room handler in step 0; paintWind shows the wind only when this is true and
	 * battleType is 1.
	 */
	public boolean showWind;


	/**
	 * The code tells apart 0, 1 and 2. Each picks its music in step 0, 1 also picks its effect set
	 * and is the only type that shows wind, 0 widens enemy plates and moves the wind centre, and
	 * isDuplicate reports 0.
	 */
	private byte battleType;

	/**
	 * Plays soundResID, which step 0 of init(int) chooses.
	 */
	public void startSound() {
		SoundManager.getInstance().playSound(soundResID, true);
	}

	public void stopSound() {
		SoundManager.getInstance().stopSound(soundResID);
	}

	public int soundResID;

	private Elements elements;
	private Monitor monitor;
	private BattleTimeout battleTimeout;
	private DeadAction deadAction;

	private BattleRoles roles;
	private Guide guide;
	private EquipedSkills skills;
	private BattleSkills battleSkills;

	private BattleMap map;
	private BattleUI battleUI;
	private PowerAttack powerAttack;
	private HeroMove heroMove;
	private Activity activity;

	private PlayersTouch playersTouch;

	/**
	 * Value init(int) returns once every loading stage from 0 to 40 is done.
	 */
	public static final byte STEP_MAX = 41;
	private static final byte FLAG_GAMING = 0;
	/**
	 * Current phase. initGameover sets FLAG_GAMEOVER and destroy sets FLAG_EXIT, which the flag
	 * switches in doing, paint and the pointer handlers send to their empty default branch.
	 */
	private byte flag;

	public static final byte FLAG_GAMEOVER = 1;

	private static final byte FLAG_EXIT = 3;

	/**
	 * Lets destroy release battle resources only on its first call; later calls run just the code
	 * outside the guard.
	 */
	private boolean doneDestroy;

	private RoundInfo roundInfo;

	public boolean showPanel;


	/**
	 * These static images are loaded in step 9 only while imgBattleMenu is null and are recycled
	 * and nulled in destroy, so the next battle loads them again.
	 */
	private static Image imgWind;
	private static Image imgWindComma;
	private static Image imgBattleMenu;
	public static Image sr_btn;
	private static Image chat_text6;
	private static Image imgPlayerBackground;
	private static Image imgPlayerSelected;
	private static Image imgPlayerVipSelected;
	private static Image imgVsMonster1;
	private static Image imgVsMonster2;
	public static AnimiInfo animiAngerFull;
	public static Image imgAngerFull;
	/**
	 * Reset to null in step 0; other code must set it before making panelDick positive, because
	 * doingGaming calls setColorFilter on it without a null check.
	 */
	public Paint panelPaint;
	public boolean hideRolesAndElements;
	private TouchRect trMenu;
	private TouchRect trChat;
	private TouchRect trCSInput;

	/**
	 * Set when the battle menu opens; paintGaming then draws the menu button in its pressed frame.
	 */
	public boolean battleMenuDrawSelected;

	/**
	 * True from a press on the strength bar until the release; while it is set, drags are kept
	 * from the map.
	 */
	private boolean pressedStrength;
	/**
	 * Set in step 22 to whether there is more than one player role; it gates the shortcut chat
	 * button in touch handling and in painting.
	 */
	private boolean shortcutChatVisible;
	/**
	 * Frame countdown for the panel flash that doingGaming runs on panelPaint.
	 */
	public int panelDick;
	private static Image viplevelFrameA;
	private static Image viplevelFrameB;
	private static Image viplevelFrameC;
	private static Image viplevelFrameD;
	private static Image viplevelPic;

	/**
	 * The menu button sits at the top right, the chat button at the top left and the shortcut chat
	 * input below the menu, in the 800 by 480 area that paintDebug also covers.
	 */
	public BattleController(byte battleType, boolean isFlogRace) {
		instance = this;
		Debug.v("BattleController....");
		this.battleType = battleType;
		this.isFlagRacing = isFlogRace;
		this.trMenu = new TouchRect(758, 2, 40, 40, 2.5f);
		this.trChat = new TouchRect(2, 2, 55, 47, 2.5f);
		this.trCSInput = new TouchRect(730, 90, 72, 70, 1.0f);
		this.showPanel = false;
		this.deadAction = new DeadAction();
	}

	public DeadAction getDeadAction() {
		return deadAction;
	}

	/**
	 * Starts the battle music and hides the menu bar and bugle tips; destroy shows the menu bar
	 * again and clean shows the bugle tips.
	 */
	@Override
	public void init() {
		startSound();
		Debug.d("BattleController.soundResID = " + soundResID);

		FactoryChannel.setMenuBarVisible(false);
		BugleTips.getInstance().setView(false);
	}

	/**
	 * Each call does one stage and returns the next step. A stage that waits on a download returns
	 * the same step, so the method must be called again with the returned value until it returns
	 * STEP_MAX. Ranges of five steps report progress as their base plus a value computed with 5 as
	 * argument, so only a value of 5 carries the step to the next stage's base.
	 */
	public int init(int step) {
		if (step == 0) {
			showWind = ConnPool.getRoomHandler().showWind;

			// The round counter starts again at 1 for every battle.
			CurrentPlayerTask.CURRENT_ROUND_COUNT = 1;
			panelDick = 0;
			panelPaint = null;
			switch (battleType) {
			case 0:
				// Type 0 normally uses the room's background music; on channel 500 it picks a
				// random battle track, the same way type 1 does.
				if (J2ABappstar.getChannel()!=null && J2ABappstar.getChannel().getChannel_id() == 500) {
					int rndid = SimpleUtil.getRnd(SoundManager.IDS_BACKGROUND_BATTLE.length);
					soundResID = SoundManager.IDS_BACKGROUND_BATTLE[rndid];
				} else {
					soundResID = ConnPool.getRoomHandler().joinRoom.pd.background_music;
				}
				break;

			case 1:
				int rndid = SimpleUtil.getRnd(SoundManager.IDS_BACKGROUND_BATTLE.length);
				soundResID = SoundManager.IDS_BACKGROUND_BATTLE[rndid];
				Debug.d("BattleController.rndid = " + rndid + ",soundResID = " + soundResID);
				break;

			case 2:
				soundResID = R.raw.college;
				break;

			// Any other battle type keeps whatever soundResID already holds.
			default:
				break;
			}
			Debug.d("BattleController initstep soundResID = " + soundResID);
			SoundManager.getInstance().loadSound(soundResID);
			// Keeps MessageManager from moving on for the whole battle; destroy sets it back to
			// true.
			MessageManager.getInstance().setCanDoNext(false);
			roles = BattleRoles.getInstance();
			elements = Elements.getInstance();
			skills = EquipedSkills.getInstance();
			battleSkills = BattleSkills.getInstance();
			guide = Guide.getInstance();
			MainController.getInstance().restoreTimeVal();

			windFactor = ConnPool.getRoomHandler().gameFactor.windFactor;
			windAmplify = ConnPool.getRoomHandler().gameFactor.windAmplify;
			// Map mode is 0 when the room is in hole mode and 1 otherwise.
			map = new BattleMap(ConnPool.getRoomHandler().gameHoleMode ? 0 : 1,
					ConnPool.getRoomHandler().joinRoom.passId, battleType);

			BattleMessage.getInstance().setEnable(true);
			ChatListStore.getInstance().clean();
			TopMessage.getInstance().clean();
			RecRoleLists.getInstance().clear();
			ConnPool.getAttachHandler().battleMeg = true;
			hideRolesAndElements = false;
			Tips.getInstance().closeTips();

			MarrayMsgReceiveController.getInstance().setOrderShow(false);
			step++;
		} else if (step == 1) {
			SoundManager.getInstance().loadEffect(R.raw.sfx_101);
			SoundManager.getInstance().loadEffect(R.raw.sfx_103);
			SoundManager.getInstance().loadEffect(R.raw.sfx_303);
			SoundManager.getInstance().loadEffect(R.raw.sfx_302);

			// Only type 1 loads sfx_406 as a sound and effects 415 to 417; the other types load
			// 405, 311 and 315 instead.
			if (battleType == 1) {
				SoundManager.getInstance().loadSound(R.raw.sfx_406);
				SoundManager.getInstance().loadEffect(R.raw.sfx_415);
				SoundManager.getInstance().loadEffect(R.raw.sfx_416);
				SoundManager.getInstance().loadEffect(R.raw.sfx_417);
			} else {
				SoundManager.getInstance().loadEffect(R.raw.sfx_405);
				SoundManager.getInstance().loadEffect(R.raw.sfx_311);
				SoundManager.getInstance().loadEffect(R.raw.sfx_315);
			}

			AssistantAnimi.load();
			GuideSkill.loadGuide();
			step++;
		} else if (step == 2) {
			// Stays on step 2 until the map description is downloaded, then reads it.
			if (map.getMapDesc().isDownloadedMap()) {
				map.getMapDesc().read();
				SoundManager.getInstance().loadEffect(R.raw.sfx_304);
				SoundManager.getInstance().loadEffect(R.raw.sfx_305);
				step++;
			}
		} else if (step == 3) {
			SoundManager.getInstance().loadEffect(R.raw.sfx_308);
			SoundManager.getInstance().loadEffect(R.raw.sfx_309);
			SoundManager.getInstance().loadEffect(R.raw.sfx_310);
			Numbers.loadImgDamage();
			Numbers.loadImgCountdown();
			step++;
		} else if (step >= 4 && step < 9) {
			// The layers are initialised once isDownloadedLayer is true; step 9 is reached only
			// when the progress value is 5.
			step = 4 + map.getMapDesc().getDownloadedLayerPercent(5);
			if (map.getMapDesc().isDownloadedLayer()) {
				map.getMapDesc().initLayers();
			}
		} else if (step == 9) {
			// The null check loads the static images and builds BattleUI only when a previous
			// destroy has cleared them or none were ever loaded.
			if (imgBattleMenu == null) {
				imgBattleMenu = ImagesUtil.createImage(R.drawable.battle_goback);
				sr_btn = ImagesUtil.createImage(R.drawable.sr_btn);
				chat_text6 = ImagesUtil.createImage(R.drawable.chat_text6);
				imgPlayerBackground = ImagesUtil.createImage("battle", "vsnamebackground");
				imgPlayerSelected = ImagesUtil.createImage("battle", "vsnameselected");
				imgPlayerVipSelected = ImagesUtil.createImage("battle", "ui_zd_vip_selected");
				imgWindComma = ImagesUtil.createImage(R.drawable.windcomma);
				imgVsMonster1 = ImagesUtil.createImage(R.drawable.battle_monster1);
				imgVsMonster2 = ImagesUtil.createImage(R.drawable.battle_monster2);
				viplevelFrameA = ImagesUtil.createImage("battle", "ui_zd_vipa");
				viplevelFrameB = ImagesUtil.createImage("battle", "ui_zd_vipb");
				viplevelFrameC = ImagesUtil.createImage("battle", "ui_zd_vipc");
				viplevelFrameD = ImagesUtil.createImage("battle", "ui_zd_vipd");
				viplevelPic = ImagesUtil.createImage("battle", "ui_zd_viplv");
				battleUI = new BattleUI(this);

				imgWind = ImagesUtil.createImage(R.drawable.battle_wind);
				// The wind animation starts on action 1, which doingWind plays through once before
				// it switches to the looping action 0.
				apWind = new AnimiPlayer(new AnimiInfo2(R.raw.battle_wind));
				apWind.setCurrentAction(1);
				apWind.setImage(imgWind);
				apWind.setDuration(2);

				imgAngerFull = ImagesUtil.createImage(R.drawable.battle_angerfull);
				animiAngerFull = new AnimiInfo(R.raw.battle_angerfull);
				Numbers.loadImgWind();

				Boxes.loadDialog();
				RoleCure.loadCure();
				RoleCrit.loadCrit();
				RoleDodga.loadDodge();
			}
			step++;
		} else if (step >= 10 && step < 15) {
			step = 10 + map.getMapDesc().getDownloadedImagePercent(5);
			if (map.getMapDesc().isDownloadedImage()) {
				map.getMapDesc().initImages();
			}
		} else if (step == 15) {
			map.getMapDesc().initBitmaps();
			step++;
		} else if (step == 16) {
			roles.initRoles(ConnPool.getRoomHandler().gamePlayerInfos, map);
			step++;
		} else if (step >= 17 && step < 22) {
			// A role counts as ready when its animation, and its pet's animation if it has a pet,
			// is downloaded. isdownloaded stays true exactly when t equals the role count, so the
			// animations are initialised once, on the call that also sets step 22. Example: 3 of 4
			// ready gives 17 + 15 / 4 = 20 and the stage repeats; 4 of 4 gives 22.
			boolean isdownloaded = true;
			int t = 0;

			for (BattleRole role : roles.getRoles()) {
				if (role.getPetAnimi() != null) {
					if (role.getRoleAnimi().isDownloaded() && role.getPetAnimi().isDownloaded()) {
						t++;
					} else {
						isdownloaded = false;
					}
				} else {
					if (!role.getRoleAnimi().isDownloaded()) {
						isdownloaded = false;
					} else {
						t++;
					}
				}

			}
			step = 17 + (t * 5 / roles.getRoles().size());
			if (isdownloaded) {
				for (BattleRole role : roles.getRoles()) {
					role.getRoleAnimi().init();
					if (role.getPetAnimi() != null) {
						role.getPetAnimi().init();
					}
				}
			}
		} else if (step == 22) {
			ArrayList<ElementVo> vos = ConnPool.getRoomHandler().gameElements;
			ElementRole er;
			for (ElementVo vo : vos) {
				er = ElementRole.create(vo);
				Elements.getInstance().getRoles().add(er);
			}

			// The shortcut chat only appears when there is more than one player role.
			shortcutChatVisible = roles.getPlayerRoles().size() > 1;
			step++;
		} else if (step == 23) {
			Elements elements = Elements.getInstance();
			boolean b = true;
			// Waits until every element is downloaded, then initialises all of them and moves on.
			for (ElementRole er : elements.getRoles()) {
				if (!er.isDownloaded()) {
					b = false;
					break;
				}
			}
			if (b) {
				for (ElementRole er : elements.getRoles()) {
					er.init();
				}
				step++;
			}
		} else if (step == 24) {
			initSkillRes();
			step++;
		} else if (step >= 25 && step < 30) {
			// download is called again on every pass while the progress value is below 5.
			SkillRes.getInstance().download();
			step = 25 + SkillRes.getInstance().getDownloadLength(5);
		} else if (step == 30) {
			Debug.d("BattleController.init:gamestart to do");
			// GameStart becomes the first monitor, and PowerAttack is built for the hero after the
			// roles are marked initialised.
			monitor = new GameStart(this);
			Debug.d("BattleController.init:gamestart done");
			roles.setInit(true);
			Debug.d("BattleController.init:set init done");
			powerAttack = new PowerAttack(roles.getHero(), battleType);
			Debug.d("BattleController.init:powercommand done");

			step++;
		} else if (step == 31) {
			for (BattleRole br : roles.getRoles()) {
				br.initDownload();
			}
			step++;
		} else if (step >= 32 && step < 37) {
			// Reports progress of the role downloads started in step 31.
			step = 32 + roles.getDownloadedLength(5);
		} else if (step == 37) {
			EquipedSkills.getInstance().download();
			EquipedSkills.getInstance().initRound();
			step++;
		} else if (step == 38) {
			// Waits for the equipped skills, then starts the map download, which step 39 waits on
			// before enabling the guide for the room's map and creating PlayersTouch.
			if (EquipedSkills.getInstance().isDownloaded()) {
				map.download();
				step++;
			}
		} else if (step == 39) {
			if (map.isDownloaded()) {
				guide.initEnable(this, ConnPool.getRoomHandler().mapId);
				playersTouch = new PlayersTouch(this);
				step++;
			}
		} else if (step == 40) {
			// The last stage waits for the guide download, then sets FLAG_GAMING and jumps
			// straight to STEP_MAX.
			if (guide.isDownloaded()) {
				Tasks.getInstance().setCanDo(false);

				deadAction.init(-1);
				flag = FLAG_GAMING;
				step = STEP_MAX;
			}
		}
		return step;
	}

	/**
	 * The arrays are one longer than skillResOption, and the last slot holds the shared hit
	 * effect. For example, with 3 the names fill slots 0 to 2 as .ani and .png files and slot 3
	 * gets hiteffect; every file is requested with type 8. Water is set up only when cure is shown
	 * and cureType is 0.
	 */
	private void initSkillRes() {
		BattleHandler handler = ConnPool.getBattleHandler();
		DownloadAnimi[] das = new DownloadAnimi[handler.skillResOption + 1];
		DownloadImage[] dis = new DownloadImage[handler.skillResOption + 1];
		for (int i = 0; i < handler.skillResOption; i++) {
			das[i] = new DownloadAnimi((byte) 8, handler.skillResNames[i] + ".ani");
			dis[i] = new DownloadImage(true, (byte) 8, handler.skillResNames[i] + ".png");
		}
		int ti = handler.skillResOption;
		das[ti] = new DownloadAnimi((byte) 8, "hiteffect.ani");
		dis[ti] = new DownloadImage(true, (byte) 8, "hiteffect.png");
		SkillRes.getInstance().setDownload(das, dis);
		if (handler.cureShow) {
			EquipedSkills.getInstance().setCureShow(true);
			if (handler.cureType == 0) {
				EquipedSkills.getInstance().initWater();
			}
		}
	}

	/**
	 * setMonitor destroys the running monitor before GameOver takes over; the flag change makes
	 * doing run only the monitor and tasks instead of doingGaming.
	 */
	public void initGameover(GameOverData gd) {
		setMonitor(new GameOver(this, gd));
		flag = FLAG_GAMEOVER;
	}

	/**
	 * While battleTimeout is set, it takes the frame update and every touch, and it is painted
	 * over everything else.
	 */
	public void initTimeout(boolean meTimeout) {
		Debug.d("BattleController.initTimeout");
		battleTimeout = new BattleTimeout(this, meTimeout);
	}

	@Override
	public void resume() {

	}


	/**
	 * Unloads some battle sounds and lets bugle tips show again, apart from what destroy does.
	 */
	public void clean() {
		Numbers.destroyBattle();
		SoundManager.getInstance().unloadEffect(R.raw.sfx_307);
		SoundManager.getInstance().unloadEffect(R.raw.sfx_311);
		SoundManager.getInstance().unloadSound(R.raw.sfx_301);

		BugleTips.getInstance().setView(true);
	}

	public void cleanMap() {
		if (map != null) {
			map.clean();
			map = null;
		}
	}

	@Override
	public void destroy() {
		// Runs on every call, before the once-only guard.
		if (battleTimeout != null) {
			battleTimeout = null;
		}
		AngerEffect.clean();
		ImagesUtil.destroySelectSkill();
		if (!doneDestroy) {
			doneDestroy = true;
			SoundManager.getInstance().stopEffectWithStreamID(soundResID);

			SoundManager.getInstance().unloadEffect(R.raw.sfx_101);
			SoundManager.getInstance().unloadEffect(R.raw.sfx_103);
			SoundManager.getInstance().unloadEffect(R.raw.sfx_302);
			SoundManager.getInstance().unloadEffect(R.raw.sfx_303);

			SoundManager.getInstance().unloadEffect(R.raw.sfx_304);
			SoundManager.getInstance().unloadEffect(R.raw.sfx_305);
			SoundManager.getInstance().unloadEffect(R.raw.sfx_308);
			SoundManager.getInstance().unloadEffect(R.raw.sfx_309);
			SoundManager.getInstance().unloadEffect(R.raw.sfx_310);

			SoundManager.getInstance().unloadSound(soundResID);
			SoundManager.getInstance().unloadSound(R.raw.sfx_402);

			SoundManager.getInstance().unloadEffect(R.raw.sfx_405);
			SoundManager.getInstance().stopSound(R.raw.sfx_301);

			SoundManager.getInstance().unloadSound(R.raw.sfx_406);

			SoundManager.getInstance().unloadEffect(R.raw.sfx_415);
			SoundManager.getInstance().unloadEffect(R.raw.sfx_416);
			SoundManager.getInstance().unloadEffect(R.raw.sfx_417);

			SoundManager.getInstance().unloadEffect(R.raw.sfx_315);


			// From here the flag switches skip all battle work, before the handlers and singletons
			// below are torn down.
			flag = FLAG_EXIT;

			ConnPool.destroyBattleHandler();
			ConnPool.getAttachHandler().battleMeg = false;
			BattleMessage.getInstance().setEnable(false);
			BChatBtn.clearChannel();

			BattleMessage.getInstance().clear();
			BattleTip.getInstance().clear();
			BottomMessage.getInstance().clear();
			cleanMap();
			guide.destroy();
			Guide.clean();
			guide = null;
			roles = null;
			skills = null;
			if (battleSkills != null) {
				battleSkills.clear();
				battleSkills = null;
			}

			if (monitor != null) {
				monitor.destroy();
				monitor = null;
			}
			if (powerAttack != null) {
				powerAttack.clean();
				powerAttack = null;
			}
			if (heroMove != null) {
				heroMove.destroy();
				heroMove = null;
			}
			Numbers.destroyBattle2();

			AssistantAnimi.clean();
			GuideSkill.cleanGuide();
			Effects.getInstance().destroyTopEffects();
			Effects.getInstance().destroySpecialEffects();

			SkillRes.getInstance().destroy();
			HeroRole.clean();
			BattleRole.clean();
			BattleRoles.getInstance().destroy();
			Elements.getInstance().clear();
			Tasks.getInstance().clear();
			EquipedSkills.clean();
			ParaSkill.clean();

			// The images are recycled without null checks, so they must have been loaded in step
			// 9; nulling them makes the next battle's step 9 load them again.
			imgBattleMenu.recycle();
			imgBattleMenu = null;
			sr_btn.recycle();
			sr_btn = null;
			chat_text6.recycle();
			chat_text6 = null;
			imgAngerFull.recycle();
			imgAngerFull = null;
			RoleCure.destroyCure();
			RoleCrit.destroyCrit();
			RoleDodga.destroyDodge();

			if (battleUI != null) {
				battleUI.destroy();
				battleUI = null;
			}
			Debug.v("BattleController.destroy: battleUI");
			if (activity != null) {
				activity.destroy();
				activity = null;
			}
			imgWind.recycle();
			imgWind = null;
			imgPlayerBackground.recycle();
			imgPlayerBackground = null;
			imgPlayerSelected.recycle();
			imgPlayerSelected = null;
			imgPlayerVipSelected.recycle();
			imgPlayerVipSelected = null;
			imgWindComma.recycle();
			imgWindComma = null;
			imgVsMonster1.recycle();
			imgVsMonster1 = null;
			imgVsMonster2.recycle();
			imgVsMonster2 = null;
			viplevelFrameA.recycle();
			viplevelFrameA = null;
			viplevelFrameB.recycle();
			viplevelFrameB = null;
			viplevelFrameC.recycle();
			viplevelFrameC = null;
			viplevelFrameD.recycle();
			viplevelFrameD = null;
			viplevelPic.recycle();
			viplevelPic = null;
			// Undoes the states set during init: MessageManager may move on again and the time
			// value is restored.
			MessageManager.getInstance().setCanDoNext(true);
			MainController.getInstance().restoreTimeVal();
			MainCanvas.getInstance().cleanInputAndEdit();
			GameController.getInstance().setCanShowGuideOver(true);
			playersTouch = null;
			System.gc();
		}

		// Runs on every call. It reopens the newhand guide when guiding is active and the current
		// guide task is 5.
		FactoryChannel.setMenuBarVisible(true);
		if (NewhandGuide.getInstance().getCurGuideTaskIndex() == 5 && NewhandGuide.getInstance().isGuiding()) {
			NewhandGuide.getInstance().openGuide();
		}
	}

	@Override
	public void doing() {
		// The timeout overlay replaces all other frame work, including the open Activity.
		if (battleTimeout != null) {
			battleTimeout.doing();
		} else {
			switch (flag) {
			case FLAG_GAMING:
				doingGaming();
				break;
			case FLAG_GAMEOVER:
				// In game-over only the monitor and tasks advance; map, roles and effects stay
				// still.
				monitor.doing();
				if (monitor != null) {
					Tasks.getInstance().doing(monitor);
				}
				break;
			default:
				break;
			}
			if (activity != null) {
				activity.doing();
			}
		}
	}


	/**
	 * Action 1 plays until its last frame, then action 0 takes over and advances only while
	 * windFactor is nonzero, so with no wind the animation holds its frame.
	 */
	private void doingWind() {
		if (apWind.getCurrentAction() == 1) {
			apWind.nextFrame(false);
			if (apWind.isLastFrame()) {
				apWind.setCurrentAction(0);
			}
		} else {
			if (windFactor != 0) {
				apWind.nextFrame(true);
			}
		}
	}

	/**
	 * Every object advances first, then each converts to screen positions using the map offsets
	 * that map.doing just updated. heroMove is used without a null check, so setHeroMove must have
	 * been called before the first gaming frame.
	 */
	private void doingGaming() {

		doingWind();
		BattleMessage.getInstance().doing();
		BattleTip.getInstance().doing();
		BottomMessage.getInstance().doing();
		heroMove.doing();
		roles.doing();
		guide.doing();
		elements.doing();
		monitor.doing();
		Tasks.getInstance().doing(monitor);
		map.doing();
		Effects.getInstance().doing();

		roles.toScreen(map.getMapOffX(), map.getMapOffY());
		guide.toScreen(map.getMapOffX(), map.getMapOffY());
		elements.toScreen(map.getMapOffX(), map.getMapOffY());
		battleSkills.toScreen(map);
		Effects.getInstance().toScreen(map.getMapOffX(), map.getMapOffY());

		powerAttack.doingNotyourturn();
		// Example starting at 12: frames 11 to 8 are plain, then 7 is plain, 6 bright, 5 plain, 4
		// bright, 3 plain, 2 bright and 1 plain, and 0 clears the filter, giving three bright
		// frames.
		if (panelDick > 0) {
			panelDick--;
			if (panelDick > 7) {
				panelPaint.setColorFilter(null);
			} else {
				if (panelDick % 2 == 0) {
					ColorMatrix cm = new ColorMatrix();
					// Doubles the red, green and blue channels and keeps alpha, which brightens
					// the panel.
					cm.set(new float[] { 2, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 1, 0 });
					panelPaint.setColorFilter(new ColorMatrixColorFilter(cm));
				} else {
					panelPaint.setColorFilter(null);
				}
			}
			if (panelDick == 0) {
				panelPaint.setColorFilter(null);
			}
		}
	}


	@Override
	public void keyPressed(int key) {
		// Key 4 is the only key handled. The timeout overlay quits the game, an open Activity is
		// closed, and otherwise the flag decides.
		if (key == 4) {
			if (battleTimeout != null) {
				MainMidlet.getInstance().quitGame();
			} else if (activity != null) {
				// With BattleChat's channel selector open, the key closes only the selector and
				// leaves the chat open.
				if (activity instanceof BattleChat && ((BattleChat) activity).getChanelSelect() != null) {
					((BattleChat) activity).getChanelSelect().destroy();
					((BattleChat) activity).setChanelSelect(null);
				} else {
					activity.destroy();
					activity = null;
				}
			} else {
				switch (flag) {
				case FLAG_GAMING:
					// While the guide runs, the key quits instead of opening the battle menu;
					// outside FLAG_GAMING it quits unless the result screen is shown.
					if (Guide.getInstance().isEnable()) {
						MainMidlet.getInstance().quitGame();
					} else {
						activity = new BattleMenu(this);
						battleMenuDrawSelected = true;
					}
					break;
				default:
					if (!(monitor instanceof GameResult)) {
						MainMidlet.getInstance().quitGame();
					}
					break;
				}
			}
		}
	}

	@Override
	public void keyReleased(int key) {

	}

	/**
	 * During play the first handler that returns true takes the touch; the chain runs messages,
	 * monitor, hero move, power attack, then skills only while the monitor is SelfAction, then
	 * buttons, strength bar and map.
	 */
	@Override
	public void pointerPressed(int x, int y) {
		if (battleTimeout != null) {
			battleTimeout.pointerPressed(x, y);
		} else if (activity != null) {
			activity.pointerPressed(x, y);
		} else {
			switch (flag) {
			case FLAG_GAMING:
				if (BattleMessage.getInstance().pointerPressed(x, y)) {

				} else if (monitor.pointerPressed(x, y)) {
					SoundManager.getInstance().playEffect(R.raw.sfx_001);
				} else if (heroMove.pointerPressed(x, y)) {

				} else if (powerAttack.pointerPressed(x, y)) {

				} else if (monitor instanceof SelfAction && skills.pointerPressed(x, y)) {

				} else {
					// the strength bar is still checked while the guide hides the buttons
					boolean touched = false;
					if (!Guide.getInstance().isEnable()) {
						touched = true;
						if (trMenu.pointerPressed(x, y)) {
							SoundManager.getInstance().playEffect(R.raw.sfx_001);
						} else if (trChat.pointerPressed(x, y)) {
							SoundManager.getInstance().playEffect(R.raw.sfx_001);
						} else if (playersTouch.pointerPressed(x, y)) {

						} else if (shortcutChatVisible && trCSInput.pointerPressed(x, y)) {
							SoundManager.getInstance().playEffect(R.raw.sfx_001);
						} else if (deadAction.pointerPressed(x, y)) {

						} else {
							touched = false;
						}
					}
					if (!touched) {
						// Image widget 17 of battleUI's editor is the strength bar, and its hit
						// area reaches 15 pixels above the image.
						ImageWidget rw = battleUI.ue.getImageWidget(17);
						if (Rectangle.isIn(x, y, rw.x, rw.y - 15, rw.module.clipW, rw.module.clipH + 15)) {
							SoundManager.getInstance().playEffect(R.raw.sfx_001);
							pressedStrength = true;
						} else {
							// The map cannot be scrolled while GameStart is the monitor.
							if (!(monitor instanceof GameStart)) {
								map.pointerPressed(x, y);
							}
						}
					}
				}
				break;
			case FLAG_GAMEOVER:
				monitor.pointerPressed(x, y);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Drags follow the same order as presses, but the buttons, players and dead action are checked
	 * here even while the guide is on.
	 */
	@Override
	public void pointerDragged(int x, int y) {

		if (battleTimeout != null) {
			battleTimeout.pointerDragged(x, y);
		} else if (activity != null) {
			activity.pointerDragged(x, y);
		} else {
			switch (flag) {
			case FLAG_GAMING:
				if (BattleMessage.getInstance().pointerDragged(x, y)) {

				} else if (monitor.pointerDragged(x, y)) {

				} else if (heroMove.pointerDragged(x, y)) {

				} else if (powerAttack.pointerDragged(x, y)) {

				} else if (monitor instanceof SelfAction && skills.pointerDragged(x, y)) {

				} else if (trMenu.pointerDragged(x, y)) {

				} else if (trChat.pointerDragged(x, y)) {

				} else if (playersTouch.pointerDragged(x, y)) {

				} else if (shortcutChatVisible && trCSInput.pointerDragged(x, y)) {

				} else if (deadAction.pointerDragged(x, y)) {

				} else if (pressedStrength) {

				} else {
					if (!(monitor instanceof GameStart)) {
						map.pointerDragged(x, y);
					}
				}
				break;
			case FLAG_GAMEOVER:
				if (monitor.pointerDragged(x, y)) {

				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * A button opens its Activity only if the release ends with it still selected; the selection
	 * is cleared first so that the next frame draws it unpressed.
	 */
	@Override
	public void pointerReleased(int x, int y) {

		if (battleTimeout != null) {
			battleTimeout.pointerReleased(x, y);
		} else if (activity != null) {
			activity.pointerReleased(x, y);
		} else {
			switch (flag) {
			case FLAG_GAMING:
				if (BattleMessage.getInstance().pointerReleased(x, y)) {

				} else if (monitor.pointerReleased(x, y)) {

				} else if (heroMove.pointerReleased(x, y)) {

				} else if (powerAttack.pointerReleased(x, y)) {

				} else if (monitor instanceof SelfAction && !monitor.isOver() && skills.pointerReleased(x, y)) {

				} else if (trMenu.pointerReleased(x, y)) {
					if (trMenu.isSelected()) {
						trMenu.setSelected(false);
						activity = new BattleMenu(this);
						battleMenuDrawSelected = true;
					}
				} else if (trChat.pointerReleased(x, y)) {
					if (trChat.isSelected()) {
						trChat.setSelected(false);
						activity = new BattleChat(this);
						activity.init();
					}
				} else if (playersTouch.pointerReleased(x, y)) {

				} else if (shortcutChatVisible && trCSInput.pointerReleased(x, y)) {
					if (trCSInput.isSelected()) {
						trCSInput.setSelected(false);
						activity = new BChatShortInput(this);
						activity.init();
					}
				} else if (deadAction.pointerReleased(x, y)) {

				} else if (pressedStrength) {
					// Records the release x in rememberStrengthX only when the release is inside
					// the same extended area; the press flag is cleared either way.
					ImageWidget rw = battleUI.ue.getImageWidget(17);
					if (Rectangle.isIn(x, y, rw.x, rw.y - 15, rw.module.clipW, rw.module.clipH + 15)) {
						battleUI.rememberStrengthX = x;
					}
					pressedStrength = false;
				} else {
					if (!(monitor instanceof GameStart)) {
						map.pointerReleased(x, y);
					}
				}
				break;
			case FLAG_GAMEOVER:
				if (monitor.pointerReleased(x, y)) {

				}
				break;
			default:
				break;
			}
		}
	}


	/**
	 * A GameOver monitor keeps the battlefield drawn under it, while other monitors under
	 * FLAG_GAMEOVER draw alone. The Activity and then the timeout overlay are painted on top.
	 */
	@Override
	public void paint(Graphics g) {
		switch (flag) {
		case FLAG_GAMING:
			paintGaming(g);
			break;
		case FLAG_GAMEOVER:
			if (monitor instanceof GameOver) {
				paintGaming(g);
			} else {
				monitor.draw(g);
			}
			break;
		default:
			break;
		}
		if (activity != null) {
			activity.paint(g);
		}
		if (battleTimeout != null) {
			battleTimeout.paint(g);
		}

		if (Debug.SCREEN_PRINT) {
			paintDebug(g);
		}
	}

	/**
	 * Debug overlay with map file, download weights, monitor class, first task and the last
	 * recorded error.
	 */
	private void paintDebug(Graphics g) {
		HighGraphics.fillRect(g, 0, 0, 800, 480, 68, 0);
		final int tx = 10;
		int ty = 20;
		final int th = SimpleUtil.SMALL_FONT_HEIGHT;
		g.setFont(SimpleUtil.SMALL_FONT);
		g.setColor(0xffffff);
		g.drawString("mapfilename=" + ConnPool.getRoomHandler().gameMapFileName, tx, ty, Graphics.TOP | Graphics.LEFT);
		ty += th;
		g.drawString("DBs=" + DownloadBins.getInstance().getWeights(), tx, ty, Graphics.TOP | Graphics.LEFT);
		ty += th;
		g.drawString("Monitor=" + monitor.getClass().getName(), tx, ty, Graphics.TOP | Graphics.LEFT);
		ty += th;
		g.drawString("NTask=" + Tasks.getInstance().getFirstTask(), tx, ty, Graphics.TOP | Graphics.LEFT);
		if (Debug.ERROR != null) {
			ty += th;
			Debug.ERROR.draw(g, tx, ty, SimpleUtil.SMALL_FONT_HEIGHT, 0xffffff);
		}
	}

	/**
	 * Layers run back to front: map background, element backgrounds, map, guide background, roles
	 * and elements, guide, bars, dialogs, wind, plates, small map, buttons, panel, effects and
	 * monitor. hideRolesAndElements removes element backgrounds, roles, elements and plates.
	 */
	private void paintGaming(Graphics g) {
		HighGraphics.fillRect(g, 0, 0, 800, 480, 0x0);

		map.paintBackground(g);
		if (!hideRolesAndElements) {
			elements.drawBackground(g);
		}
		map.paint(g);
		guide.drawBackground(g);
		if (!hideRolesAndElements) {
			roles.draw(g);
			elements.draw(g);
			roles.drawUpper(g);
		}
		guide.draw(g);
		heroMove.paintMpBar(g);
		roles.drawDialog(g);
		BottomMessage.getInstance().draw(g);
		paintWind(g);

		if (!hideRolesAndElements) {
			paintVS(g);
		}
		map.paintSmallMap(g);
		if (!Guide.getInstance().isEnable()) {
			// The sprite has two 40-pixel frames. Because of operator precedence,
			// battleMenuDrawSelected alone gives source x 40; otherwise the button's selection
			// decides.
			HighGraphics.drawImage(g, imgBattleMenu, trMenu.getRect().x, trMenu.getRect().y, battleMenuDrawSelected ? 40
					: 0 + (trMenu.isSelected() ? 40 : 0), 0, 40, 40);
			ImagesUtil.drawChatBtn(g);
			// sr_btn holds two frames side by side, and the right half is drawn while pressed. The
			// button is hidden when the monitor is SelfAction and SelfAction.visible is false.
			if (shortcutChatVisible && !(getMonitor() instanceof SelfAction && !SelfAction.visible)) {
				HighGraphics.drawImage(g, sr_btn,
						trCSInput.getRect().x,
						trCSInput.getRect().y,
						(trCSInput.isSelected() ? (sr_btn.getWidth() / 2) : 0), 0, sr_btn.getWidth() / 2,
						sr_btn.getHeight());
				Canvas chatCnavas = g.getCanvas();
				// save and restore keep the 0.9 scale around the button centre limited to the
				// label.
				chatCnavas.save();
				chatCnavas.scale(0.9f, 0.9f, trCSInput.getRect().x + trCSInput.getRect().w / 2,
						trCSInput.getRect().y + trCSInput.getRect().h / 2);
				HighGraphics.drawImage(g, chat_text6, trCSInput.getRect().x + trCSInput.getRect().w / 2,
						trCSInput.getRect().y + trCSInput.getRect().h / 2, Graphics.VCENTER | Graphics.HCENTER);
				chatCnavas.restore();
			}
			deadAction.paint(g);
		}
		// tipEnable follows the panel: it is cleared while the panel is hidden and set only when
		// the panel shows and tipEnable5 is on.
		if (showPanel) {
			battleUI.draw(g);
			if (Guide.getInstance().tipEnable5) {
				Guide.getInstance().tipEnable = true;
			}
		} else {
			Guide.getInstance().tipEnable = false;
		}

		Effects.getInstance().paintSpecial(g);
		if (showPanel) {
			powerAttack.draw(g);
			heroMove.paint(g);
		}
		monitor.draw(g);
		Effects.getInstance().paintTopEffects(g);
		BattleMessage.getInstance().draw(g);
		BattleTip.getInstance().draw(g);
		monitor.drawUpper(g);

	}

	/**
	 * Horizontal centre for the wind display and the origin of the VS plate layout.
	 */
	public int getWindCX() {
		return battleType == 0 ? 418 : 380;
	}

	private void paintWind(Graphics g) {
		// Example: windFactor -37 gives 37, drawn as 3 right-aligned at wx - 5, the comma at wx -
		// 4 and 7 from wx + 5. Positive wind uses the draw overload with true, one pixel further
		// left.
		if (battleType == 1 && showWind) {
			int wx = getWindCX();
			if (windFactor > 0) {
				apWind.draw(g, wx - 2, 22, true);
			} else {
				apWind.draw(g, wx - 1, 22);
			}

			int abswind = Math.abs(windFactor);
			Numbers.draw(g, (byte) 10, abswind / 10, wx - 5, 10, Graphics.RIGHT);
			HighGraphics.drawImage(g, imgWindComma, wx - 4, 20, 0, 0, imgWindComma.getWidth(),
					imgWindComma.getHeight());
			Numbers.draw(g, (byte) 10, abswind % 10, wx + 5, 10, Graphics.LEFT);
		}
	}

	private void paintVS(Graphics g) {
		int y = 5, enemyy = 5;
		int selfw = 102, enemyw;
		if (battleType == 0) {
			enemyw = 149;
		} else {
			enemyw = selfw;
		}

		// Own-side plates stack leftwards from cx-161 and enemy plates stack rightwards from
		// cx+57. For example, with battleType 0 (cx 418), own plates go at 257, 155 and so on, and
		// enemy plates at 475, 624 and so on, because enemy plates are 149 wide there. A monster's
		// plate that would run under the small map (x 632) starts a row below, so the second goes
		// at 475 on y 53; players' plates stay in the row where PlayersTouch puts their slots.
		int cx = getWindCX();
		int selfoffx = cx - 57 - 104;
		int enemyoffx = cx + 57;
		for (BattleRole role : BattleRoles.getInstance().getRoles()) {
			if (role.showVS()) {
				int dx;
				if (role.isEnemy()) {
					if (role.getPlayer().playerType > 0 && enemyoffx + enemyw > 632) {
						enemyoffx = cx + 57;
						enemyy += 48;
					}
					y = enemyy;
					dx = enemyoffx;
					enemyoffx += enemyw;
				} else {
					y = 5;
					dx = selfoffx;
					selfoffx -= selfw;
				}

				switch (role.getPlayer().playerType) {
				case 1:
				case 2:
				case 4:
					HighGraphics.drawImage(g, imgVsMonster1, dx, y);
					role.drawHead(g, dx + 1, y + 1);

					// Monster bar up to 99 pixels: 30 of 200 HP gives 14; 1 of 200 gives 0, raised
					// to 2 so any living monster shows some bar.
					int hplength = role.getDrawHp() * 99 / role.getHpMax();
					if (role.getDrawHp() > 0) {
						hplength = Math.max(hplength, 2);
					}
					HighGraphics.drawImage(g, imgVsMonster2, dx + 42, 29 + y, 0, 0, hplength, 13);
					g.setFont(SimpleUtil.SSMALL_FONT);
					UIUtil.drawTraceString(g, role.getName(), 0, dx + 86, y + 8, 0xffffff, 0,
							Graphics.TOP | Graphics.HCENTER);
					g.setFont(SimpleUtil.SMALL_FONT);
					break;
				default:
					HighGraphics.clipGame(g);
					// VIP 0 gets the plain background and selection ring. For VIPs, selection
					// replaces the level frame; otherwise levels 1 to 2 use frame A, 3 to 4 B, 5
					// to 7 C and 8 to 9 D.
					if (role.getVipLevel() == 0) {
						g.drawImage(imgPlayerBackground, dx, y, Graphics.TOP | Graphics.LEFT);
						if (role.isVsSelected()) {
							g.drawImage(imgPlayerSelected, dx - 12, y - 12, Graphics.TOP | Graphics.LEFT);
						}
					} else {
						if (role.isVsSelected()) {
							g.drawImage(imgPlayerVipSelected, dx - 15, y - 14, Graphics.TOP | Graphics.LEFT);
						} else if (role.getVipLevel() >= 1 && role.getVipLevel() < 3) {
							HighGraphics.drawImage(g, viplevelFrameA, dx - 3, y - 2);
						} else if (role.getVipLevel() >= 3 && role.getVipLevel() < 5) {
							HighGraphics.drawImage(g, viplevelFrameB, dx - 3, y - 2);
						} else if (role.getVipLevel() >= 5 && role.getVipLevel() < 8) {
							HighGraphics.drawImage(g, viplevelFrameC, dx - 3, y - 2);
						} else if (role.getVipLevel() >= 8 && role.getVipLevel() < 10) {
							HighGraphics.drawImage(g, viplevelFrameD, dx - 3, y - 2);
						}
						// viplevelPic holds nine equal rows, and level n draws row n - 1; level 5
						// starts at source y 4 times height.
						int height = viplevelPic.getHeight() / 9;
						if (role.getVipLevel() >= 1 && role.getVipLevel() <= 9) {
							HighGraphics.clipGame(g);
							HighGraphics.drawImage(g, viplevelPic, dx + 28, 34 + y, 0, (role.getVipLevel() - 1)
									* height, viplevelPic.getWidth(), height);
						}
					}

					// hplength was declared in the monster case and is still in scope, since all
					// cases share the switch block. Player bars are 89 pixels wide: imgBloodLine's
					// row at y 1 is the empty track and the row at y 10 is the fill, cut to
					// hplength.
					hplength = role.getDrawHp() * 89 / role.getHpMax();
					if (role.getDrawHp() > 0) {
						hplength = Math.max(hplength, 2);
					}

					HighGraphics.drawImage(g, BattleRole.imgBloodLine, dx + 3, y + 23, 1, 1, 89, 8);
					HighGraphics.drawImage(g, BattleRole.imgBloodLine, dx + 3, y + 23, 1, 10, hplength, 8);
					HighGraphics.clipGame(g);

					g.setFont(SimpleUtil.SSMALL_FONT);
					UIUtil.drawTraceString(g, role.getName(), 0, dx + 45, y + 17 - SimpleUtil.SMALL_FONT_HEIGHT / 2,
							0xffffff, 0, Graphics.TOP | Graphics.HCENTER);
					g.setFont(SimpleUtil.SMALL_FONT);
					break;
				}
			}
		}
	}


	public PowerAttack getPowerAttack() {
		return powerAttack;
	}

	public Monitor getMonitor() {
		return monitor;
	}

	/**
	 * Destroys the running monitor before storing the new one, so callers must not keep using the
	 * old monitor.
	 */
	public void setMonitor(Monitor monitor) {
		if (this.monitor != null) {
			this.monitor.destroy();
			this.monitor = null;
		}
		this.monitor = monitor;
	}

	public BattleMap getMap() {
		return map;
	}

	@Override
	public void checkNetTimeout() {
		// Starts at most one timeout overlay and clears the net flag so the same timeout does not
		// start another.
		if (ConnPool.isNetTimeout() && battleTimeout == null) {
			ConnPool.setNetTimeout(false);
			initTimeout(true);
		}
	}

	public BattleUI getBattleUI() {
		return battleUI;
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Callbacks from anything other than the open Activity are ignored.
		if (sender == activity) {
			activity.destroy();
			activity = null;
		}
	}

	public HeroMove getHeroMove() {
		return heroMove;
	}

	public void setHeroMove(HeroMove heroMove) {
		this.heroMove = heroMove;
	}

	public byte getBattleType() {
		return battleType;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public RoundInfo getRoundInfo() {
		return roundInfo;
	}

	public boolean isFlagRacing;

	public void setRoundInfo(RoundInfo roundInfo) {
		this.roundInfo = roundInfo;
		Debug.d("BattleController.setRoundInfo = " + roundInfo);
	}

	public boolean isDuplicate() {
		return battleType == 0;
	}

	public PlayersTouch getPlayersTouch() {
		return playersTouch;
	}

	public void setBattleTimeout(BattleTimeout battleTimeout) {
		this.battleTimeout = battleTimeout;
	}

}
