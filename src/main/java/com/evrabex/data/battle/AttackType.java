package com.evrabex.data.battle;

public class AttackType {

    /**
     * These byte codes are the attackType values RoundInfo switches on.
     */
    public static final byte ATTACK_NORMAL = 0; // 普通攻击
    public static final byte ATTACK_WEAPON = 1; // 武器
    public static final byte ATTACK_ANGER = 2; // 怒气
    public static final byte ATTACK_FLY = 3; // 飞天
    public static final byte ATTACK_CURE = 4; // 治疗
    public static final byte ATTACK_PLUS_POWER = 5; //加攻
    public static final byte ATTACK_PLUS_HP = 6; //加血
    /**
     * 99 sits outside the 0 to 6 sequence, so RoundInfo gives it the default of 1 for every value.
     */
    public static final byte ATTACK_ATTACH = 99; // 当玩家攻击到怪物但是怪  物做了吐血后  ，攻击杀此怪，因使用自动攻击故本方也播放 “吐血” 动画。
}
