/*
 * Draws resizable framed boxes from one skin image per box type. Four corner pieces, four edge
 * strips and, for some types, a center fill or a solid colored rectangle are placed around a
 * target rectangle. Two static tables, CORNERS and LINES, hold the source rectangles for each
 * type, and the row used is the one whose index equals the type constant. draw picks the image and
 * center treatment for the type in its switch, then lays out the frame the same way for every
 * type. Paired load and destroy methods handle each image: load creates it only while the field is
 * null, and destroy recycles it and sets the field back to null. A caller must load a type's image
 * before drawing that type.
 */
package com.evrabex.resource;

import android.graphics.Paint;

import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * Holds the skin images as fields. All but imgBoxDialog belong to the instance, so each Boxes
 * object loads and frees its own copies. imgBoxDialog is static and is shared by every instance.
 */
public class Boxes{

	/**
	 * Each constant is a row index into both CORNERS and LINES, so its value must match the
	 * position of that type's rows. Indices 2, 7, 9, 15 to 21, 23 to 32, 34 and 38 have rows but
	 * no constant. Those rows still have to stay in place, because removing or inserting any row
	 * shifts every later type onto the wrong rectangles.
	 */
	public static final byte TYPE_BOX_Q7 = 0;
	public static final byte TYPE_BOX_Q8 = 1;
	public static final byte TYPE_DIALOG2 = 3;
	public static final byte TYPE_DIALOG = 4;
	public static final byte TYPE_BOX_MSG = 5;
	public static final byte TYPE_CHAT_BG = 6;
	public static final byte TYPE_ROLE_BOX = 8;
	public static final byte TYPE_LIST_BG = 10;
	public static final byte TYPE_MESSAGEBOX_BG = 11;
	public static final byte TYPE_NOTICE_BG = 12;
	public static final byte TYPE_HALLBATTLE_BG = 13;
	public static final byte TYPE_HALLBATTLEROLE_BG = 14;
	public static final byte TYPE_BOX_07 = 22;
	public static final byte TYPE_BOX_17 = 33;
	public static final byte TYPE_BOX_Q1 = 35;
	public static final byte TYPE_BOX_19 = 36;
	public static final byte TYPE_BOX_20 = 37;
	public static final byte TYPE_BOX_AS = 39;
	public static final byte TYPE_BOX_AS1 = 40;
	public static final byte TYPE_BOX_AS2 = 41;
	public static final byte TYPE_BOX_POP = 42;
	public static final byte TYPE_BOX_Q3 = 43;
	public static final byte TYPE_BOX_CHAT1 = 44;
	public static final byte TYPE_BOX_CALENDAR = 45;
	public static final byte TYPE_BOX_21 = 46;
	public static final byte TYPE_BOX_22 = 47;
	public static final byte TYPE_BOX_23 = 48;
	public static final byte TYPE_BOX_24 = 49;
	public static final byte TYPE_BOX_25 = 50;
	public static final byte TYPE_BOX_26 = 51;
	public static final byte TYPE_BOX_27 = 52;
	public static final byte TYPE_BOX_28 = 53;
	public static final byte TYPE_BOX_POP2 = 54;
	public static final byte TYPE_BOX_BAG = 55;
	public static final byte TYPE_BOX_Q4 = 56;
	public static final byte TYPE_BOX_Q5 = 57;
	public static final byte TYPE_BOX_29 = 58;
	public static final byte TYPE_BOX_30 = 59;
	public static final byte TYPE_BOX_PAY = 60;
	public static final byte TYPE_BOX_31 = 61;
	public static final byte TYPE_BOX_32 = 62;
	public static final byte TYPE_BOX_ACTIVITY = 63;
	public static final byte TYPE_BOX_Q6 = 64;
	public static final byte TYPE_BOX_BLACK = 65;
	public static final byte TYPE_BOX_PAY_BLUE = 66;
	public static final byte TYPE_BOX_PAY_alpha = 67;
	public static final byte TYPE_BOX_SERVER_BG = 68;
	public static final byte TYPE_BOX_33 = 69;
	public static final byte TYPE_BOX_ROLESELECT = 70;

	/**
	 * Each image field is null until its load method runs and goes back to null after its destroy
	 * method. draw reads the field chosen for the box type, so the matching load call has to come
	 * first.
	 */
	public Image imgSociaViewBg;
	private Image imgchatbg;
	private Image imgBoxRole;
	private Image imgListBg;
	private Image imgNoticeBg;// 通知栏
	private Image imgHallBattleBg;
	private Image imgHallBattRoleBg;
	private Image imgBoxBlack;
	public Image imgBoxImgq1;
	public Image imgBoxImg07;
	public Image imgBoxImg19;
	public Image imgBoxImg20;
	public Image imgBoxImgAs;
	public Image imgBoxImgAs1;
	public Image imgBoxImgAs2;
	public Image imgBoxPop;
	public Image imgBoxImgq3;
	public Image box_chat_1;
	public Image box_calendar;
	public Image imgBoxImg21;
	public Image imgBoxImg22;
	public Image imgBoxImg23;
	public Image imgBoxImg24;
	public Image imgBoxImg25;
	public Image imgBoxImg26;
	public Image imgBoxImg27;
	public Image imgBoxImg28;
	public Image imgBoxPop2;
	public Image imgBoxBag;
	public Image imgBoxQ4;
	public Image imgBoxQ5;
	public Image imgBoxImg29;
	public Image imgBoxImg30;
	public Image imgBoxPay;
	public Image imgBoxImg31;
	public Image imgBoxImg32;
	public Image imageBoxActivity;
	public Image imgBoxQ6;
	public Image imgBoxQ7;
	public Image imgBoxQ8;
	public Image imagePayBlue;
	public Image imagePayAlpha;
	public Image ui_fwq_frame01;
	public Image imgBoxImg33;
	
	public Image imgBoxRoleSelect;

