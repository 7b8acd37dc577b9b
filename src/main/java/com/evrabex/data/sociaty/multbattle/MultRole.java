/*
 * Reads both battle sides from a Packet into a map keyed by side, TYPE_LEFT (0) and then
 * TYPE_RIGHT (1), with each side holding a list of MultRoleData. destroy empties every list and
 * then the map.
 */
package com.evrabex.data.sociaty.multbattle;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;

import java.util.ArrayList;
import java.util.HashMap;

public class MultRole {

    public static final byte                TYPE_LEFT   = 0;
    public static final byte                TYPE_RIGHT  = 1;

    public static final byte                TYPE_COUNT  = 2;

    public HashMap<Byte, ArrayList<MultRoleData>> roles = new HashMap<Byte, ArrayList<MultRoleData>>();

    public MultRole(Packet in) {
        // Each side is a count byte followed by that many roles, left side first; a zero count
        // leaves an empty list under that key.
        for (int i = 0; i < TYPE_COUNT; i++) {
            roles.put((byte) i, new ArrayList<MultRoleData>());
            byte mCount = in.decodeByte();
            for (int j = 0; j < mCount; j++) {
                Debug.w("加入角色--------------"+"位置:"+(i==0?"左边":"右边"));
                roles.get((byte) i).add(new MultRoleData(in));
            }
        }
    }

    public void destroy() {

        for(int i=0;i<roles.size();i++){
            if(roles.get((byte) i) != null){
                roles.get((byte) i).clear();
            }
        }
        roles.clear();
        Debug.w("destroy multDupRoleData");
    }
}
