/*
 * Shows the bag and equipped items that pass a subclass filter in one scrolling grid, and manages
 * a four-slot selection array that every instance shares. initItems builds a display list of
 * copies: filtered equipped items come first, then filtered bag items sorted by base id. A tap on
 * an item that is not yet chosen opens an info box in a TipActivity. When the box reports event 0,
 * a fly animation is started from that cell and the index is passed to the outer callback through
 * addItem. Subclasses override checkItemValue, getTypeByItemValue and checkMaySelected, and they
 * set their fields before calling init.
 */
package com.evrabex.game.user.smithy.euqip;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Point;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.show.BagShow;
import com.evrabex.game.user.smithy.fuction.SmithyFunction;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.element.MainAni;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class EquipList extends Control implements
        IEventCallback, ICheckItemValue {

    public static final byte FLAG_INLAY = 1;
    public static final byte TYPE_NULL = -1;
    protected MyBagShow bagShow;
    /**
     * These images are static, so all instances share them. They are loaded by the first
     * constructor that finds them null, and destroy releases them for every instance.
     */
    protected static Image imgItemSelect;
    protected static Image imgItemqBg;

    /**
     * Keeps the slot 0 item from the last init or clean so that it can be restored after slot 0
     * has been cleared.
     */
    protected ItemValue recordIv;

    /**
     * Only FLAG_INLAY changes behaviour: it selects info box mode 59 for ptype 4 subtype 4 items.
     */
    protected byte flag;
    protected int selectIndex;
    protected int selectItemId;
    /**
     * TYPE_NULL (-1) until a caller sets a type. Subclasses compare it with getTypeByItemValue in
     * checkMaySelected.
     */
    protected byte maySelectType;// 可以选中的装备

    protected ItemInfoBox itemBox;

    protected MainAni aniTime;
    /**
     * Flipped each time the animation timer reports a new frame, which makes the selectable
     * highlight blink.
     */
    protected boolean fristFrame;

    /**
     * This array is static and shared by all lists. It is created with length 4 on the first init
     * and set to null by any destroy, so init must run again before other code uses it.
     */
    protected static ItemValue[] selItems;// 选中的物品 0,镶嵌装备，1.2.3.宝石

    /**
     * Holds copies of the live items, not the live items themselves. A selection is therefore
     * matched by key, equipped state and base id, not by reference.
     */
    protected ItemsArray itemArray = new ItemsArray((short) 92, false);// 要显示的物品

    protected ItemsArray bagList;

    protected int typeCount;
    protected int checkItemType;
    protected ICheckItemValue checkItem;

    protected Activity activity;

    /**
     * The grid's own item check accepts everything, so all filtering happens in initItems through
     * checkItemValue. Taps come back to this object through eventCallback.
     */
    public EquipList(Activity activity) {
        this.activity = activity;
        if (imgItemSelect == null) {
            imgItemSelect = ImagesUtil
                    .createImage(R.drawable.item_selected_bg);
            imgItemqBg = ImagesUtil.createImage(R.drawable.item_q_type);
        }

        bagShow = new MyBagShow(itemArray, 414, 100, this);
        bagShow.setOnlySingleClick(true);
        bagShow.setItemCheck(new ICheckItemValue() {
            public boolean checkItemValue(ItemValue iValue) {
                return true;
            }
        });
        bagShow.setEventCallback(this);

        bagShow.init();
        aniTime = new MainAni(500L);
    }

    /**
     * Finds the display copy of an item by the same key, equipped state and base id test that
     * isSelected uses. Returns null if there is no match. The argument must not be null.
     */
    public ItemValue resumeItemValue(ItemValue iv) {
        ItemValue itemValue;
        for (int i = 0; i < itemArray.getSize(); i++) {
            itemValue = itemArray.getByIndex(i);
            if (iv.getKey() == itemValue.getKey() &&
                    iv.isEquiped() == itemValue.isEquiped() &&
                    itemValue.getItemBase().getId() == iv.getItemBase().getId()) {
                return itemValue;
            }
        }
        return null;
    }


    /**
     * Starts at 1 so that slot 0, the equipment slot, survives while the stone slots are cleared.
     */
    public void initSelItemIndexs() {
        for (int i = 1; i < selItems.length; i++) {
            selItems[i] = null;
        }
    }

    /**
     * Bag items are filtered and copied into a temporary array and sorted first. Equipped items
     * are then added in their own order, so they always come before the sorted bag items. Bag
     * items pass checkItemValue twice, once on the live item and once on its copy.
     */
    public void initItems() {
        itemArray.cleanAll();

        ItemsArray tempArray = new ItemsArray((short) 80, false);
        ItemValue tempIv;
        for (int i = 0; i < BagItems.getInstance().getSize(); i++) {
            tempIv = BagItems.getInstance().getByIndex(i);
            if (tempIv != null) {
                if (checkItemValue(tempIv)) {
                    tempArray.append(tempIv.getCopy());
                }
            }
        }
        sort(tempArray);

        for (int i = 0; i < EquipedItems.getInstance().getSize(); i++) {
            tempIv = EquipedItems.getInstance().getByIndex(i);
            if (tempIv != null) {
                if (checkItemValue(tempIv)) {
                    itemArray.append(tempIv.getCopy());
                }
            }
        }

        for (int i = 0; i < tempArray.getSize(); i++) {
            tempIv = tempArray.getByIndex(i);
            if (tempIv != null) {
                if (checkItemValue(tempIv)) {
                    itemArray.append(tempIv);
                }
            }
        }

        Debug.i("EquipList   resume  list");

    }

    /**
     * An ascending bubble sort on base id. Because it swaps only on a strict greater-than, items
     * with equal ids keep their order; for example, ids 5, 2, 2 become 2, 2, 5.
     */
    public void sort(ItemsArray items) {
        for (int i = items.getSize() - 1; i > 0; --i) {
            for (int j = 0; j < i; ++j) {
                if (items.getByIndex(j).getItemBase().getId() > items
                        .getByIndex(j + 1).getItemBase().getId()) {
                    ItemValue tempIv = items.getByIndex(j + 1);
                    items.replaceByIndex(j + 1, items.getByIndex(j));
                    items.replaceByIndex(j, tempIv);
                }
            }
        }
    }

    /**
     * recordIv is taken from slot 0 before the stone slots are cleared. The list is then rebuilt
     * and the grid reset, so any subclass fields that initItems reads must already be set.
     */
    public void init() {
        maySelectType = TYPE_NULL;
        if (selItems == null) {
            selItems = new ItemValue[4];
        }
        recordIv = selItems[0];
        initSelItemIndexs();
        initItems();
        bagShow.resume();
    }

    /**
     * Rebuilds the list from the current bag without touching the selection slots or recordIv.
     */
    public void resume() {
        initItems();
        bagShow.resume();
    }

    public boolean pointerPressed(int x, int y) {
        bagShow.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    public void pointerDragged(int x, int y) {
        bagShow.pointerDragged(x, y);
    }

    public void pointerReleased(int x, int y) {
        bagShow.pointerReleased(x, y);
    }

    /**
     * Advances the grid and the blink timer only while the control is visible.
     */
    public void doing() {
        if (visible) {
            bagShow.doing();
            aniTime.doing();
        }
    }

    /**
     * Counts draw calls. drawGrid passes temp >= index to each item's draw, so on draw N the items
     * at indices up to N-1 get true.
     */
    private int temp;

    /**
     * The grid reads temp before the increment, so on the first draw only index 0 gets true.
     */
    public void draw(Graphics g) {
        bagShow.draw(g);
        ImagesUtil.drawWealth(g, 422, 388, 460, 388, 1, HeroData.getInstance().gold);
        ImagesUtil.drawWealth(g, 600, 388, 638, 388, 0, HeroData.getInstance().ticket);
        temp++;
    }

    private class MyBagShow extends BagShow {
        public MyBagShow(ItemsArray items, int x, int y, IEventCallback callback) {
            super(items, x, y, callback);
        }

        /**
         * Cells with a zero count, and items already in the selection slots, draw no icon and show
         * only the background. The quality frame is cut at x = (quality - 1) * 54, so quality 3
         * reads from x 108. The count label appears only when the count is not 1.
         */
        public void drawGrid(Graphics g, boolean mySelected, int index, int x, int y) {
            ItemValue iv = items.getByIndex(index);
            if (iv != null) {
                if (iv.getCount() > 0 && !EquipList.this.isSelected(iv)) {
                    HighGraphics
                            .drawImage(
                                    g,
                                    imgItemqBg,
                                    x
                                            + cellW
                                            / 2,
                                    y
                                            + cellH
                                            / 2,
                                    0,
                                    (items
                                            .getByIndex(
                                                    index)
                                            .getItemBase()
                                            .getQuality() - 1)
                                            * 54,
                                    54,
                                    54,
                                    3);
                    items
                            .getByIndex(
                                    index)
                            .draw(g,
                                    x
                                            + cellW
                                            / 2,
                                    y
                                            + cellH
                                            / 2, temp >= index);

                    if (items.getByIndex(index)
                            .getCount() != 1)
                    {
                        HighGraphics
                                .drawString(
                                        g,
                                        items
                                                .getByIndex(
                                                        index)
                                                .getCount()
                                                + "",
                                        cellW
                                                + x
                                                - 5,
                                        cellH
                                                + y
                                                - 5,
                                        40,
                                        0xFFFFFF);
                    }
                    if (items.getByIndex(index).isExired()) {
                        HighGraphics
                                .drawImage(
                                        g,
                                        imgItemBg,
                                        x
                                                + cellW
                                                / 2,
                                        y
                                                + cellH
                                                / 2,
                                        246,
                                        0,
                                        34,
                                        82,
                                        3);
                    }
                    if (items
                            .getByIndex(index)
                            .getItemBase()
                            .isBind()) {
                        // The bind overlay uses a different source region and position when
                        // Region.isEn is true.
                        if (Region
                                .isEn()) {
                            HighGraphics
                                    .drawImage(
                                            g,
                                            imgItemBg,
                                            x
                                                    + 32
                                                    - 29,
                                            cellH
                                                    / 2
                                                    + y
                                                    - 8,
                                            280,
                                            28,
                                            29,
                                            22, 36);
                        } else {
                            HighGraphics
                                    .drawImage(
                                            g,
                                            imgItemBg,
                                            x
                                                    + 32
                                                    - 29,
                                            y
                                                    + 37
                                                    + 20,
                                            280,
                                            0,
                                            20,
                                            82, 36);
                        }
                    }
                }
            }
        }

        /**
         * The pressed frame is suppressed for items that are already selected, so a chosen item
         * never looks pressed.
         */
        public void drawGridBackground(Graphics g,
                                       boolean mySelected, int index, int x, int y) {
            EquipList.this.drawMaySelectedBg(g, mySelected && !EquipList.this.isSelected(items.getByIndex(index)), items.getByIndex(index), x + cellW / 2, y + cellH / 2);
        }

        protected void drawCount(Graphics g) {
            int centerY = rectY + 3;
            UIUtil.drawTraceString(
                    g,
                    items.getSize() + "",
                    0,
                    rectX + 150,
                    centerY,
                    126718,
                    20619,
                    1);
        }
    }

    /**
     * The base list accepts nothing, so a plain EquipList shows an empty grid.
     */
    public boolean checkItemValue(ItemValue iValue) {
        return false;
    }

    /**
     * Stores the index and reports event 0 to the outer callback. Unlike eventCallback, it does
     * not check that the callback is set.
     */
    protected void addItem(int index) {
        selectIndex = index;
        eventCallback.eventCallback(new EventResult(0,
                index), this);
    }

    public byte getTypeByItemValue(ItemValue iv) {
        return 0;
    }

    protected void cleanItemBox() {
        if (itemBox != null) {
            itemBox.destroy();
            itemBox = null;
        }
    }

    /**
     * Scans the slots from 0 to 3 and returns the first non-null one, or null if none is set.
     * selItems must not be null.
     */
    public ItemValue getFristSelectItemValue() {
        for (int i = 0; i < selItems.length; i++) {
            if (selItems[i] != null) {
                return selItems[i];
            }
        }

        return null;
    }

    /**
     * Event 0 from the grid carries a cell index. Out-of-range, empty or negative values close the
     * info box, and a tap on an already selected item does nothing. Event 0 from the info box
     * confirms the pick. Event 1 closes the box.
     */
    public void eventCallback(EventResult eResult, Object sender) {
        if (eResult.event == 0) {
            if (sender == bagShow) {
                Debug.i("EquipList  bagShow result.value=" + eResult.value);
                if (eResult.value > -1) {
                    if (eventCallback != null) {
                        if (eResult.value < itemArray.getSize()) {
                            ItemValue iv = bagShow.getItemsArray().getByIndex(eResult.value);
                            if (iv != null) {
                                if (!isSelected(iv)) {
                                    selectIndex = eResult.value;
                                    // The box is reused when it exists, so repeated taps only
                                    // change the shown item.
                                    if (itemBox == null) {
                                        itemBox = new ItemInfoBox(bagShow
                                                .getItemsArray().getByIndex(
                                                        selectIndex));
                                        itemBox.setOnlySelfPress(false);
                                        itemBox
                                                .setLocation(125);
                                    } else {
                                        itemBox.resumeValue(
                                                125,
                                                bagShow.getItemsArray().getByIndex(
                                                        selectIndex));
                                    }
                                    if (flag == FLAG_INLAY && iv.getItemBase().getPtype() == 4 && iv.getItemBase().getSubtype() == 4) {
                                        itemBox.init((byte) 59);
                                    } else {
                                        itemBox.init((byte) 57);
                                    }
                                    activity.show(new TipActivity(itemBox, this));
                                }
                            } else {
                                cleanItemBox();
                            }
                        } else {
                            cleanItemBox();
                        }
                    }
                } else {
                    cleanItemBox();
                }
            } else if (sender == itemBox) {
                cleanItemBox();

                Rectangle rect = bagShow.getGridRect(selectIndex);
                int x = rect.x + rect.w / 2;
                int y = rect.y + rect.h / 2;
                SmithyFunction.flyDoing.addStratPoint(new Point(x, y));
                addItem(selectIndex);

                cleanItemBox();

            }
        } else if (eResult.event == 1) {
            cleanItemBox();
        }
    }

    /**
     * Indices past the end are ignored, but a negative index throws.
     */
    public void addSelItemIndex(int index, ItemValue iv) {
        if (index < selItems.length) {
            selItems[index] = iv;
        }
    }

    /**
     * Only clears the slot, and ignores indices past the end, as addSelItemIndex does.
     */
    public void delSelItemIndex(int index) {
        if (index < selItems.length) {
            if (selItems[index] != null) {
                selItems[index] = null;
            }
        }
    }

    /**
     * Returns false when the slots have been released by destroy.
     */
    protected boolean isSelected(ItemValue iv) {
        if (iv != null && selItems != null) {
            for (ItemValue itemValue : selItems) {
                if (itemValue != null) {
                    if (itemValue.getKey() == iv.getKey() && itemValue.isEquiped() == iv.isEquiped() && itemValue.getItemBase().getId() == iv.getItemBase().getId())
                        return true;
                }
            }
        }
        return false;

    }

    /**
     * Returns the first index that checkMaySelected accepts, or 0 if none does. With no match the
     * grid scrolls to the top.
     */
    protected int getIndexBySelectType() {
        for (int i = 0; i < getItemArray().getSize(); i++) {
            ItemValue iv = getItemArray().getByIndex(i);
            if (iv != null) {
                if (checkMaySelected(iv)) {
                    return i;
                }
            }
        }
        return 0;
    }

    public void setEventCallback(IEventCallback callback) {
        this.eventCallback = callback;
    }

    public ItemsArray getItemArray() {
        return bagShow.getItemsArray();
    }

    public void setItemArray(ItemsArray itemArray) {
        this.itemArray = itemArray;
    }

    public int getSelectItemId() {
        return selectItemId;
    }

    /**
     * The id is stored before the index is searched, because some lists read selectItemId inside
     * checkMaySelected. The index is divided by 4 for the scroll call, so index 9 gives 2.
     */
    public void setSelectItemId(int selectItemId) {
        this.selectItemId = selectItemId;
        final int index = getIndexBySelectType() / 4;
        bagShow.setScroll2Index(index);
    }

    /**
     * The type must be set before the search, because checkMaySelected compares against it.
     * Scrolling works as in setSelectItemId.
     */
    public void setMaySelectType(byte maySelectType) {
        this.maySelectType = maySelectType;

        final int index = getIndexBySelectType() / 4;
        bagShow.setScroll2Index(index);

    }

    public byte getMaySelectType() {
        return maySelectType;
    }

    public static ItemValue[] getSelItems() {
        return selItems;
    }

    public void cleanSelectType() {
        maySelectType = TYPE_NULL;
    }

    /**
     * Replaces recordIv with the live item that has the same key. Equipped items are looked up
     * with the key used as an index, and bag items by key. The result is null if the item no
     * longer exists.
     */
    public ItemValue getRecordIv() {
        if (recordIv != null) {
            if (recordIv.isEquiped()) {
                recordIv = EquipedItems.getInstance().getByIndex(recordIv.getKey());
            } else {
                recordIv = BagItems.getInstance().getByKey(recordIv.getKey());
            }
        }
        return recordIv;
    }

    public void setRecordIv(ItemValue recordIv) {
        this.recordIv = recordIv;
    }

    /**
     * Frame 1 is drawn when the item is pressed or when the blink flag is set. Otherwise frame 0
     * is drawn, so an unpressed selectable item alternates between the two 82-pixel frames at the
     * timer's rate.
     */
    protected void drawSelectedAni(Graphics g, boolean mySelected, int x, int y) {
        byte frameIndex;
        if (aniTime.nextFrame()) {
            fristFrame = !fristFrame;
        }
        if (!fristFrame && !mySelected) {
            frameIndex = 0;
        } else {
            frameIndex = 1;
        }
        HighGraphics.drawImage(g, imgItemSelect,
                x,
                y, frameIndex != 0 ? 82 : 0,
                0, 82, 82, Graphics.HCENTER | Graphics.VCENTER);

    }

    /**
     * Only items that match the current selection rule and are not already chosen blink. All
     * others show a still frame that depends on the pressed state.
     */
    protected void drawMaySelectedBg(Graphics g,
                                     boolean mySelected, ItemValue iv, int x, int y) {
        if (checkMaySelected(iv) && !isSelected(iv)) {
            drawSelectedAni(g, mySelected, x, y);
        } else {
            HighGraphics.drawImage(g, imgItemSelect,
                    x,
                    y, mySelected ? 82 : 0,
                    0, 82, 82, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * The base list treats every item as selectable.
     */
    protected boolean checkMaySelected(ItemValue iv) {
        return true;
    }

    /**
     * Because the images and selItems are static, this releases them for every other list as well.
     * The next constructor reloads the images, and the next init recreates the slots.
     */
    public void destroy() {
        super.destroy();
        if (imgItemSelect != null) {
            imgItemSelect.recycle();
            imgItemSelect = null;
            imgItemqBg.recycle();
            imgItemqBg = null;
        }
        selItems = null;
    }

    /**
     * Saves slot 0 into recordIv before closing the info box and clearing the grid.
     */
    public void clean() {
        if (selItems != null) {
            recordIv = selItems[0];
        }
        cleanItemBox();
        bagShow.clean();
    }
}
