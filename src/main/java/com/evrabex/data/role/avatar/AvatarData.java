/*
 * Decodes one role's profile from a packet: couples, age, constellation, charm and rank, signature
 * and picture visibility flags. It then builds the avatar downloads that profile may show, and
 * destroy releases those downloads and drops the list.
 */
package com.evrabex.data.role.avatar;

import com.evrabex.adapter.Debug;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;
import com.evrabex.resource.avatar.AvatarDownloadBin;

import java.util.ArrayList;

import vn.fenvomex.online.game.teenvtc.R;

public class AvatarData {
    private static String[] consTexts = Strings.getStringArray(R.array.user_cons);

    public int id;
    public String couples;//恋人
    public short age;//年龄
    public byte constellation;//星座
    public int charm;//魅力
    public int charmRanking;//魅力排名
    public byte rankingChange;
    public String sign;//签名
    public boolean isMM;//是否是美眉
    public byte[] imgState;//是否显示，1为显示
    public ArrayList<AvatarDownloadBin> roleAvatars;

    public AvatarData(Packet p, int id) {
        this.id = id;
        couples = p.decodeString();
        age = p.decodeShort();
        constellation = p.decodeByte();
        Debug.w("constellation:" + constellation);
        charm = p.decodeInt();
        charmRanking = p.decodeInt();
        rankingChange = p.decodeByte();
        sign = p.decodeString();
        isMM = p.decodeBoolean();
        // The count is a signed byte, so a negative value makes the array allocation throw.
        byte len = p.decodeByte();
        imgState = new byte[len];
        for (int i = 0; i < len; i++) {
            imgState[i] = p.decodeByte();
            Debug.i("RDetData avatarIndexs i=" + i + "   show=" + imgState[i]);
        }
        initAvatars();
    }

    /**
     * Creates one download per slot, numbered from 1. The hero's own profile gets every slot, and
     * other roles get only slots flagged 1, so imgState {1,0,1} gives slots 1 and 3.
     */
    private void initAvatars(){
        roleAvatars = new ArrayList<AvatarDownloadBin>();
        for (int i = 0; i < imgState.length; i++) {
            if ((id != HeroData.getInstance().id && imgState[i] == 1) ||id == HeroData.getInstance().id) {
                roleAvatars.add(new AvatarDownloadBin(id, (byte) (i+1)));
            }
        }
    }
    
    public void destroy() {
        if (roleAvatars != null) {
            for (AvatarDownloadBin av : roleAvatars) {
                av.destroy();
                av.resume();
            }
            roleAvatars = null;
        }
    }
    
    /**
     * An index past the end gives an empty string; a negative index would throw.
     */
    public static String getConstellation(int conIndex){
        return (conIndex < consTexts.length) ? consTexts[conIndex] : "";
    }
}
