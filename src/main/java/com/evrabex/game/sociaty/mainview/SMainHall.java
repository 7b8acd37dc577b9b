/*
 * Runs the main hall screen: a fixed 800 by 480 scene with a chat button, a back button and seven
 * building buttons, each opening its own screen. init registers the buttons and asks
 * SociatyHandler for the hall data while WaitingShow is up. doing polls the handler's flags each
 * tick: the first reply triggers a skill list request, and the second reply hides the waiting
 * indicator. paint and the button painter read the level and name from the SociatyVo singleton, so
 * the scene changes as that data arrives. destroy recycles every image and clears the singleton
 * and the skill list.
 */
package com.evrabex.game.sociaty.mainview;

import android.graphics.Canvas;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.game.sociaty.mainview.battletable.SBattleTable;
import com.evrabex.game.sociaty.mainview.mainhall.SMainView;
import com.evrabex.game.sociaty.mainview.manage.SNoticeShow;
import com.evrabex.game.sociaty.mainview.shop.SShop;
import com.evrabex.game.sociaty.mainview.skill.SSkillView;
import com.evrabex.game.sociaty.mainview.storage.SStorage;
import com.evrabex.game.sociaty.mainview.tree.WorldTreeView;
import com.evrabex.game.square.ActBg;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SMainHall extends Activity implements IEventCallback {

    /**
     * Every image below is loaded when the screen is built and recycled in destroy. A new image
     * field needs both steps.
     */
    private Image as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
    private Image ui_gh_datinglv1 = ImagesUtil.createImage(R.drawable.ui_gh_datinglv1);
    private Image ui_gh_zhengzhantailv1 = ImagesUtil.createImage(R.drawable.ui_gh_zhengzhantailv1);
    private Image ui_gh_shenxianglv1 = ImagesUtil.createImage(R.drawable.ui_gh_shenxianglv1);
    private Image ui_gh_cangkulv1 = ImagesUtil.createImage(R.drawable.ui_gh_cangkulv1);
    private Image ui_gh_menlv1 = ImagesUtil.createImage(R.drawable.ui_gh_menlv1);
    private Image ui_gh_shangchenglv1 = ImagesUtil.createImage(R.drawable.ui_gh_shangchenglv1);
    private Image ui_gh_gonggaolv1 = ImagesUtil.createImage(R.drawable.ui_gh_gonggaolv1);
    private Image ui_gh_dimianlv1 = ImagesUtil.createImage(R.drawable.ui_gh_dimianlv1); // 平地
    private Image ui_gh_datingguanglv1 = ImagesUtil.createImage(R.drawable.ui_gh_datingguanglv1);
    private Image ui_gh_zhengzhantaiguanglv1 = ImagesUtil.createImage(R.drawable.ui_gh_zhengzhantaiguanglv1);
    private Image ui_gh_shenxiangguanglv1 = ImagesUtil.createImage(R.drawable.ui_gh_shenxiangguanglv1);
    private Image ui_gh_cangkuguanglv1 = ImagesUtil.createImage(R.drawable.ui_gh_cangkuguanglv1);
    private Image ui_gh_menguanglv1 = ImagesUtil.createImage(R.drawable.ui_gh_menguanglv1);
    private Image ui_gh_shangchengguanglv1 = ImagesUtil.createImage(R.drawable.ui_gh_shangchengguanglv1);
    private Image ui_gh_gonggaoguanglv1 = ImagesUtil.createImage(R.drawable.ui_gh_gonggaoguanglv1);
    private Image ui_gh_zhiwulv1 = ImagesUtil.createImage(R.drawable.ui_gh_zhiwulv1);
    private Image ui_gh_zhiwu2lv1 = ImagesUtil.createImage(R.drawable.ui_gh_zhiwu2lv1);
    private Image ui_gh_zhiwu3lv1 = ImagesUtil.createImage(R.drawable.ui_gh_zhiwu3lv1);
    private Image ui_gh_zhiwu4lv1 = ImagesUtil.createImage(R.drawable.ui_gh_zhiwu4lv1);
    private Image ui_gh_zhiwu5lv1 = ImagesUtil.createImage(R.drawable.ui_gh_zhiwu5lv1);
    private Image ui_gh_shulv1 = ImagesUtil.createImage(R.drawable.ui_gh_shulv1);
    /**
     * Label sheet for menuTexts; paint cuts the seven building labels out of it.
     */
    private Image s_text88 = ImagesUtil.createImage(R.drawable.s_text88);
    /**
     * The lv2 set replaces the lv1 set in drawLayoutItem once higherLevel() is true.
     */
    private Image ui_gh_datinglv2 = ImagesUtil.createImage(R.drawable.ui_gh_datinglv2);// 建筑2级
    private Image ui_gh_zhengzhantailv2 = ImagesUtil.createImage(R.drawable.ui_gh_zhengzhantailv2);
    private Image ui_gh_shenxianglv2 = ImagesUtil.createImage(R.drawable.ui_gh_shenxianglv2);
    private Image ui_gh_cangkulv2 = ImagesUtil.createImage(R.drawable.ui_gh_cangkulv2);
    private Image ui_gh_menlv2 = ImagesUtil.createImage(R.drawable.ui_gh_menlv2);
    private Image ui_gh_shangchenglv2 = ImagesUtil.createImage(R.drawable.ui_gh_shangchenglv2);
    private Image ui_gh_gonggaolv2 = ImagesUtil.createImage(R.drawable.ui_gh_gonggaolv2);
    private Image ui_gh_datingguanglv2 = ImagesUtil.createImage(R.drawable.ui_gh_datingguanglv2);
    private Image ui_gh_zhengzhantaiguanglv2 = ImagesUtil.createImage(R.drawable.ui_gh_zhengzhantaiguanglv2);
    private Image ui_gh_shenxiangguanglv2 = ImagesUtil.createImage(R.drawable.ui_gh_shenxiangguanglv2);
    private Image ui_gh_cangkuguanglv2 = ImagesUtil.createImage(R.drawable.ui_gh_cangkuguanglv2);
    private Image ui_gh_menguanglv2 = ImagesUtil.createImage(R.drawable.ui_gh_menguanglv2);
    private Image ui_gh_shangchengguanglv2 = ImagesUtil.createImage(R.drawable.ui_gh_shangchengguanglv2);
    private Image ui_gh_gonggaoguanglv2 = ImagesUtil.createImage(R.drawable.ui_gh_gonggaoguanglv2);
    private Image ui_gh_biotidizuo = ImagesUtil.createImage(R.drawable.ui_gh_biotidizuo); // 标题底座

    /**
     * The layout maps touches to item ids and reports presses to eventCallback, because init
     * registers this class as its callback.
     */
    private ButtonLayout btnLayout;
    /**
     * Item ids follow the order of the addItem calls in init: 0 is chat, 1 is back, and 2 to 8
     * are the seven buildings. eventCallback uses the same ids.
     */
    private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

        // Paints one item into the rectangle given to addItem. Buildings are mostly anchored at
        // the rectangle's centre (x + w / 2, y + h / 2). When the item is focused, its second
        // image is drawn first with a small offset, so the base image covers it.
        @Override
        public void drawLayoutItem(Graphics g, int id, int x, int y, int w,
                int h, boolean focused) {
            switch (id) {
            case 0:
                ImagesUtil.drawChatBtn(g);
                break;
            case 1:
                // The source x switches between 0 and w, so each state is one half of the image.
                // init gives this item half the image width, so an image 160 wide draws pixels 80
                // to 159 when focused.
                HighGraphics.drawImage(g, as_back_btn, x, y, focused ? w : 0, 0, w, h);
                break;
            case 2:
                if (higherLevel()) {
                    if (focused) {
                        HighGraphics.drawImage(g, ui_gh_datingguanglv2, x + w / 2 - 2, y + h / 2 + 2, 3);
                    }
                    HighGraphics.drawImage(g, ui_gh_datinglv2, x + w / 2, y + h / 2, 3);
                } else {
                    if (focused) {
                        HighGraphics.drawImage(g, ui_gh_datingguanglv1, x + w / 2 + 1, y + h / 2 + 1, 3);
                    }
                    HighGraphics.drawImage(g, ui_gh_datinglv1, x + w / 2, y + h / 2, 3);
                }
                break;
            case 3:
                // These plants are drawn with item 3, so they always appear, focused or not, and
                // stack in item order.
                HighGraphics.drawImage(g, ui_gh_zhiwu2lv1, x + 140, y + 120);//2级植物
                HighGraphics.drawImage(g, ui_gh_zhiwulv1, x, y + 190);//1级植物
                if (higherLevel()) {
                    if (focused) {
                        HighGraphics.drawImage(g, ui_gh_zhengzhantaiguanglv2, x + w / 2 + 1, y + h / 2 - 1, 3);
                    }
                    HighGraphics.drawImage(g, ui_gh_zhengzhantailv2, x + w / 2, y + h / 2, 3);
                } else {
                    if (focused) {
                        HighGraphics.drawImage(g, ui_gh_zhengzhantaiguanglv1, x + w / 2 + 1, y + h / 2 - 1, 3);
                    }
                    HighGraphics.drawImage(g, ui_gh_zhengzhantailv1, x + w / 2, y + h / 2, 3);
                }
                break;
            case 4:
                if (higherLevel()) {
                    if (focused) {
                        HighGraphics.drawImage(g, ui_gh_shenxiangguanglv2, x + w / 2 - 2, y + h / 2, 3);
                    }
                    HighGraphics.drawImage(g, ui_gh_shenxianglv2, x + w / 2, y + h / 2, 3);
                } else {
                    if (focused) {
                        HighGraphics.drawImage(g, ui_gh_shenxiangguanglv1, x + w / 2, y + h / 2, 3);
                    }
                    HighGraphics.drawImage(g, ui_gh_shenxianglv1, x + w / 2, y + h / 2, 3);
                }
                break;
            case 5:
                // Fixed offset from the item's left edge, drawn before the building so the
                // building overlaps it.
                HighGraphics.drawImage(g, ui_gh_zhiwu3lv1, x - 60, y + 130);//3级植物
                if (higherLevel()) {
                    if (focused) {
                        HighGraphics.drawImage(g, ui_gh_cangkuguanglv2, x + w / 2 + 3, y + h / 2, 3);
                    }
                    HighGraphics.drawImage(g, ui_gh_cangkulv2, x + w / 2 - 4, y + h / 2, 3);
                } else {
                    // Below level 5 the lv1 warehouse is shrunk to 80% around the rectangle
                    // centre. save and restore keep the scale from reaching the items drawn after
                    // it. Only the drawing shrinks; the rectangle passed in keeps its size.
                    Canvas canvas = g.getCanvas();
                    canvas.save();
                    canvas.scale(0.8F, 0.8F, x + w / 2, y + h / 2);
                    if (focused) {
                        HighGraphics.drawImage(g, ui_gh_cangkuguanglv1, x + w / 2 + 1, y + h / 2, 3);
                    }
                    HighGraphics.drawImage(g, ui_gh_cangkulv1, x + w / 2, y + h / 2, 3);
                    canvas.restore();
                }
                break;
            case 6:
                if (higherLevel()) {
                    if (focused) {
                        // The gray paint applies when the level is below 2. That is the same test
                        // eventCallback uses to show a tip instead of opening the tree view, so
                        // the building looks locked exactly when it is.
                        HighGraphics.drawImage(g, ui_gh_menguanglv2, x - 5, y + h / 2, 2
                                , SociatyVo.getInstance().level >= 2 ? null : UIUtil.getGrayPaint());
                    }
                    HighGraphics.drawImage(g, ui_gh_menlv2, x - 5, y + h / 2, 2
                            , SociatyVo.getInstance().level >= 2 ? null : UIUtil.getGrayPaint());
                } else {
                    if (focused) {
                        HighGraphics.drawImage(g, ui_gh_menguanglv1, x, y + h / 2, 2
                                , SociatyVo.getInstance().level >= 2 ? null : UIUtil.getGrayPaint());
                    }
                    HighGraphics.drawImage(g, ui_gh_menlv1, x, y + h / 2, 2
                            , SociatyVo.getInstance().level >= 2 ? null : UIUtil.getGrayPaint());
                }
                break;
            case 7:
                HighGraphics.drawImage(g, ui_gh_zhiwu4lv1, x - 100, y + 140);//4级植物
                if (higherLevel()) {
                    if (focused) {
                        // This item is anchored at the right edge (x + w) rather than the centre.
                        // The lv1 focus image sits 24 pixels further left than its base image.
                        HighGraphics.drawImage(g, ui_gh_shangchengguanglv2, x + w, y + h / 2, 10);
                    }
                    HighGraphics.drawImage(g, ui_gh_shangchenglv2, x + w, y + h / 2, 10);
                } else {
                    if (focused) {
                        HighGraphics.drawImage(g, ui_gh_shangchengguanglv1, x + w - 24, y + h / 2, 10);
                    }
                    HighGraphics.drawImage(g, ui_gh_shangchenglv1, x + w, y + h / 2, 10);
                }
                break;
            case 8:
                if (higherLevel()) {
                    if (focused) {
                        HighGraphics.drawImage(g, ui_gh_gonggaoguanglv2, x + w / 2, y + h / 2 + 8, 3);
                    }
                    HighGraphics.drawImage(g, ui_gh_gonggaolv2, x + w / 2, y + h / 2, 3);
                } else {
                    if (focused) {
                        HighGraphics.drawImage(g, ui_gh_gonggaoguanglv1, x + w / 2, y + h / 2 + 8, 3);
                    }
                    HighGraphics.drawImage(g, ui_gh_gonggaolv1, x + w / 2, y + h / 2, 3);
                }
                break;
            }
        }
    };

    /**
     * sociatyHandler is taken from ConnPool once, and its flags are shared between init and doing.
     */
    private ActBg actBg;
    private SociatyHandler sociatyHandler;
    private SClouds sClouds;
    private AnimiModules menuTexts;
    {
        btnLayout = new ButtonLayout(null, btnItem);
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);
        actBg = new ActBg();
        sociatyHandler = ConnPool.getSociatyHandler();
        sClouds = new SClouds();
        menuTexts = new AnimiModules();
        menuTexts.img = s_text88;
        // Region.isEn() picks the module table. The English rows vary in their last two values;
        // the other table keeps them at 84 and 25. Each table has seven rows, for the indices 0 to
        // 6 that paint draws.
        if (Region.isEn()) {
            menuTexts.setModule(new short[][] {
                    { 0, 0, 39, 24 },
                    { 0, 27, 71, 23 },
                    { 0, 53, 106, 24 },
                    { 0, 80, 148, 27 },
                    { 0, 105, 51, 24 },
                    { 0, 129, 108, 25 },
                    { 0, 156, 62, 23 },
            });
        } else {
            menuTexts.setModule(new short[][] {
                    { 0, 0, 84, 25 },
                    { 0, 26, 84, 25 },
                    { 0, 52, 84, 25 },
                    { 0, 78, 84, 25 },
                    { 0, 104, 84, 25 },
                    { 0, 130, 84, 25 },
                    { 0, 156, 84, 25 },
            });
        }
    }

    /**
     * Called every tick as a two-step poll. When sociatyEnable turns true, it is cleared at once
     * so the skill request goes out only once. sSkillListEnable is reset before that request, so a
     * stale true cannot hide the waiting indicator before the new list arrives.
     */
    @Override
    public void doing() {
        if (sociatyHandler.sociatyEnable) {
            sociatyHandler.sociatyEnable = false;
            sociatyHandler.sSkillListEnable = false;
            sociatyHandler.reqSkillList();
        }
        // The second step hides the indicator that init showed. It cannot run in the same tick as
        // the request, because the block above has just cleared the flag.
        if (sociatyHandler.sSkillListEnable) {
            WaitingShow.cancel();
            sociatyHandler.sSkillListEnable = false;
        }
        // Advances the cloud animation that paint draws.
        sClouds.doing();
        
    }

    @Override
    public void init() {
        // Items get ids in the order they are added: 0 chat, 1 back, then 2 to 8 for the
        // buildings. Reordering these calls changes what each press opens. The chat item uses half
        // the image height, as the back item uses half its width.
        btnLayout.addItem(10, 10, ImagesUtil.imgChatButton.getWidth(), // *chat
                ImagesUtil.imgChatButton.getHeight() / 2); // *chat
        btnLayout.addItem(800 - as_back_btn.getWidth() / 2, 0, as_back_btn.getWidth() / 2, as_back_btn.getHeight()); // back_btn
        for ( int i = 0; i < 1; i++ ) {
            // Hit rectangles are always sized from the lv1 images, even when lv2 images are drawn.
            // Several are trimmed by 40, 60 or 80 pixels, so the touch area can be smaller than
            // the picture.
            btnLayout.addItem(290, 38, ui_gh_datinglv1.getWidth(), ui_gh_datinglv1.getHeight()); // dating
            btnLayout.addItem(108, 174, ui_gh_zhengzhantailv1.getWidth() - 40, ui_gh_zhengzhantailv1.getHeight() - 40); // zhengzhantai
            btnLayout.addItem(626, 84, ui_gh_shenxianglv1.getWidth(), ui_gh_shenxianglv1.getHeight() - 80); // shenxian
            btnLayout.addItem(528, 163, ui_gh_cangkulv1.getWidth() - 60, ui_gh_cangkulv1.getHeight()); // cangku
            btnLayout.addItem(0, 229, ui_gh_menlv1.getWidth() - 40, ui_gh_menlv1.getHeight()); // men
            btnLayout.addItem(654, 207, ui_gh_shangchenglv1.getWidth() - 40, ui_gh_shangchenglv1.getHeight()); // shangcheng
            btnLayout.addItem(282, 366, ui_gh_gonggaolv1.getWidth(), ui_gh_gonggaolv1.getHeight()); // gonggao
        }
        // Clearing sociatyEnable before the request keeps a leftover true from an earlier visit
        // from starting doing's chain too early. removedEnable is also reset here.
        sociatyHandler.sociatyEnable = false;
        sociatyHandler.reqSociatyInfo();
        sociatyHandler.removedEnable = false;
        // Stays up until doing sees the skill list arrive.
        WaitingShow.show();
    }

    @Override
    public void pointerPressed(int x, int y) {
        btnLayout.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
    }

    /**
     * Painted back to front: sky, clouds, ground, tree, buttons, then the large plant, labels and
     * title. The large plant and labels come after the buttons, so they cover the buildings.
     */
    @Override
    public void paint(Graphics g) {
        actBg.draw(g);
        sClouds.draw(g);
        HighGraphics.drawImage(g, ui_gh_dimianlv1, 0, 480, 32); // 平地
        HighGraphics.drawImage(g, ui_gh_shulv1, 0, 126); // 树
        btnLayout.draw(g);
        HighGraphics.drawImage(g, ui_gh_zhiwu5lv1, 800, 480, 40); // *植物大
        // Each call draws one label module, indices 0 to 6, at a fixed screen point near a
        // building.
        menuTexts.drawModule(g, 400, 208, 0, 1);
        menuTexts.drawModule(g, 707, 150, 1, 1);
        menuTexts.drawModule(g, 580, 273, 2, 1);
        menuTexts.drawModule(g, 203, 268, 3, 1);
        menuTexts.drawModule(g, 715, 303, 4, 1);
        menuTexts.drawModule(g, 70, 354, 5, 1);
        menuTexts.drawModule(g, 410, 381, 6, 1);
        HighGraphics.drawImage(g, ui_gh_biotidizuo, 400, 7, 1); // 标题底座
        // Name and level come straight from the singleton each frame, so they update once the hall
        // data arrives.
        HighGraphics.drawString(g, SociatyVo.getInstance().name, 400, 19, 1,
                0xDEFFFE); // 联盟名称
        // Concatenating with "" turns the int level into the string passed to drawString.
        HighGraphics.drawString(g, SociatyVo.getInstance().level + "", 414, 50, 1, 0xFFF6EE);
    }

    /**
     * After this every image field is null, so paint or drawLayoutItem must not run again on this
     * instance.
     */
    @Override
    public void destroy() {
        super.destroy();
        as_back_btn.recycle();
        as_back_btn = null;
        ui_gh_datinglv1.recycle();
        ui_gh_datinglv1 = null;
        ui_gh_zhengzhantailv1.recycle();
        ui_gh_zhengzhantailv1 = null;
        ui_gh_shenxianglv1.recycle();
        ui_gh_shenxianglv1 = null;
        ui_gh_cangkulv1.recycle();
        ui_gh_cangkulv1 = null;
        ui_gh_menlv1.recycle();
        ui_gh_menlv1 = null;
        ui_gh_shangchenglv1.recycle();
        ui_gh_shangchenglv1 = null;
        ui_gh_gonggaolv1.recycle();
        ui_gh_gonggaolv1 = null;
        ui_gh_dimianlv1.recycle();
        ui_gh_dimianlv1 = null;

        ui_gh_datingguanglv1.recycle();
        ui_gh_datingguanglv1 = null;
        ui_gh_zhengzhantaiguanglv1.recycle();
        ui_gh_zhengzhantaiguanglv1 = null;
        ui_gh_shenxiangguanglv1.recycle();
        ui_gh_shenxiangguanglv1 = null;
        ui_gh_cangkuguanglv1.recycle();
        ui_gh_cangkuguanglv1 = null;
        ui_gh_menguanglv1.recycle();
        ui_gh_menguanglv1 = null;
        ui_gh_shangchengguanglv1.recycle();
        ui_gh_shangchengguanglv1 = null;
        ui_gh_gonggaoguanglv1.recycle();
        ui_gh_gonggaoguanglv1 = null;

        ui_gh_zhiwulv1.recycle();
        ui_gh_zhiwulv1 = null;
        ui_gh_zhiwu2lv1.recycle();
        ui_gh_zhiwu2lv1 = null;
        ui_gh_zhiwu3lv1.recycle();
        ui_gh_zhiwu3lv1 = null;
        ui_gh_zhiwu4lv1.recycle();
        ui_gh_zhiwu4lv1 = null;
        ui_gh_zhiwu5lv1.recycle();
        ui_gh_zhiwu5lv1 = null;
        ui_gh_shulv1.recycle();
        ui_gh_shulv1 = null;
        s_text88.recycle();
        s_text88 = null;

        ui_gh_datinglv2.recycle();
        ui_gh_datinglv2 = null;
        ui_gh_zhengzhantailv2.recycle();
        ui_gh_zhengzhantailv2 = null;
        ui_gh_shenxianglv2.recycle();
        ui_gh_shenxianglv2 = null;
        ui_gh_cangkulv2.recycle();
        ui_gh_cangkulv2 = null;
        ui_gh_menlv2.recycle();
        ui_gh_menlv2 = null;
        ui_gh_shangchenglv2.recycle();
        ui_gh_shangchenglv2 = null;
        ui_gh_gonggaolv2.recycle();
        ui_gh_gonggaolv2 = null;
        ui_gh_datingguanglv2.recycle();
        ui_gh_datingguanglv2 = null;
        ui_gh_zhengzhantaiguanglv2.recycle();
        ui_gh_zhengzhantaiguanglv2 = null;
        ui_gh_shenxiangguanglv2.recycle();
        ui_gh_shenxiangguanglv2 = null;
        ui_gh_cangkuguanglv2.recycle();
        ui_gh_cangkuguanglv2 = null;
        ui_gh_menguanglv2.recycle();
        ui_gh_menguanglv2 = null;
        ui_gh_shangchengguanglv2.recycle();
        ui_gh_shangchengguanglv2 = null;
        ui_gh_gonggaoguanglv2.recycle();
        ui_gh_gonggaoguanglv2 = null;
        ui_gh_biotidizuo.recycle();
        ui_gh_biotidizuo = null;

        btnLayout.removeALl();
        actBg.destroy();
        // Clears the shared data this screen filled, so the next visit starts from a fresh request
        // in init.
        SociatyVo.getInstance().clear();
        sociatyHandler.skillLists.clear();
        sClouds.destroy();
    }

    /**
     * Kept so eventCallback can tell a callback from the notice view apart from one from the
     * layout.
     */
    private SNoticeShow sNoticeShow;

    /**
     * Handles two senders: button presses from the layout (event 0, value = item id) and the
     * notice view reporting back.
     */
    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (sender == btnLayout) {
            if (result.event == 0) {
                switch (result.value) {
                case 0: // 聊天
                    show(new ChatRoom());
                    break;
                case 1: // 返回
                    // Back is handled by destroying this screen, the same as back().
                    destroy();
                    break;
                case 2: // 大厅
                    show(new SMainView());
                    break;
                case 3: // 争战台
                    show(new SBattleTable());
                    break;
                case 4: // 神像
                    show(new SSkillView());
                    break;
                case 5: // 仓库
                    show(new SStorage());
                    break;
                case 6: // 门
                    // Same level-2 threshold as the gray paint in drawLayoutItem. Below it, only a
                    // tip message appears.
                    if (SociatyVo.getInstance().level >= 2) {
                        show(new WorldTreeView());
                    } else {
                        MessageManager.getInstance().addMessageItem(
                                new MessageItem(Strings.getString(R.string.sociaty_treetip7)));
                    }
                    break;
                case 7: // 商店
                    show(new SShop());
                    break;
                case 8: // 公告
                    // Assigned before show so that a later callback from this view matches the
                    // sender check below.
                    sNoticeShow = new SNoticeShow();
                    show(new TipActivity(sNoticeShow, this));
                    break;
                }
            }
        } else if (sender == sNoticeShow) {
            // Releases the closed notice view and clears the field, so a later unrelated sender
            // cannot match it.
            sNoticeShow.destroy();
            sNoticeShow = null;
        }
    }

    @Override
    public void back() {
        destroy();
    }

    /**
     * Picks the lv2 building images at level 5 and above. Levels 1 to 4 draw lv1, and the lv1
     * warehouse is drawn scaled down.
     */
    private boolean higherLevel() {
        return SociatyVo.getInstance().level >= 5;
    }
}
