/*
 * Runs the login stage of the client protocol: request methods build numbered Packets and send
 * them, and parse routes each incoming packet by its type to a private reader. Readers decode
 * fields in a fixed order into public fields, then set an ...Enable flag (tipsEnable becomes 2)
 * that other code can poll; some also fire callback with an EventResult. Many replies use the
 * request type plus one, for example 16 to 17, 20 to 21, 28 to 29 and 248 to 249. Login state is
 * shared across calls: account-based requests record tempAccount, and resLogin or resRegister
 * store userId and loginToken, which reqServerList, reqRetry and getUserid read later.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.RegLogin;
import com.evrabex.data.duplicate.MainlandDatas;
import com.evrabex.data.welcome.RegErrorMsg;
import com.evrabex.data.welcome.RoleVo;
import com.evrabex.data.welcome.ServerVo;
import com.evrabex.game.square.subview.base.SLimitLevel;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;
import com.evrabex.net.socket.WriteThread;
import com.evrabex.region.Region;
import com.evrabex.tool.Imei;
import com.evrabex.tool.ResController;
import com.evrabex.tool.ResSetting;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;

import java.util.ArrayList;

/**
 * Each reply overwrites the fields from the previous reply of the same kind rather than queueing
 * them, so a poller sees only the latest result.
 */
public class LoginHandler extends Handler {
    /**
     * These values match the second argument the handler passes to EventResult: 1 after a token
     * reply or the two channel replies that call back, 2 after a session reply, and 3 after
     * resLogin.
     */
    public static final byte CALLBACK_ONE = 1;
    public static final byte CALLBACK_THREE = 3;
    public static final byte CALLBACK_TWO = 2;
    public String UCSid;
    public boolean activeEnable;
    public String activeStr;
    public boolean bind;
    public IEventCallback callback;
    public boolean closeEnable;
    public boolean closeServerEnable;
    public byte closeServerOption;
    public String closeServerStr;
    public byte count;
    public int fileSize;
    public int lastRoleId;
    public short lastRoleLocation;
    public short lastServerId;
    public boolean login360Enable;
    public String login360UserId;
    public boolean loginEnable;
    public String loginError;
    public byte loginOption;
    public String loginToken;
    public boolean needAcitiveEnable;
    public boolean registerEnable;
    public byte registerOption;
    /**
     * Filled by resRetry with the undecoded packet, so whoever reads it must decode the fields
     * itself.
     */
    public Packet retryPacket;
    public short roleCount;
    public boolean roleCreateEnable;
    public String roleCreateError;
    public byte roleCreateOption;
    public int roleId;
    public boolean roleListEnable;
    public String roleListError;
    public byte roleListOption;
    public short serverCount;
    /**
     * Set only through setServerId; it is separate from lastServerId, which comes from the login
     * and register replies.
     */
    private short serverId;
    public boolean serverListEnable;
    public boolean sessionEable;
    public String sessionError;
    /**
     * Recorded by the account-based login variants and reqRegister, then passed to Imei on success
     * and used by getUsername as a fallback; reqLunPlayLogin sets it to the empty string.
     */
    private String tempAccount;
    public String[] tips;
    public String token;
    public boolean tokenEnable;
    public String uidchannel;
    public int userId;
    /**
     * Only the three-argument reqLogin and setUserid assign this and username; after an account
     * login they stay null and the getters give the account and its id.
     */
    private String userid;
    private String username;
    public boolean versionCheckEnable;
    public byte versionCheckOption;
    public byte versionMain;
    public byte versionSub;
    public String versionUpdateLink;
    public String updateLinkStr = "";
    /**
     * Stays 0 until resTips sets it to 2.
     */
    public byte tipsEnable = 0;
    /** 各服务器信息list */
    public ArrayList<ServerVo> serverVoList = new ArrayList<ServerVo>();
    /** 英雄list */
    public ArrayList<RoleVo> roleVoList = new ArrayList<RoleVo>();
    /**
     * Cleared and refilled by each resSmsInfo.
     */
    public ArrayList<RegLogin> regLogins = new ArrayList<RegLogin>();
    /** 注册错误消息 */
    public ArrayList<RegErrorMsg> errorMsg = new ArrayList<RegErrorMsg>();

