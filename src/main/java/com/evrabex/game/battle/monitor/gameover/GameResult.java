/*
 * Shows the end-of-battle result screen and then hands control to the next screen. The constructor
 * loads the images and the layout. The host's per-frame doing() drives a step machine from 0 to 7
 * that plays award arrows, rolls the experience, coin and honor figures up from zero, blinks the
 * rank bars and then waits. Meanwhile draw() paints through the layout, which calls back
 * drawImageWidget and drawUIEditor by widget key, and those callbacks read only the flags and
 * rolling values that doing() sets. pointerPressed can jump those values straight to their end
 * state, and after the last wait doingExit either opens a reward monitor or tears the battle down
 * and returns to a game flag.
 */
package com.evrabex.game.battle.monitor.gameover;

import android.graphics.Canvas;

import com.evrabex.adapter.Debug;
import com.evrabex.data.battle.GameOverData;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.GameController;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.game.firsttimelogin.SceneSelection;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.square.CitySquare;
import com.evrabex.game.square.Racing.RacingView;
import com.evrabex.game.user.show.RoleShowSelf;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiInfo2;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * Monitor for the result screen that also acts as its own layout's draw callback, both for image
 * widgets and for keyed regions.
 */
public class GameResult extends Monitor implements IDrawImageWidget, IDrawUIEditor {

    /**
     * Result data for this battle. The constructor may overwrite its win flag, and doingExit
     * passes it on unchanged to the reward monitors.
     */
    private GameOverData gd;

    private Guide guide;

    private GameOverBackground background;
    /**
     * Frame counter shared by steps 3 to 6. Each of those steps resets it to 0 when it hands off,
     * so the next step starts counting from zero.
     */
    private int counter;

    /**
     * Each show flag hides its group of three figures (base, extra, total) in drawUIEditor until
     * the group's rolling step begins or a tap reveals everything.
     */
    private boolean showExp;
    /**
     * Rolling values shown on screen. They climb toward the matching gd figures in doing(), and
     * total is kept equal to base plus extra.
     */
    private int baseExp;
    private int extraExp;
    private int totalExp;

    private boolean showJinbi;
    private int baseJinbi;
    private int extraJinbi;
    private int totalJinbi;

    private boolean showHonor;
    private int baseHonor;
    private int extraHonor;
    private int totalHonor;

    /**
     * Set on alternating frame pairs of step 6. It moves the exp bars to another source clip so
     * they blink, and it is false at every other time.
     */
    private boolean rankSplash;

    private Image imgRightBox;
    private Image imgRoleBackground;
    private Image imgLine2;
    private Image imgLine1;
    private Image imgFont2;
    private Image imgFont;
    private Image imgFontArrow;
    private Image imgFontResult;
    private Image imgExp;
    private Image imgcowj;
    private Image imgRoleBg;
    private Image imgRoleDownFlower;
    private Image imgRoleCount;
    private Image imgRoleTop;
    private Image inputBg;
    private Image imgCwdiKuang;
    private Image imgjjExp;

    /**
     * Current state of the doing() step machine, from 0 to 7. pointerPressed may jump it straight
     * to 7 from any of steps 2 to 6.
     */
    private byte step;
    /**
     * Millisecond timestamp that steps 0, 1 and 7 measure their waits from. It is set at
     * construction, whenever an arrow starts or the arrows finish, and on entering step 7.
     */
    private long time;
    /**
     * Number of award arrows started so far. It is the index of the next empty slot in apFontArrow
     * and the bound of the loop that draws the arrows.
     */
    private byte awardCount;
    private AnimiInfo2 animiFontArrow;
    /**
     * One player per award, created one at a time in step 1. Entries at or past awardCount stay
     * null until their turn comes.
     */
    private AnimiPlayer[] apFontArrow;

    private UIEditor uiEditor;

    private RoleShowSelf roleShowSelf;

    /**
     * Copied from the battle controller just before that controller is destroyed, because the exit
     * branch still needs it afterwards.
     */
    private boolean isFlagRacing;

    private Boxes boxes;

    private Image imgWin;

