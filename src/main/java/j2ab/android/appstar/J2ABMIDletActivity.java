/*
 * Main activity that hosts the game. It forwards lifecycle, key and activity-result events to a
 * J2ABappstar instance and exposes that object's screen, layout and handler services through
 * Toolkit. It publishes itself in a static field as soon as it is constructed, so hasSIM and other
 * code can reach it before onCreate runs. onCreate also starts in-app billing setup and records
 * success in a static flag; onDestroy disposes the billing helper.
 */
package j2ab.android.appstar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.evrabex.tool.Channel;
import com.evrabex.tool.text.MultiText;

import dalvik.system.VMRuntime;

import j2ab.android.lcdui.Toolkit;

public class J2ABMIDletActivity extends Activity implements Toolkit {

	/**
	 * Set in the constructor, so it holds the most recently constructed instance.
	 */
	public static J2ABMIDletActivity DEFAULT_ACTIVITY;
	/*** 渠道对象 */
	public static Channel channel = J2ABappstar.getChannel();

	private J2ABappstar appstar;

	/** 运行时堆内存优化 ****/
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;

	/**
	 * Runs before onCreate, so J2ABappstar receives this activity before its window exists. The
	 * runtime heap utilization target is set to 0.75 here.
	 */
	public J2ABMIDletActivity() {
		DEFAULT_ACTIVITY = J2ABMIDletActivity.this;
		this.appstar = new J2ABappstar(DEFAULT_ACTIVITY);
		VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
		J2ABappstar.isNeedCreateShortCut = false;
		MultiText.setCheckWord(true);

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// appstar sees every key event first; its return value is ignored and normal dispatch
		// always follows.
		appstar.dispatchKeyEvent(event);
		return super.dispatchKeyEvent(event);
	}

	// 新的billingServices
	public static IabHelper mHelper;
	/**
	 * Becomes true only when billing setup reports success; nothing here resets it, not even
	 * onDestroy.
	 */
	public static boolean iap_is_ok = false;

	@Override
	protected void onCreate(Bundle icicle) {
		// 去掉顶部通知
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 保持屏幕不暗
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(icicle);
		appstar.onCreate();
		// Billing setup starts after appstar.onCreate. It finishes asynchronously, so iap_is_ok
		// can still be false after onCreate returns.
		initIab();
	}
	
	
	// 新的支付初始化
	public void initIab(){
		
		
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		mHelper = new IabHelper(DEFAULT_ACTIVITY, base64EncodedPublicKey);
		mHelper.enableDebugLogging(false);
		
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (result.isSuccess()) {
					iap_is_ok = true;
				}
			}
		});
	}
	
	
	
	
	
	
	@Override
	protected void onDestroy() {
		// The helper is disposed after the activity's own teardown, then cleared so later static
		// access sees null.
		appstar.onDestroy();
		super.onDestroy();
		// 新的billingServices
		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = null;
	}

	@Override
	protected void onPause() {
		appstar.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		appstar.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for request code 1003 go to the billing helper first. Every result, including
		// those, then reaches appstar and super.
		switch (requestCode) {
		case 1003: {
			mHelper.handleActivityResult(requestCode, resultCode, data);
			break;
		}
		}
		appstar.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// appstar returns 0 for default handling and 1 for consumed. Any other value makes this
		// method return false without calling super.
		byte onKeyDown = appstar.onKeyDown(keyCode, event);
		if (onKeyDown == 0) {
			return super.onKeyDown(keyCode, event);
		} else if (onKeyDown == 1) {
			return true;
		}
		return false;
	}

	public void ndUserFeedback() {

	}

	/**
	 * 论坛
	 */
	public void ndEnterAppBBS() {

	}

	/**
	 * Returns false when the SIM state is anything but ready, or when the lookup throws, for
	 * example while DEFAULT_ACTIVITY is still null.
	 */
	public static boolean hasSIM() {
		boolean hasICC = false;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) DEFAULT_ACTIVITY.getSystemService(Context.TELEPHONY_SERVICE);
			if (TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState()) {
				hasICC = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasICC;
	}

	public int getResourceId(String res) {
		return appstar.getResourceId(res);
	}

	public int getScreenHeight() {

		return appstar.getScreenHeight();
	}

	public int getScreenWidth() {

		return appstar.getScreenWidth();
	}

	public View inflate(int layout) {

		return appstar.inflate(layout);
	}

	public Handler getHandler() {

		return appstar.getHandler();
	}

	public void invokeAndWait(Runnable r) {

		appstar.invokeAndWait(r);
	}

}
