/*
 * Decodes a single battle against a monster from a Packet: the monster's name, portrait and life,
 * one AttackVo per round, the win flag, and the exp and wealth rewards, with reward items only on
 * a win. destroy clears the rounds and items once the result is no longer needed.
 */
package com.evrabex.data.sociaty.singlebattle;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;

import java.util.ArrayList;

public class SingleBattleVo {

    public String           monsterName;
    private String			imgStr;
    public DownloadImage	di;
    public int              monsterLife;
    public  byte            round;
    public  ArrayList<AttackVo> attackVos = new ArrayList<AttackVo>();
    public  boolean         win;
    public  int             wealth;
    public  int             exp;
    public ItemsArray       itemsArray;


    public SingleBattleVo(Packet in) {
        monsterName = in.decodeString();
        imgStr = in.decodeString();
        // The portrait file name is imgStr plus .png, and its download is queued with DoingManager
        // as soon as the name is read.
        di = new DownloadImage(true, (byte) 16, imgStr+".png");
		DoingManager.getInstance().put(di);
        monsterLife = in.decodeInt();
        round = in.decodeByte();
        Debug.w("round:"+round);
        for(int i=0;i<round;i++){
            attackVos.add(new AttackVo(in));
        }
        win = in.decodeBoolean();
        exp = in.decodeInt();
        Debug.w("get exp："+exp);
        wealth = in.decodeInt();
        Debug.w("get wealth："+wealth);
        // The item count and items follow only when win is true; on a loss itemsArray stays null,
        // which destroy checks for.
        if(win){
            byte itemCount = in.decodeByte();
            Debug.w("get items count："+itemCount);
            itemsArray = new ItemsArray(itemCount, true);
            for(int i=0;i<itemCount;i++){
                itemsArray.append(new ItemValue(in));
            }
        }
    }

    public void destroy() {
        attackVos.clear();
        if(itemsArray != null){
            itemsArray.cleanAll();
            itemsArray = null;
        }
        Debug.w("destroy singleDupRoleData");
    }
}
