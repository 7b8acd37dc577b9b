/*
 * Sends text messages through Android's SmsManager and can show a toast afterwards. Four builder
 * methods compose account commands as Consts.SMS_PREFIX, then "dd", then a two-digit code, then
 * their arguments, and pass the result to sendSms addressed to Consts.SMS_NO. getInstance hands
 * out one shared instance, created on its first call.
 */
package com.evrabex.game.user;

import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.evrabex.MainMidlet;
import com.evrabex.common.Consts;

import java.util.List;

import javax.microedition.midlet.MIDlet;

public class SendSms {

	public static SendSms instance;

	public static SendSms getInstance() {
		if (instance == null) {
			instance = new SendSms();
		}
		return instance;
	}

	public void sendSms(String strNo, String strContent, final String tipStr) {
		SmsManager smsManager = SmsManager.getDefault();
		// One broadcast PendingIntent, built from an empty Intent with request code 0, serves as
		// the sent callback for every part of the message.
		PendingIntent sentIntent = PendingIntent.getBroadcast(
				MIDlet.getActivity(), 0, new Intent(), 0);
		// Text longer than 70 characters is split by divideMessage, and each part goes out through
		// its own sendTextMessage call; 70 is the length of a single UCS-2 SMS.
		if (strContent.length() > 70) {
			List<String> msgs = smsManager.divideMessage(strContent);
			for (String msg : msgs) {
				smsManager.sendTextMessage(strNo, null, msg, sentIntent, null);
			}
		} else {
			smsManager.sendTextMessage(strNo, null, strContent, sentIntent,
					null);
		}

		// The toast appears only for a non-null, non-empty tip, and it is handed as a Runnable to
		// MainMidlet's invokeAndWait instead of being shown directly.
		if (tipStr != null && !tipStr.equals("")) {
			MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MIDlet.getActivity(), tipStr,
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 绑定账号
	 */
	public void sendBindMsg(String account, String pass, String tipStr) {
		// Codes are 01 bind, 04 cancel bind, 03 reset password and 02 find account. For example,
		// account "abc" with pass "123" gives SMS_PREFIX + "dd01abc#123".
		StringBuffer sb = new StringBuffer();
		sb.append(Consts.SMS_PREFIX);
		sb.append("dd");
		sb.append("01");
		sb.append(account);
		sb.append("#");
		sb.append(pass);
		sendSms(Consts.SMS_NO, sb.toString(), tipStr);
	}

	/**
	 * 解除绑定
	 */
	public void sendCancelBindMsg(String pass, String tipStr) {
		StringBuffer sb = new StringBuffer();
		sb.append(Consts.SMS_PREFIX);
		sb.append("dd");
		sb.append("04");
		sb.append(pass);
		sendSms(Consts.SMS_NO, sb.toString(), tipStr);
	}

	/**
	 * 重置游戏密码
	 */
	public void sendResetPassMsg(String newPass, String tipStr) {
		StringBuffer sb = new StringBuffer();
		sb.append(Consts.SMS_PREFIX);
		sb.append("dd");
		sb.append("03");
		sb.append(newPass);
		sendSms(Consts.SMS_NO, sb.toString(), tipStr);
	}

	/**
	 * 找回账号,设置新密码发短信
	 */
	public void setFindAccountMsg(String content, String tipStr) {
		StringBuffer sb = new StringBuffer();
		sb.append(Consts.SMS_PREFIX);
		sb.append("dd");
		sb.append("02");
		sb.append(content);
		sendSms(Consts.SMS_NO, sb.toString(), tipStr);
	}
}
