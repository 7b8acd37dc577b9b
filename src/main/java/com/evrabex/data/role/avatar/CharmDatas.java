/*
 * Holds two fixed sets of three charm items, xianhua and banzhuan, each paired with an icon name.
 * reqData asks the avatar handler for item data until parse has filled both sets. Icons are loaded
 * and released per set on demand.
 */
package com.evrabex.data.role.avatar;

import com.evrabex.adapter.Debug;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;
import com.evrabex.resource.ImagesUtil;

import javax.microedition.lcdui.Image;

public class CharmDatas {
    public static int[] colors = { 0xffffff, 0x00ff66, 0xff33ff };
    public static String[] xianhuaIconNames = { "xianhua1", "xianhua9", "xianhua99" };
    public static String[] banzhuanIconNames = { "banzhuan1", "banzhuan9", "banzhuan99" };
    private static CharmDatas instance;

    public static CharmDatas getInstance() {
        if (instance == null) {
            instance = new CharmDatas();
        }
        return instance;
    }

    public CharmData[] xianhuaDatas = new CharmData[3];
    public CharmData[] banzhuanDatas;

    /**
     * Static, so it outlives the instance. Once parse runs, reqData sends no further requests.
     */
    private static boolean isReq;

    private CharmDatas() {
        for (int i = 0; i < xianhuaDatas.length; i++) {
            xianhuaDatas[i] = new CharmData();
            xianhuaDatas[i].iconName = xianhuaIconNames[i];
        }
        banzhuanDatas = new CharmData[3];
        for (int i = 0; i < banzhuanDatas.length; i++) {
            banzhuanDatas[i] = new CharmData();
            banzhuanDatas[i].iconName = banzhuanIconNames[i];
        }
    }

    /**
     * Searches the xianhua entries first, then banzhuan, and returns the first id match or null.
     * Before parse every id is 0, so a lookup of 0 returns xianhuaDatas[0].
     */
    public CharmData getCharmDataById(int id) {
        for (int i = 0; i < xianhuaDatas.length; i++) {
            if (xianhuaDatas[i].id == id) {
                return xianhuaDatas[i];
            }
        }
        for (int i = 0; i < banzhuanDatas.length; i++) {
            if (banzhuanDatas[i].id == id) {
                return banzhuanDatas[i];
            }
        }
        return null;
    }

    public void reqData() {
        if (!isReq) {
            ConnPool.getAvatarHandler().reqBuyCharmData();
        }
    }

    public class CharmData {
        public int id;
        public String name = "";
        public int price;
        public byte payType;
        public int backGold;
        public int charmValue;
        public Image icon;
        public String iconName;

        /**
         * Reads the image named by iconName from the user/avatar folder; the CharmDatas
         * constructor sets iconName.
         */
        public void loadIcon() {
            icon = ImagesUtil.createImage("user/avatar", iconName);
        }

        /**
         * Recycles and clears the image. A second call finds null and does nothing.
         */
        public void destroyIcon() {
            if (icon != null) {
                icon.recycle();
                icon = null;
            }
        }
    }

    /**
     * Reads exactly three xianhua records, then three banzhuan records. Each record is int id,
     * string name, int price, byte payType, int backGold and int charmValue, so the packet must
     * use this order.
     */
    public void parse(Packet p) {
        for (int i = 0; i < xianhuaDatas.length; i++) {
            xianhuaDatas[i].id = p.decodeInt();
            xianhuaDatas[i].name = p.decodeString();
            xianhuaDatas[i].price = p.decodeInt();
            xianhuaDatas[i].payType = p.decodeByte();
            Debug.i("CharmDatas payType=" + xianhuaDatas[i].payType);
            xianhuaDatas[i].backGold = p.decodeInt();
            xianhuaDatas[i].charmValue = p.decodeInt();
        }
        for (int i = 0; i < banzhuanDatas.length; i++) {
            banzhuanDatas[i].id = p.decodeInt();
            banzhuanDatas[i].name = p.decodeString();
            banzhuanDatas[i].price = p.decodeInt();
            banzhuanDatas[i].payType = p.decodeByte();
            banzhuanDatas[i].backGold = p.decodeInt();
            banzhuanDatas[i].charmValue = p.decodeInt();
            Debug.i("CharmDatas payType=" + banzhuanDatas[i].payType);
        }
        Debug.i("CharmDatas parse");
        isReq = true;
    }

    /**
     * Each load and destroy method acts on one set only, so a load should be matched by the same
     * set's destroy to release its images.
     */
    public void loadXianHuaIcon() {
        for (int i = 0; i < xianhuaDatas.length; i++) {
            xianhuaDatas[i].loadIcon();
        }
    }

    public void destroyXianHuaIcon() {
        for (int i = 0; i < xianhuaDatas.length; i++) {
            xianhuaDatas[i].destroyIcon();
        }
    }

    public void loadBanZhuanIcon() {
        for (int i = 0; i < banzhuanDatas.length; i++) {
            banzhuanDatas[i].loadIcon();
        }
    }

    public void destroyBanZhuanIcon() {
        for (int i = 0; i < banzhuanDatas.length; i++) {
            banzhuanDatas[i].destroyIcon();
        }
    }
}
