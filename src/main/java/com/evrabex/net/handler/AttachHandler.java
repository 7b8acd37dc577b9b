/*
 * Handles protocol group 10 for chat, notices, item sending, item info and tips: parse picks a
 * response method by the packet type's low byte, and the req methods build outgoing packets. Chat
 * replies get a sender prefix chosen by channel and are routed to the battle message list or the
 * top message bar, depending on battleMeg, and also to the chat list store. Other replies store
 * decoded data in public fields and set a matching flag to true for other code to poll.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.data.ChatChannel;
import com.evrabex.data.Message;
import com.evrabex.data.chat.RecentRole;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.notice.Notice;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.dialog.ChatDialog;
import com.evrabex.game.room.chat.RoomChat;
import com.evrabex.game.square.gametips.Tips;
import com.evrabex.game.user.ChatListStore;
import com.evrabex.game.user.chat.RecRoleLists;
import com.evrabex.game.user.chat.allbugle.BugleDatas;
import com.evrabex.net.Packet;
import com.evrabex.resource.ChatExpression;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.TopMessage;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessItem;
import com.evrabex.window.control.MessageItem;

import java.util.ArrayList;

import vn.fenvomex.online.game.teenvtc.R;

public class AttachHandler extends Handler {

	public AttachHandler(int protocolType) {
		super(protocolType);
	}

	/**
	 * battleMeg and roomMsg are not set in this class; they decide whether incoming chat goes to
	 * the battle display instead of the top bar, and whether it is also copied to room chat.
	 */
	public boolean battleMeg;
	public boolean roomMsg;
	public boolean tipMessageEnable;
	public String tipMsg;
	public boolean noticeEnable;
	public ArrayList<Notice> notices = new ArrayList<Notice>();
	public int noticeCount;
	public boolean sendPropEnable;
	public short getIndex;
	public boolean propInfoEnable;// 显示道具信息
	public byte propInfoOption;// 道具信息 option 0 为item
	public boolean showShop;// 显示商店
	public ItemValue itemValue;

	@Override
	public void parse(Packet in) {
		// ConnPool already routed on the high byte. The shown requests use codes 1, 3, 5 and 7,
		// and cases 2, 4, 6 and 8 handle the code one above each; unlisted codes are ignored.
		int pst = in.getType() & 0xff;
		switch (pst) {
		case 2:
			resSendMessage(in);
			break;
		case 4:
			resNotice(in);
			break;
		case 6:
			resSendProp(in);
			break;
		case 8:
			resProInfo(in);
			break;
		case 255:
			resTipMessage(in);
			break;
		case 64:
			resReceiveTips(in);
			break;
		}
	}

	private void resSendMessage(Packet in) {
		int senderid = in.getId();
		byte channel = in.getOption();
		String sendername = in.decodeString();
		ChatExpression.loadChatImages();
		String msg = ChatExpression.strChangeExp(in.decodeString());
		String appendMsg;
		// Channel 7 carries two extra strings after the text, which must be read here before the
		// VIP byte or every later decode would be shifted.
		if(7 ==channel){
			String ui_str_name = in.decodeString();
			String server_name  = in.decodeString(); 
			BugleDatas.getInstance().addBugle(sendername, server_name,ui_str_name,msg);
		}

		byte vipLevel = in.decodeByte();
		// For other senders: channel 5 and all channels except 0, 1 and 6 prefix net_attach1 with
		// the sender name, and channel 1 uses net_attach2, each only when the name is not empty;
		// channels 0 and 6 show the text bare.
		if (senderid != HeroData.getInstance().id) {
			StringBuffer sb = new StringBuffer();
			if (channel == 5) {
				if (!sendername.equals("")) {
					sb.append(Strings.format(R.string.net_attach1, sendername));
				}
				sb.append(msg);
			} else if (channel == 6) {
				sb.append(msg);
			} else {
				if (channel != 0 && !sendername.equals("")) {
					if (channel == 1) {
						sb.append(Strings.format(R.string.net_attach2,
								sendername));
					} else {
						sb.append(Strings.format(R.string.net_attach1,
								sendername));
					}
				}
				sb.append(msg);
			}
			if (channel == 5) {// 私聊有声音
				SoundManager.getInstance().playEffect(R.raw.sfx_201);
			}
			appendMsg = sb.toString();
			// 记录最近私聊玩家
			if (channel == 5) {
				RecRoleLists.getInstance().addRole(
						new RecentRole(-1, sendername));
			}
		} else {
			// For the hero's own messages the prefix uses the hero's name, except channel 5, which
			// formats net_attach3 with the name from the packet; no sound is played and no recent
			// role is recorded.
			StringBuffer sb = new StringBuffer();
			if (channel == 5) {
				sb.append(Strings.format(R.string.net_attach3, sendername));
				sb.append(msg);
			} else {
				if (channel == 1) {
					sb.append(Strings.format(R.string.net_attach2,
							HeroData.getInstance().name));
				} else {
					sb.append(Strings.format(R.string.net_attach1,
							HeroData.getInstance().name));
				}
				sb.append(msg);
			}
			appendMsg = sb.toString();
		}

		if (appendMsg != null) {
			if (battleMeg) {
				if(channel != 6){
					// VIP levels 1 to 9 take the padded form, with the level and channel passed
					// along; 0, or 10 and above, fall back to the plain coloured line.
					if(vipLevel > 0 && vipLevel < 10){
						BattleMessage.getInstance().add(
								"[" + ChatChannel.getName(channel)
										+ "]      " + appendMsg,
								ChatChannel.getColor(channel), vipLevel,channel);
					}else{
						BattleMessage.getInstance().add(
							"[" + ChatChannel.getName(channel)
									+ "]" + appendMsg,
							ChatChannel.getColor(channel));
					}
					
				} else {
					BattleMessage.getInstance().add(appendMsg, ChatChannel.getColor(channel));
				}
				
				// On channels 2 and 4 the sender also gets a speech bubble with the unprefixed
				// text; senders not found in BattleRoles are skipped.
				if (channel == 2
						|| channel == 4) {
					BattleRole role = BattleRoles.getInstance().get(senderid);
					if (role != null) {
						ChatDialog rd = new ChatDialog(role, msg);
						role.addDialog(rd);
					}
				}
			} else {
				Message topMessage = new Message(channel, senderid,
						sendername, appendMsg, TopMessage.getWidth(),vipLevel);
				TopMessage.getInstance().add(topMessage);
			}
			// 添加到对话列表
			Message message = new Message(channel, senderid, sendername,
					appendMsg, Message.getWidth(),vipLevel);
			ChatListStore.getInstance().addMessage(message);
		}
		if (roomMsg) {
			RoomChat.getInstance().add(senderid, msg);
		}
	}

	public void reqSendMessage(byte channel, int receiveID, String receiveName,
			String msg, String props) {
		Packet p = new Packet(1);
		p.setOption(channel);
		// Private messages carry a flag byte choosing the target form: 0 followed by the name when
		// one is given, otherwise 1 followed by the numeric id.
		if (channel == 5) {
			if (receiveName != null) {
				p.enter((byte) 0);
				p.enter(receiveName);
			} else {
				p.enter((byte) 1);
				p.enter(receiveID);
			}
		} else if (channel == 7) {
			// The name is parsed as a number and only its low byte is written, e.g. "300" becomes
			// 44; a non-numeric name writes nothing here.
			if (receiveName != null && receiveName != "") {
				int k;
				try {
					k = Integer.parseInt(receiveName);
					p.enter((byte) k);
				} catch (Exception e) {}
			}
		}
		p.enter(msg);
		p.enter(props);
		send(p);
	}
	
	public void reqSendMessage(byte channel, int receiveID, int key,
			String msg, String props) {
		Packet p = new Packet(1);
		p.setOption(channel);
		if (channel == 7) {
			p.enter((short) key);
		}
		p.enter(msg);
		p.enter(props);
		send(p);
	}

	private void resTipMessage(Packet in) {
		tipMsg = in.decodeString();
		// Option 1 queues a MessageItem carrying the packet id and option 2 a MessItem; any other
		// option only stores the text and raises the flag.
		if (in.getOption() == 1) {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(tipMsg, in.getId()));
		} else if (in.getOption() == 2) {
			MessageManager.getInstance().addMessageItem(new MessItem(tipMsg));
		}
		tipMessageEnable = true;
	}

	public void reqNotice(byte option) {
		Packet p = new Packet(3);
		p.setOption(option);
		send(p);
	}

	private void resNotice(Packet p) {
		// Each Notice reads its own bytes from the packet, so the count must come first; new
		// notices are appended to the list as it stands, and a count of zero still sets
		// noticeEnable.
		noticeCount = p.decodeInt();
		for (int i = 0; i < noticeCount; i++) {
			notices.add(new Notice(p));
		}
		noticeEnable = true;
	}
	public void reqSendProp(byte option,short gindex) {
		Packet p = new Packet(5);
		p.setOption(option);
		p.enter(gindex);
		send(p);
	}

	private void resSendProp(Packet p) {
		getIndex = p.decodeShort();
		sendPropEnable = true;
	}

	public void reqProInfo(short itemID) {
		Packet p = new Packet(7);
		p.enter(itemID);
		send(p);
	}

	// option = 0 时返回item
	private void resProInfo(Packet p) {
		propInfoOption = p.getOption();
		if(propInfoOption==0){
			itemValue = new ItemValue(p);
		}
		propInfoEnable = true;
	}

	private void resReceiveTips(Packet p) {
		short type = p.decodeShort();
		String str = p.decodeString();
		Debug.w("receive tips:" + type +"_" + str);
		// The short type is narrowed to a byte, so values above 127 wrap, e.g. 200 becomes -56.
		Tips.getInstance().addTip((byte) type, str);
	}
}
