/*
 * Runs the society storage screen, which moves items between the shared storage grid (SStoreList)
 * and the player's bag (BagShow). Tapping a slot on either side opens an info box. Confirming it
 * sends the move at once for a single item, or first opens a number input box for a stack. Each
 * request clears a reply flag on the shared SociatyHandler, sends the request and shows the
 * waiting spinner. doing() polls those flags every frame; on a reply it cancels the spinner and,
 * when the option is 0, takes the moved count off the local storage or bag entry. A move is only
 * offered while accumulated contribution is at least the storage threshold.
 */
package com.evrabex.game.sociaty.mainview.storage;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.game.square.mail.MInfoBox;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.game.user.show.BagShow;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.NumberInputBox;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SStorage extends Activity implements IEventCallback, IAbsoluteLayoutItem {
    private Image as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
    private Image s_title = ImagesUtil.createImage(R.drawable.s_title);
    private Image s_bg4 = ImagesUtil.createImage(R.drawable.s_bg4);
    private Image s_bg1 = ImagesUtil.createImage(R.drawable.s_bg1);
    private Image s_text27 = ImagesUtil.createImage(R.drawable.s_text27);
    private Image s_text28 = ImagesUtil.createImage(R.drawable.s_text28);
    private Image btn_4t_wave = ImagesUtil.createImage(R.drawable.btn_wave);
    private Image s_text58 = ImagesUtil.createImage(R.drawable.s_text58);
    private Image btn_bg_4t_1 = ImagesUtil.createImage(R.drawable.btn_bg_4t_1);
    private Image s_text87 = ImagesUtil.createImage(R.drawable.s_text87);
    private Image skill_effect = ImagesUtil.createImage(R.drawable.skill_effect);
    private Image s_text_contri = ImagesUtil.createImage(R.drawable.ui_ghsz_jlgx);
    private Image s_text_bg = ImagesUtil.createImage(R.drawable.ui_ghsz_toumingdi);

    /**
     * Storage grid on the left side; a refresh reply replaces this instance entirely instead of
     * updating it.
     */
    private SStoreList sStoreList = new SStoreList();
    private ButtonLayout btnLayout;
    private BagShow bagShow;

    private SociatyHandler sociatyHandler;
    private MenuShow menuShow;
    private ActivityBg activityBg;
    private BarDraw barDraw;
    private Boxes boxes;

    /**
     * Pop-up boxes, each non-null only while shown; eventCallback tells them apart by reference,
     * so each one is nulled right after it is destroyed.
     */
    private MInfoBox storageInfoBox;
    private MInfoBox bagInfoBox;
    private NumberInputBox storageInputBox;
    private NumberInputBox bagInputBox;
    /**
     * Bag slot chosen when the bag info box opened; the STORE step, the input box and the reply
     * handling in doing() all reread the bag entry at this index.
     */
    private short bagSelectIndex;
    /**
     * Count sent with the last storage request, kept so doing() can subtract exactly that amount
     * when the reply arrives.
     */
    private short removeStorageCount;
    private short removeBagCount;

    public SStorage() {
        sStoreList.setIEventCallback(this);
        btnLayout = new ButtonLayout(null, this);
        // Buttons are placed in fixed 800x480 screen coordinates, so the layout area covers the
        // whole screen.
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);
        bagShow = new BagShow(BagItems.getInstance(), 420, 76, this);
        sociatyHandler = ConnPool.getSociatyHandler();
        menuShow = new MenuShow(this, 0, 480);
        activityBg = new ActivityBg();
        barDraw = new BarDraw();
        boxes = new Boxes();
        boxes.loadBoxImg22();
    }

    @Override
    public void doing() {
        parent.doing();
        sStoreList.doing();
        bagShow.doing();
        menuShow.doing();
        // Storage reply: the flag is reset here so each reply is applied only once.
        if (sociatyHandler.moveFromStorageEnable) {
            WaitingShow.cancel();
            sociatyHandler.moveFromStorageEnable = false;
            if (sociatyHandler.moveFromStorageOption == 0) {
                // Moving the whole stack removes the slot; otherwise the remainder is kept, e.g. a
                // stack of 10 with 3 taken is set to 7.
                if (removeStorageCount == sStoreList.getSelectItem().getCount()) {
                    Debug.w("from storage:remove " + removeStorageCount + " " + sStoreList.getSelectItem().getItemBase().getName() + " and none left");
                    Debug.w("remove index:" + sStoreList.getSelectIndex());
                    // The slot index is still the one tapped before the request, because
                    // SStoreList only changes selectIndex on a new tap.
                    sociatyHandler.sStorateData.items.removeByIndex(sStoreList.getSelectIndex());
                } else {
                    Debug.w("from storage:remove " + removeStorageCount + " " + sStoreList.getSelectItem().getItemBase().getName() + " and " + (sStoreList.getSelectItem().getCount() - removeStorageCount) + " left");
                    sStoreList.getSelectItem().setCount(sStoreList.getSelectItem().getCount() - removeStorageCount);
                }
            }
        }
        // Bag reply, handled like the storage one but against the bag entry at bagSelectIndex.
        if (sociatyHandler.moveFromBagEnable) {
            WaitingShow.cancel();
            sociatyHandler.moveFromBagEnable = false;
            if (sociatyHandler.moveFromBagOption == 0) {
                if (removeBagCount == bagShow.getItemsArray().getByIndex(bagSelectIndex).getCount()) {
                    Debug.w("from bag:remove " + removeBagCount + " " + bagShow.getItemsArray().getByIndex(bagSelectIndex).getItemBase().getName() + " and none left");
                    // A fully stored stack is removed from the bag by item key, and
                    // bagShow.resume() follows each change to the bag.
                    BagItems.getInstance().remove(bagShow.getItemsArray().getByIndex(bagSelectIndex).getKey());
                    bagShow.resume();
                } else {
                    Debug.w("from bag:remove " + removeBagCount + " " + bagShow.getItemsArray().getByIndex(bagSelectIndex).getItemBase().getName() + " and " + (bagShow.getItemsArray().getByIndex(bagSelectIndex).getCount() - removeBagCount) + " left");
                    // Partial store: a stack of 6 with 2 stored is set to 4, written through
                    // BagItems at the same index that is read from bagShow's array.
                    BagItems.getInstance().getByIndex(bagSelectIndex).setCount(bagShow.getItemsArray().getByIndex(bagSelectIndex).getCount() - removeBagCount);
                    bagShow.resume();
                }
            }
        }
        // Refresh reply: the old list is destroyed to recycle its images, and the new list's
        // constructor requests storage data again and shows the spinner.
        if (sociatyHandler.updateStorageListEnable) {
            WaitingShow.cancel();
            sociatyHandler.updateStorageListEnable = false;
            sStoreList.destroy();
            sStoreList = null;
            sStoreList = new SStoreList();
            // The callback must be set again, or taps on the new grid would not reach this screen.
            sStoreList.setIEventCallback(this);
        }
    }

    /**
     * Every pointer event goes to all four children, and each child does its own hit testing.
     */
    @Override
    public void pointerPressed(int x, int y) {
        sStoreList.pointerPressed(x, y);
        btnLayout.pointerPressed(x, y);
        bagShow.pointerPressed(x, y);
        menuShow.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        sStoreList.pointerDragged(x, y);
        btnLayout.pointerDragged(x, y);
        bagShow.pointerDragged(x, y);
        menuShow.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        sStoreList.pointerReleased(x, y);
        btnLayout.pointerReleased(x, y);
        bagShow.pointerReleased(x, y);
        menuShow.pointerReleased(x, y);
    }

    @Override
    public void init() {
        // Button indices follow this addItem order: 0 chat, 1 back, 2 clean, 3 refresh, matching
        // drawLayoutItem and eventCallback. Heights are halved where the sprite stacks its normal
        // and pressed states vertically.
        btnLayout.addItem(10, 10, ImagesUtil.imgChatButton.getWidth(), ImagesUtil.imgChatButton.getHeight() / 2);
        // The back sprite holds its two states side by side, so half its width is used and x = 800
        // minus that half puts it flush with the right edge.
        btnLayout.addItem(800 - as_back_btn.getWidth() / 2, 0, as_back_btn.getWidth() / 2, as_back_btn.getHeight());
        btnLayout.addItem(610, 359, btn_4t_wave.getWidth(), btn_4t_wave.getHeight() / 2);
        btnLayout.addItem(44, 359, btn_4t_wave.getWidth(), btn_4t_wave.getHeight() / 2);
        bagShow.init();
        bagShow.setOnlySingleClick(true);
        // If readBaseContri[1] is false, contribution info is requested with type 2 before moves
        // are allowed, and the waiting spinner is shown meanwhile.
        if (!SelfPermission.getInstance().readBaseContri[1]) {
            ConnPool.getSociatyHandler().baseContrInfoEnable = false;
            ConnPool.getSociatyHandler().reqBaseContriInfo((byte) 2);
            WaitingShow.show();
        }
    }

    @Override
    public void paint(Graphics g) {
        activityBg.draw(g);
        HighGraphics.drawImage(g, s_title, 86, 11);
        boxes.draw(g, (byte) 47, 11, 72, 778, 340);
        HighGraphics.drawImage(g, s_bg4, 10, 46);
        HighGraphics.drawImageRotate(g, s_bg4, 790 - s_bg4.getWidth(), 46, s_bg4.getWidth(), s_bg4.getHeight(), 0, 0, 2);
        barDraw.draw(g, 305, 31, 191, 2);
        HighGraphics.drawImage(g, s_text27, 400, 37, 1);
        sStoreList.draw(g);
        HighGraphics.drawImage(g, s_text_bg, 251, 383, 2);
        HighGraphics.drawImage(g, s_text_bg, s_text_contri.getWidth() + 341, 383, 2);
        g.setFont(SimpleUtil.SSMALL_FONT_I);
        // The threshold is drawn yellow when accumulated contribution reaches it and red
        // otherwise, using the same comparison that gates taking and storing.
        if (SelfPermission.getInstance().baseContriStor <= SelfPermission.getInstance().accumuContri) {
            HighGraphics.drawString(g, String.valueOf(SelfPermission.getInstance().baseContriStor), s_text_contri.getWidth() + 382, 385 - SimpleUtil.SSMALL_FONT_HEIGHT / 2, 0xffd23a);
        } else {
            HighGraphics.drawString(g, String.valueOf(SelfPermission.getInstance().baseContriStor), s_text_contri.getWidth() + 382, 385 - SimpleUtil.SSMALL_FONT_HEIGHT / 2, 0xff0000);
        }
        g.setFont(SimpleUtil.SMALL_FONT);
        // The English layout places the label at a different position.
        if (Region.isEn()) {
            HighGraphics.drawImage(g, s_text87, 218, 369);
        } else {
            HighGraphics.drawImage(g, s_text87, 169, 370);
        }
        g.setFont(SimpleUtil.SSMALL_FONT);
        HighGraphics.drawString(g, "" + SociatyVo.getInstance().storCapaLevel, 307, 385 - SimpleUtil.SSMALL_FONT_HEIGHT / 2, 1, 0xe3cd56);
        HighGraphics.drawImage(g, s_text_contri, 365, 370);
        // The bag, the buttons and then the menu are painted last, so they appear above the
        // storage area.
        bagShow.draw(g);
        btnLayout.draw(g);
        menuShow.draw(g);
    }

    @Override
    public void destroy() {
        // Images are recycled and nulled, then the children are destroyed, so the screen cannot be
        // painted afterwards.
        super.destroy();
        as_back_btn.recycle();
        as_back_btn = null;
        s_title.recycle();
        s_title = null;
        s_bg4.recycle();
        s_bg4 = null;
        s_bg1.recycle();
        s_bg1 = null;
        s_text27.recycle();
        s_text27 = null;
        s_text28.recycle();
        s_text28 = null;
        btn_4t_wave.recycle();
        btn_4t_wave = null;
        s_text58.recycle();
        s_text58 = null;
        btn_bg_4t_1.recycle();
        btn_bg_4t_1 = null;
        s_text87.recycle();
        s_text87 = null;
        skill_effect.recycle();
        skill_effect = null;
        s_text_contri.recycle();
        s_text_contri = null;
        s_text_bg.recycle();
        s_text_bg = null;

        sStoreList.destroy();
        btnLayout.removeALl();
        bagShow.destroy();
        boxes.destroyBoxImg22();
        menuShow.destroy();
        activityBg.destroy();
        barDraw.destroy();
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
        switch (index) {
            case 0: {
                ImagesUtil.drawChatBtn(g);
            }
            break;
            case 1: {
                // The source x is shifted by one button width when the back button is pressed,
                // selecting the pressed half of the sprite.
                HighGraphics.drawImage(g, as_back_btn, x, y, isPressed ? w : 0, 0, w, h);
            }
            break;
            case 2: {
                HighGraphics.drawImage(g, btn_bg_4t_1, w / 2 + x, h / 2 + y, 3);
                HighGraphics.drawImage(g, btn_4t_wave, x, y, 0, isPressed ? h : 0, w, h);
                // s_text28 also has two states stacked vertically, so its pressed half is selected
                // by the source y offset.
                HighGraphics.drawImage(g, s_text28, x + w / 2, y + h / 2, 0, isPressed ? s_text28.getHeight() / 2 : 0, s_text28.getWidth(), s_text28.getHeight() / 2, 3);
            }
            break;
            case 3: {
                HighGraphics.drawImage(g, btn_bg_4t_1, w / 2 + x, h / 2 + y, 3);
                HighGraphics.drawImage(g, btn_4t_wave, x, y, 0, isPressed ? h : 0, w, h);
                HighGraphics.drawImage(g, s_text58, w / 2 + x, h / 2 + y, 3);
            }
            break;
        }
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        // Events are routed by comparing the sender with each child or box field by reference.
        if (sender == btnLayout) {
            if (result.event == 0) {
                switch (result.value) {
                    case 0: {
                        show(new ChatRoom());
                    }
                    break;
                    case 1: {
                        // BACK
                        destroy();
                    }
                    break;
                    case 2: {
                        // CLEAN
                        ConnPool.getItemHandler().reqCleanBags();
                    }
                    break;
                    case 3: {
                        // REFRESH
                        sociatyHandler.updateStorageListEnable = false;
                        sociatyHandler.reqUpdateStorageList();
                        WaitingShow.show();
                    }
                    break;
                }
            }
        } else if (sender == sStoreList) {
            // Any storage-grid event closes an open bag info box, so at most one info box is
            // active.
            if (bagInfoBox != null) {
                bagInfoBox.destroy();
                bagInfoBox = null;
            }
            Debug.w("sstorage result.event:" + result.event);
            // SStoreList sends event 0 only for a filled slot; any other event closes the storage
            // info box.
            if (result.event == 0) {
                if (SelfPermission.getInstance().accumuContri >= SelfPermission.getInstance().baseContriStor) {
                    storageInfoBox = new MInfoBox(sStoreList.getSelectItem(), Strings.getString(R.string.sociaty_take));
                    // The handler below acts only on value 51, the same number passed to init
                    // here.
                    storageInfoBox.init((byte) 51);
                    show(new TipActivity(storageInfoBox, this));
                } else {
                    MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.society_contribute_tip, SelfPermission.getInstance().baseContriStor)));
                }
            } else {
                if (storageInfoBox != null) {
                    storageInfoBox.destroy();
                    storageInfoBox = null;
                }
            }
        } else if (sender == storageInfoBox) {
            // The box is closed before the result is checked, so any event from it dismisses it.
            storageInfoBox.destroy();
            storageInfoBox = null;
            if (result.event == 0) {
                switch (result.value) {
                    case 51: {
                        // TAKE
                        if (sStoreList.getSelectItem().getCount() == 1) {
                            removeStorageCount = 1;
                            reqMoveFromStorage(sStoreList.getSelectItem().getKey(), removeStorageCount);
                        } else {
                            storageInputBox = new NumberInputBox(sStoreList.getSelectItem().getCount(), Strings.getString(R.string.sociaty_input));
                            show(new TipActivity(storageInputBox, this));
                        }
                    }
                    break;
                }
            }
        } else if (sender == bagShow) {
            if (result.event == 0) {
                // A negative value means no bag slot was hit, which closes the bag info box.
                if (result.value < 0) {
                    if (bagInfoBox != null) {
                        bagInfoBox.destroy();
                        bagInfoBox = null;
                    }
                } else if (bagShow.getItemsArray().getByIndex(result.value) != null) {
                    if (SelfPermission.getInstance().accumuContri >= SelfPermission.getInstance().baseContriStor) {
                        // The index is saved before the box is shown, because every later step
                        // looks the item up again by this index.
                        bagSelectIndex = (short) result.value;
                        bagInfoBox = new MInfoBox(bagShow.getItemsArray().getByIndex(result.value), Strings.getString(R.string.sociaty_save));
                        bagInfoBox.init((byte) 51);
                        show(new TipActivity(bagInfoBox, this));
                    } else {
                        MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.society_contribute_tip, SelfPermission.getInstance().baseContriStor)));
                    }
                }
            }
        } else if (sender == bagInfoBox) {
            bagInfoBox.destroy();
            bagInfoBox = null;
            if (result.event == 0) {
                switch (result.value) {
                    case 51: {
                        // STORE
                        if (bagShow.getItemsArray().getByIndex(bagSelectIndex).getCount() == 1) {
                            removeBagCount = 1;
                            reqMoveFromBag(bagShow.getItemsArray().getByIndex(bagSelectIndex).getKey(), removeBagCount);
                        } else {
                            bagInputBox = new NumberInputBox(bagShow.getItemsArray().getByIndex(bagSelectIndex).getCount(), Strings.getString(R.string.sociaty_store));
                            show(new TipActivity(bagInputBox, this));
                        }
                    }
                    break;
                }
            }
        } else if (sender == storageInputBox) {
            if (result.event == 0) {
                // The entered count is clamped to the stack size, e.g. an input of 8 against a
                // stack of 5 sends 5.
                removeStorageCount = (short) (result.value > sStoreList.getSelectItem().getCount() ? sStoreList.getSelectItem().getCount() : result.value);
                reqMoveFromStorage(sStoreList.getSelectItem().getKey(), removeStorageCount);
            }
            // Input boxes are destroyed whether the player confirmed or not.
            storageInputBox.destroy();
            storageInputBox = null;
        } else if (sender == bagInputBox) {
            if (result.event == 0) {
                removeBagCount = (short) (result.value > bagShow.getItemsArray().getByIndex(bagSelectIndex).getCount() ? bagShow.getItemsArray().getByIndex(bagSelectIndex).getCount() : result.value);
                reqMoveFromBag(bagShow.getItemsArray().getByIndex(bagSelectIndex).getKey(), removeBagCount);
            }
            bagInputBox.destroy();
            bagInputBox = null;
        }
    }

    /**
     * Callers pass the item's key as index. The reply flag is cleared before sending, and doing()
     * cancels the spinner when the flag is set again.
     */
    private void reqMoveFromStorage(short index, short count) {
        sociatyHandler.moveFromStorageEnable = false;
        sociatyHandler.reqMoveFromStorage(index, count);
        WaitingShow.show();
    }

    private void reqMoveFromBag(short index, short count) {
        sociatyHandler.moveFromBagEnable = false;
        sociatyHandler.reqMoveFromBag(index, count);
        WaitingShow.show();
    }

    @Override
    public void back() {
        destroy();
    }
}
