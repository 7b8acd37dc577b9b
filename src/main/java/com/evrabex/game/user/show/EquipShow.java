/*
 * Shows the character's equipment slots as twelve cells at fixed positions. A slot with an item
 * draws the item on a quality background with its stack count, and an empty slot draws its type
 * name. Pointer releases go through a ClickEvent, which reports back through eventCallback. Single
 * clicks and double clicks on the selected cell are then forwarded to the owner's callback as
 * event 0 or 3, with the cell index. prevSelectIndex holds the cell of a first tap, so a double
 * click counts only when both taps land on the same cell.
 */
package com.evrabex.game.user.show;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.ClickEvent;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.grid.ItemAbsoluteGrid;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 描述: 角色形象显示控件
 */
public class EquipShow extends ItemAbsoluteGrid implements IEventCallback {
    /**
     * Slot 7 is always drawn grey, with a grey-painted background and a grey label when empty. An
     * item's quality picks the background slice: quality 1 takes the top slice, and each higher
     * quality moves down by the image width. The count is drawn at the bottom right only for
     * stacks larger than one.
     */
    private IGridDraw igd = new IGridDraw() {
        public void drawGrid(Graphics g, boolean selected, int index, int x, int y) {
            HighGraphics.clipScreen(g);
            boolean isGray = false;
            if (index == 7) {
                isGray = true;
            }
            int gx = x + cellW / 2;
            int gy = y + cellH / 2;
            if (getItemsArray().getByIndex(index) != null) {
                HighGraphics.drawImage(g, imgItemQBg, gx, gy, 0, imgItemQBg.getWidth()
                    * (getItemsArray().getByIndex(index).getItemBase().getQuality() - 1), imgItemQBg.getWidth(),
                    imgItemQBg.getHeight() / 5, Graphics.VCENTER | Graphics.HCENTER);
                getItemsArray().getByIndex(index).draw(g, x + cellW / 2, y + cellH / 2, getLoadCount() >= index);
                if (getItemsArray().getByIndex(index).getCount() > 1) {
                    HighGraphics
                        .drawString(g, getItemsArray().getByIndex(index).getCount() + "", cellW / 2 + x + 29, cellH / 2 + y
                            + 29, Graphics.RIGHT | Graphics.BOTTOM, 0xffffff);
                }
            } else {
                g.setFont(SimpleUtil.SSMALL_FONT);
                if (isGray) {
                    HighGraphics.drawString(g, getEquipTypeString(index), x + cellW / 2, cellH / 2 + y - 8, Graphics.HCENTER,
                        0xff888888);
                } else {
                    UIUtil.drawTraceString(g, getEquipTypeString(index), 0, x + cellW / 2, cellH / 2 + y - 8, 0x7AE1FF, 0x4479,
                        Graphics.HCENTER);
                }
                g.setFont(SimpleUtil.SMALL_FONT);
            }
        }
        public void drawGridBackground(Graphics g, boolean pressed, int index, int x, int y) {
            boolean isGray = false;
            if (index == 7) {
                isGray = true;
            }
            HighGraphics.drawImage(g, imgItemBg, x + cellW / 2, y + cellH / 2, pressed ? 82 : 0, 0, 82, 82,
                Graphics.VCENTER | Graphics.HCENTER, isGray ? UIUtil.getGrayPaint() : null);
        }
    };
    /**prevSelectIndex记录上一次选中，用于双击检测*/
    protected int topX, topY, prevSelectIndex;
    private Image imgItemBg, imgItemQBg;
    /**
     * Indexed by slot number, so the array needs an entry for every slot that can be drawn empty.
     */
    protected String[] equipTypeTexts;
    private ClickEvent clickEvent;

    public EquipShow(int topX, int topY, ItemsArray items) {
        super(64, 64, items);
        this.topX = topX;
        this.topY = topY;
        imgItemBg = ImagesUtil.createImage(R.drawable.item_selected_bg_02);
        imgItemQBg = ImagesUtil.createImage(R.drawable.item_q_type);
        equipTypeTexts = Strings.getStringArray(R.array.equip_type);
        initEquip();
        this.gridDraw = igd;
        clickEvent = new ClickEvent(this);
    }

    /**初始化装备栏*/
    public void initEquip() {
        // Slot indexes follow the order of these calls, which matters because
        // equipTypeTexts[index] labels each slot and index 7 is drawn grey. Slots 1, 5, 3 and 4
        // form the left column at topX, and the other eight form two columns starting at topX+241.
        int px = 241;
        addItem(topX + px, topY);
        addItem(topX, topY);
        addItem(topX + px, topY + cellH);
        addItem(topX, topY + cellH * 2);
        addItem(topX, topY + cellH * 3);
        addItem(topX, topY + cellH);
        addItem(topX + px, topY + cellH * 2);
        addItem(topX + px + cellW, topY + cellH * 2);
        addItem(topX + px + cellW, topY + cellH);
        addItem(topX + px + cellW, topY);
        addItem(topX + px + cellW, topY + cellH * 3);
        addItem(topX + px, topY + cellH * 3);
    }

    public void doing() {
        super.doing();
        clickEvent.doing();
    }

    public void draw(Graphics g) {
        super.draw(g);
    }

    public void pointerReleased(int x, int y) {
        // Only a press that started on this grid is handled. pressedID records the cell under the
        // release, and after a first tap with no second one the selected cell is saved for the
        // double-click check.
        if (isPressed) {
            pressedID = getIndex(x, y);
            clickEvent.pointerReleased(x, y);
            if (clickEvent.isFrist() && !clickEvent.isSecond()) {
                prevSelectIndex = selectedID;
            }
        }
    }

    private String getEquipTypeString(int index) {
        return equipTypeTexts[index];
    }

    /**
     * Recycles both images and nulls them, so the grid must not be drawn afterwards.
     */
    public void destroy() {
        imgItemQBg.recycle();
        imgItemQBg = null;
        imgItemBg.recycle();
        imgItemBg = null;
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        // Only clickEvent's events are handled, and the release must land on the selected cell. A
        // double click whose first tap hit another cell is reported as a single click. isPressed
        // is cleared after any clickEvent event.
        if (sender == clickEvent) {
            if (result.event == 0) {
                Debug.i("EquipShow EventResult.OK");
                if (pressedID == selectedID && eventCallback != null) {
                    eventCallback(selectedID, false);
                }
            } else
                if (result.event == 3) {
                    Debug.i("EquipShow EventResult.OK_DOUBLE_CLICK");
                    if (pressedID == selectedID && eventCallback != null) {
                        if (selectedID == prevSelectIndex) {
                            eventCallback(selectedID, true);
                        } else {
                            eventCallback(selectedID, false);
                        }
                    }
                }
            isPressed = false;
        }
    }

    /**
     * Plays the tap sound only for a valid index and sends event 3 for a double click or 0
     * otherwise, with the index as the value; callers check beforehand that eventCallback is
     * non-null.
     */
    protected void eventCallback(int index, boolean dbClick) {
        Debug.i("BagGrid isDoubleClick ==" + dbClick);
        if (index > -1) {
            SoundManager.getInstance().playEffect(R.raw.sfx_001, false);
        }
        eventCallback.eventCallback(new EventResult(dbClick ? 3 : 0, index), this);
    }
}
