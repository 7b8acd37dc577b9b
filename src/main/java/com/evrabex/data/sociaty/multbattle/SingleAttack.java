/*
 * Decodes one round of a multi-role battle from a Packet: which side struck first, the attack
 * type, the life and anger of attacker and receiver, and the death flags, logging most values as
 * it reads them.
 */
package com.evrabex.data.sociaty.multbattle;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;

public class SingleAttack {

    public boolean rightFirst;     // 是否右边先攻击
    public byte attackType;
    public int  attackLife;
    public int  receiverLife;
    public short attackAnger;
    public short receiverAnger;
    public boolean dead;
    public boolean removeAttacker;

    public SingleAttack(Packet in){
        rightFirst = in.decodeBoolean();
        Debug.w("rightFirst -- "+rightFirst);
        attackType = in.decodeByte();
        Debug.w("attackType -- "+attackType);
        attackLife = in.decodeInt();
        Debug.w("attackLife -- "+attackLife);
        receiverLife = in.decodeInt();
        Debug.w("receiverLife -- "+receiverLife);
        attackAnger = in.decodeShort();
        Debug.w("attackAnger -- "+attackAnger);
        receiverAnger = in.decodeShort();
        Debug.w("receiverAnger -- "+receiverAnger);
        dead = in.decodeBoolean();
        // removeAttacker is in the packet only when dead is true; otherwise no byte is consumed
        // and it stays false.
        if(dead){
            removeAttacker = in.decodeBoolean();
        }
    }
}