	public Image imgBoxImgMsg;// 聊天框背景图片
	/**
	 * This field is static, so loadDialog and destroyDialog act on one image shared by all
	 * instances. Destroying it through any instance affects every Boxes object that draws
	 * TYPE_DIALOG.
	 */
	public static Image imgBoxDialog;
	public Image imgBoxDialog2;
	// per box type: source rects {x, y, w, h} of the four corners (top-left, top-right, bottom-left, bottom-right)
	private static final int[][][] CORNERS = {
		{//TYPE_BOX_Q7
			{0, 1, 23, 23}, 
			{48, 1, 23, 23}, 
			{0, 48, 23, 23}, 
			{48, 48, 23, 23}
		},
		{//TYPE_BOX_Q8
			{0, 0, 16, 16}, 
			{34, 0, 16, 16}, 
			{0, 34, 16, 16}, 
			{34, 34, 16, 16}
		},
		{
			{0, 54, 210, 67}, 
			{51, 4, 20, 20}, 
			{26, 27, 20, 20}, 
			{51, 27, 20, 20}
		},
		{//TYPE_DIALOG2
			{0, 0, 15, 15}, 
			{31, 0, 15, 15}, 
			{0, 31, 15, 15}, 
			{31, 31, 15, 15}
		},
		{//TYPE_DIALOG
			{6, 5, 36, 32}, 
			{48, 5, 36, 32}, 
			{6, 43, 36, 32}, 
			{48, 43, 36, 32}
		},
		{//TYPE_BOX_MSG
			{0, 0, 24, 24}, 
			{59, 0, 24, 24}, 
			{0, 48, 24, 24}, 
			{48, 59, 24, 24}
		},
		{
			{5, 7, 20, 20}, 
			{28, 7, 20, 20}, 
			{5, 29, 20, 20}, 
			{28, 29, 20, 20}
		},
		{
			{7, 2, 20, 20}, 
			{32, 2, 20, 20}, 
			{7, 26, 20, 20}, 
			{32, 26, 20, 20}
		},
		{//TYPE_ROLE_BOX
			{0, 0, 36, 36}, 
			{90, 0, 36, 36}, 
			{0, 91, 36, 36}, 
			{90, 91, 36, 36}
		},
		{
			{3, 16, 20, 20}, 
			{27, 16, 20, 20}, 
			{3, 39, 20, 20}, 
			{27, 39, 20, 20}
		},
		{
			{0, 0, 16, 16}, 
			{34, 0, 16, 16}, 
			{0, 34, 16, 16}, 
			{34, 34, 16, 16}
		},
		{//TYPE_MESSAGEBOX_BG
			{3, 16, 20, 20}, 
			{27, 16, 20, 20}, 
			{3, 39, 20, 20}, 
			{27, 39, 20, 20}
		},
		{//TYPE_NOTICE_BG
			{5, 18, 20, 20}, 
			{34, 18, 20, 20}, 
			{5, 43, 20, 20}, 
			{34, 43, 20, 20}
		},
		{//TYPE_HALLBATTLE_BG
			{4, 13, 20, 20}, 
			{29, 13, 20, 20}, 
			{4, 36, 20, 20}, 
			{29, 36, 20, 20}
		},
		{//HALLBATTLEROLE
			{3, 3, 24, 24}, 
			{31, 3, 24, 24}, 
			{3, 31, 24, 24}, 
			{31, 31, 24, 24}
		},
		{//no
			{251, 17, 20, 20}, 
			{273, 17, 20, 20}, 
			{251, 39, 20, 20}, 
			{273, 39, 20, 20}
		},
		{//no
			{2, 12, 20, 20}, 
			{25, 12, 20, 20}, 
			{2, 34, 20, 20}, 
			{25, 34, 20, 20}
		},
		{
			{2, 13, 20, 20}, 
			{25, 13, 20, 20}, 
			{2, 36, 20, 20}, 
			{25, 36, 20, 20}
		},
		{
			{4, 54, 20, 20}, 
			{28, 54, 20, 20}, 
			{4, 77, 20, 20}, 
			{28, 77, 20, 20}
		},
		{
			{2, 8, 20, 20}, 
			{26, 8, 20, 20}, 
			{2, 32, 20, 20}, 
			{26, 32, 20, 20}
		},
		{
			{2, 16, 20, 20}, 
			{25, 16, 20, 20}, 
			{2, 39, 20, 20}, 
			{25, 39, 20, 20}
		},
		{
			{2, 19, 26, 26}, 
			{33, 19, 26, 26}, 
			{2, 49, 26, 26}, 
			{33, 49, 26, 26}
		},
		{
			{0, 0, 29, 29}, 
			{60, 0, 29, 29}, 
			{0, 60, 29, 29}, 
			{60, 60, 29, 29}
		},
		{
			{9, 15, 70, 20}, 
			{87, 15, 70, 20}, 
			{24, 48, 20, 20}, 
			{59, 48, 20, 20}
		},
		{
			{9, 11, 20, 20}, 
			{39, 11, 20, 20}, 
			{9, 36, 20, 20}, 
			{39, 36, 20, 20}
		},
		{
			{2, 5, 20, 20}, 
			{28, 5, 20, 20}, 
			{2, 29, 20, 20}, 
			{28, 29, 20, 20}
		},
		{
			{5, 5, 20, 20}, 
			{29, 5, 20, 20}, 
			{5, 28, 20, 20}, 
			{29, 28, 20, 20}
		},
		{
			{4, 3, 15, 16}, 
			{40, 3, 15, 16}, 
			{4, 41, 15, 16}, 
			{40, 41, 15, 16}
		},
		{
			{2, 3, 16, 16}, 
			{44, 3, 16, 16}, 
			{2, 44, 16, 16}, 
			{44, 44, 16, 16}
		},
		{
			{3, 3, 16, 16}, 
			{43, 3, 16, 16}, 
			{3, 43, 16, 16}, 
			{43, 43, 16, 16}
		},
		{
			{1, 0, 18, 17}, 
			{37, 0, 17, 17}, 
			{1, 36, 18, 16}, 
			{37, 36, 17, 16}
		},
		{
			{1, 0, 12, 9}, 
			{28, 0, 13, 9}, 
			{1, 24, 12, 11}, 
			{28, 24, 13, 11}
		},
		{
			{0, 0, 11, 9}, 
			{25, 0, 10, 9}, 
			{0, 21, 11, 10}, 
			{25, 21, 10, 10}
		},
		{
			{0, 0, 1, 1}, 
			{0, 0, 1, 1}, 
			{2, 29, 20, 20}, 
			{28, 29, 20, 20}
		},
		{
			{0, 0, 25, 25}, 
			{52, 0, 25, 25}, 
			{0, 52, 25, 25}, 
			{52, 52, 25, 25}
		},
		{
			{0, 0, 20, 20}, 
			{50, 0, 20, 20}, 
			{0, 50, 20, 20}, 
			{50, 50, 20, 20}
		},
		{
			{0, 0, 10, 10}, 
			{22, 0, 10, 10}, 
			{0, 22, 10, 10}, 
			{22, 22, 10, 10}
		},
		{
			{0, 0, 26, 26}, 
			{54, 0, 26, 26}, 
			{0, 54, 26, 26}, 
			{54, 54, 26, 26}
		},
		{
			{4, 4, 16, 16}, 
			{40, 4, 16, 16}, 
			{4, 40, 16, 16}, 
			{40, 40, 16, 16}
		},
		{
			{0, 0, 14, 14}, 
			{30, 0, 14, 14}, 
			{0, 30, 14, 14}, 
			{30, 30, 14, 14}
		},
		{
			{0, 0, 45, 45}, 
			{428, 0, 45, 45}, 
			{0, 262, 45, 45}, 
			{428, 262, 45, 45}
		},
		{
			{0, 0, 38, 38}, 
			{222, 0, 38, 38}, 
			{0, 319, 38, 38}, 
			{222, 319, 38, 38}
		},
		{
			{0, 0, 35, 35}, 
			{72, 0, 35, 35}, 
			{0, 72, 35, 35}, 
			{72, 72, 35, 35}
		},
		{
			{0, 0, 35, 35}, 
			{72, 0, 35, 35}, 
			{0, 72, 35, 35}, 
			{72, 72, 35, 35}
		},
		{
			{0, 0, 12, 12}, 
			{26, 0, 12, 12}, 
			{0, 26, 12, 12}, 
			{26, 26, 12, 12}
		},
		{
			{0, 0, 26, 26}, 
			{54, 0, 26, 26}, 
			{0, 54, 26, 26}, 
			{54, 54, 26, 26}
		},
		{
			{0, 0, 18, 18}, 
			{38, 0, 18, 18}, 
			{0, 38, 18, 18}, 
			{38, 38, 18, 18}
		},
		{
			{0, 0, 30, 30}, 
			{59, 0, 30, 30}, 
			{0, 58, 30, 30}, 
			{59, 58, 30, 30}
		},
		{
			{3, 28, 14, 14}, 
			{32, 28, 14, 14}, 
			{3, 57, 14, 13}, 
			{32, 57, 14, 13}
		},
		{
			{2, 0, 32, 0}, 
			{65, 0, 29, 0}, 
			{2, 29, 32, 31}, 
			{65, 29, 29, 31}
		},
		{
			{2, 0, 32, 0}, 
			{65, 0, 29, 0}, 
			{0, 21, 40, 31}, 
			{73, 21, 40, 31}
		},
		{
			{0, 0, 13, 13}, 
			{25, 0, 13, 13}, 
			{0, 27, 13, 13}, 
			{25, 27, 13, 13}
		},
		{
			{0, 0, 25, 27}, 
			{50, 0, 25, 27}, 
			{0, 46, 25, 27}, 
			{50, 46, 25, 27}
		},
		{
			{1, 1, 21, 20}, 
			{45, 1, 21, 20}, 
			{1, 42, 21, 20}, 
			{45, 42, 21, 20}
		},
		{
			{0, 0, 20, 20}, 
			{42, 0, 20, 20}, 
			{0, 42, 20, 20}, 
			{42, 42, 20, 20}
		},
		{
			{0, 0, 32, 0}, 
			{0, 0, 29, 0}, 
			{0, 33, 41, 42}, 
			{81, 33, 41, 42}
		},
		{
			{0, 0, 20, 20}, 
			{42, 0, 20, 20}, 
			{0, 42, 20, 20}, 
			{42, 42, 20, 20}
		},
		{
			{0, 0, 40, 40}, 
			{82, 0, 40, 40}, 
			{0, 82, 40, 40}, 
			{82, 82, 40, 40}
		},
		{
			{4, 3, 25, 28}, 
			{59, 3, 27, 28}, 
			{4, 57, 25, 31}, 
			{59, 57, 27, 31}
		},
		{
			{0, 0, 31, 35}, 
			{56, 0, 32, 35}, 
			{0, 59, 31, 32}, 
			{56, 59, 32, 32}
		},
		{
			{1, 1, 20, 20}, 
			{43, 1, 20, 20}, 
			{1, 43, 20, 20}, 
			{43, 43, 20, 20}
		},
		{
			{1, 1, 10, 10}, 
			{23, 1, 10, 10}, 
			{1, 23, 10, 10}, 
			{23, 23, 10, 10}
		},
		{
			{2, 2, 14, 14}, 
			{33, 2, 14, 14}, 
			{2, 33, 14, 14}, 
			{33, 33, 14, 14}
		},
		{
			{1, 1, 18, 18}, 
			{39, 1, 18, 18}, 
			{1, 39, 18, 18}, 
			{39, 39, 18, 18}
		},
		{
			{2, 0, 32, 0}, 
			{65, 0, 29, 0}, 
			{0, 34, 30, 29}, 
			{63, 34, 30, 29}
		},
		{
			{2, 3, 29, 32}, 
			{56, 3, 29, 32}, 
			{2, 59, 29, 32}, 
			{56, 59, 29, 32}
		},
		{
			{6, 5, 15, 15}, 
			{43, 5, 15, 15}, 
			{6, 42, 15, 15}, 
			{43, 42, 15, 15}
		},
		{
			{1, 1, 15, 15}, 
			{33, 1, 15, 15}, 
			{1, 33, 15, 15}, 
			{33, 33, 15, 15}
		},
		{
			{0, 0, 19, 19}, 
			{41, 0, 18, 19}, 
			{0, 41, 19, 18}, 
			{41, 41, 18, 18}
		},
		{
			{0, 0, 32, 32}, 
			{66, 0, 32, 32}, 
			{0, 66, 32, 32}, 
			{66, 66, 32, 32}
		},
		{
			{0, 0, 16, 16}, 
			{34, 0, 16, 16}, 
			{0, 34, 16, 16}, 
			{34, 34, 16, 16}
		},
	};
	
