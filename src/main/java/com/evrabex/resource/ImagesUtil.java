/*
 * Static holder for lazily created UI images and small animations, grouped as load, draw and
 * destroy methods per widget. Most load methods create their image only while the field is null,
 * so repeated calls reuse it. The draw methods expect the matching load to have run first. destroy
 * methods recycle the image and null the field so a later load rebuilds it. Drawing copies cells
 * out of sprite sheets through HighGraphics, and Numbers draws digits in a style chosen by a byte
 * code.
 */
package com.evrabex.resource;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.evrabex.region.Region;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiInfo2;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;

import j2ab.android.appstar.J2ABMIDletActivity;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class ImagesUtil {

	/** 状态类型选择框的图片 */
	public static Image imgSelectSkill;
	/** 状态提示框的图片 */
	public static Image imgSelectSkillTip;
	/** 状态提示框的信息的背景图片 */
	public static Image imgSelectSkillTipBg;
	public static AnimiInfo animiSelectSkill;
	public static AnimiInfo2 animiSelectSkillTip;

	
	public static Image imgLevelBackground;
	
	public static Image createImage(String route, String name) {
		Image img = Image.createImage(route, name);
		return img;
	}
	
	public static Image createSrcImage(String name) {
		Image img = Image.createSrcImage(name);
		return img;
	}
	
	public static Image createImage(int resid) {
		return Image.createImage(resid);
	}
	
	/**
	 * destroySelectSkill never recycles this background, so once loaded it outlives the rest of
	 * the select-skill group.
	 */
	public static void loadSelectSkillTipBg() {
		if (imgSelectSkillTipBg == null) {
			imgSelectSkillTipBg = ImagesUtil.createImage("battle", "ui_zd_wordbg");
		}
	}

	/**
	 * 加载状态类型选择框的图片
	 */
	public static void loadSelectSkill() {
		// The null test on imgSelectSkill alone guards the whole group; destroySelectSkill nulls
		// every member it loads, so a later call reloads them together.
		if (imgSelectSkill == null) {
			animiSelectSkill = new AnimiInfo("/selectskill");
			imgSelectSkill = ImagesUtil.createImage("", "selectskill");
			imgSelectSkillTip = ImagesUtil.createImage(R.drawable.battle_selectskill);
			if (imgSelectSkillTipBg == null) {
				imgSelectSkillTipBg = ImagesUtil.createImage("battle", "ui_zd_wordbg");
			}
			animiSelectSkillTip = new AnimiInfo2(R.raw.battle_selectskill);
		}
	}
	
	/**
	 * 销毁状态选择框
	 */
	public static void destroySelectSkill() {
		if (imgSelectSkill != null) {
			imgSelectSkill.recycle();
			imgSelectSkill = null;
		}
		animiSelectSkill = null;
		if (imgSelectSkillTip != null) {
			imgSelectSkillTip.recycle();
			imgSelectSkillTip = null;
		}
		animiSelectSkillTip = null;
	}
	

	/**
	 * 加载等级背景图片
	 */
	public static void loadLevelBackground() {
		if (imgLevelBackground == null) {
			imgLevelBackground = ImagesUtil.createImage(R.drawable.levelbackground);
		}
	}
	
	/**
	 * 绘制状态提示框中的人物等级背景
	 * @param g
	 * @param level
	 * @param centerx 背景底边中点的x坐标
	 * @param topy 背景顶部的y坐标(数字基线依据)
	 */
	public static void drawRoleLevel(Graphics g, int level, int centerx, int topy) {
		// The level picks both a 34-pixel-wide cell of imgLevelBackground and a digit style: 1–10
		// gives offset 0 and style 13, 11–30 gives 34 and 14, 31–49 gives 68 and 15, and 50 and
		// above gives 102 and 30. Level 25 reads the cell at x 34 with style 14. The cell is
		// bottom-anchored at topy+27, so its top sits at topy, and the digits sit 6 px above that
		// bottom and 1 px left of centre.
		final int sh = 27;
		byte numbertype = 30;
		int offx = 102;
		if (level < 11) {
			numbertype = 13;
			offx = 0;
		} else if (level < 31) {
			numbertype = 14;
			offx = 34;
		} else if (level < 50) {
			numbertype = 15;
			offx = 68;
		} 
		HighGraphics.drawImage(g, imgLevelBackground, centerx, topy + sh, offx, 0, 34, sh, Graphics.BOTTOM | Graphics.HCENTER);
		Numbers.draw(g, numbertype, level, centerx - 1, topy + sh - 6, Graphics.BOTTOM | Graphics.HCENTER, 2, null);
	}
	
	/**
	 * 聊天按钮
	 */
	public static Image imgChatButton;
	private static AnimiPlayer chat;
	private static boolean showWait ;
	private static long waitingTime;
	/**
	 * Requires loadChatButton before chatBtnDoing or drawChatBtn, since both use chat without a
	 * null check.
	 */
	public static void loadChatButton(){
		if(imgChatButton == null){
			imgChatButton = ImagesUtil.createImage(R.drawable.chat_new);
			chat = new AnimiPlayer(new AnimiInfo("/liaotian"));
			chat.setImage(imgChatButton);	
			chat.setDuration(1);
		}
	}
	/**
	 * Called once per tick, it advances one frame until the last frame is reached. It then rewinds
	 * to frame 0 and holds there. Once more than 1000 ms have passed, the flag clears and the next
	 * call resumes stepping.
	 */
	public static void chatBtnDoing(){
		if(!showWait){
			chat.nextFrame(false);
			if(chat.isLastFrame()){
				//开始等待
				showWait = true;
				waitingTime = System.currentTimeMillis();
				chat.setCurrentFrame(0);
			}
		}
		if(showWait && System.currentTimeMillis() - waitingTime > 1000){
			showWait = false;
		}
	}
	public static void drawChatBtn(Graphics g){
		// Channel id 500 moves the button 30 px further right, to x = half width + 40 instead of +
		// 10; y is always a quarter of the height + 10.
		if(J2ABMIDletActivity.channel != null && J2ABMIDletActivity.channel.getChannel_id() == 500){
			chat.draw(g,imgChatButton.getWidth()/2 + 40,imgChatButton.getHeight()/4 + 10);
		}
		else{
			chat.draw(g,imgChatButton.getWidth()/2 + 10,imgChatButton.getHeight()/4 + 10);
		}
	}
	
	
	/**
	 * 财富图标 金魂豆元宝
	 */
	public static Image imgWealthIcos;
	/** 加载财富图标 金魂豆元宝 */
	public static void loadWealthIcos() {
		if (imgWealthIcos == null) {
			imgWealthIcos = ImagesUtil.createImage(R.drawable.wealth_icos);
		}
	}
	/**
	 * 绘制货币
	 * @param g
	 * @param tx 货币图标x
	 * @param tcy 货币图标中心y
	 * @param nx 货币数值的x
	 * @param ncy 货币数值的中心y
	 * @param type 货币类型 0~4
	 * @param value 货币数值
	 */
	public static void drawWealth(Graphics g, int tx, int tcy, int nx, int ncy, int type, int value) {
		
		// English and Vietnamese sheets have hand-measured cells per type, so each case gives its
		// own source y, width and height. A type outside 0–4 draws no icon.
		if (Region.isEn()) { 
			switch (type) {
			case 0:
				HighGraphics.drawImage(g, ImagesUtil.imgWealthIcos, tx, tcy, 0, 0 , 32, 22, Graphics.VCENTER);
				break;
			case 1:
				HighGraphics.drawImage(g, ImagesUtil.imgWealthIcos, tx, tcy, 0, 22 , 32, 22, Graphics.VCENTER);
				break;
			case 2:
				HighGraphics.drawImage(g, ImagesUtil.imgWealthIcos, tx, tcy, 0, 45, 32, 22, Graphics.VCENTER);
				break;
			case 3:
				HighGraphics.drawImage(g, ImagesUtil.imgWealthIcos, tx, tcy, 0, 67, 32, 22, Graphics.VCENTER);
				break;
			case 4:
				HighGraphics.drawImage(g, ImagesUtil.imgWealthIcos, tx, tcy, 0, 90, 32, 22, Graphics.VCENTER);
				break;
			default:
				break;
			}	
		} else 	if (Region.isVN()) { 
			switch (type) {
			case 0:
				HighGraphics.drawImage(g, ImagesUtil.imgWealthIcos, tx, tcy, 0, 0 , 32, 19, Graphics.VCENTER);
				break;
			case 1:
				HighGraphics.drawImage(g, ImagesUtil.imgWealthIcos, tx, tcy, 0, 19 , 34, 19, Graphics.VCENTER);
				break;
			case 2:
				HighGraphics.drawImage(g, ImagesUtil.imgWealthIcos, tx, tcy, 0, 40, 29, 19, Graphics.VCENTER);
				break;
			case 3:
				HighGraphics.drawImage(g, ImagesUtil.imgWealthIcos, tx, tcy, 0, 58, 33, 17, Graphics.VCENTER);
				break;
			case 4:
				HighGraphics.drawImage(g, ImagesUtil.imgWealthIcos, tx, tcy, 0, 77, 36, 17, Graphics.VCENTER);
				break;
			default:
				break;
			}	
		}else{
			// Other regions use a uniform strip, with source y = icoHeight * type; with the
			// defaults, type 2 reads a 34×19 cell at y 38.
			int icoHeight = 19;
			if (Region.isEn()) {
				icoHeight = 23;
			}
			int i=34;
			if (Region.isEn()) {
				i=30;
			}
			HighGraphics.drawImage(g, ImagesUtil.imgWealthIcos, tx, tcy, 0, icoHeight * type, i, icoHeight, Graphics.VCENTER);
		}
		// Maps the currency type to its digit style; a type outside 0–4 keeps style 0.
		byte numbertype = 0;
		switch (type) {
			//魂石
			case 0:
				numbertype = 21;
				break;
			//金魂币
			case 1:
				numbertype = 22;
				break;
			//元宝
			case 2:
				numbertype = 23;
				break;
			//体力
			case 3:
				numbertype = 24;
				break;
			//经验
			case 4:
				numbertype = 26;
				break;
		}
		Numbers.draw(g, numbertype, value, nx, ncy, Graphics.TOP | Graphics.VCENTER);
	}

	public static Image imgExp;
	public static void loadExpIcos() {
		if (imgExp == null) {
			imgExp = ImagesUtil.createImage(R.drawable.ui_cw_smz);
		}
	}
	
	/**
	 * Always copies the 36×19 cell at y 76 of imgExp and draws the value in digit style 31.
	 */
	public static void drawExpWealth(Graphics g, int tx, int tcy, int nx, int ncy, int type, int value) {
		HighGraphics.drawImage(g, ImagesUtil.imgExp, tx, tcy, 0, 76, 36, 19, Graphics.VCENTER);
		Numbers.draw(g, (byte)31, value, nx, ncy, Graphics.TOP | Graphics.VCENTER);
	}
	
	/** 销毁财富图标 金魂豆元宝 */
	public static void destroyWealth() {
		// Call only after loadWealthIcos, since the field is recycled without a null check.
		imgWealthIcos.recycle();
		imgWealthIcos = null;
	}
	/**
	 * 功能按钮 背景图
	 */
	public static Image imgBtnMenu1;
	/** 加载功能按钮 */
	public static void loadBtnMenu() {
		if (imgBtnMenu1 == null) {
			imgBtnMenu1 = ImagesUtil.createImage(R.drawable.btn_menu_1);
		}
	}
	/**
	 * 画功能按钮
	 * @param g
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param isPressed 是否被按下
	 */
	public static void drawBtnMenu(Graphics g, int x, int y, int w, int h, boolean isPressed) {
		// Builds a stretchable button from three pieces. A 29-px left cap comes first, then a
		// middle tiled from a 21×33 source at x 34, then the left cap rotated as the right cap.
		// The pressed state reads the row starting at y = h, so the sheet stacks normal above
		// pressed. With w 120, the middle spans 62 px from x+29 and the right cap starts at x+91.
		final int sw = 29;
		final int sh = h;
		HighGraphics.drawImage(g, imgBtnMenu1, x, y, 0, isPressed ? sh : 0, sw, sh);
		HighGraphics.drawFillImage(g, imgBtnMenu1, x + sw, y, w - sw * 2, sh, 34, isPressed ? sh : 0, 21, 33);
		HighGraphics.drawImageRotate(g, imgBtnMenu1, x + w - sw, y, sw, sh, 0, isPressed ? sh : 0, 2);
	}
	/** 销毁功能按钮 */
	public static void destroyBtnMenu() {
		if (imgBtnMenu1 != null) {
			imgBtnMenu1.recycle();
			imgBtnMenu1 = null;
		}
	}
	
	/**
	 * 玩家VIP等级表记
	 */
	public static Image imgVipLevel;
	/** 加载vip等级表记 */
	public static void loadVipLevel() {
		if (imgVipLevel == null) {
			imgVipLevel = ImagesUtil.createImage(R.drawable.vip_icon);
		}
	}
	/**
	 * 绘制VIP等级的表记
	 * @param g
	 * @param cx 背景的中心x坐标
	 * @param cy 背景的中心y坐标
	 * @param level vip的等级
	 */
	public static void drawVipLevel(Graphics g, int cx, int cy, int level, boolean open) {
		drawVipLevel(g, cx, cy, level, open, 1f, 1f);
	}
	/**
	 * The 54×50 badge comes from the sheet origin. The digit glyph is a 23×25 cell in a grid
	 * starting at x 54, five per row: level 7 reads column 2, row 1, at source (100, 25). The
	 * glyph is drawn 10 px above centre, and both parts use the gray paint when open is false.
	 */
	public static void drawVipLevel(Graphics g, int cx, int cy, int level, boolean open ,float scalex , float scaley) {
		// The exact float compare matches the literal 1f the short overload passes, taking the
		// path that leaves the canvas untouched.
		if(scalex ==1f && scaley==1f){
		HighGraphics.drawImage(g, imgVipLevel, cx, cy, 0, 0, 54, 50, Graphics.HCENTER | Graphics.VCENTER,open?null:UIUtil.getGrayPaint());
		HighGraphics.drawImage(g, imgVipLevel, cx, cy - 10, 54 + (level % 5) * 23, (level / 5) * 25, 23, 25, Graphics.HCENTER | Graphics.VCENTER,open?null:UIUtil.getGrayPaint());
		}else{
			Canvas cav = g.getCanvas();
			cav.save();
			// Scaling about (cx, cy) keeps the badge centred. save and restore confine the scale
			// to these two draws, so later drawing is unaffected.
			cav.scale(scalex, scaley, cx, cy);
			HighGraphics.drawImage(g, imgVipLevel, cx, cy, 0, 0, 54, 50, Graphics.HCENTER | Graphics.VCENTER,open?null:UIUtil.getGrayPaint());
			HighGraphics.drawImage(g, imgVipLevel, cx, cy - 10, 54 + (level % 5) * 23, (level / 5) * 25, 23, 25, Graphics.HCENTER | Graphics.VCENTER,open?null:UIUtil.getGrayPaint());
			cav.restore();
		}
	}
	/** 销毁vip等级表记 */
	public static void destroyVipLevel() {
		if (imgVipLevel != null) {
			imgVipLevel.recycle();
			imgVipLevel = null;
		}
	}
	
	/**
	 * 画填充图片 自适应扩大、缩小图片
	 * @param g 画布
	 * @param img 图片资源
	 * @param x 画布坐标
	 * @param y 画布坐标
	 * @param w 画布尺寸
	 * @param h 画布尺寸
	 * @param clipX 左边不变区域图片坐标
	 * @param clipY 左边不变区域图片坐标
	 * @param clipW 左边不变区域图片尺寸
	 * @param clipH 左边不变区域图片尺寸
	 * @param clipX2 中间变化区域图片坐标
	 * @param clipY2 中间变化区域图片坐标
	 * @param clipW2 中间变化区域图片尺寸
	 * @param clipH2 中间变化区域图片尺寸
	 */
	public static void drawFillImage(Graphics g, Image img, int x, int y, int w, int h, 
			int clipX, int clipY, int clipW, int clipH, 
			int clipX2, int clipY2, int clipW2, int clipH2) {
		drawFillImage(g, img, x, y, w, h, clipX, clipY, clipW, clipH, clipX2, clipY2, clipW2, clipH2, null);
	}
	/**
	 * 画填充图片 自适应扩大、缩小图片
	 * @param g 画布
	 * @param img 图片资源
	 * @param x 画布坐标
	 * @param y 画布坐标
	 * @param w 画布尺寸
	 * @param h 画布尺寸
	 * @param clipX 左边不变区域图片坐标
	 * @param clipY 左边不变区域图片坐标
	 * @param clipW 左边不变区域图片尺寸
	 * @param clipH 左边不变区域图片尺寸
	 * @param clipX2 中间变化区域图片坐标
	 * @param clipY2 中间变化区域图片坐标
	 * @param clipW2 中间变化区域图片尺寸
	 * @param clipH2 中间变化区域图片尺寸
	 * @param paint
	 */
	public static void drawFillImage(Graphics g, Image img, int x, int y, int w, int h, 
			int clipX, int clipY, int clipW, int clipH, 
			int clipX2, int clipY2, int clipW2, int clipH2, Paint paint) {
		// The middle spans w minus two caps, and the right cap is the left cap mirrored. With w
		// 100 and clipW 7, the middle runs from x+7 for 86 px and the mirror starts at x+93.
		HighGraphics.drawImage(g, img, x, y, clipX, clipY, clipW, clipH, paint);
		HighGraphics.drawFillImage(g, img, x + clipW, y, w - clipW * 2, h, clipX2, clipY2, clipW2, clipH2, paint);
		HighGraphics.clipGame(g);
		// 右边为左边区域的镜像
		g.drawRegion(img, clipX, clipY, clipW, clipH, Graphics.TRANS_MIRROR, x + w - clipW, y, Graphics.LEFT | Graphics.TOP, paint);
	}
	
	/**
	 * 图标的背景 
	 * @param g
	 * @param x
	 * @param y
	 * @param w 宽度
	 */
	public static void drawAvatarLineBg(Graphics g, Image img, int x, int y, int w) {
		//左右各画出7像素 中间平铺
		drawFillImage(g, img, x, y, w, img.getHeight(), 0, 0, 7, 25, 9, 0, 14, 25);
	}
	
	
	public static Image ui_cw_yslv;
	
	/**
	 * Also loads the pet-level digit set, which destoryPetLevelNumbers releases together with the
	 * image.
	 */
	public static void loadImgPetElementLevel() {
		if (ui_cw_yslv == null) {
			ui_cw_yslv=ImagesUtil.createImage(R.drawable.ui_cw_yslv);
		}
		Numbers.loadPetLevelNumbers();
	}
	public static void destoryPetLevelNumbers() {
		Numbers.destoryPetLevelNumbers();
		if (ui_cw_yslv!=null) {
			ui_cw_yslv.recycle();
			ui_cw_yslv=null;
		}
	}
	/**
	 * The label is centred a quarter image width left of cx, and the digits start a quarter width
	 * right of cx. Both are 16 px below cy and use style 33's neighbour, style 32.
	 */
	public static void drawPetElementLeve(Graphics g, int cx, int cy, int level) {
		HighGraphics.drawImage(g, ui_cw_yslv, cx-ui_cw_yslv.getWidth()/4, cy+16, Graphics.HCENTER|Graphics.VCENTER);
		Numbers.draw(g, (byte)32, level , cx+ui_cw_yslv.getWidth()/4, cy+16, Graphics.LEFT|Graphics.VCENTER);
	}
	
	// 加载CommitHelloNum资源
	private static Image c_icon_bg;//发出消息的背景
	
	/**
	 * The hello and friend pairs load and release the same Numbers set, so destroying either one
	 * releases digits the other also draws with.
	 */
	public static void loadCommitHelloNum() {
		c_icon_bg=createImage(R.drawable.ui_num_sqxx_di);
		Numbers.loadCommitHelloNum();
	}
	// 销毁commithello资源
	public static void destoryCommitHelloNum() {
		Numbers.destoryCommitHelloNum();
		if (c_icon_bg!=null) {
			c_icon_bg.recycle();
			c_icon_bg=null;
		}
	}
	//画CommitHelloNum。cx，cy为数字的中心点
	public static void drawCommitHelloNum(Graphics g, int cx, int cy, int num) {
		// The background is centred 4 px right of cx while the digits start at cx, left-aligned in
		// style 33.
		HighGraphics.drawImage(g, c_icon_bg, cx+4, cy, Graphics.HCENTER | Graphics.VCENTER);
		Numbers.draw(g, (byte)33, num, cx, cy, Graphics.LEFT | Graphics.VCENTER);
	}
	
	
	// 加载CommitFriendNum资源
	private static Image c_friend_bg;//朋友界面的背景
	
	public static void loadCommitFriendNum() {
		c_friend_bg=createImage(R.drawable.ui_num_sqxx_di);
		Numbers.loadCommitHelloNum();
	}
	// 销毁CommitFriendNum资源
	public static void destoryCommitFriendNum() {
		Numbers.destoryCommitHelloNum();
		if (c_friend_bg!=null) {
			c_friend_bg.recycle();
			c_friend_bg=null;
		}
	}
	//画CommitFriendNum。cx，cy为数字的中心点
	public static void drawCommitFriendNum(Graphics g, int cx, int cy, int num) {
		HighGraphics.drawImage(g, c_friend_bg, cx+4, cy, Graphics.HCENTER | Graphics.VCENTER);
		Numbers.draw(g, (byte)33, num, cx, cy, Graphics.LEFT | Graphics.VCENTER);
	}
}
