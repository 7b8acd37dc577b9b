/*
 * Replays a one-on-one battle between the hero and a monster whose rounds come already resolved in
 * sociatyHandler.singleBattleVo, one attackVos entry per round. doing() runs each frame as a
 * four-step machine per round (attacker acts, attacker waits, receiver is hit, pause). The delays
 * between steps are 250, 250 and 1000 ms, and each step sets role animation flags, battle messages
 * and life/anger values. After the last round it opens SDupSettlement and zooms the two result
 * images in paint(). init() must set currRangIndex to 1 before doing() or paint() run, since both
 * index attackVos with currRangIndex - 1. A skip button jumps straight to the last round's
 * outcome. Closing the settlement destroys this view.
 */
package com.evrabex.game.sociaty.mainview.battletable.duplicate.single;

import android.graphics.Canvas;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.sociaty.multbattle.MultRoleData;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.base.DupHurtNum;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.base.DupRole;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.base.SDupActivity;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.base.SDupMsgList;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.base.SingleStr;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.settlement.SDupSettlement;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.TipActivity;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SSingleBattleView extends SDupActivity {

    private Image hallwin;
    private Image hallfail;

    /**
     * Zoom factor for the two result images. It is set to 3 at game over and shrinks by 0.1 per
     * frame until it reaches 1.
     */
    private float scale;
    private boolean gameOver;// 游戏是否结束
    /**
     * True while the zoom runs and for 3000 ms after it reaches scale 1.
     */
    private boolean showOver;
    /**
     * Time of the last attackStep change; the 250 ms and 1000 ms step delays are measured from it.
     */
    private long showTime;
    private long scaleTime;
    /**
     * Step within the current round, 0 to 3, then reset to 0 when the round advances.
     */
    private byte attackStep;
    /**
     * One-based round number; round n reads attackVos.get(n - 1).
     */
    private byte currRangIndex;// 当前的回合数

    private DupRole leftRole;
    private DupRole rightRole;
    private DupHurtNum hurtNum;
    private SDupMsgList sDupMsgList;

    private SociatyHandler sociatyHandler;

    public SSingleBattleView() {
        hallwin= ImagesUtil.createImage(R.drawable.hallwin);
        hallfail= ImagesUtil.createImage(R.drawable.hallfail);
        sociatyHandler=ConnPool.getSociatyHandler();

        // The left role is always the hero built from HeroData with no di. The right role is the
        // monster built from the battle data with its di.
        leftRole =new DupRole(new MultRoleData(HeroData.getInstance().name,HeroData.getInstance().gender,HeroData.getInstance().life),(byte)0,null);
        rightRole =new DupRole(new MultRoleData(sociatyHandler.singleBattleVo.monsterName,(byte)0,sociatyHandler.singleBattleVo.monsterLife),(byte)1,sociatyHandler.singleBattleVo.di);

        Debug.w("角色血："+HeroData.getInstance().life);
        Debug.w("怪物血："+sociatyHandler.singleBattleVo.monsterLife);
        hurtNum=new DupHurtNum();
        sDupMsgList=new SDupMsgList(msgRect);
    }

    @Override
    public void doing() {
        super.doing();
        sDupMsgList.doing();
        // With round = 3, rounds 1, 2 and 3 play out; at currRangIndex 4 the else branch opens the
        // settlement once.
        if(currRangIndex<=sociatyHandler.singleBattleVo.round){
            // Step 0 starts the attack on whichever side attacks first, using flag 0 when
            // attackType is 1 and flag 4 otherwise.
            if(attackStep==0){
                if(sociatyHandler.singleBattleVo.attackVos.get(currRangIndex-1).monsterFirst){// 怪物先攻击
                    if(sociatyHandler.singleBattleVo.attackVos.get(currRangIndex-1).attackType==1){
                        rightRole.setFlag((byte)0);
                    }else{
                        rightRole.setFlag((byte)4);
                    }
                    Debug.w("monster start attack");
                }else{
                    if(sociatyHandler.singleBattleVo.attackVos.get(currRangIndex-1).attackType==1){
                        leftRole.setFlag((byte)0);
                    }else{
                        leftRole.setFlag((byte)4);
                    }
                    Debug.w("player start attack");
                }
                attackStep++;
                showTime= System.currentTimeMillis();
            }else if(attackStep==1&&System.currentTimeMillis()-showTime>250){
                if(sociatyHandler.singleBattleVo.attackVos.get(currRangIndex-1).monsterFirst){// 怪物先攻击
                    rightRole.setFlag((byte)3);
                    Debug.w("monster wait");
                }else{
                    leftRole.setFlag((byte)3);
                    Debug.w("attackType:"+sociatyHandler.singleBattleVo.attackVos.get(currRangIndex-1).attackType);
                    Debug.w("player wait");
                }
                attackStep++;
                showTime = System.currentTimeMillis();
            }else if(attackStep==2&&System.currentTimeMillis()-showTime>250){
                if(sociatyHandler.singleBattleVo.attackVos.get(currRangIndex-1).monsterFirst){
                    Debug.w("player hurt");
                    Debug.w("update Player life："+sociatyHandler.singleBattleVo.attackVos.get(currRangIndex-1).receiverLife+" 怒气："+sociatyHandler.singleBattleVo.attackVos.get(currRangIndex-1).receiverAnger);
                    Debug.w("update monster life："+sociatyHandler.singleBattleVo.attackVos.get(currRangIndex-1).attackLife+" 怒气："+sociatyHandler.singleBattleVo.attackVos.get(currRangIndex-1).attackAnger);
                    // The old life is read before updateData so the damage is old minus new. For
                    // example, 500 to 320 shows 180. If the new life is at or below 0, the whole
                    // old life is shown, so 100 to -30 shows 100.
                    int srcLife=leftRole.getLife();
                    int currLife=sociatyHandler.singleBattleVo.attackVos.get(currRangIndex-1).receiverLife;
                    if(currLife<=0){
                        leftRole.setFlag((byte)2);
                    }else{
                        leftRole.setFlag((byte)1);
                    }
                    sDupMsgList.addBattleMsg(SingleStr.getInstance().getDescribeStr(rightRole.getRoleData().name,leftRole.getRoleData().name,currLife<=0?srcLife:srcLife-currLife,sociatyHandler.singleBattleVo.attackVos.get(currRangIndex-1).attackType));

                    // The receiver takes receiverLife/receiverAnger and the attacker takes
                    // attackLife/attackAnger; in this branch the monster is the attacker.
                    leftRole.updateData(sociatyHandler.singleBattleVo.attackVos.get(currRangIndex-1).receiverLife,sociatyHandler.singleBattleVo.attackVos.get(currRangIndex-1).receiverAnger);
                    rightRole.updateData(sociatyHandler.singleBattleVo.attackVos.get(currRangIndex-1).attackLife,sociatyHandler.singleBattleVo.attackVos.get(currRangIndex-1).attackAnger);

                    // The second argument of setHurtNum is 0 when the hero (left) is hit and 1
                    // when the monster (right) is hit.
                    hurtNum.setHurtNum(currLife<=0?srcLife:srcLife-currLife,(byte)0);
                }else{
                    Debug.w("monster hurt：");
                    Debug.w("update player life："+sociatyHandler.singleBattleVo.attackVos.get(currRangIndex-1).attackLife+" 怒气："+sociatyHandler.singleBattleVo.attackVos.get(currRangIndex-1).attackAnger);
                    Debug.w("update monster life："+sociatyHandler.singleBattleVo.attackVos.get(currRangIndex-1).receiverLife+" 怒气："+sociatyHandler.singleBattleVo.attackVos.get(currRangIndex-1).receiverAnger);
                    int srcLife=rightRole.getLife();
                    int currLife=sociatyHandler.singleBattleVo.attackVos.get(currRangIndex-1).receiverLife;
                    if(currLife<=0){
                        rightRole.setFlag((byte)2);
                    }else{
                        rightRole.setFlag((byte)1);
                    }
                    Debug.w("attackType:"+sociatyHandler.singleBattleVo.attackVos.get(currRangIndex-1).attackType);
                    sDupMsgList.addBattleMsg(SingleStr.getInstance().getDescribeStr(leftRole.getRoleData().name, rightRole.getRoleData().name, currLife<=0?srcLife:srcLife-currLife, sociatyHandler.singleBattleVo.attackVos.get(currRangIndex-1).attackType));
                    leftRole.updateData(sociatyHandler.singleBattleVo.attackVos.get(currRangIndex-1).attackLife,sociatyHandler.singleBattleVo.attackVos.get(currRangIndex-1).attackAnger);
                    rightRole.updateData(sociatyHandler.singleBattleVo.attackVos.get(currRangIndex-1).receiverLife,sociatyHandler.singleBattleVo.attackVos.get(currRangIndex-1).receiverAnger);
                    hurtNum.setHurtNum(currLife<=0?srcLife:srcLife-currLife,(byte)1);
                }
                attackStep++;
                showTime = System.currentTimeMillis();
            }else if(attackStep==3&&System.currentTimeMillis()-showTime>1000){
                if(sociatyHandler.singleBattleVo.attackVos.get(currRangIndex-1).monsterFirst){
                    // A receiver at or below zero life keeps its knocked-down flag 2.
                    if(leftRole.getLife()>0){
                        leftRole.setFlag((byte)3);
                    }
                    Debug.w("player wait for next round：");
                }else{
                    if(rightRole.getLife()>0){
                        rightRole.setFlag((byte)3);
                    }
                    Debug.w("monster wait for next round：");
                }
                if(leftRole.getLife()<=0){
                    sDupMsgList.addBattleMsg(Strings.format(R.string.sociaty_beat,rightRole.getRoleData().name,leftRole.getRoleData().name));
                }else if(rightRole.getLife()<=0){
                    sDupMsgList.addBattleMsg(Strings.format(R.string.sociaty_beat,leftRole.getRoleData().name,rightRole.getRoleData().name));
                }
                attackStep=0;
                currRangIndex++;
            }
        }else if(!gameOver){// 游戏结束显示结算界面
            gameOver = true;
            showOver = true;
            scale = 3;
            // The settlement shows its fail layout when itemsArray is null.
            sDupSettlement=new SDupSettlement(sociatyHandler.singleBattleVo.itemsArray, sociatyHandler.singleBattleVo.exp, sociatyHandler.singleBattleVo.wealth);
            show(new TipActivity(sDupSettlement,this));
        }
        if(gameOver&&showOver){
            // Going from 3 down to 1 in steps of 0.1 takes about 20 frames. The clamp sets scale
            // to exactly 1, which the equality check below needs, and records scaleTime.
            if( scale > 1){// 缩放
                scale-=0.1f;
                if(scale <= 1){
                    scale = 1;
                    scaleTime= System.currentTimeMillis();
                }
            }
            // Clearing showOver only stops the zoom logic; gameOver stays true, so paint() keeps
            // drawing the images at scale 1.
            if(scale == 1 && System.currentTimeMillis()-scaleTime>3000){
                showOver=false;
            }
        }
        // Role and damage-number animations keep advancing every frame, including after the battle
        // ends.
        leftRole.doing();
        rightRole.doing();
        hurtNum.doing();
    }

    @Override
    public void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
        sDupMsgList.pointerPressed(x,y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
        sDupMsgList.pointerDragged(x,y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        sDupMsgList.pointerReleased(x,y);
    }

    @Override
    public void init() {
        super.init();
        currRangIndex=1;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // The role drawn second appears on top, so the round's first attacker is drawn last.
        if(currRangIndex<=sociatyHandler.singleBattleVo.round){
            if(sociatyHandler.singleBattleVo.attackVos.get(currRangIndex-1).monsterFirst){
                leftRole.draw(g);
                rightRole.draw(g);
            }else{
                rightRole.draw(g);
                leftRole.draw(g);
            }
        }
        hurtNum.draw(g);
        sDupMsgList.draw(g);
        // Each image is scaled about its own centre, (200, 240) and (600, 240). save/restore keeps
        // the scaling from affecting later drawing. On a win the left (hero) side shows hallwin
        // and the right shows hallfail; on a loss they swap.
        if(gameOver){
            Canvas leftCanvas= g.getCanvas();
            leftCanvas.save();
            leftCanvas.scale(scale,scale,200,240);
            HighGraphics.drawImage(g, sociatyHandler.singleBattleVo.win?hallwin:hallfail, 200, 240, 3);
            leftCanvas.restore();

            Canvas rightCanvas= g.getCanvas();
            rightCanvas.save();
            rightCanvas.scale(scale,scale,600,240);
            HighGraphics.drawImage(g, sociatyHandler.singleBattleVo.win?hallfail:hallwin, 600, 240, 3);
            rightCanvas.restore();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        hallwin.recycle();hallwin=null;
        hallfail.recycle();hallfail=null;
        leftRole.destroy();
        rightRole.destroy();
        hurtNum.destroy();
        sDupMsgList.destroy();
        // Every destroyed battle view lowers residualCount by one.
        sociatyHandler.residualCount--;
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        super.eventCallback(result, sender);
        if(sender==btnLayout){
            if(result.event== 0){
                // Value 1 from the inherited btnLayout is the skip button.
                switch (result.value){
                    case 1://skip
                        // Skip works only while rounds are still playing.
                        if(!gameOver&&currRangIndex<=sociatyHandler.singleBattleVo.round){
                            leftRole.setFlag((byte)0);
                            rightRole.setFlag((byte)0);
                            // Skipping applies the last round's record (index round - 1) directly.
                            // The last receiver gets flag 2 and the last attacker flag 3, and no
                            // messages are added for the skipped rounds.
                            if(sociatyHandler.singleBattleVo.attackVos.get(sociatyHandler.singleBattleVo.round-1).monsterFirst){// 怪物先攻击
                                leftRole.updateData(sociatyHandler.singleBattleVo.attackVos.get(sociatyHandler.singleBattleVo.round-1).receiverLife, sociatyHandler.singleBattleVo.attackVos.get(sociatyHandler.singleBattleVo.round-1).receiverAnger);
                                rightRole.updateData(sociatyHandler.singleBattleVo.attackVos.get(sociatyHandler.singleBattleVo.round-1).attackLife,sociatyHandler.singleBattleVo.attackVos.get(sociatyHandler.singleBattleVo.round-1).attackAnger);
                                leftRole.setFlag((byte)2);
                                rightRole.setFlag((byte)3);
                            }else{
                                leftRole.updateData(sociatyHandler.singleBattleVo.attackVos.get(sociatyHandler.singleBattleVo.round-1).attackLife,sociatyHandler.singleBattleVo.attackVos.get(sociatyHandler.singleBattleVo.round-1).attackAnger);
                                rightRole.updateData(sociatyHandler.singleBattleVo.attackVos.get(sociatyHandler.singleBattleVo.round-1).receiverLife, sociatyHandler.singleBattleVo.attackVos.get(sociatyHandler.singleBattleVo.round-1).receiverAnger);
                                leftRole.setFlag((byte)3);
                                rightRole.setFlag((byte)2);
                            }
                            // Moving currRangIndex past round makes the next doing() take the
                            // game-over branch and open the settlement.
                            currRangIndex=(byte)(sociatyHandler.singleBattleVo.round+1);
                        }
                        break;
                }
            }
        }else if(sender==sDupSettlement){
            // Closing the settlement tip destroys the popup and then this battle view itself.
            sDupSettlement.destroy();
            sDupSettlement=null;
            destroy();
        }
    }

}
