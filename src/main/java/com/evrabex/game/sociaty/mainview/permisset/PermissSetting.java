/*
 * Pop-up that edits which of six actions are enabled for each of three groups, and sends the
 * result to the server. The constructor copies the shared SPermisState flags into a local 3×6
 * table, builds three tabs and two buttons, and asks the server for the flags if they were never
 * fetched. Each tab shows a PermisShow built over one row of the local table, so toggles land in
 * that row directly. doing() is polled each frame: it watches SociatyHandler flags for the info
 * and modify replies, copies the table between the local and shared copies on success, and
 * rebuilds the current PermisShow.
 */
package com.evrabex.game.sociaty.mainview.permisset;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class PermissSetting extends PopBox implements IEventCallback {

    /**
     * Tab painter: label modules come in pairs per tab, so tab i uses module 2i when idle and 2i+1
     * when pressed (tab 1 uses 2 or 3); the background source x is 0 when pressed and w otherwise.
     */
    private IAbsoluteLayoutItem tabItem = new IAbsoluteLayoutItem() {

        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean pressed) {
            HighGraphics.drawImage(g, btn_bg2_03, x, y, pressed ? 0 : w, 0, w, h);
            if (pressed) {
                menuTexts.drawModule(g, x + w / 2, y + h / 2, index * 2 + 1, 3);
            } else {
                menuTexts.drawModule(g, x + w / 2, y + h / 2, index * 2, 3);
            }
        }
    };

    /**
     * Button painter: slot 0 uses the green background with the left half of btn_text_ok_cancel,
     * and slot 1 the red one with the right half; when pressed, both shift the source y down by
     * one frame height. Slots other than 0 and 1 draw nothing.
     */
    private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
            switch (index) {
                case 0:
                    HighGraphics.drawImage(g, btn_2t_green, x, y, 0, isPressed ? h : 0, w, h);
                    HighGraphics.drawImage(g, btn_text_ok_cancel, x + w / 2,
                            y + h / 2, 0, isPressed ? btn_text_ok_cancel.getHeight() / 2 : 0,
                            btn_text_ok_cancel.getWidth() / 2, btn_text_ok_cancel.getHeight() / 2, 3);
                    break;
                case 1:
                    HighGraphics.drawImage(g, btn_2t_red, x, y, 0, isPressed ? h : 0,
                            w, h);
                    HighGraphics.drawImage(g, btn_text_ok_cancel, x + w / 2,
                            y + h / 2, btn_text_ok_cancel.getWidth() / 2,
                            isPressed ? btn_text_ok_cancel.getHeight() / 2 : 0, btn_text_ok_cancel
                            .getWidth() / 2,
                            btn_text_ok_cancel.getHeight() / 2, 3);
                    break;
            }
        }
    };

    private Image btn_bg2_03;
    private Image s_text49;
    private Image btn_text_ok_cancel;
    private Image btn_2t_green;
    private Image btn_2t_red;
    private Image s_text50;

    private TabChange tabChange;

    private ButtonLayout btnLayout; //按钮布局

    /**
     * Local working copy, one row per tab and one flag per action; each row array is shared with
     * that tab's PermisShow, so rows must be updated element by element, not replaced.
     */
    private boolean[][] perState;

    private AnimiModules menuTexts;

    private PermisShow permisShow;

    private SociatyHandler sociatyHandler;

    public PermissSetting() {
        btn_bg2_03 = ImagesUtil.createImage(R.drawable.btn_bg2_03);
        s_text49 = ImagesUtil.createImage(R.drawable.s_text49);
        btn_text_ok_cancel = ImagesUtil.createImage(R.drawable.btn_text_ok_cancel);
        btn_2t_green = ImagesUtil.createImage(R.drawable.btn_2t_green);
        btn_2t_red = ImagesUtil.createImage(R.drawable.btn_2t_red);
        s_text50 = ImagesUtil.createImage(R.drawable.s_text50);

        setBoxRectangle(150, 111, 503, 308);

        tabChange = new TabChange(null, tabItem);
        tabChange.setIEventCallback(this);
        tabChange.setDrawRect(0, 0, 800, 480);
        btnLayout = new ButtonLayout(null, btnItem);
        btnLayout.setIEventCallback(this);
        btnLayout.setDrawRect(0, 0, 800, 480);

        // Copying element by element keeps edits off the shared SPermisState until the server
        // accepts them.
        perState = new boolean[3][];
        for (int i = 0; i < 3; i++) {
            perState[i] = new boolean[6];
            for (int j = 0; j < 6; j++) {
                perState[i][j] = SPermisState.getInstance().perState[i][j];
            }
        }

        menuTexts = new AnimiModules();
        menuTexts.img = s_text49;
        if (Region.isEn()) {
            menuTexts.setModule(new short[][]{
                    {0, 0, 71, 33},//0
                    {0, 33, 71, 33},//1
                    {72, 0, 53, 20},//2
                    {72, 23, 54, 21},//3
                    {127, 0, 36, 20},//4
                    {127, 24, 36, 20},//5
            });
        } else {
            menuTexts.setModule(new short[][]{
                    {0, 0, 62, 22},
                    {0, 23, 62, 24},
                    {66, 0, 59, 21},
                    {66, 23, 59, 23},
                    {130, 0, 60, 21},
                    {130, 22, 60, 24},
            });
        }


        // The first tab's view is created up front so the dialog opens on group 0.
        permisShow = new PermisShow(new Rectangle(rectX, rectY, rectW, rectH), (byte) 0, perState[0]);
        tabChange.setTabContent(permisShow);

        sociatyHandler = ConnPool.getSociatyHandler();
        boxes.loadBoxPop2();
        boxes.loadBoxQ4();
        init();
    }

    private void init() {
        for (int i = 0; i < 3; i++) {
            tabChange.addItem(rectX + 20 + i * 97, rectY + 38, 83, 33);
        }

        // The rectangles are half the image height because the green and red images hold their
        // idle and pressed frames stacked.
        btnLayout.addItem(new Rectangle(rectX + 111, rectY + 258, btn_2t_green.getWidth(), btn_2t_green.getHeight() / 2));
        btnLayout.addItem(new Rectangle(rectX + 311, rectY + 258, btn_2t_red.getWidth(), btn_2t_red.getHeight() / 2));

        // Once a successful info reply has set perUpdate, later dialogs reuse the cached flags
        // without a new request.
        if (!SPermisState.getInstance().perUpdate) {
            reqPerActionInfo();
        }
    }

    /**
     * 请求权限更改
     */
    private void reqModifyPerAction(String s_v) {
        // The reply flag is cleared before sending so that doing() reacts only to this request's
        // reply; WaitingShow stays up until doing() cancels it.
        sociatyHandler.sModifyPerActionEnable = false;
        sociatyHandler.reqModifyPerAction(s_v);
        WaitingShow.show();
    }

    private void reqPerActionInfo() {
        sociatyHandler.perActionInfoEnable = false;
        sociatyHandler.reqPerActionInfo();
        WaitingShow.show();
    }

    @Override
    public void doing() {
        super.doing();
        tabChange.doing();

        // Modify reply: the flag is cleared first so this runs once. Only option 0 commits the
        // local table into SPermisState; with any other option the local edits stay as they are.
        if (sociatyHandler.sModifyPerActionEnable) {
            WaitingShow.cancel();
            sociatyHandler.sModifyPerActionEnable = false;
            if (sociatyHandler.sMondifyPerActionOption == 0) {
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < 6; j++) {
                        Debug.w("perState: x=" + i + " y=" + j + " state:" + perState[i][j]);
                        SPermisState.getInstance().perState[i][j] = perState[i][j];
                    }
                }
            }
            // The view for the selected tab is rebuilt after any modify reply, over the same local
            // row.
            if (permisShow != null) {
                permisShow.destroy();
                permisShow = null;
            }
            permisShow = new PermisShow(new Rectangle(
                    rectX, rectY, rectW, rectH),
                    (byte) tabChange.getSelectedID(), perState[tabChange.getSelectedID()]);
            tabChange.setTabContent(permisShow);
        }

        // Info reply: on option 0 the fresh shared flags are copied into the existing local rows,
        // which the open PermisShow already references, so no rebuild is needed.
        if (sociatyHandler.perActionInfoEnable) {
            WaitingShow.cancel();
            sociatyHandler.perActionInfoEnable = false;
            if (sociatyHandler.perActionInfoOption == 0) {
                SPermisState.getInstance().perUpdate = true;
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < 6; j++) {
                        perState[i][j] = SPermisState.getInstance().perState[i][j];
                    }
                }
                return;
            }
        }

    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // Every press goes to both the tabs and the buttons; each layout checks its own item rects
        // to decide whether it was hit.
        tabChange.pointerPressed(x, y);

        btnLayout.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
        tabChange.pointerDragged(x, y);

        btnLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        tabChange.pointerReleased(x, y);

        btnLayout.pointerReleased(x, y);
    }

    @Override
    public void draw(Graphics g) {
        super.draw(g);
        // Draws the outer box at the dialog rect and an inner panel inset 14 px at each side,
        // starting 69 px down and 125 px shorter.
        boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
        boxes.draw(g, (byte) 56, rectX + 14, rectY + 69, rectW - 28, rectH - 125);

        HighGraphics.drawImage(g, s_text50, rectX + rectW / 2, rectY + 5, 1);

        tabChange.draw(g);

        btnLayout.draw(g);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (btn_bg2_03 != null) {
            btn_bg2_03.recycle();
            btn_bg2_03 = null;
            s_text49.recycle();
            s_text49 = null;
            btn_text_ok_cancel.recycle();
            btn_text_ok_cancel = null;
            btn_2t_green.recycle();
            btn_2t_green = null;
            btn_2t_red.recycle();
            btn_2t_red = null;
            s_text50.recycle();
            s_text50 = null;
        }
        boxes.destroyBoxPop2();
        boxes.destroyBoxQ4();
        tabChange.removeALl();
        btnLayout.removeALl();
        permisShow.destroy();
    }

    @Override
    public void eventCallback(EventResult eventResult, Object from) {
        // Tab event 0 carries the chosen tab index in value; the old view is destroyed before a
        // new one is built over that group's row.
        if (from == tabChange) {
            switch (eventResult.event) {
                case 0:
                    if (permisShow != null) {
                        permisShow.destroy();
                        permisShow = null;
                    }
                    permisShow = new PermisShow(new Rectangle(
                            rectX, rectY, rectW, rectH), (byte) eventResult.value, perState[eventResult.value]);
                    tabChange.setTabContent(permisShow);
                    break;
            }
        } else if (from == btnLayout) {
            switch (eventResult.event) {
                case 0:
                    // Button 0 sends the edited table to the server; button 1 passes event 1 up to
                    // the registered callback without touching SPermisState.
                    switch (eventResult.value) {
                        case 0:
                            String v = getModifyStr();
                            reqModifyPerAction(v);
                            break;
                        case 1:
                            if (eventCallback != null) {
                                eventCallback.eventCallback(new EventResult(1), this);
                            }
                            break;
                    }
                    break;
            }
        }

    }

    /**
     * 获取权限修改后的字符串
     */
    private String getModifyStr() {
        // Builds one "group=action-action;" segment for each group that has any enabled action,
        // writing the group as i + 2 and the action as j + 1; groups with none are left out. For
        // example, row 0 {true, false, true, false, false, false} with rows 1 and 2 all false
        // gives "2=1-3;". If nothing is enabled, the result is empty.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 3; i++) {
            StringBuffer sbTemp = new StringBuffer();
            byte t = 0;
            for (int j = 0; j < 6; j++) {
                if (perState[i][j]) {
                    t++;
                    // The first enabled action of a group starts its segment with the group
                    // prefix; later ones are joined with "-".
                    if (t == 1) {
                        sbTemp.append(i + 2);
                        sbTemp.append("=");
                        sbTemp.append(j + 1);
                    } else {
                        sbTemp.append("-");
                        sbTemp.append(j + 1);
                    }
                }
            }
            if (t != 0) {
                sbTemp.append(";");
                sb.append(sbTemp.toString());
            }
        }
        Debug.w("需要修改的为：" + sb.toString());
        return sb.toString();
    }


}
