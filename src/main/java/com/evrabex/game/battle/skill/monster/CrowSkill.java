/*
 * Plays a monster skill that animates the attacker, pans the camera to the nearest target and then
 * spawns one downloaded special effect on each target. The constructor reads the target count,
 * their map IDs, an animation name, a list of image names and a flag from the packet, and queues
 * the downloads on DoingManager. doing runs in two stages: bigStep 0 to 3 handles facing, the
 * attack animation and camera moves, and once bigStep reaches 4 every call goes to doingSword,
 * whose own step counter creates the effects and then waits for them. setXY must run before
 * bigStep 2, because that step pans to mapX and mapY.
 */
package com.evrabex.game.battle.skill.monster;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.common.Point;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.monitor.ActionType;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.net.Packet;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadAnimi2;
import com.evrabex.resource.download.DownloadImage;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public class CrowSkill extends DownloadSkill {

    /**
     * Target count and map IDs, read in that order; every loop over targets uses targetCount as
     * its bound.
     */
    private byte targetCount;
    private byte[] targetRolesMapID;
    /**
     * One effect per target, filled in doingSword step 0 and polled in step 1.
     */
    private SpecialEffect[] effects;
    private byte step;

    /**
     * Attack type whose animation action the attacker plays in bigStep 1.
     */
    private ActionType action;
    private int bigStep;
    private CheckCamera check;
    private boolean isPlayAct;

    /**
     * Indexed by image slot; an empty name leaves its slot null, and null slots are skipped when
     * building players, checking downloads and destroying.
     */
    private DownloadImage[] images;

    public CrowSkill(ActionType atktype, BattleRole role, Packet in) {
        super(role, (byte) -2, (byte) -1);

        targetCount = in.decodeByte();
        targetRolesMapID = in.decodeBytes(targetCount);

        String ani = in.decodeString();
        // A name ending in 'i' loads with the older DownloadAnimi format, anything else with
        // DownloadAnimi2; for example "x.ani" takes the first branch and "x.ani2" the second.
        if (ani.charAt(ani.length() - 1) == 'i') {// 旧动画格式
            da = new DownloadAnimi((byte) 8, ani);
        } else {
            da = new DownloadAnimi2((byte) 8, ani);
        }
        DoingManager.getInstance().put(da);
        byte imgcount = in.decodeByte();
        images = new DownloadImage[imgcount];
        for (int i = 0; i < imgcount; i++) {
            String img = in.decodeString();
            if (img.length() > 0) {
                images[i] = new DownloadImage(true, (byte) 8, img);
                DoingManager.getInstance().put(images[i]);
            }
        }
        Debug.i("CrowSkill...skillType = " + skillType + ",count = " + targetCount);
        for (int i = 0; i < targetCount; i++) {
            Debug.i("CrowSkill...roleid = " + targetRolesMapID[i]);
        }
        action = atktype;
        // Read last; the packet is decoded strictly in order, so reordering these reads would
        // shift every later field.
        isPlayAct = in.decodeBoolean();
    }

    /**
     * 得到一个距离自己最近的role的坐标
     */
    private Point getNearest(BattleRole role, byte count, byte[] rolesid) {
        // Keeps the target with the smallest horizontal distance to role; the i == 0 test always
        // seeds the result from the first target, whatever dx starts at. Example: role at x=200
        // and targets at x=50 and x=180 give distances 150 then 20, so the point at x=180 is
        // returned. On equal distances the earlier target wins because the comparison is strict.
        int dx = 0;
        Point p = new Point();
        for (int i = 0; i < count; i++) {
            BattleRole br = BattleRoles.getInstance().getByMapID(rolesid[i]);
            int newdx = Math.abs(br.getMapX() - role.getMapX());
            if (newdx < dx || i == 0) {
                dx = Math.abs(br.getMapX() - role.getMapX());
                p.x = br.getMapX();
                p.y = br.getMapY();
            }
        }
        return p;
    }

    public void setXY() {
        Point np = getNearest(role, targetCount, targetRolesMapID);
        mapX = np.x;
        mapY = np.y;
    }

    public void doing() {
        if (bigStep == 0) {
            // With a single target the attacker turns toward it, 0 when the target is left, 1 when
            // right; equal x keeps the current facing, and several targets leave facing unchanged.
            if (targetCount == 1) {
                BattleRole tr = BattleRoles.getInstance().getByMapID(targetRolesMapID[0]);
                if (tr.getMapX() != role.getMapX()) {
                    role.setDirect(tr.getMapX() <= role.getMapX() ? (byte) 0 : (byte) 1);
                }
            }
            role.getMap().moveCamera(role);
            check = new CheckCamera(600);
            ++bigStep;
        } else if (bigStep == 1) {
            if (check.check()) {
                role.getRoleAnimi().setFlag(action.getAnimiAction());
                ++bigStep;
            }
        } else if (bigStep == 2) {
            AnimiPlayer ap = role.getRoleAnimi().getPlayer();
            // After the attack animation's last frame, resets the flag to 0 and pans to the
            // nearest target's point from setXY.
            if (ap.isLastFrame()) {
                role.getRoleAnimi().setFlag((byte) 0);
                role.getMap().moveCamera(mapX, mapY, (byte) -1);

                check = new CheckCamera(600);
                ++bigStep;
            }
        } else if (bigStep == 3) {
            // Damage tasks are enabled only after the pan's 600 timer expires.
            if (check.check()) {
                getMonitor().setCanDoDamageTask(true);
                ++bigStep;
            }
        } else {
            doingSword();
        }
    }

    private void doingSword() {
        if (step == 0) {
            // Each target gets its own AnimiPlayer over the shared downloaded animation, with
            // every non-null image placed in its matching slot.
            effects = new SpecialEffect[targetCount];
            for (int i = 0; i < targetCount; i++) {
                BattleRole brole = BattleRoles.getInstance().getByMapID(targetRolesMapID[i]);
                AnimiPlayer player = new AnimiPlayer(da.getAnimi());
                for (int j = 0; j < images.length; j++) {
                    if (images[j] != null) {
                        player.setImage(j, images[j].getImg());
                    }
                }
                player.setDuration(2);
                SpecialEffect se = createEffect(player, brole);
                effects[i] = se;
                Effects.getInstance().add(se);
            }
            SoundManager.getInstance().playEffect(R.raw.sfx_308);
            ++step;
        } else if (step == 1) {
            // Destroys the skill only when all its effects report over and the global special
            // effect list is empty, so effects from elsewhere also hold it open.
            boolean finished = true;
            for (int i = 0; i < targetCount; i++) {
                SpecialEffect se = effects[i];
                if (!se.isOver()) {
                    finished = false;
                    break;
                }
            }
            if (finished && Effects.getInstance().sizeOfSpecial() == 0) {
                destroy();
            }
        }
    }

    private SpecialEffect createEffect(AnimiPlayer ap, BattleRole brole) {
        SpecialEffect se = null;
        // The fourth argument is whether the target lies right of the attacker.
        se = new SpecialEffect(brole, ap, 0, brole.getMapX() > this.role.getMapX(), true);
        return se;
    }

    public void draw(Graphics g) {

    }

    @Override
    public void destroy() {
        // Base destroy handles di and di2; this array is released separately and its slots nulled.
        super.destroy();
        for (int i = 0; i < images.length; i++) {
            if (images[i] != null) {
                images[i].destroy();
                images[i] = null;
            }
        }
    }

    @Override
    public boolean isDownloaded() {
        // Ready only when the base downloads and every non-null image have finished loading.
        boolean imgdown = true;
        for (int i = 0; i < images.length; i++) {
            if (images[i] != null) {
                if (!images[i].isDownloaded()) {
                    imgdown = false;
                }
            }
        }
        return super.isDownloaded() && imgdown;
    }
}
