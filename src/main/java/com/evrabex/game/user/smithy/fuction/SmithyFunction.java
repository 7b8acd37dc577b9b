/*
 * Base control for the smithy's secondary screens. Its constructor loads a set of static images
 * shared by every instance, builds two button layouts, builds the success and failure animations
 * and cuts the button-text image per region. Each frame, doing() advances a step counter so the
 * equipment list is initialised only on the second call. draw() then layers the content, list,
 * buttons, guide and dragged item in that order. Pointer events go to both layouts and the list,
 * and layout callbacks are dropped until step passes 1. Most drawing and event hooks are empty
 * here, and drawPlayer ends a result animation by calling nextReq.
 */
package com.evrabex.game.user.smithy.fuction;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Point;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.game.user.smithy.Smithy;
import com.evrabex.game.user.smithy.euqip.EquipList;
import com.evrabex.game.user.smithy.popbox.SelectBox;
import com.evrabex.game.user.smithy.popbox.StoneSelectBox;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.ItemHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.BoxDraw;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.element.FlyDoing;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageWidget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 模块类 铁匠铺二级界面
 */
public class SmithyFunction extends Control implements IEventCallback, IAbsoluteLayoutItem, IDrawImageWidget, IDrawUIEditor {

    /**
     * Values for flag. A flag of 0 means no result animation is playing, and drawPlayer sets it
     * back to 0 when an animation ends.
     */
    public static final byte FLAG_SUC = 1;
    public static final byte FLAG_FAL = 2;
    /**
     * These images are static, so all instances share them. The constructor loads them while
     * imgBtnBg2t1 is null, and destroy() recycles and nulls them for every instance at once.
     */
    protected static Image imgItemSelectedBg;
    protected static Image imgBtnBg2t1;
    protected static Image imgBtn2tRosy;
    protected static Image imgBtns2ty;
    protected static Image imgSmithyBtnTexts;
    protected static Image imgSmithyTexts;
    protected static Image imgStrSuc;
    protected static Image imgStrFal;
    protected static Image imgUseGoldBg;
    protected static Image imgSmithyLine2;
    protected static Image imgSmithyLine3;
    protected static Image imgSmithyTitleTexts;
    protected static Image imgBtnSmithyBg1;
    protected static Image imgBtnSmithyBg2;
    protected static Image imgBtnSmithyBuy;
    protected static Image imgSmithyIcons;
    protected static Image imgItemBg;
    protected static AnimiPlayer playerStrSuc;
    protected static AnimiPlayer playerStrFal;
    public static FlyDoing flyDoing;
    /**
     * Static five-entry table shared by all instances; only cleanSucRates resets it here.
     */
    public static byte[] sucRates = new byte[5];
    protected AnimiModules smithyBtnModules;
    protected AnimiModules smithyTitleModules;
    /**
     * 铁匠铺列表
     */
    protected EquipList smithyEquipList;
    protected ButtonLayout btnLayout;
    protected ButtonLayout itemBtns;
    protected int[] itemIndex;
    protected ItemsArray smithyItems;
    protected Boxes boxes;
    /**
     * flag picks which result animation drawPlayer shows, and time counts how many times that
     * animation has reached its last frame.
     */
    protected byte flag;
    protected byte time;
    /**
     * 飞行物品
     */
    protected ItemValue flyItem;
    protected int selectedItemIndex;
    protected int selectedBtnIndex;
    protected SelectBox selectBox;
    protected StoneSelectBox stoneBox;
    protected MessageBox mb;
    protected MessageBox helpBox;
    protected ItemValue usedItem;
    /**
     * 物品托拽操作时
     */
    protected ItemValue dragIv;
    /**
     * Screen position where drawDragItem draws dragIv. The Point is created once and its fields
     * are updated in place.
     */
    protected Point dragPoint;
    protected ItemInfoBox itemBox;
    protected BoxDraw helpBoxDraw;
    protected ItemHandler itemHandler;
    /**
     * Startup gate: 0 after construction, 1 after the first doing(), 2 after the second, which
     * initialises the equipment list. eventCallback forwards only once step is above 1.
     */
    protected int step;
    protected String[] msgTips;
    protected Smithy activity;

