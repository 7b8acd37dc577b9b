/*
 * Flies a bomb-type skill across the battle map one frame at a time and decides where it explodes.
 * doingMove walks the projectile pixel by pixel through movePixel, and every pixel goes through
 * checkBlock. That method tests elements, weather objects, terrain and roles in a fixed order and
 * stops the frame at the first hit. Weather objects can also attach thunder, fire, moon or typhoon
 * effects, reflect the bomb off mirrors, or send it through a typhoon's two-turn detour. afterMove
 * then applies gravity and wind, or hands off to prepareBomb once isBomb() is true. A trail of
 * SpecialEffect tails follows the bomb, and the bomb images are static and shared by every
 * instance through load and clean.
 */
package com.evrabex.game.battle.skill;

import com.evrabex.adapter.Debug;
import com.evrabex.data.battle.SkillAttach;
import com.evrabex.data.room.GameFactor;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.element.ElementRole;
import com.evrabex.game.battle.element.Elements;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.skill.player.ThunderSkill;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.animi.BaseAnimiInfo;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public abstract class BombSkill extends Skill {
    /**
     * Result codes of checkBlock: NO lets the pixel walk continue, YES explodes the bomb, and
     * REVERSE ends the current frame's walk without exploding, after a mirror reflection.
     */
    protected static final byte BLOCK_TYPE_NO = 0;
    protected static final byte BLOCK_TYPE_YES = 1;
    protected static final byte BLOCK_TYPE_REVERSE = 2;

    /**
     * vx and vy are the per-frame displacement in map pixels. vxAmplify holds vx scaled by
     * BattleController.windAmplify, so wind can add fractional amounts that build up over several
     * frames.
     */
    protected int vx;
    protected int vxAmplify;
    protected int vy;
    /**
     * Added to vy each frame while gravity is on. A typhoon swaps it for -3 and restores it on
     * exit.
     */
    protected short ag;
    protected boolean checkWind;
    /**
     * Counts typhoon reversals: 0 on entry, 1 after the first turn (bomb and trail hidden), 2
     * after the second (shown again), after which doingMove lets the bomb leave.
     */
    private byte typhoonStep;
    private boolean oldCheckWind;
    private short oldAg;
    private boolean soundmove;

    protected int tailX;
    protected int tailY;
    protected BaseAnimiInfo animiTail;
    protected Image imgTail;
    protected boolean tailEnable;
    /**
     * Trail effects, oldest at index 0. Each one is also registered in the Effects singleton, so
     * removal has to happen in both places.
     */
    private ArrayList<SpecialEffect> tails = new ArrayList<SpecialEffect>();
    /**
     * Reset to 0 after each append and incremented before the test, so it reaches 1 every frame. A
     * tail is added on every frame in which the bomb moved.
     */
    private byte tailDick;

    protected boolean checkElementBlock;
    protected boolean checkWeatherBlock;
    protected boolean checkMirrorBlock;
    protected boolean checkTyphoonBlock;
    protected boolean checkMapBlock;
    protected boolean checkRoleBlock;
    protected boolean intervene;
    protected AnimiPlayer animiBomb;
    protected static Image imgBomb;
    protected static Image imgBombEffect;
    private boolean bombVisible;
    private boolean generateTail;

    /**
     * The role last hit in checkRoleBlock.
     */
    private BattleRole bombRole;

    /**
     * Every block check starts enabled, with default gravity and wind off. The strength/angle
     * constructor turns wind on through setVx.
     */
    public BombSkill(BattleRole role, byte skillType, byte attackType, Image imgBombHole, Image imgBombVein, int mapX, int mapY) {
        super(role, skillType, attackType);
        this.imgBombHole = imgBombHole;
        this.imgBombVein = imgBombVein;
        this.mapX = mapX;
        this.mapY = mapY;
        checkElementBlock = true;
        checkWeatherBlock = true;
        checkMirrorBlock = true;
        checkTyphoonBlock = true;
        checkMapBlock = true;
        checkRoleBlock = true;
        ag = GameFactor.CONST_G;
        intervene = true;
        bombVisible = true;
        generateTail = true;
        checkWind = false;
    }

    public BombSkill(BattleRole role, byte skillType, byte attackType, int mapX, int mapY, byte strength, int angle) {
        this(role, skillType, attackType, null, null, mapX, mapY, strength, angle);
    }

    /**
     * Speed is a percentage of CONST_BOMB_VMAX split by the angle. For example, strength 50 at 60
     * degrees gives v = VMAX*50/100, vx = v*0.5 and vy ≈ v*0.866, each truncated to int. direct is
     * 1 only for positive vx, so vx of 0 faces direction 0.
     */
    public BombSkill(BattleRole role, byte skillType, byte attackType, Image imgBombHole, Image imgBombVein, int mapX, int mapY, byte strength, int angle) {
        this(role, skillType, attackType, imgBombHole, imgBombVein, mapX, mapY);
        double radian = Math.toRadians(angle);
        int v = GameFactor.CONST_BOMB_VMAX * strength / 100;
        setVx((int) (v * Math.cos(radian)), true);
        vy = (int) (v * Math.sin(radian));
        setDirect(vx > 0 ? (byte) 1 : (byte) 0);
        Debug.d("BombSkill....mapX = " + mapX + ",mapY = " + mapY);
    }

    /**
     * On the first call this shakes the map against the velocity. Every later call lets the map
     * follow the bomb.
     */
    @Override
    public void moveCamera() {
        if (!fireViberate) {
            fireViberate = true;
            // v 方向反向
            BattleController.getInstance().getMap().setViberateShort(-vx, -vy);
        } else {
            BattleController.getInstance().getMap().moveCamera(this);
        }
    }

    public void initTail() {
        tailX = mapX;
        tailY = mapY;
    }

    private boolean fireViberate;
    private boolean viberate;

    /**
     * The viberate flag makes the explosion shake happen only once, however often this runs after
     * the bomb has exploded.
     */
    protected void doingViberate() {
        if (isBomb()) {
            if (!viberate) {
                BattleController.getInstance().getMap().setViberate(vx, vy);
                viberate = true;
            }
        }
    }

    /**
     * The new tail goes at the midpoint between the last tail point and the current position,
     * turned to the flight angle. Leftward flight uses the negated vector so the flipped sprite
     * stays upright. Nothing is added while generateTail is off, during the hidden typhoon pass.
     */
    private void appendTail(int dx, int dy, BaseAnimiInfo animitail, Image imgtail) {
        if (generateTail) {
            AnimiPlayer tempap = new AnimiPlayer(animitail, imgtail);
            tempap.setDuration(2);
            SpecialEffect se = new SpecialEffect(tailX + dx / 2, tailY + dy / 2, tempap, 0, direct == 0);
            se.setAngle(true, direct == 1 ? (int) Math.toDegrees(Math.atan2(vy, vx)) : (int) Math.toDegrees(Math.atan2(-vy, -vx)));
            Effects.getInstance().add(se);
            tails.add(se);
        }
    }

    /**
     * The flight sound starts once per bomb. The order is trail, then the pixel walk, then typhoon
     * handling, then afterMove, so the trail uses the position from before this frame's move.
     */
    protected final void doingMove() {
        if (soundEnable) {
            if (!soundmove) {
                soundmove = true;
                SoundManager.getInstance().playEffect(R.raw.sfx_307);
            }
        }
        if (canMove) {
            if (tailEnable) {
                tailDick++;
                if (tailDick >= 1) {
                    int dx = mapX - tailX;
                    int dy = mapY - tailY;
                    if ((dx != 0) || (dy != 0)) {
                        tailDick = 0;
                        appendTail(dx, dy, animiTail, imgTail);
                        tailX = mapX;
                        tailY = mapY;
                    }
                }
            }
            movePixel();
            // Inside a typhoon the bomb speeds up by 3 px per frame in its current horizontal
            // direction.
            if (attachType == SkillAttach.TYPHOON) {
                if (vx > 0) {
                    vx += 3;
                } else {
                    vx -= 3;
                }
                // The bomb leaves only after both turns, once it passes the rectangle's edge in
                // its direction of travel. setVx rebuilds vxAmplify from the current vx, so the
                // speed gained in the typhoon is kept while the saved wind flag and gravity come
                // back.
                if (typhoonStep == 2 && (vx > 0 && mapX > attachX + attachW || vx < 0 && mapX < attachX)) {
                    setVx(vx, oldCheckWind);
                    ag = oldAg;
                    intervene = true;
                    attachType = SkillAttach.NONE;
                    Debug.d("BombSkill.doingMove:out typhoon: mapX = ", mapX, ",mapY = ", mapY);
                }
            }
            afterMove();
        }
    }

    // 象素依次移动
    protected void movePixel() {
        // Steps along the major axis one pixel at a time and interpolates the minor axis from the
        // current point, so the walk always ends exactly on the target. For example, vx=4 and vy=2
        // from (0,0) visit (1,0), (2,0), (3,1), (4,2).
        int destx = vx + mapX;
        int desty = vy + mapY;
        int nx;
        int ny;
        // When the loop breaks early, the rest of this frame's displacement is lost. The bomb
        // stays on the first blocking or turning pixel.
        while (mapX != destx || mapY != desty) {
            int absx = Math.abs(destx - mapX);
            int absy = Math.abs(desty - mapY);
            if (absx > absy) {
                nx = mapX + (destx - mapX) / absx;
                ny = (desty - mapY) * (nx - mapX) / (destx - mapX) + mapY;
            } else {
                ny = mapY + (desty - mapY) / absy;
                nx = (destx - mapX) * (ny - mapY) / (desty - mapY) + mapX;
            }
            mapX = nx;
            mapY = ny;

            int oldmapx = mapX;
            byte cblock = checkBlock(mapX, mapY);
            /**
             * 碰到阻碍物
             */
            if (cblock == BLOCK_TYPE_YES) {
                // Marks the bomb as exploded; afterMove then calls prepareBomb.
                setBomb();
                break;
            }
            /**
             * 碰到阻挡物 产生转向
             */
            if (cblock == BLOCK_TYPE_REVERSE) {
                Debug.i("BombSkill.movePixel:reverse x,y = " + mapX + "," + mapY, ", oldmapX = ", oldmapx);
                break;
            }
            /**
             * 越过龙卷风区域时调头
             */
            if (attachType == SkillAttach.TYPHOON && typhoonStep < 2) {
                if (vx > 0 && mapX > attachX + attachW || vx < 0 && mapX < attachX) {
                    vx = -vx;
                    typhoonStep += 1;
                    if (typhoonStep == 1) {
                        generateTail = false;
                        bombVisible = false;
                    } else {
                        generateTail = true;
                        bombVisible = true;
                    }
                    break;
                }
            }
        }
        if (attachType == SkillAttach.TYPHOON) {
            Debug.d("BombSkill.movePixel:in typhoon: mapX = ", mapX, ",mapY = ", mapY);
        }
    }

    /**
     * Gravity, wind and boundary checks only apply while the bomb is still in flight.
     */
    protected void afterMove() {
        if (!isBomb()) {
            // 加速
            accelerate();
            checkBoundary();
        } else {
            prepareBomb();
        }
    }

    /**
     * Allows a 100-pixel margin past the left, right and bottom edges. There is no top limit, so a
     * bomb may rise above the map and come back down.
     */
    protected boolean checkBoundary() {
        if (mapX < -100 || mapX > map.getMapWidth() + 100 || mapY > map.getMapHeight() + 100) {
            if (soundEnable) {
                SoundManager.getInstance().stopEffect(R.raw.sfx_307);
            }
            destroy();
            return true;
        }
        return false;
    }

    /**
     * Visibility is restored in case the bomb exploded during the hidden typhoon pass. A thunder
     * attachment spawns a ThunderSkill at the impact point. Fire multiplies the attach multiplier
     * by 1.25, so 1.0 becomes 1.25.
     */
    protected void prepareBomb() {
        generateTail = true;
        bombVisible = true;
        if (canBomb) {
            // 画实际Hole
            map.addHoleSkill(this);
        }
        if (attachType == SkillAttach.THUNDER) {
            // 雷电火花球附带效果
            ThunderSkill attachskill = new ThunderSkill(role, mapX, mapY);
            attachskill.setDirect(direct);
            BattleSkills.getInstance().getSkillList().add(attachskill);

        } else if (attachType == SkillAttach.FIRE) {
            // 附加伤害
            skillDamage.setAttachMulti(1.25f * skillDamage.getAttachMulti());
        }
        if (soundEnable) {
            SoundManager.getInstance().stopEffect(R.raw.sfx_307);
        }

    }

    /**
     * Walks backwards so removals don't shift the entries still to be visited, and turns off
     * further tail creation.
     */
    public void clearTails() {
        for (int i = tails.size() - 1; i >= 0; i--) {
            SpecialEffect se = tails.get(i);
            tails.remove(se);
            Effects.getInstance().remove(se);
        }
        tailEnable = false;

    }

    /**
     * Drops at most one finished tail per call, from the oldest end.
     */
    protected void doingTails() {
        if (tails.size() > 0) {
            if (tails.get(0).isOver()) {
                tails.remove(0);
            }
        }
        int dx, dy;
        int nextx = mapX;
        int nexty = mapY;
        int tempv = 2;
        // From newest to oldest, each tail closes part of the gap to the point ahead of it: 1/2
        // for the newest, then 1/3, 1/4 and so on. For example, with the bomb at x=100 and tails
        // at 90 and 80, they move to 95 and 85.
        for (int i = tails.size() - 1; i >= 0; i--) {
            SpecialEffect se = tails.get(i);
            dx = (nextx - se.getMapX()) / tempv;
            dy = (nexty - se.getMapY()) / tempv;
            se.setAngle(true, direct == 1 ? (int) Math.toDegrees(Math.atan2(vy, vx)) : (int) Math.toDegrees(Math.atan2(-vy, -vx)));
            se.setMapX(se.getMapX() + dx);
            se.setMapY(se.getMapY() + dy);
            nextx = se.getMapX();
            nexty = se.getMapY();
            tempv += 1;
        }
    }

    // 加速
    protected void accelerate() {
        if (gravity) {
            vy += ag;
        }
        if (checkWind) {
            vxAmplify += BattleController.windFactor;
            vx = vxAmplify / BattleController.windAmplify;
        }
    }

    // 格挡物 碰撞检测
    protected byte checkBlock(int mx, int my) {
        byte ret;
        if (checkElementBlock) {
            ElementRole erole = Elements.getInstance().checkBombCollision(this, role, mx, my);
            if (erole != null) {
                /**
                 * 命中元素，停止
                 */
                if (soundEnable) {
                    SoundManager.getInstance().playEffect(R.raw.sfx_407);
                }
                // Stops camera tracking. The attack is notified only when this bomb can explode.
                canMoveCamera = false;
                if (canBomb) {
                    if (attack != null) {
                        attack.blockedElement();
                    }
                }

                return BLOCK_TYPE_YES;
            }
        }
        if (checkWeatherBlock) {
            // 天气及技能形成的格挡物
            if ((ret = checkWeatherBlock(mx, my)) != BLOCK_TYPE_NO) {
                return ret;
            }
        }
        if (checkMapBlock) {
            if (checkMapBlock(mx, my)) {
                Debug.d("BombSkill.checkBlock:map");
                return BLOCK_TYPE_YES;
            }
        }
        if (checkRoleBlock) {
            if (checkRoleBlock(mx, my)) {
                return BLOCK_TYPE_YES;
            }
        }
        return BLOCK_TYPE_NO;
    }

    // 格挡物 天气形成
    private byte checkWeatherBlock(int mx, int my) {
        ElementRole erole = Elements.getInstance().checkWeatherCollision(this, role, mx, my, checkMirrorBlock, checkTyphoonBlock);
        if (erole != null) {
            switch (erole.getElement().imgid) {
                case 1:
                case 10: {// 镜子
                    if (soundEnable) {
                        SoundManager.getInstance().playEffect(R.raw.sfx_417);
                    }
                    blockMirror(erole);
                    // 放大此时的矢量
                    vxAmplify = vx * BattleController.windAmplify;
                    Debug.d("BombSkill.checkMirrorBlock:vx = ", vx, ", vy = ", vy, ",vxAmplify=", vxAmplify);

                    setBackShot(true);

                    afterBlockMirror();
                    return BLOCK_TYPE_REVERSE;
                }
                case 2: {// 雷电
                    // Thunder only attaches to a bomb that has nothing attached yet.
                    if (attachType == SkillAttach.NONE) {
                        if (soundEnable) {
                            SoundManager.getInstance().playEffect(R.raw.sfx_416);
                        }
                        setAttachType(SkillAttach.THUNDER, erole.getMapX(), erole.getMapY(), erole.getElement().w, erole.getElement().h);
                    }
                    break;
                }
                case 3: {// 火
                    if (attachType == SkillAttach.NONE) {
                        if (soundEnable) {
                            SoundManager.getInstance().playEffect(R.raw.sfx_415);
                        }
                        setAttachType(SkillAttach.FIRE, erole.getMapX(), erole.getMapY(), erole.getElement().w, erole.getElement().h);
                    } else if (attachType == SkillAttach.FIRE && (erole.getMapX() != attachX || erole.getMapY() != attachY)) {
                        if (soundEnable) {
                            SoundManager.getInstance().playEffect(R.raw.sfx_415);
                        }
                        setAttachType(SkillAttach.FIRE, erole.getMapX(), erole.getMapY(), erole.getElement().w, erole.getElement().h);
                    }
                    break;
                }
                case 4: {// 月亮
                    if (attachType == SkillAttach.NONE) {
                        if (soundEnable) {
                            SoundManager.getInstance().playEffect(R.raw.sfx_415);
                        }
                        setAttachType(SkillAttach.MOON, erole.getMapX(), erole.getMapY(), erole.getElement().w, erole.getElement().h);
                    } else if (attachType == SkillAttach.MOON && (erole.getMapX() != attachX || erole.getMapY() != attachY)) {
                        if (soundEnable) {
                            SoundManager.getInstance().playEffect(R.raw.sfx_415);
                        }
                        setAttachType(SkillAttach.MOON, erole.getMapX(), erole.getMapY(), erole.getElement().w, erole.getElement().h);
                    }
                    break;


                }
                case 8: {// 龙卷风
                    // Entering is handled once per typhoon stay. Gravity and the wind flag are
                    // saved for the restore in doingMove. Negative gravity lifts the bomb, wind is
                    // switched off, and intervene is cleared until exit.
                    if (attachType != SkillAttach.TYPHOON) {
                        if (soundEnable) {
                            SoundManager.getInstance().playEffect(R.raw.sfx_415);
                        }
                        setAttachType(SkillAttach.TYPHOON, erole.getMapX(), erole.getMapY(), erole.getElement().w, erole.getElement().h);
                        // 重力
                        oldAg = ag;
                        ag = -3;
                        // 风向
                        oldCheckWind = checkWind;
                        checkWind = false;
                        // 在龙卷风改变方向
                        typhoonStep = 0;
                        intervene = false;
                        Debug.d("BombSkill.checkWeatherBlock:in typhoon: mx = ", mx, ",my = ", my);
                    }
                }
            }
        }
        return BLOCK_TYPE_NO;
    }

    protected void afterBlockMirror() {
    }

    // 阻挡物:镜子
    protected void blockMirror(ElementRole erole) {
        if (vx > 0) {
            // 镜子的左边，向左调头
            vx = -vx;
            mapX = erole.getMapX() - 2;// 向左跳过2象素
            if (vx > -10) {
                vx = -10;
            }
            direct = 0;
        } else {
            // 镜子的右边向右调头
            vx = -vx;
            // 向右跳过2象素
            mapX = erole.getMapX() + erole.getElement().w + 2;
            if (vx < 10) {
                vx = 10;
            }
            direct = 1;
        }
    }

    /**
     * Terrain hits get the same camera stop and attack notification as element hits.
     */
    protected boolean checkMapBlock(int mapx, int mapy) {
        if (map.isBlock(mapx, mapy)) {
            canMoveCamera = false;
            if (canBomb) {
                if (attack != null) {
                    attack.blockedElement();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Records the struck role and reports the hit with the current position and facing.
     */
    protected boolean checkRoleBlock(int mapx, int mapy) {
        BattleRole temprole = BattleRoles.getInstance().checkAttacked(mapx, mapy);
        if (temprole != null) {
            Debug.d("BombSkill.checkBlock role angle =", temprole.getAngle());
            this.bombRole = temprole;
            if (canBomb) {
                if (attack != null) {
                    attack.attackedRole(mapX, mapY, getDirect());
                }
            }
            return true;
        }
        return false;

    }

    /**
     * The images are shared by all instances. The null test on imgBomb alone relies on both images
     * being loaded and cleaned together.
     */
    public static void load() {
        if (imgBomb == null) {
            imgBomb = ImagesUtil.createImage(R.drawable.bomb);
            imgBombEffect = ImagesUtil.createImage(R.drawable.bombeffect);
        }
    }

    /**
     * Nulls the images after recycling so a later load creates them again.
     */
    public static void clean() {
        if (imgBomb != null) {
            imgBomb.recycle();
            imgBomb = null;
            imgBombEffect.recycle();
            imgBombEffect = null;
        }
    }

    /**
     * Each time the animation wraps to frame 0 at tick 0, the per-frame duration grows by one, so
     * every loop plays slower than the last.
     */
    protected void doingAnimiBomb() {
        animiBomb.nextFrame(true);
        if (animiBomb.getCurrentFrame() == 0 && animiBomb.getDurationDick() == 0) {
            int duration = animiBomb.getDuration();
            duration++;
            animiBomb.setDuration(duration);
        }
    }

    /**
     * Keeps vxAmplify matched to vx so the next wind step starts from this speed.
     */
    public void setVx(int vx, boolean checkWind) {
        this.vx = vx;
        this.checkWind = checkWind;
        vxAmplify = BattleController.windAmplify * vx;
    }

    public void setVy(int vy) {
        this.vy = vy;
    }

    /**
     * The sprite turns to the flight angle. Leftward flight is drawn mirrored using the negated
     * vector. Thunder, fire and moon attachments are drawn over it, but typhoon is not.
     */
    protected void drawBomb(Graphics g) {
        if (bombVisible) {
            
            if (direct == 1) {
                int degree = (int) Math.toDegrees(Math.atan2(vy, vx));
                animiBomb.draw(g, screenX, screenY, false, degree);
                if (attachType != SkillAttach.NONE && attachType != SkillAttach.TYPHOON) {
                    drawAttach(g, false, degree);
                }
            } else {
                int degree = (int) Math.toDegrees(Math.atan2(-vy, -vx));
                animiBomb.draw(g, screenX, screenY, true, degree);
                if (attachType != SkillAttach.NONE && attachType != SkillAttach.TYPHOON) {
                    drawAttach(g, true, degree);
                }
            }
        }
    }

    /**
     * Only changes the flag. vxAmplify keeps whatever it last held.
     */
    public void setCheckWind(boolean checkWind) {
        this.checkWind = checkWind;
    }

    public int getVxAmplify() {
        return vxAmplify;
    }

    public int getVx() {
        return vx;
    }

    /**
     * Only sets vx. When checkWind is on, the next accelerate call replaces vx with vxAmplify /
     * windAmplify.
     */
    public void setVx(int vx) {
        this.vx = vx;
    }

    public int getVy() {
        return vy;
    }

    public BattleRole getBombRole() {
        return bombRole;
    }

    public void setCheckWeatherBlock(boolean checkWeatherBlock) {
        this.checkWeatherBlock = checkWeatherBlock;
    }

}
