/*
 * Client-side handler for the role, friend, list, avatar and greeting messages exchanged with the
 * server. Outgoing requests are built by the req* methods, each creating a Packet with a fixed
 * type code, optionally setting its option byte, entering body fields in wire order and calling
 * send. Incoming packets enter through parse, which dispatches on the subtype to a res* method.
 * That method either decodes into this handler's public fields and then sets the matching *Enable
 * or status flag, or forwards the packet to a singleton such as HeroData, MessageManager,
 * TopShowControl or InputMsgLists. Paged list replies share pageIndex, sumPage, sum and count and
 * append their entries to peopleVoList.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.data.citysuqare.PeopleVo;
import com.evrabex.data.citysuqare.RDetData;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.role.RolePropertyIntros;
import com.evrabex.game.GameController;
import com.evrabex.game.square.CitySquare;
import com.evrabex.game.square.activity.FriendsRecommended;
import com.evrabex.game.square.community.CRelation;
import com.evrabex.game.square.community.FriendVo;
import com.evrabex.game.square.set.Setting;
import com.evrabex.game.user.Upgrade;
import com.evrabex.game.user.chat.InputMsgLists;
import com.evrabex.game.user.show.TopShowControl;
import com.evrabex.game.user.upgrade.RoleUpgrade;
import com.evrabex.net.Packet;
import com.evrabex.net.socket.SocketConn;
import com.evrabex.net.socket.WriteThread;
import com.evrabex.resource.avatar.AvatarArray;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;

import java.util.ArrayList;

public class RoleHandler extends Handler {

	/**
	 * Static, so it is shared across handler instances; it is only ever set to true here, by
	 * resCommitIcon.
	 */
	public static boolean isReceiveNewMsg = false; // 收到一条新的招呼信息
	
	/**
	 * Shared paging state: overwritten by whichever paged reply (friends, friend update, black
	 * list, server list, guild members, all-role ranking) was decoded last.
	 */
	public int pageIndex = 0;
	/**
	 * Total page count from the most recent paged reply.
	 */
	public int sumPage;
	/**
	 * Total entry count; the guild-member and all-role replies do not carry it, so after those it
	 * still holds the previous reply's value.
	 */
	public int sum;
	/**
	 * Entry count of the last list reply, decoded as a byte.
	 */
	public byte count;

	/* create role */
	public byte createOption;
	public int firstRoleId;
	public String createError;
	public boolean createEnable;

	/* role login */
	public byte roleLoginOption;
	public String roleLoginError;
	public boolean roleLoginEnable;

	public ItemValue itemValue;

	/* friends */
	/* the list of friends */
	public byte friendsListOption;
	public String friendsListError;
	public boolean friendsListEnable;
	/* details */
	public byte friendsDetailOption;
	public String friendsDetailError;
	public boolean friendsDetailEnable;
	public RDetData rDetData;
	/* make friends */
	public byte makeFriendsOption;
	public boolean makeFriendsEnable;
	/* back list */
	public byte blackListOption;
	public short blackListRoleCount;
	public String blackListError;
	public boolean blackLlistEnable;
	/* delete from black Lists */
	public String deleteFromBlackString;
	public boolean deleteFromBlackEnable;
	/* add some to black lists */
	public String addToBlackString;
	public boolean addToBlackEnable;
	/* server list */
	public byte serverListOption;
	public String serverListError;
	public boolean serverListEnable;
	/* deleteFriendsString */
	public String deleteFriendsString;
	public boolean deleteFriendsEnable;

	/* shortInputStr */
	public byte shortInputStrOption;
	public boolean shortInputStrEnable;

	/* resetShortInput */
	public byte resetShortInputOption;
	public boolean resetShortInputEnable;

	/* search */
	public byte searchRoleOption;
	public boolean searchRoleEnable;
	public String searchRoleString;
	/* CitySquare */
	public boolean CitySquareRenameEnable;

	/* chatPropsInfo */
	public byte chatPropsInfoOption;
	public String chatPropsInfoStr;
	public boolean chatPropsInfoEnable;

	/** 随机名字 */
	public byte randomNameOption;
	public String randomName;
	public String randomNameError;
	public boolean randomNameEnable;

	/** 全服排行榜 */
	public byte allRoleOption;
	public String allRoleStr;
	public boolean allRoleEnable;

	/** 帮会成员列表 */
	public byte selfSociatyListOption;
	public String selfSociatyListString;
	public boolean selfSociatyListEnable;

	/** 附近玩家列表 */
	public byte nearbyPlayersOption;
	public String nearbyPlayersStr;
	public boolean nearbyPlayersEnable;

	/** 角色关系 */
	public boolean relationEnable;

	/** 下载头像列表 */
	public String downloadAvatarStr;

	/** 上传头像 */
	public byte uploadAvatarOption;
	public String uploadAvatarStr;
	public int uploadAvatarIndex;
	public boolean uploadAvatarEnable;

	/** 设置信息 */
	public boolean updateSettingEnable;

	/** 铭刻卡 */
	public ItemValue renameItem;
	public boolean renameItemEnable;
	/** 改名 */
	public boolean renameEnable;
	/** lbs好友推荐 */
	public boolean lbsRecommendEnable;
	public byte lbsRecommendOption;

	/** 角色升级 */
	public boolean roleUpgradeEnable;

	/** 加招呼 */
	public byte applyCount;
	/**
	 * Stays -1 until the first resCommitIcon reply stores the server's option.
	 */
	public byte helloOptin = -1;
	public byte icon;
	public String iconHelloMsg;
	public String commitHelloMsg;
	public boolean isHaveHello;
	public boolean isSuccessHello;
	public int friendSize = 0;
	public boolean isReqFriendSuccess = false;
	
	/**
	 * Stays -1 until resFriendListResult stores a server option.
	 */
	public byte friendResult = -1;
	public String friendResultMsg = "";
	
	public boolean isgetHelloLoad = false;
	public int sayhelloadd;

	/**
	 * Every list reply appends here; nothing in this class clears it, so entries from earlier
	 * replies remain unless the list is emptied elsewhere.
	 */
	public ArrayList<PeopleVo> peopleVoList = new ArrayList<PeopleVo>();
	/**
	 * Filled only by resFriendList, which appends friendSize entries per reply.
	 */
	public ArrayList<FriendVo> friendVoList = new ArrayList<FriendVo>();
	
	
	public RoleHandler(int protocoltype) {
		super(protocoltype);
	}

	@Override
	public void parse(Packet in) {
		// Masking with 0xff keeps the low eight bits as a non-negative int, so a type read as a
		// negative byte such as -1 still reaches case 255. Types with no case are silently
		// ignored.
		final int pst = in.getType() & 0xff;
		switch (pst) {
		case 80:
			resCreate(in);
			break;
		case 21:
			resRoleLogin(in);
			break;
		case 35:
			resFriendsList(in);
			break;
		case 37:
			resFriendsDetail(in);
			break;
		case 39:
			resMakeFriends(in);
			break;
		case 53:
			resBlackList(in);
			break;
		case 41:
			resServerList(in);
			break;
		case 49:
			resDeleteFriends(in);
			break;
		case 51:
			resAddBlackList(in);
			break;
		case 55:
			resDeleteFromBlackList(in);
			break;
		case 57:
			resShortInputStr(in);
			break;
		case 65:
			resResetShortInput(in);
			break;
		case 113:
			resSearchRole(in);
			break;
		case 69:
			resChatPropsInfo(in);
			break;

		/** RANDOM NAME */
		case 72:
			resRandomName(in);
			break;
		/** 按钮状态 */
		case 128:
			resGetBtnState(in);
			break;
		case 129:
			updateBtnState(in);
			break;
		case 170:
			resUpadteProperty(in);
			break;
		/** 角色升级 */
		case 23:
			resRoleProperty(in);
			break;
		case 164:
			resRoleUpgrade(in);
			break;

		/** 全服排行榜 */
		case 82:
			resAllRoleList(in);
			break;
		/** 工会成员列表 */
		case 100:
			resSelfSociatyList(in);
			break;

		/** 好友更新 */
		case 104:
			resFriendsListupdate(in);
			break;
		/** 附近玩家 */
		case 98:
			resNearbyPlayers(in);
			break;

		/** LBS好友推荐 */
		case 102:
			resLbsRecommend(in);
			break;

		case 25:
			resFashionDraw(in);
			break;

		/** 角色关系 */
		case 84:
			resRelation(in);
			break;

		/** 角色重命名 */
		case 96:
			resRoleRename(in);
			break;

		/** 获取铭刻卡 */
		case 88:
			resNameCard(in);
			break;
		case 242:
			resUploadAvatar(in);
			break;
		case 244:
			resDownLoadAvatar(in);
			break;
		case 86:
			resUpdateSetting(in);
			break;
		case 133:
			resCommitHello(in);
			break;

		case 106:
			resCommitIcon(in);
			break;
		case 137:
			resFriendList(in);
			break;
		case 131:
			resFriendListResult(in);
			break;
		case 255:
			resLoginAgain(in);
			break;
			
		case 145:
			resFriendIconVa(in);
			break;
		}
	}

	/*
	 * 好友更新 0x68
	 */
	private void resFriendsListupdate(Packet p) {
		// Same wire layout as resFriendsList: option 0 carries sumPage, sum, pageIndex, a byte
		// count and that many FriendVo entries, read in exactly this order; option 1 carries an
		// error string.
		friendsListOption = p.getOption();
		if (friendsListOption == 0) {
			sumPage = p.decodeInt();
			sum = p.decodeInt();
			pageIndex = p.decodeInt();
			count = p.decodeByte();
			for (int i = 0; i < count; i++) {
				PeopleVo pv = new FriendVo(p);
				peopleVoList.add(pv);
			}
		} else if (friendsListOption == 1) {
			friendsListError = p.decodeString();
		}
		friendsListEnable = true;
	}
	
	
	private void resLoginAgain(Packet in) {
		// Reads nothing from the packet; it only sets the static SocketConn.timeOption to 1.
		SocketConn.timeOption = 1;
		Debug.w("RoleHandler.resLoginAgain...");
	}
	

	/**
	 * 创建角色 0x50
	 */
	private void resCreate(Packet p) {
		// On success the new role id comes from the packet header via getId, not from the body.
		// Options other than 0 and 1 set only the flag.
		createOption = p.getOption();
		if (createOption == 0) {
			firstRoleId = p.getId();
		} else if (createOption == 1) {
			createError = p.decodeString();
		}
		createEnable = true;
	}

	/**
	 * role 0x11
	 */
	public void reqCreate(int uId, String name, byte gender) {
		// The writer's hero id is set to the user id before sending. The body carries the name and
		// then the gender byte.
		Packet p = new Packet(17);
		WriteThread.setHeroID(uId);
		p.enter(name);
		p.enter(gender);
		send(p);
	}

	/* 0x15 */
	private void resRoleLogin(Packet p) {
		// Options 0 and 2 are handled identically: HeroData decodes the role from the packet and
		// gets a fresh Upgrade. Option 1 carries an error string instead.
		roleLoginOption = p.getOption();
		if (roleLoginOption == 0) {
			HeroData.getInstance().setData(p);
			HeroData.getInstance().setUpgrade(new Upgrade());

		} else if (roleLoginOption == 1) {
			roleLoginError = p.decodeString();
		} else if (roleLoginOption == 2) {
			HeroData.getInstance().setData(p);
			HeroData.getInstance().setUpgrade(new Upgrade());
		}
		roleLoginEnable = true;
	}

	/** 0x12 */
	public void reqRoleLogin(int rId) {
		// The role id is given to WriteThread before the request is sent and is also written into
		// the packet body.
		Packet p = new Packet(18);
		WriteThread.setHeroID(rId);
		p.enter(rId);
		send(p);
		Debug.i("RoleHandler.reqRoleLogin: roleid = ", rId);
	}

	/* 0x23 */
	private void resFriendsList(Packet p) {
		friendsListOption = p.getOption();
		if (friendsListOption == 0) {
			sumPage = p.decodeInt();
			sum = p.decodeInt();
			pageIndex = p.decodeInt();
			count = p.decodeByte();
			for (int i = 0; i < count; i++) {
				PeopleVo pv = new FriendVo(p);
				peopleVoList.add(pv);
			}
		} else if (friendsListOption == 1) {
			friendsListError = p.decodeString();
		}
		friendsListEnable = true;
	}

	/* 0x67 */
	public void reqFriendsList(int pageIndex, byte type) {
		// Passes the list type in the option byte; the single-argument overload below leaves the
		// option at whatever Packet sets by default.
		Packet p = new Packet(103);
		p.setOption(type);
		p.enter(pageIndex);
		send(p);
	}
	
	public void reqFriendsList(int pageIndex) {
		Packet p = new Packet(103);
		p.enter(pageIndex);
		send(p);
	}

	/* 0x25 */
	private void resFriendsDetail(Packet p) {
		// Option 0 replaces rDetData with a newly decoded record, option 1 stores an error string.
		friendsDetailOption = p.getOption();
		if (friendsDetailOption == 0) {
			rDetData = new RDetData(p);
		} else if (friendsDetailOption == 1) {
			friendsDetailError = p.decodeString();
		}
		friendsDetailEnable = true;
	}

	/* 0x24 */
	public void reqFriendsDetail(int rId) {
		Packet p = new Packet(36);
		p.enter(rId);
		Debug.w("requst for detail info rId=" + rId);
		send(p);
	}

	/* 0x27 */
	private void resMakeFriends(Packet p) {
		// Whatever the option, the reply's string is queued as a forced MessageItem so it is
		// always shown.
		makeFriendsOption = p.getOption();
		String msg = p.decodeString();
		MessageItem mi = new MessageItem(msg);
		mi.setForceDo(true);
		MessageManager.getInstance().addMessageItem(mi);
		makeFriendsEnable = true;
	}

	/** 0x69 */
	public void reqMakeFriends(int rId) {
		Packet p = new Packet(105);
		p.enter(rId);
		send(p);
	}

	/* 0x35 */
	private void resBlackList(Packet p) {
		// Same paged layout as the friends list, but entries are decoded as plain PeopleVo rather
		// than FriendVo.
		blackListOption = p.getOption();
		if (blackListOption == 0) {
			sumPage = p.decodeInt();
			sum = p.decodeInt();
			pageIndex = p.decodeInt();
			count = p.decodeByte();
			for (int i = 0; i < count; i++) {
				PeopleVo pv = new PeopleVo(p);
				peopleVoList.add(pv);
			}
		} else if (blackListOption == 1) {
			blackListError = p.decodeString();
		}
		blackLlistEnable = true;
	}

	/** 0x34 */
	public void reqBlackList(int pageIndex) {
		Packet p = new Packet(52);
		p.enter(pageIndex);
		send(p);
	}

	/* 0x29 */
	public void resServerList(Packet p) {
		// Paged layout identical to resBlackList; entries are plain PeopleVo.
		serverListOption = p.getOption();
		if (serverListOption == 0) {
			sumPage = p.decodeInt();
			sum = p.decodeInt();
			pageIndex = p.decodeInt();
			count = p.decodeByte();
			for (int i = 0; i < count; i++) {
				PeopleVo pv = new PeopleVo(p);
				peopleVoList.add(pv);
			}
		} else if (serverListOption == 1) {
			serverListError = p.decodeString();
		}
		serverListEnable = true;
	}

	/** 0x28 */
	public void reqServerList(int pageIndex, byte type) {
		Packet p = new Packet(40);
		p.setOption(type);
		p.enter(pageIndex);
		send(p);
	}
	public void reqServerList(int pageIndex) {
		Packet p = new Packet(40);
		p.enter(pageIndex);
		send(p);
	}
	

	/* 0x31 */
	private void resDeleteFriends(Packet p) {
		deleteFriendsString = p.decodeString();
		deleteFriendsEnable = true;
	}

	/**
	 * 0x30
	 */
	public void reqDeleteFriends(int rId) {
		Packet p = new Packet(48);
		p.enter(rId);
		send(p);
	}

	/* 0x33 */
	private void resAddBlackList(Packet p) {
		// The server's text is both kept in addToBlackString and queued as a forced message.
		addToBlackString = p.decodeString();
		MessageItem mi = new MessageItem(addToBlackString);
		mi.setForceDo(true);
		MessageManager.getInstance().addMessageItem(mi);
		addToBlackEnable = true;
	}

	/**
	 * 0x32
	 */
	public void reqAddBlackList(int rId) {
		Packet p = new Packet(50);
		p.enter(rId);
		send(p);
	}

	/* 0x37 */
	private void resDeleteFromBlackList(Packet p) {
		deleteFromBlackString = p.decodeString();
		deleteFromBlackEnable = true;
	}

	/**
	 * 0x36
	 */
	public void reqDeleteFromBlackList(int rId) {
		Packet p = new Packet(54);
		p.enter(rId);
		send(p);
	}

	/* 0x39 */
	private void resShortInputStr(Packet p) {
		shortInputStrOption = p.getOption();
		// This local count shadows the field, so the field count is left untouched. Each string is
		// filed under the packet's option byte.
		int count = p.decodeByte();
		for (int i = 0; i < count; i++) {
			InputMsgLists.getInstance().addMsg(p.getOption(), p.decodeString());
		}
		// After the loop one extra empty string is added under the same option, so a reply with 3
		// strings adds 4 entries.
		InputMsgLists.getInstance().addMsg(p.getOption(), "");
		shortInputStrEnable = true;
	}

	/**
	 * 0x38
	 */
	public void reqShortInputStr(byte type) {
		Packet p = new Packet(56);
		p.setOption(type);
		send(p);
	}

	/* 0x41 */
	private void resResetShortInput(Packet p) {
		resetShortInputOption = p.getOption();
		MessageManager.getInstance().addMessageItem(
				new MessageItem(p.decodeString()));
		resetShortInputEnable = true;
	}

	/**
	 * 0x40
	 */
	public void reqResetShortInput(byte index, String str) {
		// The slot index is entered before the replacement text.
		Packet p = new Packet(64);
		p.enter(index);
		p.enter(str);
		send(p);
	}

	/* 0x71 */
	private void resSearchRole(Packet p) {
		searchRoleOption = p.getOption();
		// Option 2 carries FriendVo entries, option 0 carries no entries at all, and every other
		// option carries PeopleVo entries; here the entry count is an int rather than a byte.
		if (searchRoleOption == 2) {
			int tempSum = p.decodeInt();
			for (int i = 0; i < tempSum; i++) {
				PeopleVo peopleVo = new FriendVo(p);
				peopleVoList.add(peopleVo);
			}
		} else if (searchRoleOption != 0) {
			int tempSum = p.decodeInt();
			for (int i = 0; i < tempSum; i++) {
				PeopleVo peopleVo = new PeopleVo(p);
				peopleVoList.add(peopleVo);
			}
		}
		searchRoleEnable = true;
	}

	/**
	 * 0x70
	 */
	public void reqSearchRole(byte index, String roleName) {
		Packet p = new Packet(112);
		p.setOption(index);
		p.enter(roleName);
		send(p);
	}

	/* 0x45 */
	private void resChatPropsInfo(Packet p) {
		// On option 0 the previous ItemValue is replaced by one decoded from this packet; option 1
		// stores an error string.
		chatPropsInfoOption = p.getOption();
		if (chatPropsInfoOption == 0) {
			if (itemValue != null)
				itemValue = null;
			itemValue = new ItemValue(p);
		} else if (chatPropsInfoOption == 1) {
			chatPropsInfoStr = p.decodeString();
		}
		chatPropsInfoEnable = true;
	}

	/**
	 * 0x44
	 */
	public void reqChatPropsInfo(int roleId, short key) {
		Packet p = new Packet(68);
		p.enter(roleId);
		p.enter(key);
		send(p);
	}

	/* 0xAA */
	private void resUpadteProperty(Packet p) {
		HeroData.getInstance().updateProperty(p);
	}

	/* 0x47 */
	public void reqRandomName(byte gender) {
		// Shows the waiting indicator, which resRandomName cancels when the reply arrives.
		Packet p = new Packet(71);
		p.enter(gender);
		send(p);
		WaitingShow.show();
	}

	private void resRandomName(Packet p) {
		WaitingShow.cancel();
		// The name string is read whatever the option, so on a non-zero option randomName holds
		// the server's text and randomNameError is left unchanged.
		randomNameOption = p.getOption();
		randomName = p.decodeString();
		randomNameEnable = true;
	}

	/** 0xA3 */
	public void reqRoleUpgrade() {
		Packet p = new Packet(163);
		send(p);
		Debug.i("RoleHandler.角色升级啦 reqRoleUpgrade");
	}

	private void resRoleUpgrade(Packet p) {
		// The upgrade data is decoded into a RoleUpgrade that is itself queued with MessageManager
		// for display.
		RoleUpgrade ru = new RoleUpgrade();
		ru.parseData(p);
		Debug.i("RoleHandler.角色升级啦");
		MessageManager.getInstance().addMessageItem(ru);
	}
	
	/** 0xA1 */
	public void reqGetTickets() {
		Packet p = new Packet(161);
		send(p);
	}

	/** 0x51 */
	public void reqAllRoleList(int pageIndex, byte option) {
		Packet p = new Packet(81);
		p.setOption(option);
		p.enter(pageIndex);
		send(p);
	}

	/** 0x63 */
	public void reqSelfScoiatyList(int pageIndex) {
		Packet p = new Packet(99);
		p.enter(pageIndex);
		send(p);
	}
	
	/**
	 * Same request as the single-argument overload, with the list type placed in the option byte.
	 */
	public void reqSelfScoiatyList(int pageIndex,byte type) {
		Packet p = new Packet(99);
		p.setOption(type);
		p.enter(pageIndex);
		send(p);
	}

	private void resSelfSociatyList(Packet p) {
		// Option 0 carries sumPage, pageIndex, a byte count and that many PeopleVo entries; unlike
		// the friends list there is no sum field.
		selfSociatyListOption = p.getOption();
		if (selfSociatyListOption == 0) {
			sumPage = p.decodeInt();
			pageIndex = p.decodeInt();
			count = p.decodeByte();
			for (int i = 0; i < count; i++) {
				PeopleVo pv = new PeopleVo(p);
				peopleVoList.add(pv);
			}
		} else if (selfSociatyListOption == 1) {
			selfSociatyListString = p.decodeString();
		}
		Debug.i("RoleHandler.   selfSociatyListOption="+selfSociatyListOption);
		selfSociatyListEnable = true;
	}

	private void resAllRoleList(Packet p) {
		// Same layout as resSelfSociatyList: no sum field, so sum keeps the value from an earlier
		// reply.
		allRoleOption = p.getOption();
		if (allRoleOption == 0) {
			sumPage = p.decodeInt();
			pageIndex = p.decodeInt();
			count = p.decodeByte();
			for (int i = 0; i < count; i++) {
				PeopleVo pv = new PeopleVo(p);
				peopleVoList.add(pv);
			}
		} else if (allRoleOption == 1) {
			allRoleStr = p.decodeString();
		}
		allRoleEnable = true;
	}

	/** 0x61 */
	public void reqNearbyPlayers(byte option) {
		Packet p = new Packet(97);
		p.setOption(option);
		send(p);
	}

	private void resNearbyPlayers(Packet p) {
		// Nearby players come without paging fields: just a byte count and that many entries,
		// decoded with the PeopleVo constructor that takes an extra byte, passed here as 1.
		nearbyPlayersOption = p.getOption();
		if (nearbyPlayersOption == 0) {
			count = p.decodeByte();
			for (int i = 0; i < count; i++) {
				PeopleVo pv = new PeopleVo(p, (byte) 1);
				peopleVoList.add(pv);
			}
		} else if (nearbyPlayersOption == 1) {
			nearbyPlayersStr = p.decodeString();
		}
		nearbyPlayersEnable = true;
	}

	private void resRelation(Packet p) {
		// The reply body is a single byte, handed to CRelation as the current relation.
		CRelation.getInstance().setCurRelation(p.decodeByte());
		relationEnable = true;
	}

	/** 0x53 */
	public void reqRelation(int id) {
		Packet p = new Packet(83);
		p.enter(id);
		send(p);
	}

	/** 0x16 */
	public void reqRoleProperty() {
		Packet p = new Packet(22);
		send(p);
	}

	private void resRoleProperty(Packet in) {
		RolePropertyIntros.getInstance().parse(in);
	}

	/** 0xF1 */
	public void reqUploadAvatar(byte[] bytes, byte format, int index) {
		// The image format goes in the option byte; the body is the slot index, then the byte
		// length, then the image bytes. For a 2048-byte image the body carries the index, 2048,
		// then 2048 bytes.
		Packet p = new Packet(241);
		p.setOption(format);
		p.enter(index);
		p.enter(bytes.length);
		p.enter(bytes);
		Debug.i("RoleHandler reqUploadAvatar  length=" + bytes.length
				+ "format=" + format + "  index=" + index);
		send(p);
	}

	private void resUploadAvatar(Packet in) {
		// The message string is always read; the slot index follows only on option 0, so on other
		// options uploadAvatarIndex keeps its previous value.
		uploadAvatarOption = in.getOption();
		uploadAvatarStr = in.decodeString();
		if (uploadAvatarOption == 0) {
			uploadAvatarIndex = in.decodeInt();
		}
		uploadAvatarEnable = true;
		Debug.i("RoleHandler resUploadAvatar  uploadAvatarOption="
				+ uploadAvatarOption + "  uploadAvatarIndex="
				+ uploadAvatarIndex);
	}

	/** 0xF3 */
	public void reqDownLoadAvatar(int id, byte imgIndex) {
		Packet p = new Packet(243);
		p.setOption(imgIndex);
		p.enter(id);
		Debug.i("RoleHandler reqDownLoadAvatar  id=" + id + "  imgIndex="
				+ imgIndex);
		send(p);
	}

	private void resDownLoadAvatar(Packet in) {
		// The body is a length-prefixed byte block. AvatarArray receives true as its first
		// argument only when at least one byte came back.
		int length = in.decodeInt();
		byte[] picBytes = in.decodeBytes(length);
		AvatarArray.getInstance().parse(picBytes.length > 0, picBytes);

		Debug.i("RoleHandler resUploadAvatar  resDownLoadAvatar  length="
				+ length);
	}

	/** 0xF5 */
	public void reqUpdatePosition(int x, int y) {
		Packet p = new Packet(245);
		Debug.i("RoleHandler reqUpdatePosition x=" + x + " y=" + y);
		p.enter(x);
		p.enter(y);
		send(p);
	}

	/** 0x65 */
	public void reqLbsRecommend() {
		Packet p = new Packet(101);
		send(p);
		Debug.i("RoleHandler reqLbsRecommend");
	}

	private void resLbsRecommend(Packet in) {
		// The option is first set to 0, then to the result of FriendsRecommended.parse: 0 when it
		// returns true and 1 when it returns false.
		lbsRecommendEnable = true;
		lbsRecommendOption = (byte) 0;
		FriendsRecommended fr = new FriendsRecommended();
		boolean suc = fr.parse(in);
		lbsRecommendOption = (byte) (suc ? 0 : 1);
	}

	/** 0x18 */
	public void reqFashionDraw(boolean isDraw) {
		Packet p = new Packet(24);
		// Option 1 asks to show the fashion outfit and option 0 to hide it.
		p.setOption((byte) (isDraw ? 1 : 0));
		send(p);
		Debug.i("RoleHandler 显示时装  isDraw=" + isDraw);
	}

	private void resFashionDraw(Packet in) {
		Debug.i("RoleHandler resFashionDraw  option=" + in.getOption());
		// An option of 1 turns the fashion display on; the hero's role view is updated only when
		// it exists.
		if (HeroData.getInstance().getRoleShow() != null) {
			HeroData.getInstance().getRoleShow()
					.setShowFashion((in.getOption() == 1), true);
		}
		// flag 0: the city square is showing
		if (GameController.getInstance().getFlag() == 0) {
			CitySquare
					.getInstance()
					.getCitySquareView()
					.updateRoleShow(
							(in.getOption() == 1) ? true : false, true);
		}
	}

	/** 0x55 */
	public void updateSettingInfo() {
		// Writes imgState and then the first six entries of Setting.state, so that array must hold
		// at least six elements.
		Packet p = new Packet(85);
		p.enter(Setting.imgState);
		for (int i = 0; i < 6; i++) {
			p.enter(Setting.state[i]);
		}
		send(p);
	}

	private void resUpdateSetting(Packet p) {
		// The reply body is not read; only the flag is raised.
		updateSettingEnable = true;
	}

	/** 0xF7 */
	public void reqGuideOver(byte index) {
		Packet p = new Packet(247);
		p.enter(index);
		send(p);
		Debug.i("RoleHandler reqGuideOver index=" + index);
	}

	private void resGetBtnState(Packet p) {
		TopShowControl.getInstance().setData(p);
	}

	private void updateBtnState(Packet p) {
		TopShowControl.getInstance().updateState(p);
	}
	
	/** 0x84 */
	public void reqCommitHello(int rid, byte option) {
		Packet p = new Packet(132);
		p.enter(rid);
		p.setOption(option);
		send(p);
		Debug.i("RoleHandler reqGuideOver index=" + rid);
	}

	public void resCommitHello(Packet p) {
		// The option byte is read but not kept; both isSuccessHello and isHaveHello are set to
		// true for every reply.
		p.getOption();
		commitHelloMsg = p.decodeString();
		isSuccessHello = true;
		isHaveHello = true;
	}
	
	

	/** 0x86 */
	public void reqCommitIcon() {
		Packet p = new Packet(134);
		send(p);
		Debug.i("RoleHandler reqGuideOver index=");
	}

	public void resCommitIcon(Packet p) {
		// Reads, in order, the option, the request count, the icon byte, the greeting text and a
		// boolean that replaces isHaveHello.
		helloOptin = p.getOption();
		applyCount = p.decodeByte();
		icon = p.decodeByte();
		iconHelloMsg = p.decodeString();
		isHaveHello = p.decodeBoolean();
		
		// For example, option 1 with applyCount 2 sets the static flag, while option 1 with
		// applyCount 0 leaves it unchanged.
		if(helloOptin == 1 && applyCount>0){//收到对方的招呼信息
			isReceiveNewMsg = true;
		}
		
	}

	/** 0x88 */
	public void reqFriendList() {
		Packet p = new Packet(136);
		send(p);
		Debug.i("RoleHandler reqGuideOver index=");
	}

	public void resFriendList(Packet p) {
		// The entry count is an int; each entry is appended to friendVoList after any entries from
		// earlier replies.
		isReqFriendSuccess = true;
		friendSize = p.decodeInt();
		for (int i = 0; i < friendSize; i++) {
			FriendVo friendVo = new FriendVo(p);
			friendVoList.add(friendVo);
		}
	}

	/** 0x82 */
	public void reqFriendListResult(int rid, byte option) {
		Packet p = new Packet(130);
		p.setOption(option);
		p.enter(rid);
		send(p);
		Debug.i("RoleHandler reqGuideOver index=");
	}

	public void resFriendListResult(Packet p) {
		// Stores the server's option and message for the reply to reqFriendListResult.
		friendResult = p.getOption();
		friendResultMsg = p.decodeString();
	}

	
	/** 0x90 */
	public void reqFriendIconVa() {
		Packet p = new Packet(144);
		send(p);
		Debug.i("RoleHandler reqGuideOver index=");
	}

	public void resFriendIconVa(Packet p) {
		// Stores the int from the reply and then raises isgetHelloLoad.
		sayhelloadd = p.decodeInt();
		isgetHelloLoad = true;
	}
	
	/** 0x57 */
	public void reqNameCard() {
		Packet packet = new Packet(87);
		send(packet);
	}

	public void resNameCard(Packet p) {
		// The item record comes first; the purchase id (short) and price (int) follow it in the
		// packet and are copied onto the item.
		renameItem = new ItemValue(p);
		renameItem.setBuyId(p.decodeShort());
		renameItem.setBuyPrice(p.decodeInt());
		renameItemEnable = true;
	}

	/** 0x59 */
	public void reqRoleRename(String newName) {
		Packet packet = new Packet(89);
		packet.enter(newName);
		Debug.i("RoleHandler.reqRoleRename newName = " + newName);
		send(packet);
	}

	public void resRoleRename(Packet p) {
		// The new name string is present only on success; the message string that follows is
		// always present, so on failure it is the first string in the body.
		boolean success = p.decodeBoolean();
		if (success) {
			HeroData.getInstance().name = p.decodeString();
		}
		MessageManager.getInstance().addMessageItem(
				new MessageItem(p.decodeString()));
		// Two separate flags are raised so that the rename result can be picked up both here and
		// through the city-square flag.
		renameEnable = true;

		CitySquareRenameEnable = true;
	}

}
