/*
 * Displays the society storage items held in SociatyHandler.sStorateData in a scrolling grid and
 * reports taps to its owner. Creating the control requests the storage data and shows the waiting
 * spinner; doing() cancels the spinner once the handler sets sStorageDataEnable. The data is never
 * copied: drawing and getSelectItem read the handler's item list directly. A tap sends event 0 for
 * a filled slot and event 1 for an empty or locked slot. Slots below SociatyVo.openCount are drawn
 * as open and the rest as locked.
 */
package com.evrabex.game.sociaty.mainview.storage;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SStoreList extends Control implements IEventCallback, IGridDraw {
    private Image item_selected_bg = ImagesUtil.createImage(R.drawable.item_selected_bg);
    private Image room_page = ImagesUtil.createImage(R.drawable.room_page);
    private Image item_q_type = ImagesUtil.createImage(R.drawable.item_q_type);

    private ScrollGrid scrollGrid = new ScrollGrid(34, 94, 350, 253, 100, 64, 5, true);
    private SociatyHandler sociatyHandler;
    private Boxes boxes;
    /**
     * Last tapped slot, kept so the owner can read the item and its index after the server reply.
     */
    private byte selectIndex;

    public SStoreList() {
        scrollGrid.setGridDraw(this);
        scrollGrid.setEventCallback(this);
        sociatyHandler = ConnPool.getSociatyHandler();
        boxes = new Boxes();
        boxes.loadBoxImg27();
        init();
    }

    /**
     * The flag is cleared before the request so that only the new reply ends the spinner.
     */
    private void init() {
        sociatyHandler.sStorageDataEnable = false;
        sociatyHandler.reqStorageData();
        WaitingShow.show();
    }

    @Override
    public void doing() {
        if (sociatyHandler.sStorageDataEnable) {
            WaitingShow.cancel();
            sociatyHandler.sStorageDataEnable = false;
        }
        scrollGrid.doing();
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        scrollGrid.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        scrollGrid.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        scrollGrid.pointerReleased(x, y);
    }

    @Override
    public void draw(Graphics g) {
        boxes.draw(g, (byte) 52, 25, 80, 392, 280);
        scrollGrid.draw(g);
    }

    @Override
    public void destroy() {
        item_selected_bg.recycle();
        item_selected_bg = null;
        room_page.recycle();
        room_page = null;
        item_q_type.recycle();
        item_q_type = null;
        boxes.destroyBoxImg27();
        scrollGrid.destroy();
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (sender == scrollGrid) {
            if (result.event == 0) {
                // A selected index of -1 means the tap hit no slot.
                if (scrollGrid.getSelectedIndex() != -1) {
                    selectIndex = (byte) scrollGrid.getSelectedIndex();
                    if (sociatyHandler.sStorateData != null) {
                        // Only a filled slot with a registered listener produces event 0.
                        if (sociatyHandler.sStorateData.items.getByIndex(selectIndex) != null && eventCallback != null) {
                            eventCallback.eventCallback(new EventResult(0), this);
                        } else {
                            // An empty slot at or past openCount is locked, so a tip is shown
                            // before event 1 is sent.
                            if (selectIndex >= SociatyVo.getInstance().openCount) {
                                MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_storage_tip1)));
                            }
                            eventCallback.eventCallback(new EventResult(1), this);
                        }
                    }
                }
            }
        }
    }

    public ItemValue getSelectItem() {
        // Returns the handler's item at selectIndex, or null when that slot is empty.
        return sociatyHandler.sStorateData.items.getByIndex(selectIndex);
    }

    public byte getSelectIndex() {
        return selectIndex;
    }

    @Override
    public void drawGrid(Graphics g, boolean selected, int index, int x, int y) {
        if (sociatyHandler.sStorateData != null) {
            if (sociatyHandler.sStorateData.items.getByIndex(index) != null) {
                // item_q_type holds five quality rows stacked vertically, and row quality-1 is
                // drawn; for quality 3 the source y is 2*height/5.
                HighGraphics.drawImage(g, item_q_type, x + scrollGrid.getGridRect(index).w / 2, y + scrollGrid.getGridRect(index).h / 2, 0, (sociatyHandler.sStorateData.items.getByIndex(index).getItemBase().getQuality() - 1) * item_q_type.getHeight() / 5, item_q_type.getWidth(), item_q_type.getHeight() / 5, 3);
                // item
                sociatyHandler.sStorateData.items.getByIndex(index).getItemBase().getDi().draw(g, scrollGrid.getGridRect(index).w / 2 + x, scrollGrid.getGridRect(index).h / 2 + y, 3);
                // The count is shown only for stacks larger than one whose ptype is not 3.
                if (sociatyHandler.sStorateData.items.getByIndex(index).getItemBase().getPtype() != 3 && sociatyHandler.sStorateData.items.getByIndex(index).getCount() > 1) {
                    HighGraphics.drawString(g, "" + sociatyHandler.sStorateData.items.getByIndex(index).getCount(), scrollGrid.getGridRect(index).w + x - 10, scrollGrid.getGridRect(index).h + y - 30, 8, 0xffffff);
                }
            }
        }
    }

    @Override
    public void drawGridBackground(Graphics g, boolean pressed, int index, int x, int y) {
        if (sociatyHandler.sStorateData != null && index < SociatyVo.getInstance().openCount) {
            // item_selected_bg holds 82x82 frames: x 0 is normal and x 82 is pressed for open
            // slots, and x 164 is used for locked slots or when there is no data yet.
            HighGraphics.drawImage(g, item_selected_bg, x + scrollGrid.getRectArea().w / 10, y + scrollGrid.getLineHeight() / 2, pressed ? 82 : 0, 0, 82, 82, 3);
        } else {
            HighGraphics.drawImage(g, item_selected_bg, x + scrollGrid.getRectArea().w / 10, y + scrollGrid.getLineHeight() / 2, 82 * 2, 0, 82, 82, 3);
        }
    }

    /**
     * The owner registered here receives the event 0/1 notifications.
     */
    public void setIEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

}
