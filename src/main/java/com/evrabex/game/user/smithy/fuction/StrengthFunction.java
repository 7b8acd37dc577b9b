/*
 * Runs the strengthen tab of the smithy screen. It keeps four item slots: equipment in slot 0,
 * stones in slots 1 and 2, and a slot 3 that is only checked before a confirmation prompt. It
 * draws those slots, the success-rate gauge and the buttons, and talks to the server. Each slot
 * change calls reqSuccessRate, which sends packet 240. The strengthen button goes through
 * reqStrengthenEquip and isCanStrengthen, sometimes a confirmation box, and then reqStrength,
 * which sends packet 241. Each frame, doing() polls the enable flags on itemHandler, clears each
 * one it finds and applies its data: the result sound and flag, a slot refresh through initStone,
 * and a new rate request.
 */
package com.evrabex.game.user.smithy.fuction;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.Point;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.store.StoreItemVo;
import com.evrabex.game.user.smithy.ItemSimple;
import com.evrabex.game.user.smithy.Smithy;
import com.evrabex.game.user.smithy.euqip.EquipList;
import com.evrabex.game.user.smithy.euqip.StrengthEquipList;
import com.evrabex.game.user.smithy.popbox.HelpBox;
import com.evrabex.game.user.smithy.popbox.SmithyBuyItem;
import com.evrabex.net.Packet;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiInfo2;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.ImageWidget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * Strengthen tab built on SmithyFunction. It relies on the inherited itemBtns, btnLayout,
 * smithyItems, itemHandler and popup fields, and receives every UI event in callback().
 */
public class StrengthFunction extends SmithyFunction {

    private int               step;

    // 强化成功率
    private Image             imgStrengthRate;
    private Image             imgStrGiftBag;
    private Image             imgStrengthRateBg;
    private Image             imgStrSucIco;
    /**
     * Sprite with two 30x29 frames: the empty checkbox at x 0 and the tick at x 30.
     */
    private Image             imgSelectBg;
    private Image             imgStrEver;
    private Image             imgStrPer;
    /**
     * Plays over the centre of the rate gauge while sucPerChange is true. It restarts from frame 0
     * each time the server reports a different total rate.
     */
    protected AnimiPlayer     playerStrPer;

    /**
     * Continuous-strengthen toggle, flipped by button 3. While it is true, nextReq sends a new
     * request after a failed attempt. isCanStrengthen clears it when the hero lacks gold.
     */
    private boolean           isStrengthNext;
    /**
     * Total success chance in percent, copied from sucRates[0]. It sets the gauge fill height and
     * the width of widget 2.
     */
    private int               successTotalRate;
    /**
     * Gold cost of one attempt, as reported by itemHandler. isCanStrengthen compares it with
     * HeroData gold.
     */
    private int               strengthGold;
    private boolean           sucPerChange;
    /**
     * Scratch reference used only inside callback, and set back to null before each branch ends.
     */
    private ItemValue         tempItem;

    /**
     * Pair of slot index and chosen popup index. -1 in either entry means no selection.
     */
    private int[]             selectStone;
    /**
     * Pending stone purchase. doing() reads it when a buy result arrives to decide which bag item
     * goes into a slot, then resets it to BUY_TYPE_NULL.
     */
    private byte              butStoneType;
    private static final byte BUY_TYPE_NULL     = -1;
    private static final byte BUY_TYPE_STRENGTH = (byte) 1;
    private static final byte BUY_TYPE_LUCKY    = (byte) 2;
    /**
     * Kept so that an event 1 from this purchase box can be told apart and can close stoneBox.
     */
    private SmithyBuyItem     buyItemBox;

