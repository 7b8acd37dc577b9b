/*
 * Runs the dungeon team-room screen, where players gather before a run, pick a dungeon pass and
 * difficulty, get ready and start. The constructor loads images and layouts, then `init` copies
 * the room's selection into fields and requests that pass's reward goods. Each `doing` tick
 * consumes one-shot response flags set on the room, role and PvE handlers. Touch input goes to the
 * seats, the goods slots and the inherited layouts, which report back through `eventCallback`. The
 * inherited `flag` and `lastTime` drive the start button's ready state and glow, and `clean`
 * releases everything the constructor acquired.
 */
package com.evrabex.game.duplicate.pass;

import android.graphics.Paint;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.data.duplicate.MainlandDatas;
import com.evrabex.data.duplicate.data.DuplicateData;
import com.evrabex.data.duplicate.data.PassData;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.room.PlayerRoomInfo;
import com.evrabex.data.room.RoomInfo;
import com.evrabex.data.skill.SkillBtnAni;
import com.evrabex.game.duplicate.DuplicateActivity;
import com.evrabex.game.duplicate.DuplicateController;
import com.evrabex.game.duplicate.popbox.DuplicatePassGoods;
import com.evrabex.game.duplicate.popbox.DuplicateSelect;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.room.chat.RoomChat;
import com.evrabex.game.square.community.CRoleEActivity;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.BattleWaitAnim;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.PicColorMatrixAni;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.ILayoutBackground;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.ImageWidget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class DuplicateRoom extends DuplicateActivity implements ILayoutBackground, IDrawImageWidget {
	/**
	 * Values for the inherited flag: `ready` and `cancelReady` switch it between `FLAG_READYING`
	 * and `FLAG_WAITING`, and `isReadying` compares only against `FLAG_READYING`.
	 */
	public static final byte FLAG_STARTING = 1, FLAG_READYING = 2, FLAG_WAITING = 3;

	/**
	 * True when the room's `masterId` equals the local hero id; `initRoom` recomputes it, so it
	 * follows master changes after joins and quits.
	 */
	private boolean isMaster;

	/** 房间 */
	private RoomInfo joinRoom;
	/** 选择的副本 */
	private DuplicateData selectDup;
	/** 选择的通关 */
	private PassData selPassData;
	/** 选择的副本难度 */
	private byte selDif;

	/** 聊天 */
	private ChatRoom chatRoom;
	/** 武将分享 */
	private CRoleEActivity roleActivity;

	/** 开始按钮 */
	private Image imgRoomBtnStart;
	/** 房间背景 */
	private Image imgRoomTitleBg;
	/** 房间准备 */
	private Image imgRoomBtnTexts2;
	/** 副本图标 */
	private Image imgDupRoomIconBg;
	/** 物品背景 */
	private Image imgItemBg;
	/** 物品副本蓝色图标 */
	private Image imgDupItemIco;
	/** 难度选择箱子 */
	private Image imgDupBoxLT, imgDupBoxLB;
	/** 通关图标 */
	private Image imgRoomPassNum;
	/** 难度 */
	private Image imgDupDifText;
	/** 未选择副本时的提示 */
	private Image imgBanTouMingLine, imgDupSelectText;
	/** 属性转换 */
	private Image ui_cw_sx;
	/** 属性 */
	private Image[] elementImages;

	/** 菜单 */
	private MenuShow menuShow;

	/** 座位 */
	private DupRoomSeats roomSeats;
	/** 物品 */
	private ButtonLayout goodsBtn;
	/**
	 * Reset on each draw of the start button, to the animated colour-matrix paint or to null for
	 * plain drawing.
	 */
	private Paint paint;
	/**
	 * Time of the last pointer release or ready cancel; the start button glows only once more than
	 * 5000 ms have passed since then.
	 */
	private long lastTime;
	/**
	 * Colour-matrix animation started in the constructor and advanced by 50 on each `doing` tick;
	 * its paint tints the start button.
	 */
	private PicColorMatrixAni upgradeBtnAni;

	/**
	 * Drawn over the start button only for the master, when every other player is ready and the
	 * selection is startable.
	 */
	private BattleWaitAnim bwAnim;

	public DuplicateRoom() {
		// Room messages are switched on here and switched off again in `clean`, so the two calls
		// must stay paired.
		roomHandler = ConnPool.getRoomHandler();
		ConnPool.getAttachHandler().roomMsg = true;

		imgRoomBtnStart = ImagesUtil.createImage(R.drawable.room_btn_start);
		imgRoomTitleBg = ImagesUtil.createImage(R.drawable.room_title_bg);
		imgRoomBtnTexts2 = ImagesUtil.createImage(R.drawable.dup_room_start_text);
		imgDupRoomIconBg = ImagesUtil.createImage(R.drawable.dup_room_icon_bg);
		imgItemBg = ImagesUtil.createImage(R.drawable.skill_icon_bg);
		imgDupItemIco = ImagesUtil.createImage(R.drawable.dup_item_ico);
		imgDupBoxLB = ImagesUtil.createImage(R.drawable.dup_room_lb);
		imgDupBoxLT = ImagesUtil.createImage(R.drawable.dup_room_lt);
		imgRoomPassNum = ImagesUtil.createImage(R.drawable.room_pass_num);
		imgDupDifText = ImagesUtil.createImage(R.drawable.dup_dif_text_big);
		imgBanTouMingLine = ImagesUtil.createImage(R.drawable.bantoumingline);
		imgDupSelectText = ImagesUtil.createImage(R.drawable.dup_selet_text);

		ui_cw_sx = ImagesUtil.createImage(R.drawable.ui_cw_sx);
		// Indexed by `PassData.npcElement`; `drawBackground` bounds-checks that value against this
		// length before drawing.
		elementImages = new Image[6]; // 6属性
		elementImages[0] = ImagesUtil.createImage(R.drawable.ui_cw_h);
		elementImages[1] = ImagesUtil.createImage(R.drawable.ui_cw_s);
		elementImages[2] = ImagesUtil.createImage(R.drawable.ui_cw_f);
		elementImages[3] = ImagesUtil.createImage(R.drawable.ui_cw_t);
		elementImages[4] = ImagesUtil.createImage(R.drawable.ui_cw_g);
		elementImages[5] = ImagesUtil.createImage(R.drawable.ui_cw_a);

		menuShow = new MenuShow(this, 0, 480);

		// Routes image-widget drawing through `drawImageWidget` below, which leaves out the widget
		// with key 3.
		ue.setDrawImageWidget(this);

		roomSeats = new DupRoomSeats(this);

		btnLayout.setItemVisible(0, true);
		// `drawLayoutItem` and `eventCallback` treat layout indices 2, 3 and 4 as the start/ready
		// button, the dungeon panel and the more-goods link.
		btnLayout.addItem(628, 268, 123, 123);
		btnLayout.addItem(40, 65, 282, 133);
		btnLayout.addItem(686, 180, 80, 30);

		goodsBtn = new ButtonLayout(null, new IAbsoluteLayoutItem() {
			@Override
			public void drawLayoutItem(Graphics g, int index, int x, int y,
					int w, int h, boolean isPressed) {
				// The pressed state takes the frame from x offset 60 of the background strip
				// instead of 0.
				HighGraphics.drawImage(g, imgItemBg, x + (w / 2), y + (h / 2),
						isPressed ? 60 : 0, 0, 60, 60, 3);
				// With a goods list present, only slots below its length draw an item, so fewer
				// than three goods leave empty frames; with no list, every slot shows the
				// placeholder icon.
				if (ConnPool.getPveHandler().goods != null) {
					if (ConnPool.getPveHandler().goods != null
							&& index < ConnPool.getPveHandler().goods.length) {
						ConnPool.getPveHandler().goods[index].draw(g, (w / 2)
								+ x, (h / 2) + y, true);
					}
				} else {
					HighGraphics.drawImage(g, imgDupItemIco, (w / 2) + x,
							(h / 2) + y, 3);
				}
			}
		});
		for (int i = 0; i < 3; i++) {
			// Three 60x60 slots at x 503, 575 and 647, spaced 72 apart.
			goodsBtn.addItem(503 + (i * 72), 112, 60, 60);
		}
		goodsBtn.setIEventCallback(this);

		Numbers.loadImgRoomListId();

		joinRoom = roomHandler.joinRoom;
		// Filled early so drawing code has a dungeon before `init` runs `initRoom`.
		selectDup = joinRoom.dd;
		lastTime = System.currentTimeMillis();

		upgradeBtnAni = new PicColorMatrixAni(new SkillBtnAni().getValues());
		upgradeBtnAni.start();

		// Box images loaded here are destroyed in `clean`.
		boxes.loadBoxImg27();
		boxes.loadBoxImgq1();

		BattleWaitAnim.load();
		bwAnim = new BattleWaitAnim();
		bwAnim.init();
		// The menu bar stays hidden while in the room and is shown again in `clean`.
		FactoryChannel.setMenuBarVisible(false);
		// Guide events arrive in `eventCallback`; `resume` registers this screen again after it
		// returns to the front.
		NewhandGuide.getInstance().setEventCallback(this);
	}

	@Override
	public void init() {
		flag = FLAG_WAITING;
		// `initRoom` must run first, because the goods request reads `selPassData` and `selDif`
		// that it sets.
		initRoom();
		if (selectDup.id > 0) {
			ConnPool.getPveHandler().reqGoods(selPassData.id, selDif);
		} else {
			ConnPool.getPveHandler().goods = null;
		}
	}

	/**
	 * Copies the master id check, dungeon, pass and difficulty from the shared room data and
	 * rebuilds the seats; called after any room change.
	 */
	public void initRoom() {
		isMaster = joinRoom.masterId == HeroData.getInstance().id;
		selectDup = joinRoom.dd;
		selPassData = joinRoom.pd;
		selDif = joinRoom.dupDif;
		roomSeats.init();
	}

	@Override
	public void resume() {
		initRoom();
		NewhandGuide.getInstance().setEventCallback(this);
	}

	@Override
	public void doing() {
		bwAnim.doing();

		upgradeBtnAni.nextFrame(50);

		menuShow.doing();
		RoomChat.getInstance().doing();

		roomSeats.doing();

		if (roomHandler.kickHandlerEnable) {
			roomHandler.kickHandlerEnable = false;
			// Option 0 is a successful kick: the kicked player leaves for the dungeon list, while
			// everyone else only refreshes the seats.
			if (roomHandler.kickOption == 0) {
				if (HeroData.getInstance().id == roomHandler.kickRoleId) {
					DuplicateController.getInstance().showDupList(); // 踢出房间
				} else {
					roomSeats.init();
				}
			}
		}
		if (roomHandler.joinHandlerEnable) {
			roomHandler.joinHandlerEnable = false;
			if (roomHandler.joinOption == 0) { // 有人加入
				initRoom();
			}
		}
		if (roomHandler.quitHandlerEnable) {
			roomHandler.quitHandlerEnable = false;
			if (roomHandler.quitOption == 0) { // 有人退出
				initRoom();
			}
		}
		if (roomHandler.readyHandlerEnable) {
			roomHandler.readyHandlerEnable = false;
			if (roomHandler.readyOption == 0) { // 准备 或 取消准备 成功
				roomSeats.init();
			} else { // 失败
				// `ready` set `FLAG_READYING` before the reply, so a failure rolls the flag back
				// to waiting.
				flag = FLAG_WAITING;
			}
		}
		if (roomHandler.cancelHandlerEnable) {
			roomHandler.cancelHandlerEnable = false;
			if (roomHandler.cancelOption == 0) { // 准备 或 取消准备 成功
				roomSeats.init();
			} else { // 失败
				// Likewise, a failed cancel restores the readying state that `cancelReady`
				// cleared.
				flag = FLAG_READYING;
			}
		}

		if (roomHandler.setSeatEnable) {
			roomHandler.setSeatEnable = false;
			roomSeats.init();
		}

		if (ConnPool.getRoleHandler().friendsDetailEnable) { // 其他玩家信息
			ConnPool.getRoleHandler().friendsDetailEnable = false;
			// Option 0 opens the other player's details in a popup when data arrived; option 1
			// shows the server's error text.
			if (ConnPool.getRoleHandler().friendsDetailOption == 0) {
				if (ConnPool.getRoleHandler().rDetData != null) {
					roleActivity = new CRoleEActivity(200, 54, ConnPool
							.getRoleHandler().rDetData);
					show(new TipActivity(roleActivity, this));
				}
			} else if (ConnPool.getRoleHandler().friendsDetailOption == 1) {
				MessageManager.getInstance().addMessageItem(
						new MessageItem(
								ConnPool.getRoleHandler().friendsDetailError));
			}
		}

		if (ConnPool.getPveHandler().passChooseEnable) { // 选择通关
			WaitingShow.cancel();
			ConnPool.getPveHandler().passChooseEnable = false;
			// A pass id holds the dungeon id in its hundreds and a 1-based pass number below:
			// passId 305 gives dungeon 3 and pass 5, stored as index 4.
			int passId = ConnPool.getPveHandler().passChooseId;
			joinRoom.pd = MainlandDatas.getInstance().getPassDataByID(passId);
			joinRoom.dd = MainlandDatas.getInstance().getDupDataByID(
					passId / 100);
			joinRoom.dupDif = ConnPool.getPveHandler().passChooseDif;
			joinRoom.dd.setLastSelIndex(joinRoom.dupDif, joinRoom.pd.id % 100
					- 1);
			// The seat mask sets bit i for seat i: for example, mask 5 marks seats 0 and 2 true
			// and the others false.
			roomHandler.joinRoom.states = ConnPool.getPveHandler().roomSeats;
			for (int i = 0; i < joinRoom.seatStates.length; i++) {
				joinRoom.seatStates[i] = ((roomHandler.joinRoom.states >> i) & 1) == 1;
			}
			initRoom();
			// `selDif` was just refreshed by `initRoom` from the chosen difficulty, so goods match
			// the new pass.
			ConnPool.getPveHandler().reqGoods(passId, selDif);
		}
	}

	private void ready() { // 准备
		// The flag is set before the request, and the stale response flag is cleared, so `doing`
		// reacts only to this request's reply.
		flag = FLAG_READYING;
		roomHandler.readyHandlerEnable = false;
		roomHandler.reqReadyRoom();
	}

	private void cancelReady() { // 取消准备
		flag = FLAG_WAITING;
		// Cancelling restarts the 5-second countdown before the start button glows again.
		lastTime = System.currentTimeMillis();
		roomHandler.cancelHandlerEnable = false;
		roomHandler.reqCancelRoom();
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}

	@Override
	public void paint(Graphics g) {
		// Later draws appear above earlier ones, so the menu is drawn over the seats and goods
		// slots.
		super.paint(g);

		goodsBtn.draw(g);

		roomSeats.draw(g);
		menuShow.draw(g);
	}

	@Override
	public void pointerPressed(int x, int y) {
		roomSeats.pointerPressed(x, y);
		goodsBtn.pointerPressed(x, y);

		super.pointerPressed(x, y);
		// While the player is readied, the menu ignores touches; seats, goods and inherited
		// layouts still receive them.
		if (!isReadying()) {
			menuShow.pointerPressed(x, y);
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		roomSeats.pointerDragged(x, y);
		goodsBtn.pointerDragged(x, y);

		super.pointerDragged(x, y);
		if (!isReadying()) {
			menuShow.pointerDragged(x, y);
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);

		roomSeats.pointerReleased(x, y);
		goodsBtn.pointerReleased(x, y);

		if (!isReadying()) {
			menuShow.pointerReleased(x, y);
		}
		// Any release counts as activity and postpones the start-button glow.
		lastTime = System.currentTimeMillis();
	}

	@Override
	public void back() {
		// Leaves the room before switching to the dungeon list.
		DuplicateController.quitRoom();
		DuplicateController.getInstance().showDupList();
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isPressed) {
		super.drawLayoutItem(g, index, x, y, w, h, isPressed);
		switch (index) {
		case 2:
			boolean isOk;
			// Startable only with a real, unlocked dungeon whose pass is unlocked at the selected
			// difficulty; `selPassData.unlock` is indexed by `selDif`.
			if (selectDup != null && selectDup.id > 0 && selectDup.unlock
					&& selPassData.unlock[selDif]) {
				isOk = true;
			} else {
				isOk = false;
			}
			// Glow after more than 5000 ms idle while not readied; the `isOk` check below removes
			// it when the selection cannot start.
			if (System.currentTimeMillis() - lastTime > 5000 && !isReadying()) {
				paint = upgradeBtnAni.getPaint();
			} else {
				paint = null;
			}
			if (!isOk) {
				paint = null;
			}
			HighGraphics.drawImage(g, imgRoomBtnStart, x, y, 0, 0, w, h, paint);
			// The master sees the start label; other players see a ready or readied label, cut
			// from region-specific cells of the same text image.
			if (isMaster) {
				if (isAllReady() && isOk) {
					bwAnim.draw(g, x + w / 2, y + h / 2);
				}
				if (Region.isEn()) {
					HighGraphics.drawImage(g, imgRoomBtnTexts2, (w / 2) + (x - 5),
							y + (h / 2), 3, 0, 87, 75, 3, paint);
				} else {
					HighGraphics.drawImage(g, imgRoomBtnTexts2, x + (w / 2), y
							+ (h / 2), 0, 0, 82, 75, 3, paint);
				}
			} else {
				if (Region.isEn()) {
					if (isReadying()) {
						HighGraphics.drawImage(g, imgRoomBtnTexts2, x + (w / 2), y
								+ (h / 2), 212, 0, 94, 37, 3, paint);
					} else {
						HighGraphics.drawImage(g, imgRoomBtnTexts2, x + (w / 2), y
								+ (h / 2), 212, 37, 94, 37, 3, paint);
					}
				} else if (Region.isVN()) {
					if (isReadying()) {
						HighGraphics.drawImage(g, imgRoomBtnTexts2, x + (w / 2), y
								+ (h / 2), 228, 15, 52, 44, 3, paint);
					} else {
						HighGraphics.drawImage(g, imgRoomBtnTexts2, x + (w / 2), y
								+ (h / 2), 101, 16, 49, 44, 3, paint);
					}
				} else {
					if (isReadying()) {
						HighGraphics.drawImage(g, imgRoomBtnTexts2, x + (w / 2), y
								+ (h / 2), 164, 0, 82, 75, 3, paint);
					} else {
						HighGraphics.drawImage(g, imgRoomBtnTexts2, x + (w / 2), y
								+ (h / 2), 82, 0, 82, 75, 3, paint);
					}
				}
			}
			break;
		case 3: // 副本
			// The default dungeon icon is drawn first, then the selected dungeon's icon on top of
			// it.
			MainlandDatas.getInstance().defaultDup.drawIcon(g, 0, x + (w / 2),
					y + (h / 2), true);
			selectDup.drawIcon(g, 0, x + (w / 2), y + (h / 2), true);
			HighGraphics.drawImage(g, imgDupRoomIconBg, x, y);
			if (selectDup.id > 0) {
				HighGraphics.drawImage(g, imgDupBoxLT, x + 5, y + 5);
				selectDup.drawIcon(g, 3, x + 70, y + 20, true);
				HighGraphics.drawImage(g, imgDupBoxLB, x + 184, y + 51);

				if (Region.isEn()) {
					HighGraphics.drawImage(g, imgRoomPassNum, x + 211, y + 55, 0,
							(selPassData.id % 100 - 1) * 71, 73, 71);
					HighGraphics.drawImage(g, imgDupDifText, x + 246, y + 23,
							(selDif - 1) * 98, 0, 98, 41, 3);
				} else if (Region.isVN()) {
					HighGraphics.drawImage(g, imgRoomPassNum, x + 208, y + 55, 0,
							(selPassData.id % 100 - 1) * 71, 73, 71);
					HighGraphics.drawImage(g, imgDupDifText, x + 236, y + 23,
							(selDif - 1) * 98, 0, 98, 41, 3);
				} else {
					HighGraphics.drawImage(g, imgRoomPassNum, x + 211, y + 72, 0,
							(selPassData.id % 100 - 1) * 54, 61, 54);
					HighGraphics.drawImage(g, imgDupDifText, x + 246, y + 23,
							(selDif - 1) * 65, 0, 65, 41, 3);
				}
			} else {
				// With no dungeon chosen, only the master gets the select prompt, since only the
				// master can open the selector.
				if (isMaster()) {
					HighGraphics.drawImage(g, imgBanTouMingLine, w / 2 + x, h / 2
							+ y, 3);
					HighGraphics.drawImage(g, imgDupSelectText, w / 2 + x, h / 2
							+ y, 3);
				}
			}
			break;
		case 4: // 更多物品
			g.setFont(SimpleUtil.SSMALL_FONT);
			HighGraphics.drawString(g,
					Strings.getString(R.string.room_more_goods),
					(x + w / 2), h / 2 + y - 8, Graphics.HCENTER,
					isPressed ? 0xff0000 : 0xbece);
			// The underline is the text width plus 4 px, centred, 8 px below the middle, and turns
			// red with the text while pressed.
			int sw = SimpleUtil.getStringLength(
					Strings.getString(R.string.room_more_goods),
					SimpleUtil.SSMALL_FONT) + 4;
			HighGraphics.fillRect(g, (x + w / 2) - sw / 2, y + h / 2 + 8,
					sw, 1, isPressed ? 0xff0000 : 0xbece);
			break;
		}
	}

	@Override
	public void drawBackground(Graphics g, int x, int y, int w, int h) {
		super.drawBackground(g, x, y, w, h);

		boxes.draw(g, (byte) 52, 13, 51, 775, 368);
		HighGraphics.drawImage(g, imgRoomTitleBg, 400, 16, Graphics.HCENTER);
		Numbers.draw(g, (byte) 4, joinRoom.id, 400, 56,
				Graphics.HCENTER | Graphics.VCENTER);

		g.setFont(SimpleUtil.SSMALL_FONT);
		// 副本难度框
		boxes.draw(g, (byte) 35, 327, 79, 152, 105);
		HighGraphics.drawString(g,
				Strings.getString(R.string.room_dup_dif), 342, 93, 0x01e9ff);
		// Difficulty text shows only for a real dungeon; the element icon shows only when
		// `npcElement` lies within 0 to 5.
		if (selectDup.id > 0) {
			HighGraphics.drawString(g, MainlandDatas
					.getDifStr(joinRoom.dupDif), 417, 93, 0x47d100);
		}

		HighGraphics.drawString(g,
				Strings.getString(R.string.pet_boosProperty), 342, 129,
				0x01e9ff);
		HighGraphics.drawImage(g, ui_cw_sx, 448, 139, Graphics.HCENTER);
		if (selPassData != null && selPassData.npcElement >= 0
				&& selPassData.npcElement < elementImages.length) {
			HighGraphics.drawImage(g, elementImages[selPassData.npcElement], 447,
					137, Graphics.HCENTER);
		}

		// 物品列表框
		boxes.draw(g, (byte) 35, 484, 79, 242, 105);
		HighGraphics.drawString(g,
				Strings.getString(R.string.room_goods_list), 496, 87,
				0x01e9ff);
		// Restores the small font after the extra-small labels, so later drawing keeps the usual
		// font.
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	private void startGame() { // 开始游戏
		// Nothing starts or readies unless an item is equipped under key 1; otherwise a message is
		// shown.
		if (EquipedItems.getInstance().getByKey((short) 1) == null) {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(Strings.getString(R.string.room_no_weapon)));
			return;
		}

		// The master goes through checks in this order: dungeon chosen, all ready, dungeon
		// unlocked, pass unlocked. Each failure opens the selector with a hint or shows a message,
		// and only the last branch sends the start request.
		if (isMaster) {
			if (selectDup != null && selectDup.id > 0) {
				if (isAllReady()) {
					if (!selectDup.unlock) {
						show(new TipActivity(new DuplicateSelect(selectDup,
								selPassData, selDif,
								String.format(Strings
										.getString(R.string.room_start_tip_1),
										selectDup.unlockLevel)), this));
					} else if (!selPassData.unlock[selDif]) {
						show(new TipActivity(new DuplicateSelect(selectDup,
								selPassData, selDif, Strings
										.getString(R.string.room_start_tip_2)),
								this));
					} else {
						roomHandler.startHandlerEnable = false;
						roomHandler.reqStartRoom((short) selPassData.id,
								selDif);
					}
				} else {
					MessageManager.getInstance().addMessageItem(
							new MessageItem(Strings
									.getString(R.string.room_start_tip_3)));
				}
			} else {
				show(new TipActivity(new DuplicateSelect(selectDup, selPassData,
						selDif), this));
			}
		} else {
			// Non-masters toggle between ready and cancelled.
			if (isReadying()) {
				cancelReady();
			} else {
				ready();
			}
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		super.eventCallback(result, sender);
		if (result.event == 0) {
			if (sender == btnLayout) {
				switch (result.value) {
				case 0: // 聊天
					chatRoom = new ChatRoom();
					chatRoom.setIEventCallback(this);
					show(chatRoom);
					break;
				case 1: // 离开
					// Leaving the room through this button goes the same way as the back key.
					back();
					break;
				case 2: // 开始或准备
					startGame();
					break;
				case 3:
					if (isMaster()) { // 副本选择
						show(new TipActivity(new DuplicateSelect(selectDup,
								selPassData, selDif), this));
					}
					break;
				case 4:
					if (ConnPool.getPveHandler().goods != null) { // 更多物品
						// The more-goods box opens only once a goods list exists.
						mb = new MessageBox();
						mb.init(new DuplicatePassGoods(ConnPool.getPveHandler().goods,
								mb));
						mb.setTitleIcon(R.drawable.dup_goods_more);
						show(new TipActivity(mb, this));
					}
					break;
				}
			} else if (sender == goodsBtn) { // 物品详情
				// The index is range-checked because a slot may be tapped while the list is
				// shorter than three or missing.
				if (ConnPool.getPveHandler().goods != null
						&& result.value > -1
						&& result.value < ConnPool.getPveHandler().goods.length) {
					ItemValue iv = ConnPool.getPveHandler().goods[result.value];
					ItemInfoBox itemBox = new ItemInfoBox(iv);
					itemBox.init((byte) 0);
					itemBox.setOnlySelfPress(true);
					show(new TipActivity(itemBox, this));
				}
			} else if (sender == mb) {
				mb.destroy();
				mb = null;
			} else if (sender == NewhandGuide.getInstance()) {
				int index = NewhandGuide.getInstance().getCurGuideTaskIndex();
				int step = NewhandGuide.getInstance().getGuideStep();
				Debug.i("DuplicateRoom index=" + index + "  step=" + step);
				// Guide task 5, step 0, jumps the menu to entry 3; task 6 opens the selector at
				// step 3 (masters only, though the step always advances) and starts the game at
				// step 5, which ends the guide.
				if (index == 5) {
					if (step == 0) {
						menuShow.jumpToActivity(3);
						NewhandGuide.getInstance().nextStep();
					}
				} else if (index == 6) {
					if (step == 3) {
						if (isMaster()) { // 副本选择
							show(new TipActivity(new DuplicateSelect(selectDup,
									selPassData, selDif), this));
						}
						NewhandGuide.getInstance().nextStep();
					} else if (step == 5) {
						startGame();
						NewhandGuide.getInstance().nextTaskIndex();
						NewhandGuide.getInstance().endGuiding();
					}
				}
			}
		} else if (result.event == 1) {
			if (sender == mb) {
				mb = null;
			}
		}
	}

	/**
	 * Returns false as soon as any other player has state 1; the local hero is skipped, and an
	 * empty list gives true. Example: players with states 0 and 1 give false.
	 */
	public boolean isAllReady() {
		boolean flag = true;
		for (PlayerRoomInfo p : roomHandler.players) {
			if (p.id != HeroData.getInstance().id && p.state == 1) {
				flag = false;
				break;
			}
		}
		return flag;
	}

	public boolean isMaster() {
		return isMaster;
	}

	public boolean isReadying() {
		return flag == FLAG_READYING;
	}

	public DuplicateData getSelectDup() {
		return selectDup;
	}

	@Override
	public void clean() {
		super.clean();
		imgRoomBtnStart.recycle();
		imgRoomBtnStart = null;
		imgRoomTitleBg.recycle();
		imgRoomTitleBg = null;
		imgRoomBtnTexts2.recycle();
		imgRoomBtnTexts2 = null;
		imgDupRoomIconBg.recycle();
		imgDupRoomIconBg = null;
		imgItemBg.recycle();
		imgItemBg = null;
		imgDupItemIco.recycle();
		imgDupItemIco = null;
		imgDupBoxLB.recycle();
		imgDupBoxLB = null;
		imgDupBoxLT.recycle();
		imgDupBoxLT = null;
		imgRoomPassNum.recycle();
		imgRoomPassNum = null;
		imgDupDifText.recycle();
		imgDupDifText = null;
		imgBanTouMingLine.recycle();
		imgBanTouMingLine = null;
		imgDupSelectText.recycle();
		imgDupSelectText = null;
		ui_cw_sx.recycle();
		ui_cw_sx = null;
		for (int i = 0; i < elementImages.length; i++) {
			elementImages[i].recycle();
			elementImages[i] = null;
		}

		boxes.destroyBoxImg27();
		boxes.destroyBoxImgq1();
		roomSeats.clean();
		menuShow.destroy();
		BattleWaitAnim.clean();
		if (child != null) {
			child.destroy();
		}
		ConnPool.getAttachHandler().roomMsg = false;
		FactoryChannel.setMenuBarVisible(true);
	}

	@Override
	public void drawImageWidget(Graphics g, ImageWidget iw, int sx, int sy) {
		if (iw.key != 3) {
			iw.draw(g, sx, sy, iw.scale, iw.module.clipX, iw.module.clipY,
					iw.module.clipW, iw.module.clipH, iw.rotate);
		}
	}
}