	// per box type: source rects {x, y, w, h} of the top, bottom, left and right edges, optionally followed by the center fill
	private static final int[][][] LINES = {
		{//TYPE_BOX_Q7
			{25, 1, 20, 23}, 
			{25, 48, 20, 23}, 
			{0, 25, 23, 19}, 
			{48, 25, 23, 19},
			{25, 26, 18, 18}
		},
		{//TYPE_BOX_Q8
			{17, 0, 16, 16}, 
			{17, 34, 16, 16}, 
			{0, 17, 16, 16}, 
			{34, 17, 16, 16},
			{17, 17, 16, 16}
		},
		{
			{198, 6, 20, 20}, 
			{198, 50, 20, 20}, 
			{171, 28, 20, 20}, 
			{225, 28, 20, 20},
		},
		{//TYPE_DIALOG2
			{16, 0, 14, 15}, 
			{16, 31, 14, 15}, 
			{0, 16, 15, 14}, 
			{31, 16, 15, 14},
			{16, 16, 14, 14}
		},
		{//TYPE_DIALOG
			{129, 8, 36, 33},
			{129, 84, 36, 33},
			{89, 46, 36, 33},
			{169, 46, 36, 33},
		},
		{//TYPE_BOX_MSG
			{25, 0, 33, 24}, 
			{25, 48, 33, 24}, 
			{0, 25, 24, 22}, 
			{59, 25, 24, 22},
		},
		{
			{58, 14, 20, 2}, 
			{58, 41, 20, 2}, 
			{53, 18, 2, 20}, 
			{80, 18, 2, 20},			
		},
		
		{
			{77, 4, 20, 20}, 
			{77, 50, 20, 20}, 
			{55, 27, 20, 20}, 
			{99, 27, 20, 20},
			{19,51,20,20}
		},
		{//TYPE_ROLE_BOX
			{37, 0, 52, 36}, 
			{37, 91, 52, 36}, 
			{0, 37, 36, 53}, 
			{90, 37, 36, 53},
		},
		{
			{75, 3, 20, 20}, 
			{75, 49, 20, 20}, 
			{52, 26, 20, 20}, 
			{98, 26, 20, 20},			
		},
		{
			{17, 0, 16, 16}, 
			{17, 34, 16, 16}, 
			{0, 17, 16, 16}, 
			{34, 17, 16, 16}
		},
		{//TYPE_MESSAGEBOX_BG
			{75, 3, 20, 20}, 
			{75, 49, 20, 20}, 
			{52, 26, 20, 20}, 
			{98, 26, 20, 20},			
		},
		{
			{94, 7, 20, 20}, 
			{94, 57, 20, 20}, 
			{67, 31, 20, 20}, 
			{121, 31, 20, 20},			
		},
		{
			{82, 5, 20, 20}, 
			{82, 49, 20, 20}, 
			{55, 27, 20, 20}, 
			{109, 27, 20, 20},			
		},
		{
			{66, 13, 24, 2}, 
			{66, 47, 24, 2}, 
			{60, 19, 2, 24}, 
			{94, 19, 2, 24},			
		},
		{
			{323, 4, 20, 20}, 
			{323, 52, 20, 20}, 
			{301, 28, 20, 20}, 
			{345, 28, 20, 20},			
		},
		{
			{72, 2, 20, 20}, 
			{72, 48, 20, 20}, 
			{50, 25, 20, 20}, 
			{94, 25, 20, 20},			
		},
		{
			{72, 2, 20, 20}, 
			{72, 48, 20, 20}, 
			{50, 25, 20, 20}, 
			{94, 25, 20, 20},			
			{48, 51, 20, 20},
		},
		{
			{78, 55, 20, 20}, 
			{78, 101, 20, 20}, 
			{56, 78, 20, 20}, 
			{100, 78, 20, 20},
			{52,102,20,20},
		},
		{
			{72, 2, 20, 20}, 
			{72, 48, 20, 20}, 
			{50, 25, 20, 20}, 
			{94, 25, 20, 20},			
			{48, 51, 20, 20},
		},
		{
			{73, 4, 20, 20}, 
			{73, 48, 20, 20}, 
			{51, 26, 20, 20}, 
			{95, 26, 20, 20},			
			{49, 51, 20, 20},
		},
		{
			{94, 5, 26, 26}, 
			{94, 65, 26, 26}, 
			{64, 35, 26, 26}, 
			{124, 35, 26, 26},
			{63,66,26,26},			
		},
		{
			{30, 0, 29, 29},
			{30, 60, 29, 29},
			{0, 30, 29, 29},
			{60, 30, 29, 29},
		},
		{
			{130, 42, 10, 20}, 
			{149, 46, 10, 20}, 
			{97, 40, 20, 10}, 
			{97, 58, 20, 10},			
		},
		{
			{88, 9, 20, 20}, 
			{88, 36, 20, 20}, 
			{63, 21, 20, 20}, 
			{114, 19, 20, 20},			
		},
		{
			{75, 4, 20, 20}, 
			{75, 28, 20, 20}, 
			{51, 16, 20, 20}, 
			{98, 13, 20, 20},			
		},
		{
			{54, 5, 20, 20}, 
			{54, 28, 20, 20}, 
			{78, 28, 20, 20}, 
			{78, 6, 20, 20},			
		},
		{
			{22, 3, 15, 16}, 
			{22, 41, 15, 16}, 
			{4, 22, 15, 16}, 
			{40, 22, 15, 16},			
		},
		{
			{23, 3, 16, 16}, 
			{23, 44, 16, 16}, 
			{2, 24, 16, 16}, 
			{44, 24, 16, 16},			
		},
		{
			{23, 3, 16, 16}, 
			{23, 43, 16, 16}, 
			{3, 23, 16, 16}, 
			{43, 23, 16, 16},			
		},
		{
			{20, 0, 16, 17}, 
			{20, 36, 16, 16}, 
			{1, 18, 18, 17},
			{37, 18, 17, 17},
		},
		{
			{14, 0, 13, 9}, 
			{14, 24, 13, 11}, 
			{1, 10, 12, 13},
			{28, 10, 13, 13},
		},
		{
			{12, 0, 12, 9}, 
			{12, 21, 12, 10}, 
			{0, 10, 11, 10},
			{25, 10, 10, 10},
		},
		{
			{0, 0, 1, 1}, 
			{75, 28, 20, 20}, 
			{51, 16, 20, 20},			
			{98, 13, 20, 20},
		},
		{
			{26, 0, 25, 25}, 
			{26, 52, 25, 25}, 
			{0, 26, 25, 25}, 
			{52, 26, 25, 25},
		},
		{
			{25, 0, 20, 20}, 
			{25, 50, 20, 20}, 
			{0, 25, 20, 20}, 
			{50, 25, 20, 20},
			{25,25,20,20},
		},
		{
			{11, 0, 10, 10}, 
			{11, 22, 10, 10}, 
			{0, 11, 10, 10}, 
			{22, 11, 10, 10},
		},
		{
			{27, 0, 26, 26}, 
			{27, 54, 26, 26}, 
			{0, 27, 26, 26}, 
			{54, 27, 26, 26},
		},
		{
			{22, 4, 16, 16}, 
			{22, 40, 16, 16}, 
			{4, 22, 16, 16}, 
			{40, 22, 16, 16},
		},
		{
			{15, 0, 14, 14}, 
			{15, 30, 14, 14}, 
			{0, 15, 14, 14}, 
			{30, 15, 14, 14},
		},
		{
			{46, 0, 381, 45}, 
			{46, 262, 381, 45}, 
			{0, 46, 45,215}, 
			{428, 46, 45,215},
		},
		{
			{39, 0, 182, 38}, 
			{39, 319, 182, 38}, 
			{0, 39, 38,279}, 
			{222, 39, 38,279},
		},
		{
			{36, 0, 35, 35}, 
			{36, 72, 35, 35}, 
			{0, 36, 35,35}, 
			{72, 36, 35,35},
		},
		{
			{36, 0, 35, 35}, 
			{36, 72, 35, 35}, 
			{0, 36, 35,35}, 
			{72, 36, 35,35},
		},
		{
			{13, 0, 12, 12}, 
			{13, 26, 12, 12}, 
			{0, 13, 12, 12}, 
			{26, 13, 12, 12},
		},
		{
			{27, 0, 26, 26}, 
			{27, 54, 26, 26}, 
			{0, 27, 26, 26}, 
			{54, 27, 26, 26},
		},
		{
			{19, 0, 18, 18}, 
			{19, 38, 18, 18}, 
			{0, 19, 18, 18}, 
			{38, 19, 18, 18},
		},
		{
			{31, 0, 27, 30}, 
			{31, 58, 27, 30}, 
			{0, 31, 30, 26}, 
			{59, 31, 30, 26},
		},
		{
			{18, 28, 13, 14}, 
			{18, 57, 13, 13}, 
			{3, 43, 14, 13}, 
			{32, 43, 14, 13},			
		},
		{
			{2, 29, 32, 0}, 
			{35, 29, 29, 31}, 
			{2, 0, 32, 28}, 
			{65, 0, 29, 28},
		},
		{
			{2, 29, 32, 0}, 
			{41, 21, 30, 31}, 
			{0, 0, 40, 20}, 
			{73, 0, 40, 20},
			{41, 0, 30, 20},
		},
		{
			{14, 0, 10, 13}, 
			{14, 27, 10, 13}, 
			{0, 14, 13, 12}, 
			{25, 14, 13, 12},
		},
		{
			{28, 0, 21, 27}, 
			{28, 46, 21, 27}, 
			{0, 28, 25, 17}, 
			{50, 28, 25, 17},
		},
		{
			{23, 1, 21, 20}, 
			{23, 42, 21, 20}, 
			{1, 24, 21, 17}, 
			{45, 24, 21, 17},
		},
		{
			{21, 0, 20, 20}, 
			{21, 42, 20, 20}, 
			{0, 21, 20, 20}, 
			{42, 21, 20, 20},
			{21,21,20,20},
		},
		{
			{0, 0, 32, 0}, 
			{42, 33, 36, 42}, 
			{0, 0, 41, 32}, 
			{81, 0, 41, 32},
		},
		{
			{21, 0, 20, 20}, 
			{21, 42, 20, 20}, 
			{0, 21, 20, 20},
			{42, 21, 20, 20},
			{21, 21, 20, 20},
		},
		{
			{41, 0, 40, 40}, 
			{41, 82, 40, 40}, 
			{0, 41, 40, 40}, 
			{82, 41, 40, 40},
		},
		{
			{30, 3, 28, 28}, 
			{30, 57, 28, 31}, 
			{4, 32, 25, 24}, 
			{59, 32, 27, 24},
		},
		{
			{32, 0, 23, 35},
			{32, 59, 23, 32}, 
			{0, 36, 31, 22}, 
			{56, 36, 32, 22},
		},
		{
			{22, 1, 20, 20},
			{22, 43, 20, 20},
			{1, 22, 20, 20},
			{43, 22, 20, 20},
			{22, 22, 20, 20}
		},
		{
			{12, 1, 10, 10},
			{12, 23, 10, 10},
			{1, 12, 10, 10},
			{23, 12, 10, 10}
		},
		{
			{17, 2, 15, 14}, 
			{17, 33, 15, 14}, 
			{2, 17, 14, 15}, 
			{33, 17, 14, 15},
		},
		{
			{20, 1, 18, 18}, 
			{20, 39, 18, 18}, 
			{1, 20, 18, 18}, 
			{39, 20, 18, 18},
			{20, 20, 18, 18},
		},
		{
			{21, 0, 20, 0}, 
			{32, 34, 30, 29}, 
			{0, 1, 30, 29}, 
			{63, 1, 30, 29},
			{32, 1, 30, 29},
		},
		{
			{32, 3, 23, 32}, 
			{32, 59, 23, 32}, 
			{2, 36, 29, 22}, 
			{56, 36, 29, 22},
		},
		{
			{22, 5, 20, 15}, 
			{22, 42, 20, 15}, 
			{6, 21, 15, 20}, 
			{43, 21, 15, 20},
			{22, 21, 20, 20},
		},
		{
			{17, 1, 15, 15}, 
			{17, 33, 15, 15}, 
			{1, 17, 15, 15}, 
			{33, 17, 15, 15},
			{17, 17, 15, 15},
		},
		{
			{20, 0, 20, 19}, 
			{20, 41, 20, 18}, 
			{0, 20, 19, 20}, 
			{41, 20, 18, 20},
		},
		{
			{33, 0, 32, 32}, 
			{33, 66, 32, 32}, 
			{0, 33, 32, 32}, 
			{66, 33, 32, 32},
		},
		{
			{17, 0, 16, 16}, 
			{17, 34, 16, 16}, 
			{0, 17, 16, 16}, 
			{34, 17, 16, 16},
			{17,17,16,16},
		},
	};
	
