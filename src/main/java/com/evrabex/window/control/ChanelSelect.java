/*
 * Chat channel picker: a boxed column of buttons, one per channel code added with addChannel. init
 * lays the buttons out upward from the anchor point and initDown lays them out downward. Touches
 * inside the box go to a ButtonLayout. When it reports event 0, this control forwards
 * EventResult(0, channel code) to its own callback, and a release outside the box sends
 * EventResult(1). Every channel must be added before init or initDown, since the buttons are
 * placed then. destroy frees the background image and the chat box resources.
 */
package com.evrabex.window.control;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.ChatChannel;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class ChanelSelect extends Control implements IEventCallback {

    private Rectangle            rect;
    private ButtonLayout         btnLayout;
    private ArrayList<Integer>   channelList;

    private Boxes boxes;

    private Image                chat_bg12               = ImagesUtil.createImage(R.drawable.chat_bg12);

    private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
            // Each button is cut from chat_bg12 at source x 5, source y 34 when pressed and 3
            // otherwise, with the channel's name centred in its channel colour.
            HighGraphics.drawImage(g, chat_bg12, x, y, 5, isPressed ? 34 : 3, w, h);

            // English region: channel 5's label is wrapped over several lines
            if(Region.isEn()){
                if(channelList.get(index).intValue()==5){
                    // The label is wrapped at 70 pixels in the smallest font.
                    MultiText multiText = MultiText.parse(Strings.getString(R.string.chat_btn6), SimpleUtil.SSMALL_FONT, 70);
                    int mtCount = multiText.getLineCount();
                    for(int i=0;i<mtCount;i++){
                        HighGraphics.drawString(g, multiText.getPartText(i), (x + w / 2), y + h / 2 - (mtCount - i*2)  * SimpleUtil.SSMALL_FONT_HEIGHT /2, 1, ChatChannel.getColor((byte) channelList.get(index).intValue()));
                    }
                }else{
                    HighGraphics.drawString(g, ChatChannel.getName((byte) channelList.get(index).intValue()), (x + w / 2), y + (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2, 1, ChatChannel.getColor((byte) channelList.get(index).intValue()));
                }
            }else{
                HighGraphics.drawString(g, ChatChannel.getName((byte) channelList.get(index).intValue()), (x + w / 2), y + (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2, 1, ChatChannel.getColor((byte) channelList.get(index).intValue()));
            }
        }
    };





    public ChanelSelect(int x,int y){
        btnLayout = new ButtonLayout(null, btnItem);
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);

        channelList = new ArrayList<Integer>();
        // The box starts 90 wide and 1 high; init or initDown sets its real height and, for init,
        // its top.
        rect = new Rectangle(x, y, 90, 1);
        boxes = new Boxes();
        boxes.loadChat1();
    }

    public void addChannel(byte channel){
        channelList.add(new Integer(channel));
    }

    public void init(){
        for(int i=0;i<channelList.size();i++){
            // Buttons are 66x31 on a 40-pixel pitch, 10 in from the box's left, with the first
            // channel nearest the anchor. Example: anchor y 400 with 3 channels puts buttons at
            // 360, 320 and 280; the box top becomes 400-120-10 = 270 with height 130, so it ends
            // at the anchor.
            btnLayout.addItem(rect.x+10, rect.y-(i+1)*40, 66, 31);
        }
        rect.y = rect.y - channelList.size()*40-10;
        rect.h = channelList.size()*40+10;
    }

    public void initDown(){
        for(int i=0;i<channelList.size();i++){
            // The box top stays at the anchor and buttons go at y+10, y+50 and so on; 3 channels
            // give a box height of 130.
            btnLayout.addItem(rect.x+10, rect.y+10+i*40, 66, 31);
        }
        rect.h = channelList.size()*40+10;
    }

    @Override
    public void draw(Graphics g) {
        boxes.draw(g,(byte) 44,rect.x,rect.y,rect.w,rect.h,115,null);
        btnLayout.draw(g);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // Presses outside the box never reach the buttons, but the base handler still runs and its
        // result is returned.
        if(Rectangle.isIn(x, y, rect)){
            btnLayout.pointerPressed(x, y);
        }
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        if(Rectangle.isIn(x, y, rect)){
            btnLayout.pointerDragged(x, y);
        }
    }

    @Override
    public void pointerReleased(int x, int y) {
        // A release outside the box sends EventResult(1) instead of reaching any button.
        if(Rectangle.isIn(x, y, rect)){
            btnLayout.pointerReleased(x, y);
        }else if(eventCallback!=null){
            eventCallback.eventCallback(new EventResult(1), this);
        }
    }

    @Override
    public void destroy() {
        chat_bg12.recycle();
        chat_bg12  =null;
        channelList.clear();
        btnLayout.removeALl();
        boxes.destroyChat1();
    }

    public void setEventCallback(IEventCallback callback) {
        eventCallback = callback;
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        // result.value is the button index, which equals the position in channelList because
        // buttons were added in list order, so it maps back to the channel code.
        if (sender == btnLayout && result.event == 0) {
            if(eventCallback!=null)
                eventCallback.eventCallback(new EventResult(0,channelList.get(result.value).intValue()), this);
        }
    }

}
