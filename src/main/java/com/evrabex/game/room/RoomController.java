/*
 * Controls the arena room screens: it keeps one current RoomActivity, replaces it through
 * showRoomList or showRoom after destroying the previous one and its children, and polls
 * RoomHandler and item-handler flags in doing to act on create, join and charge replies. init must
 * run before doing, since it fetches the room handler. The background music plays while the
 * controller is active and is stopped and unloaded in destroy, along with the room numbers and the
 * role display.
 */
package com.evrabex.game.room;

import com.evrabex.MainCanvas;
import com.evrabex.MainController;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.room.PlayerRoomInfo;
import com.evrabex.game.GameController;
import com.evrabex.game.RoomTimeoutActivity;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.newhand.NewhandGuideServer;
import com.evrabex.game.room.roomview.ArenaListView;
import com.evrabex.game.room.roomview.ArenaView;
import com.evrabex.game.user.show.RoleShowSelf;
import com.evrabex.game.user.smithy.Smithy;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoomHandler;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.SoundManager;
import com.evrabex.welcome.WelcomeController;
import com.evrabex.window.Activity;
import com.evrabex.window.ActivityController;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;

import vn.fenvomex.online.game.teenvtc.R;

public class RoomController extends ActivityController implements IEventCallback {


	/**
	 * Set by the constructor, so getInstance returns the most recently created controller, or null
	 * before any.
	 */
	private static RoomController instance;
	private RoomActivity roomCurrent;
	private MessageBox mb;
	
	public static RoomController getInstance(){
		return instance;
	}
	public RoomController() {
		instance = this;
	}

    protected RoomHandler roomHandler;

	@Override
	public void init() {
		SoundManager.getInstance().loadSound(R.raw.bgm_001);
		SoundManager.getInstance().playSound(R.raw.bgm_001, true);
        roomHandler = ConnPool.getRoomHandler();
        // A self role display is created only if none exists, and role-show changes are locked
        // while in rooms; destroy restores both.
        if(HeroData.getInstance().getRoleShow() == null){
			HeroData.getInstance().setRoleShow(new RoleShowSelf());
			HeroData.getInstance().setCanChangeRoleShow(false);
		}
		showRoomList();
	}

	@Override
	public void resume() {
		if(HeroData.getInstance().getRoleShow() == null){
			HeroData.getInstance().setRoleShow(new RoleShowSelf());
			HeroData.getInstance().setCanChangeRoleShow(false);
		}
		SoundManager.getInstance().loadSound(R.raw.bgm_001);
		SoundManager.getInstance().playSound(R.raw.bgm_001, true);
		// The guide is reopened for its index and step before the room view is rebuilt.
		NewhandGuideServer.getInstance().roomControllerResume();
		showRoom();
	}

	@Override
	public void doing() {
		super.doing();
		// Each flag is cleared before handling, so a reply is processed in one doing pass only;
		// createRoom and quickTeam clear their flag before sending so an old value is not read as
		// the new reply.
		if (roomHandler.createHandlerEnable) {
			roomHandler.createHandlerEnable = false;
			// Option 0 builds a local room owned by the player; the loop runs currentPCount = 1
			// time, so players holds exactly one entry. Other options queue joinError as a
			// message.
			if (roomHandler.createOption == 0) {
				roomHandler.players.clear();
				roomHandler.joinRoom.id = roomHandler.createRoomId;
				roomHandler.joinRoom.model = 0;
				roomHandler.joinRoom.currentPCount = 1;
				roomHandler.joinRoom.masterId = HeroData.getInstance().id;
				roomHandler.joinRoom.isCrater = true;
				roomHandler.joinRoom.isLoacl = true;
				roomHandler.joinRoom.isWatch = false;
				for (int i = 0; i < roomHandler.joinRoom.currentPCount; i++) {
					PlayerRoomInfo info = new PlayerRoomInfo();
					roomHandler.players.add(info);
				}
				getInstance().showRoom();
			} else {
				MessageManager.getInstance().addMessageItem(
						new MessageItem(roomHandler.joinError));
			}
			// After any create reply, guide index 1 at step 2 is shown again, and the waiting
			// indicator from createRoom is closed.
			int index = NewhandGuide.getInstance().getCurGuideTaskIndex();
			if (index == 1) {
				if (NewhandGuide.getInstance().getGuideStep() == 2) {
					NewhandGuide.getInstance().showGuide();
				}
			}
			WaitingShow.cancel();
		}
		// Only join option 0 opens the room; other options just close the waiting indicator.
		if (roomHandler.joinHandlerEnable) {
			roomHandler.joinHandlerEnable = false;
			WaitingShow.cancel();
			if (roomHandler.joinOption == 0) {
				getInstance().showRoom();
			}
		}
		// The charge message box is shown over the current activity when one exists, otherwise
		// directly by the controller.
		if(ConnPool.getItemHandler().chargeEnable){
			ConnPool.getItemHandler().chargeEnable = false;
			mb = new MessageBox();
			mb.init(ConnPool.getItemHandler().chargeStr,
					63231, (byte)12,
					(byte)13);
			if(getCurrent() != null){
				getCurrent().show(new TipActivity(mb, this));
			}else{
				show(new TipActivity(mb, this));
			}
		}
	}

