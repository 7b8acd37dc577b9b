package com.evrabex.tool;

import android.graphics.Paint;

import com.evrabex.common.Rectangle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static drawing helpers for an 800x480 screen. Each call sets its own clip and leaves it changed
 * afterwards.
 */
public class HighGraphics {

    public static void clipScreen(Graphics g) {
        g.setClip(0, 0, 800, 480);
    }

    public static void clipGame(Graphics g) {
        g.setClip(0, 0, 800, 480);
    }

    public static void drawImage(Graphics g, Image src, int x, int y, int anchor) {
        drawImage(g, src, x, y, 0, 0, src.getWidth(), src.getHeight(), anchor);
    }

    public static void drawImage(Graphics g, Image src, int x, int y, int anchor, Paint paint) {
        drawImage(g, src, x, y, 0, 0, src.getWidth(), src.getHeight(), anchor, paint);
    }

    public static void drawImage(Graphics g, Image src, int x, int y) {
        drawImage(g, src, x, y, 0, 0, src.getWidth(), src.getHeight());
    }

    public static void drawImage(Graphics g, Image src, int destx, int desty, int srcx, int srcy, int w, int h) {
        // Clips to w x h at the destination, then draws the whole image shifted by (srcx, srcy),
        // so only the source region shows. With srcx=101, destx=40 and w=22, source columns
        // 101..122 land at 40..61.
        g.setClip(destx, desty, w, h);
        g.drawImage(src, destx - srcx, desty - srcy, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawImage(Graphics g, Image src, int destx, int desty, int srcx, int srcy, int w, int h, Paint paint) {
        g.setClip(destx, desty, w, h);
        g.getCanvas().drawBitmap(src.getBitmap(), destx - srcx, desty - srcy, paint);
    }

    public static void drawImage(Graphics g, Image src, int destx, int desty, int srcx, int srcy, int w, int h, int anchor) {
        drawImage(g, src, destx, desty, srcx, srcy, w, h, anchor, null);
    }

    public static void drawImage(Graphics g, Image src, int destx, int desty, int srcx, int srcy, int w, int h, int anchor, Paint paint) {
        // Moves dest to the top-left corner: BOTTOM subtracts h and VCENTER h/2; RIGHT subtracts w
        // and HCENTER w/2. BOTTOM wins over VCENTER, and RIGHT over HCENTER.
        if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
            desty -= h;
        } else if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
            desty -= h / 2;
        }

        if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
            destx -= w;
        } else if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            destx -= w / 2;
        }

        g.setClip(destx, desty, w, h);
        g.drawImage(src, destx - srcx, desty - srcy, Graphics.TOP | Graphics.LEFT, paint);
    }

    public static final void drawImageRotate(Graphics g, Image image, int x, int y, int rw, int rh, int mx, int my, int trans) {
        drawImageRotate(g, image, x, y, rw, rh, mx, my, trans, null);
    }

    /**
     * 绘制图片的某一部分，可旋转或镜像；rw、rh为源区域的宽和高
     */
    public static final void drawImageRotate(Graphics g, Image image, int x, int y, int rw, int rh, int mx, int my, int trans, Paint paint) {
        // trans must be 0..7; any other value draws nothing. 0 draws directly, and 1..3 keep the
        // source width and height.
        switch (trans) {
            case 0:
                g.setClip(x, y, rw, rh);
                g.drawImage(image, x - mx, y - my, Graphics.LEFT | Graphics.TOP, paint);
                break;
            case 1:
            case 2:
            case 3:
                g.setClip(x, y, rw, rh);
                g.drawRegion(image, mx, my, rw, rh, trans, x, y, Graphics.LEFT | Graphics.TOP, paint);
                break;

            case 4:
            case 5:
            case 6:
            case 7:
                // 宽高互换的变换，裁剪区域也互换
                g.setClip(x, y, rh, rw);
                g.drawRegion(image, mx, my, rw, rh, trans, x, y, Graphics.LEFT | Graphics.TOP, paint);
                break;
        }
    }

    public static void drawRect(Graphics g, int x, int y, int w, int h, int color) {
        // The clip is one pixel larger because drawRect outlines w+1 by h+1 pixels.
        g.setClip(x, y, w + 1, h + 1);
        g.setColor(color);
        g.drawRect(x, y, w, h);
    }

    public static void drawRect(Graphics g, Rectangle r, int color) {
        g.setClip(r.x, r.y, r.w + 1, r.h + 1);
        g.setColor(color);
        g.drawRect(r.x, r.y, r.w, r.h);
    }

    public static void drawImageInRectangle(Graphics g, Image image, int x, int y, int w, int h, int sx, int sy, int sw, int sh, int anchor) {
        int dx = x, dy = y;
        // LEFT or TOP take precedence; with no anchor bits the region sits at x, y. With w=100,
        // sw=40 and HCENTER, dx = x+30.
        if ((anchor & Graphics.LEFT) != Graphics.LEFT) {
            if ((anchor & Graphics.HCENTER) == Graphics.HCENTER)
                dx += (w - sw) / 2;
            else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT)
                dx += w - sw;
        }
        if ((anchor & Graphics.TOP) != Graphics.TOP) {
            if ((anchor & Graphics.VCENTER) == Graphics.VCENTER)
                dy += (h - sh) / 2;
            else if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM)
                dy += h - sh;
        }
        drawImage(g, image, dx, dy, sx, sy, sw, sh);
    }

    /**
     * Tiles the source region over w x h, cropping the last tile in each row and column. With w=55
     * and sw=22, tiles are 22, 22 and 11 px wide. A w or h of zero or less draws a single tile. sw
     * and sh must be greater than zero.
     */
    public static void drawFillImage(Graphics g, Image image, int x, int y, int w, int h, int sx, int sy, int sw, int sh, Paint paint) {
        int fw = w, fh = h;
        if (fw <= 0) {
            fw = sw;
        }
        if (fh <= 0) {
            fh = sh;
        }

        int nw;
        int nh;

        for (int i = 0; i < fw; i += sw) {
            if (i + sw > fw) {
                nw = fw - i;
            } else {
                nw = sw;
            }

            for (int j = 0; j < fh; j += sh) {
                if (j + sh > fh) {
                    nh = fh - j;
                } else {
                    nh = sh;
                }

                drawImage(g, image, i + x, j + y, sx, sy, nw, nh, paint);
            }
        }
    }

    public static void drawFillImage(Graphics g, Image image, int x, int y, int w, int h, int sx, int sy, int sw, int sh) {
        drawFillImage(g, image, x, y, w, h, sx, sy, sw, sh, null);
    }

    public static void fillRect(Graphics g, int x, int y, int w, int h, int color) {
        g.setClip(x, y, w, h);
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    public static void fillRect(Graphics g, int x, int y, int w, int h, int alpha, int color) {
        g.setClip(x, y, w, h);
        // alpha goes in the top byte, so color should carry no alpha bits: 0x44 with 0 gives
        // 0x44000000.
        g.setAlphaColor(alpha << 24 | color);
        g.fillRect(x, y, w, h);
    }

    public static void fillRect(Graphics g, Rectangle r, int color) {
        fillRect(g, r.x, r.y, r.w, r.h, color);
    }

    public static void drawString(Graphics g, String str, int x, int y, int anchor, int color) {
        // Text is clipped to the full screen, not to the string's box.
        g.setClip(0, 0, 800, 480);
        g.setColor(color);
        g.drawString(str, x, y, anchor);
    }

    public static void drawString(Graphics g, String str, int x, int y, int color) {
        drawString(g, str, x, y, Graphics.LEFT | Graphics.TOP, color);
    }

    public static void drawString(Graphics g, String str, int x, int y, int anchor, int color, int stringAlpha) {
        g.setClip(0, 0, 800, 480);
        g.setAlphaColor(stringAlpha, color);
        g.drawString(str, x, y, anchor);
    }

    /**
     * Width is measured with SMALL_FONT whatever font g holds. Returns the x where the text ends.
     */
    public static int drawStringX(Graphics g, String str, int x, int y, int color) {
        drawString(g, str, x, y, Graphics.LEFT | Graphics.TOP, color);
        return SimpleUtil.SMALL_FONT.stringWidth(str) + x;
    }

}
