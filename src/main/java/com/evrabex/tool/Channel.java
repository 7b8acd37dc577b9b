package com.evrabex.tool;

import android.app.Activity;
import android.content.Intent;

import com.evrabex.common.IEventCallback;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.LoginHandler;

import j2ab.android.appstar.J2ABappstar;

/**
 * Base for a login and payment channel. Every capability flag starts false. Hooks without a body
 * do nothing; init, login and getLogingState must be supplied by subclasses.
 */
public abstract class Channel implements PlatformLoginListener {

    /**
     * Shared by every channel and read once, when the class is first initialized.
     */
    protected static LoginHandler handler = ConnPool.getLoginHandler();
    private boolean has_login = false;
    private boolean has_user = false;
    private boolean has_bind = false;
    private boolean has_separate_reg_login = false;
    private boolean has_pay = false;
    public boolean isPaypal;
    private MF3rdManager thirdPart = null;
    private int channel_id;
    protected Activity context;

    /**
     * thirdPart stays null here, so showUser throws NullPointerException unless setThirdPart is
     * called first.
     */
    public Channel(int channel_id) {
        this.channel_id = channel_id;
    }

    /**
     * channel_id stays 0 here until setChannel_id is called.
     */
    public Channel(MF3rdManager thirdPart) {
        this.thirdPart = thirdPart;
    }

    public boolean isHas_bind() {
        return has_bind;
    }

    public void setHas_bind(boolean has_bind) {
        this.has_bind = has_bind;
    }

    public boolean isHas_user() {
        return has_user;
    }

    public void setHas_user(boolean has_user) {
        this.has_user = has_user;
    }

    public boolean isHas_login() {
        return has_login;
    }

    public void setHas_login(boolean has_login) {
        this.has_login = has_login;
    }

    public boolean isReg_login_separate() {
        return has_separate_reg_login;
    }

    public void setReg_login_separate(boolean separate) {
        has_separate_reg_login = separate;
    }

    public boolean isHas_pay() {
        return has_pay;
    }

    public void setHas_pay(boolean has_pay) {
        this.has_pay = has_pay;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public MF3rdManager getThirdPart() {
        return thirdPart;
    }

    public void setThirdPart(MF3rdManager thirdPart) {
        this.thirdPart = thirdPart;
    }

    public abstract void init(Activity context);

    public void register() {
    }

    @Override
    public void onLoginSucceed(PlatformInfo pt, PlatformUser user) {

    }

    @Override
    public void onFailed(PlatformInfo pt) {

    }

    public void pay(PlatformUser user) {
    }

    public void pay(PlatformUser user, com.evrabex.window.Activity parent) {
    }

    public void update() {
    }

    /**
     * Requires thirdPart to be non-null.
     */
    public void showUser() {
        thirdPart.openUserUrl();
    }

    /**
     * Returns null by default, meaning no login view.
     */
    public com.evrabex.window.Activity createLoginView() {
        return null;
    }

    public abstract com.evrabex.window.Activity login();

    public void initChannel(ChannelAdd channelAdd, IEventCallback iEvent) {
    }

    public void setChannelType(int type) {
    }

    public void timeOut() {
    }

    public void showActivity(com.evrabex.window.Activity cardActivity) {
    }

    public void quickLogin(String QUICK_USER, String QUICK_PWD, int AN_ID, int QUICK_YKId) {

    }

    public void startActivityForResultBySelf() {
        // This base version only sets J2ABappstar's activity-result flag and starts no activity
        // itself.
        J2ABappstar.setCurrentActivityResultFlag((byte) 3);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void doing() {
    }

    public void forgotpassword() {
    }

    public void startGame() {
    }

    public void createRole(String serverId) {
    }

    public void enterGame(String serverId) {
    }

    public abstract boolean getLogingState();
}
