/*
 * Replays a two-sided duplicate battle that the sociaty handler already holds, one recorded round
 * at a time, then shows a settlement popup and two result images. The constructor wraps each
 * side's roles in DupRole objects, init sets the round cursor to 1, and doing(), called every
 * frame, runs a four-step state machine per round. That machine poses the attacker, applies the
 * recorded life and anger, logs messages and removes beaten fighters from both the role map and
 * the side list. paint draws the two front fighters, the lists, damage numbers, the log and, after
 * the end, the scaled result images; touch goes to the base class and the three list widgets.
 */
package com.evrabex.game.sociaty.mainview.battletable.duplicate.mult.battle;

import android.graphics.Canvas;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.base.DupHurtNum;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.base.DupRole;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.base.SDupActivity;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.base.SDupMsgList;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.base.SingleStr;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.mult.SDupRoleList;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.settlement.SDupSettlement;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.TipActivity;

import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * Side 0 is the left team and side 1 the right team throughout, matching leftList/rightList. Index
 * 0 of each side's list is the fighter currently on stage.
 */
public class SMultBattleView extends SDupActivity implements IEventCallback {

    private Image hallwin = ImagesUtil.createImage(R.drawable.hallwin);
    private Image hallfail = ImagesUtil.createImage(R.drawable.hallfail);
    /**
     * Starting team sizes per side, kept fixed so the first-blood test can tell whether any
     * fighter had died before this kill.
     */
    private int[] roleCount;
    /**
     * One-based number of the round being replayed, so the matching record is
     * singleAttacks.get(currRangIndex - 1); any value above multBattleVo.round means the replay is
     * finished.
     */
    private int currRangIndex;
    /**
     * Time the current attackStep began, used for the 250 ms and 1000 ms waits between steps.
     */
    private long waitingTime;
    /**
     * Phase of the current round: 0 pose the attacker, 1 wait, 2 apply damage and log it, 3 settle
     * deaths and move to the next round.
     */
    private byte attackStep;
    private SociatyHandler sociatyHandler;
    private HashMap<Byte, ArrayList<DupRole>> roles = new HashMap<Byte, ArrayList<DupRole>>();
    private Rectangle leftRect = new Rectangle(25, 109, 160, 263);
    private Rectangle rightRect = new Rectangle(615, 109, 160, 263);
    private SDupRoleList leftList = new SDupRoleList(leftRect, (byte) 0);
    private SDupRoleList rightList = new SDupRoleList(rightRect, (byte) 1);
    private DupHurtNum hurtNum;
    private SDupMsgList sDupMsgList;
    /**
     * Zoom factor of the result images: set to 3 at the end of the battle and shrunk to 1 in
     * doing().
     */
    private float scale;
    /**
     * True while the zoom-in of the result images is still being animated or held.
     */
    private boolean showOver;
    /**
     * Time the zoom reached 1; the hold after it lasts 3000 ms.
     */
    private long scaleTime;

    public SMultBattleView() {
        sociatyHandler = ConnPool.getSociatyHandler();
        // Builds a parallel DupRole list for each side from the handler's multRole data, passing
        // each role's side and its di value.
        for (int i = 0; i < 2; i++) {
            roles.put((byte) i, new ArrayList<DupRole>());
            int size = sociatyHandler.multRole.roles.get((byte) i).size();
            for (int j = 0; j < size; j++) {
                roles.get((byte) i).add(new DupRole(sociatyHandler.multRole.roles.get((byte) i).get(j), (byte) i, sociatyHandler.multRole.roles.get((byte) i).get(j).di));
            }
        }
        // Recorded before any round is replayed, so these are the full team sizes.
        roleCount = new int[2];
        roleCount[0] = roles.get((byte) 0).size();
        roleCount[1] = roles.get((byte) 1).size();
        hurtNum = new DupHurtNum();
        sDupMsgList = new SDupMsgList(msgRect);
        // Loads box resources that paint uses for the side frames; destroy releases them with
        // destroyBoxPop2.
        boxes.loadBoxPop2();
    }

