/*
 * Popup where the player picks a default dungeon from a scrolling grid and confirms the choice
 * with the server. The constructor builds the embedded SDupShow grid and a two-entry ButtonLayout
 * (confirm, close), and both report to eventCallback; pointer input and per-frame doing() are
 * passed on to both. Confirming sends reqModifyDefDup for the grid's selected dungeon, after which
 * doing() watches the handler's modifyDefDupEnable flag and closes the box when the reply option
 * is 0. Tapping a cell's drop strip opens a TipActivity listing that dungeon's drop items, and the
 * TipActivity reports back here so the item view is destroyed.
 */
package com.evrabex.game.sociaty.mainview.battletable;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.drop.DupDropItems;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SDupSelect extends PopBox implements IEventCallback {
    /**
     * Entry 0 is the confirm button and is painted only when the selected dungeon is unlocked. Its
     * hit area stays registered, so a tap while the dungeon is locked still reaches eventCallback,
     * which shows the locked message. Entry 1 is the close button.
     */
    private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
                                   int h, boolean isPressed) {
            switch (index) {
                case 0:
                    if (sDupShow.isUnLock()) {
                        // btn_2t_green holds two stacked frames, so a source y of h shows the
                        // lower, pressed frame; init() sizes the item to half the image height to
                        // match.
                        HighGraphics.drawImage(g, btn_2t_green, x, y, 0, isPressed ? h : 0, w, h);
                        HighGraphics.drawImage(g, btn_text_ok_cancel, x + w / 2, y + h / 2, 0,
                                isPressed ? btn_text_ok_cancel.getHeight() / 2 : 0, btn_text_ok_cancel.getWidth() / 2,
                                btn_text_ok_cancel.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    break;
                case 1:
                    HighGraphics.drawImage(g, box_close_2, x + w + 2, y, isPressed ? 45 : 10,
                            11, 35, 32, 24);
                    break;
            }
        }
    };
    private Image btn_2t_green;
    private Image btn_text_ok_cancel;
    private Image box_close_2;
    private Image s_text84;
    private ButtonLayout btnLayout;
    private SDupShow sDupShow;
    private SociatyHandler sociatyHandler;

    public SDupSelect() {
        // Must run before SDupShow is built and before init(), because both place their content
        // from rectX/rectY; e.g. the grid starts at (143+36, 49+42) = (179, 91).
        setBoxRectangle(143, 49, 504, 402);
        btn_2t_green = ImagesUtil.createImage(R.drawable.btn_2t_green);
        btn_text_ok_cancel = ImagesUtil.createImage(R.drawable.btn_text_ok_cancel);
        box_close_2 = ImagesUtil.createImage(R.drawable.box_close_2);
        s_text84 = ImagesUtil.createImage(R.drawable.s_text84);
        btnLayout = new ButtonLayout(null, btnItem);
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);
        sDupShow = new SDupShow(rectX + 36, rectY + 42);
        sDupShow.setIEventCallback(this);
        sociatyHandler = ConnPool.getSociatyHandler();
        // The box frames loaded here are drawn in draw() and released by the matching destroy
        // calls in destroy().
        boxes.loadBoxPop2();
        boxes.loadBoxQ4();
        init();
    }

    private void init() {
        // Centres the confirm button horizontally, 350 px below the box top; e.g. a 200 px-wide
        // image gives x = 143 + (504-200)/2 = 295.
        btnLayout.addItem(rectX + (rectW - btn_2t_green.getWidth()) / 2, rectY + 350, btn_2t_green.getWidth(),
                btn_2t_green.getHeight() / 2);
        // The close button straddles the top-right corner: its left edge sits half its width
        // inside the box's right edge.
        btnLayout.addItem(rectX + rectW - box_close_2.getWidth() / 2, rectY,
                box_close_2.getWidth() / 2, box_close_2.getHeight());
    }

    @Override
    public void doing() {
        sDupShow.doing();
        // The flag on the shared handler is a one-shot signal. It is cleared on the first frame it
        // is seen so the close happens once, and a nonzero option leaves the popup open.
        if (sociatyHandler.modifyDefDupEnable) {
            sociatyHandler.modifyDefDupEnable = false;
            if (sociatyHandler.modifyDefDupOption == 0) {
                closeBox();
            }
        }
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        btnLayout.pointerPressed(x, y);
        sDupShow.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
        sDupShow.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
        sDupShow.pointerReleased(x, y);
    }

    @Override
    public void draw(Graphics g) {
        super.draw(g);
        // Style 54 frames the whole box, and style 56 is an inner panel inset 34 px at the sides
        // and 33 px from the top. Its height of rectH-94 ends at 49+33+308 = 390, above the
        // confirm button at 399.
        boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
        boxes.draw(g, (byte) 56, rectX + 34, rectY + 33, rectW - 68, rectH - 94);
        HighGraphics.drawImage(g, s_text84, rectX + rectW / 2, rectY + 6, Graphics.HCENTER);
        btnLayout.draw(g);
        sDupShow.draw(g);
    }

    @Override
    public void destroy() {
        super.destroy();
        btn_2t_green.recycle();
        btn_2t_green = null;
        btn_text_ok_cancel.recycle();
        btn_text_ok_cancel = null;
        box_close_2.recycle();
        box_close_2 = null;
        s_text84.recycle();
        s_text84 = null;
        boxes.destroyBoxPop2();
        boxes.destroyBoxQ4();
        btnLayout.removeALl();
        sDupShow.destroy();
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (sender == btnLayout) {
            if (result.event == 0) {
                switch (result.value) {
                    case 0:
                        if (sDupShow.isUnLock()) {
                            // Cleared before sending so that doing() reacts only to a flag raised
                            // after this request, not to one left over from earlier.
                            sociatyHandler.modifyDefDupEnable = false;
                            sociatyHandler.reqModifyDefDup(sDupShow.getSelectDupId());
                        } else {
                            MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_moredrops3)));
                        }
                        break;
                    case 1:
                        closeBox();
                        break;
                }
            }
        } else if (sender == sDupShow) {
            if (result.event == 0) {
                // result.value is the pressIndex that SDupShow reports, used as an index into the
                // handler's dungeon list. This popup is passed as the TipActivity's callback so
                // that the dupDropItems branch below can free the view.
                dupDropItems = new DupDropItems(sociatyHandler.dupLists.get(result.value).items);
                activity.show(new TipActivity(dupDropItems, this));
            }
        } else if (sender == dupDropItems) {
            dupDropItems.destroy();
            dupDropItems = null;
        }
    }

    /**
     * Holds the drop-item view only while its TipActivity is showing, and is null otherwise.
     */
    private DupDropItems dupDropItems;

}
