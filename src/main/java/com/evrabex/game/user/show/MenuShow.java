/*
 * Builds, draws and routes a row of menu buttons for the activity that hosts it. initBtn turns
 * level gates from SLimitLevel into an ordered list of action codes, one per button in a
 * ButtonLayout. The layout calls back into drawLayoutItem to draw each button with its badge
 * animation, and into eventCallback when one is pressed; the press goes through showActivity to
 * jumpToActivity, which shows the chosen view on the host or on the host's parent. Every instance
 * is kept in a static list, so a rebuild or a jump-animation toggle seen by one instance is
 * applied to all. destroy must run to recycle the images and leave that list.
 */
package com.evrabex.game.user.show;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.skill.SkillArray;
import com.evrabex.data.task.TaskList;
import com.evrabex.game.GameController;
import com.evrabex.game.MenuActivity;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.sociaty.sociatylist.SMainList;
import com.evrabex.game.square.GiftBag;
import com.evrabex.game.square.community.CInfoView;
import com.evrabex.game.square.gametips.Tips;
import com.evrabex.game.square.mail.MView;
import com.evrabex.game.square.subview.CitySquareView;
import com.evrabex.game.square.subview.base.SLimitLevel;
import com.evrabex.game.user.chat.allbugle.BugleTips;
import com.evrabex.game.user.item.RoleBags;
import com.evrabex.game.user.pet.PetView;
import com.evrabex.game.user.skill.SkillView;
import com.evrabex.game.user.smithy.Smithy;
import com.evrabex.game.user.store.StoreView;
import com.evrabex.game.user.task.TaskView;
import com.evrabex.net.handler.MailHandler;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiInfo2;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.ActivityController;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.control.specialdraw.HelpAni;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class MenuShow extends Control implements IEventCallback, IAbsoluteLayoutItem {

	/**
	 * These codes do two jobs: initBtn stores them as button actions, and getFlag uses them to
	 * name the host view. FLAG_NULL means the host is none of the mapped views. getFlag never
	 * returns FLAG_MENU or FLAG_RECHARGE, and initBtn never adds FLAG_SMITHY.
	 */
	public static final byte FLAG_NULL = -1;
	public static final byte FLAG_MENU = 0;
	public static final byte FLAG_PET = 1;
	public static final byte FLAG_BAG = 2;
	public static final byte FLAG_SKILL = 3;
	public static final byte FLAG_TASK = 4;
	public static final byte FLAG_EMAIL = 5;
	public static final byte FLAG_SOCIAL = 6;
	public static final byte FLAG_SHOP = 7;
	public static final byte FLAG_RECHARGE = 8;
	public static final byte FLAG_SMITHY = 9;

	/**
	 * Shared by all instances. doing sets it once showNewTask() holds after the ten-minute wait,
	 * and any button press clears it.
	 */
	private static boolean showNewTask;
	private static boolean showTaskSwitch;
	/**
	 * Static, yet init resets it, so building any new instance restarts the ten-minute wait for
	 * every instance.
	 */
	private static long showTaskTime;
	/**
	 * Every constructed instance is added here and is removed only in destroy; update() and the
	 * jump toggles in doing walk this list.
	 */
	private static ArrayList<MenuShow> checkLists = new ArrayList<>();

	/**
	 * Raised from outside. The first instance whose doing sees it clears it and rebuilds the
	 * buttons of every registered instance.
	 */
	public static boolean needUpdateMenu;
	private int bagBtnIndex;
	private Paint paint;
	/**
	 * Identity of the host view, computed once in init; jumpToActivity compares it so that
	 * pressing the host's own button does nothing.
	 */
	private byte flag;
	private Activity activity;
	/**
	 * Anchor for the layout: the first button sits at (menuX + 2, menuY - 76), and the rest share
	 * the row at menuY - 70.
	 */
	private int menuX;
	private int menuY;
	/**
	 * Cycles 0, 5, 10, 15, 20, then back to 0 on each tick.
	 */
	private int glitterIndex;

	private Image s_bag_bg1;// 人物背包平时
	private Image s_bag_bg2;// 人物背包平时（另一性别）
	private Image s_task_bg;// 任务平时
	private Image s_mail_bg;// 邮件平时
	private Image s_friends_bg;// 好友平时
	private Image s_shop_bg;// 商店平时
	private Image s_pay_bg;// 充值平时
	private Image s_skill_bg;// 技能平时
	private Image s_pet_bg;// 宠物平时
	private Image ui_cd_ball0;// 底图平时
	private Image ui_cd_ball1;// 底图选中
	private Image s_bag_bgh1;// 人物背包点击
	private Image s_bag_bgh2;// 人物背包点击（另一性别）
	private Image s_task_bgh;// 任务点击
	private Image s_mail_bgh;// 邮件点击
	private Image s_friends_bgh;// 好友点击
	private Image s_shop_bgh;// 商店点击
	private Image s_pay_bgh;// 充值点击
	private Image s_skill_bgh;// 技能点击
	private Image s_pet_bgh;// 宠物点击
	private Image s_skill_dk;// 技能灰色
	private Image s_pay_dk;// 充值灰色
	private Image ui_cd_caidan;// 主城菜单
	private Image s_menu_text;
	private Image menu_bg;

	private Image youjianImg;// 邮箱有新邮件
	/**
	 * Each badge animation starts on action 1 with duration 1, and doing advances it only while
	 * its condition holds, so it stays frozen otherwise.
	 */
	private AnimiPlayer youjianAni;
	private Image friendImg;// 有新消息
	private AnimiPlayer friendNew;
	private Image taskaniimg;// 有任务
	private AnimiPlayer taskAni;

	private Image logojixiangwu;
	private AnimiPlayer dingding;

	private HelpAni taskHelp;

	private Image skillNewImg;
	private AnimiPlayer skillNew;
	/**
	 * Time the skill shimmer last finished or started waiting; after 10 seconds doing switches
	 * skillNew to action 0.
	 */
	private long skillTime;

	private ButtonLayout btnLayout;
	private AnimiModules menuText;
	/**
	 * Entry i is the action code of button i in btnLayout. drawLayoutItem and showActivity both
	 * look codes up by this index, so the two lists must stay the same length and order.
	 */
	private ArrayList<Byte> actionLists;

	private BarDraw barDraw;
	/**
	 * True while the timed skill shimmer plays; drawLayoutItem clears it when the last frame is
	 * reached.
	 */
	private boolean skillTimeShow;

	public MenuShow(Activity act, int x, int y) {
		this.activity = act;
		this.menuX = x;
		this.menuY = y;
		s_bag_bg1 = ImagesUtil.createImage(R.drawable.s_bag_bg1);
		s_bag_bg2 = ImagesUtil.createImage(R.drawable.s_bag_bg2);
		s_task_bg = ImagesUtil.createImage(R.drawable.s_task_bg);
		s_mail_bg = ImagesUtil.createImage(R.drawable.s_mail_bg);
		s_friends_bg = ImagesUtil.createImage(R.drawable.s_friends_bg);
		s_shop_bg = ImagesUtil.createImage(R.drawable.s_shop_bg);
		s_pay_bg = ImagesUtil.createImage(R.drawable.s_pay_bg);
		s_skill_bg = ImagesUtil.createImage(R.drawable.s_skill_bg);
		s_pet_bg = ImagesUtil.createImage(R.drawable.s_pet_bg);
		ui_cd_ball0 = ImagesUtil.createImage(R.drawable.ui_cd_ball0);
		ui_cd_ball1 = ImagesUtil.createImage(R.drawable.ui_cd_ball1);
		s_bag_bgh1 = ImagesUtil.createImage(R.drawable.s_bag_bgh1);
		s_bag_bgh2 = ImagesUtil.createImage(R.drawable.s_bag_bgh2);
		s_task_bgh = ImagesUtil.createImage(R.drawable.s_task_bgh);
		s_mail_bgh = ImagesUtil.createImage(R.drawable.s_mail_bgh);
		s_friends_bgh = ImagesUtil.createImage(R.drawable.s_friends_bgh);
		s_shop_bgh = ImagesUtil.createImage(R.drawable.s_shop_bgh);
		s_pay_bgh = ImagesUtil.createImage(R.drawable.s_pay_bgh);
		s_skill_bgh = ImagesUtil.createImage(R.drawable.s_skill_bgh);
		s_pet_bgh = ImagesUtil.createImage(R.drawable.s_pet_bgh);
		s_skill_dk = ImagesUtil.createImage(R.drawable.s_skill_dk);
		s_pay_dk = ImagesUtil.createImage(R.drawable.s_pay_dk);
		ui_cd_caidan = ImagesUtil.createImage(R.drawable.ui_cd_caidan);
		s_menu_text = ImagesUtil.createImage(R.drawable.s_menu_text);
		menu_bg = ImagesUtil.createImage(R.drawable.menu_bg);
		// ======新邮件
		youjianImg = ImagesUtil.createImage("", "youjian");
		youjianAni = new AnimiPlayer(new AnimiInfo2("/youjian"));
		youjianAni.setImage(youjianImg);
		youjianAni.setCurrentAction(1);
		youjianAni.setDuration(1);
		// ========
		// 有新消息
		friendImg = ImagesUtil.createImage("", "s_friends_bg_ani");
		friendNew = new AnimiPlayer(new AnimiInfo("/s_friends_bg"));
		friendNew.setImage(friendImg);
		friendNew.setCurrentAction(1);
		friendNew.setDuration(1);
		// ============================
		// 任务有新消息
		taskaniimg = ImagesUtil.createImage("", "taskaniimg");
		taskAni = new AnimiPlayer(new AnimiInfo2("/taskani"));
		taskAni.setImage(taskaniimg);
		taskAni.setCurrentAction(1);
		taskAni.setDuration(1);
		// ===============
		logojixiangwu = ImagesUtil.createImage("citysquare", "logojixiangwu");
		dingding = new AnimiPlayer(new AnimiInfo("/citysquare/logojixiangwu"));
		dingding.setImage(logojixiangwu);
		dingding.setCurrentAction(1);
		dingding.setDuration(2);
		// ======================
		taskHelp = new HelpAni();

		skillNewImg = ImagesUtil.createImage("user/skill", "skill_new");
		skillNew = new AnimiPlayer(new AnimiInfo2("/user/skill/skill_new"));
		skillNew.setImage(skillNewImg);
		// No action is chosen here; doing or drawLayoutItem picks one before it is drawn as an
		// animation.
		skillNew.setDuration(3);
		// ===========
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);

		menuText = new AnimiModules();
		menuText.img = s_menu_text;
		// The English label sheet holds 8 modules and the other sheet holds 16, so each case in
		// drawLayoutItem passes a different module index per region.
		if (Region.isEn()) {
			menuText.setModule(new short[][] {
					new short[] { 0, 0, 60, 24 },
					new short[] { 0, 27, 60, 23 }, new short[] { 0, 53, 79, 23 },
					new short[] { 0, 79, 47, 23 },
					new short[] { 0, 104, 73, 27 },
					new short[] { 0, 130, 37, 23 },
					new short[] { 0, 158, 47, 21 },
					new short[] { 0, 184, 47, 26 } });
		} else {
			menuText.setModule(new short[][] { new short[] { 0, 0, 45, 26 }, new short[] {
					45, 0, 45, 26 }, new short[] { 0, 26, 45, 26 }, new short[] {
					45, 26, 45, 26 }, new short[] { 0, 52, 45, 26 }, new short[] {
					45, 52, 45, 26 }, new short[] { 0, 78, 45, 26 }, new short[] {
					45, 78, 45, 26 }, new short[] { 0, 104, 45, 26 }, new short[] {
					45, 104, 45, 26 }, new short[] { 0, 130, 45, 26 }, new short[] {
					45, 130, 45, 26 }, new short[] { 0, 156, 45, 26 }, new short[] {
					45, 156, 45, 26 }, new short[] { 0, 182, 45, 26 }, new short[] {
					45, 182, 45, 26 } });
		}
		// Created before init, because initBtn appends to it.
		actionLists = new ArrayList<Byte>();

		// Registered before init, so a later update() or jump toggle reaches this instance.
		checkLists.add(this);
		barDraw = new BarDraw();
		// Loaded here because draw may call drawCityMenuBg on any frame.
		barDraw.loadCityMenuBg();
		init();
	}

	/*
	 * 初始化按钮，底图相加
	 */
	private void initBtn() {
		// Menu (0) and task (4) are always added; every other code is added only when its
		// SLimitLevel gate is open. Codes go in ascending order, which fixes each button's
		// position and its index.
		actionLists.add((byte) 0);
		if (SLimitLevel.getInstance().checkOpen((byte) 29)) {
			actionLists.add((byte) 1);
		}
		if (SLimitLevel.getInstance().checkOpen((byte) 2)) {
			actionLists.add((byte) 2);
		}
		if (SLimitLevel.getInstance().checkOpen((byte) 12)) {
			actionLists.add((byte) 3);
		}
		actionLists.add((byte) 4);
		if (SLimitLevel.getInstance().checkOpen((byte) 11)) {
			actionLists.add((byte) 5);
		}
		if (SLimitLevel.getInstance().checkOpen((byte) 16)) {
			actionLists.add((byte) 6);
		}
		if (SLimitLevel.getInstance().checkOpen((byte) 1)) {
			actionLists.add((byte) 7);
		}
		if (SLimitLevel.getInstance().checkOpen((byte) 6)) {
			actionLists.add((byte) 8);
		}
		// Button 0 is the round menu ball. The others are right-aligned at x = (8 - n + i) * 78 +
		// 170 for n codes. With all 9 open, i runs 1..8 and gives x from 170 to 716. With only 2
		// codes, the single extra button lands at 7 * 78 + 170 = 716. In both cases the last
		// button ends at 792.
		for (int i = 0; i < actionLists.size(); i++) {
			if (i == 0) {
				btnLayout.addItem(menuX + 2, menuY - 76,
						ui_cd_ball1.getWidth(), ui_cd_ball1.getHeight());
			} else {// 其余按钮横排靠右，间距 78
				btnLayout.addItem((8 - actionLists.size() + i) * 78 + 170,
						menuY - 70, 76, 70);
			}
		}
	}

	/**
	 * initBtn only appends, so calling init again without clearing would duplicate buttons;
	 * updateMenu clears both lists first.
	 */
	public void init() {
		initBtn();
		this.flag = getFlag();
		// Both the skill shimmer wait and the ten-minute task reminder wait restart from
		// construction.
		skillTime = System.currentTimeMillis();
		showTaskTime = System.currentTimeMillis();
		paint = new Paint();
		// Alpha 100 of 255 makes this the translucent paint passed to the second draw of each icon
		// and animation.
		paint.setAlpha(100);
	}

	/**
	 * Maps the host's concrete class to a flag. Any other host, such as the square view, gets
	 * FLAG_NULL, which makes cleanChild keep the host and makes jumpToActivity never skip a
	 * target.
	 */
	private byte getFlag() {
		byte ff = FLAG_NULL;
		if (activity instanceof RoleBags) {
			ff = FLAG_BAG;
		} else if (activity instanceof SkillView) {
			ff = FLAG_SKILL;
		} else if (activity instanceof TaskView) {
			ff = FLAG_TASK;
		} else if (activity instanceof MView) {
			ff = FLAG_EMAIL;
		} else if (activity instanceof CInfoView) {
			ff = FLAG_SOCIAL;
		} else if (activity instanceof StoreView) {
			ff = FLAG_SHOP;
		} else if (activity instanceof Smithy) {
			ff = FLAG_SMITHY;
		} else if (activity instanceof PetView) {
			ff = FLAG_PET;
		}
		return ff;
	}

	/**
	 * Rebuilds the buttons of every registered instance, not only the caller's.
	 */
	private static void update() {
		for (MenuShow ms : checkLists) {
			ms.updateMenu();
		}
	}

	public void updateMenu() {
		// Both lists are cleared before initBtn, so button indices and action codes line up again
		// after a gate opens.
		actionLists.clear();
		btnLayout.removeALl();
		initBtn();
	}

	/*
	 * 跳抖动帧动画
	 */
	@Override
	public void doing() {
		// Advances the per-tick state: the counter, the badges, the timers and the shared toggles.
		if (glitterIndex < 20) {
			glitterIndex += 5;
		} else {
			glitterIndex = 0;
		}
		// Each badge animation loops only while its own state holds, and drawLayoutItem checks the
		// same state to decide whether to draw it.
		if (TaskList.getInstance().isTaskMessage()) {
			taskAni.nextFrame(true);
		}
		if (MailHandler.newMailOption == 1) {
			youjianAni.nextFrame(true);
		}
		if (RoleHandler.isReceiveNewMsg && !CInfoView.isOpen) {
			friendNew.nextFrame(true);
		}
		// Advanced every tick without looping; the skill case in drawLayoutItem detects the last
		// frame to end the timed shimmer.
		skillNew.nextFrame();
		// This condition matches the one that draws taskHelp in the task case, minus the host
		// check; keep the two in step.
		if (GiftBag.showGuide
				&& !NewhandGuide.getInstance().isGuiding()
				&& ((TaskList.getInstance().isHasNewMessage() && !TaskList
						.getInstance().isTaskMessage()) || showNewTask)) {
			taskHelp.doing();
		}
		// 10000 ms after skillTime with no shimmer playing, action 0 starts once. The skill case
		// resets skillTime when it ends, which starts the next 10-second wait.
		if (System.currentTimeMillis() - skillTime > 10000 && !skillTimeShow) {
			skillTimeShow = true;
			skillNew.setCurrentAction(0);
			skillNew.setDuration(1);
		}
		// 10 * 60 * 1000 = 600000 ms, so the reminder can appear ten minutes after init, and only
		// while the host is the square view with a new task message.
		if (!showNewTask && (System.currentTimeMillis() - showTaskTime > 10 * 60 * 1000)) {
			if (showNewTask()) {
				showNewTask = true;
			}
		}
		// Cleared before update() so only one rebuild happens, even though several instances tick.
		if (needUpdateMenu) {
			needUpdateMenu = false;
			update();
		}
		// While guide task 5 sits at step 0 and is unfinished, this instance makes itself the
		// guide's callback; eventCallback then performs the guided jump.
		if (NewhandGuide.getInstance().isGuiding()
				&& NewhandGuide.getInstance().getCurGuideTaskIndex() == 5
				&& NewhandGuide.getInstance().getGuideStep() == 0
				&& !NewhandGuide.getInstance().isGuideTaskFinish()) {
			NewhandGuide.getInstance().setEventCallback(this);
		}

		// ==============是否开启跳动
		dingding.nextFrame(true);
		if (Tips.getInstance().startJump) {
			Tips.getInstance().startJump = false;
			for (MenuShow ms : checkLists) {
				ms.dingding.setCurrentAction(0);
			}
		}
		if (Tips.getInstance().stopJump) {
			Tips.getInstance().stopJump = false;
			for (MenuShow ms : checkLists) {
				ms.dingding.setCurrentAction(1);
			}
			return;
		}
	}

	public boolean pointerPressed(int x, int y) {
		// The layout decides which button was hit and reports a tap as event 0 to eventCallback.
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}

	public void draw(Graphics g) {
		// The strip's left cap sits 16 px left of the first right-row button. The fill always ends
		// at x = 800. With n = 9 the cap is at 154 and the fill runs from 213 for 587 px. With n =
		// 2 the cap is at 700 and the fill runs from 759 for 41 px.
		HighGraphics.drawImage(g, menu_bg, (8 - actionLists.size() + 1) * 78
				+ 154, 443, 0, 0, 59, 37);
		HighGraphics.drawFillImage(g, menu_bg, (8 - actionLists.size() + 1)
				* 78 + 213, 443, 587 - (8 - actionLists.size() + 1) * 78, 37,
				60, 0, 46, 37);
		// The tall side background appears only when the current activity is a MenuActivity or is
		// shown on one.
		if (((ActivityController) GameController.getInstance()
				.getCurrentController()).getCurrent() != null) {// 菜单分隔，切换到技能界面底图消失
			if (((ActivityController) GameController.getInstance()
					.getCurrentController()).getCurrent() instanceof MenuActivity) {
				barDraw.drawCityMenuBg(g, menuX, menuY - 360 - 10, 80, 340);
			} else if (((ActivityController) GameController.getInstance()
					.getCurrentController()).getCurrent().getParent() != null) {
				if (((ActivityController) GameController.getInstance()
						.getCurrentController()).getCurrent().getParent() instanceof MenuActivity) {
					barDraw.drawCityMenuBg(g, menuX, menuY - 360 - 10, 80, 340);
				}
			}
		}
		btnLayout.draw(g);
		// Centers the jumping animation on the menu ball and shifts it 10 px up.
		dingding.draw(g, menuX + 2 + ui_cd_ball1.getWidth() / 2, menuY - 76
				+ ui_cd_ball1.getHeight() / 2 - 20 + 10);
	}

	public void setEventCallback(IEventCallback callback) {
		this.eventCallback = callback;
	}

	/*
	 * 主城菜单的底图显示（图片，标题），背景图片，跳动
	 * 
	 */
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isPressed) {
		// Chooses the drawing by the action code at this button index, not by the index itself.
		switch (actionLists.get(index)) {
		case FLAG_MENU:
			HighGraphics.drawImage(
					g,
					isPressed ? ui_cd_ball1 : ui_cd_ball0,
					w / 2 + x,
					h / 2 + y,
					Graphics.HCENTER | Graphics.VCENTER);// 底图
			HighGraphics.drawImage(g, ui_cd_caidan, x + w / 2, h / 2 + y + 10,
					0, 96, 52, 24, Graphics.HCENTER | Graphics.VCENTER);// 画图
			break;
		case FLAG_BAG:
			// The first-time guide hint over the bag button appears only when the host is the
			// square view.
			if (FristGuide.getInstance().isShow(1)) {
				if (flag != FLAG_SOCIAL) {
					if (activity instanceof CitySquareView) {
						FristGuide.getInstance().draw(g, w / 2 + x, y - 35);
					}
				}
			}
			// Scaling by 0.8 around (x, y) shrinks the icon toward the button's top-left. The
			// restore is required; without it the scale would leak into every later button.
			Canvas canvas = g.getCanvas();
			canvas.save();
			canvas.scale(0.8f, 0.8f, x, y);
			HighGraphics.drawImage(
					g,
					HeroData.getInstance().gender == 0 ? (isPressed ? s_bag_bgh1
							: s_bag_bg1)
							: (isPressed ? s_bag_bgh2 : s_bag_bg2),
					x,
					y);
			// A second copy is drawn 60 px lower with the translucent paint.
			HighGraphics.drawImageRotate(
					g,
					HeroData.getInstance().gender == 0 ? (isPressed ? s_bag_bgh1
							: s_bag_bg1)
							: (isPressed ? s_bag_bgh2 : s_bag_bg2), x, y + 60,
					64, 64, 0, 0, 1, paint);
			canvas.restore();
			// English labels are right-aligned to the button's right edge; the other sheet's
			// labels start at x + 36.
			if (Region.isEn()) {
				menuText.drawModule(g, x + w, y + 40, 0,
						Graphics.RIGHT);
			} else {
				menuText.drawModule(g, x + 36, y + 40, 0);
			}
			break;
		case FLAG_SKILL:
			// While skills are locked, a grey frame and the dark icon are drawn, and the case ends
			// early so the label uses the grey paint or, in the other sheet, module 11 instead of
			// 10.
			if (!SLimitLevel.getInstance().checkOpen((byte) 12)) {
				skillNew.drawFrame(g, 0, w / 2 + x - 10, y + h / 2,
						false, 0, UIUtil.getGrayPaint());
				Canvas skcanvas = g.getCanvas();
				skcanvas.save();
				skcanvas.scale(0.8f, 0.8f, x, y);
				HighGraphics.drawImageRotate(g, s_skill_dk, x, y + 50, 64, 64,
						0, 0, 1, paint);
				skcanvas.restore();
				if (Region.isEn()) {
					menuText.drawModule(g, x + w, y + 40, 5,
							Graphics.RIGHT,
							UIUtil.getGrayPaint());
				} else {
					menuText.drawModule(g, x + 36, y + 40, 11);
				}
				break;
			}
			if (FristGuide.getInstance().isShow(2)) {
				if (activity instanceof CitySquareView) {
					FristGuide.getInstance().draw(g, w / 2 + x, y - 35);
				}
			}
			int cx = w / 2 + x - 10;
			int cy = y + h / 2;

			// The pressed state draws the fixed frame and the pressed icon, scaled inside the same
			// save/restore.
			if (isPressed) {
				Canvas skcanvas = g.getCanvas();
				skcanvas.save();
				skcanvas.scale(0.8f, 0.8f, x, y);
				skillNew.drawFrame(g, 2, 1, cx, cy, false, 0, null);
				HighGraphics.drawImageRotate(g, s_skill_bgh, x, y + 50, 64, 64,
						0, 0, 1, paint);
				skcanvas.restore();
			} else {
				// A learnable skill forces action 1 to play continuously. Otherwise the timed
				// shimmer plays until its last frame, and then the static frame and icon are
				// shown.
				if (SkillArray.getInstance().isHasStudySkill()) {
					if (skillNew.getCurrentAction() != 1) {
						skillNew.setCurrentAction(1);
						skillNew.setDuration(1);
					}
					skillNew.draw(g, cx, cy);
					skillNew.draw(g, cx, cy + 22, true, 180, paint);
				} else if (skillTimeShow) {
					skillNew.draw(g, cx, cy);
					skillNew.draw(g, cx, cy + 22, true, 180, paint);
					if (skillNew.isLastFrame()) {
						skillTime = System.currentTimeMillis();
						skillTimeShow = false;
					}
				} else {
					skillNew.drawFrame(g, 0, cx, cy, false, 0, null);
					Canvas skcanvas = g.getCanvas();
					skcanvas.save();
					skcanvas.scale(0.8f, 0.8f, x, y);
					HighGraphics.drawImageRotate(g, s_skill_bg, x, y + 50, 64,
							64, 0, 0, 1, paint);
					skcanvas.restore();
				}

			}
			if (Region.isEn()) {
				menuText.drawModule(g, x + w, y + 40, 5,
						Graphics.RIGHT);
			} else {
				menuText.drawModule(g, x + 36, y + 40, 10);
			}
			break;
		case FLAG_TASK:
			// The pulsing task animation replaces the icon. It is scaled around its own center (x
			// + 28, y + 29) only while pressed, so the save and restore are both guarded by
			// isPressed.
			if (TaskList.getInstance().isTaskMessage()) {
				if (isPressed) {
					g.getCanvas().save();
					g.getCanvas().scale(0.8f, 0.8f, x + 28, y + 29);
				}
				taskAni.draw(g, x + 28, y + 29);
				taskAni.draw(g, x + 28, y + 29 + 42, true, 180, paint);
				if (isPressed) {
					g.getCanvas().restore();
				}
			} else {
				Canvas tcanvas = g.getCanvas();
				tcanvas.save();
				tcanvas.scale(0.8f, 0.8f, x, y);
				HighGraphics.drawImage(g, isPressed ? s_task_bgh : s_task_bg, x, y);
				HighGraphics.drawImageRotate(g, isPressed ? s_task_bgh
						: s_task_bg, x, y + 60, 64, 64, 0, 0, 1, paint);
				tcanvas.restore();
			}
			// The reminder bubble uses doing's condition and also requires the host to be the
			// square view.
			if (GiftBag.showGuide
					&& !NewhandGuide.getInstance().isGuiding()
					&& ((TaskList.getInstance().isHasNewMessage() && !TaskList
							.getInstance().isTaskMessage()) || showNewTask)
					&& activity instanceof CitySquareView) {
				taskHelp.draw(g, x + 28, y + 28,
						Strings.getString(R.string.task_tip2));
			}
			if (Region.isEn()) {
				menuText.drawModule(g, x + w, y + 40, 1,
						Graphics.RIGHT);
			} else {
				menuText.drawModule(g, x + 36, y + 40, 2);
			}
			break;
		case FLAG_EMAIL:
			if (MailHandler.newMailOption == 1) {
				youjianAni.draw(g, x + 28, y + 29);
				youjianAni.draw(g, x + 28, y + 29 + 42, true, 180, paint);
			} else {
				Canvas ycanvas = g.getCanvas();
				ycanvas.save();
				ycanvas.scale(0.8f, 0.8f, x, y);
				HighGraphics.drawImage(g, isPressed ? s_mail_bgh : s_mail_bg, x, y);
				HighGraphics.drawImageRotate(g, isPressed ? s_mail_bgh
						: s_mail_bg, x, y + 60, 64, 64, 0, 0, 1, paint);
				ycanvas.restore();
			}
			if (Region.isEn()) {
				menuText.drawModule(g, x + w, y + 40, 3,
						Graphics.RIGHT);
			} else {
				menuText.drawModule(g, x + 36, y + 40, 6);
			}
			break;
		case FLAG_SOCIAL:
			// The new-message animation breaks out early, so no label is drawn over it.
			if (RoleHandler.isReceiveNewMsg && !CInfoView.isOpen) {
				// 有新消息的提示，不画标题
				friendNew.draw(g, x + 28, y + 29);
				friendNew.draw(g, x + 28, y + 29 + 42, true, 180, paint);
				break;
			} else {
				Canvas flcanvas = g.getCanvas();
				flcanvas.save();
				// This icon is scaled by 0.9 and its copy sits 50 px lower, unlike most other
				// icons.
				flcanvas.scale(0.9f, 0.9f, x, y);
				HighGraphics.drawImage(g, isPressed ? s_friends_bgh : s_friends_bg, x, y);
				HighGraphics.drawImageRotate(g, isPressed ? s_friends_bgh
						: s_friends_bg, x, y + 50, 64, 64, 0, 0, 1, paint);
				flcanvas.restore();
			}
			if (Region.isEn()) {
				menuText.drawModule(g, x + w, y + 40, 2,
						Graphics.RIGHT);
			} else {
				menuText.drawModule(g, x + 36, y + 40, 4);
			}
			break;
		case FLAG_SHOP:
			if (FristGuide.getInstance().isShow(5)) {
				if (activity instanceof CitySquareView) {
					FristGuide.getInstance().draw(g, w / 2 + x, y - 35);
				}
			}
			Canvas dassh = g.getCanvas();
			dassh.save();
			// The shop icon is lowered 2 px, and the scale pivot moves with it.
			dassh.scale(0.8f, 0.8f, x, y + 2);
			HighGraphics.drawImage(g, isPressed ? s_shop_bgh : s_shop_bg, x, y + 2);
			HighGraphics.drawImageRotate(g, isPressed ? s_shop_bgh : s_shop_bg,
					x, y + 50 + 2, 64, 64, 0, 0, 1, paint);
			dassh.restore();
			if (Region.isEn()) {
				menuText.drawModule(g, x + w, y + 40, 6,
						Graphics.RIGHT);
			} else {
				menuText.drawModule(g, x + 36, y + 40, 12);
			}
			break;
		case FLAG_RECHARGE:
			Canvas dassc = g.getCanvas();
			dassc.save();
			dassc.scale(0.8f, 0.8f, x, y);
			HighGraphics.drawImage(g, isPressed ? s_pay_bgh : s_pay_bg, x, y);
			HighGraphics.drawImageRotate(g, isPressed ? s_pay_bgh : s_pay_bg,
					x, y + 60, 64, 64, 0, 0, 1, paint);
			dassc.restore();
			if (Region.isEn()) {
				menuText.drawModule(g, x + w, y + 40, 4,
						Graphics.RIGHT);
			} else {
				menuText.drawModule(g, x + 36, y + 40, 8);
			}
			break;
		case FLAG_PET:
			Canvas petcanvas = g.getCanvas();
			petcanvas.save();
			// Translating, scaling and translating back is the same as scaling 0.8 about (x, y).
			petcanvas.translate(x, y);
			petcanvas.scale(0.8f, 0.8f);
			petcanvas.translate(-x, -y);
			HighGraphics.drawImage(g, isPressed ? s_pet_bgh : s_pet_bg, x, y);
			HighGraphics.drawImageRotate(g, isPressed ? s_pet_bgh : s_pet_bg,
					x, y + 60, 64, 64, 0, 0, 1, paint);
			petcanvas.restore();
			if (Region.isEn()) {
				menuText.drawModule(g, x + w, y + 40, 7,
						Graphics.RIGHT);
			} else {
				menuText.drawModule(g, x + 36, y + 40, 14);
			}
			break;
		// FLAG_SMITHY and any other code draw nothing.
		default:
			break;
		}
	}

	/**
	 * When the host is a mapped view with a parent, the host is destroyed and the parent is
	 * returned, so the new view replaces it instead of stacking on it. Otherwise the host itself
	 * is returned.
	 */
	private Activity cleanChild() {
		Activity pa = activity;
		if (flag != FLAG_NULL) {
			if (activity.getParent() != null) {
				pa = activity.getParent();
				activity.destroy();
			}
		}
		return pa;
	}

	/**
	 * The bag is button 2 when gate 29 adds the pet button ahead of it, and button 1 otherwise.
	 */
	public Rectangle getBagRect() {
		return SLimitLevel.getInstance().checkOpen((byte) 29) ? btnLayout
				.getRectangle(2) : btnLayout.getRectangle(1);
	}

	public void jumpToActivity(int tempFlag) {
		// A FLAG_NULL host that is an SMainList is destroyed, and its parent becomes the host for
		// this and later jumps.
		if (flag == FLAG_NULL) {
			if (activity instanceof SMainList) {
				Activity act = activity.getParent();
				activity.destroy();
				activity = act;
			}
		}
		// Each case does nothing when the target matches the host's flag, except menu and
		// recharge, which always run.
		switch (tempFlag) {
		case FLAG_MENU:
			activity.show(new MenuActivity(menuX, menuY));
			break;
		case FLAG_PET:
			if (flag != FLAG_PET) {
				cleanChild().show(new PetView());
			}
			break;
		case FLAG_BAG:
			if (flag != FLAG_BAG) {
				cleanChild().show(new RoleBags());
			}
			break;
		case FLAG_SKILL:
			if (flag != FLAG_SKILL) {
				if (SLimitLevel.getInstance().checkOpen((byte) 12)) {
					cleanChild().show(new SkillView());
				} else {
					// Locked skills show a message with the required level instead of opening.
					String str = String.format(
							Strings.getString(R.string.square_tip31),
							SLimitLevel.getInstance().getLimitLevel(
									(byte) 12));
					MessageManager.getInstance().addMessageItem(
							new MessageItem(str));
				}
			}
			break;
		case FLAG_TASK:
			if (flag != FLAG_TASK) {
				// Opening tasks turns off GiftBag.showGuide, which hides the taskHelp bubble from
				// then on.
				if (GiftBag.showGuide) {
					GiftBag.showGuide = false;
				}
				cleanChild().show(new TaskView());
			}
			break;
		case FLAG_EMAIL:
			if (flag != FLAG_EMAIL) {
				cleanChild().show(new MView(""));
			}
			break;
		case FLAG_SOCIAL:
			if (flag != FLAG_SOCIAL) {
				cleanChild().show(new CInfoView((byte) 1));
			}
			break;
		case FLAG_SHOP:
			if (flag != FLAG_SHOP) {
				// Store opening first calls BugleTips.setView(false).
				BugleTips.getInstance().setView(false);
				cleanChild().show(new StoreView());
			}
			break;
		case FLAG_RECHARGE:
			FactoryChannel.showPay(cleanChild());
			break;
		default:
			break;
		}
	}

	public void showActivity(int index) {
		// Turns a layout index into its action code; the index must be below actionLists.size().
		byte tempFlag = actionLists.get(index);
		jumpToActivity(tempFlag);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// For a tap, the task reminder is cleared, and the outer callback gets EventResult(0,
		// index) before navigation happens.
		if (sender.equals(btnLayout)) {
			if (result.event == 0) {
				showNewTask = false;
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0,
							result.value), this);
				}
				showActivity(result.value);
			}
		} else if (sender == NewhandGuide.getInstance()) {
			int index = NewhandGuide.getInstance().getCurGuideTaskIndex();
			int step = NewhandGuide.getInstance().getGuideStep();
			boolean isFinish = NewhandGuide.getInstance().isGuideTaskFinish();
			Debug.i("MenuSHow  index=" + index + "  step=" + step);
			if (index == 5 && step == 0) {
				if (isFinish) {
					jumpToActivity(FLAG_TASK);
				} else {
					jumpToActivity(FLAG_SKILL);
				}
				NewhandGuide.getInstance().nextStep();
			}
		}
	}

	public void destroy() {
		// Every image is recycled and nulled, so the instance cannot be drawn afterwards.
		s_bag_bgh1.recycle();
		s_bag_bgh1 = null;
		s_bag_bgh2.recycle();
		s_bag_bgh2 = null;
		s_task_bg.recycle();
		s_task_bg = null;
		s_mail_bg.recycle();
		s_mail_bg = null;
		s_friends_bg.recycle();
		s_friends_bg = null;
		s_shop_bg.recycle();
		s_shop_bg = null;
		s_pay_bg.recycle();
		s_pay_bg = null;
		s_pet_bg.recycle();
		s_pet_bg = null;
		s_skill_bg.recycle();
		s_skill_bg = null;
		ui_cd_ball0.recycle();
		ui_cd_ball0 = null;
		ui_cd_ball1.recycle();
		ui_cd_ball1 = null;
		s_task_bgh.recycle();
		s_task_bgh = null;
		s_mail_bgh.recycle();
		s_mail_bgh = null;
		s_friends_bgh.recycle();
		s_friends_bgh = null;
		s_shop_bgh.recycle();
		s_shop_bgh = null;
		s_pay_bgh.recycle();
		s_pay_bgh = null;
		s_skill_bgh.recycle();
		s_skill_bgh = null;
		s_pet_bgh.recycle();
		s_pet_bgh = null;
		s_skill_dk.recycle();
		s_skill_dk = null;
		s_pay_dk.recycle();
		s_pay_dk = null;
		logojixiangwu.recycle();
		logojixiangwu = null;
		ui_cd_caidan.recycle();
		ui_cd_caidan = null;
		s_menu_text.recycle();
		s_menu_text = null;
		s_bag_bg1.recycle();
		s_bag_bg1 = null;
		s_bag_bg2.recycle();
		s_bag_bg2 = null;
		friendImg.recycle();
		friendImg = null;
		youjianImg.recycle();
		youjianImg = null;
		taskaniimg.recycle();
		taskaniimg = null;
		skillNewImg.recycle();
		skillNewImg = null;
		menu_bg.recycle();
		menu_bg = null;
		actionLists.clear();
		btnLayout.removeALl();
		// Leaving the static list stops update() and the jump toggles from reaching this instance.
		checkLists.remove(this);
		taskHelp.destroy();
		barDraw.destroyCityMenuBg();
		barDraw.destroy();
	}

	/**
	 * True only when the host is the square view and TaskList reports a new message.
	 */
	public boolean showNewTask() {
		return (activity instanceof CitySquareView)
				&& TaskList.getInstance().isHasNewMessage();
	}

}
