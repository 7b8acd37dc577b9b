/*
 * Decodes another player's profile from a packet: identity, rank and fighting power, the equipped
 * items, equipment data, location, experience, honor, wins and distance, then avatar data. The id
 * comes from the packet header, not the body, and that same id is passed to the avatar reader.
 * Each field is logged as it is read.
 */
package com.evrabex.data.citysuqare;

import com.evrabex.adapter.Debug;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.data.role.EquipData;
import com.evrabex.data.role.avatar.AvatarData;
import com.evrabex.net.Packet;

/**
 * 查看用户信息
 */
public class RDetData {

	public int id;
	/**
	 * 名称
	 */
	public String name;
	/**
	 * 称号
	 */
	public String title;
	/**
	 * 性别
	 */
	public byte gender;
	/**
	 * 等级
	 */
	public short level;
	/**
	 * 工会名称
	 */
	public String sociatyName;
	/**
	 * 排名
	 */
	public int rank;
	/**
	 * 战斗力
	 */
	public int fighting;
	
	/**
	 * 装备列表
	 */
	public byte count;
	
	public ItemsArray items;
	
	public EquipData equipData;
	
	/**
	 * 位置
	 */
	public String location;
	/**
	 * 当前经验
	 */
	public int currExp;
	/**
	 * 总经验
	 */
	public int totalExp;
	
	public String hornorStr;
	/**
	 * 胜利个数
	 */
	public int winCount;
	/**
	 * 与自己的距离
	 */
	public String distance;
	
	public AvatarData mAvatarData;
	
	public RDetData() {
	}
	
	public RDetData(Packet in){
		// Sized for 12 entries. Each decoded item is marked as equipped and stored under its own
		// key.
		items = new ItemsArray((short) 12,true);
		
		id = in.getId();
		Debug.w("id:" + id);
		name = in.decodeString();
		Debug.w("name:" + name);
		title = in.decodeString();
		Debug.w("title:" + title);
		gender = in.decodeByte();
		Debug.w("gender:" + gender);
		level = in.decodeShort();
		Debug.w("level:" + level);
		sociatyName = in.decodeString();
		Debug.w("sociatyName:" + sociatyName);
		rank = in.decodeInt();
		Debug.w("rank:" + rank);
		fighting = in.decodeInt();
		Debug.w("fighting:" + fighting);
		
		// 装备
		count = in.decodeByte();
		Debug.w("count:" + count);
		// The count byte comes right before the items. EquipData and the location field are read
		// only after the last item, so each item has to be fully consumed for them to line up.
		for (int i = 0; i < count; ++i) {
			ItemValue iv = new ItemValue(in);
			iv.setEquiped(true);
			items.appendByKey(iv.getKey(), iv);
		}
		
		equipData = new EquipData(in);
		
		location = in.decodeString();
		Debug.w("location:" + location);
		currExp = in.decodeInt();
		Debug.w("currExp:" + currExp);
		totalExp = in.decodeInt();
		Debug.w("totalExp:" + totalExp);
		hornorStr = in.decodeString();
		Debug.w("hornorStr:" + hornorStr);
		winCount = in.decodeInt();
		Debug.w("winCount:" + winCount);
		distance = in.decodeString();
		Debug.w("distance:" + distance);
		
		
		
		mAvatarData = new AvatarData(in,id);
	}
}
