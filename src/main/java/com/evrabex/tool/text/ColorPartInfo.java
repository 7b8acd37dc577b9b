/*
 * Text segment drawn in its own color instead of the line's default color, with the same centred
 * or offset placement as PartInfo.
 */
package com.evrabex.tool.text;

import com.evrabex.adapter.Debug;

import javax.microedition.lcdui.Graphics;

public class ColorPartInfo extends PartInfo {

    public int color;

    /**
     * Copies only color; text and layout fields keep their defaults in the new instance.
     */
    public PartInfo copyNew() {
        ColorPartInfo pn = new ColorPartInfo();
        pn.color = color;
        return pn;
    }

    //侧重里，用局部变量进行计算
    @Override
    void draw(Graphics g, int x, int y, int defaultcolor, int lineWidth) {
        String str = partText;
        int tx, anchor;
        // partPosition 1 centres the text on the line with anchor 17 (HCENTER|TOP); otherwise it
        // sits partOffX from x with anchor 20 (TOP|LEFT).
        if (partPosition == 1) {
            tx = x + (lineWidth >> 1);
            anchor = 17;
        } else {
            tx = x + partOffX;
            anchor = 20;
        }
        g.setColor(color);
        g.drawString(str, tx, y, anchor);
    }

    @Override
    void drawInCount(Graphics g, int x, int y, int defaultcolor, int lineWidth, int charIndex, int charCount) {
        String str = partText;
        int tx, anchor;
        if (partPosition == 1) {
            tx = x + (lineWidth >> 1);
            anchor = 17;
        } else {
            tx = x + partOffX;
            anchor = 20;
        }

        g.setColor(color);

        Debug.w("color:" + color);
        // Example: charIndex 5, charCount 8 and 6 characters draw only the first 3; charCount must
        // not be below charIndex.
        if (str.length() + charIndex > charCount) {
            g.drawString(str.substring(0, charCount - charIndex), tx, y, anchor);
        } else {
            g.drawString(str, tx, y, anchor);
        }
    }
}
