/*
 * Holds one shared game connection and one lazily created handler per protocol group, and routes
 * each incoming packet to a handler by the high byte of its type. Every getter builds its object
 * on first call and returns that same instance afterward, so handlers keep their fields across
 * packets. Outgoing packets go through send, which stamps the hero id before passing them to the
 * connection. The no-argument parsePacket drives the connection's receive step and then its
 * timeout check.
 */
package com.evrabex.net;

import com.evrabex.adapter.Debug;
import com.evrabex.net.handler.AttachHandler;
import com.evrabex.net.handler.AuctionHandler;
import com.evrabex.net.handler.AvatarHandler;
import com.evrabex.net.handler.BattleHandler;
import com.evrabex.net.handler.ElementHandler;
import com.evrabex.net.handler.FameHallHandler;
import com.evrabex.net.handler.InvitedFriHandler;
import com.evrabex.net.handler.ItemHandler;
import com.evrabex.net.handler.LoginHandler;
import com.evrabex.net.handler.MailHandler;
import com.evrabex.net.handler.PayHandler;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.net.handler.PodiumHandler;
import com.evrabex.net.handler.PushToClientHandler;
import com.evrabex.net.handler.PveHandler;
import com.evrabex.net.handler.RacingHandler;
import com.evrabex.net.handler.ResHandler;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.net.handler.RoomHandler;
import com.evrabex.net.handler.SkillHandler;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.net.handler.TaskHandler;
import com.evrabex.net.handler.WeddingHandler;
import com.evrabex.net.socket.SocketConn;
import com.evrabex.net.socket.WriteThread;

public class ConnPool {
	/**
	 * Created by getGameConn on first use; close, parsePacket and isNetTimeout all go through that
	 * getter, so each of them creates the connection if it does not exist yet.
	 */
	private static SocketConn gameConn;
	/**
	 * Each handler field stays null until its getter runs; the number passed to each constructor
	 * equals the case under which parsePacket(Packet) dispatches to it, e.g. LoginHandler(0) for
	 * case 0 and RacingHandler(24) for case 24, so the two must be kept in step.
	 */
	private static LoginHandler loginHandler;
	private static RoleHandler roleHandler;
	private static TaskHandler taskHandler;
	private static SkillHandler skillHandler;
	private static RoomHandler roomHandler;
	private static BattleHandler battleHandler;
	private static PveHandler pveHandler;
	private static ItemHandler itemHandler;
	private static AttachHandler attachHandler;
	private static SociatyHandler sociatyHandler;
	private static MailHandler mailHandler;
	private static ResHandler resHandler;
	private static FameHallHandler fameHallHandler;
	private static AuctionHandler auctionHandler;
	private static ElementHandler elementHandler;
	private static PodiumHandler podiumHandler;
	private static InvitedFriHandler invitedHandler;
	private static AvatarHandler avatarHandler;
	private static WeddingHandler weddingHandler;
	private static PetHandler petHandler;
	private static RacingHandler racingHandler;
	private static PushToClientHandler pushToClientHandler;
	private static PayHandler payHandler;
	
	/**
	 * The first caller constructs the connection, and close does not clear this field, so later
	 * calls keep reusing the same SocketConn.
	 */
	public static SocketConn getGameConn() {
		if (gameConn == null) {
			gameConn = new SocketConn();
		}
		return gameConn;
	}

	public static void close() {
		getGameConn().close();
	}

	/**
	 * The receive step runs before the timeout check on each call, so the check sees the state
	 * left after this call's parsing.
	 */
	public static void parsePacket() {
		getGameConn().parsePacket();
		getGameConn().checkTimeout();
	}
	
	public static boolean isNetTimeout() {
		return getGameConn().isNetTimeout();
	}
	
	public static void setNetTimeout(boolean netTimeout) {
		gameConn.setNetTimeout(netTimeout);
	}
	
	public static ResHandler getResHandler() {
		if (resHandler == null) {
			resHandler = new ResHandler(15);
		}
		return resHandler;
	}

	public static LoginHandler getLoginHandler() {
		if (loginHandler == null) {
			loginHandler = new LoginHandler(0);
		}
		return loginHandler;
	}

	public static RoleHandler getRoleHandler() {
		if (roleHandler == null) {
			roleHandler = new RoleHandler(1);
		}
		return roleHandler;
	}
	
	public static TaskHandler getTaskHandler() {
		if (taskHandler == null) {
			taskHandler = new TaskHandler(2);
		}
		return taskHandler;
	}
	
	public static SkillHandler getSkillHandler() {
		if (skillHandler == null) {
			skillHandler = new SkillHandler(7);
		}
		return skillHandler;
	}
	
	public static RoomHandler getRoomHandler() {
		if (roomHandler == null) {
			roomHandler = new RoomHandler(3);
		}
		return roomHandler;
	}
	
	public static BattleHandler getBattleHandler() {
		if (battleHandler == null) {
			battleHandler = new BattleHandler(5);
		}
		return battleHandler;
	}
	
	public static PveHandler getPveHandler() {
		if (pveHandler == null) {
			pveHandler = new PveHandler(6);
		}
		return pveHandler;
	}
	
	public static ItemHandler getItemHandler() {
		if (itemHandler == null) {
			itemHandler = new ItemHandler(8);
		}
		return itemHandler;
	}
	
