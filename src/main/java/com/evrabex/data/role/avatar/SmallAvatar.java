/*
 * Draws a role's slot-0 avatar download. Until that download is present, it falls back to a
 * per-instance default image chosen by gender.
 */
package com.evrabex.data.role.avatar;

import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.avatar.AvatarArray;
import com.evrabex.resource.avatar.AvatarDownloadBin;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SmallAvatar {
    private Image defaultManAvatar = ImagesUtil.createImage(R.drawable.avatar_man);
    private Image defaultWomanAvatar = ImagesUtil.createImage(R.drawable.avatar_woman);
    private AvatarDownloadBin avatarBin;
    private byte gender;

    public SmallAvatar(int targetId,byte gender) {
        avatarBin = new AvatarDownloadBin(targetId, (byte) 0);
        this.gender = gender;
    }

    public AvatarDownloadBin getAvatarBin() {
        return avatarBin;
    }

    public void setAvatarBin(AvatarDownloadBin avatarBin) {
        this.avatarBin = avatarBin;
    }
    
    /**
     * With needDown set, an avatar that has not been downloaded is queued in AvatarArray, then
     * hasAvatar decides between the download and the default image. Gender 0 picks the man image,
     * and any other value picks the woman image.
     */
    public void draw(Graphics g,int px,int py,boolean needDown){
        if(needDown && avatarBin.noDownload()){
            AvatarArray.getInstance().put(avatarBin);
        }
        if(avatarBin.hasAvatar()){
            avatarBin.draw(g, px, py, Graphics.HCENTER | Graphics.VCENTER);
        }else{
            HighGraphics.drawImage(g, (gender==0)?defaultManAvatar:defaultWomanAvatar, px, py, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
    
    /**
     * Recycles both default images and sets them to null, so draw must not be called afterward.
     */
    public void destroy(){
        avatarBin.destroy();
        defaultManAvatar.recycle();
        defaultManAvatar = null;
        defaultWomanAvatar.recycle();
        defaultWomanAvatar = null;
    }

}
