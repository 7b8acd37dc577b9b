/*
 * Shows the invited-friends screen: a reward track with claimable gift items, a count of invited
 * friends, and a paged row of friend avatars. The constructor builds the grid and buttons, then
 * asks the shared network handler for the gift list and the first friend page. Replies come back
 * as flags on that handler, which doing() polls each frame, copies into local state and clears.
 * paint() draws from that state, and the button and grid callbacks send new requests. destroy()
 * frees every image and avatar, so no drawing may follow it.
 */
package com.evrabex.game.square.activity;

import android.content.Intent;
import android.net.Uri;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.InvitedFriHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.resource.avatar.AvatarArray;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import j2ab.android.appstar.J2ABMIDletActivity;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class InvitedFridsAct extends Activity implements IEventCallback, IGridDraw {

    /**
     * Shared handler from the connection pool, read both for its flags and for its data fields
     * such as friends, giftStates and invitedCode.
     */
    private InvitedFriHandler handler = ConnPool.getInvitedHandler();
    
    /**
     * True once any gift state equals 1; it switches the claim button from gray paint to normal
     * paint.
     */
    private boolean btnOption = false;
    
    /**
     * Pixel widths of the filled reward bar, indexed by progress; index 0 is never read because
     * progress 0 draws a fixed 10-pixel stub.
     */
    private int[] progressArr = {8, 45, 132, 215, 350};
    
    /**
     * One-based page shown in the arrow buttons; it is kept between 1 and sumPage by the arrow
     * handlers.
     */
    private int currentPage = 1;
    
    /**
     * Number of friend slots drawn per row; it is also the divisor intended for the page count.
     */
    public int pageSize = 5;
    
    private byte[] giftStates;
    
    /**
     * Next friend index whose avatar is queued for download, advanced once per frame in doing().
     */
    private int temp;
    
    private ItemsArray itemArray;
    
    /**
     * Instance field initializers run before this body, so the images and menuText already exist
     * when they are used here and in init().
     */
    public InvitedFridsAct() {
        menuText.img = friends_invited_font;
        // Rows come in normal/pressed pairs: 2 and 3 label button 2, and 4 and 5 label button 3.
        menuText.setModule(new short[][] {
                {  0, 0, 50, 28 },
                {  0, 28, 50, 28 },
                { 52, 0, 111, 28 },
                { 52, 28, 111, 28 },
                { 163, 0, 99, 28 },
                { 163, 28, 99, 28 }
        });
        scrollGrid = new ScrollGrid(200, 120, 350, 168, 0, 81, 4, true);
        scrollGrid.setGridDraw(this);
        scrollGrid.setEventCallback(this);
        boxes = new Boxes();
        boxes.loadBoxImg24();
        boxes.loadBoxImg27();
        boxes.loadBoxImg29();
        strs = Strings.getString(R.string.square_tip2);
        ImagesUtil.loadLevelBackground();
        friends = new ArrayList<FriendsData>();
        init();
        // Both requests are answered asynchronously; their results show up only when doing() sees
        // the handler's flags.
        handler.reqGift();
        handler.reqFriends(0);
    }

    private int progress = 0;
    
    /**
     * Draws each button by its position, which matches the order of the addItem calls in init().
     * Pressed states pick the other half of a two-state sprite sheet.
     */
    private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
        public void drawLayoutItem(Graphics g, int pos, int x, int y, int w, int h, boolean pressed) {
            switch (pos) {
                // 关闭按钮
                case 0:
                    HighGraphics.drawImage(g, as_back_btn, x, y, pressed?w:0, 0, w, h);
                    break;
                // 领取礼包
                case 1:
                    // The claim button stays visible at all times but uses gray paint until some
                    // gift is claimable.
                    if (btnOption) {
                        HighGraphics.drawImage(g, btn_2t_wave, x, y, 0, pressed?0:h, w, h);
                    } else {
                        HighGraphics.drawImage(g, btn_2t_wave, x, y, 0, pressed?0:h, w, h, UIUtil.getGrayPaint());
                    }
                    if (btnOption) {
                        HighGraphics.drawImage(g, friends_invited_font, x + 15, y + 5, 0, pressed?0:28, 50, 28);
                    } else {
                        HighGraphics.drawImage(g, friends_invited_font, x + 15, y + 5, 0, pressed?0:28, 50, 28, UIUtil.getGrayPaint());
                    }
                    break;
                case 2:
                    HighGraphics.drawImage(g, btn_wave, x, y, 0, pressed?h:0, w, h);
                    menuText.drawModule(g, x + 5, y + 5, pressed ? 3 : 2);
                    break;
                // 短信邀请
                case 3:
                    HighGraphics.drawImage(g, btn_wave, x, y, 0, pressed?h:0, w, h);
                    menuText.drawModule(g, x + 12, y + 5, pressed ? 5 : 4);
                    break;
                // 上一页
                case 4:
                    // The previous-page arrow is hidden on page 1 and the next-page arrow is
                    // hidden on the last page, matching the guards in eventCallback.
                    if (currentPage > 1) {
                        HighGraphics.drawImage(g, activity_arrow, x, y, pressed?activity_arrow.getWidth() / 2:0, 0, activity_arrow.getWidth() / 2, activity_arrow.getHeight());
                    }
                    break;
                // 下一页
                case 5:
                    if (currentPage < sumPage) {
                        // The same arrow sprite, rotated, serves as the next-page arrow.
                        HighGraphics.drawImageRotate(g, activity_arrow, x, y, activity_arrow.getWidth() / 2, activity_arrow.getHeight(), pressed?activity_arrow.getWidth() / 2:0, 0, 2);
                    }
                    break;
            }
        }
    };

    @Override
    public void init() {
        // Six buttons are added, and their indices 0 to 5 become result.value in eventCallback:
        // close, claim, news gift, SMS invite, previous page and next page.
        btnLayout = new ButtonLayout(null, btnItem);
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);
        btnLayout.addItem(660, 40, as_back_btn.getWidth() / 2, as_back_btn.getHeight());
        btnLayout.addItem(567, 167, btn_2t_wave.getWidth(), btn_2t_wave.getHeight() / 2);
        btnLayout.addItem(152, 400, btn_wave.getWidth(), btn_wave.getHeight() / 2);
        btnLayout.addItem(543, 400, btn_wave.getWidth(), btn_wave.getHeight() / 2);
        // 上一页
        btnLayout.addItem(140, 315, 69, 42);
        // 下一页
        btnLayout.addItem(620, 315, 69, 42);
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (sender == scrollGrid) {
            if (scrollGrid.getSelectedIndex() != -1) {
                // result.value is taken as the grid cell index, which is the same index drawGrid
                // uses into itemArray.
                ItemValue iv = itemArray.getByIndex(result.value);
                ItemInfoBox itemBox = new ItemInfoBox(iv);
                itemBox.setOnlySelfPress(true);
                itemBox.init((byte)0);
                show(new TipActivity(itemBox, this));
            }
        }
        // Only event 0 from the button layout is handled here; value selects the button by its
        // addItem order.
        if (sender.equals(btnLayout))
            if (result.event == 0) {
                switch (result.value) {
                    case 0:
                        destroy();
                        break;
                    case 1:
                        handler.reqGetGift();
                        break;
                    case 2:
                        // The parent is read first, then this activity is destroyed and the news
                        // gift activity is shown on that parent.
                        Activity act=getParent();
                        destroy();
                        act.show(new NewsGiftAct());
                        break;
                    case 3:
                        // Opens the phone's SMS composer with the invite code as the message body.
                        // Nothing happens while the code is empty.
                        if (!handler.invitedCode.equals("")) {
                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri
                                    .parse("smsto:"));
                            intent.putExtra("sms_body", handler.invitedCode);
                            
                            J2ABMIDletActivity.DEFAULT_ACTIVITY.startActivity(intent);
                        }
                        break;
                    case 4:
                        // The page request is sent before currentPage changes. The new friend list
                        // replaces the old one only when doing() sees friendOption.
                        if (currentPage > 1) {
                            handler.reqFriends(currentPage - 1);
                            currentPage--;
                        }
                        break;
                    case 5:
                        if (currentPage < sumPage) {
                            handler.reqFriends(currentPage + 1);
                            currentPage++;
                        }
                        break;
                }
            }
    }
    
    @Override
    public void doing() {
        // Queues one avatar per frame. Out-of-range indices are ignored by reqDownloadAvatar, so
        // temp can keep growing once all avatars are queued.
        reqDownloadAvatar(temp);
        temp++;
        if (parent != null) 
            parent.doing();
        scrollGrid.doing();
        if (handler.isShowGift) {
            itemArray = handler.itemsArray;
            // The flag is cleared right after it is read, so each gift reply is applied once.
            handler.isShowGift = false;
            scrollGrid.resumeCount(itemArray.getSize());
            giftStates = handler.giftStates;
            if (giftStates != null) {
                // State 1 marks a claimable gift. progress ends at one past the last index whose
                // state is 0; for states {0,0,1,1}, progress becomes 2.
                for (int i = 0; i < giftStates.length; i++) {
                    Debug.d("state="+i+","+giftStates[i]);
                    if (giftStates[i] == 1) {
                        btnOption = true;
                    }
                    if (giftStates[i] == 0) {
                        progress = i + 1;
                    }
                }
            }
        }
        // 获取玩伴列表
        if (handler.friendOption) {
            handler.friendOption = false;
            sumPage = 1;
            // Rounds up to whole pages, e.g. sumCount 12 gives (12+4)/5 = 3 pages; 0 friends gives
            // 0, which is raised to 1.
            sumPage = (handler.sumCount + pageSize - 1) / 5;
            if (sumPage < 1) sumPage = 1;
            friends = handler.friends;
            // Avatar 0 is queued now and temp restarts at 1, so the new list's avatars are queued
            // one per frame from the next frame on.
            reqDownloadAvatar(0);
            temp = 1;
        }
        if (handler.invitedOption) {
            handler.invitedOption = false;
            // The gift info text is always posted as a message. The states change only when the
            // reward flag is also set.
            MessageManager.getInstance().addMessageItem(
                    new MessageItem(handler.giftInfo));
            if (handler.rewardOption) {
                handler.rewardOption = false;
                // Marks every gift up to giftIndex as state 0, e.g. giftIndex 2 sets states 0 to 2
                // to 0 and progress to 3.
                progress = handler.giftIndex + 1;
                for (int i = 0; i <= handler.giftIndex; i++) {
                    giftStates[i] = 0;
                }
            }
        }
    }
    
    private String strs ;
    
    @Override
    public void paint(Graphics g) {
        // The parent screen is drawn first so that this panel appears on top of it.
        if (parent != null)
            parent.paint(g);
        HighGraphics.drawImage(g, vip_bg, 117, 26);
        boxes.draw(g, (byte) 49, 121, 66, 580, 417);
        boxes.draw(g, (byte) 52, 136, 73, 555, 386);
        boxes.draw(g, (byte) 58, 160, 159, 507, 58);
        HighGraphics.drawImage(g, friends_lines, 180, 167, 0, 0, 352, 40);
        if (progress == 0) {
            HighGraphics.drawImage(g, friends_lines, 180, 170, 0, 74, 10, 35);
        } else {
            // The bar is cropped to progressArr[progress] pixels, and the yellow marker sits 130
            // pixels right of that width, e.g. progress 2 gives width 132 and marker x 262.
            HighGraphics.drawImage(g, friends_lines, 180, 170, 0, 74, progressArr[progress], 35);
            HighGraphics.drawImage(g, friends_yellow, progressArr[progress] + 130, 145);
        }
       
        HighGraphics.drawImage(g, frineds_count, 293, 233);
        g.setFont(SimpleUtil.SSMALL_FONT);
        HighGraphics.drawString(g, strs, 250, 82, 3994367);
        g.setFont(SimpleUtil.SMALL_FONT);
        HighGraphics.drawImage(g, cloud_bg, 330, 3);
        HighGraphics.drawImage(g, friends_gift, 330, 20, 0, friends_gift.getHeight()/2, friends_gift.getWidth(), friends_gift.getHeight()/2);
        HighGraphics.drawImage(g, friends_circle_plat, 175, 260);
        
        g.setFont(SimpleUtil.SSMALL_FONT);
        HighGraphics.drawString(g, handler.giftMes, 201, 179, -1);
        
        g.setFont(SimpleUtil.SMALL_FONT);
        // 已邀请玩伴数量
        HighGraphics.drawString(g, handler.sumCount + "", 438, 236, 3, 0xf6d933);
        btnLayout.draw(g);
        // Always draws five placeholder slots 80 pixels apart starting at x 225; only slots that
        // have a friend get an avatar, level and name.
        for (int i = 0; i < pageSize; i++) {
            HighGraphics.drawImage(g, friends_default_person, i * 80 + 225, 303);

            if (i < friends.size()) {
                friend = friends.get(i);
                // An avatar is drawn only after it has loaded; until then the default figure shows
                // through.
                if (friend.avatar.hasAvatar()) {
                    friend.avatar.draw(g, i * 80 + 231,309, 20);
                }
                ImagesUtil.drawRoleLevel(g, friend.getLevel(), i * 80 + 225 + friends_default_person.getWidth() / 2, 283);
                g.setFont(SimpleUtil.SSMALL_FONT);
                HighGraphics.drawString(g, friend.getRoleName(), i * 80 + 225 + friends_default_person.getWidth() / 2, 303 + friends_default_person.getHeight(), 3, -1);
                g.setFont(SimpleUtil.SMALL_FONT);
            }
        }
       
        scrollGrid.draw(g);
    }
    
    private ButtonLayout btnLayout;

    private ScrollGrid scrollGrid;

    private Boxes boxes;

    private Image as_back_btn = ImagesUtil.createImage(R.drawable.box_close);

    private Image cloud_bg = ImagesUtil.createImage(R.drawable.ac_bg1);

    private Image frineds_count = ImagesUtil.createImage(R.drawable.friends_counts);
    
    private Image friends_yellow = ImagesUtil.createImage(R.drawable.friends_yellow);

    private Image friends_lines = ImagesUtil.createImage(R.drawable.friends_lines);
    
    private Image friends_plat = ImagesUtil.createImage(R.drawable.friends_plat);
    
    private Image friends_rect_alpha = ImagesUtil.createImage(R.drawable.friends_rect_alpha);
    
    private Image friends_gift = ImagesUtil.createImage(R.drawable.friends_gift);
    
    private Image friends_invited_font = ImagesUtil.createImage(R.drawable.friends_invited_font);
    
    private Image friends_circle_plat = ImagesUtil.createImage(R.drawable.friends_circle_plat);
    
    private Image btn_2t_wave = ImagesUtil.createImage(R.drawable.btn_2t_wave);

    private Image dup_border_bg = ImagesUtil.createImage(R.drawable.dup_border_bg);
    
    private Image btn_wave = ImagesUtil.createImage(R.drawable.btn_wave);

    private Image activity_arrow = ImagesUtil.createImage(R.drawable.activity_arrow);

    private Image vip_bg = ImagesUtil.createImage(R.drawable.vip_re_bg_top);
    
    private Image friends_default_person = ImagesUtil.createImage(R.drawable.friends_default);
    
    private AnimiModules menuText = new AnimiModules();

    private int sumPage;

    private FriendsData friend;
    
    private ArrayList<FriendsData> friends;
    
    /**
     * Hands the friend's avatar to the global avatar queue. Indices outside the current list are
     * ignored.
     */
    public void reqDownloadAvatar(int index) {
        if (index < friends.size() && index > -1) {
            AvatarArray.getInstance().put(friends.get(index).avatar);
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        // Drag, press and release are passed to both the grid and the button layout, so either one
        // can react to the same touch.
        scrollGrid.pointerDragged(x, y);
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
        scrollGrid.pointerPressed(x, y);
        btnLayout.pointerPressed(x, y);

    }

    @Override
    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        scrollGrid.pointerReleased(x, y);
        btnLayout.pointerReleased(x, y);
    }

    @Override
    public void destroy() {
        // Every image is recycled and its field set to null, so paint() and the button drawer must
        // not run after this.
        super.destroy();
        as_back_btn.recycle();
        as_back_btn = null;
        cloud_bg.recycle();
        cloud_bg = null;
        frineds_count.recycle();
        frineds_count = null;
        friends_yellow.recycle();
        friends_yellow = null;
        friends_lines.recycle();
        friends_lines = null;
        friends_plat.recycle();
        friends_plat = null;
        friends_rect_alpha.recycle();
        friends_rect_alpha = null;
        friends_gift.recycle();
        friends_gift = null;
        friends_invited_font.recycle();
        friends_invited_font = null;
        friends_circle_plat.recycle();
        friends_circle_plat = null;
        btn_2t_wave.recycle();
        btn_2t_wave = null;
        dup_border_bg.recycle();
        dup_border_bg = null;
        btn_wave.recycle();
        btn_wave = null;
        activity_arrow.recycle();
        activity_arrow = null;
        vip_bg.recycle();
        vip_bg = null;
        friends_default_person.recycle();
        friends_default_person = null;
        // Avatars of the current friend list are released as well, along with the scroll grid.
        for (int i = 0; i < friends.size(); i++) {
            friends.get(i).avatar.destroy();
        }
        scrollGrid.destroy();
    }
    @Override
    public void drawGrid(Graphics g, boolean pressed, int num, int x, int y) {
        // Nothing is drawn until the gift states have arrived. Items whose state is 0 are drawn
        // with gray paint, and the others in full color.
        if (giftStates != null)
        if (giftStates[num] == 0) {
            itemArray.getByIndex(num).draw(g, x + 30, y + 30, true, UIUtil.getGrayPaint());
        } else {
            itemArray.getByIndex(num).draw(g, x + 30, y + 30, true);
        }
    }

    @Override
    public void drawGridBackground(Graphics g, boolean pressed, int num, int x, int y) {
    }

    /**
     * Going back simply destroys the screen, the same as the close button.
     */
    @Override
    public void back() {
        destroy();
    }
}
