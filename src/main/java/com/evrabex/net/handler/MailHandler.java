/*
 * Client side of a mail feature. parse routes each incoming packet by its unsigned type byte to a
 * res method, which stores the reply in public fields and sets the matching Enable flag to true
 * for callers to read; this class never sets those flags back to false. The req methods build
 * packets with fixed request codes and hand them to send. Received and sent mail lists keep
 * growing across list replies until clear empties them, and delete replies remove entries by mail
 * id. newMailOption is static, so every instance shares it.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.data.MailListData;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.mail.MailData;
import com.evrabex.net.Packet;

import java.util.ArrayList;

/**
 * 邮箱
 *
 */
public class MailHandler extends Handler {
    //****************发送邮件******************
    public boolean sendMailEnable;//响应
    /**
     * Result code of the last send reply; a value of 0 also raises needSendEnable.
     */
    public byte sendMailOption;
    public String sendMailStr;

    /**
     * Set to true only when a send reply carries option 0, and not cleared anywhere in this class.
     */
    public boolean needSendEnable;

    //****************获取邮件列表******************

    public boolean mailListEnable;
    public byte mailListOption;
    public String mailListStr;
    /**
     * Count from the most recent list reply only, not the list size, because each reply adds to
     * the entries already held.
     */
    public int rMailCount;
    public int sMailCount;

    /**
     * Option 1 replies append here in arrival order, while option 2 replies insert each record at
     * index 0, so a batch A, B, C ends up as C, B, A ahead of the older entries.
     */
    public ArrayList<MailListData> receiveListDatas = new ArrayList<>();
    public ArrayList<MailListData> sendListDatas = new ArrayList<>();

    //****************获取邮件详细******************

    public boolean mailInfoEnable;
    public byte mailInfoOption;
    /**
     * Replaced on every option 0 detail reply; the previous instance is destroyed first.
     */
    public MailData mailData;
    public String mailInfoStr;

    //****************删除单封邮件******************

    public boolean deleSingleMailEnable;
    public byte deleSingleMailOption;
    public String deleSingleMailStr;

    //****************获取单封邮件附件的某个******************

    public boolean getSingleAccessEnable;
    public byte getSingleAccessOption;
    public String getSingleAccessStr;

    //****************标为阅读邮件******************

    public boolean readMailEnable;
    public byte readMailOpiton;
    public String readMailStr;

    //****************删除全部已读邮件或者未读邮件******************

    public boolean deleAllMailEnable;
    public byte deleAllMailOption;
    public String deleAllMailStr;

    //****************获取附件信息******************

    public boolean accessInfoEnable;
    public byte accessInfoOption;

    /**
     * Holds the last attachment parsed from an option 0 reply, and is kept unchanged when a reply
     * has any other option.
     */
    public ItemValue itemValue;

    //****************预发送列表******************

    public boolean preSendListEnable;
    public byte preSendListOption;
    public String preSendListStr;

    //****************再次发送邮件******************

    public boolean sendAgainEnable;
    public String sendAgainStr;

    //****************提示有新邮件******************

    public static byte newMailOption;
    //****************领取全部邮件******************
    public boolean getAllAccessEnable;
    public byte getAllAccessOption;
    public String getAllAccessStr;
    //****************删除指定邮件******************
    public boolean delOldMailEnable;
    //****************邮件手续费******************
    public byte poundage = 15;

    protected String money;

    /**
     * Passes responseID unchanged to Handler.
     */
    public MailHandler(int responseID) {
        super(responseID);
    }

    @Override
    public void parse(Packet in) {
        // Masking with 0xFF reads the type as 0..255 instead of a signed byte; types without a
        // case are silently ignored.
        int pst = in.getType() & 0XFF;
        switch (pst) {
            case 2: {
                resSendMail(in);
                break;
            }
            case 4: {
                resMailList(in);
                break;
            }
            case 6: {
                resMailInfo(in);
                break;
            }
            case 8: {
                resDeleSingleMail(in);
                break;
            }
            case 16: {
                resGetSingleAccess(in);
                break;
            }
            case 22: {
                resReadMail(in);
                break;
            }
            case 18: {
                resDeleAllMail(in);
                break;
            }
            case 24: {
                resAccessInfo(in);
                break;
            }
            case 20: {
                resPreSendList(in);
                break;
            }
            case 32: {
                resSendAgain(in);
                break;
            }
            case 33: {
                resReceivedNewMail(in);
                break;
            }
            case 35: {
                resGetAllAccess(in);
                break;
            }
            case 36: {
                resDelOldMail(in);
                break;
            }
            case 38: {
                resPoundageInfo(in);
                break;
            }
        }
    }

    //************************************发送邮件********************************************************************

