/*
 * Top-level controller for an in-game session. It owns one active sub-controller (city square,
 * battle, room, duplicate or first-login), chosen by a mode byte, and forwards each frame tick,
 * key, pointer, paint and net-timeout call to it after the global overlays have had their turn.
 * The constructor registers the instance. init() loads chat assets, requests skill lists, sets up
 * the invite widgets and enters either the square or first-login mode, and initFlag and resumeFlag
 * switch modes afterwards. destroy() tears down the sub-controller and clears shared player data,
 * and returnLoginView() also notifies the server and closes connections.
 */
package com.evrabex.game;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.MainController;
import com.evrabex.MainMidlet;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.duplicate.MainlandDatas;
import com.evrabex.data.invite.InvitePeopleList;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.data.pet.PetSkillArray;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.role.VipData;
import com.evrabex.data.skill.SkillArray;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.data.sociaty.WorldTreeData;
import com.evrabex.data.task.TaskList;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.duplicate.DuplicateController;
import com.evrabex.game.firsttimelogin.FirstTimeController;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.room.RoomController;
import com.evrabex.game.sociaty.mainview.permisset.SPermisState;
import com.evrabex.game.square.CitySquare;
import com.evrabex.game.square.GiftBag;
import com.evrabex.game.square.RacingBag;
import com.evrabex.game.square.activity.FriendsRecommended;
import com.evrabex.game.square.gametips.Tips;
import com.evrabex.game.square.marry.MarrayMsgReceiveController;
import com.evrabex.game.square.subview.base.SLimitLevel;
import com.evrabex.game.user.ChatListStore;
import com.evrabex.game.user.chat.allbugle.BugleDatas;
import com.evrabex.game.user.chat.allbugle.BugleTips;
import com.evrabex.game.user.invite.InviteBox;
import com.evrabex.game.user.invite.InviteBtn;
import com.evrabex.game.user.lbs.LBSController;
import com.evrabex.game.user.show.TopShowControl;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ChatExpression;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.TopMessage;
import com.evrabex.resource.avatar.AvatarArray;
import com.evrabex.welcome.WelcomeController;
import com.evrabex.window.Activity;
import com.evrabex.window.ActivityController;
import com.evrabex.window.Controller;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.invite.InviteDoing;
import com.evrabex.window.control.invite.InviteMsgManager;
import com.evrabex.window.control.invite.SInviteMsgManager;
import com.evrabex.window.control.popbox.MessageBox;

