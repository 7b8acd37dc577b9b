/*
 * Runs the smithy screen where one piece of equipment sits in slot 0 and gems are inlaid into its
 * six holes: four ordinary holes and two seal holes, which are upgraded by punching. Taps, drags
 * and popup results all arrive in callback(), which routes them by the source object and then
 * sends a request through itemHandler with a waiting overlay shown. doing() is polled each frame,
 * picks up the handler's result flags, cancels the overlay and reloads the equipment and its
 * holes. The fields holeDatas, scale and selectHole are shared by drawing, hit handling and the
 * request methods.
 */
package com.evrabex.game.user.smithy.fuction.inlay;

import android.graphics.Canvas;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.InlayData;
import com.evrabex.data.item.InlayData.HoleData;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.game.user.smithy.Smithy;
import com.evrabex.game.user.smithy.euqip.EquipList;
import com.evrabex.game.user.smithy.euqip.InlayEquipList;
import com.evrabex.game.user.smithy.fuction.SmithyFunction;
import com.evrabex.game.user.smithy.popbox.GamInfoBox;
import com.evrabex.game.user.smithy.popbox.HelpBox;
import com.evrabex.game.user.store.StoreView;
import com.evrabex.net.ConnPool;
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
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * Extends SmithyFunction, which supplies the item arrays, layouts, popups, handler and image
 * fields used here.
 */
public class InlayFunction extends SmithyFunction {
    // 0卸下1镶嵌2打孔
    public static final byte TYPE_REMOVE = 0;
    public static final byte TYPE_INLAY = 1;
    public static final byte TYPE_PUNCH = 2;

    /**
     * Experience-bar strip for seal holes: rows 0 to 16 hold the background and rows 16 to 32 the
     * fill, both 86 px wide; recycled in clean().
     */
    private Image imgSealExp;
    /**
     * Loaded in the constructor and recycled in clean().
     */
    private Image imgSmithyPunch;
    /**
     * Info popup for an already inlaid gem; callback() identifies its results by comparing against
     * this reference.
     */
    private GamInfoBox gamBox;
    /**
     * Created on each punch request; its buy count is read both for the purchase message in
     * doing() and for the seal upgrade request.
     */
    private PunchActivity punchActivity;
    /**
     * Gold cost shown by drawGold, copied from itemHandler once its inlayGoldEnable flag is raised
     * in doing().
     */
    private int goldUse;

    /**
     * Six entries: indices 0 to 3 are ordinary holes, 4 and 5 are seal holes; entry i is drawn and
     * hit by itemBtns item i + 1. With no equipment it holds a default InlayData's holes.
     */
    private HoleData[] holeDatas;
    /**
     * Row chosen in selectBox, kept until the confirmation box returns so the matching item key
     * can be sent.
     */
    private int selectIndex;
    /**
     * Hole the player is acting on, remembered between opening a popup and handling its result.
     */
    private HoleData selectHole;
    /**
     * Set to -1 when slot 0 is empty and to 1 when equipment is loaded; holes draw only when it is
     * positive, punch buttons only at 1 or more, and the hint text only when it is negative.
     */
    private float scale;

