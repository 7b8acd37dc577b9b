/*
 * Holds one battle participant, either built directly from name, gender and max life or decoded
 * from a Packet, where it also starts a portrait download.
 */
package com.evrabex.data.sociaty.multbattle;

import com.evrabex.common.DoingManager;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;

public class MultRoleData {

    public int           id;
    public String        name;
    public byte          gender;
    public int           maxLife;
    private String              imgStr;
    public DownloadImage di;

    public MultRoleData(String name, byte gender, int maxLife) {
        this.name = name;
        this.gender = gender;
        this.maxLife = maxLife;
    }

    public MultRoleData(Packet in) {
        id = in.decodeInt();
        name = in.decodeString();
        gender = in.decodeByte();
        maxLife = in.decodeInt();
        imgStr = in.decodeString();
        // An empty image name means no portrait, so di stays null; otherwise the name plus .png is
        // queued with DoingManager.
        if(!imgStr.equals("")){
            di = new DownloadImage(true, (byte) 16, imgStr+".png");
            DoingManager.getInstance().put(di);
        }
    }
}
