/*
 * Decodes one skill record from a packet, whose optional fields are present only when an earlier
 * flag or the type says so. It then answers upgrade questions against the hero's level and money
 * and against the other skills held in SkillArray. The constructor also creates the icon's
 * DownloadImage, which draw renders after clipping. NeedSkill is an inner class for one
 * prerequisite: a skill index and the level it must reach.
 */
package com.evrabex.data.skill;

import android.graphics.Paint;

import com.evrabex.adapter.Debug;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;

public class SkillValue {

	public static final byte TYPE_MORE = 0;
	public static final byte TYPE_SIMPLE = 1;
	public static final byte TYPE_WEAPON = 2;
	
	public static final byte TYPE_1 = 0;
	public static final byte TYPE_2 = 1;
	public static final byte TYPE_3 = 2;
	
	public short index;
	public int id;
	public int imgIndex;
	public String name;
	public byte level;
	public String skillDescription;
	/**
	 * true为解锁
	 */
	public boolean unlock;
	public byte max_level;
	/**
	 * 0:主动 1：被动 2:武器系
	 */
	public byte type;
	public DownloadImage di;
	public int lifeTime;
	public boolean isHasTime;
	public int time;
	/**
	 * true的时候，是最高级
	 */
	public boolean isMaxLevel;
	public int nextId;
	/**
	 * 下一级的技能描述
	 */
	public String nextSkillDesc;
	/**
	 * 升级所需的角色等级
	 */
	public short upgradeLevel;
	/**
	 * 0：游戏币	1：点卷
	 */
	public byte payType;
	public int money;
	public boolean isNeedSkill;
	public NeedSkill [] needSkills;
	
	public boolean isPayUpgrade;
	public int upgradeCoin;
	
	public byte area;
	public String skillInfo;
	
	
	public SkillValue(Packet in) {
		index = in.decodeShort();
		id = in.decodeInt();
		imgIndex = in.decodeInt();
		name = in.decodeString();
		level = in.decodeByte();
		skillDescription = in.decodeString();
		unlock = in.decodeBoolean();
		max_level = in.decodeByte();
		type = in.decodeByte();
		// The lifeTime int is on the wire only for TYPE_3 records.
		if(type ==TYPE_3){
			lifeTime =in.decodeInt();
		}
		isHasTime = in.decodeBoolean();
		
		if (isHasTime) {
			time = in.decodeInt();
		}
		// The wire flag says a next level exists, so it is inverted. Next level, cost and
		// prerequisite fields are read only when that flag is set, and otherwise stay at their
		// defaults.
		isMaxLevel = !in.decodeBoolean();
		if(!isMaxLevel){
			nextId=in.decodeInt();
			nextSkillDesc=in.decodeString();
			upgradeLevel=in.decodeShort();
			payType=in.decodeByte();
			money=in.decodeInt();
			isNeedSkill=in.decodeBoolean();
			if(isNeedSkill){
				byte count = in.decodeByte();
				needSkills=new NeedSkill[count];
				for(int i  = 0;i<count ;i++){
					needSkills[i]= new NeedSkill(in);
				}
			}
			isPayUpgrade=in.decodeBoolean();
			if(isPayUpgrade){
				upgradeCoin=in.decodeInt();
			}
		}
		
		// The file name is the image index plus .png; index 37 gives 37.png.
		di = new DownloadImage(true, (byte) 11, imgIndex + ".png");
		Debug.i("SkillValue  name="+name+"  type="+type);
	}


	public void draw(Graphics g, int centerx, int centery, boolean download, Paint p) {
		if (di != null) {
			HighGraphics.clipGame(g);
			di.draw(g, centerx, centery, 3, download, p);
		}

	}
	/**
	 * 钱是否已经足够升级
	 */
	public boolean isMoneyEnough(){
		// payType 0 compares against gold and 1 against ticket, and any other value returns true.
		// Example: money 500 with gold 400 gives false.
		if(payType == 0){
			if(HeroData.getInstance().gold >= money){
				return true;
			} 
		} else if(payType == 1){
			if(HeroData.getInstance().ticket >= money){
				return true;
			} 
		} else {
			return true;
		}
		
		return false;
	}
	/**
	 * 是否可以升级
	 */
	public boolean isCanUpgrade(){
		// Starts true and each failing check clears it. A timed skill, a max-level skill of a type
		// other than 2, a hero below upgradeLevel, or any prerequisite below its needed level each
		// block the upgrade.
		boolean isCanUpgrade = true;
		if(this.isHasTime){
			isCanUpgrade =false;
		}
		if(this.isMaxLevel&&type !=2){
			isCanUpgrade =false;
		}
		if(HeroData.getInstance().level<this.upgradeLevel){
			isCanUpgrade =false;
		}
		if (isNeedSkill) {
			// Prerequisites are found by index in the SkillArray singleton, so that list must be
			// loaded before this runs.
			for (int i = 0; i < needSkills.length; i++) {
				SkillValue sv = SkillArray.getInstance().getSkillByIndex(
						needSkills[i].nIndex);
				if (needSkills[i].needLevel > sv.level) {
					isCanUpgrade = false;
				}
			}
		}
		return isCanUpgrade;
	}
	/**
	 * 是否有下一级，包括武器
	 */
	public boolean isHasNextLevel(){
		// Type 2 skills ignore the max-level flag and have no next level only while they are
		// timed.
		if(this.isMaxLevel&&type !=2){
			return false;
		}else if (type ==2&&this.isHasTime){
			return false;
		}
		return true;
	}
	
	public class NeedSkill{
		public short nIndex;
		public String name;
		public short needLevel;
		public NeedSkill(Packet in) {
			nIndex=in.decodeShort();
			name=in.decodeString();
			needLevel=in.decodeShort();
			
		}
	}

}