    /**
     * Loads every image and the layout for the screen and records the start time that step 0 waits
     * on.
     */
    public GameResult(BattleController battle, GameOverData gd) {
        super(battle);
        this.gd = gd;
        battle.cleanMap();
        guide = Guide.getInstance();
        background = new GameOverBackground();
        time = System.currentTimeMillis();
        BattleController.getInstance().clean();
        imgRightBox = ImagesUtil.createImage(R.drawable.gameover_rightbox);
        imgRoleBackground = ImagesUtil.createImage(R.drawable.gameover_rolebackground);
        imgLine2 = ImagesUtil.createImage(R.drawable.gameover_line2);
        imgLine1 = ImagesUtil.createImage(R.drawable.gameover_line1);
        imgFont2 = ImagesUtil.createImage(R.drawable.gameover_font2);
        imgFont = ImagesUtil.createImage(R.drawable.gameover_font);
        imgExp = ImagesUtil.createImage(R.drawable.gameover_exp);
        imgcowj = ImagesUtil.createImage(R.drawable.gameover_cowj);
        imgFontResult = ImagesUtil.createImage(R.drawable.gameover_font_result);
        imgRoleBg = ImagesUtil.createImage(R.drawable.gameover_role_info);
        imgRoleDownFlower = ImagesUtil.createImage(R.drawable.room_role_bottom_bg);
        imgRoleCount = ImagesUtil.createImage(R.drawable.gameover_role_count);
        imgRoleTop = ImagesUtil.createImage(R.drawable.room_role_top_bg);
        inputBg = ImagesUtil.createImage(R.drawable.p_input);
        imgCwdiKuang = ImagesUtil.createImage(R.drawable.ui_cw_cwdikuang);
        imgjjExp = ImagesUtil.createImage(R.drawable.ui_jj_exp);
        imgFontArrow = ImagesUtil.createImage(R.drawable.gameover_fontarrow);
        animiFontArrow = new AnimiInfo2(R.raw.gameover_fontarrow);
        // Sized to gd.awardCount up front. Step 1 fills it one slot at a time and stops once
        // awardCount reaches that length, so it never writes past the end.
        apFontArrow = new AnimiPlayer[gd.awardCount];

        boxes = new Boxes();
        boxes.loadBoxImg25();

        // While the newcomer guide is active the result is forced to a win, so the win banner is
        // loaded and the data handed onward also says win.
        if (guide.isEnable())//新手指引
            gd.win = true;
        if (gd.win) {
            imgWin = ImagesUtil.createImage(R.drawable.gameover_win);
        } else {
            imgWin = ImagesUtil.createImage(R.drawable.gameover_fail);
        }

        // The layout calls back into this object: drawImageWidget for image widgets and
        // drawUIEditor for keyed regions. initImages hands it these 15 images to draw from.
        uiEditor = new UIEditor(R.raw.gameover_result, this);
        uiEditor.setDrawImageWidget(this);
        uiEditor.initImages(new Image[]{imgFont, imgFont2, imgLine1, imgLine2, imgRightBox, imgRoleBackground,
                imgExp, imgcowj, imgFontResult, imgRoleDownFlower, imgRoleBg, imgRoleTop, imgRoleCount, imgCwdiKuang,
                imgjjExp});

        // Only when option is 0 is the battle's sound stopped and the card sound loaded and
        // played; any other option keeps the current audio.
        if (gd.option == 0) {
            SoundManager.getInstance().stopSound(battle.soundResID);
            SoundManager.getInstance().loadSound(R.raw.game_card);
            SoundManager.getInstance().playSound(R.raw.game_card, false);
        }
        Debug.d("GameResult.awardCount = " + gd.awardCount);

        roleShowSelf = new RoleShowSelf();
        roleShowSelf.setScale(0.7F);
    }

