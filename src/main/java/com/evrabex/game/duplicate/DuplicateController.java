/*
 * Controls the team-dungeon screens. It keeps the current dungeon activity (list view or room) in
 * dupCurrent, switches between screens, and each tick polls the shared RoomHandler and other
 * connection handlers for replies. init() and resume() set up the hero's role display, loop the
 * hall music and load dungeon icons. resume() also reads the MainlandDatas isWin and isExit flags
 * to advance to the next pass or return to the list. Choosing a dungeon fills
 * roomHandler.joinRoom, quits the current room and requests a new one, and replies arrive as
 * *Enable flags that doing() clears and acts on.
 */
package com.evrabex.game.duplicate;

import com.evrabex.MainCanvas;
import com.evrabex.MainController;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.duplicate.MainlandDatas;
import com.evrabex.data.duplicate.data.DuplicateData;
import com.evrabex.data.duplicate.data.PassData;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.room.PlayerRoomInfo;
import com.evrabex.game.GameController;
import com.evrabex.game.RoomTimeoutActivity;
import com.evrabex.game.duplicate.pass.DupListView;
import com.evrabex.game.duplicate.pass.DuplicateRoom;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.room.WaitBattleView;
import com.evrabex.game.user.show.RoleShowSelf;
import com.evrabex.game.user.smithy.Smithy;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoomHandler;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.welcome.WelcomeController;
import com.evrabex.window.Activity;
import com.evrabex.window.ActivityController;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;

import vn.fenvomex.online.game.teenvtc.R;

public class DuplicateController extends ActivityController implements IEventCallback {
	/**
	 * Set by the constructor, so getInstance returns the most recently built controller, or null
	 * before any has been built.
	 */
	private static DuplicateController instance;
	public static DuplicateController getInstance() {
		return instance;
	}

	private DuplicateActivity dupCurrent;

	protected RoomHandler roomHandler;
	private MessageBox mb;

	public DuplicateController() {
		instance = this;
	}

	@Override
	public void init() {
		roomHandler = ConnPool.getRoomHandler();
		// A role display is created only when none exists, and it is locked against changes;
		// destroy() unlocks and discards it.
		if (HeroData.getInstance().getRoleShow() == null) {
			HeroData.getInstance().setRoleShow(new RoleShowSelf());
			HeroData.getInstance().setCanChangeRoleShow(false);
		}
		SoundManager.getInstance().loadSound(R.raw.fb_hall);
		SoundManager.getInstance().playSound(R.raw.fb_hall, true);
		MainlandDatas.getInstance().loadDupIcon();
		showDupList();
	}
	@Override
	public void resume() {
		if (HeroData.getInstance().getRoleShow() == null) {
			HeroData.getInstance().setRoleShow(new RoleShowSelf());
			HeroData.getInstance().setCanChangeRoleShow(false);
		}
		SoundManager.getInstance().loadSound(R.raw.fb_hall);
		SoundManager.getInstance().playSound(R.raw.fb_hall, true);
		MainlandDatas.getInstance().loadDupIcon();
		// nextPass must run before getSelectedPass below, so that after a win the room opens on
		// the advanced pass.
		nextPass();
		// isExit sends the player back to the list and is cleared here. Otherwise the room for the
		// stored dungeon and difficulty is reopened.
		if (MainlandDatas.getInstance().isExit) {
			MainlandDatas.getInstance().isExit = false;
			showDupList();
		} else {
			Debug.i("DuplicateController  joinroom  dd=" + roomHandler.joinRoom.dd);
			roomHandler.joinRoom.pd = roomHandler.joinRoom.dd.getSelectedPass(roomHandler.joinRoom.dupDif);
			Debug.i("DuplicateController  joinroom pd =" + roomHandler.joinRoom.pd.id + "  pd=" + roomHandler.joinRoom.pd);
			showDupRoom();
			// After a win the new pass is also requested, and isWin is cleared only after both of
			// its uses so it does not fire again on the next resume.
			if (MainlandDatas.getInstance().isWin) {
				changeDup(roomHandler.joinRoom.dd,roomHandler.joinRoom.pd,roomHandler.joinRoom.dupDif);
				MainlandDatas.getInstance().isWin = false;
			}
		}

	}
	private void nextPass() {
		if (MainlandDatas.getInstance().isWin) {
			roomHandler.joinRoom.dd.nextPass(roomHandler.joinRoom.dupDif);
		}
	}

	public void createRoom() {
		// Does nothing while a room is shown. Otherwise it resets joinRoom to the default dungeon
		// with pass, map and difficulty 0 and requests a type-2 room, clearing the flag first so
		// doing() reacts only to the reply.
		if (!(dupCurrent instanceof DuplicateRoom)) {
			roomHandler.createHandlerEnable = false;
			roomHandler.joinRoom.dupDif = 0;
			roomHandler.joinRoom.passId = 0;
			roomHandler.joinRoom.mapId = 0;
			roomHandler.joinRoom.dd = MainlandDatas.getInstance().defaultDup;
			roomHandler.joinRoom.pd = null;
			roomHandler.reqCreateRoom((byte) 2, (short) 0, (byte) 0);
			WaitingShow.show();
		}
	}

