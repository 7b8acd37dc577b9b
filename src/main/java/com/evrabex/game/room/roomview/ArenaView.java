/*
 * Runs the arena room screen, where players wait, get ready, pick a room mode and start matching.
 * Each frame, doing() polls the completion flags that RoomHandler and the role handler raise for
 * network replies, clears each flag, then updates local state. That state includes the master
 * check, the room mode and the inherited flag (waiting, readying or starting). Taps reach
 * eventCallback through btnLayout, which sends requests such as ready, cancel, start or mode
 * change, and their replies come back through doing(). The constructor loads images and sets
 * roomMsg and the menu bar, and clean() releases and restores them.
 */
package com.evrabex.game.room.roomview;

import android.graphics.Paint;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.room.PlayerRoomInfo;
import com.evrabex.data.room.RoomConfig;
import com.evrabex.data.room.RoomInfo;
import com.evrabex.data.skill.SkillBtnAni;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.room.RoomActivity;
import com.evrabex.game.room.RoomController;
import com.evrabex.game.room.chat.RoomChat;
import com.evrabex.game.square.community.CRoleEActivity;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoomHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.BattleWaitAnim;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiInfo2;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.PicColorMatrixAni;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * Uses the inherited flag, btnLayout, boxes, mb and child fields, so its state lives partly in
 * RoomActivity.
 */
public class ArenaView extends RoomActivity {

    /**
     * Values stored in the inherited flag. STARTING shows the matching overlay and blocks most
     * touches. READYING and WAITING pick the start button label and decide whether the menu
     * receives touches.
     */
    public static final byte FLAG_STARTING = 0x01;
    public static final byte FLAG_READYING = 0x02;
    public static final byte FLAG_WAITING = 0x03;

    /**
     * Upper bound for currentCount, so the matching counter stops at 90 instead of growing without
     * limit.
     */
    private static final int MAX_TIME = 90;
    private Image imgRoomBtnMode, imgRoomBtnStart, imgRoomBtnTexts1, imgRoomMatching, imgRoomTitleBg, imgRoomModeIcos, imgRoomBtnChange, imgRoomBtnTexts2, imgRoomBtnBg, imgRoomBtnChangeBg, imgRoomBg, imgBanTouMing, imgRoomTipsIco, imgRoomBattleVs, imgRoomModeBtn, imgRoomModeBtnSelect, imgRoomModeText2;
    private AnimiPlayer modeChangePlayer;
    private MenuShow menuShow;
    private ArenaSeats roomSeats;
    // 房间信息
    private RoomInfo joinRoom;
    /**
     * Taken once at construction, and every room reply flag and option is read from this handler.
     */
    private RoomHandler roomHandler = ConnPool.getRoomHandler();
    // 房间信息
    private boolean isPassword;
    private boolean isWatching;
    /**
     * isLocal picks which row of the change-button images is highlighted on each side in
     * drawLayoutItem case 2.
     */
    private boolean isLocal, isCrater, isMaster, isCanModeGuild;

    /**
     * Colour-matrix animation whose current Paint makes the start button flash. It is advanced by
     * 50 ms in every doing() call.
     */
    private PicColorMatrixAni upgradeBtnAni;
    private Paint paint;
    private BattleWaitAnim bwAnim;
    private byte mode;
    /**
     * Time of the last touch release or return to waiting. The start button stays still until 5000
     * ms have passed since then.
     */
    private long lastTime;
    private ChatRoom chatRoom;
    /**
     * Seconds counted while the matching overlay is up, from 0 up to MAX_TIME.
     */
    private int currentCount;

    /**
     * Time of the last currentCount tick, reset by matchGame and after each tick.
     */
    private long beginTime;
    /**
     * Rebuilt on every draw of layout items 4, 6 and 8 from the joined intro strings.
     */
    private MultiText mt;

