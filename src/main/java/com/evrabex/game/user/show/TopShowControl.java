/*
 * Singleton holding the server-sent top-bar entries, kept sorted by ascending priority, plus the
 * flags TopShow polls to rebuild. setData appends the entries decoded from a packet and raises
 * getList. updateState changes one entry's visibility and raises updateList, which TopShow.doing
 * turns into getList. destroy clears the list and drops the instance, so the next getInstance
 * starts empty.
 */
package com.evrabex.game.user.show;

import com.evrabex.adapter.Debug;
import com.evrabex.data.citysuqare.SortLimit;
import com.evrabex.net.Packet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TopShowControl {
    public final static byte TYPE_TIMED_ACT=0;//活动
    public final static byte TYPE_FINEND_INVIT=1;//邀请好友
    public final static byte TYPE_FIRST_CHARGE=2;//首冲
    public final static byte TYPE_VIP=3;//vip
    public final static byte TYPE_SIGNIN=4;//签到
    public final static byte TYPE_Ernie=5;//摇奖
    public final static byte TYPE_WORLDBOSS=6;//世界BOss

    public byte[] sortIndex;
    public ArrayList<SortLimit> sortLimits = new ArrayList<>();
    public static TopShowControl instance;
    public boolean getList;
    public boolean updateList;
    private TopShowControl(){

    }
    public static TopShowControl getInstance() {
        if (instance == null) {
            instance = new TopShowControl();
        }
        return instance;
    }
    public void setData( Packet p) {
        Debug.w("----------------");
        // The count is a signed byte, so a value above 127 reads as negative and adds no entries.
        byte count = p.decodeByte();
        Debug.w("count : " + count);
        for (int i = 0; i < count; i++) {
            // Entries are appended, so a second setData before destroy keeps the earlier entries
            // alongside the new ones.
            sortLimits.add(new SortLimit(p));
        }
        sort();

        getList = true;

    }

    public void updateState(Packet p) {
        byte id = p.decodeByte();
        for (int i = 0; i < sortLimits.size(); i++) {
            if (sortLimits.get(i).id == id) {
                // The state byte is decoded only for an entry whose id matches; a value of 1 shows
                // the entry.
                sortLimits.get(i).showSelf = p.decodeByte() == 1;
                Debug.w(sortLimits.get(i).id + " " + sortLimits.get(i).showSelf);
            }
        }

        sort();
        updateList = true;
    }

    private void sort() {
        Collections.sort(sortLimits, new Comparator<SortLimit>() {
            @Override
            public int compare(SortLimit lhs, SortLimit rhs) {
                // Sorts by ascending priority. Collections.sort is stable, so equal priorities
                // keep arrival order.
                return lhs.priority - rhs.priority;

            }
        });
    }

    public ArrayList<SortLimit> getCanShowList() {
        ArrayList<SortLimit> list = new ArrayList<>();
        for (int i = 0; i < sortLimits.size(); i++) {
            if (sortLimits.get(i).showSelf) {
                list.add(sortLimits.get(i));
            }
        }
        return list;
    }

    public byte getIdByIndex(int index) {
        return sortLimits.get(index).id;
    }

    /**
     * Returns true for an id that is not in the list.
     */
    public boolean getShowStateById(int id) {
        boolean show = true;
        for (int i = 0; i < sortLimits.size(); i++) {
            if (sortLimits.get(i).id == id) {
                show = sortLimits.get(i).showSelf;
                break;
            }

        }
        return show;

    }

    public void destroy() {
        sortLimits.clear();
        instance = null;
    }
}
