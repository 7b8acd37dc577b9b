/*
 * Holds two lists of preset chat messages, one per type, and relays the role handler's reply flags
 * to a single listener. Requests go out through the role handler. doing() must be polled each
 * frame to see the flags, clear them, hide the waiting indicator and report STATE_LIST or
 * STATE_RESET as event values. A shared instance is built lazily by getInstance, although the
 * public constructor also allows separate instances.
 */
package com.evrabex.game.user.chat;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.window.WaitingShow;

import java.util.ArrayList;
import java.util.HashMap;

public class InputMsgLists {
    /**
     * Only the TYPE_SQUARE and TYPE_BATTLE keys are created in the constructor. For any other type
     * byte, get returns null and every accessor below throws NullPointerException.
     */
    private HashMap<Byte, ArrayList<String>> msgs = new HashMap<Byte, ArrayList<String>>();

    private RoleHandler roleHandler;
    private IEventCallback eventCallback;

    public static final byte STATE_LIST = 0;
    public static final byte STATE_RESET = 1;

    public static final byte TYPE_SQUARE = 0;
    public static final byte TYPE_BATTLE = 1;
    public static InputMsgLists instance;

    public InputMsgLists() {
        msgs.put(TYPE_SQUARE, new ArrayList<String>());
        msgs.put(TYPE_BATTLE, new ArrayList<String>());

        roleHandler = ConnPool.getRoleHandler();
    }

    public static InputMsgLists getInstance() {
        if (instance == null) {
            instance = new InputMsgLists();
        }
        return instance;
    }

    public void doing() {
        // Each flag is cleared as soon as it is seen, so it triggers one report. Options 0 and 1
        // report STATE_LIST. Any other option only hides the waiting indicator.
        if (roleHandler.shortInputStrEnable) {
            WaitingShow.cancel();
            roleHandler.shortInputStrEnable = false;
            if (roleHandler.shortInputStrOption == 0 || roleHandler.shortInputStrOption == 1) {
                if (eventCallback != null)
                    eventCallback.eventCallback(new EventResult(0, STATE_LIST), this);
            }
        }
        if (roleHandler.resetShortInputEnable) {
            roleHandler.resetShortInputEnable = false;
            if (roleHandler.resetShortInputOption == 0) {
                if (eventCallback != null)
                    eventCallback.eventCallback(new EventResult(0, STATE_RESET), this);
            }
        }
    }

    public void addMsg(byte type, String msg) {
        msgs.get(type).add(msg);
        Debug.w("add shortCutInput :" + type + " -- " + msg);
    }

    public void updateMsgByIndex(byte type, int index, String msg) {
        // The guard only rejects an empty list. An index outside a non-empty list still throws
        // from ArrayList.set.
        if (msgs.get(type).size() > 0)
            msgs.get(type).set(index, msg);
    }

    public String getMsgByIndex(byte type, int index) {
        return msgs.get(type).get(index);
    }

    public int getlistSize(byte type) {
        return msgs.get(type).size();
    }

    public void reqShortInputStr(byte type) {
        // The flag is cleared before sending, so doing() reacts only after it is raised again, not
        // to a value left over from an earlier request.
        roleHandler.shortInputStrEnable = false;
        roleHandler.reqShortInputStr(type);
        WaitingShow.show();
    }

    public void reqSetShortInputStr(byte type, byte index, String msg) {
        if(msgs.get(type).size() > 0) {
            if(type == TYPE_SQUARE) {
                // For square messages, every slot except the last goes to the server as a reset
                // request and is not changed locally. The last slot is changed only locally. With
                // 5 square messages, index 4 is set here and indexes 0 to 3 are sent. Battle
                // messages are always set locally, and nothing happens when the list is empty.
                if(index != msgs.get(type).size() - 1) {
                    roleHandler.resetShortInputEnable = false;
                    roleHandler.reqResetShortInput(index, msg);
                }else {
                    updateMsgByIndex(type, index, msg);
                }
            }else if(type == TYPE_BATTLE){
                updateMsgByIndex(type, index, msg);
            }
        }
    }

    public void setIEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }
}
