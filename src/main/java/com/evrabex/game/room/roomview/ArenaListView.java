/*
 * Shows the arena room list and its command buttons. Each request for a page clears
 * roomHandler.roomHandlerEnable and shows a waiting indicator. doing watches for the handler to
 * set that flag again, then closes the indicator and, for option 0, reloads the grid from the
 * handler's roomInfos. Button and grid taps arrive in eventCallback, which refreshes, pages, opens
 * a room-id input popup, quick-joins, creates a room or joins the tapped room. The grid draws each
 * cell through drawGrid, and clean recycles every image this screen loaded.
 */
package com.evrabex.game.room.roomview;

import com.evrabex.common.EventResult;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.data.room.RoomInfo;
import com.evrabex.game.GameController;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.room.RoomActivity;
import com.evrabex.game.room.RoomController;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoomHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.control.popbox.NumberInputBox;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 房间列表.
 */
public class ArenaListView extends RoomActivity implements IGridDraw{

	private RoomHandler roomHandler;

	public ArrayList<RoomInfo> roomInfos; // 房间列表数据

	private Image imgRoomListTile; // 房间列表Tile
	private Image imgBtnBg2t2; // 按钮细条背景
	private Image imgRoom4tb; // 按钮tb
	private Image imgRoomBtnCreate; // 创建按钮
	private Image imgRoomBtnTexts; // 按钮文字
	private Image imgRoomCreate; // 创建按钮文字底图
	private Image imgRoomListBg; // 房间list背景
	private Image imgRoomLineBox; // 号码背景
	private Image imgRoomStarted; // 已开始
	private Image imgRoomBtnPage; // 翻页按钮
	private Image imgRoomTitleBg; // 顶部条

	private ScrollGrid roomList; // 房间列表
	private int listWidth; // list 宽
	private int listHeight; // list 高
	private NumberInputBox itemCount;// 弹出窗
	private MenuShow menuShow;

	public ArenaListView() {

		roomHandler = ConnPool.getRoomHandler();

		imgRoomListTile = ImagesUtil.createImage(R.drawable.arena_room_list);
		imgRoomBtnTexts = ImagesUtil.createImage(R.drawable.room_text_03);
		imgBtnBg2t2 = ImagesUtil.createImage(R.drawable.btn_bg_3t_2);
		imgRoom4tb = ImagesUtil.createImage(R.drawable.room_btn_y2);
		imgRoomBtnCreate = ImagesUtil.createImage(R.drawable.room_btn_create);
		imgRoomCreate = ImagesUtil.createImage(R.drawable.room_create_text);
		imgRoomListBg = ImagesUtil.createImage(R.drawable.skill_list_bg);
		imgRoomLineBox = ImagesUtil.createImage(R.drawable.room_line_box);
		imgRoomStarted = ImagesUtil.createImage(R.drawable.room_started);
		imgRoomBtnPage = ImagesUtil.createImage(R.drawable.room_page);
		imgRoomTitleBg = ImagesUtil.createImage(R.drawable.room_title_bg);

		// The order of these calls matches the indices used in drawLayoutItem and eventCallback: 2
		// to 4 are the three narrow buttons, 5 is create, and 6 and 7 are page up and page down.
		btnLayout.addItem(662, 100, 102, 44);
		btnLayout.addItem(662, 162, 102, 44);
		btnLayout.addItem(662, 225, 102, 44);
		btnLayout.addItem(660, 281, 107, 108); // 创建按钮
		btnLayout.addItem(286, 359, 47, 37); // 上翻页
		btnLayout.addItem(388, 359, 47, 37); // 下翻页

		listWidth = 189;
		listHeight = 76;
		// The grid is three cell widths wide (3 × 189 = 567), with 76 px rows in a 248 px high
		// area.
		roomList = new ScrollGrid(42, 104, listWidth * 3, 248, 0, listHeight, 3, true);
		roomList.setGridDraw(this); // 加载绘制接口
		roomList.setEventCallback(this); // 加载时接收事件

		boxes.loadBoxImg27();

		// Every new list screen starts on page 1, whatever page was viewed before.
		roomHandler.pageIndex = 1;

		// 菜单
		menuShow = new MenuShow(this, 0, 480);
		NewhandGuide.getInstance().setEventCallback(this);
	}

