/*
 * Runs a mail screen made of a mail list (MList), a detail pane (MInfo) and a four-button bar,
 * acting as the callback target for all of them and for the pop-up boxes it opens. User actions
 * reach eventCallback, which sends requests through the shared MailHandler: each request first
 * clears the matching *Enable flag and usually shows WaitingShow. doing() polls those flags every
 * tick, and when one turns true it cancels the waiting indicator, resets the flag and updates or
 * rebuilds the list and detail pane. currState 2 selects a separate mode that sends option byte 1,
 * hides the write and extract buttons and shows a different item pop-up. Confirmation boxes return
 * their answer to eventCallback, which then destroys them.
 */
package com.evrabex.game.square.mail;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemValue;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.MailHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * Besides receiving child events, this control draws every button of btnLayout through
 * drawLayoutItem, because the layout is built with this as its item drawer.
 */
public class MShow extends Control implements IEventCallback, IAbsoluteLayoutItem {
    /**
     * The code handles the values 0, 1 and 2. Value 2 makes every request use option byte 1
     * instead of 0, draws the lower half of m_text5 and hides buttons 2 and 3.
     */
    private byte currState;
    private Activity activity;

    /**
     * Each button image holds two frames stacked vertically, the normal one on top and the pressed
     * one below. That is why init registers half the image height and drawLayoutItem shifts the
     * source y by h when pressed.
     */
    private Image   btn_2t_b;
    private Image   btn_2t_red;
    private Image   btn_3t_b;
    private Image   btn_2t_rosy;

    private Image   m_text5;
    private Image   m_text6;
    private Image   m_text7;
    private Image   m_text8;
    private Image   m_text11;
    private Image   btn_bg_2t_1;
    private Image   btn_bg_3t_1;

    private MList   mList;
    private MInfo   mInfo;
    private MInfoBox mInfoBox;
    private ButtonLayout btnLayout;
    private MessageBox   ensureBox;
    private MessageBox   msgBox;
    private MessageBox   ensureBox2;
    private MessageBox   ensureBox3;
    private ItemInfoBox itemInfoBox;

    private MailHandler mailHandler;

    /**
     * Holds the id of the mail whose attachments were requested from the detail pane (mInfo event
     * value 3). The value -1 means there is no such request, and the getAllAccess result resets it
     * to -1 whether or not the request succeeded.
     */
    private int          moneyMailId = -1;

    /**
     * showTime, showEdit and name together delay opening a write view addressed to name until more
     * than 1000 ms after construction.
     */
    private long         showTime;
    private boolean      showEdit;
    private String       name;
    
    /**
     * Cycles on each doing() tick through 0 to 10, then wraps back to 0.
     */
    private byte dickIndex;
    
    /**
     * name must not be null, since name.equals is called on it. The images are loaded before
     * init() because init reads their sizes.
     */
    public MShow(byte state, Activity act, String name) {
        this.currState = state;
        this.activity = act;

        btn_2t_b = ImagesUtil.createImage(R.drawable.btn_2t_b);
        btn_2t_red = ImagesUtil.createImage(R.drawable.btn_2t_red);
        btn_3t_b = ImagesUtil.createImage(R.drawable.btn_3t_b);
        btn_2t_rosy = ImagesUtil.createImage(R.drawable.btn_2t_rosy);

        m_text5 = ImagesUtil.createImage(R.drawable.m_text5);
        m_text6 = ImagesUtil.createImage(R.drawable.m_text6);
        m_text7 = ImagesUtil.createImage(R.drawable.m_text7);
        m_text8 = ImagesUtil.createImage(R.drawable.m_text8);
        m_text11 = ImagesUtil.createImage(R.drawable.m_text11);
        btn_bg_2t_1 = ImagesUtil.createImage(R.drawable.btn_bg_2t_1);
        btn_bg_3t_1 = ImagesUtil.createImage(R.drawable.btn_bg_3t_1);

        mList = new MList(state);
        mList.setIEventCallback(this);

        mInfo = new MInfo(state);
        mInfo.setIEventCallback(this);

        btnLayout = new ButtonLayout(null, this);
        // The layout's drawing area covers the full 800x480 screen.
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);

        mailHandler = ConnPool.getMailHandler();