	/**
	 * Convenience overload that forwards with alpha 255 and a null Paint. The alpha value is only
	 * read by the TYPE_BOX_07 center fill, and paint is passed through to the frame pieces.
	 */
	public void draw(Graphics g, byte boxtype, int x, int y, int w, int h) {
		this.draw(g, boxtype, x, y, w, h, 255, null);
	}
	
	/**
	 * Builds the box in two stages. First the switch picks the image and paints any interior. Then
	 * four corner draws and four edge fills run for every type. Because the interior is drawn
	 * first, frame pieces drawn later land on top wherever the two overlap. w and h are expected
	 * to be at least the sum of the opposing corner sizes, or the computed edge and center sizes
	 * come out negative.
	 */
	public void draw(Graphics g, byte boxtype, int x, int y, int w, int h, int alpha, Paint paint) {
		// Both tables are indexed directly by the byte type, so a value outside the table range
		// throws ArrayIndexOutOfBoundsException before anything is drawn.
		int[][] corner = CORNERS[boxtype];
		int[][] line = LINES[boxtype];
		// A type with no case below keeps img null and goes straight to the frame calls with it.
		Image img = null;
		// Each case chooses the skin image. Some cases also paint the interior, either by filling
		// from a source rect in the image or by a solid fillRect inset from the outer edge. Other
		// cases leave the interior undrawn.
		switch(boxtype){
		case TYPE_BOX_MSG://img
			img = imgBoxImgMsg;
			// The 24-pixel inset equals this type's corner size. Example: x=0, y=0, w=200, h=100
			// fills (24, 24, 152, 52) in color 0x203b.
			HighGraphics.fillRect(g, x + 24, y + 24, w - 48, h - 48, 0x203b);
			break;
		case TYPE_DIALOG:
			// TYPE_DIALOG paints no interior here, and its LINES row has only four entries, so
			// only the frame is drawn.
			img = imgBoxDialog;
			break;
		case TYPE_DIALOG2:
			img = imgBoxDialog2;
			// The center starts just inside the top-left corner and spans between the left and
			// right corners, using the fifth LINES entry as its source. Example: the corners are
			// 15 pixels, so w=100, h=50 gives a center at (x+15, y+15) of size 70x20, filled from
			// source (16, 16, 14, 14).
			HighGraphics.drawFillImage(g, img, x+corner[0][2], y+corner[0][3], w-corner[0][2]-corner[1][2], h-corner[0][3]-corner[1][3], line[4][0], line[4][1], line[4][2], line[4][3]);
			break;
		case TYPE_HALLBATTLE_BG:
			img = imgHallBattleBg;
			break;
		case TYPE_HALLBATTLEROLE_BG:
			img = imgHallBattRoleBg;
			break;
		case TYPE_BOX_ROLESELECT:
			img = imgBoxRoleSelect;
			// Uses the same corner-bounded center layout, taken from row 70, the last row of both
			// tables.
			HighGraphics.drawFillImage(g, img, x+corner[0][2], y+corner[0][3], w-corner[0][2]-corner[1][2], h-corner[0][3]-corner[1][3], line[4][0], line[4][1], line[4][2], line[4][3]);
			break;
		case TYPE_CHAT_BG://img
			img = imgchatbg;
			break;
		case TYPE_ROLE_BOX://img
			img = imgBoxRole;
			// The 28-pixel inset is smaller than the 36-pixel corners, so this fill reaches under
			// the corner pieces drawn afterwards.
			HighGraphics.fillRect(g, x + 28, y + 28, w - 56, h - 56, 0x34c2f6);
			break;
		case TYPE_LIST_BG://img
			img = imgListBg;
			// Insets of 16 pixels on every side, so the filled size is w-32 by h-32.
			HighGraphics.fillRect(g, x + 16, y + 16, w - 32, h - 32, 0x205f99);
			break;
		case TYPE_MESSAGEBOX_BG:
			img = imgSociaViewBg;
			break;
		case TYPE_NOTICE_BG:
			img = imgNoticeBg;
			break;
		case TYPE_BOX_Q7://img
			img = imgBoxQ7;
			// Example: the Q7 corners are 23 pixels wide and high, so w=120, h=80 at (0, 0) fills
			// (23, 23, 74, 34) from source (25, 26, 18, 18).
			HighGraphics.drawFillImage(g, img, x + corner[0][2], y + corner[0][3], w - corner[0][2] - corner[1][2], h - corner[0][3] - corner[1][3], line[4][0], line[4][1], line[4][2], line[4][3]);
			break;
		case TYPE_BOX_Q8://img
			img = imgBoxQ8;
			HighGraphics.drawFillImage(g, img, x + corner[0][2], y + corner[0][3], w - corner[0][2] - corner[1][2], h - corner[0][3] - corner[1][3], line[4][0], line[4][1], line[4][2], line[4][3]);
			break;
		case TYPE_BOX_07://img
			img = imgBoxImg07;
			// The only case that passes the alpha parameter, through the fillRect overload that
			// takes an alpha before the color.
			HighGraphics.fillRect(g, x + 29, y + 29, w - 58, h - 58,alpha,0x57bafe);
			break;
		case TYPE_BOX_AS://img
			img = imgBoxImgAs;
			HighGraphics.fillRect(g, x + 14, y + 14, w - 28, h - 28, 0x54afef);
			break;
		case TYPE_BOX_AS1://img
			img = imgBoxImgAs1;
			HighGraphics.fillRect(g, x + 45, y + 45, w - 90, h - 90, 0x39b6fe);
			break;
		case TYPE_BOX_AS2://img
			img = imgBoxImgAs2;
			HighGraphics.fillRect(g, x + 38, y + 38, w - 76, h - 76, 0x2e9fe7);
			break;
		case TYPE_BOX_19://img
			img = imgBoxImg19;
			HighGraphics.fillRect(g, x + 10, y + 10, w - 20, h - 20, 0x5597d3);
			break;
		case TYPE_BOX_20://img
			img = imgBoxImg20;
			// The clip is reset through clipGame before the shadow frame is drawn inside a
			// 26-pixel inset.
			HighGraphics.clipGame(g);
			UIUtil.drawShadowFrame(g, x + 26, y + 26, w - 52, h - 52, 0, 133);
			break;
		case TYPE_BOX_Q1://img
			img = imgBoxImgq1;
			HighGraphics.drawFillImage(g, img, x + corner[0][2], y + corner[0][3], w - corner[0][2] - corner[1][2], h - corner[0][3] - corner[1][3], line[4][0], line[4][1], line[4][2], line[4][3]);
			break;
		case TYPE_BOX_POP://img
			img = imgBoxPop;
			HighGraphics.fillRect(g, x + 35, y + 35, w - 70, h - 70, 0x2e9fe7);
			break;
		case TYPE_BOX_Q3://img
			img = imgBoxImgq3;
			HighGraphics.fillRect(g, x + 35, y + 35, w - 70, h - 70, 0x59bbff);
			break;
		case TYPE_BOX_CHAT1://img
			img = box_chat_1;
			// Uses the six-value fillRect overload. In the TYPE_BOX_07 call the extra leading
			// value sits in the alpha position, here 0x73 with color 0x00.
			HighGraphics.fillRect(g, x + 12, y + 12, w - 24, h - 24, 0x73, 0x00);
			break;
		case TYPE_BOX_CALENDAR:
			img = box_calendar;
			HighGraphics.fillRect(g, x+26, y+26, w-52, h-52, 0xd0d0d2);
			break;
		case TYPE_BOX_21: //img
			img = imgBoxImg21;
			HighGraphics.fillRect(g, x+18, y+18, w-36, h-36, 0x21619a);
			break;
		case TYPE_BOX_22: //img
			img = imgBoxImg22;
			HighGraphics.fillRect(g, x+30, y+30, w-60, h-60, 0x39b6fe);
			break;
		case TYPE_BOX_23: //img
			img = imgBoxImg23;
			// The insets are 14 pixels on the left, top and right but 13 on the bottom, since h-27
			// with a top offset of 14 stops 13 pixels above y + h.
			HighGraphics.fillRect(g, x+14, y+14, w-28, h-27, 0x78, 0x00);
			break;
		case TYPE_BOX_24: //img
			img = imgBoxImg24;
			// This fill starts at y, not below a top corner, and stops 31 pixels above the bottom.
			// Horizontally it is inset 32 on the left and 28 on the right, since w-60 is taken
			// after adding 32 to x.
			HighGraphics.fillRect(g, x+32, y, w-60, h-31, 0x95e2);
			break;
		case TYPE_BOX_25: //img
			img = imgBoxImg25;
			// Fixed offsets are used instead of the corner sizes: the fill is 40 pixels in from
			// each side and runs from the top to 31 pixels above the bottom. The source is the
			// fifth LINES entry, and paint is passed as well.
			HighGraphics.drawFillImage(g, img, x+40, y, w-80, h-31, line[4][0], line[4][1], line[4][2], line[4][3], paint);
			break;
		case TYPE_BOX_26: //img
			img = imgBoxImg26;
			// A solid fill inset 13 pixels on every side.
			HighGraphics.fillRect(g, x+13, y+13, w-26, h-26, 0x85086);
			break;
		case TYPE_BOX_27:
			img = imgBoxImg27;
			// The horizontal inset is 25 pixels and the vertical inset is 27 pixels, so the fill
			// is w-50 by h-54.
			HighGraphics.fillRect(g, x+25, y+27, w-50, h-54, 0x3f6a);
			break;
		case TYPE_BOX_28: //img
			img = imgBoxImg28;
			HighGraphics.fillRect(g, x+21, y+20, w-42, h-40, 0xf78c2);
			break;
		case TYPE_BOX_POP2://img
			img = imgBoxPop2;
			// Uses the same corner-bounded center as DIALOG2, but passes paint so the center gets
			// the same Paint as the frame.
			HighGraphics.drawFillImage(g, img, x+corner[0][2], y+corner[0][3], w-corner[0][2]-corner[1][2], h-corner[0][3]-corner[1][3], line[4][0], line[4][1], line[4][2], line[4][3], paint)
			;
			break;
		case TYPE_BOX_BAG :
			img = imgBoxBag;
			// Like TYPE_BOX_24, this fill starts at y, is inset 41 pixels on each side, and ends
			// 42 pixels above the bottom.
			HighGraphics.fillRect(g, x+41, y, w-82, h-42,0x85085);
			break;
		case TYPE_BOX_Q4: //img
			img = imgBoxQ4;
			HighGraphics.drawFillImage(g, img, x + corner[0][2], y + corner[0][3], w - corner[0][2] - corner[1][2], h - corner[0][3] - corner[1][3], line[4][0], line[4][1], line[4][2], line[4][3]);
			break;
		case TYPE_BOX_Q5://img
			img = imgBoxQ5;
			HighGraphics.fillRect(g, x + 40, y + 40, w - 80, h - 80, 0x2e9fe7);
			break;
		case TYPE_BOX_29://img
			img = imgBoxImg29;
			// The insets differ on each side: 25 left, 28 top, 27 right and 31 bottom, from w-52
			// and h-59.
			HighGraphics.fillRect(g, x + 25, y + 28, w - 52, h - 59, 0xb4, 0x09589b);
			break;
		case TYPE_BOX_30://img
			img = imgBoxImg30;
			// The insets are 31 left, 35 top, 32 right and 32 bottom, giving a fill of w-63 by
			// h-67.
			HighGraphics.fillRect(g, x + 31, y + 35, w - 63, h - 67, 0xc7, 0x000000);
			break;
		case TYPE_BOX_PAY: //img
			img = imgBoxPay;
			HighGraphics.drawFillImage(g, img,  x + corner[0][2], y + corner[0][3], w - corner[0][2] - corner[1][2], h - corner[0][3] - corner[1][3], line[4][0], line[4][1], line[4][2], line[4][3]);
			break;
		case TYPE_BOX_31: //img
			img = imgBoxImg31;
			HighGraphics.fillRect(g, x+10, y+10, w-20, h-20, 0x1c, 0x00a5ff);
			break;
		case TYPE_BOX_32: //img
			img = imgBoxImg32;
			HighGraphics.fillRect(g, x+14, y+14, w-28, h-28, 0x1c, 0x000000);
			break;
		case TYPE_BOX_ACTIVITY: //img
			img = imageBoxActivity;
			HighGraphics.drawFillImage(g, img, x + corner[0][2], y + corner[0][3], w - corner[0][2] - corner[1][2], h - corner[0][3] - corner[1][3], line[4][0], line[4][1], line[4][2], line[4][3]);
			break;
		case TYPE_BOX_Q6: //img
			img = imgBoxQ6;
			// The center is inset 30 pixels horizontally, starts at y, and ends 29 pixels above
			// the bottom. It is drawn from the fifth LINES entry with paint.
			HighGraphics.drawFillImage(g, img, x+30, y, w-60, h-29, line[4][0], line[4][1], line[4][2], line[4][3], paint);
			break;
		case TYPE_BOX_BLACK: //img
			img = imgBoxBlack;
			// A black fill with insets of 29 horizontally and 32 vertically.
			HighGraphics.fillRect(g, x + 29, y + 32, w - 58, h - 64, 0x000000);
			break;
		case TYPE_BOX_PAY_BLUE: //img
			img = imagePayBlue;
			HighGraphics.drawFillImage(g, img, x + corner[0][2], y + corner[0][3], w - corner[0][2] - corner[1][2], h - corner[0][3] - corner[1][3], line[4][0], line[4][1], line[4][2], line[4][3]);
			break;
		case TYPE_BOX_PAY_alpha: //img
			img = imagePayAlpha;
			HighGraphics.drawFillImage(g, img, x + corner[0][2], y + corner[0][3], w - corner[0][2] - corner[1][2], h - corner[0][3] - corner[1][3], line[4][0], line[4][1], line[4][2], line[4][3]);
			break;
		case TYPE_BOX_SERVER_BG: //img
			img = ui_fwq_frame01;
			// Unlike the other center fills, the source rect here is the literal (20, 20, 20, 20)
			// rather than a LINES entry. The destination is 19 pixels in on the left and top and
			// 18 on the right and bottom.
			HighGraphics.drawFillImage(g, img, x+19, y+19, w-37, h-37, 20, 20, 20, 20);
			break;
		case TYPE_BOX_33: //img
			img = imgBoxImg33;	
			// Uses the same inset and values as the TYPE_BOX_32 fill.
			HighGraphics.fillRect(g, x + 14, y + 14, w - 28, h - 28, 0x1c, 0x000000);
			break;
		}
		// Each corner is anchored at one corner of the target rectangle. Right-anchored pieces
		// therefore end exactly at x + w, and bottom-anchored pieces end at y + h, whatever the
		// piece size.
		HighGraphics.drawImage(g, img, x, y, corner[0][0], corner[0][1], corner[0][2], corner[0][3], Graphics.LEFT | Graphics.TOP, paint);
		HighGraphics.drawImage(g, img, x + w, y, corner[1][0], corner[1][1], corner[1][2], corner[1][3], Graphics.RIGHT | Graphics.TOP, paint);
		HighGraphics.drawImage(g, img, x, y + h, corner[2][0], corner[2][1], corner[2][2], corner[2][3], Graphics.LEFT | Graphics.BOTTOM, paint);
		HighGraphics.drawImage(g, img, x + w, y + h, corner[3][0], corner[3][1], corner[3][2], corner[3][3], Graphics.RIGHT | Graphics.BOTTOM, paint);
		// The top edge runs from the end of the top-left corner to the start of the top-right
		// corner, and its thickness is the source rect's own height. Example for TYPE_BOX_Q8 at
		// x=10, y=20, w=100, h=60: the edge is drawn at (26, 20) with size 68x16 from source (17,
		// 0, 16, 16).
		HighGraphics.drawFillImage(g, img, x + corner[0][2], y, w - corner[0][2] - corner[1][2], line[0][3], line[0][0], line[0][1], line[0][2], line[0][3], paint);
		// The bottom edge is placed so its lower side sits on y + h, and it is bounded by the
		// bottom corners' widths. In the same Q8 example it is drawn at (26, 64) with size 68x16.
		HighGraphics.drawFillImage(g, img, x + corner[2][2], y + h - line[1][3], w - corner[2][2] - corner[3][2], line[1][3], line[1][0], line[1][1], line[1][2], line[1][3], paint);
		// The left edge spans from the bottom of the top-left corner to the top of the bottom-left
		// corner. In the Q8 example it is drawn at (10, 36) with size 16x28.
		HighGraphics.drawFillImage(g, img, x, y + corner[0][3], line[2][2], h - corner[0][3] - corner[2][3], line[2][0], line[2][1], line[2][2], line[2][3], paint);
		// The right edge is drawn at x + w minus its own width, so it lines up with the
		// right-anchored corners. In the Q8 example it is drawn at (94, 36) with size 16x28.
		HighGraphics.drawFillImage(g, img, x + w - line[3][2], y + corner[1][3], line[3][2], h - corner[1][3] - corner[3][3], line[3][0], line[3][1], line[3][2], line[3][3], paint);
	}

