/*
 * Shows a paged list of rooms as a three-column scrolling grid, with buttons to refresh, enter a
 * room by number, create a room and step between pages. Requests go out through the shared room
 * handler. Each frame, doing() polls the handler's ready flag to close the waiting indicator and
 * pick up the new list. The grid and paint code read the handler's roomInfos list by reference.
 * Picking a cell first checks whether the room is full or started, and only then sends a join
 * request. A newcomer guide step can also trigger room creation through the same callback.
 */
package com.evrabex.game.duplicate.pass;

import com.evrabex.common.EventResult;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.data.room.RoomInfo;
import com.evrabex.game.GameController;
import com.evrabex.game.duplicate.DuplicateActivity;
import com.evrabex.game.duplicate.DuplicateController;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoomHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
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

public class DupListView extends DuplicateActivity implements IGridDraw {

    /**
     * Shared connection handler. This screen reads and writes its roomInfos list, pageIndex,
     * pageTotalCount and ready flags.
     */
    private RoomHandler         roomHandler   = ConnPool.getRoomHandler();

    private Image               imgRoomListTile   = ImagesUtil.createImage(R.drawable.arena_room_list);
    private Image               imgBtnBg2t2       = ImagesUtil.createImage(R.drawable.btn_bg_3t_2);
    private Image               imgRoom4tb        = ImagesUtil.createImage(R.drawable.room_btn_y2);
    private Image               imgRoomBtnCreate  = ImagesUtil.createImage(R.drawable.room_btn_create);
    private Image               imgRoomBtnTexts   = ImagesUtil.createImage(R.drawable.room_text_03);
    private Image               imgRoomCreate     = ImagesUtil.createImage(R.drawable.dup_room_create_text);
    private Image               imgRoomListBg     = ImagesUtil.createImage(R.drawable.dup_room_list_bg);
    private Image               imgRoomStarted    = ImagesUtil.createImage(R.drawable.room_started);
    private Image               imgRoomBtnPage    = ImagesUtil.createImage(R.drawable.room_page);
    private Image               imgRoomTitleBg  = ImagesUtil.createImage(R.drawable.dup_room_list);
    private Image               imgDupDifIcons    = ImagesUtil.createImage(R.drawable.dup_dif_text);
    private Image               imgRoomListIco   = ImagesUtil.createImage(R.drawable.dup_room_list_ico);
    /**
     * Created anew each time the enter-by-number button is pressed and set back to null once its
     * callback arrives, so the sender comparison in eventCallback matches only the live box.
     */
    private NumberInputBox itemCount;  //房间编号输入框
    /**
     * Also used as the grid's row step, so each cell is 189 by 100 and the grid is 567 wide.
     */
    private int                  listHeight  = 100;   //单个房间高度
    private int                  listWidth  = 189;  //单个房间宽度
    private ScrollGrid      roomList;
    /**
     * Aliases roomHandler.roomInfos and is reassigned in init and resume, so paint and drawGrid
     * always index the handler's current list.
     */
    public ArrayList<RoomInfo>   roomInfos;
    private MenuShow menuShow;

    public DupListView() {
        super();
        // These six buttons match the flags 2 to 7 handled in drawLayoutItem and eventCallback.
        // Value 1 is treated as back.
        btnLayout.addItem(662, 100, 102, 44);      //“刷新”按钮
        btnLayout.addItem(662, 162, 102, 44);     //“进入指定房间”按钮
        btnLayout.addItem(662, 225, 102, 44, false);     //“自动进入房间”按钮       
        btnLayout.addItem(660, 281, 107, 108);      //创建房间       
        btnLayout.addItem(286, 359, 47, 37);      //上一页
        btnLayout.addItem(388, 359, 47, 37);      //下一页

        //房间列表，每行3个房间
        roomList = new ScrollGrid(42, 104, listWidth * 3, listHeight * 2 + 48, 0, listHeight, 3, true);
        roomList.setGridDraw(this);
        roomList.setEventCallback(this);
        boxes.loadBoxImg27();
        boxes.loadBoxQ7();
        // Starting at page 1 means the first init requests the first page.
        roomHandler.pageIndex = 1;
        menuShow = new MenuShow(this, 0, 480);
        NewhandGuide.getInstance().setEventCallback(this);
    }