    /**
     * Loads every image this screen draws, and clean() recycles each one. drawLayoutItem and
     * eventCallback refer to buttons by index, so the order of the addItem calls below fixes which
     * rectangle each index means.
     */
    public ArenaView() {
        // Set to true for the life of this screen, and clean() sets it back to false.
        ConnPool.getAttachHandler().roomMsg = true;
        imgRoomBtnMode = ImagesUtil.createImage(R.drawable.arean_model_change);
        imgRoomBtnStart = ImagesUtil.createImage(R.drawable.room_btn_start);
        imgRoomBtnTexts1 = ImagesUtil.createImage(R.drawable.arena_texts_01);
        imgRoomMatching = ImagesUtil.createImage(R.drawable.roommatching);
        imgRoomTitleBg = ImagesUtil.createImage(R.drawable.room_title_bg);
        imgRoomModeIcos = ImagesUtil.createImage(R.drawable.room_mode_icos);
        imgRoomBtnChange = ImagesUtil.createImage(R.drawable.room_btn_change);
        imgRoomBtnTexts2 = ImagesUtil.createImage(R.drawable.room_text_02);
        imgRoomBtnBg = ImagesUtil.createImage(R.drawable.room_btn_bg);
        imgRoomBtnChangeBg = ImagesUtil.createImage(R.drawable.room_btn_change_bg);
        imgRoomBg = ImagesUtil.createImage(R.drawable.smithy_right_bg2);
        imgBanTouMing = ImagesUtil.createImage(R.drawable.bantouming);
        imgRoomTipsIco = ImagesUtil.createImage(R.drawable.room_tips_ico);
        imgRoomBattleVs = ImagesUtil.createImage(R.drawable.room_battle_vs);
        imgRoomModeBtn = ImagesUtil.createImage(R.drawable.room_mode_btn_bg);
        imgRoomModeBtnSelect = ImagesUtil.createImage(R.drawable.room_mode_btn_select);
        imgRoomModeText2 = ImagesUtil.createImage(R.drawable.room_mode_text_2);
        // The mode-switch animation draws its frames from imgRoomBtnMode. changeMode picks its
        // action and drawLayoutItem case 7 draws it.
        modeChangePlayer = new AnimiPlayer(new AnimiInfo2("/user/room/arena_mode_change"), imgRoomBtnMode);
        modeChangePlayer.setDuration(2);
        menuShow = new MenuShow(this, 0, 480);
        roomSeats = new ArenaSeats(this);

        btnLayout.setItemVisible(0, true);
        btnLayout.addItem(646, 216, 111, 50);
        btnLayout.addItem(639, 273, 123, 123);
        btnLayout.addItem(434, 116, 188, 112);
        btnLayout.addItem(633, 70, 116, 116);
        btnLayout.addItem(434, 235, 188, 112);
        btnLayout.addItem(633, 72, 60, 60);
        btnLayout.addItem(239, 234, 188, 112);

        Numbers.loadImgRoomMatchNumber();
        Numbers.loadImgRoomListId();
        // The same RoomInfo object the handler holds, so changeMode writing joinRoom.model also
        // updates the handler's copy.
        joinRoom = roomHandler.joinRoom;
        mode = 0;
        lastTime = System.currentTimeMillis();
        upgradeBtnAni = new PicColorMatrixAni(new SkillBtnAni().getValues());
        upgradeBtnAni.start();
        boxes.loadBoxImg27();
        boxes.loadBoxQ4();
        boxes.loadBoxPop2();
        BattleWaitAnim.load();
        bwAnim = new BattleWaitAnim();
        bwAnim.init();
        // Hidden while this screen is open, and clean() shows the bar again.
        FactoryChannel.setMenuBarVisible(false);
        // Guide clicks arrive in eventCallback with NewhandGuide as the sender.
        NewhandGuide.getInstance().setEventCallback(this);
    }

    /**
     * Starts in WAITING. initRoom must run before changeMode so the role fields are set. Passing
     * true as isFrist forces the seat layout rebuild and picks the start action of the mode
     * animation.
     */
    @Override
    public void init() {
        flag = FLAG_WAITING;
        roomSeats.initLayout();
        // players may be null before any room data arrives, so the resume loop is skipped then.
        if (roomHandler.players != null) {
            for (int i = 0; i < roomHandler.players.size(); i++) {
                roomHandler.players.get(i).resume();
            }
        }
        initRoom();
        changeMode(joinRoom.model, true);
    }

    /**
     * Recomputes role fields from joinRoom. It runs again after kick, join, quit, ready, cancel
     * and seat replies, so the master check, guild permission and seats follow the latest room
     * data.
     */
    public void initRoom() {
        isMaster = joinRoom.masterId == HeroData.getInstance().id ? true : false;
        isCrater = joinRoom.isCrater;
        isLocal = RoomConfig.openLocalOrInterService;
        setCanModeGuild(joinRoom.isHasModeGuide);
        roomSeats.init();
    }

    @Override
    public void resume() {
    }

