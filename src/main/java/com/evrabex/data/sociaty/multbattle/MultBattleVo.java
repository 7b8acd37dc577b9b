/*
 * Decodes one multi-role battle result from a Packet: the winner flag, one SingleAttack per round,
 * the exp and wealth rewards, and the reward items, which are present only when the left side won.
 * The calls consume the packet in sequence, so their order must match the sender's layout. destroy
 * empties the rounds and items once the result is no longer needed.
 */
package com.evrabex.data.sociaty.multbattle;

import com.evrabex.adapter.Debug;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.net.Packet;

import java.util.ArrayList;

public class MultBattleVo {

    public int              round;
    public boolean          leftWin;
    public int              wealth;
    public int              exp;
    public ItemsArray       itemsArray;
    public ArrayList<SingleAttack>    singleAttacks = new ArrayList<SingleAttack>();

    public MultBattleVo(Packet in) {
        leftWin = in.decodeBoolean();

        round = in.decodeInt();

        // The round count read just before sets how many SingleAttack records follow, so a count
        // of 3 reads three in a row.
        for (int i = 0; i < round; i++) {
            Debug.w("this" + (i + 1) + "round -------------------------");
            singleAttacks.add(new SingleAttack(in));
        }
        exp = in.decodeInt();
        Debug.w("get exp："+exp);
        wealth = in.decodeInt();
        Debug.w("get wealth："+wealth);
        if(leftWin){
            byte itemCount = in.decodeByte();
            Debug.w("get items count："+itemCount);
            itemsArray = new ItemsArray(itemCount, true);
            for(int i=0;i<itemCount;i++){
                itemsArray.append(new ItemValue(in));
            }
        }
    }

    public void destroy() {
        singleAttacks.clear();
        if(itemsArray != null){
            itemsArray.cleanAll();
            itemsArray = null;
        }
        Debug.w("destroy multDupBattleData");
    }
}
