/*
 * Decodes the room, team and invite replies of one protocol and builds the matching requests.
 * parse picks a private res* method from the low byte of the packet type. That method reads the
 * packet fields in wire order into public fields, then sets a matching *Enable flag that other
 * code can poll. The req* methods build a Packet with an option byte and a payload, then send it.
 * joinRoom and players hold the joined room and are changed by the create, join, quit, kick,
 * ready, cancel, update and seat replies. In this class only setSeatEnable is ever reset to false;
 * every other flag is only set true.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.data.invite.InviteMsgVo;
import com.evrabex.data.room.ElementVo;
import com.evrabex.data.room.GameFactor;
import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.data.room.PlayerRoomInfo;
import com.evrabex.data.room.RoomInfo;
import com.evrabex.data.welcome.RoleVo;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.game.duplicate.DuplicateController;
import com.evrabex.game.room.RoomActivity;
import com.evrabex.game.room.RoomController;
import com.evrabex.game.room.roomview.ArenaView;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;

import java.util.ArrayList;

import vn.fenvomex.online.game.teenvtc.R;

public class RoomHandler extends Handler {
	public int								senderId;
	public int								receiverId;
	public InviteMsgVo						inviteMV;						// 邀请得到信息的实体类
	public String							inviteMsg;

	public byte								senderOption;
	public byte								resSenderOption;
	public boolean							senderHandlerEnable;
	public boolean							resSenderHandlerEnable;
	public boolean							resInvitedEnable;
	public byte								resInvitedModel;
	public short							resInvitedPassId;
	public byte								resInvitedPassDif;
	public String							resMessage;
	public String							mapIntro;
	// 显示组队信息
	public boolean							showWind;
	public boolean							showHandlerEnable;
	public byte								ShowOption;
	// ---------------------------组队信息--------------------------------

	// 房间列表信息
	public byte								roomOption;
	public int								pageIndex;
	public int								pageTotalCount;
	public byte								roomCount;
	/**
	 * Holds only the current page: the list is cleared and refilled on each successful list reply,
	 * and other replies leave it alone.
	 */
	public ArrayList<RoomInfo>				roomInfos		= new ArrayList<RoomInfo>();
	public String							roomError;
	public boolean							roomHandlerEnable;
	public short							roomId;

	// 创建房间信息
	public byte								createOption;
	public short							createRoomId;
	public String							createError;
	public boolean							createHandlerEnable;

	// 加入房间信息
	public byte								joinOption;
	/**
	 * A single RoomInfo that stays alive for the handler's lifetime; create, join, update, quit
	 * and seat replies each change parts of it in place rather than replacing it.
	 */
	public RoomInfo							joinRoom		= new RoomInfo();
	/**
	 * Members of the joined room: rebuilt by a join reply, shrunk by quit and kick replies, and
	 * updated in place by ready (state 0) and cancel-ready (state 1) replies.
	 */
	public ArrayList<PlayerRoomInfo>		players			= new ArrayList<PlayerRoomInfo>();
	public String							joinError;
	public boolean							joinHandlerEnable;

	// 游戏信息
	public byte								matchOption;
	public short							gameId;
	public short							mapId;
	public byte								gamePlayerCount;
	public ArrayList<GamePlayerVo>			gamePlayerInfos	= new ArrayList<GamePlayerVo>();
	public byte								itemCount;
	public ArrayList<ElementVo>				gameElements	= new ArrayList<ElementVo>();
	public GameFactor						gameFactor;
	public boolean							gameHoleMode;
	public String							gameMapFileName;
	public String							gameMapEffect;
	public short							gameRoundCount;
	public String							gameMapShowName;
	public String							gameTask;
	public String							gameTask2;
	public boolean							gameCamera;
	public byte								gameCameraCount;
	/**
	 * gameCameraX and gameCameraY are parallel arrays; only the first gameCameraCount entries are
	 * meaningful, because the fallback path can leave unused zero slots at the end.
	 */
	public short[]							gameCameraX;
	public short[]							gameCameraY;
	public String							matchError;
	public boolean							matchHandlerEnable;

	// 退出房间信息
	public byte								quitOption;
	public int								quitRoleId;
	public String							quitError;
	public boolean							quitHandlerEnable;

	// 房间更新信息
	public byte								updateRoomOption;
	public String							updateRoomError;
	public boolean							updateRoomEnable;

	// 踢人
	public byte								kickOption;
	public int								kickRoleId;
	public boolean							kickHandlerEnable;
	public String							kickError;

	// ready;
	public byte								readyOption;
	public int								readyRoleId;
	public boolean							readyHandlerEnable;
	public String							readyError;

	public byte								cancelOption;
	public String							cancelError;
	public int								cancelRoleId;
	public boolean							cancelHandlerEnable;

	// 邀请组队
	public byte								invitePlayerOption;
	public String							invitePlayerError;
	public boolean							invitePlayerEnable;

	public boolean							startHandlerEnable;
	public byte								startOption;
	public String							startError;
	// 设置座位
	public byte								setSeatOption;
	public boolean							setSeatEnable;

	// 退出匹配
	public byte								cancelMatchOption;
	public String							cancelMatchError;
	public int								cancelMatchRoleId;
	public boolean							cancelMatchHandlerEnable;

	public byte								roomMode;
	public boolean							roomModeChangeEnable;
	public byte								roomModeChangeOption;

	/**
	 * Set by an incoming ask-to-change-mode packet and sent back by reqAskChangeRoomMode, so that
	 * reply only makes sense after such a packet has arrived.
	 */
	public byte								roomAskMode;

	public boolean							askChangeRoomModeEnable;

	public byte								searchRoomOption;
	public boolean							searchRoomEnable;
	public String							searchRoomError;

	public ArrayList<RoleVo>				roleVoList=new ArrayList<RoleVo>();

	public RoomHandler(int protocolType) {
		super(protocolType);

	}

	@Override
	public void parse(Packet in) {
		// Only the low 8 bits choose the branch, so higher bits of the type are ignored; for
		// example a type whose low byte is 0x34 goes to resRoomModeChange, and an unlisted low
		// byte is dropped without any effect.
		switch (in.getType() & 0x00ff) {
		case 0x02: // 返回创建房间请求
			resCreateRoom(in);
			break;
		case 0x04: // 返回组团请求
			resMatchRoom(in);
			break;
		case 0x08: // 返回加入房间请求
			resJoinRoom(in);
			break;
		case 0x10:
			resQuitRoom(in);
			break;
		case 0x12:
			resKickRoom(in);
			break;
		case 0x14:
			resSeatRoom(in);
			break;
		case 0x16:
			resUpdateRoom(in);
			break;
		case 0x18:
			resRoomList(in);
			break;
		case 0xf8:// 邀请信息
			resGroupInvite(in);
			break;
		case 0xfa:// 被邀请人回馈信息
			resGroupInviteBack(in);
			break;
		case 0x22:
			resReadyRoom(in);
			break;
		case 0x24:
			resCancelRoom(in);
			break;
		case 0x26:
			resStartRoom(in);
			break;
		case 0x28:
			resCancelMatchRoom(in);
			break;
		case 0x30:
			resSearchRoom(in);
			break;
		case 0x32:
			resAskChangeRoomMode(in);
			break;
		case 0x34:
			resRoomModeChange(in);
			break;

		case 0xf2:
			resRoleList(in);
			break;
		}
	}

	// --------------------房间列表--------------------------分页
	private void resRoomList(Packet p) {
		// Option 0 means the packet carries a page of rooms; the page number comes from the packet
		// id field, not from the body.
		roomOption = p.getOption();
		pageIndex = p.getId();
		if (roomOption == 0) {
			pageTotalCount = p.decodeInt();
			roomCount = p.decodeByte();
			// Cleared only on success, so a failed reply keeps the previous page; a negative
			// roomCount byte skips the loop and leaves the list empty.
			roomInfos.clear();
			for (int i = 0; i < roomCount; i++) {
				RoomInfo ri = new RoomInfo();
				ri.createForList(p);
				roomInfos.add(ri);
			}

			Debug.i("RoomHandler.resRoomList.roomCount=" + roomCount);
		}
		Debug.i("RoomHandler.resRoomList.totalRoomCount=" + pageIndex);
		// The flag is set whatever the option, so readers need roomOption to tell success from
		// failure.
		roomHandlerEnable = true;
	}

	public void reqRoomList(byte model, int page, short passID) {
		// Pending battle tasks are cleared before asking for a room list.
		Tasks.getInstance().clear();// 清空任务
		Packet p = new Packet(0x17);
		p.setOption(model);
		p.enter(page);
		/** 副本ID */
		if (passID > 0) {
			p.enter(passID);
		}
		send(p);
		Debug.i("RoomHandler.reqRoomList.page=" + page);
	}

	public void reqSearchRoom(byte model, short roomID, short passID) {
		Packet p = new Packet(0x29);
		p.setOption(model);
		p.enter(roomID);
		if (passID > 0) {
			p.enter(passID);
		}
		send(p);
	}

	private void resSearchRoom(Packet in) {
		WaitingShow.cancel();
		// The search reply is just a message string for the user, and receiving it also dismisses
		// the waiting indicator.
		MessageManager.getInstance().addMessageItem(new MessageItem(in.decodeString()));
	}

	// --------------------创建房间--------------------------
	private void resCreateRoom(Packet p) {
		createOption = p.getOption();
		if (createOption == 0) {
			createRoomId = (short) p.getId();
			joinRoom.name = p.decodeString();
			joinRoom.states = p.decodeByte();
			// The states byte is a seat bit mask: bit i set means seat i is open. For example,
			// states 0b0101 with four seats opens seats 0 and 2 and gives allPCounts 2.
			byte openSeats = 0;
			for (int i = 0; i < joinRoom.seatStates.length; i++) {
				joinRoom.seatStates[i] = (joinRoom.states >> i & 0x1) == 1;
				if (joinRoom.seatStates[i]) {
					openSeats++;
				}
			}
			joinRoom.allPCounts = openSeats;
		} else if (createOption == 1) {
			createError = p.decodeString();
			MessageManager.getInstance().addMessageItem(new MessageItem(createError));
		}
		createHandlerEnable = true;
	}

	public void reqCreateRoom(byte model) {
		Packet p = new Packet(0x01);
		p.setOption(model);
		send(p);
		Debug.i("RoomHandler   创建房间");
	}

	// --------------------创建房间某个副本界面--------------------------
	public void reqCreateRoom(byte model, short passId, byte dif) {
		Packet p = new Packet(0x01);
		p.setOption(model);
		p.enter(passId);
		p.enter(dif);
		send(p);
	}

	// ----------------------加入房间-------------------------------
	private void resJoinRoom(Packet p) {
		joinOption = p.getOption();
		if (joinOption == 0) {
			players.clear();
			// createForJoin reads the room header, including currentPCount, which then decides how
			// many player records follow; the seat mask and difficulty byte come after them, so
			// the read order must match the wire layout.
			joinRoom.createForJoin(p);
			for (int i = 0; i < joinRoom.currentPCount; i++) {
				players.add(new PlayerRoomInfo(p));
			}
		
			joinRoom.states = p.decodeByte();
			byte openSeats = 0;
			for (int i = 0; i < joinRoom.seatStates.length; i++) {
				joinRoom.seatStates[i] = (joinRoom.states >> i & 0x1) == 1;
				if (joinRoom.seatStates[i]) {
					openSeats++;
				}
			}
			joinRoom.allPCounts = openSeats;
			joinRoom.dupDif = p.decodeByte();
		} else {
			joinError = p.decodeString();
			MessageManager.getInstance().addMessageItem(new MessageItem(joinError));
		}
		Debug.i("RoomHandler   加入房间");
		joinHandlerEnable = true;
		// A join reply of any option dismisses the waiting indicator.
		WaitingShow.cancel();
	}

	public void reqJoinRoom(int roomId) {
		Packet p = new Packet(0x07);
		p.setOption((byte) 0);
		p.enter(roomId);
		send(p);
	}

	// ----------------------组团-------------------------------
	public void reqTeamRoom(byte type, short passID) {
		Packet p = new Packet(0x05);
		p.setOption(type);
		/** 副本id */
		if (passID > 0) {
			p.enter(passID);
		}
		send(p);
	}

	// ---------------匹配------------------------------------
	private void resMatchRoom(Packet p) {
		WaitingShow.cancel();
		matchOption = p.getOption();
		if (matchOption == 0) {
			// Both lists are cleared only on success, so a failed match keeps the last game's
			// players and elements.
			gamePlayerInfos.clear();
			gameElements.clear();
			gameId = p.decodeShort();
			mapId = p.decodeShort();
			gamePlayerCount = p.decodeByte();
			int i;
			for (i = 0; i < gamePlayerCount; i++) {
				gamePlayerInfos.add(new GamePlayerVo(p));
			}
			itemCount = p.decodeByte();
			for (i = 0; i < itemCount; i++) {
				gameElements.add(new ElementVo(p));
			}
			gameFactor = new GameFactor(p);

			gameHoleMode = p.decodeBoolean();
			gameMapFileName = p.decodeString();
			gameRoundCount = p.decodeShort();
			gameTask = p.decodeString();
			gameTask2 = p.decodeString();
			// 判断是否有摇镜头
			gameCamera = p.decodeBoolean();
			if (gameCamera) {
				gameCameraCount = p.decodeByte();
				gameCameraX = new short[gameCameraCount];
				gameCameraY = new short[gameCameraCount];
				for (i = 0; i < gameCameraCount; i++) {
					gameCameraX[i] = p.decodeShort();
					gameCameraY[i] = p.decodeShort();
				}
			} else {
				// 没有摇镜头补充摇镜头
				gameCameraCount = gamePlayerCount;
				gameCameraX = new short[gameCameraCount];
				gameCameraY = new short[gameCameraCount];
				byte t = 0;
				for (i = 0; i < gameCameraCount; i++) {
					GamePlayerVo pv = gamePlayerInfos.get(i);
					if (!pv.hide) {
						gameCameraX[t] = pv.x;
						gameCameraY[t] = pv.y;
						t++;
					}
				}
				gameCameraCount = t;
			}
			// 如果是洞口模式
			if (gameHoleMode) {
				gameMapEffect = p.decodeString();
			}
			mapIntro = p.decodeString();
			showWind = p.decodeBoolean();
			gameMapShowName = p.decodeString();
		} else {
			matchError = p.decodeString();
		}
		// Set for both success and error replies; matchOption tells which.
		matchHandlerEnable = true;
		Debug.i("RoomHandler  matchGame matchOption=" + matchOption);
	}

	// --------------------退出房间---------------------------------
	public void reqQuitRoom() {
		Packet p = new Packet(0x09);
		send(p);
	}

	private void resQuitRoom(Packet p) {
		quitOption = p.getOption();
		// The new master id is read first; the leaving player is then matched against the packet
		// id field.
		if (quitOption == 0) {
			joinRoom.masterId = p.decodeInt();
			PlayerRoomInfo temp = null;
			for (PlayerRoomInfo player : players) {
				if (player.id == p.getId()) {
					temp = player;
				}
			}
			// Removal happens after the loop because removing inside a for-each over an ArrayList
			// would throw ConcurrentModificationException; if ids repeat, only the last match is
			// removed.
			if (temp != null) {
				players.remove(temp);
			}
		}
		quitHandlerEnable = true;
	}

	// --------------------组队信息--------------------------------
	public void reqUpdateRoom(byte type) {
		Packet p = new Packet(0x15);
		p.setOption(type);
		send(p);
	}

	// ----------------------组队信息--更改name------------------------------
	public void reqUpdateRoom(byte type, String name) {
		// 21 is decimal for 0x15, the same type as the other reqUpdateRoom overload.
		Packet p = new Packet(21);
		p.setOption(type);
		p.enter(name);
		send(p);
	}

	private void resUpdateRoom(Packet p) {
		updateRoomOption = p.getOption();
		// Option 0 carries the isCrater flag and option 1 the new name; other options read no
		// payload.
		switch (updateRoomOption) {
		case 0:
			joinRoom.isCrater = p.decodeBoolean();
			break;
		case 1:
			joinRoom.name = p.decodeString();
			break;
		}
		updateRoomEnable = true;
		Debug.i("RoomHandler.updateRoom  option=" + updateRoomOption);
	}

	// -------------------------踢人----------------------------
	public void reqKickRoom(int roleId) {
		Packet p = new Packet(0x11);
		p.enter(roleId);
		send(p);
	}

	private void resKickRoom(Packet p) {
		kickOption = p.getOption();
		kickRoleId = p.getId();
		if (kickOption == 0) {
			PlayerRoomInfo temp = null;
			for (PlayerRoomInfo player : players) {
				if (player.id == kickRoleId) {
					temp = player;
				}
			}
			// Same removal as in resQuitRoom: find first, remove after the loop to avoid
			// concurrent modification.
			if (temp != null) {
				players.remove(temp);
			}
		}
		kickHandlerEnable = true;
	}

	// ---------------------指定--------准备---------------------
	public void reqReadyRoom() {
		Packet p = new Packet(0x21);
		send(p);
		// The waiting indicator shown here is dismissed by resReadyRoom.
		WaitingShow.show();
	}

	private void resReadyRoom(Packet p) {
		WaitingShow.cancel();
		readyOption = p.getOption();
		readyRoleId = p.getId();
		// On success the named player's state becomes 0; option 1 carries a message for the user
		// instead.
		if (readyOption == 0) {
			for (PlayerRoomInfo player : players) {
				if (player.id == readyRoleId) {
					player.state = 0;
				}
			}
		} else if (readyOption == 1) {
			MessageManager.getInstance().addMessageItem(new MessageItem(p.decodeString()));
		}
		readyHandlerEnable = true;
	}

	// -----------------------------------------------------

	// --------------取消准备-------------------------
	public void reqCancelRoom() {
		Packet p = new Packet(0x23);
		send(p);
	}

	private void resCancelRoom(Packet p) {
		cancelOption = p.getOption();
		cancelRoleId = p.getId();
		// On success the named player's state goes back to 1, the opposite of resReadyRoom.
		if (cancelOption == 0) {
			for (PlayerRoomInfo player : players) {
				if (player.id == cancelRoleId) {
					player.state = 1;
				}
			}
		}
		cancelHandlerEnable = true;
	}

	// -----------------------------------------------------

	// --------------邀请组队玩家加入组队-------------------------
	public void reqInvitePlayer(int id) {
		Packet p = new Packet(0x19);
		p.enter(id);
		send(p);
	}

	// --------------------开始游戏-------------------------
	public void reqStartRoom() {
		WaitingShow.show();
		Tasks.getInstance().clear();
		Packet p = new Packet(0x25);
		// Option 0 starts a plain room; the overload below uses option 2 and adds the pass id and
		// difficulty.
		p.setOption((byte) 0);
		send(p);
	}

	public void reqStartRoom(short passId, byte difSel) {
		WaitingShow.show();
		Tasks.getInstance().clear();
		Packet p = new Packet(0x25);
		p.setOption((byte) 2);
		p.enter(passId);
		p.enter(difSel);
		send(p);
	}

	// -----------------------------开始游戏------------------------
	private void resStartRoom(Packet p) {
		WaitingShow.cancel();
		startOption = p.getOption();
		// Any non-zero option is treated as a failure that carries an error string.
		if (startOption != 0) {
			startError = p.decodeString();
			MessageManager.getInstance().addMessageItem(new MessageItem(startError));
		}
		startHandlerEnable = true;
	}

	// -----------------------------------------------------
	// -------------------------组队战队位------------------
	public void reqSeatRoom(byte index) {
		WaitingShow.show();
		Packet p = new Packet(0x13);
		// Here the option byte carries the room model, not a result code.
		p.setOption(joinRoom.model);
		p.enter(index);
		send(p);
		Debug.i("RoomHandler  reqSeatRoom  index=" + index);
		// Cleared right after sending and set true again by resSeatRoom, so it stays false until
		// the reply has arrived.
		setSeatEnable = false;
	}

	private void resSeatRoom(Packet p) {
		WaitingShow.cancel();
		byte option = p.getOption();
		byte index = p.decodeByte();
		// Option 1 opens the seat and any other value closes it; the index byte is used directly,
		// so a value outside seatStates throws ArrayIndexOutOfBoundsException.
		joinRoom.seatStates[index] = option == 1 ? true : false;
		// Model 0 refreshes the current room view and model 2 the current duplicate view; other
		// models get no refresh.
		if (joinRoom.model == 0) {
			RoomController.getInstance().getRoomCurrent().resume();
		} else if (joinRoom.model == 2) {
			DuplicateController.getInstance().getCurrent().resume();
		}
		setSeatEnable = true;
	}

	// -----------------------退出匹配--------------------------------
	public void reqCancelMatchRoom() {
		Packet p = new Packet(0x27);
		send(p);
	}

	private void resCancelMatchRoom(Packet p) {
		RoomActivity ra = RoomController.getInstance().getRoomCurrent();
		// Nothing is read from the packet; the reply only affects an ArenaView, setting flag 3 for
		// the master and 2 for others before resuming it.
		if (ra instanceof ArenaView) {
			ArenaView room = (ArenaView) ra;
			room.setFlag(room.isMaster() ? (byte) 3 : (byte) 2);
			room.resume();
		}

	}

	// --------------------更改队名--------------------------------
	public void reqChangeNameRoom(String name) {
		Packet p = new Packet(0x27);
		p.enter(name);
		send(p);
	}

	// -----------------------返回组队信息并显示--------------------------------
	private void resRoleList(Packet p) {
		ShowOption = p.getOption();
		// The option byte doubles as the record count; zero or negative leaves the previous list
		// untouched.
		if(ShowOption>0){
		    roleVoList.clear();
		    for (int i=0; i<ShowOption; i++) {
			    RoleVo  rv=new RoleVo(p);
			    roleVoList.add(rv);
		    }
		}
		showHandlerEnable = true;
	}
    /**
     * 组队信息
     */
	public void reqRoleList(){
		Packet p=new Packet(0xf1);
		send(p);
	} 
	// -----------------------请求组队邀请--------------------------------
	private void resGroupInvite(Packet p) {
		senderOption = p.getOption();
		// Each invite replaces inviteMV with a fresh object; init runs only after all fields are
		// filled.
		inviteMV = new InviteMsgVo();
		inviteMV.senderId = p.getId();
		inviteMV.senderName = p.decodeString();
		inviteMV.roomId = p.decodeShort();
		inviteMV.mode = p.decodeByte();
		// Only mode 2 carries difficulty and pass id, and here the pass id is read as an int.
		if (inviteMV.mode == 2) {
			inviteMV.dif = p.decodeByte();
			inviteMV.passID = p.decodeInt();
		}
		inviteMV.init();
		senderHandlerEnable = true;

	}

	public void reqGroupInvite(int invitedId, byte model) {
		Packet p = new Packet(0xf7);
		p.setOption(model);
		p.enter(invitedId);
		send(p);
	}

	// -----------------------请求组队邀请的反馈以及发送组队邀请的回馈--------------------------------

	private void resGroupInviteBack(Packet p) {
		resSenderOption = p.getOption();
		// Option 0 carries the model, plus the pass id and difficulty for model 2; option 1
		// carries a message.
		if (resSenderOption == 0) {
			resInvitedModel = p.decodeByte();
			if (resInvitedModel == 2) {
				resInvitedPassId = p.decodeShort();
				resInvitedPassDif = p.decodeByte();
				Debug.i("RoomHandler.resInvitedPassId" + resInvitedPassId + "  , resinvitedPassDif=" + resInvitedPassDif);
			}
		} else if (resSenderOption == 1) {
			resMessage = p.decodeString();
		}
		// On option 0 resMessage is not read, so the log shows the message from an earlier reply,
		// or null.
		Debug.i("RoomHandler.组队邀请反馈resMessage" + resMessage);
		resInvitedEnable = true;
	}

	/**
	 * 组队邀请回馈
	 */
	public void reqGroupInviteBack(int senderID, short roomId, byte option) {
		Packet p = new Packet(0xf9);
		p.setOption(option);
		p.enter(senderID);
		p.enter(roomId);
		send(p);
	}

	/** 切换房间模式 */
	public void reqRoomModeChange(byte mode) {
		Packet p = new Packet(0x31);
		p.setOption(mode);
		send(p);
	}

	private void resRoomModeChange(Packet in) {
		roomMode = in.decodeByte();
		roomModeChangeOption = in.getOption();
		// Shows the user the new mode name, formatted from a string resource.
		MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.net_room1, RoomInfo.getRoomMode(roomMode))));
		roomModeChangeEnable = true;
	}

	/** 邀请组队切换模式 */
	private void resAskChangeRoomMode(Packet in) {
		roomAskMode = in.decodeByte();
		askChangeRoomModeEnable = true;
	}

	/** 邀请组队切换模式，0：同意，1: 拒绝 */
	public void reqAskChangeRoomMode(boolean agree) {
		Packet p = new Packet(0x33);
		// Agreement is sent as 0 and refusal as 1, followed by the mode stored from the last ask
		// packet.
		p.setOption((byte) (agree ? 0 : 1));
		p.enter(roomAskMode);
		send(p);
	}

}
