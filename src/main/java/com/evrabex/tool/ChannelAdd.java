package com.evrabex.tool;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * Popup listing channel names as buttons. Choosing a button sends event 0 with the layout's value;
 * a press outside the box sends event 1.
 */
public class ChannelAdd extends Control implements IEventCallback {
    /**
     * Static, so every instance highlights the same index.
     */
    public static int pressIndex = 0;
    private Rectangle rect;
    private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
        private Rectangle normalRectLeft = new Rectangle(83, 26, 17, 24);
        private Rectangle normalRectMiddle = new Rectangle(101, 26, 22, 24);
        private Rectangle normalRectRight = new Rectangle(124, 26, 20, 24);
        private Rectangle pressedRectLeft = new Rectangle(76, 68, 22, 29);
        private Rectangle pressedRectMiddle = new Rectangle(101, 68, 22, 29);
        private Rectangle pressedRectRight = new Rectangle(124, 68, 24, 29);

        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
            // The middle strip is always tiled to 55 px wide, whatever w is.
            final int DW = 55;
            if (index == pressIndex) {
                // Pressed caps are wider (22+55+24 = 101 px against 17+55+20 = 92 px), so the item
                // shifts 5 px left. The text moves 10 px right instead of 5 to stay centred.
                x -= 5;
                HighGraphics.drawImage(g, channel_Dl, x, y, pressedRectLeft.x, pressedRectLeft.y, pressedRectLeft.w, pressedRectLeft.h);
                HighGraphics.drawFillImage(g, channel_Dl, x + pressedRectLeft.w, y, DW, pressedRectMiddle.h, pressedRectMiddle.x, pressedRectMiddle.y, pressedRectMiddle.w, pressedRectMiddle.h);
                HighGraphics.drawImage(g, channel_Dl, x + pressedRectLeft.w + DW, y, pressedRectRight.x, pressedRectRight.y, pressedRectRight.w, pressedRectRight.h);
                HighGraphics.drawString(g, channelName.get(index), x + w / 2 + 10, y, Graphics.HCENTER, 0xff000000);
            } else {
                HighGraphics.drawImage(g, channel_Dl, x, y, normalRectLeft.x, normalRectLeft.y, normalRectLeft.w, normalRectLeft.h);
                HighGraphics.drawFillImage(g, channel_Dl, x + normalRectLeft.w, y, DW, normalRectMiddle.h, normalRectMiddle.x, normalRectMiddle.y, normalRectMiddle.w, normalRectMiddle.h);
                HighGraphics.drawImage(g, channel_Dl, x + normalRectLeft.w + DW, y, normalRectRight.x, normalRectRight.y, normalRectRight.w, normalRectRight.h);
                HighGraphics.drawString(g, channelName.get(index), x + w / 2 + 5, y, Graphics.HCENTER, 0xff000000);
            }
        }
    };
    /**
     * Field initializers run in order, but btnItem reads channel_Dl only when drawing, so its
     * earlier declaration is fine.
     */
    private Image channel_Dl = ImagesUtil.createImage(R.drawable.channel_dl);
    private ButtonLayout btnLayout = new ButtonLayout(null, btnItem);
    private ArrayList<String> channelName;
    private Boxes boxes;
    private Rectangle channel_accout_type;
    private int tempX;
    private int tempY;

    public ChannelAdd(int x, int y) {
        // The button layout covers the whole 800x480 screen.
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);
        channelName = new ArrayList<String>();
        boxes = new Boxes();
        boxes.loadBoxImg21();
        tempX = x;
        tempY = y;
        channel_accout_type = new Rectangle(10, 0, 101, 18);
    }

    public void addChannelName(String name) {
        channelName.add(name);
    }

    public ArrayList<String> getChannelName() {
        return channelName;
    }

    public void setChannelName(ArrayList<String> channelName) {
        this.channelName = channelName;
    }

    public void setEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    /**
     * Call once, after all names are added. A second call adds duplicate buttons, and draw before
     * init fails because rect is null. Rows are 35 px apart: three names give buttons at tempY+45,
     * +80 and +115, and a box 3*35+50 = 155 px tall.
     */
    public void init() {
        for (int x = 0; x < channelName.size(); ++x)
            btnLayout.addItem(tempX + 10, tempY + (x + 1) * 35 + 10, 80, 25);
        rect = new Rectangle(tempX, tempY, 110, channelName.size() * 35 + 50);
    }

    public void eventCallback(EventResult result, Object sender) {
        if (sender == btnLayout)
            switch (result.event) {
                // Only event 0 is forwarded; its value passes through unchanged.
                case 0:
                    if (eventCallback != null) {
                        eventCallback.eventCallback(new EventResult(0, result.value), this);
                    }
            }
    }

    @Override
    public void draw(Graphics g) {
        boxes.draw(g, (byte) 46, rect.x, rect.y, rect.w, rect.h, 0x73, null);
        btnLayout.draw(g);
        HighGraphics.drawImage(g, channel_Dl, tempX + 5, tempY + 10, channel_accout_type.x, channel_accout_type.y, channel_accout_type.w, channel_accout_type.h);
    }

    @Override
    public void pointerDragged(int x, int y) {
        if (Rectangle.isIn(x, y, rect))
            btnLayout.pointerDragged(x, y);
    }

    @Override
    public boolean pointerPressed(int x, int y) {

        if (Rectangle.isIn(x, y, rect))
            btnLayout.pointerPressed(x, y);
        else if (eventCallback != null)
            eventCallback.eventCallback(new EventResult(1), this);
        // super.pointerPressed runs in both cases, and its result is returned.
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        // A press that starts inside but is released outside never reaches btnLayout.
        if (Rectangle.isIn(x, y, rect))
            btnLayout.pointerReleased(x, y);

    }
}
