/*
 * Decodes one calendar cell's date and signed bytes. The month flag comes from the caller, not
 * from the packet.
 */
package com.evrabex.data.podium;

import com.evrabex.net.Packet;

public class MpMonthData {
    public byte date;
    
    public byte signed;
    
    public boolean currMonth;
    
    public MpMonthData(Packet p , boolean curm) {
        date = p.decodeByte();
        signed = p.decodeByte();
        currMonth = curm;
    }
}
