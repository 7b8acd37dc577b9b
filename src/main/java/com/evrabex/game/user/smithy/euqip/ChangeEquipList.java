/*
 * Lists every item that can be changed. After the first pick, only items with the same ptype and
 * subtype are marked as selectable. Slot 0 of the shared selection is emptied on init and restored
 * from the refreshed record item on clean.
 */
package com.evrabex.game.user.smithy.euqip;

import com.evrabex.data.item.ItemValue;
import com.evrabex.window.Activity;

public class ChangeEquipList extends EquipList {

    public ChangeEquipList(Activity activity) {
        super(activity);
    }

    /**
     * The fields are set before super.init because super.init calls initItems. Slot 0 is cleared
     * only after super.init has saved it into recordIv.
     */
    public void init() {
        typeCount = 3;
        checkItemType = 0;
        selectItemId = -1;
        super.init();
        selItems[0] = null;
    }

    public boolean checkItemValue(ItemValue iValue) {
        return iValue.isCanChange();
    }

    /**
     * The reference item is the first non-null selection slot. With no selection, or a null item,
     * nothing is selectable.
     */
    protected boolean checkMaySelected(ItemValue iv) {
        ItemValue tmp = getFristSelectItemValue();
        if (tmp != null && iv != null) {
            final int ptype = tmp.getItemBase().getPtype();
            final int subType = tmp.getItemBase().getSubtype();
            if (ptype == iv.getItemBase().getPtype() && subType == iv.getItemBase().getSubtype()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The refreshed record item is put back into slot 0 first, and super.clean then copies slot 0
     * back into recordIv.
     */
    public void clean() {
        if (getRecordIv() != null) {
            selItems[0] = getRecordIv();
        }
        super.clean();
    }
}
