/*
 * Text segment colored by id1: values 1 to 5 pick fixed colors, and any other value keeps the
 * line's default color. id2 and id3 (default -1) are copied by copyNew but not used in drawing.
 */
package com.evrabex.tool.text;

import javax.microedition.lcdui.Graphics;

public class PropsPartInfo extends PartInfo {

    public byte id1;

    public int id2;
    public short id3 = -1;

    public PartInfo copyNew() {
        PropsPartInfo pn = new PropsPartInfo();
        pn.id1 = id1;
        pn.id2 = id2;
        pn.id3 = id3;
        return pn;
    }

    //侧重里，用局部变量进行计算
    @Override
    void draw(Graphics g, int x, int y, int defaultcolor, int lineWidth) {
        String str = partText;
        int tx, anchor;
        if (partPosition == 1) {
            tx = x + (lineWidth >> 1);
            anchor = 17;
        } else {
            tx = x + partOffX;
            anchor = 20;
        }

        // Starts from defaultcolor, so an id1 outside 1 to 5, including the default 0, leaves it
        // unchanged through the default case.
        int color = defaultcolor;
        switch (id1) {
            case 1: {
                color = 0xffffff;
                break;
            }
            case 2: {
                color = 0x00ff66;
                break;
            }
            case 3: {
                color = 0x00ffff;
                break;
            }
            case 4: {
                color = 0xff33ff;
                break;
            }
            case 5: {
                color = 0xffff00;
                break;
            }
            default: {
                break;
            }
        }
        g.setColor(color);
        g.drawString(str, tx, y, anchor);
    }
}
