/*
 * Runs the repair flow for one pet equipment item, choosing between using matching bag items and
 * buying more. A bag item with ptype 10 and subtype 5 is looked up; if some are held, a
 * PetEquipNumInputBox opens with the needed count (lost durability over 10, rounded up) as both
 * default and maximum, otherwise the first type-7 entry from ItemSimple is offered in a
 * SmithyBuyItem box. A confirmed count goes back to the owner as EventResult(0, count), unless it
 * exceeds the items held, in which case the buy box opens. The last typed entry is kept so
 * showInputBox can reopen with it.
 */
package com.evrabex.game.user.pet;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.store.StoreItemVo;
import com.evrabex.game.user.smithy.ItemSimple;
import com.evrabex.game.user.smithy.popbox.SmithyBuyItem;
import com.evrabex.resource.Strings;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.MessageBox;

import vn.fenvomex.online.game.teenvtc.R;

public class PetEquipRepair implements IEventCallback {
    private Activity act;
    private IEventCallback eventCallback;
    private MessageBox mb;
    private PetEquipNumInputBox inputBox;
    private ItemValue iv;
    private ItemValue item;
    /**
     * Count last confirmed in the input box; sent to the owner as the event value.
     */
    private int count;
    /**
     * Raw text value of the last input box, kept across boxes; 0 makes showInputBox fall back to
     * the needed count.
     */
    private int oldInputValue;
    public byte Equipflag;// 0是宠物装备，1是宠物背包界面

    private SmithyBuyItem buyBox;
    public static final byte petEquip = 0;
    public static final byte petBagShow = 1;

    public PetEquipRepair(final ItemValue item, Activity act,
            IEventCallback eventCallback, byte flag) {
        this.act = act;
        this.eventCallback = eventCallback;
        Equipflag = flag;
        this.item = item;
        oldInputValue = 0;
        // Finds the matching bag item; the same filter is repeated in buyItem and showInputBox.
        iv = BagItems.getInstance().getItemByFilter(new ICheckItemValue() {
            @Override
            public boolean checkItemValue(ItemValue item) {
                return item.getItemBase().getPtype() == 10
                        && item.getItemBase().getSubtype() == 5;
            }
        });
        // Worked count: max 100 and current 75 leave 25, 25 % 10 is 5, so 2 + 1 = 3; a fully
        // repaired item gives 0.
        if (iv != null && iv.getCount() > 0) {
            int needRepair = item.getItemBase().getMaxLastingness()
                    - item.getItemBase().getCurrentLastingness();
            // one item per 10 points of durability, rounded up
            int needUseNum = 0;
            if (needRepair % 10 == 0) {
                needUseNum = needRepair / 10;
            } else {
                needUseNum = needRepair / 10 + 1;
            }
            // The needed count doubles as the maximum, while the bag count is only shown as the
            // remaining row, so a choice above the held count reaches eventCallback.
            inputBox = new PetEquipNumInputBox(needUseNum, needUseNum, Strings
                    .getString(R.string.smithy_use_count));
            inputBox.setRemainValue(iv.getCount());
            act.show(new TipActivity(inputBox, this));
        } else {
            // iv now points at a catalogue entry rather than a bag item, and buyItem prices it
            // from that entry.
            iv = ItemSimple.getInstance().getItemsArrayByType(7).getByIndex(0);
            buyItem();
        }
    }

    public void init() {
    }

    protected void buyItem() {
        StoreItemVo siv = new StoreItemVo(iv);
        // A single price row whose second cell is the entry's buy price.
        siv.prices = new int[1][2];
        siv.prices[0][0] = 0;
        siv.prices[0][1] = iv.getBuyPrice();
        buyBox = new SmithyBuyItem(siv, this);
        int needRepair = item.getItemBase().getMaxLastingness()
                - item.getItemBase().getCurrentLastingness();
        int needBuyNum = 0;
        if (needRepair % 10 == 0) {
            needBuyNum = needRepair / 10;
        } else {
            needBuyNum = needRepair / 10 + 1;
        }
        ItemValue remainItem = BagItems.getInstance().getItemByFilter(
                new ICheckItemValue() {
                    @Override
                    public boolean checkItemValue(ItemValue item) {
                        return item.getItemBase().getPtype() == 10
                                && item.getItemBase().getSubtype() == 5;
                    }
                });
        // Buy amount is the need minus what the bag holds: need 3 with 1 held asks for 2; with 3
        // or more held the amount is 0 or less.
        buyBox.setCount(needBuyNum
                - (remainItem == null ? 0 : remainItem.getCount()));
        act.show(new TipActivity(buyBox, this));
    }

    public void doing() {
    }

    /**
     * buyBox is only assigned in buyItem, so this needs the buy flow to have run.
     */
    public int getBuyCount() {
        return buyBox.getCount();
    }

    public void buyItemSuc() {

    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (result.event == 0) {
            if (sender == mb) {
                if (result.value == 3) {
                    mb.destroy();
                    mb = null;
                    buyItem();
                } else if (result.value == 4) {
                    mb.destroy();
                    mb = null;
                    eventCallback.eventCallback(new EventResult(
                            0, count), this);
                    destroy();
                }
            } else if (sender == inputBox) {
                // Saves the raw field text before the box is destroyed, so a later showInputBox
                // can restore it.
                setOldInputCount(inputBox.getOldInputValue());
                inputBox.destroy();
                inputBox = null;
                // result.value is the clamped choice; choosing 3 with 2 held switches iv to the
                // catalogue entry and opens the buy box instead of reporting.
                if (result.value > iv.getCount()) {
                    iv = ItemSimple.getInstance().getItemsArrayByType(7).getByIndex(0);
                    buyItem();
                } else {
                    count = result.value;
                    eventCallback.eventCallback(new EventResult(
                            0, count), this);
                    destroy();
                }
            }
        } else if (sender == buyBox) {
            // A non-zero event from the buy box ends the flow only once it reports no purchase in
            // progress.
            if (!buyBox.isBuying()) {
                destroy();
            }
        } else {
            // Any other non-zero event, from any sender, also ends the flow.
            destroy();
        }
    }

    public int getOldInputCount() {
        return oldInputValue;
    }

    public void setOldInputCount(int value) {
        oldInputValue = value;
    }

    /**
     * Repeats the constructor's lookup, so a bag refilled by a purchase now leads to the input
     * box.
     */
    public void showInputBox() {
        iv = BagItems.getInstance().getItemByFilter(new ICheckItemValue() {
            @Override
            public boolean checkItemValue(ItemValue item) {
                return item.getItemBase().getPtype() == 10
                        && item.getItemBase().getSubtype() == 5;
            }
        });
        if (iv != null && iv.getCount() > 0) {
            int needRepair = item.getItemBase().getMaxLastingness()
                    - item.getItemBase().getCurrentLastingness();
            int needUseNum = 0;
            if (needRepair % 10 == 0) {
                needUseNum = needRepair / 10;
            } else {
                needUseNum = needRepair / 10 + 1;
            }
            // A saved entry above 0 becomes the default: 2 typed earlier with a need of 3 reopens
            // at 2 with max 3.
            inputBox = new PetEquipNumInputBox(
                    getOldInputCount() > 0 ? getOldInputCount() : needUseNum,
                    needUseNum, Strings.getString(R.string.smithy_use_count));
            inputBox.setRemainValue(iv.getCount());
            act.show(new TipActivity(inputBox, this));
        } else {
            iv = ItemSimple.getInstance().getItemsArrayByType(7).getByIndex(0);
            buyItem();
        }
    }

    private void destroy() {
    }
}