    public LoginHandler(int protocoltype) {
        super(protocoltype);
    }

    @Override
    public void parse(Packet in) {
        Debug.d("origin type is" + in.getType());
        // Masking keeps the low 8 bits, so if the type comes back as a signed byte such as -5 it
        // becomes 251 and matches the case labels above 127.
        int pst = in.getType() & 0xFF;
        Debug.d("received type is" + pst);
        switch (pst) {
        case 1:
            resDENAToken(in);
            break;
        case 2:
            resDENASession(in);
            break;
        case 251:
            resDuplcateDatas(in);
            break;
        case 10:
            resVersionUpdate(in);
            break;
        case 17:
            resLogin(in);
            break;
        case 97:
            resTips(in);
            break;
        case 19:
            resRegister(in);
            break;
        case 21:
            resRoleList(in);
            break;
        case 23:
            resRoleCreate(in);
            break;
        case 25:
            resCloseLogin(in);
            break;
        case 29:
            resServerList(in);
            break;
        case 32:
            needActive(in);
            break;
        case 34:
            resActiveAccount(in);
            break;
        case 36:
            resSmsInfo(in);
            break;
        case 38:
            resBindState(in);
            break;
        case 49:
            resLoginResult360(in);
            break;
        case 193:
            resRetry(in);
            break;
        case 65:
            resLoginResultPPS(in);
            break;
        case 221:
            resLoginResultMI(in);
            break;
        case 245:
            resCloseServerInfo(in);
            break;
        case 249:
            resCheckVersion(in);
            break;
        case 252:
            resLimitLevels(in);
            break;
        // A pong reply is only logged; nothing in the handler changes.
        case 243:
            Debug.d("LoginHandler.parse:receive pong.....");
            break;
        // Unknown types are dropped without any flag or callback.
        default:
            break;
        }
    }

    /**
     * Sends the loginToken stored by the last successful resLogin or resRegister; the reply is
     * handled as type 193.
     */
    public void reqRetry() {
        Packet p = new Packet(192);
        p.enter(this.loginToken);
        send(p);
    }

    /**
     * The packet is kept whole instead of being decoded here.
     */
    private void resRetry(Packet in) {
        Debug.i("LoginHandler resRetry");
        this.retryPacket = in;
    }

    /**
     * Option 0 means success. The read order of token, short lastServerId, int lastRoleId, short
     * lastRoleLocation and a boolean flag must match the server's write order. loginEnable and the
     * code-3 callback fire on both success and failure, so callers must check loginOption;
     * WaitingShow is cancelled in both cases.
     */
    private void resLogin(Packet p) {
        this.loginOption = p.getOption();
        if (this.loginOption == 0) {
            // Clears the previous account's server list before a new reqServerList refills it.
            this.serverVoList.clear();
            this.userId = p.getId();
            this.loginToken = p.decodeString();
            this.lastServerId = p.decodeShort();
            this.lastRoleId = p.decodeInt();
            this.lastRoleLocation = p.decodeShort();
            boolean isUC = p.decodeBoolean();
            // Reset before the flag check, so a login without the flag does not keep a UCSid from
            // an earlier login.
            this.UCSid = null;
            if (isUC) {
                this.UCSid = p.decodeString();
                Debug.w("UCSID=" + this.UCSid);
            }
            // The Imei object is not kept, so it is built only for what its constructor does;
            // resRegister passes 1 here instead of 2.
            new Imei(this.tempAccount, (byte) 2);
            Debug.w("loginToken is" + this.loginToken);
            Debug.w("login success ----- begin reqserverList");
        } else {
            this.loginError = p.decodeString();
        }
        this.loginEnable = true;
        if (this.callback != null) {
            this.callback.eventCallback(new EventResult(0, 3), this);
        }
        WaitingShow.cancel();
        Debug.w("resLogin loginOption=" + this.loginOption);
    }

