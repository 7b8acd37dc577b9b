/*
 * Full-screen guild battle view with two tabs, team battle (0) and arena (1), plus chat and back
 * buttons. At any time only one tab content object is alive: switching tabs destroys the current
 * one and builds the other. The tab strip, the button layout and the confirmation box all report
 * to eventCallback, which branches on the sender. Leaving while in a team goes through
 * changeState(STATE_EXIT), and confirming that box calls exitTeam. doing() and pointer input are
 * forwarded to the tab strip and the buttons.
 */
package com.evrabex.game.sociaty.mainview.battletable;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.STeamBattle;
import com.evrabex.game.sociaty.mainview.battletable.pvp.SPvpBattle;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SBattleTable extends Activity implements IEventCallback {

    /**
     * Used by changeState to pick the query text and by eventCallback to decide what a confirmed
     * box does.
     */
    public static final byte STATE_NONE = 0;

    public static final byte STATE_EXIT = 1;

    /**
     * Set by changeState and read when msgBox answers.
     */
    private byte currState;

    private BarDraw barDraw;
    private Boxes boxes;

    private ActivityBg activityBg = new ActivityBg();
    /**
     * Images are created when the object is built and recycled in destroy.
     */
    private Image as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
    private Image s_text75 = ImagesUtil.createImage(R.drawable.s_text75);
    private Image s_text76 = ImagesUtil.createImage(R.drawable.s_text76);
    private Image s_btn2 = ImagesUtil.createImage(R.drawable.s_btn2);
    private Image s_btn3 = ImagesUtil.createImage(R.drawable.s_btn3);
    private Image s_btn4 = ImagesUtil.createImage(R.drawable.s_btn4);

    /**
     * Index 0 is the chat button; index 1 is the back button, whose sprite holds two frames side
     * by side, the pressed one w pixels to the right.
     */
    private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
            switch (index) {
            case 0:
                ImagesUtil.drawChatBtn(g);
                break;
            case 1:
                HighGraphics.drawImage(g, as_back_btn, x, y, isPressed ? w : 0, 0, w, h);
                break;
            }
        }

    };

    private ButtonLayout btnLayout = new ButtonLayout(null, btnItem);
    private TabChange tabChange;
    private STeamBattle sTeamBattle;
    private SPvpBattle sPvpBattle;
    private MessageBox msgBox;

    /**
     * Gates tab 1: while false, selecting it shows a not-open message and returns the selection to
     * tab 0.
     */
    private boolean pvpOpen;

    private SociatyHandler sociatyHandler;

    public SBattleTable() {
        // Both layouts cover the full 800x480 screen.
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);
        tabChange = new TabChange(null, tabItem);
        tabChange.setDrawRect(0, 0, 800, 480);
        tabChange.setIEventCallback(this);

        /** 组队竞技 */
        sTeamBattle = new STeamBattle(this);
        sTeamBattle.setIEventCallback(this);

        barDraw = new BarDraw();
        barDraw.loadSurfaceBg();
        boxes = new Boxes();
        boxes.loadBoxImg27();

        sociatyHandler = ConnPool.getSociatyHandler();

    }

    @Override
    public void init() {

        tabChange.setTabContent(sTeamBattle);
        // Tab hit boxes are stacked on the left, 74x68 at x 37, starting at y 111 and 181.
        tabChange.addItem(37, 111, 74, 68);
        tabChange.addItem(37, 181, 74, 68);

        // The chat hit box uses half the image height, and the back box uses half the image width,
        // right-aligned to x 800.
        btnLayout.addItem(0 + 10, 0 + 10, ImagesUtil.imgChatButton.getWidth(), ImagesUtil.imgChatButton.getHeight() / 2);
        btnLayout.addItem(0 + 800 - as_back_btn.getWidth() / 2, 0, as_back_btn.getWidth() / 2, as_back_btn.getHeight());
        // If the permission flag is unread, this clears the handler flag, requests the info with
        // argument 1 and shows the waiting overlay.
        if (!SelfPermission.getInstance().readBaseContri[0]) {
            ConnPool.getSociatyHandler().baseContrInfoEnable = false;
            ConnPool.getSociatyHandler().reqBaseContriInfo((byte) 1);
            WaitingShow.show();
        }

    }

    @Override
    public void doing() {
        tabChange.doing();

        // Polls the handler each tick; resetting the flag makes the overlay cancel run once per
        // response.
        if (sociatyHandler.sDupListEnable) {
            WaitingShow.cancel();
            sociatyHandler.sDupListEnable = false;
        }

    }

    @Override
    public void pointerPressed(int x, int y) {
        // Both layouts get every pointer event, and neither one blocks the other.
        tabChange.pointerPressed(x, y);
        btnLayout.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        tabChange.pointerDragged(x, y);
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        tabChange.pointerReleased(x, y);
        btnLayout.pointerReleased(x, y);
    }

    @Override
    public void paint(Graphics g) {
        // Later calls are drawn on top: background, surface, title, frame, tabs, the selected
        // tab's highlight, and the buttons last.
        activityBg.draw(g);
        barDraw.drawSurfaceBg(g, true);

        HighGraphics.drawImage(g, s_text75, 400, 0 + 37, 1);
        boxes.draw(g, (byte) 52, 19, 0 + 79, 758, 383);

        tabChange.draw(g);
        // The selected tab is drawn again at fixed points matching its hit box: y 145 = 111 +
        // 68/2, y 215 = 181 + 68/2, and x 31 = 37 - 6.
        if (tabChange.getSelectedID() == 0) {
            /** 组队竞技 */
            HighGraphics.drawImage(g, s_btn4, 0 + 31, 0 + 145, 32);
            HighGraphics.drawImageRotate(g, s_btn3, 0 + 31, 0 + 145, s_btn3.getWidth(), s_btn3.getHeight(), 0, 0, 1);
            HighGraphics.drawImage(g, s_text76, 0 + 74, 0 + 145, 0, 0, s_text76.getWidth() / 2, s_text76.getHeight() / 2, 3);
        } else {
            HighGraphics.drawImage(g, s_btn3, 0 + 31, 0 + 215, 32);
            HighGraphics.drawImageRotate(g, s_btn3, 0 + 31, 0 + 215, s_btn3.getWidth(), s_btn3.getHeight(), 0, 0, 1);
            HighGraphics.drawImage(g, s_text76, 0 + 74, 0 + 215, 0, s_text76.getHeight() / 2, s_text76.getWidth() / 2, s_text76.getHeight() / 2, 3);
        }

        btnLayout.draw(g);
    }

    @Override
    public void destroy() {
        // Fields are nulled here, so paint or events must not reach this object afterwards.
        super.destroy();
        as_back_btn.recycle();
        as_back_btn = null;
        s_text75.recycle();
        s_text75 = null;
        s_text76.recycle();
        s_text76 = null;
        s_btn2.recycle();
        s_btn2 = null;
        s_btn3.recycle();
        s_btn3 = null;
        s_btn4.recycle();
        s_btn4 = null;
        activityBg.destroy();
        tabChange.removeALl();
        btnLayout.removeALl();
        // Only one tab content exists, so each is checked for null before it is destroyed.
        if (sPvpBattle != null) {
            sPvpBattle.destroy();
            sPvpBattle = null;
        }
        if (sTeamBattle != null) {
            sTeamBattle.destroy();
            sTeamBattle = null;
        }
        barDraw.destroySerfaceBg();
        barDraw.destroy();
        boxes.destroyBoxImg27();
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (sender == tabChange) {
            // Event 0 from the tab strip carries the chosen tab index in value.
            if (result.event == 0) {
                switch (result.value) {
                case 0:
                    /** 组队竞技 */
                    if (sPvpBattle != null && sTeamBattle == null) {
                        goToTeamBattle();
                    }
                    break;
                case 1:
                    /** 擂台争斗 */
                    if (sTeamBattle != null && sPvpBattle == null) {
                        if (pvpOpen) {
                            goToPvpBattle();
                        } else { // 暂未开放
                            MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_notopen1)));
                            // The selection goes back to tab 0 while the team content stays in
                            // place.
                            tabChange.setSelectedID(0);
                        }
                    }
                    break;
                }
            }
        } else if (sender == btnLayout) {
            if (result.event == 0) {
                switch (result.value) {
                case 0:
                    show(new ChatRoom());
                    break;
                case 1:
                    // Closes right away unless the player is in a team; in that case it asks for
                    // confirmation first.
                    if (sTeamBattle == null || !sTeamBattle.isInTeam()) {
                        destroy();
                    } else {
                        changeState(SBattleTable.STATE_EXIT);
                    }
                    break;
                }
            }
        } else if (sender == msgBox) {
            // The box is disposed on any answer; only event 0 (confirm) acts.
            msgBox.destroy();
            msgBox = null;
            if (result.event == 0) {
                switch (currState) {
                case STATE_EXIT:
                    sTeamBattle.exitTeam((byte) 1);
                    break;
                case STATE_NONE:
                    break;
                }
            }

        }
    }

    /**
     * The old content is destroyed before the new one is built, keeping the one-content rule; the
     * arena switch below mirrors this.
     */
    private void goToTeamBattle() {
        sPvpBattle.destroy();
        sPvpBattle = null;
        sTeamBattle = new STeamBattle(this);
        sTeamBattle.setIEventCallback(this);
        tabChange.setTabContent(sTeamBattle);
    }

    private void goToPvpBattle() {
        sTeamBattle.destroy();
        sTeamBattle = null;
        sPvpBattle = new SPvpBattle(this);
        sPvpBattle.setIEventCallback(this);
        tabChange.setTabContent(sPvpBattle);
    }

    @Override
    public void back() {
        // Unlike the back button, this path only shows a message when in a team and opens no
        // confirmation.
        if (sTeamBattle != null && sTeamBattle.isInTeam()) {
            MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_exitteamfirst)));
        } else {
            destroy();
        }
    }

    /**
     * Though declared below the constructor, this field initializer runs before the constructor
     * body, so the TabChange built there receives it.
     */
    private IAbsoluteLayoutItem tabItem = new IAbsoluteLayoutItem() {

        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
            switch (index) {
            case 0:
                if (isPressed) {
                    HighGraphics.drawImage(g, s_btn4, x - 6, y + h / 2, 32);
                    HighGraphics.drawImageRotate(g, s_btn3, x - 6, y + h / 2, s_btn3.getWidth(), s_btn3.getHeight(), 0, 0, 1);
                } else {
                    HighGraphics.drawImage(g, s_btn2, x + w / 2 + 4, y + h / 2 - 1, 3);
                }
                /** 组队竞技 */
                HighGraphics.drawImage(g, s_text76, x + w / 2, y + h / 2, isPressed ? 0 : s_text76.getWidth() / 2, 0, s_text76.getWidth() / 2, s_text76.getHeight() / 2, 3);
                break;
            case 1:
                if (isPressed) {
                    HighGraphics.drawImage(g, s_btn3, x - 6, y + h / 2, 32);
                    HighGraphics.drawImageRotate(g, s_btn3, x - 6, y + h / 2, s_btn3.getWidth(), s_btn3.getHeight(), 0, 0, 1);
                } else {
                    HighGraphics.drawImage(g, s_btn2, x + w / 2 + 4, y + h / 2 - 1, 3);
                }
                /** 擂台争斗 */
                HighGraphics.drawImage(g, s_text76, x + w / 2, y + h / 2, isPressed ? 0 : s_text76.getWidth() / 2, s_text76.getHeight() / 2, s_text76.getWidth() / 2, s_text76.getHeight() / 2, 3);
                break;
            }
        }

    };

    /**
     * Stores the state and opens a query box inside a TipActivity; its answer comes back through
     * eventCallback with msgBox as sender, and any state other than exit uses the second tip text.
     */
    public void changeState(byte state) {
        this.currState = state;
        msgBox = new MessageBox();
        if (state == SBattleTable.STATE_EXIT) {
            msgBox.initQuery(Strings.getString(R.string.sociaty_teamfight_tip3));
        } else {
            msgBox.initQuery(Strings.getString(R.string.sociaty_teamfight_tip4));
        }
        show(new TipActivity(msgBox, this));
    }

}
