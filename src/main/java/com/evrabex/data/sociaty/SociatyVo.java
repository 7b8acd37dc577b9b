/*
 * Holds the client's single copy of the player's guild state, decoded from server packets. setData
 * fills every field in one fixed read order, and updateProperty later applies partial changes
 * chosen by a bit mask, decoding only the values whose bits are set. Both paths also write the
 * player's own permission and contribution values into SelfPermission. updateProperty also reaches
 * the SociatyHandler through ConnPool to unlock guild skills and update member rows. destroy drops
 * the singleton so the next getInstance starts fresh.
 */
package com.evrabex.data.sociaty;

import com.evrabex.adapter.Debug;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.sociaty.baseinfo.SPermission;
import com.evrabex.game.sociaty.baseinfo.SProperty;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.game.sociaty.mainview.permisset.SPermisState;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.Strings;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;

import java.util.ArrayList;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 公会
 */
public class SociatyVo {

	public int      id;
	public String   name    = "";
	public byte     level;
	public int      needSociatyWealth;
	public short    memberCount;
	public int      ranking;
	public int      wealth;
	public String   leader  = "";
	public String   noticeStr = "";
	public ArrayList<String> lists = new ArrayList<String>();
	public byte     tradeLevel;
	public int      needShopWealth;
	public byte     storCapaLevel;
	public int      needStorageWealth;
	public byte     sacrificeLevel;
	public int      needSkillWealth;
	public short    maxMem;//玩家的最大行会成员量
	
	public byte shopLevel;
	public byte storageLevel;
	public short openCount;
	public byte skillLevel;//行会科技的等级
	
	public byte treeLevel;//世界树的等级
	public int lastDupId;//上次挑战的副本Id
	/**
	 * Set to true together with lastDupId when the MULT_DUP_DEF_ID bit arrives; nothing in this
	 * class sets it back to false, so it stays true until other code clears it.
	 */
	public boolean modifyDefDup;//默认副本是否已更新
	
	/**
	 * Threshold for the event list: when an event arrives and the list holds more than 20 entries,
	 * the last entry is removed before the new one is inserted.
	 */
	private static final byte MAX_SIZE = 20;
	
	private static SociatyVo instance;
	
	private SociatyVo() {
	}
	
	/**
	 * Lazily creates the shared instance on the first call; after destroy() the next call builds a
	 * new one, while references taken earlier still point at the discarded object.
	 */
	public static SociatyVo getInstance() {
		if (instance == null) {
			instance = new SociatyVo();
		}
		return instance;
	}
	
	
	/**
	 * 获取公会的详细资料
	 * @param packet
	 */
	public void setData(Packet packet) {
		setSociatyData(packet);
	}
	
	
	/**
	 * Reads fields strictly in wire order, so moving or removing one decode shifts every later
	 * value. The record also carries the player's own permission, effective contribution and
	 * accumulated contribution, which go into SelfPermission rather than this object.
	 */
	private void setSociatyData(Packet packet){
		id = packet.decodeInt();
		name = packet.decodeString();
		level = packet.decodeByte();
		needSociatyWealth = packet.decodeInt();
		memberCount = packet.decodeShort();
		ranking = packet.decodeInt();
		leader = packet.decodeString();
		noticeStr = packet.decodeString();
		wealth = packet.decodeInt();

		if(lists.size()>0){
			lists.clear();
		}
		// The event count is a signed byte; a count of 0 or a negative value leaves the list
		// empty, because the loop body never runs.
		byte size = packet.decodeByte();
		for(int i=0;i<size;i++){
			lists.add(packet.decodeString());
		}
		SelfPermission.getInstance().permission = packet.decodeByte();
		SelfPermission.getInstance().contribution = packet.decodeInt();
		tradeLevel = packet.decodeByte();
		needShopWealth = packet.decodeInt();
		storCapaLevel = packet.decodeByte();
		needStorageWealth = packet.decodeInt();
		sacrificeLevel = packet.decodeByte();
		needSkillWealth = packet.decodeInt();
		maxMem = packet.decodeShort();
		SelfPermission.getInstance().accumuContri = packet.decodeInt();
		shopLevel = packet.decodeByte();
		storageLevel = packet.decodeByte();
		openCount = packet.decodeShort();
		skillLevel = packet.decodeByte();
		treeLevel = packet.decodeByte();
	}
	
	/**
	 * 清空事件列表
	 */
	public void clear(){
		if(null != lists){
			lists.clear();
		}
	}
	
	/**
	 * Empties the events, then forgets the singleton so a later getInstance() returns a new object
	 * with default field values.
	 */
	public void destroy(){
		clear();
		instance = null;
	}
	
