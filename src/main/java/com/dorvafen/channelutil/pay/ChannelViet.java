package com.dorvafen.channelutil.pay;

import android.content.Intent;
import android.os.Build;
import android.util.Base64;

import com.evrabex.common.Consts;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;

import j2ab.android.appstar.BrowserActivity;
import j2ab.android.appstar.J2ABMIDletActivity;

/**
 * Pay helpers of the Vietnamese channels.
 */
public class ChannelViet {

	/** the web card pay page of the billing service */
	public static final String WEB_PAY_URL = "http://billing.example/WebPay/";

	/** device and client version, sent with a store purchase */
	public static String encodeClientInfo = encode((Build.MODEL + ";" + Build.VERSION.RELEASE + ";"
			+ Region.VERSION_MAIN + "." + Region.VERSION_SUB).getBytes());

	/**
	 * The official channel (CHANNEL_VIET) has the full recharge menu; a sub-channel
	 * (CHANNEL_VIET_SUB and others) pays by SMS only.
	 */
	public static boolean isOfficialCh() {
		return Consts.getCooperate() == Region.CHANNEL_VIET;
	}

	/**
	 * The web card pay: the billing service's card page in BrowserActivity, which tells the
	 * result through onPayFinish and closes through onFinish.
	 */
	public static void webPay() {
		final String url = WEB_PAY_URL
				+ "?userid=" + ConnPool.getLoginHandler().getUserid()
				+ "&username=" + ConnPool.getLoginHandler().getUsername()
				+ "&cpID=" + Consts.getCooperate()
				+ "&serverID=" + ConnPool.getLoginHandler().getServerId()
				+ "&roleid=" + HeroData.getInstance().id
				+ "&clientInfor=" + encodeClientInfo;
		J2ABMIDletActivity.DEFAULT_ACTIVITY.getHandler().post(new Runnable() {
			public void run() {
				Intent intent = new Intent(J2ABMIDletActivity.DEFAULT_ACTIVITY, BrowserActivity.class);
				intent.putExtra(BrowserActivity.EXTRA_URL, url);
				J2ABMIDletActivity.DEFAULT_ACTIVITY.startActivity(intent);
			}
		});
	}

	/**
	 * Base64 in its URL-safe form, as the result goes into a query string.
	 */
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
