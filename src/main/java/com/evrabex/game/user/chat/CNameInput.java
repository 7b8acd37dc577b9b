/*
 * Popup for choosing a role name, either from a recent-names list or by typing into a one-line
 * edit box, with a confirm button. The constructor builds the 144 by 210 frame, the list and the
 * button, while the edit box is created in doing() about 400 ms later. Picking a list name or
 * finishing an edit stores it in defName and sends EventResult(0, 1) to the owner. The button
 * sends EventResult(0, 0), a release outside the frame sends EventResult(1), and the owner reads
 * the chosen name through getSelectName().
 */
package com.evrabex.game.user.chat;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class CNameInput extends Control implements IEventCallback, IAbsoluteLayoutItem {

    private Image chat_btn5, chat_text10, chat_bg15;

    private RecentShow recentShow;

    private ButtonLayout btnLayout;

    private EditTextShow editText;

    private Rectangle rect;

    /**
     * Holds the current name; it starts as the given default and is overwritten by list picks and
     * edit input.
     */
    private String defName;

    /**
     * True until doing() has created the edit box; editText stays null until then.
     */
    private boolean showEdit;
    private long showTime;

    private Boxes boxes;

    public CNameInput(String defName, int x, int y) {
        chat_btn5 = ImagesUtil.createImage(R.drawable.chat_btn5);
        chat_text10 = ImagesUtil.createImage(R.drawable.chat_text10);
        chat_bg15 = ImagesUtil.createImage(R.drawable.chat_bg15);
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);
        rect = new Rectangle(x, y, 144, 210);
        recentShow = new RecentShow(rect.x + 7, rect.y + 28);
        recentShow.setIEventCallback(this);
        this.defName = defName;
        boxes = new Boxes();
        boxes.loadChat1();
        init();
    }

    private void init() {
        // The touch area is 20 pixels smaller in each dimension than one frame of the two-frame
        // button image, which drawLayoutItem centres on it.
        btnLayout.addItem(rect.x + 110, rect.y + 178, chat_btn5.getWidth() - 20, chat_btn5.getHeight() / 2 - 20);
        showEdit = true;
        showTime = System.currentTimeMillis();
    }

    @Override
    public void doing() {
        if (showEdit) {
            // the edit box is created with a short delay after the popup opens
            if (System.currentTimeMillis() - showTime > 400) {
                showEdit = false;
                // A null or empty default becomes "", so the edit box starts empty and shows its
                // hint.
                if (defName == null || defName.equals("")) {
                    RecRoleLists.getInstance().getSize();

                    defName = "";
                }
                // The edit box sits inside the input field that draw() paints at x+6 to x+108.
                editText = new EditTextShow(defName, new Rectangle(rect.x + 12, rect.y + 179, 94, 22), 8);
                editText.setBackGroundColor(0x41043e6c);
                editText.setSingleLine();
                editText.changeReturn();
                editText.SetIEventCallback(this);
                editText.setHintStr(Strings.getString(R.string.chat_tip10), 0xff8ea3c2);
            }
        }
        // The recent list is updated every frame, including during the delay.
        recentShow.doing();
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // Presses go to both the button and the list wherever they land.
        btnLayout.pointerPressed(x, y);
        recentShow.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
        recentShow.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        // A release outside the frame dismisses the popup instead of reaching the children.
        if (Rectangle.isIn(x, y, rect)) {
            btnLayout.pointerReleased(x, y);
            recentShow.pointerReleased(x, y);
        } else {
            if (eventCallback != null) {
                eventCallback.eventCallback(new EventResult(1), this);
            }
        }

    }

    @Override
    public void draw(Graphics g) {
        boxes.draw(g, (byte) 44, rect.x, rect.y, rect.w, rect.h);

        HighGraphics.drawImage(g, chat_text10, rect.x + rect.w / 2, rect.y + 16, Graphics.VCENTER | Graphics.HCENTER);

        // The input field is a 12-wide left cap at x+6, a 76-wide tiled middle from x+18 and a
        // 14-wide right cap from x+94, 102 pixels in all.
        HighGraphics.drawImage(g, chat_bg15, rect.x + 6, rect.y + 177, 2, 2, 12, 26);
        HighGraphics.drawFillImage(g, chat_bg15, rect.x + 6 + 12, rect.y + 177, 76, 26, 15, 2, 16, 26);
        HighGraphics.drawImage(g, chat_bg15, rect.x + 6 + 102 - 14, rect.y + 177, 32, 2, 14, 26);

        btnLayout.draw(g);

        recentShow.draw(g);
    }

    /**
     * Only works after doing() has created the edit box.
     */
    public void setName(String str) {
        editText.setInputStr(str);
    }

    @Override
    public void destroy() {
        chat_btn5.recycle();
        chat_btn5 = null;

        chat_text10.recycle();
        chat_text10 = null;

        chat_bg15.recycle();
        chat_bg15 = null;

        btnLayout.removeALl();

        recentShow.destroy();

        if (editText != null) {
            editText.destroy();
            editText = null;
        }
        boxes.destroyChat1();
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
        switch (index) {
            case 0:
                // chat_btn5 stacks two frames, normal on top and pressed below.
                HighGraphics.drawImage(g, chat_btn5, x + w / 2, y + h / 2, 0, isPressed ? chat_btn5.getHeight() / 2 : 0, chat_btn5.getWidth(), chat_btn5.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                break;
        }
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (sender == btnLayout) {
            if (result.event == 0) {
                switch (result.value) {
                    case 0:
                        if (eventCallback != null)
                            eventCallback.eventCallback(new EventResult(0, 0), this);
                        break;
                }
            }
        } else if (sender == recentShow) {
            if (result.event == 0) {
                // Empty names from the list are ignored and leave defName unchanged.
                if (!recentShow.getSelectName(result.value).equals("")) {
                    defName = recentShow.getSelectName(result.value);
                    if (eventCallback != null)
                        eventCallback.eventCallback(new EventResult(0, 1), this);
                }
            }
        } else if (sender == editText) {
            if (result.event == 0) {
                defName = editText.getInputStr();
                if (eventCallback != null) {
                    eventCallback.eventCallback(new EventResult(0, 1), this);
                }
            }
        }
    }

    public void setIEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    /**
     * Before the edit box exists, this call and resume() do nothing.
     */
    public void setVisible(boolean b) {
        if (editText != null)
            editText.setVisible(b);
    }

    public String getSelectName() {
        return defName;
    }

    public Rectangle getRect() {
        return rect;
    }

    public void resume() {
        if (editText != null)
            editText.resume();
    }

}