import j2ab.android.appstar.J2ABMIDletActivity;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public class GameController extends Controller implements IEventCallback {
	/**
	 * Mode identifiers stored in flag and accepted by initFlag and resumeFlag; cenceFlag uses the
	 * same values to pick the starting mode.
	 */
	public static final byte FLAG_CITY_SQUARE = 0;
	public static final byte FLAG_BATTLE = 1;
	public static final byte FLAG_ROOM = 2;
	public static final byte FLAG_DUPLICATE = 3;
	public static final byte FLAG_FIRSTIN = 4;

	/**
	 * Set by the constructor, so getInstance returns null until a GameController is built and
	 * afterwards returns the most recently built one.
	 */
	private static GameController instance;

	/**
	 * Sub-controller that receives every forwarded call; outside battle it is cast to
	 * ActivityController so activities can be shown on its current view.
	 */
	private Controller current;
	private BattleController battle;
	private CitySquare citySquare;
	private RoomController room;
	private DuplicateController duplicate;
	private FirstTimeController firstTime;

	/**
	 * Mode of current, written only after initFlag or resumeFlag has initialized or resumed the
	 * new controller.
	 */
	private byte flag;
	// 第一次登陆接入
	private byte cenceFlag;

	private InviteBox msgBox;
	private InviteBtn inviteBtn;
	private MessageBox guideOverMb;
	/**
	 * Pending request to show the guide-over tip on the next non-battle tick; doing() clears it
	 * once the tip is shown.
	 */
	private boolean isShowGuideOverMb;

	public static GameController getInstance() {
		return instance;
	}

	/**
	 * The mode passed here is only remembered; nothing is loaded until init() runs.
	 */
	public GameController(byte flag) {
		instance = this;
		this.cenceFlag = flag;
		Debug.v("GameController....");
	}

	@Override
	public void init() {
		ChatListStore.getInstance().init();
		ChatExpression.loadChatImages();
		ImagesUtil.loadChatButton();
		// Clearing isReq right before the check means the skill and pet skill lists are requested
		// on every init.
		SkillArray.isReq = false;
		if (!SkillArray.isReq) {
			ConnPool.getSkillHandler().reqSkillList();
		}
		PetSkillArray.isReq = false;
		if (!PetSkillArray.isReq) {
			ConnPool.getPetHandler().reqPetSkillList();
		}
		// Stops and unloads the login music so it does not keep playing inside the game.
		SoundManager.getInstance().stopSound(R.raw.login_op);
		SoundManager.getInstance().unloadSound(R.raw.login_op);

		msgBox = InviteBox.getInstance();
		msgBox.setIEventCallback(this);
		inviteBtn = InviteBtn.getInstance();
		// 开启定位
		LBSController.getInstatnce().start();
		// Item containers are created only if absent, with 12 equipment slots and 80 bag slots, so
		// existing instances are kept across entries.
		if (EquipedItems.getInstance() == null) {
			EquipedItems.init((short) 12);
		}
		if (BagItems.getInstance() == null) {
			BagItems.init((short) 80);
		}
		// Cleared first so no tip is pending by default; it is set again only when
		// NewhandGuide.guideOverStep is 1 after the guide's init.
		setCanShowGuideOver(false);
		// Any flag other than FLAG_CITY_SQUARE starts the first-login controller instead.
		if (cenceFlag == GameController.FLAG_CITY_SQUARE) {
			initFlag(FLAG_CITY_SQUARE);
			// 第一次进入游戏 判断是否有主角向导
			NewhandGuide.getInstance().init();
			if (NewhandGuide.guideOverStep == 1) {
				showGuideOverMb();
				setCanShowGuideOver(true);
			}
		} else {
			initFlag(FLAG_FIRSTIN);
		}
		// Registers for MessageManager callbacks, which are handled in eventCallback.
		MessageManager.getInstance().setCallback(this);

		Debug.i("GameController.init");
	}

	@Override
	public void resume() {
		// 这里不次resume
	}

	/**
	 * Switches back to a controller created by an earlier initFlag without re-initializing it; the
	 * cached field is used as is, and an unknown flag keeps the old current but still stores the
	 * new flag.
	 */
	public void resumeFlag(byte newflag) {
		switch (newflag) {
		case FLAG_CITY_SQUARE:
			current = citySquare;
			break;
		case FLAG_BATTLE:
			current = battle;
			break;
		case FLAG_ROOM:
			current = room;
			break;
		case FLAG_DUPLICATE:
			current = duplicate;
			break;
		case FLAG_FIRSTIN:
			current = firstTime;
			break;
		}
		current.resume();
		flag = newflag;
	}

	/**
	 * Square, room, duplicate and first-login controllers are created once and reused, while
	 * battle is fetched from BattleController.getInstance() each time. init() runs on every
	 * switch, and flag changes only afterwards, so isBattle() still reports the old mode during
	 * init.
	 */
	public void initFlag(byte newflag) {
		switch (newflag) {
		case FLAG_CITY_SQUARE:
			if (citySquare == null) {
				citySquare = CitySquare.getInstance();
			}
			current = citySquare;
			break;
		case FLAG_BATTLE:
			battle = BattleController.getInstance();
			current = battle;
			break;
		case FLAG_ROOM:
			if (room == null) {
				room = new RoomController();
			}
			current = room;
			break;
		case FLAG_DUPLICATE:
			if (duplicate == null) {
				duplicate = new DuplicateController();
			}
			current = duplicate;
			break;
		case FLAG_FIRSTIN:
			if (firstTime == null)
				firstTime = new FirstTimeController();

			current = firstTime;
			break;
		}
		current.init();
		flag = newflag;
	}

	public boolean isBattle() {
		return flag == FLAG_BATTLE;
	}

	@Override
	public void doing() {
		// Per-frame update: global services and the current controller always tick, while invite,
		// guide and recommendation logic tick only outside battle.
		MessageManager.getInstance().doing();

		ImagesUtil.chatBtnDoing();
		if (J2ABMIDletActivity.channel != null) {
			J2ABMIDletActivity.channel.doing();
		}
		current.doing();
		ChatExpression.doing();
		TopMessage.getInstance().doing();
		GiftBag.getInstance().doing();
		// The racing bag updates only while SLimitLevel.checkOpen((byte) 30) is true.
		if (SLimitLevel.getInstance().checkOpen((byte) 30)){
			RacingBag.getInstance().doing();
		}
		AvatarArray.getInstance().doing();
		WaitingShow.doing();
		if (!isBattle()) {
			FristGuide.getInstance().doing();
			InviteDoing.doing();
			InviteMsgManager.getInstance().doing();
			SInviteMsgManager.getInstance().doing();
			msgBox.doing();
			inviteBtn.doing();
			InvitePeopleList.getInstace().doing();
			// 第一次进游戏，请求附近玩家
			if (ConnPool.getRoleHandler().lbsRecommendEnable) {
				ConnPool.getRoleHandler().lbsRecommendEnable = false;
				if (ConnPool.getRoleHandler().lbsRecommendOption == 0) {
					if (FriendsRecommended.getInstance() != null) {
						Debug.i("RoleHandler resLbsRecommend");
						((ActivityController) current).getCurrent().show(
								FriendsRecommended.getInstance());
					}
				}
			}
		}
		FactoryChannel.denaMenuDoing();
		// The guide-over tip waits until the player is out of battle, then shows as a TipActivity
		// with this controller as its callback.
		if (!isBattle() && isShowGuideOverMb) {
			isShowGuideOverMb = false;
			((ActivityController) current).getCurrent().show(
					new TipActivity(guideOverMb, this));
		}
		MarrayMsgReceiveController.getInstance().doing();
		BugleTips.getInstance().doing();
	}

	@Override
	public void keyPressed(int key) {
		// For key 4, a showing waiting indicator sends it straight to the current controller, and
		// while the guide monopolizes input it quits the game. Other keys are dropped in both
		// situations. Otherwise the message manager gets the key if it is shown, else the current
		// controller.
		if (key == 4) {
			// 新手引导屏蔽返回键， 快捷登陆界面屏蔽返回键
			if (WaitingShow.isShowing) {
				current.keyPressed(key);
			} else if (!NewhandGuide.getInstance().monopolizePressed()) {
				if (MessageManager.getInstance().isShow())
					MessageManager.getInstance().keyPressed(key);
				else
					current.keyPressed(key);
			} else {
				MainMidlet.getMidletInstance().quitGame();
			}
		} else if (!WaitingShow.isShowing
				&& !NewhandGuide.getInstance().monopolizePressed()) {
			if (MessageManager.getInstance().isShow())
				MessageManager.getInstance().keyPressed(key);
			else
				current.keyPressed(key);
		}
	}

	@Override
	public void keyReleased(int key) {
		// 新手引导屏蔽返回键 ，快捷登陆界面屏蔽返回键
		if (!NewhandGuide.getInstance().monopolizePressed()) {
			// All releases are dropped while the guide monopolizes input; key 4 still reaches the
			// current controller during waiting, other keys do not.
			if (key == 4) {
				if (WaitingShow.isShowing)
					current.keyReleased(key);
				else if (MessageManager.getInstance().isShow())
					MessageManager.getInstance().keyReleased(key);
				else
					current.keyReleased(key);
			} else if (!WaitingShow.isShowing) {

				if (MessageManager.getInstance().isShow())
					MessageManager.getInstance().keyReleased(key);
				else
					current.keyReleased(key);
			}
		}
	}

	@Override
	public void pointerPressed(int x, int y) {
		// Press priority: nothing while waiting, then the message manager, then the guide if it
		// monopolizes input, then the invite box, marriage messages and invite button, each ending
		// the chain when it takes the event, and finally the current controller.
		if (!WaitingShow.isShowing) {
			if (MessageManager.getInstance().isShow())
				MessageManager.getInstance().pointerPressed(x, y);
			else if (!NewhandGuide.getInstance().monopolizePressed()) {
				if (msgBox.isVisible()) {
					msgBox.pointerPressed(x, y);
				} else if (MarrayMsgReceiveController.getInstance()
						.pointerPressed(x, y)) {
				} else if (inviteBtn.isTop() && inviteBtn.pointerPressed(x, y)) {

				} else {
					current.pointerPressed(x, y);
				}
			} else {
				NewhandGuide.getInstance().pointerPressed(x, y);
			}
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		// Same priority as pointerPressed, except that drags are dropped rather than sent to the
		// guide while it monopolizes input.
		if (!WaitingShow.isShowing) {
			if (MessageManager.getInstance().isShow())
				MessageManager.getInstance().pointerDragged(x, y);
			else if (!NewhandGuide.getInstance().monopolizePressed()) {
				if (msgBox.isVisible()) {
					msgBox.pointerDragged(x, y);
				} else if (MarrayMsgReceiveController.getInstance()
						.pointerDragged(x, y)) {
				} else if (inviteBtn.isTop() && inviteBtn.pointerDragged(x, y)) {

				} else {
					current.pointerDragged(x, y);
				}
			}
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		// Releases follow the drag rules, so the guide never receives them.
		if (!WaitingShow.isShowing) {
			if (MessageManager.getInstance().isShow())
				MessageManager.getInstance().pointerReleased(x, y);
			else if (!NewhandGuide.getInstance().monopolizePressed()) {
				if (msgBox.isVisible()) {
					msgBox.pointerReleased(x, y);
				} else if (MarrayMsgReceiveController.getInstance()
						.pointerReleased(x, y)) {
				} else if (inviteBtn.isTop() && inviteBtn.pointerReleased(x, y)) {

				} else {
					current.pointerReleased(x, y);
				}
			}
		}
	}

	@Override
	public void paint(Graphics g) {
		// Drawing order sets layering: the current controller first, then the invite button,
		// marriage messages, top message, invite box (hidden in battle), guide, message dialogs
		// and bugle tips on top.
		if (current != null)
			current.paint(g);

		if (inviteBtn.isTop()) {
			inviteBtn.draw(g);
		}

		MarrayMsgReceiveController.getInstance().draw(g);

		TopMessage.getInstance().draw(g);

		if (msgBox.isVisible() && !isBattle())
			msgBox.draw(g);

		NewhandGuide.getInstance().draw(g);
		MessageManager.getInstance().drawMsg(g);
		BugleTips.getInstance().draw(g);
	}

	public BattleController getBattle() {
		return battle;
	}

	public CitySquare getCitySquare() {
		return citySquare;
	}

	// 任务 跳转到主城
	public void jumpToCitySquare() {
		// Leaves a room or duplicate first, then destroys the current controller and
		// re-initializes the cached square instance.
		if (flag == FLAG_ROOM) {
			RoomController.quitRoom();
		} else if (flag == FLAG_DUPLICATE) {
			DuplicateController.quitRoom();
		}
		current.destroy();
		initFlag(FLAG_CITY_SQUARE);
	}

	@Override
	public void destroy() {
		// current is null-checked so a repeated destroy skips this step; the cached controllers
		// are dropped, so later initFlag calls create new room and duplicate controllers.
		if (current != null) {
			Debug.v("GameController.destroy....", current.getClass().getName());
			current.destroy();
			current = null;
		}
		battle = null;
		room = null;
		duplicate = null;
		citySquare = null;
		// Clears player-scoped singletons such as chat, items, tasks, skills, VIP, mail, guild
		// data and the guide, so state is not carried past this session.
		ChatListStore.getInstance().destroy();
		GiftBag.getInstance().clean();
		TopMessage.getInstance().clean();
		if(BagItems.getInstance()!=null){
			BagItems.getInstance().clean();
		}
		if(EquipedItems.getInstance()!=null){
			EquipedItems.getInstance().clean();
		}
		if(MainlandDatas.getInstance()!=null){
			MainlandDatas.getInstance().clean();
		}
		BugleTips.getInstance().destroy();
		BugleDatas.getInstance().clean();
		TaskList.getInstance().clean();
		SkillArray.getInstance().clean();
		VipData.getInstance().clean();
		ConnPool.getMailHandler().clear();
		FristGuide.getInstance().destroy();
		InviteBox.getInstance().clean();
		InviteBtn.getInstance().clean();
		InviteMsgManager.getInstance().destroy();

		// Stops the location updates started in init.
		LBSController.getInstatnce().stop();
		HeroData.getInstance().clean();
		SociatyVo.getInstance().destroy();
		SPermisState.getInstance().clear();
		SInviteMsgManager.getInstance().clean();
		WorldTreeData.getInstance().clean();
		NewhandGuide.getInstance().destroy();
		TopShowControl.getInstance().destroy();
		MarrayMsgReceiveController.getInstance().destroy();
		Tips.getInstance().destroy();
	}

	public void returnLoginView() {
		// The quit request is sent before ConnPool.close() so it goes out while the connection is
		// still open; destroy then runs before control returns to the welcome controller.
		sendServerQuitGame();
		ConnPool.close();
		getInstance().destroy();
		MainController.getInstance().resume(WelcomeController.getInstance());
	}

	public Controller getCurrentController() {
		return current;
	}

	public byte getFlag() {
		return this.flag;
	}

	@Override
	public void checkNetTimeout() {
		// A network timeout cancels the waiting indicator, which otherwise blocks all pointer
		// input and most keys.
		if (ConnPool.isNetTimeout()) {
			WaitingShow.cancel();
		}
		// In battle the check goes to the battle field, which initFlag also assigned to current.
		if (flag == FLAG_BATTLE)
			battle.checkNetTimeout();
		else
			current.checkNetTimeout();
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Closing the invite box hides it and resumes the current controller.
		if (sender == msgBox) {
			msgBox.destroy();
			msgBox.setVisible(false);
			current.resume();
		} else if (sender == guideOverMb) {
			guideOverMb.destroy();
			guideOverMb = null;
			NewhandGuide.getInstance().finishGuideOverMessageTip();
		} else if (sender == MessageManager.getInstance()) {
			// A message-manager result of 0 resumes the active controller's current view, but only
			// outside battle.
			if (result.value == 0) {
				// 可能被事件打断，值引导，要强制继续
				if (!isBattle()) {
					if (current != null)
						((ActivityController) current).getCurrent().resume();
				}
			}
		}
	}

	public void showGuideOverMb() {
		// Creates the tip box once but does not show it; doing() shows it after
		// setCanShowGuideOver(true), as init does right after this call.
		if (guideOverMb == null) {
			guideOverMb = new MessageBox();
			guideOverMb.initTip(Strings.getString(R.string.room_dup_guide_over));
		}
	}

	public void setCanShowGuideOver(boolean can) {
		// The pending flag is true only when a box exists; for example, init calls this with
		// false, then with true at guide step 1 once the box is built.
		isShowGuideOverMb = can && guideOverMb != null;
	}

	public void showActivity(Activity activity) {
		// Ignored in battle; otherwise the activity is shown on the active controller's current
		// view.
		if (!isBattle()) {
			((ActivityController) current).getCurrent().show(activity);
		}
	}

	public void sendServerQuitGame() {
		ConnPool.getLoginHandler().reqQuitGame();
	}

}
