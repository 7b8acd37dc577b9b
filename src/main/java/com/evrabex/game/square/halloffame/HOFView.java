/*
 * Runs the full-screen hall-of-fame activity: a title, three top tabs, five sub-tabs, a back
 * button, a menu and one HOFShow panel for the current (currentState, sortBy) pair. Each pointer
 * event is passed to the menu, the panel, both tab rows and the back button in a fixed order, and
 * each child checks hits itself. Tab and sub-tab events update currentState and sortBy, and
 * reCreate then replaces the panel, because HOFShow takes these values only in its constructor.
 * The layouts get their hit rectangles only when init runs. destroy releases all loaded images and
 * children.
 */
package com.evrabex.game.square.halloffame;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class HOFView extends Activity implements IEventCallback {
    private Image as_back_btn;
    private Image h_title;
    private Image h_btn;
    private Image btn_bg2_03;
    private Image h_text, h_text1, h_text2, h_text3, h_text4, h_text5, h_text6, h_text7, h_text8;
    private Image btn_view_01;
    /**
     * currentState is the top tab's value plus 1; sortBy comes from the sub-tab value. Both start
     * at 1, which matches the first tab and the first sub-tab.
     */
    private byte currentState = 1, sortBy = 1;
    private ActivityBg activityBg;
    private MenuShow menuShow;
    private HOFShow hofShow;
    private ButtonLayout btnLayout;
    private TabChange tabChange, subChange;
    /**
     * Draws the three top tabs from the two frames stacked in btn_view_01: the focused tab uses
     * the upper frame (source y 0) and sits 3 px higher, and the unfocused tab uses the lower
     * frame (source y h).
     */
    private IAbsoluteLayoutItem tabItem = new IAbsoluteLayoutItem() {

        @Override
        public void drawLayoutItem(Graphics g, int col, int x, int y, int w, int h, boolean focus) {
            // The third tab is always drawn with gray paint, matching eventCallback, which refuses
            // to switch to it.
            if (col != 2)
                HighGraphics.drawImage(g, btn_view_01, x + w / 2, focus ? y - 3 : y, 0, focus ? 0 : h, w, h,
                        Graphics.HCENTER);
            else
                HighGraphics.drawImage(g, btn_view_01, x + w / 2, focus ? y - 3 : y, 0, focus ? 0 : h, w, h,
                        Graphics.HCENTER, UIUtil.getGrayPaint());
            switch (col) {
                case 0:
                    // Label placement depends on region: English and VN center the label in the
                    // tab with different source sizes, and other regions draw it at a fixed offset
                    // of (22, 11); focused and unfocused rows of h_text5 are 25 px apart.
                    if (Region.isEn())
                        HighGraphics.drawImage(g, h_text5, x + w / 2, y + h / 2, 0, focus ? 0 : 25, h_text5.getWidth(),
                                22, Graphics.HCENTER | Graphics.VCENTER);
                    else if (Region.isVN())
                        HighGraphics.drawImage(g, h_text5, x + w / 2, y + h / 2, 0, focus ? 0 : 25, 72, 25,
                                Graphics.HCENTER | Graphics.VCENTER);
                    else
                        HighGraphics.drawImage(g, h_text5, x + 22, y + 11, 0, focus ? 0 : 25, h_text5.getWidth(), 22);

                    break;
                case 1:
                    // Here the English and default branches always read from source y 22 and
                    // change only the height (22 focused, 21 not), while VN switches the source
                    // row.
                    if (Region.isEn())
                        HighGraphics.drawImage(g, h_text6, x + w / 2, y + h / 2, 0, 22, h_text6.getWidth(),
                                focus ? 22 : 21, Graphics.HCENTER | Graphics.VCENTER);
                    else if (Region.isVN())
                        HighGraphics.drawImage(g, h_text6, x + w / 2, y + h / 2, 0, focus ? 0 : 21, 49, 22,
                                Graphics.HCENTER | Graphics.VCENTER);
                    else
                        HighGraphics.drawImage(g, h_text6, x + 22, y + 11, 0, 22, h_text6.getWidth(), focus ? 22 : 21);
                    break;
                case 2:
                    // In English the label frames sit side by side: the left half is used when
                    // focused and the right half when not, always grayed.
                    if (Region.isEn())
                        HighGraphics.drawImage(g, h_text7, x + w / 2, h / 2 + y - 4, (focus ? 0 : h_text7.getWidth() / 2), 0,
                                h_text7.getWidth() / 2, h_text7.getHeight(), Graphics.HCENTER | Graphics.VCENTER,
                                UIUtil.getGrayPaint());
                    else if (Region.isVN())
                        HighGraphics.drawImage(g, h_text7, x + 22, y + 17, 0, 21, h_text7.getWidth(), focus ? 21 : 20,
                                UIUtil.getGrayPaint());
                    else
                        HighGraphics.drawImage(g, h_text7, x + 22, y + 11, 0, 21, h_text7.getWidth(), focus ? 21 : 20,
                                UIUtil.getGrayPaint());
                    break;
            }
        }
    };
    /**
     * Draws the five sub-tabs: btn_bg2_03 holds two frames side by side (focused at x 0, unfocused
     * at x w), and each label holds two frames stacked (focused on top).
     */
    private IAbsoluteLayoutItem subItem = new IAbsoluteLayoutItem() {

        @Override
        public void drawLayoutItem(Graphics g, int col, int x, int y, int w, int h, boolean focus) {
            switch (col) {
                case 0:
                    HighGraphics.drawImage(g, btn_bg2_03, x, y, focus ? 0 : w, 0, w, h);
                    HighGraphics.drawImage(g, h_text, x + w / 2, y + h / 2, 0, focus ? 0 : h_text.getHeight() / 2,
                            h_text.getWidth(), h_text.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case 1:
                    HighGraphics.drawImage(g, btn_bg2_03, x, y, focus ? 0 : w, 0, w, h);
                    HighGraphics.drawImage(g, h_text1, x + w / 2, y + h / 2, 0, focus ? 0 : h_text1.getHeight() / 2,
                            h_text1.getWidth(), h_text1.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case 2:
                    // Sub-tabs 2-4 are not drawn in state 2; eventCallback resets any selection of
                    // them there to sub-tab 0.
                    if (currentState != 2) {
                        HighGraphics.drawImage(g, btn_bg2_03, x, y, focus ? 0 : w, 0, w, h);
                        HighGraphics.drawImage(g, h_text2, x + w / 2, y + h / 2, 0, focus ? 0 : h_text2.getHeight() / 2,
                                h_text2.getWidth(), h_text2.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    break;
                case 3:
                    if (currentState != 2) {
                        HighGraphics.drawImage(g, btn_bg2_03, x, y, focus ? 0 : w, 0, w, h);
                        HighGraphics.drawImage(g, h_text3, x + w / 2, y + h / 2, 0, focus ? 0 : h_text3.getHeight() / 2,
                                h_text3.getWidth(), h_text3.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    break;
                case 4:
                    if (currentState != 2) {
                        HighGraphics.drawImage(g, btn_bg2_03, x, y, focus ? 0 : w, 0, w, h);
                        HighGraphics.drawImage(g, h_text8, x + w / 2, y + h / 2, 0, focus ? 0 : h_text8.getHeight() / 2,
                                h_text8.getWidth(), h_text8.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    break;
            }
        }
    };
    /**
     * Back button; as_back_btn holds two frames side by side, and the right frame is used when
     * focused.
     */
    private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

        @Override
        public void drawLayoutItem(Graphics g, int col, int x, int y, int w, int h, boolean focus) {
            switch (col) {
                case 0:
                    HighGraphics.drawImage(g, as_back_btn, x, y, focus ? w : 0, 0, w, h);
                    break;
            }
        }
    };

    public HOFView() {
        as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
        h_title = ImagesUtil.createImage(R.drawable.h_title);
        h_btn = ImagesUtil.createImage(R.drawable.h_btn);
        btn_bg2_03 = ImagesUtil.createImage(R.drawable.btn_bg2_03);
        h_text = ImagesUtil.createImage(R.drawable.h_text);
        h_text1 = ImagesUtil.createImage(R.drawable.h_text1);
        h_text2 = ImagesUtil.createImage(R.drawable.h_text2);
        h_text3 = ImagesUtil.createImage(R.drawable.h_text3);
        h_text4 = ImagesUtil.createImage(R.drawable.h_text4);
        h_text5 = ImagesUtil.createImage(R.drawable.h_text5);
        h_text6 = ImagesUtil.createImage(R.drawable.h_text6);
        h_text7 = ImagesUtil.createImage(R.drawable.h_text7);
        h_text8 = ImagesUtil.createImage(R.drawable.h_text8);
        btn_view_01 = ImagesUtil.createImage(R.drawable.btn_view_01);
        menuShow = new MenuShow(this, 0, 480);
        // The first panel uses the initial state 1 and sortBy 1; each child registers this
        // activity as its listener, and the layouts cover the full 800x480 area.
        hofShow = new HOFShow(sortBy, currentState, this);
        hofShow.setEventCallback(this);
        activityBg = new ActivityBg();

        tabChange = new TabChange(null, tabItem);
        tabChange.setDrawRect(0, 0, 800, 480);
        tabChange.setIEventCallback(this);

        subChange = new TabChange(null, subItem);
        subChange.setDrawRect(0, 0, 800, 480);
        subChange.setIEventCallback(this);

        btnLayout = new ButtonLayout(null, btnItem);
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);

        // Loaded here and released in clear, so the pair stays balanced over the activity's life.
        Numbers.loadHallLevelNum();
    }

    @Override
    public void pointerPressed(int x, int y) {
        menuShow.pointerPressed(x, y);
        hofShow.pointerPressed(x, y);
        tabChange.pointerPressed(x, y);
        subChange.pointerPressed(x, y);
        btnLayout.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        menuShow.pointerDragged(x, y);
        hofShow.pointerDragged(x, y);
        tabChange.pointerDragged(x, y);
        subChange.pointerDragged(x, y);
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        menuShow.pointerReleased(x, y);
        hofShow.pointerReleased(x, y);
        tabChange.pointerReleased(x, y);
        subChange.pointerReleased(x, y);
        btnLayout.pointerReleased(x, y);
    }

    @Override
    public void doing() {
        menuShow.doing();
        hofShow.doing();
        tabChange.doing();
        subChange.doing();
    }

    @Override
    public void init() {
        // The hit box is one frame wide (half the image), placed so its right edge meets x 800 at
        // the top of the screen.
        btnLayout.addItem(800 - as_back_btn.getWidth() / 2, 0, as_back_btn.getWidth() / 2, as_back_btn.getHeight());
        // Three tabs of 92x50 in a row at y 28; eventCallback treats value 2 as the locked third
        // tab.
        tabChange.addItem(462, 28, 92, 50);
        tabChange.addItem(552, 28, 92, 50);
        tabChange.addItem(645, 28, 92, 50);

        // Five sub-tabs, 83 px apart at y 86, each half as wide as btn_bg2_03 because that image
        // holds two frames.
        subChange.addItem(344, 86, btn_bg2_03.getWidth() / 2, btn_bg2_03.getHeight());
        subChange.addItem(427, 86, btn_bg2_03.getWidth() / 2, btn_bg2_03.getHeight());
        subChange.addItem(510, 86, btn_bg2_03.getWidth() / 2, btn_bg2_03.getHeight());
        subChange.addItem(593, 86, btn_bg2_03.getWidth() / 2, btn_bg2_03.getHeight());
        subChange.addItem(676, 86, btn_bg2_03.getWidth() / 2, btn_bg2_03.getHeight());
    }

    @Override
    public void paint(Graphics g) {
        // Paint order sets the stacking: background and title first, then the tabs, the panel, the
        // sub-tabs and the back button, with the menu on top.
        activityBg.draw(g);
        HighGraphics.drawImage(g, h_title, 22, 20);
        tabChange.draw(g);
        hofShow.draw(g);
        subChange.draw(g);
        btnLayout.draw(g);
        menuShow.draw(g);
    }

    @Override
    public void destroy() {
        // Images are released through clear before the child objects are destroyed.
        super.destroy();
        clear();
        menuShow.destroy();
        hofShow.destroy();
        activityBg.destroy();
        tabChange.removeALl();
        btnLayout.removeALl();
    }

    private void clear() {
        as_back_btn.recycle();
        as_back_btn = null;
        h_title.recycle();
        h_title = null;
        h_btn.recycle();
        h_btn = null;

        btn_bg2_03.recycle();
        btn_bg2_03 = null;
        h_text.recycle();
        h_text = null;
        h_text1.recycle();
        h_text1 = null;
        h_text2.recycle();
        h_text2 = null;
        h_text3.recycle();
        h_text3 = null;
        h_text4.recycle();
        h_text4 = null;
        h_text5.recycle();
        h_text5 = null;
        h_text6.recycle();
        h_text6 = null;
        h_text7.recycle();
        h_text7 = null;
        h_text8.recycle();
        h_text8 = null;

        btn_view_01.recycle();
        btn_view_01 = null;
        Numbers.destroyHallLevelNum();
    }

    @Override
    public void back() {
        destroy();
    }

    @Override
    public void eventCallback(EventResult result, Object obj) {
        if (obj == hofShow) {
            switch (result.event) {
            }
        } else if (obj.equals(tabChange)) {
            // Choosing the tab already shown does nothing. For example, value 1 gives state 2, and
            // if sortBy was above 2 it falls back to sub-tab 0 and sortBy 1, because state 2 hides
            // sub-tabs 2-4.
            if (result.event == 0) {
                if (currentState != (byte) (result.value + 1)) {
                    // Value 2 is refused: the tab highlight goes back to currentState - 1, a tip
                    // message is queued, and the state stays unchanged.
                    if (result.value != 2) {
                        currentState = (byte) (result.value + 1);
                        if (currentState == 2 && sortBy > 2) {
                            subChange.setSelectedID(0);
                            sortBy = 1;
                        }
                        reCreate();
                    } else {
                        // the third tab is not open yet
                        tabChange.setSelectedID(currentState - 1);
                        MessageManager.getInstance().addMessageItem(
                                new MessageItem(Strings.getString(R.string.open_function_tip_2)));
                    }
                }
            }
        } else if (obj.equals(btnLayout)) {
            // The back button's event 0 closes the activity.
            if (result.event == 0) {
                destroy();
            }
        } else if (obj == subChange) {
            if (result.event == 0) {
                if (currentState != 2) {
                    // Outside state 2, value 4 maps to sortBy 6 and skips 5, and other values map
                    // to value + 1; for example, value 3 gives 4 and value 4 gives 6.
                    if (result.value == 4) {
                        sortBy = (byte) (result.value + 2);
                    } else
                        sortBy = (byte) (result.value + 1);
                    reCreate();
                } else {
                    // In state 2 only the first two sub-tabs give their own ranking; any other
                    // value resets the selection to 0 and sortBy to 1, and the panel is still
                    // rebuilt.
                    if (result.value <= 1) {
                        sortBy = (byte) (result.value + 1);
                        reCreate();
                    } else {
                        subChange.setSelectedID(0);
                        sortBy = 1;
                        reCreate();
                    }
                }
            }
        }
    }

    /**
     * The old panel is destroyed first so its images are released, and the new one needs this
     * activity registered again as its listener.
     */
    private void reCreate() {
        hofShow.destroy();
        hofShow = new HOFShow(sortBy, currentState, this);
        hofShow.setEventCallback(this);
    }

}
