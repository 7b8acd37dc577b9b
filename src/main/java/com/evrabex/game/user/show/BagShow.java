/*
 * Displays the player's bag as a grid of item cells, with two buttons, three type tabs and an item
 * count label, and passes touch input on to the grid and its layouts. The constructor builds the
 * layouts and loads images; init and resume then call initItem, which fills the grid from BagItems
 * or from a filtered view of allItems, depending on the selected tab. Tab presses reach
 * eventCallback, which updates selectedType, shows the matching tab in typeLayout2 and refills the
 * grid. doing runs the unlock animation, which enlarges the count label and raises unlockSize one
 * step at a time, then reloads the grid when it ends. The most recently built instance is kept in
 * a static field until clean releases the images and clears it.
 */
package com.evrabex.game.user.show;

import android.graphics.Canvas;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.show.BagFunction;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.BagGrid;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 描述: 包裹显示层
 */
public class BagShow extends BagGrid implements IAbsoluteLayoutItem {
    /**
     * Every constructor call overwrites this, so getInstance returns the newest BagShow, or null
     * after any instance's clean.
     */
    private static BagShow  instance;

    public static BagShow getInstance() {
        return instance;
    }

    /**
     * Number of non-empty entries loaded by initItem; drawCount shows it as the left side of
     * "realItemCount/unlockSize".
     */
    protected int           realItemCount;
    /**
     * Scale of the count label during the unlock animation: playUnlockAni sets it to 0.5 and doing
     * adds 0.3 per tick until it is clamped at exactly 2.0.
     */
    protected float         scale;
    /**
     * Items given to the constructor; tabs 1 and 2, and tab 0 when itemCheck is set, filter this
     * array, while tab 0 without a filter reads BagItems instead.
     */
    protected ItemsArray    allItems;
    private ButtonLayout    btnLayout;
    /**
     * Receives pointer events and tab selections; it is drawn beneath the bag border, while
     * typeLayout2 gets no input and is drawn over the border.
     */
    private TabChange       typeLayout;
    private TabChange       typeLayout2;
    protected int           rectX;
    protected int           rectY;
    protected int           rectH;
    protected int           rectW;
    /**
     * One slot per grid key, holding the key while that cell is selected and -1 otherwise.
     */
    private short[]         selKeys;
    /**包裹内物品类型*/
    private int             selectedType;
    private Image           imgBtnBg9;
    private Image           imgBagTypeTexts;
    private Image           imgBagBtnTexts;
    private Image           imgBagTop;
    private Image           imgBagBorder;
    private Image           imgRoleWLine;
    private Image           imgBtn4tb;
    private Image           imgBtn4t2;
    /**过滤ItemValue限制使用*/
    protected ICheckItemValue itemCheck;
    protected BagFunction   bagFun;
    public BagShow(ItemsArray items, int topX, int topY, IEventCallback eventCallback) {
        super(items, eventCallback, topX + 34, topY + 25, 62, 62, 4, 4, items.getSize());
        instance = this;
        allItems = items;
        // This object draws the buttons through drawLayoutItem and receives their presses in
        // eventCallback, with sender equal to btnLayout.
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setIEventCallback(this);
        btnLayout.setDrawRect(0, 0, 800, 480);
        // Each tab draws one section of imgBtnBg9 (offset 0 when focused, width when not), then a
        // text slice. English builds use fixed source rectangles per id. Other regions take the
        // id-th third of the image height, from the left half when focused and the right half
        // otherwise; for example, id 1 on a 120-pixel-high image reads rows 40 to 79.
        typeLayout = new TabChange(null, new IAbsoluteLayoutItem() {
            @Override
            public void drawLayoutItem(Graphics g, int id, int x, int y, int width, int height, boolean isFocused) {
                HighGraphics.drawImage(g, imgBtnBg9, x, y, isFocused ? 0 : width, 0, width, height);
                if (Region.isEn()) {
                    switch (id) {
                    case 0:
                        HighGraphics.drawImage(g, imgBagTypeTexts, x + width / 2, y + height / 2, isFocused ? 0 : 56, 0, 37,
                            37, 3);
                        break;
                    case 1:
                        HighGraphics.drawImage(g, imgBagTypeTexts, x + width / 2, y + height / 2, isFocused ? 0 : 51, 38, 48,
                            44, 3);
                        break;
                    case 2:
                        HighGraphics.drawImage(g, imgBagTypeTexts, x + width / 2, y + height / 2, isFocused ? 0 : 51, 83, 48,
                            39, 3);
                        break;
                    default:
                        break;
                    }
                    return;
                }
                HighGraphics.drawImage(g, imgBagTypeTexts, x + width / 2, y + height / 2, isFocused ? 0 : imgBagTypeTexts
                    .getWidth() / 2, imgBagTypeTexts.getHeight() * id / 3, imgBagTypeTexts.getWidth() / 2,
                    imgBagTypeTexts.getHeight() / 3, 3);
            }
        });
        typeLayout.setIEventCallback(this);
        typeLayout.setDrawRect(0, 0, 800, 480);

        // Same drawing as typeLayout, but kept as a separate layout so changeTableLayout can hide
        // its unselected tabs without affecting the one that takes input.
        typeLayout2 = new TabChange(null, new IAbsoluteLayoutItem() {
            @Override
            public void drawLayoutItem(Graphics g, int id, int x, int y, int width, int height, boolean isFocused) {
                HighGraphics.drawImage(g, imgBtnBg9, x, y, isFocused ? 0 : width, 0, width, height);
                /**英文版本单独处理*/
                if (Region.isEn()) {
                    switch (id) {
                    case 0:
                        HighGraphics.drawImage(g, imgBagTypeTexts, x + width / 2, y + height / 2, isFocused ? 0 : 56, 0, 37,
                            37, 3);
                        break;
                    case 1:
                        HighGraphics.drawImage(g, imgBagTypeTexts, x + width / 2, y + height / 2, isFocused ? 0 : 51, 38, 48,
                            44, 3);
                        break;
                    case 2:
                        HighGraphics.drawImage(g, imgBagTypeTexts, x + width / 2, y + height / 2, isFocused ? 0 : 51, 83, 48,
                            39, 3);
                        break;
                    default:
                        break;
                    }
                    return;
                }
                HighGraphics.drawImage(g, imgBagTypeTexts, x + width / 2, y + height / 2, isFocused ? 0 : imgBagTypeTexts
                    .getWidth() / 2, imgBagTypeTexts.getHeight() * id / 3, imgBagTypeTexts.getWidth() / 2,
                    imgBagTypeTexts.getHeight() / 3, 3);
            }
        });
        typeLayout2.setIEventCallback(this);
        typeLayout2.setDrawRect(0, 0, 800, 480);

        // Panel bounds of 280 by 364, used for the background fill, the border, the count label
        // position and getRect.
        rectX = topX;
        rectY = topY;
        rectH = 364;
        rectW = 280;
        // 80 slots, one for each of the 4*4*5 cells that initItem can build.
        selKeys = new short[80];
        // Two buttons along the bottom edge; in eventCallback, value 0 does nothing and value 1
        // requests a bag cleanup.
        btnLayout.addItem(topX + 8, topY + 357, 112, 45, false);
        btnLayout.addItem(topX + 147, topY + 357, 112, 45, false);
        // Three tabs stacked in one column at 82-pixel steps; typeLayout2 gets the same positions
        // so its visible tab lines up with the tab that takes input.
        typeLayout.addItem(topX + 284, topY + 27, 73, 65);
        typeLayout.addItem(topX + 284, topY + 27 + 82, 73, 65);
        typeLayout.addItem(topX + 284, topY + 27 + 164, 73, 65);
        typeLayout2.addItem(topX + 284, topY + 27, 73, 65);
        typeLayout2.addItem(topX + 284, topY + 27 + 82, 73, 65, false);
        typeLayout2.addItem(topX + 284, topY + 27 + 164, 73, 65, false);
        selectedType = 0;
        typeLayout.setSelectedID(selectedType);
        // Image fields start null in a new object, so this block runs on every construction; clean
        // sets them back to null.
        if (imgBtnBg9 == null) {
            imgBtnBg9 = ImagesUtil.createImage(R.drawable.btn_bg2_09);
            imgBagTypeTexts = ImagesUtil.createImage(R.drawable.bag_type_texts);
            imgBagBtnTexts = ImagesUtil.createImage(R.drawable.bag_texts_02);
            imgBagTop = ImagesUtil.createImage(R.drawable.role_border_top);
            imgBagBorder = ImagesUtil.createImage(R.drawable.bag_bg_border);
            imgRoleWLine = ImagesUtil.createImage(R.drawable.role_w_line);
            imgBtn4tb = ImagesUtil.createImage(R.drawable.btn_4t_b);
            imgBtn4t2 = ImagesUtil.createImage(R.drawable.btn_bg_4t_2);
        }
        clickEvent.setOnlySingleClick(false);
        // A new short array holds zeros, which would read as key 0 selected in every slot, so each
        // slot is reset to -1.
        initSelKey();
    }

