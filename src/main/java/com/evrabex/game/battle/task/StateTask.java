/*
 * Applies or clears one role state, chosen by option; add true switches the state on and false
 * switches it off. Most options act at once and finish. The options that start a command or an
 * effect first wait, for a breakable command or a closed blocking dialog, and return false so
 * Tasks retries them. An option the switch does not handle changes nothing and finishes.
 */
package com.evrabex.game.battle.task;

import com.evrabex.adapter.Debug;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.effect.AttackHere;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.command.EmotionCommand;
import com.evrabex.game.battle.role.command.FadeCommand;

public class StateTask extends Task {

    private int     roleid;
    private byte    option;
    private boolean add;

    public StateTask(int roleid, byte option, boolean add) {
        this.roleid = roleid;
        this.option = option;
        this.add = add;
        Debug.d("StateTask....option = ", option);
    }

    @Override
    public boolean doTask() {
        // Every early return hands back false to mean "wait"; any path that leaves the switch
        // returns true, whatever result holds.
        boolean result = false;
        BattleRoles roles = BattleRoles.getInstance();
        BattleRole role = roles.get(roleid);
        switch (option) {
            case 1:
                //'1   STRING 冰冻beginstop|endstop
                role.getStateBuff().setIce(add);
                break;
            case 2:
                //'2   STRING 石化beginstop|endstop
                role.getStateBuff().setIce(add);
                break;
            case 4:
                //'4  STRING 锁定beginlock | endlock
                role.getStateBuff().setLockAngle(add);
                break;
            case 32:
                //'    32  STRING 隐身 | 显现
                if (roles.hasBlockDialog()) {
                    return result;
                } else {
                    // For option 32, add true hides the role and add false shows it again.
                    if(add) {
                        result = false;
                    } else {
                        result = true;
                    }
                    role.setVisible(result);
                }
                break;
            case 33:
                //'    33  STRING 不管方向攻击自己
                if (BattleRoles.getInstance().hasBlockDialog()) {
                    return result;
                } else {
                    // The AttackHere effect is built on this role and queued in Effects; the task
                    // finishes as soon as the effect is added.
                    AttackHere ah = new AttackHere(role);
                    Effects.getInstance().add(ah);
                    result = true;
                }
                break;
            case 34:
                //'    34  STRING 消失
                if (!role.getCommand().canBreak() || role.getDialog() != null) {
                    return result;
                }
                role.setCommand(new FadeCommand(role, false));
                result = true;
                break;
            case 35:
                //'    35  STRING 不可被攻击 | 可被攻击
                role.setNotHurted(add);
                break;
            case 37:
                //'    37  STRING 无伤害 | 有伤害
                role.setNotDamage(add);
                break;
            case 122:
                //'    122 STRING 出现愤怒
                if (!role.getCommand().canBreak()) {
                    return result;
                }
                role.setCommand(new EmotionCommand(role, (byte) 14));
                break;
            case 123:
                //'    123 STRING 出现满足
                if (!role.getCommand().canBreak()) {
                    return result;
                }
                role.setCommand(new EmotionCommand(role, (byte) 15));
                break;
            case 124:
                //'    124  STRING塔防倒地stop|normal
                role.getStateBuff().setFaint(add);
                Debug.d("StateTask.doing faint add = ", add);
                break;
            case 125:
                //'    125 STRING move mp减少一半
                if (roleid == HeroData.getInstance().id) {
                    BattleController.getInstance().getHeroMove().setMoveUsedMpHalved(add);
                }
                Debug.d("StateTask.doing setMoveUsedMpHalved add = ", add);
                break;
        }

        return true;
    }

    @Override
    public int getMonitorFlag(){
        return 32768;
    }

}
