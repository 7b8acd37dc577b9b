/*
 * Decodes the five int results of a pet retrain from a packet, in the order fight, defense, agile,
 * lucky, fightStrength.
 */
package com.evrabex.data.pet;

import com.evrabex.net.Packet;

public class PetTrainPo {
	
	public int fight;//专属攻击力
	public int defense;//专属防御力
	public int agile;//专属敏捷
	public int lucky;//专属幸运
	public int fightStrength;//战斗力
	
	public PetTrainPo(Packet pkg){
		fight = pkg.decodeInt();
		defense = pkg.decodeInt();
		agile = pkg.decodeInt();
		lucky = pkg.decodeInt();
		fightStrength = pkg.decodeInt();
	}

}
