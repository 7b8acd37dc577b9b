package com.dorvafen.channelutil.pay;

import android.os.Build;
import android.util.Base64;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.region.Region;
import com.evrabex.resource.Strings;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * Pay helpers of the Vietnamese channels.
 */
public class ChannelViet {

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
	 * Web/card payment is left to a payment SDK that this build does not hold, so nothing is
	 * charged or granted: the player is told the payment failed.
	 */
	public static void webPay() {
		Debug.w("ChannelViet.webPay: no web payment in this build");
		MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.pay_failure)));
	}

	/**
	 * Base64 in its URL-safe form, as the result goes into a query string.
	 */
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