	public static void quitRoom() {
		// Cleared before the request so that a later true value marks the reply.
		ConnPool.getRoomHandler().quitHandlerEnable = false;
		ConnPool.getRoomHandler().reqQuitRoom();
	}

	@Override
	public void doing() {
		// Each branch clears its flag before acting, so each reply is handled once.
		super.doing();
		if (roomHandler.createHandlerEnable) {
			WaitingShow.cancel();
			roomHandler.createHandlerEnable = false;
			// On option 0 the room is built locally with the hero as master and one player slot,
			// then shown.
			if (roomHandler.createOption == 0) {
				roomHandler.players.clear();
				roomHandler.joinRoom.id = roomHandler.createRoomId;
				roomHandler.joinRoom.model = 2;
				roomHandler.joinRoom.currentPCount = 1;
				roomHandler.joinRoom.masterId = HeroData.getInstance().id;
				roomHandler.joinRoom.isCrater = false;
				roomHandler.joinRoom.isLoacl = true;
				roomHandler.joinRoom.isWatch = false;
				for (int i = 0; i < roomHandler.joinRoom.currentPCount; i++) {
					roomHandler.players.add(new PlayerRoomInfo());
				}
				showDupRoom();
			}
			int step = NewhandGuide.getInstance().getCurGuideTaskIndex();
			int xuhao = NewhandGuide.getInstance().getGuideStep();

			// Guide task 6 at step 3 shows its next guide after any create reply.
			if (step == 6 && xuhao == 3) {
				NewhandGuide.getInstance().showGuide();
			}

		}

		if (roomHandler.joinHandlerEnable) {
			roomHandler.joinHandlerEnable = false;
			WaitingShow.cancel();
			if (roomHandler.joinOption == 0) {
				showDupRoom();
			}
		}
		if (roomHandler.matchHandlerEnable) {
			roomHandler.matchHandlerEnable = false;
			WaitingShow.cancel();
			// Option 0 marks first-guide step 3 done and opens the wait view; any other value
			// shows matchError.
			if (roomHandler.matchOption == 0) {
				FristGuide.getInstance().setOk(3);
				showWaitBattleView();
			} else {
				MessageManager.getInstance().addMessageItem(new MessageItem(roomHandler.matchError));
			}
		}

		if (roomHandler.startHandlerEnable) {
			roomHandler.startHandlerEnable = false;
		}

		if (ConnPool.getItemHandler().chargeEnable) {
			ConnPool.getItemHandler().chargeEnable = false;
			// mb is kept in a field so eventCallback can compare src with it and destroy it. The
			// tip opens over the current child when there is one.
			mb = new MessageBox();
			mb.init(ConnPool.getItemHandler().chargeStr, 63231, (byte) 12, (byte) 13);
			if (getCurrent() != null) {
				getCurrent().show(new TipActivity(mb, this));
			} else {
				show(new TipActivity(mb, this));
			}
		}
		if (ConnPool.getRoleHandler().makeFriendsEnable) {
			ConnPool.getRoleHandler().makeFriendsEnable = false;
		}

		if (ConnPool.getRoleHandler().addToBlackEnable) {
			ConnPool.getRoleHandler().addToBlackEnable = false;
			MessageManager.getInstance().addMessageItem(new MessageItem(ConnPool.getRoleHandler().addToBlackString));
		}
	}

	private void clean() {
		// Child activities are destroyed before the current one's own clean(). dupCurrent is null
		// afterwards, so repeat calls do nothing.
		if (dupCurrent != null) {
			cleanChild();
			dupCurrent.clean();
			dupCurrent = null;
		}
	}

	public void cleanChild() {
		if (dupCurrent != null) {
			Activity t = dupCurrent.getChild();
			// Walks the chain of nested children, destroying each before moving to its child.
			while (t != null) {
				t.destroy();
				t = t.getChild();
			}
		}
	}

	@Override
	public void destroy() {
		clean();
		super.destroy();
		HeroData.getInstance().setCanChangeRoleShow(true);
		// getRoleShow() is expected to be non-null here; init() and resume() create one when it is
		// missing.
		HeroData.getInstance().getRoleShow().destroy();
		HeroData.getInstance().setRoleShow(null);
		SoundManager.getInstance().stopSound(R.raw.fb_hall);
		SoundManager.getInstance().unloadSound(R.raw.fb_hall);
		Numbers.destroyRoom();
			MainlandDatas.getInstance().destroyDupIcon();
			MainCanvas.getInstance().cleanInputAndEdit();
	}


