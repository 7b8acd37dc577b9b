package com.evrabex.tool;

import com.evrabex.adapter.Debug;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

/**
 * 自定义DEBUG-CONSOLE
 */
public class Console {
    /**
     * Created lazily; getInstance is not synchronized.
     */
    private static Console instance;
    private ArrayList<String> strings = new ArrayList<String>();
    /**
     * Keeps only as many lines as fit 480 px at the small font height. Older lines drop from the
     * front.
     */
    private int maxCount = 480 / SimpleUtil.SMALL_FONT_HEIGHT;

    private Console() {
    }

    public static Console getInstance() {
        if (instance == null)
            instance = new Console();
        return instance;
    }

    /**
     * Locks the list so draw never iterates it mid-change.
     */
    public void add(String s) {
        synchronized (strings) {
            strings.add(s);
            if (strings.size() > maxCount)
                strings.remove(0);
        }
    }

    public void draw(Graphics g) {
        // Lines are still stored while the console is disabled; only drawing is skipped.
        if (Debug.CONSOLE_ENABLE) {
            synchronized (strings) {
                HighGraphics.fillRect(g, 0, 0, 800, 480, 0x44, 0);
                g.setFont(SimpleUtil.SMALL_FONT);
                int dh = SimpleUtil.SMALL_FONT_HEIGHT;
                int dx = 2, dy = 2;
                for (String s : strings) {
                    HighGraphics.drawString(g, s, dx, dy, 0xffffff);
                    dy += dh;
                }
            }
        }
    }
}
