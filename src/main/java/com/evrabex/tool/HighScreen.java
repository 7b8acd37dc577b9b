package com.evrabex.tool;

import com.evrabex.resource.Strings;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 带确定和取消命令的表单
 */
public class HighScreen extends Form {

    /**
     * Shared instance with an empty title. The constructor is public, so other instances can still
     * exist.
     */
    private static HighScreen instance;
    private CommandListener user;
    private Command cOK;
    private Command cCancel;

    public HighScreen(String title) {
        super(title);
        cOK = new Command(Strings.getString(R.string.window_ok), 6, 0);
        cCancel = new Command(Strings.getString(R.string.window_cancel), 1, 0);
        addCommand(cCancel);
        addCommand(cOK);
    }

    public static HighScreen getInstance() {
        if (instance == null)
            instance = new HighScreen("");
        return instance;
    }

    /**
     * Replaces any earlier listener. The listener receives cOK or cCancel; compare with getCOK and
     * getCCancel.
     */
    public void setUser(CommandListener user) {
        this.user = user;
        setCommandListener(this.user);
    }

    public Command getCCancel() {
        return cCancel;
    }

    public Command getCOK() {
        return cOK;
    }
}
