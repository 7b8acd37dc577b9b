/*
 * Drives a monster skill in which the attacker fades out, reappears beside its target, plays an
 * attack animation, triggers the target's hurt reaction and a downloaded special effect, then
 * fades back to where it started. The constructor queues the animation and image downloads on
 * DoingManager, and isDownloaded reports when both are ready. setXY writes the landing spot into
 * mapX and mapY, which doing relies on from step 2 onward. doing is called repeatedly and advances
 * the step counter through twelve states, most of which wait on a camera timer, a fade command or
 * the attacker's animation frame. The skill destroys itself once the monitor's tasks and all role
 * effects have finished.
 */
package com.evrabex.game.battle.skill.monster;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.monitor.play.PlayAnimation;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.command.FadeCommand;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi2;
import com.evrabex.resource.download.DownloadImage;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 金身移动反弹技能
 * 
 */
public class BounceAttackSkill extends Skill {

    /** 金身的动画文件-ani */
    public static final String JINSHENGONGJI_ANI = "jinshengongji.ani2";
    /** 金身的动画文件-png */
    public static final String JINSHENGONGJI_IMG = "jinshengongji.png";

    /** 移动速度 */
    private static final byte MOVE_V = 24;

    /** 选择的目标 */
    private BattleRole targetRole;

    /** 步骤 */
    private byte step;
    /**
     * Timer started after each camera move; the following step advances only once check() returns
     * true.
     */
    private CheckCamera check;

    /**
     * Position and angle saved in step 2, just before the jump, so that step 9 can put the
     * attacker back exactly where it stood.
     */
    private int oldMapX;
    private int oldMapY;
    private int oldAngle;

    private DownloadAnimi2 animi;
    private DownloadImage image;

    /**
     * Skill type -2 and attack position -1 go to Skill; both downloads are put on DoingManager so
     * they load while the caller waits for isDownloaded.
     */
    public BounceAttackSkill(BattleRole attackRole, BattleRole targetRole) {
        super(attackRole, (byte) -2, (byte) -1);
        this.targetRole = targetRole;
        animi = new DownloadAnimi2((byte) 8, JINSHENGONGJI_ANI);
        image = new DownloadImage((byte) 8, JINSHENGONGJI_IMG);
        DoingManager.getInstance().put(animi);
        DoingManager.getInstance().put(image);
        Debug.v("BounceAttackSkill...");
    }

    @Override
    public void destroy() {
        super.destroy();
        image.destroy();
    }

    /**
     * Puts the attacker on the near side of the target, half the summed widths plus 20 away from
     * it, but never beyond the attacker's own x. Example: target at x=100 with width 40 and
     * attacker at x=300 with width 60 give x = 100 + (40+60+20)/2 = 160, which is left of 300, so
     * mapX becomes 160. mapY always takes the target's y.
     */
    @Override
    public void setXY() {
        if (targetRole.getMapX() < role.getMapX()) {
            int x = targetRole.getMapX() + (targetRole.getWidth() + role.getWidth() + 20) / 2;
            if (x < role.getMapX()) {
                mapX = x;
            } else {
                mapX = role.getMapX();
            }
            mapY = targetRole.getMapY();
        } else {
            // Mirror case for a target to the right or at the same x: the spot lies left of the
            // target and is kept no further left than the attacker.
            int x = targetRole.getMapX() - (targetRole.getWidth() + role.getWidth() + 20) / 2;
            if (x > role.getMapX()) {
                mapX = x;
            } else {
                mapX = role.getMapX();
            }
            mapY = targetRole.getMapY();
        }
    }