    /**
     * Sets the flag and stores the decoded user id; unlike resLogin it fires no callback.
     */
    private void resLoginResult360(Packet in) {
        this.login360Enable = true;
        this.login360UserId = in.decodeString();
        Debug.i("LoginHandler  channer login360UserId=" + this.login360UserId);
    }

    /**
     * Calls callback without a null check, so callback must be assigned before this reply arrives;
     * the packet body is not read.
     */
    private void resLoginResultPPS(Packet in) {
        this.callback.eventCallback(new EventResult(0, 1), this);
        Debug.i("LoginHandler  channer PPS resLoginResultPPS...");
    }

    /**
     * Same as the previous handler: callback must already be set, and only the code-1 result is
     * reported.
     */
    private void resLoginResultMI(Packet in) {
        this.callback.eventCallback(new EventResult(0, 1), this);
        Debug.i("LoginHandler  channer MI resLoginResultMI...");
    }

    /**
     * The account form sends flag byte 0 after the password, while the channel variants send 1;
     * all of them put the region in the packet option.
     */
    public void reqLogin(String account, String password) {
        this.tempAccount = account;
        Packet p = new Packet(16);
        p.setOption(Region.CURRENT_REGION);
        p.enter(account);
        p.enter(password);
        p.enter((byte) 0);
        p.enter(Consts.getCooperate());
        p.enter(Consts.SERIES_ID);
        send(p);
        Debug.w("reqLogin account" + account);
    }

    /**
     * Only this overload stores userid and username, which getUserid and getUsername later return
     * to reqRoleList. It sends no flag byte and adds the environment value at the end.
     */
    public void reqLogin(String userid, String username, String md5key) {
        this.userid = userid;
        this.username = username;
        Packet p = new Packet(16);
        p.setOption(Region.CURRENT_REGION);
        p.enter(userid);
        p.enter(username);
        p.enter(md5key);
        p.enter(Consts.getCooperate());
        p.enter(Consts.SERIES_ID);
        p.enter(Consts.getEnvironment());
        send(p);
    }

    /**
     * The timestamp is sent as decimal text, so 12345 goes out as "12345", followed by the
     * signature.
     */
    public void reqLoginPPS(String uid, int timestamp, String sign) {
        Packet p = new Packet(16);
        p.setOption(Region.CURRENT_REGION);
        p.enter(uid);
        p.enter("");
        p.enter((byte) 1);
        p.enter(Consts.getCooperate());
        p.enter(Consts.SERIES_ID);
        p.enter(Integer.toString(timestamp));
        p.enter(sign);
        send(p);
    }

    /**
     * The numeric uid is converted to text so it fills the same string slot as an account name.
     */
    public void reqLoginMI(long uid, String sessionId) {
        Packet p = new Packet(16);
        p.setOption(Region.CURRENT_REGION);
        p.enter(String.valueOf(uid));
        p.enter("");
        p.enter((byte) 1);
        p.enter(Consts.getCooperate());
        p.enter(Consts.SERIES_ID);
        p.enter(sessionId);
        send(p);
    }

    /**
     * Unlike most variants, no region option is set; the account slot carries uid with an empty
     * password and flag 1, followed by userkey and usersign.
     */
    public void reqLoginBoNa(String uid, String pwd, String userkey, String usersign) {
        Packet p = new Packet(16);
        p.enter(uid);
        p.enter("");
        p.enter((byte) 1);
        p.enter(Consts.getCooperate());
        p.enter(Consts.SERIES_ID);
        p.enter(userkey);
        p.enter(usersign);
        send(p);
    }

    /**
     * Keeps uid in uidchannel before sending uid and sid after the shared fields.
     */
    public void reqLoginBaiNa(String uid, String sid) {
        this.uidchannel = uid;
        Packet p = new Packet(16);
        p.setOption(Region.CURRENT_REGION);
        p.enter(uid);
        p.enter("");
        p.enter((byte) 1);
        p.enter(Consts.getCooperate());
        p.enter(Consts.SERIES_ID);
        p.enter(sid);
        send(p);
    }

