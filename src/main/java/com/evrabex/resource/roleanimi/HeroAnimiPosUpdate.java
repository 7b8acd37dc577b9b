/*
 * Loads the animation and image for one equipment slot of a HeroAnimi as a DoingManager task and
 * installs them through updatePos. The constructor marks the slot pending, and when the key is
 * empty or loading is not wanted, it records the key and finishes at once. Otherwise each doing()
 * call steps both downloads until both are done, then hands them over and reports over.
 */
package com.evrabex.resource.roleanimi;

import com.evrabex.common.IDoing;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

public class HeroAnimiPosUpdate implements IDoing {
    private HeroAnimi heroAnimi;
    private byte pos;
    private String key;
    private boolean isDownload;
    private byte weaponFront;

    private boolean over;

    private DownloadAnimi da;
    private DownloadImage di;


    public HeroAnimiPosUpdate(HeroAnimi heroAnimi, byte pos, String key) {
        this(heroAnimi, pos,key, heroAnimi.equip.weaponFront, true);
    }

    public HeroAnimiPosUpdate(HeroAnimi heroAnimi, byte pos, String key, byte weaponFront, boolean isDownload) {
        this.heroAnimi = heroAnimi;
        this.pos = pos;
        this.key = key;
        this.isDownload = isDownload;
        this.weaponFront = weaponFront;

        heroAnimi.downloadeds[pos] = false;

        // key must be non-null here, since length() is called on it.
        if(this.key.length() == 0 || !isDownload){//当装备的key为空或需要隐藏时，直接修改相关数据,设置完成
            heroAnimi.downloadeds[pos] = true;//修改标记，下载完成
            heroAnimi.updatePos(pos, key, null, null, weaponFront, isDownload);
            over = true;
        }
    }

    @Override
    public void doing() {
        if(da == null){
            // Hair keys come from bundled assets, already loaded and wrapped so they count as
            // downloaded; every other key is fetched with rmsID 14 under its .ani and .png names.
            if(key.equals("manhair") || key.equals("womanhair")){//英雄头发
                da = new DownloadAnimi(new AnimiInfo("/hero/battle/" + key));
                di = new DownloadImage(ImagesUtil.createImage("hero/battle", key));
            }else{
                da = new DownloadAnimi((byte)14, key + ".ani");
                di = new DownloadImage((byte)14, key + ".png");
            }
        }
        if(!over){
            da.download();
            di.download();
            // Both must be complete in the same tick before the slot is installed; until then the
            // task stays queued.
            if(da.isDownloaded() && di.isDownloaded()){
                heroAnimi.updatePos(pos, key, da.getAnimi(), di.getImg(), weaponFront, isDownload);
                over = true;
            }
        }
    }

    @Override
    public boolean isDoingOver() {
        return over;
    }
}
