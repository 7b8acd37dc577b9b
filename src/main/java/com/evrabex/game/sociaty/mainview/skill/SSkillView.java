/*
 * Shows a full-screen 800×480 panel of five skill slots. A background, a chat button and a back
 * button sit behind the slots. Each slot draws the entry in the `SociatyHandler` skill list whose
 * `position` equals the slot index plus one. The list is shared through `ConnPool`, which makes
 * the network handler and this view read and write the same fields. Picking a slot tells
 * `SSkillControl` which skill is selected. Its activate event checks permission, level and wealth
 * before sending a request and showing a waiting indicator. `doing()` then polls
 * `sActiveSkillEnable` to learn that the handler has answered, and starts the matching slot's
 * `MoveControl` animation. `init()` must run before input or painting, because it registers every
 * button and tab rectangle; `destroy()` releases all images.
 */
package com.evrabex.game.sociaty.mainview.skill;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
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
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * Acts as its own event sink: the button layout, the tab layout and the skill control all report
 * to `eventCallback`, which tells them apart by sender identity.
 */
public class SSkillView extends Activity implements IEventCallback {
    /**
     * Draws the two buttons in the order `init` adds them: index 0 is chat, index 1 is back.
     */
    private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y,
                                   int w, int h, boolean isPressed) {
            switch (index) {
                case 0:
                    // No layout coordinates are passed, so the chat button's on-screen spot comes
                    // from `ImagesUtil`, not from the rectangle registered in `init`.
                    ImagesUtil.drawChatBtn(g);
                    break;
                case 1:
                    // The back image holds two frames side by side, each `w` wide, which matches
                    // the half-width rectangle added in `init`. Pressed draws the right frame
                    // (source x = `w`), idle draws the left one (source x = 0).
                    HighGraphics.drawImage(g, as_back_btn, x, y,
                            isPressed ? w : 0, 0, w, h);
                    break;
            }
        }
    };
    /**
     * Draws one tab per call. It scans the whole skill list for non-null entries with `position ==
     * index + 1` and `showSelf` set. The loop never breaks, so if several entries match, each is
     * drawn over the previous one; with no match the tab is left blank apart from the layout
     * itself.
     */
    private IAbsoluteLayoutItem tabItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y,
                                   int w, int h, boolean isPressed) {
            // Name and timer text use the smaller font here; the normal small font is restored at
            // the end, so other views keep their font.
            g.setFont(SimpleUtil.SSMALL_FONT);
            if (sociatyHandler.skillLists.size() > 0) {
                for (int i = 0; i < sociatyHandler.skillLists.size(); i++) {
                    // `position` is 1-based while tab `index` is 0-based, so tab 0 shows position
                    // 1 and tab 4 shows position 5.
                    if (sociatyHandler.skillLists.get(i) != null
                            && (sociatyHandler.skillLists.get(i).position == index + 1)
                            && sociatyHandler.skillLists.get(i).showSelf) {
                        switch (index) {
                            // Every case follows the same order. The pressed glow goes underneath,
                            // then the skill icon: the alternate icon for `skillType` 1, otherwise
                            // the normal icon, greyed by the gray paint while `unLock` is false.
                            // The icon's y is shifted by this tab's `MoveControl.getCurrY()`, so
                            // it bobs while that control is moving.
                            case 0:
                                if (isPressed) {
                                    HighGraphics.drawImage(g, ui_gh_sx_csg, x
                                            + w / 2, y + h / 2
                                            + moveControls.get(index).getCurrY(), 3);
                                }
                                if (sociatyHandler.skillLists.get(i).skillType == 1) {
                                    HighGraphics.drawImage(g, ui_gh_sx_dcs, x
                                            + w / 2, y + h / 2
                                            + moveControls.get(index).getCurrY(), 3);
                                } else {
                                    if (sociatyHandler.skillLists.get(i).unLock) {
                                        HighGraphics.drawImage(g, ui_gh_sx_cs, x
                                                + w / 2, y + h / 2
                                                + moveControls.get(index).getCurrY(), 3);
                                    } else {
                                        HighGraphics.drawImage(g, ui_gh_sx_cs, x
                                                + w / 2, y + h / 2
                                                + moveControls.get(index).getCurrY(), 3,
                                                UIUtil.getGrayPaint());
                                    }
                                }
                                // A running skill shows the clock image 40 px above the tab bottom
                                // and the remaining-time text 15 px above it. For example, a tab
                                // at y 93 with height 150 puts the clock at 203 and the text at
                                // 228.
                                if (sociatyHandler.skillLists.get(i).showTime) {
                                    HighGraphics.drawImage(g, ui_gh_sx_time, x
                                            + w / 2 + 10, y + h - 40, 1);
                                    HighGraphics.drawString(g, Strings.format(
                                            R.string.sociaty_remaintime,
                                            sociatyHandler.skillLists.get(i).remainTime), x
                                            + w / 2 + 10, y + h - 15, 1, 0x59ebe8);
                                }
                                break;
                            // Tab 1 nudges its timer 5 px right of centre instead of tab 0's 10
                            // px; tabs 2 to 4 centre it exactly.
                            case 1:
                                if (isPressed) {
                                    HighGraphics.drawImage(g, ui_gh_sx_jjg, x
                                            + w / 2, y + h / 2
                                            + moveControls.get(index).getCurrY(), 3);
                                }
                                if (sociatyHandler.skillLists.get(i).skillType == 1) {
                                    HighGraphics.drawImage(g, ui_gh_sx_djj, x
                                            + w / 2, y + h / 2
                                            + moveControls.get(index).getCurrY(), 3);
                                } else {
                                    if (sociatyHandler.skillLists.get(i).unLock) {
                                        HighGraphics.drawImage(g, ui_gh_sx_jj, x
                                                + w / 2, y + h / 2
                                                + moveControls.get(index).getCurrY(), 3);
                                    } else {
                                        HighGraphics.drawImage(g, ui_gh_sx_jj, x
                                                + w / 2, y + h / 2
                                                + moveControls.get(index).getCurrY(), 3,
                                                UIUtil.getGrayPaint());
                                    }
                                }
                                if (sociatyHandler.skillLists.get(i).showTime) {
                                    HighGraphics.drawImage(g, ui_gh_sx_time, x
                                            + w / 2 + 5, y + h - 40, 1);
                                    HighGraphics.drawString(g, Strings.format(
                                            R.string.sociaty_remaintime,
                                            sociatyHandler.skillLists.get(i).remainTime), x
                                            + w / 2 + 5, y + h - 15, 1, 0x59ebe8);
                                }
                                break;
                            case 2:
                                if (isPressed) {
                                    HighGraphics.drawImage(g, ui_gh_sx_asg, x
                                            + w / 2, y + h / 2
                                            + moveControls.get(index).getCurrY(), 3);
                                }
                                if (sociatyHandler.skillLists.get(i).skillType == 1) {
                                    HighGraphics.drawImage(g, ui_gh_sx_mfs, x
                                            + w / 2, y + h / 2
                                            + moveControls.get(index).getCurrY(), 3);
                                } else {
                                    if (sociatyHandler.skillLists.get(i).unLock) {
                                        HighGraphics.drawImage(g, ui_gh_sx_ass, x
                                                + w / 2, y + h / 2
                                                + moveControls.get(index).getCurrY(), 3);
                                    } else {
                                        HighGraphics.drawImage(g, ui_gh_sx_ass, x
                                                + w / 2, y + h / 2
                                                + moveControls.get(index).getCurrY(), 3,
                                                UIUtil.getGrayPaint());
                                    }
                                }
                                if (sociatyHandler.skillLists.get(i).showTime) {
                                    HighGraphics.drawImage(g, ui_gh_sx_time, x
                                            + w / 2, y + h - 40, 1);
                                    HighGraphics.drawString(g, Strings.format(
                                            R.string.sociaty_remaintime,
                                            sociatyHandler.skillLists.get(i).remainTime), x
                                            + w / 2, y + h - 15, 1, 0x59ebe8);
                                }
                                break;
                            case 3:
                                if (isPressed) {
                                    HighGraphics.drawImage(g, ui_gh_sx_ysg, x
                                            + w / 2, y + h / 2
                                            + moveControls.get(index).getCurrY(), 3);
                                }
                                if (sociatyHandler.skillLists.get(i).skillType == 1) {
                                    HighGraphics.drawImage(g, ui_gh_sx_dys, x
                                            + w / 2, y + h / 2
                                            + moveControls.get(index).getCurrY(), 3);
                                } else {
                                    if (sociatyHandler.skillLists.get(i).unLock) {
                                        HighGraphics.drawImage(g, ui_gh_sx_ys, x
                                                + w / 2, y + h / 2
                                                + moveControls.get(index).getCurrY(), 3);
                                    } else {
                                        HighGraphics.drawImage(g, ui_gh_sx_ys, x
                                                + w / 2, y + h / 2
                                                + moveControls.get(index).getCurrY(), 3,
                                                UIUtil.getGrayPaint());
                                    }
                                }
                                if (sociatyHandler.skillLists.get(i).showTime) {
                                    HighGraphics.drawImage(g, ui_gh_sx_time, x
                                            + w / 2, y + h - 40, 1);
                                    HighGraphics.drawString(g, Strings.format(
                                            R.string.sociaty_remaintime,
                                            sociatyHandler.skillLists.get(i).remainTime), x
                                            + w / 2, y + h - 15, 1, 0x59ebe8);
                                }
                                break;
                            case 4:
                                if (isPressed) {
                                    HighGraphics.drawImage(g, ui_gh_sx_swzg, x
                                            + w / 2, y + h / 2
                                            + moveControls.get(index).getCurrY(), 3);
                                }
                                if (sociatyHandler.skillLists.get(i).skillType == 1) {
                                    HighGraphics.drawImage(g, ui_gh_sx_shs, x
                                            + w / 2, y + h / 2
                                            + moveControls.get(index).getCurrY(), 3);
                                } else {
                                    if (sociatyHandler.skillLists.get(i).unLock) {
                                        HighGraphics.drawImage(g, ui_gh_sx_swz, x
                                                + w / 2, y + h / 2
                                                + moveControls.get(index).getCurrY(), 3);
                                    } else {
                                        HighGraphics.drawImage(g, ui_gh_sx_swz, x
                                                + w / 2, y + h / 2
                                                + moveControls.get(index).getCurrY(), 3,
                                                UIUtil.getGrayPaint());
                                    }
                                }
                                if (sociatyHandler.skillLists.get(i).showTime) {
                                    HighGraphics.drawImage(g, ui_gh_sx_time, x
                                            + w / 2, y + h - 40, 1);
                                    HighGraphics.drawString(g, Strings.format(
                                            R.string.sociaty_remaintime,
                                            sociatyHandler.skillLists.get(i).remainTime), x
                                            + w / 2, y + h - 15, 1, 0x59ebe8);
                                }
                                break;
                        }
                        // The selection marker is drawn at y 0 for every tab, so it stays at the
                        // top edge whatever the tab's own y is.
                        if (isPressed) {
                            HighGraphics.drawImage(g, ui_gh_sx_select, x
                                    + w / 2, 0, 1);
                        }
                        // The name plate sits above the tab rectangle: the background at y - 22
                        // and the label at y - 20.
                        HighGraphics.drawImage(g, ui_gh_sx_namebg, x + w / 2,
                                y - 22, 1);
                        // `menuTexts` holds two label entries per tab. Entry `index * 2` is the
                        // normal label and `index * 2 + 1` is for `skillType` 1. For example, tab
                        // 3 with `skillType` 1 draws entry 7, which is why each region table below
                        // has ten entries.
                        if (sociatyHandler.skillLists.get(i).skillType == 1) {
                            menuTexts.drawModule(g, x + w / 2, y - 20, index
                                    * 2 + 1, 1);
                        } else {
                            menuTexts.drawModule(g, x + w / 2, y - 20, index
                                    * 2, 1);
                        }
                    }
                }
            }
            // Restores the font changed at the top of this method.
            g.setFont(SimpleUtil.SMALL_FONT);
        }
    };
    /**
     * Every image is loaded when the view is constructed and recycled in `destroy`; drawing after
     * `destroy` would touch null fields.
     */
    private Image as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
    private Image ui_gh_sx_cs = ImagesUtil
            .createImage(R.drawable.ui_gh_sx_cs);
    private Image ui_gh_sx_jj = ImagesUtil
            .createImage(R.drawable.ui_gh_sx_jj);
    private Image ui_gh_sx_ass = ImagesUtil
            .createImage(R.drawable.ui_gh_sx_ass);
    private Image ui_gh_sx_ys = ImagesUtil
            .createImage(R.drawable.ui_gh_sx_ys);
    private Image ui_gh_sx_swz = ImagesUtil
            .createImage(R.drawable.ui_gh_sx_swz);
    /**
     * Alternate icons drawn in place of the normal ones when an entry's `skillType` is 1.
     */
    private Image ui_gh_sx_dcs = ImagesUtil.createImage(R.drawable.ui_gh_sx_dcs);
    private Image ui_gh_sx_djj = ImagesUtil.createImage(R.drawable.ui_gh_sx_djj);
    private Image ui_gh_sx_mfs = ImagesUtil.createImage(R.drawable.ui_gh_sx_mfs);
    private Image ui_gh_sx_dys = ImagesUtil.createImage(R.drawable.ui_gh_sx_dys);
    private Image ui_gh_sx_shs = ImagesUtil.createImage(R.drawable.ui_gh_sx_shs);
    /**
     * Highlight images drawn beneath a tab's icon while that tab is pressed.
     */
    private Image ui_gh_sx_csg = ImagesUtil.createImage(R.drawable.ui_gh_sx_csg);
    private Image ui_gh_sx_jjg = ImagesUtil.createImage(R.drawable.ui_gh_sx_jjg);
    private Image ui_gh_sx_asg = ImagesUtil.createImage(R.drawable.ui_gh_sx_asg);
    private Image ui_gh_sx_ysg = ImagesUtil.createImage(R.drawable.ui_gh_sx_ysg);
    private Image ui_gh_sx_swzg = ImagesUtil
            .createImage(R.drawable.ui_gh_sx_swzg);
    private Image ui_gh_sx_select = ImagesUtil
            .createImage(R.drawable.ui_gh_sx_select);
    private Image ui_gh_sx_time = ImagesUtil
            .createImage(R.drawable.ui_gh_sx_time);

    /**
     * Sheet that `menuTexts` cuts the skill name labels from; it is never drawn directly.
     */
    private Image ui_gh_sx_name = ImagesUtil
            .createImage(R.drawable.ui_gh_sx_name);
    private Image ui_gh_sx_namebg = ImagesUtil
            .createImage(R.drawable.ui_gh_sx_namebg);
    /**
     * Items are added in `init`; until then the layout has no hit areas.
     */
    private ButtonLayout btnLayout = new ButtonLayout(null, btnItem);
    private TabChange tabChange;
    /**
     * Content panel of the tab layout; its activate event drives `reqActiveSkill`.
     */
    private SSkillControl sSkillControl;
    private SSkillBg sSkillBg;
    /**
     * Shared with the network layer, so `skillLists` and the `sActiveSkill*` flags can change
     * between frames.
     */
    private SociatyHandler sociatyHandler;

    private AnimiModules menuTexts;
    /**
     * One `MoveControl` per tab; element i animates the skill at position i + 1, and `init`,
     * `doing` and the tab drawer all rely on that mapping.
     */
    private ArrayList<MoveControl> moveControls;

    /**
     * Wires the three child components to this view. Hit areas are not added here but in `init`.
     */
    public SSkillView() {
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);

        tabChange = new TabChange(null, tabItem);
        tabChange.setDrawRect(0, 0, 800, 480);
        tabChange.setIEventCallback(this);

        sSkillControl = new SSkillControl();
        sSkillControl.setIEventCallback(this);

        sSkillBg = new SSkillBg();
        sociatyHandler = ConnPool.getSociatyHandler();

        // Label strips are cut from `ui_gh_sx_name`. Each region uses its own table of ten
        // four-value entries, because the label image differs per language.
        menuTexts = new AnimiModules();
        menuTexts.img = ui_gh_sx_name;
        if (Region.isEn()) {
            menuTexts.setModule(new short[][]{
                    {0, 0, 112, 21},
                    {113, 0, 139, 22},
                    {0, 24, 64, 20},
                    {119, 24, 83, 20},
                    {0, 47, 66, 17},
                    {119, 48, 65, 16},
                    {0, 69, 62, 20},
                    {119, 70, 102, 18},
                    {0, 90, 68, 21},
                    {119, 91, 73, 20}});
        } else if (Region.isVN()) {
            menuTexts.setModule(new short[][]{
                    {0, 0, 70, 20},
                    {115, 1, 94, 21},
                    {0, 25, 94, 21},
                    {114, 25, 123, 21},
                    {0, 45, 98, 23},
                    {115, 46, 124, 22},
                    {0, 68, 66, 22},
                    {114, 67, 90, 22},
                    {0, 90, 60, 21},
                    {110, 89, 105, 22},
            });
        } else {
            menuTexts.setModule(new short[][]{
                    {0, 0, 66, 23},
                    {66, 0, 68, 23},
                    {0, 23, 66, 23},
                    {66, 23, 68, 23},
                    {0, 46, 66, 23},
                    {66, 46, 68, 23},
                    {0, 69, 66, 23},
                    {66, 69, 68, 23},
                    {0, 92, 66, 23},
                    {66, 92, 68, 23}});

        }
        // Exactly five controls, one for each tab that `init` adds; indexes 0 to 4 are assumed
        // everywhere.
        moveControls = new ArrayList<MoveControl>();
        for (int i = 0; i < 5; i++) {
            MoveControl mc = new MoveControl();
            moveControls.add(mc);

        }
    }

    /**
     * Runs once per frame. It updates the parent and tabs, reacts to an answered activation
     * request, advances all animations, then handles a pending stop request.
     */
    @Override
    public void doing() {
        parent.doing();
        tabChange.doing();
        // `reqActiveSkill` clears this flag before sending, so seeing it true means the handler
        // has answered. Clearing it again makes the block below run once per answer.
        if (sociatyHandler.sActiveSkillEnable) {
            WaitingShow.cancel();
            sociatyHandler.sActiveSkillEnable = false;
            // Only `sActiveSkillOption` 0 starts an animation. The scan just below reads the list
            // without acting on it.
            if (sociatyHandler.sActiveSkillOption == 0) {
                for (int i = 0; i < sociatyHandler.skillLists.size(); i++) {
                    if (ConnPool.getSociatyHandler().skillLists.get(i).position == tabChange
                            .getSelectedID() + 1
                            && ConnPool.getSociatyHandler().skillLists.get(i).showSelf) {
                    }
                }
                // The newly activated tab's direction copies a moving neighbour so adjacent icons
                // bob in step. The edge tabs each have only one neighbour (tab 0 looks at tab 1,
                // tab 4 at tab 3) and fall back to `false`.
                if (tabChange.getSelectedID() == 0) {
                    if (moveControls.get(tabChange.getSelectedID() + 1)
                            .checkMoving()) {
                        moveControls.get(tabChange.getSelectedID()).setMoveStart(
                                moveControls.get(tabChange.getSelectedID() + 1)
                                        .needMoveUp());
                    } else {
                        moveControls.get(tabChange.getSelectedID()).setMoveStart(
                                false);
                    }
                } else if (tabChange.getSelectedID() == 4) {
                    if (moveControls.get(tabChange.getSelectedID() - 1)
                            .checkMoving()) {
                        moveControls.get(tabChange.getSelectedID()).setMoveStart(
                                moveControls.get(tabChange.getSelectedID() - 1)
                                        .needMoveUp());
                    } else {
                        moveControls.get(tabChange.getSelectedID()).setMoveStart(
                                false);
                    }
                } else {
                    if (moveControls.get(tabChange.getSelectedID() - 1)
                            .checkMoving()) {
                        moveControls.get(tabChange.getSelectedID()).setMoveStart(
                                moveControls.get(tabChange.getSelectedID() - 1)
                                        .needMoveUp());
                    } else if (moveControls.get(tabChange.getSelectedID() + 1)
                            .checkMoving()) {
                        moveControls.get(tabChange.getSelectedID()).setMoveStart(
                                moveControls.get(tabChange.getSelectedID() + 1)
                                        .needMoveUp());
                    } else if ((tabChange.getSelectedID() + 1) % 2 == 0) {
                        moveControls.get(tabChange.getSelectedID()).setMoveStart(
                                false);
                    } else {
                        moveControls.get(tabChange.getSelectedID()).setMoveStart(
                                true);
                    }
                }
            }
        }

        // Every control advances each frame, whether or not it is moving.
        for (MoveControl moveControl : moveControls) {
            moveControl.doing();

        }
        // `needStop` is a static flag shared by all controls and is reset here so it is handled
        // once. Each control is ended unless it is moving and some entry at its position still has
        // `showTime`. For example, control 1 moving while position 2 has no timer gets
        // `setMoveEnd()`, and idle controls are ended too.
        if (MoveControl.needStop) {
            MoveControl.needStop = false;
            for (int i = 0; i < moveControls.size(); i++) {
                boolean needStop = true;
                if (moveControls.get(i).checkMoving()) {
                    for (int j = 0; j < sociatyHandler.skillLists.size(); j++) {
                        if (sociatyHandler.skillLists.get(j).position == i + 1
                                && sociatyHandler.skillLists.get(j).showTime) {
                            needStop = false;
                        }
                    }
                }
                if (needStop) {
                    moveControls.get(i).setMoveEnd();
                }
            }
        }
    }

    /**
     * Each touch goes to both layouts, buttons first, so a touch in an overlapping area reaches
     * both.
     */
    @Override
    public void pointerPressed(int x, int y) {
        btnLayout.pointerPressed(x, y);
        tabChange.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
        tabChange.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
        tabChange.pointerReleased(x, y);
    }

    /**
     * Registers hit areas. The order of `addItem` calls fixes the button values and tab ids seen
     * in `eventCallback`.
     */
    @Override
    public void init() {
        // The chat rectangle is half the image height, so the chat image is treated as two frames
        // stacked vertically.
        btnLayout.addItem(10, 10, ImagesUtil.imgChatButton.getWidth(), ImagesUtil.imgChatButton.getHeight() / 2);
        // The back button is half the image width and flush with the right edge: x = 800 minus
        // that half-width.
        btnLayout.addItem(800 - as_back_btn.getWidth() / 2, 0, as_back_btn
                .getWidth() / 2, as_back_btn.getHeight());

        // Tab rectangles use fixed positions and the normal icon sizes. Being added in this order,
        // they get ids 0 to 4, matching skill positions 1 to 5.
        tabChange.addItem(44, 93, ui_gh_sx_cs.getWidth(), ui_gh_sx_cs
                .getHeight());
        tabChange.addItem(202, 112, ui_gh_sx_jj.getWidth(), ui_gh_sx_jj
                .getHeight());
        tabChange.addItem(346, 81, ui_gh_sx_ass.getWidth(), ui_gh_sx_ass
                .getHeight());
        tabChange.addItem(467, 88, ui_gh_sx_ys.getWidth(), ui_gh_sx_ys
                .getHeight());
        tabChange.addItem(588, 98, ui_gh_sx_swz.getWidth(), ui_gh_sx_swz
                .getHeight());

        tabChange.setTabContent(sSkillControl);

        // Starts with the first tab's skill selected, so the content panel matches tab id 0.
        sSkillControl.updateSelectSkill((byte) 0);

        // Resumes animation for skills already counting down when the view opens. Even positions
        // start `false` and odd positions `true`. `position` must be 1 to 5, or `get(position -
        // 1)` throws.
        for (int i = 0; i < sociatyHandler.skillLists.size(); i++) {
            if (sociatyHandler.skillLists.get(i).showSelf
                    && sociatyHandler.skillLists.get(i).showTime) {
                if (sociatyHandler.skillLists.get(i).position % 2 == 0) {
                    moveControls
                            .get(sociatyHandler.skillLists.get(i).position - 1)
                            .setMoveStart(false);
                } else {
                    moveControls
                            .get(sociatyHandler.skillLists.get(i).position - 1)
                            .setMoveStart(true);
                }
            }
        }

    }

    /**
     * Later calls paint over earlier ones, so the tabs end up above the buttons and background.
     */
    @Override
    public void paint(Graphics g) {
        sSkillBg.draw(g);
        btnLayout.draw(g);
        tabChange.draw(g);
    }

    /**
     * Each image is recycled and then nulled, so any later paint would fail instead of drawing a
     * released bitmap. Child components are released, both layouts are emptied, and the animation
     * list is cleared.
     */
    @Override
    public void destroy() {
        super.destroy();
        as_back_btn.recycle();
        as_back_btn = null;
        ui_gh_sx_cs.recycle();
        ui_gh_sx_cs = null;
        ui_gh_sx_jj.recycle();
        ui_gh_sx_jj = null;
        ui_gh_sx_ass.recycle();
        ui_gh_sx_ass = null;
        ui_gh_sx_ys.recycle();
        ui_gh_sx_ys = null;
        ui_gh_sx_swz.recycle();
        ui_gh_sx_swz = null;
        ui_gh_sx_dcs.recycle();
        ui_gh_sx_dcs = null;
        ui_gh_sx_djj.recycle();
        ui_gh_sx_djj = null;
        ui_gh_sx_mfs.recycle();
        ui_gh_sx_mfs = null;
        ui_gh_sx_dys.recycle();
        ui_gh_sx_dys = null;
        ui_gh_sx_shs.recycle();
        ui_gh_sx_shs = null;
        ui_gh_sx_csg.recycle();
        ui_gh_sx_csg = null;
        ui_gh_sx_jjg.recycle();
        ui_gh_sx_jjg = null;
        ui_gh_sx_asg.recycle();
        ui_gh_sx_asg = null;
        ui_gh_sx_ysg.recycle();
        ui_gh_sx_ysg = null;
        ui_gh_sx_swzg.recycle();
        ui_gh_sx_swzg = null;
        ui_gh_sx_select.recycle();
        ui_gh_sx_select = null;
        ui_gh_sx_time.recycle();
        ui_gh_sx_time = null;
        ui_gh_sx_name.recycle();
        ui_gh_sx_name = null;
        ui_gh_sx_namebg.recycle();
        ui_gh_sx_namebg = null;

        sSkillBg.destroy();
        btnLayout.removeALl();
        tabChange.removeALl();
        sSkillControl.destroy();
        moveControls.clear();
    }

    /**
     * Only event 0 is acted on for every sender; other event codes are ignored.
     */
    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (sender == btnLayout) {
            if (result.event == 0) {
                switch (result.value) {
                    case 0:
                        // Button value 0 is the chat item added first in `init`.
                        show(new ChatRoom());
                        break;
                    case 1:
                        // Button value 1 is the back item; it closes this view the same way
                        // `back()` does.
                        destroy();
                        break;
                }
            }
        } else if (sender == tabChange) {
            if (result.event == 0) {
                // The tab id is passed on narrowed to a byte; ids 0 to 4 fit.
                sSkillControl.updateSelectSkill((byte) result.value);
            }
        } else if (sender == sSkillControl) {
            // Value 0 from the skill control asks to activate the selected tab's skill. Only a
            // `permission` of 1 can do it; any other value does nothing and shows no message.
            if (result.event == 0) {
                switch (result.value) {
                    case 0:
                        if (SelfPermission.getInstance().permission == 1) {
                            // The loop does not stop at the first hit, so if several visible
                            // entries share the selected position, the last one is used.
                            int index = -1;
                            for (int i = 0; i < sociatyHandler.skillLists.size(); i++) {
                                if (sociatyHandler.skillLists.get(i).position == tabChange
                                        .getSelectedID() + 1
                                        && ConnPool.getSociatyHandler().skillLists.get(i).showSelf) {
                                    index = i;
                                }
                            }
                            // With an empty list or no matching entry, nothing is requested. The
                            // null check below guards against a null slot inside a non-empty list.
                            if (index >= 0) {
                                if (sociatyHandler.skillLists.get(index) == null) {
                                    return;
                                }
                                // Type 0 skills need three checks, in order: not already running,
                                // guild level at least `unLockLevel`, and wealth at least `coin`.
                                // Each failure shows its own message. For example, level 3 against
                                // `unLockLevel` 5 reports the needed level 5 and sends nothing.
                                if (sociatyHandler.skillLists.get(index).skillType == 0) {
                                    if (!sociatyHandler.skillLists.get(index).showTime) {
                                        if (SociatyVo.getInstance().level >= sociatyHandler.skillLists
                                                .get(index).unLockLevel) {
                                            if (SociatyVo.getInstance().wealth >= sociatyHandler.skillLists
                                                    .get(index).coin) {
                                                reqActiveSkill(index);
                                            } else {
                                                MessageManager.getInstance().addMessageItem(
                                                        new MessageItem(Strings.format(
                                                                R.string.sociaty_notenough,
                                                                sociatyHandler.skillLists.get(
                                                                        index).coin)));
                                            }
                                        } else {
                                            MessageManager.getInstance().addMessageItem(
                                                    new MessageItem(Strings.format(
                                                            R.string.sociaty_needlevel,
                                                            sociatyHandler.skillLists.get(
                                                                    index).unLockLevel)));
                                        }
                                    } else {
                                        MessageManager.getInstance().addMessageItem(
                                                new MessageItem(Strings
                                                        .getString(R.string.sociaty_actived)));
                                    }
                                } else if (sociatyHandler.skillLists.get(index).skillType == 1) {
                                    if (!sociatyHandler.skillLists.get(index).showTime) {
                                        if (SociatyVo.getInstance().wealth >= sociatyHandler.skillLists
                                                .get(index).coin) {
                                            reqActiveSkill(index);
                                        } else {
                                            MessageManager.getInstance().addMessageItem(
                                                    new MessageItem(Strings.format(
                                                            R.string.sociaty_notenough,
                                                            sociatyHandler.skillLists.get(
                                                                    index).coin)));
                                        }
                                    } else {
                                        MessageManager.getInstance().addMessageItem(
                                                new MessageItem(Strings
                                                        .getString(R.string.sociaty_actived)));
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Clears `sActiveSkillEnable` before sending so that `doing()` waits for the handler to set
     * it. The waiting indicator stays up until `doing()` cancels it. `index` must be a valid list
     * index; the size check only rules out an empty list.
     */
    private void reqActiveSkill(int index) {
        if (sociatyHandler.skillLists.size() > 0) {
            sociatyHandler.sActiveSkillEnable = false;
            sociatyHandler.reqActiveSkill(sociatyHandler.skillLists.get(index).skillId);
            WaitingShow.show();
        }
    }

    /**
     * The system back action closes the view just like the on-screen back button.
     */
    @Override
    public void back() {
        destroy();
    }

}
