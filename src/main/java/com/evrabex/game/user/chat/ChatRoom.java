/*
 * Runs the in-game chat panel: it slides a chat box down from the top of the screen, lets the
 * player pick a channel, type text, add expressions, pick a quick message or attach a bag item,
 * and sends the result through the attach handler. Each frame, doing() drives the slide animation
 * through targetY, creates the edit box once the panel is open, and polls flags that the role and
 * attach handlers set. It clears each flag as it acts on it, so each reply is handled once. Touch
 * input goes to whichever inline popup is open, or else to the base buttons and message list.
 * Popups report back through eventCallback, which branches on the sender. init() must run before
 * the first frame so the panel starts hidden above the screen, and selectedChannel is static, so
 * the last channel carries over to the next room.
 */
package com.evrabex.game.user.chat;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.Message;
import com.evrabex.data.chat.RecentRole;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.store.StoreItemVo;
import com.evrabex.game.square.CRoleSelect;
import com.evrabex.game.square.GiftBag;
import com.evrabex.game.square.RacingBag;
import com.evrabex.game.square.community.CRelation;
import com.evrabex.game.square.community.CRoleEActivity;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.game.square.mail.MWriteView;
import com.evrabex.game.square.mail.ProSelect;
import com.evrabex.game.user.CSInput;
import com.evrabex.game.user.ChatListStore;
import com.evrabex.game.user.chat.allbugle.AllBugleLists;
import com.evrabex.game.user.chat.allbugle.BugleVo;
import com.evrabex.game.user.chat.allbugle.CBugleList;
import com.evrabex.game.user.popbox.BuyItemBox;
import com.evrabex.game.user.show.rolelist.data.CommonListData;
import com.evrabex.game.user.smithy.ItemSimple;
import com.evrabex.game.user.store.StoreView;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.AttachHandler;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ChatExpression;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.TopMessage;
import com.evrabex.tool.EditTextChangeCheck;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.ChanelSelect;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public class ChatRoom extends Activity implements IEventCallback, IAbsoluteLayoutItem {

    /**
     * Set by the most recently built room and cleared to null in destroy().
     */
    public static ChatRoom instance;
    private RoleHandler roleHandler;
    private CBtnShow cBtnShow;
    private CListShow cListShow;
    private EditTextShow editText;
    private ChanelSelect chanelSelect;
    private ChatExpShow chatExpShow;
    private CSInput csInput;

    private CRoleSelect cRoleSelect;

    private CNameInput cNameInput;

    private Boxes boxes = new Boxes();

    private ChatListStore chatListStore;

    private ButtonLayout btnLayout;
    /**
     * Once true, doing() slides the panel up a step each frame and destroys the room when it is
     * fully hidden; nothing here sets it back to false.
     */
    private boolean close;
    private IEventCallback eventCallback;

    /**
     * showEdit and showTime form a two-frame delay: the first fully open frame without an edit box
     * records the time, and the box is built on the first later frame more than 200 ms on.
     */
    private boolean showEdit;
    private long showTime;

    /**
     * Vertical offset of the panel: negative while sliding or hidden, 0 when fully open. Pointer
     * input is accepted only at 0.
     */
    private int targetY;
    // channels: 5 is private chat, 7 is bugle chat
    private static byte selectedChannel = 2;

    private AttachHandler attachHandler;
    /**
     * Item markup sent with a message, or "" when no item is attached; it is kept in step with
     * propData.
     */
    private String propSelect = "";
    private ProSelect proSelect;
    private ItemValue propData;

    private MessageBox shopBox;
    /**
     * showShop is a request flag that doing() consumes to open the shop prompt. isShowShore
     * decides whether accepting that prompt opens the store view or the buy box for the first
     * type-6 item.
     */
    private boolean showShop;
    private boolean isShowShore = false;
    private BuyItemBox buyItemBox;

    private ItemInfoBox itemInfoBox;
    private CBugleList cBugleList;

    public ChatRoom() {
        boxes.loadBoxImg30();
        roleHandler = ConnPool.getRoleHandler();
        cBtnShow = new CBtnShow(this);
        cBtnShow.setEventCallback(this);
        chatListStore = ChatListStore.getInstance();
        // A new room never opens on the private or bugle channel. Those fall back to channel 2,
        // because their target name or key belongs to a field that starts hidden.
        if (selectedChannel == 5 || selectedChannel == 7)
            selectedChannel = 2;
        cBtnShow.updateChannel(selectedChannel);
        cListShow = new CListShow();
        cListShow.setEventCallback(this);

        btnLayout = new ButtonLayout(null, this);
        // The button layout covers the whole 800 by 480 area so it can catch the close-button
        // touch anywhere.
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);
        attachHandler = ConnPool.getAttachHandler();
        // The top message banner is hidden while the room is open; close and destroy() turn it
        // back on.
        TopMessage.getInstance().messageShow = false;
        // 当打开聊天框的时候 隐藏 两个包裹
        GiftBag.getInstance().setVisible(false);
        RacingBag.getInstance().setVisible(false);
        // Published last, after every child control exists.
        instance = this;
    }

    /**
     * Opens the room directly on the private channel, addressed to name. this() has just reset the
     * channel to 2, so the channel is set again here and the private name field is shown.
     */
    public ChatRoom(String name) {
        this();
        selectedChannel = 5;
        cBtnShow.updateChannel(selectedChannel);
        if (!cBtnShow.showPrivate()) {
            cBtnShow.setShowPrivate(true);
        }
        cBtnShow.updateDefaultName(name);
    }

    @Override
    public void doing() {
        cBtnShow.doing();
        // The edit box is built only when the panel is fully open and no box exists yet.
        if (!showEdit && editText == null && targetY == 0) {
            showEdit = true;
            showTime = System.currentTimeMillis();
        }
        // Example: if the panel first reaches targetY 0 at time 1000 ms, the box is built on the
        // first frame after 1200 ms, with geometry chosen by channel.
        if (showEdit && System.currentTimeMillis() - showTime > 200) {
            showEdit = false;
            String str = "";
            // Edit box geometry depends on the channel. Private starts at x 194 with width 290,
            // bugle at x 204 with width 380, and all other channels at x 104 with width 380.
            if (selectedChannel == 5) {
                createEdit(str, 194, 290);
            } else if (selectedChannel == 7) {
                createEdit(str, 204, 380);
            } else {
                createEdit(str, 104, 380);
            }
        }
        cListShow.doing();
        if (csInput != null) {
            csInput.doing();
        }
        // Role handler flags are raised by network replies and cleared here before use, so each
        // blacklist or detail result is shown once.
        if (roleHandler.addToBlackEnable) {
            roleHandler.addToBlackEnable = false;
            MessageManager.getInstance().addMessageItem(new MessageItem(roleHandler.addToBlackString));
        }
        if (roleHandler.friendsDetailEnable) {
            roleHandler.friendsDetailEnable = false;
            // Option 0 shows the role detail card when data arrived; option 1 shows the handler's
            // error text.
            if (roleHandler.friendsDetailOption == 0) {
                if (roleHandler.rDetData != null)
                    show(new TipActivity(new CRoleEActivity(200, 74, roleHandler.rDetData), this));
            } else if (roleHandler.friendsDetailOption == 1) {
                MessageManager.getInstance().addMessageItem(new MessageItem(roleHandler.friendsDetailError));
            }
        }
        // Requiring shopBox to be null keeps a second shop prompt from stacking on an open one;
        // the edit box is hidden while the prompt is up.
        if (showShop && shopBox == null) {
            showShop = false;
            editText.setVisible(false);
            shopBox = new MessageBox();
            shopBox.init(Strings.format(R.string.chat_tip1, ""), (byte) 1, 63231);
            show(new TipActivity(shopBox, this));
        }
        // Slide-in adds a quarter of the panel height per frame and clamps at 0. Example: with
        // height 320, targetY goes -320, -240, -160, -80, 0 over four frames.
        if (!close && targetY < 0) {
            targetY += chatListStore.msg.getRect().h / 4;
            if (targetY > 0)
                targetY = 0;
            cListShow.setUpdateY(targetY);
            cBtnShow.setUpdateY(targetY);
            chatListStore.msg.updateRect(targetY);
            chatListStore.msg.openUpdate();
            cListShow.getTouchScroll().scrollArea.y = chatListStore.msg.getRect().y + 50;
        } else if (close) {
            if (targetY > -chatListStore.msg.getRect().h) {
                targetY -= chatListStore.msg.getRect().h / 4;
                cListShow.setUpdateY(targetY);
                cBtnShow.setUpdateY(targetY);
                chatListStore.msg.updateRect(targetY);
                chatListStore.msg.openUpdate();
                cListShow.getTouchScroll().scrollArea.y = chatListStore.msg.getRect().y;
            } else {
                TopMessage.getInstance().messageShow = true;
                destroy();
            }
        }

        if (cNameInput != null) {
            cNameInput.doing();
        }
        if (cBugleList != null) {
            cBugleList.doing();
        }

        EditTextChangeCheck.getInstance().checkChange();
        // Set when the item-send request made by the send button gets its reply. Here propSelect
        // is rebuilt from the handler's getIndex, and the message goes out under the same channel
        // rules as the send button: channel 1 needs the item from hasLaBa, and channel 3 needs a
        // guild name.
        if (attachHandler.sendPropEnable) {
            attachHandler.sendPropEnable = false;
            propSelect = ProSelect.getMultStr(propData.getItemBase().getQuality(), attachHandler.getIndex, propData.getItemBase().getName());
            if (selectedChannel == 1) {
                if (hasLaBa()) {
                    String temp = reqSendMessage();
                    updateCSinputLastStr(temp);
                    cleanInput();
                } else
                    showShop = true;
            } else if (selectedChannel == 3 && HeroData.getInstance().guildName.equals("")) {
                MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.chat_tip2, "")));
            } else {
                String temp = reqSendMessage();
                updateCSinputLastStr(temp);
                cleanInput();
            }
        }
        CRelation.getInstance().doing();
        // The reply to the reqProInfo call made when a message's item link is tapped: option 0
        // opens an item info box, and any other option shows a tip.
        if (attachHandler.propInfoEnable) {
            attachHandler.propInfoEnable = false;
            if (attachHandler.propInfoOption == 0) {
                itemInfoBox = new ItemInfoBox(attachHandler.itemValue, this);
                itemInfoBox.init((byte) 0);
                show(new TipActivity(itemInfoBox, this));
            } else
                MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.chat_tip5)));
        }
        // Keeps the activity underneath the room running while the chat is open.
        if (parent != null) {
            parent.doing();
        }
    }

    /**
     * Only the first open popup gets the event, in the order channel picker, quick input, name
     * input, bugle list; with none open, the layout, buttons and list all receive it.
     */
    @Override
    public void pointerPressed(int x, int y) {
        if (targetY == 0) {
            if (chanelSelect != null) {
                chanelSelect.pointerPressed(x, y);
            } else if (csInput != null) {
                csInput.pointerPressed(x, y);
            } else if (cNameInput != null) {
                cNameInput.pointerPressed(x, y);
            } else if (cBugleList != null) {
                cBugleList.pointerPressed(x, y);
            } else {
                btnLayout.pointerPressed(x, y);
                cBtnShow.pointerPressed(x, y);
                cListShow.pointerPressed(x, y);
            }
        }

    }

    @Override
    public void pointerDragged(int x, int y) {
        if (targetY == 0) {
            if (chanelSelect != null) {
                chanelSelect.pointerDragged(x, y);
            } else if (csInput != null) {
                csInput.pointerDragged(x, y);
            } else if (cNameInput != null) {
                cNameInput.pointerDragged(x, y);
            } else if (cBugleList != null) {
                cBugleList.pointerDragged(x, y);
            } else {
                btnLayout.pointerDragged(x, y);
                cBtnShow.pointerDragged(x, y);
                cListShow.pointerDragged(x, y);
            }
        }
    }

    @Override
    public void pointerReleased(int x, int y) {
        if (targetY == 0) {
            // A release below y 346, the drawn height of the panel box, closes the room and drops
            // the inline popups. Presses and drags there are still routed as usual.
            if (y > 346) {
                close = true;
                if (editText != null) {
                    editText.setVisible(false);
                }
                cleanControl();
            } else if (chanelSelect != null) {
                chanelSelect.pointerReleased(x, y);
            } else if (csInput != null) {
                csInput.pointerReleased(x, y);
            } else if (cNameInput != null) {
                cNameInput.pointerReleased(x, y);
            } else if (cBugleList != null) {
                cBugleList.pointerReleased(x, y);
            } else {
                btnLayout.pointerReleased(x, y);
                cBtnShow.pointerReleased(x, y);
                cListShow.pointerReleased(x, y);
            }
        }
    }

    /**
     * Adds layout slot 0, the close button at (10, 10), sized from the chat button image with half
     * its height. The panel then starts a full height above the screen for the slide-in.
     */
    @Override
    public void init() {
        btnLayout.addItem(10, 10, ImagesUtil.imgChatButton.getWidth(), ImagesUtil.imgChatButton.getHeight() / 2);
        targetY = -chatListStore.msg.getRect().h;
    }

    /**
     * The parent is painted first so the chat overlays it. Popups are painted after the base
     * controls so they sit on top, and the edit box is painted last.
     */
    @Override
    public void paint(Graphics g) {
        if (parent != null)
            parent.paint(g);
        boxes.draw(g, (byte) 59, -10, targetY - 10, 820, 346);
        cListShow.draw(g);
        btnLayout.draw(g);
        cBtnShow.draw(g);
        if (cNameInput != null) {
            cNameInput.draw(g);
        }
        if (cBugleList != null) {
            cBugleList.draw(g);
        }
        if (chanelSelect != null) {
            chanelSelect.draw(g);
        }
        if (csInput != null) {
            csInput.draw(g);
        }
        if (editText != null) {
            editText.draw(g);
        }
    }

    /**
     * Follows the child chain down to the deepest shown activity.
     */
    private Activity getCurrView() {
        Activity act = this;
        while (act.getChild() != null) {
            act = act.getChild();
        }
        return act;
    }

    /**
     * Destroys the deepest shown activity again and again until the room itself is the deepest, so
     * every tip popup shown from here is gone before the room tears down. It then puts back the
     * bag buttons and banner that the constructor hid.
     */
    @Override
    public void destroy() {
        while (getCurrView() != this) {
            getCurrView().destroy();
        }
        super.destroy();
        if (cBtnShow != null) {
            cBtnShow.destroy();
            cListShow.destroy();
            btnLayout.removeALl();
        }
        AllBugleLists.getInstance().clear();
        // 当聊天界面关闭的时候 打开 包裹按钮
        GiftBag.getInstance().setVisible(true);
        RacingBag.getInstance().setVisible(true);

        TopMessage.getInstance().messageShow = true;
        cleanControl();
        if (editText != null) {
            editText.destroy();
            editText = null;
        }

        boxes.destroyBoxImg30();
        instance = null;
    }

    /**
     * Branches on which control sent the event. In most branches event 0 means a pick or confirm
     * and event 1 means cancel, and the sending popup is destroyed and nulled afterwards.
     */
    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (sender.equals(btnLayout)) {
            if (result.event == 0) {
                switch (result.value) {
                    case 0: {
                        // The guard stops a second close tap from repeating the close while the
                        // panel is already sliding out.
                        if (!close) {
                            close = true;
                            if (editText != null) {
                                editText.setVisible(false);
                            }
                            cleanControl();
                        }
                        break;
                    }
                }
            }
        } else if (sender.equals(cBtnShow)) {
            if (result.event == 0) {
                switch (result.value) {
                    case 0:// 频道切换
                        // The picker lists channels in the order 2, 1, 5, 3, 7 at position (2,
                        // 280); its choice comes back to the chanelSelect branch below.
                        chanelSelect = new ChanelSelect(2, 280);
                        chanelSelect.addChannel((byte) 2);
                        chanelSelect.addChannel((byte) 1);
                        chanelSelect.addChannel((byte) 5);
                        chanelSelect.addChannel((byte) 3);
                        chanelSelect.addChannel((byte) 7);
                        chanelSelect.init();
                        chanelSelect.setEventCallback(this);
                        break;
                    case 1: {// 道具选择
                        // Items cannot be attached on the bugle channel.
                        if (selectedChannel != 7) {
                            proSelect = new ProSelect(this, (byte) 0);
                            show(new TipActivity(proSelect, this));
                        }
                    }
                        break;
                    case 2:// 表情框
                        chatExpShow = new ChatExpShow();
                        show(new TipActivity(chatExpShow, this));
                        break;
                    case 3: {// 快捷键选择
                        csInput = new CSInput(450, 20, (byte) 0);
                        csInput.setEventCallback(this);
                    }
                        break;
                    case 4: {// 发送
                        // Send rules: private needs a target name, or else the role picker opens;
                        // the guild channel needs a guild name. A private send records the target
                        // as a recent role with id -1.
                        if (selectedChannel == 5 && cBtnShow.getDefName().equals("")) {
                            MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.chat_tip6)));
                            cRoleSelect = new CRoleSelect(new CommonListData((byte) 0));
                            show(new TipActivity(cRoleSelect, this));
                        } else if (selectedChannel == 3 && HeroData.getInstance().guildName.equals("")) {
                            MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.chat_tip2, "")));
                        } else {
                            if (selectedChannel == 5) {
                                RecRoleLists.getInstance().addRole(new RecentRole(-1, cBtnShow.getDefName()));
                            }
                            // Without an item the text goes out now; channel 1 also needs the item
                            // that hasLaBa looks for, or else the shop prompt is requested. With
                            // an item, only the item request is made here, and the message goes
                            // out in doing() once sendPropEnable returns.
                            if (propData == null) {
                                if (selectedChannel == 1) {
                                    if (hasLaBa()) {
                                        String temp = reqSendMessage();
                                        if (temp.equals("")) {
                                            MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.chat_tip7)));
                                        } else {
                                            updateCSinputLastStr(temp);
                                            cleanInput();
                                        }
                                    } else {
                                        showShop = true;
                                    }
                                } else {
                                    String temp = reqSendMessage();
                                    // The last quick-message slot is updated only when there was
                                    // text, but the input is cleared either way.
                                    if (!temp.equals(""))
                                        updateCSinputLastStr(temp);
                                    cleanInput();
                                }
                            } else {
                                // The stale reply flag is cleared before the request, so only the
                                // reply to this request triggers the send in doing().
                                attachHandler.sendPropEnable = false;
                                attachHandler.reqSendProp(propData.isEquiped() ? (byte) 1 : (byte) 0, propData.getItemBase().getKey());
                            }
                        }
                    }
                        break;
                    case 5: {// 用户详细查询
                        // Clears the current target name and opens the name input, only when it is
                        // not already open.
                        if (cNameInput == null) {
                            cBtnShow.updateDefaultName("");
                            cNameInput = new CNameInput("", 66, 66);
                            cNameInput.setIEventCallback(this);
                        }
                    }
                        break;
                    case 6: {
                        if (cBugleList == null) {
                            cBugleList = new CBugleList("", 66, 96);
                            cBugleList.setIEventCallback(this);
                        }
                    }
                        break;
                }
            } else if (result.event == 1) {
                propData = null;
                propSelect = "";
            }
        } else if (sender == proSelect) {
            if (result.event == 0) {
                propData = proSelect.getSelectItem();
                propSelect = ProSelect.getMultStr(propData.getItemBase().getQuality(), propData.getItemBase().getKey(), propData.getItemBase().getName());
                cBtnShow.setItemValue(propData);
            }
            editText.setVisible(true);
            proSelect.destroy();
            proSelect = null;
        } else if (sender.equals(chanelSelect)) {// 频道选择返回事件
            if (result.event == 0) {
                // 当选择的是工会时并不是帮派成员时
                if (result.value == 3) {
                    if (!HeroData.getInstance().isHasSociaty()) {
                        MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.chat_tip2, "")));
                        return;
                    }
                }
                selectedChannel = (byte) result.value;
                cBtnShow.updateChannel(selectedChannel);
                // Private channel: the edit box is widened for the name field. A shown bugle field
                // is undone first, and the name input opens when no target name exists. Example:
                // the default box at x 104, width 380 becomes x 194, width 290.
                if (selectedChannel == 5) {
                    if (!cBtnShow.showPrivate()) {
                        if (cBtnShow.showBugle()) {
                            setPrivateEditVisible(false);
                        }
                        setPrivateEditVisible(true);
                        if (cBtnShow.getDefName().equals("") && cNameInput == null) {
                            cNameInput = new CNameInput("", 66, 66);
                            cNameInput.setIEventCallback(this);
                        }
                    }
                    if (cBtnShow.showBugle()) {
                        cBtnShow.setShowBugle(false);
                    }
                    cBtnShow.setShowPrivate(true);
                } else if (selectedChannel == 7) {
                    AllBugleLists.getInstance().update();
                    if (AllBugleLists.getInstance().getSize() > 0) {
                        if (!cBtnShow.showBugle()) {
                            if (cBtnShow.showPrivate()) {
                                setPrivateEditVisible(false);
                            }
                            setPrivateEditVisible(true);
                            if (cBugleList == null) {
                                cBugleList = new CBugleList("", 66, 96);
                                cBugleList.setIEventCallback(this);
                            }
                        }
                        if (cBtnShow.showPrivate()) {
                            cBtnShow.setShowPrivate(false);
                        }
                        cBtnShow.setShowBugle(true);
                    } else {
                        if (cBtnShow.showPrivate() || cBtnShow.showBugle()) {
                            cBtnShow.setShowPrivate(false);
                            cBtnShow.setShowBugle(false);
                            setPrivateEditVisible(false);
                        }
                        isShowShore = true;
                        showShop = true;
                    }
                } else if (cBtnShow.showPrivate() || cBtnShow.showBugle()) {
                    cBtnShow.setShowPrivate(false);
                    cBtnShow.setShowBugle(false);
                    setPrivateEditVisible(false);
                }
                // Channel 1 without the needed item leaves channel 1 selected but requests the
                // shop prompt. Cancelling that prompt resets the channel to 2.
                if (selectedChannel == 1 && !hasLaBa()) {
                    showShop = true;
                    chanelSelect.destroy();
                    chanelSelect = null;
                    return;
                }
            }
            chanelSelect.destroy();
            chanelSelect = null;
        } else if (sender.equals(csInput)) {
            // result.value indexes quick-message list 0, and an empty slot only shows a tip.
            // Otherwise the same channel checks as the send button apply. The bugle channel
            // addresses by the button bar key, the others by target name, and no item is attached.
            if (result.event == 0) {
                if (InputMsgLists.getInstance().getMsgByIndex((byte) 0, result.value).equals("")) {
                    MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.chat_tip3)));
                } else {
                    if (selectedChannel == 5 && cBtnShow.getDefName().equals("")) {
                        MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.chat_tip6)));
                        cRoleSelect = new CRoleSelect(new CommonListData((byte) 0));
                        show(new TipActivity(cRoleSelect, this));
                    } else if (selectedChannel == 3 && HeroData.getInstance().guildName.equals("")) {
                        MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.chat_tip2, "")));
                    } else if (selectedChannel == 1 && !hasLaBa()) {
                        showShop = true;
                    } else {
                        if (selectedChannel == 5) {
                            RecRoleLists.getInstance().addRole(new RecentRole(-1, cBtnShow.getDefName()));
                        }
                        StringBuffer sb = new StringBuffer();
                        sb.append(InputMsgLists.getInstance().getMsgByIndex((byte) 0, result.value));
                        if (selectedChannel == 7) {
                            ConnPool.getAttachHandler().reqSendMessage(selectedChannel, -1, cBtnShow.getKey(), sb.toString(), "");
                        } else {
                            ConnPool.getAttachHandler().reqSendMessage(selectedChannel, -1, cBtnShow.getDefName(), sb.toString(), "");
                        }
                        updateCSinputLastStr(sb.toString());
                        cleanInput();
                    }
                }
            }

            csInput.destroy();
            csInput = null;
        } else if (sender.equals(cListShow)) {
            // Value 0 is a tap on a message sender. System senders (id -1 or 0), the player's own
            // messages and an already open action popup are skipped. The relation reply comes back
            // through the CRelation branch below.
            if (result.event == 0) {
                switch (result.value) {
                    case 0: {
                        Message msg = chatListStore.msg.getChatSelectMsg();
                        if (msg != null && msg.getSenderId() != -1 && msg.getSenderId() != 0) {
                            if ((msg.getSenderId() != HeroData.getInstance().id) && cMsgHandle == null) {
                                CRelation.getInstance().reqRelation(chatListStore.msg.getChatSelectMsg().getSenderId());
                                CRelation.getInstance().setIEventCallback(this);
                            }
                        }
                    }
                        break;
                    case 1: {
                        Message message = chatListStore.msg.getChatSelectMsg();
                        // Value 1 is a tap on an item link. The item info is requested only when
                        // both the link's id and key are set, and the reply is handled by
                        // propInfoEnable in doing().
                        if (message != null && message.getMultiText().getPropsId() != -1 && message.getMultiText().getPropsKey() != -1) {
                            attachHandler.propInfoEnable = false;
                            attachHandler.reqProInfo(message.getMultiText().getPropsKey());
                        }
                    }

                        break;

                }
            }
        } else if (sender.equals(chatExpShow)) {
            // Appends the picked expression's code to the end of the current input text.
            if (result.event == 0) {
                String str = editText.getInputStr();
                str += ChatExpression.getExpStr(result.value);
                editText.setInputStr(str);
            }

            chatExpShow.destroy();
            chatExpShow = null;
        } else if (sender == shopBox) {
            // The prompt is destroyed first. Accepting after an empty bugle list resets to channel
            // 2 and opens the store. Otherwise a buy box opens for the first type-6 item, with a
            // single price row [0, buy price].
            shopBox.destroy();
            shopBox = null;
            editText.setVisible(true);
            if (result.event == 0)// 进入商城
            {
                if (isShowShore) {
                    isShowShore = false;
                    selectedChannel = 2;
                    cBtnShow.updateChannel(selectedChannel);
                    if (editText != null) {
                        editText.setVisible(false);
                    }
                    show(new StoreView());
                } else {
                    ItemValue itemValue = ItemSimple.getInstance().getItemsArrayByType(6).getByIndex(0);
                    StoreItemVo storeItemVo = new StoreItemVo(itemValue);
                    storeItemVo.prices = new int[1][2];
                    storeItemVo.prices[0][0] = 0;
                    storeItemVo.prices[0][1] = itemValue.getBuyPrice();
                    buyItemBox = new BuyItemBox(storeItemVo, this);
                    show(new TipActivity(buyItemBox, this));
                }
            } else if (result.event == 1) {
                isShowShore = false;
                selectedChannel = 2;
                cBtnShow.updateChannel(selectedChannel);
            }
        } else if (sender == cRoleSelect) {
            if (result.event == 0) {
                cBtnShow.updateDefaultName(cRoleSelect.selectName);
            }
            cRoleSelect.destroy();
            cRoleSelect = null;
        } else if (sender == cNameInput) {
            if (result.event == 0) {
                switch (result.value) {
                    case 0: {
                        cRoleSelect = new CRoleSelect(new CommonListData((byte) 0));
                        show(new TipActivity(cRoleSelect, this));
                        break;
                    }
                    case 1: {
                        cBtnShow.updateDefaultName(cNameInput.getSelectName());
                        break;
                    }
                }
            }
            cNameInput.destroy();
            cNameInput = null;
        } else if (sender == cBugleList) {
            // A null entry for the returned index clears the bugle name and leaves the key as it
            // was.
            BugleVo bugleVO = AllBugleLists.getInstance().getRoleByIndex(result.value);
            if (bugleVO != null) {
                cBtnShow.setKey(bugleVO.key);
                cBtnShow.setDefBugle(bugleVO.name);
            } else {
                cBtnShow.setDefBugle("");
            }
            cBugleList.destroy();
            cBugleList = null;
        } else if (sender == cMsgHandle) {
            if (result.event == 0) {
                switch (result.value) {
                    // Switches to private chat with the message's sender and closes the action
                    // popup.
                    case 1: {// 私聊
                        selectedChannel = 5;
                        cBtnShow.updateChannel(selectedChannel);
                        if (!cBtnShow.showPrivate()) {
                            cBtnShow.setShowPrivate(true);
                            setPrivateEditVisible(true);
                        }
                        cBtnShow.updateDefaultName(cMsgHandle.getSelectMsg().getSenderName());
                        cMsgHandle.destroy();
                        cMsgHandle = null;
                        break;
                    }
                    case 3: {// 写邮件
                        // The parent is read before destroy(), and the mail view is shown on that
                        // parent activity.
                        Activity act = getParent();
                        destroy();
                        act.show(new MWriteView(cMsgHandle.getSelectMsg().getSenderName(), ""));
                        break;
                    }
                    case 5: {
                        // The invite choice is passed to the outside callback as event (0, 0),
                        // only when CMsgHandle.showInvite is set and a callback was registered.
                        if (CMsgHandle.showInvite)
                            if (eventCallback != null) {
                                eventCallback.eventCallback(new EventResult(0, 0), this);
                            }
                        break;
                    }
                }
            } else if (result.event == 1) {
                cMsgHandle.destroy();
                cMsgHandle = null;
            }
        } else if (sender == CRelation.getInstance()) {
            // The relation reply opens the action popup for the selected message, and the
            // selection is cleared so the same tap is not reused.
            cMsgHandle = new CMsgHandle(chatListStore.msg.getChatSelectMsg(), CRelation.getInstance().getCurRelation());
            show(new TipActivity(cMsgHandle, this));
            chatListStore.msg.setChatSelectMsg(null);
        } else if (sender == itemInfoBox) {
            itemInfoBox.destroy();
            itemInfoBox = null;
        }

    }

    /**
     * Non-null while the message action popup is open; while it is set, taps on senders send no
     * relation request.
     */
    private CMsgHandle cMsgHandle;
    /**
     * Removed from typed text by handleIllegalChar. Neither character is special in a regex, so
     * replaceAll removes them literally.
     */
    private String[] illegalStrs = {"<", ">"};

    /**
     * If both the cleaned text and the item markup are empty, only a tip is shown and nothing is
     * sent. Otherwise the bugle channel sends to the button bar key and other channels send to the
     * target name. The text plus the bracketed item name is returned for the quick-message slot.
     */
    private String reqSendMessage() {
        String str = handleIllegalChar();
        if (str.equals("") && propSelect.equals(""))
            MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.chat_tip7)));
        else {
            if (selectedChannel == 7)
                ConnPool.getAttachHandler().reqSendMessage(selectedChannel, -1, cBtnShow.getKey(), str, propSelect);
            else
                ConnPool.getAttachHandler().reqSendMessage(selectedChannel, -1, cBtnShow.getDefName(), str, propSelect);
        }

        return str + getPropName(propSelect);
    }

    /**
     * Returns the first bracketed segment, brackets included, or "" when there is no '['. Example:
     * "x[Ring]y[z]" gives "[Ring]"; an unclosed "a[bc" gives "[bc".
     */
    private String getPropName(String str) {
        StringBuffer sbBuffer = new StringBuffer();
        boolean startStore = false;
        for (int i = 0; i < str.length(); i++) {
            if (!startStore) {
                if (str.charAt(i) == '[') {
                    startStore = true;
                    sbBuffer.append('[');
                }
            } else {
                if (str.charAt(i) == ']') {
                    sbBuffer.append(']');
                    break;
                }
                sbBuffer.append(str.charAt(i));
            }
        }
        return sbBuffer.toString();
    }

    /**
     * Resets the composer after a send. The target name is kept only on the private channel, so a
     * private conversation can go on.
     */
    private void cleanInput() {
        cBtnShow.setItemValue(null);
        cBtnShow.setExpression("");
        if (editText != null) {
            editText.setInputStr("");
        }
        propSelect = "";
        propData = null;
        if (selectedChannel != 5) {
            cBtnShow.updateDefaultName("");
        }
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
        switch (index) {
            case 0:
                if (!close) {
                    ImagesUtil.drawChatBtn(g);
                }
                break;
        }
    }

    /**
     * Receives the invite event raised from the message action popup.
     */
    public void setIEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    /**
     * True when the bag holds at least one item whose id matches the first item of type 6; an
     * empty bag gives false.
     */
    private boolean hasLaBa() {
        ItemsArray items = BagItems.getInstance().filter(new ICheckItemValue() {
            @Override
            public boolean checkItemValue(ItemValue iv) {
                return iv.getItemBase().getId() == ItemSimple.getInstance().getItemsArrayByType(6).getByIndex(0).getItemBase().getId();
            }
        });
        return items.getSize() != 0;
    }

    /**
     * Back first closes an open channel picker or quick input; otherwise it starts the closing
     * slide, which also drops the other inline popups.
     */
    @Override
    public void back() {
        if (chanelSelect != null) {
            chanelSelect.destroy();
            chanelSelect = null;
        } else if (csInput != null) {
            csInput.destroy();
            csInput = null;
        } else {
            close = true;
            if (editText != null) {
                editText.setVisible(false);
            }
            cleanControl();
        }
    }

    /**
     * Destroys only the four inline popups; popups shown as tip activities are closed in
     * destroy().
     */
    private void cleanControl() {
        if (chanelSelect != null) {
            chanelSelect.destroy();
            chanelSelect = null;
        }
        if (csInput != null) {
            csInput.destroy();
            csInput = null;
        }
        if (cNameInput != null) {
            cNameInput.destroy();
            cNameInput = null;
        }
        if (cBugleList != null) {
            cBugleList.destroy();
            cBugleList = null;
        }
    }

    /**
     * Rebuilds the edit box 90 px to the right (b true) or left (b false) and keeps the typed
     * text. Example: x 194, width 290 on the private channel returns to x 104, width 380 when
     * hidden.
     */
    private void setPrivateEditVisible(boolean b) {
        int x;
        int w;
        String str = "";
        if (editText != null)
            str = editText.getInputStr();
        if (b) {
            x = editText.rect.x + 90;
            if (selectedChannel == 7) {
                w = 346;
            } else {
                w = 290;
            }
            if (editText != null) {
                editText.destroy();
                editText = null;
            }
            createEdit(str, x, w);
        } else {
            x = editText.rect.x - 90;
            w = 380;
            if (editText != null) {
                editText.destroy();
                editText = null;
            }
            createEdit(str, x, w);
        }
    }

    /**
     * Every edit box sits on the row at y 286, 25 high, with only x and width changing per
     * channel.
     */
    private void createEdit(String str, int x, int w) {
        editText = new EditTextShow(str, new Rectangle(x, 286, w, 25), 50, false);
        editText.setBackGroundColor(5927);
        editText.setTextColor(-1);
        editText.setSingleLine();
        editText.setHintStr(Strings.getString(R.string.chat_tip8), -11038782);
        editText.setVisible(true);
    }

    /**
     * Overwrites the last slot of quick-message list 0 locally and sends the same text to the
     * server.
     */
    private void updateCSinputLastStr(String str) {
        InputMsgLists.getInstance().updateMsgByIndex((byte) 0, InputMsgLists.getInstance().getlistSize((byte) 0) - 1, str);
        InputMsgLists.getInstance().reqSetShortInputStr((byte) 0, (byte) (InputMsgLists.getInstance().getlistSize((byte) 0) - 1), str);
    }

    /**
     * Passes resume on to the children that hold text input.
     */
    @Override
    public void resume() {
        super.resume();
        if (csInput != null) {
            csInput.resume();
        }
        if (editText != null) {
            editText.resume();
        }
        if (cNameInput != null) {
            cNameInput.resume();
        }
    }

    /**
     * Removes every occurrence of each illegal string. Example: "a<b>c" becomes "abc".
     */
    private String handleIllegalChar() {
        // The edit box exists only 200 ms after the room has slid in; until then the text is empty.
        String str = editText == null ? "" : editText.getInputStr();
        for (int i = 0; i < illegalStrs.length; i++) {
            String temp = "";
            if (str.indexOf(illegalStrs[i]) != -1) {
                str = str.replaceAll(illegalStrs[i], temp);
            }
        }
        return str;
    }

    /**
     * Drops the item attachment without touching the item shown on the button bar.
     */
    public void cleanPropSelect() {
        propSelect = "";
        if (propData != null) {
            propData = null;
            propSelect = "";
        }
    }

}
