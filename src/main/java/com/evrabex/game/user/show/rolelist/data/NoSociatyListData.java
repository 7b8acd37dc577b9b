/*
 * Builds a list-data entry whose states array holds only 0 and 2, leaving out 1.
 */
package com.evrabex.game.user.show.rolelist.data;

public class NoSociatyListData extends ListData {
    public NoSociatyListData(byte id) {
        super(id);
        states = new byte[2];
        states[0] = 0;
        states[1] = 2;
    }
}
