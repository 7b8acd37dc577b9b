/*
 * Pops up a menu of actions on the sender of one chat message and passes the chosen action to its
 * owner. The constructor fills funcLists from the relation code and adds ButtonLayout slots in the
 * same order, so slot i maps to funcLists.get(i). Pressing a button sends a RoleHandler request
 * where the action needs one, then forwards EventResult(0, function) to the owner. doing(), called
 * every frame, reads the flags that RoleHandler replies set and shows a tip, a detail view or a
 * close request (EventResult(1)). An idle timer also asks for closing after a minute without
 * touches.
 */
package com.evrabex.game.user.chat;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.Message;
import com.evrabex.game.square.community.CRoleEActivity;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class CMsgHandle extends PopBox implements IEventCallback, IAbsoluteLayoutItem {

    public static final byte FUNC_INFO = 0;
    public static final byte FUNC_PRIVATE_CHAT = 1;
    public static final byte FUNC_ADD_FRIENDS = 2;
    public static final byte FUNC_SEND_MAIL = 3;
    public static final byte FUNC_ADD_BLACKLIST = 4;
    public static final byte FUNC_IVITE = 5;
    public static boolean showInvite;
    /**
     * Idle limit in milliseconds, 60 000; doing() asks the owner to close once this much time has
     * passed since closeTime was last reset.
     */
    private long MAX_CLOSETIME = 60 * 1000L;

    /**
     * Reset in init(), on every press, and on every frame while a child activity is shown.
     */
    private long closeTime;

    private Message msg;
    /**
     * Chooses the menu: 0 and 1 give five entries that differ only in add-friends versus
     * send-mail, 2 gives the info entry only, and any other value leaves funcLists empty.
     */
    private byte relation;

    private Image chat_bg8, chat_bg11;
    private Image s_bg17, role_menu_bg;
    private RoleHandler roleHandler;
    private ButtonLayout btnLayout;
    private ArrayList<Byte> funcLists;

    public CMsgHandle(Message msg, byte relation) {
        this.msg = msg;
        this.relation = relation;
        chat_bg8 = ImagesUtil.createImage(R.drawable.chat_bg8);
        chat_bg11 = ImagesUtil.createImage(R.drawable.chat_bg11);
        s_bg17 = ImagesUtil.createImage(R.drawable.s_bg17);
        role_menu_bg = ImagesUtil.createImage(R.drawable.role_menu_bg);
        setBoxRectangle(66, 90, 206, 206);
        roleHandler = ConnPool.getRoleHandler();
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);
        funcLists = new ArrayList<Byte>();
        init();
    }

    /**
     * Builds funcLists and the slots in matching order; it must run after setBoxRectangle because
     * slot positions come from the box rectangle.
     */
    private void init() {
        int btnW = 53, btnH = 56;
        switch (relation) {
            case 0:
                funcLists.add(Byte.valueOf(FUNC_INFO));
                funcLists.add(Byte.valueOf(FUNC_PRIVATE_CHAT));
                funcLists.add(Byte.valueOf(FUNC_ADD_FRIENDS));
                funcLists.add(Byte.valueOf(FUNC_ADD_BLACKLIST));
                funcLists.add(Byte.valueOf(FUNC_IVITE));
                break;
            case 1:
                funcLists.add(Byte.valueOf(FUNC_INFO));
                funcLists.add(Byte.valueOf(FUNC_PRIVATE_CHAT));
                funcLists.add(Byte.valueOf(FUNC_SEND_MAIL));
                funcLists.add(Byte.valueOf(FUNC_ADD_BLACKLIST));
                funcLists.add(Byte.valueOf(FUNC_IVITE));
                break;
            case 2:
                funcLists.add(Byte.valueOf(FUNC_INFO));
                break;
        }
        // A single entry gets only the centre slot; otherwise four slots sit centred in the
        // quadrants of the box and the fifth sits in its middle. For a 206 by 206 box at 66,90
        // with 53 by 56 buttons, the quadrant slots are at x 91 and 194 and y 113 and 216, and the
        // centre slot is at 143,165; 26 and 28 are half the button size rounded down.
        if (relation == 2) {
            btnLayout.addItem(rectX + rectW / 2 - 26, rectY + rectH / 2 - 28, btnW, btnH);
        } else {
            btnLayout.addItem(rectX + (rectW / 2 - btnW) / 2, rectY + (rectH / 2 - btnH) / 2, btnW, btnH);
            btnLayout.addItem(rectX + (rectW / 2) + (rectW / 2 - btnW) / 2, rectY + (rectH / 2 - btnH) / 2, btnW, btnH);
            btnLayout.addItem(rectX + (rectW / 2 - btnW) / 2, rectY + (rectH / 2) + (rectH / 2 - btnH) / 2, btnW, btnH);
            btnLayout.addItem(rectX + (rectW / 2) + (rectW / 2 - btnW) / 2, rectY + (rectH / 2) + (rectH / 2 - btnH) / 2, btnW, btnH);
            btnLayout.addItem(rectX + rectW / 2 - 26, rectY + rectH / 2 - 28, btnW, btnH);
        }
        // Starting the timer here makes the idle minute count from when the popup is built.
        closeTime = System.currentTimeMillis();
    }

    @Override
    public void doing() {
        // RoleHandler sets these flags when a reply arrives; each flag is cleared before it is
        // handled so that one reply is acted on only once.
        if (roleHandler.friendsDetailEnable) {
            roleHandler.friendsDetailEnable = false;
            if (roleHandler.friendsDetailOption == 0) {// 查看成功
                if (roleHandler.rDetData != null) {
                    // The role detail is shown as a tip activity with this popup as its callback.
                    activity.show(new TipActivity(new CRoleEActivity(200, 54, roleHandler.rDetData), this));
                }
            } else if (roleHandler.friendsDetailOption == 1) {// 查看失败
                MessageManager.getInstance().addMessageItem(new com.evrabex.window.control.MessageItem(roleHandler.friendsDetailError));
            }
        }

        // A blacklist reply shows the reply text and then asks the owner to close the popup with
        // event 1.
        if (roleHandler.addToBlackEnable) {
            roleHandler.addToBlackEnable = false;
            MessageManager.getInstance().addMessageItem(new com.evrabex.window.control.MessageItem(roleHandler.addToBlackString));
            if (eventCallback != null) {
                eventCallback.eventCallback(new EventResult(1), this);
            }
        }

        // Once the popup is idle past the limit, this fires on every frame until the owner removes
        // the popup.
        if (System.currentTimeMillis() - closeTime > MAX_CLOSETIME) {
            if (eventCallback != null) {
                eventCallback.eventCallback(new EventResult(1), this);
            }
        }

        // While a child activity such as the detail view or the confirmation box is open, the
        // timer is held at the current time, so the popup never times out underneath it.
        if (activity != null) {
            if (activity.getChild() != null) {
                closeTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // Any press, inside the box or not, restarts the idle timer.
        btnLayout.pointerPressed(x, y);
        closeTime = System.currentTimeMillis();
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        // Releases outside the box reach the superclass but not the buttons, so sliding off a
        // button does not trigger it.
        if (Rectangle.isIn(x, y, rectX, rectY, rectW, rectH)) {
            btnLayout.pointerReleased(x, y);
        }
    }

    @Override
    public void draw(Graphics g) {
        HighGraphics.drawImage(g, s_bg17, rectX, rectY);
        btnLayout.draw(g);
        // The name plate, 131 by 26, is centred on the box's top edge and raised 10 pixels. Its
        // left edge at centre minus 65 lines up with the centred image, and the name's top sits
        // one small-font height above the plate's bottom.
        HighGraphics.drawImage(g, chat_bg11, rectX + rectW / 2, rectY - 10, 6, 5, 131, 26, Graphics.HCENTER);
        drawRect(g, rectX + rectW / 2 - 65, rectY - 10, 131, 26);
        UIUtil.drawTraceString(g, msg.getSenderName(), 0, rectX + rectW / 2, rectY - 10 + 26 - SimpleUtil.SMALL_FONT_HEIGHT, 0xf8b729, 0x371a0c, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Frames a rectangle with four 19 by 19 corner pieces cut from chat_bg8, each pushed 2 pixels
     * outside the rectangle; the right-hand corners reuse the left-hand source pieces drawn with
     * transform 2.
     */
    private void drawRect(Graphics g, int x, int y, int w, int h) {
        HighGraphics.drawImage(g, chat_bg8, x - 2, y - 2, 212, 1, 19, 19);
        HighGraphics.drawImageRotate(g, chat_bg8, x + w + 2 - 19, y - 2, 19, 19, 212, 1, 2);
        HighGraphics.drawImage(g, chat_bg8, x - 2, y + h + 2 - 19, 212, 26, 19, 19);
        HighGraphics.drawImageRotate(g, chat_bg8, x + w + 2 - 19, y + h + 2 - 19, 19, 19, 212, 26, 2);
    }

    protected void drawBackground(Graphics g) {
        super.drawBackground(g);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The images are recycled only while chat_bg8 is set, so a second destroy() skips them.
        if (chat_bg8 != null) {
            chat_bg8.recycle();
            chat_bg8 = null;

            chat_bg11.recycle();
            chat_bg11 = null;

            s_bg17.recycle();
            s_bg17 = null;

            role_menu_bg.recycle();
            role_menu_bg = null;
        }
        funcLists.clear();
        btnLayout.removeALl();
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        // Button events index funcLists by slot number, so slot order must match funcLists order.
        if (sender == btnLayout) {
            if (result.event == 0) {
                switch (funcLists.get(result.value)) {
                    case FUNC_INFO:
                        // Clearing the flag before the request means doing() acts only on a reply
                        // that arrives after it.
                        roleHandler.friendsDetailEnable = false;
                        roleHandler.reqFriendsDetail(msg.getSenderId());
                        break;
                    case FUNC_ADD_FRIENDS:
                        roleHandler.makeFriendsEnable = false;
                        roleHandler.reqMakeFriends(msg.getSenderId());
                        break;
                    case FUNC_ADD_BLACKLIST:
                        // For relation 1 the blacklist request waits until the user confirms in a
                        // message box; other relations send it at once.
                        if (relation == 1) {
                            msgBox = new MessageBox();
                            msgBox.init(Strings.format(R.string.chat_tip9, msg.getSenderName()), (byte) 1, 63231);
                            activity.show(new TipActivity(msgBox, this));
                        } else {
                            roleHandler.addToBlackEnable = false;
                            roleHandler.reqAddBlackList(msg.getSenderId());
                        }
                        break;
                }
                // The owner hears of every pressed function, including private chat, mail and
                // invite, which have no local action here. For the relation 1 blacklist entry this
                // happens before the user answers the box.
                if (eventCallback != null) {
                    eventCallback.eventCallback(new EventResult(0, funcLists.get(result.value)), this);
                }
            }
        } else if (sender == msgBox) {
            // Only event 0 from the box sends the request; any answer then destroys and drops the
            // box.
            if (result.event == 0) {
                roleHandler.addToBlackEnable = false;
                roleHandler.reqAddBlackList(msg.getSenderId());
            }
            msgBox.destroy();
            msgBox = null;
        }
    }

    public Message getSelectMsg() {
        return msg;
    }

    private MessageBox msgBox;

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
        // Slots beyond the function list draw nothing.
        if (index < funcLists.size()) {
            int resId = R.string.chat_btn7;

            if (funcLists.get(index) == FUNC_IVITE) {
                // role_menu_bg holds two frames side by side, normal on the left and pressed on
                // the right. The invite entry is drawn with a gray paint while the shared static
                // showInvite is false.
                HighGraphics.drawImage(g, role_menu_bg, x + w / 2, y + h / 2, isPressed ? role_menu_bg.getWidth() / 2 : 0, 0, role_menu_bg.getWidth() / 2, role_menu_bg.getHeight(), Graphics.VCENTER | Graphics.HCENTER, showInvite ? null : UIUtil.getGrayPaint());
            } else {
                HighGraphics.drawImage(g, role_menu_bg, x + w / 2, y + h / 2, isPressed ? role_menu_bg.getWidth() / 2 : 0, 0, role_menu_bg.getWidth() / 2, role_menu_bg.getHeight(), Graphics.VCENTER | Graphics.HCENTER);
            }

            g.setFont(SimpleUtil.SSMALL_FONT);

            switch (funcLists.get(index)) {
                case FUNC_INFO:
                    resId = R.string.chat_btn7;
                    break;
                case FUNC_PRIVATE_CHAT:
                    resId = R.string.chat_btn6;
                    break;
                case FUNC_ADD_FRIENDS:
                    resId = R.string.chat_btn8;
                    break;
                case FUNC_SEND_MAIL:
                    resId = R.string.chat_btn9;
                    break;
                case FUNC_ADD_BLACKLIST:
                    resId = R.string.chat_btn10;
                    break;
                case FUNC_IVITE:
                    resId = R.string.chat_btn11;
                    break;
            }

            // The label wraps at 80 pixels, and its lines are centred on the slot: line i sits at
            // centre minus (count minus 2i) half font heights. So a single line starts half a
            // height above centre, and two lines start one height above centre and at centre.
            MultiText mt = MultiText.parse(Strings.getString(resId), SimpleUtil.SSMALL_FONT, 80);
            int count = mt.getLineCount();
            for (int i = 0; i < count; i++) {
                UIUtil.drawTraceString(g, mt.getPartText(i), 0, x + 1 + w / 2, y + h / 2 - (count - i * 2) * SimpleUtil.SSMALL_FONT_HEIGHT / 2, 0xffffff, 0x005699, Graphics.HCENTER);
            }

            // Puts the font back to SMALL_FONT after the labels were drawn in SSMALL_FONT.
            g.setFont(SimpleUtil.SMALL_FONT);
        }
    }

    public byte getRelation() {
        return relation;
    }
}
