/*
 * Runs the notice screen, with a close button, three category tabs, a notice list used as the tab
 * content, and a message panel beside it. Choosing a tab destroys the current NoticeList and
 * builds a new one for that tab index, which sends a fresh request. When the list reports a
 * selection, the message panel is rebuilt for that row, or built empty if no notices came back.
 * Touch input and doing() are passed to the button layout, the tabs and the message panel. paint()
 * draws the parent first, then the frames and images, then these controls.
 */
package com.evrabex.game.square.notice;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.square.podium.MpImg;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class NoticeView extends Activity implements IEventCallback, IAbsoluteLayoutItem {

    private Image btn_img_back = ImagesUtil.createImage(R.drawable.box_close);

    private Image set_bg5 = ImagesUtil.createImage(R.drawable.set_bg5);

    private Image notice_title = ImagesUtil.createImage(R.drawable.notice_title);

    private Image n_btn1 = ImagesUtil.createImage(R.drawable.n_btn1);

    private Image n_text1 = ImagesUtil.createImage(R.drawable.n_text1);

    private Image btn_2t_b = ImagesUtil.createImage(R.drawable.btn_2t_b);

    private ButtonLayout btnLayout;

    private TabChange tabChange;

    /**
     * Draws each tab. A pressed tab uses the top 49 pixels of n_btn1, and an idle tab uses the 44
     * pixels starting at y 49, with the top half of btn_2t_b centred over it.
     */
    private IAbsoluteLayoutItem tabItem = new IAbsoluteLayoutItem() {

        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
            HighGraphics.drawImage(g, n_btn1, x, y, 0, isPressed ? 0 : 49, w, isPressed ? 49 : 44);
            if (!isPressed) {
                HighGraphics.drawImage(g, btn_2t_b, (x + w / 2), ((y + h / 2)), 0, 0, btn_2t_b.getWidth(), btn_2t_b.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            // Each tab owns two text modules. Tab 1 draws module 2 when pressed and module 3 when
            // idle.
            menuText.drawModule(g, x + w / 2, y + h / 2, isPressed ? index * 2 : index * 2 + 1, Graphics.HCENTER | Graphics.VCENTER);
        }
    };

    private AnimiModules menuText;

    private NoticeList noticeList;

    private NoticeMsg noticeMsg;

    private Boxes boxes;

    public NoticeView() {
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);
        tabChange = new TabChange(null, tabItem);
        tabChange.setDrawRect(0, 0, 800, 480);
        tabChange.setIEventCallback(this);
        menuText = new AnimiModules();
        menuText.img = n_text1;
        // The region picks which cut of the text strip to use. Both tables hold six modules, two
        // per tab, in the order the tab drawer indexes them.
        if (Region.isEn()) {
            menuText.setModule(new short[][] {
                    {
                            0, 2, 77, 21
                    }, {
                            0, 23, 77, 21
                    }, {
                            0, 45, 77, 22
                    }, {
                            0, 67, 77, 22
                    }, {
                            0, 91, 77, 19
                    }, {
                            0, 111, 77, 19
                    }
            });
        } else {
            menuText.setModule(new short[][] {
                    {
                            0, 0, 58, 22
                    }, {
                            0, 23, 58, 22
                    }, {
                            0, 47, 58, 22
                    }, {
                            0, 69, 58, 22
                    }, {
                            0, 92, 58, 22
                    }, {
                            0, 114, 58, 22
                    }
            });
        }
        // The screen opens on category 0 with an empty message panel. The panel is replaced once
        // the list reports its first selection.
        noticeList = new NoticeList(0);
        noticeList.setIEventCallback(this);
        noticeMsg = new NoticeMsg(-1);
        boxes = new Boxes();
        boxes.loadBoxPop();
        boxes.loadBoxImg21();
        MpImg.loadImage();
    }

    /**
     * The message panel gets touch input directly, while noticeList is handled only as tabChange's
     * tab content.
     */
    @Override
    public void pointerPressed(int x, int y) {
        btnLayout.pointerPressed(x, y);
        tabChange.pointerPressed(x, y);
        noticeMsg.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
        tabChange.pointerDragged(x, y);
        noticeMsg.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
        tabChange.pointerReleased(x, y);
        noticeMsg.pointerReleased(x, y);
    }

    @Override
    public void doing() {
        // The parent screen is advanced first, so it stays live behind this one.
        parent.doing();
        tabChange.doing();
        noticeMsg.doing();
    }

    @Override
    public void init() {
        // The close image holds two frames side by side, so the button is half the image width.
        // drawLayoutItem shifts the source x by w when the button is pressed.
        btnLayout.addItem(659, 57, btn_img_back.getWidth() / 2, btn_img_back.getHeight());
        tabChange.addItem(324, 93, n_btn1.getWidth(), 49);
        tabChange.addItem(420, 93, n_btn1.getWidth(), 49);
        tabChange.addItem(512, 93, n_btn1.getWidth(), 49, false);
        tabChange.setTabContent(noticeList);
    }

    @Override
    public void paint(Graphics g) {
        parent.paint(g);
        // Frames are drawn before the title images and controls so that those appear on top.
        boxes.draw(g, (byte) 42, 121, 77, 587, 335);
        boxes.draw(g, (byte) 46, 135, 139, 165, 250);
        boxes.draw(g, (byte) 46, 300, 139, 390, 250);
        HighGraphics.drawImage(g, set_bg5, 133, 65);
        HighGraphics.drawImage(g, notice_title, 164, 79);
        btnLayout.draw(g);
        tabChange.draw(g);
        noticeMsg.draw(g);
    }

    @Override
    public void destroy() {
        // The images are recycled and set to null here. A draw after this call would use freed or
        // null images.
        super.destroy();
        btn_img_back.recycle();
        btn_img_back = null;
        set_bg5.recycle();
        set_bg5 = null;
        notice_title.recycle();
        notice_title = null;
        n_btn1.recycle();
        n_btn1 = null;
        n_text1.recycle();
        n_text1 = null;
        btn_2t_b.recycle();
        btn_2t_b = null;
        btnLayout.removeALl();
        tabChange.removeALl();
        MpImg.destroyImage();
        noticeMsg.destroy();
        boxes.destroyBoxPop();
        boxes.destroyBoxImg21();
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
        switch (index) {
            case 0://关闭
                // An unpressed button reads the left frame, and a pressed one reads from x = w.
                HighGraphics.drawImage(g, btn_img_back, x, y, isPressed ? w : 0, 0, w, h);
                break;
        }
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (sender == btnLayout) {
            if (result.event == 0) {
                switch (result.value) {
                    case 0://关闭
                        destroy();
                        break;
                }
            }
        } else if (sender == tabChange) {
            if (result.event == 0) {
                // The old list is destroyed before its replacement is made. The new NoticeList
                // clears the shared notices and sends a request for the chosen tab index.
                noticeList.destroy();
                noticeList = new NoticeList(result.value);
                noticeList.setIEventCallback(this);
                tabChange.setTabContent(noticeList);
            }
        } else if (sender == noticeList) {
            if (result.event == 0) {
                // The old panel's list is released before the reference is overwritten.
                noticeMsg.destroy();
                // NoticeList fires its selection event even when a category comes back empty.
                // Without this check, NoticeMsg would call notices.get(0) on an empty list.
                if (noticeList.hasData()) {
                    noticeMsg = new NoticeMsg(result.value);
                } else {
                    noticeMsg = new NoticeMsg(-1);
                }
            }
        }
    }

    @Override
    public void back() {
        destroy();
    }

}