    /**
     * Makes only tab id visible in typeLayout2 and selects it; an id outside 0..2 hides all three.
     */
    private void changeTableLayout(int id) {
        for (int i = 0; i < 3; i++) {
            typeLayout2.setItemVisible(i, i == id);
        }
        typeLayout2.setSelectedID(id);
    }

    /**初始化包裹格子选择用数组*/
    public void initSelKey() {
        for (int i = 0; i < selKeys.length; i++) {
            selKeys[i] = -1;
        }
    }

    /**添加选中格子*/
    public void addSelItem(short key) {
        // The key is also the array index, so it must be within 0..79 or the store throws
        // ArrayIndexOutOfBoundsException; removeItem has the same range.
        selKeys[key] = key;

    }

    /**移除选中格子*/
    public void removeItem(short key) {
        selKeys[key] = -1;
    }
    /**
     * The activity argument is not used.
     */
    public BagShow(ItemsArray items, int topX, int topY, IEventCallback eventCallback, Activity activity) {
        this(items, topX, topY, eventCallback);
    }

    public void init() {
        initItem(selectedType);
    }

    public void resume() {
        initItem(selectedType);
    }

    /**
     * Rebuilds the grid for tab index. Filtered lists are padded to a multiple of 4 cells and to
     * at least 16. Tab 1 keeps ptype 3, 8 or 11, and tab 2 drops only 3 and 11, so ptype 8 items
     * appear in both tabs. Any index outside 0..2 leaves the grid unchanged.
     */
    protected void initItem(int index) {
        ItemsArray items;
        int num = 16;
        switch (index) {
        case 0:
            if (itemCheck != null) {
                items = allItems.filter(itemCheck);
                num = getNumBySize(items.getSize());
                realItemCount = items.getSize();
                init(items, num >= 16 ? num : 16);
            } else {
                realItemCount = 0;
                // Unfiltered tab 0 copies BagItems slot by slot for all 80 positions, so empty
                // slots stay in place and realItemCount counts only the filled ones.
                items = new ItemsArray((short) (4 * 4 * 5), true);
                for (int i = 0; i < items.getSize(); i++) {
                    if (BagItems.getInstance().getByIndex(i) != null) {
                        realItemCount++;
                        items.replaceByIndex(i, (BagItems.getInstance().getByIndex(i)).getCopy());
                    } else {
                        items.replaceByIndex(i, null);
                    }
                }
                // This reads the inherited unlockSize, which the animation raises step by step, so
                // the cell count grows with it: 40 gives 48 cells and 72 gives 80. From 73 on,
                // BagItems.unlockSize is used.
                if (unlockSize < 73) {
                    num = unlockSize + 8;
                } else {
                    num = BagItems.unlockSize;
                }
                init(items, num);
            }
            break;
        case 1:
            items = allItems.filter(new ICheckItemValue() {
                @Override
                public boolean checkItemValue(ItemValue iv) {
                    return (iv.getItemBase().getPtype() == 3 || iv.getItemBase().getPtype() == 8 || iv.getItemBase().getPtype() == 11)
                        && (itemCheck == null || itemCheck.checkItemValue(iv));
                }
            });
            num = getNumBySize(items.getSize());
            realItemCount = items.getSize();
            init(items, num >= 16 ? num : 16);
            break;
        case 2:
            items = allItems.filter(new ICheckItemValue() {
                @Override
                public boolean checkItemValue(ItemValue iv) {
                    return iv.getItemBase().getPtype() != 3 && iv.getItemBase().getPtype() != 11
                        && (itemCheck == null || itemCheck.checkItemValue(iv));
                }
            });
            num = getNumBySize(items.getSize());
            realItemCount = items.getSize();
            init(items, num >= 16 ? num : 16);
            break;
        }
    }

