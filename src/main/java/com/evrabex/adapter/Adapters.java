/*
 * Holds the shared scale and offset that map 800x480 design coordinates to the screen, truncating
 * to int: with SCALE 1.5 and OFF_X 40, convertX(100) gives 190.
 */
package com.evrabex.adapter;

import java.io.InputStream;

public class Adapters {
    public static int OFF_X = 0;
    public static int OFF_Y = 0;
    public static float SCALE = 1;
    public static int SCALE_W = 800;
    public static int SCALE_H = 480;
    public static int SCREEN_W = 800;
    public static int SCREEN_H = 480;

    private static Adapters instance = new Adapters();

    public static Adapters getInstance() {
        return instance;
    }

    public InputStream getResourceAsStream(String url) {
        // The url is appended to /assets with no separator added, so it needs its own leading
        // slash.
        InputStream in = getClass().getResourceAsStream("/assets" + url);
        return in;
    }

    public static int convertX(int x) {
        return (int) (OFF_X + SCALE * x);
    }

    public static int convertY(int y) {
        return (int) (OFF_Y + SCALE * y);
    }

    public static int convertWH(int wh) {
        return (int) (SCALE * wh);
    }

}
