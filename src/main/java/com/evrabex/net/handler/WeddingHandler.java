/*
 * Handles marriage and wedding traffic with the server. Each req method sends a Packet whose type
 * is one below the reply it expects, and parse dispatches replies by the low byte of their type to
 * private res methods. Replies fill public fields such as ringList, weddingList and the divorce
 * values, set option bytes, raise ...Enable flags, and often queue the server's text through
 * MessageManager. Several requests show WaitingShow, and the matching reply cancels it. Some
 * replies also change the shared HeroData marryStatus or the player's couples string.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.marry.RingPo;
import com.evrabex.data.marry.WeddingPo;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.role.avatar.SelfAvatar;
import com.evrabex.game.GameController;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.square.marry.MarrayMsgReceiveController;
import com.evrabex.game.square.marry.WeddingHall;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;

import java.util.ArrayList;

import vn.fenvomex.online.game.teenvtc.R;

public class WeddingHandler extends Handler {

    public ArrayList<RingPo> ringList = new ArrayList<RingPo>();
    public byte marryingOption;
    public String marryString;
    public boolean marryingEnable;
    public boolean ringEnable;
    public boolean battleMeg;
    public boolean checkMarrayInviteMsgEnable;
    public boolean receiveInviteEnable;
    public boolean receiveInviteEnable2;
    public boolean cancelInviteEnable;
    public boolean roomMsg;
    public boolean sendPropEnable;
    public boolean showShop;
    public boolean redPacketEnable;
    public boolean weddingListEnable;
    public boolean divorceInfoEnable;
    public boolean divorceEnable;
    public boolean refuseInviteEnable;
    public byte refuseInviteOption;
    public byte weddingListCount;
    public byte checkMarrayInviteMsgOption;
    public byte receiveInviteOption;
    public int redGiftRemainCount;
    public byte cancelInviteOption;
    public int ringCount;
    public ItemValue ringItemValue;
    public ItemValue itemValue;
    public short getIndex;
    public byte redPacketOption;
    public String loveContent;
    public int remainSeconds;
    public int inviteId;
    public String inviteName;
    public int divorceCost;
    public int leaveTime;
    public int partnerId;
    public byte divorceInfoOption;
    public byte divorceOption;


    public ArrayList<WeddingPo> weddingList = new ArrayList<WeddingPo>();
    public int sumPage;
    /**
     * pageIndex starts at 0 and is changed only by resWeddingList from the server's reply;
     * reqWeddingList's parameter of the same name does not assign it.
     */
    public int pageIndex=0;
    public WeddingHandler(int type) {
        super(type);
    }

    @Override
    public void parse(Packet inPackage) {
        // Requests use decimal types and replies are matched in hex, one higher: reqCancelInvite
        // sends 16, which is 0x10, and its reply arrives as 0x11. Cases 0x05 and 0x20 have no
        // request in this class.
        int pst = inPackage.getType() & 0x000000ff;
        switch (pst) {
            case 0x02:
                resRingItem(inPackage);
                break;
            case 0x04:
                resMaring(inPackage);
                break;
            case 0x05:
                resReceiveMarrayInvite(inPackage);
                break;
            case 0x07:
                resCheckMarrayMsg(inPackage);
                break;
            case 0x09:
                resReceiveInvite(inPackage);
                break;
            case 0x11:
                resCancelInvite(inPackage);
                break;
            case 0x13:
                resWeddingList(inPackage);
                break;
            case 0x15:
                resBuyRedPacket(inPackage);
                break;
            case 0x17:
                resDivorceInfo(inPackage);
                break;
            case 0x19:
                resDivorce(inPackage);
                break;
            case 0x20:
                resRefuseMaring(inPackage);
                break;
        }
    }

    public void reqRingItems() {
        Packet p = new Packet(0x01);
        send(p);
    }

    private void resRingItem(Packet inPackage) {
        // The loop decodes exactly count rings, and the list is cleared first so it holds only the
        // latest reply. Each ring is read as a level byte, a price int, then an ItemValue built
        // from the same packet, and that order must match the server's layout.
        byte count = inPackage.decodeByte();
        ringList.clear();
        for (int i = 0; i < count; i++) {
            RingPo ringPo = new RingPo();
            ringPo.level = inPackage.decodeByte();
            ringPo.marryPrice = inPackage.decodeInt();
            ringPo.ringItem = new ItemValue(inPackage);
            ringList.add(ringPo);
        }
        ringEnable = true;
        Debug.i("WeddingHandler resCommentRecord count=" + count);
    }

    private void resMaring(Packet p) {
        marryingOption = p.getOption();
        marryString = p.decodeString();
        // The server's text is shown for every option, success or not, and WaitingShow is
        // cancelled afterward.
        MessageManager.getInstance().addMessageItem(
                new MessageItem(marryString));
        marryingEnable = true;
        WaitingShow.cancel();
    }

    /**
     * roleId is used only in the log line. The packet carries the target id, the level byte and
     * the vow text in that order, and the waiting indicator stays up until resMaring cancels it.
     */
    public void reqMaring(int roleId, int targetId, byte level,
                          String content) {
        Packet p = new Packet(0x03);
        p.enter(targetId); // 指定人的id
        p.enter(level); // 选中等级
        p.enter(content); // 誓言
        send(p);
        WaitingShow.show();
        Debug.i("RoleHandler.reqRoleLogin: roleid = ", roleId);
    }

    private void resReceiveMarrayInvite(Packet p) {
        // The notice and setCanShow are applied only when a GameController exists and its current
        // controller is not a BattleController; during battle the invite is only logged.
        if (GameController.getInstance() != null
                && !(GameController.getInstance()
                .getCurrentController() instanceof BattleController)) {
            MarrayMsgReceiveController.getInstance().setCanShow(true);
            MessageManager
                    .getInstance()
                    .addMessageItem(
                            new MessageItem(Strings
                                    .getString(R.string.wedding_tip16)));
        }
        Debug.w("receive marrayinvite");
    }

    public void reqCheckMarrayMsg() {
        Packet p = new Packet(6);
        send(p);
    }

    private void resCheckMarrayMsg(Packet p) {
        checkMarrayInviteMsgOption = p.getOption();
        // Option 0 decodes the invite as ring item, vow text, remaining seconds, inviter id and
        // inviter name, in that order. Option 1 carries only a message string. Other options
        // decode nothing but still set the flag.
        if (checkMarrayInviteMsgOption == 0) {
            ringItemValue = new ItemValue(p);
            loveContent = p.decodeString();
            remainSeconds = p.decodeInt();
            inviteId = p.decodeInt();
            inviteName = p.decodeString();
        } else if (checkMarrayInviteMsgOption == 1) {
            MessageManager.getInstance().addMessageItem(
                    new MessageItem(p.decodeString()));
        }
        checkMarrayInviteMsgEnable = true;
    }

    public void reqReceiveInvite() {
        Packet p = new Packet(8);
        send(p);
        WaitingShow.show();
    }

    private void resReceiveInvite(Packet p) {
        receiveInviteOption = p.getOption();
        // The message string is decoded before the couples string, so it comes first in the packet
        // even on success; the couples string is read only when the option is 0.
        MessageManager.getInstance().addMessageItem(
                new MessageItem(p.decodeString()));
        if (receiveInviteOption == 0) {
            SelfAvatar.getInstance().getSelfData().couples = p.decodeString();
        }
        receiveInviteEnable = true;
        receiveInviteEnable2 = true;
        WaitingShow.cancel();
        // marryStatus becomes 2 only on a successful accept, after both flags are raised and the
        // waiting indicator is cancelled.
        if (receiveInviteOption == 0) {
            HeroData.getInstance().marryStatus = 2;
        }
    }

    public void reqCancelInvite() {
        Packet p = new Packet(16);
        send(p);
        WaitingShow.show();
    }

    private void resCancelInvite(Packet p) {
        cancelInviteOption = p.getOption();
        MessageManager.getInstance().addMessageItem(
                new MessageItem(p.decodeString()));
        cancelInviteEnable = true;
        WaitingShow.cancel();
    }

    private void resWeddingList(Packet p) {
        byte option = p.getOption();
        // Rows are appended without clearing weddingList, so successive pages accumulate, while
        // sumPage and pageIndex are replaced by each successful reply. A non-zero option reads
        // nothing more and leaves the list and flag as they were, but WaitingShow is still
        // cancelled.
        if (option==0) {
            sumPage = p.decodeInt();
            pageIndex = p.decodeInt();
            weddingListCount = p.decodeByte();
            for (int i = 0; i < weddingListCount; i++) {
                WeddingPo weddingPo = new WeddingPo(p);
                weddingList.add(weddingPo);
            }
            weddingListEnable = true;
        }

        Debug.i("WeddingHandler resWeddingList count=" + weddingListCount);
        WaitingShow.cancel();
    }

    /**
     * The page number goes only into the packet; the pageIndex field is set later from the reply.
     */
    public void reqWeddingList(int pageIndex) {
        Packet p = new Packet(18);
        p.enter(pageIndex); // 页码
        send(p);
        WaitingShow.show();
    }

    public void reqDivorceInfo() {
        Packet p = new Packet(22);
        send(p);
    }

    private void resDivorceInfo(Packet p) {
        divorceInfoOption = p.getOption();
        // Option 0 decodes partner id, leave time and cost in that order; option 1 only shows a
        // message.
        if (divorceInfoOption == 0) {
            partnerId = p.decodeInt();
            leaveTime = p.decodeInt();
            divorceCost = p.decodeInt();
        } else if (divorceInfoOption == 1) {
            MessageManager.getInstance().addMessageItem(
                    new MessageItem(p.decodeString()));
        }
        divorceInfoEnable = true;
    }

    public void reqDivorce(String msg) {
        Packet p = new Packet(24);
        p.enter(msg);
        send(p);
    }

    private void resDivorce(Packet p) {
        divorceOption = p.getOption();
        // marryStatus is reset to 0 only for option 0, while the message is decoded and shown for
        // every option.
        if (divorceOption == 0) {
            HeroData.getInstance().marryStatus = 0;
        }
        MessageManager.getInstance().addMessageItem(
                new MessageItem(p.decodeString()));
        divorceEnable = true;
    }

    public void reqBuyRedPacket(int id, int count) {
        Packet p = new Packet(20);
        p.enter(id);
        p.enter(count);
        send(p);
        WaitingShow.show();
    }

    private void resBuyRedPacket(Packet p) {
        redPacketOption = p.getOption();
        // The message string precedes the remaining-count int, and both are read for every option,
        // so redGiftRemainCount is overwritten even on failure.
        MessageManager.getInstance().addMessageItem(
                new MessageItem(p.decodeString()));
        redGiftRemainCount = p.decodeInt();
        redPacketEnable = true;
        WaitingShow.cancel();
    }

    private void resRefuseMaring(Packet p) {
        // A refusal always resets marryStatus to 0, but refuseInviteEnable is raised only while
        // WeddingHall.isOpen is true; otherwise the flag keeps its previous value.
        HeroData.getInstance().marryStatus = 0;
        refuseInviteOption = p.getOption();
        MessageManager.getInstance().addMessageItem(
                new MessageItem(p.decodeString()));
        if (WeddingHall.isOpen) {
            refuseInviteEnable = true;
        }
    }

}
