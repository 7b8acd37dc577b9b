/*
 * Shows a charm leaderboard in a popup that is centred on the point (400, 240). The constructor
 * builds the frame, a scrolling RectList and a close button, then asks the avatar handler for
 * ranking data. Each tick, doing() checks the handler's rankingEnable flag and resizes the list
 * when new data has arrived. The list calls back into the public drawLine for every visible row,
 * and that method hands off to the private drawLine. The same private drawLine also draws the
 * header row when drawBackground passes it index -1. Pressing the close button reaches
 * eventCallback, which closes the box. destroy releases every image and helper this box loaded.
 */
package com.evrabex.game.user.item.avatar.popbox;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.avatar.CharmRankingVo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.AvatarHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.control.specialdraw.IndicatorArrow;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class CharmRanking extends PopBox implements IEventCallback, IListDrawLine {

    // column widths
    private int[] w = { 77, 111, 73, 73, 73, 56 };

    private AvatarHandler avatarHander = ConnPool.getAvatarHandler();

    private Image imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
    private Image imgBoxTitleBg = ImagesUtil.createImage(R.drawable.box_title_bg);
    private Image imgBoxTitle = ImagesUtil.createImage(R.drawable.c_text3);

    private Image imgAvatarRankingTexts = ImagesUtil.createImage(R.drawable.avatar_ranking_text);
    private Image imgSex = ImagesUtil.createImage(R.drawable.c_sex);

    private Image imgRankingNum = ImagesUtil.createImage(R.drawable.avatar_ranking_num);
    private IndicatorArrow mIndArrow = new IndicatorArrow();

    private BarDraw barDraw = new BarDraw();

    private RectList rectList;
    private ButtonLayout btnLayout;

    public CharmRanking() {
        boxes.loadBoxPop2();
        boxes.loadBoxImg26();

        rectW = 530;
        rectH = 350;
        // The box is centred: 400 - 530/2 = 135 and 240 - 350/2 = 65. The list therefore starts at
        // (156, 144), is 530 - 65 = 465 wide and 228 tall, with 38-pixel rows.
        rectX = 400 - rectW / 2;
        rectY = 240 - rectH / 2;
        rectList = new RectList(rectX + 21, rectY + 79, rectW - 21 - 44, 228, 0, 38);
        rectList.setListDrawLine(this);
        rectList.setEventCallback(this);

        btnLayout = new ButtonLayout(null, new IAbsoluteLayoutItem() {

            @Override
            public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
                // With RIGHT|TOP anchoring, the close image's right edge sits 2 pixels beyond the
                // hit area. The source x offset of 45 or 10 selects the pressed or normal frame
                // from the sprite.
                HighGraphics.drawImage(g, imgBtnClose, x + w + 2, y, isPressed ? 45 : 10, 11, 35, 32, Graphics.RIGHT | Graphics.TOP);
            }
        });
        btnLayout.setIEventCallback(this);
        btnLayout.setDrawRect(rectX, rectY, rectW, rectH);
        // x y w h
        btnLayout.addItem(rectW - 100, 0, 100, 100);

        // The request is only sent here. The reply is picked up later in doing(), once the handler
        // sets rankingEnable.
        avatarHander.reqRanking();
        setNoShadow(true);
    }

    @Override
    public void doing() {
        super.doing();
        rectList.doing();
        if (avatarHander.rankingEnable) {
            // The flag is cleared before the list is resized, so each response resizes the list
            // exactly once rather than on every tick.
            avatarHander.rankingEnable = false;
            int count = avatarHander.rankingVos.size();
            rectList.resumeCount(count);
        }
    }

    @Override
    protected void drawBackground(Graphics g) {
        super.drawBackground(g);
        boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
        boxes.draw(g, (byte) 51, rectX + 16, rectY + 48, 500, 268);
        barDraw.draw(g, rectX + 19, rectY + 50, 496, 3);
        // Index -1 makes the private drawLine draw the column headings across the bar just above
        // the list.
        drawLine(g, -1, rectX + 21, rectY + 50, 30, true);

        HighGraphics.drawImage(g, imgBoxTitleBg, rectX + rectW / 2, rectY + 22, Graphics.HCENTER | Graphics.VCENTER);
        HighGraphics.drawImage(g, imgBoxTitle, rectX + rectW / 2, rectY + 22, Graphics.HCENTER | Graphics.VCENTER);
    }

    private void drawLine(Graphics g, int index, int sx, int sy, int h, boolean pressed) {
        if (index == -1) {
            // header row
            for (int i = 0; i < w.length; i++) {
                // A vertical separator goes only between columns, so the first column has none at
                // its left edge.
                if (i > 0) {
                    barDraw.drawVerBar(g, sx, sy + h / 2, 0);
                }
                // Each heading is a 61x23 slice of one strip image; heading i starts at y offset
                // i*23.
                HighGraphics.drawImage(g, imgAvatarRankingTexts, sx + w[i] / 2, sy + h / 2, 0, i * 23, 61, 23, Graphics.HCENTER | Graphics.VCENTER);
                sx += w[i];
            }
            return;
        }
        if (index < avatarHander.rankingVos.size()) {
            // A pressed row uses white text; other rows use the dark colour.
            int color = pressed ? 0xffffff : 0x211a56;
            g.setFont(SimpleUtil.SSMALL_FONT);
            CharmRankingVo crv = avatarHander.rankingVos.get(index);
            if (crv.ranking < 4) {
                // Ranks 1 to 3 are drawn as badges cut from a sprite. Each rank takes 40 pixels of
                // height, and the lower 20 pixels are the pressed look. For example, rank 2
                // pressed reads from y = 1*40 + 20 = 60. Ranks 4 and above are drawn as text
                // instead.
                HighGraphics.drawImage(g, imgRankingNum, sx + w[0] / 2, sy + h / 2, 0, (crv.ranking - 1) * 40 + (pressed ? 20 : 0), 57, 20,
                        Graphics.HCENTER | Graphics.VCENTER);
            } else {
                HighGraphics.drawString(g, "No." + crv.ranking, sx + w[0] / 2, sy + h / 2 - 8, Graphics.HCENTER, color);
            }

            sx += w[0];
            barDraw.drawVerBar(g, sx, sy + h / 2, 0);
            // Gender 0 takes the first 17-pixel frame of the sex icon; any other value takes the
            // second.
            HighGraphics.drawImage(g, imgSex, sx + 4, sy + h / 2, crv.gender == 0 ? 0 : 17, 0, 17, 19, Graphics.VCENTER);
            HighGraphics.drawString(g, crv.name, sx + 24, sy + h / 2 - 8, color);

            sx += w[1];
            barDraw.drawVerBar(g, sx, sy + h / 2, 0);
            HighGraphics.drawString(g, String.valueOf(crv.flower), sx + w[2] / 2, sy + h / 2 - 8, Graphics.HCENTER, color);

            sx += w[2];
            barDraw.drawVerBar(g, sx, sy + h / 2, 0);
            HighGraphics.drawString(g, String.valueOf(crv.banzhuan), sx + w[3] / 2, sy + h / 2 - 8, Graphics.HCENTER, color);

            sx += w[3];
            barDraw.drawVerBar(g, sx, sy + h / 2, 0);
            HighGraphics.drawString(g, String.valueOf(crv.charmValue), sx + w[4] / 2, sy + h / 2 - 8, Graphics.HCENTER, color);

            sx += w[4];
            barDraw.drawVerBar(g, sx, sy + h / 2, 0);
            mIndArrow.drawArrow(g, crv.charmChanging, sx + w[5] / 2, sy + h / 2, Graphics.HCENTER | Graphics.VCENTER);
            // The font is set back to SMALL_FONT so that later drawing is not left in the smaller
            // row font.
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
        // The list and the close button see the press before the base PopBox does, and the value
        // returned is the PopBox's result.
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
        // The row background spans the list's full width, and the clicked state switches the bar
        // style. The cells are then drawn with a 34-pixel height, which is what they centre
        // against.
        barDraw.draw(g, linex, liney, rectList.getRectArea().w, isClicked ? 1 : 0);
        drawLine(g, index, linex, liney, 34, isClicked);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Every image is recycled and then set to null, so the box must not be drawn after
        // destroy.
        imgBtnClose.recycle();
        imgBtnClose = null;
        imgBoxTitleBg.recycle();
        imgBoxTitleBg = null;
        imgBoxTitle.recycle();
        imgBoxTitle = null;
        imgAvatarRankingTexts.recycle();
        imgAvatarRankingTexts = null;
        imgSex.recycle();
        imgSex = null;
        imgRankingNum.recycle();
        imgRankingNum = null;
        mIndArrow.destroy();
        barDraw.destroy();
        boxes.destroyBoxPop2();
        boxes.destroyBoxImg26();
        rectList.destroy();
    }
}
