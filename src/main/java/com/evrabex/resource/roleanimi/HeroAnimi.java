/*
 * Draws a hero as a base body animation, shared per gender through static fields, with up to four
 * equipment layers stacked on it. Equipment arrives asynchronously: requestUpdatePos queues a
 * HeroAnimiPosUpdate on DoingManager, which later calls updatePos to install the slot's image and
 * player and mark the slot done. doing() latches downloaded once all four slots are done, and
 * until then draw shows a silhouette from imgSketch. load() must run before any instance is built,
 * because the constructor's setFlag creates the player from the static animation and image.
 */
package com.evrabex.resource.roleanimi;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.data.role.EquipData;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.animi.BaseAnimiInfo;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 将角色动画和装备信息结合在一起
 */
public class HeroAnimi extends RoleAnimi {

    /**
     * Loaded by load() and shared by every male or female hero; instance destroy() leaves them
     * alone.
     */
    protected static AnimiInfo animiMan;
    protected static AnimiInfo animiWoman;
    protected static Image imgMan;
    protected static Image imgWoman;

    private static Image imgSketch;

    /**
     * Latched true by doing() once every slot is done and never reset, so later equipment changes
     * draw whatever layers are installed rather than the silhouette.
     */
    private boolean downloaded;
    protected boolean throwOrFire;

    /**
     * 包含4件装备动画信息和相应的图片信息
     * 0-身体，1-武器，2-下肢，3-衣服
     */
    protected Image[] imgs = new Image[4];
    protected AnimiPlayer[] animis = new AnimiPlayer[4];

    /**
     * One flag per slot, cleared by the HeroAnimiPosUpdate constructor and set by updatePos;
     * package visible so that class can write it.
     */
    boolean downloadeds[] = new boolean[4];

    protected byte gender;//性别，0-男，1-女
    protected EquipData equip;

    public static void load(){
        animiWoman = new AnimiInfo("/hero/battle/woman");
        imgWoman = ImagesUtil.createImage("hero/battle", "woman");

        animiMan = new AnimiInfo("/hero/battle/man");
        imgMan = ImagesUtil.createImage("hero/battle", "man");

        if(imgSketch == null){
            imgSketch = ImagesUtil.createImage(R.drawable.rolesketch);
        }
    }

    /**
     * 角色主动画
     * @param gender 性别
     * @param flag 动作，flag
     * @param equip 装备信息
     * @param throwOrFire true为远程攻击，false为近身攻击
     */
    public HeroAnimi(byte gender, byte flag, EquipData equip, boolean throwOrFire) {
        this.gender = gender;
        // Starting from -1 makes the setFlag call below see a change for any other flag, which
        // creates the player.
        this.flag = -1;
        this.throwOrFire = throwOrFire;
        this.equip = equip;
        setFlag(flag);
        // Slots are requested clothes first, then body, legs and weapon; each request completes on
        // its own through DoingManager.
        requestUpdatePos((byte) 3, equip.keys[3]);
        requestUpdatePos((byte) 0, equip.keys[0]);
        requestUpdatePos((byte) 2, equip.keys[2]);
        requestUpdatePos((byte) 1, equip.keys[1]);
        Debug.d("HeroAnimi...." + equip.keys[2]);
    }

    /**
     * 更新装备信息，将动画和图片加入播放器
     * @param pos 装备动画存放位置
     * @param keypos 区分不同装备动画的key
     * @param ainfo 装备动画信息
     * @param img 装备动画对应的图片信息
     */
    public void updatePos(byte pos, String keypos, AnimiInfo ainfo, Image img) {
        updatePos(pos, keypos, ainfo, img, equip.weaponFront, true);
    }


