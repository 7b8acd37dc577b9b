/*
 * Lists meltable, unexpired items and marks as selectable only the items whose base id equals the
 * id set through setSelectItemId. Slot 0 is emptied on init and restored from the refreshed record
 * item on clean.
 */
package com.evrabex.game.user.smithy.euqip;

import com.evrabex.data.item.ItemValue;
import com.evrabex.window.Activity;

public class MeltingEquipList extends EquipList {

    public MeltingEquipList(Activity activity) {
        super(activity);
    }

    /**
     * selectItemId is reset to -1 before super.init, so no item blinks until setSelectItemId is
     * called. Slot 0 is cleared after super.init has saved it.
     */
    public void init() {
        typeCount = 3;
        checkItemType = 0;
        selectItemId = -1;
        super.init();
        selItems[0] = null;

    }

    public boolean checkItemValue(ItemValue iValue) {
        return !iValue.isExired() && iValue.isCanMel() && !iValue.isExired();
    }

    /**
     * Base id -1 would otherwise be compared; the first test rules it out while no id is set.
     */
    protected boolean checkMaySelected(ItemValue iv) {
        return selectItemId > -1 && iv != null && iv.getItemBase().getId() == selectItemId;
    }

    /**
     * Slot 0 is restored only if a record item exists. The refresh can still return null when the
     * item is gone, which leaves slot 0 empty.
     */
    public void clean() {
        if (recordIv != null) {
            selItems[0] = getRecordIv();
        }
        super.clean();
    }
}