    public SmithyFunction(Smithy activity) {
        this.activity = activity;
        dragPoint = new Point();
        itemHandler = ConnPool.getItemHandler();

        // A single null check covers the whole group, so the images load together once and reload
        // together after destroy() nulls them.
        if (imgBtnBg2t1 == null) {
            imgBtnBg2t1 = ImagesUtil.createImage(R.drawable.btn_bg_2t_1);
            imgBtn2tRosy = ImagesUtil.createImage(R.drawable.btn_2t_rosy);
            imgItemSelectedBg = ImagesUtil.createImage(R.drawable.item_selected_bg);
            imgBtns2ty = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
            imgSmithyBtnTexts = ImagesUtil.createImage(R.drawable.smithy_btn_texts);

            imgUseGoldBg = ImagesUtil.createImage(R.drawable.smithy_gold_bg);
            imgSmithyLine2 = ImagesUtil.createImage(R.drawable.smithy_line_2);
            imgSmithyLine3 = ImagesUtil.createImage(R.drawable.smithy_line_3);
            imgSmithyTitleTexts = ImagesUtil.createImage(R.drawable.smithy_title_texts);
            imgBtnSmithyBg1 = ImagesUtil.createImage(R.drawable.btn_smithy_bg_1);
            imgBtnSmithyBg2 = ImagesUtil.createImage(R.drawable.btn_smithy_bg_2);
            imgBtnSmithyBuy = ImagesUtil.createImage(R.drawable.smithy_btn_buy);
            imgSmithyIcons = ImagesUtil.createImage(R.drawable.smithy_icons);
            imgSmithyTexts = ImagesUtil.createImage(R.drawable.smithy_btn_texts2);
            imgItemBg = ImagesUtil.createImage(R.drawable.smithy_item_bg);

            imgStrSuc = ImagesUtil.createImage("user", "str_suc");
            imgStrFal = ImagesUtil.createImage("user", "str_f");
        }
        boxes = new Boxes();
        // 星星等级图片
        Numbers.loadImgEquipLevel();
        btnLayout = new ButtonLayout(null, this);
        // Drawing area for the main button layout is the 800x480 region starting at the origin.
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);
        itemBtns = new ButtonLayout(null, null);
        // Both layouts report their events to eventCallback on this object.
        itemBtns.setIEventCallback(this);

        // The two result animations are built when absent and reused until destroy(). Each runs
        // with a duration of 3.
        if (playerStrSuc == null) {
            // Built only when absent, so every instance plays the same two players. destroy()
            // nulls them, which makes the next constructor rebuild them.
            playerStrSuc = new AnimiPlayer(new AnimiInfo("/user/str_suc"), imgStrSuc);
            playerStrSuc.setDuration(3);
            playerStrFal = new AnimiPlayer(new AnimiInfo("/user/str_f"), imgStrFal);
            playerStrFal.setDuration(3);
        }
        // flyDoing is static but replaced on each construction, so the newest screen's fly state
        // is the one every instance reads.
        flyDoing = new FlyDoing();

