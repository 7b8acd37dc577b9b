/*
 * Shows a line of text curved over the role for 21 frames, using its own opaque paint rather than
 * the translucent base one.
 */
package com.evrabex.game.battle.role.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;

public class RoleText extends RoleEffect {
    private String text;
    private Paint paint;

    public RoleText(BattleRole role, String text, int color) {
        super(role);
        this.text = text;
        paint = new Paint();
        // Forces full alpha onto the given RGB color.
        paint.setColor(0xff << 24 | color);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(35);
        paint.setFakeBoldText(true);
    }

    /**
     * Never calls doingMove, so canDoNext stays false and RoleEffects holds back every later
     * effect until this one is removed.
     */
    @Override
    public void doing() {
        scaleStep++;
        if (scaleStep > 20) {
            over = true;
        }
    }

    @Override
    public void draw(Graphics g) {
        HighGraphics.clipGame(g);
        int sx = role.getScreenX();
        int sy = role.getScreenY();
        Canvas cvs = g.getCanvas();
        Path path = new Path();
        // The 180 to 360 degree arc is the upper half of a 200 by 160 oval centred on the role, so
        // the text runs left to right over its top.
        path.arcTo(new RectF(sx - 100, sy - 80, sx + 100, sy + 80), 180, 180);
        cvs.drawTextOnPath(text, path, 0, -15, paint);
    }
}
