/*
 * MIDlet entry point that assembles the app: the constructor registers the singleton and display,
 * sets the shared canvas to full screen, passes its size to Consts, then creates the
 * MainController, which starts the game loop, and builds its scaling cache. startApp and pauseApp
 * resume or pause sound and set FOREGROUND to match.
 */
package com.evrabex;

import com.evrabex.common.Consts;
import com.evrabex.resource.SoundManager;

import j2ab.android.appstar.J2ABappstar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMidlet extends MIDlet {

    public static String[] IPS;

    private static MainMidlet instance;
    public static boolean FOREGROUND = true;
    private MainCanvas canvas;
    private static Display display;
    /**
     * Kept in step by both setDisplayCurrent methods so startApp shows the same screen again after
     * a pause.
     */
    private static Displayable currentDisplayable;


    public static MIDlet getInstance() {
        return getMidletInstance();
    }

    public MainMidlet() {
        instance = this;
        display = Display.getDisplay(this);
        canvas = MainCanvas.getInstance();
        canvas.setFullScreenMode(true);

        Consts.init((short) canvas.getWidth(), (short) canvas.getHeight());

        currentDisplayable = canvas;

        MainController.createInstance(this, canvas);
        MainController.getInstance().initCache();


    }


    /**
     * Ignores its argument and calls notifyDestroyed; MainController.run calls it once its loop
     * ends.
     */
    protected void destroyApp(boolean b) throws MIDletStateChangeException {
        notifyDestroyed();
    }

    protected void pauseApp() {
        SoundManager.getInstance().pause();
        FOREGROUND = false;
    }

    protected void startApp() throws MIDletStateChangeException {
        setDisplayCurrent(currentDisplayable);
        SoundManager.getInstance().resume();
        FOREGROUND = true;
    }

    public static void setDisplayCurrent(Displayable display_local) {
        display.setCurrent(display_local);
        currentDisplayable = display_local;
    }

    public static void setDisplayCurrent(Alert paramAlert, Displayable paramDisplayable) {
        display.setCurrent(paramAlert, paramDisplayable);
        currentDisplayable = paramDisplayable;
    }

    public static MainMidlet getMidletInstance() {
        return instance;
    }

    public static Displayable getDisplayCurrent() {
        return currentDisplayable;
    }


    /**
     * Blocks until the J2AB quit call has run through invokeAndWait.
     */
    public void quitGame() {
        invokeAndWait(new Runnable() {
            public void run() {
                J2ABappstar.getInstance().quitGame();
            }
        });

    }

}