    /**
     * With isDownload false, only the key, the slot's done flag and weaponFront are recorded and
     * existing images stay. With true, the slot's old image is recycled and replaced, and the slot
     * gets a player only when the animation info has at least one image; otherwise it is left
     * empty. equip.update() runs in both cases.
     */
    public void updatePos(byte pos, String keypos, BaseAnimiInfo ainfo, Image img, byte weaponFront, boolean isDownload) {
        equip.keys[pos] = keypos;
        if(isDownload){
            if(imgs[pos] != null){
                imgs[pos].recycle();
                imgs[pos] = null;
            }

            if(keypos != null){//头发没有时，keypos也会有
                imgs[pos] = img;
                if(ainfo != null && ainfo.getImgNum() > 0){
                    animis[pos] = new AnimiPlayer(ainfo);
                    animis[pos].setImage(imgs[pos]);
                }else{//没有有效的动画图片资源时
                    animis[pos] = null;
                }
            }else{
                imgs[pos] = null;
                animis[pos] = null;
            }

            if(animis[pos]!= null){
                animis[pos].setImage(imgs[pos]);
            }
        }

        downloadeds[pos] = true;
        equip.weaponFront = weaponFront;
        equip.update();
    }


    public void requestUpdatePos(byte equipType, String key) {
        requestUpdatePos(equipType, key, equip.weaponFront);
    }

    /**
     * isDownload decides whether the queued update loads the slot or only records its key;
     * checkBeforeUpdate sets the rules.
     */
    public void requestUpdatePos(byte equipType, String key, byte weaponFront) {
        boolean isDownload = checkBeforeUpdate(equipType, key);
        Debug.i("HeroAnimi  download=" + isDownload + "  equipType=" + equipType + "  key=" + key);
        DoingManager.getInstance().put(new HeroAnimiPosUpdate(this, equipType, key, weaponFront, isDownload));
    }

    /**
     * Returns true to load the slot, and empty or null keys always pass. When
     * equip.isCanShowNotFashion() is false, body (0) and legs (2) are skipped; when it is true,
     * only clothes (3) is skipped, and only while drawFashionDress is false. Example: with
     * isCanShowNotFashion true, drawFashionDress false and slot 3, the result is false, so the
     * clothes key is stored but not loaded.
     */
    private boolean checkBeforeUpdate(byte equipType, String key){
        return key == null || ("").equals(key)
                || (!equip.isCanShowNotFashion() ? (equipType != 0 && equipType != 2)
                : (equipType != 3 || equip.drawFashionDress));
    }

    /**
     * Gender 0 uses the male assets and any other value the female ones; the player is built once
     * and later calls only change the action.
     */
    public void setFlag(byte flag) {
        if (this.flag != flag) {
            this.flag = flag;
            if (player == null) {
                if (gender == 0) {
                    player = new AnimiPlayer(animiMan);
                    player.setImage(0,imgMan);//因为Animi只有一个img
                }else{
                    player = new AnimiPlayer(animiWoman);
                    player.setImage(0,imgWoman);
                }
            }
            int realaction = getRealAction(flag);
            player.setCurrentAction(realaction);
            setDuration();
        }
    }

    /**
     * Flags 0 to 5 keep their number; flag 8 plays action 6 for ranged heroes and 7 for melee
     * ones; anything else gives -1.
     */
    public int getRealAction(byte flag){
        int action ;
        switch (flag) {
            case 0:
                action = 0;
                break;
            case 1:
                action = 1;
                break;
            case 2:
                action = 2;
                break;
            case 3:
                action = 3;
                break;
            case 4:
                action = 4;
                break;
            case 5:
                action = 5;
                break;
            case 8:
                action = throwOrFire ? 6 : 7;
                break;
            default:
                action = -1;
                break;
        }
        return action;
    }


    public void init() {
    }

    public boolean isDownloaded() {
        boolean result;
        for(int index=0; index<4; index++){
            if(!downloadeds[index]){
                result = false;
                return result;
            }
        }
        result = true;
        return result;
    }


    public EquipData getEquip(){
        return equip;
    }

    public void draw(Graphics g, AnimiPlayer tempplayer, int x, int y, byte direct, int angle,
                     Paint paint) {
        int drawY = y - 4;//调整y的位置，以中心对齐(主要针对战斗角色)

        int aindex = tempplayer.getCurrentAction();
        int findex = tempplayer.getCurrentFrame();
        if(downloaded){
            drawHero(g, tempplayer, x, drawY, direct, angle, paint, aindex, findex);
        }else{
            // 装备未下载完成时绘制角色剪影
            Canvas cvs = g.getCanvas();
            // The silhouette is rotated by angle around the draw point; save and restore keep that
            // rotation from affecting later drawing.
            cvs.save();
            cvs.rotate(angle, x, drawY);
            // Takes a 57-pixel-wide strip of the sketch at full height, from x 0 when direct is 1
            // and from x 57 otherwise.
            HighGraphics.drawImage(g, imgSketch,  x,  drawY, direct==1?0:57, 0, 57, imgSketch.getHeight(),
                    33, paint);
            cvs.restore();
        }
    }

