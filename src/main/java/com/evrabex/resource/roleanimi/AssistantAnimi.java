/*
 * Plays the assistant character's animation from one animation file and one image sheet held in
 * static fields and shared by every instance. load() must run first: it creates both downloaders
 * and queues them on DoingManager. isDownloaded1() reports when both are ready, and only then
 * should init() build the per-instance player from them. setFlag() switches the played action and
 * doing() advances one frame per tick.
 */
package com.evrabex.resource.roleanimi;

import android.graphics.Paint;

import com.evrabex.common.DoingManager;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

import javax.microedition.lcdui.Graphics;

public class AssistantAnimi extends RoleAnimi{

    private static DownloadAnimi da;
    private static DownloadImage di;
    public static final byte FLAG2_APPEAR = 1;
    public static final byte FLAG2_DISAPPEAR = 2;


    public static void load(){
        da = new DownloadAnimi((byte)5, "actor_hdds_action.ani");
        di = new DownloadImage(true,(byte)5,"juese_hdds_action.png");
        DoingManager.getInstance().put(da);
        DoingManager.getInstance().put(di);
    }

    /**
     * Requires load() to have run; true only when both the animation and its image have arrived.
     */
    public static boolean isDownloaded1(){
        return da.isDownloaded() && di.isDownloaded();
    }

    public static void clean(){
        da = null;
        di.destroy();
    }

    public boolean isDownloaded(){
        return true;
    }

    public void init(){
        player = new AnimiPlayer(da.getAnimi());
        player.setImage(di.getImg());//设置图片数据
    }

    /**
     * Flags 0 to 5 keep their number, flag 6 plays action 7 and flag 8 plays action 6; any other
     * flag yields -1.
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
            case 6:
                action = 7;
                break;
            case 8:
                action = 6;
                break;
            default:
                action = -1;
                break;
        }
        return action;
    }

    /**
     * Setting the same flag again does nothing, so a running action is not restarted; a real
     * change switches the action and sets duration 2.
     */
    public void setFlag(byte flag){
        if (this.flag != flag) {
            this.flag = flag;
            player.setCurrentAction(getRealAction(flag));
            player.setDuration(2);
        }
    }

    /**
     * Flag 0 is the only action advanced with nextFrame(true); every other flag advances with
     * false.
     */
    public void doing() {
        switch (flag) {
            case 0:
                player.nextFrame(true);
                break;
            default:
                player.nextFrame(false);
                break;
        }
    }

    public void destroy() {

    }

    public void draw(Graphics g, AnimiPlayer tempplayer, int x, int y, byte direct, int angle, Paint paint) {
        super.draw(g, tempplayer, x, y, direct, angle, paint);
    }

}