	@Override
	public void init() {
		super.init();

		// The request is asynchronous. The list taken here is whatever roomInfos holds now, and
		// doing reloads it when the reply is flagged.
		reqRoomList(roomHandler.pageIndex);
		roomInfos = roomHandler.roomInfos;
		roomList.resumeCount(roomInfos.size());
	}

	@Override
	public void resume() {
		super.resume();
		// This takes a reference to the handler's own list, not a copy, so drawGrid and
		// eventCallback index the same data the handler fills. resumeCount resizes the grid to
		// match.
		roomInfos = roomHandler.roomInfos;
		roomList.resumeCount(roomInfos.size());
	}

	private void reqRoomList(int page) { // 请求房间列表
		// The flag is cleared before sending, so a leftover true value cannot close the waiting
		// indicator before this reply arrives.
		roomHandler.roomHandlerEnable = false;
		roomHandler.reqRoomList((byte) 0, page, (short)0);
		WaitingShow.show();
	}

	@Override
	public void doing() {
		super.doing();
		roomList.doing();
		menuShow.doing();
		if (roomHandler.roomHandlerEnable) {
			roomHandler.roomHandlerEnable = false;
			WaitingShow.cancel();
			// Only option 0 reloads the grid; other replies just close the waiting indicator.
			if (roomHandler.roomOption == 0) {
				resume();
			}
		}
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// With no rooms, the grid is not drawn and a centred tip string appears in its place.
		if (roomInfos.size() > 0) {
			roomList.draw(g);
		} else {
			HighGraphics.drawString(g, Strings.getString(R.string.room_list_tip_1), 320, 228, 1, 0xffffff);
		}

		menuShow.draw(g);
	}

