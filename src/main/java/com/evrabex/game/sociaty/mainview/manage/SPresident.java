/*
 * Shows a modal panel over its parent activity that lists the sociaty members whose permission is
 * 2 or 3, copied once from the shared SociatyHandler list in the constructor, and lets the user
 * pick one row and confirm a request sent with that member's id. Touch input goes to three
 * controls (the action buttons, the column sort buttons and the row list), and each reports back
 * through eventCallback, which keeps the selected row in pressIndex. Confirming in a MessageBox
 * calls reqChaLeader and shows a waiting indicator; the reply is not awaited but polled each frame
 * in doing() through the handler's chaLeaEnable and chaLeaOption fields. Tapping a sort header
 * cycles that column through ascending, descending and a default order, and the selection follows
 * its member across re-sorts.
 */
package com.evrabex.game.sociaty.mainview.manage;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.sociaty.SociatyDetailVo;
import com.evrabex.game.sociaty.baseinfo.SPermission;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * Acts as its own event sink for the button layouts, the list and the confirmation box, and as the
 * row painter for the list.
 */
public class SPresident extends Activity implements IEventCallback, IListDrawLine {

    private Image btn_wave;
    private Image hl_text9;
    private Image s_text1;
    private Image s_text6;
    private Image s_text22;
    private Image s_text12;
    private Image s_text66;
    private Image c_sex;
    private Image box_close_2;
    private Image s_btn5;
    /**
     * 490 by 337 at (156, 113); control positions in init and paint are offsets from it, and a
     * release outside it closes the panel.
     */
    private Rectangle rect;// 背景
    private ButtonLayout btnLayout;
    /**
     * Two hit areas over the level and contribution headers; its items paint only the sort arrow
     * of the active column.
     */
    private ButtonLayout sortLayout;
    private RectList rectList;
    private Boxes boxes;
    private AnimiModules titleTexts;
    private BarDraw barDraw;
    private SociatyHandler sociatyHandler;
    /**
     * Paints the five column header labels and receives no pointer events.
     */
    private AbsoluteLayout layout;
    private ArrayList<SociatyDetailVo> dataList;
    // 记录所选中的行
    private int pressIndex = -1;
    /**
     * Set only while the confirmation dialog is open; eventCallback matches senders against it by
     * identity and drops it once the dialog answers.
     */
    private MessageBox transferBox;
    /**
     * 0 no order, 1 ascending, 2 descending; read by the comparators and by drawUpDown to pick the
     * arrow.
     */
    private byte currPattern;
    /**
     * Active sort column: 0 default order, 1 level, 3 contribution.
     */
    private byte currType;

    public SPresident() {
        sociatyHandler = ConnPool.getSociatyHandler();
        dataList = new ArrayList<SociatyDetailVo>();

        btn_wave = ImagesUtil.createImage(R.drawable.btn_wave);
        hl_text9 = ImagesUtil.createImage(R.drawable.hl_text9);
        s_text1 = ImagesUtil.createImage(R.drawable.s_text1);
        s_text6 = ImagesUtil.createImage(R.drawable.s_text6);
        s_text22 = ImagesUtil.createImage(R.drawable.s_text22);
        s_text12 = ImagesUtil.createImage(R.drawable.s_text12);
        c_sex = ImagesUtil.createImage(R.drawable.c_sex);
        box_close_2 = ImagesUtil.createImage(R.drawable.box_close_2);
        s_text66 = ImagesUtil.createImage(R.drawable.s_text66);
        s_btn5 = ImagesUtil.createImage(R.drawable.s_btn5);

        rect = new Rectangle(156, 113, 490, 337);
        btnLayout = new ButtonLayout(null, btnItem);
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);

        sortLayout = new ButtonLayout(null, sortItem);
        sortLayout.setDrawRect(0, 0, 800, 480);
        sortLayout.setIEventCallback(this);

        layout = new AbsoluteLayout(null, layoutItem);
        layout.setDrawRect(0, 0, 800, 480);

