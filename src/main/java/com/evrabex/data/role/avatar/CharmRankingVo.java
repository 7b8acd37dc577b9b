package com.evrabex.data.role.avatar;

/**
 * One row of the charm ranking, filled by AvatarHandler.resRanking in reply order.
 */
public class CharmRankingVo {

    public int ranking;
    public byte charmChanging;
    public byte gender;
    public String name;
    public int flower;
    public int banzhuan;
    public int charmValue;
}
