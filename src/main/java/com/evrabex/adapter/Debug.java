/*
 * Collects logging, frame timing and error capture for the app. The e, w, i and d methods write to
 * the Android log under tag ME and also to the in-app Console, except i(String), which adds to the
 * Console only when CONSOLE_ENABLE is set; v writes to the log alone. The begin and end pairs
 * record elapsed milliseconds, and initError turns an exception into wrapped text held in ERROR.
 */
package com.evrabex.adapter;

import android.util.Log;

import com.evrabex.tool.Console;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;

import javax.microedition.lcdui.Graphics;

public class Debug {
    public static final boolean BETA = false;

    private static final String TAG = "ME";
    private static final byte E = 0;
    private static final byte W = 1;
    private static final byte I = 2;
    private static final byte D = 3;
    private static final byte V = 4;
    private static byte level = I;
    private static final char[] LEVELS = new char[]{'E', 'W', 'I', 'D', 'V'};

    private static long startTime1;
    private static long startTime2;
    private static long startTime3;
    private static long startTime4;

    public static long t1;
    private static long elapsed2;
    private static long elapsed3;
    private static long elapsed4;
    public static int count;

    public static boolean SCREEN_PRINT = false;
    public static boolean CONSOLE_ENABLE = false;
    public static boolean BITMAPS_PRINT = false;

    public static void nextLevel() {
        // Cycles I, D, V and back: from I (2) it gives (0+1)%3+2 = 3, from V (4) it gives
        // (2+1)%3+2 = 2, so E and W are never reached.
        level = (byte) ((level - I + 1) % 3 + I);
        i("Debug.nextLevel:level = " + LEVELS[level]);
    }

    public static void i(String s) {
        Log.i(TAG, s);
        if (CONSOLE_ENABLE)
            Console.getInstance().add(s);
    }

    /**
     * Items are joined with no separator, and a null item appends the text null.
     */
    public static void i(Object... s) {
        StringBuffer sb = new StringBuffer();
        for (Object item : s) {
            sb.append(item);
        }
        Log.i(TAG, sb.toString());
        Console.getInstance().add(sb.toString());
    }

    public static void w(String s) {
        Log.w(TAG, s);
        Console.getInstance().add(s);
    }

    public static void w(Object... s) {
        StringBuffer sb = new StringBuffer();
        for (Object item : s) {
            sb.append(item);
        }
        Log.w(TAG, sb.toString());
        Console.getInstance().add(sb.toString());
    }


    public static void e(String s) {
        Log.e(TAG, s);
        Console.getInstance().add(s);
    }

    public static void e(Object... s) {
        StringBuffer sb = new StringBuffer();
        for (Object item : s) {
            sb.append(item);
        }
        Log.e(TAG, sb.toString());
        Console.getInstance().add(sb.toString());
    }

    public static void d(String s) {
        Log.d(TAG, s);
        Console.getInstance().add(s);
    }

    public static void d(Object... s) {
        StringBuffer sb = new StringBuffer();
        for (Object item : s) {
            sb.append(item);
        }
        Log.d(TAG, sb.toString());
        Console.getInstance().add(sb.toString());
    }

    public static void v(String s) {
        Log.v(TAG, s);
    }

    public static void v(Object... s) {
        StringBuffer sb = new StringBuffer();
        for (Object item : s) {
            sb.append(item);
        }
        Log.v(TAG, sb.toString());
    }


    public static byte getLevel() {
        return level;
    }

    /**
     * t1 is the only public timing result; MainController brackets each frame with begin1 and
     * end1, so t1 holds the last frame's length in milliseconds.
     */
    public static void begin1() {
        startTime1 = System.currentTimeMillis();
    }

    public static void begin2() {
        startTime2 = System.currentTimeMillis();
    }

    public static void begin3() {
        startTime3 = System.currentTimeMillis();
    }

    public static void begin4() {
        startTime4 = System.currentTimeMillis();
    }


    public static void end1() {
        t1 = System.currentTimeMillis() - startTime1;
    }

    public static void end2() {
        elapsed2 = System.currentTimeMillis() - startTime2;
    }

    public static void end3() {
        elapsed3 = System.currentTimeMillis() - startTime3;
    }

    public static void end4() {
        elapsed4 = System.currentTimeMillis() - startTime4;
    }

    public static void draw(Graphics g) {
    }

    /**
     * Null until the first initError call, and replaced whole on each later one.
     */
    public static MultiText ERROR;

    /**
     * Builds the class name and message followed by every stack frame, each preceded by /m, and
     * hands the text to MultiText.parse with the small font and a width of 760.
     */
    public static void initError(Exception e) {
        StringBuffer sb = new StringBuffer();
        sb.append(e.getClass().getName()).append(":").append(e.getMessage());
        StackTraceElement[] stes = e.getStackTrace();
        for (StackTraceElement ste : stes) {
            sb.append("/m").append(ste.toString());
        }
        ERROR = MultiText.parse(sb.toString(), SimpleUtil.SMALL_FONT, 760);
    }
}