    @Override
    public void doing() {
        super.doing();
        // Only the front fighter of each side animates; the size checks avoid get(0) on a side
        // with no fighters left.
        if (roles.get((byte) 0).size() > 0) {
            roles.get((byte) 0).get(0).doing();
        }
        if (roles.get((byte) 1).size() > 0) {
            roles.get((byte) 1).get(0).doing();
        }
        // While rounds remain, each frame may advance one step of the current round; otherwise the
        // end-of-battle branch runs.
        if (currRangIndex <= sociatyHandler.multBattleVo.round) {
            // 正在播放战斗动画
            if (attackStep == 0) {
                Debug.w("round：" + currRangIndex);
            }
            if (attackStep == 0) {
                Debug.w("step：" + attackStep);
                // rightFirst means the right fighter attacks this round. Attack type 1 poses the
                // attacker with flag 0 and any other type with flag 4.
                if (sociatyHandler.multBattleVo.singleAttacks.get(currRangIndex - 1).rightFirst) {
                    if (sociatyHandler.multBattleVo.singleAttacks.get(currRangIndex - 1).attackType == 1) {
                        roles.get((byte) 1).get(0).setFlag((byte) 0);
                    } else {
                        roles.get((byte) 1).get(0).setFlag((byte) 4);
                    }
                } else {
                    if (sociatyHandler.multBattleVo.singleAttacks.get(currRangIndex - 1).attackType == 1) {
                        roles.get((byte) 0).get(0).setFlag((byte) 0);
                    } else {
                        roles.get((byte) 0).get(0).setFlag((byte) 4);
                    }
                }
                attackStep++;
                waitingTime = System.currentTimeMillis();
            } else if (attackStep == 1 && System.currentTimeMillis() - waitingTime > 250) {
                Debug.w("step：" + attackStep);
                attackStep++;
                waitingTime = System.currentTimeMillis();
            } else if (attackStep == 2 && System.currentTimeMillis() - waitingTime > 250) {
                Debug.w("step：" + attackStep);
                // The receiver's life before the hit comes from its DupRole and the life after it
                // from the record. Example: srcLife 500 and receiverLife 320 show a 180 damage
                // number with hit flag 1; receiverLife 0 or less uses flag 2 and shows the whole
                // 500.
                if (sociatyHandler.multBattleVo.singleAttacks.get(currRangIndex - 1).rightFirst) {
                    int srcLife = roles.get((byte) 0).get(0).getLife();
                    int currLife = sociatyHandler.multBattleVo.singleAttacks.get(currRangIndex - 1).receiverLife;
                    if (currLife <= 0) {
                        roles.get((byte) 0).get(0).setFlag((byte) 2);
                        hurtNum.setHurtNum(srcLife, (byte) 0);
                    } else {
                        roles.get((byte) 0).get(0).setFlag((byte) 1);
                        hurtNum.setHurtNum(srcLife - currLife, (byte) 0);
                    }
                    // Both fighters take their life and anger straight from the record, so the
                    // display follows the server values rather than the computed damage.
                    roles.get((byte) 0).get(0).updateData(sociatyHandler.multBattleVo.singleAttacks.get(currRangIndex - 1).receiverLife,
                            sociatyHandler.multBattleVo.singleAttacks.get(currRangIndex - 1).receiverAnger);
                    roles.get((byte) 1).get(0).updateData(sociatyHandler.multBattleVo.singleAttacks.get(currRangIndex - 1).attackLife,
                            sociatyHandler.multBattleVo.singleAttacks.get(currRangIndex - 1).attackAnger);

                    sDupMsgList.addBattleMsg(SingleStr.getInstance().getDescribeStr(sociatyHandler.multRole.roles.get((byte) 1).get(0).name,
                            sociatyHandler.multRole.roles.get((byte) 0).get(0).name, srcLife - currLife, sociatyHandler.multBattleVo.singleAttacks.get(currRangIndex - 1).attackType));
                } else {
                    // Mirror of the branch above with the left fighter attacking and the right one
                    // receiving.
                    int srcLife = roles.get((byte) 1).get(0).getLife();
                    int currLife = sociatyHandler.multBattleVo.singleAttacks.get(currRangIndex - 1).receiverLife;
                    if (currLife <= 0) {
                        roles.get((byte) 1).get(0).setFlag((byte) 2);
                        hurtNum.setHurtNum(srcLife, (byte) 1);
                    } else {
                        roles.get((byte) 1).get(0).setFlag((byte) 1);
                        hurtNum.setHurtNum(srcLife - currLife, (byte) 1);
                    }
                    roles.get((byte) 1).get(0).updateData(sociatyHandler.multBattleVo.singleAttacks.get(currRangIndex - 1).receiverLife,
                            sociatyHandler.multBattleVo.singleAttacks.get(currRangIndex - 1).receiverAnger);
                    roles.get((byte) 0).get(0).updateData(sociatyHandler.multBattleVo.singleAttacks.get(currRangIndex - 1).attackLife,
                            sociatyHandler.multBattleVo.singleAttacks.get(currRangIndex - 1).attackAnger);

                    sDupMsgList.addBattleMsg(SingleStr.getInstance().getDescribeStr(sociatyHandler.multRole.roles.get((byte) 0).get(0).name,
                            sociatyHandler.multRole.roles.get((byte) 1).get(0).name, srcLife - currLife, sociatyHandler.multBattleVo.singleAttacks.get(currRangIndex - 1).attackType));
                }
                attackStep++;
                waitingTime = System.currentTimeMillis();
            } else if (attackStep == 3 && System.currentTimeMillis() - waitingTime > 1000) {
                Debug.w("step：" + attackStep);
                // On a death, the loser's front fighter leaves both the role map and its side
                // list, so the next fighter moves to index 0, and the winner gains a kill.
                if (sociatyHandler.multBattleVo.singleAttacks.get(currRangIndex - 1).dead) {
                    if (sociatyHandler.multBattleVo.singleAttacks.get(currRangIndex - 1).rightFirst) {
                        if (Region.isVN()){
                            sDupMsgList.addBattleMsg("\"" + sociatyHandler.multRole.roles.get((byte)1).get(0).name + "\"" + Strings.getString(R.string.string_smultbattle_1) + sociatyHandler.multRole.roles.get((byte)0).get(0).name+"\".");
                        }else {
                            sDupMsgList.addBattleMsg("\"" + sociatyHandler.multRole.roles.get((byte)1).get(0).name +"\"打败了\"" + sociatyHandler.multRole.roles.get((byte)0).get(0).name+"\"。");
                        }
                        roles.get((byte) 0).remove(0);
                        leftList.removePeopleByIndex(0);
                        roles.get((byte) 1).get(0).addNewKill();
                        Debug.w("left remove 1 role");
                        // First blood is when the loser's team is exactly one short of its start
                        // and the winner's team is untouched. Example: counts 3 and 3, left loses
                        // one, so 2 + 1 == 3 and right is still 3. A later right death gives 2 + 1
                        // == 3, but left is 2, not 3, so it is not first blood.
                        if (roles.get(Byte.valueOf((byte) 0)).size() + 1 == roleCount[0] && roles.get(Byte.valueOf((byte) 1)).size() == roleCount[1]) {
                            // 第一滴血
                            Debug.w(sociatyHandler.multRole.roles.get(Byte.valueOf((byte) 1)).get(0).name + " ----- First blood");
                            if (Region.isVN()){
                                sDupMsgList.addBattleMsg("\"" + sociatyHandler.multRole.roles.get((byte)1).get(0).name + "\"" + Strings.getString(R.string.string_smultbattle_2));
                            }else {
                                sDupMsgList.addBattleMsg("\"" + sociatyHandler.multRole.roles.get((byte)1).get(0).name +"\"拿到了\"第一滴血\"。");
                            }
                        } else if (roles.get(Byte.valueOf((byte) 1)).get(0).getKillCount() == 2) {
                            // 2连杀
                            if (Region.isVN()){
                                sDupMsgList.addBattleMsg("\"" + sociatyHandler.multRole.roles.get((byte)1).get(0).name + "\"" + Strings.getString(R.string.string_smultbattle_3));
                            }else {
                                sDupMsgList.addBattleMsg("\"" + sociatyHandler.multRole.roles.get((byte)1).get(0).name +"\"完成了两连杀。");
                            }
                        } else if (roles.get(Byte.valueOf((byte) 1)).get(0).getKillCount() == 3) {
                            // 3连杀
                            if (Region.isVN()){
                                sDupMsgList.addBattleMsg("\"" + sociatyHandler.multRole.roles.get((byte)1).get(0).name + "\"" + Strings.getString(R.string.string_smultbattle_4));
                            }else {
                                sDupMsgList.addBattleMsg("\"" + sociatyHandler.multRole.roles.get((byte)1).get(0).name +"\"完成了三连杀。");
                            }
                        }
                        // Checked after the kill messages, so the attacker's name is still read
                        // while it is in front; when the record says so, the winner also leaves
                        // the field.
                        if (sociatyHandler.multBattleVo.singleAttacks.get(currRangIndex - 1).removeAttacker) {
                            roles.get((byte) 1).remove(0);
                            rightList.removePeopleByIndex(0);
                            Debug.w("right remove first -- win 3");
                        }
                    } else {
                        if (Region.isVN()){
                            sDupMsgList.addBattleMsg("\"" + sociatyHandler.multRole.roles.get((byte)0).get(0).name + "\"" + Strings.getString(R.string.string_smultbattle_1) + sociatyHandler.multRole.roles.get((byte)1).get(0).name+"\".");
                        }else {
                            sDupMsgList.addBattleMsg("\"" + sociatyHandler.multRole.roles.get((byte)0).get(0).name +"\"打败了\"" + sociatyHandler.multRole.roles.get((byte)1).get(0).name + "\"。");
                        }
                        roles.get((byte) 1).remove(0);
                        rightList.removePeopleByIndex(0);
                        roles.get((byte) 0).get(0).addNewKill();
                        Debug.w("right remove 1 role");
                        if (roles.get(Byte.valueOf((byte) 1)).size() + 1 == roleCount[1] && roles.get(Byte.valueOf((byte) 0)).size() == roleCount[0]) {
                            // 第一滴血
                            Debug.w(sociatyHandler.multRole.roles.get(Byte.valueOf((byte) 0)).get(0).name + " ----- First blood");
                            if (Region.isVN()){
                                sDupMsgList.addBattleMsg("\"" + sociatyHandler.multRole.roles.get((byte)0).get(0).name + "\"" + Strings.getString(R.string.string_smultbattle_2));
                            }else {
                                sDupMsgList.addBattleMsg("\"" + sociatyHandler.multRole.roles.get((byte)0).get(0).name +"\"拿到了\"第一滴血\"。");
                            }
                        } else if (roles.get(Byte.valueOf((byte) 0)).get(0).getKillCount() == 2) {
                            // 2连杀
                            if (Region.isVN()){
                                sDupMsgList.addBattleMsg("\"" + sociatyHandler.multRole.roles.get((byte)0).get(0).name + "\"" + Strings.getString(R.string.string_smultbattle_3));
                            }else {
                                sDupMsgList.addBattleMsg("\"" + sociatyHandler.multRole.roles.get((byte)0).get(0).name +"\"完成了\"两连杀\"。");
                            }
                        } else if (roles.get(Byte.valueOf((byte) 0)).get(0).getKillCount() == 3) {
                            // 3连杀
                            if (Region.isVN()){
                                sDupMsgList.addBattleMsg("\"" + sociatyHandler.multRole.roles.get((byte)0).get(0).name + "\"" + Strings.getString(R.string.string_smultbattle_4));
                            }else {
                                sDupMsgList.addBattleMsg("\"" + sociatyHandler.multRole.roles.get((byte)0).get(0).name +"\"完成了\"三连杀\"。");
                            }
                        }
                        if (sociatyHandler.multBattleVo.singleAttacks.get(currRangIndex - 1).removeAttacker) {
                            roles.get((byte) 0).remove(0);
                            leftList.removePeopleByIndex(0);
                            Debug.w("leftRole remove first -- win 3");
                        }
                    }
                }
                // Resets the step so the next frame starts the next round's pose.
                currRangIndex++;
                attackStep = 0;
                Debug.w("waiting next round");
            }
        } else {
            // 战斗结束，并且未播放
            if (!gameOver) {
                gameOver = true;
                showOver = true;
                // The result images start at three times their size and shrink toward 1 below.
                scale = 3f;
                sDupSettlement = new SDupSettlement(sociatyHandler.multBattleVo.itemsArray, sociatyHandler.multBattleVo.exp, sociatyHandler.multBattleVo.wealth);
                show(new TipActivity(sDupSettlement, this));
            }
        }
        // Shrinks 0.1 per frame, about 20 frames from 3 to 1; the clamp sets exactly 1 so the
        // equality test below can hold. After 3000 ms at 1, showOver stops this block, but paint
        // keeps drawing the images at scale 1.
        if (gameOver && showOver) {
            if (scale > 1) {
                scale -= 0.1f;
                if (scale <= 1) {
                    scale = 1;
                    scaleTime = System.currentTimeMillis();
                }
            }
            if (scale == 1 && (System.currentTimeMillis() - scaleTime > 3000)) {
                showOver = false;
            }
        }
        // These widgets tick every frame, including after the battle ends, so their animations and
        // scrolling keep running.
        hurtNum.doing();
        leftList.doing();
        rightList.doing();
        sDupMsgList.doing();
    }

