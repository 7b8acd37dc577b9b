/*
 * A scrollable list control that shows players from one of four server lists (all roles, friends,
 * the sociaty list, or nearby players), chosen by cState, with a search edit box and one toggle
 * button. The constructor loads images, wires the RectList and ButtonLayout callbacks back to this
 * object, clears the shared RoleHandler buffer and sends the page-1 request. Each frame, doing()
 * polls the RoleHandler reply flags, copies newly arrived entries from roleHandler.peopleVoList
 * into peopleList and notifies the owner's callback. RectList asks for further pages through
 * downloadMoreList. The highlighted row is kept in pressIndex and read through getSelectPelople.
 */
package com.evrabex.game.square.marry;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.citysuqare.PeopleVo;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDownloadMore;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class WeddingListShow extends Control implements IEventCallback,IListDownloadMore,IListDrawLine{
	
	private Image c_list_bg;
	
	private Image c_sex;
	
	private Image btn_s_2t_y;
	
	private Image c_text6;
	
	private Image c_text7;
	
	private RoleHandler roleHandler;
	
	private ArrayList<PeopleVo> peopleList;
	
	private ButtonLayout btnLayout;
	
	private RectList rectList;
	
	private String tipStr;
	
	/**
	 * Static, so drawLine and specialDraw read it; constructing another instance overwrites the
	 * value for every instance.
	 */
	public static byte cState;
	
	/**
	 * Index into peopleList of the highlighted row; the int default 0 means the first row counts
	 * as selected before any tap.
	 */
	private int pressIndex;
	
	private EditTextShow editText;
	
	private Boxes boxes;
	
	/**
	 * True while search results are shown; it switches both the button's text image and what a
	 * button press does.
	 */
	private boolean stateSearch;
	
	/**
	 * Construction time; doing() waits more than 1000 ms past it before creating the edit box.
	 */
	private long showTime;
	
	/**
	 * Draws button index 0; btn_s_2t_y holds two stacked states, so a pressed button reads the
	 * source from y=h, and in search mode c_text7 is likewise cut in halves by press state.
	 */
	private IAbsoluteLayoutItem drawLayoutItem = new IAbsoluteLayoutItem(){
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h, boolean isPressed) {
			switch(index){
			case 0:
				HighGraphics.drawImage(g,btn_s_2t_y,x,y,0,isPressed?h:0,w,h);
				if(!stateSearch){
					HighGraphics.drawImage(g,c_text6,w/2+x,h/2+y,Graphics.HCENTER|Graphics.VCENTER);
				}else{
					HighGraphics.drawImage(g, c_text7, x+w/2, y+h/2, 0, isPressed?c_text7.getHeight()/2:0, 
							c_text7.getWidth(), c_text7.getHeight()/2,Graphics.HCENTER|Graphics.VCENTER);
				}
				break;
			}
		}
	};
	
	public WeddingListShow(byte cState){
		WeddingListShow.cState=cState;
		c_list_bg=ImagesUtil.createImage(R.drawable.c_list_bg);
		c_sex=ImagesUtil.createImage(R.drawable.c_sex);
		btn_s_2t_y=ImagesUtil.createImage(R.drawable.btn_s_2t_y);
		c_text6=ImagesUtil.createImage(R.drawable.c_text6);
		c_text7=ImagesUtil.createImage(R.drawable.c_text7);
		roleHandler=ConnPool.getRoleHandler();
		peopleList=new ArrayList<PeopleVo>();
		btnLayout=new ButtonLayout(null, drawLayoutItem);
		// The layout's draw area is the whole 800x480 screen; the button's own rectangle is added
		// in init.
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		rectList=new RectList(88,90,260,263, 0, 45);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		rectList.setListDownloadMore(this);
		boxes=new Boxes();
		boxes.loadBoxImg21();
		// reqInit runs before init so the shared buffer is empty before the first request is sent.
		reqInit();
		init(cState);
		showTime=System.currentTimeMillis();
	}

	/**
	 * roleHandler.peopleVoList is shared with the handler, and doing() locates new entries by its
	 * size, so both lists must be cleared together.
	 */
	public void reqInit(){
		roleHandler.peopleVoList.clear();
		peopleList.clear();
		tipStr="";
	}
	
	private void reqAllRoleList(int pageIndex ,byte sortType){
		// Clearing the flag before sending means doing() reacts only once the reply sets it again;
		// the waiting overlay stays up until doing() cancels it.
		roleHandler.allRoleEnable=false;
		roleHandler.reqAllRoleList(pageIndex,sortType);
		WaitingShow.show();
	}
	
	private void reqFriendsList(int pageIndex ,byte sortType){
		roleHandler.friendsListEnable=false;
		roleHandler.reqFriendsList(pageIndex, sortType);
		WaitingShow.show();
	}
	
	private void reqSociatyList(int pageIndex ,byte sortType){
		roleHandler.selfSociatyListEnable=false;
		roleHandler.reqSelfScoiatyList(pageIndex,sortType);
		WaitingShow.show();
	}

	/**
	 * Nearby players have no page index, so this request always loads one complete set.
	 */
	private void reqNearbyList(byte sortType){
		roleHandler.nearbyPlayersEnable=false;
		roleHandler.reqNearbyPlayers((byte)0);
		WaitingShow.show();
	}
	
	private void init(byte cState){
		// Half the image height is used because btn_s_2t_y stacks the normal and pressed states.
		btnLayout.addItem(300, 376,btn_s_2t_y.getWidth(), btn_s_2t_y.getHeight()/2);
		reqList(cState);
	}
	
	/**
	 * States 1 to 4 each request page 1 with a fixed sort type; any other value sends nothing.
	 */
	private void reqList(byte cState){
		switch(cState){
		case 1:
			//所有人
			reqAllRoleList(1, (byte) 1);
			break;
		case 2:
			//好友
			reqFriendsList(1, (byte) 3);
			break;
		case 3:
			//家族
			reqSociatyList(1, (byte) 2);
			break;
		case 4:
			//附近的人
			reqNearbyList((byte) 1);
			break;
		}
	}

	@Override
	public void doing() {
		// The edit box is created lazily, about one second after the control appears.
		if(editText==null){
			if(System.currentTimeMillis()-showTime>1000){
				editText=new EditTextShow("", new Rectangle(130,379,160,22) , 10);
				editText.setHintStr(Strings.getString(R.string.login_create_tip), 0xff888888);
			}
		}
		if(roleHandler.friendsListEnable){
			WaitingShow.cancel();
			roleHandler.friendsListEnable=false;
			if(roleHandler.friendsListOption==0){
				//获得
				int allPeopleCount=roleHandler.peopleVoList.size()-roleHandler.count;
				if(roleHandler.count<=0){
					tipStr=Strings.getString(R.string.wedding_tip13);
				}
				for(int i=0;i<roleHandler.count;i++){
					peopleList.add(roleHandler.peopleVoList.get(allPeopleCount+i));
				}
				// Only the first page notifies the owner; later pages just grow the list.
				if(roleHandler.pageIndex==1){
					if(eventCallback!=null){
						eventCallback.eventCallback(new EventResult(0), this);
					}
				}
				// The list is given the new row count first, then told that loading has ended.
				rectList.resumeCount(peopleList.size());
				rectList.downloadFinish();
			}else if(roleHandler.friendsListOption==1){
				if(eventCallback!=null){
					eventCallback.eventCallback(new EventResult(0),this);
				}
				tipStr=roleHandler.friendsListError;
			}
		}
		if(roleHandler.selfSociatyListEnable){
			WaitingShow.cancel();
			roleHandler.selfSociatyListEnable=false;
			if(roleHandler.selfSociatyListOption==0){
				//获得
				int allPeopleCount=roleHandler.peopleVoList.size()-roleHandler.count;
				if(roleHandler.count<=0){
					tipStr=Strings.getString(R.string.wedding_tip13);
				}
				for(int i=0;i<roleHandler.count;i++){
					peopleList.add(roleHandler.peopleVoList.get(allPeopleCount+i));
				}
				if(roleHandler.pageIndex==1){
					if(eventCallback!=null){
						eventCallback.eventCallback(new EventResult(0), this);
					}
				}
				rectList.resumeCount(peopleList.size());
				rectList.downloadFinish();
			}else if(roleHandler.selfSociatyListOption==1){
				if(eventCallback!=null){
					eventCallback.eventCallback(new EventResult(0),this);
				}
				tipStr=roleHandler.selfSociatyListString;
			}
		}
		if(roleHandler.allRoleEnable){
			WaitingShow.cancel();
			roleHandler.allRoleEnable=false;
			if(roleHandler.allRoleOption==0){
				//获得
				int allPeopleCount=roleHandler.peopleVoList.size()-roleHandler.count;
				for(int i=0;i<roleHandler.count;i++){
					peopleList.add(roleHandler.peopleVoList.get(allPeopleCount+i));
				}
				if(roleHandler.pageIndex==1){
					if(eventCallback!=null){
						eventCallback.eventCallback(new EventResult(0),this);
					}
				}
				rectList.resumeCount(peopleList.size());
				rectList.downloadFinish();
				if(roleHandler.count<=0){
					tipStr=Strings.getString(R.string.wedding_tip13);
				}
			}else if(roleHandler.allRoleOption==1){
				if(eventCallback!=null){
					eventCallback.eventCallback(new EventResult(0),this);
				}
				tipStr=roleHandler.allRoleStr;
			}
		}
		if(roleHandler.nearbyPlayersEnable){
			WaitingShow.cancel();
			roleHandler.nearbyPlayersEnable=false;
			// Nearby results are not paged, so copying starts at index 0 rather than at the tail.
			if(roleHandler.nearbyPlayersOption==0){
				//获得
				if(roleHandler.count<=0){
					tipStr=Strings.getString(R.string.wedding_tip13);
				}
				for(int i=0;i<roleHandler.count;i++){
					peopleList.add(roleHandler.peopleVoList.get(i));
				}
				if(eventCallback!=null){
					eventCallback.eventCallback(new EventResult(0),this);
				}
				rectList.resumeCount(peopleList.size());
				rectList.downloadFinish();
			}else if(roleHandler.nearbyPlayersOption==1){
				tipStr=roleHandler.nearbyPlayersStr;
			}
		}
		
		if(roleHandler.searchRoleEnable){
			WaitingShow.cancel();
			roleHandler.searchRoleEnable=false;
			// Here a nonzero option means results arrived; reqInit cleared the buffer before the
			// search was sent, so the whole buffer is copied.
			if(roleHandler.searchRoleOption!=0){
				if(roleHandler.peopleVoList.size()!=0){
					for(int i=0;i<roleHandler.peopleVoList.size();i++){
						peopleList.add(roleHandler.peopleVoList.get(i));
					}
					rectList.resumeCount(peopleList.size());
					// Paging is turned off while search results are shown; the button handler
					// restores it when search mode ends.
					rectList.setListDownloadMore(null);
				}else{
					tipStr=Strings.getString(R.string.square_tip7);
				}
				// The selection resets to the first row, and the owner gets an event with value 0.
				pressIndex=0;
				if(eventCallback!=null){
					eventCallback.eventCallback(new EventResult(0,0), this);
				}
			}

		}
		
		// The list updates after the replies are merged, so it sees the new row count this same
		// frame.
		rectList.doing();
	}
	
	@Override
	public boolean pointerPressed(int x, int y) {
		rectList.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		// The edit box receives input only once doing() has created it.
		if(editText!=null){
			editText.pointerPressed(x, y);
		}
		return super.pointerPressed(x, y);
	}
	
	@Override
	public void pointerDragged(int x, int y) {
		rectList.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}
	
	@Override
	public void pointerReleased(int x, int y) {
		rectList.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
		if(editText!=null){
			editText.pointerReleased(x, y);
		}
	}

	@Override
	public void destroy() {
		// The images are recycled and set to null, so draw and drawLine must not run after
		// destroy.
		c_list_bg.recycle();
		c_list_bg=null;
		c_sex.recycle();
		c_sex=null;
		btn_s_2t_y.recycle();
		btn_s_2t_y=null;
		c_text6.recycle();
		c_text6=null;
		c_text7.recycle();
		c_text7=null;
		peopleList.clear();
		btnLayout.removeALl();
		// Clearing the shared buffer keeps a later list from miscounting its offsets.
		roleHandler.peopleVoList.clear();
		if(editText!=null){
			editText.destroy();
			editText=null;
		}
		rectList.destroy();
		boxes.destroyBoxImg21();
	}
	
	

	/**
	 * The columns are laid out as level at +24, name centred at +100, distance (state 4) or
	 * location at +188, and the gender icon at +225. The player's own row is drawn in yellow.
	 * Other rows are white when highlighted and dark blue otherwise.
	 */
	private void specialDraw(PeopleVo peopleVo,int stringx,int stringy,Graphics g,boolean helight){
		ImagesUtil.drawRoleLevel(g,peopleVo.level, stringx + 24, stringy + 10);
		g.setFont(SimpleUtil.SSMALL_FONT);
		// Text is centred vertically in the line; for example, a 45-pixel line with a 15-pixel
		// font gives an offset of 15.
		if (peopleVo.name.equals(HeroData.getInstance().name)) {
			HighGraphics.drawString(g, peopleVo.name, stringx + 100, stringy + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2,
					Graphics.HCENTER, 0xffff00);
			HighGraphics.drawString(g, (WeddingListShow.cState == 4)?peopleVo.distance:peopleVo.location, stringx + 188, stringy + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2,
					Graphics.HCENTER, 0xffff00);
		}else{
			HighGraphics.drawString(g, peopleVo.name, stringx + 100, stringy + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2,
					Graphics.HCENTER, helight?0xffffff:0x1f1450);
			HighGraphics.drawString(g, (WeddingListShow.cState == 4)?peopleVo.distance:peopleVo.location, stringx + 188, stringy + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2,
					Graphics.HCENTER, helight?0xffffff:0x1f1450);
		}
		// The default small font is restored so later drawing is not left in the smaller font.
		g.setFont(SimpleUtil.SMALL_FONT);
		// c_sex holds two icons side by side; gender 1 takes the right half and any other value
		// takes the left half.
		HighGraphics.drawImage(g,c_sex,stringx + 225, stringy + rectList.getLineHeight() / 2, 
				peopleVo.gender == 1?c_sex.getWidth()/2:0, 0, c_sex.getWidth()/2, c_sex.getHeight(), Graphics.VCENTER);
	}
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		if(sender==rectList){
			if(result.event==0){
				// A tap with no selected row (-1) changes neither pressIndex nor notifies the
				// owner.
				if(rectList.getSelectedIndex()!=-1){
					pressIndex=rectList.getSelectedIndex();
					if(eventCallback!=null){
						eventCallback.eventCallback(new EventResult(0), this);
					}
				}
			}
		}else if(sender==btnLayout){
			if(result.event==0){
				switch(result.value){
				//搜索
				case 0:
					if(!stateSearch){
						// Empty input shows the hint message instead of searching.
						if(editText!=null&&!editText.getInputStr().equals("")){
							reqInit();
							// Buffers are cleared first so the search reply fills from empty;
							// stateSearch turns on at once, before the reply arrives.
							roleHandler.reqSearchRole(cState, editText.getInputStr());
							editText.setInputStr("");
							stateSearch=true;
						}else{
							MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.login_create_tip)));
						}
					}else{
						// Leaving search mode restores paging and reloads page 1 of the current
						// list.
						stateSearch=false;
						reqInit();
						rectList.setListDownloadMore(this);
						reqList(cState);
					}
					break;
				}
			}
		}
	}

	public void setEventCallback(IEventCallback callback){
		eventCallback=callback;
	}
	
	public PeopleVo getSelectPelople(){
		// Returns null when nothing is selected or the index is past the list, for example right
		// after reqInit empties it.
		if(pressIndex==-1||pressIndex>=peopleList.size()){
			return null;
		}
		return peopleList.get(pressIndex);
	}

	@Override
	public void downloadFinish() {
	}

	@Override
	public void downloadMoreList() {
		switch(cState){
		case 1:
			// pageIndex and sumPage are the handler's values from the last reply; no request is
			// sent once the last page is loaded.
			if(roleHandler.pageIndex<roleHandler.sumPage){
				reqAllRoleList(roleHandler.pageIndex+1, (byte) 1);
			}
			break;
		case 2:
			if(roleHandler.pageIndex<roleHandler.sumPage){
				reqFriendsList(roleHandler.pageIndex+1,(byte) 3);
			}
			break;
		case 3:
			if(roleHandler.pageIndex<roleHandler.sumPage){
				reqSociatyList(roleHandler.pageIndex+1,(byte) 2);
			}
			break;
		// Nearby players arrive in one set, so there is nothing more to fetch.
		case 4:
			break;
		}
	}

	@Override
	public void setVisible(boolean visible) {
	}

	public void resume() {
		if(editText!=null){
			editText.resume();
		}
	}
	
	@Override
	public void draw(Graphics g) {
		// The draw order is frame, list, button, tip text, then the edit box on top.
		boxes.draw(g, (byte) 46, 83, 85, 292, 288);
		rectList.draw(g);
		btnLayout.draw(g);
		HighGraphics.drawString(g,tipStr, 100, 95, 0);
		if(editText!=null){
			editText.draw(g);
		}
	}
	
	@Override
	public void drawLine(Graphics g, int index, int linex, int liney,boolean isClicked) {
		// Each row background is three slices of c_list_bg: a left cap, a stretched middle and a
		// right cap; with w=260 the selected middle is 230 wide.
		int w=rectList.getRectArea().w;
		// Row indices past the loaded people are left blank.
		if(index<peopleList.size()){
			if(pressIndex==index){
				// In state 1 every row is drawn in colour; in the other states the slices of
				// offline players are drawn with a gray paint.
				if(WeddingListShow.cState == 1){
					HighGraphics.drawImage(g,c_list_bg, linex, liney+1, 1, 1, 15, 43);
					HighGraphics.drawFillImage(g,c_list_bg, linex+15, liney+1, w-30, 43, 17, 1, 15, 43);
					HighGraphics.drawImage(g,c_list_bg,linex+w-15, liney+1, 33, 1, 15, 43);
				}else{
					if(peopleList.get(index).online){
						HighGraphics.drawImage(g,c_list_bg, linex, liney+1, 1, 1, 15, 43);
						HighGraphics.drawFillImage(g,c_list_bg, linex+15, liney+1, w-30, 43, 17, 1, 15, 43);
						HighGraphics.drawImage(g,c_list_bg,linex+w-15, liney+1, 33, 1, 15, 43);
					}else{
						//不在线
						HighGraphics.drawImage(g,c_list_bg, linex, liney+1, 1, 1, 15, 43,UIUtil.getGrayPaint());
						HighGraphics.drawFillImage(g,c_list_bg, linex+15, liney+1, w-30, 43, 17, 1, 15, 43,UIUtil.getGrayPaint());
						HighGraphics.drawImage(g,c_list_bg,linex+w-15, liney+1, 33, 1, 15, 43,UIUtil.getGrayPaint());
					}
				}
			}else{
				// Unselected rows use shorter 35-pixel slices taken from y=49 and are drawn 5
				// pixels lower, so they appear inset compared with the highlighted row.
				if(WeddingListShow.cState == 1){
					HighGraphics.drawImage(g,c_list_bg, linex, liney+5, 4, 49, 12, 35);
					HighGraphics.drawFillImage(g,c_list_bg, linex+12, liney+5, w-24, 35, 17, 49, 15, 35);
					HighGraphics.drawImage(g,c_list_bg,linex+w-12, liney+5, 33, 49, 12, 35);
				}else{
					if(peopleList.get(index).online){
						HighGraphics.drawImage(g,c_list_bg, linex, liney+5, 4, 49, 12, 35);
						HighGraphics.drawFillImage(g,c_list_bg, linex+12, liney+5, w-24, 35, 17, 49, 15, 35);
						HighGraphics.drawImage(g,c_list_bg,linex+w-12, liney+5, 33, 49, 12, 35);
					}else{
						//不在线
						HighGraphics.drawImage(g,c_list_bg, linex, liney+5, 4, 49, 12, 35,UIUtil.getGrayPaint());
						HighGraphics.drawFillImage(g,c_list_bg, linex+12, liney+5, w-24, 35, 17, 49, 15, 35,UIUtil.getGrayPaint());
						HighGraphics.drawImage(g,c_list_bg,linex+w-12, liney+5, 33, 49, 12, 35,UIUtil.getGrayPaint());
					}
				}
			}
			specialDraw(peopleList.get(index), linex, liney, g, pressIndex==index);
		}
	}

}
