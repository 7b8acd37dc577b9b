/*
 * Base for widgets that drift by a fixed velocity and are drawn centred in their rectangle with
 * scale, rotation and optional mirroring. doing() applies one velocity step only when the 100 ms
 * frame timer fires, so speed is vX,vY pixels per tick rather than per call.
 */
package com.evrabex.window.element;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.evrabex.common.Rectangle;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MoveWidget {
    public Rectangle rect = new Rectangle();
    public int vX;
    public int vY;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float degrees;
    public short alpha = 0xff;
    public MainAni aniTime = new MainAni(100);
    public boolean mirror;

    public void doing() {
        if (aniTime.nextFrame())
            move();
    }

    public void move() {
        rect.x += vX;
        rect.y += vY;
    }

    public void drawImage(Graphics g, Canvas cav, Image image) {
        drawImage(g, 0, 0, cav, image);
    }

    public void drawImage(Graphics g, Canvas cav, Image image, Paint paint) {
        drawImage(g, 0, 0, cav, image, paint);
    }

    public void drawImage(Graphics g, int offX, int offY, Canvas cav,
                          Image image) {
        drawImage(g, offX, offY, cav, image, null);
    }

    public void drawImage(Graphics g, int offX, int offY, Canvas cav,
                          Image image, Paint paint) {
        // The centre of rect plus the offset is both the pivot for scale and rotation and the
        // anchor point of the image.
        int sx = rect.x + rect.w / 2 + offX;
        int sy = rect.y + rect.h / 2 + offY;
        cav.save();
        cav.scale(scaleX, scaleY, sx, sy);
        cav.rotate(degrees, sx, sy);
        // 变换2为水平镜像，锚点3为中心
        if (mirror) {
            // The mirrored path copies a rect.w by rect.h region from the image's top-left corner,
            // so it draws only the part of the image covered by that size.
            g.drawRegion(image, 0, 0, rect.w, rect.h, Graphics.TRANS_MIRROR, sx, sy,
                    3, paint);
        } else {
            HighGraphics.drawImage(g, image, sx, sy, 3, paint);
        }
        cav.restore();
    }
}
