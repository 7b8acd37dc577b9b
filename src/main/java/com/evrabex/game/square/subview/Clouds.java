/*
 * Keeps eight clouds for the sky layer. Their shared image is loaded once in the constructor and
 * released in destroy; doing, draw and setMapX pass through to every cloud, with setMapX handing
 * each the current sky offset.
 */
package com.evrabex.game.square.subview;

import com.evrabex.game.square.subview.base.Cloud;
import com.evrabex.tool.SimpleUtil;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

// 云朵层
public class Clouds {

    private ArrayList<Cloud> clouds = new ArrayList<Cloud>();

    public Clouds(int recordX) {
        Cloud.loadImage();
        // The first three clouds are type 1 and are set at fixed points below. The other five draw
        // a type from getRnd(0, 3), and a 1 is turned into 0 or 2 by a second draw, so type 1
        // occurs only in the first three.
        for (int i = 0; i < 8; i++) {
            if (i < 3) {
                clouds.add(new Cloud((byte)1, recordX));
            } else {
                byte type = (byte)SimpleUtil.getRnd(0, 3);
                if (type == 1) { // left or right
                    if (SimpleUtil.getRnd(0, 1) == 0) {
                        type = 0;
                    } else {
                        type = 2;
                    }
                }
                clouds.add(new Cloud(type, recordX));
            }
        }
        clouds.get(0).setXY(recordX, -20, -8);
        clouds.get(1).setXY(recordX, 495, -19);
        clouds.get(2).setXY(recordX, 835, 9);
    }

    public void doing() {
        for (Cloud cl : clouds) {
            cl.doing();
        }
    }

    public void draw(Graphics g) {
        for (Cloud cl : clouds) {
            cl.draw(g);
        }
    }

    public void clean() {
        clouds.clear();
    }

    public void destroy() {
        clean();
        Cloud.destroy();
    }

    public void setMapX(int mapScrollX) {
        for (Cloud cl : clouds) {
            cl.setTempX(mapScrollX);
        }
    }
}
