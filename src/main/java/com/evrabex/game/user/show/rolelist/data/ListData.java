package com.evrabex.game.user.show.rolelist.data;

/**
 * Which role list a selector shows (type), and the list states it offers as tabs (states, filled
 * by the subclasses).
 */
public class ListData {

    public byte type;
    public byte[] states;

    public ListData(byte type) {
        this.type = type;
    }
}
