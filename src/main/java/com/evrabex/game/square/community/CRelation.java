/*
 * Process-wide singleton that asks the server for the current relation to a role and reports when
 * the reply arrives. reqRelation clears the handler's relationEnable flag, sends the request and
 * shows a waiting indicator. doing, polled by its caller, sees the flag once it is set, hides the
 * indicator, clears the flag and notifies the single registered callback with an EventResult built
 * from REL_ORDENARY. curRelation is only read and written through its accessors here.
 */
package com.evrabex.game.square.community;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.resource.Strings;
import com.evrabex.window.WaitingShow;

import vn.fenvomex.online.game.teenvtc.R;

public class CRelation {
	public static final byte REL_ORDENARY = 0;
	public static final byte REL_FRIENDS = 1;
	public static final byte REL_BLACKLIST = 2;

	private RoleHandler roleHandler;
	private byte curRelation;
	private IEventCallback eventCallback;

	/**
	 * Only one callback is held. Each setIEventCallback call replaces the previous one.
	 */
	private static CRelation instance;

	private CRelation() {
		roleHandler = ConnPool.getRoleHandler();
	}

	public static CRelation getInstance() {
		if (instance == null) {
			instance = new CRelation();
		}
		return instance;
	}

	public void doing() {
		if (roleHandler.relationEnable) {
			WaitingShow.cancel();
			roleHandler.relationEnable = false;
			Debug.w("relation:" + getRelationName(curRelation));
			if (eventCallback != null) {
				eventCallback.eventCallback(new EventResult(REL_ORDENARY),
						this);
			}
		}
	}

	public void setCurRelation(byte relation) {
		curRelation = relation;
	}

	public byte getCurRelation() {
		return curRelation;
	}

	public void setIEventCallback(IEventCallback callback) {
		eventCallback = callback;
	}

	public void reqRelation(int roleId) {
		// Clearing the flag before sending stops an earlier, stale reply from being taken as the
		// answer to this request.
		roleHandler.relationEnable = false;
		roleHandler.reqRelation(roleId);
		WaitingShow.show();
	}

	/**
	 * The name is used only in the debug log. Unknown values fall back to the first entry.
	 */
	private String getRelationName(byte relation) {
		String[] relationships = Strings
				.getStringArray(R.array.user_relationships);
		String relationNmae = null;
		switch (relation) {
		case REL_ORDENARY:
			relationNmae = relationships[0];
			break;
		case REL_FRIENDS:
			relationNmae = relationships[1];
			break;
		case REL_BLACKLIST:
			relationNmae = relationships[2];
			break;
		default:
			relationNmae = relationships[0];
			break;
		}
		return relationNmae;
	}
}
