/*
 * Text segment whose color comes from id1: a top byte of 0x63 or 0x62 selects the low 24 bits as
 * RGB, and any other top byte draws black. id2 is copied but not read when drawing.
 */
package com.evrabex.tool.text;

import com.evrabex.adapter.Debug;

import javax.microedition.lcdui.Graphics;

public class IdPartInfo extends PartInfo {

    public int id1;
    public int id2;

    public PartInfo copyNew() {
        IdPartInfo pn = new IdPartInfo();
        pn.id1 = id1;
        pn.id2 = id2;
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
        int color = 0;
        int colortype = id1;

        Debug.w("colortype:" + colortype);

        // the top byte marks the kind, the low 24 bits hold the RGB value
        int colorKind = (colortype & 0xFF000000) >> 24;

        if (colorKind == 0x63) {//99
            color = 0xffffff & colortype;
        } else if (colorKind == 0x62) {//98
            color = 0xffffff & colortype;
        }
        Debug.w("color:" + color);
        g.setColor(color);
        g.drawString(str, tx, y, anchor);
    }
}
