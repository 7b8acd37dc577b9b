/*
 * Holds the guild world tree's state as a singleton decoded from one server packet, plus yes/no
 * checks on tree actions. The tree level, read first, is stored in SociatyVo, not here. The
 * remaining-days value decides which of two trailing blocks follows in the packet.
 */
package com.evrabex.data.sociaty;

import com.evrabex.adapter.Debug;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.net.Packet;

public class WorldTreeData {

	// 树目前的容量
	public int nutrientCurrent;
	// 树最大容量
	public int nutrientTotal;
	// 今日容量
	public int nutrientTodayTotal;
	// 今日当前容量
	public int nutrientTodayCurrent;
	// 亲密值当前有
	public int loveValue;
	// 亲密值需要
	public int needLoveValue;
	// 剩余天数 0天时为果期，非0天时为草木期
	public byte daysRemaining;
	// 果期时的物品
	public ItemValue itemValue;
	// 0草木期 1果期
	public byte period;
	// 今日是否已浇水
	public boolean watered;
	// 今日是否已施肥
	public boolean fertilizered;
	// 果实是否已全部摘取
	public boolean harvested;
	// 今日已有多少水
	public int watererCount;
	// 今日已有多少肥料
	public int fertilizerCount;
	// 所需费用
	public int costMoney;
	
	/**世界树升级所需的仙草量*/
	public int limitNeed;
	
	private static WorldTreeData instance;

	private WorldTreeData() {
	}

	public static WorldTreeData getInstance() {
		if (instance == null) {
			instance = new WorldTreeData();
		}
		return instance;
	}

	/**
	 * A days value of 0 selects the fruit period (period 1) and decodes an ItemValue. Any other
	 * value selects period 0 and decodes the water and fertiliser counts and the cost. The block
	 * not read keeps its previous values, and the three daily flags follow in both cases.
	 */
	public void setData(Packet p) {
		SociatyVo.getInstance().treeLevel = p.decodeByte();
		nutrientCurrent = p.decodeInt();
		Debug.w("nutrientCurrent --- "+nutrientCurrent);
		nutrientTotal = p.decodeInt();
		Debug.w("nutrientTotal --- "+nutrientTotal);
		limitNeed = p.decodeInt();
		Debug.w("limitNeed -- "+limitNeed);
		nutrientTodayTotal = p.decodeInt();
		nutrientTodayCurrent = p.decodeInt();
		loveValue = p.decodeInt();
		needLoveValue = p.decodeInt();
		daysRemaining = p.decodeByte();
		if (daysRemaining == 0) {
			period = 1;
			updateHarvestDayData(p);
		} else {
			period = 0;
			updateWorkDayData(p);
		}
		watered = p.decodeBoolean();
		fertilizered = p.decodeBoolean();
		harvested = p.decodeBoolean();
	}

	private void updateWorkDayData(Packet p) {
		watererCount = p.decodeInt();
		fertilizerCount = p.decodeInt();
		costMoney = p.decodeInt();
	}

	private void updateHarvestDayData(Packet p) {
		itemValue = new ItemValue(p);
	}

	/**
	 * Forgets the singleton only. The checks below read through getInstance(), so after clean()
	 * they see a new object whose ints start at 0.
	 */
	public void clean() {
		instance=null;
	}

	/**
	 * 获取亲密度够否
	 */
	public boolean loveValueOk(){
		// True when the current value meets or exceeds the requirement, e.g. a need of 50 with 50
		// held passes.
		return getInstance().needLoveValue<=getInstance().loveValue;
	}
	
	/**
	 * 仙草量是否足够
	 */
	public boolean nutrientOk(){
		return getInstance().limitNeed<=getInstance().nutrientCurrent;
	}
	
	/**
	 * 获取贡献是否够
	 */
	public boolean limitContriOk(){
		return SelfPermission.getInstance().accumuContri >= SelfPermission.getInstance().baseContriTree;
	}
	
	/**
	 * 获取黄金是否足够
	 */
	public boolean ticketOk(){
		return HeroData.getInstance().ticket >= getInstance().costMoney;
	}
	
}