    @Override
    public void init() {
        super.init();
        // The list is cleared before the request, so the grid count is 0 and paint shows the empty
        // tip until the reply arrives.
        roomHandler.roomInfos.clear();
        reqRoomList(roomHandler.pageIndex);
        roomInfos = roomHandler.roomInfos;
        roomList.resumeCount(roomInfos.size());
    }

    @Override
    public void resume() {
        super.resume();
        roomInfos = roomHandler.roomInfos;
        roomList.resumeCount(roomInfos.size());
    }

    private void reqRoomList(int page) {
        // The ready flag is cleared before sending, so doing() reacts only to the reply to this
        // request.
        roomHandler.roomHandlerEnable = false;
        roomHandler.reqRoomList((byte) 2, page, (short) 0);
        WaitingShow.show();
    }

    @Override
    public void doing() {
        super.doing();
        roomList.doing();
        menuShow.doing();
        // Polled every frame. Once the handler raises the flag, the waiting indicator closes. Only
        // when roomOption is 0 does resume() re-read the list and reset the grid count.
        if (roomHandler.roomHandlerEnable) {
            roomHandler.roomHandlerEnable = false;
            WaitingShow.cancel();
            if (roomHandler.roomOption == 0) {
                resume();
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // With no rooms, a centred tip at (320,228) is drawn instead of the grid.
        if(roomInfos.size()>0){
            roomList.draw(g);
        }else{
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
    public void back() {
        // Tears down the controller and switches the game to flag 0 rather than returning to a
        // previous screen.
        DuplicateController.getInstance().destroy();
        GameController.getInstance().initFlag((byte) 0);
    }

    @Override
    public void drawLayoutItem(Graphics g, int flag, int x, int y, int w, int h, boolean pressed) {
        super.drawLayoutItem(g, flag, x, y, w, h, pressed);
        // Flags 2 to 4 share one background. The top half of imgRoom4tb is used when pressed and
        // the bottom half otherwise.
        if (flag > 1 && flag < 5) {
            HighGraphics.drawImage(g, imgBtnBg2t2, w/2 + x, h/2 + y, 3);
            HighGraphics.drawImage(g, imgRoom4tb, x + w / 2, y + h / 2, 0,
                                   pressed ? 0 : imgRoom4tb.getHeight() / 2,
                                   imgRoom4tb.getWidth(),
                                   imgRoom4tb.getHeight() / 2,
                                   3);
            if (Region.isEn()) {
                // Each row holds x, width and height of one English label in the strip. Source y
                // is 0 when pressed and 27 otherwise. For example, flag 3 crops x 74, width 108,
                // height 22.
                int[][] texts = { { 0, 0, 74, 24 }, { 74, 0, 108, 22 },{ 183, 0, 108, 26 } };
                switch (flag) {
                case 2:
                    HighGraphics.drawImage(g, imgRoomBtnTexts, x + w / 2, y + h / 2, 0, pressed ? 0 : 27,
                            texts[0][2], texts[0][3], 3);
                    break;
                case 3:
                    HighGraphics.drawImage(g, imgRoomBtnTexts, x + w / 2, y + h / 2, 0 + 74, pressed ? 0 : 27,
                            texts[1][2], texts[1][3], 3);
                    break;
                case 4:
                    HighGraphics.drawImage(g, imgRoomBtnTexts, x + w / 2, y + h / 2, 0 + 183, pressed ? 0 : 27,
                            texts[2][2], texts[2][3], 3);
                    break;
                }
            } else {
                // Non-English labels are 86 wide and laid side by side. Flag 4 crops x (4-2)*86 =
                // 172, with y 0 when pressed and 23 otherwise.
                HighGraphics.drawImage(g, imgRoomBtnTexts, x + w / 2, y + h / 2, (flag - 2) * 86, pressed ? 0 : 23, 86,
                        23, 3);
            }
        } else {
            switch (flag) {
            case 5:
            	// The first-use hint sits 35 px above the create button while guide step 3 is
            	// showing.
            	if (FristGuide.getInstance().isShow(3)) {
					FristGuide.getInstance().draw(g, w / 2 + x, y - 35);
				}
                // Normal and pressed sprites sit side by side, and the pressed one is offset by
                // the button width w.
                HighGraphics.drawImage(g, imgRoomBtnCreate, x + w / 2, y + h / 2, pressed ? w : 0, 0, w, h,
                3);
                if(Region.isEn()){
                    HighGraphics.drawImage(g, imgRoomCreate, x + w / 2, y + h / 2, 0, 0, 77, 45, 3);
                }else if(Region.isVN()){
                    HighGraphics.drawImage(g, imgRoomCreate, x + w / 2, y + h / 2, 0, 0, 77, 45, 3);
                }else{
                    HighGraphics.drawImage(g, imgRoomCreate, x + w / 2, y + h / 2, 0, 0, 60, 58, 3);
                }
                break;
            case 6:
                // The previous-page arrow reuses the next-page sprite, drawn rotated. Source x is
                // 0 when pressed and 37 otherwise.
                HighGraphics.drawImageRotate(g, imgRoomBtnPage, x + 5, y, 37, 37, pressed ? 0 : 37, 0,
                        2);
                break;
            case 7:
                HighGraphics.drawImage(g, imgRoomBtnPage, x + 5, y, pressed ? 0 : 37, 0, 37, 37);
                break;
            }
        }
    }

    @Override
    public void drawBackground(Graphics g, int x, int y, int w, int h) {
        super.drawBackground(g, x, y, w, h);
        boxes.draw(g, (byte) 0, 24, 77, 634, 325);
        HighGraphics.drawImage(g, imgRoomTitleBg, 341, 44, 1);
        // Page indicator drawn as "pageIndex/pageTotalCount".
        HighGraphics.drawString(g, roomHandler.pageIndex + "/" + roomHandler.pageTotalCount, 361, 367,
                1, 0xffffff);
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        super.eventCallback(result, sender);
        if (result.event == 0) {
            if (sender == btnLayout) {
                switch (result.value) {
                case 1:
                    back();
                    break;
                case 2:
                    // Refresh requests the current page again.
                    reqRoomList(roomHandler.pageIndex);
                    break;
                case 3:  // 输入房间号码
                    itemCount = new NumberInputBox(0, Strings.getString(R.string.room_enter_room_id));
                    itemCount.init();
                    itemCount.setVisible(true);
                    show(new TipActivity(itemCount, this));
                    break;
                case 5:
                    DuplicateController.getInstance().createRoom();
                    break;
                case 6:
                    // Requests the neighbouring page. This method does not change pageIndex
                    // itself.
                    reqRoomList(roomHandler.pageIndex - 1);
                    break;
                case 7:
                    reqRoomList(roomHandler.pageIndex + 1);
                    break;
                }
            } else if (sender == itemCount) {//按ID进入指定房间
                // The box is destroyed and dropped before the search. The entered number is cast
                // to short as the room id.
                itemCount.destroy();
                itemCount = null;
                roomHandler.reqSearchRoom((byte) 2, (short) result.value, (short) 1);
                WaitingShow.show();
            } else if(sender == roomList){
                // A negative value means no cell was selected. Full or started rooms show a
                // message instead of joining.
                if (result.value > -1) {
                    RoomInfo ri = roomInfos.get(result.value);
                    if (ri.isFull) {
                        MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.room_list_tip_2)));
                    } else if (ri.isStartGame) {
                        MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.room_list_tip_3)));
                    } else {
                        // The join flag is cleared before the request, following the same pattern
                        // as the room list request.
                        roomHandler.joinHandlerEnable = false;
                        roomHandler.reqJoinRoom(roomInfos.get(result.value).id);
                        WaitingShow.show();
                    }
                }
            }else if(sender == NewhandGuide.getInstance()){
				int index = NewhandGuide.getInstance().getCurGuideTaskIndex();
				int step = NewhandGuide.getInstance().getGuideStep();
				// Only at guide task 6, step 2, does a guide callback create a room, as if the
				// create button were pressed. It then advances and hides the guide.
				if (index == 6 && step == 2) {
					DuplicateController.getInstance().createRoom();
					NewhandGuide.getInstance().nextStep();
					NewhandGuide.getInstance().hideGuide();
				}
			}
        }
    }

    @Override
    public void clean() {
        super.clean();
        // Each image is recycled and its field nulled, so the screen cannot be drawn after clean.
        imgRoomListTile.recycle();
        imgRoomListTile=null;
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
        imgRoomStarted.recycle();
        imgRoomStarted = null;
        imgRoomBtnPage.recycle();
        imgRoomBtnPage = null;
        imgRoomTitleBg.recycle();
        imgRoomTitleBg = null;
        imgDupDifIcons.recycle();
        imgDupDifIcons = null;
        imgRoomListIco.recycle();
        imgRoomListIco = null;
        roomList.destroy();
        menuShow.destroy();
        boxes.destroyBoxImg27();
        boxes.destroyBoxQ7();
    }

    @Override
    public void drawGrid(Graphics g, boolean pressed, int index, int x, int y) {
        // The icon centre sits at offset (95,50) inside the 189 by 100 cell.
        int cx = x + 95; // 房间图标
        int cy = y + 50;
        RoomInfo ri = roomInfos.get(index);
        // 绘制副本图标
        ri.dd.drawIcon(g, 2, cx, cy, true);
        // 绘制背景
        HighGraphics.drawImage(g, imgRoomListBg, cx, cy, 0, pressed ? 0 : 107, 202, 107, 3,
                ri.isStartGame ? UIUtil.getGrayPaint() : null);

        int sx = x + 4; // 文本
        int sy = y + 7;
        // The smaller font applies to the labels below, and the end of the method switches back to
        // SMALL_FONT.
        g.setFont(SimpleUtil.SSMALL_FONT);
        g.setTextBold(true);
        // 绘制房间号
        HighGraphics.drawString(g, SimpleUtil.getStringByNumber(ri.id, 3), sx + 28, sy + 5, 1, 0x00d2ff);
        // 绘制副本名字
        HighGraphics.drawString(g, ri.dd.name, sx + 107, sy + 5, 1, 0xffffff);
        g.setTextBold(false);
        // 绘制人数
        for(int i=0;i<ri.allPCounts;i++){
            HighGraphics.drawImage(g, imgRoomListIco,sx+70+i*14, sy + 64, 16, 0, 16, 20, 3);
        }
        for(int i=0;i<ri.currentPCount;i++){
            HighGraphics.drawImage(g, imgRoomListIco,sx+70+i*14, sy + 64, 0, 0, 16, 20, 3);
        }
        // 绘制难度
        if (ri.dupDif >= 1) {
            if(Region.isEn()){
                HighGraphics.drawImage(g, imgDupDifIcons, sx + 32, sy + 65, (ri.dupDif - 1) * 70, 0, 61, 31, 3);
            }else{
                HighGraphics.drawImage(g, imgDupDifIcons, sx + 32, sy + 65, (ri.dupDif - 1) * 41, 0, 41, 31, 3);
            }
            
        }
        // 绘制开始状态
        if (ri.isStartGame) {
            HighGraphics.drawImage(g, imgRoomStarted, x + 144, y + 57, 3);
        }
        g.setFont(SimpleUtil.SMALL_FONT);
    }

    /**
     * Left empty because drawGrid paints each cell's own background.
     */
    @Override
    public void drawGridBackground(Graphics g, boolean pressed, int index, int x, int y) {
    }
}
