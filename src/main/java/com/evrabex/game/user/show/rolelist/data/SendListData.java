/*
 * Builds a list-data entry whose states array holds only 0 and 1, leaving out 2.
 */
package com.evrabex.game.user.show.rolelist.data;

public class SendListData extends ListData {
    public SendListData(byte id) {
        super(id);
        states = new byte[2];
        states[0] = 0;
        states[1] = 1;
    }
}
