/*
 * Inline segment drawn as an icon or a styled label chosen by imgtype. Layout counts it as one
 * character 12 pixels wide, whatever it shows. Both draw overloads save the clip, dispatch on
 * imgtype to the item, expression or MpImg drawers or to text drawing, then restore the clip. The
 * Paint overload forwards paint to the item and expression drawers only.
 */
package com.evrabex.tool.text;

import android.graphics.Paint;

import com.evrabex.game.square.podium.MpImg;
import com.evrabex.game.user.item.ItemImg;
import com.evrabex.resource.ChatExpression;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ImgPartInfo extends PartInfo {

    public int imgtype;

    public PartInfo copyNew() {
        ImgPartInfo pn = new ImgPartInfo();
        pn.imgtype = imgtype;
        return pn;
    }

    /**
     * Fixed 12-pixel width for any index, matching getCharCount() of 1.
     */
    public int getCharWidth(int index, Font f) {
        return 12;
    }

    int getLength() {
        return 12;
    }

    //侧重里，用局部变量进行计算
    @Override
    void draw(Graphics g, int x, int y, int defaultcolor, int lineWidth) {
        String partText = this.partText;
        int tx;
        if (partPosition == 1) {
            tx = x + (lineWidth >> 1);
        } else {
            tx = x + partOffX;
        }

        int type = imgtype;
        // The clip is saved so that any clip set by the delegated drawers does not carry over to
        // later parts.
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();

        // Ranges: 0 and 1 are item images, 50 to 70 expressions, 72 to 88 MpImg; 89 to 91 draw
        // partText with fixed styles at tx, with a LEFT anchor only; any other value draws
        // nothing.
        if (type == 0 || type == 1) {
            ItemImg.draw(g, tx, y, (byte) type);
        } else if (50 <= type && type <= 70) {
            ChatExpression.draw(g, tx, y, (byte) type);
        } else if ((72 <= type) && (type <= 88)) {
            MpImg.draw(g, tx, y, (byte) type);
        } else if (type == 89) {
            g.setFont(SimpleUtil.SSMALL_FONT);
            g.setColor(0xFFFFFF);
            g.drawString(this.partText, tx, y, Graphics.LEFT);
            // Resets to SMALL_FONT, not to whatever font was set before.
            g.setFont(SimpleUtil.SMALL_FONT);
        } else if (type == 90) {
            g.setColor(0x44EBFF);
            g.setTextBold(true);
            g.drawString(this.partText, tx, y, Graphics.LEFT);
            // Bold is switched back off so later parts are not drawn bold.
            g.setTextBold(false);
        } else if (type == 91) {
            g.setColor(0xEEBC5B);
            g.drawString(this.partText, tx, y, Graphics.LEFT);
        }

        g.setClip(cx, cy, cw, ch);
    }

    @Override
    void draw(Graphics g, int x, int y, int defaultcolor, int lineWidth, Paint paint) {
        String partText = this.partText;
        int tx;
        if (partPosition == 1) {
            tx = x + (lineWidth >> 1);
        } else {
            tx = x + partOffX;
        }

        int type = imgtype;
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();

        if (type == 0 || type == 1) {
            ItemImg.draw(g, tx, y, (byte) type, paint);
        } else if (50 <= type && type <= 70) {
            ChatExpression.draw(g, tx, y, (byte) type, paint);
        } else if ((72 <= type) && (type <= 88)) {
            // MpImg gets no paint, and the text cases below ignore its alpha.
            MpImg.draw(g, tx, y, (byte) type);
        } else if (type == 89) {
            g.setFont(SimpleUtil.SSMALL_FONT);
            g.setColor(0xFFFFFF);
            g.drawString(this.partText, tx, y, Graphics.LEFT);
            g.setFont(SimpleUtil.SMALL_FONT);
        } else if (type == 90) {
            g.setColor(0x44EBFF);
            g.setTextBold(true);
            g.drawString(this.partText, tx, y, Graphics.LEFT);
            g.setTextBold(false);
        } else if (type == 91) {
            g.setColor(0xEEBC5B);
            g.drawString(this.partText, tx, y, Graphics.LEFT);
        }
        g.setClip(cx, cy, cw, ch);
    }

    @Override
    void drawInCount(Graphics g, int x, int y, int defaultcolor, int lineWidth, int charIndex, int charCount) {
        // charIndex and charCount are ignored: the part counts as one character and is drawn
        // whole.
        draw(g, x, y, defaultcolor, lineWidth);
    }

    @Override
    public int getCharCount() {
        return 1;
    }
}
