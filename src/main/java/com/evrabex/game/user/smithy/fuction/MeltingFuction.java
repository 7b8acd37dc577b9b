/*
 * Runs the smithy's melting screen. The player fills four material slots from an equipment list.
 * Once all four are filled, the screen asks the item handler for a success rate, and the melt
 * button sends the real request. smithyItems holds six slots: 0 is the product, 1 to 4 are the
 * materials and 5 is the previewed result. itemIndex marks which of the four material slots are
 * taken and must stay in step with slots 1 to 4. Requests go out through itemHandler, and doing()
 * checks its flags to take in results. callback() routes taps by sender to the buttons, the slots,
 * the equipment list or the item info box.
 */
package com.evrabex.game.user.smithy.fuction;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.game.user.smithy.Smithy;
import com.evrabex.game.user.smithy.euqip.MeltingEquipList;
import com.evrabex.game.user.smithy.popbox.HelpBox;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class MeltingFuction extends SmithyFunction {
    private Image imgSmithyIcos;
    private Image imgSelectBg;

    /**
     * Set by the third layout button; when true, nextReq() sends another melt request with option
     * 1.
     */
    private boolean isMelNext;
    private Image imgAppendIcos;
    /**
     * Filled from the rate reply in doing(); set back to 0 whenever a material is removed or used
     * up.
     */
    private int successRate;
    private int useGold;

    public MeltingFuction(Smithy activity) {
        super(activity);
        // Six slots: index 0 is the product, 1 to 4 are materials, 5 is the previewed result from
        // the rate reply.
        smithyItems = new ItemsArray((short) 6, true);
        imgSmithyIcos = ImagesUtil.createImage(R.drawable.mel_icos);
        imgSelectBg = ImagesUtil.createImage(R.drawable.smithy_select_bg);
        imgAppendIcos = ImagesUtil.createImage(R.drawable.smithy_append_icos);
        // itemBtns
        itemBtns.addItem(160, 183, 100, 97);
        // Button index equals the smithyItems slot it draws: 0 is the product, 1 to 4 the
        // materials, 5 the preview.
        itemBtns.addItem(35, 124, 60, 60);
        itemBtns.addItem(110, 120, 60, 60);
        itemBtns.addItem(254, 120, 60, 60);
        itemBtns.addItem(327, 120, 60, 60);
        itemBtns.addItem(94, 292, 60, 60);
        // btnItem is an instance field initializer, so it has already been assigned when the
        // constructor body reaches this call.
        itemBtns.setIAbsoluteLayoutItem(btnItem);
        // btnLayout
        btnLayout.addItem(164, 356, 89, 44);
        // Layout buttons in order: 0 melts, 1 opens help, 2 toggles isMelNext; callback() and
        // drawLayoutItem() depend on this order.
        btnLayout.addItem(311, 364, 65, 32);
        btnLayout.addItem(291, 299, 60, 29);

        // equipList
        smithyEquipList = new MeltingEquipList(activity);
        smithyEquipList.setEventCallback(this);

        // Both box sets loaded here are released in clean().
        boxes.loadBoxPop2();
        boxes.loadBoxQ4();
        // One flag per material slot, where 1 means taken and 0 means free; entry i belongs to
        // smithyItems slot i + 1.
        itemIndex = new int[4];
        msgTips = Strings.getStringArray(R.array.smithy_melting_msg);
    }


    /**
     * Rebinds each stored material to the equipment list's current copy; a material the list no
     * longer has is removed, which also frees its itemIndex entry.
     */
    public void initEquip() {
        for (int i = 1; i < smithyItems.getMaxCount() - 1; i++) {
            ItemValue iv = smithyItems.getByIndex(i);
            if (iv != null) {
                ItemValue resumed = smithyEquipList.resumeItemValue(iv);
                if (resumed == null) {
                    removeItem(i - 1);
                } else {
                    smithyItems.replaceByIndex(i, resumed);
                    equipListAdded(i - 1, resumed);
                }
            }
        }
    }

    /**
     * 请求融合
     */
    private void reqMelting(byte option) {
        // Fills one flag and one key per material, in slot order 1 to 4; any empty slot shows
        // msgTips[0] and sends nothing.
        boolean[] isEquiped = new boolean[4];
        short[] keys = new short[4];
        /** 判断合成材料是存完满,不满足弹出提示 */
        for (int i = 0; i < 4; i++) {
            if (smithyItems.getByIndex(i + 1) == null) {
                MessageManager.getInstance().addMessageItem(
                        new MessageItem((msgTips[0])));
                return;
            }
            isEquiped[i] = smithyItems.getByIndex(i + 1).isEquiped();
            keys[i] = smithyItems.getByIndex(i + 1).getKey();
        }
        itemHandler.reqEquipMelting((byte) 4, isEquiped, keys, option);
        // Option 0 is the silent rate query sent when the slots fill up; any other option is a
        // real melt and shows the waiting overlay until doing() cancels it.
        if (option != 0)
            WaitingShow.show();
    }

    @Override
    protected void addEquipItem(ItemValue iv) {
        // Only set in the split branch, where it keeps the result of the last putItem call.
        boolean suc = false;
        // A full set refuses more items; a duplicate is refused by isExisted, which shows its own
        // message.
        if (isFull()) {
            MessageManager.getInstance().addMessageItem(
                    new MessageItem((msgTips[1])));
        } else if (!isExisted(iv)) {
            // 数组中已存有相同id的itemvalue
            if (!isSameItem(iv)) {
                // A material whose base id differs from those already placed clears all four slots
                // first, so every slot always holds one kind of item.
                for (int i = 1; i < 5; i++) {
                    if (smithyItems.getByIndex(i) != null) {
                        removeItem(i - 1);
                    }
                }
            }
            int count = iv.getCount();
            if (count == 1) {
                putItem(iv);
            } else {
                // A stack is spread round-robin over the free slots: a count of 5 with 3 free
                // slots gives nums 2, 2, 1. The loop ends because the set is not full, so nums has
                // at least one entry.
                int eCount = getEmptyCount();
                int[] nums = new int[eCount];
                while (count > 0) {
                    for (int i = 0; i < nums.length; i++) {
                        if (count > 0) {
                            nums[i]++;
                            count--;
                        }
                    }
                }
                for (int i = 0; i < nums.length; i++) {
                    if (nums[i] > 0) {
                        // Each share is a separate copy, so each slot owns its own count.
                        iv = iv.getCopy();
                        iv.setCount(nums[i]);
                        suc = putItem(iv);
                    }
                }

            }
            // Filling the last slot asks for the success rate at once; the reply fills slot 5 in
            // doing().
            if (isFull()) {
                smithyEquipList.setSelectItemId(-1);
                reqMelting((byte) 0);
            }
            if (!suc)
                equipListAdded(-1, iv);
        }
    }

    @Override
    protected boolean isExisted(ItemValue iv) {
        // Scans the material slots 1 to 4 and matches by key and equipped state, so a worn item
        // and a bag item with the same key count as different.
        for (int i = 1; i < smithyItems.getMaxCount() - 1; i++) {
            if (smithyItems.getByIndex(i) != null) {
                ItemValue existing = smithyItems.getByIndex(i);
                if (iv.isEquiped() == existing.isEquiped()
                        && iv.getKey() == existing.getKey()) {
                    MessageManager.getInstance().addMessageItem(
                            new MessageItem((Strings.getString(R.string.smithy_has_put))));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Takes the first free material slot. The isEmpty check runs before itemIndex[i] is set, so it
     * is true only for the first material placed; that clears the old product and selects the new
     * item's id in the list. Returns false only when every slot is taken.
     */
    protected boolean putItem(ItemValue iv) {
        for (int i = 0; i < itemIndex.length; i++) {
            if (itemIndex[i] < 1) {
                equipListAdded(i, iv);
                smithyItems.replaceByIndex(i + 1, iv);
                if (isEmpty()) {
                    smithyItems.removeByIndex(0);
                    smithyEquipList.setSelectItemId(smithyItems.getByIndex(1)
                            .getItemBase().getId());
                    Debug.i("MeltingFunction  id="
                            + smithyItems.getByIndex(1).getItemBase().getId());
                }
                itemIndex[i] = 1;
                return true;
            }
        }
        return false;
    }

    /**
     * Counts free material slots; addEquipItem sizes its split from this.
     */
    protected int getEmptyCount() {
        int count = 0;
        for (int i = 0; i < itemIndex.length; i++) {
            if (itemIndex[i] < 1) {
                count++;
            }
        }
        return count;
    }

    /**
     * 重设数据
     */
    protected void resetData() {
        // Called after a melt reply; reads slot 1 first, so at least slot 1 must hold a material.
        smithyEquipList.resume();
        int id = smithyItems.getByIndex(1).getItemBase().getId();
        for (int i = 1; i < 5; i++) {
            if (smithyItems.getByIndex(i) != null) {
                // Uses up one of each material: counts 2, 2, 1, 1 become 1, 1 and two freed slots,
                // and a freed slot also drops the preview and zeroes rate and gold.
                int count = smithyItems.getByIndex(i).getCount();
                if (--count > 0) {
                    smithyItems.getByIndex(i).setCount(count);
                } else {
                    smithyEquipList.setSelectItemId(id);
                    removeItem(i - 1);
                    smithyItems.remove(5);
                    successRate = 0;
                    useGold = 0;
                }
            }
        }
        if (isEmpty())
            smithyEquipList.setSelectItemId(-1);
    }

    @Override
    protected void removeItem(int index) {
        // The id is read before the slot is cleared so the list can stay filtered to this item
        // while other slots remain filled.
        int id = smithyItems.getByIndex(index + 1).getItemBase().getId();
        smithyItems.removeByIndex(index + 1);
        itemIndex[index] = 0;
        if (isEmpty()) {
            smithyEquipList.setSelectItemId(-1);
            Debug.i("MeltingFuction.isempty");
        } else {
            smithyEquipList.setSelectItemId(id);
        }

        // Any change in materials voids the previewed result and its rate and cost.
        if (smithyItems.getByIndex(5) != null) {
            smithyItems.remove(5);
        }
        successRate = 0;
        useGold = 0;
        equipListDel(index);
    }

    /**
     * True when no material slot is taken; the product and preview slots are ignored.
     */
    private boolean isEmpty() {
        for (int i = 0; i < itemIndex.length; i++) {
            if (itemIndex[i] > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only when all four material slots are taken; reqMelting needs that.
     */
    private boolean isFull() {
        boolean full = true;
        for (int i = 0; i < itemIndex.length; i++) {
            if (itemIndex[i] < 1) {
                full = false;
                break;
            }
        }
        return full;
    }

    /**
     * 是否已有itemValue id 和 iv id 相同
     */
    private boolean isSameItem(ItemValue iv) {
        // With no materials placed, any item counts as the same, so addEquipItem clears nothing;
        // otherwise a match on base id in any filled slot is enough.
        if (!isEmpty()) {
            for (int i = 1; i < 5; i++) {
                if (smithyItems.getByIndex(i) != null) {
                    ItemValue itv = smithyItems.getByIndex(i);
                    if (iv.getItemBase().getId() == itv.getItemBase().getId())
                        return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void draw(Graphics g) {
        super.draw(g);
        // The player figure is centred on the product slot's button.
        Rectangle rect = itemBtns.getRectangle(0);
        drawPlayer(g, rect.x + rect.w / 2, rect.y + rect.h / 2);
    }

    @Override
    protected void drawGuide(Graphics g) {
        // Guide 9 points at a fixed spot while no material is placed; guide 4 points at the top
        // centre of the melt button once all four are in.
        if (isEmpty()){
            activity.drawGuide(g, 9, 478, 120);
        }
        else if (isFull())
            activity.drawGuide(g, 4, btnLayout
                    .getRectangle(0).x
                    + btnLayout.getRectangle(0).w / 2, btnLayout.getRectangle(0).y);
	        
    }


    @Override
    protected void drawContent(Graphics g) {
        // The English title uses a wider strip of the shared title image.
        if (Region.isEn())
            HighGraphics.drawImage(g, imgSmithyTitleTexts, 210, 89, 0, 29, 140,
                    26, 1);
        else
            HighGraphics.drawImage(g, imgSmithyTitleTexts, 210, 89, 0, 26, 98,
                    26, 1);
        HighGraphics.drawImage(g, imgSmithyIcos, 30, 118, 0, 0, 360, 166);
        HighGraphics.drawImage(g, imgSmithyIcos, 188, 149, 76, 175, 44, 37);
        // Two nested boxes frame the area of the preview slot (button 5).
        boxes.draw(g, (byte) 54, 90, 291, 198, 62);
        boxes.draw(g, (byte) 56, 93, 294, 192, 56);
        drawGold(g, 32, 358, useGold);

    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
                               int h, boolean isPressed) {
        // Button sprites hold the normal and pressed states stacked vertically, so pressing draws
        // the lower half.
        switch (index) {
            case 0:
                HighGraphics.drawImage(g, imgBtnSmithyBg2, w / 2 + x, h / 2
                        + y, 3);
                HighGraphics.drawImage(g, imgBtn2tRosy, x + w / 2, y + h / 2,
                        0, isPressed ? imgBtn2tRosy.getHeight() / 2 : 0,
                        imgBtn2tRosy.getWidth(), imgBtn2tRosy.getHeight() / 2,
                        3);
                smithyBtnModules.drawModule(g, x + w / 2, y + h / 2,
                        isPressed ? 3 : 2, 3);
                break;
            case 1:
                HighGraphics.drawImage(g, imgBtnSmithyBg1, w / 2 + x, h / 2
                        + y, 3);
                HighGraphics.drawImage(g, imgBtns2ty, x + w / 2, y + h / 2, 0,
                        isPressed ? imgBtns2ty.getHeight() / 2 : 0, imgBtns2ty
                                .getWidth(), imgBtns2ty.getHeight() / 2,
                        3);
                smithyBtnModules.drawModule(g, x + w / 2, y + h / 2,
                        isPressed ? 9 : 8, 3);
                break;
            case 2:
                // The checkbox's empty frame is always drawn; the ticked frame, 30 pixels to the
                // right in the same image, is laid over it while isMelNext is set.
                HighGraphics.drawImage(g, imgSelectBg, x, y, 0, 0, 30, 29);
                if (isMelNext)
                    HighGraphics.drawImage(g, imgSelectBg, x, y, 30, 0, 30, 29);
                if (Region.isEn())
                    HighGraphics.drawImage(g, imgSmithyIcos, x + 30, y, 0, 165,
                            76, 39);
                else
                    HighGraphics.drawImage(g, imgSmithyIcos, x + 30, y + 7, 0,
                            182, 71, 21);
                break;
        }
    }

    /**
     * Draws the six item slots; index numbering matches smithyItems.
     */
    public IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
                                   int h, boolean isPressed) {
            g.setFont(SimpleUtil.SSMALL_FONT);
            if (index == 0) {
                HighGraphics.drawImage(g, imgItemBg, w / 2 + x, h / 2 + y,
                        3);
            } else if (index < 5) {
                // Material slot backgrounds sit side by side in one image, 82 pixels wide, with
                // the pressed frame at x 82.
                HighGraphics.drawImage(g, imgItemSelectedBg, x + w / 2, y + h
                        / 2, isPressed ? 82 : 0, 0, 82, 82, 3);
            }

            if (smithyItems.getByIndex(index) != null) {
                ItemValue iv = smithyItems.getByIndex(index);
                iv.draw(g, w / 2 + x, h / 2 + y, true);
                g.setFont(SimpleUtil.SMALL_FONT);
                // Stack sizes show only on material slots with more than one item.
                if (iv.getCount() > 1 && index > 0 && index < 5) {
                    HighGraphics.drawString(g, iv.getCount() + "", w / 2 + x
                            + 29, h / 2 + y + 25, 40, 0xffffff);
                }
                g.setFont(SimpleUtil.SSMALL_FONT);
                // Slot 5 also shows the result's name, an icon strip and the success rate from the
                // last rate reply.
                if (index == 5) {
                    if (Region.isVN())
                        g.setFont(SimpleUtil.SSMALL_FONT);
                    // 装備名
                    UIUtil.drawTraceString(g, iv.getItemBase().getName(), 0,
                            x + 125, y + 8, 0xABEEFF,
                            0x286C97, 1);
                    // 成功/失败图标
                    HighGraphics.drawImage(g, imgAppendIcos, x + 125, h / 2 + y
                            + 2, 0, 0, 116, 20, 1);
                    HighGraphics.drawString(
                            g,
                            Strings.getString(R.string.smithy_rate_text)
                                    + successRate + "%", x + 125, h / 2 + y
                                    + 3, 1, 0xA8FF54);
                }
                if (iv.getItemBase().isBind())
                    HighGraphics.drawImage(g, imgItemSelectedBg, w / 2 + x - 29,
                            h / 2 + y + 29, 280, 00, 22, 82, 36);
            } else {
                g.setTextBold(true);
                MultiText mt;
                // Empty slots show a label wrapped to the slot width. Line i is drawn (count - 2i)
                // * 8 pixels above centre, so two lines land at -16 and 0, 16 pixels apart.
                if (index == 0) {
                    mt = MultiText.parse(Strings.getString(R.string.smithy_product), SimpleUtil.SSMALL_FONT, 80);
                    int count = mt.getLineCount();
                    for (int i = 0; i < count; i++)
                        HighGraphics.drawString(g, mt.getPartText(i), x + w / 2,
                                h / 2 + y - (count - i * 2) * 8, 1, 0x01416B);
                } else if (index < 5) {
                    mt = MultiText.parse(Strings.getString(R.string.smithy_material), SimpleUtil.SSMALL_FONT, 48);
                    int count = mt.getLineCount();
                    for (int i = 0; i < count; i++)
                        HighGraphics.drawString(g, mt.getPartText(i), x + w / 2,
                                h / 2 + y - (count - i * 2) * 8, 1, 0x7EB8);
                }
                g.setTextBold(false);
            }
            g.setFont(SimpleUtil.SMALL_FONT);
        }
    };

    @Override
    public void doing() {
        super.doing();
        // Melt reply: option 0 is success (flag 1, product put in slot 0), option 7 is failure
        // (flag 2, product slot emptied); both use up materials. Other options only clear the flag
        // and the waiting overlay.
        if (itemHandler.equipMeltingEnable) {
            itemHandler.equipMeltingEnable = false;
            WaitingShow.cancel();
            if (itemHandler.equipMeltingOption == 0) {
                flag = 1;
                SoundManager.getInstance().playEffect(R.raw.sfx_203);
                smithyItems.replaceByIndex(0, itemHandler.meltingItem);
                resetData();
            } else if (itemHandler.equipMeltingOption == 7) {
                flag = 2;
                SoundManager.getInstance().playEffect(R.raw.sfx_204);
                smithyItems.replaceByIndex(0, null);
                resetData();
            }
        }
        // Rate reply: on option 0 it stores rate and cost and shows the predicted result in slot
        // 5.
        if (itemHandler.meltingSuccessRateEnable) {
            itemHandler.meltingSuccessRateEnable = false;
            WaitingShow.cancel();
            if (itemHandler.meltingSuccessRateOption == 0) {
                successRate = itemHandler.meltingSuccessRate;
                useGold = itemHandler.meltingUseGold;
                Debug.i("MeltinFuction  successRate=" + successRate);
                smithyItems.replaceByIndex(5, itemHandler.meltingItem);
            }

        }
    }

    @Override
    public void nextReq(boolean isSuc) {
        // Repeats the melt with option 1 only while the toggle is on.
        if (isMelNext) {
            reqMelting((byte) 1);
        }
    }

    @Override
    protected void callback(EventResult result, Object sender) {
        super.callback(result, sender);
        // Event 0 with a value of 0 or more is a tap on an item; a negative value from btnLayout
        // only closes the info box.
        if (result.event == 0) {
            if (result.value > -1) {

                if (sender == btnLayout) {
                    switch (result.value) {
                        case 0:
                            // 融合
                            if (isFull()) {
                                activity.setGuideFinish(2);
                            }
                            reqMelting((byte) 1);

                            break;
                        case 1:
                            helpBox = new MessageBox();
                            helpBoxDraw = new HelpBox((byte) 4);
                            helpBox.init(helpBoxDraw);
                            helpBox.setTitleIcon(R.drawable.smithy_help_title_icon);
                            activity.show(new TipActivity(helpBox, this));
                            break;
                        case 2:
                            isMelNext = !(isMelNext == true);
                            break;
                    }
                } else if (sender == itemBtns) {
                    // The product slot and the preview slot open an info box at location 405,
                    // reusing the box if one is already open.
                    if (result.value == 0) {
                        if (smithyItems.getByIndex(result.value) != null) {
                            if (itemBox == null) {
                                itemBox = new ItemInfoBox(smithyItems
                                        .getByIndex(result.value));
                                itemBox
                                        .setLocation(405);
                            } else {
                                itemBox.resumeValue(
                                        405,
                                        smithyItems.getByIndex(result.value));
                            }
                            itemBox
                                    .init((byte) 0);
                            activity.show(new TipActivity(itemBox, this));
                        }
                    } else if (result.value == 5) {
                        if (smithyItems.getByIndex(result.value) != null) {
                            if (itemBox == null) {
                                itemBox = new ItemInfoBox(smithyItems
                                        .getByIndex(result.value));
                                itemBox
                                        .setLocation(405);
                            } else {
                                itemBox.resumeValue(
                                        405,
                                        smithyItems.getByIndex(result.value));
                            }
                            itemBox
                                    .init((byte) 0);
                            activity.show(new TipActivity(itemBox, this));
                        }
                    } else {
                        // Tapping a material removes every slot whose key and equipped state match
                        // it, so a stack split over several slots comes out all at once. Tapping
                        // an empty slot shows msgTips[2].
                        selectedItemIndex = result.value;
                        if (smithyItems.getByIndex(result.value) != null) {
                            ItemValue iv = smithyItems
                                    .getByIndex(selectedItemIndex);
                            if (iv != null) {
                                for (int i = 1; i < 5; i++) {
                                    if (smithyItems.getByIndex(i) != null
                                            && iv.getKey() == smithyItems
                                            .getByIndex(i).getKey()
                                            && iv.isEquiped() == smithyItems
                                            .getByIndex(i).isEquiped()) {
                                        removeItem(i - 1);
                                    }
                                }
                            }
                        } else {
                            MessageManager.getInstance().addMessageItem(
                                    new MessageItem((msgTips[2])));
                        }
                    }

                } else if (sender == smithyEquipList) {
                    // A list pick goes through the same checks and splitting as addEquipItem.
                    ItemValue ivs = smithyEquipList.getItemArray().getByIndex(
                            result.value);
                    addEquipItem(ivs);
                } else if (sender == mb) {

                } else if (sender == itemBox) {
                    // Value 56 from the info box removes the item in selectedItemIndex the same
                    // way as tapping it; the box is then destroyed for any value.
                    if (result.value == 56) {
                        ItemValue iv = smithyItems
                                .getByIndex(selectedItemIndex);
                        if (iv != null) {
                            for (int i = 1; i < 5; i++) {
                                if (smithyItems.getByIndex(i) != null
                                        && iv.getKey() == smithyItems
                                        .getByIndex(i).getKey()
                                        && iv.isEquiped() == smithyItems
                                        .getByIndex(i).isEquiped())
                                    removeItem(i - 1);
                            }
                        }
                    }
                    itemBox.destroy();
                    itemBox = null;
                }
            } else {
                if (sender == btnLayout) {
                    cleanItemBox();
                }
            }
        } else if (result.event == 1) {
            // Event 1 from the info box closes it.
            if (sender == itemBox) {
                cleanItemBox();
            }
        }
    }

    @Override
    public void clean() {
        super.clean();
        // Releases only the images this screen created in its constructor; the parent's are
        // handled by super.clean().
        imgSmithyIcos.recycle();
        imgSmithyIcos = null;
        imgSelectBg.recycle();
        imgSelectBg = null;
        imgAppendIcos.recycle();
        imgAppendIcos = null;

        // Matches the two box loads in the constructor.
        boxes.destroyBoxPop2();
        boxes.destroyBoxQ4();
        cleanItemBox();
    }
}
