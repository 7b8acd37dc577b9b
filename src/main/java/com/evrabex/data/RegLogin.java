/*
 * Holds a link received from a packet as a type byte and a URL, and opens such links on request.
 * getURLByType returns the URL of the first entry of a given type in the login handler's
 * regLogins. reqLinkWeb either shows a no-link notice or asks the platform to open that URL.
 */
package com.evrabex.data;

import com.evrabex.MainMidlet;
import com.evrabex.adapter.Debug;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;
import com.evrabex.net.handler.LoginHandler;
import com.evrabex.resource.Strings;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;

import javax.microedition.io.ConnectionNotFoundException;

import vn.fenvomex.online.game.teenvtc.R;

public class RegLogin {
	public static final byte TYPE_UPDATEVERSON = 0;
	public static final byte TYPE_DANGLE = 1;
	public static final byte TYPE_JIUYOU = 2;
	public static final byte TYPE_XINLANG = 3;
	public static final byte TYPE_QQ = 4;
	public static final byte TYPE_DORVAFEN = 5;
	public static final byte TYPE_ACITVECODE=6;

	public byte type;
	public String URL;

	public RegLogin(Packet p) {
		type = p.decodeByte();
		URL = p.decodeString();
	}

	public static String getURLByType(byte type) {
		LoginHandler loginHandler = ConnPool.getLoginHandler();
		for (RegLogin regLogin : loginHandler.regLogins) {
			if (regLogin.type == type) {
				return regLogin.URL;
			}
		}
		// An empty string means no entry matched; reqLinkWeb tests for exactly this.
		return "";
	}

	public static void reqLinkWeb(byte type) {
		String URL=getURLByType(type);
		if (URL.equals("")) {
			MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.data_nolink)));
			Debug.w("can`t find the linkAddress:" + type);
		} else {
			try {
				MainMidlet.getMidletInstance().platformRequest(URL);
			} catch (ConnectionNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

}
