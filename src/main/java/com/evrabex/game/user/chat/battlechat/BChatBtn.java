/*
 * Builds the battle chat input bar: a boxed background, a channel button, a text field and a send
 * button. A ButtonLayout hit-tests two items, draws them through drawLayoutItem and reports
 * presses to eventCallback. doing() creates the EditTextShow once 200 ms have passed. The selected
 * channel is static, so every instance shares it and it survives after an instance is destroyed. A
 * send with no text posts a chat_empty notice to BattleMessage and is not forwarded to the
 * listener.
 */
package com.evrabex.game.user.chat.battlechat;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.ChatChannel;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.EditTextChangeCheck;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class BChatBtn extends Control implements IEventCallback, IAbsoluteLayoutItem {
    private Image btn_2t_b = ImagesUtil.createImage(R.drawable.btn_2t_b);
    private Image btn_2t_green = ImagesUtil.createImage(R.drawable.btn_2t_green);
    private Image chat_text9 = ImagesUtil.createImage(R.drawable.chat_text9);
    private Image b_bg2 = ImagesUtil.createImage(R.drawable.b_bg2);
    private Image chat_bg14 = ImagesUtil.createImage(R.drawable.chat_bg14);
    private ButtonLayout btnLayout = new ButtonLayout(null, this);
    private Rectangle rect;
    private Boxes boxes;
    /**
     * Static, so a channel chosen in one bar is the one shown by the next. init maps 5 back to 3,
     * and clearChannel sets 4.
     */
    private static byte selectChannel = 3;
    private EditTextShow editText;
    private long showTime;
    
    public BChatBtn(int x, int y) {
        // The layout's drawing area is the full 800x480 screen, while the items themselves are
        // placed relative to rect.
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);
        rect = new Rectangle(x, y, 364, 63);
        boxes = new Boxes();
        boxes.loadBoxImg23();
        init();
    }

    private void init() {
        // Each button image stacks its normal and pressed states vertically, so an item is half
        // the image height. drawLayoutItem picks the lower half by using h as the source y when
        // the item is pressed.
        btnLayout.addItem(rect.x + 9, rect.y + 10, btn_2t_b.getWidth(), btn_2t_b.getHeight() / 2);
        btnLayout.addItem(rect.x + 274, rect.y + 10, btn_2t_green.getWidth(), btn_2t_green.getHeight() / 2);
        if (selectChannel == 5) {
            selectChannel = 3;
        }
        showTime = System.currentTimeMillis();
    }

    public void doing() {
        if (editText == null) {
            // The edit box is created lazily, 200 ms after init. Until then editText is null, so
            // getInputStr, setInputStr and clearEdit depend on doing() having created it.
            if (System.currentTimeMillis() - showTime > 200l) {
                reCreateEdit("");
            }
        }
        EditTextChangeCheck.getInstance().checkChange();
    }

    public boolean pointerPressed(int x, int y) {
        btnLayout.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
    }

    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
    }

    public void draw(Graphics g) {
        boxes.draw(g, (byte) 48, rect.x, rect.y, rect.w, rect.h);
        int x = rect.x + 92;
        int w = 176;
        // The text field background is stretched to 176 px from three slices: a 25 px left cap, a
        // 125 px tiled middle, and a 26 px right cap at x + 176 - 26 = x + 150, which ends flush
        // at x + 176.
        HighGraphics.drawImage(g, chat_bg14, x, rect.y + 12, 1, 4, 25, 35);
        HighGraphics.drawFillImage(g, chat_bg14, x + 25, rect.y + 12, 125, 35, 31, 4, 28, 35);
        HighGraphics.drawImage(g, chat_bg14, x + w - 26, rect.y + 12, 64, 4, 26, 35);
        btnLayout.draw(g);
    }

    /**
     * The images are recycled and nulled here, so draw and drawLayoutItem must not be called after
     * destroy.
     */
    public void destroy() {
        btn_2t_b.recycle();
        btn_2t_b = null;
        btn_2t_green.recycle();
        btn_2t_green = null;
        chat_text9.recycle();
        chat_text9 = null;
        b_bg2.recycle();
        b_bg2 = null;
        chat_bg14.recycle();
        chat_bg14 = null;
        btnLayout.removeALl();
        boxes.destroyBoxImg23();
        if (editText != null) {
            editText.destroy();
            editText = null;
        }

    }

    public void eventCallback(EventResult result, Object sender) {
        // Only event 0 from the layout is handled; result.value is the index of the item that was
        // pressed. Item 0, the channel button, is always forwarded.
        if (sender == btnLayout && result.event == 0) {
            switch (result.value) {
                case 0:
                    if (eventCallback != null) {
                        eventCallback.eventCallback(new EventResult(0, result.value), this);
                    }
                    break;
                case 1:
                    // Item 1 is send. It is forwarded only if the edit box exists and holds text;
                    // otherwise the empty notice goes to the battle log using channel 0's name and
                    // color.
                    if(editText == null || editText.getInputStr().equals("")){
                        BattleMessage.getInstance().add(Strings.format(R.string.chat_empty, "["+ChatChannel.getName((byte) 0)+"]:"), ChatChannel.getColor((byte) 0));
                    }else{
                        if (eventCallback != null) {
                            eventCallback.eventCallback(new EventResult(0, result.value), this);
                        }
                    }
                    
                    
                    break;
            }
        }
    }

    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
        switch (index) {
            case 0:
                HighGraphics.drawImage(g, b_bg2, x + w / 2, y + h / 2, 2, 36, 88, 48, Graphics.VCENTER | Graphics.HCENTER);
                HighGraphics.drawImage(g, btn_2t_b, x, y, 0, isPressed ? h : 0, w, h);
                HighGraphics.drawString(g, ChatChannel.getName(selectChannel), x + w / 2,
                        y + (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2, 1, 0);
                break;
            case 1:
                HighGraphics.drawImage(g, b_bg2, x + w / 2, y + h / 2, 2, 36, 88, 48, Graphics.VCENTER | Graphics.HCENTER);
                HighGraphics.drawImage(g, btn_2t_green, x, y, 0, isPressed ? h : 0, w, h);
                HighGraphics.drawImage(g, chat_text9, x + w / 2, y + h / 2, 0, isPressed ? chat_text9.getHeight() / 2
                        : 0, chat_text9.getWidth(), chat_text9.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                break;
        }
    }

    public void setIEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    public byte getSelectChannel() {
        return selectChannel;
    }

    public void updateChannel(byte channel) {
        selectChannel = channel;
    }

    public String getInputStr() {
        return editText.getInputStr();
    }

    public void setInputStr(String str) {
        editText.setInputStr(str);
    }

    public static void clearChannel() {
        selectChannel = 4;
    }

    public Rectangle getRect() {
        return rect;
    }
    
    /**
     * The reference is kept after destroy, so doing() will not rebuild the box on its own;
     * reCreateEdit must be called to get a usable field again.
     */
    public void clearEdit(){
        editText.destroy();
    }
    
    public void reCreateEdit(String str){
        // The field sits at offset 97,16 and is 166x27 px, inside the 176 px background strip that
        // starts at offset 92.
        editText = new EditTextShow(str, new Rectangle(rect.x + 97, rect.y + 16, 166, 27),72);
        editText.setTextColor(-1);
        editText.setBackGroundColor(-16771289);
        editText.setSingleLine();
        editText.setHintStr(Strings.getString(R.string.chat_want_say), -11038782);
    }
    
    public void resume(){
        if(editText != null){
            editText.resume();
        }
    }
}
