/*
 * Shows and handles the two seats of an arena room: each seat's frame, fighter portrait and name,
 * its invite and close-seat buttons and its closed-seat overlay. Four ButtonLayouts share the same
 * seat rectangles, and each paints its own layer in turn. initLayout builds the rectangles, init
 * copies the joined room and its player list from the room handler into RoomSeat objects, and
 * doing and draw run each frame. Taps go to the three interactive layouts and come back through
 * eventCallback, which sends seat, invite and menu requests. Call initLayout before init, because
 * init reads peoLayout rectangles to place the chat senders.
 */
package com.evrabex.game.room.roomview;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.room.PlayerRoomInfo;
import com.evrabex.data.room.RoomInfo;
import com.evrabex.game.duplicate.popbox.PlayerOptionMenu;
import com.evrabex.game.room.chat.RoomChat;
import com.evrabex.game.room.chat.RoomSender;
import com.evrabex.game.square.CRoleSelect;
import com.evrabex.game.user.show.RoleShowSelf;
import com.evrabex.game.user.show.rolelist.data.CommonListData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoomHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * Paints the seat frames itself as the item painter of the base layout, and receives the button
 * events of the other layouts.
 */
public class ArenaSeats implements IEventCallback, IAbsoluteLayoutItem {

    private AbsoluteLayout layout;
    private ButtonLayout btnLayout, peoLayout, openSeatLayout;