	/**
	 * Static so the shared dialog image can be created before any instance exists. The null check
	 * means repeated calls reuse one image instead of creating another.
	 */
	public static void loadDialog() {
		if(imgBoxDialog == null){
			imgBoxDialog = ImagesUtil.createImage(R.drawable.img_boxdialog);
		}
	}

	/**
	 * After this call imgBoxDialog is null for every instance, so TYPE_DIALOG must not be drawn
	 * again until loadDialog runs.
	 */
	public static void destroyDialog() {
		if (imgBoxDialog != null) {
			imgBoxDialog.recycle();
			imgBoxDialog = null;
		}
	}

	/**
	 * Loads the skin that the TYPE_DIALOG2 case reads. Unlike the TYPE_DIALOG image, this one
	 * belongs to the instance.
	 */
	public void loadDialog2() {
		if(imgBoxDialog2 == null){
			imgBoxDialog2 = ImagesUtil.createImage(R.drawable.box_dialog_02);
		}
	}
	/**
	 * Setting the field to null after recycle lets a later loadDialog2 call create a fresh image
	 * instead of keeping the recycled one.
	 */
	public void destroyDialog2() {
		if (imgBoxDialog2 != null) {
			imgBoxDialog2.recycle();
			imgBoxDialog2 = null;
		}
	}

