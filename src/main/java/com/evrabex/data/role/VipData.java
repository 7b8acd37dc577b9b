/*
 * Keeps the player's VIP status and three purchasable VIP items, decoded from packets and mirrored
 * into HeroData. initData reads the full record including item prices, while updata reads only the
 * status part. Both end by copying isVip and vipLevel to HeroData.
 */
package com.evrabex.data.role;

import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;

public class VipData {
    private static VipData instance;
    
    public static VipData getInstance() {
        if (instance == null) {
            instance = new VipData();
        }
        return instance;
    }

    public static final byte MAX_VIP_LEVEL = 9;

    public boolean isVip;
    public byte vipLevel;
    public int vipCurExp;
    public int vipNextExp;
    public int coinUpdate;
    public String time = "";
    public VipVo[] vips = new VipVo[3];

    public class VipVo {
        public int id;
        public String name;
        public int price;
        public byte discount;
        public DownloadImage di;
    }

    public VipData() {
        for (int i = 0; i < vips.length; i++) {
            vips[i] = new VipVo();
        }
        // Fixed item ids; the constructor also uses each one to name its image, such as 5104.png.
        vips[0].id = 5104;
        vips[1].id = 5103;
        vips[2].id = 5101;

        for (int i = 0; i < vips.length; i++) {
            vips[i].di = new DownloadImage(true, (byte) 1, vips[i].id + ".png");
        }
    }

    public void initData(Packet p) {
        isVip = p.decodeBoolean();
        vipLevel = p.decodeByte();
        vipCurExp = p.decodeInt();
        vipNextExp = p.decodeInt();
        coinUpdate = p.decodeInt();
        time = p.decodeString();
        // Prices and discounts follow the status fields in item order, so the packet layout must
        // match the vips array.
        for (int i = 0; i < vips.length; i++) {
            vips[i].price = p.decodeInt();
            vips[i].discount = p.decodeByte();
        }
        initRoleVip();
    }

    public void updata(Packet p) {
        isVip = p.decodeBoolean();
        vipLevel = p.decodeByte();
        vipCurExp = p.decodeInt();
        vipNextExp = p.decodeInt();
        coinUpdate = p.decodeInt();
        time = p.decodeString();
        initRoleVip();
    }

    private void initRoleVip(){
        HeroData.getInstance().isVip = isVip;
        HeroData.getInstance().vipLevel = vipLevel;
    }
    
    /**
     * Drops the singleton so the next getInstance builds a fresh one with default values.
     */
    public void clean(){
        instance = null;
    }
}
