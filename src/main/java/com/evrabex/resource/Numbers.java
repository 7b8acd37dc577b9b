/*
 * Draws integers as rows of digit cells cut from sprite-strip images, with one strip per numeric
 * style chosen by the TYPE_ codes. Load methods create each strip into a static field, and destroy
 * methods recycle the strip and null the field. The matching loader must therefore run before a
 * type is drawn, and its strip must not be destroyed while it is still being drawn. draw splits a
 * value into decimal digits in a shared static buffer, shifts the origin for the anchor, adds a
 * plus or minus image for some types, pads with leading zeros and hands each digit to drawSingle.
 * drawSingle turns the type and digit into a source rectangle, using getWidth and getHeight or
 * fixed sheet offsets, and blits it through HighGraphics.
 */
package com.evrabex.resource;

import android.graphics.Paint;

import com.evrabex.region.Region;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class Numbers {

    /**
     * Type codes select the image, the cell size in getWidth and getHeight, and the source
     * rectangle in drawSingle. The values are not contiguous, and every switch below keys on them,
     * so a new code must not reuse an existing value.
     */
    public static final byte TYPE_COUNTDOWN  = 0;
    public static final byte TYPE_DAMAGE     = 1;
    public static final byte TYPE_ROOM_WAIT  = 2;
    public static final byte TYPE_MATCH_COUNTDOWN = 3;
    public static final byte TYPE_ROOM_LIST_ID = 4;
    public static final byte TYPE_BOX_ROOM_ID = 5;
    public static final byte TYPE_CURE       = 6;
    public static final byte TYPE_ANGER      = 7;
    public static final byte TYPE_EQUIP_LEVEL= 9;//装备等级
    public static final byte TYPE_WIND       = 10;//风法等级
    public static final byte TYPE_UPGRADE    = 11;//升级等级
    public static final byte TYPE_SKILL_LEVEL_BLACK       = 12;
    public static final byte TYPE_ROLE_LEVEL1  = 13;//橙色等级餐数字
    public static final byte TYPE_ROLE_LEVEL2  = 14;//橙色等级餐数字
    public static final byte TYPE_ROLE_LEVEL3  = 15;//橙色等级餐数字
    public static final byte TYPE_ROLE_LEVEL4  = 30;//红色字体
    public static final byte TYPE_HALL_D = 16;//日
    public static final byte TYPE_HALL_H = 17;//时间
    public static final byte TYPE_HALL_M = 18;//分钟
    public static final byte TYPE_HLEADER_1 = 19;
    public static final byte TYPE_SMITHY_STRENGTH_LEVEL = 20;//铁匠铺装备强化的数字

    public static final byte TYPE_ROLE_COIN = 21;

    public static final byte TYPE_ROLE_GOLD = 22;
    public static final byte TYPE_ROLE_GIFT = 23;
    public static final byte TYPE_ROLE_HONOR = 24; //荣誉点
    public static final byte TYPE_TASK_EXP = 25; //经验
    public static final byte TYPE_ROLE_CONTRIBUTION = 26; //贡献
    public static final byte TYPE_RedPacket_Count = 29; //红包数字
    public static final byte TYPE_EXP = 31;//经验
    public static final byte TYPE_PET_ELEMENT_LEVEL = 32;//ui_cw_ysnum.png
    public static final byte TYPE_COMMIT_HELLOFRIEND_NUM = 33;//ui_num_sqxx.png


    /**
     * Scratch state shared by every draw call: numCount digits are held in nums, least significant
     * first. Because both are static, overlapping draw calls would overwrite each other. The 15
     * slots cover the at most 10 decimal digits of an int.
     */
    private static byte                 numCount;
    private static byte[]               nums       = new byte[15];

    private static Image                imgCountdown;

    private static Image                imgDamage;

    private static Image                imgRoomWaitNumber;

    private static Image                imgRoomMatchNumber;

    private static Image                imgRoomNumber;

    private static Image                imgAnger;

    private static Image                imgCure;

    /**
     * Sign images that draw places left of damage values (minus) or of cure and anger values
     * (plus). draw reads their width directly, so they must be loaded before those types are
     * drawn.
     */
    private static Image                img_minus;
    
    private static Image                img_plus;
    private static Image                imgEquipLevel;
    private static Image                imgWindLevel;
    private static Image                imgUpgrade;
    private static Image                imgSkillLevelBlack;
    private static Image				imgRoleLevel;
    private static Image                imgh_level_num_d;
    private static Image                imgh_level_num_h;
    private static Image                imgh_level_num_m;
    private static Image                imgh_hleader_1;
    private static Image				imgSmithyStrengthLevel;
    private static Image				imgRoleWealth;
    private static Image				imgTaskExp;
    private static Image				imgExp;
    /**
     * Public, unlike most strips, so code outside this class can read or replace it; the destroy
     * methods here still recycle it.
     */
    public static Image				imgPetElementLevelNumber;
    public static Image				imgCommitHelloNum;
    /**
     * Created from the same drawable as imgCommitHelloNum but held in its own field, so each can
     * be released separately. drawSingle only reads imgCommitHelloNum.
     */
    public static Image				imgCommitFriendNum;
	public static Image imgRedPacketNumber;//红包的数字

    /**
     * Releases the damage, cure and anger strips and both sign images. Each field is checked for
     * null first, so fields that were never loaded or are already cleared are skipped.
     */
    public static void destroyBattle() {
        if (img_plus != null) {
            img_plus.recycle();
            img_plus = null;
        }
        if (img_minus != null) {
            img_minus.recycle();
            img_minus = null;
        }
        if (imgDamage != null) {
            imgDamage.recycle();
            imgDamage = null;
        }
        if (imgCure != null) {
            imgCure.recycle();
            imgCure = null;
        }
        if (imgAnger != null) {
            imgAnger.recycle();
            imgAnger = null;
        }

    }

    /**
     * Releases only the countdown and wind strips and leaves the other battle images loaded.
     */
    public static void destroyBattle2() {
		if (imgCountdown != null) {
			imgCountdown.recycle();
			imgCountdown = null;
		}
		if (imgWindLevel != null) {
			imgWindLevel.recycle();
			imgWindLevel = null;
			
		}
	}

	/**
	 * Only the day strip is tested; the hour and minute strips are then recycled without a check,
	 * which relies on all three having been created together by loadHallLevelNum. A minute strip
	 * loaded alone through loadHallM is not released here, because the day field is then null.
	 */
	public static void destroyHallLevelNum(){
        if( imgh_level_num_d != null)  {
            imgh_level_num_d.recycle();
            imgh_level_num_d = null;
            imgh_level_num_h.recycle();
            imgh_level_num_h = null;
            imgh_level_num_m.recycle();
            imgh_level_num_m = null;
        }

    }

    public static void destroyHLeader1(){
        if(imgh_hleader_1 != null)   {
            imgh_hleader_1.recycle();
            imgh_hleader_1 = null;
        }
    }

    public static void destroyRoom() {
        if (imgRoomWaitNumber != null)  {
            imgRoomWaitNumber.recycle();
            imgRoomWaitNumber = null;
        }
        if (imgRoomMatchNumber != null) {
            imgRoomMatchNumber.recycle();
            imgRoomMatchNumber = null;
        }
        if (imgRoomNumber != null) {
            imgRoomNumber.recycle();
            imgRoomNumber = null;
        }
    }

    /**
     * 红包数字
     */
    public static void loadRedPacketNumbers(){
    	// Uses the string-based overload of ImagesUtil.createImage instead of a drawable id. The
    	// null check makes repeated calls reuse the existing image.
    	if(imgRedPacketNumber == null){
    		imgRedPacketNumber = ImagesUtil.createImage("marry", "ui_jh_num");
    	}
    }
    
    /**
     * 升级等级
     */
    public static void loadImgUpgrade() {
        // The null check makes repeated calls keep the strip already loaded, until destroyUpgrade
        // or destroyAll clears it.
        if (imgUpgrade == null) {
            imgUpgrade = ImagesUtil.createImage(R.drawable.number_upgrade);
        }
    }
    /**
     * 升级等级
     */
    public static void destroyUpgrade() {
        if (imgUpgrade != null) {
            imgUpgrade.recycle();
            imgUpgrade = null;
        }
    }
    /**
     * 风法等级
     */
    public static void loadImgWind() {
        // Released by destroyBattle2 as well as by destroyAll.
        if (imgWindLevel == null) {
            imgWindLevel = ImagesUtil.createImage(R.drawable.windnumber);
        }
    }
    
    /**
     * 技能等级
     */
    public static void loadSkillLevelBlack() {
        // Backs TYPE_SKILL_LEVEL_BLACK, which drawSingle cuts into cells 20 wide and 24 high; only
        // destroyAll releases it.
        if (imgSkillLevelBlack == null) {
            imgSkillLevelBlack = ImagesUtil.createImage(R.drawable.roomnumber2);
        }
    }
    /**
     * Cure values are drawn with a leading plus sign, so the plus image is created here unless
     * loadImgAnger already did so; both loaders share the same img_plus.
     */
    public static void loadImgCure() {
        if (imgCure == null) {
            imgCure = ImagesUtil.createImage(R.drawable.curenumber);
        }
        if(img_plus == null) {
            img_plus = ImagesUtil.createImage(R.drawable.img_plus);
        }
    }

    public static void loadImgAnger() {
        if (imgAnger == null) {
            imgAnger = ImagesUtil.createImage(R.drawable.angernumber);
        }
        if(img_plus == null) {
            img_plus = ImagesUtil.createImage(R.drawable.img_plus);
        }
    }
    
    /**
     * 橙色等级
     */
    public static void loadImgRoleLevel() {
        // Serves all four TYPE_ROLE_LEVEL codes, one row each; only destroyAll releases it.
        if (imgRoleLevel == null) {
           imgRoleLevel = ImagesUtil.createImage(R.drawable.levelnumber);
        }
    }

    /**
     * Released by destroyBattle2 as well as by destroyAll.
     */
    public static void loadImgCountdown() {
        if (imgCountdown == null) {
            imgCountdown = ImagesUtil.createImage(R.drawable.countdownnumber);
        }
    }

    public static void loadImgDamage() {
        // Has no null check: each call creates fresh images and overwrites both fields without
        // recycling what they held, unlike the guarded loaders above.
        img_minus = ImagesUtil.createImage(R.drawable.img_minus);
        imgDamage = ImagesUtil.createImage(R.drawable.damagenumber);
    }

    /**
     * This loader and those that follow, down to loadExp, replace their field on every call in the
     * same way instead of checking for null first.
     */
    public static void loadImgRoomWaitNumber() {
        imgRoomWaitNumber = ImagesUtil.createImage(R.drawable.room_wait_number);
    }

    public static void loadImgRoomMatchNumber() {
        imgRoomMatchNumber = ImagesUtil.createImage(R.drawable.roommatchnumber);
    }

    public static void loadImgRoomListId() {
        imgRoomNumber = ImagesUtil.createImage(R.drawable.roomnumber);
    }

    public static void loadImgEquipLevel() {
        imgEquipLevel = ImagesUtil.createImage(R.drawable.equip_level);
    }

    /**
     * Loads the three hall strips together, which destroyHallLevelNum depends on because it only
     * checks the day strip.
     */
    public static void loadHallLevelNum(){
        imgh_level_num_d = ImagesUtil.createImage(R.drawable.h_level_num_d);
        imgh_level_num_h = ImagesUtil.createImage(R.drawable.h_level_num_h);
        imgh_level_num_m = ImagesUtil.createImage(R.drawable.h_level_num_m);
    }
    
    public static void loadHallM(){
        imgh_level_num_m = ImagesUtil.createImage(R.drawable.h_level_num_m);
    }

    public static void loadHallLeader1(){
        imgh_hleader_1 = ImagesUtil.createImage(R.drawable.imgh_hleader_1);
    }
    
    public static void loadSmithyStrengthLevel(){
    	imgSmithyStrengthLevel = ImagesUtil.createImage(R.drawable.smithy_strength_num);
    }
    
    public static void loadRoleWealth(){
    	// One sheet serves five rows of digits (coin, gold, gift, honor and contribution) and also
    	// TYPE_EXP; the row offsets are in drawSingle.
    	imgRoleWealth = ImagesUtil.createImage(R.drawable.wealth_icos);
    }
    
    public static void loadTaskExp(){
    	imgTaskExp = ImagesUtil.createImage(R.drawable.task_exp_num);
    	
    }
    
    public static void loadExp(){
    	imgExp = ImagesUtil.createImage(R.drawable.ui_cw_smz);
    }
    
    public static void loadPetLevelNumbers(){
    	if(imgPetElementLevelNumber == null){
    		imgPetElementLevelNumber =ImagesUtil.createImage(R.drawable.ui_cw_ysnum);
    	}
    }
    /**
     * After this call, drawing TYPE_PET_ELEMENT_LEVEL needs loadPetLevelNumbers to run again.
     */
    public static void destoryPetLevelNumbers(){
    	if(imgPetElementLevelNumber != null){
    		imgPetElementLevelNumber.recycle();
    		imgPetElementLevelNumber =null;
    	}
    }
    
    public static void loadCommitHelloNum(){
    	if(imgCommitHelloNum == null){
    		imgCommitHelloNum =ImagesUtil.createImage(R.drawable.ui_num_sqxx);
    	}
    }
	public static void destoryCommitHelloNum(){
		if(imgCommitHelloNum != null){
			imgCommitHelloNum.recycle();
			imgCommitHelloNum =null;
    	}
    }
	public static void loadCommitFriendNum(){
		if(imgCommitFriendNum == null){
			imgCommitFriendNum =ImagesUtil.createImage(R.drawable.ui_num_sqxx);
    	}
    }
	public static void destoryCommitFriendNum(){
		if(imgCommitFriendNum != null){
			imgCommitFriendNum.recycle();
			imgCommitFriendNum =null;
    	}
    }
    
	
    /**
     * Releases only the damage digits and the minus sign; destroyBattle releases these as well as
     * the cure and anger strips.
     */
    public static void destoryDamage(){
    	if (img_minus != null) {
            img_minus.recycle();
            img_minus = null;
        }
        if (imgDamage != null) {
            imgDamage.recycle();
            imgDamage = null;
        }
    }
    
    /**
     * An instance method, although every field it clears is static, so calling it needs a Numbers
     * object. It then releases every strip the class holds, each behind a null check.
     */
    public void destroyAll() {
        if (imgCountdown != null) {
            imgCountdown.recycle();
            imgCountdown = null;
        }
        if (imgDamage != null) {
            imgDamage.recycle();
            imgDamage = null;
        }
        if (imgRoomWaitNumber != null) {
            imgRoomWaitNumber.recycle();
            imgRoomWaitNumber = null;
        }
        if (imgRoomMatchNumber != null) {
            imgRoomMatchNumber.recycle();
            imgRoomMatchNumber = null;
        }
        if (imgRoomNumber != null) {
            imgRoomNumber.recycle();
            imgRoomNumber = null;
        }
        if (imgCure != null) {
            imgCure.recycle();
            imgCure = null;
        }
        if (imgAnger != null) {
            imgAnger.recycle();
            imgAnger = null;
        }
        if (img_plus != null) {
            img_plus.recycle();
            img_plus = null;
        }
        if (img_minus != null) {
            img_minus.recycle();
            img_minus = null;
        }
        if (imgEquipLevel != null) {
        	imgEquipLevel.recycle();
        	imgEquipLevel = null;
        }
        if (imgWindLevel != null) {
        	imgWindLevel.recycle();
        	imgWindLevel = null;
        }
        if (imgUpgrade != null) {
        	imgUpgrade.recycle();
        	imgUpgrade = null;
        }
        if (imgSkillLevelBlack != null) {
        	imgSkillLevelBlack.recycle();
        	imgSkillLevelBlack = null;
        }
        if (imgRoleLevel != null) {
        	imgRoleLevel.recycle();
        	imgRoleLevel = null;
        }
        if(imgh_level_num_d != null) {
            imgh_level_num_d.recycle();
            imgh_level_num_d = null;
        }
        if(imgh_level_num_h != null) {
            imgh_level_num_h.recycle();
            imgh_level_num_h = null;
        }
        if(imgh_level_num_m != null) {
            imgh_level_num_m.recycle();
            imgh_level_num_m = null;
        }
        if(imgh_hleader_1 != null) {
            imgh_hleader_1.recycle();
            imgh_hleader_1 = null;
        }
        if(imgSmithyStrengthLevel != null){
        	imgSmithyStrengthLevel.recycle();
        	imgSmithyStrengthLevel = null;
        }
        if(imgRoleWealth != null){
        	imgRoleWealth.recycle();
        	imgRoleWealth = null;
        }
        if(imgTaskExp != null){
        	imgTaskExp.recycle();
        	imgTaskExp = null;
        }
        if(imgExp!= null){
        	imgExp.recycle();
        	imgExp = null;
        }
        if(imgPetElementLevelNumber != null){
        	imgPetElementLevelNumber.recycle();
        	imgPetElementLevelNumber = null;
        }
        if (imgCommitHelloNum != null) {
			imgCommitHelloNum.recycle();
			imgCommitHelloNum = null;
		}
        if (imgCommitFriendNum != null) {
			imgCommitFriendNum.recycle();
			imgCommitFriendNum = null;
		}
        if (imgRedPacketNumber != null) {
        	imgRedPacketNumber.recycle();
        	imgRedPacketNumber = null;
        }
    }

    /**
     * Returns the step that draw advances per digit; for most types it is also the source cell
     * width. Unknown codes return 0, which makes draw stack every digit at the same x. Several
     * types cut cells wider than this step in drawSingle: damage cells are 40 wide but advance
     * only 32, so neighbouring digits overlap by 8 pixels.
     */
    public static int getWidth(int numbertype) {
        switch (numbertype) {
        case TYPE_DAMAGE:
            return 32;
        case TYPE_COUNTDOWN:
            return 42;
        case TYPE_MATCH_COUNTDOWN:
            return 20;
        case TYPE_ROOM_LIST_ID:
            return 23;
        case TYPE_ROOM_WAIT:
            return 37;
        case TYPE_BOX_ROOM_ID:
            return 34;
        case TYPE_HALL_D:
            return 14;
        case TYPE_HALL_H:
            return 14;
        case TYPE_HLEADER_1:
            return 16;
        case TYPE_HALL_M:
            return 17;
        case TYPE_CURE:
            return 32;
        case TYPE_ANGER:
            return 17;
        case TYPE_EQUIP_LEVEL:
            return 23;
        case TYPE_SKILL_LEVEL_BLACK:
        	return 20;
        case TYPE_WIND:
            return 15;
        case TYPE_UPGRADE:
            return 30;
        case TYPE_ROLE_COIN:
            return 10;
        case TYPE_ROLE_GOLD:
            return 10;
        case TYPE_ROLE_GIFT:
            return 10;
        case TYPE_ROLE_HONOR:
            return 10;
        case TYPE_ROLE_LEVEL1:
            return 15;
        case TYPE_ROLE_LEVEL2:
            return 15;
        case TYPE_ROLE_LEVEL3:
            return 15;
        case TYPE_ROLE_LEVEL4:
        	return 15;
        case TYPE_SMITHY_STRENGTH_LEVEL:
            return 20;
        case TYPE_TASK_EXP:
        	return 15;
        case TYPE_ROLE_CONTRIBUTION:
        	return 10;
        case TYPE_EXP:
        	return 10;
        case TYPE_PET_ELEMENT_LEVEL:
        	return 12;
        case TYPE_COMMIT_HELLOFRIEND_NUM:
        	return 10;
        case TYPE_RedPacket_Count:
            return 18;
        default:
            return 0;
        }
    }

    /**
     * Cell height, used for the source rectangle in drawSingle and for BOTTOM and VCENTER
     * anchoring in draw. Unknown codes return 0, so they cause no vertical shift.
     */
    public static int getHeight(int numbertype) {
        switch (numbertype) {
        case TYPE_DAMAGE:
            return 41;
        case TYPE_COUNTDOWN:
            return 58;
        case TYPE_MATCH_COUNTDOWN:
            return 31;
        case TYPE_ROOM_WAIT:
            return 47;
        case TYPE_BOX_ROOM_ID:
            return 44;
        case TYPE_HALL_D:
            return 24;
        case TYPE_HALL_H:
            return 24;
        case TYPE_HALL_M:
            return 17;
        case TYPE_CURE:
            return 41;
        case TYPE_ANGER:
            return 36;
        case TYPE_EQUIP_LEVEL:
        	return 30;
        case TYPE_WIND:
        	return 23;
        case TYPE_UPGRADE:
        	return 35;
        case TYPE_SKILL_LEVEL_BLACK:
        	return 24;
        case TYPE_HLEADER_1:
            return 22;
        case TYPE_SMITHY_STRENGTH_LEVEL:
            return  22;
        case TYPE_ROOM_LIST_ID:
        	return 26;
        case TYPE_ROLE_COIN:
            return 19;
        case TYPE_ROLE_GOLD:
            return 19;
        case TYPE_ROLE_GIFT:
            return 19;
        case TYPE_ROLE_HONOR:
            return 19;
        case TYPE_ROLE_LEVEL1:
            return 22;
        case TYPE_ROLE_LEVEL2:
            return 22;
        case TYPE_ROLE_LEVEL3:
            return 22;
        case TYPE_ROLE_LEVEL4:
        	return 22;
        case TYPE_TASK_EXP:
        	return 20;
        case TYPE_ROLE_CONTRIBUTION:
        	return 19;
        case TYPE_EXP:
        	return 19;
        case TYPE_PET_ELEMENT_LEVEL:
        	return 15;
        case TYPE_COMMIT_HELLOFRIEND_NUM:
        	return 14;
        case TYPE_RedPacket_Count:
            return 22;
        default:
            return 0;
        }
    }

    public static void drawSingle(Graphics g, byte numbertype, int num, int x, int y) {
        // Passes a null paint through to the full overload.
        drawSingle(g, numbertype, num, x, y, null);
    }

    /**
     * num selects the cell by being multiplied into a source offset; for example, TYPE_ANGER digit
     * 4 reads x 68 to 85 of imgAnger. Types with no case here, such as TYPE_BOX_ROOM_ID, draw
     * nothing even though getWidth and getHeight give them sizes.
     */
    public static void drawSingle(Graphics g, byte numbertype, int num, int x, int y, Paint paint) {
        int w = getWidth(numbertype);
        int h = getHeight(numbertype);
        // Source x where the digit cells of the wealth sheet begin: 30 when Region.isEn() is true,
        // 34 otherwise.
        int sx = Region.isEn() ? 30 : 34;

        switch (numbertype) {
        case TYPE_COUNTDOWN:
            // Countdown cells are 52 wide, but draw advances only 42 per digit, and each cell is
            // drawn 5 pixels left of x; digit 3 reads from source x 156.
            HighGraphics.drawImage(g, imgCountdown, x - 5, y, num * 52, 0, 52, h, paint);
            return;
        case TYPE_DAMAGE:
            HighGraphics.drawImage(g, imgDamage, x, y, num * 40, 0, 40, h, paint);
            return;
        case TYPE_CURE:
            HighGraphics.drawImage(g, imgCure, x, y, num * 40, 0, 40, h, paint);
            return;
        case TYPE_ROOM_WAIT:
            // This is the only case that passes no paint, so the paint argument has no effect on
            // room-wait digits.
            HighGraphics.drawImage(g, imgRoomWaitNumber, x, y, w * num, 0, w, h);
            return;
        case TYPE_MATCH_COUNTDOWN:
            HighGraphics.drawImage(g, imgRoomMatchNumber, x, y, w * num, 0, w, h, paint);
            return;
        case TYPE_ROOM_LIST_ID:
            HighGraphics.drawImage(g, imgRoomNumber, x, y, w * num, 0, w, h, paint);
            return;
        case TYPE_ANGER:
            HighGraphics.drawImage(g, imgAnger, x, y, w * num, 0, w, h, paint);
            return;
        case TYPE_EQUIP_LEVEL:
            HighGraphics.drawImage(g, imgEquipLevel, x, y, w * num, 0, w, h, paint);
            return;
        case TYPE_WIND:
            HighGraphics.drawImage(g, imgWindLevel, x, y, w * num, 0, w, h, paint);
            return;
        case TYPE_UPGRADE:
            HighGraphics.drawImage(g, imgUpgrade, x, y, w * num, 0, w, h, paint);
            return;
        case TYPE_SKILL_LEVEL_BLACK:
            HighGraphics.drawImage(g, imgSkillLevelBlack, x, y, w * num, 0, w, h, paint);
            return;
        case TYPE_ROLE_COIN:
            // Wealth rows sit 19 pixels apart, with 14-wide cells starting at sx. Coin digit 2
            // reads from x 62 (x 58 in English) on row 0; gold uses the same columns on row 19,
            // and so on down to contribution at row 76.
            HighGraphics.drawImage(g, imgRoleWealth, x, y, 14 * num + sx, 0, 14, h, paint);
            return;
        case TYPE_ROLE_GOLD:
            HighGraphics.drawImage(g, imgRoleWealth, x, y, 14 * num + sx, 19, 14, h, paint);
            return;
        case TYPE_ROLE_GIFT:
            HighGraphics.drawImage(g, imgRoleWealth, x, y, 14 * num + sx, 38, 14, h, paint);
            return;
        case TYPE_ROLE_HONOR:
            HighGraphics.drawImage(g, imgRoleWealth, x, y, 14 * num + sx, 57 , 14, h, paint);
            return;
        case TYPE_ROLE_CONTRIBUTION:
            HighGraphics.drawImage(g, imgRoleWealth, x, y, 14 * num + sx, 76, 14, h, paint);
            return;
        case TYPE_TASK_EXP:
        	// Task exp digits start 4 pixels down the sheet and at x 39 in English or 59
        	// otherwise. With w 15, digit 2 reads from x 69 or 89.
        	if(Region.isEn()){
        		 HighGraphics.drawImage(g, imgTaskExp, x, y, w * num + 39, 4 , w, h, paint);
                 return;
        	}
            HighGraphics.drawImage(g, imgTaskExp, x, y, w * num + 59, 4 , w, h, paint);
            return;

        case TYPE_ROLE_LEVEL1:
            // The role-level sheet holds four rows 22 pixels apart, with cells 19 wide against a
            // 15 pixel advance in draw.
            HighGraphics.drawImage(g, imgRoleLevel, x, y, 19 * num, 0 , 19, h, paint);
        	return;
        case TYPE_ROLE_LEVEL2:
            HighGraphics.drawImage(g, imgRoleLevel, x, y, 19 * num, 22 , 19, h, paint);
            return;
        case TYPE_ROLE_LEVEL3:
            HighGraphics.drawImage(g, imgRoleLevel, x, y, 19 * num, 44 , 19, h, paint);
            return;
        case TYPE_ROLE_LEVEL4:
        	HighGraphics.drawImage(g, imgRoleLevel, x, y, 19 * num, 66, 19 , h, paint);
            return;
        case TYPE_HALL_D:
            HighGraphics.drawImage(g, imgh_level_num_d, x, y, w * num, 0 , w, h, paint);
        	return;
        case TYPE_HALL_H:
            HighGraphics.drawImage(g, imgh_level_num_h, x, y, w * num, 0 , w, h, paint);
            return;
        case TYPE_HALL_M:
            HighGraphics.drawImage(g, imgh_level_num_m, x, y, w * num, 0 , w, h, paint);
            return;
        case TYPE_HLEADER_1:
            HighGraphics.drawImage(g, imgh_hleader_1, x, y, w * num, 0 , w, h, paint);
        	return;
        case TYPE_SMITHY_STRENGTH_LEVEL:
			HighGraphics.drawImage(g, imgSmithyStrengthLevel, x, y, w * num, 0,
					w, h, paint);
        	return;
        
        case TYPE_EXP:
            // Exp reuses the gold row of the wealth sheet at the fixed offset 34, whatever
            // Region.isEn() returns. 0x14 is Graphics.TOP | Graphics.LEFT.
            HighGraphics.drawImage(g, imgRoleWealth, x, y, 14 * num + 34, 19 , 14 , h, 0x14,paint);
        	return;
        
        case TYPE_PET_ELEMENT_LEVEL:
            // Pet element digits are laid out five per row over two rows: digit 7 reads from x 24,
            // y 15, while digit 3 reads from x 36, y 0.
            HighGraphics.drawImage(g, imgPetElementLevelNumber,  x, y, num<5? w*num:w*(num-5), num<5?0:h, w , h ,20,paint);
        	return;
        	
        case TYPE_COMMIT_HELLOFRIEND_NUM:
            HighGraphics.drawImage(g, imgCommitHelloNum,  x, y,  w*num, 0, w , h ,20,paint);
        	return;
		case TYPE_RedPacket_Count:
			// Red packet digits run down two columns of five. Digits 0 to 4 sit in the left column
			// at y num*22, and 5 to 9 in the right column at x 18; digit 7 reads from x 18, y 44.
			if (num<5) {
				HighGraphics.drawImage(g, imgRedPacketNumber, x, y, 0, num*h, w, h, 0x14, paint);
			}else {
				HighGraphics.drawImage(g, imgRedPacketNumber, x, y, w, (num-5)*h, w, h, 0x14, paint);
			}
			
        	return ;
        default:
            break;
        }
    }

    /**
     * Draws the magnitude of number, padded with leading zeros to at least digit cells, and
     * returns the x just past the last cell so callers can keep drawing to the right. Whether a
     * plus or minus appears depends on numbertype, not on the sign of number.
     */
    public static int draw(Graphics g, byte numbertype, int number, int x, int y,
            int anchor, int digit, Paint paint) {
        int num = Math.abs(number);
        numCount = 0;
        // A do-while loop, so 0 still yields one digit. Digits are stored least significant first:
        // 305 gives nums 5, 0, 3 and numCount 3.
        do {
            int n = num % 10;
            nums[numCount] = (byte) n;
            num /= 10;
            numCount++;
        } while (num != 0);

        int w = getWidth(numbertype);

        // Anchoring uses the larger of the real digit count and digit. For 305 with digit 5 and
        // TYPE_DAMAGE (w 32), x moves left by 160 for RIGHT, or by 80 for HCENTER, because the
        // product is halved after multiplying. The sign image is not counted, so it extends past
        // the left edge of the anchored box.
        if ((anchor & Graphics.RIGHT) != 0) {
            x -= (numCount > digit ? numCount : digit) * w;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            x -= (numCount > digit ? numCount : digit) * w / 2;
        }
        // Vertical anchoring uses the full cell height; TOP leaves y unchanged.
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= getHeight(numbertype);
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= getHeight(numbertype) / 2;
        }
		// plus or minus
		switch (numbertype) {
		case TYPE_ANGER:
		case TYPE_CURE:
			// The sign is placed immediately left of the digits and 4 pixels down. This line
			// dereferences img_plus, so loadImgCure or loadImgAnger must have run first or a
			// NullPointerException follows.
			HighGraphics.drawImage(g, img_plus, x - img_plus.getWidth(), y + 4);
			break;
		case TYPE_DAMAGE:
			// Likewise needs img_minus, which loadImgDamage creates; it is also cut through the
			// paint, unlike the plus sign.
			HighGraphics.drawImage(g, img_minus, x - img_minus.getWidth(), y + 4, 0, 0,
					img_minus.getWidth(), img_minus.getHeight(), paint);
			break;
		default:
			break;
		}

        // Leading zeros fill the gap when the value has fewer digits than requested; a digit of 0
        // or less adds none.
        if (numCount < digit) {
            for (int i = 0; i < digit - numCount; i++) {
                drawSingle(g, numbertype, 0, x, y, paint);
                x += w;
            }
        }
        // Walks nums from the end so the most significant digit is drawn first, with each cell w
        // to the right of the previous one.
        for (int i = numCount - 1; i >= 0; i--) {
            drawSingle(g, numbertype, nums[i], x, y, paint);
            x += w;
        }
        return x;
    }

    /**
     * These convenience overloads anchor at top-left unless an anchor is given, never pad with
     * zeros, and pass a null paint unless one is given.
     */
    public static int draw(Graphics g, byte numbertype, int num, int x, int y) {
        return draw(g, numbertype, num, x, y, Graphics.TOP | Graphics.LEFT, 0, null);
    }

    public static int draw(Graphics g, byte numbertype, int num, int x, int y, int anchor) {
        return draw(g, numbertype, num, x, y, anchor, 0, null);
    }

    public static int draw(Graphics g, byte numbertype, int num, int x, int y, int anchor, Paint paint) {
        return draw(g, numbertype, num, x, y, anchor, 0, paint);
    }
}
