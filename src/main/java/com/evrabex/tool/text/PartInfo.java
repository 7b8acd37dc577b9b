/*
 * Base rich-text segment: plain partText drawn in the caller's default color. Each draw variant
 * takes the line's x, y, default color and width, and places the text either centred on the width
 * or shifted by partOffX. Subclasses override draw, drawInCount, copyNew and the width methods to
 * show colored text or images. getCharCount and drawInCount let a character-limited prefix of a
 * line be drawn.
 */
package com.evrabex.tool.text;

import android.graphics.Paint;

import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class PartInfo {

    /**
     * 1 centres the segment on the line; any other value places it at partOffX.
     */
    public byte partPosition;
    public String partText;
    public int partOffX;
    public boolean partNewLine;
    public byte channel;
    public int vipLevel = 0;

    public PartInfo() {
    }

    /**
     * Returns a blank instance: no field is copied here, and the subclass versions copy only their
     * own extra fields.
     */
    public PartInfo copyNew() {
        PartInfo pn = new PartInfo();
        return pn;
    }

    public int getCharWidth(int index, Font f) {
        return f.charWidth(this.partText.charAt(index));
    }

    //侧重里，用局部变量进行计算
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
        g.setColor(defaultcolor);
        g.drawString(str, tx, y, anchor);
    }

    /**
     * Same placement, but the color is combined with paint's alpha through setAlphaColor.
     */
    void draw(Graphics g, int x, int y, int defaultcolor, int lineWidth, Paint paint) {
        String str = partText;
        int tx, anchor;
        if (partPosition == 1) {
            tx = x + (lineWidth >> 1);
            anchor = 17;
        } else {
            tx = x + partOffX;
            anchor = 20;
        }
        g.setAlphaColor(paint.getAlpha(), defaultcolor);
        g.drawString(str, tx, y, anchor);
    }

    int getLength(Font f) {
        return SimpleUtil.getStringLength(partText, f);
    }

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

        g.setColor(defaultcolor);

        // Draws only the first charCount - charIndex characters when the part would pass
        // charCount; charCount must not be below charIndex.
        if (str.length() + charIndex > charCount) {
            g.drawString(str.substring(0, charCount - charIndex), tx, y, anchor);
        } else {
            g.drawString(str, tx, y, anchor);
        }
    }

    public int getCharCount() {
        return partText.length();
    }
}
