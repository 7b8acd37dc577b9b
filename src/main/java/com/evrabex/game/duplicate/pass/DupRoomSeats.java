/*
 * Shows the three seat panels of a duplicate room and turns taps on them into room requests. The
 * constructor builds four layouts over the same 800x480 area with one slot per seat (two in the
 * button layout): background panels drawn by this class, avatar hit areas, the invite and seat
 * buttons, and a closed-seat overlay. init() copies the room handler's joined room and player list
 * into per-seat state, which both drawing and eventCallback read, so it must run after each room
 * update and before the next draw. eventCallback sends invite and seat requests, opens the player
 * menu or role picker through the owning room, and enforces the master-only rules.
 */
package com.evrabex.game.duplicate.pass;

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

public class DupRoomSeats implements IEventCallback, IAbsoluteLayoutItem {

	/**
	 * Seat count used for every layout and seat loop; init() also places only the first maxSeats
	 * players from the handler's list.
	 */
	private static int maxSeats = 3;
	private AbsoluteLayout layout;
	private ButtonLayout peoLayout, btnLayout, openSeatLayout;
	private DuplicateRoom room;
	private RoomHandler roomHandler;
	private RoomInfo joinRoom;
	private ArrayList<PlayerRoomInfo> players;
	private ArrayList<RoomSeat> roomSeats;
	private RoleShowSelf roleShowSelf;
	private Image imgRoomPeopleBg = ImagesUtil.createImage(R.drawable.dup_role_bg), imgRoomClose = ImagesUtil.createImage(R.drawable.room_close), imgRoomMaster = ImagesUtil
			.createImage(R.drawable.room_master), imgRoomReady = ImagesUtil
			.createImage(R.drawable.room_ready), room_btn_icos1 = ImagesUtil.createImage(R.drawable.room_btn_icos1), imgBtn2tRosy = ImagesUtil
			.createImage(R.drawable.btn_2t_wave), imgRoomRoleBgTop = ImagesUtil
			.createImage(R.drawable.room_role_top_bg), imgRoomSeatClose = ImagesUtil
			.createImage(R.drawable.room_seat_close);
	private CRoleSelect cRoleSelect;
	private PlayerOptionMenu playerMenu;
	private Boxes boxes = new Boxes();

	public DupRoomSeats(DuplicateRoom room) {
		boxes.loadBoxImg25();
		// Background panels are painted by this class's drawLayoutItem; no callback is set and it
		// receives no pointer events, so it never reports taps.
		layout = new ButtonLayout(null, this);
		layout.setDrawRect(0, 0, 800, 480);
		// Avatar hit areas draw nothing; they exist only so taps on a seated player reach
		// eventCallback.
		peoLayout = new ButtonLayout(null, new IAbsoluteLayoutItem() {
			@Override
			public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
			}
		});
		peoLayout.setDrawRect(0, 0, 800, 480);
		peoLayout.setIEventCallback(this);