    /**
     * Called every frame. Animations and the counter advance first. Then each reply flag is
     * checked, cleared and acted on once, so a reply is never handled twice.
     */
    @Override
    public void doing() {
        bwAnim.doing();
        upgradeBtnAni.nextFrame(50L);
        menuShow.doing();
        RoomChat.getInstance().doing();
        modeChangePlayer.nextFrame(false);
        // Adds one about every second while starting, because beginTime is reset after each tick.
        // For example, after 95 seconds of matching the counter shows 90.
        if (flag == FLAG_STARTING && System.currentTimeMillis() - beginTime > 1000) {
            currentCount++;
            if (currentCount >= MAX_TIME) {
                currentCount = MAX_TIME;
            }
            beginTime = System.currentTimeMillis();
        }
        roomSeats.doing();
        // On kickOption 0, the hero being the kicked role sends the screen back to the room list.
        // Any other kicked role only triggers a refresh of the room state.
        if ((roomHandler.kickHandlerEnable)) {
            roomHandler.kickHandlerEnable = false;
            if (roomHandler.kickOption == 0) {
                if (HeroData.getInstance().id == roomHandler.kickRoleId) {
                    RoomController.getInstance().showRoomList();
                } else {
                    initRoom();
                }
            }
        }
        // 接收"加入房间"命令的响应
        if (roomHandler.joinHandlerEnable) {
            roomHandler.joinHandlerEnable = false;
            if (roomHandler.joinOption == 0) {
                initRoom();
            }
        }
        // 接收"退出房间"命令的响应
        if (roomHandler.quitHandlerEnable) {
            roomHandler.quitHandlerEnable = false;
            if (roomHandler.quitOption == 0) {
                initRoom();
            }
        }
        // A successful match hands over to the wait-battle view and restarts the guide. Any other
        // option goes to matchRoomFailure, which picks the state to return to.
        if (roomHandler.matchHandlerEnable) {
            roomHandler.matchHandlerEnable = false;
            if (roomHandler.matchOption == 0) {
                FristGuide.getInstance().setOk(0);
                RoomController.getInstance().showWaitBattleView();
                NewhandGuide.getInstance().closeGuide();
                NewhandGuide.getInstance().showGuide();
            } else {
                matchRoomFailure();
            }
        }
        // ready() already set READYING, so a failed reply falls back to WAITING.
        if (roomHandler.readyHandlerEnable) {
            roomHandler.readyHandlerEnable = false;
            if (roomHandler.readyOption == 0) {
                initRoom();
            } else {
                flag = FLAG_WAITING;
            }
        }
        // cancelReady() already set WAITING, so a failed reply puts READYING back. Success
        // refreshes the room and confirms WAITING.
        if (roomHandler.cancelHandlerEnable) {
            roomHandler.cancelHandlerEnable = false;
            if (roomHandler.cancelOption == 0) {
                initRoom();
                flag = FLAG_WAITING;
            } else {
                flag = FLAG_READYING;
            }
        }
        // Only a successful start reply enters STARTING, which is when the counter overlay
        // appears.
        if (roomHandler.startHandlerEnable) {
            roomHandler.startHandlerEnable = false;
            if (roomHandler.startOption == 0) {
                matchGame();
            }
        }
        // 房间信息
        if (roomHandler.updateRoomEnable) {
            roomHandler.updateRoomEnable = false;
            // Only option 0 is acted on, and it copies isCrater from the handler's room data.
            switch (roomHandler.updateRoomOption) {
                case 0:
                    isCrater = roomHandler.joinRoom.isCrater;
                    break;
            }
        }
        if (roomHandler.setSeatEnable) {
            roomHandler.setSeatEnable = false;
            initRoom();
        }
        // Option 0 with data opens the role detail in a tip window. Option 1 shows the error text
        // as a message. Other options are ignored.
        if (ConnPool.getRoleHandler().friendsDetailEnable) {
            ConnPool.getRoleHandler().friendsDetailEnable = false;
            if (ConnPool.getRoleHandler().friendsDetailOption == 0) {
                if (ConnPool.getRoleHandler().rDetData != null) {
                    show(new TipActivity(new CRoleEActivity(200, 54, ConnPool.getRoleHandler().rDetData), this));
                }
            } else if (ConnPool.getRoleHandler().friendsDetailOption == 1) {
                MessageManager.getInstance().addMessageItem(new MessageItem(ConnPool.getRoleHandler().friendsDetailError));
            }
        }
        // Mode changes from the server are applied only here, so a local mode request has no
        // visible effect until this reply arrives.
        if (roomHandler.roomModeChangeEnable) {
            roomHandler.roomModeChangeEnable = false;
            if (roomHandler.roomModeChangeOption == 0) {
                changeMode(roomHandler.roomMode, false);
            }
        }
        if (roomHandler.askChangeRoomModeEnable) {
            roomHandler.askChangeRoomModeEnable = false;
            byte askMode = roomHandler.roomModeChangeOption;
        }
    }

    /**
     * Enters STARTING with a fresh counter and tick time. Clearing matchHandlerEnable drops any
     * match reply flagged before this start reply.
     */
    private void matchGame() {
        flag = FLAG_STARTING;
        currentCount = 0;
        Debug.i("ArenaView   \u5f00\u59cb\u64ae\u5408\u6e38\u620f");
        beginTime = System.currentTimeMillis();
        roomHandler.matchHandlerEnable = false;
    }

    /**
     * The master goes back to waiting and restarts the idle timer, so the start button waits 5 s
     * before flashing again. Other players return to READYING, the state they had before the match
     * began.
     */
    private void matchRoomFailure() {
        if (isMaster) {
            flag = FLAG_WAITING;
            lastTime = System.currentTimeMillis();
        } else {
            flag = FLAG_READYING;
        }
    }

    /**
     * Sets READYING at once and clears any stale reply flag before sending. The next ready flag
     * doing() sees therefore belongs to this request or a later one.
     */
    private void ready() {
        flag = FLAG_READYING;
        roomHandler.readyHandlerEnable = false;
        roomHandler.reqReadyRoom();
    }

    /**
     * Mirrors ready(). It switches to WAITING, restarts the idle timer and clears the old cancel
     * flag before sending the request.
     */
    private void cancelReady() {
        flag = FLAG_WAITING;
        lastTime = System.currentTimeMillis();
        roomHandler.cancelHandlerEnable = false;
        roomHandler.reqCancelRoom();
    }

    /**
     * Sends the request only, and the flag is not changed here.
     */
    private void reqCancelMatch() {
        roomHandler.reqCancelMatchRoom();
    }

    /**
     * Sets the state directly, without any request or timer reset.
     */
    public void setFlag(byte flag) {
        this.flag = flag;
    }

    /**
     * Drawing order matters: base screen, then the mode-1 animation, seats and menu, and the
     * matching overlay last so it covers everything else.
     */
    @Override
    public void paint(Graphics g) {
        g.setImageAntiAlias();
        super.paint(g);
        if (mode == 1) {
            bwAnim.draw(g, 331, 130);
            HighGraphics.drawImage(g, imgRoomBattleVs, 331, 144, 1);
        }
        roomSeats.draw(g);
        menuShow.draw(g);
        if (flag == FLAG_STARTING) {
            drawMatching(g);
        }
    }

