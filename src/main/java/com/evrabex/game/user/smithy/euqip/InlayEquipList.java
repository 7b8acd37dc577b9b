/*
 * Lists inlayable equipment and ptype 4 subtype 4 gems, and grades each item by a type code.
 * Equipment uses code 1 and each gem uses its quality plus 2. Together with maySelectType, that
 * code decides which cells blink as selectable.
 */
package com.evrabex.game.user.smithy.euqip;

import com.evrabex.data.item.ItemValue;
import com.evrabex.window.Activity;

public class InlayEquipList extends EquipList {

    public static final byte TYPE_INLAY_EQUIP = 1;
    public static final byte TYPE_INLAY_LEVEL = 2;

    public InlayEquipList(Activity activity) {
        super(activity);
    }

    /**
     * flag is set after super.init. Only eventCallback reads it, so it is ready before the first
     * tap.
     */
    @Override
    public void init() {
        super.init();
        flag = EquipList.FLAG_INLAY;
        if (recordIv != null && !recordIv.isCanInlay()) {
            selItems[0] = null;
        }
    }


    @Override
    public boolean checkItemValue(ItemValue iValue) {
        final int ptype = iValue.getItemBase().getPtype();
        final int subtype = iValue.getItemBase().getSubtype();
        return !iValue.isExired() && (iValue.isCanInlay() ||
                (ptype == 4 && subtype == 4));
    }

    /**
     * Equipment (type 1) is selectable only when maySelectType is exactly 1. A gem is selectable
     * when its type is no greater than maySelectType, so with maySelectType 4 a quality 2 gem
     * (type 4) qualifies but a quality 3 gem (type 5) does not. Items of type -1 are never
     * selectable.
     */
    @Override
    protected boolean checkMaySelected(ItemValue iv) {
        byte type = getTypeByItemValue(iv);
        boolean selecktable = true;
        if (type != -1) {
            if (type == 1) {
                if (maySelectType != type) {
                    selecktable = false;
                }
            } else {
                if (type > maySelectType) {
                    selecktable = false;
                }
            }
        } else {
            selecktable = false;
        }
        return selecktable;
    }

    @Override
    public byte getTypeByItemValue(ItemValue iv) {
        if (iv != null) {
            if (iv.isCanInlay()) {
                return TYPE_INLAY_EQUIP;
            } else if (iv.getItemBase().getPtype() == 4 && iv.getItemBase().getSubtype() == 4) {
                return (byte) (iv.getItemBase().getQuality() + 2);
            }
        }
        return -1;
    }
}
