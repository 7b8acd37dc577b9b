/*
 * Shows a column of toggle buttons for chat channels 0, 2, 3, 4 and 5 and flips their entries in
 * the shared static ChatChannel.isChecked array. Each button's layout index is its row in
 * channels. drawLayoutItem uses that array to pick the checked or unchecked frame and to add a
 * marker for unchecked channels. A toggle reports the channel id, not the row, as EventResult(0,
 * id), and a release outside the frame reports EventResult(1).
 */
package com.evrabex.game.user.chat;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.ChatChannel;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class ChannelFilter extends Control implements IEventCallback, IAbsoluteLayoutItem {

    private Image chat_btn3, chat_bg7;

    public ButtonLayout btnLayout;

    private ArrayList<Byte> channels;

    private Rectangle rect;

    public ChannelFilter(int x, int y) {
        chat_btn3 = ImagesUtil.createImage(R.drawable.chat_btn3);
        chat_bg7 = ImagesUtil.createImage(R.drawable.chat_bg7);

        btnLayout = new ButtonLayout(null, this);
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);

        channels = new ArrayList<Byte>();
        // A height of 165 fits five rows 32 pixels apart, starting 5 pixels down: 5 + 5 × 32 =
        // 165.
        rect = new Rectangle(x, y, 87, 165);
        initChannel();
    }

    /**
     * Each call appends the five channels and their buttons again, so calling it a second time
     * would duplicate the rows.
     */
    public void initChannel() {
        channels.add(Byte.valueOf((byte) 0));
        channels.add(Byte.valueOf((byte) 2));
        channels.add(Byte.valueOf((byte) 3));
        channels.add(Byte.valueOf((byte) 4));
        channels.add(Byte.valueOf((byte) 5));
        for (int i = 0; i < channels.size(); i++) {
            btnLayout.addItem(rect.x + 10, rect.y + 5 + i * 32, chat_btn3.getWidth(), chat_btn3.getHeight() / 2);
        }
    }

    @Override
    public void doing() {
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        btnLayout.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        // A release outside the frame asks the owner to close the filter.
        if (Rectangle.isIn(x, y, rect)) {
            btnLayout.pointerReleased(x, y);
        } else {
            if (eventCallback != null) {
                eventCallback.eventCallback(new EventResult(1), this);
            }
        }

    }

    @Override
    public void draw(Graphics g) {
        HighGraphics.drawRect(g, rect, 0xffffff);
        btnLayout.draw(g);
    }

    @Override
    public void destroy() {
        chat_btn3.recycle();
        chat_btn3 = null;

        chat_bg7.recycle();
        chat_bg7 = null;

        channels.clear();
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
        // chat_btn3 holds two frames stacked vertically, and the lower one, at offset h, marks a
        // checked channel.
        HighGraphics.drawImage(g, chat_btn3, x, y, 0, ChatChannel.isChecked[channels.get(index).intValue()] ? h : 0, w, h);
        g.setFont(SimpleUtil.SSMALL_FONT);
        HighGraphics.drawString(g, ChatChannel.getName(channels.get(index).byteValue()), x + w / 2, y + (h - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, Graphics.HCENTER, 0xffffff);
        g.setFont(SimpleUtil.SMALL_FONT);

        // Unchecked channels also get the chat_bg7 mark near the right edge of the row.
        if (!ChatChannel.isChecked[channels.get(index).intValue()]) {
            HighGraphics.drawImage(g, chat_bg7, x + w - 16, y + 10);
        }
    }

    @Override
    public void eventCallback(EventResult e, Object sender) {
        if (sender == btnLayout) {
            if (e.event == 0) {
                // channel 0 also toggles channel 6
                if (channels.get(e.value).intValue() == 0) {
                    // Channel 6 has no row of its own, so it follows channel 0. Flipping both
                    // keeps them equal only if they were equal beforehand.
                    ChatChannel.isChecked[6] = !ChatChannel.isChecked[6];
                }
                // The flag lives in a shared static array, so the change is seen by every reader
                // of ChatChannel.isChecked, not only this control.
                ChatChannel.isChecked[channels.get(e.value).intValue()] = !ChatChannel.isChecked[channels.get(e.value).intValue()];
                if (eventCallback != null) {
                    eventCallback.eventCallback(new EventResult(0, channels.get(e.value).intValue()), this);
                }
            }
        }
    }

    public void setIEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }
}