	/** 创建房间 **/
	public void createRoom() {
		// Does nothing while already in a room view; otherwise leaves any room before requesting a
		// new one.
		if(this.roomCurrent instanceof ArenaView){
			return;
		}
		quitRoom();
		roomHandler.createHandlerEnable = false;
		roomHandler.reqCreateRoom((byte) 0);
		WaitingShow.show();
	}

	/**
	 * Static, so callers can leave a room without a controller instance.
	 */
	public static void quitRoom() {
		ConnPool.getRoomHandler().quitHandlerEnable = false;
		ConnPool.getRoomHandler().reqQuitRoom();
	}

	/** 快速组队 **/
	public void quickTeam() {
		roomHandler.joinHandlerEnable = false;
		roomHandler.reqTeamRoom((byte) 0, (short) 0);
		WaitingShow.show();
	}

	@Override
	public void destroy() {
		// Views are cleaned first; getRoleShow must be non-null here or the destroy call fails.
		clean();
		HeroData.getInstance().setCanChangeRoleShow(true);
		HeroData.getInstance().getRoleShow().destroy();
		HeroData.getInstance().setRoleShow(null);
		super.destroy();
		SoundManager.getInstance().stopSound(R.raw.bgm_001);
		SoundManager.getInstance().unloadSound(R.raw.bgm_001);
		Numbers.destroyRoom();
		MainCanvas.getInstance().cleanInputAndEdit();
	}

	public void clean() {
		if (roomCurrent != null) {
			cleanChild();
			// Children are destroyed before the view releases its own images.
			roomCurrent.clean();
			this.roomCurrent = null;
		}
	}
	
	/**
	 * Walks the child chain from the current view, destroying each activity and then moving to its
	 * child.
	 */
	public void cleanChild(){
		if(roomCurrent != null){
			Activity act = roomCurrent.getChild();
			while (act != null) {
				act.destroy();
				act = act.getChild();
			}
		}
	}

	public void showRoomList() {
		clean();
		roomCurrent = new ArenaListView();
		show(roomCurrent);
	}

	public void showRoom() {
		clean();
		roomCurrent = new ArenaView();
		show(roomCurrent);
	}

	/**
	 * The wait view is not stored in roomCurrent, so a later clean does not destroy it.
	 */
	public void showWaitBattleView() {
		clean();
		show(new WaitBattleView(1,false));
	}

	public RoomActivity getRoomCurrent() {
		return roomCurrent;
	}

	@Override
	public void checkNetTimeout() {
		// The flag is reset first, so the timeout screen appears once per timeout.
		if (ConnPool.isNetTimeout()) {
			ConnPool.setNetTimeout(false);
			getCurrent().show(new RoomTimeoutActivity());
		}
	}

	@Override
	public void eventCallback(EventResult result, Object caller) {
		// Event 1 with value 13 just drops the box; any other value tears down the game controller
		// and returns to the welcome screen. Other events from the charge box open the Smithy
		// screen.
		if(result.event == 1){
			if (result.value == 13) {
				mb = null;
			} else {
				mb = null;
				GameController.getInstance().destroy();
				MainController.getInstance().resume(
						WelcomeController.getInstance());
			}
		}else if(caller == mb){
			mb.destroy();
			mb = null;
			getCurrent().show(new Smithy((byte) 0));
		}
	}
}
