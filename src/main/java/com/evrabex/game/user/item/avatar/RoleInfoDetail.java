/*
 * Shows one role's detail panel: a swipeable avatar strip on the left, and on the right the
 * constellation, charm, couple text, a signature box, a charm ranking with a change arrow, and two
 * buttons. The constructor loads images, builds the two-button layout and the slide tab, then
 * calls setData, which reads the constellation and avatar list from the AvatarData. For the hero's
 * own role, setData swaps in the shared SelfAvatar data. Each frame, doing() advances the slide
 * tab and the SelfRoleInfoDetail helper, and draw paints the helper last. eventCallback sorts
 * events by sender: it opens popups, changes the constellation index, selects avatars or starts
 * avatar downloads.
 */
package com.evrabex.game.user.item.avatar;

import android.graphics.Canvas;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.role.avatar.AvatarData;
import com.evrabex.data.role.avatar.SelfAvatar;
import com.evrabex.game.square.community.CRelation;
import com.evrabex.game.user.item.avatar.popbox.CharmRanking;
import com.evrabex.game.user.item.avatar.popbox.ConstellationSelectView;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.avatar.AvatarArray;
import com.evrabex.resource.avatar.AvatarDownloadBin;
import com.evrabex.tool.EditTextChangeCheck;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.SlideTab;
import com.evrabex.window.control.specialdraw.IndicatorArrow;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 角色信息操作
 */
public class RoleInfoDetail extends Control implements IEventCallback, IAbsoluteLayoutItem {

    /**
     * FLAG_COMMON and FLAG_UPDATE_AVATAR are declared for subclasses; nothing in this class reads
     * them.
     */
    protected static final byte FLAG_COMMON = 1;
    protected static final byte FLAG_UPDATE_AVATAR = 2;

    protected ButtonLayout btnLayout;
    protected Rectangle rect;
    protected Activity activity;

    protected Image c_headimg;
    protected Image c_text2;                            // 个人信息描述图文件
    protected Image c_text3;
    protected Image imgAvatarSignBg;                    // 寄语的背景图
    protected Image imgAvatarBZ;
    protected Image imgAvatarFlower;                    // 鲜花
    protected Image imgAvatarCharmText;                 // 魅力
    protected Image imgDefaultAvatar;
    protected Image imgRoleLifeBg;
    protected Image imgBtnSelect;                       // 选择
    protected Image imgBtn3tSmall;
    protected Image imgLineBg01;
    protected Image imgCharmRankingText;                // 魅力榜 按钮需要
    protected Image imgAvatarMM;
    protected Image imgInputBg;                         // 编辑框的背景图
    protected IndicatorArrow mIndArrow;

    protected String[] consTexts;
    protected String consText;
    protected AvatarData roleData;
    protected ArrayList<AvatarDownloadBin> roleAvatars;
    protected AvatarDownloadBin smallAvatar;
    protected AvatarDownloadBin bigAvatar;
    protected boolean canUploadAvatar;
    protected byte consIndex;
    protected ConstellationSelectView conSelect;
    protected SlideTab mSlideTab;

    public RoleInfoDetail(Rectangle dRect, AvatarData roleData, Activity act) {
        this(dRect, roleData, act, false);
    }

