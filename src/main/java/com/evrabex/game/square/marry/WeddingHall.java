/*
 * Runs a full-screen hall with three tabs (a role list, a wedding list and a divorce panel) and
 * swaps one content control into a TabChange based on the hero's marriage status and on tab
 * clicks. The constructor loads the images, builds the tab and back-button layouts, and picks the
 * first content from HeroData marryStatus. Each frame, doing() polls flags on the shared
 * WeddingHandler and rebuilds the content when they are set. eventCallback routes events from the
 * back button, the tabs, the divorce control and the menu, and the static isOpen flag is true from
 * construction until destroy().
 */
package com.evrabex.game.square.marry;

import com.evrabex.MainCanvas;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.item.avatar.SelfRoleInfoDetail;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.WeddingHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class WeddingHall extends Activity implements IEventCallback{
    /**
     * Set true at the end of the constructor and false at the end of destroy(), so other code can
     * tell whether the hall is showing.
     */
    public static boolean isOpen;
    /**
     * The TYPE values double as tab ids for setSelectedID and match the order in which the three
     * tabs are added.
     */
    public static final byte TYPE_ROLE_LIST = 0;
    public static final byte TYPE_WEDDING_LIST = 1;
    public static final byte TYPE_DIVORCE = 2;

    /**
     * ui_jh_tab is a grid three frames wide and two high: one column per tab, the top row
     * unselected and the bottom row selected. ui_jh_tabtext stacks 49x23 labels, two per tab with
     * the selected one first: offsets 0/23, 46/69 and 92/115.
     */
    private Image as_back_btn,ui_jh_aqlt,ui_jh_tab,ui_jh_tabtext;

    /**
     * A selected tab is drawn at y and an unselected one at y - 3, so the selected tab sits 3
     * pixels lower.
     */
    private IAbsoluteLayoutItem drawLayoutItem = new IAbsoluteLayoutItem() {
	@Override
	public void drawLayoutItem(Graphics g,int id,int x,int y,int w,int h,boolean isSelect) {
	    switch (id) {
		case 0:
		    // Status 2 greys out the role-list tab and always draws its unselected frame and
		    // label, whatever the selection.
		    if(HeroData.getInstance().marryStatus == 2){
			HighGraphics.drawImage(g, ui_jh_tab, x, y - 3,0,0,w,h,UIUtil.getGrayPaint());
			HighGraphics.drawImage(g, ui_jh_tabtext, x + w / 2, y + 37, 0, 23, 49, 23, 1,UIUtil.getGrayPaint());
		    }else{
			HighGraphics.drawImage(g, ui_jh_tab, x, isSelect ? y : y - 3, 0,isSelect ? h : 0, w, h);
			HighGraphics.drawImage(g, ui_jh_tabtext, x + w / 2, y + 37, 0,isSelect ? 0 : 23, 49, 23,1);
		    }
		    break;
		case 1:
		    HighGraphics.drawImage(g, ui_jh_tab, x, isSelect ? y : y - 3,ui_jh_tab.getWidth()/3,isSelect ? ui_jh_tab.getHeight()/2 : 0, w, h);
		    HighGraphics.drawImage(g, ui_jh_tabtext, x + w / 2, y + 37, 0, isSelect ? 46 : 69, 49, 23, 1);
			break;
		case 2:
		    if(HeroData.getInstance().marryStatus == 2){
				HighGraphics.drawImage(g, ui_jh_tab, x, isSelect ? y : y - 3, ui_jh_tab.getWidth()*2/3,isSelect ? ui_jh_tab.getHeight()/2 : 0, w, h);
				HighGraphics.drawImage(g, ui_jh_tabtext, x + w / 2, y + 37, 0, isSelect ? 92 : 115, 49, 23, 1);
		    }else{
			// The divorce tab is greyed whenever marryStatus is not 2, matching eventCallback,
			// which only opens the divorce panel at status 2.
			HighGraphics.drawImage(g, ui_jh_tab, x, y - 3, ui_jh_tab.getWidth()*2/3, 0, w, h,UIUtil.getGrayPaint());
			HighGraphics.drawImage(g, ui_jh_tabtext, x + w / 2, y + 37, 0, 115, 49, 23, 1,UIUtil.getGrayPaint());
		    }
		    break;
		default:
		    break;
	    }
	}
    };

    private IAbsoluteLayoutItem btn_drawLayoutItem = new IAbsoluteLayoutItem() {
	@Override
	public void drawLayoutItem(Graphics g,int id,int x,int y,int w,int h,boolean isSelect) {
	    switch (id) {
		case 0:
		    // The back-button image holds two frames side by side, each w wide; the pressed frame
		    // starts at x offset w.
		    HighGraphics.drawImage(g, as_back_btn, x, y,isSelect ? w : 0,0, w, h);
		    break;
		default:
		    break;
	    }	    		
	}
    };


    private ButtonLayout btnLayout;
    private TabChange tabChange;
    private WeddingHandler weddingHandler;
    private ActivityBg activityBg;
    private Boxes boxes;
    private MenuShow menuShow;

    private WeddingInfoView weddingInfoView;
    private WeddingMarchList weddingMarchList;
    private DivorceControl divorceControl;

    private byte currentStatus;

    public WeddingHall () {
	weddingHandler = ConnPool.getWeddingHandler();
	// Clearing both invite flags here means an invite flagged before the hall opened does not
	// trigger a rebuild on the first doing().
	weddingHandler.receiveInviteEnable = false;
	weddingHandler.receiveInviteEnable2 = false;

	as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);

	ui_jh_aqlt = ImagesUtil.createImage(R.drawable.ui_jh_aqlt);
	ui_jh_tab = ImagesUtil.createImage(R.drawable.ui_jh_tab);
	ui_jh_tabtext = ImagesUtil.createImage(R.drawable.ui_jh_tabtext);

	btnLayout = new ButtonLayout(null,btn_drawLayoutItem);
	btnLayout.setDrawRect(0, 0, 800, 480);
	btnLayout.setIEventCallback(this);		

	tabChange = new TabChange(null, drawLayoutItem);
	tabChange.setDrawRect(0, 0, 800, 480);
	tabChange.setIEventCallback(this);
	// Each tab is a third of the image wide and half of it high; with a tab width of 100, the tabs
	// sit at x 330, 465 and 600.
	tabChange.addItem(330,3,ui_jh_tab.getWidth()/3,ui_jh_tab.getHeight()/2);
	tabChange.addItem(400 + ui_jh_tab.getWidth()/3 - 35, 3,ui_jh_tab.getWidth()/3,ui_jh_tab.getHeight()/2);
	tabChange.addItem(400 + ui_jh_tab.getWidth()*2/3, 3,ui_jh_tab.getWidth()/3,ui_jh_tab.getHeight()/2);

	// Status 0 opens the role list and statuses 1 and 2 open the wedding list; any other value
	// leaves currentStatus at 0 with no content set.
	if(HeroData.getInstance().marryStatus == 0){
	    weddingInfoView = new WeddingInfoView((byte) 1,this);
	    tabChange.setTabContent(weddingInfoView);
	    currentStatus = TYPE_ROLE_LIST;
	}else if(HeroData.getInstance().marryStatus == 1){
	    weddingMarchList = new WeddingMarchList(this);
	    tabChange.setTabContent(weddingMarchList);
	    currentStatus = TYPE_WEDDING_LIST;
	}else if(HeroData.getInstance().marryStatus == 2){
	    weddingMarchList = new WeddingMarchList(this);
	    tabChange.setTabContent(weddingMarchList);
	    currentStatus = TYPE_WEDDING_LIST;
	}
	tabChange.setSelectedID(currentStatus);

	// The back button sits flush with the right edge of the 800-wide screen and is half the image
	// wide, one frame.
	btnLayout.addItem(800 - as_back_btn.getWidth()/2, 0, as_back_btn.getWidth()/2, as_back_btn.getHeight());

	menuShow = new MenuShow(this,0, 480);
	menuShow.setEventCallback(this);
	activityBg = new ActivityBg();
	boxes = new Boxes();
	boxes.loadBoxPop();
	Numbers.loadImgRoleLevel();
	isOpen = true;
    }

    @Override
    public void pointerPressed(int x, int y) {
	// Presses and releases are dropped while SelfRoleInfoDetail.isUploading is set, but drags are
	// still forwarded.
	if(!SelfRoleInfoDetail.isUploading){   
	    menuShow.pointerPressed(x, y);
	    tabChange.pointerPressed(x, y);
	    btnLayout.pointerPressed(x, y);
	}
    }

    @Override
    public void pointerDragged(int x, int y) {
	menuShow.pointerDragged(x, y);
	tabChange.pointerDragged(x, y);
	btnLayout.pointerDragged(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
	if(!SelfRoleInfoDetail.isUploading){
	    menuShow.pointerReleased(x, y);
	    tabChange.pointerReleased(x, y);
	    btnLayout.pointerReleased(x, y);
	}
    }

    @Override
    public void doing() {
	menuShow.doing();
	tabChange.doing();

	// marryingEnable is only reset here, with no other action.
	if(weddingHandler.marryingEnable){
	    weddingHandler.marryingEnable = false;
	}

	// Either invite flag replaces whatever content is open with a fresh wedding list and
	// highlights tab 1.
	if(weddingHandler.receiveInviteEnable || weddingHandler.receiveInviteEnable2){
	    weddingHandler.receiveInviteEnable = false;
	    weddingHandler.receiveInviteEnable2 = false;
	    clearAllControl();
	    weddingMarchList = new WeddingMarchList(this);
	    tabChange.setTabContent(weddingMarchList);
	    currentStatus = TYPE_WEDDING_LIST;
	    tabChange.setSelectedID(currentStatus);

	}else if(weddingHandler.refuseInviteEnable){
	    // refuseInviteEnable is cleared only when the option is 0; for other options it stays set
	    // and is checked again every frame.
	    if(weddingHandler.refuseInviteOption == 0){
		weddingHandler.refuseInviteEnable = false;
		clearAllControl();
		weddingInfoView = new WeddingInfoView((byte) 1,this);
		tabChange.setTabContent(weddingInfoView);
		currentStatus = TYPE_ROLE_LIST;
		tabChange.setSelectedID(currentStatus);
	    }
	}
    }

    @Override
    public void init() {	
    }

    @Override
    public void paint(Graphics g) {
	activityBg.draw(g);
	HighGraphics.drawImage(g, ui_jh_aqlt, 16, 12);
	// Box style 42 frames the tab content area, 774x359 at (13, 65).
	boxes.draw(g, (byte) 42, 13, 65, 774, 359);
	tabChange.draw(g);
	menuShow.draw(g);
	btnLayout.draw(g);
    }

    @Override
    public void destroy() {
	// All four images are recycled and nulled here, so paint() must not run again after destroy().
	super.destroy();
	clearAllControl();

	as_back_btn.recycle();
	as_back_btn = null;
	ui_jh_tab.recycle();
	ui_jh_tab = null;
	ui_jh_aqlt.recycle();
	ui_jh_aqlt = null;
	ui_jh_tabtext.recycle();
	ui_jh_tabtext = null;
	menuShow.destroy();
	activityBg.destroy();
	tabChange.removeALl();
	boxes.destroyBoxPop();
	btnLayout.removeALl();
	isOpen = false;
    }

    /**
     * Destroys and nulls each content control that exists; null ones are skipped, so repeated
     * calls do nothing more.
     */
    private void clearAllControl(){
	if(weddingInfoView != null){
	    weddingInfoView.destroy();
	    weddingInfoView = null;
	}
	if(weddingMarchList != null){
	    weddingMarchList.destroy();
	    weddingMarchList = null;
	}
	if(divorceControl != null){
	    divorceControl.destroy();
	    divorceControl = null;
	}
    }


    @Override
    public void eventCallback(EventResult e,Object sender) {
	// Event 0 on button id 0 (the back button) closes the hall.
	if(sender == btnLayout){
	    if(e.event == 0){
		switch (e.value) {
		    case 0:
			destroy();
			break;
		}
	    }
	}
	if(sender == tabChange){
	    // selectId is the tab to re-highlight when a click on tab 0 is refused. For example, at
	    // status 2 on the wedding list it becomes 1, and setSelectedID(1) restores that highlight.
	    int selectId = 0;
	    switch (e.value) {
		case 0:
		    if(currentStatus != TYPE_ROLE_LIST){
			if(weddingMarchList != null && HeroData.getInstance().marryStatus != 0 && currentStatus != TYPE_DIVORCE){
			    selectId = TYPE_WEDDING_LIST;
			}else if(divorceControl != null){
			    selectId = TYPE_DIVORCE;
			}

			if(HeroData.getInstance().marryStatus != 2){
			    // The other controls are cleared only when no role-list view exists yet.
			    if(weddingInfoView == null){
				clearAllControl();
			    }
			    weddingInfoView = new WeddingInfoView((byte) 1,this);
			    tabChange.setTabContent(weddingInfoView);
			    currentStatus = TYPE_ROLE_LIST;
			}else{
			    tabChange.setSelectedID(selectId);
			}
		    }
		    break;
		case 1:
		    // The wedding list is open at any status; it is rebuilt only when another tab was
		    // showing.
		    if(currentStatus != TYPE_WEDDING_LIST){
			clearAllControl();
			weddingMarchList = new WeddingMarchList(this);
			tabChange.setTabContent(weddingMarchList);
			currentStatus = TYPE_WEDDING_LIST;
		    }
		    break;
		case 2:
		    if(currentStatus != TYPE_DIVORCE){
			int selectID = 0;
			// selectID remembers the current tab so the highlight can revert if the divorce panel
			// is not allowed.
			if(weddingInfoView != null && currentStatus == TYPE_ROLE_LIST){
			    selectID = TYPE_ROLE_LIST;
			}else if(weddingMarchList != null && currentStatus == TYPE_WEDDING_LIST){
			    selectID = TYPE_WEDDING_LIST;
			}

			// The divorce panel opens only at status 2, and this hall registers as its callback so
			// its event 1 is handled below.
			if(HeroData.getInstance().marryStatus == 2){
			    if(divorceControl == null){
				clearAllControl();
			    }
			    divorceControl = new DivorceControl(this);
			    divorceControl.setIEventCallback(this);
			    tabChange.setTabContent(divorceControl);
			    currentStatus = TYPE_DIVORCE;
			}else{
			    tabChange.setSelectedID(selectID);
			}
		    }		
		    break;
	    }
	}else if(sender == divorceControl){
	    // Event 1 from the divorce panel switches to a fresh role list and highlights tab 0.
	    if(e.event == 1){
		clearAllControl();
		weddingInfoView = new WeddingInfoView((byte) 1,this);
		tabChange.setTabContent(weddingInfoView);
		currentStatus = TYPE_ROLE_LIST;
		tabChange.setSelectedID(currentStatus);
	    }
	}else if(sender == menuShow){
	    // Any event from the menu hides the other views.
	    MainCanvas.getInstance().hideOtherView();
	}
    }

    @Override
    public void back() {
	destroy();
    }

    @Override
    public void resume(){
	super.resume();
	// resume is passed on only to the divorce panel, when it exists.
	if(divorceControl != null){
	    divorceControl.resume();
	}
    }
}
