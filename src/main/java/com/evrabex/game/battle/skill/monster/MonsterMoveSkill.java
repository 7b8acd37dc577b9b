/*
 * Moves a group of roles to new positions read from the packet, framed by a portal animation on
 * the monster and a smoke animation on arrival. The constructor reads each role's ID, position and
 * angle and queues four downloads; doing walks ten steps that move the camera, wait on timers or
 * last frames, hide the roles while relocating them, and play the portal and smoke players. draw
 * renders whichever player is active at every moved role's screen position, and the skill destroys
 * itself when the smoke finishes.
 */
package com.evrabex.game.battle.skill.monster;

import com.evrabex.common.DoingManager;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.net.Packet;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

import javax.microedition.lcdui.Graphics;

/**
 * 怪物移动
 */
public class MonsterMoveSkill extends Skill {

    /**
     * Role the camera returns to after the move, chosen in step 3.
     */
    private BattleRole cameraRole;// camera (x,y)的 role
    /**
     * Current portal or smoke player; while null, draw shows nothing.
     */
    private AnimiPlayer player;// 播放动画
    private CheckCamera screenTimeout;// 屏幕计时器
    private byte rolesCount;// 要移动的 role数量
    private BattleRole[] roles;// role索引的集合
    private short[] rolesX;// role X
    private short[] rolesY;// role Y
    /**
     * Parallel arrays: index i holds the destination and angle for roles[i].
     */
    private short[] rolesAngle;// role angle

    private byte step;// 步骤

    private DownloadAnimi animi;// 传送门
    private DownloadImage image;// 传送门
    private DownloadAnimi animi2;// 青烟
    private DownloadImage image2;// 青烟

    public MonsterMoveSkill(BattleRole role, Packet packet) {
        super(role, (byte) -2, (byte) -1);

        // rolesInfo
        rolesCount = packet.getOption();
        roles = new BattleRole[rolesCount];
        rolesX = new short[rolesCount];
        rolesY = new short[rolesCount];
        rolesAngle = new short[rolesCount];
        int tempid;
        for (int i = 0; i < rolesCount; ++i) {
            tempid = packet.decodeInt();
            // Roles are looked up by int ID through get, unlike the map-ID lookup in the other
            // skills.
            roles[i] = BattleRoles.getInstance().get(tempid);
            rolesX[i] = packet.decodeShort();
            rolesY[i] = packet.decodeShort();
            rolesAngle[i] = packet.decodeShort();
        }

        animi = new DownloadAnimi((byte) 8, "mbz.ani");
        image = new DownloadImage(true, (byte) 8, "mbz.png");
        animi2 = new DownloadAnimi((byte) 8, "qingyan.ani");
        image2 = new DownloadImage(true, (byte) 8, "qingyan.png");
        DoingManager.getInstance().put(animi);
        DoingManager.getInstance().put(image);
        DoingManager.getInstance().put(animi2);
        DoingManager.getInstance().put(image2);
    }

    /**
     * Starts at the attacker; mapX and mapY are updated again just before each later
     * moveCamera(this) call.
     */
    public void setXY() {
        mapX = role.getMapX();
        mapY = role.getMapY();
    }

    public void doing() {
        switch (step) {
            case 0:
                // 镜头移动到怪物方
                role.getMap().moveCamera(this);
                screenTimeout = new CheckCamera(1000);
                ++step;
                break;
            case 1:
                if (screenTimeout.check()) {
                    // 怪物播放传送门
                    role.getRoleAnimi().setFlag((byte) 8);
                    ++step;
                }
                break;
            case 2:
                // 怪物是否播放完成
                if (role.getRoleAnimi().getPlayer().isLastFrame()) { // 播放完毕
                    role.getRoleAnimi().setFlag((byte) 0);
                    ++step;
                }
                break;
            case 3:
                // 镜头转向玩家角色
                boolean findhero = false;
                for (int i = 0; i < rolesCount; i++) {
                    if (!findhero) {
                        // 找到玩家角色之前，摄像头跟随当前role
                        mapX = roles[i].getMapX();
                        mapY = roles[i].getMapY();
                        this.cameraRole = roles[i];
                    }
                    if (roles[i] instanceof HeroRole) {
                        // 目标是玩家角色
                        findhero = true;
                    }
                }
                role.getMap().moveCamera(this);
                screenTimeout = new CheckCamera(700);
                ++step;
                break;
            case 4:
                if (screenTimeout.check()) {
                    // role进行移动
                    for (int i = 0; i < rolesCount; i++) {
                        // Each role is placed at its packet position by centre, turned to its
                        // angle and hidden, so it stays out of sight until the portal has played.
                        roles[i].getRoleMotion().init(rolesX[i], rolesY[i]);
                        roles[i].getRoleMotion().updateRoleByCenter();
                        roles[i].setAngle(rolesAngle[i]);
                        roles[i].setHide(true);
                    }
                    ++step;
                }
                break;
            case 5:
                // 摄像头移动到 cameraRole 上
                mapX = cameraRole.getMapX();
                mapY = cameraRole.getMapY();
                role.getMap().moveCamera(this);
                screenTimeout = new CheckCamera(700);
                ++step;
                break;
            case 6:
                if (screenTimeout.check()) {
                    // 播放新传送门
                    player = new AnimiPlayer(animi.getAnimi());
                    player.setImage(image.getImg());
                    player.setDuration(2);
                    ++step;
                }
                break;
            case 7:
                // 新传送门是否播放完毕
                player.nextFrame(false);
                if (player.isLastFrame()) { // 播放完毕
                    ++step;
                }
                break;
            case 8:
                // 重置
                player = null;
                // Roles become visible at the moment the smoke starts.
                for (int i = 0; i < rolesCount; i++) {
                    roles[i].setHide(false);
                }
                // 新role出来
                // role播放“青烟”动画
                player = new AnimiPlayer(animi2.getAnimi());
                player.setImage(image2.getImg());
                player.setDuration(2);
                ++step;
                break;
            case 9:
                // “青烟”动画播放完毕
                player.nextFrame(false);
                if (player.isLastFrame()) { // 播放完毕
                    // 结束当前skill，播放下一个对象
                    destroy();
                    // Moving past 9 makes later calls fall through the switch and do nothing.
                    ++step;
                }
                break;
        }
    }

    public void draw(Graphics g) {
        if (player != null) {
            // A single shared player is drawn once per moved role, so every role shows the same
            // frame.
            for (int i = 0; i < rolesCount; i++) {
                int x = roles[i].getScreenX(), y = roles[i].getScreenY();
                player.draw(g, x, y);
            }
        }
    }

    @Override
    public boolean isDownloaded() {
        return image.isDownloaded() && animi.isDownloaded() && image2.isDownloaded() && animi2.isDownloaded();
    }

    @Override
    public void destroy() {
        // Only the two images are released here beyond the base cleanup.
        super.destroy();
        image.destroy();
        image2.destroy();
    }

}
