/*
 * Shows, in a popup, the charm records for one role. Two records are drawn per list row: one at
 * the top left and one at the lower right. The constructor's flag picks which text sprite is
 * loaded for the title and labels. The flag is also sent, together with the role id, in the record
 * request. Each tick, doing() checks the handler's charmSendRecordEnable flag. When it is set,
 * doing() fills in each record's receiver name, calls init() on it and resizes the list.
 * drawBackground draws the summary line from the handler's totalValue and mostRoleName. The list
 * calls drawLine for each row, which draws two records through drawCharmSendRecord.
 */
package com.evrabex.game.user.item.avatar.popbox;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.citysuqare.RDetData;
import com.evrabex.data.role.avatar.CharmRecordVo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.AvatarHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class CharmSendRecord extends PopBox implements IEventCallback, IListDrawLine {

    /**
     * Width in pixels of the speech-line background drawn behind each record. It is also used to
     * place the right-hand record's background against the right edge.
     */
    private int minWidth = 325;

    private Image imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);

    private Image imgLineBg01 = ImagesUtil.createImage(R.drawable.line_bg_01);
    private Image imgAvatarBzXhTexts;

    private Image imgBoxTitleBg = ImagesUtil.createImage(R.drawable.box_title_bg);

    private Image imgRoleAvatarBg = ImagesUtil.createImage(R.drawable.role_avatar_bg);

    private Image imgAvatarLineBg = ImagesUtil.createImage(R.drawable.avatar_line_bg);

    private AvatarHandler avatarHander = ConnPool.getAvatarHandler();

    /**
     * Chooses the text sprite: 0 loads one image and any other value loads the other. It is also
     * forwarded to reqCharmSendRecord.
     */
    private byte flag;

    /**
     * The role whose records are listed. Its id is used in the request and its name is copied into
     * every received record.
     */
    private RDetData roleData;

    private RectList rectList;
    private ButtonLayout btnLayout;

    public CharmSendRecord(byte flag, RDetData roleData) {
        this.flag = flag;
        this.roleData = roleData;
        if ( flag == 0 ) {
            imgAvatarBzXhTexts = ImagesUtil.createImage(R.drawable.avatar_xh_texts);
        } else {
            imgAvatarBzXhTexts = ImagesUtil.createImage(R.drawable.avatar_bz_texts);
        }

        boxes.loadBoxPop2();
        boxes.loadBoxQ8();
        boxes.loadBoxImg26();

        rectW = 570;
        rectH = 360;
        // The box is centred: rectX = 400 - 285 = 115 and rectY = 240 - 180 = 60. The list
        // therefore sits at (145, 137), is 490 wide and 240 tall, with 60-pixel rows.
        rectX = 400 - rectW / 2;
        rectY = 240 - rectH / 2;
        rectList = new RectList(rectX + 30, rectY + 77, rectW - 80, 240, 0, 60);
        rectList.setListDrawLine(this);
        rectList.setEventCallback(this);

        btnLayout = new ButtonLayout(null, new IAbsoluteLayoutItem() {

            @Override
            public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
                HighGraphics.drawImage(g, imgBtnClose, x + w + 2, y, isPressed ? 45 : 10, 11, 35, 32, Graphics.RIGHT | Graphics.TOP);
            }
        });
        btnLayout.setIEventCallback(this);
        btnLayout.setDrawRect(rectX, rectY, rectW, rectH);
        // x y w h
        btnLayout.addItem(rectW - 100, 0, 100, 100);
        // The reply is handled in doing(). The third argument is passed as the fixed value 1.
        avatarHander.reqCharmSendRecord(roleData.id, flag, (byte) 1);
        setNoShadow(true);
    }

    @Override
    public void doing() {
        super.doing();
        rectList.doing();
        if (avatarHander.charmSendRecordEnable) {
            // The flag is cleared first so that the records are prepared and the list is resized
            // only once per response.
            avatarHander.charmSendRecordEnable = false;
            for (CharmRecordVo crv : avatarHander.charmRecordList) {
                // receiveName must be set before init(), because the record is prepared from the
                // fields it holds at that point.
                crv.receiveName = roleData.name;
                crv.init();
            }
            // two records per line
            int count = avatarHander.charmRecordList.size() / 2;
            if (avatarHander.charmRecordList.size() % 2 != 0) {
                count++;
            }
            rectList.resumeCount(count);
        }
    }

    @Override
    protected void drawBackground(Graphics g) {
        super.drawBackground(g);
        boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
        boxes.draw(g, (byte) 1, rectX + 11, rectY + 36, rectW - 20, 302);
        boxes.draw(g, (byte) 51, rectX + 24, rectY + 72, rectW - 24 - 21, 250);
        HighGraphics.drawImage(g, imgBoxTitleBg, rectX + rectW / 2, rectY + 22, Graphics.HCENTER | Graphics.VCENTER);
        // The title is taken from the top 90x24 slice of the same sprite that supplies the two
        // summary labels.
        HighGraphics.drawImage(g, imgAvatarBzXhTexts, rectX + rectW / 2, rectY + 22, 0, 0, 90, 24, Graphics.HCENTER | Graphics.VCENTER);
        HighGraphics.drawImage(g, imgLineBg01, rectX + 43, rectY + 59, Graphics.VCENTER);
        HighGraphics.drawImage(g, imgLineBg01, rectX + 344, rectY + 59, Graphics.VCENTER);
        int color = 0xf6ff;

        // The label slices and text positions differ depending on Region.isVN(). In both cases the
        // two summary labels are drawn about 301 pixels apart.
        if (Region.isVN()) {
            HighGraphics.drawImage(g, imgAvatarBzXhTexts, rectX + 44, rectY + 59, 5, 23, 81, 24, Graphics.VCENTER);
            HighGraphics.drawImage(g, imgAvatarBzXhTexts, rectX + 345, rectY + 59, 0, 48, 90, 18, Graphics.VCENTER);
            g.setFont(SimpleUtil.SSMALL_FONT);
            HighGraphics.drawString(g, String.valueOf(avatarHander.totalValue), rectX + 128, rectY + 51, color);
            HighGraphics.drawString(g, avatarHander.mostRoleName, rectX + 435, rectY + 51, color);
            g.setFont(SimpleUtil.SMALL_FONT);
        } else {
            HighGraphics.drawImage(g, imgAvatarBzXhTexts, rectX + 34, rectY + 59, 0, 24, 80, 22, Graphics.VCENTER);
            HighGraphics.drawImage(g, imgAvatarBzXhTexts, rectX + 335, rectY + 59, 0, 46, 80, 22, Graphics.VCENTER);
            g.setFont(SimpleUtil.SSMALL_FONT);
            HighGraphics.drawString(g, String.valueOf(avatarHander.totalValue), rectX + 118, rectY + 51, color);
            HighGraphics.drawString(g, avatarHander.mostRoleName, rectX + 425, rectY + 51, color);
            g.setFont(SimpleUtil.SMALL_FONT);
        }
    }

    @Override
    public void draw(Graphics g) {
        super.draw(g);
        rectList.draw(g);
        btnLayout.draw(g);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        rectList.pointerPressed(x, y);
        btnLayout.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
        rectList.pointerDragged(x, y);
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        rectList.pointerReleased(x, y);
        btnLayout.pointerReleased(x, y);
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (result.event == 0) {
            if (sender != rectList) {
                if (sender == btnLayout) {
                    closeBox();
                }
            }
        }
    }

    @Override
    public void drawLine(Graphics g, int index, int linex, int liney, boolean isClicked) {
        Debug.i("CharmRanking  drawLine=" + index);
        // 每行画两个.
        drawCharmSendRecord(g, index * 2, linex, liney, rectList.getRectArea().w, 60, true);
        drawCharmSendRecord(g, index * 2 + 1, linex, liney, rectList.getRectArea().w, 60, false);
    }

    private void drawCharmSendRecord(Graphics g, int index, int x, int y, int w, int h, boolean left) {

        // Any index at or beyond the list size draws nothing. This lets the right half of the last
        // row stay empty.
        if (index < avatarHander.charmRecordList.size()) {
            CharmRecordVo crv = avatarHander.charmRecordList.get(index);

            Debug.i("CharmRanking  drawCharmSendRecord =" + index);
            Image imgAvatarLineBg = this.imgAvatarLineBg;
            // The left record's background starts at x+65 and is centred 15 pixels below the row
            // top. The right record mirrors this: it ends 65 pixels from the right edge and is
            // moved down by h/2 (30 pixels).
            ImagesUtil.drawAvatarLineBg(g, imgAvatarLineBg, left ? x + 65 : x + w - 65 - minWidth, y + 15 - imgAvatarLineBg.getHeight() / 2
                    + (left ? 0 : h / 2), minWidth);
            // The avatar centre is mirrored too. It sits 38 pixels from the left edge for the left
            // record and 38 pixels from the right edge for the right record.
            HighGraphics.drawImage(g, imgRoleAvatarBg, left ? x + 38 : x + w - 38, y + h / 2, Graphics.HCENTER | Graphics.VCENTER);
            crv.mSmallAvatar.draw(g, left ? x + 38 : x + w - 38, y + h / 2, true);

            // The first text part is measured in the smaller font. The right-hand message is then
            // placed at x+w-78-width, so it ends 78 pixels from the right edge, matching the
            // 78-pixel indent on the left.
            int width = SimpleUtil.getStringLength(crv.msg.getPartText(0), SimpleUtil.SSMALL_FONT);
            // The clip is reset to the game area before the message is drawn.
            HighGraphics.clipGame(g);
            g.setFont(SimpleUtil.SSMALL_FONT);
            crv.msg.draw(g, left ? x + 50 + 28 : x + w - 78 - width, y + 7 + (left ? 0 : h / 2), 15, 0xffffff);
            // The font is set back to SMALL_FONT after the message so that later drawing uses the
            // normal size.
            g.setFont(SimpleUtil.SMALL_FONT);
        }

    }

    @Override
    public void destroy() {
        super.destroy();
        // The images are recycled and set to null, and the box graphics loaded in the constructor
        // are released. Drawing after this point would use released resources.
        imgBtnClose.recycle();
        imgBtnClose = null;
        imgLineBg01.recycle();
        imgLineBg01 = null;
        imgAvatarBzXhTexts.recycle();
        imgAvatarBzXhTexts = null;
        imgBoxTitleBg.recycle();
        imgBoxTitleBg = null;
        imgRoleAvatarBg.recycle();
        imgRoleAvatarBg = null;
        imgAvatarLineBg.recycle();
        imgAvatarLineBg = null;
        boxes.destroyBoxPop2();
        boxes.destroyBoxQ8();
        boxes.destroyBoxImg26();
        rectList.destroy();
    }
}
