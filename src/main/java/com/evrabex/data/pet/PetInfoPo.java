/*
 * Decodes the full record of one pet from a packet and lets single attributes be updated later by
 * a type code. The constructor reads, in wire order, the base stats, retrain deltas and bonuses,
 * experience, birth skill, skill slots, prices and equipped items. It then queues the pet icon,
 * its animation and the birth skill icon for download. Each skill slot has an option code, and
 * only slots coded 1 carry an item, which is decoded and stored by slot index.
 */
package com.evrabex.data.pet;

import com.evrabex.common.DoingManager;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

import java.util.Hashtable;

public class PetInfoPo {
	/**
	 * Holds the options of the first four slots only; entries that are not filled stay null.
	 */
	public Byte skillOption[] = new Byte[4];//0可保留 1可洗点 2不可用
	public Hashtable<Integer, ItemValue> skillItemList = new Hashtable<Integer,ItemValue>();//key为技能位置索引
	public int petId;
	public byte index;//索引
	public String name;
	public String petIconId;
	public DownloadImage petIconImage;//宠物动画
	public DownloadAnimi petIconAni;//宠物动画
	public int leve;//专属宠物的等级
	public int element;//五形
	public int elementLv;//五形等级
	public int quality;//品阶 颜色
	public byte status;//状态，可以符合休息出战成长等
	public int diet;//饱食度
	public int maxDiet;
	public int fightStrength;//战斗力
	public int life;//生命
	public int trainLimit;
	public int fightChange;//专属攻击力
	public int defenseChange;//专属防御力
	public int agileChange;//专属敏捷
	public int luckyChange;//专属幸运
	public int fightStrengthChange;//战斗力
	public int fightAdd;//六属性 由于洗点变化的各种属性加成
	public int defenseAdd;
	public int agileAdd;
	public int luckyAdd;
	public int fight;//专属攻击力
	public int defense;//专属防御力
	public int agile;//专属敏捷
	public int lucky;//专属幸运

	public boolean isTrain;
	public int exp;
	public int maxExp;
	public int expPercent;
	
	public String bornSkillName;
	public String bornSkillDiscription;
	
	public byte skillCount;
	public short bornIconId;
	public DownloadImage bornSillImage;
	
	public int renamePrice;
	public int normalPrice;
	public int superPrice;
	public int extremePrice;
	
	//装备
	public ItemsArray equipList;
	
	
	public PetInfoPo(Packet pkg){
		petId = pkg.decodeInt();
		index = pkg.decodeByte();
		
		name = pkg.decodeString();
		petIconId = pkg.decodeString();
		leve = pkg.decodeInt();
		element = pkg.decodeInt();
		elementLv = pkg.decodeInt();
		quality = pkg.decodeInt();
		status = pkg.decodeByte();
		diet = pkg.decodeInt();
		maxDiet = pkg.decodeInt();
		fightStrength = pkg.decodeInt();
		life = pkg.decodeInt();
		
		//洗牌
		trainLimit = pkg.decodeInt();//成长top
		fightChange = pkg.decodeInt();//专属攻击力
		defenseChange = pkg.decodeInt();//专属防御力
		agileChange = pkg.decodeInt();//专属敏捷
		luckyChange = pkg.decodeInt();//专属幸运
		fightStrengthChange = pkg.decodeInt();//战斗力
		fightAdd = pkg.decodeInt();//六属性 由于洗点变化的各种属性加成
		defenseAdd = pkg.decodeInt();
		agileAdd = pkg.decodeInt();
		luckyAdd = pkg.decodeInt();
		fight = pkg.decodeInt();//专属攻击力
		defense = pkg.decodeInt();//专属防御力
		agile = pkg.decodeInt();//专属敏捷
		lucky = pkg.decodeInt();//专属幸运
		isTrain = pkg.decodeBoolean();
		

		exp =  pkg.decodeInt();//经验
		maxExp = pkg.decodeInt();//最大经验
		expPercent = pkg.decodeInt();//经验百分比
		
		bornSkillName = pkg.decodeString();
		bornSkillDiscription = pkg.decodeString();
		bornIconId = pkg.decodeShort();
		skillCount = pkg.decodeByte();
		// Every slot's option byte is read, even past the fourth slot, so the packet stays
		// aligned. For example, a skillCount of 5 with options 0,1,2,0,1 stores four options and
		// items for slots 1 and 4.
		for(int i=0; i<skillCount ;i++){
			byte option = pkg.decodeByte();
			if(i < skillOption.length){
				skillOption[i] = option;
			}
			// An option of 1 is followed in the stream by an item record, which must be read here
			// before the next option byte.
			if(option==1){
				skillItemList.put(i, new ItemValue(pkg));
			}
		}
		
		renamePrice = pkg.decodeInt();
		normalPrice = pkg.decodeInt();
		superPrice = pkg.decodeInt();
		extremePrice = pkg.decodeInt();
		
		//宠物的装备信息
		short players = pkg.decodeShort();
		// The equipment array is built with (short)3 and true and emptied. It is then filled from
		// the packet, with each item stored under its own key.
		equipList = new ItemsArray((short)3,true);
		equipList.cleanAll();
		for (int i = 0; i < players; i++) {
			ItemValue value = new ItemValue(pkg);
			equipList.appendByKey(value.getKey(), value);
		}
		
		
		petIconImage = new DownloadImage(true, (byte) 19, petIconId + ".png");
		DoingManager.getInstance().put(petIconImage);
		petIconAni = new DownloadAnimi((byte) 19, petIconId + ".ani");
		DoingManager.getInstance().put(petIconAni);
		
		// The birth skill icon is named from the numeric bornIconId (12 gives 12.png) and uses
		// type byte 21, not 19.
		bornSillImage = new DownloadImage(true, (byte) 21, bornIconId + ".png");
		DoingManager.getInstance().put(bornSillImage);
	}
	
	/**
	 * Sets one attribute by type code: 0 level, 1 exp, 3 life, 4 diet, 5 to 8 fight, defense,
	 * agile and lucky, 9 fightStrength, 10 status. Code 2 and any other code are ignored, and
	 * status keeps only the low byte of value.
	 */
	public void setAttrValue(int value,int type){
		switch (type) {
			case 4://饱食度
				diet = value;
				break;
			case 0://等级
				leve = value;
				break;
			case 1:
				exp = value;
				break;
			case 5://力量
				fight = value;
				break;
			case 6://智力
				defense = value;
				break;
			case 7://敏捷
				agile = value;
				break;
			case 8://幸运
				lucky = value;
				break;
			case 9://战斗力
				fightStrength = value;
				break;
			case 3://生命
				life = value;
				break;
			case 10://状态
				status = (byte) value;
				break;
			default:
				
				break;
		}
	}
	
}