    /**
     * Sends sid and then name after the shared channel fields, which are uid, an empty password,
     * flag 1, the cooperate value and the series id.
     */
    public void reqLoginBaidu(String uid, String sid, String name) {
        Packet p = new Packet(16);
        p.setOption(Region.CURRENT_REGION);
        p.enter(uid);
        p.enter("");
        p.enter((byte) 1);
        p.enter(Consts.getCooperate());
        p.enter(Consts.SERIES_ID);
        p.enter(sid);
        p.enter(name);
        send(p);
    }

    /**
     * Sends token, secret and a fixed string literal after the shared channel fields.
     */
    public void reqLoginOPPO(String uid, String token, String secret) {
        Packet p = new Packet(16);
        p.setOption(Region.CURRENT_REGION);
        p.enter(uid);
        p.enter("");
        p.enter((byte) 1);
        p.enter(Consts.getCooperate());
        p.enter(Consts.SERIES_ID);
        p.enter(token);
        p.enter(secret);
        p.enter("OPPO_APP_SECRET_PLACEHOLDER");
        send(p);
    }

    /**
     * Sends the same fields as the two-argument account login but sets no region option.
     */
    public void reqLogin(String account, String password, int type_cooperate) {
        this.tempAccount = account;
        Packet p = new Packet(16);
        p.enter(account);
        p.enter(password);
        p.enter((byte) 0);
        p.enter(Consts.getCooperate());
        Debug.d("channel=" + Consts.getCooperate());
        p.enter(Consts.SERIES_ID);
        send(p);
    }

    /**
     * accountType is appended only when it is 0 or 1, so accountType 2 sends the packet without
     * that field; channel is only logged.
     */
    public void reqLogin(String account, String password, int channel, int accountType) {
        this.tempAccount = account;
        Packet p = new Packet(16);
        p.enter(account);
        Debug.w("account:" + account);
        p.enter(password);
        p.enter((byte) 1);
        p.enter(Consts.getCooperate());
        Debug.d("channel=" + Consts.getCooperate());
        p.enter(Consts.SERIES_ID);
        if (accountType == 0 || accountType == 1) {
            p.enter(accountType);
        }
        send(p);
        Debug.w("reqLogin account ----- begin req channel=" + channel + "  accountType=" + accountType);
    }

    /**
     * With no account, tempAccount becomes "", so getUsername returns "" unless a username was
     * set; info follows the shared fields.
     */
    public void reqLunPlayLogin(String info) {
        this.tempAccount = "";
        Packet p = new Packet(16);
        p.setOption(Region.CURRENT_REGION);
        p.enter("");
        p.enter("");
        p.enter((byte) 1);
        p.enter(Consts.getCooperate());
        p.enter(Consts.SERIES_ID);
        p.enter(info);
        send(p);
        Debug.w("send lunplay info");
    }

    /**
     * The pid byte is appended after the series id.
     */
    public void reqLoginDLNew(String account, String password, byte pid) {
        this.tempAccount = account;
        Packet p = new Packet(16);
        p.setOption(Region.CURRENT_REGION);
        p.enter(account);
        p.enter(password);
        p.enter((byte) 1);
        p.enter(Consts.getCooperate());
        p.enter(Consts.SERIES_ID);
        p.enter(pid);
        send(p);
        Debug.w("reqLogin account" + account + " pid=" + pid + "  cooperate=" + Consts.getCooperate());
    }

    /**
     * errorMsg is cleared first, so a success leaves it empty. Success reads the same fields as
     * resLogin but without the boolean flag. Failure reads a count byte and then builds one
     * RegErrorMsg per entry, each reading its own part of the packet.
     */
    private void resRegister(Packet p) {
        this.registerOption = p.getOption();
        this.errorMsg.clear();
        if (this.registerOption == 0) {
            this.serverVoList.clear();
            this.userId = p.getId();
            this.loginToken = p.decodeString();
            this.lastServerId = p.decodeShort();
            this.lastRoleId = p.decodeInt();
            this.lastRoleLocation = p.decodeShort();
            new Imei(this.tempAccount, (byte) 1);
            Debug.w("register success ----- begin req serverList");
        } else {
            byte msgCount = p.decodeByte();
            for (int i = 0; i < msgCount; i++) {
                Debug.w("error msg " + i + " ------");
                this.errorMsg.add(new RegErrorMsg(p));
            }
        }
        this.registerEnable = true;
    }

