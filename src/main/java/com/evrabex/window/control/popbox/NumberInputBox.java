/*
 * A modal pop-up for entering a whole number kept between minValue and maxValue, which are 1 and
 * 999999 after construction. The constructor stores the start value and range, loads the box
 * frames and calls init. init loads the two images once and passes flags 1 and 2 to the inherited
 * init. initBtn creates the text field on its first call and installs this box as its input
 * filter, so each edit is parsed and clamped. The first button re-reads the field, clamps it and
 * reports EventResult(0, value), and the second button reports EventResult(1) through closeBox.
 * resume and the value setters use the text field, so initBtn must have run before them.
 */
package com.evrabex.window.control.popbox;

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

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class NumberInputBox extends InfoBox implements IInputFilter {

    private Image        imgItemSelect;

    private Image        imgNumberBg;

    private MultiText    titleMt;
    private int          titleHeight;
    private String       title;

    private int          maxValue;                                                                // 可以使用的最大数

    private int          minValue;                                                                // 可以使用的最小数

    /**
     * Last clamped value; inputFilter updates it on every edit, so it can change before the user
     * confirms.
     */
    private int          value;

    private EditTextShow countText;

    public NumberInputBox(int va, String title) {
        this.title = title;
        this.value = va;
        // 10^6 - 1 = 999999, the largest six-digit number.
        int pow = (int) (Math.pow(10, 6) - 1);
        this.maxValue = pow;
        // With a minimum of 1, empty or unparseable text becomes 1, because getIntFromString turns
        // it into 0 and the clamp raises it.
        this.minValue = 1;
        boxes.loadBoxPop2();
        boxes.loadBoxQ4();
        init();

    }

    @Override
    protected void initRect() {
        // Width is fixed at 220, the title wraps at 180 pixels, and the height is the title lines
        // plus a fixed 180. The box is centred near (400, 240) and lifted 15 pixels: with
        // titleHeight 40, rectH = 220 and rectY = 240 - 110 - 15 = 115.
        this.rectW = 220;
        titleMt = MultiText.parse(title, SimpleUtil.SMALL_FONT, rectW - 40);
        titleHeight = titleMt.getLineCount() * SimpleUtil.SMALL_FONT_HEIGHT;
        rectH = titleHeight + 75 * 2 + 30;
        rectX = 400 - rectW / 2;
        rectY = 240 - rectH / 2 - 15;
    }

    public void init() {
        // Both images are loaded together, so checking one covers both; clean relies on the same
        // pairing.
        if (imgItemSelect == null) {
            imgItemSelect = ImagesUtil.createImage(R.drawable.item_selected_bg);
            imgNumberBg = ImagesUtil.createImage(R.drawable.reg_input);
        }
        init((byte) 1, (byte) 2);
    }

    @Override
    public void resume() {
        super.resume();
        countText.resume();
    }

    @Override
    protected void initBtn() {
        // With both flags set, two 73x45 buttons are centred at a quarter and at three quarters of
        // the width, 65 pixels above the bottom edge. With one flag, both items are placed at the
        // centre and the second is added with false.
        if (rightFlag != 0 && leftFlag != 0) {
            btnLayout.addItem(rectX + rectW / 4 - 36, rectY + rectH - 65, 73, 45);
            btnLayout.addItem(rectX + rectW * 3 / 4 - 36, rectY + rectH - 65, 73, 45);
        } else if (rightFlag != 0 || leftFlag != 0) {
            btnLayout.addItem(rectX + rectW / 2 - 36, rectY + rectH - 65, 73, 45);
            btnLayout.addItem(rectX + rectW / 2 - 36, rectY + rectH - 65, 73, 45, false);
        }
        // The field is made only once and sits under the title, 25 pixels in from each side (25 +
        // 170 + 25 = 220). Setting this box as the filter sends each edit through inputFilter.
        if (countText == null) {
            countText = new EditTextShow(new StringBuilder().append(value).toString(), new Rectangle(rectX + 25, rectY + 31 + titleHeight, 170, 27), 6);
            countText.setInputStrFilter(this);
            countText.setInputType(2);
        }
    }

    @Override
    public void doing() {
        super.doing();
        EditTextChangeCheck.getInstance().checkChange();
    }

    @Override
    protected void drawBtn(Graphics g, int flag, int x, int y, int w, int h, boolean isPressed, boolean isLeft) {
        super.drawBtn(g, flag, x, y, w, h, isPressed, isLeft);
        // Flag 0 gets no label. The left button reads OK and the right reads Cancel, centred on
        // the button, with a different second colour for each side.
        if (flag != 0) {
            String btnTitle;
            if (isLeft) {
                btnTitle = Strings.getString(R.string.window_ok);
            } else {
                btnTitle = Strings.getString(R.string.window_cancel);
            }
            UIUtil.drawTraceString(g, btnTitle, 0, x + w / 2, h / 2 + y - 10, 0xFFFFFF, isLeft ? 0x203B0E : 0x644529, 1);
        }
    }

    @Override
    public void draw(Graphics g) {
        super.draw(g);
        // Buttons are drawn after the inherited drawing so they appear on top of it.
        if (visible) {
            btnLayout.draw(g);
        }
    }

    @Override
    protected void drawBackground(Graphics g) {
        // Style 54 is the outer frame. Style 56 is an inner panel inset 7 pixels left and right
        // and 8 pixels top and bottom. The title lines follow at 20-pixel steps from rectY + 21.
        boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
        boxes.draw(g, (byte) 56, rectX + 7, rectY + 8, rectW - 14, rectH - 16);
        HighGraphics.clipGame(g);
        for (int i = 0; i < titleMt.getLineCount(); i++) {
            UIUtil.drawTraceString(g, titleMt.getPartText(i), 0, rectX + 20, 21 + rectY + i * 20, 0xF8D048, 0x135375);
        }
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        // Only event 0 from the button layout is handled, and only while visible. With no callback
        // the first button does nothing, and the box never closes itself here; the listener
        // decides. For example, an empty field parses to 0 and is reported as 1.
        if (visible) {
            if (result.event == 0) {
                if (sender == btnLayout) {
                    if (result.value == 0) {
                        if (eventCallback != null) {
                            int newValue = getIntFromString(countText.getInputStr());
                            value = calcValue(newValue);
                            eventCallback.eventCallback(new EventResult(0, value), this);
                        }
                    } else if (result.value == 1) {
                        closeBox();
                    }
                }
            }
        }
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        // Re-clamps the current value into the new range and writes it back to the field, which
        // must already exist.
        value = calcValue(value);
        countText.setInputStr(new StringBuilder().append(value).toString());
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        value = calcValue(value);
        countText.setInputStr(new StringBuilder().append(value).toString());
    }

    public int getValue() {
        return value;
    }

    private int calcValue(int v) {
        // The minimum is applied first and then the maximum, so if minValue is above maxValue the
        // result is maxValue. With min 10, max 5 and v 7: max(10, 7) = 10, then min(5, 10) = 5.
        int temp = Math.max(minValue, v);
        return Math.min(maxValue, temp);
    }

    public void setValue(int value) {
        this.value = calcValue(value);
        countText.setInputStr(new StringBuilder().append(this.value).toString());
    }

    public void setEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    /**
     * The null check frees the images only once, but countText.destroy runs on every call.
     */
    public void clean() {
        if (imgItemSelect != null) {
            imgItemSelect.recycle();
            imgItemSelect = null;
            imgNumberBg.recycle();
            imgNumberBg = null;
        }
        countText.destroy();
    }

    @Override
    public void destroy() {
        super.destroy();
        clean();
    }

    @Override
    public String inputFilter(String text) {
        // Called by the text field with the typed string. The clamped number is stored in value
        // and returned as text, so 0 or "abc" become 1 and 1000000 becomes 999999.
        int va = getIntFromString(text);
        Debug.i("NumberInputBox  va=" + va);
        value = calcValue(va);
        return new StringBuilder().append(value).toString();
    }

    private int getIntFromString(String text) {
        // Null or empty text gives 0. Text that Integer.parseInt rejects, such as "12a" or a
        // number beyond int range, prints the stack trace and also gives 0.
        if (text != null && text.length() > 0) {
            try {
                return Integer.parseInt(text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