	/**
	 * 修改数据
	 * @param packet
	 */
	public void updateProperty(Packet packet){
		int property = packet.decodeInt();
		if((property & SProperty.LEVEL.POS) == SProperty.LEVEL.POS){
			level = packet.decodeByte();
			// Unlocks guild skills (skillType 0) that are still locked and whose unLockLevel
			// equals the new level. Only an exact match counts, so a jump from 3 to 5 unlocks
			// level-5 skills but not level-4 ones.
			for (int i = 0; i < ConnPool.getSociatyHandler().skillLists.size(); i++) {
				// 等级=公会科技解锁的等级,并且是公会科技
				 if (ConnPool.getSociatyHandler().skillLists.get(i).skillType == 0 && !ConnPool.getSociatyHandler().skillLists.get(i).unLock
						 && ConnPool.getSociatyHandler().skillLists.get(i).unLockLevel == level ) {
					 ConnPool.getSociatyHandler().skillLists.get(i).unLock = true;
				 }
			}
			Debug.w("SociatyVo.modify sociaty level\uff1a"+level);
		}
		if((property & SProperty.NEED_SOCIATY_WEATH.POS) == SProperty.NEED_SOCIATY_WEATH.POS){
			needSociatyWealth = packet.decodeInt();
			Debug.w("SociatyVo.modify sociaty needSociatyWealth\uff1a"+needSociatyWealth);
		}
		if((property & SProperty.LEADER.POS) == SProperty.LEADER.POS){
			leader = packet.decodeString();
			Debug.w("SociatyVo.modify sociaty chairman\uff1a"+leader);
		}
		if((property & SProperty.COUNT.POS) == SProperty.COUNT.POS){
			memberCount = packet.decodeShort();
			Debug.w("SociatyVo.modify sociaty memberCount\uff1a"+memberCount);
		}
		if((property & SProperty.WEALTH.POS) == SProperty.WEALTH.POS){
			wealth = packet.decodeInt();
			Debug.w("SociatyVo.modify sociaty wealth\uff1a"+wealth);
		}
		if((property & SProperty.PERMISSION.POS) == SProperty.PERMISSION.POS){
			SociatyHandler hand = ConnPool.getSociatyHandler();
			// The member whose permission changed is named by the packet's id, not by a decoded
			// value. The new permission byte is consumed even when no member row matches, which
			// keeps later fields aligned.
			int id = packet.getId();
			byte peoplePermission = packet.decodeByte();
			for(SociatyDetailVo temps : hand.sociatyDetailVosList){
				if(temps.id == id){
					temps.permission = peoplePermission;
					// For the player's own row, SelfPermission is first reset and re-initialised,
					// and only then are the flags for the new rank applied on top.
					if(id == HeroData.getInstance().id){
						Debug.w("modify sociaty selfPermission\uff1a"+SPermission.getPermissionName(peoplePermission));
						// 自己的权限
						SelfPermission.getInstance().permission = peoplePermission;
						SelfPermission.getInstance().reSetAction();
						SelfPermission.getInstance().init();
						
						// Only ranks 2 to 4 have a row in perState, indexed by rank minus 2. For
						// example, rank 3 reads row 1 and calls updatePermiss for each index whose
						// flag is true; any other rank gets no per-flag updates.
						if(SelfPermission.getInstance().permission > 1 && SelfPermission.getInstance().permission < 5){
							for(int i= 0;i<SPermisState.getInstance().perState[SelfPermission.getInstance().permission - 2].length;i++){
								if(SPermisState.getInstance().perState[SelfPermission.getInstance().permission - 2][i]){
									SelfPermission.getInstance().updatePermiss((byte)i);
									Debug.w("updatePermiss -- :"+i);
								}
							}
								
						}
							
					}
					break;
				}
			}
			Debug.w("SociatyVo.modify sociaty peoplePermission\uff1a"+peoplePermission);
		}
		if((property & SProperty.CONTRIBUTION.POS) == SProperty.CONTRIBUTION.POS){
			SociatyHandler hand = ConnPool.getSociatyHandler();
			// As with permissions, the member is found by the packet id. For the player's own row
			// the value also becomes SelfPermission.accumuContri, while the EFFECTIVE_CONTRI bit
			// below sets the separate contribution field.
			int id = packet.getId();
			int peopleContri = packet.decodeInt();
			for(SociatyDetailVo temps : hand.sociatyDetailVosList){
				if(temps.id == id){
					temps.contribution = peopleContri;
					if(id == HeroData.getInstance().id){
						Debug.w("modify self accumuContri\uff1a"+peopleContri);
						// 自己的总贡献
						SelfPermission.getInstance().accumuContri = peopleContri;
					}
					break;
				}
			}
			Debug.w("SociatyVo.modify sociaty peopleContri\uff1a"+peopleContri);
		}
		if((property & SProperty.NOTICE.POS) == SProperty.NOTICE.POS){
			noticeStr = packet.decodeString();
			Debug.w("SociatyVo.modify sociaty noticeStr\uff1a"+noticeStr);
		}
		if((property & SProperty.EVENTS.POS) == SProperty.EVENTS.POS){
			// With 21 entries the last one is removed and the new one inserted, so the list stays
			// at 21; with 20 or fewer nothing is removed and the list grows by one.
			if(lists.size()>MAX_SIZE){//如果大于消息最大值
				lists.remove(lists.size()-1);//把最后一条移除
			}
			lists.add(0,packet.decodeString());//第一条为最新
			Debug.w("SociatyVo.modify sociaty eventStr\uff1a"+lists.get(0));
		}
		if((property & SProperty.TRADELEVEL.POS) == SProperty.TRADELEVEL.POS){
			tradeLevel = packet.decodeByte();
			Debug.w("SociatyVo.modify sociaty tradeLevel\uff1a"+tradeLevel);
		}
		if((property & SProperty.NEED_SHOP_WEATH.POS) == SProperty.NEED_SHOP_WEATH.POS){
			needShopWealth = packet.decodeInt();
			Debug.w("SociatyVo.modify sociaty needShopWealth\uff1a"+needShopWealth);
		}
		if((property & SProperty.STOR_CAPA_LEVEL.POS) == SProperty.STOR_CAPA_LEVEL.POS){
			storCapaLevel = packet.decodeByte();
			MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.data_sociaty)));
			Debug.w("SociatyVo.modify sociaty storCapaLevel\uff1a"+storCapaLevel);
		}
		if((property & SProperty.NEED_STORAGE_WEATH.POS) == SProperty.NEED_STORAGE_WEATH.POS){
			needStorageWealth = packet.decodeInt();
			Debug.w("SociatyVo.modify sociaty needStorageWealth\uff1a"+needStorageWealth);
		}
		if((property & SProperty.SACRIFICE_LEVEL.POS) == SProperty.SACRIFICE_LEVEL.POS){
			sacrificeLevel = packet.decodeByte();
			Debug.w("SociatyVo.modify sociaty sacrificeLevel\uff1a"+sacrificeLevel);
		}
		if((property & SProperty.NEED_SKILL_WEATH.POS) == SProperty.NEED_SKILL_WEATH.POS){
			needSkillWealth = packet.decodeInt();
			Debug.w("SociatyVo.modify sociaty needSkillWealth\uff1a"+needSkillWealth);
		}
		if((property & SProperty.STRENGTHEN_LEVEL.POS) == SProperty.STRENGTHEN_LEVEL.POS){

		}
		if((property & SProperty.STRENGTHEN_LEVEL.POS) == SProperty.STRENGTHEN_LEVEL.POS){

		}
		if((property & SProperty.NEED_STRENGTHEN_WEATH.POS) == SProperty.NEED_STRENGTHEN_WEATH.POS){

		}
		if((property & SProperty.NEED_STRENGTHEN_WEATH.POS) == SProperty.NEED_STRENGTHEN_WEATH.POS){

		}
		if((property & SProperty.STRENGTH_RATE.POS) == SProperty.STRENGTH_RATE.POS){

		}
		if((property & SProperty.STRENGTH_RATE.POS) == SProperty.STRENGTH_RATE.POS){

		}
		if((property & SProperty.MULT_DUP_STATE.POS) == SProperty.MULT_DUP_STATE.POS){

		}
		if((property & SProperty.MULT_DUP_STATE.POS) == SProperty.MULT_DUP_STATE.POS){

		}
		if((property & SProperty.MULT_DUP_DEF_ID.POS) == SProperty.MULT_DUP_DEF_ID.POS){
			lastDupId = packet.decodeInt();
			modifyDefDup = true;
			Debug.w("SociatyVo.modify sociaty lastDupId\uff1a"+lastDupId);
		}
		if((property & SProperty.EFFECTIVE_CONTRI.POS) == SProperty.EFFECTIVE_CONTRI.POS){
			// 自己的贡献
			SelfPermission.getInstance().contribution = packet.decodeInt();
			Debug.w("SociatyVo.modify self effective_contri\uff1a"+SelfPermission.getInstance().contribution);
		}
		if((property & SProperty.SHOPLEVEL.POS) == SProperty.SHOPLEVEL.POS){
			shopLevel = packet.decodeByte();
			Debug.w("SociatyVo.modify sociaty shopLevel\uff1a"+shopLevel);
		}
		if((property & SProperty.STORE_LEVEL.POS) == SProperty.STORE_LEVEL.POS){
			storageLevel = packet.decodeByte();
			Debug.w("SociatyVo.modify sociaty storageLevel\uff1a"+storageLevel);
		}
		if((property & SProperty.OPEN_COUNT.POS) == SProperty.OPEN_COUNT.POS){
			openCount = packet.decodeShort();
			Debug.w("SociatyVo.modify sociaty storage openCount\uff1a"+openCount);
		}
		if((property & SProperty.SKILL_LEVEL.POS) == SProperty.SKILL_LEVEL.POS){
			skillLevel = packet.decodeByte();
			Debug.w("SociatyVo.modify sociaty storage skillLevel\uff1a"+skillLevel);
		}
	}
}
