/*
 * Keeps one role's queue of effects and steps and draws them in insertion order. Each frame it
 * goes only as far as the first effect that has not yet set canDoNext, so later effects start
 * staggered behind earlier ones.
 */
package com.evrabex.game.battle.role.effect;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.tool.SimpleUtil;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

public class RoleEffects {
    private ArrayList<RoleEffect> effects;

    private BattleRole role;

    public RoleEffects(BattleRole role) {
        this.role = role;
        effects = new ArrayList<RoleEffect>();
    }

    /**
     * The first effect keeps offset 0,0; each one added while others are queued gets a random rx
     * and ry from SimpleUtil.getRnd.
     */
    public void add(RoleEffect re) {
        if (effects.size() > 0) {
            re.rx = SimpleUtil.getRnd(60) - 30;
            re.ry = SimpleUtil.getRnd(20);
        }
        effects.add(re);
    }

    public int size() {
        return effects.size();
    }

    public void clear() {
        effects.clear();
    }

    public void doing() {
        if (effects.size() > 0) {
            for (int i = 0; i < effects.size(); i++) {
                RoleEffect re = effects.get(i);
                re.doing();
                if (!re.canDoNext) {
                    break;
                } else {
                    if (re.over) {
                        continue;
                    }
                }
            }
            // Only the head is checked, so at most one finished effect is removed per frame, and a
            // finished effect behind it waits until it reaches the front.
            RoleEffect re = effects.get(0);
            if (re.over) {
                effects.remove(0);
            }
        }
    }

    public void draw(Graphics g) {
        if (effects.size() > 0) {
            // Uses the same cut-off as doing, so effects not yet reached are not drawn.
            for (int i = 0; i < effects.size(); i++) {
                RoleEffect re = effects.get(i);
                re.draw(g);
                if (!re.canDoNext) {
                    break;
                }
            }
        }
    }
}