        // A one-time copy of matching entries: members added to or removed from the handler's list
        // later do not reach this panel.
        for (int i = 0; i < sociatyHandler.sociatyDetailVosList.size(); i++) {
            // 获得所有官员
            if (sociatyHandler.sociatyDetailVosList.get(i).permission > 1 && sociatyHandler.sociatyDetailVosList.get(i).permission <= 3) {
                dataList.add(sociatyHandler.sociatyDetailVosList.get(i));
            }
        }

        // An empty list only warns; the panel still opens and its action button is painted gray.
        if (dataList.size() == 0) {
            // 副宗主一个都没有
            MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_president1), 5000L));
        }

        // The row count is fixed here from dataList's size, at 45 pixels a row; sorting reorders
        // rows but never changes their number.
        rectList = new RectList(rect.x + 33, rect.y + 70, 402, 195, dataList.size(), 45);
        rectList.setListDrawLine(this);
        rectList.setEventCallback(this);

        titleTexts = new AnimiModules();
        titleTexts.img = s_text1;
        // Chooses per-region source rectangles inside s_text1 because the label artwork differs by
        // language; layoutItem draws modules 0 to 2 as column headers.
        if (Region.isEn()) {
            titleTexts.setModule(new short[][]{{151, 28, 52, 16}, {4, 49, 61, 21},
                    {138, 43, 75, 29}, {0, 73, 36, 19}, {137, 73, 70, 19}});
        } else {
            titleTexts.setModule(new short[][]{{80, 23, 55, 23}, {0, 47, 50, 23},
                    {52, 47, 60, 23}, {0, 72, 61, 22}, {61, 72, 79, 22}});
        }

        // Both box frames loaded here are released again in destroy.
        boxes = new Boxes();
        boxes.loadBoxPop2();
        boxes.loadBoxQ4();
        Numbers.loadImgRoleLevel();

        barDraw = new BarDraw();

    }

    /**
     * Item 0 is the bottom action button and item 1 the close button, in the order init adds them.
     */
    private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

        @Override
        public void drawLayoutItem(Graphics canvas, int i, int x, int y, int w, int h, boolean pressed) {
            switch (i) {
                case 0:
                    // 任命
                    if (dataList.size() > 0) {
                        // btn_wave stacks two states of height h, so the pressed look is read from
                        // y offset h.
                        HighGraphics.drawImage(canvas, btn_wave, x, y, 0, pressed ? h : 0, w, h);
                        if (Region.isEn()) {
                            HighGraphics.drawImage(canvas, s_text66, x + w / 2, y + h / 2,
                                    13, 119, 79, 38, Graphics.VCENTER | Graphics.HCENTER, null);
                        } else {
                            // 任命
                            HighGraphics.drawImage(canvas, s_text66, x + w / 2, y + h / 2, 0, 100, 92, 25, Graphics.VCENTER | Graphics.HCENTER, null);
                        }
                    } else {
                        HighGraphics.drawImage(canvas, btn_wave, x, y, 0, pressed ? h : 0, w, h, UIUtil.getGrayPaint());
                        if (Region.isEn()) {
                            HighGraphics.drawImage(canvas, s_text66, x + w / 2, y + h / 2,
                                    13, 119, 79, 38, Graphics.VCENTER | Graphics.HCENTER, UIUtil.getGrayPaint());
                        } else {
                            // 任命
                            HighGraphics.drawImage(canvas, s_text66, x + w / 2, y + h / 2, 0, 100, 92, 25, Graphics.VCENTER | Graphics.HCENTER, UIUtil.getGrayPaint());
                        }
                    }
                    break;
                case 1:
                    // The pressed look is read from a different x offset of box_close_2, 45
                    // instead of 10.
                    HighGraphics.drawImage(canvas, box_close_2, x + w + 2, y, pressed ? 45 : 10, 11, 35, 32, 24);
                    break;
                default:
            }
        }
    };


    /**
     * Items 0 and 1 map to sort types 1 and 3, the same mapping eventCallback uses, so an arrow
     * appears only over the column being sorted.
     */
    private IAbsoluteLayoutItem sortItem = new IAbsoluteLayoutItem() {

        @Override
        public void drawLayoutItem(Graphics g, int i, int x, int y, int w, int h, boolean pressed) {
            switch (i) {
                case 0:
                    if (currType == 1) {
                        // 等级
                        drawUpDown(g, x, y, w, h);
                    }
                    break;
                case 1:
                    if (currType == 3) {
                        // 贡献奉献
                        drawUpDown(g, x, y, w, h);
                    }
                    break;
            }
        }
    };

    /**
     * 绘制箭头图形
     */
    private void drawUpDown(Graphics g, int x, int y, int w, int h) {
        // s_btn5 is split into left and right halves: pattern 1 draws the left, pattern 2 the
        // right and pattern 0 draws nothing; the arrow's bottom sits at the top of the hit area.
        if (currPattern == 1) {
            // 向上排列
            HighGraphics.drawImage(g, s_btn5, x + w / 2, y - s_btn5.getHeight(), 0, 0, s_btn5.getWidth() / 2, s_btn5.getHeight(), Graphics.HCENTER);
        } else if (currPattern == 2) {
            // 向下排列
            HighGraphics.drawImage(g, s_btn5, x + w / 2, y - s_btn5.getHeight(), s_btn5.getWidth() / 2, 0, s_btn5.getWidth() / 2, s_btn5.getHeight(), Graphics.HCENTER);
        }
    }

    /**
     * The case order must match the order of the header items added in init.
     */
    IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {

        @Override
        public void drawLayoutItem(Graphics canvas, int i, int x, int y, int w, int h, boolean pressed) {
            switch (i) {
                case 0:
                    titleTexts.drawModule(canvas, x + 30, y + 14, 0, Graphics.VCENTER | Graphics.HCENTER);
                    break;
                case 1:
                    HighGraphics.drawImage(canvas, hl_text9, x + 35, y + 12, Graphics.VCENTER | Graphics.HCENTER);
                    break;
                case 2:
                    // 职位
                    titleTexts.drawModule(canvas, x + 25, y + 12, 1, Graphics.VCENTER | Graphics.HCENTER);
                    break;
                case 3:
                    // 贡献
                    titleTexts.drawModule(canvas, x + 31, y + 12, 2, Graphics.VCENTER | Graphics.HCENTER);
                    break;
                case 4:
                    // 性别
                    HighGraphics.drawImage(canvas, s_text12, x + 30, y + 14, Graphics.VCENTER | Graphics.HCENTER);
                    break;
                default:
            }
        }
    };


    /**
     * Presses and drags reach all three controls wherever they land; only the release is filtered
     * by the panel bounds.
     */
    @Override
    public void pointerPressed(int x, int y) {
        btnLayout.pointerPressed(x, y);
        rectList.pointerPressed(x, y);
        sortLayout.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
        rectList.pointerDragged(x, y);
        sortLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        // Inside the panel all controls see the release; anywhere outside closes the panel, so the
        // close button is not the only way out.
        if (Rectangle.isIn(x, y, rect)) {
            btnLayout.pointerReleased(x, y);
            rectList.pointerReleased(x, y);
            sortLayout.pointerReleased(x, y);
        } else {
            // 点击空白关闭该面板
            destroy();
        }
    }

    @Override
    public void doing() {
        rectList.doing();

        // Each time chaLeaEnable is found set, it is cleared so one reply is handled once. Option
        // 0 shows success and closes the panel; any other value shows failure and leaves the panel
        // open so another member can be picked.
        if (sociatyHandler.chaLeaEnable) {
            WaitingShow.cancel();
            sociatyHandler.chaLeaEnable = false;
            if (sociatyHandler.chaLeaOption == 0) {
                // 任命成功
                MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_president2)));
                destroy();
            } else {
                // 任命失败
                MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_president3)));
            }
        }
        // Keeps the screen underneath updating while this panel is on top.
        if (parent != null)
            parent.doing();
    }

    @Override
    public void init() {
        Rectangle rect = this.rect;
        // Centres the bottom button horizontally: a 160-pixel-wide btn_wave, for example, gives
        // 156 + (490 - 160) / 2 = 321.
        int bottom_x = rect.x + (rect.w - btn_wave.getWidth()) / 2;
        int bottom_y = rect.y + 281;

        // The hit height is half the image because the image stacks normal and pressed states.
        btnLayout.addItem(bottom_x, bottom_y, btn_wave.getWidth(), btn_wave.getHeight() / 2);
        // The close button's hit area starts at the panel's right edge minus half the image width
        // and is that half wide.
        btnLayout.addItem(rect.x + rect.w - box_close_2.getWidth() / 2, rect.y, box_close_2.getWidth() / 2, box_close_2.getHeight());

        // Header items must be added in the order of layoutItem's cases.
        layout.addItem(rect.x + 54, rect.y + 43, 50, 26);
        layout.addItem(rect.x + 52 + 78, rect.y + 43 + 1, 50, 26);
        layout.addItem(rect.x + 200, rect.y + 43, 50, 26);
        layout.addItem(rect.x + 280, rect.y + 43, 50, 26);
        layout.addItem(rect.x + 74 + 305, rect.y + 43, 50, 26);

        // 排序
        sortLayout.addItem(rect.x + 53 + 73, rect.y + 43 + 1, 64, 22);
        // The area above covers the level header and this wider one the contribution header; their
        // order must match sortItem and the switch in eventCallback.
        sortLayout.addItem(rect.x + 53 + 206, rect.y + 43 + 1, 100, 22);
    }

    @Override
    public void paint(Graphics g) {
        // The parent is painted first and then covered with a shadow frame over the whole 800 by
        // 480 screen, so the panel appears on top of it.
        parent.paint(g);
        UIUtil.drawShadowFrame(g, 0, 0, 800, 480, 0, 127);

        boxes.draw(g, (byte) 54, rect.x, rect.y, rect.w, rect.h);
        boxes.draw(g, (byte) 56, rect.x + 28, rect.y + 37, rect.w - 56, rect.h - 105);

        HighGraphics.drawImage(g, s_text22, rect.x + rect.w / 2, rect.y + 7, Graphics.HCENTER);

        barDraw.draw(g, rect.x + 32, rect.y + 41, 426, 3);

        // These offsets equal specialDraw's row separator offsets plus the list's 33-pixel inset
        // (33 + 93 = 126, 33 + 157 = 190, and so on), so header and row dividers line up.
        barDraw.drawIsolation(g, rect.x + 126, rect.y + 55);
        barDraw.drawIsolation(g, rect.x + 190, rect.y + 55);
        barDraw.drawIsolation(g, rect.x + 259, rect.y + 55);
        barDraw.drawIsolation(g, rect.x + 359, rect.y + 55);

        // Order matters for overlap: buttons, then sort arrows, then headers, and the list last.
        btnLayout.draw(g);
        sortLayout.draw(g);
        layout.draw(g);
        rectList.draw(g);
    }

    @Override
    public void destroy() {
        // Images are recycled and nulled here, so nothing may paint this panel after destroy; both
        // the close paths and a successful reply end up here.
        super.destroy();
        btn_wave.recycle();
        btn_wave = null;
        hl_text9.recycle();
        hl_text9 = null;
        s_text1.recycle();
        s_text1 = null;
        s_text6.recycle();
        s_text6 = null;
        s_text22.recycle();
        s_text22 = null;
        s_text12.recycle();
        s_text12 = null;
        c_sex.recycle();
        c_sex = null;
        box_close_2.recycle();
        box_close_2 = null;
        s_text66.recycle();
        s_text66 = null;
        s_btn5.recycle();
        s_btn5 = null;

        btnLayout.removeALl();
        sortLayout.removeALl();
        rectList.destroy();
        boxes.destroyBoxPop2();
        boxes.destroyBoxQ4();
        // After this clear the index guard in drawLine keeps any further list draw from reading
        // past the end.
        dataList.clear();
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        // btnLayout and sortLayout are both ButtonLayouts, so only this sender check tells their
        // events apart.
        if (sender.equals(btnLayout)) {
            if (result.event == 0) {
                switch (result.value) {
                    case 0:
                        // 任命
                        if (dataList.size() > 0) {
                            // A row must be picked first; the dialog text is formatted with the
                            // selected member's name.
                            if (pressIndex != -1) {
                                // Kept in transferBox so its answer can be recognised further
                                // down.
                                transferBox = new MessageBox();
                                transferBox.init(Strings.format(R.string.sociaty_president4, dataList.get(pressIndex).name), (byte) 1, 63231);
                                show(new TipActivity(transferBox, this));
                            } else {
                                // 请选择要任命的副宗主
                                MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_president5)));
                            }
                        } else {
                            // 副宗主一个都没有
                            MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_president6), 5000L));
                        }
                        break;
                    case 1:
                        destroy();
                        break;
                }
            }
        } else if (sender.equals(rectList)) {
            if (result.event == 0) {
                // A tap that selects no row keeps the previous selection instead of clearing it.
                if (rectList.getSelectedIndex() != -1) {
                    pressIndex = rectList.getSelectedIndex();
                }
            }
        } else if (sender == transferBox) {
            // Event 0 from the dialog sends the request; any other answer just closes it.
            // chaLeaEnable is cleared first so a leftover flag is not read in doing() as this
            // request's reply.
            if (result.event == 0) {
                sociatyHandler.chaLeaEnable = false;
                // pressIndex is valid here because the dialog opens only after a row was selected.
                sociatyHandler.reqChaLeader(dataList.get(pressIndex).id);
                WaitingShow.show();
            }
            // The box is destroyed and dropped after every answer, so each new dialog starts
            // fresh.
            transferBox.destroy();
            transferBox = null;
        } else if (sender == sortLayout) {
            if (result.event == 0) {
                // Remembers the selected member as an object, not an index, so it can be found
                // again after the list is reordered.
                SociatyDetailVo selected = pressIndex != -1 ? dataList.get(pressIndex) : null;
                switch (result.value) {
                    case 0:// 等级
                        // Repeated taps on one header cycle: level goes type 1 pattern 1, then
                        // pattern 2, then type 0 with the default order.
                        updateType((byte) 1);
                        sort();
                        break;
                    case 1:// 贡献奉献
                        updateType((byte) 3);
                        sort();
                        break;
                }
                if (selected != null) {
                    // indexOf relocates the same entry in its new position so the highlight
                    // follows that member.
                    pressIndex = dataList.indexOf(selected);
                }
            }
        }
    }

    private void updateType(byte type) {
        // The same column advances its pattern; a different column starts fresh at ascending,
        // pattern 1.
        if (currType == type) {
            updatePattern();
        } else {
            currType = type;
            currPattern = 1;
        }
    }

    private void updatePattern() {
        currPattern++;
        // Stepping past descending (2) wraps to 0 and also resets the column to 0, which makes
        // sort() use the default order and hides the arrow.
        if (currPattern >= 3) {
            currPattern = 0;
            currType = 0;
        }
    }

    @Override
    public void drawLine(Graphics g, int index, int linex, int liney, boolean clicked) {
        // Guards against rows beyond the list, which can happen once destroy has cleared dataList.
        if (index < dataList.size()) {
            // The selected row gets the highlighted bar; offline members are drawn through the
            // gray paint.
            barDraw.drawListBar(g, linex, liney, rectList.getRectArea().w, rectList.getLineHeight(), pressIndex == index, dataList.get(index).online ? null : UIUtil.getGrayPaint());
            specialDraw(dataList.get(index), linex, liney, g, pressIndex == index);
        }
    }


    private void specialDraw(SociatyDetailVo sociatyDetailVo, int x, int y, Graphics g, boolean isSelected) {
        g.setFont(SimpleUtil.SSMALL_FONT);
        // Text is centred vertically in the row: with 45-pixel rows and a 15-pixel font it starts
        // (45 - 15) / 2 = 15 pixels below the row top; selected rows use white text.
        HighGraphics.drawString(g, sociatyDetailVo.name, x + 49, y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, isSelected ? 0xffffff : 0);
        ImagesUtil.drawRoleLevel(g, sociatyDetailVo.level, x + 126, y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2 - 3);
        HighGraphics.drawString(g, SPermission.getPermissionName(sociatyDetailVo.permission), x + 192, y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, isSelected ? 0xffffff : 0);
        HighGraphics.drawString(g, sociatyDetailVo.contribution + "", x + 277, y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, isSelected ? 0xffffff : 0);

        // c_sex holds two icons side by side: gender 1 takes the right half and any other value
        // the left.
        HighGraphics.drawImage(g, c_sex, x + 364 - 2, y + rectList.getLineHeight() / 2, sociatyDetailVo.gender == 1 ? c_sex.getWidth() / 2 : 0, 0,
                c_sex.getWidth() / 2, c_sex.getHeight(), Graphics.VCENTER);
        // Restores SMALL_FONT after the row is drawn.
        g.setFont(SimpleUtil.SMALL_FONT);
        barDraw.drawIsolation(g, x + 93, rectList.getLineHeight() / 2 + y);
        barDraw.drawIsolation(g, x + 157, rectList.getLineHeight() / 2 + y);
        barDraw.drawIsolation(g, x + 226, rectList.getLineHeight() / 2 + y);
        barDraw.drawIsolation(g, x + 326, rectList.getLineHeight() / 2 + y);
    }

    /**
     * The back key closes the panel the same way the close button does.
     */
    @Override
    public void back() {
        destroy();
    }

    public void sort() {
        // Default order: online members first, then lower permission first, then higher level
        // first; two online members of permission 2 at levels 30 and 40 end up 40 before 30.
        if (currType == 0) {
            Collections.sort(dataList, new Comparator<SociatyDetailVo>() {
                @Override
                public int compare(SociatyDetailVo lhs, SociatyDetailVo rhs) {
                    if (lhs.online && !rhs.online) {
                        return -1;
                    } else if (!lhs.online && rhs.online) {
                        return 1;
                    } else {
                        if (lhs.permission > rhs.permission) {
                            return 1;
                        } else if (lhs.permission >= rhs.permission && lhs.level <= rhs.level) {
                            return lhs.level < rhs.level ? 1 : 0;
                        } else {
                            return -1;
                        }

                    }
                }
            });
        } else if (currType == 3) {
            //贡献
            Collections.sort(dataList, new Comparator<SociatyDetailVo>() {
                @Override
                public int compare(SociatyDetailVo lhs, SociatyDetailVo rhs) {
                    // The comparator reads currPattern on every compare, so updateType must run
                    // before sort. Pattern 1 is ascending and pattern 2 descending; equal
                    // contributions compare 0 and keep their relative order because
                    // Collections.sort is stable.
                    if (currPattern == 1) {
                        if (lhs.contribution >= rhs.contribution) {
                            return lhs.contribution > rhs.contribution ? 1 : 0;
                        } else {
                            return -1;
                        }
                    } else if (currPattern == 2) {
                        if (lhs.contribution < rhs.contribution) {
                            return 1;
                        } else {
                            return lhs.contribution > rhs.contribution ? -1 : 0;
                        }
                    } else {
                        return 0;
                    }
                }
            });
        } else if (currType == 1) {
            Collections.sort(dataList, new Comparator<SociatyDetailVo>() {
                @Override
                public int compare(SociatyDetailVo lhs, SociatyDetailVo rhs) {
                    // Same scheme by level: pattern 1 ascending, pattern 2 descending, with equal
                    // levels kept in their current order.
                    if (currPattern == 1) {
                        if (lhs.level >= rhs.level) {
                            return lhs.level > rhs.level ? 1 : 0;
                        } else {
                            return -1;
                        }
                    } else if (currPattern == 2) {
                        if (lhs.level < rhs.level) {
                            return 1;
                        } else {
                            return lhs.level > rhs.level ? -1 : 0;
                        }
                    } else {
                        return 0;
                    }
                }
            });
        }
    }
}