	/**
	 * Supplies the image for TYPE_BOX_MSG. It can be released either by destroyBoxImgMsg or by
	 * destroyRoom.
	 */
	public void loadBoxImgMsg() {
		if(imgBoxImgMsg == null){
			imgBoxImgMsg = ImagesUtil.createImage(R.drawable.box_img_msg);
		}
	}
	/**
	 * Loads the image for TYPE_BOX_PAY, whose center is filled from the fifth LINES entry of its
	 * row.
	 */
	public void loadBoxPayImg() {
		if(imgBoxPay == null){
			imgBoxPay = ImagesUtil.createImage(R.drawable.box_pay);
		}
	}
	public void destoryBoxPayImg() {
		if(imgBoxPay != null){
			imgBoxPay.recycle();
			imgBoxPay = null;
		}
	}
	
	/**
	 * Loads the image for TYPE_BOX_ACTIVITY. The field is public, so the same reference is visible
	 * outside this class while it is loaded.
	 */
	public void loadBoxActivity() {
		if(imageBoxActivity == null){
			imageBoxActivity = ImagesUtil.createImage(R.drawable.box_activity);
		}
	}
	
	public void destoryBoxActivity() {
		if(imageBoxActivity != null){
			imageBoxActivity.recycle();
			imageBoxActivity = null;
		}
	}
	
	/**
	 * Performs the same release that destroyRoom does for this image. Because each method checks
	 * for null first, calling both in either order only recycles once.
	 */
	public void destroyBoxImgMsg() {
		if (imgBoxImgMsg != null) {
			imgBoxImgMsg.recycle();
			imgBoxImgMsg = null;
		}
	}

	/**
	 * In this class imgchatbg is released only through destroyRoom.
	 */
	public void loadChatBg() {
		if(imgchatbg == null){
			imgchatbg = ImagesUtil.createImage(R.drawable.img_chatbg);
		}
	}
	
	/**
	 * Loads the image for TYPE_ROLE_BOX, whose 36-pixel corners frame the light blue interior
	 * fill.
	 */
	public void loadRoleBox() {
		if (imgBoxRole == null) {
			imgBoxRole = ImagesUtil.createImage(R.drawable.box_role_02);
		}
	}
	
	public void destroyRoleBox() {
		if (imgBoxRole != null) {
			imgBoxRole.recycle();
			imgBoxRole = null;
		}
	}

	/**
	 * Loads the image for TYPE_NOTICE_BG. That type draws only the frame, with no interior.
	 */
	public void loadNoticeBg() {
		if(imgNoticeBg == null){
			imgNoticeBg = ImagesUtil.createImage(R.drawable.noticebg);
		}
	}
	
	/**
	 * Loads the image for TYPE_LIST_BG, whose interior is a solid fill inset 16 pixels.
	 */
	public void loadListBg() {
		if(imgListBg == null){
			imgListBg = ImagesUtil.createImage(R.drawable.listbg);
		}
	}
	
