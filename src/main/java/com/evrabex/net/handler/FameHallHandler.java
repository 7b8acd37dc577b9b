/*
 * Requests ranking boards and the challenge feature from the server, and stores the decoded
 * results in public fields. Each board request puts a state value in the option byte. Each board
 * response reads a total from the header id, an entry count from the option byte, then that many
 * entries, and sets its own Enable flag. The single, alliance and local boards all append to
 * roleRankingListDatas, while the hero board appends to challDatas. A successful challenge
 * response also queues two image downloads with DoingManager.
 */
package com.evrabex.net.handler;

import com.evrabex.common.DoingManager;
import com.evrabex.data.halloffame.HallChallData;
import com.evrabex.data.halloffame.RoleBattleData;
import com.evrabex.data.halloffame.RoleChallengeData;
import com.evrabex.data.halloffame.RoleRankingListData;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;

import java.util.ArrayList;

/**
 * 名人堂协议类
 */
public class FameHallHandler extends Handler {

    //角色总数　，当前count
    public int totalCount;
    /**
     * Filled from the option byte, so a negative byte sign-extends and the parse loops then read
     * nothing.
     */
    public short currentCount;
    public ArrayList<RoleRankingListData> roleRankingListDatas = new ArrayList<>();
    public boolean roleRankingListEnable;
    public boolean sociatyRankingListEnable;
    public boolean localRankingListEnable;
    public boolean heroRankingListEnable;

    public ArrayList<RoleChallengeData> challDatas = new ArrayList<>();
    public byte challengeOption;
    public RoleBattleData battleData;
    public String challengeStr;
    public boolean challengeEnable;

    //排行,剩余挑战次数,挑战成功次数,排行对象总数，order值
    public int selfRank;
    public byte surplusCount;
    public short winCount;
    public byte addCount;
    public int orderValue;
    /**
     * Created in the constructor and appended to by each challenge list response.
     */
    public ArrayList<HallChallData> challListData;
    public boolean challListEnable;

    /**
     * Download jobs for the two images, created on a successful challenge response.
     */
    public DownloadImage diLeft, diRight;
    public int ranking;

    public FameHallHandler(int protocol) {
        super(protocol);
        challListData = new ArrayList<>();
    }

    @Override
    public void parse(Packet in) {
        int pst = in.getType() & 0xff;
        switch (pst) {
            case 2:
                resRoleRankingList(in);
                break;
            case 4:
                resSociatyRankingList(in);
                break;
            case 6:
                resLocalRankingList(in);
                break;
            case 8:
                resHeroRankingList(in);
                break;
            case 10:
                resChallenge(in);
                break;
            case 19:
                resSelfInfo(in);
                break;
            case 21:
                resChallList(in);
                break;
            default:
                break;
        }
    }

    /**
     * 请求单人榜
     */
    public void reqRoleRankingList(byte beginIndex, byte currentState, byte sortBy) {
        // The body is sortBy then beginIndex, not parameter order; currentState goes in the option
        // byte.
        Packet p = new Packet(1);
        p.setOption(currentState);
        p.enter(sortBy);
        p.enter(beginIndex);
        send(p);
    }

    private void resRoleRankingList(Packet p) {
        totalCount = p.getId();
        currentCount = p.getOption();
        // Entries are appended after any already in the list, each parsed from the stream by
        // RoleRankingListData.
        for (int i = 0; i < currentCount; i++) {
            roleRankingListDatas.add(new RoleRankingListData(p));
        }
        roleRankingListEnable = true;
    }

    /**
     * 请求联盟榜
     */
    public void reqSociatyRankingList(byte beginIndex, byte currentState, byte sortBy) {
        Packet p = new Packet(3);
        p.setOption(currentState);
        p.enter(sortBy);
        p.enter(beginIndex);
        send(p);
    }

    private void resSociatyRankingList(Packet p) {
        totalCount = p.getId();
        currentCount = p.getOption();
        for (int i = 0; i < currentCount; i++) {
            roleRankingListDatas.add(new RoleRankingListData(p));
        }
        sociatyRankingListEnable = true;
    }

    /**
     * 请求本地榜
     */
    public void reqLocalRankingList(byte beginIndex, byte currentState, byte sortBy) {
        Packet p = new Packet(5);
        p.setOption(currentState);
        p.enter(sortBy);
        p.enter(beginIndex);
        send(p);
    }

    private void resLocalRankingList(Packet p) {
        totalCount = p.getId();
        currentCount = p.getOption();
        for (int i = 0; i < currentCount; i++) {
            roleRankingListDatas.add(new RoleRankingListData(p));
        }
        localRankingListEnable = true;
    }

    /**
     * 请求探险榜
     */
    public void reqHeroRankingList(byte option, byte startRanking) {
        // The hero board takes only an option and a start ranking byte, unlike the other three
        // boards.
        Packet p = new Packet(7);
        p.setOption(option);
        p.enter(startRanking);
        send(p);
    }

    private void resHeroRankingList(Packet p) {
        totalCount = p.getId();
        currentCount = p.getOption();
        for (int i = 0; i < currentCount; i++) {
            challDatas.add(new RoleChallengeData(p));
        }
        heroRankingListEnable = true;
    }

    /**
     * 请求挑战
     */
    public void reqChallenge(int receiverId, byte option) {
        Packet p = new Packet(9);
        p.setOption(option);
        p.enter(receiverId);
        send(p);
    }

    private void resChallenge(Packet p) {
        challengeOption = p.getOption();
        // Option 0 means a battle record follows in the body; any other option carries only a
        // message string.
        if (challengeOption == 0) {
            battleData = new RoleBattleData(p);

            // Both images go to DoingManager with the same boolean and byte arguments and differ
            // only in file name.
            diLeft = new DownloadImage(true, (byte) 2, "pvp_l.png");
            DoingManager.getInstance().put(diLeft);
            diRight = new DownloadImage(true, (byte) 2, "pvp_r.png");
            DoingManager.getInstance().put(diRight);

        } else {
            challengeStr = p.decodeString();
        }
        challengeEnable = true;
    }

    /**
     * 自己的挑战排名信息
     */
    private void resSelfInfo(Packet p) {
        // The rank comes from the header id and the order value from the body; no flag is set
        // here.
        selfRank = p.getId();
        orderValue = p.decodeInt();
    }

    /**
     * 请求挑战列表
     */
    public void reqChallList() {
        Packet p = new Packet(20);
        send(p);
    }

    private void resChallList(Packet p) {
        ranking = p.getId();
        surplusCount = p.getOption();
        winCount = p.decodeShort();
        addCount = p.decodeByte();
        // Each entry's ranking is derived from the header ranking: with ranking 10 and addCount 3,
        // the entries get 7, 8 and 9. A count of zero or less reads nothing.
        for (int i = 0; i < addCount; i++) {
            HallChallData tempData = new HallChallData(p);
            tempData.ranking = ranking - addCount + i;
            challListData.add(tempData);
        }
        challListEnable = true;
    }

}