	public static AttachHandler getAttachHandler() {
		if (attachHandler == null) {
			attachHandler = new AttachHandler(10);
		}
		return attachHandler;
	}
	
	public static SociatyHandler getSociatyHandler() {
		if (sociatyHandler == null) {
			sociatyHandler = new SociatyHandler(11);
		}
		return sociatyHandler;
	}
	
	public static MailHandler getMailHandler() {
		if (mailHandler == null) {
			mailHandler = new MailHandler(4);
		}
		return mailHandler;
	}
	
	public static FameHallHandler getFameHallHandler(){
		if (fameHallHandler == null) {

			fameHallHandler = new FameHallHandler(16);
		}
		return fameHallHandler;
	}
	

	public static AuctionHandler getAuctionHandler() {
		if (auctionHandler == null) {
			auctionHandler = new AuctionHandler(9);
		}
		return auctionHandler;
	}
	
	public static ElementHandler getElementHandler() {
		if (elementHandler == null) {
			elementHandler = new ElementHandler(14);
		}
		return elementHandler;
	}
	
	public static PodiumHandler getPodiumHandler() {
		if (podiumHandler == null) {
			podiumHandler = new PodiumHandler(18);
		}
		return podiumHandler;
	}
	
	public static PayHandler getPayHandler() {
		if (payHandler == null) {
			payHandler = new PayHandler(13);
		}
		return payHandler;
	}
	
	public static InvitedFriHandler getInvitedHandler() {
		if (invitedHandler == null) {
			invitedHandler = new InvitedFriHandler(19);
		}
		return invitedHandler;
	}
	
	public static AvatarHandler getAvatarHandler() {
		if (avatarHandler == null) {
			avatarHandler = new AvatarHandler(20);
		}
		return avatarHandler;
	}
	
	public static WeddingHandler getWeddingHandler(){
		if (weddingHandler==null) {
			weddingHandler=new WeddingHandler(21);
		}
		return weddingHandler;
	}

	public static PetHandler getPetHandler(){
		if (petHandler==null) {
			petHandler=new PetHandler(22);
		}
		return petHandler;
	}
	
	public static RacingHandler getRacingHandler(){
		if (racingHandler==null) {
			racingHandler=new RacingHandler(24);
		}
		return racingHandler;
	}
	
	public static PushToClientHandler getPushToClientHandler(){
		if (null==pushToClientHandler) {
			pushToClientHandler=new PushToClientHandler(23);
		}
		return pushToClientHandler;
	}
	
	/**
	 * Overwrites whatever id the caller set on the packet with the hero id from WriteThread, then
	 * hands it to the shared connection, creating the connection if needed.
	 */
	public static void send(Packet out) {
		out.setId(WriteThread.getHeroID());
		getGameConn().handleClientRequest(out);
	}

	/**
	 * Only the high byte is used to route; the chosen handler then reads the low byte itself, as
	 * AttachHandler.parse does. For example type 0x0A02 (2562) gives 2562 >> 8 = 10, so
	 * AttachHandler receives it and treats the low byte 2 as a chat message.
	 */
	public static void parsePacket(Packet in) {
		Debug.i("recived type is" + in.getType());
		int t = in.getType();
		int bt = t >> 8;// 大类型
		switch (bt) {
		case 0:// 登陆、注册
			getLoginHandler().parse(in);
			break;
		case 1:// 角色
			getRoleHandler().parse(in);
			break;
		case 2:// 任务
			getTaskHandler().parse(in);
			break;
		case 3:// 房间
			getRoomHandler().parse(in);
			break;
		case 4:// 邮件
			getMailHandler().parse(in);
			break;
		case 5:// 战斗
			getBattleHandler().parse(in);
			break;
		case 6:// PVE
			getPveHandler().parse(in);
			break;
		case 7:// 技能
			getSkillHandler().parse(in);
			break;
		case 8:// 道具
			getItemHandler().parse(in);
			break;
		case 9:// 拍卖行
			getAuctionHandler().parse(in);
			break;
		case 10:
			getAttachHandler().parse(in);
			break;
		case 11:// 工会
			getSociatyHandler().parse(in);
			break;
		case 13:// 充值
			getPayHandler().parse(in);
			break;
		case 14:
			getElementHandler().parse(in);
			break;
		case 15:// 资源
			getResHandler().parse(in);
			break;
		case 16:// 排行榜
			getFameHallHandler().parse(in);
			break;
		case 18:// 领奖台
			getPodiumHandler().parse(in);
			break;
		case 19:// 邀请好友
			getInvitedHandler().parse(in);
			break;
		case 20:
			getAvatarHandler().parse(in);
			break;
		case 21:
			getWeddingHandler().parse(in);
			break;
		case 22:
			getPetHandler().parse(in);
			break;
		case 23:// 推送
			getPushToClientHandler().parse(in);
			break;
		case 24:
			getRacingHandler().parse(in);
			break;
		// Any group not listed, such as 12, 17 or anything above 24, is dropped, and only the
		// debug line above records it.
		default:
			break;
		}
	}
	
	/**
	 * Dropping the reference means the next getBattleHandler call builds a fresh BattleHandler(5),
	 * so state held by the old one is not carried over; a battle packet arriving later also
	 * triggers that rebuild through parsePacket.
	 */
	public static void destroyBattleHandler(){
		battleHandler = null;
	}
	
}