	@Override
	public void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		menuShow.pointerPressed(x, y);
		roomList.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		menuShow.pointerDragged(x, y);
		roomList.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		menuShow.pointerReleased(x, y);
		roomList.pointerReleased(x, y);
	}

	@Override
	public void back() { // 返回
		// Going back tears down the room controller and switches the game to flag 0.
		RoomController.getInstance().destroy();
		GameController.getInstance().initFlag((byte)0);
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		super.drawLayoutItem(g, index, x, y, w, h, isPressed);
		if (index > 1 && index < 5) { // 按钮4t
			HighGraphics.drawImage(g, imgBtnBg2t2, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
			// The pressed state takes the top half of the sprite (source y 0); the normal state
			// takes the bottom half.
			HighGraphics.drawImage(g, imgRoom4tb, x + w / 2, y + h / 2, 0, isPressed ? 0 : imgRoom4tb.getHeight() / 2, imgRoom4tb.getWidth(), imgRoom4tb.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

			if (Region.isEn()) { // 英文版
				// English labels have different widths on one strip: source x 0/74/183 with widths
				// 74/108/108, and pressed row 0 or 27.
				switch (index) {
					case 2:
						HighGraphics.drawImage(g, imgRoomBtnTexts, x + w / 2, y + h / 2, 0, isPressed ? 0 : 27, 74, 24, Graphics.HCENTER | Graphics.VCENTER);
						break;
					case 3:
						HighGraphics.drawImage(g, imgRoomBtnTexts, x + w / 2, y + h / 2, 74, isPressed ? 0 : 27, 108, 22, Graphics.HCENTER | Graphics.VCENTER);
						break;
					case 4:
						HighGraphics.drawImage(g, imgRoomBtnTexts, x + w / 2, y + h / 2, 183, isPressed ? 0 : 27, 108, 26, Graphics.HCENTER | Graphics.VCENTER);
						break;
				}
			} else {
				// Other regions use equal 86 px cells, so index 3 reads source x 86, with pressed
				// row 0 or 23.
				HighGraphics.drawImage(g, imgRoomBtnTexts, x + w / 2, y + h / 2, (index - 2) * 86, isPressed ? 0 : 23, 86, 23, Graphics.HCENTER | Graphics.VCENTER);
			}
		} else {
			switch (index) {
				case 5: // 创建
					// The first-guide hint is drawn 35 px above the create button.
					if (FristGuide.getInstance().isShow(0)) {
						FristGuide.getInstance().draw(g, w / 2 + x, y - 35);
					}
					// Both frames sit side by side on one image: normal at source x 0, pressed at
					// source x w (107).
					HighGraphics.drawImage(g, imgRoomBtnCreate, x + w / 2, y + h / 2, isPressed ? w : 0, 0, w, h, Graphics.HCENTER | Graphics.VCENTER);
					if (Region.isEn()) { // 英文版
						HighGraphics.drawImage(g, imgRoomCreate, x + w / 2, y + h / 2, 0, isPressed ? imgRoomCreate.getHeight() / 2 : 0, imgRoomCreate.getWidth(), imgRoomCreate.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
					} else {
						HighGraphics.drawImage(g, imgRoomCreate, x + w / 2, y + h / 2, 0, 0, 60, 58, Graphics.HCENTER | Graphics.VCENTER);
					}
					break;
				case 6: // 上翻页
					// Page up reuses the page-down sprite with transform 2; the 37 px frames are
					// pressed at x 0 and normal at x 37.
					HighGraphics.drawImageRotate(g, imgRoomBtnPage, x + 5, y, 37, 37, isPressed ? 0 : 37, 0, 2);
					break;
				case 7: // 下翻页
					HighGraphics.drawImage(g, imgRoomBtnPage, x + 5, y, isPressed ? 0 : 37, 0, 37, 37);
					break;
			}
		}
	}

	@Override
	public void drawBackground(Graphics g, int x, int y, int w, int h) { // 背景
		super.drawBackground(g, x, y, w, h);
		boxes.draw(g, (byte) 52, 24, 77, 634, 325);
		HighGraphics.drawImage(g, imgRoomTitleBg, 341, 44, Graphics.HCENTER);
		HighGraphics.drawImage(g, imgRoomListTile, 341, 84, Graphics.HCENTER | Graphics.VCENTER);
		// Shows the page as "pageIndex/pageTotalCount", taken straight from the handler.
		HighGraphics.drawString(g, roomHandler.pageIndex + "/" + roomHandler.pageTotalCount, 361, 367, Graphics.HCENTER, 0xffffff);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		super.eventCallback(result, sender);

		// Only event 0 is handled; other events are left to the superclass.
		if (result.event == 0) {
			if (sender == btnLayout) {
				switch (result.value) {
					case 1: // 返回
						back();
						break;
					case 2: // 刷新
						reqRoomList(roomHandler.pageIndex);
						break;
					case 3: // 进入
						// The popup is shown in a TipActivity, and its result comes back here with
						// itemCount as the sender.
						itemCount = new NumberInputBox(0, Strings.getString(R.string.room_enter_room_id));
						itemCount.init();
						itemCount.setVisible(true);
						show(new TipActivity(itemCount, this));
						break;
					case 4: // 快速进入
						RoomController.getInstance().quickTeam();
						break;
					case 5: // 创建
						RoomController.getInstance().createRoom();
						break;
					case 6: // 向上
						// pageIndex is not changed here; the page number is only passed in the
						// request.
						reqRoomList(roomHandler.pageIndex - 1);
						break;
					case 7: // 向下
						reqRoomList(roomHandler.pageIndex + 1);
						break;
				}
			} else if (sender == itemCount) {
				// The popup is destroyed first, then its value is sent as a short room id in a
				// search request.
				itemCount.destroy();
				itemCount = null;
				roomHandler.reqSearchRoom((byte) 0, (short)result.value, (short)0);
				WaitingShow.show();
			} else if (sender == roomList) {
				// Values below 0 mean no cell was picked and are ignored.
				if (result.value > -1) { // 选中节点
					RoomInfo ri = roomInfos.get(result.value);
					// A full room is refused first, then a started one; only a room that is
					// neither gets a join request.
					if (ri.isFull) { // 满员
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.room_list_tip_2)));
					} else if (ri.isStartGame) { // 已开始
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.room_list_tip_3)));
					} else {
						// The join flag is cleared before the request, in the same way
						// roomHandlerEnable is for list requests.
						roomHandler.joinHandlerEnable = false;
						roomHandler.reqJoinRoom(roomInfos.get(result.value).id);
						WaitingShow.show();
					}
				}
			}
			else if( sender == NewhandGuide.getInstance() ){
				int index = NewhandGuide.getInstance().getCurGuideTaskIndex();
				int step = NewhandGuide.getInstance().getGuideStep();
				// Only guide task 1 at step 1 reacts. It opens room creation, advances the guide
				// and hides it.
				if(index == 1 && step == 1){
					RoomController.getInstance().createRoom();
					NewhandGuide.getInstance().nextStep();
					NewhandGuide.getInstance().hideGuide();
				}
			}
		}
	}

	@Override
	public void clean() {
		super.clean();

		// Each field is set to null after recycling, so this screen must not paint after clean.
		imgRoomListTile.recycle();
		imgRoomListTile = null;
		imgRoomBtnTexts.recycle();
		imgRoomBtnTexts = null;
		imgRoom4tb.recycle();
		imgRoom4tb = null;
		imgRoomBtnCreate.recycle();
		imgRoomBtnCreate = null;
		imgRoomCreate.recycle();
		imgRoomCreate = null;
		imgBtnBg2t2.recycle();
		imgBtnBg2t2 = null;
		imgRoomListBg.recycle();
		imgRoomListBg = null;
		imgRoomLineBox.recycle();
		imgRoomLineBox = null;
		imgRoomStarted.recycle();
		imgRoomStarted = null;
		imgRoomBtnPage.recycle();
		imgRoomBtnPage = null;
		imgRoomTitleBg.recycle();
		imgRoomTitleBg = null;

		roomList.destroy();
		menuShow.destroy();
		boxes.destroyBoxImg27();
	}

	@Override
	public void drawGridBackground(Graphics g, boolean selected, int index, int x, int y) {

	}

	@Override
	public void drawGrid(Graphics g, boolean selected, int index, int x, int y) {
		// x, y 相对房间list增加偏移量
		x += 5;
		y += 1;
		// The cell background is stretched to 179 × 74 from 50 px end caps; selected cells read
		// source row 74, others row 0.
		ImagesUtil.drawFillImage(g, imgRoomListBg, x, y, 179, 74, 0, selected ? 74 : 0, 50, 74, 52, selected ? 74 : 0, 50, 74);
		RoomInfo ri = roomInfos.get(index);
		g.setFont(SimpleUtil.SSMALL_FONT);

		ImagesUtil.drawFillImage(g, imgRoomLineBox, x + 12, y + 10, 32, 26, 0, selected ? 26 : 0, 12, 26, 20, selected ? 26 : 0, 12, 26);
		HighGraphics.drawString(g, SimpleUtil.getStringByNumber(ri.id, 3), x + 28, y + 15, Graphics.HCENTER, 0xd2ff); // 房间id

		ImagesUtil.drawFillImage(g, imgRoomLineBox, x + 46, y + 10, 122, 26, 0, selected ? 26 : 0, 12, 26, 20, selected ? 26 : 0, 12, 26);
		HighGraphics.drawString(g, ri.name, x + 107, y + 15, Graphics.HCENTER, 0xffffff); // 房间名

		// The VN layout starts the mode and count text further left (13 and 82 instead of 23 and
		// 95).
		if( Region.isVN() ){
			HighGraphics.drawString(g, RoomInfo.getRoomMode(ri.model), x + 13, y + 42, 0xffffff); // 房间模式
			// Capacity is always shown as 2, so a room with one player reads "1/2" after the
			// label.
			HighGraphics.drawString(g, Strings.getString(R.string.room_people_count) + ri.currentPCount + "/" + 2, x + 82, y + 42, 0xffffff); // 房间人数情况
		}else{
			HighGraphics.drawString(g, RoomInfo.getRoomMode(ri.model), x + 23, y + 42, 0xffffff); // 房间模式
			HighGraphics.drawString(g, Strings.getString(R.string.room_people_count) + ri.currentPCount + "/" + 2, x + 95, y + 42, 0xffffff); // 房间人数情况
		}

		if (ri.isStartGame) { // 已开始游戏
			// Subtracting 5 and 1 cancels the earlier offsets, which centres the badge in the
			// original slot at x + 94 (189 / 2) and y + 38 (76 / 2).
			HighGraphics.drawImage(g, imgRoomStarted, listWidth / 2 + x - 5, listHeight / 2 + y - 1, Graphics.HCENTER | Graphics.VCENTER);
		}

		// The font goes back to SMALL_FONT so later drawing does not keep SSMALL_FONT.
		g.setFont(SimpleUtil.SMALL_FONT);
	}

}
