/*
 * Shows a modal action panel for one guild member: a grey full-screen veil, a framed box with the
 * member's name, a column of four or five image buttons, and an optional SRMorOption side panel.
 * Pointer events go to the ButtonLayout and the side panel. Both call back into eventCallback
 * here, which passes chosen actions to the owner's callback as event 0 with the ACTION value. A
 * release outside both panels reports event 1 instead. The static showFullAction flag remembers
 * whether the side panel was open, so the next SROption opens it again. destroy must come last,
 * since it recycles the images that draw uses.
 */
package com.evrabex.game.sociaty.mainview.main;

import android.graphics.Canvas;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.sociaty.SociatyDetailVo;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SROption extends Control implements IEventCallback {
    /** 公会信息 */
    public static final byte ACTION_INFO = 0;
    /** 用户邮件 */
    public static final byte ACTION_MAIL = 1;
    /** 加为好友 */
    public static final byte ACTION_FRIEND = 2;
    /** 加入私聊 */
    public static final byte ACTION_PRIVATE = 3;
    /** 踢出公会 */
    public static final byte ACTION_MOVEOUT = 4;
    /** 上任 */
    public static final byte ACTION_UP = 5;
    /** 罢免 */
    public static final byte ACTION_DOWN = 6;

    private SociatyDetailVo sociatyDetiailVo;
    private SRMorOption srMorOption;

    private Rectangle rect;

    private Boxes boxes;

    private BarDraw barDraw;

    /**
     * Static, so it outlives each panel: init reads it to decide whether the side panel starts
     * open, and the fifth button flips it.
     */
    private static boolean showFullAction = true;

    /**
     * Holds two button states stacked vertically, so each layout item is one half of this image
     * and uses half its height.
     */
    private Image btn_2t_wave;
    private Image s_text91;
    private Image activity_arrow;
    /**
     * Cuts label images out of s_text91; the module drawn for a button is the layout item id.
     */
    private AnimiModules menuTexts;

    private ButtonLayout btnLayout;
    private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean point) {
            switch (id) {
                case ACTION_INFO:
                    // A pressed button shows the top half of the image; otherwise the source y is
                    // h, the bottom half.
                    HighGraphics.drawImage(g, btn_2t_wave, x, y, 0, point ? 0 : h,
                            w, h);
                    break;
                case ACTION_MAIL:
                    HighGraphics.drawImage(g, btn_2t_wave, x, y, 0, point ? 0 : h,
                            w, h);
                    break;
                case ACTION_FRIEND:
                    HighGraphics.drawImage(g, btn_2t_wave, x, y, 0, point ? 0 : h,
                            w, h);
                    break;
                case ACTION_PRIVATE:
                    HighGraphics.drawImage(g, btn_2t_wave, x, y, 0, point ? 0 : h,
                            w, h);
                    break;
                case ACTION_MOVEOUT:
                    // This button shows its top half while the side panel is open rather than
                    // while pressed, so it reads as a toggle.
                    HighGraphics.drawImage(g, btn_2t_wave, x, y, 0, srMorOption == null ? h : 0,
                            w, h);
                    if (srMorOption != null) {
                        Canvas cs = g.getCanvas();
                        // save and restore keep the 0.7 scale, centred on the button's top-right
                        // point (x + w, y - 3), from affecting anything but the arrow.
                        cs.save();
                        cs.scale(0.7f, 0.7f, x + w, y - 3);
                        HighGraphics.drawImageRotate(g, activity_arrow, x + w, y - 3,
                                activity_arrow.getWidth() / 2, activity_arrow.getHeight(),
                                activity_arrow.getWidth() / 2, 0,
                                2);
                        cs.restore();

                    }
                    break;
            }
            // The label is drawn for every id, centred on the button's midpoint, after any button
            // image.
            menuTexts.drawModule(g, x + w / 2, y + h / 2, id, 3);
        }
    };

    public SROption(SociatyDetailVo sociatyDetail) {
        sociatyDetiailVo = sociatyDetail;

        // The box is fixed in the 800x480 screen space the rest of the drawing uses.
        rect = new Rectangle(200, 120, 139, 308);

        btn_2t_wave = ImagesUtil.createImage(R.drawable.btn_2t_wave);
        s_text91 = ImagesUtil.createImage(R.drawable.s_text91);

        activity_arrow = ImagesUtil.createImage(R.drawable.activity_arrow);

        btnLayout = new ButtonLayout(null, btnItem);
        // The layout covers the whole screen, so it sees every pointer event passed to it.
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);
        menuTexts = new AnimiModules();
        menuTexts.img = s_text91;
        // 菜单文字在图片中的区域,英文版另有一套
        if (Region.isEn()) {
            // Each row is {x, y, w, h} inside s_text91; the English labels have their own widths,
            // and the last one is taller.
            menuTexts.setModule(new short[][]{
                    {0, 0, 62, 24},
                    {0, 24, 57, 24},
                    {0, 48, 69, 24},
                    {0, 72, 50, 24},
                    {0, 96, 69, 35}
            });
        } else {
            menuTexts.setModule(new short[][]{
                    {0, 0, 52, 24},
                    {0, 24, 52, 24},
                    {0, 48, 52, 24},
                    {0, 72, 52, 24},
                    {0, 96, 52, 24}
            });
        }
        boxes = new Boxes();
        boxes.loadBoxPop2();

        barDraw = new BarDraw();
        init();
    }

    private void init() {
        boolean showMoreBtn = false;
        // The extra button needs permission 3 or 1, and the viewer's permission value must be
        // numerically below the member's.
        if ((SelfPermission.getInstance().canDo((byte) 3)
                || SelfPermission.getInstance().canDo((byte) 1))) {
            if (SelfPermission.getInstance().permission < sociatyDetiailVo.permission) {
                showMoreBtn = true;
            }
        }
        int btnCount = showMoreBtn ? 5 : 4;
        for (int i = 0; i < btnCount; i++) {
            // Buttons are 50 pixels apart from rect.y + 54, so the third (i = 2) sits at x 227, y
            // 120 + 54 + 100 = 274.
            btnLayout.addItem(rect.x + 27,
                    rect.y + 54 + i * 50,
                    btn_2t_wave.getWidth(), btn_2t_wave.getHeight() / 2);
        }

        // The side panel opens here only if it was left open last time and the extra button
        // exists.
        if (showFullAction && showMoreBtn) {
            srMorOption = new SRMorOption(sociatyDetiailVo);
            srMorOption.setIEventCallback(this);
        }
    }

    public void doing() {
        if (srMorOption != null) {
            srMorOption.doing();
        }
    }

    public boolean pointerPressed(int x, int y) {
        btnLayout.pointerPressed(x, y);
        if (srMorOption != null) {
            srMorOption.pointerPressed(x, y);
        }

        // Both the layout and the side panel see the press; the return value comes only from
        // Control.
        return super.pointerPressed(x, y);
    }

    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
        if (srMorOption != null) {
            srMorOption.pointerDragged(x, y);
        }
    }

    public void pointerReleased(int x, int y) {
        // Releases inside the main box go to the buttons, releases inside the side panel go to it,
        // and any other release reports event 1 to the owner.
        if (Rectangle.isIn(x, y, rect)) {
            btnLayout.pointerReleased(x, y);
        } else {
            if (srMorOption != null && Rectangle.isIn(x, y, srMorOption.getRect())) {
                srMorOption.pointerReleased(x, y);
            } else {
                eventCallback.eventCallback(new EventResult(1), this);
            }
        }
    }

    public void draw(Graphics g) {
        //灰色覆盖
        UIUtil.drawShadowFrame(g, 0, 0, 800, 480, 0, 127);
        //背景框
        boxes.draw(g, (byte) 54, rect.x, rect.y, rect.w, rect.h);

        barDraw.drawSbg7(g, rect.x + 12, rect.y + 12, 117);
        g.setFont(SimpleUtil.SSMALL_FONT);
        HighGraphics.drawString(g, sociatyDetiailVo.name, rect.x + rect.w / 2,
                rect.y + 15, 1, 0xffffff);
        g.setFont(SimpleUtil.SMALL_FONT);

        // The side panel is drawn before the buttons, so the buttons paint over any overlap.
        if (srMorOption != null) {
            srMorOption.draw(g);
        }
        btnLayout.draw(g);
    }

    public void destroy() {
        // Recycled bitmaps can't be drawn again, and menuTexts still refers to s_text91, so draw
        // must not run after this.
        btn_2t_wave.recycle();
        btn_2t_wave = null;
        s_text91.recycle();
        s_text91 = null;
        activity_arrow.recycle();
        activity_arrow = null;
        btnLayout.removeALl();
        if (srMorOption != null) {
            srMorOption.destroy();
            srMorOption = null;
        }
        barDraw.destroy();
        boxes.destroyBoxPop2();
    }

    @Override
    public void eventCallback(EventResult eventResult, Object obj) {
        // Layout event 0 carries the pressed item's value: most values go straight to the owner,
        // while ACTION_MOVEOUT opens or closes the side panel.
        if (obj.equals(btnLayout)) {
            switch (eventResult.event) {
                case 0:
                    if (eventResult.value != ACTION_MOVEOUT && eventCallback != null) {
                        eventCallback.eventCallback(new EventResult(0, eventResult.value), this);
                    } else {
                        // The flag flips together with the panel, so a new SROption restores the
                        // same open or closed state.
                        showFullAction = !showFullAction;
                        if (srMorOption != null) {
                            srMorOption.destroy();
                            srMorOption = null;
                        } else {
                            srMorOption = new SRMorOption(sociatyDetiailVo);
                            srMorOption.setIEventCallback(SROption.this);
                        }
                    }

                    break;
            }
        } else if (obj == srMorOption) {
            // Actions chosen in the side panel reach the owner in the same form as the main
            // buttons, with this panel as the source.
            if (eventResult.event == 0) {
                if (eventCallback != null) {
                    eventCallback.eventCallback(new EventResult(0, eventResult.value), this);
                }
            }
        }
    }

    public void setEventCallback(IEventCallback callback) {
        eventCallback = callback;
    }

    public SociatyDetailVo getDetailVo() {
        return sociatyDetiailVo;
    }

}
