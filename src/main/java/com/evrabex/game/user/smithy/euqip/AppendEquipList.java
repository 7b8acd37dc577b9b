/*
 * Limits the shared equipment list to items that can take an append and to two kinds of stone.
 * Each item is sorted into one of three type codes, and an item only animates as selectable when
 * its code matches the type the caller set.
 */
package com.evrabex.game.user.smithy.euqip;

import com.evrabex.data.item.ItemValue;
import com.evrabex.window.Activity;

public class AppendEquipList extends EquipList {

    public static final byte TYPE_INLAY_EQUIP = 1;
    public static final byte TYPE_STONE_APPEND = 2;
    public static final byte TYPE_STONE_LUCKY = 3;

    public AppendEquipList(Activity activity) {
        super(activity);
    }

    /**
     * super.init has already copied slot 0 into recordIv. If that item cannot take an append, the
     * shared slot is cleared, while recordIv keeps its copy.
     */
    @Override
    public void init() {
        super.init();
        if (recordIv != null && !recordIv.isCanAppend()) {
            selItems[0] = null;
        }
    }

    /**
     * Expired items are always excluded. Otherwise an item is listed if it can take an append or
     * if it is one of the two stone kinds.
     */
    public boolean checkItemValue(ItemValue iValue) {
        if (!iValue.isExired()) {
            byte type = getTypeByItemValue(iValue);
            if (iValue.isCanAppend() || type == TYPE_STONE_APPEND || type == TYPE_STONE_LUCKY) {
                return true;
            }
        }
        return false;
    }

    /**
     * Without the -1 test, an unrecognised item would match whenever maySelectType is TYPE_NULL
     * (-1).
     */
    protected boolean checkMaySelected(ItemValue iv) {
        byte type = getTypeByItemValue(iv);
        if (type != -1 && maySelectType == type) {
            return true;
        }
        return false;
    }

    /**
     * The append capability is tested first, so an appendable item is TYPE_INLAY_EQUIP whatever
     * its ptype or subtype. Ptype 4 with subtype 6 gives TYPE_STONE_APPEND, ptype 4 with subtype 2
     * gives TYPE_STONE_LUCKY, and anything else gives -1.
     */
    public byte getTypeByItemValue(ItemValue iv) {
        if (iv != null) {
            if (iv.isCanAppend()) {
                return TYPE_INLAY_EQUIP;
            } else if (iv.getItemBase().getPtype() == 4 && iv.getItemBase().getSubtype() == 6) {
                return TYPE_STONE_APPEND;
            } else if (iv.getItemBase().getPtype() == 4 && iv.getItemBase().getSubtype() == 2) {
                return TYPE_STONE_LUCKY;
            }
        }
        return -1;
    }
}