        smithyBtnModules = new AnimiModules();
        smithyBtnModules.img = imgSmithyBtnTexts;
        smithyTitleModules = new AnimiModules();
        smithyTitleModules.img = imgSmithyTitleTexts;
        // 铁匠二级界面部分名称
        if (Region.isEn()) {
            smithyBtnModules.setModule(new short[][]{
                    {0, 0, 73, 25}, {0, 27, 74, 28},
                    {74, 0, 77, 28}, {74, 28, 77, 28},
                    {151, 0, 75, 25}, {151, 28, 75, 25},
                    {226, 0, 80, 25}, {226, 28, 80, 25},
                    {305, 2, 38, 25}, {305, 30, 39, 28},});

            smithyTitleModules.setModule(new short[][]{
                    {},
            });

        } else if (Region.isVN()) {
            smithyBtnModules.setModule(new short[][]{
                    {0, 0, 52, 24}, {0, 24, 52, 24},
                    {53, 0, 47, 24}, {53, 24, 47, 24},
                    {100, 0, 59, 24}, {100, 24, 59, 24},
                    {158, 0, 53, 24}, {158, 24, 53, 24},
                    {211, 0, 39, 24}, {211, 24, 39, 24},});

            smithyTitleModules.setModule(new short[][]{
                    {},
            });

        } else {
            smithyBtnModules.setModule(new short[][]{
                    {0, 0, 52, 24}, {0, 24, 52, 24},
                    {52, 0, 52, 24}, {52, 24, 52, 24},
                    {104, 0, 52, 24}, {104, 24, 52, 24},
                    {156, 0, 52, 24}, {156, 24, 52, 24},
                    {208, 0, 42, 24}, {208, 24, 42, 24},});
        }
        // The smithyEquipList field must be assigned before the first doing() or draw(), since
        // both call it unconditionally.
        step = 0;
    }

    public void init() {
    }

    protected void initEquipList() {
        smithyEquipList.init();
    }

    /**
     * The first call only bumps step and the second runs initEquipList. After that only the
     * equipment list and the fly animation advance, so the list is always initialised one frame
     * after the first tick.
     */
    public void doing() {
        if (step == 0) {
            step++;
        } else if (step == 1) {
            initEquipList();
            step++;
        }
        smithyEquipList.doing();
        // The fly animation advances only after it has started and stops once it reports it is
        // over.
        if (flyDoing.isStarting()) {
            if (!flyDoing.isDoingOver()) {
                flyDoing.doing();
            }
        }
    }

    protected void drawDragItem(Graphics g, int x, int y) {
        if (dragIv != null) {
            // The clip is reset to the screen before the dragged item is drawn.
            HighGraphics.clipScreen(g);
            dragIv.draw(g, x, y, false);
        }
    }

    /**
     * The dragged item is drawn last so it stays above the list, the buttons and the guide.
     */
    public void draw(Graphics g) {
        drawContent(g);

        smithyEquipList.draw(g);
        btnLayout.draw(g);
        itemBtns.draw(g);

        drawGuide(g);
        drawDragItem(g, dragPoint.x, dragPoint.y);
    }

    protected void drawGuide(Graphics g) {
    }

    /**
     * isLastFrame is checked before drawing, and nextFrame(true) runs on every call, including the
     * one that ends the animation. Failure trace: time starts at 0 and becomes 1 at the first last
     * frame, with drawing continuing. At the second last frame time becomes 2, so drawing stops,
     * flag and time reset and nextReq(false) runs. Success ends at the first last frame and calls
     * nextReq(true).
     */
    protected void drawPlayer(Graphics g, int cx, int cy) {
        if (flag == FLAG_FAL) {
            if (playerStrFal.isLastFrame()) {
                time++;
            }
            if (time < 2) {
                playerStrFal.draw(g, cx, cy);
            } else {
                flag = 0;
                time = 0;
                nextReq(false);
            }
            playerStrFal.nextFrame(true);
        } else if (flag == FLAG_SUC) {
            if (playerStrSuc.isLastFrame()) {
                time++;
            }
            if (time < 1) {
                playerStrSuc.draw(g, cx, cy);
            } else {
                flag = 0;
                time = 0;
                nextReq(true);
            }
            playerStrSuc.nextFrame(true);
        }
    }

    /**
     * Empty here. drawPlayer calls it once a result animation finishes, passing whether it was the
     * success one.
     */
    public void nextReq(boolean isSuc) {
    }

    public boolean pointerPressed(int x, int y) {
        // Every press is sent to both layouts and the list regardless of what they return. Only
        // the superclass result is returned.
        btnLayout.pointerPressed(x, y);
        smithyEquipList.pointerPressed(x, y);

        itemBtns.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
        smithyEquipList.pointerReleased(x, y);

        itemBtns.pointerReleased(x, y);
    }

    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
        smithyEquipList.pointerDragged(x, y);
        itemBtns.pointerDragged(x, y);
    }

    protected void drawContent(Graphics g) {
    }

    protected void cleanItemBox() {
        if (itemBox != null) {
            itemBox.destroy();
            itemBox = null;
        }
    }

    protected int getIndexByItemValue(ItemValue iv) {
        return -1;
    }

    /**
     * The filter keeps a one-time flag, so it accepts only the first item it is shown whose base
     * id equals ivc's base id. Later items with the same id are rejected.
     */
    public ItemValue getItemFromBag(final ItemValue ivc) {
        ItemValue iv = BagItems.getInstance().getItemByFilter(new ICheckItemValue() {
            boolean isFrist = true;

            public boolean checkItemValue(ItemValue iv) {
                if (isFrist) {
                    if (iv.getItemBase().getId() == ivc.getItemBase().getId()) {
                        isFrist = false;
                        return true;
                    }
                }
                return false;
            }
        });
        return iv;
    }

    /**
     * Because the images and players are static, destroying one instance clears them for every
     * other live instance too. The equipment list is cleaned first through clean() and destroyed
     * last.
     */
    public void destroy() {
        clean();
        imgItemSelectedBg.recycle();
        imgItemSelectedBg = null;
        imgBtnBg2t1.recycle();
        imgBtnBg2t1 = null;
        imgBtn2tRosy.recycle();
        imgBtn2tRosy = null;
        imgBtns2ty.recycle();
        imgBtns2ty = null;

        imgSmithyBtnTexts.recycle();
        imgSmithyBtnTexts = null;
        imgStrSuc.recycle();
        imgStrSuc = null;
        imgStrFal.recycle();
        imgStrFal = null;
        playerStrSuc = null;
        playerStrFal = null;

        imgUseGoldBg.recycle();
        imgUseGoldBg = null;
        imgSmithyLine2.recycle();
        imgSmithyLine2 = null;
        imgSmithyLine3.recycle();
        imgSmithyLine3 = null;
        imgSmithyTitleTexts.recycle();
        imgSmithyTitleTexts = null;
        imgBtnSmithyBg1.recycle();
        imgBtnSmithyBg1 = null;
        imgBtnSmithyBg2.recycle();
        imgBtnSmithyBg2 = null;
        imgBtnSmithyBuy.recycle();
        imgBtnSmithyBuy = null;
        imgSmithyIcons.recycle();
        imgSmithyIcons = null;
        imgItemBg.recycle();
        imgItemBg = null;

        smithyEquipList.destroy();
    }

    /**
     * Clears the list selection and closes any open item info box, but keeps the images loaded.
     */
    public void clean() {
        smithyEquipList.clean();
        cleanItemBox();
    }

    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        // Events that arrive before the list is initialised, during the first two doing() calls,
        // are discarded rather than queued.
        if (step > 1) {
            callback(result, sender);
        }
    }

    protected void callback(EventResult result, Object sender) {
    }

    public void drawUIEditor(Graphics g, short key, int x, int y, short w, short h) {
    }

    public void drawImageWidget(Graphics g, ImageWidget iw, int sx, int sy) {
    }

    protected void addEquipItem(ItemValue iv) {
    }

    /**
     * A negative index means the item was not found, and getIndexByItemValue returns -1 here, so
     * such indexes leave the list unchanged.
     */
    protected void equipListAdded(int index, ItemValue iv) {
        if (index > -1) {
            smithyEquipList.addSelItemIndex(index, iv);
        }
    }

    protected void equipListDel(int index) {
        if (index > -1) {
            smithyEquipList.delSelItemIndex(index);
        }
    }

    /**
     * Scans every slot up to getMaxCount and skips empty ones. A slot matches only if both the
     * equipped state and the key are equal: key 7 unequipped does not match key 7 equipped. On the
     * first match it posts the "already placed" message and returns true.
     */
    protected boolean isExisted(ItemValue iv) {
        for (int i = 0; i < smithyItems.getMaxCount(); i++) {
            if (smithyItems.getByIndex(i) != null) {
                ItemValue itv = smithyItems.getByIndex(i);
                if (iv.isEquiped() == itv.isEquiped() && iv.getKey() == itv.getKey()) {
                    MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.smithy_has_put)));
                    return true;
                }
            }
        }
        return false;
    }

    protected void removeItem(int index) {
    }

    protected void drawFlyItem(Graphics g) {
        // Drawn each frame at the fly animation's current point until that animation reports it is
        // over.
        if (flyItem != null && !flyDoing.isDoingOver()) {
            flyItem.draw(g, flyDoing.curP.x, flyDoing.curP.y, true);
        }
    }

    public void drawGold(Graphics g, int x, int y, int value) {
        HighGraphics.drawImage(g, imgUseGoldBg, x, y);
        // The value text is placed 53 px right of and 21 px below the background's drawing point,
        // in colour 0x89d2ff.
        HighGraphics.drawString(g, new StringBuilder(String.valueOf(value)).toString(), x + 53, y + 21, 1, 0x89d2ff);
    }

    /**
     * Zeroes every entry in place, so code holding a reference to the shared array sees the reset.
     */
    public static void cleanSucRates() {
        for (int i = 0; i < sucRates.length; i++) {
            sucRates[i] = 0;
        }
    }
}