    /**
     * Layers go back to front. First comes the weapon if its bit puts it behind. Next comes either
     * the clothes layer alone, when fashion dress is on and loaded, or the base body followed by
     * body and legs equipment. Last comes the weapon if it is in front. Example: weaponFront 0b100
     * with action 2 tests bit 2, which is set, so the weapon is drawn last.
     */
    private void drawHero(Graphics g, AnimiPlayer tempplayer, int x, int y, byte direct, int angle,
                          Paint paint, int aindex, int findex){
        boolean weaponfront = ((equip.weaponFront >> getRealAction(flag)) & 0x01) != 0 ? true : false;//按当前动作对应的位判断武器是否绘制在前
        if (!weaponfront && animis[1] != null) {
            animis[1].drawFrame(g, aindex, findex, x, y, direct == 0, angle, paint);
        }
        if(equip.drawFashionDress && animis[3] != null){
            animis[3].drawFrame(g, aindex, findex, x, y, direct == 0, angle, paint);
        }else{
            // The base body uses tempplayer's own frame index, while the equipment layers use the
            // action and frame read at the start of draw.
            tempplayer.drawFrame(g, tempplayer.getFrameIndex(), x, y, direct == 0, angle, paint);
            if (animis[0] != null) {//根据具体装备调整
                animis[0].drawFrame(g, aindex, findex, x, y, direct == 0, angle, paint);
            }
            if (animis[2] != null) {
                animis[2].drawFrame(g, aindex, findex, x, y, direct == 0, angle, paint);
            }
        }
        if (weaponfront && animis[1] != null) {
            animis[1].drawFrame(g, aindex, findex, x, y, direct == 0, angle, paint);
        }
    }

    /**
     * Only the per-instance equipment images are recycled; the shared static images stay for other
     * heroes.
     */
    public void destroy() {
        for (int index=0; index<4; index++){
            if(imgs[index] != null){
                imgs[index].recycle();
                imgs[index] = null;
            }
        }
        Debug.d("HeroAnimi.destroy");
    }

    /**
     * super.doing() runs on every tick; the four-slot check runs only until it first succeeds.
     */
    public void doing() {
        super.doing();
        if(!downloaded){
            downloaded = isDownloaded();
        }

    }

    public int getCountdownAttackFrame() {
        return throwOrFire ? 3 : 5;
    }

    /**
     * Protected so subclasses can choose another frame duration; setFlag calls it after each
     * action change.
     */
    protected void setDuration(){
        player.setDuration(3);
    }

    /**
     * drawFashionDress is written before changeFashion runs because the requests it queues read
     * that flag in checkBeforeUpdate; passing the current value again does nothing.
     */
    public void setFashionDressDraw(boolean isDraw){
        boolean isChanged = (isDraw && !equip.drawFashionDress) || (!isDraw && equip.drawFashionDress);
        equip.drawFashionDress = isDraw;
        if(isChanged){
            changeFashion(isDraw);
        }
    }

    /**
     * Turning fashion on requests the clothes slot and frees body and legs; turning it off
     * requests body and legs and frees clothes. Freed slots empty immediately, while requested
     * ones fill only when their queued update completes.
     */
    public void changeFashion(boolean isChange){
        if(isChange){
            requestUpdatePos((byte) 3, equip.keys[3]);
            if (imgs[0] != null) {//根据具体装备调整
                imgs[0].recycle();
                imgs[0] = null;
            }
            animis[0] = null;
            if (imgs[2] != null) {
                imgs[2].recycle();
                imgs[2] = null;
            }
            animis[2] = null;
        }else{
            requestUpdatePos((byte) 0, equip.keys[0]);
            requestUpdatePos((byte) 2, equip.keys[2]);
            if (imgs[3] != null) {
                imgs[3].recycle();
                imgs[3] = null;
            }
            animis[3] = null;
        }
    }

}
