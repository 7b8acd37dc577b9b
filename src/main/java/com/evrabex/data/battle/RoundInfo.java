/*
 * Holds per-round attack intervals, skill counts and effective angles read from a packet, and maps
 * an AttackType code to the matching value. When isNeeded is false, nothing is read and every
 * field stays zero or false.
 */
package com.evrabex.data.battle;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;

public class RoundInfo {

    public byte normalAttackTimes;  // 普通攻击间隔
    public byte weaponAttackTimes;  // 武器攻击间隔
    public byte normalSkillCount;   // 普通技能间隔
    public byte angerSkillCount;    // 怒气技能间隔
    public byte normalRelativeAngle;   // 普通技能生效角度
    public byte angerRelativeAngle; // 怒气技能生效角度
    public boolean flyEnable;       // 使用飞天
    public byte powerOption; // 攻击列表
    public boolean hpEnable;

    /**
     * isNeeded must match whether the packet carries these nine values, since each read advances
     * the stream and later reads depend on that position.
     */
    public RoundInfo(boolean isNeeded, Packet in) {
        if (isNeeded) {
            normalAttackTimes = in.decodeByte();
            weaponAttackTimes = in.decodeByte();
            normalSkillCount = in.decodeByte();
            angerSkillCount = in.decodeByte();
            normalRelativeAngle = in.decodeByte();
            angerRelativeAngle = in.decodeByte();
            flyEnable = in.decodeBoolean();
            powerOption = in.decodeByte();
            hpEnable = in.decodeBoolean();

            Debug.v("RoundInfo....normalSkillCount = " + normalSkillCount);
            Debug.v("RoundInfo....angerSkillCount = "  + angerSkillCount);
            Debug.v("RoundInfo....flyEnable = "  + flyEnable);
            Debug.v("RoundInfo....powerOption = "  + powerOption);
        }
    }

    /**
     * Normal and anger attacks share normalAttackTimes, weapon attacks use weaponAttackTimes, and
     * any other type returns 1; for example, ATTACK_FLY gives 1.
     */
    public byte getAttackTimes(byte attackType) {
        byte times = 1;
        switch (attackType) {
            case AttackType.ATTACK_NORMAL:
            case AttackType.ATTACK_ANGER:
            	times =  normalAttackTimes;
                break;
            case AttackType.ATTACK_WEAPON:
            	times = weaponAttackTimes;
                break;
        }
        return times;
    }

    /**
     * Here anger attacks use angerSkillCount while normal and weapon attacks share
     * normalSkillCount, a different pairing from getAttackTimes; other types return 1.
     */
    public byte getSkillCount(byte attackType) {
        byte skillCount = 1;
        switch (attackType) {
            case AttackType.ATTACK_NORMAL:
            case AttackType.ATTACK_WEAPON:
                skillCount =  normalSkillCount;
                break;
            case AttackType.ATTACK_ANGER:
                skillCount = angerSkillCount;
                break;
        }
        return skillCount;
    }

    /**
     * Grouped the same way as getSkillCount: normal and weapon attacks use normalRelativeAngle,
     * anger attacks use angerRelativeAngle, and other types return 1.
     */
    public byte getRelativeAngle(byte attackType) {
        byte relativeAngle = 1;
        switch (attackType) {
            case AttackType.ATTACK_NORMAL:
            case AttackType.ATTACK_WEAPON:
                relativeAngle = normalRelativeAngle;
                break;
            case AttackType.ATTACK_ANGER:
                relativeAngle = angerRelativeAngle;
                break;
        }
        return relativeAngle;
    }

}
