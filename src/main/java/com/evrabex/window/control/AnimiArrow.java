/*
 * Shared arrow control created on first use; every drawing method has an empty body, so each draw
 * call paints nothing. The four-argument drawArrows forwards to the five-argument one with true,
 * and getType returns 0.
 */
package com.evrabex.window.control;

import javax.microedition.lcdui.Graphics;

public class AnimiArrow extends Control {
    private int arrowsdick;

    private static AnimiArrow instance;

    public static AnimiArrow getInstance() {
        if (instance == null) {
            instance = new AnimiArrow();
        }
        return instance;
    }

    public AnimiArrow() {

    }

    public byte getType() {
        return 0;
    }

    public void drawArrows(Graphics g, int x1, int y1, int x2) {
        drawArrows(g, x1, y1, x2, true);
    }

    public void drawArrows(Graphics g, int x1, int y1, int x2, boolean dick) {

    }

    public void drawArrowUp(Graphics g, int x, int y) {

    }

    public void drawArrowDown(Graphics g, int x, int y) {

    }

    @Override
    public void draw(Graphics g) {

    }
}
