/*
 * Shows the guild's members as a scrollable table and keeps their order. The constructor loads
 * images, builds a RectList that calls back into this class to draw rows and report taps, and
 * sends a member request while a waiting indicator is shown. Rows live in the handler's shared
 * sociatyDetailVosList. Each doing() tick checks the handler's flag and, once a reply is in, sizes
 * the list and sorts it. A tapped row is passed to the registered callback as its index.
 * updateType() only changes the sort mode, so sort() must be called after it.
 */
package com.evrabex.game.sociaty.mainview.main;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.sociaty.SociatyDetailVo;
import com.evrabex.game.sociaty.baseinfo.SPermission;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.specialdraw.BarDraw;

import java.util.Collections;
import java.util.Comparator;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SLList extends Control implements IEventCallback,IListDrawLine{
	private RectList rectList;
	private Image s_bg1,c_sex,c_list_bg,smithy_right_bg2;
	private SociatyHandler sociatyHandler;
	/**
	 * Index of the last tapped row, or -1 when none; drawLine compares it with each row index to
	 * draw that row highlighted.
	 */
	private int pressIndex;
	private BarDraw barDraw;
	/**
	 * Three unit suffixes, indexed 0 to 2 by getOffLineTime.
	 */
	private String[] offlineTime;
	/**
	 * Read by sort() together with currPattern and changed only through updateType; any value
	 * outside the TYPE constants leaves the sort step out, and the hero's row is still moved to
	 * the top.
	 */
	public byte currType;//当前排序类型
	public byte currPattern;
	public static final byte TYPE_DEFAULT=0;//默认类型
	public static final byte TYPE_LEVEL=1;//按等级排列
	public static final byte TYPE_FIGHTING=2;//按战斗力排列
	public static final byte TYPE_CONTRIBUTION=3;//按贡献度排列
	public static final byte TYPE_OFFLINE=4;//最低下线时间
	public static final byte PATTERN_DEFAULT=0;
	public static final byte PATTERN_UP=1;
	public static final byte PATTERN_DOWN=2;
	public SLList() {
		s_bg1 = ImagesUtil.createImage(R.drawable.s_bg1);
		c_sex = ImagesUtil.createImage(R.drawable.c_sex);
		c_list_bg = ImagesUtil.createImage(R.drawable.c_list_bg);
		smithy_right_bg2 = ImagesUtil.createImage(R.drawable.smithy_right_bg2);
		Numbers.loadImgRoleLevel();
		sociatyHandler = ConnPool.getSociatyHandler();
		rectList = new RectList(164,153,460,270,0,45);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		barDraw = new BarDraw();
		offlineTime = Strings.getStringArray(R.array.sociaty_offline);
		init();
	}
	/**
	 * Clears the shared list so rows from an earlier load are not drawn while the new request is
	 * pending.
	 */
	private void reqInit(){
		sociatyHandler.sociatyDetailVosList.clear();
		pressIndex = -1;
	}
	private void init(){
		reqInit();
		reqSociatyRoleDetailInfo();
	}
	/**
	 * 请求帮派成员信息
	 */
	private void reqSociatyRoleDetailInfo() {
		// Cleared before the request is sent, so doing() reacts only to a reply that arrives after
		// this call.
		sociatyHandler.sociatyRoleDetailEnable = false;
		sociatyHandler.reqSociatyRoleDetailInfo();
		WaitingShow.show();
	}
	@Override
	public boolean pointerPressed(int x, int y) {
		rectList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}
	@Override
	public void pointerDragged(int x, int y) {
		rectList.pointerDragged(x, y);
	}
	@Override
	public void pointerReleased(int x, int y) {
		rectList.pointerReleased(x, y);
	}
	@Override
	public void doing() {
		// The flag is reset right away, so each reply is handled once even though doing() runs
		// every tick.
		if (sociatyHandler.sociatyRoleDetailEnable) {
			WaitingShow.cancel();
			sociatyHandler.sociatyRoleDetailEnable = false;
			// Only these three option codes resize and re-sort the list; any other reply just ends
			// the waiting indicator.
			if (sociatyHandler.sociatyRoleDetailOption == 0
					||sociatyHandler.sociatyRoleDetailOption==2
					||sociatyHandler.sociatyRoleDetailOption==3) {
				rectList.resumeCount(sociatyHandler.sociatyDetailVosList.size());
				sort();
			}
		}
		rectList.doing();
	}
	@Override
	public void draw(Graphics g) {
		HighGraphics.drawImage(g, smithy_right_bg2, 400, 290, 3);
		rectList.draw(g);
	}
	@Override
	public void destroy() {
		s_bg1.recycle();
		s_bg1=null;
		c_sex.recycle();
		c_sex=null;
		c_list_bg.recycle();
		c_list_bg=null;
		smithy_right_bg2.recycle();
		smithy_right_bg2=null;
		rectList.destroy();
	}
	
	@Override
	public void drawLine(Graphics g, int index, int linex, int liney,
			boolean isClicked) {
		// RectList may report more lines than the list holds, for example right after reqInit
		// clears it, so rows past the end are skipped instead of read.
		if (index < sociatyHandler.sociatyDetailVosList.size()) {
			SociatyDetailVo sociatyDetailVo = sociatyHandler.sociatyDetailVosList.get(index);
			specialDraw(sociatyDetailVo, linex, liney, g, pressIndex==index);
		}
	}
	private void specialDraw(SociatyDetailVo sociatyDetailVo,int x, int y, Graphics g, boolean isSelected) {
		//绘制背景图片
		barDraw.drawListBar(g, x, y, rectList.getRectArea().w, rectList.getLineHeight(), isSelected, sociatyDetailVo.online?null:UIUtil.getGrayPaint());
		g.setFont(SimpleUtil.SSMALL_FONT);
		//绘制名字
		HighGraphics.drawString(g, sociatyDetailVo.name, x+43, y+(rectList.getLineHeight()-SimpleUtil.SSMALL_FONT_HEIGHT)/2, 1, isSelected?0xffffff:0);
		//绘制人物等级
		ImagesUtil.drawRoleLevel(g, sociatyDetailVo.level, x+108, y+10);
		//绘制权限
		HighGraphics.drawString(g, SPermission.getPermissionName(sociatyDetailVo.permission), x+164, y+(rectList.getLineHeight()-SimpleUtil.SSMALL_FONT_HEIGHT)/2, 1, isSelected?0xffffff:0);
		//绘制战斗力
		HighGraphics.drawString(g, sociatyDetailVo.fighting+"", x+226, y+(rectList.getLineHeight()-SimpleUtil.SSMALL_FONT_HEIGHT)/2, 1, isSelected?0xffffff:0);
		//绘制贡献
		HighGraphics.drawString(g, sociatyDetailVo.contribution+"", x+292, y+(rectList.getLineHeight()-SimpleUtil.SSMALL_FONT_HEIGHT)/2, 1, isSelected?0xffffff:0);
		//绘制性别
		HighGraphics.drawImage(g, c_sex, x+344, y+rectList.getLineHeight()/2, sociatyDetailVo.gender==1?c_sex.getWidth()/2:0, 0, c_sex.getWidth()/2, c_sex.getHeight(), 2);
		//绘制离线时间
		HighGraphics.drawString(g, getOffLineTime(sociatyDetailVo.offLine), x+426, y+(rectList.getLineHeight()-SimpleUtil.SSMALL_FONT_HEIGHT)/2, 1, isSelected?0xffffff:0);
		// Restores the font that was replaced for the row text, then draws six column separators
		// at the middle of the row.
		g.setFont(SimpleUtil.SMALL_FONT);
		barDraw.drawIsolation(g, x+82, rectList.getLineHeight()/2+y);
		barDraw.drawIsolation(g, x+132, rectList.getLineHeight()/2+y);
		barDraw.drawIsolation(g, x+192, rectList.getLineHeight()/2+y);
		barDraw.drawIsolation(g, x+261, rectList.getLineHeight()/2+y);
		barDraw.drawIsolation(g, x+326, rectList.getLineHeight()/2+y);
		barDraw.drawIsolation(g, x+384, rectList.getLineHeight()/2+y);
	}
	/**
	 * Chooses a divisor and a suffix by range: values below 24 are shown as they are with suffix
	 * 0, values from 24 to 719 are divided by 24 with suffix 1, and larger values are divided by
	 * 720 with suffix 2. For example, 50 gives "2" plus suffix 1 and 1500 gives "2" plus suffix 2.
	 * Negative values fall into the first branch.
	 */
	private String getOffLineTime(int offLine){
		if(offLine<24)
			return offLine+offlineTime[0];
		else if(offLine>=24 && offLine<720)
			return (offLine/24)+offlineTime[1];
		else
			return (offLine/720)+offlineTime[2];
	}
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Reacts only to event 0 with a real selection. It records the index for highlighting and
		// forwards it as an EventResult(0, index) with this control as sender.
		if (sender.equals(rectList) && result.event == 0 && rectList.getSelectedIndex()!=-1) {
			pressIndex = rectList.getSelectedIndex();
			if(eventCallback!=null)
				eventCallback.eventCallback(new EventResult(0, pressIndex), this);
		}
	}
	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}
	/**
	 * Reads the shared list directly, so the index must come from the current order; a later
	 * sort() moves rows.
	 */
	public SociatyDetailVo getSelectedVo(int pressIndex) {
		return sociatyHandler.sociatyDetailVosList.get(pressIndex);
	}
	
	public int getLineY(int selectIndex) {
		return rectList.getSelectedLineY();
	}
	public void resumeCount() {
		rectList.resumeCount(sociatyHandler.sociatyDetailVosList.size());
	}

	/**
	 * Collections.sort is stable, so pairs a comparator calls equal (return 0) keep their current
	 * order. In every non-default mode a pattern other than UP or DOWN makes all pairs equal and
	 * leaves the list as it is.
	 */
	public void sort() {
		if(currType == TYPE_DEFAULT){
			Collections.sort(sociatyHandler.sociatyDetailVosList, new Comparator<SociatyDetailVo>(){

				@Override
				public int compare(SociatyDetailVo lhs, SociatyDetailVo rhs) {
				// Default order: online members come before offline ones, then lower permission
				// values first, then higher level first. For example, two online members with
				// permission 1 at levels 30 and 20 are ordered 30, then 20.
				int flag = -1;
				
				if(lhs.online == false && rhs.online == true)
					return 1;
				else if(lhs.online == true && rhs.online == false)
					return flag;
				
				if(lhs.permission > rhs.permission)
					flag = 1;
				else if(lhs.permission < rhs.permission)
					flag = -1;
				else{
					if(lhs.level > rhs.level)
						flag = -1;
					else if(lhs.level < rhs.level)
						flag = 1;
					else
						flag = 0;
				}
				return flag;
				}
			});		
		}else if(currType == TYPE_CONTRIBUTION){
			Collections.sort(sociatyHandler.sociatyDetailVosList, new Comparator<SociatyDetailVo>(){
				@Override
				public int compare(SociatyDetailVo lhs, SociatyDetailVo rhs) {
					int flag = -1;
					// UP sorts ascending and DOWN sorts descending on contribution. The fighting,
					// level and offline comparators below follow the same pattern on their own
					// field.
					if(currPattern == PATTERN_UP){
						if(lhs.contribution < rhs.contribution)
							flag = -1;
						else if(lhs.contribution > rhs.contribution)
							flag = 1;
						else
							flag = 0;
					}
					else if(currPattern == PATTERN_DOWN){
						if(lhs.contribution < rhs.contribution)
							flag = 1;
						else if(lhs.contribution > rhs.contribution)
							flag = -1;
						else
							flag = 0;
					}
					else{
						flag = 0;
					}
					return flag;
				}});
		}else if(currType == TYPE_FIGHTING){
			Collections.sort(sociatyHandler.sociatyDetailVosList, new Comparator<SociatyDetailVo>(){
				@Override
				public int compare(SociatyDetailVo lhs, SociatyDetailVo rhs) {
					int flag = -1;
					if(currPattern == PATTERN_UP){
						if(lhs.fighting < rhs.fighting)
							flag = -1;
						else if(lhs.fighting > rhs.fighting)
							flag = 1;
						else
							flag = 0;
					}else if(currPattern == PATTERN_DOWN){
						if(lhs.fighting < rhs.fighting)
							flag = 1;
						else if(lhs.fighting > rhs.fighting)
							flag = -1;
						else
							flag = 0;
					}
					else{
						flag = 0;
					}
					return flag;
				}});
		}else if(currType == TYPE_LEVEL){
			Collections.sort(sociatyHandler.sociatyDetailVosList, new Comparator<SociatyDetailVo>(){
				@Override
				public int compare(SociatyDetailVo lhs, SociatyDetailVo rhs) {
					int flag = -1;
					if(currPattern == PATTERN_UP){
						if(lhs.level < rhs.level)
							flag = -1;
						else if(lhs.level > rhs.level)
							flag = 1;
						else
							flag = 0;
					}else if(currPattern == PATTERN_DOWN){
						if(lhs.level < rhs.level)
							flag = 1;
						else if(lhs.level > rhs.level)
							flag = -1;
						else
							flag = 0;
					}
					else{
						flag = 0;
					}
					return flag;
				}});
		}else if(currType == TYPE_OFFLINE){
			Collections.sort(sociatyHandler.sociatyDetailVosList, new Comparator<SociatyDetailVo>(){
				@Override
				public int compare(SociatyDetailVo lhs, SociatyDetailVo rhs) {
					int flag = -1;
					if(currPattern == PATTERN_UP){
						if(lhs.offLine < rhs.offLine)
							flag = -1;
						else if(lhs.offLine > rhs.offLine)
							flag = 1;
						else
							flag = 0;
					}else if(currPattern == PATTERN_DOWN){
						if(lhs.offLine < rhs.offLine)
							flag = 1;
						else if(lhs.offLine > rhs.offLine)
							flag = -1;
						else
							flag = 0;
					}
					else{
						flag = 0;
					}
					return flag;
				}});
		}
		// After any sort, the row whose id matches the hero's id is moved to index 0, so the
		// player's own row always comes first. Only the first match is moved.
		SociatyDetailVo vo = null;
		for(int i=0;i<sociatyHandler.sociatyDetailVosList.size();i++){
			if(sociatyHandler.sociatyDetailVosList.get(i).id==HeroData.getInstance().id){
				vo = sociatyHandler.sociatyDetailVosList.get(i);
				sociatyHandler.sociatyDetailVosList.remove(i);
				break;
			}
		}
		if(vo != null)
			sociatyHandler.sociatyDetailVosList.add(0,vo);
	}
	/**
	 * Tapping the current column again steps its pattern forward; choosing a new column starts it
	 * at ascending. The list is not reordered here.
	 */
	public void updateType(byte type) {
		
		if(currType == type){
			updatePattern();
		}else{
		currType = type;
		currPattern = PATTERN_UP;
		}
	}
	/**
	 * Cycles UP, then DOWN, then back to the default type and pattern. For example, from pattern 2
	 * the increment gives 3, which resets both fields. In the default type the pattern is ignored
	 * by its comparator.
	 */
	private void updatePattern() {
		currPattern ++;
		if(currPattern >= 3){
			currPattern = PATTERN_DEFAULT;
			currType = TYPE_DEFAULT;
		}
	}
	public byte getCurrType() {
		return currType;
	}
	public byte getCurrPattern() {
		return currPattern;
	}
}
