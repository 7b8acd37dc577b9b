/*
 * Shows one player's role in a wedding screen. It draws two boxed backgrounds, a scaled figure of
 * the role, a detail view and two buttons: one opens the role's equipment, the other opens a
 * proposal panel. Touch input goes to a ButtonLayout only when role data exists and the mode is
 * MODE_INFO. Button presses come back through eventCallback, which opens a TipActivity with this
 * control as its callback. A release outside the panel rectangle reports EventResult(1) to the
 * owner's callback. destroy frees the images and the child views.
 */
package com.evrabex.game.square.marry;

import android.graphics.Canvas;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.citysuqare.RDetData;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.community.CEquipShow;
import com.evrabex.game.square.community.CInfoView;
import com.evrabex.game.square.community.CRoleEActivity;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.show.RoleShow;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class WeddingRoleShow extends Control implements IEventCallback {

    public static final byte MODE_EQUIP = 0;
    public static final byte MODE_INFO = 1;
    private static final byte ADD_BLACK_LIST = 0;
    private static final byte ADD_FRIEND_LIST = 1;
    private static final byte PRIVATE_CHAT = 2;
    private static final byte MAIL = 3;
    private static final byte REMOVE_BLACK_LIST = 4;
    private static final byte REMOVE_FRIEND_LIST = 5;
    private static final byte MODE_SELECT = 6;
    private static final byte AVATAR_PRESS = 7;

    /**
     * Panel bounds, fixed at 405 by 372 from the constructor's x and y; a pointer release outside
     * it closes the panel, and the child views are placed relative to it.
     */
    private Rectangle rect;

    private Image c_btn_text10;
    private Image btn_bg_2t_1;
    private Image role_border_01;
    private Image btn_2t_wave;
    private Image imgBtn2tb;
    private Image imgBtn2tr;
    private Image imgInfoBtnTexts;
    private Image btn_4t_y;
    private Image h_check_text;
    private Image btn_bg_4t_2;
    private Image h_cond_light;
    private Image hl_rankbg;
    private Image h_crown;
    private Image s_btn1;
    private Image s_btn6;
    private Image wedding_propose_btn;
    private Image wedding_propose_btn2;
    private byte currMode;
    private RoleHandler roleHandler;
    private RDetData roleData;
    private MessageBox msgCheckBox;
    private ButtonLayout btnLayout;
    /**
     * Draws the two entries of btnLayout, which match the order of the addItem calls in the
     * constructor: index 0 is the check button and index 1 is the propose button.
     */
    private IAbsoluteLayoutItem drawLayoutItem = new IAbsoluteLayoutItem() {
        public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean selected) {
            switch (index) {
                case 0: {
                    Canvas canvas = g.getCanvas();
                    canvas.save();
                    // Scaling to 0.8 around the item's centre shrinks the button in place, so its
                    // centre stays where the layout put it; restore() below undoes the scale for
                    // later drawing.
                    canvas.scale(0.8f, 0.8f, w / 2 + x, h / 2 + y);
                    HighGraphics.drawImage(g, WeddingRoleShow.this.btn_bg_4t_2, w / 2 + x,
                            h / 2 + y, Graphics.VCENTER | Graphics.HCENTER);
                    // btn_4t_y holds two states stacked vertically, each h pixels tall, so a
                    // selected item reads source row h and an unselected one reads row 0.
                    HighGraphics.drawImage(g, WeddingRoleShow.this.btn_4t_y, x, y, 0, (selected ? h : 0), w, h);
                    HighGraphics.drawImage(g, WeddingRoleShow.this.h_check_text, w / 2 + x, h / 2 + y,
                            Graphics.VCENTER | Graphics.HCENTER);
                    canvas.restore();
                }
                break;
                case 1:
                    // Swaps between the two background images when pressed, then draws the two
                    // label images 10 pixels below and 20 pixels above the centre.
                    HighGraphics.drawImage(g, ((!selected) ? s_btn1 : s_btn6), w / 2 + x, h / 2
                            + y, Graphics.VCENTER | Graphics.HCENTER);
                    HighGraphics.drawImage(g, wedding_propose_btn2, w / 2 + x, h / 2
                            + y + 10, Graphics.VCENTER | Graphics.HCENTER);
                    HighGraphics.drawImage(g, wedding_propose_btn, w / 2 + x, h / 2
                            + y - 20, Graphics.VCENTER | Graphics.HCENTER);
                    break;
            }
        }
    };
    private CEquipShow cEquipShow;
    private Activity activity;
    private RoleShow roleShow;
    private ArrayList<Byte> relationList;
    private WeddingRoleInfoDetail cInfoShow;
    private byte makeRelation;
    private Boxes boxes;
    /**
     * Frame counter that doing() cycles from 0 up to 10 and back to 0.
     */
    private byte dick;
    private IAbsoluteLayoutItem infoALItem_drawLayoutItem = new IAbsoluteLayoutItem() {
        public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean selected) {
            Image img = null;
            switch (index) {
                case 0:
                    img = imgBtn2tr;
                    // Inverting selected makes a pressed item read source row h and an unpressed
                    // one row 0, the same order as btn_4t_y above.
                    selected = !selected;
                    break;
            }
            HighGraphics.drawImage(g, btn_bg_2t_1, w / 2 + x, h / 2
                    + y, Graphics.VCENTER | Graphics.HCENTER);
            HighGraphics.drawImage(g, img, x + w / 2, y + h / 2, 0, selected ? 0 : h, w, h, Graphics.VCENTER | Graphics.HCENTER);
            // Clips a fixed 55 by 25 region starting at y 75 from the text strip image as the
            // label.
            HighGraphics.drawImage(g, imgInfoBtnTexts, x + w / 2, y + h / 2, 0, 75, 55, 25, Graphics.VCENTER | Graphics.HCENTER);
        }
    };
    private byte curRelation;

    /**
     * With a null roleVo, roleData stays null and curRelation becomes -1. In that case roleShow
     * and cInfoShow are never built, and every pointer handler returns early.
     */
    public WeddingRoleShow(int x, int y, RDetData roleVo, byte relation, Activity act) {
        activity = act;
        if (roleVo == null) {
            this.curRelation = -1;
        } else {
            roleData = roleVo;
            curRelation = relation;
        }
        relationList = new ArrayList<Byte>();
        rect = new Rectangle(x, y, 405, 372);
        c_btn_text10 = ImagesUtil.createImage(R.drawable.c_btn_text10);
        btn_bg_2t_1 = ImagesUtil.createImage(R.drawable.btn_bg_2t_1);
        role_border_01 = ImagesUtil.createImage(R.drawable.role_border_01);
        btn_2t_wave = ImagesUtil.createImage(R.drawable.btn_2t_wave);
        imgBtn2tb = ImagesUtil.createImage(R.drawable.btn_2t_green);
        imgBtn2tr = ImagesUtil.createImage(R.drawable.btn_2t_red);
        imgInfoBtnTexts = ImagesUtil.createImage(R.drawable.info_btn_texts);
        btn_4t_y = ImagesUtil.createImage(R.drawable.btn_4t_y);
        h_check_text = ImagesUtil.createImage(R.drawable.h_check_text);
        btn_bg_4t_2 = ImagesUtil.createImage(R.drawable.btn_bg_4t_2);
        h_cond_light = ImagesUtil.createImage(R.drawable.ui_jh_roleshowbg);
        hl_rankbg = ImagesUtil.createImage(R.drawable.hl_rankbg);
        h_crown = ImagesUtil.createImage(R.drawable.h_crown);
        s_btn1 = ImagesUtil.createImage(R.drawable.s_btn1);
        s_btn6 = ImagesUtil.createImage(R.drawable.s_btn6);
        wedding_propose_btn = ImagesUtil.createImage(R.drawable.wedding_propose_btn);
        wedding_propose_btn2 = ImagesUtil.createImage(R.drawable.wedding_propose_btn2);
        roleHandler = ConnPool.getRoleHandler();
        btnLayout = new ButtonLayout(null, drawLayoutItem);
        // The layout's draw area is the full 800 by 480 screen, so the item positions added below
        // are absolute screen coordinates, not offsets from rect.
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);
        Rectangle equipShowRect = new Rectangle(rect.x, rect.y + 10, rect.w, rect.h);
        // The equipment view is built even when roleVo is null, because the null check below
        // covers only roleShow and cInfoShow.
        cEquipShow = new CEquipShow(equipShowRect, roleVo, act);
        currMode = MODE_INFO;
        if (roleData != null) {
            roleShow = new RoleShow(roleData.gender, roleData.equipData, roleData.level);
            cInfoShow = new WeddingRoleInfoDetail(new Rectangle(rect.x + 25, rect.y + 40 + 15, rect.w, rect.h), roleData, activity, CInfoView.isOpen);
        }
        boxes = new Boxes();
        boxes.loadBoxImg21();
        Numbers.loadSmithyStrengthLevel();
        // Item height is half the sprite height because btn_4t_y stacks two button states; the
        // item's index 0 drives case 0 of drawLayoutItem and of eventCallback.
        btnLayout.addItem(454, 353, btn_4t_y.getWidth(), btn_4t_y.getHeight() / 2);
        btnLayout.addItem(666, 305, s_btn1.getWidth(), s_btn1.getHeight());

    }


    public void resume() {

    }

    /**
     * Called once per frame; advances the counter and lets the detail view and the role figure
     * animate.
     */
    public void doing() {
        if (dick < 10) {
            dick++;
        } else {
            dick = 0;
        }
        if (cInfoShow != null) {
            cInfoShow.doing();
        }
        if (roleShow != null) {
            roleShow.doing();
        }
    }

    /**
     * The buttons see presses only in MODE_INFO; the result always comes from super, whether or
     * not a button was hit.
     */
    public boolean pointerPressed(int x, int y) {
        if (roleData == null) {
            return false;
        }
        if (currMode == MODE_INFO) {
            btnLayout.pointerPressed(x, y);
        }
        return super.pointerPressed(x, y);
    }

    public void pointerDragged(int x, int y) {
        if (roleData == null) {
            return;
        }
        if (currMode == MODE_INFO) {
            btnLayout.pointerDragged(x, y);
        }
    }

    /**
     * The closing check runs in every mode, but only when roleData is present, since the early
     * return comes first.
     */
    public void pointerReleased(int x, int y) {
        if (roleData == null) {
            return;
        }
        if (currMode == MODE_INFO) {
            btnLayout.pointerReleased(x, y);
        }
        // releasing outside the panel closes it
        if (!Rectangle.isIn(x, y, rect)) {
            if (eventCallback != null) {
                eventCallback.eventCallback(new EventResult(1), this);
            }
        }
    }

    public void draw(Graphics g) {
        if (currMode == MODE_INFO) {
            // Box x positions follow rect.x, but the y values 85 and 185 are fixed screen rows, so
            // moving rect vertically does not move the boxes.
            boxes.draw(g, (byte) 46, rect.x, 85, 268, 317);
            boxes.draw(g, (byte) 46, rect.x + 268, 185, 125, 120);
            HighGraphics.drawImage(g, h_cond_light, rect.x + 7, 93, 0, 0, h_cond_light.getWidth(), h_cond_light.getHeight());
            btnLayout.draw(g);
            if (roleShow != null) {
                Canvas canvas = g.getCanvas();
                canvas.save();
                // Scaling to 0.9 around (515, 201), the same point the figure is drawn at, shrinks
                // the figure while keeping that anchor fixed.
                canvas.scale(0.9f, 0.9f, 515, 201);
                roleShow.draw(g, 515, 201);
                canvas.restore();
            }
            if (cInfoShow != null) {
                cInfoShow.draw(g);
            }
        }
    }

    /**
     * Image release is guarded by btn_4t_y being non-null and nulls that field, so only the first
     * call frees the images; the box images, the equipment view and the role data are handled on
     * every call.
     */
    public void destroy() {
        if (btn_4t_y != null) {
            btn_4t_y.recycle();
            btn_4t_y = null;
            h_check_text.recycle();
            h_check_text = null;
            btn_bg_4t_2.recycle();
            btn_bg_4t_2 = null;
            h_cond_light.recycle();
            h_cond_light = null;
            hl_rankbg.recycle();
            hl_rankbg = null;
            h_crown.recycle();
            h_crown = null;
            btn_bg_2t_1.recycle();
            btn_bg_2t_1 = null;
            role_border_01.recycle();
            role_border_01 = null;
            btn_2t_wave.recycle();
            btn_2t_wave = null;
            imgBtn2tb.recycle();
            imgBtn2tb = null;
            imgBtn2tr.recycle();
            imgBtn2tr = null;
            s_btn1.recycle();
            s_btn1 = null;
            s_btn6.recycle();
            s_btn6 = null;
            wedding_propose_btn.recycle();
            wedding_propose_btn = null;
            wedding_propose_btn2.recycle();
            wedding_propose_btn2 = null;
            imgInfoBtnTexts.recycle();
            imgInfoBtnTexts = null;
            c_btn_text10.recycle();
            c_btn_text10 = null;
            btnLayout.removeALl();
            relationList.clear();
        }
        boxes.destroyBoxImg21();
        cEquipShow.destroy();
        if (roleData != null) {
            // Frees the avatar data held by the role record before dropping the reference.
            roleData.mAvatarData.destroy();
            roleData = null;
        }
        if (roleShow != null) {
            roleShow.destroy();
            roleShow = null;
        }
        if (cInfoShow != null) {
            cInfoShow.destroy();
            cInfoShow = null;
        }
    }

    public void setEventCallback(IEventCallback callback) {
        eventCallback = callback;
    }

    public byte getCurrMode() {
        return currMode;
    }

    /**
     * Only MODE_INFO draws anything or forwards input to the buttons; any other value leaves the
     * panel blank and the buttons inert.
     */
    public void setCurrMode(byte currMode) {
        this.currMode = currMode;
    }

    /**
     * Only events sent by btnLayout are handled, so results sent to this control from other
     * senders, such as the TipActivity popups opened with this as callback, are ignored.
     */
    public void eventCallback(EventResult result, Object sender) {
        if (sender == btnLayout) {
            switch (result.value) {
                case 0:
                    // check button: show the role's equipment
                    activity.show(new TipActivity(new CRoleEActivity(200, 44, roleData), this));
                    break;
                case 1:
                    // propose button
                    if (currMode == MODE_INFO) {
                        // Byte 0 is passed to WeddingProposePanel along with the viewed role's
                        // data.
                        activity.show(new TipActivity(new WeddingProposePanel((byte) 0, roleData), this));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private boolean isSelf() {
        // True only when role data exists and its id matches the local hero's id from the HeroData
        // singleton.
        return roleData != null && roleData.id == HeroData.getInstance().id;
    }

    /**
     * Shows a confirmation box with the given text and records which relation action it concerns
     * in makeRelation, which is set after the box is shown.
     */
    private void createMsgBox(String str, byte makeRelation) {
        msgCheckBox = new MessageBox();
        msgCheckBox.init(str, (byte) 1, 63231);
        activity.show(new TipActivity(msgCheckBox, this));
        this.makeRelation = makeRelation;
    }

}