    /**
     * Renderer for itemBtns: item 0 is the equipment slot and items 1 to 6 are the holes.
     */
    public IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int i, int x, int y, int w,
                                   int h, boolean focus) {
            if (i == 0) {
                HighGraphics.drawImage(g, imgItemBg, x + w / 2, y + h / 2, 3);
                // Draws the equipment, its name centred under the slot, and a "+level" tag just
                // right of the name. With a name 60 px wide the tag starts at x + w / 2 + 33, half
                // the name width plus 3.
                ItemValue iv = smithyItems.getByIndex(0);
                if (iv != null) {
                    iv.draw(g, x + w / 2, y + h / 2, true);
                    // VN uses the smaller font, and the tag offset below is measured with the same
                    // font in each branch so it lines up with the drawn name.
                    if (Region.isVN()) {
                        g.setFont(SimpleUtil.SSMALL_FONT);
                    }
                    HighGraphics.drawString(g, iv.getItemBase().getName(), x
                            + w / 2, y + h - 4, 17, 0xffffff);
                    g.setTextBold(true);
                    int strengthLevel = iv.getItemBase().getStrengthLevel();
                    if (strengthLevel > 0) {
                        if (Region.isVN()) {
                            HighGraphics.drawString(g, "+" + strengthLevel, x
                                    + w
                                    / 2
                                    + SimpleUtil.getStringLength(iv
                                    .getItemBase().getName(),
                                    SimpleUtil.SSMALL_FONT) / 2 + 3, y
                                    + h - 4, 0xfd4f12);
                        } else {
                            HighGraphics.drawString(g, "+" + strengthLevel, x
                                    + w
                                    / 2
                                    + SimpleUtil.getStringLength(iv
                                    .getItemBase().getName(),
                                    SimpleUtil.SMALL_FONT) / 2 + 3, y
                                    + h - 4, 0xfd4f12);
                        }
                    }
                    g.setTextBold(false);
                }
            } else {
                // Holes stay hidden while no equipment is loaded; item i maps to holeDatas[i - 1].
                if (scale > 0) {
                    drawHole(g, i, x, y, w, h, focus, holeDatas[i - 1]);
                }
            }
        }
    };

    /**
     * Builds a seven-entry item array matching the seven itemBtns slots, loads the two local
     * images, and wires the equipment list so its selections come back through callback().
     */
    public InlayFunction(Smithy activity) {
        super(activity);

        smithyItems = new ItemsArray((short) 7, true);

        imgSealExp = ImagesUtil.createImage(R.drawable.inlay_exp);
        imgSmithyPunch = ImagesUtil.createImage(R.drawable.punch_btn_bg);

        smithyEquipList = new InlayEquipList(activity);
        smithyEquipList.setEventCallback(this);

        // Item 0 is the 100x97 equipment slot; items 1 to 6 are 60x60 hole slots in the same order
        // as holeDatas 0 to 5.
        itemBtns.addItem(160, 183, 100, 97);
        itemBtns.addItem(43, 209, 60, 60);
        itemBtns.addItem(90, 129, 60, 60);
        itemBtns.addItem(267, 129, 60, 60);
        itemBtns.addItem(317, 209, 60, 60);
        itemBtns.addItem(105, 317, 60, 60);
        itemBtns.addItem(252, 317, 60, 60);

        // Button 0 opens help; buttons 1 and 2 punch seal holes 4 and 5 respectively, as handled
        // in callback().
        btnLayout.addItem(31, 93, 65, 32);
        btnLayout.addItem(32, 329, 70, 34);
        btnLayout.addItem(316, 329, 70, 34);

        itemBtns.setIAbsoluteLayoutItem(btnItem);

        // Default holes give drawing and the guide something to read before any equipment is
        // chosen.
        InlayData id = new InlayData();
        holeDatas = id.getHoleDatas();

        scale = -1;

        // The reply is picked up in doing() through the inlayGoldEnable flag and stored in
        // goldUse.
        itemHandler.reqInlayUse();

        msgTips = Strings.getStringArray(R.array.smithy_inlay_msg);
    }

    @Override
    public void init() {
        // The held item reference may be stale, so it is resolved again against the equipment
        // list; if it is no longer found the slot is cleared, otherwise the fresh reference
        // replaces it.
        ItemValue iv = smithyItems.getByIndex(0);
        if (iv != null) {
            // 优先判断是否在装备栏上，更新引用
            iv = smithyEquipList.resumeItemValue(iv);
            if (iv == null) {
                removeItem(0);
            } else {
                smithyItems.replaceByIndex(0, iv);
                equipListAdded(0, iv);
            }
        }
    }

    @Override
    protected void initEquipList() {
        super.initEquipList();

        // Carries over the first entry of the shared EquipList selection, and sets scale straight
        // to 1 so the slot shows as loaded at once.
        if (EquipList.getSelItems()[0] != null) {
            scale = 1;
            smithyItems.append(EquipList.getSelItems()[0]);
            holeDatas = smithyItems.getByIndex(0).getItemBase()
                    .getInlayData().getHoleDatas();
            resumePunchBtn();
        }
    }

    /**
     * Shows the punch button for each seal hole only while that hole is below max level: button 1
     * follows hole 4 and button 2 follows hole 5.
     */
    private void resumePunchBtn() {
        if (holeDatas != null) {
            btnLayout.setItemVisible(1,
                    !holeDatas[4]
                            .isMaxLevel());
            btnLayout.setItemVisible(2,
                    !holeDatas[5]
                            .isMaxLevel());
        }
    }

    /**
     * Picks where a gem of the given quality goes. The first open, empty ordinary hole from 0 to 3
     * wins; otherwise an empty seal hole whose level is at least the quality. If both seal holes
     * fit, the lower level wins, then the lower curExp, and on a full tie hole 4. Example: quality
     * 2, hole 4 at level 3 with 10 exp, hole 5 at level 3 with 5 exp gives hole 5. Returns null
     * after queuing a message, so callers must check.
     */
    private HoleData getInlayHole(HoleData[] holeDatas, int quality) {
        HoleData hd = null;
        if (holeDatas != null) {
            for (int i = 0; i < 4; i++) {
                if (holeDatas[i].open && holeDatas[i].iv == null) {
                    hd = holeDatas[i];
                    break;
                }
            }

            if (hd == null) {
                if (holeDatas[4].level >= quality
                        && holeDatas[4].iv == null) {
                    hd = holeDatas[4];

                    if (holeDatas[5].level >= quality
                            && holeDatas[5].iv == null) {
                        HoleData hd2 = holeDatas[5];
                        if (hd2.level < hd.level) {
                            hd = hd2;
                        } else if (hd2.level == hd.level) {
                            if (hd2.curExp < hd.curExp) {
                                hd = hd2;
                            }
                        }
                    }
                } else if (holeDatas[5].level >= quality
                        && holeDatas[5].iv == null) {
                    hd = holeDatas[5];
                }
            }
            // msgTips[0] is shown when a seal hole is still empty but too low for this quality;
            // msgTips[1] is shown when both seal holes are filled.
            if (hd == null) {
                if (holeDatas[4].iv == null
                        || holeDatas[5].iv == null) {
                    MessageManager.getInstance().addMessageItem(
                            new MessageItem(msgTips[0]));
                } else {
                    MessageManager.getInstance().addMessageItem(
                            new MessageItem(msgTips[1]));
                }
            }
        } else {
            MessageManager.getInstance().addMessageItem(
                    new MessageItem(msgTips[1]));
        }

        return hd;
    }

    @Override
    public void doing() {
        super.doing();

        // Each handler flag is cleared before it is handled, so every server reply is acted on
        // exactly once.
        if (itemHandler.equipPunchEnable) {
            itemHandler.equipPunchEnable = false;
            WaitingShow.cancel();
            Debug.i("打孔InlayItemMove.result=" + itemHandler.equipPunchError
                    + "   option=" + itemHandler.equipPunchOption);
            // A punch option of 0 reloads the equipment so the new seal level and exp appear.
            if (itemHandler.equipPunchOption == 0) {
                initSmithyItems();
            }
        }

        if (itemHandler.equipInlayEnable) {
            itemHandler.equipInlayEnable = false;
            WaitingShow.cancel();
            Debug.i("镶嵌InlayItemMove.result=" + itemHandler.equipInlayError
                    + "   option=" + itemHandler.equipInlayOption);
            // Inlay option 1 means success: reload, success sound and flag 1. Any other option
            // plays the failure sound and sets flag 2. Either way the equipment list's highlight
            // is cleared and guide step 1 is marked finished.
            if (itemHandler.equipInlayOption == 1) {
                initSmithyItems();
                SoundManager.getInstance().playEffect(R.raw.sfx_203);
                flag = 1;
            } else {
                SoundManager.getInstance().playEffect(R.raw.sfx_204);
                flag = 2;
            }
            smithyEquipList.cleanSelectType();
            activity
                    .setGuideFinish(1);
        }

        if (itemHandler.equipRemoveEnable) {
            itemHandler.equipRemoveEnable = false;
            WaitingShow.cancel();
            Debug.i("拆除InlayItemMove.result=" + itemHandler.equipRemoveError
                    + "  option=" + itemHandler.equipRemoveOption);
            // Remove option 0 means success and reloads the holes; other values only play the
            // failure sound.
            if (itemHandler.equipRemoveOption == 0) {
                SoundManager.getInstance().playEffect(R.raw.sfx_203);
                initSmithyItems();
            } else {
                SoundManager.getInstance().playEffect(R.raw.sfx_204);
            }
        }
        // 提取金币
        if (itemHandler.inlayGoldEnable) {
            itemHandler.inlayGoldEnable = false;
            goldUse = itemHandler.inlayGoldUse;
        }
        // After a successful store purchase, a message box initialised with 4 offers to use the
        // bought count; callback() handles a result of 4 from mb by sending the seal upgrade.
        if (ConnPool.getItemHandler().buyItemEnable) {
            ConnPool.getItemHandler().buyItemEnable = false;
            WaitingShow.cancel();

            if (ConnPool.getItemHandler().buyItemOption == 0) {
                mb = new MessageBox();
                mb.init(String.format(Strings.getString(R.string.smithy_punch_hole),
                        punchActivity.getBuyCount()), 63231,
                        (byte) 4, (byte) 1);
                activity.show(new TipActivity(mb, this));
            }
        }

    }

    /**
     * Draws the title, equipment list and buttons first, then item slots on top, then gold, the
     * guide pointer, any dragged item and the player.
     */
    @Override
    public void draw(Graphics g) {
        drawContent(g);

        smithyEquipList.draw(g);
        btnLayout.draw(g);
        // While scale is in [0, 1) it grows by 0.1 per frame, so a start at 0 reaches 1 after ten
        // frames. The centre is computed from slot rectangles: y = 129 + (317 - 129 + 60) / 2 =
        // 253 and x = 43 + (317 - 43 + 60) / 2 = 210.
        if (scale >= 0 && scale < 1) {
            Rectangle r0 = itemBtns.getRectangle(2);
            Rectangle r1 = itemBtns.getRectangle(5);
            int y = r0.y + (r1.y - r0.y + r1.h) / 2;

            r0 = itemBtns.getRectangle(1);
            r1 = itemBtns.getRectangle(4);
            int x = r0.x + (r1.x - r0.x + r1.h) / 2;

            Canvas canvas = g.getCanvas();
            canvas.save();

            itemBtns.draw(g);

            canvas.restore();
            scale += 0.1;
        } else {
            itemBtns.draw(g);
            // The hint text appears only while no equipment is loaded.
            if (scale < 0) {

                HighGraphics.drawString(g, msgTips[2], 160 + 72, 210 - 46, 17, 0xffffff);
            }
        }

        drawGold(g, 16 + 288, 62 + 24, goldUse);

        drawGuide(g);
        drawDragItem(g, dragPoint.x, dragPoint.y);
        Rectangle r0 = itemBtns.getRectangle(0);
        // The player figure is centred on the equipment slot rectangle.
        drawPlayer(g, r0.x + r0.w / 2, r0.y + r0.h / 2);
    }

    /**
     * Reloads after a server change: the equipment list is refreshed, the slot 0 item is resolved
     * again, and its holes and punch buttons are reread. Slot 0 must resolve to an item, because
     * its item base is read right away.
     */
    private void initSmithyItems() {
        smithyEquipList.resume();
        smithyItems.replaceByIndex(0, smithyEquipList.resumeItemValue(smithyItems.getByIndex(0)));
        holeDatas = smithyItems.getByIndex(0).getItemBase().getInlayData()
                .getHoleDatas();
        resumePunchBtn();
    }

    @Override
    public void drawContent(Graphics g) {
        HighGraphics.drawImage(g, imgSmithyTitleTexts, 160 + 50, 62 + 27, 0, 0,
                98, 26, 1);
    }

    @Override
    protected void drawGuide(Graphics g) {
        // With no equipment, a type 8 pointer is drawn at (478, 120). Otherwise a type 3 pointer
        // sits above the first hole that can take a gem.
        if (smithyItems.getByIndex(0) == null) {
            activity.drawGuide(g, 8,
                    478,
                    120);
        } else {
            if (holeDatas != null) {
                for (int i = 0; i < holeDatas.length; i++) {
                    // A seal hole counts as usable once its level is above 0, an ordinary hole
                    // once it is open; in both cases it must be empty. Only the first match is
                    // marked.
                    if (holeDatas[i].isSealHole) {
                        if (holeDatas[i].level > 0 && holeDatas[i].iv == null) {
                            activity.drawGuide(g,
                                    3,
                                    itemBtns.getRectangle(i + 1).x
                                            + itemBtns.getRectangle(i + 1).w
                                            / 2, itemBtns.getRectangle(i + 1).y);
                            break;
                        }
                    } else {
                        if (holeDatas[i].open && holeDatas[i].iv == null) {
                            activity.drawGuide(g,
                                    3,
                                    itemBtns.getRectangle(i + 1).x
                                            + itemBtns.getRectangle(i + 1).w
                                            / 2, itemBtns.getRectangle(i + 1).y);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * When slot 0 is empty it queues msgTips[3] and returns false, so request methods built on it
     * send nothing.
     */
    public boolean isCanInlay() {
        if (smithyItems.getByIndex(0) != null) {
            return true;
        } else {
            MessageManager.getInstance().addMessageItem(
                    new MessageItem(msgTips[3]));
        }
        return false;
    }

    /**
     * Sends the equipment, the gem key and the target hole; the waiting overlay stays up until
     * doing() sees equipInlayEnable.
     */
    public void reqInlayEquip(short itemKey, HoleData hole) {
        if (isCanInlay()) {
            itemHandler.reqEquipInlay(smithyItems.getByIndex(0), itemKey, hole);
            WaitingShow.show();
        }
    }

    /**
     * toBag is 1 when the gem box returns 101 and 0 when it returns 102.
     */
    public void reqRemoveEquip(HoleData hole, byte toBag) {
        if (smithyItems.getByIndex(0) != null) {
            itemHandler
                    .reqEquipRemove(smithyItems.getByIndex(0), hole, toBag);
            WaitingShow.show();
        }
    }

    /**
     * Seal upgrades go through the punch request with the hole index and a level count taken from
     * the punch activity or from the purchase; the reply arrives as equipPunchEnable.
     */
    public void reqUpgradeSeal(HoleData hole, short level) {
        if (smithyItems.getByIndex(0) != null) {
            itemHandler.reqEquipPunch(smithyItems.getByIndex(0), level,
                    hole.index);
            WaitingShow.show();
        }
    }

    @Override
    protected void addEquipItem(ItemValue iv) {
        // Type 1 from the equipment list loads the item into slot 0 and reads its holes. Any other
        // type is treated as a gem and auto-targeted with getInlayHole using the gem's quality.
        if (iv != null) {
            if (smithyEquipList.getTypeByItemValue(iv) == 1) {
                smithyItems.replaceByIndex(0, iv);
                holeDatas = iv.getItemBase().getInlayData().getHoleDatas();
                equipListAdded(0, iv);
                scale = 1;
                resumePunchBtn();
            } else {
                selectHole = getInlayHole(holeDatas, iv.getItemBase()
                        .getQuality());
                if (selectHole != null) {
                    reqInlayEquip(iv.getKey(), selectHole);
                }
            }
        }
    }

    /**
     * Clears the slot, falls back to default holes, and sets scale to -1 so holes and punch
     * buttons stop drawing.
     */
    @Override
    protected void removeItem(int index) {
        smithyItems.remove(index);
        holeDatas = new InlayData().getHoleDatas();
        resumePunchBtn();
        scale = -1;
        equipListDel(index);
    }

    /**
     * Opens the punch dialog only when equipment is loaded; its result returns to callback() with
     * the punch activity as source.
     */
    private void punchHole() {
        if (smithyItems.getByIndex(0) != null) {
            punchActivity = new PunchActivity(this);
            activity.show(punchActivity);
        } else {
            MessageManager.getInstance().addMessageItem(
                    new MessageItem(msgTips[3]));
        }
    }

    /**
     * Event 0 with a non-negative value is a selection, routed by which object sent it; event 2
     * from selectBox leaves for the store.
     */
    @Override
    protected void callback(EventResult eventResult, Object o) {
        super.callback(eventResult, o);
        if (eventResult.event == 0) {
            if (eventResult.value > -1) {
                if (o == itemBtns) {
                    ItemValue iv = smithyItems.getByIndex(eventResult.value);
                    // Tapping the filled equipment slot unloads it; tapping it while empty tells
                    // the equipment list to highlight selectable equipment with type 1.
                    if (eventResult.value == 0) { // 点击装备位置
                        if (iv != null) {
                            selectedItemIndex = eventResult.value;
                            // 卸下装备
                            removeItem(0);
                            cleanItemBox();
                        } else {
                            // 装备位为空时提示选择装备
                            smithyEquipList
                                    .setMaySelectType((byte) 1);
                        }
                    } else {
                        if (smithyItems.getByIndex(0) != null) {
                            // Slot values 1 to 6 index holeDatas at value - 1.
                            HoleData hd = holeDatas[eventResult.value - 1];
                            if (hd.open) {
                                selectHole = hd;
                                // 封印孔未升级时提示打孔
                                if (eventResult.value > 4 && hd.level < 1) {
                                    mb = new MessageBox();
                                    mb.init(msgTips[4], 63231,
                                            (byte) 2, (byte) 3);
                                    activity.show(new TipActivity(mb, this));
                                } else {
                                    if (hd.iv != null) {
                                        gamBox = new GamInfoBox(hd.iv);
                                        activity.show(new TipActivity(gamBox,
                                                this));
                                    } else {
                                        // An ordinary hole asks the list for type 7 (5 + 2), while
                                        // a seal hole uses its level + 2; a level 3 seal hole
                                        // gives type 5.
                                        byte level = 5;
                                        if (hd.isSealHole) {
                                            level = hd.level;
                                        }
                                        smithyEquipList
                                                .setMaySelectType((byte) (level + 2));
                                    }
                                }
                            } else {
                                // Closed ordinary holes show msgTips[5]; closed seal holes are
                                // ignored here.
                                if (eventResult.value < 5) {
                                    MessageManager.getInstance().addMessageItem(
                                            new MessageItem(msgTips[5]));
                                }
                            }
                        }
                    }
                } else if (o == btnLayout) {
                    if (eventResult.value == 0) {
                        helpBox = new MessageBox();
                        helpBoxDraw = new HelpBox((byte) 2);
                        helpBox.init(helpBoxDraw);
                        helpBox.setTitleIcon(R.drawable.smithy_help_title_icon);
                        activity.show(new TipActivity(helpBox, this));
                    } else if (eventResult.value == 1) {
                        // Both buttons set the target seal hole first, since the later upgrade
                        // request reads selectHole.
                        selectHole = holeDatas[4];
                        punchHole();
                    } else if (eventResult.value == 2) {
                        selectHole = holeDatas[5];
                        punchHole();
                    }
                } else if (o == gamBox) {
                    if (eventResult.value == 101) {
                        reqRemoveEquip(selectHole, (byte) 1);
                    } else if (eventResult.value == 102) {
                        reqRemoveEquip(selectHole, (byte) 0);
                    }
                    // The gem box is destroyed after any result, whether or not a removal was
                    // sent.
                    gamBox.destroy();
                } else if (o == selectBox) {
                    if (eventResult.value > -1) {
                        // The chosen row is kept in selectIndex so that confirming the box can
                        // send that item's key.
                        selectIndex = eventResult.value;
                        mb = new MessageBox();
                        mb.init(String.format(Strings
                                .getString(R.string.smithy_query_inlay),
                                        selectBox.getItems()
                                                .getByIndex(eventResult.value)
                                                .getItemBase().getName()),
                                63231, (byte) 1, (byte) 1);
                        selectBox.getActivity().show(new TipActivity(mb, this));
                    }
                } else if (o == smithyEquipList) {
                    addEquipItem(smithyEquipList.getItemArray().getByIndex(
                            eventResult.value));
                } else if (o == mb) {
                    // mb is released before its result is read. Value 1 confirms an inlay, 2 opens
                    // punching, and 4 applies a bought count.
                    mb.destroy();
                    mb = null;
                    if (eventResult.value == 1) {
                        reqInlayEquip(selectBox.getItems()
                                .getByIndex(selectIndex).getKey(), selectHole);

                        selectBox.destroy();
                        selectBox = null;
                    } else if (eventResult.value == 2) {
                        punchHole();
                    } else if (eventResult.value == 4) {
                        // Reads the buy count from the same punch activity that started the
                        // purchase.
                        reqUpgradeSeal(selectHole, (short) punchActivity
                                .getBuyCount());
                    }

                } else if (o == punchActivity) {
                    reqUpgradeSeal(selectHole, (short) eventResult.value);
                } else if (o == itemBox) {
                    // Value 56 from the item box removes the item at selectedItemIndex.
                    if (eventResult.value == 56) {
                        removeItem(selectedItemIndex);
                        itemBox.destroy();
                        itemBox = null;
                    }
                }
            }
        } else if (eventResult.event == 2) {
            // The selection box is closed and the whole activity stack replaced by the store view.
            if (o == selectBox) {
                selectBox.destroy();
                activity.clean();
                activity.replace(new StoreView());
            }
        }
    }

    /**
     * Draws one hole: the frame goes grey when the hole is closed and uses the right half of the
     * 164 px strip when focused. It shows an empty-hole label or the gem, a plate underneath, and,
     * for open seal holes, a level and exp bar above.
     */
    public void drawHole(Graphics g, int i, int x, int y, int w, int h,
                         boolean focus, HoleData hole) {
        String[] tips = Strings.getStringArray(R.array.smithy_inlay_tips);
        g.setFont(SimpleUtil.SSMALL_FONT);
        g.setTextBold(true);

        HighGraphics.drawImage(g, imgItemSelectedBg, x + w / 2, y + h / 2,
                focus ? 82 : 0, 0, 82, 82, 3, hole.open ? null : UIUtil
                        .getGrayPaint());

        if (hole.iv == null) {
            if (Region.isEn()) {
                String str;
                if (hole.isSealHole) {
                    str = Strings.getString(R.string.smithy_hole_seal);
                } else {
                    str = Strings.getString(R.string.smithy_hole_strength);
                }
                // In English the label wraps to 48 px lines, each placed (count - 2n) * 8 above
                // centre; with two lines they sit 16 px above centre and at centre.
                MultiText mt = MultiText.parse(str , SimpleUtil.SSMALL_FONT ,
                        48);
                for (int n = 0, count = mt.getLineCount(); n < count; n++) {
                    HighGraphics.drawString(g, mt.getPartText(n), x + w / 2 ,
                            y + h / 2  - (count - n *2) * 8 ,
                            1 ,
                            hole.open ? 0x7EB8 :0xCCCCCC) ;
                }
            } else {
                HighGraphics.drawString(g,
                        hole.isSealHole ? Strings
                                .getString(R.string.smithy_hole_seal)
                                : Strings
                                .getString(R.string.smithy_hole_strength),
                        x + w / 2, y + h / 2 - 10, 1, hole.open ? 0x7EB8 :0xCCCCCC);
            }
        }
        g.setTextBold(false);
        int topH = 18;
        int topY = y - 18;
        int leftX = x - 13;
        int lvW;
        if (hole.isSealHole) {
            // The seal plate width follows tips[0] plus 5 px of padding.
            lvW = SimpleUtil.getStringLength(
                    tips[0], SimpleUtil.SSMALL_FONT) + 5;
            ImagesUtil.drawFillImage(g, imgSmithyLine2, x + w / 2 - lvW / 2, y + h
                    + 1, lvW, topH, 0, 0, 15, 18, 15, 0, 15, 18);

            if (hole.iv != null) {
                hole.iv.draw(g, x + w / 2, y + h / 2, true);
                HighGraphics.drawString(g, hole.proStr, x + w / 2, y + h + 3,
                        1, 0xffcc00);
            } else {
                HighGraphics.drawString(g,
                        tips[0], x + w / 2, y + h + 2,
                        1, 0x92F5FE);
            }

            if (hole.open) {
                if (hole.isMaxLevel()) {
                    lvW = SimpleUtil.getStringLength(
                            "Lv Max",
                            SimpleUtil.SSMALL_FONT) + 10;
                    ImagesUtil.drawFillImage(g, imgSmithyLine2,
                            x + w / 2 - lvW / 2, topY - 1, lvW, topH, 0, 0, 15,
                            18, 15, 0, 15, 18);
                    HighGraphics.drawString(g,
                            "Lv Max", leftX + 18 + 25,
                            topY, 1, 0x92F5FE);
                } else {
                    // The fill width is the exp fraction times 86, so 30 of 120 exp gives a
                    // fraction of 0.25 and a width of 21 px after truncation.
                    HighGraphics.drawImage(g, imgSealExp, leftX, topY, 0, 0, 86, 16);

                    HighGraphics.drawImage(g, imgSealExp, leftX, topY + 8, 0, 16,
                            (int) (SimpleUtil.getPercentage(hole.curExp,
                                    hole.nextExp) * 86), 16,
                            2);

                    HighGraphics.drawString(g, hole.curExp + "/" + hole.nextExp, leftX + 18 + 25, topY,
                            1, 0xffffff);

                    UIUtil.drawTraceString(g, "Lv"
                            + hole.level, 0, leftX + 18 - 20, topY,
                            0x74E100, 0x3D3B,
                            8);
                }
            }
        } else {
            // The plate is sized for the "+12" text so every ordinary hole's plate has the same
            // width whatever unlock level it shows.
            lvW = SimpleUtil.getStringLength(
                    String.format(tips[1],
                            "+12"), SimpleUtil.SSMALL_FONT) + 5;

            ImagesUtil.drawFillImage(g, imgSmithyLine2, x + w / 2 - lvW / 2, y
                    + h + 1, lvW, topH, 0, 0, 15, 18, 15, 0, 15, 18);

            // A closed hole shows its unlock level, an open empty one shows tips[2], and a filled
            // one draws the gem within the game clip along with its property text.
            if (!hole.open) {
                HighGraphics.drawString(g, String.format(
                        tips[1],
                        "+" + hole.unlockLevel), x + w / 2, y + h + 2,
                        1, 0x92F5FE);
            } else if (hole.iv == null) {
                HighGraphics.drawString(g, tips[2], x + w / 2, y + h + 3,
                        1, 0x92F5FE);
            } else {
                HighGraphics.clipGame(g);
                hole.iv.draw(g, x + w / 2, y + h / 2, true);
                HighGraphics.drawString(g, hole.proStr, x + w / 2, y + h + 3,
                        1, 0xffcc00);
            }
        }
        // Restores the small font because this method switched to the smaller one at the start.
        g.setFont(SimpleUtil.SMALL_FONT);
    }

    /**
     * Renders btnLayout: button 0 is help, and buttons 1 and 2 are the identical punch buttons,
     * drawn only once scale has reached 1.
     */
    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
                               int h, boolean focus) {
        switch (index) {
            case 0:
                HighGraphics.drawImage(g, imgBtnSmithyBg1, x + w / 2, y + h / 2, 3);
                HighGraphics.drawImage(g, imgBtns2ty, x + w / 2, y + h / 2, 0, focus ? (imgBtns2ty.getHeight() / 2) : 0,
                        imgBtns2ty.getWidth(), imgBtns2ty.getHeight() / 2, 3);
                smithyBtnModules.drawModule(g, x + w / 2, y + h / 2, focus ? 9:8, 3);
                break;
            case 1:
                if (scale >= 1) {
                    HighGraphics.drawImage(g, imgBtnSmithyBuy, x + w / 2, y + h / 2, 0, focus ? h:0, w , h, 3);
                    HighGraphics.drawImage(g, imgSmithyIcons, x + 16, y + h / 2, 0, 0, 30,30, 3);
                    // English uses a different region of the text image, offset by focus; other
                    // regions use a fixed region.
                    if (Region.isEn()) {
                        HighGraphics.drawImage(g, imgSmithyTexts, x + 45, y + h
                                        / 2, 7, focus ? 27 : 3, 43, 24,
                                3);
                    } else {
                        HighGraphics.drawImage(g, imgSmithyTexts, x + 45, y + h
                                / 2, 0, 0, 39, 22, 3);
                    }
                }
                break;
            case 2:
                if (scale >= 1) {
                    HighGraphics.drawImage(g, imgBtnSmithyBuy, x + w / 2, y + h / 2, 0, focus ? h:0, w , h, 3);
                    HighGraphics.drawImage(g, imgSmithyIcons, x + 16,  y + h / 2, 0, 0, 30,30, 3);
                    if (Region.isEn()) {
                        HighGraphics.drawImage(g, imgSmithyTexts, x + 45, y + h
                                        / 2, 7, focus ? 27 : 3, 43, 24,
                                3);
                    } else {
                        HighGraphics.drawImage(g, imgSmithyTexts, x + 45, y + h
                                / 2, 0, 0, 39, 22, 3);
                    }
                }
                break;
        }
    }


    /**
     * After superclass cleanup, frees the two images this class loaded and drops the references.
     */
    @Override
    public void clean() {
        super.clean();
        imgSealExp.recycle();
        imgSealExp = null;

        imgSmithyPunch.recycle();
        imgSmithyPunch = null;
    }

}
