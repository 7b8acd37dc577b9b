/*
 * Shows a guild facility settings panel drawn over the parent activity, with four selectable rows
 * on the left and an edit area on the right. Picking a row asks SociatyHandler for that facility's
 * base contribution. Once the handler raises baseContrInfoEnable, paint copies the value from
 * SelfPermission into a numeric edit box. The fourth row instead shows an SFacalityShop with five
 * inputs, and the OK button sends the edited value back through reqModifyBaseContri with the row
 * index plus one as the type byte. doing polls flags on the shared SociatyHandler, clears each one
 * and updates the applicant list kept there, which sort orders by level or fighting.
 */
package com.evrabex.game.sociaty.mainview.manage;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.sociaty.SociatyApplyVo;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.game.sociaty.mainview.invite.SInvite;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.Collections;
import java.util.Comparator;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * Serves as the event callback for its button layouts, row list and shop view, and as the painter
 * of rectList's rows.
 */
public class SFacalityManage extends Activity implements IEventCallback, IListDrawLine {

    /**
     * Selected row: 0 to 2 are facilities edited through editText, 3 is the shop, and -1 means
     * none, which makes drawInfo draw nothing. Requests use pressIndex + 1 as the facility type.
     */
    private int pressIndex = -1;

    /**
     * Paints btnLayout items by index; only 0 (close) and 1 (OK) draw anything.
     */
    private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean pressed) {
            switch (index) {
                case 0: {
                    // The pressed flag selects a different source region of box_close_2, placed
                    // just past the item's right edge at x + w + 2.
                    HighGraphics.drawImage(g, box_close_2, x + w + 2, y, pressed ? 45 : 10, 11, 35, 32, 24);
                }
                break;
                case 1:
                    // 确定
                    HighGraphics.drawImage(g, btn_2t_green, x, y, 0, pressed ? h : 0, w, h);
                    // The label comes from the left half of btn_text_ok_cancel, with the top row
                    // used normally and the bottom row while pressed.
                    HighGraphics.drawImage(g, btn_text_ok_cancel, x + w / 2, y + h / 2, 0, pressed ? btn_text_ok_cancel.getHeight() / 2 : 0, btn_text_ok_cancel.getWidth() / 2, btn_text_ok_cancel.getHeight() / 2,
                            3);
                    break;
            }
        }
    };

    /**
     * Draws the sort arrow only over the column matching currType: index 0 for type 1 (level) and
     * index 1 for type 2 (fighting).
     */
    private IAbsoluteLayoutItem sortItem = new IAbsoluteLayoutItem() {

        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean pressed) {
            switch (index) {
                case 0:
                    if (currType == 1)
                        drawUpDown(g, x, y, w, h);
                    break;
                case 1:
                    if (currType == 2)
                        drawUpDown(g, x, y, w, h);
                    break;
            }
        }
    };
    /** 用于绘制标题 */
    IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean pressed) {
            switch (index) {
                case 0:

                    // Index 0 draws module 0 of titleTexts and index 2 draws module 3; other
                    // indexes draw nothing.
                    titleTexts.drawModule(g, x + 30, y + 14, 0, 3);
                    break;
                case 2:

                    titleTexts.drawModule(g, x + 30, y + 12, 3, 3);
                    break;
            }
        }
    };

    /**
     * Shared network handler. Its replies arrive as flags and data on this object, and doing and
     * paint read them.
     */
    private SociatyHandler sociatyHandler;

    private ButtonLayout btnLayout, sortLayout;
    private AbsoluteLayout layout;
    private RectList rectList;
    /**
     * Panel bounds inside the 800x480 screen. Layout positions are offset from it, and
     * pointerReleased closes the panel for a release outside it.
     */
    private Rectangle rect;
    private BarDraw barDraw;
    private Boxes boxes;
    private Image btn_2t_green;
    private Image btn_2t_red;
    private Image s_text94;
    private Image s_text93;
    private Image btn_4t_b;
    private Image box_close_2;
    private Image s_btn5;
    private Image btn_text_ok_cancel;
    private Image img_battle;
    private Image img_stor;
    private Image img_tree;
    private Image img_shop;
    private Image s_text88;
    private SInvite sInvite;

    /**
     * Created lazily in paint on the first baseContrInfoEnable, so it stays null until the first
     * reply. Rows 0 to 2 share this one box.
     */
    private EditTextShow editText;
    /**
     * Created in init. destroy reads it without a null check.
     */
    private SFacalityShop sFacalityShop;
    private String[] strTitle;

    /**
     * Loads every image and builds the layouts, list and boxes; the buttons themselves are added
     * in init.
     */
    public SFacalityManage() {
        sociatyHandler = ConnPool.getSociatyHandler();

        btn_2t_green = ImagesUtil.createImage(R.drawable.btn_2t_green);
        btn_2t_red = ImagesUtil.createImage(R.drawable.btn_2t_red);
        s_text94 = ImagesUtil.createImage(R.drawable.s_text94);
        s_text93 = ImagesUtil.createImage(R.drawable.s_text93);
        btn_4t_b = ImagesUtil.createImage(R.drawable.btn_4t_b);
        box_close_2 = ImagesUtil.createImage(R.drawable.box_close_2);
        s_btn5 = ImagesUtil.createImage(R.drawable.s_btn5);
        btn_text_ok_cancel = ImagesUtil.createImage(R.drawable.btn_text_ok_cancel);
        img_battle = ImagesUtil.createImage(R.drawable.ui_ghsz_zztz);
        img_stor = ImagesUtil.createImage(R.drawable.ui_ghsz_ckz);
        img_tree = ImagesUtil.createImage(R.drawable.ui_ghsz_cfsz);
        img_shop = ImagesUtil.createImage(R.drawable.ui_ghsz_ghsc);
        s_text88 = ImagesUtil.createImage(R.drawable.s_text88);

        btnLayout = new ButtonLayout(null, btnItem);
        // Layouts span the whole 800x480 screen, and init places their items at absolute screen
        // coordinates.
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);

        sortLayout = new ButtonLayout(null, sortItem);
        sortLayout.setDrawRect(0, 0, 800, 480);
        sortLayout.setIEventCallback(this);

        layout = new AbsoluteLayout(null, layoutItem);
        layout.setDrawRect(0, 0, 800, 480);

        rect = new Rectangle(148, 84, 507, 378);
        // The row list sits 45 px right of and 100 px below the panel corner, 110 px wide and 233
        // px tall. This activity paints its rows and receives its selection events.
        rectList = new RectList(rect.x + 45, rect.y + 100, 110, 233, 4, 50);
        rectList.setListDrawLine(this);
        rectList.setEventCallback(this);
        barDraw = new BarDraw();

        // boxes
        boxes = new Boxes();
        // Three box sets are loaded here, and destroy frees the same three.
        boxes.loadBoxPop2();
        boxes.loadBoxImg27();
        boxes.loadBoxQ4();
    }

    @Override
    public void pointerPressed(int x, int y) {
        // Presses go to both layouts and the row list. The shop's own list gets them only while
        // the shop is visible, which drawInfo sets for row 3.
        btnLayout.pointerPressed(x, y);
        rectList.pointerPressed(x, y);
        sortLayout.pointerPressed(x, y);
        if (sFacalityShop != null && sFacalityShop.isVisible()) {
            sFacalityShop.rectList.pointerPressed(x, y);
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
        rectList.pointerDragged(x, y);
        sortLayout.pointerDragged(x, y);
        if (sFacalityShop != null && sFacalityShop.isVisible()) {
            sFacalityShop.rectList.pointerDragged(x, y);
        }
    }

    @Override
    public void pointerReleased(int x, int y) {
        // A release anywhere outside the panel closes it, including a drag that ends outside.
        if (Rectangle.isIn(x, y, rect)) {
            btnLayout.pointerReleased(x, y);
            rectList.pointerReleased(x, y);
            sortLayout.pointerReleased(x, y);
            if (sFacalityShop != null && sFacalityShop.isVisible()) {
                sFacalityShop.rectList.pointerReleased(x, y);
            }
        } else
            destroy();
    }

    @Override
    public void doing() {
        rectList.doing();
        if (sFacalityShop != null && sFacalityShop.isVisible()) {
            sFacalityShop.rectList.doing();
            // A negative scroll gap snaps the shop list to getLineEnd, and a positive one snaps it
            // back to index 0. A gap of zero leaves the list as it is.
            if (sFacalityShop.rectList.getScroll().gap < 0) {
                sFacalityShop.rectList.setScroll2Index(sFacalityShop.rectList.getLineEnd());
            } else if (sFacalityShop.rectList.getScroll().gap > 0) {
                sFacalityShop.rectList.setScroll2Index(0);
            }
        }
        // Each handler flag is cleared right after it is seen, so doing applies a reply only once.
        // WaitingShow.cancel dismisses the wait indicator.
        if (sociatyHandler.applyListEnable) {
            WaitingShow.cancel();
            sociatyHandler.applyListEnable = false;
            // Only an applyListOption of 0 refreshes the list count and re-sorts with the current
            // column and pattern.
            if (sociatyHandler.applyListOption == 0) {
                rectList.resumeCount(sociatyHandler.sociatyApplyVoList.size());
                sort();
            }
        }
        if (sociatyHandler.ratifyGuildsEnable) {
            WaitingShow.cancel();
            sociatyHandler.ratifyGuildsEnable = false;
            if (sociatyHandler.ratifyGuildsOption == 0) {
                // Both actions remove the entry at pressIndex, so pressIndex must still point at
                // that applicant when the reply arrives. A nonzero option shows ratifyGuildsString
                // as a message instead.
                if (currAction == ACTION_ADD) {
                    sociatyHandler.sociatyApplyVoList.remove(pressIndex);
                } else if (currAction == ACTION_REMOVE) {
                    sociatyHandler.sociatyApplyVoList.remove(pressIndex);
                }
                rectList.resumeCount(sociatyHandler.sociatyApplyVoList.size());
            } else
                MessageManager.getInstance().addMessageItem(new MessageItem(sociatyHandler.ratifyGuildsString));
            // With pressIndex at -1, drawInfo draws nothing until a row is chosen again.
            pressIndex = -1;
        }
        if (sociatyHandler.revokeEnable) {
            WaitingShow.cancel();
            sociatyHandler.revokeEnable = false;
            // Removes the first applicant whose roleId equals revokeId. The break matters because
            // size is cached and remove shifts later entries, so continuing could index past the
            // list's end.
            int size = sociatyHandler.sociatyApplyVoList.size();
            for (int i = 0; i < size; i++) {
                if (sociatyHandler.sociatyApplyVoList.get(i).roleId == sociatyHandler.revokeId) {
                    sociatyHandler.sociatyApplyVoList.remove(i);
                    break;
                }
            }
            rectList.resumeCount(sociatyHandler.sociatyApplyVoList.size());
        }
        if (sociatyHandler.refuseAllApplyEnable) {
            WaitingShow.cancel();
            sociatyHandler.refuseAllApplyEnable = false;
            // Option 0 empties the applicant list, and the list count becomes 0.
            if (sociatyHandler.refuseAllApplyOption == 0) {
                sociatyHandler.sociatyApplyVoList.clear();
                rectList.resumeCount(sociatyHandler.sociatyApplyVoList.size());
            }
        }
        // Forwards the tick so the screen underneath keeps updating while this panel is open.
        parent.doing();
    }

    /**
     * Empties the shared applicant list and clears the selection.
     */
    private void reqInit() {
        sociatyHandler.sociatyApplyVoList.clear();
        pressIndex = -1;
    }

    /**
     * Buttons are added in index order, and eventCallback's result.value follows that order: 0
     * closes, 1 confirms. Starts on row 0 and requests its contribution info.
     */
    @Override
    public void init() {

        // btn x
        btnLayout.addItem(rect.x + rect.w - box_close_2.getWidth() / 2, rect.y, box_close_2.getWidth() / 2, box_close_2.getHeight());
        // ok
        btnLayout.addItem(new Rectangle(rect.x + 310, rect.y + 260, btn_2t_green.getWidth(), btn_2t_green.getHeight() / 2));
        // Indexes 2 to 5 get rectangles, but btnItem draws nothing for them and eventCallback acts
        // on no value above 1.
        btnLayout.addItem(rect.x + 377, rect.y + 74, btn_4t_b.getWidth(), btn_4t_b.getHeight() / 2);
        btnLayout.addItem(rect.x + 377, rect.y + 132, btn_4t_b.getWidth(), btn_4t_b.getHeight() / 2);
        btnLayout.addItem(rect.x + 396, rect.y + 236, btn_2t_green.getWidth(), btn_2t_green.getHeight() / 2);
        btnLayout.addItem(rect.x + 396, rect.y + 305, btn_2t_red.getWidth(), btn_2t_red.getHeight() / 2);
        // Row 0 is selected first, so the request below uses type 1.
        pressIndex = 0;
        // Clears a revoke reply left from earlier, so doing does not apply it to this opening.
        sociatyHandler.revokeEnable = false;
        sFacalityShop = new SFacalityShop();
        sFacalityShop.initRect(rect);
        sFacalityShop.setIEventCallback(this);

        // One title per row; drawInfo cuts the last character off each before use.
        strTitle = Strings.getStringArray(R.array.society_manage_title);
        sociatyHandler.reqBaseContriInfo((byte) (pressIndex + 1));

        // Stays up until doing sees a handler flag and cancels it.
        WaitingShow.show();
    }

    @Override
    public void paint(Graphics g) {
        // The parent is painted first, then a full-screen shadow frame, then the panel boxes on
        // top.
        parent.paint(g);
        UIUtil.drawShadowFrame(g, 0, 0, 800, 480, 0, 127);
        boxes.draw(g, (byte) 54, rect.x, rect.y, rect.w, rect.h);
        boxes.draw(g, (byte) 52, rect.x + 10, rect.y + 40, rect.w - 20, rect.h - 80);
        boxes.draw(g, (byte) 56, rect.x + 201, rect.y + 85, 280, rect.h - 145);
        // 标题
        HighGraphics.drawImage(g, s_text94, rect.x + rect.w / 2, rect.y + 12, 1);
        // 背景底
        if (Region.isEn()) {
            HighGraphics.drawImage(g, s_text93, rect.x + 30, rect.y + 63, 2);
        } else {
            HighGraphics.drawImage(g, s_text93, rect.x + 30, rect.y + 63, 2);
        }

        btnLayout.draw(g);
        rectList.draw(g);

        // On a raised flag, the first pass creates editText from baseContriBattle, the value for
        // row 0, which init selects. Later passes copy the selected facility's value from
        // SelfPermission.
        if (sociatyHandler.baseContrInfoEnable) {
            if (editText == null) {
                editText = new EditTextShow(String.valueOf(SelfPermission.getInstance().baseContriBattle), new Rectangle(rect.x + 280, rect.y + 180, 130, 34), 6);
                editText.setBackGround(R.drawable.s_bg29);
                editText.setTextSize(SimpleUtil.SSMALL_FONT);
                editText.setHintStr(Strings.getString(R.string.wedding_tip7), 0xff578fc2);
                editText.setInputType(2);
                editText.setTextColor(0xffffffff);
            } else {
                switch (pressIndex) {
                    case 0:
                        editText.setInputStr(String.valueOf(SelfPermission.getInstance().baseContriBattle));
                        break;
                    case 1:
                        editText.setInputStr(String.valueOf(SelfPermission.getInstance().baseContriStor));
                        break;
                    case 2:
                        editText.setInputStr(String.valueOf(SelfPermission.getInstance().baseContriTree));
                        break;
                }
            }
            // The flag is cleared only for rows 0 to 2. For row 3 it stays raised, and the switch
            // above has no case for that row.
            if (pressIndex >= 0 && pressIndex < 3)
                sociatyHandler.baseContrInfoEnable = false;

        }

        drawInfo(g);
    }

    /**
     * Draws the right-hand detail for the selected row. It draws nothing for pressIndex outside 0
     * to 3 or while editText is null, so the shop also waits for the first contribution reply.
     */
    public void drawInfo(Graphics g) {
        if (pressIndex < 0 || pressIndex > 3)
            return;
        if (editText != null) {
            // Takes the row title minus its last character, with spaces removed. For example, "War
            // Hall:" becomes "WarHall".
            String str = strTitle[pressIndex].substring(0, strTitle[pressIndex].length() - 1).replaceAll(" ", "").trim();
            int x = rect.x + 340;
            int y = rect.y + 103;
            switch (pressIndex) {
                case 0:
                    // s_text88 is cut into 7 equal rows, and rows 0 to 3 use slices 3, 2, 5 and 4.
                    // With a 140 px image each slice is 20 px, so row 0 reads from y 60.
                    HighGraphics.drawImage(g, s_text88, x, y, 0, s_text88.getHeight() * 3 / 7, s_text88.getWidth(), s_text88.getHeight() / 7, 3);
                    break;
                case 1:
                    HighGraphics.drawImage(g, s_text88, x, y, 0, s_text88.getHeight() * 2 / 7, s_text88.getWidth(), s_text88.getHeight() / 7, 3);
                    break;
                case 2:
                    // In the TW region the slice is drawn one pixel shorter.
                    if (Region.isTW())
                        HighGraphics.drawImage(g, s_text88, x, y, 0, s_text88.getHeight() * 5 / 7, s_text88.getWidth(), s_text88.getHeight() / 7 - 1, 3);
                    else
                        HighGraphics.drawImage(g, s_text88, x, y, 0, s_text88.getHeight() * 5 / 7, s_text88.getWidth(), s_text88.getHeight() / 7, 3);
                    break;
                case 3:
                    if (Region.isTW())
                        HighGraphics.drawImage(g, s_text88, x, y, 0, s_text88.getHeight() * 4 / 7, s_text88.getWidth(), s_text88.getHeight() / 7 - 1, 3);
                    else
                        HighGraphics.drawImage(g, s_text88, x, y, 0, s_text88.getHeight() * 4 / 7, s_text88.getWidth(), s_text88.getHeight() / 7, 3);
                    break;
            }
            // Rows 0 to 2 hide the shop and each of its inputs, print the two "needed
            // contribution" lines with the name, and show editText. Row 3 shows and draws the shop
            // and hides editText.
            if (pressIndex != 3) {
                if (sFacalityShop != null) {
                    sFacalityShop.setVisible(false);
                    for (byte i = 0; i < sFacalityShop.editTextShows.length; i++) {
                        if (sFacalityShop.editTextShows[i] != null)
                            sFacalityShop.editTextShows[i].setVisible(false);
                    }
                }
                g.setFont(SimpleUtil.SSMALL_FONT);
                UIUtil.drawTraceString(g, Strings.format(R.string.society_contribute_need1, str), 0, rect.x + 220, rect.y + 125, 50408, 0);
                UIUtil.drawTraceString(g, Strings.format(R.string.society_contribute_need2, str), 0, rect.x + 220, rect.y + 153, 50408, 0);
                editText.setVisible(true);
            } else {
                if (sFacalityShop != null) {
                    sFacalityShop.setVisible(true);
                    sFacalityShop.draw(g);
                }
                editText.setVisible(false);
            }
        }
    }

    /**
     * Recycles and nulls each image, then frees the layouts, list, boxes and edit controls. It
     * relies on init having created sFacalityShop.
     */
    @Override
    public void destroy() {
        super.destroy();
        btn_2t_green.recycle();
        btn_2t_green = null;
        btn_2t_red.recycle();
        btn_2t_red = null;
        s_text94.recycle();
        s_text94 = null;
        s_text93.recycle();
        s_text93 = null;
        btn_4t_b.recycle();
        btn_4t_b = null;
        box_close_2.recycle();
        box_close_2 = null;
        s_btn5.recycle();
        s_btn5 = null;
        btn_text_ok_cancel.recycle();
        btn_text_ok_cancel = null;
        img_battle.recycle();
        img_battle = null;
        img_stor.recycle();
        img_stor = null;
        img_tree.recycle();
        img_tree = null;
        img_shop.recycle();
        img_shop = null;
        s_text88.recycle();
        s_text88 = null;

        btnLayout.removeALl();
        sortLayout.removeALl();
        rectList.destroy();
        boxes.destroyBoxPop2();
        boxes.destroyBoxImg27();
        boxes.destroyBoxQ4();
        barDraw.destroy();
        // the edit box only exists once the contribution info has arrived
        if (editText != null)
            editText.destroy();
        for (byte i = 0; i < sFacalityShop.editTextShows.length; i++) {
            if (sFacalityShop.editTextShows[i] != null)
                sFacalityShop.editTextShows[i].destroy();
        }
        if (sFacalityShop.shopTitles != null) {
            sFacalityShop.shopTitles.recycle();
            sFacalityShop.shopTitles = null;
        }
        // Empties the shared applicant list, so the handler does not keep the entries after this
        // screen closes.
        sociatyHandler.sociatyApplyVoList.clear();
    }

    /**
     * Pattern 1 draws the left half of s_btn5 and pattern 2 the right half. The arrow sits above
     * the item, so its bottom lines up with the item's top; pattern 0 draws nothing.
     */
    private void drawUpDown(Graphics g, int x, int y, int w, int h) {
        if (currPattern == 1) {// 增序
            HighGraphics.drawImage(g, s_btn5, x + w / 2, y - s_btn5.getHeight(), 0, 0, s_btn5.getWidth() / 2, s_btn5.getHeight(), 1);
        } else if (currPattern == 2) {// 降序
            HighGraphics.drawImage(g, s_btn5, x + w / 2, y - s_btn5.getHeight(), s_btn5.getWidth() / 2, 0, s_btn5.getWidth() / 2, s_btn5.getHeight(), 1);
        }
    }

    /**
     * Dispatches by sender. The layouts and the list act only on event 0.
     */
    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (sender.equals(btnLayout)) {
            if (result.event == 0) {
                switch (result.value) {
                    case 0:
                        destroy();
                        break;
                    case 1: {// 确定
                        Debug.i("确定按钮");
                        WaitingShow.show();
                        // Rows 0 to 2 send editText's raw string with type pressIndex + 1.
                        if (pressIndex >= 0 && pressIndex < 3) {
                            sociatyHandler.reqModifyBaseContri((byte) (pressIndex + 1), editText.getInputStr());
                        } else if (pressIndex == 3 && sFacalityShop != null) {
                            // Joins the five shop values with "-", writing "0" for an empty box
                            // and passing the rest through parseInt, which drops leading zeros.
                            // For example, "", "12", "007", "", "5" gives "0-12-7-0-5".
                            String str = "";
                            for (byte i = 0; i < 5; i++) {
                                if ("".equals(sFacalityShop.editTextShows[i].getInputStr())) {
                                    str += "0";
                                } else {
                                    str += String.valueOf(Integer.parseInt(sFacalityShop.editTextShows[i].getInputStr()));
                                }
                                if (i < 4)
                                    str += "-";
                            }
                            Debug.i("str is" + str);
                            sociatyHandler.reqModifyBaseContri((byte) (pressIndex + 1), str);
                        }
                    }
                    break;
                }
            }
        } else if (sender == rectList) {
            // Ignores events with no selection or on the row already selected. readBaseContri
            // marks facilities already loaded: an unloaded one is requested with type index + 1
            // under the wait indicator, and a loaded one just raises baseContrInfoEnable so paint
            // copies the stored value.
            if (result.event == 0 && rectList.getSelectedIndex() != -1 && pressIndex != rectList.getSelectedIndex()) {
                pressIndex = rectList.getSelectedIndex();
                if (!SelfPermission.getInstance().readBaseContri[pressIndex]) {
                    sociatyHandler.baseContrInfoEnable = false;
                    sociatyHandler.reqBaseContriInfo((byte) (pressIndex + 1));
                    WaitingShow.show();
                } else
                    sociatyHandler.baseContrInfoEnable = true;
            }
        } else if (sender == sInvite) {
            // 邀请
            sInvite.destroy();
            sInvite = null;
        } else if (sender == sortLayout && result.event == 0) {// 排序
            // Each column tap updates the type and pattern, then re-sorts the applicant list at
            // once.
            switch (result.value) {
                case 0: // 等级
                    updateType((byte) 1);
                    sort();
                    break;
                case 1: // 战斗力
                    updateType((byte) 2);
                    sort();
                    break;
            }
        }
    }

    /**
     * Tapping the active column advances its pattern, while tapping another column switches to it
     * at pattern 1. Tapping level three times gives (type 1, pattern 1), then (1, 2), then (0, 0).
     */
    private void updateType(byte type) {
        if (currType == type)
            updatePattern();
        else {
            currType = type;
            currPattern = 1;
        }
    }

    /**
     * Cycles the pattern from 1 to 2. Reaching 3 resets both pattern and type to 0, which sort
     * treats as level, highest first.
     */
    private void updatePattern() {
        currPattern++;
        if (currPattern >= 3) {
            currPattern = 0;
            currType = 0;
        }
    }

    /**
     * Paints the four facility rows and nothing for index 4 or above. The selected row gets a
     * highlighted bar and the top half of its two-state icon, and other rows use the bottom half.
     * Icons are offset by half of btn_4t_b's size from a point 18 px above liney.
     */
    @Override
    public void drawLine(Graphics g, int index, int linex, int liney, boolean selected) {
        if (index < 4) {
            int x = linex;
            int y = liney - 18;
            barDraw.drawListBar(g, linex + 10, liney, rectList.getRectArea().w - 10, rectList.getLineHeight(), pressIndex == index, null);
            switch (index) {
                case 0:
                    HighGraphics.drawImage(g, img_battle, btn_4t_b.getWidth() / 2 + x - 2, y + btn_4t_b.getHeight() / 2, 0, pressIndex == index ? 0 : img_battle.getHeight() / 2, img_battle.getWidth(),
                            img_battle.getHeight() / 2, 3);
                    break;
                case 1:
                    HighGraphics.drawImage(g, img_stor, x + btn_4t_b.getWidth() / 2, y + btn_4t_b.getHeight() / 2, 0, pressIndex == index ? 0 : img_stor.getHeight() / 2, img_stor.getWidth(),
                            img_stor.getHeight() / 2, 3);
                    break;
                case 2:
                    HighGraphics.drawImage(g, img_tree, btn_4t_b.getWidth() / 2 + x - 2, y + btn_4t_b.getHeight() / 2, 0, pressIndex == index ? 0 : img_tree.getHeight() / 2, img_tree.getWidth(),
                            img_tree.getHeight() / 2, 3);
                    break;
                case 3:
                    HighGraphics.drawImage(g, img_shop, btn_4t_b.getWidth() / 2 + x - 4, y + btn_4t_b.getHeight() / 2, 0, pressIndex == index ? 0 : img_shop.getHeight() / 2, img_shop.getWidth(), img_shop.getHeight() / 2,
                            3);
                    break;
            }
        }
    }

    /**
     * Paints one applicant line: three separators at x + 102, 159 and 247, then name, level and
     * fighting. The y + (lineHeight - fontHeight) / 2 form centres the text vertically; a 50 px
     * line with a 20 px font gives y + 15. Text is white when selected and black otherwise, and
     * SMALL_FONT is restored at the end.
     */
    private void specialDraw(SociatyApplyVo vo, int x, int y, Graphics g, boolean selected) {
        barDraw.drawIsolation(g, x + 102, rectList.getLineHeight() / 2 + y);
        barDraw.drawIsolation(g, x + 159, rectList.getLineHeight() / 2 + y);
        barDraw.drawIsolation(g, x + 247, rectList.getLineHeight() / 2 + y);

        g.setFont(SimpleUtil.SSMALL_FONT);
        HighGraphics.drawString(g, vo.name, x + 50, y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, selected ? 0xffffff : 0x000000);
        ImagesUtil.drawRoleLevel(g, vo.level, x + 130, y + 7);
        HighGraphics.drawString(g, vo.fighting + "", x + 203, y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, selected ? 0xffffff : 0x000000);
        g.setFont(SimpleUtil.SMALL_FONT);
    }

    @Override
    public void back() {
        destroy();
    }

    /**
     * currPattern: 0 none, 1 ascending, 2 descending. currType: 0 default, 1 level, 2 fighting.
     */
    private byte currPattern;
    private byte currType;
    /**
     * Compared with currAction in doing to choose the ratify branch; both branches remove the
     * entry at pressIndex.
     */
    private static final byte ACTION_ADD = 0;
    private static final byte ACTION_REMOVE = 1;
    private byte currAction;
    private AnimiModules titleTexts;

    /**
     * Sorts the shared applicant list in place. Type 0 orders by level, highest first, and types 1
     * and 2 compare level or fighting using currPattern. Collections.sort is stable, so entries
     * comparing equal keep their relative order.
     */
    private void sort() {
        if (currType == 0) {
            Collections.sort(sociatyHandler.sociatyApplyVoList, new Comparator<SociatyApplyVo>() {
                @Override
                public int compare(SociatyApplyVo m1, SociatyApplyVo m2) {
                    if (m1.level > m2.level)
                        return -1;
                    else if (m1.level < m2.level)
                        return 1;
                    return 0;
                }
            });
        } else if (currType == 2) {
            Collections.sort(sociatyHandler.sociatyApplyVoList, new Comparator<SociatyApplyVo>() {
                @Override
                public int compare(SociatyApplyVo m1, SociatyApplyVo m2) {
                    int result = -1;
                    if (currPattern == 1) {
                        // Pattern 1 returns -1, 0 or 1 as m1 is lower, equal or higher. For
                        // example, fighting 300 against 500 gives -1, so 300 comes first.
                        if (m1.fighting >= m2.fighting)
                            result = m1.fighting > m2.fighting ? 1 : 0;
                    } else if (currPattern == 2) {
                        // The else-if runs only when m1 >= m2, so it holds just for ties. A higher
                        // m1 keeps the -1 default and sorts first, giving descending order.
                        if (m1.fighting < m2.fighting)
                            result = 1;
                        else if (m1.fighting <= m2.fighting)
                            result = 0;
                    } else
                        result = 0;
                    return result;
                }
            });
        } else if (currType == 1) {
            Collections.sort(sociatyHandler.sociatyApplyVoList, new Comparator<SociatyApplyVo>() {
                @Override
                public int compare(SociatyApplyVo m1, SociatyApplyVo m2) {
                    int result = -1;
                    if (currPattern == 1) {
                        // Same ascending rule as for fighting, applied to level: a higher level
                        // returns 1 and a tie returns 0.
                        if (m1.level >= m2.level)
                            result = m1.level > m2.level ? 1 : 0;
                    } else if (currPattern == 2) {
                        // Descending by level: a lower m1 returns 1, a tie returns 0, and a higher
                        // m1 keeps -1.
                        if (m1.level < m2.level)
                            result = 1;
                        else if (m1.level <= m2.level)
                            result = 0;
                    } else
                        result = 0;
                    return result;
                }
            });
        }
    }

}
