/*
 * Shows the registration agreement as a scrollable list with one confirm button beneath it. init
 * joins the agreement strings, wraps them into lines and sizes a RectList to one row per line,
 * with this view drawing each row. The button layout uses this view to draw its item and
 * background and to receive its events. Pointer input goes to both the list and the layout.
 * Confirming or going back calls addInput on the parent RegisterView and then destroys this view,
 * which releases its images.
 */
package com.evrabex.welcome;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.Activity;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.ILayoutBackground;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 许可清单
 */
public class AgreementView extends Activity implements IEventCallback, IListDrawLine, IAbsoluteLayoutItem, ILayoutBackground {

    private RectList list;
    private MultiText mt;
    private Image reg_bg = ImagesUtil.createImage(R.drawable.reg_bg);
    private Image btn_4t_b = ImagesUtil.createImage(R.drawable.btn_4t_b);
    private Image btn_bg_4t_1 = ImagesUtil.createImage(R.drawable.btn_bg_4t_1);
    private Image reg_line = ImagesUtil.createImage(R.drawable.reg_line);
    private ButtonLayout btnLayout = new ButtonLayout(this, this);

    public AgreementView() {
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);
    }

    @Override
    public void init() {
        String[] agreements = Strings.getStringArray(R.array.login_agreement);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < agreements.length; i++) {
            sb.append(agreements[i]);
        }
        // Lines wrap at 680 px, 20 px narrower than the 700 px list, which leaves room for the 10
        // px left inset used in drawLine.
        mt = MultiText.parse(sb.toString(), SimpleUtil.SMALL_FONT, 680);
        list = new RectList(50, 18, 700, 387, mt.getLineCount(), SimpleUtil.SMALL_FONT_HEIGHT);
        list.setListDrawLine(this);
        // Centers the button on x 400 and places it 60 px above the layout's bottom, which is 420
        // in the 480 px rect. Its height is half the image height because the image stacks the
        // normal and pressed states, as drawLayoutItem shows.
        btnLayout.addItem(400 - btn_4t_b.getWidth() / 2, btnLayout.getDrawRect().h - 60, btn_4t_b.getWidth(), btn_4t_b.getHeight() / 2);
    }

    @Override
    public void doing() {
        list.doing();
    }

    @Override
    public void pointerPressed(int x, int y) {
        list.pointerPressed(x, y);
        btnLayout.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        list.pointerReleased(x, y);
        btnLayout.pointerReleased(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        list.pointerDragged(x, y);
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public void paint(Graphics g) {
        // The layout is drawn first so the list and the two divider lines paint over it. The lines
        // sit at y 16, just above the list top of 18, and at y 407, just below its bottom of 18 +
        // 387 = 405.
        btnLayout.draw(g);
        list.draw(g);
        HighGraphics.drawImage(g, reg_line, 50, 16);
        HighGraphics.drawImage(g, reg_line, 50, 407);
    }

    @Override
    public void drawLine(Graphics g, int index, int linex, int liney, boolean isClicked) {
        mt.drawLine(g, index, linex + 10, liney + 5, 16777215);
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
        HighGraphics.drawImage(g, btn_bg_4t_1, w / 2 + x, h / 2 + y, 3);
        // When pressed, the lower half of the stacked image is used: with a 100 px image, h is 50
        // and the source y is 50; otherwise the source y is 0.
        HighGraphics.drawImage(g, btn_4t_b, x, y, 0, isPressed ? h : 0, w, h);
        UIUtil.drawTraceString(g, Strings.getString(R.string.btn_sure), 0, x + w / 2, y + (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2, 16777215, 0, 1);
    }

    @Override
    public void drawBackground(Graphics g, int x, int y, int w, int h) {
        // Ignores the given bounds: it clears the full 800x480 screen and then centers reg_bg at
        // 400,240.
        HighGraphics.fillRect(g, 0, 0, 800, 480, 0);
        HighGraphics.drawImage(g, reg_bg, 400, 240, 0, 0, reg_bg.getWidth(), reg_bg.getHeight(), 3);
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        // Any other event code is ignored, so the view stays open.
        if (result.event == 0) {
            ((RegisterView) parent).addInput();
            destroy();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        reg_bg.recycle();
        reg_bg = null;
        btn_4t_b.recycle();
        btn_4t_b = null;
        btn_bg_4t_1.recycle();
        btn_bg_4t_1 = null;
        reg_line.recycle();
        reg_line = null;
        list.destroy();
    }

    @Override
    public void back() {
        ((RegisterView) parent).addInput();
        destroy();
    }
}