    private void resSendMail(Packet p) {
        // Option is read from the packet header before the message string is decoded from the
        // body.
        sendMailOption = p.getOption();
        if (sendMailOption == 0) {
            needSendEnable = true;
        }
        sendMailStr = p.decodeString();
        sendMailEnable = true;
    }

    /**
     * Recipient is sent by id with marker 1 when roleId is not -1, otherwise by name with marker
     * 2. The order title, content, then attachment block must match what the receiver decodes.
     */
    public void reqSendMail(int roleId, String roleName, String title, String content,
                            byte attach, byte tag, int silver, Short itemId, byte count) {
        Packet p = new Packet(1);
        if (roleId != -1) {
            p.enter((byte) 1);
            p.enter(roleId);
        } else {
            p.enter((byte) 2);
            p.enter(roleName);
        }
        p.enter(title);
        p.enter(content);
        // Attach 1 writes only the marker, 2 adds item id and count, and 3 adds tag and silver
        // before those. Any other value writes no attachment bytes at all. itemId is unboxed for 2
        // and 3, so a null there throws NullPointerException.
        switch (attach) {
            case 1:
                p.enter(attach); //无附件档
                break;
            case 2:
                p.enter(attach);
                p.enter(itemId.shortValue());
                p.enter(count);
                break;
            case 3:
                p.enter(attach);
                p.enter(tag);
                p.enter(silver);
                p.enter(itemId.shortValue());
                p.enter(count);
                break;
        }
        send(p);
    }

    //************************************获取邮件列表********************************************************************

    private void resMailList(Packet p) {
        // Option 0 carries an error string, while 1 and 2 carry a count followed by that many
        // records; other options only raise the flag.
        mailListOption = p.getOption();
        if (mailListOption == 0) {
            mailListStr = p.decodeString();
        } else if (mailListOption == 1) {
            rMailCount = p.decodeInt();
            // Nothing is cleared here, so calling reqMailList twice without clear duplicates every
            // entry.
            for (int i = 0; i < rMailCount; i++) {
                receiveListDatas.add(new MailListData(p));
            }
        } else if (mailListOption == 2) {
            rMailCount = p.decodeInt();
            // Logs the count of a prepended batch for debugging.
            Debug.w("rMailCount:" + rMailCount);
            for (int i = 0; i < rMailCount; i++) {
                receiveListDatas.add(0, new MailListData(p));
            }
        }
        mailListEnable = true;
    }

    public void reqMailList() {
        Packet p = new Packet(3);
        send(p);
    }

    //************************************获取单封邮件********************************************************************

    public void resMailInfo(Packet p) {
        mailInfoOption = p.getOption();
        if (mailInfoOption == 0) {
            // The old detail object is released before a new one is decoded, so only one exists at
            // a time.
            if (mailData != null) {
                mailData.destroy();
                mailData = null;
            }
            mailData = new MailData(p);
        } else if (mailInfoOption == 1) {
            // Option 1 leaves mailData as it was and stores only the message.
            mailInfoStr = p.decodeString();
        }
        mailInfoEnable = true;
    }

    public void reqMailInfo(int mailId, byte option) {
        Packet p = new Packet(5);
        // The option goes in the header and the mail id in the body.
        p.setOption(option);
        p.enter(mailId);
        send(p);
    }

    //************************************删除单封邮件********************************************************************

    private void resDeleSingleMail(Packet p) {
        deleSingleMailOption = p.getOption();
        deleSingleMailStr = p.decodeString();
        deleSingleMailEnable = true;
    }


    public void reqDeleSingleMail(int mailId) {
        Packet p = new Packet(7);
        p.enter(mailId);
        send(p);
    }

    //************************************获取单封邮件附件的某个********************************************************************

    private void resGetSingleAccess(Packet p) {
        getSingleAccessOption = p.getOption();
        getSingleAccessStr = p.decodeString();
        getSingleAccessEnable = true;
    }


    /**
     * key is written only when option is 0, so for other options it may be null and is never
     * unboxed.
     */
    public void reqGetSingleAccess(int mailId, Short key, byte option) {
        Packet p = new Packet(9);
        p.setOption(option);
        p.enter(mailId);
        // For option 0 the body is mail id then key; for other options it is the mail id alone.
        if (option == 0) {
            p.enter(key.shortValue());
        }
        send(p);
    }

    //************************************标为阅读邮件********************************************************************

    private void resReadMail(Packet p) {
        readMailOpiton = p.getOption();
        readMailStr = p.decodeString();
        readMailEnable = true;
    }

    /**
     * The mail is identified by a string rather than the int id used by other requests.
     */
    public void reqReadMail(String strId) {
        Packet p = new Packet(21);
        p.enter(strId);
        send(p);
    }

