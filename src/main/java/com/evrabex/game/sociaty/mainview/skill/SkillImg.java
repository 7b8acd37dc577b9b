/*
 * Loads a normal and a highlighted icon for each of five skills and hands them out by skill index;
 * destroy releases all ten.
 */
package com.evrabex.game.sociaty.mainview.skill;

import com.evrabex.resource.ImagesUtil;

import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SkillImg {

    /**
     * The row is the skill index, 0 to 4; column 0 holds the normal icon and column 1 the
     * highlighted one.
     */
    private Image[][] imgs = new Image[5][];

    public SkillImg() {
        for (int i = 0; i < imgs.length; i++) {
            imgs[i] = new Image[2];
        }
        imgs[0][0]=ImagesUtil.createImage(R.drawable.icon_gh_sx_cs);
        imgs[0][1]=ImagesUtil.createImage(R.drawable.icon_gh_sx_dcs);
        imgs[1][0]=ImagesUtil.createImage(R.drawable.icon_gh_sx_jj);
        imgs[1][1]=ImagesUtil.createImage(R.drawable.icon_gh_sx_djj);
        imgs[2][0]=ImagesUtil.createImage(R.drawable.icon_gh_sx_ass);
        imgs[2][1]=ImagesUtil.createImage(R.drawable.icon_gh_sx_mfs);
        imgs[3][0]=ImagesUtil.createImage(R.drawable.icon_gh_sx_ys);
        imgs[3][1]=ImagesUtil.createImage(R.drawable.icon_gh_sx_dys);
        imgs[4][0]=ImagesUtil.createImage(R.drawable.icon_gh_sx_swz);
        imgs[4][1]=ImagesUtil.createImage(R.drawable.icon_gh_sx_shs);
    }

    /**
     * index must lie in 0 to 4, and after destroy every slot returns null.
     */
    public Image getImgByIndex(byte index,boolean isHight) {
        return imgs[index][isHight?1:0];
    }

    public void destroy() {
        for (int z = 0; z < imgs.length; z++) {
            for (int j = 0; j < imgs[z].length; j++) {
                imgs[z][j].recycle();
                imgs[z][j] = null;
            }
        }
    }
}
