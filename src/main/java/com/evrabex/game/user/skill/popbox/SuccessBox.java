/*
 * Shows a timed popup after a skill is learned. The constructor loads the select-skill images,
 * reads the tip strings, plays a sound effect and builds an animation with duration 2. Each
 * doing() tick advances the animation one frame and closes the box once the last frame is reached.
 * On frames 6 to 20, drawBackground lays a tip over the animation; the skill's timed flag and
 * level choose the tip. destroy releases the images that the constructor loaded.
 */
package com.evrabex.game.user.skill.popbox;

import com.evrabex.data.skill.SkillValue;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.window.control.popbox.ItemBox;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public class SuccessBox extends ItemBox {

    private String[] tips;
    private SkillValue skill;
    private AnimiPlayer sucAni;

    public SuccessBox(SkillValue skill) {
        ImagesUtil.loadSelectSkill();
        tips = Strings.getStringArray(R.array.skill_study_success);
        this.skill = skill;
        sucAni = new AnimiPlayer(ImagesUtil.animiSelectSkillTip, ImagesUtil.imgSelectSkillTip);
        sucAni.setDuration(2);
        init((byte) 0);
        SoundManager.getInstance().playEffect(R.raw.sfx_203);
    }

    public void doing() {
        super.doing();
        if (!sucAni.isLastFrame())
            sucAni.nextFrame(true);
        else
            closeBox();
    }

    protected void initRect() {
        rectW = 239;
        rectH = 88;
        // Centres the 239 by 88 box on the point (400, 240). The integer halves give rectX = 400 -
        // 119 = 281 and rectY = 240 - 44 = 196.
        rectX = 400 - rectW / 2;
        rectY = 240 - rectH / 2;
    }

    protected void initBtn() {

    }

    protected void drawBackground(Graphics g) {
        if (!sucAni.isLastFrame())
            sucAni.draw(g, rectX + rectW / 2, rectY + rectH / 2);
        int index = sucAni.getCurrentFrame();
        if (index > 5 && index < 21) {
            g.setTextBold(true);
            StringBuffer sb = new StringBuffer();

            // A timed skill uses the first tip; otherwise level 1 uses the second and any higher
            // level the third. A level of 0 or below leaves the text empty.
            if (skill.isHasTime) {
                sb.append(tips[0]);
            } else {
                if (skill.level == 1) {
                    sb.append(tips[1]);
                } else if (skill.level > 1) {
                    sb.append(tips[2]);
                }
            }


            // Alpha steps 102, 204, 255 on frames 6 to 8 and 204, 102 on frames 19 and 20; frames 9
            // to 18 keep whatever alpha was last set.
            if (index == 6) {
                g.getFont().getTypefacePaint().setAlpha(102);
            } else if (index == 7) {
                g.getFont().getTypefacePaint().setAlpha(204);
            } else if (index == 8) {
                g.getFont().getTypefacePaint().setAlpha(255);
            } else if (index == 19) {
                g.getFont().getTypefacePaint().setAlpha(204);
            } else if (index == 20) {
                g.getFont().getTypefacePaint().setAlpha(102);
            }

            UIUtil.drawTraceString(g, sb.toString(), 0xFFFFFFFF, rectX + rectW / 2, rectY + rectH / 2 - 10, 0xFF0000, 0xFFFC00, 1);
            g.setTextBold(false);
        }
    }

    public void destroy() {
        super.destroy();
        ImagesUtil.destroySelectSkill();
    }

}