    /**
     * Loads the images, defines the four slot rectangles and six button rectangles, and installs
     * the slot drawer before resetting values.
     */
    public StrengthFunction(Smithy activity){
        super(activity);
        // Four entries, indexed 0 to 3, which match the itemBtns rectangles added below in the
        // same order.
        smithyItems = new ItemsArray((short) 4, true);

        // 强化礼宝包
        imgStrGiftBag = ImagesUtil.createImage(R.drawable.smithy_str_gifts);
        imgStrengthRate = ImagesUtil.createImage(R.drawable.str_suc_rate);
        imgStrengthRateBg = ImagesUtil.createImage(R.drawable.smithy_str_suc_bg);
        imgStrSucIco = ImagesUtil.createImage(R.drawable.smithy_suc_rate);
        imgSelectBg = ImagesUtil.createImage(R.drawable.smithy_select_bg);
        imgStrEver = ImagesUtil.createImage(R.drawable.smithy_str_ever);

        // The animation data and its image come from the same "user/strength/str_per" resource
        // pair.
        imgStrPer = ImagesUtil.createImage("user/strength", "str_per");
        playerStrPer = new AnimiPlayer(new AnimiInfo2("/user/strength/str_per"), imgStrPer);
        playerStrPer.setDuration(2);

        // 九宫格item
        itemBtns.addItem(160, 183, 100, 97);
        itemBtns.addItem(305, 142, 60, 60);
        itemBtns.addItem(305, 282, 60, 60);
        itemBtns.addItem(300, 243, 82, 82, false);

        // Selections in this list come back to callback with sender == smithyEquipList.
        smithyEquipList = new StrengthEquipList(activity);
        smithyEquipList.setEventCallback(this);

        // Draws each slot: its background, the item, a stack count, a bind marker, and then
        // per-slot captions and tips.
        itemBtns.setIAbsoluteLayoutItem(new IAbsoluteLayoutItem() {

            @Override
            public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
                // tips[0] and tips[1] are shown under slot 1 and tips[2] under slot 2. The array
                // is read again on every draw.
                String[] tips = Strings.getStringArray(R.array.smithy_strength_tips);
                // Slot 0 uses the plain item background. The other slots take an 82x82 frame from
                // imgItemSelectedBg, shifted 82 px right when pressed.
                if (index == 0) {
                    HighGraphics.drawImage(g, imgItemBg, w / 2 + x, h / 2 + y, 3);
                } else {
                    HighGraphics.drawImage(g, imgItemSelectedBg, x + w / 2, y + h / 2, isPressed ? 82 : 0, 0, 82, 82, 3);
                }
                ItemValue iv = smithyItems.getByIndex(index);
                if (iv != null) {
                    iv.draw(g, w / 2 + x, h / 2 + y, true);
                    // 支持堆叠，包括材料
                    if (iv.getCount() > -1) {
                        if (index > 0) {
                            HighGraphics.drawString(g, iv.getCount() + "", x + w - 15, y + h - 23, 1, 0xffffff);
                        }
                    }
                    if (iv.getItemBase().isBind()) {

                        // English and Vietnamese share the 54x19 bind marker at (248,58). Other
                        // regions use the 20x82 region at (280,0).
                        if (Region.isEn()) {
                            HighGraphics.drawImage(g, imgItemSelectedBg, w / 2 + x - 29, h / 2 + y + 29, 248, 58, 54, 19, 36);
                        } else if (Region.isVN()) {
                            HighGraphics.drawImage(g, imgItemSelectedBg, w / 2 + x - 29, h / 2 + y + 29, 248, 58, 54, 19, 36);
                        } else {
                            HighGraphics.drawImage(g, imgItemSelectedBg, w / 2 + x - 29, h / 2 + y + 29, 280, 0, 20, 82, 36);
                        }

                    }
                }

                // Slot 0 caption: the item name is centred under the cell, followed by "+level" in
                // orange when the level is above 0.
                if (index == 0) {
                    if (iv != null) {
                        g.setTextBold(true);
                        if (Region.isVN()) {
                            g.setFont(SimpleUtil.SSMALL_FONT);
                        }
                        HighGraphics.drawString(g, iv.getItemBase().getName(), x + w / 2, y + h, 1, 0xffffff);
                        int level = iv.getItemBase().getStrengthLevel();
                        if (level > 0) {
                            if (Region.isVN()) {

                                // The level starts half the name width plus 3 px right of the
                                // centre. For example, a 60 px name puts "+5" 33 px right of the
                                // centre. Measuring with SSMALL here matches the font set above
                                // for Vietnam.
                                HighGraphics.drawString(g, "+" + level, w / 2 + x + SimpleUtil.getStringLength(iv.getItemBase().getName(), SimpleUtil.SSMALL_FONT) / 2 + 3, y + h,
                                        0xfd4f12);
                            } else {
                                HighGraphics.drawString(g, "+" + level, w / 2 + x + SimpleUtil.getStringLength(iv.getItemBase().getName(), SimpleUtil.SMALL_FONT) / 2 + 3, y + h,
                                        0xfd4f12);
                            }
                        }

                        g.setTextBold(false);
                    }
                } else if (index == 1) {
                    g.setFont(SimpleUtil.SSMALL_FONT);
                    // Empty-slot placeholder wrapped to 48 px. Line i is drawn (count - 2i) * 8 px
                    // above the centre: with 2 lines, that is 16 px above and then at the centre.
                    if (iv == null) {
                        g.setTextBold(true);
                        MultiText mt = MultiText.parse(Strings.getString(R.string.smithy_stone_strength), SimpleUtil.SSMALL_FONT, 48);
                        int count = mt.getLineCount();
                        for (int i = 0; i < count; i++) {
                            HighGraphics.drawString(g, mt.getPartText(i), x + w / 2, h / 2 + y - (count - i * 2) * 8, 1,
                                    0x007EB8);
                        }
                        g.setTextBold(false);
                    }

                    if (Region.isEn()) {

                        // English tips are wrapped at about half the first tip's width plus 12.
                        // For example, a 100 px tip gives a 62 px wrap and a 72 px box, built from
                        // 30, 10 and 25 px bands.
                        int sw = (SimpleUtil.getStringLength(tips[0], SimpleUtil.SSMALL_FONT) + 24) / 2;
                        MultiText mt = MultiText.parse(tips[0] + tips[1], SimpleUtil.SSMALL_FONT, sw);
                        sw += 10;
                        ImagesUtil.drawFillImage(g, imgSmithyLine3, w / 2 + x - sw / 2, y + h + 1, sw, 30, 0, 0, 15, 30, 15, 0, 15, 30);
                        ImagesUtil.drawFillImage(g, imgSmithyLine3, w / 2 + x - sw / 2, y + h + 1 + 30, sw, 10, 0, 10, 15, 10, 15, 10, 15, 10);
                        ImagesUtil.drawFillImage(g, imgSmithyLine3, w / 2 + x - sw / 2, y + h + 1 + 40, sw, 25, 0, 10, 15, 25, 15, 10, 15, 25);
                        HighGraphics.clipGame(g);
                        mt.draw(g, w / 2 + x - sw / 2 + 5, y + h + 5, 13, 0x92F5FE);

                    } else {
                        // Other regions draw both tips on single lines over a 35 px band that is
                        // 16 px wider than the first tip.
                        int sw = SimpleUtil.getStringLength(tips[0], SimpleUtil.SSMALL_FONT) + 16;
                        ImagesUtil.drawFillImage(g, imgSmithyLine3, w / 2 + x - sw / 2, y + h + 1, sw, 35, 0, 0, 15, 35, 15, 0, 15, 35);
                        HighGraphics.drawString(g, tips[0], x + w / 2, y + h + 3, 1, 0x92F5FE);
                        HighGraphics.drawString(g, tips[1], x + w / 2, y + h + 19, 1, 0x73F3FE);
                    }
                    // Restores SMALL_FONT, which the other drawing code here expects as the
                    // current font.
                    g.setFont(SimpleUtil.SMALL_FONT);

                } else if (index == 2) {
                    g.setFont(SimpleUtil.SSMALL_FONT);
                    if (iv == null) {
                        g.setTextBold(true);
                        MultiText mt = MultiText.parse(Strings.getString(R.string.smithy_stone_hammer), SimpleUtil.SSMALL_FONT, 48);
                        int count = mt.getLineCount();
                        for (int i = 0; i < count; i++) {
                            HighGraphics.drawString(g, mt.getPartText(i), x + w / 2, h / 2 + y - (count - i * 2) * 8, 1,
                                    0x007EB8);
                        }
                        g.setTextBold(false);
                    }
                    // Slot 2 has a single-line tip in an 18 px band. English wraps it with
                    // MultiText, and the other regions draw it directly.
                    if (Region.isEn()) {
                        int sw = SimpleUtil.getStringLength(tips[2], SimpleUtil.SSMALL_FONT) + 10;
                        MultiText mt = MultiText.parse(tips[2], SimpleUtil.SSMALL_FONT, sw);
                        ImagesUtil.drawFillImage(g, imgSmithyLine2, w / 2 + x - sw / 2, y + h + 2, sw, 18, 0, 0, 15, 18, 15, 0, 15, 18);
                        HighGraphics.clipGame(g);
                        mt.draw(g, w / 2 + x - sw / 2 + 2, y + h + 3, 10, 0x5DD3E5);

                    } else {
                        int sw = SimpleUtil.getStringLength(tips[2], SimpleUtil.SSMALL_FONT) + 16;
                        ImagesUtil.drawFillImage(g, imgSmithyLine2, w / 2 + x - sw / 2, y + h + 2, sw, 18, 0, 0, 15, 18, 15, 0, 15, 18);
                        HighGraphics.drawString(g, tips[2], x + w / 2, y + h + 3, 1, 0x5DD3E5);
                    }
                    g.setFont(SimpleUtil.SMALL_FONT);
                }

            }
        });