	public void destroyListBg() {
		if (imgListBg != null ) {
			imgListBg.recycle();
			imgListBg = null;
		}
	}
	
	/**
	 * Loads the image for TYPE_BOX_BLACK. loadBoxImg30 reads the same drawable resource into a
	 * different field.
	 */
	public void loadBoxBlack() {
		if(imgBoxBlack == null){
			imgBoxBlack = ImagesUtil.createImage(R.drawable.box_black);
		}
	}
	
	public void destoryBoxBlack() {
		if (imgBoxBlack != null ) {
			imgBoxBlack.recycle();
			imgBoxBlack = null;
		}
	}
	
	/**
	 * Loads the image for TYPE_BOX_07, the only type whose interior fill uses the alpha argument
	 * of draw.
	 */
	public void loadBoxImg07() {
		if(imgBoxImg07 == null){
			imgBoxImg07 = ImagesUtil.createImage(R.drawable.box_img_07);
		}
	}

	public void destroyBoxImg07() {
		if (imgBoxImg07 != null) {
			imgBoxImg07.recycle();
			imgBoxImg07 = null;
		}
	}
	
	/**
	 * Loads the image for TYPE_BOX_Q1, whose center is filled from its own LINES row.
	 */
	public void loadBoxImgq1() {
		if(imgBoxImgq1 == null){
			imgBoxImgq1 = ImagesUtil.createImage(R.drawable.box_img_q1);
		}
	}

	public void destroyBoxImgq1() {
		if (imgBoxImgq1 != null) {
			imgBoxImgq1.recycle();
			imgBoxImgq1 = null;
		}
	}
	
	/**
	 * Loads the image for TYPE_BOX_19, whose interior fill is inset 10 pixels on each side.
	 */
	public void loadBoxImg19() {
		if(imgBoxImg19 == null){
			imgBoxImg19 = ImagesUtil.createImage(R.drawable.box_img_19);
		}
	}

	public void destroyBoxImg19() {
		if (imgBoxImg19 != null) {
			imgBoxImg19.recycle();
			imgBoxImg19 = null;
		}
	}
	
	/**
	 * Loads the image for TYPE_BOX_20, the type that resets the clip and draws a shadow frame
	 * inside.
	 */
	public void loadBoxImg20() {
		if(imgBoxImg20 == null){
			imgBoxImg20 = ImagesUtil.createImage(R.drawable.box_img_20);
		}
	}
	
	/**
	 * Loads the image for TYPE_BOX_AS, whose fill is inset 14 pixels.
	 */
	public void loadBoxImgAs() {
		if(imgBoxImgAs == null){
			imgBoxImgAs = ImagesUtil.createImage(R.drawable.box_img_as);
		}
	}

	public void destroyBoxImgAs() {
		if (imgBoxImgAs != null) {
			imgBoxImgAs.recycle();
			imgBoxImgAs = null;
		}
	}
	
	/**
	 * Loads the image for TYPE_BOX_AS1. Its fill is inset 45 pixels, matching the 45-pixel corners
	 * in its row.
	 */
	public void loadBoxImgAs1() {
		if(imgBoxImgAs1 == null){
			imgBoxImgAs1 = ImagesUtil.createImage(R.drawable.box_img_as1);
		}
	}

	public void destroyBoxImgAs1() {
		if (imgBoxImgAs1 != null) {
			imgBoxImgAs1.recycle();
			imgBoxImgAs1 = null;
		}
	}
	
	/**
	 * Loads the image for TYPE_BOX_AS2. Its fill is inset 38 pixels, matching the 38-pixel corners
	 * in its row.
	 */
	public void loadBoxImgAs2() {
		if(imgBoxImgAs2 == null){
			imgBoxImgAs2 = ImagesUtil.createImage(R.drawable.box_img_as2);
		}
	}

	public void destroyBoxImgAs2() {
		if (imgBoxImgAs2 != null) {
			imgBoxImgAs2.recycle();
			imgBoxImgAs2 = null;
		}
	}

	/**
	 * Loads the image for TYPE_BOX_POP, whose interior fill is inset 35 pixels.
	 */
	public void loadBoxPop() {
		if(imgBoxPop == null){
			imgBoxPop = ImagesUtil.createImage(R.drawable.box_pop);
		}
	}

	public void destroyBoxPop() {
		if (imgBoxPop != null) {
			imgBoxPop.recycle();
			imgBoxPop = null;
		}
	}
	
	/**
	 * Loads the image for TYPE_BOX_Q3, which uses the same 35-pixel inset as TYPE_BOX_POP with a
	 * different color.
	 */
	public void loadBoxImgQ3() {
		if(imgBoxImgq3 == null){
			imgBoxImgq3 = ImagesUtil.createImage(R.drawable.box_img_q3);
		}
	}
	
	/**
	 * Loads the image for TYPE_BOX_CHAT1.
	 */
	public void loadChat1() {
		if(box_chat_1 == null){
			box_chat_1 = ImagesUtil.createImage(R.drawable.box_chat_1);
		}
	}
	
	public void destroyChat1() {
		if (box_chat_1 != null) {
			box_chat_1.recycle();
			box_chat_1 = null;
		}
	}
	
	/**
	 * Loads the image for TYPE_BOX_CALENDAR. The matching release is destroyCalendar.
	 */
	public void loadCalendar() {
		if(box_calendar == null){
			box_calendar = ImagesUtil.createImage(R.drawable.box_img_calendar);
		}
	}
	
	/**
	 * Loads the image for TYPE_BOX_21. Each of the numbered box images from 21 to 33 has a load
	 * method and a destroy method that follow the same null-check pattern.
	 */
	public void loadBoxImg21() {
		if(imgBoxImg21 == null){
			imgBoxImg21 = ImagesUtil.createImage(R.drawable.box_img_21);
		}
	}

	public void destroyBoxImg21() {
		if (imgBoxImg21 != null) {
			imgBoxImg21.recycle();
			imgBoxImg21 = null;
		}
	}
	public void loadBoxImg22() {
		if(imgBoxImg22 == null){
			imgBoxImg22 = ImagesUtil.createImage(R.drawable.box_img_22);
		}
	}

	public void destroyBoxImg22() {
		if (imgBoxImg22 != null) {
			imgBoxImg22.recycle();
			imgBoxImg22 = null;
		}
	}
	public void loadBoxImg23() {
		if(imgBoxImg23 == null){
			imgBoxImg23 = ImagesUtil.createImage(R.drawable.box_img_23);
		}
	}

	public void destroyBoxImg23() {
		if (imgBoxImg23 != null) {
			imgBoxImg23.recycle();
			imgBoxImg23 = null;
		}
	}
	public void loadBoxImg24() {
		if(imgBoxImg24 == null){
			imgBoxImg24 = ImagesUtil.createImage(R.drawable.box_img_24);
		}
	}

	public void destroyBoxImg24() {
		if (imgBoxImg24 != null) {
			imgBoxImg24.recycle();
			imgBoxImg24 = null;
		}
	}
	/**
	 * Loads the image for TYPE_BOX_25, whose center comes from the image itself rather than a
	 * solid color.
	 */
	public void loadBoxImg25() {
		if(imgBoxImg25 == null){
			imgBoxImg25 = ImagesUtil.createImage(R.drawable.box_img_25);
		}
	}

	public void destroyBoxImg25() {
		if (imgBoxImg25 != null) {
			imgBoxImg25.recycle();
			imgBoxImg25 = null;
		}
	}
	public void loadBoxImg26() {
		if(imgBoxImg26 == null){
			imgBoxImg26 = ImagesUtil.createImage(R.drawable.box_img_26);
		}
	}
	
	/**
	 * Loads the image for TYPE_BOX_PAY_BLUE. Its matching release is destoryBoxPayBlue, spelled as
	 * declared.
	 */
	public void loadBoxPayBlue() {
		if(imagePayBlue == null){
			imagePayBlue = ImagesUtil.createImage(R.drawable.pay_box_blue);
		}
	}
	
	public void destoryBoxPayBlue() {
		if (imagePayBlue != null) {
			imagePayBlue.recycle();
			imagePayBlue = null;
		}
	}

	/**
	 * Loads the image for TYPE_BOX_PAY_alpha. Its matching release is destoryPayAlpha.
	 */
	public void loadBoxPayAlpha() {
		if(imagePayAlpha == null){
			imagePayAlpha = ImagesUtil.createImage(R.drawable.pay_box_alpha);
		}
	}
	
	public void destoryPayAlpha() {
		if (imagePayAlpha != null) {
			imagePayAlpha.recycle();
			imagePayAlpha = null;
		}
	}
	
	public void destroyBoxImg26() {
		if (imgBoxImg26 != null) {
			imgBoxImg26.recycle();
			imgBoxImg26 = null;
		}
	}
	