        init();
        // A non-empty name, for example "abc" constructed at t=5000 ms, makes the first doing()
        // tick after t=6000 ms open MWriteView("abc", "").
        if (!name.equals("")) {
            showTime = System.currentTimeMillis();
            showEdit = true;
            this.name = name;
        }
    }

    /**
     * Registers the four buttons in index order: 0 select all, 1 delete, 2 write, 3 extract.
     * eventCallback and drawLayoutItem switch on these indexes, so the order of the addItem calls
     * matters. Button 3 is added last even though its x of 217 places it between buttons 1 and 2
     * on screen.
     */
    private void init() {
        // 全选 删除 写信 提取附件
        btnLayout.addItem(38, 397, btn_2t_b.getWidth(),
                btn_2t_b.getHeight() / 2);
        btnLayout.addItem(127, 397, btn_2t_red.getWidth(), btn_2t_red.getHeight() / 2);
        btnLayout.addItem(336, 397, btn_2t_rosy.getWidth(), btn_2t_rosy.getHeight() / 2);

        btnLayout.addItem(217, 397, btn_3t_b.getWidth(), btn_3t_b.getHeight() / 2);
    }

    /**
     * 删除邮件
     * 
     * @param str
     *            多个id ";"分割
     * */
    private void deleteMail(String str) {
        // The flag is cleared before sending, so doing() reacts only when it turns true again. str
        // lists ids each followed by ";", for example "12;15;".
        mailHandler.deleAllMailEnable = false;
        // The option byte is 1 in state 2 and 0 otherwise, the same rule every request in this
        // class uses.
        mailHandler.reqDeleAllMail(str, (byte) (currState == 2 ? 1
                : 0));
        // Paired with WaitingShow.cancel() in the deleAllMailEnable branch of doing().
        WaitingShow.show();
    }

    /**
     * 提取单个附件
     * */
    private void getSingleAccess(int mailId, short key, byte option) {
        // Unlike the other request helpers, this one does not show WaitingShow. The
        // getSingleAccessEnable branch of doing() still calls cancel.
        mailHandler.getSingleAccessEnable = false;
        mailHandler.reqGetSingleAccess(mailId, key, option);
    }

    /**
     * 批量提取
     * */
    private void getAllAccess(String mailId) {
        // mailId is a ";"-terminated id list, for example "7;" for a single mail.
        mailHandler.getAllAccessEnable = false;
        mailHandler.reqGetAllAccess(mailId);
        WaitingShow.show();
    }

    /**
     * 请求单个邮件内容
     * */
    private void reqMailInfo(int mailId, byte option) {
        // The reply is handled by the mailInfoEnable branch of doing().
        mailHandler.mailInfoEnable = false;
        mailHandler.reqMailInfo(mailId, option);
        WaitingShow.show();
    }

    /**
     * 请求一个邮件中一个附件的信息
     * */
    private void reqAccessInfo(int mailId, byte option, short key) {
        // The reply is handled by the accessInfoEnable branch of doing(), which opens the item
        // pop-up.
        mailHandler.accessInfoEnable = false;
        mailHandler.reqAccessInfo(mailId, option, key);
        WaitingShow.show();
    }
    
    /**
     * Replaces the detail pane with a fresh one for the current state. The callback is registered
     * again because eventCallback matches the sender against the current mInfo reference.
     */
    private void createMailInfo(){
        mInfo.destroy();
        mInfo = null;
        mInfo = new MInfo(currState);
        mInfo.setIEventCallback(this);
    }

    @Override
    public void doing() {
        // Both children tick before the handler flags are polled, so results applied below take
        // effect in this tick's state.
        mList.doing();
        mInfo.doing();
        
        if( dickIndex < 10 ){
            dickIndex++;
        } else {
            dickIndex = 0;
        }

        // Option 0 rebuilds the detail pane for the pressed mail and marks it read locally. Option
        // 1 only shows mailInfoStr as a message.
        if (mailHandler.mailInfoEnable) {
            WaitingShow.cancel();
            mailHandler.mailInfoEnable = false;
            if (mailHandler.mailInfoOption == 0) {
                createMailInfo();
                // This branch uses the pressed mail without a null check, so it relies on the
                // request having been made for a pressed mail.
                if (mList.getPressedMail().read == 0) {
                    mList.getPressedMail().read = 1;
                    mList.getPressedMail().storLife = 7;// 看过的未读邮件 都有7天时间不删除
                }
                if (mList.hasAccessory()) {
                    mInfo.setTipShow(true);
                }
            } else if (mailHandler.mailInfoOption == 1) {
                MessageManager.getInstance().addMessageItem(new MessageItem(mailHandler.mailInfoStr));
            }
        }

        // On success, state 2 shows an ItemInfoBox. Other states show an MInfoBox initialised with
        // 51, and that 51 comes back as result.value in the mInfoBox branch of eventCallback.
        if (mailHandler.accessInfoEnable) {
            WaitingShow.cancel();
            mailHandler.accessInfoEnable = false;
            if (mailHandler.accessInfoOption == 0) {
                if (currState == 2) {
                    itemInfoBox = new ItemInfoBox(mailHandler.itemValue);
                    itemInfoBox.init((byte) 0);
                    activity.show(new TipActivity(itemInfoBox, this));
                } else{
                    mInfoBox = new MInfoBox(mailHandler.itemValue,Strings.getString(R.string.square_btn7));
                    mInfoBox.init((byte) 51);
                    activity.show(new TipActivity(mInfoBox, this));
                }
            }
        }

        // getSingleAccessStr is shown after the branch whatever the option, so failures are
        // reported too.
        if (mailHandler.getSingleAccessEnable) {
            WaitingShow.cancel();
            mailHandler.getSingleAccessEnable = false;
            if (mailHandler.getSingleAccessOption == 0) {
                // When the checked mail is the pressed one, it is updated in place: it no longer
                // needs payment and it counts as read.
                if (mList.getPressedMail() != null && mList.getCheckId() == mList.getPressedMail().mailId) { // 当提取选中邮件的时候
                    mList.getPressedMail().needpay = 0;
                    if (mList.getPressedMail().read == 0) {//检查这个该消息是否已經是讀取的
                        mList.getPressedMail().read = 1;
                        mList.getPressedMail().storLife = 7;// 看过的未读邮件 都有7天时间不删除
                    }
                } else { // 要提取的不是正选中的邮件
                    // A check id of -1 means a select-all extraction, in which case the pressed
                    // mail's id is used.
                    if (mList.getCheckId() == -1) { // 是全选的提取
                        mList.getSingleAccess(mList.getPressedMail().mailId);
                    } else {
                        mList.getSingleAccess(mList.getCheckId());
                    }
                }

                // If the open mail data had exactly one prop, extracting it leaves none: size 1
                // becomes no attachments, so hasAccessory and needpay are cleared.
                if (mList.getPressedMail() != null && mailHandler.mailData != null
                        && mailHandler.mailData.propDatas.size() == 1) {
                    mList.getPressedMail().hasAccessory = 0;
                    mList.getPressedMail().needpay = 0;
                }
                // 重新刷新这封邮件的内容
                if (mList.getPressedMail() != null) {
                    reqMailInfo(mList.getPressedMail().mailId, (byte) (currState == 2 ? 1
                            : 0));
                }
            }
            MessageManager.getInstance().addMessageItem(new MessageItem(mailHandler.getSingleAccessStr));
        }

        // On success, the selected mails (or else the pressed mail) are removed, then the list is
        // recreated for currState. The cached mail data is released before the detail pane is
        // rebuilt.
        if (mailHandler.deleAllMailEnable) {
            WaitingShow.cancel();
            mailHandler.deleAllMailEnable = false;
            if (mailHandler.deleAllMailOption == 0) {
                if (mList.getAllSelectMail().length() != 0) {// check data
                    mList.delSelectMail();
                } else {
                    if (mList.getPressedMail() != null) {
                        mList.deletePressMail(mList.getPressedMail().mailId);
                    }
                }
                mList.destroy();
                mList = null;
                mList = new MList(currState);
                mList.setIEventCallback(this);
                
                if(mInfo!=null){
                    if (mailHandler.mailData != null) {
                        mailHandler.mailData.destroy();
                        mailHandler.mailData = null;
                    }

                    createMailInfo();
                }
            }
            MessageManager.getInstance().addMessageItem(
                    new MessageItem(mailHandler.deleAllMailStr));
        }

        // A moneyMailId other than -1 means the request came from the detail pane, so that mail is
        // marked as having no attachments and the cached data is released.
        if (mailHandler.getAllAccessEnable) {
            WaitingShow.cancel();
            mailHandler.getAllAccessEnable = false;
            if (mailHandler.getAllAccessOption == 0) {
                if (moneyMailId != -1) {
                    mList.setNoAccess(moneyMailId);
                    mailHandler.mailData.destroy();
                    moneyMailId = -1;
                }
                // 比如选中是单个选 打开邮件 状态没变成已读 如果直接点领取的话 这里要重新刷新.
                if (mList.getPressedMail() != null && mList.checkIsSelected(mList.getPressedMail().mailId)) {
                    if (mailHandler.mailData != null) {
                        mailHandler.mailData.destroy();
                    }
                    mList.setMailRead(mList.getPressedMail().mailId);
                }
                // With a multi-selection, every selected mail is marked read and its attachments
                // are applied. Otherwise only the pressed mail is updated, and the detail pane's
                // props are cleared.
                if (mList.getAllSelectMail().length() != 0) {
                    mList.setAllSelectedRead();
                    mList.getAccess();
                } else {
                    if (mList.getPressedMail() != null) {
                        mList.setMailRead(mList.getPressedMail().mailId);
                        mList.getSingleAccess(mList.getPressedMail().mailId);
                        mList.setNoAccess(mList.getPressedMail().mailId);
                        if (mailHandler.mailData != null) {
                            mailHandler.mailData.destroy();
                            mInfo.clearProp();
                        }
                    }
                }
                // Whichever path ran above, the list is then recreated from scratch for currState.
                mList.destroy();
                mList = null;
                mList = new MList(currState);
                mList.setIEventCallback(this);
            }
            moneyMailId = -1;
            MessageManager.getInstance().addMessageItem(
                    new MessageItem(mailHandler.getAllAccessStr));
        }

        // Fires once, because showEdit is cleared before the write view is shown.
        if (showEdit) {
            if (System.currentTimeMillis() - showTime > 1000) {
                showEdit = false;
                activity.show(new MWriteView(name, ""));
            }
        }

        // No request for this flag is sent from this class. When it turns true, only the waiting
        // indicator is cancelled and the list is rebuilt.
        if (mailHandler.delOldMailEnable) {
            WaitingShow.cancel();
            mailHandler.delOldMailEnable = false;
            mList.destroy();
            mList = null;
            mList = new MList(currState);
            mList.setIEventCallback(this);
        }
    }

    /**
     * Each press reaches all three children regardless of which one handles it, and the return
     * value comes from super only.
     */
    @Override
    public boolean pointerPressed(int x, int y) {
        mList.pointerPressed(x, y);
        mInfo.pointerPressed(x, y);
        btnLayout.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        mList.pointerDragged(x, y);
        mInfo.pointerDragged(x, y);
        btnLayout.pointerDragged(x, y);

    }

    @Override
    public void pointerReleased(int x, int y) {
        mList.pointerReleased(x, y);
        mInfo.pointerReleased(x, y);
        btnLayout.pointerReleased(x, y);
    }

    /**
     * States 0 and 1 draw the top half of m_text5 at (575, 67) and state 2 draws the bottom half.
     * Any other state draws no header.
     */
    @Override
    public void draw(Graphics g) {
        switch (currState) {
        case 0:
        case 1:
            HighGraphics.drawImage(g, m_text5, 575, 67, 0, 0, m_text5.getWidth(), m_text5.getHeight() / 2);
            break;
        case 2:
            HighGraphics.drawImage(g, m_text5, 575, 67, 0, m_text5.getHeight() / 2, m_text5.getWidth(), m_text5.getHeight() / 2);
            break;
        }

        // The detail pane is drawn last, so it appears above the list and the buttons.
        mList.draw(g);
        btnLayout.draw(g);
        mInfo.draw(g);
    }

    /**
     * Every image is recycled and nulled, and both children and the layout items are released.
     */
    @Override
    public void destroy() {
        btn_2t_b.recycle();
        btn_2t_b = null;
        btn_2t_red.recycle();
        btn_2t_red = null;
        btn_3t_b.recycle();
        btn_3t_b = null;
        btn_2t_rosy.recycle();
        btn_2t_rosy = null;

        m_text5.recycle();
        m_text5 = null;
        m_text6.recycle();
        m_text6 = null;
        m_text7.recycle();
        m_text7 = null;
        m_text8.recycle();
        m_text8 = null;
        m_text11.recycle();
        m_text11 = null;
        btn_bg_2t_1.recycle();
        btn_bg_2t_1 = null;
        btn_bg_3t_1.recycle();
        btn_bg_3t_1 = null;

        mList.destroy();
        mInfo.destroy();

        btnLayout.removeALl();

        
        // mailData is stored on the handler, not on this control, so it is released and nulled
        // here explicitly.
        if (mailHandler.mailData != null) {
            mailHandler.mailData.destroy();
            mailHandler.mailData = null;
        }
    }

    /**
     * Stores the listener in the inherited eventCallback field.
     */
    public void setIEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    /**
     * Dispatches on the identity of sender, with event 0 meaning a click or a confirmation. Each
     * pop-up box is destroyed and nulled once it answers, so every box handles exactly one reply.
     */
    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (sender == mList) {
            // 选择了邮件
            if (result.event == 0) {
                // Selecting a list entry requests that mail's contents. result.value carries the
                // mail id.
                reqMailInfo(result.value, (byte) (currState == 2 ? 1
                        : 0));
            }
        } else if (sender == mInfo) {
            // 回复 提取 一键提取
            if (result.event == 0) {
                // Value 0 requests info on the selected attachment, value 1 replies to the sender
                // with the mail's title, and value 3 extracts all attachments of the pressed mail.
                // Any other value is ignored.
                switch (result.value) {
                case 0:
                    reqAccessInfo(mList.getPressedMail().mailId, (byte) (currState == 2 ? 1 : 0),mInfo.getSeleteData().key);
                    break;
                case 1:
                    // Reply is skipped when no mail is pressed or when the pressed mail id is 0.
                    if (mList.getPressedMail() != null
                            && mList.getPressedMail().mailId != 0) {
                        activity.show(new MWriteView(mList.getPressedMail().senderName, mList.getPressedMail().mailTitle));
                    }
                    break;
                case 3:
                    // Remembered so the getAllAccess result in doing() can mark this mail as
                    // having no attachments.
                    moneyMailId = mList.getPressedMail().mailId;
                    getAllAccess(mList.getPressedMail().mailId + ";");
                    break;
                }
            }
        } else if (sender == btnLayout) {
            if (result.event == 0) {
                switch (result.value) {
                case 0:
                    // Toggling select-all is ignored on an empty list, and drawLayoutItem draws
                    // the button grayed in that case.
                    if (mList.getListSize()!=0) {
                        mList.setAllSelectedOrNot();
                    }
                    break;
                case 1:
                    // In state 2 the selection is deleted at once. Otherwise, if any selected mail
                    // has attachments, ensureBox asks for confirmation first.
                    if (mList.getAllSelectMail().length() != 0) {// check data
                        if (currState == 2) {
                            deleteMail(mList.getAllSelectMail());
                        } else {
                            if (mList.hasAccessory()) {
                                ensureBox = new MessageBox();
                                ensureBox.init(Strings.getString(R.string.square_tip18), (byte) 1, 0xf6ff);
                                activity.show(new TipActivity(ensureBox, this));
                            } else {
                                deleteMail(mList.getAllSelectMail());
                            }
                        }
                    } else {
                        // With no selection, the pressed mail is used, and confirmation is asked
                        // only when it has an attachment (hasAccessory 1). With nothing pressed, a
                        // tip is shown.
                        if (mList.getPressedMail() != null) {
                            if (mList.getPressedMail().hasAccessory == 1) { // 选中邮件有附件
                                ensureBox = new MessageBox();
                                ensureBox.init(Strings.getString(R.string.square_tip18), (byte) 1, 0xf6ff);
                                activity.show(new TipActivity(ensureBox, this));
                            } else {
                                deleteMail(mList.getPressedMail().mailId + ";");
                            }
                        } else {
                            MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.square_tip19)));
                        }
                    }
                    break;
                case 2:
                    // Write is ignored in state 2, matching drawLayoutItem, which does not draw
                    // this button in that state.
                    if (currState != 2) {
                        activity.show(new MWriteView("", ""));
                    }
                    break;
                case 3:
                    if (currState != 2) {
                        if (mList.getAllSelectMail().length() != 0) {// check data
                            // Example: 3 mails selected, 2 with props and 1 needing payment. Then
                            // hasNeesPayMails 1 differs from getPropMailCount 2, so only a tip is
                            // shown. A confirmation appears only when exactly one prop mail is
                            // selected and it needs payment.
                            if (mList.hasNeesPayMails() > 0) {
                                if (mList.hasNeesPayMails() == mList.getPropMailCount()) {
                                    if (mList.hasNeesPayMails() == 1) {
                                        ensureBox3 = new MessageBox();
                                        ensureBox3.init(Strings.getString(R.string.square_tip20), (byte) 1, 0xf6ff);
                                        activity.show(new TipActivity(ensureBox3, this));
                                    } else {
                                        MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.square_tip21)));
                                    }
                                } else {
                                    MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.square_tip21)));
                                }
                            } else {
                                // With no paid mails in the selection, the request covers only the
                                // selected mails that have props, and a tip is shown when there
                                // are none.
                                if (mList.getPropMails().length() == 0) {//select mail no prop
                                    MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.square_tip22)));
                                } else {
                                    getAllAccess(mList.getPropMails());
                                }
                            }
                        } else {
                            if (mList.getPressedMail() != null) {
                                if (mList.getPressedMail().hasAccessory == 1) {
                                    // A pressed mail with an attachment that needs payment goes
                                    // through ensureBox2. Otherwise all its attachments are
                                    // requested at once.
                                    if (mList.needPay(mList.getPressedMail().mailId)) {
                                        ensureBox2 = new MessageBox();
                                        ensureBox2.init(Strings.getString(R.string.square_tip20), (byte) 1, 0xf6ff);
                                        activity.show(new TipActivity(ensureBox2, this));
                                    } else {
                                        getAllAccess(mList.getPressedMail().mailId + ";");
                                    }
                                } else {
                                    MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.square_tip22)));
                                }
                            } else {//no select mail
                                MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.square_tip19)));
                            }
                        }
                    }
                    break;
                }
            }
        } else if (sender == ensureBox) {
            if (result.event == 0) {
                if (mList.getAllSelectMail().length() != 0) {// check data
                    deleteMail(mList.getAllSelectMail());
                } else {
                    deleteMail(mList.getPressedMail().mailId + ";");
                }
            }
            ensureBox.destroy();
            ensureBox = null;

        } else if (sender == msgBox) {
            if (result.event == 0) {
                getSingleAccess(mList.getPressedMail().mailId, mInfo.getSeleteData().key, (byte) 0);
            }
            msgBox.destroy();
            msgBox = null;
        } else if (sender == itemInfoBox) {
            itemInfoBox.destroy();
            itemInfoBox = null;

            //选中邮件 有附件
        } else if (sender == mInfoBox) {
            mInfoBox.destroy();
            mInfoBox = null;
            if (result.event == 0) {
                switch (result.value) {
                case 51:
                    // For mailType 3 a payment prompt built from money and payType opens msgBox
                    // first. Other types extract the attachment directly.
                    if (mailHandler.mailData.mailType == 3) {
                        msgBox = new MessageBox();
                        msgBox.init(Strings.getString(R.string.square_text6)+ mailHandler.mailData.money+ItemValue.getMoneyType(mailHandler.mailData.payType), (byte) 1, 0xf6ff);

                        activity.show(new TipActivity(msgBox, this));
                    } else {

                        getSingleAccess(mList.getPressedMail().mailId,
                                mInfo.getSeleteData().key, (byte) 0);
                    }
                    break;
                }
            }

        } else if (sender == ensureBox2) {
            if (result.event == 0) {
                getSingleAccess(mList.getPressedMail().mailId,(short) 0, (byte) 1);
            }
            ensureBox2.destroy();
            ensureBox2 = null;
        }else if(sender == ensureBox3){
            if (result.event == 0) {
                getSingleAccess(mList.getCheckId(),(short) 0, (byte) 1);
            }
            ensureBox3.destroy();
            ensureBox3 = null;
        }

    }

    /**
     * Each button draws its background centred, then the pressed frame (source y h) or the normal
     * frame. A disabled button uses the normal frame with the gray paint. The enable conditions
     * mirror the checks eventCallback makes before acting.
     */
    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
        switch (index) {
        case 0:// 全选
            HighGraphics.drawImage(g, btn_bg_2t_1, x + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER);
            if(mList.getListSize()!=0){
                HighGraphics.drawImage(g, btn_2t_b, x, y, 0, (isPressed) ? h : 0, w, h);
                // In the English region, text images hold their two variants side by side and are
                // split by width. Otherwise the variants are stacked and split by height.
                if (Region.isEn()) {
                    HighGraphics.drawImage(g, m_text6, x + w / 2, y + h / 2, 0, 0, m_text6.getWidth() / 2, m_text6.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    HighGraphics.drawImage(g, m_text6, x + w / 2, y + h / 2, 0, 0, m_text6.getWidth(), m_text6.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                }
            } else {
                HighGraphics.drawImage(g, btn_2t_b, x, y, 0, 0, w, h, UIUtil.getGrayPaint());
                if (Region.isEn()) {
                    HighGraphics.drawImage(g, m_text6, x + w / 2, y + h / 2, m_text6.getWidth() / 2, 0, m_text6.getWidth() / 2, m_text6.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    HighGraphics.drawImage(g, m_text6, x + w / 2, y + h / 2 + 4, 0, m_text6.getHeight() / 2, m_text6.getWidth(), m_text6.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
            break;
        case 1: // 删除
            HighGraphics.drawImage(g, btn_bg_2t_1, x + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER);
            // Delete is enabled when a non-empty selection exists or when a mail is pressed.
            if ((mList.getAllSelectMail() != null && mList.getAllSelectMail().length() != 0) || mList.getPressedMail() != null) {
                HighGraphics.drawImage(g, btn_2t_red, x, y, 0, (isPressed) ? h : 0, w, h);
                HighGraphics.drawImage(g, m_text7, x + w / 2, y + h / 2 - 2, 0, 0, m_text7.getWidth(), m_text7.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                HighGraphics.drawImage(g, btn_2t_red, x, y, 0, 0, w, h, UIUtil.getGrayPaint());
                HighGraphics.drawImage(g, m_text7, x + w / 2, y + h / 2, 0, m_text7.getHeight() / 2, m_text7.getWidth(), m_text7.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            break;
        case 2: // 写邮件
            // In state 2 neither write nor extract is drawn, and their clicks are also ignored.
            if (currState != 2) {
                HighGraphics.drawImage(g, btn_bg_2t_1, x + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER);
                HighGraphics.drawImage(g, btn_2t_rosy, x, y, 0, (isPressed) ? h : 0, w, h);
                HighGraphics.drawImage(g, m_text11, x + w / 2, y + h / 2, 0, 0, m_text11.getWidth(), m_text11.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            break;
        case 3: // 提取附件
            if (currState != 2) {
                HighGraphics.drawImage(g, btn_bg_3t_1, x + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER);
                // Extract is enabled when the selection includes a mail with props, or when the
                // pressed mail has an attachment.
                if ((mList.getAllSelectMail() != null && mList.getAllSelectMail().length() != 0 && mList.getPropMails().length() > 0)
                        || (mList.getPressedMail() != null && mList.getPressedMail().hasAccessory == 1)) {
                    HighGraphics.drawImage(g, btn_3t_b, x, y, 0, (isPressed) ? h : 0, w, h);
                    HighGraphics.drawImage(g, m_text8, x + w / 2, y + h / 2, 0, 0, m_text8.getWidth(), m_text8.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    HighGraphics.drawImage(g, btn_3t_b, x, y, 0, 0, w, h, UIUtil.getGrayPaint());
                    // The disabled form keeps the top half of m_text8 and grays it with the paint,
                    // unlike the other buttons, which switch to the lower half.
                    HighGraphics.drawImage(g, m_text8, x + w / 2, y + h / 2, 0, 0, m_text8.getWidth(), m_text8.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER, UIUtil.getGrayPaint());
                }
            }
            break;
        }
    }

}
