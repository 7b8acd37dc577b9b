/*
 * Abstract base for a platform integration. Constructing any subclass makes it the instance
 * returned by getInstacen, so the most recent one wins. Callers pass the Activity through init or
 * setContext before getContext is used, and subclasses supply the update, user center, payment,
 * platform list and login calls.
 */
package com.evrabex.tool;

import android.app.Activity;

import java.util.Vector;

/**
 * 平台需要支持的功能
 * 
 */
public abstract class MF3rdManager {
	protected static MF3rdManager instance = null; // 单例实现
	private Activity context;

	public static MF3rdManager getInstacen() {
		return instance;
	}

	public Activity getContext() {
		return context;
	}

	public void setContext(Activity context) {
		this.context = context;
	}

	public MF3rdManager() {
		instance = this;
	}

	public void init(Activity context) {// 平台初始化调用
		this.context = context;
	}

	public void destory() {
	}

	public abstract void checkUpdate();// 检测更新

	public abstract void openUserUrl();// 用户中心

	public abstract void openPayUrl(PlatformUser puser);// 充值

	public abstract Vector<PlatformInfo> getPlatformList();// 获取平台列表

	public abstract void login(PlatformInfo pinfo, String username,
			String password, PlatformLoginListener loginListener);// 登陆

	public abstract void autoLogin(PlatformLoginListener loginListener);// 自动登陆

}
