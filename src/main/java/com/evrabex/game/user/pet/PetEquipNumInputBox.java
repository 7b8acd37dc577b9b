/*
 * Modal numeric entry popup that keeps a chosen count between minValue and maxValue, clamping it
 * on every edit through inputFilter and again when the confirm button is pressed. The box sizes
 * itself from the wrapped title, builds its buttons and an EditTextShow field, and draws maxValue
 * and a separately supplied remainValue on two rows beneath the field. A confirm press forwards
 * EventResult(0, value) to the registered callback, while cancel only closes the box. Images are
 * loaded in init and released with the text field in clean, which destroy runs after the base
 * teardown.
 */
package com.evrabex.game.user.pet;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.EditTextChangeCheck;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.androidUI.IInputFilter;
import com.evrabex.window.control.popbox.InfoBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class PetEquipNumInputBox extends InfoBox implements IInputFilter{
    private String title;
    private int value;
    private int maxValue;
    private int minValue;
    /**
     * Only stored and drawn on the second info row; calcValue never looks at it, so it does not
     * limit the chosen count.
     */
    private int remainValue;
    private Image imgItemSelect,imgNumberBg,gold_bg,upgrade_line;

    private MultiText titleMt;
    private EditTextShow countText;
    /**
     * Pixel height of the wrapped title; it adds to the box height and pushes the text field down.
     */
    private int titleHeight;

    /**
     * The passed value is written to the field unclamped here; it is only clamped later through
     * calcValue or inputFilter.
     */
    public PetEquipNumInputBox(int value, int maxValue,String title) {
        this.title = title;
        this.value = value;
        this.maxValue = maxValue;
        minValue = 1;
        remainValue = 0;
        boxes.loadBoxPop2();
        boxes.loadBoxQ4();
        init();
    }

    /**
     * Width is fixed at 220 and the title wraps at 180 px; height is 195 plus the title height, so
     * two title lines of 12 px give 219. The box is centred on (400, 240) and then raised 15 px.
     */
    @Override
    protected void initRect() {
        rectW = 220;
        titleMt = MultiText.parse(title, SimpleUtil.SMALL_FONT, rectW - 40);
        titleHeight = titleMt.getLineCount() * SimpleUtil.SMALL_FONT_HEIGHT;
        rectH = 120 + 75 + titleHeight;
        rectX = 400 - rectW / 2;
        rectY = 240 - rectH / 2 - 15;
    }

    /**
     * The four images load only while the first is null, so a call after clean reloads them and
     * other calls reuse them; flags 1 and 2 then go to the inherited init.
     */
    public void init() {
        if(imgItemSelect ==null){
            imgItemSelect = ImagesUtil.createImage(R.drawable.item_selected_bg);
            imgNumberBg = ImagesUtil.createImage(R.drawable.reg_input);
            gold_bg = ImagesUtil.createImage(R.drawable.gold_bg);
            upgrade_line = ImagesUtil.createImage(R.drawable.upgrade_line);
        }
        init((byte) 1, (byte) 2);
    }

    @Override
    public void resume() {
        super.resume();
        // countText is created in initBtn, so resume relies on the buttons having been built
        // first.
        countText.resume();
    }

    @Override
    protected void initBtn() {
        // With both flags set, two 73x45 buttons sit at one and three quarters of the width; the
        // first added is index 0, which eventCallback treats as confirm.
        if (rightFlag != 0 && leftFlag != 0) {
            btnLayout.addItem(rectX + rectW / 4 - 36, rectY + rectH - 65, 73,
                    45);
            btnLayout.addItem(rectX + rectW * 3 / 4 - 36, rectY + rectH - 65,
                    73, 45);
        } else if (rightFlag != 0 || leftFlag != 0) {
            // With one flag, both entries share the same centred spot and the second is added with
            // an extra false argument, so the layout still holds two entries.
            btnLayout.addItem(rectX + rectW / 2 - 36, rectY + rectH - 65, 73,
                    45);
            btnLayout.addItem(rectX + rectW / 2 - 36, rectY + rectH - 65, 73,
                    45, false);
        }
        // The field is built only once even if initBtn runs again, and this box is registered as
        // its input filter.
        if(countText==null){
            countText = new EditTextShow(minValue+"",new Rectangle(rectX+25+5,rectY+31+titleHeight,170,27),6);
            countText.setInputStr(value+"");
            countText.setInputStrFilter(this);
            countText.setInputType(2);
        }
    }

    @Override
    public void doing() {
        super.doing();
        // Runs the shared EditTextChangeCheck once per doing() call, after the base update.
        EditTextChangeCheck.getInstance().checkChange();
    }

    @Override
    protected void drawBtn(Graphics g, int flag, int x, int y, int w, int h,
            boolean isPressed, boolean isLeft) {
        super.drawBtn(g, flag, x, y, w, h, isPressed, isLeft);
        String btnTitle;
        // A zero flag means the slot has no button, so no label is drawn; the left button gets the
        // OK label with a green outline, the other Cancel with a brown one.
        if (flag != 0) {
            if (isLeft) {
                btnTitle = Strings.getString(R.string.window_ok);
            } else {
                btnTitle = Strings.getString(R.string.window_cancel);
            }
            UIUtil.drawTraceString(g, btnTitle, 0, x + w / 2, h /2+y - 10, 0xffffff,
                    isLeft?0x203B0E:0x644529, 1);
        }
    }
    @Override
    public void draw(Graphics g) {
        super.draw(g);
        if(visible){
            btnLayout.draw(g);
        }
    }
    @Override
    protected void drawBackground(Graphics g) {
        // Outer frame first, then an inner panel inset 7 px horizontally and 8 px vertically on
        // each side.
        boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
        boxes.draw(g, (byte) 56, rectX+7, rectY+8, rectW-14, rectH-16);
        HighGraphics.clipGame(g);
        for (int i = 0; i < titleMt.getLineCount(); i++) {
                UIUtil.drawTraceString(g, titleMt.getPartText(i), 0,
                        rectX + 20, rectY+21 + i * 20, 0xF8D048, 0x135375);
            }
        HighGraphics.drawImage(g, upgrade_line, rectX+rectW/2, rectY+89, 1);
        HighGraphics.drawImage(g, gold_bg, rectX+20, rectY+95);
        HighGraphics.drawImage(g, gold_bg, rectX+20, rectY+120);
        // Switches to the smaller font for the two info rows; SMALL_FONT is set back at the end so
        // later drawing keeps the expected font.
        g.setFont(SimpleUtil.SSMALL_FONT);
        HighGraphics.drawString(g, Strings.getString(R.string.pet_stone_need), rectX+20, rectY+96, 0xffffff);
        HighGraphics.drawString(g, Strings.getString(R.string.pet_stone_max), rectX+20, rectY+121, 0xffffff);
        // maxValue fills the first info row and remainValue the second, both drawn 30 px in from
        // the right edge.
        UIUtil.drawTraceString(g,maxValue+"", 0,
                rectX + rectW-30, rectY+96, 0xF8D048, 0x135375,24);
        UIUtil.drawTraceString(g,remainValue+"", 0,
                rectX + rectW-30, rectY+121, 0xF8D048, 0x135375,24);
        g.setFont(SimpleUtil.SMALL_FONT);
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (visible) {
            if (result.event == 0) {
                if (sender == btnLayout) {
                    if (result.value == 0) {
                        if (eventCallback != null) {
                            // Reads the field text again and clamps it: with min 1 and max 5, ""
                            // or "abc" parse to 0 and become 1, and "8" becomes 5.
                            int newValue = getIntFromString(countText.getInputStr());
                            value = calcValue(newValue);
                            eventCallback.eventCallback(new EventResult(0, value), this);
                        }
                    } else if (result.value == 1) {
                        // Cancel only closes the box; no callback is sent for it.
                        closeBox();
                    }
                }
            }
        }
    }
    
    public int getRemainValue() {
        return remainValue;
    }

    public void setRemainValue(int remainValue) {
        this.remainValue = remainValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    /**
     * Changing the max also re-clamps the current value and rewrites the field, so countText must
     * already exist.
     */
    public void setMaxValue(int value) {
        maxValue = value;
        this.value = calcValue(this.value);
        countText.setInputStr(this.value+"");
    }
    
    public void setNeedValue(int needValue) {
        maxValue = needValue;
        countText.setInputStr(this.value+"");
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        value = calcValue(value);
        countText.setInputStr(value+"");
    }

    public int getValue() {
        return value;
    }
    
    public int getOldInputValue() {
        return getIntFromString(countText.getInputStr());
    }
    
    /**
     * Min is applied first and max last, so when max is below min the max wins: min 1 and max 0
     * give 0 for any input.
     */
    private int calcValue(int v) {
        int r = v;
        r = Math.max(minValue, v);
        r = Math.min(maxValue, r);
        return r;
    }

    public void setValue(int value) {
        this.value = calcValue(value);
        countText.setInputStr(this.value+"");
    }

    public void setEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    /**
     * The image block runs once, guarded by imgItemSelect; countText is destroyed unconditionally,
     * so clean expects the field to exist.
     */
    public void clean() {
        if(imgItemSelect !=null){
            imgItemSelect.recycle();
            imgItemSelect = null;
            imgNumberBg.recycle();
            imgNumberBg = null;
            gold_bg.recycle();
            gold_bg = null;
            upgrade_line.recycle();
            upgrade_line =null;
        }
        countText.destroy();
        countText =null;
    }

    @Override
    public void destroy() {
        super.destroy();
        clean();
    }
    
    @Override
    public String inputFilter(String str) {
        // The returned text replaces what was typed, so typing 12 with max 5 leaves "5"; value
        // follows the field as it is edited.
        int va = getIntFromString(str);
        Debug.i("NumberInputBox  va="+va);
        value = calcValue(va);
        return value+"";
    }
    
    /**
     * Null, empty or non-numeric text yields 0, which calcValue then raises to minValue whenever
     * min does not exceed max.
     */
    private int getIntFromString(String str) {
        if(str != null && str.length() > 0) {
            try {
                return Integer.parseInt(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