    /**
     * Rounds size up to a multiple of 4 using integer division: 5 gives (4/4+1)*4 = 8, 8 gives
     * (7/4+1)*4 = 8, and 0 gives (0+1)*4 = 4 because -1/4 truncates to 0.
     */
    protected int getNumBySize(int size) {
        return ((size - 1) / 4 + 1) * 4;
    }

    /**获取物品过滤*/
    public ICheckItemValue getItemCheck() {
        return itemCheck;
    }

    /**过滤ItemValue限制使用*/
    public void setItemCheck(ICheckItemValue itemCheck) {
        this.itemCheck = itemCheck;
    }

    /**
     * typeLayout2 is display only and gets no input; the return value reflects only the grid's
     * handling.
     */
    @Override
    public boolean pointerPressed(int x, int y) {
        boolean b = super.pointerPressed(x, y);
        btnLayout.pointerPressed(x, y);
        typeLayout.pointerPressed(x, y);
        return b;
    }

    @Override
    public void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
        btnLayout.pointerDragged(x, y);
        typeLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        btnLayout.pointerReleased(x, y);
        typeLayout.pointerReleased(x, y);
    }

    /**播放格子解锁动画*/
    @Override
    public void doing() {
        super.doing();
        if (playUnlockAni) {
            loadAnimi.doing();
            if (scale == 2.0f) {
                if (unlockSize < BagItems.unlockSize)
                    unlockSize++;
            } else {
                scale += 0.3;
                if (scale > 2.0f) {
                    scale = 2.0f;
                }
            }
            if (loadAnimi.player.isLastFrame() && unlockSize >= BagItems.unlockSize) {
                unlockAniPalyOver();
            }
        }
    }
    /**
     * Drawing order sets the layering: typeLayout, then the fill and border, then the selected tab
     * of typeLayout2, then the grid, the buttons and the count.
     */
    public void draw(Graphics g) {
        typeLayout.draw(g);
        HighGraphics.fillRect(g, rectX + 32, rectY + 43, 234, 204, 0xf78c4);
        HighGraphics.drawImage(g, imgBagBorder, rectX, rectY);
        typeLayout2.draw(g);
        super.draw(g);
        btnLayout.draw(g);
        drawCount(g);
    }

    @Override
    protected void unlockAniPalyOver() {
        super.unlockAniPalyOver();
        Debug.i("BagGrid  unlockAniPalyOver=" + eventCallback);
        init();
    }

    /**
     * unlockID is not used; the label starts at half size and grows in doing.
     */
    public void playUnlockAni(int unlockID) {
        playUnlockAni = true;
        scale = 0.5f;
    }

    /**绘制包裹格子数量*/
    protected void drawCount(Graphics g) {
        // During the animation the canvas is scaled around the label's anchor point and restored
        // afterwards, and the font returns to the small font so later drawing is not affected.
        if (playUnlockAni) {
            Debug.i("BagShow  drawCount");
            g.setFont(SimpleUtil.MEDIUM_FONT);
            Canvas cav = g.getCanvas();
            cav.save();
            cav.scale(scale, scale, rectX + 150, rectY + 3);
            UIUtil.drawTraceString(g, realItemCount + "/" + unlockSize, 0, rectX + 150, rectY + 3, 0x1EEFE, 0x14F8D, 1);
            cav.restore();
            g.setFont(SimpleUtil.SMALL_FONT);
        } else {
            UIUtil.drawTraceString(g, realItemCount + "/" + unlockSize, 0, rectX + 150, rectY + 3, 0x1EEFE, 0x14F8D, 1);
        }
    }

    /**绘制物品*/
    @Override
    public void drawGrid(Graphics g, boolean showSelectBox, int index, int x, int y) {
        // A cell is drawn as checked only when bagFun is set, the cell holds an item, and bagFun
        // reports a selection key above -1 for that item's key.
        boolean isChecked = false;
        if (bagFun != null && items.getByIndex(index) != null) {
            int selKey = bagFun.getSelKey(items.getByIndex(index).getKey());
            if (selKey > -1) {
                isChecked = true;
            } else {
                isChecked = false;
            }
        }
        drawGrid(g, showSelectBox, index, x, y, isChecked);
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int width, int height, boolean isFocused) {
        if (index == 0) {
            UIUtil.drawTraceString(g, Strings.getString(R.string.bag_btn_expansion), 0, x + width / 2, height / 2 + y - 10,
                0xffffff, 0x1d5796, 1);
        } else if (index == 1) {
            HighGraphics.drawImage(g, imgBtn4tb, x + width / 2, y + height / 2, 0, isFocused ? imgBtn4tb.getHeight() / 2 : 0,
                imgBtn4tb.getWidth(), imgBtn4tb.getHeight() / 2, 3);
            HighGraphics.drawImage(g, imgBagBtnTexts, x + width / 2, y + height / 2, 98, isFocused ? 24 : 0, 98, 24, 3);
        } else {
            if (Region.isVN()) {
                HighGraphics.drawImage(g, imgBagBtnTexts, width / 2 + x + 10, y + height / 2, isFocused ? 95 : 0, index * 23,
                    95, 23, 3);
            } else {
                HighGraphics.drawImage(g, imgBagBtnTexts, x + width / 2, y + height / 2, isFocused ? 95 : 0, index * 23, 95,
                    23, 3);
            }
        }
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        super.eventCallback(result, sender);
        // Only event 0 is handled. Button 0 does nothing here, and callers can detect it with
        // isSaleItem. A tab value of -1 is ignored, so the current tab stays.
        if (result.event == 0) {
            if (sender == btnLayout) {
                switch (result.value) {
                case 0:
                    break;
                case 1:
                    ConnPool.getItemHandler().reqCleanBags();
                    break;
                }
            } else
                if (sender == typeLayout) {
                    if (result.value > -1) {
                        selectedType = result.value;
                        changeTableLayout(selectedType);
                        initItem(selectedType);
                    }
                }
        }
    }

    /**
     * True when the point lies on button 0.
     */
    public boolean isSaleItem(int xxx, int yyy) {
        return btnLayout.getIndex(xxx, yyy) == 0;
    }

    protected void pressCallback() {
        // A selected cell at or beyond BagItems.unlockSize is a locked cell, so the user gets a
        // message instead of an action.
        Debug.i("BagShow.selectID=" + selectedID);
        if (selectedID >= BagItems.unlockSize) {
            MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.bag_unlock_grid)));
        }
    }

    public Rectangle getRect() {
        // A new Rectangle is built on each call.
        return new Rectangle(rectX, rectY, rectW, rectH);
    }

    @Override
    public void clean() {
        // The null check on imgBtnBg9 keeps a second call from recycling the images again;
        // instance is cleared whether or not this object was the latest.
        super.clean();
        if (imgBtnBg9 != null) {
            imgBtnBg9.recycle();
            imgBtnBg9 = null;
            imgBagTypeTexts.recycle();
            imgBagTypeTexts = null;
            imgBagBtnTexts.recycle();
            imgBagBtnTexts = null;
            imgBagTop.recycle();
            imgBagTop = null;
            imgBagBorder.recycle();
            imgBagBorder = null;
            imgRoleWLine.recycle();
            imgRoleWLine = null;
            imgBtn4tb.recycle();
            imgBtn4tb = null;
            imgBtn4t2.recycle();
            imgBtn4t2 = null;
        }
        instance = null;
    }

    public BagFunction getBagFun() {
        return bagFun;
    }

    public void setBagFun(BagFunction bagFun) {
        this.bagFun = bagFun;
    }

    /**更新单个物品信息*/
    public void replaceItemByKey(short itemId, ItemValue iv) {
        // Replaces every cell whose item key matches; when no cell matches, the grid is left
        // unchanged.
        for (int i = 0; i < items.getSize(); i++) {
            if (items.getByIndex(i) != null && items.getByIndex(i).getKey() == itemId) {
                items.replaceByIndex(i, iv);
            }
        }
    }

    /**
     * Intentionally empty.
     */
    public void unlockGrid() {}
}
