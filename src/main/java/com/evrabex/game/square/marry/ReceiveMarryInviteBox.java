/*
 * Shows an incoming marriage invitation as a full-screen popup: a letter layout loaded by
 * UIEditor, the inviter's name, love message and avatar, the hero's name, a countdown, the ring
 * item, and accept and reject buttons. The constructor reads the shared WeddingHandler and clears
 * its result flags. doing() then polls those flags, and the role handler's friend-detail flag, on
 * every update. Button clicks reach eventCallback through a ButtonLayout and send wedding or
 * friend requests. The box closes when the countdown hits zero or when a receive or cancel flag
 * comes back raised.
 */
package com.evrabex.game.square.marry;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.role.avatar.SmallAvatar;
import com.evrabex.game.square.community.CRoleEActivity;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.WeddingHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.avatar.AvatarArray;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class ReceiveMarryInviteBox extends PopBox implements IEventCallback, IDrawUIEditor {
	/** 信纸箱 */
    private Image ui_jh_letter;
    /** 气球1 */
    private Image ui_jh_balloon1;
    /** 气球2 */
    private Image ui_jh_balloon2;
    /** 亲爱的 */
    private Image ui_jh_dear;
    
    private Image ui_jh_xzzs;
    
    private Image btn_2t_green;
    
    private Image btn_2t_red;
    
    private Image item_selected_bg_02;
    
    private Image s_text74;
    
    private Image item_q_type;
    
    private Image avatar_man;
    
    private Image avatar_woman;
    
    private WeddingHandler weddingHandler;

    private UIEditor uiEditor;
    private ButtonLayout btnLayout;
    /**
     * Draws each button by its index, which is the order the constructor adds them: 0 ring slot, 1
     * accept, 2 reject, 3 inviter avatar.
     */
    private IAbsoluteLayoutItem btn_drawLayoutItem = new IAbsoluteLayoutItem() {
        @Override
        public void drawLayoutItem(Graphics g, int i, int x, int y, int w,
                int h, boolean pressed) {
            switch (i) {
                case 0:
                    // The slot background sheet holds two frames side by side; pressing switches
                    // the source x from 0 to 83, and each frame is 82 pixels wide.
                    HighGraphics.drawImage(g, item_selected_bg_02, x + w / 2,
                            y + h / 2, (pressed ? 83 : 0), 0, 82,
                            item_selected_bg_02.getHeight(), Graphics.HCENTER
                                    | Graphics.VCENTER);
                    
                    // item_q_type is a vertical strip of five equal frames picked by quality minus
                    // one; for example, quality 3 on a 250-pixel strip reads rows 100 to 149.
                    if(weddingHandler.ringItemValue != null){
                    	//item_q_type.png
                    	HighGraphics.drawImage(g, item_q_type, x + w / 2, y + h / 2, 0, (weddingHandler.ringItemValue
								  .getItemBase().getQuality()-1)*(item_q_type.getHeight()/5), item_q_type.getWidth(), item_q_type.getHeight()/5, Graphics.HCENTER | Graphics.VCENTER);
                    	weddingHandler.ringItemValue.getItemBase().di.draw(g, w/2+x, h/2+y, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    break;
                case 1://s_text74.png 接受
                	 // The button sheet stacks normal and pressed frames, so pressing moves the
                	 // source y down by half the height.
                	 HighGraphics.drawImage(g, btn_2t_green, x + w / 2,
                             y + h / 2, 0, (pressed ? btn_2t_green.getHeight()/2 : 0), btn_2t_green.getWidth(),
                             btn_2t_green.getHeight()/2, Graphics.HCENTER
                                     | Graphics.VCENTER);
                	 // s_text74 stacks two labels: the top half is used here for accept, and the
                	 // bottom half for reject in case 2.
                	 HighGraphics.drawImage(g, s_text74, x + w / 2,
                             y + h / 2, 0, 0, s_text74.getWidth(),
                             s_text74.getHeight()/2, Graphics.HCENTER
                                     | Graphics.VCENTER);
                   break;
                case 2://s_text74.png  拒绝
                	HighGraphics.drawImage(g, btn_2t_red, x + w / 2,
                            y + h / 2, 0, (pressed ? btn_2t_green.getHeight()/2 : 0), btn_2t_green.getWidth(),
                            btn_2t_green.getHeight()/2, Graphics.HCENTER
                                    | Graphics.VCENTER);
                	HighGraphics.drawImage(g, s_text74, x + w / 2,
                            y + h / 2, 0, s_text74.getHeight()/2, s_text74.getWidth(),
                            s_text74.getHeight()/2, Graphics.HCENTER
                                    | Graphics.VCENTER);
                	  break;
                case 3:
                	// smallAvatar is built in the constructor, so the button must not be drawn
                	// after destroy().
                	smallAvatar.draw(g, w/2+x, h/2+y, false);
                    break;
            }
        }
    };
    private ItemInfoBox itemInfoBox;
    
    private SmallAvatar smallAvatar;
    
    /**
     * Time of the last countdown tick; maxTime holds the remaining seconds, seeded from the
     * handler's remainSeconds.
     */
    private long startDickTime;
    private int maxTime;
    public ReceiveMarryInviteBox() {
        super();

        // 信纸箱
        ui_jh_letter = ImagesUtil.createImage(R.drawable.ui_jh_letter);
        // 气球1
        ui_jh_balloon1 = ImagesUtil.createImage(R.drawable.ui_jh_balloon1);
        // 气球2
        ui_jh_balloon2 = ImagesUtil.createImage(R.drawable.ui_jh_balloon2);
        // 亲爱的
        ui_jh_dear = ImagesUtil.createImage(R.drawable.ui_jh_dear);
        
        ui_jh_xzzs = ImagesUtil.createImage(R.drawable.ui_jh_xzzs);
        
        btn_2t_green = ImagesUtil.createImage(R.drawable.btn_2t_green);
        
        btn_2t_red = ImagesUtil.createImage(R.drawable.btn_2t_red);
        
        item_selected_bg_02 = ImagesUtil.createImage(R.drawable.item_selected_bg_02);
        
        s_text74 = ImagesUtil.createImage(R.drawable.s_text74);
        
        item_q_type = ImagesUtil.createImage(R.drawable.item_q_type);
        
        avatar_man = ImagesUtil.createImage(R.drawable.avatar_man);
        
        avatar_woman = ImagesUtil.createImage(R.drawable.avatar_woman);
        weddingHandler = ConnPool.getWeddingHandler();
        // Box and button layout both cover an 800 by 480 area.
        setBoxRectangle(0, 0, 800,
                480);
        uiEditor = new UIEditor("/ui/marry_invite_box", this);
        uiEditor.initImages(new Image[] { ui_jh_letter, ui_jh_balloon1,
                ui_jh_balloon2, ui_jh_dear, ui_jh_xzzs });
        
        btnLayout = new ButtonLayout(null, btn_drawLayoutItem);
        btnLayout.setDrawRect(0, 0, 800,
                480);
        btnLayout.setIEventCallback(this);
        startDickTime = System.currentTimeMillis();
        maxTime = weddingHandler.remainSeconds;
        // The add order fixes the button indices: widget 32 is the ring, 35 accept, 36 reject, 33
        // avatar; eventCallback and btn_drawLayoutItem depend on this order.
        btnLayout.addItem(uiEditor.getRectWidget(32).getRectangle());
        btnLayout.addItem(uiEditor.getRectWidget(35).getRectangle());
        btnLayout.addItem(uiEditor.getRectWidget(36).getRectangle());
        btnLayout.addItem(uiEditor.getRectWidget(33).getRectangle());
        
        // Clearing the flags here keeps a leftover result from an earlier invite from closing this
        // box on its first doing() call.
        weddingHandler.receiveInviteEnable = false;
        weddingHandler.cancelInviteEnable = false;
        // The avatar is for the inviter and takes the flipped value of the hero's gender flag:
        // hero 0 gives 1, any other value gives 0.
        smallAvatar = new SmallAvatar(weddingHandler.inviteId, (byte) (HeroData.getInstance().gender != 0 ? 0 : 1));
        // Registers the avatar's data in the shared AvatarArray.
        AvatarArray.getInstance().put(smallAvatar.getAvatarBin());
        weddingHandler.cancelInviteEnable = false;
    }


    @Override
    public void doing() {
    	// maxTime only goes down while widget 31 is drawn, so the countdown runs at the drawing
    	// pace.
    	if(maxTime<=0){
    		this.closeBox();
    	}
        // Each flag is reset before closing so it acts only once.
        if (weddingHandler.receiveInviteEnable) {
        	weddingHandler.receiveInviteEnable = false;
            closeBox();
        }
        
        if (weddingHandler.cancelInviteEnable) {
        	weddingHandler.cancelInviteEnable = false;
        	this.closeBox();
        }
        // This answers the avatar click (button 3): the waiting indicator is removed, and option 0
        // opens the inviter's role detail screen over this box.
        if (ConnPool.getRoleHandler().friendsDetailEnable) {
			ConnPool.getRoleHandler().friendsDetailEnable = false;
			WaitingShow.cancel();
			// show box
			if (ConnPool.getRoleHandler().friendsDetailOption == 0x00) {
				activity.show(new TipActivity(new CRoleEActivity(200, 44, ConnPool.getRoleHandler().rDetData), this));
			}
		}
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // Buttons see the press first; the return value still comes from PopBox.
        btnLayout.pointerPressed(x, y);
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
    }

    @Override
    public void draw(Graphics g) {
        // Draw order puts the letter layout over the box and the buttons over both.
        super.draw(g);
        uiEditor.draw(g);
        btnLayout.draw(g);

    }

    @Override
    public void eventCallback(EventResult eventResult, Object obj) {
        // Only event 0 from the button layout is treated as a click, with value holding the button
        // index.
        if (obj == btnLayout) {
            if (eventResult.event == 0) {
                switch (eventResult.value) {
                case 0:
                	// With no ring item, tapping the slot does nothing.
                	if (weddingHandler.ringItemValue != null) {
    					itemInfoBox = new ItemInfoBox(weddingHandler.ringItemValue);
    					itemInfoBox.init((byte) 0);
    					activity.show(new TipActivity(itemInfoBox, this));
    				}
                	break;
                case 1:
                	// The flag is cleared before the request, so doing() reacts only to the answer
                	// to this request.
                	weddingHandler.receiveInviteEnable = false;
                	weddingHandler.reqReceiveInvite();//接受
                	break;
                case 2:
                	weddingHandler.cancelInviteEnable = false;
                	weddingHandler.reqCancelInvite();
                    break;
                case 3:
                	// Same pattern: the flag is cleared before asking for the inviter's details,
                	// and the waiting indicator stays up until doing() sees the flag.
                	ConnPool.getRoleHandler().friendsDetailEnable = false;
					ConnPool.getRoleHandler().reqFriendsDetail(weddingHandler.inviteId);
					WaitingShow.show();
                    break;
                }

            }
        }
        
        else if (obj == itemInfoBox) {
			// The item info popup reports back with itself as obj; dropping the reference means a
			// later ring tap builds a fresh one.
			itemInfoBox.destroy();
			itemInfoBox = null;
		} 
    }

    @Override
    public void destroy() {
        super.destroy();
        // All images are created together, so one null check on ui_jh_letter stands for all of
        // them and stops a second destroy() from recycling twice.
        if (ui_jh_letter != null) {
            ui_jh_letter.recycle();
            ui_jh_letter = null;
            ui_jh_balloon1.recycle();
            ui_jh_balloon1 = null;
            ui_jh_balloon2.recycle();
            ui_jh_balloon2 = null;
            ui_jh_dear.recycle();
            ui_jh_dear = null;
            ui_jh_xzzs.recycle();
        	ui_jh_xzzs = null;
        	
        	btn_2t_green.recycle();
        	btn_2t_green = null;
            
            btn_2t_red.recycle();
            btn_2t_red = null;
            
            item_selected_bg_02.recycle();
            item_selected_bg_02 = null;
            
            s_text74.recycle();
            s_text74 = null;
            
            item_q_type.recycle();
            item_q_type = null;
            
            avatar_man.recycle();
            avatar_man = null;
            
            avatar_woman.recycle();
            avatar_woman = null;
            smallAvatar.destroy();
        }
        // Buttons are removed on every destroy() call, even when the images were already released.
        btnLayout.removeALl();
    }

    @Override
    public void drawUIEditor(Graphics g, short type, int x, int y, short w,
            short h) {
        // UIEditor calls this for each custom widget: 34 is the inviter's name, 30 the love
        // message, 29 the hero's name, 31 the countdown.
        switch (type) {
        case 34:
        	// The baseline is offset so that a small-font line sits vertically centred in the
        	// widget, plus two pixels.
        	HighGraphics.drawString(g, weddingHandler.inviteName, x + w / 2,
                    (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2 + y + 2,
                    Graphics.HCENTER, 0xffffff);
        	break;
            case 30:
                // The message is wrapped to the widget width w and drawn one small-font line
                // height per row.
                MultiText mt = MultiText.parse(weddingHandler.loveContent,
                        SimpleUtil.SMALL_FONT, w);
                mt.draw(g, x, y, SimpleUtil.SMALL_FONT_HEIGHT, 0xffffff);
                break;
            case 29:
            	HighGraphics.drawString(g, HeroData.getInstance().name, x , y, 0xffffff);
            	break;
            case 31:
            	// At most one second is removed per call once more than 1000 ms have passed, so a
            	// long stall between draws loses time rather than catching up.
            	if(System.currentTimeMillis() - startDickTime > 1000){
            		startDickTime = System.currentTimeMillis();
            		maxTime--;
            	}
            	// Minutes and seconds for the tip string; for example, 125 remaining seconds shows
            	// 2 and 5.
            	int min = maxTime/60;
            	int second = maxTime%60;
                g.setFont(SimpleUtil.SSMALL_FONT);
                HighGraphics.drawString(g, 
                		Strings.format(R.string.wedding_tip5, min, second), x + w / 2,
                        y + (h - SimpleUtil.SSMALL_FONT_HEIGHT)
                                / 2, Graphics.HCENTER, 0x8a350c);
                // The small font is restored so text drawn later in the frame does not inherit the
                // tiny countdown font.
                g.setFont(SimpleUtil.SMALL_FONT);
                break;
        }
    }

}
