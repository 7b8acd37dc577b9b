/*
 * Holds the smithy stone flag codes, converts two of them to a simple item type, and filters the
 * bag through a caller-supplied check.
 */
package com.evrabex.game.user.smithy.data;

import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemsArray;

public class StoneData {

    public static final byte FLAG_STRENGTH = 1;
    public static final byte FLAG_INLAY = 2;
    public static final byte FLAG_ZHUFU = 3;
    public static final byte FLAG_SHOUHU = 4;

    /**
     * The filtering itself is done by BagItems.
     */
    public static ItemsArray getItemsArray(ICheckItemValue iValue) {
        return BagItems.getInstance().filter(iValue);
    }

    /**
     * FLAG_ZHUFU (3) maps to 1 and FLAG_SHOUHU (4) maps to 2. Any other flag, including
     * FLAG_STRENGTH and FLAG_INLAY, falls through the switch and returns 0.
     */
    public static byte getItemSimpleType(int flag) {
        byte type = 0;
        switch (flag) {
            case FLAG_ZHUFU:
                type = 1;
                break;
            case FLAG_SHOUHU:
                type = 2;
                break;
        }
        return type;
    }
}