        // 按钮
        btnLayout.addItem(164, 350, 89, 44);// 强化
        btnLayout.addItem(302, 364, 65, 32);// 帮助
        btnLayout.addItem(34, 335, 90, 48);// 礼宝包
        btnLayout.addItem(119, 309, 60, 29);// 连续强化
        btnLayout.addItem(301, 104, 70, 34);// 石头购买
        btnLayout.addItem(301, 246, 70, 34, false);// 石头购买

        // Sets up selectStone before any callback can index it.
        initValue();
        sucPerChange = false;
        msgTips = Strings.getStringArray(R.array.smithy_strength_msg);
        // No stone purchase is pending at start.
        butStoneType = BUY_TYPE_NULL;
    }

    @Override
    public void init() {
        super.init();
        initStone();
        reqSuccessRate();

    }

    @Override
    protected void initEquipList() {
        super.initEquipList();
        smithyItems.append(EquipList.getSelItems()[0]);
    }

    /**
     * Clears the rate, the cost and the stone selection. It runs at construction and whenever slot
     * 0 is emptied.
     */
    private void initValue() {
        successTotalRate = 0;
        cleanSucRates();
        strengthGold = 0;
        selectStone = new int[2];
        selectStone[0] = -1;
        selectStone[1] = -1;
    }

    /**
     * After a success at level 6, 9 or 12, this re-reads the item from the equipped or bag store.
     * For a weapon or shield it refreshes the icon, and if the item is equipped it stores the new
     * equip key in hero equip slot 1. It expects slot 0 to be filled.
     */
    private void checkIsStrLv6() {
        ItemValue iv = smithyItems.getByIndex(0);
        int strLevel = iv.getItemBase().getStrengthLevel();
        ItemValue iv2 = null;
        if (strLevel == 6 || strLevel == 9 || strLevel == 12) {
            if (iv.isEquiped()) {
                iv2 = EquipedItems.getInstance().getByIndex(EquipedItems.getEquipDataKey(iv.getKey()));
            } else {
                iv2 = BagItems.getInstance().getByKey(iv.getKey());
            }
        }
        if (iv2 != null) {
            if ((iv2.getItemBase().isWeapon() || iv2.getItemBase().isShield())) {
                iv2.getItemBase().updateIcon();
                if (iv.isEquiped()) {
                    HeroData.getInstance().setEquipDataKey((byte) 1, iv2.getItemBase().getEquipKey());
                }
            }
        }
    }

    @Override
    public void doing() {
        super.doing();
        if (sucPerChange) {
            playerStrPer.nextFrame();
            if (playerStrPer.isLastFrame()) {
                sucPerChange = false;
            }
        }

        // Strength result: option 1 is success (sound sfx_203, flag 1) and anything else is
        // failure (sfx_204, flag 2). time is reset to 0 in both cases.
        if (itemHandler.equipStrengthEnable) {
            itemHandler.equipStrengthEnable = false;
            if (itemHandler.equipStrengthOption == 1) {
                Debug.i("Strength.强化成功");
                SoundManager.getInstance().playEffect(R.raw.sfx_203);
                flag = 1;
                time = 0;
                checkIsStrLv6();
            } else {
                Debug.i("Strength.强化失败");
                SoundManager.getInstance().playEffect(R.raw.sfx_204);
                flag = 2;
                time = 0;
            }
            // The order matters: the list is resumed, then initStone re-reads the slots because
            // stone counts and the item level changed, then a new rate is requested, and only then
            // is the waiting overlay removed.
            smithyEquipList.resume();
            initStone();
            if (smithyItems.getByIndex(0) != null) {
                Debug.i("Strength.强化等级=" + (int) smithyItems.getByIndex(0).getItemBase().getStrengthLevel());
            }
            reqSuccessRate();
            WaitingShow.cancel();

        }
        // A cost update is ignored if the equipment slot was emptied in the meantime.
        if (itemHandler.equipStrengthProEnable) {
            itemHandler.equipStrengthProEnable = false;
            if (smithyItems.getByIndex(0) != null) {
                strengthGold = itemHandler.strPay;
            }
        }
        // Rate result, with sucRates already filled. The animation restarts only when the total
        // changes, and a total of 0 clears all the sub-rates.
        if (itemHandler.strengthSuccessRateEnable) {
            itemHandler.strengthSuccessRateEnable = false;
            if (successTotalRate != sucRates[0]) {
                sucPerChange = true;
                Debug.i("StrengthFunction：sucPerChange=" + sucPerChange);
                playerStrPer.setCurrentFrame(0);
            }
            successTotalRate = sucRates[0];
            if (successTotalRate == 0) {
                cleanSucRates();
            }
            strengthGold = itemHandler.strengthGold;
        }
        if (itemHandler.giftBuyEnable) {
            itemHandler.giftBuyEnable = false;
            WaitingShow.cancel();
            // Option 0 marks a successful gift purchase.
            if (itemHandler.giftBuyOption == 0) {
                smithyEquipList.resume();
                sucBuyLibao();

            }
        }
        if (itemHandler.buyItemEnable) {
            itemHandler.buyItemEnable = false;
            WaitingShow.cancel();
            // After a successful purchase, a pending STRENGTH buy places item 2 of type 0 from the
            // bag, and a pending LUCKY buy places item 1 of type 1. A NULL type places nothing.
            if (itemHandler.buyItemOption == 0) {
                smithyEquipList.resume();
                byte index = 0;
                byte type = 0;
                if (butStoneType != BUY_TYPE_NULL) {
                    if (butStoneType == BUY_TYPE_STRENGTH) {
                        index = 2;
                        type = 0;
                    } else if (butStoneType == BUY_TYPE_LUCKY) {
                        index = 1;
                        type = 1;
                    }
                    ItemValue iv = getItemFromBag(ItemSimple.getInstance().getItemsArrayByType(type).getByIndex(index));
                    addEquipItem(iv, false);
                    butStoneType = BUY_TYPE_NULL;
                }
            }
        }

    }

    @Override
    public void nextReq(boolean isSuc) {
        if (!isSuc && isStrengthNext) {
            if (isCanStrengthen(false)) {
                reqStrengthenEquip(true);
            }
        }
    }

    /**
     * Re-resolves each filled slot after a change. Slot 0 goes through the equipment list, and is
     * cleared through removeItem when that returns null. Stone slots are replaced by whatever the
     * bag returns for the same key.
     */
    private void initStone() {
        for (int i = 0; i < smithyItems.getSize(); i++) {
            ItemValue iv = smithyItems.getByIndex(i);
            if (i == 0) {
                if (iv != null) {
                    ItemValue iv3 = smithyEquipList.resumeItemValue(iv);
                    if (iv3 == null) {
                        removeItem(0);
                    } else {
                        smithyItems.replaceByIndex(i, iv3);
                        equipListAdded(i, iv3);
                    }
                }
            } else {
                if (iv != null) {
                    ItemValue iv2 = BagItems.getInstance().getByKey(iv.getKey());
                    smithyItems.replaceByIndex(i, iv2);
                }
            }
        }
    }

    @Override
    public void draw(Graphics g) {
        super.draw(g);
        drawFlyItem(g);
        Rectangle rect = itemBtns.getRectangle(0);
        drawPlayer(g, rect.x + rect.w / 2, rect.y + rect.h / 2);

    }

    @Override
    protected void drawGuide(Graphics g) {

        if (smithyItems.getByIndex(0) == null) {
            activity.drawGuide(g, 7, 478, 120);
        } else if (smithyItems.getByIndex(1) == null) {
            activity.drawGuide(g, 1, itemBtns.getRectangle(1).x + itemBtns.getRectangle(1).w / 2, itemBtns.getRectangle(1).y);
        } else {
            activity.drawGuide(g, 2, btnLayout.getRectangle(0).x + btnLayout.getRectangle(0).w / 2, btnLayout.getRectangle(0).y);
        }

    }

    /**
     * Draws the rate gauge at (x, y): the total in the middle and the four sub-rates
     * sucRates[1..4] around it with their labels. The w and h parameters are not read.
     */
    private void drawSucRate(Graphics g, int x, int y, int w, int h) {
        int cx = x + 75;

        HighGraphics.drawImage(g, imgStrengthRateBg, x, y);
        if (Region.isEn()) {
            HighGraphics.drawImage(g, imgStrSucIco, cx, y, 1);
        } else {
            HighGraphics.drawImage(g, imgStrSucIco, cx, y + 6, 1);
        }

        // 成功率进度按比例从下往上填充
        int sh = (int) (successTotalRate * 62 / 100.0);
        // Takes the bottom sh rows of the 62x62 fill frame and draws them at the same offset, so
        // the gauge rises from the bottom. The frame at x 62 is then drawn over it.
        HighGraphics.drawImage(g, imgStrengthRate, x + 44, y + 32 + 62 - sh, 0, 62 - sh, 62, sh);
        HighGraphics.drawImage(g, imgStrengthRate, x + 44, y + 32, 62, 0, 62, 62);
        g.setTextBold(true);
        UIUtil.drawTraceString(g, successTotalRate + "%", 0, cx, y + 32 + 21, 0xffffff, 0x00375D, 3);
        g.setTextBold(false);
        String[] rateType = Strings.getStringArray(R.array.smithy_success_rate);

        g.setFont(SimpleUtil.SSMALL_FONT);
        HighGraphics.drawString(g, rateType[0], x + 23, y + 57, 1, 0x92F5FE);
        HighGraphics.drawString(g, sucRates[1] + "%", x + 25, y + 57 + 16, 1, 0x84FF0C);

        HighGraphics.drawString(g, rateType[1], x + 47, y + 97, 1, 0x92F5FE);
        HighGraphics.drawString(g, sucRates[2] + "%", x + 49, y + 97 + 16, 1, 0x84FF0C);

        HighGraphics.drawString(g, rateType[2], x + 103, y + 97, 1, 0x92F5FE);
        HighGraphics.drawString(g, sucRates[3] + "%", x + 103, y + 97 + 16, 1, 0x84FF0C);

        HighGraphics.drawString(g, rateType[3], x + 128, y + 57, 1, 0x92F5FE);
        HighGraphics.drawString(g, sucRates[4] + "%", x + 126, y + 57 + 16, 1, 0x84FF0C);

        g.setFont(SimpleUtil.SMALL_FONT);

        // The change animation is drawn last so it appears over the gauge.
        if (sucPerChange) {
            playerStrPer.draw(g, cx, y + 63);
        }

    }

    @Override
    public void drawContent(Graphics g) {
        drawGold(g, 36, 260, strengthGold);
        // 强化成功率
        drawSucRate(g, 21, 107, 154, 134);
        if (Region.isEn()) {
            HighGraphics.drawImage(g, imgSmithyTitleTexts, 210, 89, 81, 55, 81, 44, 1);
        } else {
            HighGraphics.drawImage(g, imgSmithyTitleTexts, 210, 89, 0, 52, 98, 26, 1);
        }

    }

    /**
     * Returns false only when the equipment's level is above 30 and slot 3 is empty, which
     * triggers a confirmation box. Slot 0 must be filled, which isCanStrengthen ensures before
     * this is called.
     */
    private boolean isUseShouHu() {
        Debug.i("StrengthFunction  step 3=" + step);
        ItemValue iv = smithyItems.getByIndex(0);
        if (iv.getItemBase().getStrengthLevel() > 30 && smithyItems.getByIndex(3) == null) {
            return false;
        }
        return true;
    }

    /**
     * Checks the slots in order and stops at the first failure. The messages are: msgTips[0] no
     * equipment, [1] level 12 or more, [2] not enough gold, [3] no stone or zero count in slot 1,
     * [5] slot 2 stone too weak. Slot 2 may be empty, and slot 3 is not checked.
     */
    private boolean isCanStrengthen(boolean isHasMsg) {
        for (int i = 0; i < smithyItems.getSize(); i++) {
            ItemValue iv = smithyItems.getByIndex(i);
            if (i == 0) {
                if (iv == null) {
                    if (isHasMsg) {
                        MessageManager.getInstance().addMessageItem(new MessageItem(msgTips[0]));
                    }
                    return false;
                } else if (iv.getItemBase().getStrengthLevel() >= 12) {
                    if (isHasMsg) {
                        MessageManager.getInstance().addMessageItem(new MessageItem(msgTips[1]));
                    }

                    return false;
                } else if (strengthGold > HeroData.getInstance().gold) {
                    if (isHasMsg) {
                        MessageManager.getInstance().addMessageItem(new MessageItem(msgTips[2]));
                    }
                    // A gold shortage ends continuous mode even on a silent check, so the next
                    // failure does not trigger a retry.
                    isStrengthNext = false;
                    return false;
                }

            } else if (i == 1) {
                if (iv == null || iv.getCount() == 0) {
                    if (isHasMsg) {
                        MessageManager.getInstance().addMessageItem(new MessageItem(msgTips[3]));
                    }

                    return false;
                }
            } else if (i == 2) {
                if (iv != null) {
                    if (!checkLianBaoLevel(smithyItems.getByIndex(0), iv)) {
                        if (isHasMsg) {
                            MessageManager.getInstance().addMessageItem(new MessageItem(msgTips[5]));
                        }

                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * With isCheck true, this sends the request straight away; the confirmation box and continuous
     * mode use that path. With false, it first shows a msgTips[4] query when isUseShouHu() is
     * false. The answer returns through callback with sender == mb.
     */
    private void reqStrengthenEquip(boolean isCheck) {
        if (isCanStrengthen(true)) {
            if (isCheck) {
                reqStrength();
            } else if (!isUseShouHu()) {
                mb = new MessageBox();
                mb.initQuery(msgTips[4]);
                activity.show(new TipActivity(mb, this));
            } else {
                reqStrength();
            }
        }
    }

    private void reqStrength() {
        // The waiting overlay stays until the strength result arrives in doing().
        WaitingShow.show();
        activity.setGuideFinish(0);

        ItemValue tiv = null;
        // Packet 241 carries, for each slot up to getMaxCount(), the key, or short -1 if the slot
        // is empty or has a count of 0. A filled slot 0 also carries its equipped flag before the
        // key.
        Packet p = new Packet(241);
        for (int i = 0; i < smithyItems.getMaxCount(); i++) {
            tiv = smithyItems.getByIndex(i);
            if (tiv == null || tiv.getCount() == 0) {
                p.enter((short) -1);
                continue;
            }
            if (i == 0) {
                p.enter(tiv.isEquiped());
            }
            p.enter(tiv.getKey());
        }
        itemHandler.send(p);
        p = null;
        tiv = null;
    }

    /**
     * A rate is requested only when the equipment is below level 12 and slot 1 holds stones.
     * Otherwise the values are zeroed locally.
     */
    private void reqSuccessRate() {
        ItemValue iv = smithyItems.getByIndex(0);
        if (iv != null && iv.getItemBase().getStrengthLevel() < 12 && smithyItems.getByIndex(1) != null
                && smithyItems.getByIndex(1).getCount() > 0) {
            // Packet 240 with option 0 carries the equipped flag and the keys of slots 0 to 2,
            // with -1 for an empty slot. Slot 3 is not sent.
            Packet p = new Packet(240);
            p.setOption((byte) 0);
            for (int i = 0; i < 3; i++) {
                if (i == 0) {
                    p.enter(smithyItems.getByIndex(i).isEquiped());
                }
                if (smithyItems.getByIndex(i) == null) {
                    p.enter((short) -1);
                } else {
                    p.enter(smithyItems.getByIndex(i).getKey());
                }
            }
            itemHandler.send(p);
        } else {
            successTotalRate = 0;
            cleanSucRates();
        }
    }

    /**
     * Places an item in the slot that getIndexByItemValue picks, and ignores it when that gives
     * -1. Any item at level 12 or more is refused. A slot 2 stone must also pass checkLianBaoLevel
     * against the current equipment.
     */
    protected void addEquipItem(ItemValue iv, boolean playAni) {
        if (iv != null) {

            if (iv.getItemBase().getStrengthLevel() >= 12) {
                MessageManager.getInstance().addMessageItem(new MessageItem(msgTips[1]));
            } else {
                int index = getIndexByItemValue(iv);
                if (index >= 0) {
                    if (index == 2) {
                        if (!checkLianBaoLevel(smithyItems.getByIndex(0), iv)) {
                            MessageManager.getInstance().addMessageItem(new MessageItem(msgTips[5]));
                            return;
                        }
                    }

                    Debug.i("StrengthFunction  index=" + index + "  iv.name" + iv.getItemBase().getName());

                    // Filling the slot that is waiting for a selection ends that selection mode in
                    // the list.
                    if (index == selectedBtnIndex) {
                        selectedBtnIndex = -1;
                        smithyEquipList.cleanSelectType();
                    }

                    // The fly animation targets the centre of the chosen slot, and flyItem is what
                    // draw() animates.
                    if (playAni) {
                        Rectangle rect = itemBtns.getRectangle(index);
                        flyDoing.addEndPoint(new Point(rect.x + rect.w / 2, rect.y + rect.h / 2));
                        flyDoing.startFly();
                        flyItem = iv;
                    }
                    // The rate is requested after the slot is replaced so that the packet carries
                    // the new key.
                    smithyItems.replaceByIndex(index, iv);
                    reqSuccessRate();
                    equipListAdded(index, iv);
                }

            }
        }

    }

    /**
     * The stone's maximum level comes from StrengthEquipList, looked up by the stone's item id.
     * The check fails only when the equipment level is higher: with a maximum of 6, +6 passes and
     * +7 fails. An empty equipment slot always passes.
     */
    private boolean checkLianBaoLevel(ItemValue equip, ItemValue lianbao) {
        if (equip != null) {
            int strLv = equip.getItemBase().getStrengthLevel();
            int lianBaoMaxLevel = StrengthEquipList.getLianBaoLevelByQuality(lianbao.getItemBase().getId());
            if (strLv > lianBaoMaxLevel) {
                return false;
            }
        }

        return true;

    }

    @Override
    protected void addEquipItem(ItemValue iv) {
        addEquipItem(iv, true);
    }

    @Override
    protected int getIndexByItemValue(ItemValue iv) {
        int type = smithyEquipList.getTypeByItemValue(iv);
        int i = -1;
        switch (type) {
        case 0:
            i = 0;
            break;
        case 1:
            i = 1;
            break;
        case 2:
            i = 2;
            break;

        }
        return i;
    }

    @Override
    protected void removeItem(int index) {
        smithyItems.remove(index);
        if (index == 0) {
            initValue();
        }
        equipListDel(index);
        reqSuccessRate();
    }

    /**
     * Buys the gift bag, which is entry 0 of type 4. Without isChecked it only shows a price
     * prompt, and a reply value of 10 comes back through callback and calls this with true.
     */
    private void reqBuyLibao(boolean isChecked) {
        ItemValue iv = ItemSimple.getInstance().getItemsArrayByType(4).getByIndex(0);
        if (iv != null) {

            if (isChecked) {
                itemHandler.reqBuyGiftItem(iv.getBuyId());
            } else {
                mb = new MessageBox();
                mb.init(String.format(Strings.getString(R.string.smithy_buy_gift), iv.getBuyPrice(), iv.getItemBase().getName()), 0xf6ff, (byte) 10,
                        (byte) -2);
                activity.show(new TipActivity(mb, this));
            }

        }
    }

    /**
     * After a gift purchase, places entry 2 of type 0 from the bag into its slot. It also calls
     * getItemFromBag for entry 1 of type 1 and entry 0 of type 2 without placing them.
     */
    private void sucBuyLibao() {
        ItemValue iv = getItemFromBag(ItemSimple.getInstance().getItemsArrayByType(0).getByIndex(2));
        if (iv != null) {
            addEquipItem(iv, false);
        }
        getItemFromBag(ItemSimple.getInstance().getItemsArrayByType(1).getByIndex(1));
        getItemFromBag(ItemSimple.getInstance().getItemsArrayByType(2).getByIndex(0));
    }

    @Override
    protected void callback(EventResult result, Object sender) {
        super.callback(result, sender);
        if (result.event == 0) {
            // mb serves both prompts: value 10 continues the gift purchase, and any other value
            // sends the strength request. The box is destroyed before either request.
            if (sender == mb) {
                mb.destroy();
                mb = null;
                if (result.value == 10) {
                    reqBuyLibao(true);
                } else {
                    reqStrengthenEquip(true);
                }
            } else {
                if (result.value > -1) {
                    if (sender == btnLayout) {
                        switch (result.value) {
                        case 0:
                            // Before the strengthen request, step is reset to 0.
                            step = 0;
                            Debug.i("StrengthFunction  step 1=" + step);
                            reqStrengthenEquip(false);
                            break;
                        case 1:
                            helpBox = new MessageBox();
                            helpBoxDraw = new HelpBox((byte) 1);
                            helpBox.init(helpBoxDraw);
                            helpBox.setTitleIcon(R.drawable.smithy_help_title_icon);
                            activity.show(new TipActivity(helpBox, this));
                            break;
                        case 2:
                            reqBuyLibao(false);
                            break;
                        case 3:
                            isStrengthNext = !isStrengthNext;
                            break;
                        case 4:
                            // Builds a single-price offer: prices[0][0] is 0 and prices[0][1] is
                            // the buy price of entry 2 of type 0. STRENGTH is marked pending so
                            // that doing() places the bought stone.
                            ItemValue temp = ItemSimple.getInstance().getItemsArrayByType(0).getByIndex(2);
                            StoreItemVo siv = new StoreItemVo(temp);
                            siv.prices = new int[1][2];
                            siv.prices[0][0] = 0;
                            siv.prices[0][1] = temp.getBuyPrice();
                            butStoneType = BUY_TYPE_STRENGTH;
                            activity.show(new TipActivity(new SmithyBuyItem(siv, this), this));
                            break;
                        }
                    } else if (sender == itemBtns) {
                        // Tapping an empty slot restricts the list to that slot's type (0, 1 or
                        // 2). Tapping a filled slot removes its item.
                        if (result.value > -1) {
                            tempItem = smithyItems.getByIndex(result.value);
                            if (tempItem == null) {
                                selectedItemIndex = result.value;
                                if (result.value == 0) {
                                    smithyEquipList.setMaySelectType((byte) 0);
                                } else if (result.value == 1) {
                                    smithyEquipList.setMaySelectType((byte) 1);
                                } else if (result.value == 2) {
                                    smithyEquipList.setMaySelectType((byte) 2);
                                }
                            } else {
                                removeItem(result.value);
                            }
                        }
                        tempItem = null;
                    } else if (sender == selectBox) {
                        if (result.value > -1) {
                            selectStone[1] = result.value;
                            tempItem = selectBox.getItems().getByIndex(selectStone[1]);
                            smithyItems.replaceByIndex(selectStone[0], tempItem);
                            reqSuccessRate();
                            selectStone[0] = -1;
                            selectStone[1] = -1;
                            tempItem = null;
                        }
                        selectBox.destroy();
                        selectBox = null;
                    } else if (sender == stoneBox) {
                        if (result.value > -1) {
                            selectStone[1] = result.value;
                            tempItem = stoneBox.items.getByIndex(selectStone[1]);
                            if (tempItem.getCount() > 0) {
                                smithyItems.replaceByIndex(selectStone[0], tempItem);
                                reqSuccessRate();
                                selectStone[0] = -1;
                                selectStone[1] = -1;
                                stoneBox.destroy();
                                stoneBox = null;
                            } else {
                                StoreItemVo siv = new StoreItemVo(tempItem);
                                siv.prices = new int[1][2];
                                siv.prices[0][0] = 0;
                                siv.prices[0][1] = tempItem.getBuyPrice();
                                butStoneType = BUY_TYPE_NULL;
                                buyItemBox = new SmithyBuyItem(siv, this);
                                activity.show(new TipActivity(buyItemBox, this));
                            }
                            tempItem = null;
                        }
                    } else if (sender == smithyEquipList) {

                        // The value is an index into the list's array, and only a non-null entry
                        // is added.
                        selectedItemIndex = result.value;
                        if (smithyEquipList.getItemArray().getByIndex(result.value) != null) {
                            addEquipItem(smithyEquipList.getItemArray().getByIndex(result.value));
                        }

                    } else if (sender == itemBox) {
                        // Value 56 from itemBox clears the equipment slot.
                        if (result.value == 56) {
                            removeItem(0);
                            itemBox.destroy();
                            itemBox = null;

                        }
                    }
                }
            }
        } else if (result.event == 1) {
            if (sender == buyItemBox) {
                if (stoneBox != null) {
                    stoneBox.destroy();
                    stoneBox = null;
                }
            }
        }
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
        switch (index) {
        case 0:
            HighGraphics.drawImage(g, imgBtnSmithyBg2, w / 2 + x, h / 2 + y, 3);
            HighGraphics.drawImage(g, imgBtn2tRosy, x + w / 2, y + h / 2, 0, isPressed ? imgBtn2tRosy.getHeight() / 2 : 0, imgBtn2tRosy.getWidth(),
                    imgBtn2tRosy.getHeight() / 2, 3);
            smithyBtnModules.drawModule(g, x + w / 2, y + h / 2, isPressed ? 1 : 0, 3);
            break;
        case 1:
            HighGraphics.drawImage(g, imgBtnSmithyBg1, w / 2 + x, h / 2 + y, 3);
            HighGraphics
                    .drawImage(g, imgBtns2ty, x + w / 2, y + h / 2, 0, isPressed ? imgBtns2ty.getHeight() / 2 : 0, imgBtns2ty.getWidth(), imgBtns2ty
                            .getHeight() / 2, 3);
            smithyBtnModules.drawModule(g, x + w / 2, y + h / 2, isPressed ? 9 : 8, 3);
            break;
        case 2:
            HighGraphics.drawImage(g, imgStrGiftBag, x, y, 0, 0, w, h);
            break;
        case 3:
            // The continuous toggle: an empty box, with the tick frame on top while isStrengthNext
            // is true.
            HighGraphics.drawImage(g, imgSelectBg, x, y, 0, 0, 30, 29);
            if (isStrengthNext) {
                HighGraphics.drawImage(g, imgSelectBg, x, y, 30, 0, 30, 29);
            }
            if (Region.isEn()) {
                HighGraphics.drawImage(g, imgStrEver, x + 30, y);
            } else {
                HighGraphics.drawImage(g, imgStrEver, x + 30, y + 7);
            }

            break;
        case 4:
            // Buttons 4 and 5 are drawn alike. English picks a pressed text frame at y 27 or 3,
            // and other regions use a single frame.
            HighGraphics.drawImage(g, imgBtnSmithyBuy, x + w / 2, y + h / 2, 0, isPressed ? h : 0, w, h, 3);
            HighGraphics.drawImage(g, imgSmithyIcons, x + 16, y + h / 2, 30, 0, 30, 30, 3);
            if (Region.isEn()) {
                HighGraphics.drawImage(g, imgSmithyTexts, x + 45, y + h / 2, 58, isPressed ? 27 : 3, 33, 24, 3);
            } else {
                HighGraphics.drawImage(g, imgSmithyTexts, x + 45, y + h / 2, 39, 0, 39, 22, 3);
            }
            break;
        case 5:
            HighGraphics.drawImage(g, imgBtnSmithyBuy, x + w / 2, y + h / 2, 0, isPressed ? h : 0, w, h, 3);
            HighGraphics.drawImage(g, imgSmithyIcons, x + 16, y + h / 2, 30, 0, 30, 30, 3);
            if (Region.isEn()) {
                HighGraphics.drawImage(g, imgSmithyTexts, x + 45, y + h / 2, 58, isPressed ? 27 : 3, 33, 24, 3);
            } else {
                HighGraphics.drawImage(g, imgSmithyTexts, x + 45, y + h / 2, 39, 0, 39, 22, 3);
            }
            break;

        }
    }

    @Override
    public void drawUIEditor(Graphics g, short key, int x, int y, short w, short h) {

    }

    @Override
    public void drawImageWidget(Graphics g, ImageWidget iw, int sx, int sy) {
        if (iw.key == 2) {
            iw.draw(g, sx, sy, iw.scale, iw.module.clipX, iw.module.clipY, (int) (iw.module.clipW * (successTotalRate * 1.0 / 100)), iw.module.clipH,
                    iw.rotate);
            g.setFont(SimpleUtil.SSMALL_FONT);
            HighGraphics.drawString(g, successTotalRate + "%", sx + iw.module.clipW / 2, sy - 1, 1, 0xffffff);
            g.setFont(SimpleUtil.SMALL_FONT);
        } else {
            iw.draw(g, sx, sy, iw.scale, iw.module.clipX, iw.module.clipY, iw.module.clipW, iw.module.clipH, iw.rotate);
        }
    }

    @Override
    public void clean() {
        super.clean();
        imgStrGiftBag.recycle();
        imgStrGiftBag = null;
        imgStrengthRate.recycle();
        imgStrengthRate = null;
        imgStrPer.recycle();
        imgStrPer = null;

        imgStrengthRateBg.recycle();
        imgStrengthRateBg = null;
        imgStrSucIco.recycle();
        imgStrSucIco = null;
        imgSelectBg.recycle();
        imgSelectBg = null;
        imgStrEver.recycle();
        imgStrEver = null;
        smithyItems = null;

    }
}
