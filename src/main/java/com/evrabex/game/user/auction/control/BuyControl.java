/*
 * Drives the auction browsing screen. It adds a category tab strip, a search box and
 * refresh/search buttons on top of the list and item handling inherited from AuctionControl. Input
 * reaches eventCallback through the inherited pointer handlers and tabChange. eventCallback then
 * sets the filter fields sv.keyWord, sv.itemType and sv.itemSubType and calls reqItemList to fetch
 * the current page again. Picking a row opens an AuctionItemBox, whose bid or buy button opens a
 * MessageBox. Confirming that box sends the request for the row held in selectIndex, and both
 * pop-ups are then destroyed.
 */
package com.evrabex.game.user.auction.control;

import com.evrabex.common.EventResult;
import com.evrabex.common.Rectangle;
import com.evrabex.data.menu.Menu;
import com.evrabex.data.menu.MenuArray;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.game.user.auction.AuctionView;
import com.evrabex.game.user.auction.popbox.AuctionItemBox;
import com.evrabex.game.user.auction.popbox.AuctionMenu;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class BuyControl extends AuctionControl {
    private AuctionMenu auctionMenu;

    /**
     * Paints each category tab. The button background is drawn 3 pixels shorter when unselected,
     * then a label cut from imgAuctionMenuText is centred on it. drawMode picks one of five label
     * rectangles (0–4), and each region has its own switch, so the three switches must stay in
     * step with the tabs added in the constructor.
     */
    private IAbsoluteLayoutItem tabItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int drawMode, final int x,
                                   final int y, final int w, final int h, boolean isSelcet) {
            // 点击时显示图片变化下移
            ImagesUtil.drawBtnMenu(g, x, y, w, isSelcet ? h : (h - 3), isSelcet);
            // r stays null for any drawMode outside 0–4 and is dereferenced by the drawImage call
            // below, so every tab added to tabChange needs a case in each switch.
            Rectangle r = null;
            if (Region.isVN()) {
                switch (drawMode) {
                    case 0:
                        r = new Rectangle(0, 0, 48, 25);
                        break;
                    case 1:
                        r = new Rectangle(47, 0, 65, 25);
                        break;
                    case 2:
                        r = new Rectangle(113, 0, 77, 25);
                        break;
                    case 3:
                        r = new Rectangle(377, 0, 63, 25);
                        break;
                    case 4:
                        r = new Rectangle(320, 0, 57, 25);
                        break;
                }
            } else if (Region.isEn()) {
                switch (drawMode) {
                    case 0:
                        r = new Rectangle(0, 0, 51, 27);
                        break;
                    case 1:
                        r = new Rectangle(52, 0, 66, 27);
                        break;
                    case 2:
                        r = new Rectangle(119, 0, 106, 27);
                        break;
                    case 3:
                        r = new Rectangle(225, 0, 95, 27);
                        break;
                    case 4:
                        r = new Rectangle(319, 0, 75, 27);
                        break;
                }
            } else {
                switch (drawMode) {
                    case 0:
                        r = new Rectangle(0, 0, 48, 25);
                        break;
                    case 1:
                        r = new Rectangle(56, 0, 48, 25);
                        break;
                    case 2:
                        r = new Rectangle(112, 0, 82, 25);
                        break;
                    case 3:
                        r = new Rectangle(391, 0, 48, 25);
                        break;
                    case 4:
                        r = new Rectangle(343, 0, 48, 25);
                        break;
                }
            }
            // The label image holds two rows: the selected label is read at r.y and the unselected
            // one at r.y + r.h. For example, English tab 2 unselected reads the 106×27 region at
            // (119, 27).
            HighGraphics.drawImage(g, imgAuctionMenuText,
                    x + w / 2, y + h / 2,
                    r.x, r.y + (isSelcet ? 0 : r.h),
                    r.w, r.h, Graphics.VCENTER | Graphics.HCENTER);

        }
    };

    private Image imgAuctionBtn2;           //拍卖行页签2
    private Image imgAuctionMenuText;           //拍卖行菜单文字
    private Image imgSearchIco;             //搜索图标
    private Image imgBtn2tb;        //刷新按钮
    private Image imgBtns2tb;       //搜索按钮
    private Image imgRoomBtnTexts;  //刷新按钮文字
    private Image imgSearchText;           //搜索文字
    private Image imgNumBg;                 //文本框背景

    /**
     * Category tab strip. Its results arrive in eventCallback with src == tabChange and r.value
     * holding the tab index.
     */
    private TabChange tabChange;

    private EditTextShow searchEditText;
    /**
     * Index of the last tab reported by tabChange, or -1 before any. It is used to detect a second
     * press on the same tab.
     */
    private int selectType;

    public BuyControl(AuctionView auctionView) {
        super(auctionView);
        imgAuctionBtn2 = ImagesUtil.createImage(R.drawable.n_btn1);
        imgAuctionMenuText = ImagesUtil.createImage(R.drawable.auction_menu_text);
        imgSearchIco = ImagesUtil.createImage(R.drawable.c_search_icon);
        imgBtn2tb = ImagesUtil.createImage(R.drawable.btn_2t_b);
        imgBtns2tb = ImagesUtil.createImage(R.drawable.btn_s_2t_b);
        imgRoomBtnTexts = ImagesUtil.createImage(R.drawable.room_btn_texts);
        imgSearchText = ImagesUtil.createImage(R.drawable.auction_search_text);
        imgNumBg = ImagesUtil.createImage(R.drawable.num_bg);

        // Column header cells for the list, placed edge to edge from x 39 to 742 (39+221=260,
        // 260+62=322, and so on).
        auctionBtn.addItem(39, 133, 221, 29);
        auctionBtn.addItem(260, 133, 62, 29);
        auctionBtn.addItem(322, 133, 81, 29);
        auctionBtn.addItem(403, 133, 139, 29);
        auctionBtn.addItem(542, 133, 200, 29);

        tabChange = new TabChange(null, tabItem);
        tabChange.setDrawRect(0, 0, 800, 480);
        tabChange.setIEventCallback(this);

        // The four category tabs are added first, so indices 0–3 index the MenuArray entries in
        // eventCallback. The all tab is added last as index 4, even though it sits leftmost at x
        // 61.
        tabChange.addItem(154, 99, 91, 33);
        tabChange.addItem(247, 99, 91, 33);
        tabChange.addItem(350, 99, 130, 33);
        tabChange.addItem(482, 99, 91, 33);
        tabChange.addItem(61, 99, 91, 33);          //全部

        // Index 0 is refresh and index 1 is search, matching the cases in eventCallback and
        // drawLayoutItem.
        btnLayout.addItem(176, 416, 80, 41);    //刷新
        btnLayout.addItem(445, 423, 63, 28);    //搜索

        // The list starts just below the tab strip, and its column layout comes from auctionBtn.
        auctionList = new AuctionList(new Rectangle(37, 129, 725, 282), auctionBtn, true);
        auctionList.setItemList(itemList);
        auctionList.setAuctionControl(this);

        selectType = -1;

        //搜索
        searchEditText = new EditTextShow("", new Rectangle(322, 423, 117, 27), 20);
        searchEditText.setHintStr(Strings.getString(R.string.enter_keywords), 0xFF578FC2);//"输入关键字..."
        searchEditText.setSingleLine();

        // init runs before the all tab is selected and the first page is requested.
        init();
        tabChange.setSelectedID(4);
        reqItemList();
    }

    @Override
    public void reqItemList() {
        // Fetches the page currently in itemList.page with whatever filters are stored in sv.
        // Refresh, search, tab and submenu changes all come through here.
        auctionHandler.reqAuctionList(sv, itemList.page.getCurrentPage());
    }

    /**
     * Sends the bid request for the confirmed row and then sets selectIndex to -1. It must run
     * while selectIndex still points at a valid row of itemList.list.
     */
    private void reqAuctionItem() {
        auctionHandler.reqAuctionItem(itemList.list.get(selectIndex).auctionId);
        selectIndex = -1;
    }

    /**
     * Same pattern as the bid request, but for a direct buy.
     */
    private void reqApriceItem() {
        auctionHandler.reqApriceItem(itemList.list.get(selectIndex).auctionId);
        selectIndex = -1;
    }

    @Override
    public void doing() {
        super.doing();
        tabChange.doing();
        // Copied every frame, so draw shows the typed text and any request uses the latest
        // keyword.
        sv.keyWord = searchEditText.getInputStr();
    }

    @Override
    public void draw(Graphics g) {
        super.draw(g);
        tabChange.draw(g);
        //搜索图标
        HighGraphics.drawImage(g, imgSearchIco, 280, 416);
        // Fills the search box background over the same rectangle as searchEditText.
        ImagesUtil.drawFillImage(g, imgNumBg, 322, 423, 117, 27, 0, 0, 16, 27, 16, 0, 16, 27);
        HighGraphics.drawString(g, sv.keyWord, 327, 424, 0);
    }

    @Override
    public boolean pointerPressed(int px, int py) {
        // Only the base class's result is returned; the tab strip's result is ignored.
        final boolean res = super.pointerPressed(px, py);
        tabChange.pointerPressed(px, py);
        return res;
    }

    @Override
    public void pointerDragged(int px, int py) {
        super.pointerDragged(px, py);
        tabChange.pointerDragged(px, py);
    }

    @Override
    public void pointerReleased(int px, int py) {
        super.pointerReleased(px, py);
        tabChange.pointerReleased(px, py);
    }

    @Override
    public void showItemBox(int index) {
        // Stored here and read later, when the bid or buy is confirmed.
        selectIndex = index;
        itemBox = new AuctionItemBox(itemList.list.get(selectIndex).item);
        // Direct buy (button 2) is offered only when the row has a positive aPrice; otherwise only
        // bid button 1 appears.
        if (itemList.list.get(selectIndex).aPrice > 0) {
            itemBox.init((byte) 1, (byte) 2);
        } else {
            itemBox.init((byte) 1);
        }
        auctionView.show(new TipActivity(itemBox, this));
    }

    @Override
    public void eventCallback(EventResult r, Object src) {
        // The base class handles the event first; the branches below react only to event 0.
        super.eventCallback(r, src);
        if (r.event == 0) {
            if (src == btnLayout) {
                switch (r.value) {
                    case 0: //刷新
                        reqItemList();
                        break;
                    case 1: //搜索
                        sv.keyWord = searchEditText.getInputStr();
                        reqItemList();
                        break;
                }
            } else if (src == tabChange) {
                // Pressing the all tab clears the type filter. Pressing a different tab sets
                // itemType from the first auction menu in MenuArray and resets the subtype.
                // Pressing the already selected tab opens an AuctionMenu anchored on that tab
                // instead. Example: pressing tab 2 twice first requests the list for entry [2].id,
                // then opens its submenu.
                if (r.value > -1) {
                    if (r.value == 4) {         //点击全部页签
                        sv.itemType = 0;
                        sv.itemSubType = -1;
                        reqItemList();
                    } else {
                        if (r.value == selectType) {//再次点击当前页签
                            auctionMenu = new AuctionMenu(r.value, tabChange.getRectangle(r.value));
                            auctionView.show(new TipActivity(auctionMenu, this));
                        } else {
                            sv.itemType = MenuArray.getAuctionMenus().get(0)[r.value].id;
                            sv.itemSubType = -1;
                            reqItemList();
                        }
                    }
                    // Recorded after the checks above, so the comparison always sees the previous
                    // tab.
                    selectType = r.value;
                }
            } else if (src == auctionMenu) {
                // The submenu result becomes the subtype, while itemType keeps the value set by
                // its tab.
                sv.itemSubType = (byte) r.value;
                reqItemList();
            } else if (src == itemBox) { //竞拍 购买
                if (r.value == 1) {
                    // The bid path creates the box with 1 and the buy path with 3, the same values
                    // tested when mb reports back below. Each prompt is shown over the item box's
                    // activity.
                    String bid = String.format(Strings.getString(R.string.auction_bid_query), "/m", calcPrice(itemList.list.get(selectIndex).aucPrice));
                    mb = new MessageBox();
                    mb.init(bid, 63231, (byte) 1, (byte) -2);
                    itemBox.getActivity().show(new TipActivity(mb, this));
                } else if (r.value == 2) {//直接购买
                    String buy = String.format(Strings.getString(R.string.auction_buy_query), itemList.list.get(selectIndex).aPrice);
                    mb = new MessageBox();
                    mb.init(buy, 63231, (byte) 3, (byte) -2);
                    itemBox.getActivity().show(new TipActivity(mb, this));
                }
            } else if (src == mb) {
                // Both pop-ups are destroyed whatever value arrives, so a result other than 1 or 3
                // closes them without sending a request.
                if (r.value == 1) {
                    reqAuctionItem();
                } else if (r.value == 3) {
                    reqApriceItem();
                }
                if (itemBox != null) {
                    itemBox.destroy();
                    itemBox = null;
                }
                mb.destroy();
                mb = null;
            }
        }
    }

    /**
     * Paints the refresh and search buttons of btnLayout. Each button image holds a normal upper
     * half and a pressed lower half, and isSelcet chooses between them.
     */
    @Override
    public void drawLayoutItem(Graphics g, int drawMode, int px, int py, int w, int h, boolean isSelcet) {
        final int dx = px + w / 2;   //中心坐标
        final int dy = py + h / 2;   //中心坐标
        switch (drawMode) {
            case 0: //刷新
                HighGraphics.drawImage(g, imgBtn2tb,
                        dx, dy, 0, isSelcet ? imgBtn2tb.getHeight() / 2 : 0,
                        imgBtn2tb.getWidth(), imgBtn2tb.getHeight() / 2,
                        Graphics.VCENTER | Graphics.HCENTER);
                // The refresh label width depends on the region (78, 58 or 50 pixels), while the
                // pressed label row is always 23 pixels down.
                if (Region.isEn()) {
                    HighGraphics.drawImage(g, imgRoomBtnTexts, px + w / 2, py + h / 2, 0, isSelcet ? 23 : 0, 78, 23, Graphics.VCENTER | Graphics.HCENTER);
                } else if (Region.isVN()) {
                    HighGraphics.drawImage(g, imgRoomBtnTexts, px + w / 2, py + h / 2, 0, isSelcet ? 23 : 0, 58, 23, Graphics.VCENTER | Graphics.HCENTER);
                } else {
                    HighGraphics.drawImage(g, imgRoomBtnTexts, px + w / 2, py + h / 2, 0, isSelcet ? 23 : 0, 50, 23, Graphics.VCENTER | Graphics.HCENTER);
                }
                break;
            case 1: //搜索
                HighGraphics.drawImage(g, imgBtns2tb,
                        dx, dy, 0, isSelcet ? imgBtns2tb.getHeight() / 2 : 0,
                        imgBtns2tb.getWidth(), imgBtns2tb.getHeight() / 2,
                        Graphics.VCENTER | Graphics.HCENTER);
                //搜索文字
                HighGraphics.drawImage(g, imgSearchText,
                        dx, dy, 0, isSelcet ? imgSearchText.getHeight() / 2 : 0,
                        imgSearchText.getWidth(), imgSearchText.getHeight() / 2,
                        Graphics.VCENTER | Graphics.HCENTER);
                break;
        }
    }

    @Override
    public void destroy() {
        // Each image loaded in the constructor is recycled and its field nulled, after the base
        // class's own teardown.
        super.destroy();
        imgAuctionBtn2.recycle();
        imgAuctionBtn2 = null;
        imgAuctionMenuText.recycle();
        imgAuctionMenuText = null;
        imgSearchIco.recycle();
        imgSearchIco = null;
        imgBtns2tb.recycle();
        imgBtns2tb = null;
        imgBtn2tb.recycle();
        imgBtn2tb = null;
        imgRoomBtnTexts.recycle();
        imgRoomBtnTexts = null;
        imgSearchText.recycle();
        imgSearchText = null;
        imgNumBg.recycle();
        imgNumBg = null;
        searchEditText.destroy();
    }
}
