/*
 * Runs a full-screen racing view that shows the player's figures from the racing handler's shared
 * racingInfoPo, a player list in RacingShow and six buttons held by a ButtonLayout. The layout
 * calls back into drawLayoutItem to paint each button and into eventCallback when one is used.
 * Those clicks send requests through the handler and show a waiting indicator. Replies arrive as
 * flags that doing polls every frame to open popups. init must run before input or painting, and
 * destroy releases the images, clears the handler's shared racing data and drops the cached
 * instance.
 */
package com.evrabex.game.square.Racing;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.Racing.RacingPlayerData;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.room.WaitBattleView;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.popbox.BuyRacingBox;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RacingHandler;
import com.evrabex.net.handler.RoomHandler;
import com.evrabex.resource.ImagesUtil;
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
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class RacingView extends Activity implements IEventCallback, IAbsoluteLayoutItem {
    /**
     * Cached screen returned by getInstance; destroy resets it only when it still points at the
     * screen being destroyed.
     */
    private static RacingView instance;

    /**
     * While this is true, doing leaves the treasure-loaded flag set and opens no popup; button 4
     * sets it back to false before each treasure request.
     */
    public boolean isReqTreasure = false;
    private MenuShow menuShow;
    private RacingShow racingShow;
    private RoomHandler roomHandler = ConnPool.getRoomHandler();
    private RacingHandler racingHandler = ConnPool.getRacingHandler();
    private ActivityBg activityBg;
    private ButtonLayout btnLayout;
    /**
     * Every image is loaded when the screen is built and released in clear, so nothing may draw
     * them after destroy.
     */
    private Image as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
    private Image ui_pw_pws = ImagesUtil.createImage(R.drawable.ui_pw_pws);
    private Image room_btn_start = ImagesUtil.createImage(R.drawable.room_btn_start);
    private Image ui_pw_tz = ImagesUtil.createImage(R.drawable.ui_pw_tz);
    private Image imgItemBoxIcos = ImagesUtil.createImage(R.drawable.item_box_icos);
    private Image btn_2t_y = ImagesUtil.createImage(R.drawable.btn_2t_y);
    private Image ui_pw_ylq = ImagesUtil.createImage(R.drawable.ui_pw_ylq);
    private Image ui_pw_lq = ImagesUtil.createImage(R.drawable.ui_pw_lq);
    private Image icon_dj_bxvip_lv1 = ImagesUtil.createImage(R.drawable.icon_dj_bxvip_lv1);
    private Image icon_dj_bxvip_lv2 = ImagesUtil.createImage(R.drawable.icon_dj_bxvip_lv2);
    private Image icon_dj_bxvip_lv3 = ImagesUtil.createImage(R.drawable.icon_dj_bxvip_lv3);
    private Image icon_dj_bxvip_lv4 = ImagesUtil.createImage(R.drawable.icon_dj_bxvip_lv4);
    private Image icon_dj_bx_lv4 = ImagesUtil.createImage(R.drawable.icon_dj_bx_lv4);
    private Image imgItem_selected_bg_02 = ImagesUtil.createImage(R.drawable.item_selected_bg_02);
    private Image ui_pw_wdpm = ImagesUtil.createImage(R.drawable.ui_pw_wdpm);
    private Image btn_wave = ImagesUtil.createImage(R.drawable.btn_wave);
    private Image ui_pw_zjcs = ImagesUtil.createImage(R.drawable.ui_pw_zjcs);
    private Image ui_pw_sytz = ImagesUtil.createImage(R.drawable.ui_pw_sytz);
    private Image imgRoleWealth = ImagesUtil.createImage(R.drawable.wealth_icos);
    private BuyRacingBox cartBox;
    /**
     * Three strips cut from item_box_icos; paint uses only module 1, the 235 by 2 strip at y 20.
     */
    private AnimiModules itemIcos = new AnimiModules();
    /**
     * Three 84 by 24 strips from ui_pw_wdpm taken at y 0, 48 and 72; paint uses modules 1 and 2.
     */
    private AnimiModules AwardInfo;
    private MessageBox mb;

    public RacingView() {
        itemIcos.img = imgItemBoxIcos;
        itemIcos.setModule(new short[][] {
                {
                        0, 0, 158, 19
                },
                {
                        0, 20, 235, 2
                },
                {
                        56, 23, 100, 2
                }
        });
        AwardInfo = new AnimiModules();
        AwardInfo.img = ui_pw_wdpm;
        AwardInfo.setModule(new short[][] {
                {
                        0, 0, 84, 24
                },
                {
                        0, 48, 84, 24
                },
                {
                        0, 72, 84, 24
                }
        });
        menuShow = new MenuShow(this, 0, 480);
        racingShow = new RacingShow(this);
        racingShow.setEventCallback(this);
        activityBg = new ActivityBg();
        // The layout covers the whole 800 by 480 screen and reports button use to eventCallback
        // with the button's case number as the value.
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);
    }

    /**
     * The screen is created once and reused on every later call until it is destroyed.
     */
    public static RacingView getInstance() {
        if (instance == null) {
            instance = new RacingView();
        }
        return instance;
    }

    @Override
    public void init() {
        // Buttons are added in the order of cases 0 to 5 used by drawLayoutItem and eventCallback.
        // The back button takes half the image width because its image holds two frames side by
        // side. For an image 120 wide, the item is 60 wide at x 740.
        btnLayout.addItem(800 - as_back_btn.getWidth() / 2, 0, as_back_btn.getWidth() / 2,
                as_back_btn.getHeight());
        btnLayout.addItem(640, 252, room_btn_start.getWidth(),
                room_btn_start.getHeight());
        // A fixed 80 by 30 area, drawn in case 2 as an underlined text link.
        btnLayout.addItem(666, 90, 80, 30);
        // Half the height of btn_2t_y, because that image stacks a normal frame above a pressed
        // frame.
        btnLayout.addItem(665, 192, btn_2t_y.getWidth(), btn_2t_y.getHeight() / 2);
        btnLayout.addItem(686, 130, icon_dj_bxvip_lv1.getWidth(), icon_dj_bxvip_lv1.getHeight());
        btnLayout.addItem(480, 340, btn_wave.getWidth(), btn_wave.getHeight());
        // Both requests are sent each time init runs, so the view shows fresh data after every
        // entry; destroy removes the added items again.
        racingHandler.reqRacingAwardInfo();
        racingHandler.reqRacingAndRacingHaedGold();
    }

    @Override
    public void pointerPressed(int x, int y) {
        // Every press goes to all three parts in turn; none of them stops the others from
        // receiving it.
        menuShow.pointerPressed(x, y);
        racingShow.pointerPressed(x, y);
        btnLayout.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        menuShow.pointerDragged(x, y);
        racingShow.pointerDragged(x, y);
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        menuShow.pointerReleased(x, y);
        racingShow.pointerReleased(x, y);
        btnLayout.pointerReleased(x, y);
    }

    @Override
    public void doing() {
        menuShow.doing();
        racingShow.doing();
        // The handler raises this static flag when treasure data has arrived. It is cleared first
        // so the popup opens only once, and the waiting indicator shown by button 4 is then
        // closed.
        if (RacingHandler.RacingTreasureLoadEnable && !isReqTreasure) {
            RacingHandler.RacingTreasureLoadEnable = false;
            show(new TipActivity(new RacingWaward(this), this));
            WaitingShow.cancel();
        }
        // Same pattern for the ladder list: clear the flag, open the popup once, then close the
        // waiting indicator.
        if (RacingHandler.RacingLadderListEnable) {
            RacingHandler.RacingLadderListEnable = false;
            show(new TipActivity(new RacingAllAward(this), this));
            WaitingShow.cancel();
        }
        // A match reply is handled once, and only option 0 leads on. That path marks guide step 0
        // done and opens the battle wait view. It then closes the newhand guide before showing it
        // again.
        if (roomHandler.matchHandlerEnable) {
            roomHandler.matchHandlerEnable = false;
            if (roomHandler.matchOption == 0) {
                FristGuide.getInstance().setOk(0);
                show(new WaitBattleView(1, true));
                NewhandGuide.getInstance().closeGuide();
                NewhandGuide.getInstance().showGuide();
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        // Drawing order sets the layering: background first, list and buttons next, the values on
        // top, and the menu last over everything.
        activityBg.draw(g);
        HighGraphics.drawImage(g, ui_pw_pws, 22, 10);
        racingShow.draw(g);
        btnLayout.draw(g);
        itemIcos.drawModule(g, 500, 120, 1, 36);
        itemIcos.drawModule(g, 500, 190, 1, 36);
        // The refresh time is built by plain string joining, so refreshTime 9 and refreshMinute 5
        // give "9:5" with no zero padding.
        HighGraphics.drawString(g, Strings.format(R.string.Rcing_1,
                racingHandler.racingInfoPo.refreshTime + ":" + racingHandler.racingInfoPo.refreshMinute), 480, 195, 20,
                0xffffff);
        HighGraphics.drawString(g, Strings.getString(R.string.Rcing_2), 480, 220, 20, 0xffffff);
        AwardInfo.drawModule(g, 480, 115, 1, 36);
        // Draws the gold amount held in racingInfoPo through the shared wealth drawing routine.
        ImagesUtil.drawWealth(g, 480, 135, 515, 135, 1, racingHandler.racingInfoPo.gold);
        AwardInfo.drawModule(g, 480, 180, 2, 36);
        // A rank of 0 shows the Rcing_10 text instead of a number, while rank 12 shows "12".
        HighGraphics.drawString(
                g,
                racingHandler.racingInfoPo.rank == 0 ? Strings.getString(R.string.Rcing_10) : new StringBuilder(
                        String.valueOf(racingHandler.racingInfoPo.rank)).toString(), 570, 95, 6, 0xffffff);
        HighGraphics.drawImage(g, ui_pw_sytz, 480, 250);
        // The medium font is used only for the count and the small font is set back afterwards,
        // because the menu drawn next expects it.
        g.setFont(SimpleUtil.MEDIUM_FONT);
        HighGraphics.drawString(g, String.valueOf(racingHandler.racingInfoPo.NowRacingCount), 535, 310, 3, 0xffffff);
        g.setFont(SimpleUtil.SMALL_FONT);
        menuShow.draw(g);
    }

    @Override
    public void destroy() {
        // The images are released before the children are destroyed, and the handler's list and
        // info are emptied so the next screen starts with no old data.
        super.destroy();
        clear();
        // Checking identity keeps a newer cached screen from being dropped when an older one is
        // destroyed.
        if (instance == this) {
            instance = null;
        }
        menuShow.destroy();
        racingShow.destroy();
        activityBg.destroy();
        btnLayout.removeALl();
        racingHandler.RacingPlayerDatas.clear();
        racingHandler.racingInfoPo.Clear();
    }

    /**
     * Recycles each image and nulls its field. The fields are null afterwards, so this must run
     * only once per screen.
     */
    private void clear() {
        as_back_btn.recycle();
        as_back_btn = null;
        ui_pw_pws.recycle();
        ui_pw_pws = null;
        room_btn_start.recycle();
        room_btn_start = null;
        ui_pw_tz.recycle();
        ui_pw_tz = null;
        imgItemBoxIcos.recycle();
        imgItemBoxIcos = null;
        btn_2t_y.recycle();
        btn_2t_y = null;
        ui_pw_ylq.recycle();
        ui_pw_ylq = null;
        ui_pw_lq.recycle();
        ui_pw_lq = null;
        icon_dj_bxvip_lv1.recycle();
        icon_dj_bxvip_lv1 = null;
        icon_dj_bxvip_lv2.recycle();
        icon_dj_bxvip_lv2 = null;
        icon_dj_bxvip_lv3.recycle();
        icon_dj_bxvip_lv3 = null;
        icon_dj_bxvip_lv4.recycle();
        icon_dj_bxvip_lv4 = null;
        icon_dj_bx_lv4.recycle();
        icon_dj_bx_lv4 = null;
        imgItem_selected_bg_02.recycle();
        imgItem_selected_bg_02 = null;
        ui_pw_wdpm.recycle();
        ui_pw_wdpm = null;
        btn_wave.recycle();
        btn_wave = null;
        ui_pw_zjcs.recycle();
        ui_pw_zjcs = null;
        ui_pw_sytz.recycle();
        ui_pw_sytz = null;
        imgRoleWealth.recycle();
        imgRoleWealth = null;

    }

    @Override
    public void back() {
        // Leaving the screen by the back action tears it down entirely.
        destroy();
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (sender == racingShow) {
            int event = result.event;
        } else if (sender.equals(btnLayout)) {
            if (result.event == 0) {
                switch (result.value) {
                case 0:
                    destroy();
                    break;
                case 1:
                    // A challenge needs a selected row. The selected index is used directly as an
                    // index into the handler's RacingPlayerDatas, so the list and that data must
                    // stay in the same order.
                    if (racingShow.racinglist.getSelectIndex() != -1) {
                        // With no challenges left, the purchase box opens instead of sending a
                        // request.
                        if (racingHandler.racingInfoPo.NowRacingCount > 0) {
                            RacingPlayerData data = racingHandler.RacingPlayerDatas.get(racingShow.racinglist
                                    .getSelectIndex());
                            // Choosing the player's own entry shows the Rcing_9 tip and sends
                            // nothing.
                            if (data.id == HeroData.getInstance().id) {
                                mb = new MessageBox();
                                mb.initTip(Strings.getString(R.string.Rcing_9));
                                show(new TipActivity(mb, this));
                                return;
                            }
                            // The request carries the chosen player's id and flag, and the waiting
                            // indicator stays up until a reply flag closes it.
                            racingHandler.reqRacing(data.id, data.flag);
                            WaitingShow.show();
                        } else {
                            cartBox = new BuyRacingBox(this);
                            show(new TipActivity(cartBox, this));
                        }
                    } else {
                        MessageManager.getInstance().addMessageItem(
                                new MessageItem(Strings.getString(R.string.sociaty_seldupfirst1)));
                    }
                    break;
                case 2:
                    racingHandler.reqAwardList();
                    WaitingShow.show();
                    break;
                case 3:
                    // If the award was already drawn, only the Rcing_6 tip is shown and no request
                    // is sent.
                    if (racingHandler.racingInfoPo.isDrawAward) {
                        mb = new MessageBox();
                        mb.initTip(Strings.getString(R.string.Rcing_6));
                        show(new TipActivity(mb, this));
                        return;
                    }
                    racingHandler.reqDrawAward();
                    WaitingShow.show();
                    break;
                case 4:
                    // A chestId of 0 stops the request and shows the Rcing_8 tip instead.
                    if (racingHandler.racingInfoPo.chestId == 0) {
                        mb = new MessageBox();
                        mb.initTip(Strings.getString(R.string.Rcing_8));
                        show(new TipActivity(mb, this));
                        return;
                    }
                    isReqTreasure = false;
                    racingHandler.reqRacingTreasure((byte) 0, racingHandler.racingInfoPo.chestId);
                    WaitingShow.show();
                    break;
                case 5:
                    cartBox = new BuyRacingBox(this);
                    show(new TipActivity(cartBox, this));
                    break;
                default:
                    break;
                }
            }
        } else if (sender == mb) {
            mb.destroy();
            mb = null;
        }
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
        switch (index) {
        case 0:
            // The pressed state selects the right-hand frame by shifting the source x by one item
            // width.
            HighGraphics.drawImage(g, as_back_btn, x, y, isPressed ? w : 0, 0, w, h);
            break;
        case 1:
            // Both images are placed at the item's centre with anchor 3; the label uses a fixed 64
            // by 47 region of ui_pw_tz.
            HighGraphics.drawImage(g, room_btn_start, x + w / 2, y + h / 2, 0, 0, w, h, 3);
            HighGraphics.drawImage(g, ui_pw_tz, x + w / 2, y + h / 2, 0, 0, 64, 47, 3);
            break;
        case 2:
            g.setFont(SimpleUtil.SSMALL_FONT);
            // The text sits 8 pixels above the centre, and the underline 8 below it spans the text
            // width plus 4. A 60 pixel label gives a 64 pixel line centred on the item, and both
            // turn red while pressed.
            HighGraphics.drawString(g, Strings.getString(R.string.Rcing_7), x + w / 2, h / 2 + y - 8,
                    1, isPressed ? 0xff0000 : 0xbece);
            int sw = SimpleUtil.getStringLength(Strings.getString(R.string.Rcing_7), SimpleUtil.SSMALL_FONT) + 4;
            HighGraphics.fillRect(g, w / 2 + x - sw / 2, h / 2 + y + 8, sw, 1, isPressed ? 0xff0000 : 0xbece);
            break;
        case 3:
            // Three looks, chosen by award state. Before drawing it is a normal button using
            // quarter frames of ui_pw_lq. After drawing, Statevalue 0 gives the same images in
            // gray and Statevalue 2 gives a gray button with ui_pw_ylq. Any other Statevalue draws
            // nothing.
            if (!racingHandler.racingInfoPo.isDrawAward) {
                HighGraphics.drawImage(g, btn_2t_y, x, y, 0, isPressed ? btn_2t_y.getHeight() / 2 : 0, btn_2t_y
                        .getWidth(), btn_2t_y.getHeight() / 2);
                HighGraphics.drawImage(g, ui_pw_lq, w / 2 + x - ui_pw_lq.getWidth() / 2, y + 8, 0, isPressed ? ui_pw_lq
                        .getHeight() / 4 : 0, ui_pw_lq.getWidth(), ui_pw_lq.getHeight() / 4);
            } else {
                if (racingHandler.racingInfoPo.Statevalue == 0) {
                    HighGraphics.drawImage(g, btn_2t_y, x, y, 0, isPressed ? btn_2t_y.getHeight() / 2 : 0, btn_2t_y
                            .getWidth(), btn_2t_y.getHeight() / 2, UIUtil.getGrayPaint());
                    HighGraphics.drawImage(g, ui_pw_lq, w / 2 + x - ui_pw_lq.getWidth() / 2, y + 8, 0,
                            isPressed ? ui_pw_lq.getHeight() / 4 : 0, ui_pw_lq.getWidth(), ui_pw_lq.getHeight() / 4,
                            UIUtil.getGrayPaint());
                } else if (racingHandler.racingInfoPo.Statevalue == 2) {
                    HighGraphics.drawImage(g, btn_2t_y, x, y, 0, isPressed ? btn_2t_y.getHeight() / 2 : 0, btn_2t_y
                            .getWidth(), btn_2t_y.getHeight() / 2, UIUtil.getGrayPaint());
                    HighGraphics.drawImage(g, ui_pw_ylq, w / 2 + x - ui_pw_ylq.getWidth() / 2, y + 8, 0, 0,
                            ui_pw_ylq.getWidth(), ui_pw_ylq.getHeight(), UIUtil.getGrayPaint());
                }
            }
            break;
        case 4:
            boolean isGray = false;// 是否变灰
            Image img;
            // Ids 1 to 4 pick the vip chest icons in reverse level order. Id 5 and any other value
            // use icon_dj_bx_lv4, but only other values are drawn in gray.
            switch (racingHandler.racingInfoPo.id) {
            case 1:
                img = icon_dj_bxvip_lv4;
                break;
            case 2:
                img = icon_dj_bxvip_lv3;
                break;
            case 3:
                img = icon_dj_bxvip_lv2;
                break;
            case 4:
                img = icon_dj_bxvip_lv1;
                break;
            case 5:
                img = icon_dj_bx_lv4;
                break;
            default:
                img = icon_dj_bx_lv4;
                isGray = true;
                break;
            }
            // The 82 by 82 background frames sit side by side, so pressing shifts the source x by
            // 82; the 48 by 48 icon is centred on top.
            HighGraphics.drawImage(g, imgItem_selected_bg_02, x + w / 2, y + h / 2, isPressed ? 82 : 0, 0, 82, 82,
                    3);
            if (isGray)
                HighGraphics.drawImage(g, img, x + w / 2, y + h / 2, 0, 0, 48, 48, 3, UIUtil.getGrayPaint());
            else
                HighGraphics.drawImage(g, img, x + w / 2, y + h / 2, 0, 0, 48, 48, 3);
            break;
        case 5:
            // btn_wave stacks its two frames vertically, and only the top half of ui_pw_zjcs is
            // drawn, offset 13 by 8 into the button.
            HighGraphics.drawImage(g, btn_wave, x, y, 0, isPressed ? btn_wave.getHeight() / 2 : 0, btn_wave.getWidth(),
                    btn_wave.getHeight() / 2);
            HighGraphics.drawImage(g, ui_pw_zjcs, x + 13, y + 8, 0, 0, ui_pw_zjcs.getWidth(),
                    ui_pw_zjcs.getHeight() / 2);
            break;
        default:
            break;
        }
    }
}