    /**
     * Paints btnLayout, which holds two items per seat, so index 5 means seat 2, type 1.
     */
    private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
            // Type 0 is the lower invite button and type 1 is the upper close-seat button,
            // matching the order they are added in initLayout.
            RoomSeat rs = roomSeats.get(index / 2);
            int type = index % 2;
            if (type == 0) {
                if (!rs.isMaster && room.isMaster() && rs.isOpen) {
                    if (!rs.isSeated) {

                        // The button image holds two states stacked vertically: source y 0 (top
                        // half) is drawn while pressed, and the bottom half otherwise.
                        HighGraphics.drawImage(g, imgBtn2tRosy, (x + w / 2), (y + h / 2), 0,
                                isPressed ? 0 : imgBtn2tRosy.getHeight() / 2, imgBtn2tRosy.getWidth(),
                                imgBtn2tRosy.getHeight() / 2, 3);
                        HighGraphics.drawImage(g, room_btn_icos1, (x + w / 2), (y + h / 2), 0, 0,
                                room_btn_icos1.getWidth(), room_btn_icos1.getHeight() / 2, 3);
                    }
                }
            } else {
                // The close icon appears only for the room master on an open, empty seat, and
                // never in mode 1, where eventCallback also refuses the close request.
                if (room.isMaster() && !rs.isSeated && rs.isOpen && room.getMode() != 1) {
                    HighGraphics.drawImage(g, imgRoomSeatClose, w / 2 + x, h / 2 + y, 3);
                }
            }
        }
    };

    private CRoleSelect cRoleSelect;
    private PlayerOptionMenu playerMenu;

    private Image imgRoomPeopleBg = ImagesUtil.createImage(R.drawable.room_role_bg);
    private Image imgRoomClose = ImagesUtil.createImage(R.drawable.room_close);
    private Image imgRoomMaster = ImagesUtil.createImage(R.drawable.room_master);
    private Image imgRoomReady = ImagesUtil.createImage(R.drawable.room_ready);
    private Image imgRoomBtnIcos = ImagesUtil.createImage(R.drawable.room_btn_icos);
    private Image room_btn_icos1 = ImagesUtil.createImage(R.drawable.room_btn_icos1);
    private Image imgBtn2tRosy = ImagesUtil.createImage(R.drawable.btn_2t_wave);
    private Image imgRoomRoleBgTop = ImagesUtil.createImage(R.drawable.room_role_top_bg);
    private Image imgRoomSeatClose = ImagesUtil.createImage(R.drawable.room_seat_close);
    private Image imgRoomTeamPennat = ImagesUtil.createImage(R.drawable.room_team_pennant);
    private Boxes boxes = new Boxes();
    private ArenaView room;
    private RoomHandler roomHandler;
    private RoomInfo joinRoom;
    private ArrayList<PlayerRoomInfo> players;
    private ArrayList<RoomSeat> roomSeats;
    private RoleShowSelf roleShowSelf;
    /**
     * Sizes the seat list and every per-seat layout loop; isFull treats two players as full, which
     * matches this count.
     */
    private static int maxSeats = 2;

    /**
     * Builds the layouts with a fixed 800x480 draw area, creates one RoomSeat per seat position,
     * and keeps the hero's own role display for drawing the local player.
     */
    public ArenaSeats(ArenaView room) {
        boxes.loadBoxImg25();
        // The base layout gets no event callback, so it only paints, through drawLayoutItem below;
        // it also gets no pointer forwarding.
        layout = new ButtonLayout(null, this);
        layout.setDrawRect(0, 0, 800, 480);

        // peoLayout paints nothing; it only supplies tap areas over the portraits, which open the
        // player option menu.
        peoLayout = new ButtonLayout(null, new IAbsoluteLayoutItem() {
            @Override
            public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {

            }
        });
        peoLayout.setDrawRect(0, 0, 800, 480);
        peoLayout.setIEventCallback(this);

        btnLayout = new ButtonLayout(null, btnItem);
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);

        // Paints the closed-seat overlay, and only for the room master, since only the master can
        // reopen a seat.
        openSeatLayout = new ButtonLayout(null, new IAbsoluteLayoutItem() {
            @Override
            public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
                RoomSeat rs = roomSeats.get(index);
                if (!rs.isOpen) {
                    if (room.isMaster()) {
                        if (Region.isEn()) {
                            // Both branches draw the second 27-pixel row of the close image; the
                            // source width is 90 for the English region and 116 otherwise.
                            HighGraphics.drawImage(g, imgRoomClose, x + w / 2, y + h / 2, 0, 27, 90, 27, 3);
                        } else {
                            HighGraphics.drawImage(g, imgRoomClose, x + w / 2, y + h / 2, 0, 27, 116, 27, 3);
                        }
                    }
                }
            }
        });
        openSeatLayout.setDrawRect(0, 0, 800, 480);
        openSeatLayout.setIEventCallback(this);

        this.room = room;
        roomHandler = ConnPool.getRoomHandler();
        players = new ArrayList<PlayerRoomInfo>();
        roomSeats = new ArrayList<RoomSeat>();
        for (int i = 0; i < maxSeats; i++) {
            roomSeats.add(new RoomSeat(i));
        }
        roleShowSelf = HeroData.getInstance().getRoleShow();
    }

    public void setRoomView(ArenaView room) {
        this.room = room;
    }

    /**
     * Rebuilds every layout's rectangles for the current mode. It must run again if the mode
     * changes, since the seat spacing depends on it.
     */
    public void initLayout() {
        layout.removeALl();
        peoLayout.removeALl();
        btnLayout.removeALl();
        openSeatLayout.removeALl();
        int sx, sw;
        // In mode 1 the two seats sit far apart (x 43 and 440); otherwise they sit side by side (x
        // 53 and 239).
        if (room.getMode() == 1) {
            sx = 43;
            sw = 397;
        } else {
            sx = 53;
            sw = 186;
        }
        for (int i = 0; i < maxSeats; i++) {
            // All four layouts share each seat's column, so the index of a layout item equals the
            // seat position (times two plus type in btnLayout).
            layout.addItem((i * sw + sx), 94, 180, 256);
            peoLayout.addItem((i * sw + sx), 174, 181, 125);
            // Two buttons are added per seat: the invite button first at y 257 (type 0), then the
            // close button at y 110 (type 1).
            btnLayout.addItem((i * sw + sx), 257, 180, 46);
            btnLayout.addItem((i * sw + sx), 110, 180, 46);
            openSeatLayout.addItem((i * sw + sx), 174, 180, 125);
        }
    }

    /**
     * Refreshes seat state from the room handler. It resets every seat from the room's seat
     * states, seats each player, rebuilds the chat senders, and drops popups that no longer apply.
     */
    public void init() {
        joinRoom = roomHandler.joinRoom;
        // Holds the handler's own list rather than a copy, so later handler updates and clean both
        // act on that shared list.
        players = roomHandler.players;
        int i;
        for (i = 0; i < maxSeats; i++) {
            roomSeats.get(i).init();
        }
        // At most maxSeats players are placed, and each goes to the seat given by its seat field,
        // not by its list index; a seat value outside 0..1 would throw.
        for (i = 0; i < maxSeats; i++) {
            if (i < players.size()) {
                PlayerRoomInfo play = players.get(i);
                roomSeats.get(play.seat).setPlayer(play);
            }
        }
        // Each chat sender is anchored 50 pixels left of and 10 above its player's portrait
        // rectangle; only the first player in the list gets the true flag.
        RoomSender[] rs = new RoomSender[players.size()];
        for (i = 0; i < rs.length; i++) {
            rs[i] = new RoomSender(players.get(i).id, peoLayout.getRectangle(players.get(i).seat).x - 50,
                    peoLayout.getRectangle(players.get(i).seat).y - 10, i == 0);
        }
        RoomChat.getInstance().setRoomSender(rs);
        // Once both seats are filled, an open invite picker has no free seat to fill, so it is
        // destroyed.
        if (isFull()) {
            if (cRoleSelect != null) {
                cRoleSelect.destroy();
                cRoleSelect = null;
            }
        }
        // An open player menu is closed if its player has left the room.
        if (isCleanMenu()) {
            playerMenu.destroy();
            playerMenu = null;
        }
    }

    /**
     * For the room master, sends the seat request for every closed seat, which is the same request
     * a tap on a closed seat sends.
     */
    public void changeFireMode() {
        if (room.isMaster()) {
            for (int i = 0; i < roomSeats.size(); i++) {
                if (!roomSeats.get(i).isOpen) {
                    roomHandler.reqSeatRoom((byte) i);
                }
            }
        }
    }

    /**
     * Returns true only when a menu is open and its player id matches no one in the current player
     * list; with no menu it returns false.
     */
    private boolean isCleanMenu() {
        if (playerMenu != null) {
            for (int i = 0; i < players.size(); i++) {
                if (players.get(i).id == playerMenu.getPlayer().id) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public void doing() {
        for (int i = 0; i < maxSeats; i++) {
            roomSeats.get(i).doing();
        }
        roleShowSelf.doing();
    }

    /**
     * Full means more than one player, i.e. both seats are taken.
     */
    public boolean isFull() {
        return players.size() > 1;
    }

    /**
     * Paints one seat frame for the base layout. A closed seat is grayed, and portrait, name,
     * guild, ready mark and fighting power are shown only for an occupied open seat.
     */
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressEd) {
        RoomSeat rs = roomSeats.get(index);
        // 绘制背景
        HighGraphics.drawImage(g, imgRoomRoleBgTop, x, y, 20, rs.isOpen ? null : UIUtil.getGrayPaint());
        boxes.draw(g, (byte) 50, x, y + imgRoomRoleBgTop.getHeight(), w, h - imgRoomRoleBgTop.getHeight(), 255,
                rs.isOpen ? null : UIUtil.getGrayPaint());
        // 绘制头像框
        HighGraphics.drawImage(g, imgRoomPeopleBg, (x + w / 2), y + 10, 1, rs.isOpen ? null : UIUtil.getGrayPaint());
        if (rs.isOpen && rs.isSeated) {
            // 绘制人物头像/人物名字
            if (rs.player.id == HeroData.getInstance().id) {
                // The local player is drawn from the shared hero role display at 70% scale, then
                // reset to 100% so its other users are not left scaled.
                roleShowSelf.setScale(0.7f);
                ImagesUtil.drawRoleLevel(g, HeroData.getInstance().level, (w / 2 + x), y + 20);
                roleShowSelf.draw(g, (w / 2 + x), y + 90, -1);
                roleShowSelf.setScale(1.0f);
            } else {
                ImagesUtil.drawRoleLevel(g, rs.player.level, (w / 2 + x), y + 20);
                rs.player.rsa.draw(g, (w / 2 + x), y + 90, -1);
            }
            g.setFont(SimpleUtil.SSMALL_FONT);
            HighGraphics.drawString(g, rs.player.name, (x + w / 2), (y + 52), 1, 15850597);
            HighGraphics.drawString(g, rs.player.guildName, (x + w / 2), (y + 68), 1, 16777215);
            // The ready mark is drawn for non-master players whose state is 0.
            if (rs.player.state == 0 && !rs.isMaster) {
                // 绘制准备状态
                HighGraphics.drawImage(g, imgRoomReady, (x + w / 2), (y + h - 25), 0, 0, imgRoomReady.getWidth(),
                        imgRoomReady.getHeight(), 3);
            }
            if (rs.player.di != null) {
                // The extra sprite is drawn at half scale about its own anchor; save and restore
                // keep that scale from leaking into later drawing.
                HighGraphics.clipGame(g);
                g.getCanvas().save();
                g.getCanvas().scale(0.5f, 0.5f, (w / 2 + x + 50), (y + 100));
                rs.player.di.draw(g, (w / 2 + x + 50), (y + 100), 3, true);
                g.getCanvas().restore();
            }
            // 绘制战斗力
            UIUtil.drawShadowFrame(g, (w / 2 + x - 65), (y + h - 72), 130, 20, 0, 70);
            // The label comes from entry 7 of the user_pro string array, followed by the player's
            // fighting value, in white (16777215 is 0xFFFFFF).
            HighGraphics.drawString(g, Strings.getStringArray(R.array.user_pro)[7] + ":" + rs.player.fighting,
                    (x + w / 2), (y + h - 70), 1, 16777215);
            g.setFont(SimpleUtil.SMALL_FONT);
        }
        // 绘制玩家是否是房主
        if (rs.isMaster) {
            HighGraphics.drawImage(g, imgRoomMaster, (w / 2 + x), (y + h - 25), 3);
        }
        if (rs.isOpen && rs.isSeated && room.getMode() == 1) {
            // The pennant image holds two halves side by side: seat 0 takes source x 0 and seat 1
            // takes source x half the width.
            HighGraphics.drawImage(g, imgRoomTeamPennat, x - 10, y, imgRoomTeamPennat.getWidth() * index / 2, 0,
                    imgRoomTeamPennat.getWidth() / 2, imgRoomTeamPennat.getHeight());
        }
    }

    public void draw(Graphics g) {
        layout.draw(g);
        peoLayout.draw(g);
        btnLayout.draw(g);
        openSeatLayout.draw(g);
        RoomChat.getInstance().draw(g);
    }

    /**
     * Only the three interactive layouts get pointer input; the base layout never sees taps.
     */
    public void pointerPressed(int x, int y) {
        peoLayout.pointerPressed(x, y);
        btnLayout.pointerPressed(x, y);
        openSeatLayout.pointerPressed(x, y);
    }

    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
        peoLayout.pointerDragged(x, y);
        openSeatLayout.pointerDragged(x, y);
    }

    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
        peoLayout.pointerReleased(x, y);
        openSeatLayout.pointerReleased(x, y);
    }

    /** 请求邀请玩家 */
    private void reqInvitePlayer(int id) {
        roomHandler.reqGroupInvite(id, (byte) 0);
    }

    /**
     * Event 0 is an item tap or a confirm from a popup, and event 1 is a popup being closed. The
     * sender tells which layout or popup raised it.
     */
    public void eventCallback(EventResult result, Object sender) {
        if (result.event == 0) {
            if (sender == btnLayout) {
                // The btnLayout item index splits like the painter's: value 3 gives seat 1 and
                // type 1, the close button.
                int index = result.value / 2;
                int type = result.value % 2;
                RoomSeat rs = roomSeats.get(index);
                if (type == 0) {
                    if (room.isMaster()) {
                        if (!rs.isMaster && rs.isOpen) {
                            // isInvite is reset to true by RoomSeat.init and cleared by setPlayer
                            // for a non-master player.
                            if (rs.isInvite) {
                                if (isFull()) {
                                    MessageManager.getInstance().addMessageItem(
                                            new MessageItem(Strings.getString(R.string.room_list_tip_2)));
                                } else {
                                    // The picker is kept in cRoleSelect so its confirm (event 0)
                                    // and close (event 1) can be told apart from the other
                                    // senders.
                                    cRoleSelect = new CRoleSelect((byte) 2,
                                            new CommonListData((byte) 1));
                                    room.show(new TipActivity(cRoleSelect, this));
                                    Debug.i("邀请");
                                }
                            }
                        }
                    }
                } else {
                    if (room.isMaster()) {
                        // In mode 1 seats cannot be closed, so the master only gets a tip.
                        if (room.getMode() == 1) {
                            MessageManager.getInstance().addMessageItem(
                                    new MessageItem(Strings.getString(R.string.room_arena_tip_1)));
                        } else if (!rs.isSeated && rs.isOpen) {
                            roomHandler.reqSeatRoom((byte) index);
                        }
                    }
                }
            }
            if (sender == peoLayout) {
                // A value of -1 means the tap hit no item.
                if (result.value > -1) {
                    Rectangle rect = peoLayout.getRectangle(result.value);
                    RoomSeat rs = roomSeats.get(result.value);
                    if (rs.isSeated) {
                        // No menu is opened for the local player's own seat.
                        if (rs.player.id != HeroData.getInstance().id) {
                            playerMenu = new PlayerOptionMenu(rs.player, rect.x + rect.w / 2, rect.y + 10, room
                                    .isMaster());
                            room.show(new TipActivity(playerMenu, this));
                        }
                    }
                }
            }
            if (sender == openSeatLayout) {
                if (result.value > -1) {
                    if (room.isMaster()) {
                        RoomSeat rs = roomSeats.get(result.value);
                        if (!rs.isOpen) {
                            roomHandler.reqSeatRoom((byte) result.value);
                        }
                    }
                }
            }
            // A confirm from the invite picker sends a group invite for the player id it selected.
            if (sender == cRoleSelect) {
                reqInvitePlayer(cRoleSelect.selectId);
            }
        } else if (result.event == 1) {
            if (sender == cRoleSelect) {
                cRoleSelect.destroy();
                cRoleSelect = null;
            } else if (sender == playerMenu) {
                // The menu reference is dropped without destroy here, unlike the picker; init
                // destroys the menu only when its player leaves.
                playerMenu = null;
            }
        }
    }

    /**
     * Per-seat state rebuilt on every init. player stays set until the next setPlayer, while the
     * flags are reset by init.
     */
    private class RoomSeat {

        public int position;
        public PlayerRoomInfo player;
        public boolean isMaster;
        public boolean isSeated;
        public boolean isOpen;
        public boolean isInvite;

        public RoomSeat(int position) {
            this.position = position;
        }

        /**
         * The open flag comes from the room's seat states at this seat's position; the seat starts
         * empty, not master, and invitable.
         */
        public void init() {
            isMaster = false;
            isOpen = joinRoom.seatStates[position];
            isSeated = false;
            isInvite = true;
        }

        public void doing() {
            if (player != null) {
                player.rsa.doing();
            }
        }

        /**
         * Seats a player, forces the seat open, and marks it master when the player is the room
         * master. Non-master players also turn off the invite flag.
         */
        public void setPlayer(PlayerRoomInfo player) {
            this.player = player;
            // Flag 3 is set whenever the local hero is the room master; otherwise flag 2 is set
            // only when this player is the hero with state 0.
            if (joinRoom.masterId == HeroData.getInstance().id) {
                room.setFlag((byte) 3);
            } else if (player.id == HeroData.getInstance().id && player.state == 0) {
                room.setFlag((byte) 2);
            }
            if (player.id == joinRoom.masterId) {
                isMaster = true;
            } else {
                isMaster = false;
                isInvite = false;
            }
            isSeated = true;
            isOpen = true;
        }
    }

    /**
     * Recycles every image and destroys the players and box images. Call it only after the last
     * draw, since every image field is null afterwards.
     */
    public void clean() {
        imgRoomPeopleBg.recycle();
        imgRoomPeopleBg = null;
        imgRoomClose.recycle();
        imgRoomClose = null;
        imgRoomMaster.recycle();
        imgRoomMaster = null;
        imgRoomReady.recycle();
        imgRoomReady = null;
        imgRoomBtnIcos.recycle();
        imgRoomBtnIcos = null;
        room_btn_icos1.recycle();
        room_btn_icos1 = null;
        imgBtn2tRosy.recycle();
        imgBtn2tRosy = null;
        imgRoomRoleBgTop.recycle();
        imgRoomRoleBgTop = null;
        imgRoomSeatClose.recycle();
        imgRoomSeatClose = null;
        imgRoomTeamPennat.recycle();
        imgRoomTeamPennat = null;
        // These entries are the room handler's player objects after init, so destroying them here
        // affects that list too.
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i) != null) {
                players.get(i).destroy();
            }
        }
        boxes.destroyBoxImg25();
    }

}