    /**
     * After the password come two fixed bytes, 0 and 1, then the version text built from Region;
     * for example, 1, 2 and 15 give "1.2.15". The device IMEI and the invite code follow.
     */
    public void reqRegister(String account, String password, String inviteCode) {
        this.tempAccount = account;
        Packet p = new Packet(18);
        p.setOption(Region.CURRENT_REGION);
        p.enter(account);
        p.enter(password);
        p.enter((byte) 0);
        p.enter((byte) 1);
        p.enter(Consts.getCooperate());
        p.enter(Consts.SERIES_ID);
        p.enter(new StringBuilder(String.valueOf(Region.VERSION_MAIN)).append(".").append(Region.VERSION_SUB).append(".").append(Region.VERSION_SUB_SUB).toString());
        String imei = Region.getIMEI();
        p.enter(imei);
        p.enter(inviteCode);
        Debug.w("invite code == " + inviteCode);
        send(p);
    }

    /**
     * Option 0 replaces roleVoList with roleCount entries. Option 3 reads an error and an update
     * link, and options above 3 read an error only. Options 1 and 2 decode nothing further, yet
     * roleListEnable is still set.
     */
    private void resRoleList(Packet p) {
        this.roleListOption = p.getOption();
        if (this.roleListOption == 0) {
            this.roleVoList.clear();
            this.roleCount = p.decodeShort();
            for (int i = 0; i < this.roleCount; i++) {
                this.roleVoList.add(new RoleVo(p));
            }
        } else if (this.roleListOption == 3) {
            this.roleListError = p.decodeString();
            this.updateLinkStr = p.decodeString();
        } else if (this.roleListOption > 3) {
            this.roleListError = p.decodeString();
        }
        this.roleListEnable = true;
    }

    /**
     * The new VERSION_SUB_SUB is stored and written out before any resources are deleted. Two
     * int-counted lists follow: resource ids to delete, then id and name pairs to delete. No flag
     * or callback marks the end.
     */
    private void resVersionUpdate(Packet p) {
        Region.VERSION_SUB_SUB = p.decodeShort();
        ResSetting.getInstance().writeVersion();
        Debug.d("LoginHandler.resRolesList version = ", Short.valueOf(Region.VERSION_SUB_SUB));
        int rescount = p.decodeInt();
        for (int i = 0; i < rescount; i++) {
            byte resid = p.decodeByte();
            ResController.delete(resid);
            Debug.d("LoginHandler.resVersionUpdate delete resid = ", Byte.valueOf(resid));
        }
        int rescount2 = p.decodeInt();
        for (int i2 = 0; i2 < rescount2; i2++) {
            byte resid2 = p.decodeByte();
            String resname = p.decodeString();
            ResController.delete(resid2, resname);
            Debug.d("LoginHandler.resVersionUpdate delete resid = ", Byte.valueOf(resid2), ",name=", resname);
        }
        Debug.d("LoginHandler.resVersionUpdate");
    }

    /**
     * Calls WriteThread.setHeroID with uId before building the packet. The version triple comes
     * from Region, so a prior resVersionUpdate changes what is sent. The user id and name come
     * from the getters, which fall back to userId and tempAccount.
     */
    public void reqRoleList(int uId, String token) {
        Packet p = new Packet(20);
        WriteThread.setHeroID(uId);
        Debug.w("check id -- " + uId);
        p.enter(token);
        p.enter(Region.VERSION_MAIN);
        p.enter(Region.VERSION_SUB);
        p.enter(Region.VERSION_SUB_SUB);
        p.enter(Consts.FULL_RES_VERSION);
        p.enter(Consts.getCooperate());
        p.enter(ConnPool.getLoginHandler().getUserid());
        p.enter(ConnPool.getLoginHandler().getUsername());
        p.enter(Consts.getEnvironment());
        Debug.d("LoginHandler.reqRolesList version = ", Short.valueOf(Region.VERSION_SUB_SUB));
        Debug.w("send type cooperate : " + Consts.getCooperate());
        send(p);
    }