    @Override
    public void pointerPressed(int x, int y) {
        // Each touch event goes to the base class and to all three widgets, each of which decides
        // from the coordinates whether the touch is its own.
        super.pointerPressed(x, y);
        leftList.pointerPressed(x, y);
        rightList.pointerPressed(x, y);
        sDupMsgList.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
        leftList.pointerDragged(x, y);
        rightList.pointerDragged(x, y);
        sDupMsgList.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        leftList.pointerReleased(x, y);
        rightList.pointerReleased(x, y);
        sDupMsgList.pointerReleased(x, y);
    }

    @Override
    public void init() {
        // Round numbering starts at 1 here, not in the constructor; doing() must not run before
        // init, or currRangIndex - 1 would be -1.
        super.init();
        currRangIndex = 1;
        // Adds a 100 x 40 button at (350, 400) to the inherited layout; eventCallback handles its
        // press.
        btnLayout.addItem(350, 400, 100, 40);
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // Style-54 box frames behind the two side lists.
        boxes.draw(g, (byte) 54, leftRect.x, leftRect.y, leftRect.w, leftRect.h);
        boxes.draw(g, (byte) 54, rightRect.x, rightRect.y, rightRect.w, rightRect.h);
        if (currRangIndex <= sociatyHandler.multBattleVo.round) {
            // Fighters are drawn only while a round is being replayed. The attacking side is drawn
            // second so it appears on top: when rightFirst, left is drawn first and then right.
            if (sociatyHandler.multBattleVo.singleAttacks.get(currRangIndex - 1).rightFirst) {
                if (roles.get((byte) 0).size() > 0) {
                    roles.get((byte) 0).get(0).draw(g);
                }
                if (roles.get((byte) 1).size() > 0) {
                    roles.get((byte) 1).get(0).draw(g);
                }
            } else {
                if (roles.get((byte) 1).size() > 0) {
                    roles.get((byte) 1).get(0).draw(g);
                }
                if (roles.get((byte) 0).size() > 0) {
                    roles.get((byte) 0).get(0).draw(g);
                }
            }
        }
        leftList.draw(g);
        rightList.draw(g);
        hurtNum.draw(g);
        sDupMsgList.draw(g);
        // Once the battle ends, the two result images are drawn, each scaled around its own centre
        // point. leftWin picks which side gets hallwin. save/restore keep the scale from affecting
        // anything drawn afterwards.
        if (gameOver) {
            Canvas canvas = g.getCanvas();
            canvas.save();
            canvas.scale(scale, scale, 200, 240);
            HighGraphics.drawImage(g, sociatyHandler.multBattleVo.leftWin ? hallwin : hallfail, 200, 240, 3);
            canvas.restore();

            canvas = g.getCanvas();
            canvas.save();
            canvas.scale(scale, scale, 600, 240);
            HighGraphics.drawImage(g, sociatyHandler.multBattleVo.leftWin ? hallfail : hallwin, 600, 240, 3);
            canvas.restore();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Images are recycled and nulled, so paint must not run after destroy.
        hallwin.recycle();
        hallwin = null;
        hallfail.recycle();
        hallfail = null;
        // Every fighter still listed on either side is destroyed before the lists and map are
        // cleared.
        for (int i = 0; i < 2; i++) {
            int size = roles.get((byte) i).size();
            for (int j = 0; j < size; j++) {
                roles.get((byte) i).get(j).destroy();
            }
            roles.get((byte) i).clear();
        }
        roles.clear();
        hurtNum.destroy();
        boxes.destroyBoxPop2();
        leftList.destroy();
        rightList.destroy();
        sDupMsgList.destroy();
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        super.eventCallback(result, sender);
        // Button press: value 1 jumps the cursor past the last round, so the next doing() takes
        // the end branch and opens the settlement. Later rounds' damage and removals are not
        // applied to the displayed roles.
        if (sender == btnLayout) {
            if (result.event == 0) {
                switch (result.value) {
                    case 1:
                        if (!gameOver && currRangIndex <= sociatyHandler.multBattleVo.round) {
                            currRangIndex = sociatyHandler.multBattleVo.round+1;
                        }
                        break;
                }
            }
        } else if (sender == sDupSettlement) {
            sDupSettlement.destroy();
            sDupSettlement = null;
            destroy();
        }
    }
}
