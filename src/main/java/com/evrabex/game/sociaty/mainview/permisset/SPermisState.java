package com.evrabex.game.sociaty.mainview.permisset;

import com.evrabex.game.sociaty.baseinfo.SelfPermission;

/**
 * The guild's custom action rights, kept across visits to PermissSetting: row = permission level
 * - 2 (levels 2 to 4), column = action (SelfPermission.MAX_PERMISSION actions). perUpdate is set
 * once the table has come from the server, so it is asked for only once.
 */
public class SPermisState {

    private static SPermisState instance;

    public boolean[][] perState;
    public boolean perUpdate;

    private SPermisState() {
        perState = new boolean[3][SelfPermission.MAX_PERMISSION];
    }

    public static SPermisState getInstance() {
        if (instance == null) {
            instance = new SPermisState();
        }
        return instance;
    }

    /**
     * Forgets the table, so it is asked for again on the next visit.
     */
    public void clear() {
        perState = new boolean[3][SelfPermission.MAX_PERMISSION];
        perUpdate = false;
    }
}