    /**
     * Darkens the full 800 by 480 screen and draws the matching image with the counter below it.
     * The master also gets the left half of imgBtnBack at the top-right corner, the area
     * pointerReleased tests.
     */
    private void drawMatching(Graphics g) {
        UIUtil.drawShadowFrame(g, 0, 0, 800, 480, 0, 204);
        HighGraphics.drawImage(g, imgRoomMatching, 400, 245, 0, 0, imgRoomMatching.getWidth(), imgRoomMatching.getHeight(), 1);
        Numbers.draw(g, (byte) 3, currentCount, 400, 280, 1);
        if (isMaster()) {
            HighGraphics.drawImage(g, imgBtnBack, 800, 0, 0, 0, imgBtnBack.getWidth() / 2, imgBtnBack.getHeight(), 8);
        }
    }

    /**
     * All presses are ignored while starting. The menu gets presses only when the player is not
     * readying.
     */
    public void pointerPressed(int x, int y) {
        if (isStarted()) {
            return;
        }
        roomSeats.pointerPressed(x, y);
        super.pointerPressed(x, y);
        if (false == isReadying()) {
            menuShow.pointerPressed(x, y);
        }
    }

    /**
     * Follows the same rules as pointerPressed, so drags stay consistent with presses.
     */
    public void pointerDragged(int x, int y) {
        if (isStarted()) {
            return;
        }
        roomSeats.pointerDragged(x, y);
        super.pointerDragged(x, y);
        if (false == isReadying()) {
            menuShow.pointerDragged(x, y);
        }
    }

    /**
     * While starting, only the master's tap in the top-right rectangle that starts at 735,2 does
     * anything, and it requests cancelling the match. Non-masters fall to the normal branch.
     */
    public void pointerReleased(int x, int y) {
        if (isStarted() && isMaster()) {
            // 准备下Back键
            if (Rectangle.isIn(x, y, 735, 2, 65, 60)) {
                reqCancelMatch();
            }
        } else {
            super.pointerReleased(x, y);
            roomSeats.pointerReleased(x, y);
            if (false == isReadying()) {
                menuShow.pointerReleased(x, y);
            }
        }
        // Every release restarts the 5-second idle wait before the start button flashes.
        lastTime = System.currentTimeMillis();
    }

    /**
     * Before matching, the player leaves the room and returns to the list. During matching, only
     * the master can cancel, and other players' back presses do nothing.
     */
    public void back() {
        if (isStarted() == false) {
            RoomController.quitRoom();
            RoomController.getInstance().showRoomList();
        } else if (isMaster()) {
            reqCancelMatch();
        }
    }

