/*
 * Handles buying rename items when the bag holds too few; construction at once opens a
 * SmithyBuyItem box for the shortfall inside a TipActivity. Answers from the buy box, a question
 * box and a quantity input box all come back to eventCallback, which tells them apart by sender.
 * When a count is settled, it goes to the creating callback as EventResult(0, count) with this
 * object as sender. The field iv switches between RoleHandler.renameItem and the matching bag
 * stack, and buyItem expects the former.
 */
package com.evrabex.game.user.item;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.store.StoreItemVo;
import com.evrabex.game.user.pet.PetEquipNumInputBox;
import com.evrabex.game.user.smithy.popbox.SmithyBuyItem;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.resource.Strings;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.MessageBox;

import vn.fenvomex.online.game.teenvtc.R;

public class HeroRenameCard implements IEventCallback {

    private MessageBox mb;
    private IEventCallback eventCallback;
    private Activity act;
    private SmithyBuyItem buyBox;
    private RoleHandler roleHandler;
    private int count;
    private int needCount;
    /**
     * Last value typed into the quantity box, reused as its starting value the next time it opens.
     */
    private int oldInputValue;
    /**
     * Either RoleHandler.renameItem or the matching bag stack, depending on the last step taken.
     */
    private ItemValue iv;
    public byte Equipflag;
    private PetEquipNumInputBox inputBox;

    public HeroRenameCard(Activity act, int needcount, IEventCallback callback) {
        this.act = act;
        eventCallback = callback;
        needCount = needcount;
        oldInputValue = 0;
        roleHandler = ConnPool.getRoleHandler();
        iv = roleHandler.renameItem;
        buyItem();
    }

    /**
     * Matches an item by the type and subtype of RoleHandler.renameItem, ignoring count.
     */
    public boolean checkItemValue(ItemValue iv) {
        return iv.getItemBase().getPtype() == roleHandler.renameItem
                .getItemBase().getPtype()
                && iv.getItemBase().getSubtype() == roleHandler.renameItem
                .getItemBase().getSubtype();
    }


    protected void buyItem() {
        // 这里做上购买道具
        StoreItemVo siv = new StoreItemVo(iv);
        // A single price row whose column 1 holds the item's buy price.
        siv.prices = new int[1][2];
        siv.prices[0][0] = 0;
        siv.prices[0][1] = iv.getBuyPrice();
        buyBox = new SmithyBuyItem(siv, this);
        ItemValue remainItem = BagItems.getInstance().getItemByFilter(
                new ICheckItemValue() {
                    public boolean checkItemValue(ItemValue iv) {
                        return iv.getItemBase().getPtype() == roleHandler.renameItem
                                .getItemBase().getPtype()
                                && iv.getItemBase().getSubtype() == roleHandler.renameItem
                                .getItemBase().getSubtype();
                    }
                });
        // Offers only the shortfall: needing 3 with a stack of 1 sets 2, and with no stack sets
        // the full 3. The result is zero or below if the bag already holds enough.
        buyBox.setCount(needCount - (remainItem == null ? 0 : remainItem.getCount()));
        // Shows the buy box with this object as callback, so buy events arrive with sender ==
        // buyBox.
        act.show(new TipActivity(buyBox, this));
    }

    public void init() {
    }

    public void doing() {
    }

    public int getBuyCount() {
        return buyBox.getCount();
    }

    public void buyItemSuc() {
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        // Only event 0 carries a choice. Other events from the buy box end the flow unless a
        // purchase is still running, and from any other sender they end it at once.
        if (result.event == 0) {
            if (sender == mb) {
                // Value 3 reopens the buy box; value 4 reports the current count to the creator.
                if (result.value == 3) {// 购买
                    mb.destroy();
                    mb = null;
                    buyItem();
                } else if (result.value == 4) {
                    mb.destroy();
                    mb = null;
                    eventCallback.eventCallback(new EventResult(0,
                            count), this);
                    destroy();
                }
            } else if (sender == inputBox) {
                // The typed value is kept before the box is destroyed, so a reopened box starts
                // from it.
                setOldInputCount(inputBox.getOldInputValue());
                inputBox.destroy();
                inputBox = null;
                // Asking for more than the bag stack holds goes back to buying, with iv reset to
                // the item template buyItem needs. For example, asking for 3 with 2 held reopens
                // the buy box.
                if (result.value > iv.getCount()) {
                    iv = roleHandler.renameItem;
                    buyItem();
                } else {
                    count = result.value;
                    eventCallback.eventCallback(new EventResult(
                            0, count), this);
                    destroy();
                }
            }
        } else if (sender == buyBox) {
            // While the buy box reports a purchase in progress, its events are ignored.
            if (!buyBox.isBuying()) {
                destroy();
            }
        } else {
            destroy();
        }
    }

    public int getOldInputCount() {
        return oldInputValue;
    }

    public void setOldInputCount(int value) {
        oldInputValue = value;
    }

    public void showInputBox() {
        // Looks up the bag stack of the rename item; a missing or empty stack goes straight to
        // buying.
        iv = BagItems.getInstance().getItemByFilter(new ICheckItemValue() {
            public boolean checkItemValue(ItemValue iv) {
                return iv.getItemBase().getPtype() == roleHandler.renameItem
                        .getItemBase().getPtype()
                        && iv.getItemBase().getSubtype() == roleHandler.renameItem
                        .getItemBase().getSubtype();
            }
        });
        if (iv == null || iv.getCount() <= 0) {
            iv = roleHandler.renameItem;
            buyItem();
        } else {
            // Starts at the last typed value when one is positive, otherwise at needCount; the box
            // is then told how many the stack holds.
            inputBox = new PetEquipNumInputBox(getOldInputCount() > 0 ? getOldInputCount() : needCount, needCount, Strings.getString(R.string.smithy_use_count));
            inputBox.setRemainValue(iv.getCount());
            act.show(new TipActivity(inputBox, this));
        }
    }

    private void destroy() {
    }
}
