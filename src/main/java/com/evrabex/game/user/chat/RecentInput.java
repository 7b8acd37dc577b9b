/*
 * Keeps the three most recent distinct chat inputs, newest-first. Re-entering a stored string
 * moves it to the front instead of adding a copy. clear() drops the shared instance so that the
 * next getInstance starts empty.
 */
package com.evrabex.game.user.chat;

import java.util.ArrayList;

public class RecentInput {

    private byte MAX_SIZE = 3;
    private ArrayList<String> msgList = new ArrayList<String>();

    public static RecentInput instance;

    private RecentInput() {
    }

    public static RecentInput getInstance() {
        if (instance == null) {
            instance = new RecentInput();
        }
        return instance;
    }

    public void addMsg(String str) {
        int sameIndex = -1;
        for (int i = 0; i < msgList.size(); i++) {
            if (str.equals(msgList.get(i))) {
                sameIndex = i;
                break;
            }
        }
        if (sameIndex != -1) {
            msgList.remove(sameIndex);
        } else {
            // A new string evicts the oldest entry at the end only when the list is full, which
            // keeps it at MAX_SIZE (3) entries.
            if (msgList.size() == MAX_SIZE) {
                msgList.remove(msgList.size() - 1);
            }
        }
        msgList.add(0, str);
    }

    public void clear() {
        msgList.clear();
        instance = null;
    }

    public String getMsg(int index) {
        return msgList.get(index);
    }

    public int getMsgSize() {
        return msgList.size();
    }
}