    @Override
    public void drawImageWidget(Graphics g, ImageWidget widget, int x, int y) {
        switch (widget.key) {
            // Key 34 is the hero rank exp bar, clipped to a width of clipW*e/mx. For example,
            // clipW 200, e 30 and mx 120 give a 50-pixel bar. While rankSplash is set, the clip
            // source moves to (5,57) in the module image, which makes the bar blink during step 6.
            // The "e/mx" text is centred over the full bar width, one pixel above it.
            case 34: {
                // 人物经验条
                int e = HeroData.getInstance().rankExp;
                int mx = HeroData.getInstance().rankMaxExp;
                if (rankSplash) {
                    widget.draw(g,
                            widget.module.img,
                            x, y,
                            widget.scale,
                            5, 57,
                            widget.module.clipW * e / mx, widget.module.clipH,
                            widget.rotate, null);
                } else {
                    widget.draw(g,
                            x, y,
                            widget.scale,
                            widget.module.clipX, widget.module.clipY,
                            widget.module.clipW * e / mx, widget.module.clipH);
                }
                StringBuffer sb = new StringBuffer();
                sb.append(e).append('/').append(mx);
                UIUtil.drawTraceString(g, sb.toString(), 0, x + widget.module.clipW / 2, y - 1, 0xFFFFFF, 0x03004C, Graphics.TOP | Graphics.HCENTER);
            }
            break;


            // Key 45 is the pet exp bar, built the same way from the pet figures in gd. It draws
            // nothing at all unless gd reports a pet.
            case 45:
                if (gd.isPet) {
                    int e = gd.petExp;
                    int mx = gd.petMaxExp;
                    if (rankSplash) {
                        widget.draw(g,
                                widget.module.img,
                                x, y,
                                widget.scale,
                                5, 57,
                                widget.module.clipW * e / mx, widget.module.clipH,
                                widget.rotate, null);
                    } else {
                        widget.draw(g,
                                x, y,
                                widget.scale,
                                widget.module.clipX, widget.module.clipY,
                                widget.module.clipW * e / mx, widget.module.clipH);
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append(e).append('/').append(mx);
                    UIUtil.drawTraceString(g, "" + sb, 0, x + widget.module.clipW / 2, y - 1, 0xFFFFFF, 0x03004C, Graphics.TOP | Graphics.HCENTER);
                }
                break;
            //宠物头像

            case 42:
                // Key 42 draws the pet avatar frame first and the pet icon over it. Centring the
                // icon at x and y plus half its own size puts its top-left corner at (x, y).
                widget.draw(g, x, y,
                        widget.scale,
                        widget.module.clipX, widget.module.clipY,
                        widget.module.clipW, widget.module.clipH);
                if (gd.petIconImage != null && gd.petIconImage.getImg() != null) {
                    HighGraphics.drawImage(g, gd.petIconImage.getImg(), x + gd.petIconImage.getImg().getWidth() / 2, y + gd.petIconImage.getImg().getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                }
                break;


            default:
                widget.draw(g, x, y);
                break;
        }
    }

    @Override
    public void drawUIEditor(Graphics g, short key, int x, int y, short w, short h) {
        switch (key) {
            case 2:

                boxes.draw(g, (byte) 50, x + 1, y + 26, w - 1, h - 15);
                break;
            case 4:
                // Key 4 draws the win or fail banner chosen in the constructor, centred in the
                // region.
                HighGraphics.drawImage(g, imgWin, x + w / 2, y + h / 2, 0, 0, imgWin.getWidth(), imgWin.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
                break;
            //头衔
            case 5:
                // Keys 5 to 8 share one pattern. Each draws the squeezed text background, then
                // bold SSMALL_FONT text centred at the top. Afterwards bold is turned off and the
                // font goes back to SMALL_FONT, so later regions are not drawn with this styling.
                drawFontBG(g, x, y, w, h);
                g.setFont(SimpleUtil.SSMALL_FONT);
                g.setTextBold(true);
                HighGraphics.drawString(g, HeroData.getInstance().title, x + w / 2, y, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
                g.setTextBold(false);
                g.setFont(SimpleUtil.SMALL_FONT);

                break;
            //战斗力
            case 6:
                drawFontBG(g, x, y, w, h);
                g.setFont(SimpleUtil.SSMALL_FONT);
                g.setTextBold(true);
                HighGraphics.drawString(g, HeroData.getInstance().fighting + "", x + w / 2, y, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
                g.setTextBold(false);
                g.setFont(SimpleUtil.SMALL_FONT);
                break;
            //X胜率%
            case 7:
                drawFontBG(g, x, y, w, h);
                g.setFont(SimpleUtil.SSMALL_FONT);
                g.setTextBold(true);
                HighGraphics.drawString(g, HeroData.getInstance().winRate + "" + "%", x + w / 2, y, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
                g.setTextBold(false);
                g.setFont(SimpleUtil.SMALL_FONT);
                break;

            //荣誉值

            case 8:
                drawFontBG(g, x, y, w, h);
                g.setFont(SimpleUtil.SSMALL_FONT);
                g.setTextBold(true);
                HighGraphics.drawString(g, HeroData.getInstance().honor + "", x + w / 2, y, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
                g.setTextBold(false);
                g.setFont(SimpleUtil.SMALL_FONT);
                break;

            // Keys 24 to 26 show the base exp, coin and honor values in white. Keys 27 to 29 show
            // the extra values in yellow, and keys 30 to 32 show "+total" as traced red and yellow
            // text.
            case 24:
                if (!showExp)
                    return;
                g.setTextBold(true);
                HighGraphics.drawString(g, baseExp + "", x + w / 2, y, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
                g.setTextBold(false);

                break;
            case 25:
                if (!showJinbi)
                    return;
                g.setTextBold(true);

                HighGraphics.drawString(g, baseJinbi + "", x + w / 2, y, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
                g.setTextBold(false);
                break;
            case 26:
                if (!showHonor)
                    return;
                g.setTextBold(true);

                HighGraphics.drawString(g, baseHonor + "", x + w / 2, y, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
                g.setTextBold(false);
                break;
            case 27:
                if (!showExp)
                    return;
                g.setTextBold(true);
                HighGraphics.drawString(g, extraExp + "", x + w / 2, y, Graphics.TOP | Graphics.HCENTER, 0xFCFF00);
                g.setTextBold(false);

                break;
            case 28:
                if (!showJinbi)
                    return;
                g.setTextBold(true);

                HighGraphics.drawString(g, extraJinbi + "", x + w / 2, y, Graphics.TOP | Graphics.HCENTER, 0xFCFF00);
                g.setTextBold(false);

                break;
            case 29:
                if (!showHonor)
                    return;
                g.setTextBold(true);

                HighGraphics.drawString(g, extraHonor + "", x + w / 2, y, Graphics.TOP | Graphics.HCENTER, 0xFCFF00);
                g.setTextBold(false);

                break;
            case 30:
                if (!showExp)
                    return;
                g.setTextBold(true);

                UIUtil.drawTraceString(g, "+" + totalExp, -1, x + w / 2, y, 0xFF0000, 0xFCFF00, Graphics.TOP | Graphics.HCENTER);
                g.setTextBold(false);

                break;
            case 31:
                if (!showJinbi)
                    return;
                g.setTextBold(true);

                UIUtil.drawTraceString(g, "+" + totalJinbi, -1, x + w / 2, y, 0xFF0000, 0xFCFF00, Graphics.TOP | Graphics.HCENTER);
                g.setTextBold(false);
                break;
            case 32:
                if (!showHonor)
                    return;
                g.setTextBold(true);

                UIUtil.drawTraceString(g, "+" + totalHonor, -1, x + w / 2, y, 0xFF0000, 0xFCFF00, Graphics.TOP | Graphics.HCENTER);
                g.setTextBold(false);

                break;
            case 35:
                // Only arrows that have already started are drawn. Each sits at the region's right
                // edge, and rows are spaced h/6 apart starting h/12 down, so six rows fit the
                // region's height.
                for (int i = 0; i < awardCount; i++) {
                    apFontArrow[i].draw(g, x + (w), i * h / 6 + y + h / 12);
                }
                break;
            //宠物等级
            case 46:
                if (gd.isPet) {
                    // Key 46 shows the pet level only when gd reports a pet.
                    ImagesUtil.drawRoleLevel(g, gd.petLevel, x + w / 2, y);
                }
                break;
            //帮会
            case 40:
                // Key 40 draws the hero figure with its background and puts the guild name 30
                // pixels below the top; the figure itself is drawn 60 pixels down.
                roleShowSelf.drawBackground(g, x + w / 2, y);
                roleShowSelf.draw(g, x + w / 2, y + 60);
                g.setFont(SimpleUtil.SSMALL_FONT);
                HighGraphics.drawString(g, HeroData.getInstance().guildName, x + w / 2, y + 30, Graphics.HCENTER, 0xFFFFFF);
                g.setFont(SimpleUtil.SMALL_FONT);
                break;

        }
    }

    /**
     * Draws the text background squeezed to 80% width around the region centre. save and restore
     * keep the scale to this one image, so later drawing is not squeezed.
     */
    public void drawFontBG(Graphics g, int x, int y, int w, int h) {
        Canvas canvas = g.getCanvas();
        canvas.save();
        canvas.scale(0.8f, 1, x + w / 2, y + h / 2);
        HighGraphics.drawImage(g, inputBg, x - 10, y);
        canvas.restore();
    }

    @Override
    public void doing() {
        roleShowSelf.doing();
        if (step == 0)  //等待500毫秒
        {
            // Step 0 waits until 500 ms have passed since construction.
            if (System.currentTimeMillis() - time > 500)
                step++;
        } else if (step == 1)  //逐个播放奖励箭头动画
        {


            // With no awards, step 1 ends at once. Otherwise the newest arrow plays to its last
            // frame, and only then, once 1200 ms have passed since time was last set, does the
            // next arrow start. time is not reset on leaving step 0, so the first arrow starts
            // 1200 ms after construction. Step 2 is reached only after every slot of apFontArrow
            // is filled.
            if (gd.awardCount == 0) {
                counter = 0;
                step++;
            } else if (awardCount != 0 && !apFontArrow[awardCount - 1].isLastFrame()) {
                apFontArrow[awardCount - 1].nextFrame(false);
            } else if (System.currentTimeMillis() - time > 1200) {
                time = System.currentTimeMillis();
                if (awardCount == gd.awardCount) {
                    counter = 0;
                    step++;
                } else {
                    // Starts the arrow for the next award, using that award's value from gd.awards
                    // as its animation action.
                    apFontArrow[awardCount] = new AnimiPlayer(animiFontArrow, imgFontArrow);
                    apFontArrow[awardCount].setCurrentAction(gd.awards[awardCount]);
                    awardCount++;
                }
            }

        } else if (step == 2) {
            // Step 2 reveals the exp group for one frame's handoff, then step 3 rolls its figures
            // up.
            showExp = true;
            step++;
        } else if (step == 3)  //经验数值滚动，为0时提前跳过
        {
            // Over the first 10 frames each figure rises in tenths with integer division. For
            // example, gd.baseExp 57 gives 5, 11, 17 and so on, reaching 57 at frame 10. Frames 11
            // to 19 hold the final value. If both figures are zero, the step ends after 4 frames
            // instead of 20.
            counter++;
            if (counter <= 10) {
                baseExp = gd.baseExp * counter / 10;
                extraExp = gd.extraExp * counter / 10;
                totalExp = baseExp + extraExp;
            }

            if (counter >= 20 || (gd.baseExp + gd.extraExp == 0 && counter > 3)) {
                counter = 0;
                showJinbi = true;
                step++;
            }
        } else if (step == 4)  //金币数值滚动，为0时提前跳过
        {
            // The same roll is applied to coins, and the honor group is revealed when it ends.
            counter++;
            if (counter <= 10) {
                baseJinbi = gd.baseJinbi * counter / 10;
                extraJinbi = gd.extraJinbi * counter / 10;
                totalJinbi = baseJinbi + extraJinbi;
            }

            if (counter >= 20 || (gd.baseJinbi + gd.extraJinbi == 0 && counter > 3)) {
                counter = 0;
                showHonor = true;
                step++;
            }

        } else if (step == 5)  //荣誉数值滚动，为0时提前跳过
        {
            // The same roll is applied to honor. No group is revealed afterwards, and step 6
            // starts its blink.
            counter++;
            if (counter <= 10) {
                baseHonor = gd.baseHonor * counter / 10;
                extraHonor = gd.extraHonor * counter / 10;
                totalHonor = baseHonor + extraHonor;
            }

            if (counter >= 20 || (gd.baseHonor + gd.extraHonor == 0 && counter > 3)) {
                counter = 0;
                step++;
            }

        } else if (step == 6) {
            // rankSplash is true for counter 0, 1, 4 and 5 and false for 2, 3 and 6. The bars
            // therefore blink twice over 7 frames before the flag is cleared.
            rankSplash = (counter / 2) % 2 == 0;

            counter++;
            if (counter > 6) {


                // Restarting time here makes step 7's 3000 ms wait count from the end of the
                // blink.
                time = System.currentTimeMillis();
                rankSplash = false;
                step++;
            }

        } else if (step == 7) {
            // doingExit runs on every frame after the 3000 ms wait until it replaces this monitor
            // or ends the battle. This repetition is what lets it wait for item downloads.
            if (System.currentTimeMillis() - time > 3000)
                doingExit();
        }

    }

    /**
     * Leaves the result screen. Outside the guide, it opens a reward monitor when there are
     * lottery items and otherwise tears down the battle and resumes a game flag. Inside the guide,
     * it ends the guide instead.
     */
    private void doingExit() {
        if (!guide.isEnable()) {
            // For each lottery item not yet downloaded, a download is started and the exit is put
            // off to a later frame. Nothing moves on until every item reports downloaded.
            boolean itemsdownloaded = true;
            for (int i = 0; i < gd.lotteryItemsCount; i++) {
                if (!gd.lotteryItems[i].getItemBase().getDi().isDownloaded()) {
                    gd.lotteryItems[i].getItemBase().getDi().download();
                    itemsdownloaded = false;
                }
            }
            if (itemsdownloaded) {
                if (gd.lotteryItemsCount > 0) {
                    // In room model 0, the box opener needs at least two items. In any other model
                    // the choice depends on whether the room is a boss room. The card monitor is
                    // the fallback in both cases.
                    if (ConnPool.getRoomHandler().joinRoom.model == 0) {
                        if (gd.lotteryItemsCount >= 2) {
                            battle.setMonitor(new GameOpenBox(battle, gd));
                        } else {
                            battle.setMonitor(new GameCard(battle, gd));
                        }
                    } else {
                        if (ConnPool.getRoomHandler().joinRoom.pd.boss) {
                            battle.setMonitor(new GameOpenBox(battle, gd));
                        } else {
                            battle.setMonitor(new GameCard(battle, gd));
                        }
                    }
                } else {
                    isFlagRacing = BattleController.getInstance().isFlagRacing;
                    destroy();
                    BattleController.getInstance().destroy();
                    Debug.w("GameResult.doingExit:game over and resume");
                    // For battle type 1, a racing battle restarts the newcomer guide, sets flag 0
                    // and shows the racing view, while any other battle of that type resumes flag
                    // 2. Every other battle type resumes flag 3.
                    if (battle.getBattleType() == 1) {
                        if (isFlagRacing) {
                            NewhandGuide.getInstance().init();
                            GameController.getInstance().initFlag((byte) 0);
                            CitySquare.getInstance().getCitySquareView().show(new RacingView());
                        } else {
                            GameController.getInstance().resumeFlag((byte) 2);
                        }
                    } else {
                        GameController.getInstance().resumeFlag((byte) 3);
                    }
                }
            }
        } else {
            // mapIndex is copied before guide.destroy(), so the next-scene request uses the value
            // this battle ran with.
            byte mapindex = guide.mapIndex;
            destroy();
            BattleController.getInstance().destroy();
            guide.destroy();
            Debug.w("GameResult.doingExit:guide over mapindex = ", mapindex);
            // For guide map 1, doneFirstMonster is cleared and the next scene is requested. For
            // any other map, the newcomer guide is restarted, the battle_gameresult message is
            // queued and flag 0 is set.
            if (guide.mapIndex == 1) {
                guide.doneFirstMonster = false;
                SceneSelection.getInstance().reqNextScene(mapindex);
            } else {
                NewhandGuide.getInstance().init();
                MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.battle_gameresult)));
                GameController.getInstance().initFlag((byte) 0);
            }
        }

    }

    @Override
    public int getMonitorFlag() {
        return 32;
    }

    @Override
    public void draw(Graphics g) {
        // Fills the 800x480 area with 0x00000000 and draws the background layout. The result
        // layout goes on top, and its widgets call back the two draw methods above.
        HighGraphics.fillRect(g, 0, 0, 800, 480, 0x00000000);
        background.ue.draw(g);
        uiEditor.draw(g);
    }

    @Override
    public void destroy() {
        if (imgRightBox != null) {
            imgRightBox.recycle();
            imgRightBox = null;
        }
        if (imgRoleBackground != null) {
            imgRoleBackground.recycle();
            imgRoleBackground = null;
        }
        if (imgLine2 != null) {
            imgLine2.recycle();
            imgLine2 = null;
        }
        if (imgLine1 != null) {
            imgLine1.recycle();
            imgLine1 = null;
        }

        if (imgFont2 != null) {
            imgFont2.recycle();
            imgFont2 = null;
        }
        if (imgFont != null) {
            imgFont.recycle();
            imgFont = null;
        }
        if (imgExp != null) {
            imgExp.recycle();
            imgExp = null;
        }
        if (imgFontArrow != null) {
            imgFontArrow.recycle();
            imgFontArrow = null;
        }
        if (imgWin != null) {
            imgWin.recycle();
            imgWin = null;
        }
        if (background != null) {
            background.destroy();
            background = null;
        }
        if (roleShowSelf != null) {
            roleShowSelf.destroy();
            roleShowSelf = null;
        }
        if (imgcowj != null) {
            imgcowj.recycle();
            imgcowj = null;
        }
        if (imgFontResult != null) {
            imgFontResult.recycle();
            imgFontResult = null;
        }
        if (imgRoleBg != null) {
            imgRoleBg.recycle();
            imgRoleBg = null;
        }
        if (imgRoleDownFlower != null) {
            imgRoleDownFlower.recycle();
            imgRoleDownFlower = null;
        }
        if (imgRoleCount != null) {
            imgRoleCount.recycle();
            imgRoleCount = null;
        }
        if (imgRoleCount != null) {
            imgRoleCount.recycle();
            imgRoleCount = null;
        }
        if (imgRoleCount != null) {
            imgRoleCount.recycle();
            imgRoleCount = null;
        }
        if (imgRoleTop != null) {
            imgRoleTop.recycle();
            imgRoleTop = null;
        }
        if (inputBg != null) {
            inputBg.recycle();
            inputBg = null;
        }
        if (imgCwdiKuang != null) {
            imgCwdiKuang.recycle();
            imgCwdiKuang = null;
        }
        if (imgjjExp != null) {
            imgjjExp.recycle();
            imgjjExp = null;
        }

        if (boxes != null) {
            boxes.destroyBoxImg25();
            boxes = null;
        }

    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // 点击跳过数值动画，直接显示最终结果
        if (step > 1 && step < 7) {
            showExp = true;
            baseExp = gd.baseExp;
            totalExp = gd.baseExp + gd.extraExp;
            showHonor = true;
            baseHonor = gd.baseHonor;
            totalHonor = gd.baseHonor + gd.extraHonor;
            showJinbi = true;
            baseJinbi = gd.baseJinbi;
            totalJinbi = gd.baseJinbi + gd.extraJinbi;
            awardCount = gd.awardCount;

            extraExp = gd.extraExp;
            extraJinbi = gd.extraJinbi;
            extraHonor = gd.extraHonor;
            // Every slot of apFontArrow is filled by this point, because step 1 only hands off
            // once all the arrows have started.
            for (int i = 0; i < awardCount; i++) {
                apFontArrow[i].setCurrentFrame(apFontArrow[i].getCurrentFrameCount() - 1);
            }
            rankSplash = false;
            step = 7;
            time = System.currentTimeMillis();
            return true;
        }


        return true;
    }
}
