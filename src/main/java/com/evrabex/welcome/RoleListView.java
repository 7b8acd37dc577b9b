/*
 * Role-selection screen. `init` reads the role count, role list and user id from the login handler
 * and builds one `RoleShow` per role. It then adds four buttons and sets the scrolling `RectList`
 * to that many lines. `paint` draws the background, the buttons and then the list, and the list
 * calls back `drawLine` for each line. Pointer events go to both the button layout and the list,
 * and `eventCallback` keeps `pressIndex` in step with the list's selected and scroll index.
 * `doing` polls handler flags each frame and switches screens when the role-login answer arrives.
 */
package com.evrabex.welcome;

import android.graphics.Canvas;

import com.evrabex.MainController;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.welcome.RoleVo;
import com.evrabex.game.GameController;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.LoginHandler;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.show.RoleShow;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.welcome.main.MainMenu;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import j2ab.android.appstar.J2ABMIDletActivity;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 角色列表
 */
public class RoleListView extends Activity implements IEventCallback, IListDrawLine {

    /**
     * Both handlers come from `ConnPool` in `init`, not in the constructor, so `init` must run
     * before `doing` or `eventCallback` touch them.
     */
    private RoleHandler     roleHandler;
    private LoginHandler    loginHandler;

    /**
     * 角色数
     */
    private int             roleCount;
    /**
     * The list object is taken from the login handler. Its indices line up with `roleShowList` and
     * with the list lines, and index i is role i everywhere in this class.
     */
    private ArrayList<RoleVo>   roleVoList;
    private int             userId;
    /**
     * Index of the chosen role. It decides which card is drawn full-size and whose id is sent when
     * the enter button fires.
     */
    private int             pressIndex;

    /**
     * `drawLine` uses this list's line height as a card's width and its area height as a card's
     * height.
     */
    private RectList        roleList;

    private ButtonLayout    btnLayout;

