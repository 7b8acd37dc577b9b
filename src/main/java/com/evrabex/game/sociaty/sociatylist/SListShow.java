/*
 * Shows a paged, scrollable list of sociaty entries with a search panel above it, and reports the
 * highlighted entry to an owner callback. Requests go through the shared SociatyHandler, and its
 * response flags are polled in doing() each frame; the entries live in the handler's
 * sociatyListVoList, which this class clears and reads but never fills itself. Paging and search
 * exclude each other: a search detaches the download-more hook, and cancelling it reattaches the
 * hook and reloads page 1. The owner is sent event 0 when page 1 arrives, when search results
 * arrive, and when a row is tapped.
 */
package com.evrabex.game.sociaty.sociatylist;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.sociaty.SociatyListVo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDownloadMore;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SListShow extends Control implements IEventCallback, IListDownloadMore, IListDrawLine {
    private SociatyHandler sociatyHandler;

    private RectList rectList;
    private SSearchShow sSearchShow;
    /**
     * Index into sociatyListVoList of the highlighted row; it is reset to 0 whenever page 1 or a
     * search result arrives.
     */
    private int pressIndex;

    /**
     * Three header captions cut from s_text1, with a different rectangle set per region because
     * the caption widths differ.
     */
    private AnimiModules tileTexts;

    public SListShow() {
        Numbers.loadImgRoleLevel();
        sociatyHandler = ConnPool.getSociatyHandler();
        sSearchShow = new SSearchShow();
        sSearchShow.setEventCallback(this);
        rectList = new RectList(34, 127, 385, 265, 0, 45);
        rectList.setListDrawLine(this);
        rectList.setEventCallback(this);
        rectList.setListDownloadMore(this);

        tileTexts = new AnimiModules();
        // s_text1 is already loaded here, because Java runs field initializers such as the one for
        // s_text1 before the constructor body.
        tileTexts.img = s_text1;
        if (Region.isEn()) {
            tileTexts.setModule(new short[][]{
                    new short[]{3, 3, 47, 16},
                    new short[]{144, 0, 60, 20},
                    new short[]{6, 24, 66, 20}
            });
        } else if (Region.isVN()) {
            tileTexts.setModule(new short[][]{
                    new short[]{0, 0, 58, 23},
                    new short[]{69, 0, 66, 23},
                    new short[]{0, 24, 77, 23}
            });
        } else {
            tileTexts.setModule(new short[][]{
                    new short[]{0, 0, 80, 22},
                    new short[]{81, 0, 47, 21},
                    new short[]{0, 24, 79, 22}
            });
        }
        // Must run after the list is wired up, since it clears the shared entries and requests
        // page 1.
        init();
    }

    /**
     * Clears the handler-owned list so a fresh list or search starts empty and nothing from it
     * outlives destroy().
     */
    private void reqInit() {
        sociatyHandler.sociatyListVoList.clear();
    }

    /**
     * Lowers the flag before sending so doing() only reacts to this response; the waiting
     * indicator stays until doing() cancels it.
     */
    private void reqSociatyList(int pageIndex) {
        sociatyHandler.sociatyListEnable = false;
        sociatyHandler.reqSociatyList(pageIndex);
        WaitingShow.show();
    }

    private void init() {
        reqInit();
        reqSociatyList(1);
    }

    public void doing() {
        if (sociatyHandler.sociatyListEnable) {
            WaitingShow.cancel();
            sociatyHandler.sociatyListEnable = false;
            // Option 0 is success and option 1 means no sociaty exists; any other value only
            // dismisses the waiting indicator.
            if (sociatyHandler.sociatyListOption == 0) {
                // The entries build up across pages until reqInit clears them, so the count passed
                // on is the total loaded so far, not the size of one page.
                rectList.resumeCount(sociatyHandler.sociatyListVoList.size());
                rectList.downloadFinish();
                // Only the first page resets the highlight and notifies the owner, so loading
                // later pages keeps the user's current row.
                if (sociatyHandler.pageIndex == 1) {
                    pressIndex = 0;
                    if (null != eventCallback) {
                        eventCallback.eventCallback(new EventResult(0), this);
                    }
                }
            } else if (sociatyHandler.sociatyListOption == 1) {
                //没有_任何_帮派_
                MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_nocreate)));
            }
        }
        if (sociatyHandler.searchSociatyEnable) {
            WaitingShow.cancel();
            sociatyHandler.searchSociatyEnable = false;
            if (sociatyHandler.searchSociatyOption == 0) {
                rectList.resumeCount(sociatyHandler.sociatyListVoList.size());
                // Detaching the download-more hook stops scrolling from appending list pages to
                // search results; it is reattached when the search is cancelled.
                rectList.setListDownloadMore(null);
                pressIndex = 0;
                if (null != eventCallback) {
                    eventCallback.eventCallback(new EventResult(0), this);
                }
            } else {
                //没有搜索到
                MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_notfound)));
            }
        }
        // Children are ticked after the responses are handled, so they already see the updated
        // count.
        rectList.doing();
        sSearchShow.doing();
    }

    /**
     * Both children receive every press regardless of where it lands; each one decides for itself
     * whether it was hit.
     */
    public boolean pointerPressed(int x, int y) {
        sSearchShow.pointerPressed(x, y);
        rectList.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    public void pointerDragged(int x, int y) {
        sSearchShow.pointerDragged(x, y);
        rectList.pointerDragged(x, y);
    }

    public void pointerReleased(int x, int y) {
        sSearchShow.pointerReleased(x, y);
        rectList.pointerReleased(x, y);
    }

    /**
     * Header bar made of a left cap, a stretched middle and a right cap, then four captions and
     * three column dividers.
     */
    public void draw(Graphics g) {
        HighGraphics.drawImage(g, s_bg1, 31, 99, 1, 122, 40, 29);
        HighGraphics.drawFillImage(g, s_bg1, 71, 99, 325, 29, 42, 122, 44, 29);
        HighGraphics.drawImage(g, s_bg1, 396, 99, 87, 122, 43, 29);
        tileTexts.drawModule(g, 93, 103, 0, 1);
        HighGraphics.drawImage(g, hl_text9, 193, 103, 1);
        tileTexts.drawModule(g, 273, 103, 1, 1);
        tileTexts.drawModule(g, 370, 103, 2, 1);
        HighGraphics.drawImage(g, s_bg1, 152, 97, 127, 89, 2, 24);
        HighGraphics.drawImage(g, s_bg1, 230, 97, 127, 89, 2, 24);
        HighGraphics.drawImage(g, s_bg1, 309, 97, 127, 89, 2, 24);

        sSearchShow.draw(g);
        rectList.draw(g);
    }

    public void eventCallback(EventResult eventResult, Object sender) {
        // The search button toggles: while a search is active it cancels the search and restores
        // the paged list, otherwise it starts a search.
        if (sender.equals(sSearchShow)) {
            if (eventResult.event == 0) {
                if (sSearchShow.getSearch()) {//取消搜索
                    sSearchShow.setSearch(false);
                    rectList.setListDownloadMore(this);
                    init();
                } else {//搜索
                    // An empty name sends no request and shows a prompt instead.
                    if (!sSearchShow.getSearchName().equals("")) {
                        sSearchShow.setSearch(true);
                        reqInit();
                        sociatyHandler.searchSociatyEnable = false;
                        sociatyHandler.reqSearchSociaty(sSearchShow.getSearchName());
                        WaitingShow.show();
                    } else {
                        //请输入搜索条件
                        MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_inputname2)));
                    }
                }
            }
        } else if (sender.equals(rectList)) {
            if (eventResult.event == 0) {
                // -1 means no row is selected, so the tap is ignored and pressIndex keeps its
                // value.
                if (rectList.getSelectedIndex() != -1) {
                    pressIndex = rectList.getSelectedIndex();
                    if (null != eventCallback) {
                        eventCallback.eventCallback(new EventResult(0), this);
                    }
                }
            }
        }
    }

    /**
     * Recycles and nulls every image, so draw must not be called afterwards; the shared list is
     * cleared as well.
     */
    public void destroy() {
        s_bg1.recycle();
        s_bg1 = null;
        s_text1.recycle();
        s_text1 = null;
        hl_text9.recycle();
        hl_text9 = null;
        c_list_bg.recycle();
        c_list_bg = null;
        rectList.destroy();
        sSearchShow.destroy();
        reqInit();
    }

    /**
     * Rows whose index is past the loaded entries draw nothing. The selected row uses a
     * 43-pixel-high background slice at y+1 and the others a 35-pixel slice at y+5, each made of
     * two caps and a stretched middle; for a width of 385 the middle is 355 pixels on the selected
     * row and 361 on the others.
     */
    public void drawLine(Graphics g, int index, int x, int y, boolean isDrawBg) {
        if (index < sociatyHandler.sociatyListVoList.size()) {
            if (pressIndex == index) {
                HighGraphics.drawImage(g, c_list_bg, x, y + 1, 1, 1, 15, 43);
                HighGraphics.drawFillImage(g, c_list_bg, x + 15, y + 1, rectList.getRectArea().w - 30, 43, 17, 1, 15, 43);
                HighGraphics.drawImage(g, c_list_bg, x + rectList.getRectArea().w - 15, y + 1, 33, 1, 15, 43);
            } else {
                HighGraphics.drawImage(g, c_list_bg, x, y + 5, 4, 49, 12, 35);
                HighGraphics.drawFillImage(g, c_list_bg, x + 12, y + 5, rectList.getRectArea().w - 24, 35, 17, 49, 15, 35);
                HighGraphics.drawImage(g, c_list_bg, x + rectList.getRectArea().w - 12, y + 5, 33, 49, 12, 35);
            }
            // Centres the text vertically in the row; for example, a line height of 45 and a font
            // height of 20 give (45-20)/2+2 = 14 pixels below the row top.
            specialDraw(g, sociatyHandler.sociatyListVoList.get(index), x, y + (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT) / 2 + 2, pressIndex == index);
        }
    }

    /**
     * Draws the name, level, member count and leader in columns lined up under the header, with
     * white text on the highlighted row and black text elsewhere.
     */
    private void specialDraw(Graphics g, SociatyListVo vo, int x, int y, boolean isDrawBg) {
        HighGraphics.drawString(g, vo.name, x + 60, y, 1, isDrawBg ? 0x00ffffff : 0x0);
        ImagesUtil.drawRoleLevel(g, vo.level, x + 154, y);
        HighGraphics.drawString(g, vo.count + "", x + 236, y, 1, isDrawBg ? 0x00ffffff : 0x0);
        HighGraphics.drawString(g, vo.leader, x + 330, y, 1, isDrawBg ? 0x00ffffff : 0x0);

        HighGraphics.drawImage(g, s_bg1, x + 118, y + 3, 127, 89, 2, 24);
        HighGraphics.drawImage(g, s_bg1, x + 196, y + 3, 127, 89, 2, 24);
        HighGraphics.drawImage(g, s_bg1, x + 275, y + 3, 127, 89, 2, 24);
    }

    /**
     * Reads the id directly, unlike getPressId, which checks pressIndex against the list size
     * first.
     */
    public int getSelectId() {
        return sociatyHandler.sociatyListVoList.get(pressIndex).id;
    }

    public void setEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    public int getSelectIndex() {
        return pressIndex;
    }

    private Image s_bg1 = ImagesUtil.createImage(R.drawable.s_bg1);
    private Image s_text1 = ImagesUtil.createImage(R.drawable.s_text1);
    private Image hl_text9 = ImagesUtil.createImage(R.drawable.hl_text9);
    private Image c_list_bg = ImagesUtil.createImage(R.drawable.c_list_bg);

    public void downloadFinish() {
    }

    /**
     * Requests the next page only while more pages remain; with pageIndex 2 and sumPage 3 it asks
     * for page 3, and at page 3 it does nothing.
     */
    public void downloadMoreList() {
        if (sociatyHandler.pageIndex < sociatyHandler.sumPage) {
            reqSociatyList(sociatyHandler.pageIndex + 1);
        }
    }

    /**
     * Returns -1 when pressIndex is outside the loaded entries, for example while the list is
     * still empty.
     */
    public int getPressId() {
        if (pressIndex < sociatyHandler.sociatyListVoList.size()) {
            return sociatyHandler.sociatyListVoList.get(pressIndex).id;
        }
        return -1;
    }

    public SociatyListVo getSelectVo() {
        if (pressIndex < sociatyHandler.sociatyListVoList.size()) {
            return sociatyHandler.sociatyListVoList.get(pressIndex);
        }
        return null;
    }

    /**
     * Only the search panel has anything to restore; the list reloads through the handler.
     */
    public void resume() {
        sSearchShow.resume();
    }
}
