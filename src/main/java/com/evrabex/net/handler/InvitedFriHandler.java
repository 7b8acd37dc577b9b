/*
 * Handles the invite-a-friend feature: the gift list, friend list, invitation code, reward claims
 * and code entry. Most responses decode their payload only when the option byte is 0. Results go
 * into public fields, together with a flag such as isShowGift or friendOption.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.game.square.activity.FriendsData;
import com.evrabex.net.Packet;

import java.util.ArrayList;

public class InvitedFriHandler extends Handler {
    public InvitedFriHandler(int protocol) {
        super(protocol);
    }

    public int giftCount = 0;
    public ItemsArray itemsArray;
    public byte[] giftStates;
    public String giftMes = "";
    public boolean isShowGift;
    private int gotCount;
    public int giftIndex;
    public int gotIndexCount = 0;
    public int sumCount = 0, friendCount;
    public boolean friendOption;
    public int roleId;
    public String roleName;
    public int level;
    public FriendsData datas;
    public ArrayList<FriendsData> friends;
    public String invitedCode = "";

    public String inputMess = "";

    public boolean invitedOption, rewardOption, inputCodeOption;
    public String giftInfo = "";

    @Override
    public void parse(Packet in) {
        int pst = in.getType() & 0xff;
        switch (pst) {
            case 1:
                resGift(in);
                break;
            case 2:
                resFriends(in);
                break;
            case 3:
                resInvitedCode(in);
                break;
            case 4:
                resGetGift(in);
                break;
            case 5:
                resInputCode(in);
                break;
            default:
                break;
        }
    }

    public void reqGift() {
        Packet p = new Packet(1);
        send(p);
    }

    public void resGift(Packet p) {
        // Cleared first, so the flag stays false unless a full option 0 payload is read.
        isShowGift = false;
        if (p.getOption() == 0) {
            giftCount = p.decodeInt();
            itemsArray = new ItemsArray((short) giftCount, true);
            // States are kept for at most four gifts; later state bytes are still read to keep the
            // stream aligned but are not stored.
            giftStates = new byte[4];
            for (int i = 0; i < giftCount; i++) {
                // Each gift starts with an int that is only logged, followed by the item value and
                // a state byte.
                Debug.d(p.decodeInt());
                itemsArray.append(new ItemValue(p));
                byte state = p.decodeByte();
                if (i < giftStates.length) {
                    giftStates[i] = state;
                }
            }
            giftMes = p.decodeString();
            Debug.d("已经领取的数量=" + gotIndexCount);
            isShowGift = true;
            // The invitation code follows the message at the end of the gift payload.
            invitedCode = p.decodeString();
        }
    }

    public void reqFriends(int page) {
        Packet p = new Packet(2);
        p.enter(page);
        send(p);

    }

    public void resFriends(Packet p) {
        if (p.getOption() == 0) {
            friendOption = false;
            sumCount = p.decodeInt();
            friendCount = p.decodeInt();
            Debug.d("friendCount" + friendCount);
            friends = new ArrayList<FriendsData>();
            // Each friend is three fields: id, name and level. The shared roleId, roleName, level
            // and datas fields end up holding the last friend read.
            for (int i = 0; i < friendCount; i++) {
                roleId = p.decodeInt();
                roleName = p.decodeString();
                level = p.decodeInt();
                datas = new FriendsData(roleId, roleName, level);
                friends.add(datas);
            }
            friendOption = true;
        }
    }

    public void reqInvitedCode() {
        Packet p = new Packet(3);
        send(p);
    }

    public void resInvitedCode(Packet p) {
        if (p.getOption() == 0) {
            invitedCode = p.decodeString();
            Debug.d("invitedCode=" + invitedCode);
        }
    }

    public void reqGetGift() {
        Packet p = new Packet(4);
        send(p);
    }

    public void resGetGift(Packet p) {
        // invitedOption drops to false while decoding and is set true at the end for every option,
        // including options that read nothing.
        invitedOption = false;
        if (p.getOption() == 0) {
            rewardOption = false;
            giftInfo = p.decodeString();
            gotCount = p.decodeInt();
            for (int i = 0; i < gotCount; i++) {
                // Each claimed entry is an index int and a boolean; only the last index remains in
                // giftIndex, and the boolean is discarded.
                giftIndex = p.decodeInt();
                p.decodeBoolean();
            }
            rewardOption = true;
        } else if (p.getOption() == 1) {
            giftInfo = p.decodeString();
        }
        invitedOption = true;
    }

    public void reqInputCode(String code) {
        Packet p = new Packet(5);
        p.enter(code);
        send(p);
    }

    public void resInputCode(Packet p) {
        inputCodeOption = false;
        // Both branches read a message string into inputMess, so the stored result does not record
        // which option arrived.
        if (p.getOption() == 0) {
            inputMess = p.decodeString();
        } else {
            inputMess = p.decodeString();
        }
        inputCodeOption = true;
    }
}
