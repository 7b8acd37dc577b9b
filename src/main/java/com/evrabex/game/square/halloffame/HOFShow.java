/*
 * Shows one hall-of-fame ranking panel: an HRlist of entries plus, once an entry is chosen, an
 * HRoleDetailShow for that role. Frame ticks and pointer events go to the list first and then to
 * the detail panel, if one exists. When the list reports event 0, the old detail panel is
 * destroyed and a new one is built from the list's current selection. When the detail panel
 * reports event 0, a TipActivity opens with either a pet ranking or the role handler's rDetData,
 * wired to the listener given through setEventCallback. sortBy and curState are fixed at
 * construction, so a different ranking needs a new instance.
 */
package com.evrabex.game.square.halloffame;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.square.community.CRoleEActivity;
import com.evrabex.game.user.pet.PetRankingShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class HOFShow extends Control implements IEventCallback {

    private Activity activity;
    private HRlist hRlist;
    private Boxes boxes;
    private HRoleDetailShow hRoleDetailShow;
    /**
     * Both values are copied into HRlist and later choose which detail constructor and which popup
     * are used; HOFView rebuilds this object instead of changing them.
     */
    private byte sortBy;
    private byte curState;

    private Image h_box_t;
    private Image h_cond_light;
    private Image hl_rankbg;
    private Image h_crown;
    /**
     * Frame counter for the crown's flicker, cycling through 0..10.
     */
    private byte dick;

    private RoleHandler roleHandler;

    public HOFShow(byte sortBy, byte curState, Activity activity) {
        this.activity = activity;
        this.curState = curState;
        this.sortBy = sortBy;
        h_box_t = ImagesUtil.createImage(R.drawable.h_box_t);
        h_cond_light = ImagesUtil.createImage(R.drawable.h_cond_light);
        hl_rankbg = ImagesUtil.createImage(R.drawable.hl_rankbg);
        h_crown = ImagesUtil.createImage(R.drawable.h_crown);
        // Registering this object as the list's callback is what sends its selection events to
        // eventCallback.
        hRlist = new HRlist(sortBy, curState, activity);
        hRlist.setEventCallback(this);
        boxes = new Boxes();
        boxes.loadBoxImg21();
        boxes.loadBoxImg22();
        // Kept so the role-detail popup can read rDetData when it opens.
        roleHandler = ConnPool.getRoleHandler();
    }

    @Override
    public void doing() {
        hRlist.doing();
        if (hRoleDetailShow != null)
            hRoleDetailShow.doing();
        // Counts 0..10 and then wraps to 0, so one cycle is 11 ticks: values 0-4 (5 ticks) draw
        // the crown with rotation flag 2 and values 5-10 (6 ticks) draw it with flag 0.
        if (dick < 10)
            dick++;
        else
            dick = 0;
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        hRlist.pointerPressed(x, y);
        if (hRoleDetailShow != null)
            hRoleDetailShow.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        hRlist.pointerDragged(x, y);
        if (hRoleDetailShow != null)
            hRoleDetailShow.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        hRlist.pointerReleased(x, y);
        if (hRoleDetailShow != null)
            hRoleDetailShow.pointerReleased(x, y);
    }

    @Override
    public void draw(Graphics g) {
        boxes.draw(g, (byte) 47, 9, 62, 780, 335);
        // In state 4 the inner frame starts 26 px higher and is 26 px taller (90+274 = 116+248 =
        // 364), so its bottom edge stays in the same place.
        if (curState == 4) {
            boxes.draw(g, (byte) 46, 336, 90, 431, 274);
        } else {
            boxes.draw(g, (byte) 46, 336, 116, 431, 248);
        }

        HighGraphics.drawImage(g, h_cond_light, 60, 96, 0, 0, h_cond_light.getWidth(), h_cond_light.getHeight());

        HighGraphics.drawImage(g, hl_rankbg, 53, 356);
        // The crown is drawn only while the first entry is selected.
        if (hRlist.getSelectIndex() == 0) {
            // the crown flickers with the frame counter
            HighGraphics.drawImageRotate(g, h_crown, 140, 110, h_crown.getWidth(), h_crown.getHeight(), 0, 0,
                    dick < 5 ? 2 : 0);
        }
        // The detail panel is drawn before the list, so the list paints over any overlap.
        if (hRoleDetailShow != null)
            hRoleDetailShow.draw(g);
        hRlist.draw(g);
    }

    @Override
    public void destroy() {
        // Images are recycled and set to null, so this instance must not be drawn again after
        // destroy.
        h_box_t.recycle();
        h_box_t = null;
        h_cond_light.recycle();
        h_cond_light = null;
        hl_rankbg.recycle();
        hl_rankbg = null;
        h_crown.recycle();
        h_crown = null;
        if (hRoleDetailShow != null)
            hRoleDetailShow.destroy();
        boxes.destroyBoxImg21();
        boxes.destroyBoxImg22();
        hRlist.destroy();
    }

    public void setEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    @Override
    public void eventCallback(EventResult result, Object obj) {
        if (obj.equals(hRlist)) {
            if (result.event == 0) {

                // Only one detail panel exists at a time; the previous one is destroyed before its
                // replacement is built.
                if (hRoleDetailShow != null) {
                    hRoleDetailShow.destroy();
                    hRoleDetailShow = null;
                }
                // State 4 reads community role data and ignores sortBy; other states build a panel
                // only when getRoleData is non-null.
                if (hRlist.curState == 4) {
                    hRoleDetailShow = new HRoleDetailShow(hRlist.getCRoleData().id);
                    hRoleDetailShow.setEventCallback(this);
                } else if (hRlist.getRoleData() != null) {
                    // With sortBy 3 the selected role's petId is passed along with its id.
                    if (sortBy == 3) {
                        hRoleDetailShow = new HRoleDetailShow(hRlist.getRoleData().id, hRlist.getRoleData().petId);
                    } else
                        hRoleDetailShow = new HRoleDetailShow(hRlist.getRoleData().id);
                    hRoleDetailShow.setEventCallback(this);
                }
            }
        } else if (obj.equals(hRoleDetailShow)) {
            if (result.event == 0) {
                // The popup follows the same sortBy rule: for 3 it reads id and petId again from
                // the list's selection, otherwise it shows the role handler's rDetData.
                if (sortBy == 3) {
                    activity.show(new TipActivity(new PetRankingShow(200, 44, hRlist.getRoleData().id,
                            hRlist.getRoleData().petId), eventCallback));
                } else
                    activity
                            .show(new TipActivity(new CRoleEActivity(200, 44, roleHandler.rDetData), eventCallback));
            }
        }
    }
}
