/*
 * Handles the avatar protocol: saving profile data, sending flowers or bricks (charm), charm
 * records and ranking, comments and their cost, and deleting an avatar. Request methods build and
 * send a Packet. parse routes each reply by type to a res method, which reads the fields in the
 * exact order the server wrote them. Results go into public fields, Page state or the SelfAvatar
 * and CharmDatas singletons, and an Enable flag is set to mark each reply as arrived. Several
 * readers choose which fields to read from the option or request type, so the layout differs per
 * outcome.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.data.role.avatar.CharmDatas;
import com.evrabex.data.role.avatar.CharmRankingVo;
import com.evrabex.data.role.avatar.CharmRecordVo;
import com.evrabex.data.role.avatar.CommentVo;
import com.evrabex.data.role.avatar.SelfAvatar;
import com.evrabex.net.Packet;
import com.evrabex.tool.Page;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;

import java.util.ArrayList;

public class AvatarHandler extends Handler {
	public byte sendCharmOption;
	public String sendCharmError;
	public boolean sendCharmEnable;
	public int sendedCharmValue;

	public byte charmSendRecordOption;
	public String charmSendRecordError;
	public boolean charmSendRecordEnable;
	public ArrayList<CharmRecordVo> charmRecordList = new ArrayList<CharmRecordVo>();
	public int reqRoleId;
	public int totalValue;
	public String mostRoleName = "";

	public boolean charmDatasEnable;

	public byte commentRecordOption;
	public String commentRecordError;
	public boolean commentRecordEnable;
	public ArrayList<CommentVo> commentRecordDatas = new ArrayList<CommentVo>();
	public Page commentPage = new Page();

	public byte commentCostOption;
	public boolean commentCostEnable;
	public int commentCostValue;

	public byte commentOption;
	public String commentError;
	public boolean commentEnable;

	public byte rankingOption;
	public String rankingError;
	public boolean rankingEnable;
	public ArrayList<CharmRankingVo> rankingVos = new ArrayList<CharmRankingVo>();

	public boolean delAvatarEnable;
	public byte delAvatarOption;
	public String delAvatarError;
	public int delAvatarIndex;

	public boolean saveInfoEnable;
	public byte saveInfoOption;
	public String saveInfoError;
	public short saveSucAge;
	public byte saveSucCons;
	public String saveSucSign;

	public AvatarHandler(int protocolType) {
		super(protocolType);
	}

	@Override
	public void parse(Packet in) {
		// Only the low 8 bits of the type are used. Unknown types are ignored.
		int pst = in.getType() & 0x0FF;
		switch (pst) {
		case 2:
			resSelfAvatarInfo(in);
			break;
		case 4:
			resSaveInfo(in);
			break;
		case 34:// 送魅力回复
			resSendCharm(in);
			break;
		case 32:// 魅力发送记录回复
			resCharmSendRecord(in);
			break;
		case 38:// 购买魅力数据返回
			resBuyCharmData(in);
			break;
		case 24:
			resCommentRecord(in);
			break;
		case 40:
			resCommentCost(in);
			break;
		case 22:
			resComment(in);
			break;
		case 20:
			resRanking(in);
			break;
		case 8:
			resDelAvatar(in);
			break;
		}
	}

	private void resSelfAvatarInfo(Packet in) {
		// The whole reply body is consumed by SelfAvatar.
		SelfAvatar.getInstance().parse(in);
		Debug.i("AvatarHandler resSelfAvatarInfo 解析自己的头像信息");
	}

	/**
	 * 保存资料：年龄、星座、签名
	 * 
	 * @param age
	 *            年龄
	 * @param constellation
	 *            星座
	 * @param sign
	 *            签名
	 */
	public void reqSaveInfo(short age, byte constellation, String sign) {
		Packet p = new Packet(3);
		p.enter(age);
		p.enter(constellation);
		p.enter(sign);

		send(p);
		Debug.i("AvatarHandler reqSaveInfo age=" + age + "  constellation=" + constellation + "  sign=" + sign);
	}

	private void resSaveInfo(Packet in) {
		saveInfoOption = in.getOption();
		// The message string is always read first. The age, constellation and sign that follow are
		// present and applied only when the option is 0.
		MessageManager.getInstance().addMessageItem(new MessageItem(in.decodeString()));
		if (saveInfoOption == 0) {
			SelfAvatar.getInstance().getSelfData().age = in.decodeShort();
			SelfAvatar.getInstance().getSelfData().constellation = in.decodeByte();
			SelfAvatar.getInstance().getSelfData().sign = in.decodeString();
		}
		saveInfoEnable = true;
		// The saveSuc fields are not assigned anywhere in this class; the saved values go into
		// SelfAvatar instead.
		Debug.i("AvatarHandler resSaveInfo option=" + saveInfoOption + "saveSucAge=" + saveSucAge + " saveSucCons="
				+ saveSucCons + " saveSucSign=" + saveSucSign);
	}

	/**
	 * 送花/送板砖
	 * 
	 * @param cId
	 *            goodsID
	 * @param rId
	 *            角色ID
	 */
	public void reqSendCharm(int cId, int rId) {
		Packet p = new Packet(33);
		// cId is narrowed to a byte and sent as the option, so only its low 8 bits reach the
		// server; for example, 257 is sent as 1.
		p.setOption((byte) cId);
		p.enter(rId);
		send(p);
		Debug.i("AvatarHandler reqSendCharm ");
	}

	private void resSendCharm(Packet in) {
		Debug.i("AvatarHandler resSendCharm option=" + in.getOption());
		sendCharmOption = in.getOption();
		// On option 0 the new charm value comes before the string. On any other option the string
		// is the first body field.
		if (sendCharmOption == 0) {
			sendedCharmValue = in.decodeInt();
		}
		sendCharmError = in.decodeString();
		MessageManager.getInstance().addMessageItem(new MessageItem(sendCharmError));
		sendCharmEnable = true;
	}

	/**
	 * 某人/自己的花/板砖发送记录
	 * 
	 * @param id
	 *            角色ID
	 * @param type
	 *            记录类型
	 * @param countType
	 *            记录条数类型
	 */
	public void reqCharmSendRecord(int id, byte type, byte countType) {
		// The role id is remembered and old records are dropped before sending, so the reply's
		// records are never mixed with a previous role's.
		reqRoleId = id;
		charmRecordList.clear();
		Packet p = new Packet(25);
		p.setOption(type);
		p.enter(id);
		p.enter(countType);

		send(p);
	}

	private void resCharmSendRecord(Packet in) {
		byte type = in.getOption();
		int count = in.decodeInt();
		for (int i = 0; i < count; i++) {
			CharmRecordVo crv = new CharmRecordVo();
			crv.senderId = in.decodeInt();
			crv.gender = in.decodeByte();
			crv.senderName = in.decodeString();
			crv.sendGoodsName = in.decodeString();
			crv.charmChange = in.decodeInt();
			// The wire boolean is inverted: true means the record is not a flower.
			crv.isFlower = !in.decodeBoolean();
			charmRecordList.add(crv);
		}

		// Only type 1 replies carry the total and the top sender's name, after all records.
		if (type == 1) {
			totalValue = in.decodeInt();
			mostRoleName = in.decodeString();
		}
		charmSendRecordEnable = true;
		Debug.i("AvatarHandler resCharmSendRecord charmSendRecordOption=" + charmSendRecordOption + "  count=" + count);
	}

	/**
	 * 购买魅力数据请求
	 */
	public void reqBuyCharmData() {
		Packet p = new Packet(37);
		send(p);
	}

	private void resBuyCharmData(Packet in) {
		CharmDatas.getInstance().parse(in);
		// Records already in charmRecordList have init() rerun after CharmDatas is refreshed.
		for (CharmRecordVo crv : charmRecordList) {
			crv.init();
		}
		charmDatasEnable = true;
	}

	/**
	 * 留言记录
	 * 
	 * @param rId
	 *            角色ID
	 */
	public void reqCommentRecord(int rId) {
		Packet p = new Packet(23);
		p.enter(rId);
		// The page sent is commentPage's current page, so callers set it before calling.
		p.enter(commentPage.getCurrentPage());

		send(p);
		Debug.i("AvatarHandler reqCommentRecord rId=" + rId + "  index=" + commentPage.getCurrentPage());
	}

	private void resCommentRecord(Packet in) {
		commentPage.setTotalPages(in.decodeInt());
		// The count is a signed byte; a value above 127 reads as negative and the loop adds
		// nothing.
		byte count = in.decodeByte();
		// The list is replaced, not appended, so it holds only the latest page.
		commentRecordDatas.clear();
		for (int i = 0; i < count; i++) {
			CommentVo cv = new CommentVo();
			cv.senderId = in.decodeInt();
			cv.gender = in.decodeByte();
			cv.name = in.decodeString();
			cv.msg = in.decodeString();
			// buildMsg runs after name and msg are filled in.
			cv.buildMsg();
			commentRecordDatas.add(cv);
		}
		commentRecordEnable = true;
		Debug.i("AvatarHandler resCommentRecord count=" + count);
	}

	/**
	 * 留言花费请求
	 * 
	 * @param rId
	 *            角色ID
	 */
	public void reqCommentCost(int rId) {
		Packet p = new Packet(39);
		p.enter(rId);
		send(p);
		Debug.i("AvatarHandler reqCommentCost");
	}

	private void resCommentCost(Packet in) {
		commentCostOption = in.getOption();
		commentCostValue = in.decodeInt();
		commentCostEnable = true;
		Debug.i("AvatarHandler resCommentCost commentCostValue=" + commentCostValue);
	}

	/**
	 * 留言
	 * 
	 * @param comment
	 *            留言内容
	 * @param rId
	 *            角色ID
	 */
	public void reqComment(String comment, int rId) {
		Packet p = new Packet(21);
		// Here the comment text comes before the role id, unlike the other requests, which put the
		// id first.
		p.enter(comment);
		p.enter(rId);
		send(p);
		WaitingShow.show();
		Debug.i("AvatarHandler reqComment  comment=" + comment + "  rId=" + rId);
	}

	private void resComment(Packet in) {
		WaitingShow.cancel();
		commentOption = in.getOption();
		commentError = in.decodeString();
		MessageManager.getInstance().addMessageItem(new MessageItem(commentError));
		commentEnable = true;
		Debug.i("AvatarHandler resComment commentOption=" + commentOption + "  commentError=" + commentError);
	}

	/**
	 * 魅力排行
	 */
	public void reqRanking() {
		Packet p = new Packet(19);
		send(p);
		Debug.i("AvatarHandler reqRanking");
	}

	private void resRanking(Packet in) {
		rankingOption = in.getOption();
		int count = in.decodeInt();
		rankingVos.clear();
		for (int i = 0; i < count; i++) {
			CharmRankingVo crv = new CharmRankingVo();
			// Rank comes from the record's position, starting at 1: the third record gets rank 3.
			crv.ranking = i + 1;
			crv.charmChanging = in.decodeByte();
			crv.gender = in.decodeByte();
			crv.name = in.decodeString();
			crv.flower = in.decodeInt();
			crv.banzhuan = in.decodeInt();
			crv.charmValue = in.decodeInt();
			rankingVos.add(crv);
		}
		rankingEnable = true;
		Debug.i("AvatarHandler resRanking count=" + count);
	}

	/**
	 * 删除头像
	 */
	public void reqDelAvatar(int index) {
		Packet p = new Packet(7);
		// The index goes in the option byte, so values above 255 lose their high bits.
		p.setOption((byte) index);
		send(p);
		WaitingShow.show();
		Debug.i("AvatarHandler reqDelAvatar index = " + index);
	}

	private void resDelAvatar(Packet in) {
		delAvatarOption = in.getOption();
		delAvatarError = in.decodeString();
		// The deleted index comes after the message string and is read whatever the option.
		delAvatarIndex = in.decodeInt();

		MessageManager.getInstance().addMessageItem(new MessageItem(delAvatarError));
		delAvatarEnable = true;
		WaitingShow.cancel();
		Debug.i("AvatarHandler resDelAvatar delAvatarIndex = " + delAvatarIndex);
	}
}
