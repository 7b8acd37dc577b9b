/*
 * Describes a shop item as an ItemValue with prices, a discount, a purchase limit and a payment
 * label. It is built in one of three ways: empty with a fresh ItemBase, decoded from a Packet for
 * the store, or wrapped around an existing ItemValue. getStringByTime maps a duration index to its
 * display text.
 */
package com.evrabex.data.store;

import com.evrabex.data.item.ItemBase;
import com.evrabex.data.item.ItemValue;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;

import vn.fenvomex.online.game.teenvtc.R;

public class StoreItemVo extends ItemValue {

    public static final byte GENDER_ALL = 0;
    public static final byte GENDER_MALE = 1;
    public static final byte GENDER_FEMALE = 2;
    public short ID;
    public byte discount;
    public int[][] prices;
    public byte state; // 3：特惠
    public boolean isSpecial;
    public short maxCount; // 限购数量
    public boolean isGift; // 是否道具商店 礼品店
    public String payStr;

    public StoreItemVo() {
        this.itemBase = new ItemBase();
    }

    /**
     * 商城物品
     */
    public StoreItemVo(Packet in) {
        ID = in.decodeShort();
        isGift = in.decodeBoolean();
        if(isGift){
            payStr = Strings.getStringArray(R.array.user_money)[2];
        }else{
            payStr = Strings.getStringArray(R.array.user_money)[1];
        }

        // A count byte sets the size of prices, and each row holds a currency type and a price; a
        // count of 2 reads two byte-int pairs.
        prices = new int[in.decodeByte()][2];
        for (int i = 0; i < prices.length; i++) {
            prices[i][0] = in.decodeByte(); // 购买货币类型
            prices[i][1] = in.decodeInt(); // 购买货币价格
        }

        state = in.decodeByte();
        // The discount byte is present only for state 3; for any other state it stays 0.
        if (state == 3) { // 特惠
            discount = in.decodeByte();
        }

        maxCount = in.decodeShort(); // 限购数量

        // The ItemBase is decoded after the purchase limit, and the VIP level and bind flag that
        // follow are applied to it before isBuy is set.
        this.itemBase = new ItemBase(in);
        byte itemVipLevel = in.decodeByte();
        boolean isBind = in.decodeBoolean();
        itemBase.setBind(isBind);
        itemBase.setItemVipLevel(itemVipLevel);
        isBuy = true;
    }

    public StoreItemVo(ItemValue iv) {
        itemBase = iv.getItemBase();
        ID = iv.getBuyId();
        isGift = false;
        payStr = Strings.getStringArray(R.array.user_money)[1];
    }

    public static String getStringByTime(int index) {
        String day = Strings.getString(R.string.day);
        String str;
        // Indexes 0 to 4 map to piece, 7 days, 30 days, forever and 365 days; any other index also
        // gives forever.
        switch (index) {
        case 0:
            str = Strings.getString(R.string.piece); // 件
            break;
        case 1:
            str = "7"+day;
            break;
        case 2:
            str = "30"+day;
            break;
        case 3:
            str = Strings.getString(R.string.ever); //永久
            break;
        case 4:
            str = "365"+day;
            break;
        default:
            str = Strings.getString(R.string.ever); //永久
            break;
        }
        return str;
    }
}