	/**
	 * 组队副本列表
	 */
	public void showDupList() {
		clean();
		dupCurrent = new DupListView();
		show(dupCurrent);
	}

	public void showDupRoom() {
		clean();
		// Clearing isExit means a later resume() reopens this room rather than the list.
		MainlandDatas.getInstance().isExit = false;
		if (roomHandler.players != null) {
			for (int i = 0; i < roomHandler.players.size(); i++) {
				roomHandler.players.get(i).resume();
			}
		}
		dupCurrent = new DuplicateRoom();
		show(dupCurrent);
	}

	public void showWaitBattleView() {
		// The wait view is not stored in dupCurrent, which clean() leaves null.
		clean();
		show(new WaitBattleView(0, false));
	}

	/**
	 * 选择副本passId 为100的倍数显示，不为100的倍数直接进入passId,dif 为难度
	 * 
	 * @param passId
	 * @param dif
	 */
	public void quickJumpByPassId(int passId, int dif) {
		// The dungeon id is passId / 100. For example, 300 picks dungeon 3 and its selected pass
		// for dif, provided dif is at most unlockMaxDif, while 305 jumps straight to pass 305 of
		// dungeon 3.
		DuplicateData dd = MainlandDatas.getInstance().getDupDataByID(passId / 100);
		if (passId % 100 == 0) {
			if (dd.unlock) {
				if (dif > dd.unlockMaxDif) {
					MessageManager.getInstance().addMessageItem(
							new MessageItem(String.format(Strings.getString(R.string.room_dup_select_tip_3), dd.name,
									MainlandDatas.getDifStr(dd.unlockMaxDif),
									MainlandDatas.getDifStr(dd.unlockMaxDif))));
				} else {
					jumpDupView(dd.getSelectedPass(dif).id, (byte) dif);
				}
			} else {
				MessageManager.getInstance().addMessageItem(
						new MessageItem(String.format(Strings.getString(R.string.room_dup_open_level),
								dd.unlockLevel)));
			}
		} else {
			jumpDupView(passId, (byte) dif);
		}
	}

	/**
	 * 进入组队副本
	 * 
	 * @param passID
	 */
	public void jumpDupView(int passID, byte dif) {
		DuplicateData dd = MainlandDatas.getInstance().getDupDataByID(passID / 100);
		if (dd.unlock) {
			PassData pd = MainlandDatas.getInstance().getPassDataByID(passID);

			// dif indexes pd.unlock, so it must be within that array's length. A locked difficulty
			// ends here with no message.
			if (pd.unlock[dif]) {
				roomHandler.createHandlerEnable = false;
				roomHandler.joinRoom.dupDif = dif;
				roomHandler.joinRoom.passId = pd.id;
				roomHandler.joinRoom.mapId = dd.id;
				roomHandler.joinRoom.dd = dd;
				roomHandler.joinRoom.pd = pd;
				// joinRoom is filled before the room requests so resume() can later rebuild the
				// room from it. The old room is quit before the new one is requested.
				quitRoom();
				roomHandler.reqCreateRoom((byte) 2, (short) pd.id, dif);
				changeDup(dd, pd, dif);
				WaitingShow.show();
			}
		} else {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(String.format(Strings.getString(R.string.room_dup_open_level), dd.unlockLevel)));
		}
	}

	/**
	 * 是否房间超时
	 */
	@Override
	public void checkNetTimeout() {
		if (ConnPool.isNetTimeout()) {
			// The flag is cleared first so each timeout shows the timeout activity once.
			ConnPool.setNetTimeout(false);
			getCurrent().show(new RoomTimeoutActivity());
		}
	}


 

	public void changeDup(DuplicateData selectDup, PassData  selectPass, byte dupDif) {

		// A null dungeon is ignored; for an unlocked dungeon selectPass must be non-null.
		if (selectDup != null) {
			if (!selectDup.unlock) {
				MessageManager.getInstance().addMessageItem(
						new MessageItem(String.format(Strings.getString(R.string.room_dup_open_level),
								selectDup.unlockLevel)));
			} else {
				ConnPool.getPveHandler().reqPassChoose(selectPass.id, dupDif);
			}
		}
	}
	@Override
	public void eventCallback(EventResult er, Object src) {
		// Event 1 with value 13 only closes mb. Any other event-1 value closes it, destroys the
		// game controller and resumes the welcome controller. Otherwise, an event whose source is
		// mb closes it and opens Smithy with 0.
		if (er.event == 1) {
			if (er.value == 13) {
				mb.destroy();
				mb = null;
			} else {
				mb.destroy();
				mb = null;
				GameController.getInstance().destroy();
				MainController.getInstance().resume(WelcomeController.getInstance());
			}
		} else if (src == mb) {
			mb.destroy();
			mb = null;
			getCurrent().show(new Smithy((byte) 0));
		}

	}

}
