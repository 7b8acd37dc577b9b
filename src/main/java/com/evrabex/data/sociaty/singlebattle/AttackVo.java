/*
 * Decodes one round of a single battle against a monster: the first-strike flag, the attack type,
 * then the life and anger of attacker and receiver, read in that fixed order.
 */
package com.evrabex.data.sociaty.singlebattle;

import com.evrabex.net.Packet;

public class AttackVo {

    public boolean monsterFirst;
    public byte attackType;
    public int  attackLife;
    public int  receiverLife;
    public short attackAnger;
    public short receiverAnger;

    public AttackVo(Packet in) {
        monsterFirst = in.decodeBoolean();
        attackType = in.decodeByte();
        attackLife = in.decodeInt();
        receiverLife = in.decodeInt();
        attackAnger = in.decodeShort();
        receiverAnger = in.decodeShort();
    }
}
