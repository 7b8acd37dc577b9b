/*
 * Holds StoreItemVo entries and draws them as cells of a ScrollGrid, forwarding cell taps to an
 * outer callback. Entries arrive either a page at a time through parse, reading up to 9 per page
 * from a Packet, or all at once through addList. When the grid asks for more, downloadMoreList
 * asks StoreView for the next offset. doing() then watches the item handler's storeEnable flag to
 * tell the grid the download has finished. A static instance exposes the live list and is cleared
 * in destroy.
 */
package com.evrabex.game.user.store;

import com.mokredit.payment.StringUtils;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.store.StoreItemVo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;
import com.evrabex.region.Region;
import com.evrabex.resource.ChatExpression;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.Page;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.IListDownloadMore;
import com.evrabex.window.control.list.ScrollGrid;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class StoreList extends Control implements IEventCallback, IGridDraw, IListDownloadMore {
    /**
     * Set by the constructor and reset to null in destroy, so getInstance returns null while no
     * store list exists.
     */
    private static StoreList instance;
    private ScrollGrid itemGrids;
    private Page page;
    private ArrayList<StoreItemVo> storeItemList;

    /**
     * When true, the next parse treats its packet as a fresh first page and clears what was
     * loaded.
     */
    private boolean isFrist;
    private StoreView storeView;

    private Image imgShopItemBg;
    private Image imgItemBg;
    private Image ui_sc_vipbk;
    private Image ui_sc_zhe;
    private Image imgShopDoller;
    private Image imgShopDiscountNum;
    private AnimiModules discountModules;

    /**
     * beginTime and offsetY drive a bobbing offset for item icons, and temp counts draw calls.
     */
    private long beginTime;
    private byte offsetY;
    private int temp;

    public StoreList(StoreView storeView, IEventCallback eventCallback) {
        instance = this;
        this.storeView = storeView;
        this.eventCallback = eventCallback;
        imgShopItemBg = ImagesUtil.createImage(R.drawable.shop_item_bg);
        imgItemBg = ImagesUtil.createImage(R.drawable.shop_item_selected);
        ui_sc_vipbk = ImagesUtil.createImage(R.drawable.ui_sc_vipbk);
        ui_sc_zhe = ImagesUtil.createImage(R.drawable.ui_sc_zhe);
        // The dollar image, discount image and discount modules exist only if this was true at
        // construction. drawGrid uses them for special items.
        if (StoreView.isCoinRecharge()) {
            imgShopDoller = ImagesUtil.createImage("en", "store_doller");
            imgShopDiscountNum = ImagesUtil.createImage("en", "store_discount_number");
            discountModules = new AnimiModules();
            discountModules.img = imgShopDiscountNum;
            // drawGrid draws module 0 as the discount badge and module siv.discount over it, so a
            // discount value indexes this table directly.
            discountModules.module = new short[][]{
                    {80, 0, 54, 26},
                    {0, 0, 20, 26},
                    {20, 0, 20, 26},
                    {40, 0, 20, 26},
                    {60, 0, 20, 26},
                    {0, 26, 20, 26},
                    {20, 26, 20, 26},
                    {40, 26, 20, 26},
                    {60, 26, 20, 26},
                    {80, 26, 20, 26}
            };
        }

        itemGrids = new ScrollGrid(256, 133, 450, 248, 0, 100, 3, true);
        itemGrids.setGridDraw(this);
        itemGrids.setEventCallback(this);
        itemGrids.setListDownloadMore(this);
        // The page size of 9 matches the count < 9 test in parse that marks the last page.
        page = new Page(20000, 9);
        storeItemList = new ArrayList<StoreItemVo>();
    }

    public static StoreList getInstance() {
        return instance;
    }

    public void init() {
        initList();

    }

    private void initList() {
        isFrist = true;
        storeItemList.clear();
        itemGrids.initCount(0, 100);
        page.init(20000);
        page.setCurrentPage(1);
    }

    public void doing() {
        itemGrids.doing();

        // Once a second has passed, offsetY drops by one each tick until it goes below -20. It
        // then jumps back to 20 and waits another second. drawGrid turns it into abs(offsetY *
        // 1.5) / 2: 20 gives 15 px, 0 gives 0 and -20 gives 15 again.
        if (System.currentTimeMillis() - beginTime > 1000) {
            if (--offsetY < -20) {
                offsetY = 20;
                beginTime = System.currentTimeMillis();
            }
        }
        // The flag is cleared as soon as it is seen, so each completed download reaches the grid
        // once.
        if (ConnPool.getItemHandler().storeEnable) {
            ConnPool.getItemHandler().storeEnable = false;
            itemGrids.downloadFinish();
        }
    }

    public boolean pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
        itemGrids.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    public void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
        itemGrids.pointerDragged(x, y);
    }

    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        itemGrids.pointerReleased(x, y);
    }

    public void destroy() {
        super.destroy();
        imgShopItemBg.recycle();
        imgShopItemBg = null;
        imgItemBg.recycle();
        imgItemBg = null;
        ui_sc_vipbk.recycle();
        ui_sc_vipbk = null;
        ui_sc_zhe.recycle();
        ui_sc_zhe = null;

        if (StoreView.isCoinRecharge()) {
            imgShopDoller.recycle();
            imgShopDoller = null;
            imgShopDiscountNum.recycle();
            imgShopDiscountNum = null;
        }

        instance = null;
        itemGrids.destroy();
    }

    public void draw(Graphics g) {
        itemGrids.draw(g);
        temp++;
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        // The result passes through unchanged, so its value is a grid index that get() can
        // resolve.
        if (result.event == 0 && sender == itemGrids) {
            if (result.value > -1) {
                eventCallback.eventCallback(result, this);
            }
        }
    }

    /**
     * Any index outside the loaded entries returns null instead of throwing.
     */
    public StoreItemVo get(int index) {
        if (index > -1 && index < storeItemList.size()) {
            return storeItemList.get(index);
        }
        return null;
    }

    public void add(StoreItemVo siv) {
        storeItemList.add(siv);
    }

    /**
     * Entries are read one after another from the packet. A page of fewer than 9, e.g. 4, marks
     * the pager as finished. The grid count is not updated here; downloadFinish does that.
     */
    public void parse(Packet in, int count) {
        if (isFrist) {
            initList();
        }
        if (count < 9) {
            setLastPage();
        }
        for (int i = 0; i < count; i++) {
            StoreItemVo siv = new StoreItemVo(in);
            add(siv);
        }
    }

    /**
     * Replaces every loaded entry with the given list and resizes the grid to match.
     */
    public void addList(ArrayList<StoreItemVo> list) {
        storeItemList.clear();
        for (int i = 0; i < list.size(); i++) {
            add(list.get(i));
        }
        itemGrids.resumeCount(storeItemList.size());
        Debug.i("StoreList addList size=" + list.size());
    }

    @Override
    public void drawGridBackground(Graphics g, boolean pressed, int index, int x, int y) {
        HighGraphics.drawImage(g, imgItemBg, x, y, 0, pressed ? 90 : 0, 149, 90);
    }

    @Override
    public void drawGrid(Graphics g, boolean selected, int index, int x, int y) {
        // The grid may hold more cells than loaded entries, and such cells draw nothing.
        if (storeItemList != null && index < storeItemList.size()) {
            StoreItemVo siv = storeItemList.get(index);
            HighGraphics.drawImage(g, imgShopItemBg, x + 3, y + 68, 0, 0, 80, 25);

            HighGraphics.clipGame(g);
            // The boolean passed is true only once the draw counter has grown past this cell's
            // index.
            storeItemList.get(index).draw(g, x + 11 + 32, y + 25 + 20 + (int) (Math.abs(offsetY * 1.5) / 2), temp > index, null);

            if (Region.isEn() || Region.isVN()) {
                String itemStr = storeItemList.get(index).getItemBase().getName();
                StringBuilder sb = new StringBuilder(itemStr);
                // Names longer than 13 characters keep their first 12 characters plus "..". A
                // 13-character name is left whole.
                if (StringUtils.isNotEmpty(itemStr) && itemStr.length() > 13) {
                    sb.replace(12, sb.length(), "..");
                }
                HighGraphics.drawString(g, sb.toString(), x + 75, y + 5, Graphics.HCENTER, 0);
            } else {
                // 名字
                HighGraphics.drawString(g, storeItemList.get(index).getItemBase().getName(), x + 75, y + 5, Graphics.HCENTER, 0);
            }

            // 货币
            if (siv.isSpecial) {
                // Special entries depend on the dollar image and discount modules, which are only
                // built in coin-recharge mode.
                HighGraphics.drawImage(g, imgShopDoller, x + 66, y + 55, Graphics.VCENTER);
                Numbers.draw(g, (byte) 21, storeItemList.get(index).prices[0][1], x + 75, y + 55, 18);
                if (siv.discount > 0) {
                    discountModules.drawModule(g, x + 2, y, 0);
                    discountModules.drawModule(g, x + 3, y + 2, siv.discount);
                }
            } else {
                // VIP items put the price at x + 109, y + 45, and other items at x + 67, y + 68.
                ImagesUtil.drawWealth(g, x + ((siv.getItemBase().getItemVipLevel() > 0) ? 109 : 67),
                        y + ((siv.getItemBase().getItemVipLevel() > 0) ? 44 + 1 : 67 + 1), x + 67, y + 45,
                        storeItemList.get(index).isGift ? 2 : 0, storeItemList.get(index).prices[0][1]);
            }

            // 折扣、vip需求
            if (siv.getItemBase().getItemVipLevel() > 0) {
                // Discounts 1 to 99 are shown in tenths: 85 becomes "8.5" and 70 becomes "7".
                if (siv.discount > 0 && siv.discount < 100) {
                    String disCountString = siv.discount / 10 + "";
                    if (siv.discount % 10 != 0) {
                        disCountString += ("." + siv.discount % 10);
                    }
                    HighGraphics.drawImage(g, ui_sc_zhe, x + 142 - ui_sc_zhe.getWidth(), y + 85, 48);
                    HighGraphics.drawString(g, disCountString, x + 160 - ui_sc_zhe.getWidth(), y + 61, Graphics.HCENTER, 0xcf0202);
                }

                // Only VIP levels 1 to 9 draw a badge. The level picks a 22-pixel row of vipImage,
                // so level 3 clips from y 44.
                if (siv.getItemBase().getItemVipLevel() < 10) {
                    if (ChatExpression.vipImage != null) {
                        HighGraphics.drawImage(g, ChatExpression.vipImage, x + 9, y + 84, 0, (siv.getItemBase().getItemVipLevel() - 1) * 22, 29, 22, 48);
                        int vipClipY = 0;
                        // Levels 1–2 use y 0, 3–4 use 46, 5–7 use 92 and 8 or 9 use 138 of the
                        // 46-pixel-high background strips.
                        switch (siv.getItemBase().getItemVipLevel()) {
                            case 1:
                            case 2:
                                vipClipY = 0;
                                break;
                            case 3:
                            case 4:
                                vipClipY = 46;
                                break;
                            case 5:
                            case 6:
                            case 7:
                                vipClipY = 46 * 2;
                                break;
                            default:
                                vipClipY = 46 * 3;
                                break;
                        }
                        HighGraphics.drawImage(g, ui_sc_vipbk, x + 3, y + 90, 0, vipClipY, 60, 46, 48);
                    }
                }
            }
        }
    }

    @Override
    public void downloadMoreList() {
        // Coin-recharge listings never page. Otherwise the offset requested is currentPage × 9,
        // e.g. 9 on page 1 and 18 on page 2, and nextPage runs even when no request was sent.
        if (!storeView.currentTypeCoinRecharge()) {
            if (!page.isLastPage()) {
                isFrist = false;
                storeView.reqStoreItems((short) (page.getCurrentPage() * page.getPageSize()));
            }
            page.nextPage();
        }
    }

    public void setLastPage() {
        // Re-initialises the pager with the count the pages reached so far cover, e.g. 18 on page
        // 2.
        page.init(page.getCurrentPage() * page.getPageSize());
    }

    @Override
    public void downloadFinish() {
        // Keeps the grid's cell count equal to the number of entries loaded.
        itemGrids.resumeCount(storeItemList.size());
    }

}