		// Seat i owns two button slots: index 2i is the lower invite/master slot (y 337) and index
		// 2i+1 the upper slot (y 210), which is why btnItem and eventCallback split the index with
		// /2 and %2.
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);

		openSeatLayout = new ButtonLayout(null, new IAbsoluteLayoutItem() {
			@Override
			public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
				RoomSeat rs = roomSeats.get(index);
				// The closed overlay appears only to the master, the only user whose taps on it
				// send a request in eventCallback.
				if (!rs.isOpen && DupRoomSeats.this.room.isMaster()) {
					// The English and other regions use source strips of different widths (90
					// versus 116) cut from the same image.
					if (Region.isEn()) {
						HighGraphics.drawImage(g, imgRoomClose, x + w / 2, y + h / 2, 0, 27, 90, 27,
								Graphics.HCENTER | Graphics.VCENTER);
					} else {
						HighGraphics.drawImage(g, imgRoomClose, x + w / 2, y + h / 2, 0, 27, 116, 27,
								Graphics.HCENTER | Graphics.VCENTER);
					}
				}
			}
		});
		openSeatLayout.setDrawRect(0, 0, 800, 480);
		openSeatLayout.setIEventCallback(this);
		for (int i = 0; i < maxSeats; i++) {
			// Columns start at x = 43 + 195i, giving 43, 238 and 433 for seats 0 to 2, with 15
			// pixels between the 180-wide panels.
			layout.addItem(43 + i * 195, 194, 180, 215);
			peoLayout.addItem(43 + i * 195, 234, 180, 150);
			btnLayout.addItem(43 + i * 195, 337, 180, 42);
			btnLayout.addItem(43 + i * 195, 210, 180, 46);
			openSeatLayout.addItem(43 + i * 195, 240, 180, 158);
		}
		this.room = room;
		roomHandler = ConnPool.getRoomHandler();
		players = new ArrayList<PlayerRoomInfo>();
		roomSeats = new ArrayList<RoomSeat>();
		for (int i = 0; i < maxSeats; i++) {
			roomSeats.add(new RoomSeat(i));
		}
		roleShowSelf = HeroData.getInstance().getRoleShow();
	}

	public void setRoomView(DuplicateRoom room) {
		this.room = room;
	}

	public void init() {
		// The room and player list are taken by reference from the room handler, so clean() later
		// destroys the handler's player objects.
		joinRoom = roomHandler.joinRoom;
		players = roomHandler.players;
		int i = 0;
		// Every seat is reset from seatStates before any player is placed, because setPlayer then
		// forces isOpen to true for occupied seats.
		for (i = 0; i < maxSeats; i++) {
			roomSeats.get(i).init();
		}
		for (i = 0; i < maxSeats; i++) {
			if (i < players.size()) {
				PlayerRoomInfo play = players.get(i);
				// Players go into the seat their seat field names, not into their list position,
				// so an empty seat can sit between two occupied ones.
				roomSeats.get(play.seat).setPlayer(play);
			}
		}
		RoomSender rs[] = new RoomSender[players.size()];
		for (i = 0; i < rs.length; i++) {
			// Each chat sender is anchored 50 pixels left and 10 above its player's avatar
			// rectangle; only the first listed player gets true as the last argument.
			rs[i] = new RoomSender(players.get(i).id, peoLayout.getRectangle(players.get(i).seat).x - 50, peoLayout
					.getRectangle(players.get(i).seat).y - 10, i == 0);
		}
		RoomChat.getInstance().setRoomSender(rs);
		// Once the room is full, an open invite picker is closed because no more players can be
		// invited.
		if (isFull()) {
			if (cRoleSelect != null) {
				cRoleSelect.destroy();
				cRoleSelect = null;
			}
		}
		if (isCleanMenu()) {
			playerMenu.destroy();
			playerMenu = null;
		}
	}

	/**
	 * Returns true only when a player menu is open and its player is no longer in the room, so
	 * init() closes menus for players who left.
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

	public boolean isFull() {
		// Full when the player count reaches the room's allPCounts, which may be lower than
		// maxSeats.
		return players.size() >= joinRoom.allPCounts;
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		RoomSeat rs = roomSeats.get(index);
		// Closed seats draw every background piece with the gray paint; open seats pass null for
		// normal colours.
		HighGraphics.drawImage(g, imgRoomRoleBgTop, x, y, Graphics.TOP | Graphics.LEFT, rs.isOpen ? null : UIUtil
				.getGrayPaint());
		boxes.draw(g, (byte) 50, x, y + imgRoomRoleBgTop.getHeight(), w, h - imgRoomRoleBgTop.getHeight(), 255,
				rs.isOpen ? null : UIUtil.getGrayPaint());
		HighGraphics.drawImage(g, imgRoomPeopleBg, x + w / 2, y + 9, Graphics.HCENTER, rs.isOpen ? null
				: UIUtil.getGrayPaint());
		if (rs.isOpen) {
			if (rs.isSeated) {
				// The hero is drawn from the shared RoleShowSelf at 0.7 scale, and the scale is
				// restored to 1.0 afterwards so other screens using the same object are
				// unaffected.
				if (rs.player.id == HeroData.getInstance().id) {
					roleShowSelf.setScale(0.7f);
					ImagesUtil.drawRoleLevel(g, HeroData.getInstance().level, x + w / 2, y + 22);
					roleShowSelf.draw(g, x + w / 2, y + 82, -1);
					roleShowSelf.setScale(1.0f);
				} else {
					ImagesUtil.drawRoleLevel(g, rs.player.level, x + w / 2, y + 19);
					rs.player.rsa.draw(g, x + w / 2, y + 82, -1);
				}
				g.setFont(SimpleUtil.SSMALL_FONT);
				HighGraphics.drawString(g, rs.player.name, x + w / 2, y + 45, Graphics.HCENTER, 0xF1DC65);
				HighGraphics
						.drawString(g, rs.player.guildName, x + w / 2, y + 60, Graphics.HCENTER, 0xFFFFFF);
				// State 0 marks a ready player; the master never shows the ready badge.
				if (rs.player.state == 0 && !rs.isMaster) {
					HighGraphics.drawImage(g, imgRoomReady, x + w / 2, y + 188, 0, 0,
							imgRoomReady.getWidth(), imgRoomReady.getHeight(), Graphics.HCENTER);
				}
				UIUtil.drawShadowFrame(g, x + w / 2 - 65, y + 170, 130, 20, 0, 70);
				HighGraphics
						.drawString(
								g,
								Strings.getStringArray(R.array.user_pro)[7]
										+ ":" + rs.player.fighting, x + w / 2, y + 172,
								Graphics.HCENTER, 0xFFFFFF);
				// The font is put back to SMALL_FONT after the name, guild and fighting texts were
				// drawn in SSMALL_FONT.
				g.setFont(SimpleUtil.SMALL_FONT);
			}
		}
	}

	public void draw(Graphics g) {
		// Layers are drawn back to front, so the buttons and closed overlay sit over the panels
		// and the room chat is on top.
		g.setImageAntiAlias();
		layout.draw(g);
		peoLayout.draw(g);
		btnLayout.draw(g);
		openSeatLayout.draw(g);
		RoomChat.getInstance().draw(g);
	}

	public void pointerPressed(int x, int y) {
		// Only the three interactive layouts get pointer events; the background layout never does.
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

	private void reqInvitePlayer(int id) {
		// Invites are sent as a group invite with type 0.
		roomHandler.reqGroupInvite(id, (byte) 0);
	}

	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
			RoomSeat rs = roomSeats.get(index / 2);
			int type = index % 2;
			if (type == 0) {
				if (rs.isMaster) {// 房主
					HighGraphics.drawImage(g, imgRoomMaster, w / 2 + x, y + h + 15, Graphics.HCENTER | Graphics.VCENTER);
				} else {

					if (DupRoomSeats.this.room.isMaster()) {// 房主
						if (rs.isOpen) {
							if (!rs.isSeated) {
								// The two-state button image stacks its normal and pressed halves
								// vertically: pressed draws the top half (source y 0), otherwise
								// the bottom half.
								HighGraphics.drawImage(g, imgBtn2tRosy, x + w / 2, y + h / 2, 0, isPressed ? 0
										: imgBtn2tRosy.getHeight() / 2, imgBtn2tRosy.getWidth(),
										imgBtn2tRosy.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
								HighGraphics.drawImage(g, room_btn_icos1, x + w / 2, y + h / 2, 0, 0, room_btn_icos1
										.getWidth(), room_btn_icos1.getHeight() / 2, Graphics.HCENTER
										| Graphics.VCENTER);
							}
						}
					}
				}
			} else {
				// The upper slot shows the close-seat image only to the master and only on an
				// open, empty seat, matching the click check in eventCallback.
				if (DupRoomSeats.this.room.isMaster()) {// 房主
					if (!rs.isSeated) {
						if (rs.isOpen) {
							HighGraphics.drawImage(g, imgRoomSeatClose, w / 2 + x, h / 2 + y, Graphics.HCENTER
									| Graphics.VCENTER);
						}
					}
				}
			}
		}
	};

	/**
	 * Per-seat state rebuilt by init(): isOpen comes from the room's seatStates, and setPlayer
	 * marks a seat seated, open and possibly the master's.
	 */
	private class RoomSeat {
		public int position;
		public PlayerRoomInfo player;
		public boolean isMaster, isOpen, isSeated, isInvite;

		public RoomSeat(int position) {
			this.position = position;
		}

		public void init() {
			isMaster = false;
			isOpen = joinRoom.seatStates[position];
			isSeated = false;
			// Invites are allowed until a non-master player takes the seat.
			isInvite = true;
		}

		public void doing() {
			if (player != null) {
				player.rsa.doing();
			}
		}

		public void setPlayer(PlayerRoomInfo player) {
			this.player = player;
			// Room flag 3 is set for every placed player when the hero is the master; otherwise
			// flag 2 is set only for the hero's own seat while its state is 0.
			if (joinRoom.masterId == HeroData.getInstance().id) {
				room.setFlag((byte) 3);
			} else if (player.id == HeroData.getInstance().id && player.state == 0) {// 准备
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

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Event 0 is a tap or selection from whichever component is the sender; event 1 is handled
		// only for the role picker.
		if (result.event == 0) {
			if (sender == btnLayout) {
				int index = result.value / 2;
				int type = result.value % 2;
				RoomSeat rs = roomSeats.get(index);
				if (type == 0) {
					// The invite slot works only for the master, on an open seat that is not the
					// master's and still allows invites.
					if (room.isMaster() && !rs.isMaster && rs.isOpen) {
						if (rs.isInvite) {
							if (isFull()) {
								MessageManager.getInstance().addMessageItem(
										new MessageItem(Strings.getString(R.string.room_list_tip_2)));
							} else {
								cRoleSelect = new CRoleSelect((byte) 2, new CommonListData((byte) 1));
								// The picker is shown inside a TipActivity with this class as
								// callback, so its selection returns here as sender cRoleSelect.
								room.show(new TipActivity(cRoleSelect, this));
								Debug.i("邀请");
							}
						}
					}
				} else {
					// The upper slot sends a seat request for an open, empty seat; the server's
					// reply reaches the seats through a later init().
					if (room.isMaster() && !rs.isSeated && rs.isOpen) {
						roomHandler.reqSeatRoom((byte) index);
					}
				}
			} else if (sender == peoLayout) {
				if (result.value > -1) {
					Rectangle rect = peoLayout.getRectangle(result.value);
					RoomSeat rs = roomSeats.get(result.value);
					if (rs.isSeated && rs.player.id != HeroData.getInstance().id) {
						// The menu is placed at the avatar's horizontal centre, 10 pixels below
						// its top, and is told whether the hero is the master.
						playerMenu = new PlayerOptionMenu(rs.player, rect.x + rect.w / 2, rect.y + 10, room.isMaster());
						room.show(new TipActivity(playerMenu, this));
					}
				}
			} else if (sender == openSeatLayout) {
				if (result.value > -1 && room.isMaster()) {
					RoomSeat rs = roomSeats.get(result.value);
					if (!rs.isOpen) {
						// Closed seats can be requested only when the selected duplicate is not
						// single-player; otherwise a tip message is shown instead.
						if (!room.getSelectDup().isSingle) {
							roomHandler.reqSeatRoom((byte) result.value);
						} else {
							MessageManager.getInstance().addMessageItem(
									new MessageItem(Strings.getString(R.string.room_start_tip_4)));
						}

					}
				}
			} else if (sender == cRoleSelect) {
				reqInvitePlayer(cRoleSelect.selectId);
			}
		} else if (result.event == 1) {
			if (sender == cRoleSelect) {
				cRoleSelect.destroy();
				cRoleSelect = null;
			}
		}
	}

	public void clean() {
		// Each image is recycled and cleared, so this object must not be drawn after clean().
		imgRoomPeopleBg.recycle();
		imgRoomPeopleBg = null;
		imgRoomClose.recycle();
		imgRoomClose = null;
		imgRoomMaster.recycle();
		imgRoomMaster = null;
		imgRoomReady.recycle();
		imgRoomReady = null;
		room_btn_icos1.recycle();
		room_btn_icos1 = null;
		imgBtn2tRosy.recycle();
		imgBtn2tRosy = null;
		imgRoomSeatClose.recycle();
		imgRoomSeatClose = null;
		imgRoomRoleBgTop.recycle();
		imgRoomRoleBgTop = null;
		boxes.destroyBoxImg25();
		for (int i = 0; i < players.size(); i++) {
			if (players.get(i) != null) {
				players.get(i).destroy();
			}
		}
	}

}
