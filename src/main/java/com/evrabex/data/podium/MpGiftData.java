/*
 * Decodes a gift's name, then the int sign count it needs, in that order.
 */
package com.evrabex.data.podium;

import com.evrabex.net.Packet;

public class MpGiftData {

    public String name;
    
    public int needSignCount;
    
    public MpGiftData(Packet p) {
        name = p.decodeString();
        needSignCount = p.decodeInt();
    }
}