    @Override
    public void doing() {
        // Centers the camera on the attacker and starts a 600 timer before anything moves.
        if (step == 0) {
            role.getMap().moveCamera(role);
            check = new CheckCamera(600);
            ++step;
        } else if (step == 1) {
            if (check.check()) {
                // 淡出
                role.setCommand(new FadeCommand(role, false));
                ++step;
            }
        } else if (step == 2) {
            // The jump waits until the fade-out command reports it can be broken, so the attacker
            // is relocated only after the fade.
            if (role.getCommand().canBreak()) {
                // 移动到目标旁边
                oldMapX = role.getMapX();
                oldMapY = role.getMapY();
                oldAngle = role.getAngle();
                // Faces the target: direct 1 when the target lies right of the landing x, 0
                // otherwise.
                byte direct = targetRole.getMapX() > mapX ? (byte) 1 : (byte) 0;
                role.setDirect(direct);
                role.moveTo(mapX, mapY);
                role.getMap().moveCamera(role);
                check = new CheckCamera(1000);
                ++step;
            }
        } else if (step == 3) {
            if (check.check()) {
                // 淡入
                role.setCommand(new FadeCommand(role, true));
                ++step;
            } else {
                // Keeps re-centering on the relocated attacker on every call until the timer
                // expires.
                role.getMap().moveCamera(role);
            }
        } else if (step == 4) {
            if (role.getCommand().canBreak()) {
                // 开始攻击
                role.getRoleAnimi().setFlag((byte) 7);
                SoundManager.getInstance().playEffect(R.raw.sfx_311);
                ++step;
            }
        } else if (step == 5) {
            role.getMap().moveCamera(role, (byte) -1);
            AnimiPlayer ap = role.getRoleAnimi().getPlayer();
            // Switches the camera two frames before the attack animation ends; with a 10-frame
            // animation this fires when the current frame is 8.
            if (ap.getCurrentFrame() + 2 == ap.getCurrentFrameCount()) {
                // 镜头移向目标
                role.getMap().moveCamera(targetRole);
                check = new CheckCamera(1000);
                ++step;
            }
        } else if (step == 6) {
            AnimiPlayer ap = role.getRoleAnimi().getPlayer();
            if (ap.isLastFrame()) {
                // 目标加入 Task 队列
                PlayAnimation pa = (PlayAnimation) BattleController.getInstance().getMonitor();
                pa.setCanDoDamageTask(true);
                targetRole.getStateBuff().setHurt(role.getMapX());
                // 目标播放特效
                AnimiPlayer seap = new AnimiPlayer(animi.getAnimi());
                seap.setImage(image.getImg());
                seap.setDuration(2);
                SpecialEffect se = new SpecialEffect(targetRole, seap, 2, false, false);
                Effects.getInstance().add(se);
                ++step;
            }
        } else if (step == 7) {
            role.getMap().moveCamera(role, (byte) -1);
            AnimiPlayer ap = role.getRoleAnimi().getPlayer();
            if (ap.isLastFrame()) {
                // Flag 0 resets the attacker's animation once the attack has played to its last
                // frame.
                role.getRoleAnimi().setFlag((byte) 0);
                ++step;
            }
        } else if (step == 8) {
            // Unlike step 1, the return fade-out starts at once without waiting on a timer.
            role.getMap().moveCamera(role, (byte) -1);
            // 淡出
            role.setCommand(new FadeCommand(role, false));
            ++step;
        } else if (step == 9) {
            // Restores the saved position and angle while faded out, then fades back in.
            if (role.getCommand().canBreak()) {
                // 移动到初始位置
                role.moveTo(oldMapX, oldMapY);
                role.setAngle(oldAngle);
                // 淡入
                role.setCommand(new FadeCommand(role, true));
                ++step;
            }
        } else if (step == 10) {
            role.getMap().moveCamera(role, (byte) -1);
            if (role.getCommand().canBreak()) {
                ++step;
            }
        } else if (step == 11) {
            // Ends only when the monitor's tasks are finished and no battle role still has an
            // effect; until then this step repeats on each call.
            if (Tasks.getInstance().taskFinished(getMonitor())) {
                if (!BattleRoles.getInstance().hasEffect()) {
                    // all tasks and special effects are over,
                    // destroy this skill
                    destroy();
                }
            }
        }
    }

    /**
     * Draws nothing itself; the visible effect is added to Effects in step 6.
     */
    public void draw(Graphics g) {
    }

    public boolean isDownloaded() {
        return animi.isDownloaded() && image.isDownloaded();
    }

}
