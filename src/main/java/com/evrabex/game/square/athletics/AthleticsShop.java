/*
 * A full-screen shop activity that draws an item list (ASList) and a donation panel (ASDonate)
 * over a fixed background, passes every pointer event to its button layout, list, panel and menu,
 * and runs their per-frame updates from doing(). Purchases are a round trip: eventCallback opens
 * an MInfoBox or NumberInputBox inside a TipActivity. Confirming it clears a ready flag on the
 * shared ItemHandler and sends reqBuyGoods or reqBuyHornor. doing() later polls that flag and
 * posts the returned text as a message. The fields mInfoBox and numberInputBox hold the open
 * dialog, so callbacks can be matched by sender and cleared afterwards.
 */
package com.evrabex.game.square.athletics;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.mail.MInfoBox;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.ItemHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.NumberInputBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class AthleticsShop extends Activity implements IEventCallback, IAbsoluteLayoutItem {

    /**
     * Set to 4.0 by init() and lowered by 0.4 per doing() tick while above 1.0, so it steps 4.0,
     * 3.6 … 1.2 and then stops at about 0.8.
     */
    private float scaleF;
    /**
     * These images are loaded at construction and recycled and nulled in destroy(), so paint()
     * must not run after destroy().
     */
    private Image as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
    private Image as_title = ImagesUtil.createImage(R.drawable.as_title);
    private Image bg_pay_frame = ImagesUtil.createImage(R.drawable.bg_pay_frame);
    private Image as_text_4 = ImagesUtil.createImage(R.drawable.as_text_4);
    private Image smithy_right_bg2 = ImagesUtil.createImage(R.drawable.smithy_right_bg2);

    private Boxes boxes;
    private ItemHandler itemHandler;
    private ButtonLayout btnLayout;
    private ASList asList;
    private ASDonate asDonate;
    private MenuShow menuShow;
    private ActivityBg activityBg;

    public AthleticsShop() {
        boxes = new Boxes();
        // destroy() releases exactly these two box image sets, 27 and 31.
        boxes.loadBoxImg27();
        boxes.loadBoxImg31();
        itemHandler = ConnPool.getItemHandler();
        btnLayout = new ButtonLayout(null, this);
        // The layout spans the whole 800x480 canvas, which all the fixed coordinates in paint()
        // assume.
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);
        asList = new ASList();
        asList.setEventCallback(this);
        asDonate = new ASDonate();
        asDonate.setEventCallback(this);
        menuShow = new MenuShow(this, 0, 480);
        activityBg = new ActivityBg();
    }

    @Override
    public void pointerPressed(int x, int y) {
        // Every event reaches all four components in the same order, and each one does its own
        // hit-testing, so a touch is not consumed by the first component that handles it.
        btnLayout.pointerPressed(x, y);
        asList.pointerPressed(x, y);
        asDonate.pointerPressed(x, y);
        menuShow.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
        asList.pointerDragged(x, y);
        asDonate.pointerDragged(x, y);
        menuShow.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
        asList.pointerReleased(x, y);
        asDonate.pointerReleased(x, y);
        menuShow.pointerReleased(x, y);
    }

    @Override
    public void doing() {
        asList.doing();
        asDonate.doing();
        if (scaleF > 1.0f) {
            scaleF -= 0.4f;
        }
        // Each flag is cleared before its text is posted, so every server reply shows exactly one
        // message.
        if (itemHandler.buyHornorEnable) {
            itemHandler.buyHornorEnable = false;
            MessageManager.getInstance().addMessageItem(new MessageItem(itemHandler.buyHornorStr));
        }
        if (itemHandler.buyGoodsEnable) {
            itemHandler.buyGoodsEnable = false;
            MessageManager.getInstance().addMessageItem(new MessageItem(itemHandler.buyGoodsStr));
        }
        menuShow.doing();
        // This is checked every frame while the item dialog is open. The buy button is enabled
        // only when the hero's rankLevel is at least the item's honor level demand; for example,
        // rank 3 against a demand of 5 disables it.
        if (mInfoBox != null) {
            if (HeroData.getInstance().rankLevel < mInfoBox.getItemValue().getItemBase().getHonorLevelDemand()) {
                mInfoBox.setCanClick(false);
            } else {
                mInfoBox.setCanClick(true);
            }
        }
    }

    @Override
    public void init() {
        // The back button image holds two frames side by side, so the hit area is half the image
        // width and sits at the right edge. For example, a 120-wide image gives a 60-wide button
        // at x 740. It is layout item index 0.
        btnLayout.addItem(800 - as_back_btn.getWidth() / 2, 0, as_back_btn.getWidth() / 2, as_back_btn.getHeight());
        scaleF = 4.0f;
    }

    @Override
    public void paint(Graphics g) {
        activityBg.draw(g);
        HighGraphics.drawImage(g, as_title, 17, 10);
        boxes.draw(g, (byte) 52, 22, 68, 750, 330);
        HighGraphics.drawImage(g, smithy_right_bg2, 400, 240, Graphics.HCENTER | Graphics.VCENTER);
        boxes.draw(g, (byte) 61, 32, 78, 208, 312);
        HighGraphics.drawImage(g, bg_pay_frame, 396, 35, Graphics.HCENTER);
        HighGraphics.drawImage(g, as_text_4, 396, 60, Graphics.HCENTER);
        btnLayout.draw(g);
        asList.draw(g);
        asDonate.draw(g);
        menuShow.draw(g);

    }

    @Override
    public void destroy() {
        super.destroy();
        as_back_btn.recycle();
        as_back_btn = null;
        as_title.recycle();
        as_title = null;
        bg_pay_frame.recycle();
        bg_pay_frame = null;
        as_text_4.recycle();
        as_text_4 = null;
        smithy_right_bg2.recycle();
        smithy_right_bg2 = null;
        btnLayout.removeALl();
        asList.destroy();
        asDonate.destroy();
        menuShow.destroy();
        activityBg.destroy();
        boxes.destroyBoxImg27();
        boxes.destroyBoxImg31();
        Debug.w("tester test:destroy athleticsshop");
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
        switch (index) {
            case 0:
                // The source x offset of w selects the right-hand frame while the button is
                // pressed.
                HighGraphics.drawImage(g, as_back_btn, x, y, isPressed ? w : 0, 0, w, h);
                break;
        }
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (sender == btnLayout) {
            if (result.event == 0) {
                switch (result.value) {
                    case 0://back
                        // The parent is read before this screen is destroyed, and then it is
                        // destroyed as well, so a shop opened from another shop closes both.
                        if (parent instanceof AthleticsShop) {
                            Activity act = getParent();
                            destroy();
                            act.destroy();
                        } else {
                            destroy();
                        }
                        break;

                }
            }
        } else if (sender.equals(asList)) {
            if (result.event == 0) {
                // result.value is the index of the selected row. The dialog's init code 51 is the
                // value that the mInfoBox branch below treats as a purchase.
                mInfoBox = new MInfoBox(asList.getSelectItem(result.value).itemValue, Strings.getString(R.string.square_btn1));
                mInfoBox.init((byte) 51);
                show(new TipActivity(mInfoBox, this));
            }
        } else if (sender == asDonate) {
            if (result.event == 0) {
                switch (result.value) {
                    case 0:
                        numberInputBox = new NumberInputBox(1, Strings.getString(R.string.square_tip5));
                        show(new TipActivity(numberInputBox, this));
                        break;
                }
            }
        } else if (sender == numberInputBox) {
            if (result.event == 0) {
                // A non-positive amount only shows a tip and leaves the input box open for another
                // try.
                if (result.value <= 0) {
                    MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.square_tip6)));
                } else {
                    // The flag is cleared before the request, so doing() reacts only to the reply
                    // to this purchase.
                    itemHandler.buyHornorEnable = false;
                    // 购买荣誉
                    itemHandler.reqBuyHornor(result.value);
                    numberInputBox.destroy();
                    numberInputBox = null;
                }
            } else if (result.event == 1) {
                numberInputBox.destroy();
                numberInputBox = null;
            }
        } else if (sender == mInfoBox) {
            if (result.event == 0) {
                switch (result.value) {
                    case 51:
                        // The request uses asList.getSelectId(), the list's current selection,
                        // rather than the item shown in the dialog.
                        itemHandler.buyGoodsEnable = false;
                        // 购买荣誉商品
                        itemHandler.reqBuyGoods(asList.getSelectId());
                        break;
                }
            }
            // Any event from the item dialog closes it, whether or not a purchase was sent.
            mInfoBox.destroy();
            mInfoBox = null;
        }
    }

    @Override
    public void back() {
        // Unlike the back button, this never closes a parent AthleticsShop.
        destroy();
    }

    /**
     * This is null whenever no item dialog is open, which doing() relies on before it touches the
     * dialog.
     */
    private MInfoBox mInfoBox;
    private NumberInputBox numberInputBox;
}