    /**
     * Draws one button slot per index. The index matches the order of `addItem` calls in `init`: 0
     * back/header, 1 enter, 2 left arrow, 3 right arrow.
     */
    private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
            switch (index) {
                case 0:
                    //标题
                    HighGraphics.drawImage(g, ui_dl_bp, x + w / 2, y - 50, Graphics.TOP | Graphics.HCENTER);
                    // Only a 90-pixel-wide strip of the title sheet, starting at x 80, is drawn.
                    HighGraphics.drawImage(g, ui_dl_fwq_text, x + w / 2 + 5, y - 45, 80, 0, 90, ui_dl_fwq_text.getHeight(), Graphics.TOP | Graphics.HCENTER);
                    // The button sheet holds two states stacked vertically. Released draws the top
                    // half and pressed draws the bottom half; for a 100-pixel-high sheet, pressed
                    // takes source rows 50 to 99.
                    HighGraphics.drawImage(g, ui_dl_fwq_but, x + w / 2, y, 0, isPressed ? ui_dl_fwq_but.getHeight() / 2 :0, ui_dl_fwq_but.getWidth(), ui_dl_fwq_but.getHeight() /2, Graphics.TOP | Graphics.HCENTER);
                    UIUtil.drawTraceString(g, Consts.current_server_name, 0, x + w / 2 + 2, y + 20, 0xffd352, 0x000000, Graphics.TOP | Graphics.HCENTER);
                    HighGraphics.drawImage(g, ui_dl_link, x + 20, y - 14, Graphics.TOP | Graphics.HCENTER);
                    HighGraphics.drawImage(g, ui_dl_link, x + w - 20, y - 14, Graphics.TOP | Graphics.HCENTER);
                    break;
                case 1:
                    Canvas c1 = g.getCanvas();
                    c1.save();
                    // Scales about the button centre, so pressing shrinks the label to 90% in
                    // place. The canvas `save`/`restore` pair keeps the scale from leaking into
                    // later drawing.
                    c1.scale(isPressed ? 0.9f : 1.0f, isPressed ? 0.9f : 1.0f, x + w / 2, y + h / 2);
                    HighGraphics.drawImage(g, reg_text5, x + w / 2, y + h / 2, Graphics.VCENTER | Graphics.HCENTER);
                    c1.restore();
                    break;
                case 2: //左箭头
                    // Same half-sheet rule as the server button: source y is 0 when released and
                    // half the height when pressed.
                    HighGraphics.drawImage(g, ui_jsxz_arrow, x, y, 0, isPressed ? ui_jsxz_arrow.getHeight() / 2 : 0, 
                            ui_jsxz_arrow.getWidth(), ui_jsxz_arrow.getHeight() / 2);
                    break;
                case 3: //右箭头
                    // The right arrow reuses the left-arrow sheet, drawn with transform 3 instead
                    // of a second image.
                    HighGraphics.drawImageRotate(g, ui_jsxz_arrow, x, y, ui_jsxz_arrow.getWidth(), ui_jsxz_arrow.getHeight() / 2,
                            0, isPressed ? ui_jsxz_arrow.getHeight() / 2 : 0, 3);
                    break;
                default:
                    break;
            }
        }
    };

    private Boxes boxes;

    /**
     * 角色人物信息</br>
     */
    private Image      imgRoomPeopleBg      = ImagesUtil.createImage(R.drawable.room_role_bg);
    /**
     * These images are loaded when the object is built and are recycled and nulled in `clean`.
     */
    private Image      imgRoomRoleBgTop     = ImagesUtil.createImage(R.drawable.room_role_top_bg);
    private Image      role_icos            = ImagesUtil.createImage(R.drawable.role_icos);
    private Image      chat_bg11            = ImagesUtil.createImage(R.drawable.chat_bg11);
    private Image      imgRoleBtnList       = ImagesUtil.createImage(R.drawable.server_btn_list);
    private Image      imgRoomBg            = ImagesUtil.createImage(R.drawable.mm_bg);
    private Image      ui_jsxz_text         = ImagesUtil.createImage(R.drawable.ui_jsxz_text);
    private Image      reg_text5            = ImagesUtil.createImage(R.drawable.reg_text5);
    private Image      ui_jsxz_arrow        = ImagesUtil.createImage(R.drawable.ui_jsxz_arrow);
    private Image      ui_dl_bp;
    private Image      ui_dl_fwq_but;
    private Image      ui_dl_fwq_text;
    private Image      ui_dl_link;
    private ArrayList<RoleShow> roleShowList;

    public RoleListView() {
        imgRoleBtnList       = ImagesUtil.createImage(R.drawable.ui_dl_fwq_but);
        ui_dl_bp             = ImagesUtil.createImage(R.drawable.ui_dl_bp);
        ui_dl_fwq_but        = ImagesUtil.createImage(R.drawable.ui_dl_fwq_but);
        ui_dl_fwq_text       = ImagesUtil.createImage(R.drawable.server_list_title);
        ui_dl_link           = ImagesUtil.createImage(R.drawable.ui_dl_link);
        btnLayout = new ButtonLayout(null, btnItem);
        // The layout spans the 800x480 screen. `init` places the back button from its width, so x
        // = 800 - 130 = 670.
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);
        roleList = new RectList(80, 85, 640, 310, 0, 195, false, true);
        roleList.setCanScrollCenter(true);
        roleList.setListDrawLine(this);
        roleList.setEventCallback(this);

        boxes = new Boxes();
        // Loads the box sets behind `boxes.draw` ids 70 and 50. `destroy` releases them.
        boxes.loadBoxRoleSelect();
        boxes.loadBoxImg25();
    }

    @Override
    public void init() {
        roleHandler  = ConnPool.getRoleHandler();
        loginHandler = ConnPool.getLoginHandler();
        // The loop below reads `roleCount` entries from `roleVoList`, so the list must hold at
        // least that many roles.
        roleCount    = loginHandler.roleCount;
        roleVoList   = loginHandler.roleVoList;
        userId       = loginHandler.userId;
        
        roleShowList = new ArrayList<RoleShow>();
        roleShowList.clear();
        for (int i = 0; i < roleCount; i++) {
            RoleVo rv = roleVoList.get(i);
            roleShowList.add(new RoleShow(rv.gender, rv.equip));
        }
        
        // The order of these four calls fixes the event values 0 to 3 seen by `btnItem` and
        // `eventCallback`.
        btnLayout.addItem(btnLayout.getDrawRect().w - 130,  52, 120, 70);//返回
        btnLayout.addItem(292, 390, reg_text5.getWidth(), reg_text5.getHeight());//进入游戏
        btnLayout.addItem(0   , 193, 90,  94);//左箭头
        btnLayout.addItem(710  , 193, 90,  94);//右箭头
        initRoleList();
    }

    private void initRoleList() {
        //角色list
        roleList.resumeCount(roleCount);
        pressIndex = 0;
        roleList.setScrollIndexByButton(pressIndex);
    }

    @Override
    public void doing() {
        // Each frame advances the list's scrolling and every role's animation before any network
        // result is checked.
        roleList.doing();
        for (int i = 0; i < roleShowList.size(); i++) {
            roleShowList.get(i).doing();
        }

        //角色登录
        if (roleHandler.roleLoginEnable) {
            roleHandler.roleLoginEnable = false;
            WaitingShow.cancel();
            // Option 0 is a normal entry. Images are released before `GameController(0)` takes
            // over, then the channel, if any, is told the server id as a string.
            if (roleHandler.roleLoginOption == 0) {
                clean();
                Debug.w("从服务器列表进入状态0");
                MainController.getInstance().show(new GameController((byte) 0));
                if (J2ABMIDletActivity.channel != null) {
                    J2ABMIDletActivity.channel.enterGame(Consts.current_server_id + "");
                }
            } 
            else if (roleHandler.roleLoginOption == 1) {
                // Option 1 keeps this screen and shows the server's error text as a message.
                MessageManager.getInstance().addMessageItem(new MessageItem(roleHandler.roleLoginError));
            } 
            else if (roleHandler.roleLoginOption == 2) { //进入新手引导
                Debug.w("从服务器列表进入状态2");
                Debug.w("准备进入新手引导");
                MainController.getInstance().show(new GameController((byte) 1));
            }
        }
        
        //匹配
        if (ConnPool.getRoomHandler().matchHandlerEnable) {
            WaitingShow.cancel();
            //匹配返回0且登录状态为2，表示新手引导
            if(ConnPool.getRoomHandler().matchOption == 0 && roleHandler.roleLoginOption == 2){
                clean();
                Debug.w("准备进入新手引导");
                if (J2ABMIDletActivity.channel != null) {
                    J2ABMIDletActivity.channel.enterGame(Consts.current_server_id + "");
                }
            }
        }
    }
    
    @Override
    public void drawLine(Graphics g, int index, int linex, int liney, boolean isClicked) {
        // For example, a 195 line height and 310 area height give a 195x310 card.
        int w = roleList.getLineHeight();
        int h = roleList.getRectArea().h;
        if (index < roleCount) {
            // The chosen card gets a full 195x310 box. Any other card gets a 140x217 box offset by
            // (27,45), and its content is scaled by 0.7 about the card centre: 195*0.7 ≈ 136 and
            // 310*0.7 = 217, which matches that smaller box.
            if (index == pressIndex){
                boxes.draw(g, (byte) 70, linex, liney, 195, 310);
                drawLineSpecial(g, index, linex, liney, w, h, isClicked);
            } else{
                boxes.draw(g, (byte) 70, linex + 27, liney + 45, 140, 217);
                Canvas c1 = g.getCanvas();
                c1.save();
                c1.scale(0.7f, 0.7f, linex + w / 2, liney + h / 2);
                drawLineSpecial(g, index, linex, liney, w, h, isClicked);
                c1.restore();
            }
        }
    }
    
    /**
     * Draws one card's content relative to (`linex`, `liney`). The caller decides scaling, so the
     * same coordinates serve both the full and the shrunken card.
     */
    public void drawLineSpecial(Graphics g, int index, int linex, int liney, int w, int h, boolean isClicked){
        HighGraphics.drawImage(g, imgRoomRoleBgTop, linex + w / 2, liney + 10, Graphics.HCENTER);
        boxes.draw(g, (byte) 50, linex + 7, liney + 10 + imgRoomRoleBgTop.getHeight(), imgRoomRoleBgTop.getWidth() - 2, imgRoomPeopleBg.getHeight() - 15);
        HighGraphics.drawImage(g, imgRoomPeopleBg, linex + w / 2, liney + 16, Graphics.HCENTER);
        RoleVo rv = roleVoList.get(index);
        // The role sprite and level badge are skipped when no `RoleShow` is stored at this index.
        // The name, fighting value and VIP level are still drawn.
        if(roleShowList.get(index) != null){
            roleShowList.get(index).setScale(1.0f);
            roleShowList.get(index).draw(g, linex + w / 2, liney + 90);
            ImagesUtil.drawRoleLevel(g, rv.level, linex + w / 2, liney + 23);
        }

        HighGraphics.drawImage(g, chat_bg11, linex + w / 2, liney + 236, Graphics.HCENTER);
        UIUtil.drawTraceString(g, rv.name, 1, linex + w / 2, liney + 242, 0xdfc140, 0x864900, Graphics.HCENTER);

        // Two regions cut from `role_icos`: an icon at the left and a bar behind the fighting
        // value.
        HighGraphics.drawImage(g, role_icos, linex + 20, liney + 270, 98, 72, 48, Graphics.TOP | Graphics.HCENTER);
        HighGraphics.drawImage(g, role_icos, linex + 120, liney + 270, 3, 33, 98, 21, Graphics.HCENTER);
        // The fighting value uses the smaller font, then the font is set back to `SMALL_FONT` for
        // later drawing.
        g.setFont(SimpleUtil.SSMALL_FONT);
        UIUtil.drawTraceString(g, new StringBuilder().append(rv.fighting).toString(), 1, linex + 120, liney + 271, 0xdfc140, 0x864900, Graphics.HCENTER);
        g.setFont(SimpleUtil.SMALL_FONT);

        ImagesUtil.drawVipLevel(g, linex + 36, liney + 105, rv.vipLevel, rv.vipLevel > 0, 0.5f, 0.5f);
    }
    
    @Override
    public void paint(Graphics g) {
        // The list is painted last, so cards sit above the buttons and background.
        drawBackground(g);
        btnLayout.draw(g);
        roleList.draw(g);
    }

    @Override
    public void pointerPressed(int x, int y) {
        // Every pointer event is passed to both the layout and the list, in that order.
        btnLayout.pointerPressed(x, y);
        roleList.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
        roleList.pointerReleased(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
        roleList.pointerDragged(x, y);
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        // The sender tells the layout apart from the list, since both report to this callback.
        if (sender.equals(btnLayout)) {
            if (result.event == 0) {
                switch (result.value) {
                    case 0://返回
                        clean();
                        ConnPool.getGameConn().close();
                        WelcomeController.getInstance().show(new MainMenu());
                        break;
                    case 1:
                        // The flag is cleared before the request so only the coming answer is
                        // acted on. The id sent is that of the role at `pressIndex`, and the
                        // waiting overlay stays until `doing` cancels it.
                        roleHandler.roleLoginEnable = false;
                        roleHandler.reqRoleLogin(roleVoList.get(pressIndex).id);
                        WaitingShow.show();
                        break;
                    case 2:
                        // Left stops at index 0 and right stops at `lineCount - 1`. With 3 roles
                        // and `pressIndex` 2, right does nothing.
                        if (pressIndex > 0) {
                            pressIndex--;
                            roleList.setSelectedIndex((short) pressIndex);
                            roleList.setScrollIndexByButton(pressIndex);
                        }
                        break;
                    case 3:
                        if (pressIndex < roleList.getLineCount() - 1) {
                            pressIndex++;
                            roleList.setSelectedIndex((short) pressIndex);
                            roleList.setScrollIndexByButton(pressIndex);
                        }
                        break;
                    default:
                        break;
                }
            }
        } 
        else if (sender.equals(roleList)) {
            if(result.event == 0){
                // A tap is taken only when it names a different role. A selected index of -1 is
                // ignored, so `pressIndex` keeps its value.
                if(pressIndex != roleList.getSelectedIndex() && roleList.getSelectedIndex() != -1){
                    pressIndex = roleList.getSelectedIndex();
                    roleList.setScrollIndexByButton(pressIndex);
                }
            }
        }
    }

    public void drawBackground(Graphics g) {
        // Centred at (400,240), the middle of the 800x480 layout.
        HighGraphics.drawImage(g, imgRoomBg, 400, 240, Graphics.VCENTER | Graphics.HCENTER);
        HighGraphics.drawImage(g, ui_jsxz_text, 10, 5);
    }

    /**
     * Recycles each image and nulls its field. After this call, `paint`, `drawLine` and `btnItem`
     * have nothing to draw with.
     */
    private void clean() {
        imgRoomBg.recycle();       //背景
        imgRoomBg        = null;
        imgRoomPeopleBg.recycle();       //人物bg
        imgRoomPeopleBg  = null;
        imgRoomRoleBgTop.recycle();       //人物顶
        imgRoomRoleBgTop = null;
        chat_bg11.recycle();       //人物名
        chat_bg11        = null;
        role_icos.recycle();       //人物性别等级
        role_icos        = null;
        ui_jsxz_text.recycle();
        ui_jsxz_text     = null;
        reg_text5.recycle();       //进入游戏
        reg_text5        = null;
        ui_jsxz_arrow.recycle();    //箭头
        ui_jsxz_arrow    = null;
        imgRoleBtnList.recycle();   //列表框
        imgRoleBtnList = null;
        ui_dl_bp.recycle();//背牌
        ui_dl_bp = null;
        ui_dl_fwq_but.recycle();//服务器背景框
        ui_dl_fwq_but = null;
        ui_dl_fwq_text.recycle();//服务器文字
        ui_dl_fwq_text = null;
        ui_dl_link.recycle();
        ui_dl_link = null;
        
    }

    @Override
    public void destroy() {
        // Images go first, then the list, each role animation and both box sets, before the base
        // `Activity` teardown.
        clean();
        roleList.destroy();
        for (int i = 0; i < roleShowList.size(); i++) {
            roleShowList.get(i).destroy();
        }
        
        boxes.destroyBoxRoleSelect();
        boxes.destroyBoxImg25();
        
        super.destroy();
    }

}