    /**
     * Draws the extra content for each layout index after the base item. The font switches to
     * SSMALL_FONT for these and is set to SMALL_FONT at the end.
     */
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
        super.drawLayoutItem(g, index, x, y, w, h, isPressed);
        g.setFont(SimpleUtil.SSMALL_FONT);
        switch (index) {
            case 0:
                Numbers.draw(g, (byte) 4, joinRoom.id, x + 150, h / 2 + y + 3, 2, 3, null);
                break;
            case 2:
                HighGraphics.drawImage(g, imgRoomBtnChangeBg, w / 2 + x, h / 2 + y, 3);
                // The source row is 0 or h depending on isLocal. The right-hand copy below uses
                // the opposite row, so exactly one side is shown highlighted.
                HighGraphics.drawImage(g, imgRoomBtnChange, x, y, 0, isLocal ? 0 : h, 69, 50);
                // Each region uses its own crop width and offset for the label text.
                if (Region.isEn()) {
                    HighGraphics.drawImage(g, imgRoomBtnTexts1, x - 3, y + h / 2, 0, isLocal ? 0 : 23, 58, 25, 2);
                } else if (Region.isVN()) {
                    HighGraphics.drawImage(g, imgRoomBtnTexts1, x, y + h / 2, 0, isLocal ? 0 : 23, 52, 24, 2);
                } else {
                    HighGraphics.drawImage(g, imgRoomBtnTexts1, x + 5, y + h / 2, 0, isLocal ? 0 : 23, 46, 23, 2);
                }

                HighGraphics.drawImageRotate(g, imgRoomBtnChange, x + w - 65, y, 69, 50, 0, !isLocal ? 0 : h, 3);
                if (Region.isEn()) {
                    HighGraphics.drawImage(g, imgRoomBtnTexts1, x + w + 12, y + h / 2, 58, !isLocal ? 0 : 22, 58, 25, 10);
                } else if (Region.isVN()) {
                    HighGraphics.drawImage(g, imgRoomBtnTexts1, x + w, y + h / 2, 53, !isLocal ? 0 : 23, 53, 23, 10);
                } else {
                    HighGraphics.drawImage(g, imgRoomBtnTexts1, x + w - 1, y + h / 2, 46, !isLocal ? 0 : 23, 46, 23, 10);
                }
                break;
            case 3:
                if (FristGuide.getInstance().isShow(0)) {
                    FristGuide.getInstance().draw(g, w / 2 + x, y - 35);
                }
                // 开始按钮闪光：低等级时一直闪，否则闲置5秒后闪，准备或撮合中不闪
                if (System.currentTimeMillis() - lastTime <= 5000 && HeroData.getInstance().level >= 5 || isReadying() || isStarted()) {
                    paint = null;
                } else {
                    paint = upgradeBtnAni.getPaint();
                }
                HighGraphics.drawImage(g, imgRoomBtnStart, x, y, 0, 0, w, h, paint);
                {
                    // The label crop depends on role and state: one for the master, one for a
                    // readying player, one for the rest. Each region has its own rectangles inside
                    // imgRoomBtnTexts2.
                    if (Region.isEn()) {
                        if (isMaster) {
                            HighGraphics.drawImage(g, imgRoomBtnTexts2, x + w / 2, y + h / 2, 0, 3, 65, 28, 3, paint);
                        } else if (isReadying()) {
                            HighGraphics.drawImage(g, imgRoomBtnTexts2, x + w / 2, y + h / 2, 142, 3, 87, 27, 3, paint);
                        } else {
                            HighGraphics.drawImage(g, imgRoomBtnTexts2, x + w / 2, y + h / 2, 64, 0, 78, 38, 3, paint);
                        }
                    } else if (Region.isVN()) {
                        if (isMaster) {
                            HighGraphics.drawImage(g, imgRoomBtnTexts2, x + w / 2, y + h / 2, 0, 0, 67, 38, 3, paint);
                        } else if (isReadying()) {
                            HighGraphics.drawImage(g, imgRoomBtnTexts2, x + w / 2, y + h / 2, 141, 0, 42, 38, 3, paint);
                        } else {
                            HighGraphics.drawImage(g, imgRoomBtnTexts2, x + w / 2, y + h / 2, 66, 0, 76, 38, 3, paint);
                        }
                    } else {
                        if (isMaster) {
                            HighGraphics.drawImage(g, imgRoomBtnTexts2, x + w / 2, y + h / 2, 0, 0, 65, 69, 3, paint);
                        } else if (isReadying()) {
                            HighGraphics.drawImage(g, imgRoomBtnTexts2, x + w / 2, y + h / 2, 130, 0, 65, 69, 3, paint);
                        } else {
                            HighGraphics.drawImage(g, imgRoomBtnTexts2, x + w / 2, y + h / 2, 65, 0, 65, 69, 3, paint);
                        }
                    }
                }
                break;
            case 4:
                // The intro strings are joined with the "/m" marker that MultiText.parse receives,
                // then wrapped to a width of 156.
                String[] intros = Strings.getStringArray(R.array.room_intro_free);
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < intros.length; i++) {
                    if (i > 0) {
                        sb.append("/m");
                    }
                    sb.append(intros[i]);
                }
                // Drawn as selected while pressed or when the current mode is 0.
                HighGraphics.drawImage(g, (isPressed || mode == 0) ? imgRoomModeBtnSelect : imgRoomModeBtn, w / 2 + x, h / 2 + y, 3);
                mt = MultiText.parse(sb.toString(), SimpleUtil.SSMALL_FONT, 156);
                HighGraphics.clipGame(g);
                mt.draw(g, x + 15, y + 38, 16, 0xffffff);
                // Takes the top third of imgRoomModeText2. Case 6 takes the middle third and case
                // 8 the bottom third, so for an image 90 high the crops start at 0, 30 and 60.
                HighGraphics.drawImage(g, imgRoomModeText2, x + 41, y + 20, 0, 0, imgRoomModeText2.getWidth(), imgRoomModeText2.getHeight() / 3, 3);
                break;
            case 6:
                String[] intros2 = Strings.getStringArray(R.array.room_intro_guild);
                StringBuffer sb2 = new StringBuffer();
                for (int i = 0; i < intros2.length; i++) {
                    if (i > 0) {
                        sb2.append("/m");
                    }
                    sb2.append(intros2[i]);
                }
                // Shown selected when pressed or in mode 5, and greyed when guild mode is not
                // allowed. reqChangeMode also refuses mode 5 in that case.
                HighGraphics.drawImage(g, (isPressed || mode == 5) ? imgRoomModeBtnSelect : imgRoomModeBtn, x + w / 2, y + h / 2, 3, isCanModeGuild() ? null : UIUtil.getGrayPaint());
                mt = MultiText.parse(sb2.toString(), SimpleUtil.SSMALL_FONT, 156);
                HighGraphics.clipGame(g);
                if (Region.isEn() || Region.isVN()) {
                    mt.draw(g, x + 16, y + 34, 16, 0xdcdcdc);
                } else {
                    mt.draw(g, x + 15, y + 38, 16, 0xdcdcdc);
                }
                HighGraphics.drawImage(g, imgRoomModeText2, x + 41, y + 20, 0,
                        imgRoomModeText2.getHeight() / 3,
                        imgRoomModeText2.getWidth(), imgRoomModeText2.getHeight() / 3,
                        3, isCanModeGuild() ? null : UIUtil.getGrayPaint());
                break;
            case 7:
                modeChangePlayer.draw(g, x + 64, y + 64);
                break;
            case 8:
                String[] intros3 = Strings.getStringArray(R.array.room_intro_fire);
                StringBuffer sb3 = new StringBuffer();
                for (int i = 0; i < intros3.length; i++) {
                    if (i > 0) {
                        sb3.append("/m");
                    }
                    sb3.append(intros3[i]);
                }
                HighGraphics.drawImage(g, false ? imgRoomModeBtnSelect : imgRoomModeBtn, w / 2 + x, h / 2 + y, 3);
                mt = MultiText.parse(sb3.toString(), SimpleUtil.SSMALL_FONT, 156);
                HighGraphics.clipGame(g);
                if (Region.isEn()) {
                    mt.draw(g, x + 16, y + 34, 16, 0xffffff);
                } else {
                    mt.draw(g, x + 15, y + 38, 16, 0xffffff);
                }
                HighGraphics.drawImage(g, imgRoomModeText2, x + 41, y + 20, 0,
                        imgRoomModeText2.getHeight() / 3 * 2,
                        imgRoomModeText2.getWidth(), imgRoomModeText2.getHeight() / 3,
                        3);
                break;
        }
        g.setFont(SimpleUtil.SMALL_FONT);
    }

    /**
     * Layers the frame boxes, the translucent panel and the tip bar, then the room title and the
     * icon for the current mode.
     */
    public void drawBackground(Graphics g, int x, int y, int w, int h) {
        super.drawBackground(g, x, y, w, h);
        boxes.draw(g, (byte) 52, 24, 79, 614, 325);

        HighGraphics.drawImage(g, imgBanTouMing, 175, 95);
        HighGraphics.drawImage(g, imgRoomBg, 170, 95);
        boxes.draw(g, (byte) 54, 109, 350, 472, 42);

        drawBox(g, boxes.imgBoxQ4, 113, 354, 464, 34, 255, null);
        HighGraphics.drawImage(g, imgRoomTipsIco, 87, 346);
        HighGraphics.drawString(g, Strings.getString(R.string.room_arena_tip_2), 175, 361, 63231);

        HighGraphics.drawImage(g, imgRoomTitleBg, 341, 44, 1);
        int clipX = 0;
        int clipY = 0;
        int clipW = 0;
        int clipH = 26;
        // Picks the row of imgRoomModeIcos for the mode: mode 1 uses row 0, mode 0 uses 26 (27 in
        // En), mode 5 uses 52 and mode 6 uses 78 (75 in En). clipW stays 0, so clipW + n is just
        // n. Any other mode keeps row 0 with height 26, the same as mode 1.
        switch (mode) {
            case 0:
                if (Region.isEn()) {
                    clipH = 25;
                    clipY = clipW + 27;
                } else {
                    clipY = clipW + 26;
                }
                break;
            case 1:
                if (Region.isEn()) {
                    clipH = 26;
                }
                clipY = 0;
                break;
            case 5:
                if (Region.isEn()) {
                    clipH = 23;
                }
                clipY = clipW + 52;
                break;
            case 6:
                if (Region.isEn()) {
                    clipH = 25;
                    clipY = clipW + 75;
                } else {
                    clipY = clipW + 78;
                }
                break;
        }
        HighGraphics.drawImage(g, imgRoomModeIcos, 341, 84, clipX, clipY, imgRoomModeIcos.getWidth(), clipH, 3);
        HighGraphics.drawImage(g, imgRoomBtnBg, 633, 203);
    }

    /**
     * Draws a nine-slice box from a source with 10-pixel corners at 0 and 52 and tiles at 21. The
     * centre fill goes first, then the four corners anchored to each edge, then the tiled edges.
     * For 464 by 34, the top and bottom fills are 444 wide and the side fills are 14 high.
     */
    private void drawBox(Graphics g, Image img, int x, int y, int w, int h, int a, Paint paint) {
        int[][] cutCorneSrc = {
                {0, 0, 10, 10},
                {52, 0, 10, 10},
                {0, 52, 10, 10},
                {52, 52, 10, 10}
        };
        int[][] cutLineSrc = {
                {21, 0, 10, 10},
                {21, 52, 10, 10},
                {0, 21, 10, 10},
                {52, 21, 10, 10},
                {21, 21, 10, 10}
        };
        HighGraphics.drawFillImage(g, img, x + cutCorneSrc[0][2], y + cutCorneSrc[0][3], w - cutCorneSrc[0][2] - cutCorneSrc[1][2], h - cutCorneSrc[0][3] - cutCorneSrc[1][3], cutLineSrc[4][0], cutLineSrc[4][1], cutLineSrc[4][2], cutLineSrc[4][3]);
        HighGraphics.drawImage(g, img, x, y, cutCorneSrc[0][0], cutCorneSrc[0][1], cutCorneSrc[0][2], cutCorneSrc[0][3], Graphics.TOP | Graphics.LEFT, paint);
        HighGraphics.drawImage(g, img, x + w, y, cutCorneSrc[1][0], cutCorneSrc[1][1], cutCorneSrc[1][2], cutCorneSrc[1][3], Graphics.TOP | Graphics.RIGHT, paint);
        HighGraphics.drawImage(g, img, x, y + h, cutCorneSrc[2][0], cutCorneSrc[2][1], cutCorneSrc[2][2], cutCorneSrc[2][3], Graphics.BOTTOM | Graphics.LEFT, paint);
        HighGraphics.drawImage(g, img, x + w, y + h, cutCorneSrc[3][0], cutCorneSrc[3][1], cutCorneSrc[3][2], cutCorneSrc[3][3], Graphics.BOTTOM | Graphics.RIGHT, paint);

        HighGraphics.drawFillImage(g, img, x + cutCorneSrc[0][2], y, w - cutCorneSrc[0][2] - cutCorneSrc[1][2], cutLineSrc[0][3], cutLineSrc[0][0], cutLineSrc[0][1], cutLineSrc[0][2], cutLineSrc[0][3], paint);
        HighGraphics.drawFillImage(g, img, x + cutCorneSrc[2][2], y + h - cutLineSrc[1][3], w - cutCorneSrc[2][2] - cutCorneSrc[3][2], cutLineSrc[1][3], cutLineSrc[1][0], cutLineSrc[1][1], cutLineSrc[1][2], cutLineSrc[1][3], paint);
        HighGraphics.drawFillImage(g, img, x, y + cutCorneSrc[0][3], cutLineSrc[2][2], h - cutCorneSrc[0][3] - cutCorneSrc[2][3], cutLineSrc[2][0], cutLineSrc[2][1], cutLineSrc[2][2], cutLineSrc[2][3], paint);
        HighGraphics.drawFillImage(g, img, x + w - cutLineSrc[3][2], y + cutCorneSrc[1][3], cutLineSrc[3][2], h - cutCorneSrc[1][3] - cutCorneSrc[3][3], cutLineSrc[3][0], cutLineSrc[3][1], cutLineSrc[3][2], cutLineSrc[3][3], paint);
    }

    /**
     * Nothing happens without an equipped item under key 1, and only the room_no_weapon message
     * shows. The master sends a start request only when not already starting and every other
     * player is ready. Everyone else toggles between ready and cancel.
     */
    private void startGame() {
        if (EquipedItems.getInstance().getByKey((short) 1) == null) {
            MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.room_no_weapon)));
            return;
        }
        if (isMaster) {
            if (isStarted() == false) {
                if (isAllReady()) {
                    roomHandler.startHandlerEnable = false;
                    roomHandler.reqStartRoom();
                } else {
                    MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.room_start_tip_3)));
                }
            }
        } else if (isReadying()) {
            cancelReady();
        } else {
            ready();
        }
    }

    /**
     * Event 0 from btnLayout dispatches on the button index. Event 0 from mb accepts the mode
     * question and event 1 declines it, and both drop mb afterwards. Guide events trigger the
     * action that the current task and step point at.
     */
    public void eventCallback(EventResult result, Object sender) {
        super.eventCallback(result, sender);
        if (result.event == 0) {
            if (sender == btnLayout) {
                switch (result.value) {
                    case 0:
                        chatRoom = new ChatRoom();
                        chatRoom.setIEventCallback(this);
                        show(chatRoom);
                        break;
                    case 1:
                        back();
                        break;
                    case 3:
                        startGame();
                        break;
                    case 4:
                        reqChangeMode((byte) 0);
                        break;
                    // Toggles between mode 1 and mode 0, so pressing it in any mode other than 1
                    // requests mode 1.
                    case 5:
                        if (mode == 1) {
                            reqChangeMode((byte) 0);
                        } else {
                            reqChangeMode((byte) 1);
                        }
                        break;
                    case 6:
                        reqChangeMode((byte) 5);
                        break;
                }
            } else if (sender == mb) {
                mb.destroy();
                mb = null;
                questionModeChange(true);
            } else if (sender == NewhandGuide.getInstance()) {
                int task = NewhandGuide.getInstance().getCurGuideTaskIndex();
                int step = NewhandGuide.getInstance().getGuideStep();
                Debug.i("ArenaView  index=" + task + "  step=" + step);
                // Tasks 1 and 3 start the game at step 2 and open menu page 4 at step 3. Tasks 2
                // and 4 open that page at step 4. Only task 3 step 2 hides the guide without
                // moving to the next step.
                if (task == 1) {
                    if (step == 2) {
                        startGame();
                        NewhandGuide.getInstance().hideGuide();
                        NewhandGuide.getInstance().nextStep();
                    } else if (step == 3) {
                        menuShow.jumpToActivity(4);
                        NewhandGuide.getInstance().nextStep();
                    }
                } else if (task == 2) {
                    if (step == 4) {
                        menuShow.jumpToActivity(4);
                        NewhandGuide.getInstance().nextStep();
                    }
                } else if (task == 3) {
                    if (step == 2) {
                        startGame();
                        NewhandGuide.getInstance().hideGuide();
                    } else if (step == 3) {
                        menuShow.jumpToActivity(4);
                        NewhandGuide.getInstance().nextStep();
                    }
                } else if (task == 4) {
                    if (step == 4) {
                        menuShow.jumpToActivity(4);
                        NewhandGuide.getInstance().nextStep();
                    }
                }
            }
        } else if (result.event == 1) {
            if (sender == mb) {
                questionModeChange(false);
                mb = null;
            }
        }
    }

    private void questionModeChange(boolean b) {
        roomHandler.reqAskChangeRoomMode(b);
    }

    /**
     * Only the master may request a change. Asking for the current mode shows a tip with the mode
     * name, and mode 5 without guild permission shows another tip. Otherwise the request is sent,
     * and the mode changes only when the reply is handled in doing().
     */
    private void reqChangeMode(byte mode) {
        if (isMaster()) {
            if (this.mode == mode) {
                MessageManager.getInstance().addMessageItem(new MessageItem(String.format(Strings.getString(R.string.room_mode_tip), RoomInfo.getRoomMode(mode))));
            } else if (mode == 5 && isCanModeGuild() == false) {
                MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.room_arena_tip_3)));
            } else {
                roomHandler.reqRoomModeChange(mode);
            }
        } else {
            MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.room_arena_tip_4)));
        }
    }

    /**
     * Returns true unless some player other than the hero has state 1. An empty player list
     * therefore returns true.
     */
    public boolean isAllReady() {
        boolean flag = true;
        for (PlayerRoomInfo p : roomHandler.players) {
            if (p.id != HeroData.getInstance().id) {
                if (p.state == 1) {
                    flag = false;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Rebuilds the seat layout and restarts the animation only on the first call or when switching
     * into or out of mode 1. For example, 0 to 5 keeps the seats, while 0 to 1 rebuilds them and
     * plays action 0.
     */
    private void changeMode(byte mode, boolean isFrist) {
        boolean isRoomSeatInit = false;
        if (isFrist) {
            isRoomSeatInit = true;
        } else if (this.mode == 1 && roomHandler.roomMode != 1) {
            isRoomSeatInit = true;
        } else if (this.mode != 1 && roomHandler.roomMode == 1) {
            isRoomSeatInit = true;
        }
        this.mode = mode;
        // Written back into the shared room data so joinRoom.model matches what is drawn.
        joinRoom.model = this.mode;
        if (isRoomSeatInit) {
            if (this.mode == 1) {
                modeChangePlayer.setCurrentAction(0);
            } else {
                modeChangePlayer.setCurrentAction(1);
            }
        }
        // Mode 1 shows only layout item 8 among the mode buttons and switches the seats to fire
        // mode. Every other mode shows items 4 and 6 and hides 8.
        if (this.mode == 1) {
            btnLayout.setItemVisible(4, false);
            btnLayout.setItemVisible(6, false);
            btnLayout.setItemVisible(8, true);
            roomSeats.changeFireMode();
        } else {
            btnLayout.setItemVisible(4, true);
            btnLayout.setItemVisible(6, true);
            btnLayout.setItemVisible(8, false);
        }
        if (isRoomSeatInit) {
            roomSeats.initLayout();
        }
    }

    public boolean isPassword() {
        return isPassword;
    }

    public boolean isCrater() {
        return isCrater;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public boolean isWatching() {
        return isWatching;
    }

    public boolean isMaster() {
        return isMaster;
    }

    /**
     * STARTING is the only state that blocks touches and shows the matching overlay.
     */
    public boolean isStarted() {
        return flag == FLAG_STARTING;
    }

    public boolean isReadying() {
        return flag == FLAG_READYING;
    }

    public boolean isCanModeGuild() {
        return isCanModeGuild;
    }

    public void setCanModeGuild(boolean isCanModeGuild) {
        this.isCanModeGuild = isCanModeGuild;
    }

    public byte getMode() {
        return mode;
    }

    /**
     * Recycles and nulls each image loaded in the constructor, frees the box images, seats, menu
     * and wait animation, and destroys any open child. It then reverses the constructor's roomMsg
     * and menu-bar changes.
     */
    public void clean() {
        super.clean();
        imgRoomBtnMode.recycle();
        imgRoomBtnMode = null;
        imgRoomBtnStart.recycle();
        imgRoomBtnStart = null;
        imgRoomBtnTexts1.recycle();
        imgRoomBtnTexts1 = null;
        imgRoomMatching.recycle();
        imgRoomMatching = null;
        imgRoomTitleBg.recycle();
        imgRoomTitleBg = null;
        imgRoomModeIcos.recycle();
        imgRoomModeIcos = null;
        imgRoomBtnChange.recycle();
        imgRoomBtnChange = null;
        imgRoomBtnTexts2.recycle();
        imgRoomBtnTexts2 = null;
        imgRoomBtnBg.recycle();
        imgRoomBtnBg = null;
        imgRoomBtnChangeBg.recycle();
        imgRoomBtnChangeBg = null;
        imgRoomBg.recycle();
        imgRoomBg = null;
        imgBanTouMing.recycle();
        imgBanTouMing = null;
        imgRoomTipsIco.recycle();
        imgRoomTipsIco = null;
        imgRoomBattleVs.recycle();
        imgRoomBattleVs = null;
        imgRoomModeBtn.recycle();
        imgRoomModeBtn = null;
        imgRoomModeBtnSelect.recycle();
        imgRoomModeBtnSelect = null;
        imgRoomModeText2.recycle();
        imgRoomModeText2 = null;

        boxes.destroyBoxImg27();
        boxes.destroyBoxQ4();
        boxes.destroyBoxPop2();
        roomSeats.clean();
        menuShow.destroy();
        BattleWaitAnim.clean();

        // child is only destroyed when one is open, since it can be null here.
        if (child != null) {
            child.destroy();
        }
        ConnPool.getAttachHandler().roomMsg = false;
        FactoryChannel.setMenuBarVisible(true);
    }

}