    /**
     * On success the new role id comes from the packet id, not the body; otherwise an error string
     * is read. Either way roleCreateEnable is set.
     */
    private void resRoleCreate(Packet p) {
        this.roleCreateOption = p.getOption();
        if (this.roleCreateOption == 0) {
            this.roleId = p.getId();
        } else {
            this.roleCreateError = p.decodeString();
        }
        this.roleCreateEnable = true;
    }

    public void reqRoleCreate(String name, byte gender) {
        Packet p = new Packet(22);
        p.enter(name);
        p.enter(gender);
        send(p);
    }

    /**
     * Only raises the flag; the packet body is not read.
     */
    private void resCloseLogin(Packet p) {
        this.closeEnable = true;
    }

    /**
     * Only raises the flag; the packet body is not read.
     */
    private void needActive(Packet p) {
        this.needAcitiveEnable = true;
    }

    /**
     * The caller's option byte becomes the packet option, followed by user, password and code.
     */
    public void reqActiveAccount(String user, String pass, String activeCode, byte option) {
        Packet p = new Packet(33);
        p.setOption(option);
        p.enter(user);
        p.enter(pass);
        p.enter(activeCode);
        send(p);
    }

    private void resActiveAccount(Packet p) {
        this.activeEnable = true;
        this.activeStr = p.decodeString();
    }

    public void reqSmsInfo() {
        send(new Packet(35));
    }

    /**
     * Writes SMS_PREFIX and SMS_NO into the global Consts, then rebuilds regLogins from count
     * entries.
     */
    private void resSmsInfo(Packet p) {
        this.regLogins.clear();
        Consts.SMS_PREFIX = p.decodeString();
        Consts.SMS_NO = p.decodeString();
        this.count = p.decodeByte();
        for (int i = 0; i < this.count; i++) {
            this.regLogins.add(new RegLogin(p));
        }
    }

    public void reqBindState(String account) {
        Packet p = new Packet(37);
        p.enter(account);
        send(p);
    }

    /**
     * bind changes only when the option is 0; otherwise the earlier value stays and is what gets
     * logged.
     */
    private void resBindState(Packet p) {
        if (p.getOption() == 0) {
            this.bind = p.decodeBoolean();
        }
        Debug.w("get account bindState by option -- " + this.bind);
    }

    /**
     * The option comes from a Consts value rather than the region. userId is whatever the last
     * login or register reply stored, or 0 if none arrived.
     */
    public void reqServerList() {
        Packet p = new Packet(28);
        p.setOption(Consts.APPLE_CHECK_VERSION);
        p.enter(this.userId);
        p.enter(Consts.getCooperate());
        send(p);
        Debug.w("req serverList ----- waiting for request");
    }

    /**
     * The list is rebuilt from a short count, with one ServerVo per entry.
     */
    private void resServerList(Packet p) {
        this.serverVoList.clear();
        this.serverCount = p.decodeShort();
        for (int i = 0; i < this.serverCount; i++) {
            this.serverVoList.add(new ServerVo(p));
        }
        this.serverListEnable = true;
        Debug.w("receive serverList ----- success");
    }

    public void reqComment() {
        Packet p = new Packet(49);
        send(p);
        Debug.w("LoginHandler reqComment");
    }

    public void reqDENAToken() {
        Packet p = new Packet(1);
        p.setOption(Region.CURRENT_REGION);
        send(p);
        Debug.w("11111111111 ----- waiting for request");
    }

    /**
     * Shows the waiting indicator. tokenEnable is lowered during the decode and raised after it,
     * then the code-1 callback fires if set.
     */
    public void resDENAToken(Packet p) {
        WaitingShow.show();
        this.tokenEnable = false;
        this.token = p.decodeString();
        this.tokenEnable = true;
        if (this.callback != null) {
            this.callback.eventCallback(new EventResult(0, 1), this);
        }
        Debug.w("2222222222 ----- waiting for request" + this.token);
    }

