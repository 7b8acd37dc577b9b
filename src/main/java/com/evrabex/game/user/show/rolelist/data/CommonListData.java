/*
 * Builds a list-data entry whose states array holds the values 0, 1 and 2, in that order.
 */
package com.evrabex.game.user.show.rolelist.data;

public class CommonListData extends ListData {

    public CommonListData(byte id) {
        super(id);
        states = new byte[3];
        states[0] = 0;
        states[1] = 1;
        states[2] = 2;
    }

}