	public void loadBoxImg27() {
		if(imgBoxImg27 == null){
			imgBoxImg27 = ImagesUtil.createImage(R.drawable.box_img_27);
		}
	}

	public void destroyBoxImg27() {
		if (imgBoxImg27 != null) {
			imgBoxImg27.recycle();
			imgBoxImg27 = null;
		}
	}
	
	public void loadBoxImg28() {
		if(imgBoxImg28 == null){
			imgBoxImg28 = ImagesUtil.createImage(R.drawable.box_img_28);
		}
	}

	public void destroyBoxImg28() {
		if (imgBoxImg28 != null) {
			imgBoxImg28.recycle();
			imgBoxImg28 = null;
		}
	}
	
	public void loadBoxImg29() {
		if(imgBoxImg29 == null){
			imgBoxImg29 = ImagesUtil.createImage(R.drawable.box_img_29);
		}
	}

	public void destroyBoxImg29() {
		if (imgBoxImg29 != null) {
			imgBoxImg29.recycle();
			imgBoxImg29 = null;
		}
	}
	
	/**
	 * Reads the same drawable as loadBoxBlack but stores it in imgBoxImg30, the field that
	 * TYPE_BOX_30 draws from. Each of the two fields is released by its own destroy method.
	 */
	public void loadBoxImg30() {
		if(imgBoxImg30 == null){
			imgBoxImg30 = ImagesUtil.createImage(R.drawable.box_black);
		}
	}

	public void destroyBoxImg30() {
		if (imgBoxImg30 != null) {
			imgBoxImg30.recycle();
			imgBoxImg30 = null;
		}
	}

	/**
	 * Loads the image for TYPE_BOX_POP2, the type whose corner-bounded center is drawn with paint.
	 */
	public void loadBoxPop2() {
		if(imgBoxPop2 == null){
			imgBoxPop2 = ImagesUtil.createImage(R.drawable.box_pop2);
		}
	}
	
	public void destroyBoxPop2() {
		if (imgBoxPop2 != null) {
			imgBoxPop2.recycle();
			imgBoxPop2 = null;
		}
	}

	/**
	 * Loads the image for TYPE_BOX_BAG.
	 */
	public void loadBoxBag() {
		if(imgBoxBag == null){
			imgBoxBag = ImagesUtil.createImage(R.drawable.box_img_bag);
		}
	}
	
	public void destroyBoxBag() {
		if (imgBoxBag != null) {
			imgBoxBag.recycle();
			imgBoxBag = null;
		}
	}
	
	public void loadBoxQ4() {
		if(imgBoxQ4 == null){
			imgBoxQ4 = ImagesUtil.createImage(R.drawable.box_q4);
		}
	}
	
	public void destroyBoxQ4() {
		if (imgBoxQ4 != null) {
			imgBoxQ4.recycle();
			imgBoxQ4 = null;
		}
	}
	
	public void loadBoxQ5() {
		if(imgBoxQ5 == null){
			imgBoxQ5 = ImagesUtil.createImage(R.drawable.box_q5);
		}
	}
	
	public void destroyBoxQ5() {
		if (imgBoxQ5 != null) {
			imgBoxQ5.recycle();
			imgBoxQ5 = null;
		}
	}
	
	/**
	 * Loads the image for TYPE_BOX_Q6, whose center is drawn from its fifth LINES entry with fixed
	 * offsets.
	 */
	public void loadBoxQ6() {
		if(imgBoxQ6 == null){
			imgBoxQ6 = ImagesUtil.createImage(R.drawable.box_img_q6);
		}
	}
	
	public void destroyBoxQ6() {
		if (imgBoxQ6 != null) {
			imgBoxQ6.recycle();
			imgBoxQ6 = null;
		}
	}

	/**
	 * Loads the image for TYPE_BOX_Q7, the type at row 0 of both tables.
	 */
	public void loadBoxQ7() {
		if(imgBoxQ7 == null){
			imgBoxQ7 = ImagesUtil.createImage(R.drawable.box_img_q7);
		}
	}
	
	public void destroyBoxQ7() {
		if (imgBoxQ7 != null) {
			imgBoxQ7.recycle();
			imgBoxQ7 = null;
		}
	}
	
	/**
	 * Loads the image for TYPE_BOX_Q8, the type at row 1 of both tables.
	 */
	public void loadBoxQ8() {
		if(imgBoxQ8 == null){
			imgBoxQ8 = ImagesUtil.createImage(R.drawable.box_img_q8);
		}
	}
	
	public void destroyBoxQ8() {
		if (imgBoxQ8 != null) {
			imgBoxQ8.recycle();
			imgBoxQ8 = null;
		}
	}
	
	public void loadBoxImg31() {
		if(imgBoxImg31 == null){
			imgBoxImg31 = ImagesUtil.createImage(R.drawable.box_img_31);
		}
	}
	
	public void destroyBoxImg31() {
		if (imgBoxImg31 != null) {
			imgBoxImg31.recycle();
			imgBoxImg31 = null;
		}
	}
	
	public void loadBoxImg32() {
		if(imgBoxImg32 == null){
			imgBoxImg32 = ImagesUtil.createImage(R.drawable.box_img_32);
		}
	}
	
	public void destroyBoxImg32() {
		if (imgBoxImg32 != null) {
			imgBoxImg32.recycle();
			imgBoxImg32 = null;
		}
	}
	
	public void loadBoxImg33() {
		if(imgBoxImg33 == null){
			imgBoxImg33 = ImagesUtil.createImage(R.drawable.box_img_33);
		}
	}
	
	public void destroyBoxImg33() {
		if (imgBoxImg33 != null) {
			imgBoxImg33.recycle();
			imgBoxImg33 = null;
		}
	}
	
	/**
	 * Loads the image for TYPE_BOX_ROLESELECT from a drawable whose name does not follow the box
	 * naming pattern.
	 */
	public void loadBoxRoleSelect(){
		if(imgBoxRoleSelect == null){
			imgBoxRoleSelect = ImagesUtil.createImage(R.drawable.ui_box_light);
		}
	}
	
	public void destroyBoxRoleSelect() {
		if (imgBoxRoleSelect != null) {
			imgBoxRoleSelect.recycle();
			imgBoxRoleSelect = null;
		}
	}
	
	/**
	 * Releases imgSociaViewBg, the image that draw uses for TYPE_MESSAGEBOX_BG.
	 */
	public void destroyMessageBoxBg() {
		if (imgSociaViewBg != null) {
			imgSociaViewBg.recycle();
			imgSociaViewBg = null;
		}
	}
	
	/**
	 * Releases the image that loadNoticeBg creates. A later loadNoticeBg call creates it again.
	 */
	public void destroyNoticeBg() {
		if (imgNoticeBg != null) {
			imgNoticeBg.recycle();
			imgNoticeBg = null;
		}
	}

	/**
	 * Releases both the TYPE_BOX_MSG image and the TYPE_CHAT_BG image in one call. Each is checked
	 * for null separately, so either one may already be gone.
	 */
	public void destroyRoom() {
		if (imgBoxImgMsg != null) {
			imgBoxImgMsg.recycle();
			imgBoxImgMsg = null;
		}
		if(imgchatbg != null){
			imgchatbg.recycle();
			imgchatbg = null;
		}
	}
	
	/**
	 * Releases the image used by TYPE_HALLBATTLE_BG and resets the field to null.
	 */
	public void destroyHallBattle(){
		if(imgHallBattleBg != null){
			imgHallBattleBg.recycle();
			imgHallBattleBg = null;
		}
	}
	
	/**
	 * Releases the image used by TYPE_HALLBATTLEROLE_BG and resets the field to null.
	 */
	public void destroyHallBatRole() {
		if(imgHallBattRoleBg != null){
			imgHallBattRoleBg.recycle();
			imgHallBattRoleBg = null;
		}
	}
	
	/**
	 * Releases the image that loadCalendar creates for TYPE_BOX_CALENDAR.
	 */
	public void destroyCalendar(){
		if(box_calendar != null){
			box_calendar.recycle();
			box_calendar = null;
		}
	}
	
	/**
	 * Loads the image for TYPE_BOX_SERVER_BG, whose center uses a fixed source rect instead of a
	 * LINES entry.
	 */
	public void loadBoxServerBg() {
		if(ui_fwq_frame01 == null){
			ui_fwq_frame01 = ImagesUtil.createImage(R.drawable.ui_fwq_frame01);
		}
	}
	
	/**
	 * Releases the server background image, so TYPE_BOX_SERVER_BG needs loadBoxServerBg again
	 * before its next draw.
	 */
	public void destroyBoxServerBg() {
		if (ui_fwq_frame01 != null) {
			ui_fwq_frame01.recycle();
			ui_fwq_frame01 = null;
		}
	}
	
}