    public void reqDENASession(String verifierCode) {
        Packet p = new Packet(2);
        p.setOption(Region.CURRENT_REGION);
        p.enter(verifierCode);
        send(p);
        Debug.w("3333333333 ----- " + verifierCode);
    }

    /**
     * sessionEable is true only when the option is 0, in which case no error string is read. The
     * code-2 callback fires on both outcomes.
     */
    public void resDENASession(Packet p) {
        this.sessionEable = false;
        if (p.getOption() == 0) {
            this.sessionEable = true;
        } else {
            this.sessionError = p.decodeString();
        }
        Debug.w("resDENASession ----- sessionEable=" + this.sessionEable);
        if (this.callback != null) {
            this.callback.eventCallback(new EventResult(0, 2), this);
        }
    }

    /**
     * Decoding is handed entirely to the MainlandDatas singleton.
     */
    private void resDuplcateDatas(Packet in) {
        MainlandDatas.getInstance().pasre(in);
    }

    public void reqCloseServerInfo(short serverId) {
        Packet p = new Packet(244);
        p.enter(serverId);
        send(p);
    }

    /**
     * The server's text is shown as a message for 5000 ms before closeServerEnable is raised.
     */
    private void resCloseServerInfo(Packet p) {
        this.closeServerOption = p.getOption();
        this.closeServerStr = p.decodeString();
        MessageManager.getInstance().addMessageItem(new MessageItem(this.closeServerStr, 5000L));
        this.closeServerEnable = true;
    }

    public void reqCheckVersion() {
        Packet p = new Packet(248);
        p.setOption(Region.CURRENT_REGION);
        p.enter(Region.VERSION_MAIN);
        p.enter(Region.VERSION_SUB);
        p.enter(Consts.getCooperate());
        p.enter(Consts.SERIES_ID);
        Debug.w("first version: " + Region.VERSION_MAIN + " second version: " + Region.VERSION_SUB + " cooperate: " + Consts.getCooperate() + " currentRegion: " + Region.CURRENT_REGION);
        send(p);
    }

    /**
     * Option 0 reads nothing more. Option 1 reads the link, main and sub version bytes and an int
     * file size. Other options read nothing, yet versionCheckEnable is set in every case.
     */
    private void resCheckVersion(Packet p) {
        this.versionCheckOption = p.getOption();
        if (this.versionCheckOption == 0) {
            Debug.w("don`t need update");
        } else if (this.versionCheckOption == 1) {
            this.versionUpdateLink = p.decodeString();
            Debug.w("update link:" + this.versionUpdateLink);
            this.versionMain = p.decodeByte();
            this.versionSub = p.decodeByte();
            this.fileSize = p.decodeInt();
        }
        this.versionCheckEnable = true;
    }

    /**
     * Limit-level decoding is handed to the SLimitLevel singleton.
     */
    private void resLimitLevels(Packet in) {
        SLimitLevel.getInstance().setLimitLevel(in);
    }

    /**
     * Falls back to the numeric id as text, so with userid null and userId 1024 it returns "1024".
     */
    public String getUserid() {
        return this.userid != null ? this.userid : String.valueOf(this.userId);
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Falls back to tempAccount, which may be null if no account request was made.
     */
    public String getUsername() {
        return this.username != null ? this.username : this.tempAccount;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public short getServerId() {
        return this.serverId;
    }

    public void setServerId(short serverId) {
        this.serverId = serverId;
    }

    /**
     * Sends an empty packet of type 224.
     */
    public void reqQuitGame() {
        send(new Packet(224));
    }

    public void reqTips() {
        send(new Packet(96));
        Debug.w("LoginHandler reqTips");
    }

    /**
     * Replaces the tips array with count decoded strings and then sets tipsEnable to 2, so polling
     * code sees the flag only after the array is filled.
     */
    private void resTips(Packet p) {
        byte count = p.decodeByte();
        this.tips = new String[count];
        for (int i = 0; i < count; i++) {
            this.tips[i] = p.decodeString();
        }
        this.tipsEnable = 2;
        Debug.w("LoginHandler resTips count=" + count);
    }
}