    /**
     * canUploadAvatar is only stored and handed to the helper, which must exist before setData
     * runs because setData forwards the data to it.
     */
    public RoleInfoDetail(Rectangle dRect, AvatarData roleData, Activity act, boolean canUploadAvatar) {
        this.rect = dRect;
        this.activity = act;
        this.canUploadAvatar = canUploadAvatar;

        c_headimg = ImagesUtil.createImage(R.drawable.c_headimg);
        c_text2 = ImagesUtil.createImage(R.drawable.c_text2);
        c_text3 = ImagesUtil.createImage(R.drawable.avatar_ranking_icos);
        imgAvatarSignBg = ImagesUtil.createImage(R.drawable.avatar_signature_bg);
        imgAvatarBZ = ImagesUtil.createImage(R.drawable.avatar_banzhuang);
        imgAvatarFlower = ImagesUtil.createImage(R.drawable.avatar_flower);
        imgAvatarCharmText = ImagesUtil.createImage(R.drawable.avatar_charm_text);
        imgDefaultAvatar = ImagesUtil.createImage(R.drawable.default_avatar);
        imgRoleLifeBg = ImagesUtil.createImage(R.drawable.role_life_bg);
        imgBtnSelect = ImagesUtil.createImage(R.drawable.auction_icos_4);
        imgBtn3tSmall = ImagesUtil.createImage(R.drawable.btn_3t_small);
        imgLineBg01 = ImagesUtil.createImage(R.drawable.line_bg_01);
        imgCharmRankingText = ImagesUtil.createImage(R.drawable.avatar_charm_ranking_text);
        imgAvatarMM = ImagesUtil.createImage(R.drawable.avatar_mm);
        imgInputBg = ImagesUtil.createImage(R.drawable.reg_input);
        mIndArrow = new IndicatorArrow();

        btnLayout = new ButtonLayout(null, this);
        // Button 0 sits on the same 82x22 box at rect offset (265, 38) that draw fills with the
        // stretched input background, so the constellation text looks tappable. Button 1 is the
        // charm ranking button. The item indices 0 and 1 are the case values in drawLayoutItem and
        // eventCallback.
        btnLayout.addItem(dRect.x + 265, dRect.y + 38, 82, 22);
        btnLayout.addItem(dRect.x + 58, dRect.y + 230, 78, 43);
        btnLayout.setIEventCallback(this);
        consTexts = Strings.getStringArray(R.array.user_cons);
        // The first constellation name is shown until setData replaces it with the role's own
        // value.
        consText = consTexts[0];
        roleAvatars = new ArrayList<AvatarDownloadBin>();
        consIndex = 0;
        // This must come before setData below, because setData calls selfInfoFunction.setData and
        // changeConsIndex.
        selfInfoFunction = new SelfRoleInfoDetail(dRect, roleData, act, canUploadAvatar);

        // The slide tab covers a 168x210 area, and the anonymous item drawer paints each page from
        // roleAvatars.
        mSlideTab = new SlideTab(0, new Rectangle(dRect.x + 9, dRect.y + 13, 168, 210),
                new IAbsoluteLayoutItem() {

                    @Override
                    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h,
                                               boolean isPressed) {
                        // Pages past the end of the list exist only when the list is empty, since
                        // setData forces at least one page; they show the default avatar and the
                        // square_tip8 text.
                        if (index < roleAvatars.size()) {
                            if (roleAvatars.get(index).downloading()) {
                                HighGraphics.drawString(
                                        g,
                                        new StringBuilder(String.valueOf(Strings.getString(R.string.loading)))
                                                .append("...").toString(), x + w / 2, h / 2 + y - 10,
                                        Graphics.HCENTER, 0xffffff);
                            } else if (roleAvatars.get(index).hasAvatar()) {
                                Canvas cav = g.getCanvas();
                                cav.save();
                                // The avatar is scaled so its width fills the 168 px tab; a 336 px
                                // wide avatar gets a scale of 0.5. Scaling about the page centre
                                // keeps the image centred. save and restore stop the scale from
                                // leaking into later drawing.
                                float scale = 168f / roleAvatars.get(index).getWidth();
                                cav.scale(scale, scale, x + w / 2, h / 2 + y);
                                roleAvatars.get(index).draw(g, x + w / 2, h / 2 + y, Graphics.VCENTER | Graphics.HCENTER);
                                cav.restore();

                            } else {
                                HighGraphics.drawImage(g, imgDefaultAvatar, x + w / 2, h / 2 + y,
                                        Graphics.VCENTER | Graphics.HCENTER);
                                // For the hero's own role, an imgState entry of 0 at this index
                                // picks square_tip33 instead of square_tip8.
                                HighGraphics
                                        .drawString(
                                                g,
                                                Strings.getString((isSelf() && RoleInfoDetail.this.roleData.imgState[index] == 0) ? R.string.square_tip33
                                                        : R.string.square_tip8), x + w / 2, y + 160,
                                                Graphics.HCENTER, 0x044480);
                            }
                        } else {
                            HighGraphics.drawImage(g, imgDefaultAvatar, x + w / 2, h / 2 + y,
                                    Graphics.VCENTER | Graphics.HCENTER);
                            HighGraphics.drawString(g, Strings.getString(R.string.square_tip8), x
                                    + w / 2, y + 160, Graphics.HCENTER,
                                    0x044480);
                        }
                    }
                });
        // Slide tab events come back to eventCallback with mSlideTab as sender.
        mSlideTab.setCallback(this);
        setData(roleData);
        init();
    }

    public void resume() {
        selfInfoFunction.resume();
    }

    /**
     * Replaces the shown role data and refreshes the constellation, avatar list and page count
     * from it; a null argument leaves those fields unchanged.
     */
    private void setData(AvatarData data) {
        roleData = data;
        // 自己的角色始终使用自身的形象数据
        if (isSelf() && roleData != SelfAvatar.getInstance().getSelfData()) {
            // The passed copy of the hero's own data is destroyed, and the SelfAvatar data is used
            // instead, so every panel for the hero shows one shared object.
            roleData.destroy();
            roleData = SelfAvatar.getInstance().getSelfData();
        }
        selfInfoFunction.setData(roleData);
        if (roleData != null) {
            // constellation is used directly as an index into consTexts, so it must lie within
            // that array's range.
            consText = consTexts[roleData.constellation];
            consIndex = roleData.constellation;
            selfInfoFunction.changeConsIndex(consIndex);
            roleAvatars = roleData.roleAvatars;
            // Only the first avatar is queued for download here; the others are queued when the
            // slide tab reports them through event 1 in eventCallback.
            if (roleAvatars.size() > 0 && roleAvatars.get(0).noDownload()) {
                AvatarArray.getInstance().put(roleAvatars.get(0));
            }
            // An empty avatar list still gets one page so the placeholder can be drawn.
            setSlideTapCount(roleAvatars.size() == 0 ? 1 : roleAvatars.size());
        }
    }

    private void init() {
    }

    // 角色滑动
    private void setSlideTapCount(int mCount) {
        mSlideTab.resumeCount(mCount);
    }

    @Override
    public void doing() {
        mSlideTab.doing();
        selfInfoFunction.doing();
        // sendCharmEnable is a one-shot flag that is cleared before it is handled, so a reply is
        // applied once. Only option 0 copies the returned charm value into the shown data.
        if (ConnPool.getAvatarHandler().sendCharmEnable) {
            ConnPool.getAvatarHandler().sendCharmEnable = false;
            if (ConnPool.getAvatarHandler().sendCharmOption == 0) {
                if (roleData != null)
                    roleData.charm = ConnPool.getAvatarHandler().sendedCharmValue;
            }
        }
        // Edit text changes are polled every frame rather than pushed.
        EditTextChangeCheck.getInstance().checkChange();
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // The button layout always sees the press. After that, the press goes to the helper while
        // it has focus, and otherwise to the slide tab.
        btnLayout.pointerPressed(x, y);
        if (selfInfoFunction.isFocus())
            selfInfoFunction.pointerPressed(x, y);
        else
            mSlideTab.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
        if (selfInfoFunction.isFocus())
            selfInfoFunction.pointerDragged(x, y);
        else
            mSlideTab.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
        // While the helper has focus, a release inside the avatar area goes to it, and a release
        // anywhere else calls pressedOutOfAvatar(true) instead. The slide tab then gets no
        // release.
        if (selfInfoFunction.isFocus()) {
            if (Rectangle.isIn(x, y, mSlideTab.getRect()))
                selfInfoFunction.pointerReleased(x, y);
            else {
                selfInfoFunction.pressedOutOfAvatar(true);
            }
        } else
            mSlideTab.pointerReleased(x, y);
    }

    @Override
    public void draw(Graphics g) {
        HighGraphics.drawImage(g, c_headimg, rect.x, rect.y + 3);// 人物背景
        g.setFont(SimpleUtil.SSMALL_FONT);
        // Each label is an 18 px tall strip of c_text2. The source y of 0, 18, 36, 54 or 72 picks
        // the row, and the crop width and x offset vary by region.
        if (Region.isEn()) {
            HighGraphics.drawImage(g, c_text2, rect.x + 186, rect.y + 10, 0, 0, 78, 18);// 属性
            HighGraphics.drawImage(g, c_text2, rect.x + 186, rect.y + 38, 0, 18, 78, 18);
        } else if (Region.isVN()) {
            HighGraphics.drawImage(g, c_text2, rect.x + 186, rect.y + 10, 0, 0, 60, 18);// 属性
            HighGraphics.drawImage(g, c_text2, rect.x + 186, rect.y + 38, 0, 18, 60, 18);
        } else {
            HighGraphics.drawImage(g, c_text2, rect.x + 198, rect.y + 10, 0, 0, 54, 18);// 属性
            HighGraphics.drawImage(g, c_text2, rect.x + 198, rect.y + 38, 0, 18, 54, 18);
        }

        Canvas cav = g.getCanvas();
        cav.save();
        // The input background is stretched to exactly 82x22 about its top-left corner, so it
        // lines up with button 0's rectangle.
        float scaleX = 82f / imgInputBg.getWidth();
        float scaleY = 22f / imgInputBg.getHeight();
        cav.scale(scaleX, scaleY, rect.x + 265, rect.y + 9 + 29);
        HighGraphics.drawImage(g, imgInputBg, rect.x + 265, rect.y + 9 + 29);
        cav.restore();
        HighGraphics.drawString(g, consText, rect.x + 270, rect.y + 42,// 星座
                0xffffff);

        // 魅力、情侣信息
        HighGraphics.drawImage(g, imgRoleLifeBg, rect.x + 304, rect.y + 76,
                30, 0, 102, 20, Graphics.VCENTER | Graphics.HCENTER);
        if (Region.isEn()) {
            HighGraphics.drawImage(g, c_text2, rect.x + 186, rect.y + 67, 0, 36, 58, 18);// 情侣信息
        } else if (Region.isVN()) {
            HighGraphics.drawImage(g, c_text2, rect.x + 186, rect.y + 67, 0, 36, 62, 18);// 情侣信息
        } else {
            HighGraphics.drawImage(g, c_text2, rect.x + 198, rect.y + 67, 0, 36, 54, 18);// 情侣信息
        }
        HighGraphics.drawImage(g, imgRoleLifeBg, rect.x + 304, rect.y + 105,
                30, 0, 102, 20, Graphics.VCENTER | Graphics.HCENTER);
        if (Region.isEn()) {
            HighGraphics.drawImage(g, c_text2, rect.x + 186, rect.y + 96, 0, 54, 62, 18);
        } else if (Region.isVN()) {
            HighGraphics.drawImage(g, c_text2, rect.x + 186, rect.y + 96, 0, 54, 62, 18);
        } else {
            HighGraphics.drawImage(g, c_text2, rect.x + 198, rect.y + 96, 0, 54, 54, 18);
        }
        // 寄语

        HighGraphics.drawImage(g, imgAvatarSignBg, rect.x + 193, rect.y + 118, 0, 0, 158, 29);
        // The signature box is built from three slices: a 29 px top, a 10 px middle slice filled
        // over 68 px, and an 8 px bottom. That gives a 105 px box from rect.y + 118 to rect.y +
        // 223.
        HighGraphics.drawFillImage(g, imgAvatarSignBg, rect.x + 193, rect.y + 147, 158, 68, 0, 30,
                158, 10);// 中间的补点
        HighGraphics.drawImage(g, imgAvatarSignBg, rect.x + 193, rect.y + 215, 0, 41, 158, 8);
        HighGraphics.drawImage(g, c_text2, rect.x + 198, rect.y + 123, 0, 72, 54, 18);// 寄语
        // 拆线
        HighGraphics.drawImage(g, imgLineBg01, rect.x + 210, rect.y + 240);
        // 榜上文字
        if (Region.isEn()) {
            HighGraphics.drawImage(g, c_text3, rect.x + 180, rect.y + 238);
        } else if (Region.isVN()) {
            HighGraphics.drawImage(g, c_text3, rect.x + 180, rect.y + 238);
        } else {
            HighGraphics.drawImage(g, c_text3, rect.x + 205, rect.y + 238);
        }
        // The charm, couple text, ranking number and arrow need role data; without it only the
        // static frame is drawn.
        if (roleData != null) {
            HighGraphics.drawString(g, String.valueOf(roleData.charm), rect.x + 304, rect.y + 97,
                    Graphics.HCENTER, 0xffffff);
            HighGraphics.drawString(g, roleData.couples, rect.x + 304, rect.y + 69,
                    Graphics.HCENTER, 0xffffff);

            HighGraphics.drawString(g, String.valueOf(roleData.charmRanking), rect.x + 270,
                    rect.y + 242, 0x3dd9e5);
            mIndArrow.drawArrow(g, roleData.rankingChange, rect.x + 338, rect.y + 238, 20);
        }

        // The font goes back to SMALL_FONT before the slide tab and buttons. drawLayoutItem also
        // restores this same font when it finishes.
        g.setFont(SimpleUtil.SMALL_FONT);
        mSlideTab.draw(g);
        btnLayout.draw(g);

        // The badge is drawn after the slide tab, 5 px above and left of its corner, so it
        // overlaps the avatar.
        if (roleData != null && roleData.isMM) {
            HighGraphics.drawImage(g, imgAvatarMM, mSlideTab.getRect().x - 5,
                    mSlideTab.getRect().y - 5);
        }
        // The helper is drawn last, so it covers everything else on the panel.
        selfInfoFunction.draw(g);
    }

    /**
     * Returns false when no data is set; otherwise it compares the role id with the hero's id.
     */
    private boolean isSelf() {
        return (roleData != null && (roleData.id == HeroData.getInstance().id));
    }

    /**
     * Releases every loaded image, the arrow, the slide tab and the helper. The roleAvatars
     * entries are not destroyed here; that list is the one held by roleData.
     */
    @Override
    public void destroy() {
        c_headimg.recycle();
        c_headimg = null;
        c_text2.recycle();
        c_text2 = null;
        c_text3.recycle();
        c_text3 = null;
        imgAvatarSignBg.recycle();
        imgAvatarSignBg = null;
        imgAvatarBZ.recycle();
        imgAvatarBZ = null;
        imgAvatarFlower.recycle();
        imgAvatarFlower = null;
        imgAvatarCharmText.recycle();
        imgAvatarCharmText = null;
        imgDefaultAvatar.recycle();
        imgDefaultAvatar = null;
        imgRoleLifeBg.recycle();
        imgRoleLifeBg = null;
        imgBtnSelect.recycle();
        imgBtnSelect = null;
        imgBtn3tSmall.recycle();
        imgBtn3tSmall = null;
        imgLineBg01.recycle();
        imgLineBg01 = null;
        imgCharmRankingText.recycle();
        imgCharmRankingText = null;
        imgAvatarMM.recycle();
        imgAvatarMM = null;
        imgInputBg.recycle();
        imgInputBg = null;
        mIndArrow.destroy();

        if (smallAvatar != null) {
            smallAvatar.destroy();
            smallAvatar = null;
        }
        if (bigAvatar != null) {
            bigAvatar.destroy();
            bigAvatar = null;
        }
        mSlideTab.destroy();
        Debug.i("RoleInfoDet  destroy");

        selfInfoFunction.destroy();
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
        g.setFont(SimpleUtil.SSMALL_FONT);
        switch (index) {
            case 0:
                // The select arrow appears only on the hero's own role outside the VN region,
                // matching the isSelf check in eventCallback. The source x of 33 or 9 picks the
                // pressed or normal 24x22 frame.
                if (isSelf()&&!Region.isVN()) {
                    HighGraphics.drawImage(g, imgBtnSelect, x + w - 25, y + h / 2,
                            isPressed ? 33 : 9, 0, 24, 22, Graphics.VCENTER);
                }
                break;
            case 1:
                HighGraphics.drawImage(g, imgBtn3tSmall, x + w / 2, y + h / 2, Graphics.VCENTER
                        | Graphics.HCENTER);
                HighGraphics.drawImage(g, imgCharmRankingText, x + w / 2, y + h / 2,
                        Graphics.VCENTER | Graphics.HCENTER);
                break;
        }
        g.setFont(SimpleUtil.SMALL_FONT);
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        // Event 0 covers button presses, relation updates, the constellation choice and avatar
        // selection. Event 1 is used only to start avatar downloads.
        if (result.event == 0) {
            if (sender == btnLayout) {
                switch (result.value) {
                    case 0:// 选择星座
                        if (isSelf()) {
                            Rectangle re = btnLayout.getRectangle(result.value);
                            // The popup opens just below button 0, with its left edge 352 px left
                            // of the button's right edge. For a button at rect.x + 265 with width
                            // 82, that edge lands at rect.x - 5.
                            conSelect = new ConstellationSelectView(re.x + re.w - 352, re.y + re.h);
                            activity.show(new TipActivity(conSelect, this));
                        }
                        break;
                    case 1:// 魅力榜
                        activity.show(new TipActivity(new CharmRanking(), this));
                        break;
                }
            } else if (sender == CRelation.getInstance()) {
                // When the relation object reports back, the panel reloads from the role handler's
                // latest detail data through setData.
                setData(ConnPool.getRoleHandler().rDetData.mAvatarData);
            } else if (sender == conSelect) {
                // The popup's value is taken as the new constellation index. It changes only the
                // text and the helper's index, not roleData.constellation.
                consIndex = (byte) result.value;
                consText = consTexts[consIndex];
                selfInfoFunction.changeConsIndex(consIndex);
            } else if (sender == mSlideTab) {
                // Placeholder pages (index at or past the list size) are not passed to the helper.
                if (result.value < roleAvatars.size())
                    selfInfoFunction.avatarSelect(result.value);
            }
        }
        else if(result.event == 1){
            if(sender==mSlideTab&&result.value<roleAvatars.size()){
                int index=result.value;
                // An avatar is queued for download only if it has not been downloaded yet, so
                // revisiting a page does not queue it again.
                if (roleAvatars.get(index).noDownload()) {
                    AvatarArray.getInstance().put(roleAvatars.get(index));
                    Debug.i("RoleInfoDet mSlideTab  avatar download index="+index);
                }
            }
        }
    }

    /**
     * This field has no initializer, so the value assigned in the constructor is not overwritten
     * even though the declaration comes last.
     */
    private SelfRoleInfoDetail selfInfoFunction;
}