    //************************************删除全部已读邮件或者未读邮件********************************************************************

    private void resDeleAllMail(Packet p) {
        deleAllMailOption = p.getOption();
        deleAllMailStr = p.decodeString();
        deleAllMailEnable = true;
    }

    /**
     * Option picks which set of mails to delete, and strId is sent as one string.
     */
    public void reqDeleAllMail(String strId, byte option) {
        Packet p = new Packet(17);
        p.setOption(option);
        p.enter(strId);
        send(p);
    }

    //************************************获取附件信息********************************************************************

    private void resAccessInfo(Packet p) {
        accessInfoOption = p.getOption();
        // The new attachment is decoded only for option 0; other options keep the earlier value.
        if (accessInfoOption == 0) {
            if (itemValue != null) {
                itemValue = null;
            }
            itemValue = new ItemValue(p);
        }
        accessInfoEnable = true;
    }

    public void reqAccessInfo(int mailId, byte option, short id) {
        Packet p = new Packet(23);
        p.setOption(option);
        p.enter(mailId);
        // Body layout is mail id then item id, after the option in the header.
        p.enter(id);
        send(p);
    }

    //************************************预发送列表********************************************************************

    private void resPreSendList(Packet p) {
        // Works like resMailList but fills sendListDatas and sMailCount, with the same
        // append-or-prepend rule.
        preSendListOption = p.getOption();
        if (preSendListOption == 0) {
            preSendListStr = p.decodeString();
        } else if (preSendListOption == 1) {
            sMailCount = p.decodeInt();
            for (int i = 0; i < sMailCount; i++) {
                sendListDatas.add(new MailListData(p));
            }
        } else if (preSendListOption == 2) {
            sMailCount = p.decodeInt();
            for (int i = 0; i < sMailCount; i++) {
                sendListDatas.add(0, new MailListData(p));
            }
        }
        preSendListEnable = true;
    }

    public void reqPreSendList() {
        Packet p = new Packet(19);
        send(p);
    }

    //************************************再次发送邮件********************************************************************

    private void resSendAgain(Packet p) {
        // Reads no option; the reply is only a message string.
        sendAgainStr = p.decodeString();
        sendAgainEnable = true;
    }

    public void reqSendAgain(int mailId) {
        Packet p = new Packet(25);
        p.enter(mailId);
        send(p);
    }

    //***********************************提示有新邮件*********************************************************************

    private void resReceivedNewMail(Packet p) {
        // Only stores the header option; the body is not read.
        newMailOption = p.getOption();
    }

    //************************************领取全部附件********************************************************************
    public void reqGetAllAccess(String mailIds) {
        Packet p = new Packet(34);
        // All mail ids go in a single string field.
        p.enter(mailIds);
        send(p);
    }

    private void resGetAllAccess(Packet p) {
        getAllAccessOption = p.getOption();
        getAllAccessStr = p.decodeString();
        getAllAccessEnable = true;
    }

    /**
     * Empties both lists so a following full list reply is not added on top of old entries; detail
     * and attachment fields are left untouched.
     */
    public void clear() {
        receiveListDatas.clear();
        sendListDatas.clear();
    }

    //************************************删除指定邮件********************************************************************
    private void resDelOldMail(Packet p) {
        // Count is decoded before the ids because the body holds a byte count followed by that
        // many ints.
        byte count = p.decodeByte();
        int[] deleList = p.decodeInts(count);
        // Option 0 targets the received list, and any other value targets the sent list.
        if (p.getOption() == 0) {
            //接收
            for (int i = 0; i < count; i++) {
                // The first entry whose mailId matches is removed, then the search breaks, so each
                // id removes at most one entry and unknown ids are skipped. Example: ids {5, 9}
                // against [3, 5, 7] leaves [3, 7].
                for (int j = 0; j < receiveListDatas.size(); j++) {
                    if (deleList[i] == receiveListDatas.get(j).mailId) {
                        receiveListDatas.remove(j);
                        break;
                    }
                }
            }
        } else {
            //发送
            for (int i = 0; i < count; i++) {
                for (int j = 0; j < sendListDatas.size(); j++) {
                    if (deleList[i] == sendListDatas.get(j).mailId) {
                        sendListDatas.remove(j);
                        break;
                    }
                }
            }
        }
        // Raised even when no ids matched.
        delOldMailEnable = true;
    }

    //************************************邮件手续费********************************************************************
    public void reqPoundageInfo() {
        Packet p = new Packet(37);
        send(p);
    }

    private void resPoundageInfo(Packet p) {
        // The fee is carried in the header option, not in the body.
        poundage = p.getOption();
    }
}
