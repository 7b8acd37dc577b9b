/*
 * Base for a short-lived effect shown on a battle role. Subclasses advance it once per frame in
 * doing and render it in draw. RoleEffects reads canDoNext and over to decide how far to step the
 * queue and when to drop an effect. doingMove and the number-drawing helper are shared steps a
 * subclass may call.
 */
package com.evrabex.game.battle.role.effect;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.resource.Numbers;

import javax.microedition.lcdui.Graphics;

public abstract class RoleEffect {
    protected BattleRole role;
    protected Paint paint;
    protected float scale;
    protected int scaleStep;
    protected long scaleDick;
    protected boolean over;

    //位移信息
    protected boolean canDoNext;
    protected int canDoDick;
    protected int value;
    protected int rx, ry;

    /**
     * Every construction calls triggerDefend on the role's passive tip, and the base paint is
     * mostly transparent at alpha 55.
     */
    protected RoleEffect(BattleRole role) {
        this.role = role;
        scale = 1f;
        paint = new Paint();
        paint.setAlpha(55);
        role.getPassiveTip().triggerDefend();
    }

    //缩放等动画
    public abstract void doing();

    //绘制
    public abstract void draw(Graphics g);


    /**
     * canDoDick counts up to 4 and then stays there, so canDoNext turns true on the fifth call,
     * and ry grows by 2 on every call.
     */
    protected void doingMove() {
        if (canDoDick < 4) {
            canDoDick++;
        } else {
            canDoNext = true;
        }
        if (canDoDick < 10) {
            ry += 2;
        }
    }

    /**
     * Puts the number 25 pixels right of sx when the role's direction is 0 and 25 left otherwise;
     * save and restore keep the translate and scale from reaching later drawing.
     */
    protected void draw(Graphics g, byte numbertype, int value, int sx, int sy) {
        if (role.getDirect() == 0) {
            Canvas cvs = g.getCanvas();
            cvs.save();
            cvs.translate(sx + 25, sy);
            cvs.scale(scale, scale);
            Numbers.draw(g, numbertype, value, 0, -17, 17, paint);
            cvs.restore();
        } else {
            Canvas cvs = g.getCanvas();
            cvs.save();
            cvs.translate(sx - 25, sy);
            cvs.scale(scale, scale);
            Numbers.draw(g, numbertype, value, 0, -17, 17, paint);
            cvs.restore();
        }
    }

    public int getValue() {
        return value;
    }
}
