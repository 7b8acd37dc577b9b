package com.evrabex.data.pet;

import com.evrabex.net.Packet;

public class PetEatPo {
	

	public int exp;//经验
	public int maxExp;//最大经验
	public int expPercent;//经验百分比
	public boolean canEvelove;//是否可以进化
	public int level;//等级

	
	
	public int trainLimit;//成长top
	public byte eatType;
	public int fight;//专属攻击力
	public int defense;//专属防御力
	public int agile;//专属敏捷
	public int lucky;//专属幸运
	public int fightStrength;//战斗力
	
	
	public int diet;
	
	
	public PetEatPo(Packet pkg){
		eatType = pkg.decodeByte();
		if(eatType==1){
			exp =  pkg.decodeInt();//经验
			maxExp = pkg.decodeInt();//最大经验
			expPercent = pkg.decodeInt();//经验百分比
			canEvelove = pkg.decodeBoolean();//是否可以进化
			level = pkg.decodeInt();//等级
			trainLimit = pkg.decodeInt();//成长top
			fight = pkg.decodeInt();//专属攻击力
			defense = pkg.decodeInt();//专属防御力
			agile = pkg.decodeInt();//专属敏捷
			lucky = pkg.decodeInt();//专属幸运
			fightStrength = pkg.decodeInt();//战斗力
			
		}else if(eatType == 0){
			diet = pkg.decodeInt();
		}
		
	}
	
}
