/*
 * Handles the pet features of the client's network protocol: feeding, training, evolving, skills,
 * equipment, renaming, hatching and treasure hunting. Each req method builds a Packet for one
 * command code, writes its arguments in a fixed order and sends it, and usually raises the waiting
 * indicator. parse routes each reply by its type code to a res method. That method decodes fields
 * in the exact order the server writes them into public fields, then sets an Enable flag so
 * callers can tell a reply has arrived. Error texts go to MessageManager, and most replies clear
 * the waiting indicator.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.data.pet.PetEagesPo;
import com.evrabex.data.pet.PetEatPo;
import com.evrabex.data.pet.PetEvelovePo;
import com.evrabex.data.pet.PetIndexPo;
import com.evrabex.data.pet.PetInfoPo;
import com.evrabex.data.pet.PetSkillArray;
import com.evrabex.data.pet.PetTrainPo;
import com.evrabex.data.pet.petDropInfoPo;
import com.evrabex.data.pet.petDropTreasureInfoPo;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;

import java.util.ArrayList;
import java.util.Hashtable;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * Holds one public result field group per command, and each reply overwrites its own group. These
 * fields are shared by everyone reading this handler: a second reply of the same kind replaces the
 * previous values. The Enable flags are set true on each reply, and only a few failure branches
 * set them back to false.
 */
public class PetHandler extends Handler {

	/**
	 * Set by resPetStatusChange; petStatus then holds the byte the server returned.
	 */
	public boolean petStatusChangeEnable;

	public byte petStatus;

	public boolean skillListEnable;

	public byte skillListOption;

	public String skillListError;

	public boolean studySkillEnable;

	public boolean studySkillResult;

	public byte studySkillIndex;

	public boolean unloadSkillEnable;

	public boolean unloadSkillResult;

	public boolean deleteSkillEnable;

	public boolean deleteSkillResult;

	public boolean petRenameEnable;

	public boolean petRenameResult;

	public String petNewName;

	public int renamePrice;

	public boolean petEatEnable;

	public PetEatPo petEatPo;

	public boolean petAbandonEnable;

	public boolean petAbandonResult;

	public boolean petEvloveInfoEnable;

	public PetEvelovePo petEveloveInfo;

	public boolean petEvloveRateEnable;

	public short petEvloveRate;

	public boolean petEvloveResultEnable;

	public boolean petEvloveResult;

	/**
	 * Skill slots unlocked by the last successful evolution. It is emptied at the start of every
	 * evolution reply, so a failed evolution leaves it empty.
	 */
	public ArrayList<Byte> skillUnlock = new ArrayList<Byte>();

	/** 当前宠物图片 */
	public DownloadImage currentPetImage;

	/** 当前宠物名字 */
	public String currentName;

	/** 是否请求孵化器中宠物列表成功了 **/
	public boolean EagListEnable;

	/** 是否重新孵化了一个宠物成功了 **/
	public boolean EagNewEnable;

	/** 是否领养了一个宠物成功了 **/
	public boolean AchievePetEnable;

	/** 是否孵化宝石立即领养宠物 */
	public boolean EagNewInstantlyEnable;

	/** 是否领养了一个宠物成功了 **/
	public boolean EagNewInstantlyResult;

	/** 立即孵化宠物需要花费的金币数 **/
	public int InstantlyPrice;

	/** 是否佩戴了装备 */
	public boolean petEquipEnable;

	/**
	 * Taken from the packet option rather than the body. 0 means itemIndex and equipIndex were
	 * decoded, and 1 means an error text was shown.
	 */
	public byte petEquipOption;

	/** 和服务器约定好的 */
	public short itemIndex;

	/**
	 * Written by both the equip reply and the unload reply, so it holds whichever of the two
	 * arrived last.
	 */
	public short equipIndex;

	/** 是否修理了装备 */
	public boolean petEquipRepairEnable;

	/** 修理完装备后的新的持久值 */
	public int equipLasting;

	/** 是否更新了宠物属性 */
	public boolean petUpdateAttributeEnable;

	/** 更新了的宠物ID */
	public int updatePetId;

	/** 宠物属性值 */
	public byte[] updateKeys;

	/** 属性的值 */
	public int[] updateValues;

	/** 孵化器中宠物的列表中的易主宠物列表 */
	public ArrayList<PetEagesPo> petEagesList = new ArrayList<PetEagesPo>();

	/** 是否解下装备成功了 */
	public boolean petEquipUnloadEnable;

	public byte petEquipUnloadOption;

	/** 是否有宝宝 */

	public Hashtable<Integer, PetIndexPo> petIdList = new Hashtable<Integer, PetIndexPo>();

	/** 是否请求宝宝列表返回成功 */
	public boolean PetListEnable;

	/** 当宠物的信息有更新的时候，就show 下新的属性先不做缓存了 */
	public boolean petInfoEnable;

	/** 宠物信息 */
	public PetInfoPo petInfo;

	/** 宠物培养是否返回成功 */
	public boolean petTrainEnable;

	/** 是否提取了培养属性 */
	public boolean petSaveTrainEnable;

	/**
	 * Replaced only when a training reply has option 0. After an error reply it keeps the previous
	 * training result.
	 */
	public PetTrainPo petTrainInfo;

	/** 是否保存培养属性成功 */
	public boolean petSaveTrainSuccess;
	
	
	/**************************************/
	/**
	 * *寻宝
	 * 
	 */
	/** 寻宝界面  信息接受成功*/
	 public petDropInfoPo petDropInfo;
	 /**
	  * The treasure-hunt flags below follow the same pattern: each Enable says a reply was
	  * decoded, and each Option holds the packet option, where 0 means success and 1 means an
	  * error text.
	  */
	 public boolean petDropInfoLoadEnable;
	 /** 宝箱信息获取请求   信息接受成功*/
	 public petDropTreasureInfoPo petDropTreasureInfo; 
	 public boolean petDropTreasureLoadEnable;
	 /** 开始寻宝  信息接受成功*/	 
	 public int  StartFindpetID;
	 public boolean petStartFindTreasureLoadEnable;
	 public int  petStartFindTreasureLoadOption;
	 public int  isVipDrop;
	 /** 加速寻宝  信息接受成功*/	
	 public boolean petSpeedupTreasureLoadEnable;
	 public int petSpeedupTreasureLoadOption;
	 public int SpeedupPetID;
	 /**
	  * Filled only by a successful speed-up reply, with 0 as the starting value until one arrives.
	  */
	 public int remainTime = 0;
	 public int finnishTime = 0;
	 /** 结束寻宝  信息接受成功*/	
	 public  boolean petEndTreasureLoadEnable;
	 public  int petEndTreasureLoadOption;
	 /**结束寻宝  信息接受成功*/	
	 public boolean petEndTreasureInfoLoadEnable;
	 public int petEndTreasureInfoLoadOption;
	 /**
	  * The four endTreasure values are decoded from every end-info reply, whatever its option is.
	  */
	 public int endTreasurePetID;
	 public int endTreasurePetGold;
	 public int endTreasurePetHonor;
	 public int endTreasurePetExp;
	 
	 
	 
	public PetHandler(int transactionType) {
		super(transactionType);
	}

	@Override
	public void parse(Packet in) {
		// Masking keeps only the low eight bits, giving 0 to 255. If the type is held as a signed
		// byte, this lets -127 match case 129.
		int pst = in.getType() & 0xff;
		switch (pst) {

		// Most case values are the request code with the high bit set, for example reqPetList
		// sends 0x01 and 0x01|0x80 is 129. The equipment and treasure cases use the request's low
		// byte plus one, for example 0x02 gives 3, and 5652 (0x1614) has low byte 20 and gives 21.
		case 129:
			resPetList(in);
			break;
		case 128:
			resPetInfo(in);
			break;
		case 3:
			resPetEquip(in);
			break;
		case 5:
			resPetUnloadEquip(in);
			break;
		case 7:
			resPetRepairEquip(in);
			break;
		case 8:
			updatePetAttribute(in);
			break;

		case 144:
			resEagList(in);
			break;
		
		case 145:
			resNewEag(in);
			break;
		case 147:
			resNewEagInstantly(in);
			break;
		case 146:
			resAchievePet(in);
			break;// 领养宝宝

		case 160:
			resPetTrain(in);
			break;
		case 161:
			resSavePetTrain(in);
			break;
		case 176:
			resPetSkillList(in);
			break;

		case 177:
			resStudySkill(in);
			break;

		case 178:
			resUnloadSkill(in);
			break;

		case 179:
			resDeleteSkill(in);
			break;

		case 209:
			resPetRename(in);
			break;

		case 210:
			resPetStatusChange(in);
			break;

		case 224:
			resPetEvloveInfo(in);
			break;

		case 225:
			resPetEvloveRate(in);
			break;

		case 226:
			resPetEvloveResult(in);
			break;

		case 192:
			resPetAbandon(in);
			break;

		case 208:
			resPetEat(in);
			break;
			
			/**寻宝*/
		case 21:
			resPetDrop(in);
			break;
		case 23:                                                        
			resPetDropTreasure(in);                                                          
			break;                                                                     
		case 25:                                                       
				resStartFindTreasure(in);                                             
				break;                                                                
			case 27:
				resSpeedupTreasure(in);
				break;
			case 29:
				resEndTreasure(in);
				break;
			case 30:
				resEndTreasureInfo(in);
				break;
			}
	}

	private void resEagList(Packet p) {
		// The price comes before the count, so the fields must be read in this order.
		InstantlyPrice = p.decodeInt();
		// The count is a byte, so at most 127 entries are read. A zero or negative count leaves
		// the list empty.
		byte count = p.decodeByte();
		Debug.i("PetHandler resEagList count="+count);
		// The list is cleared before refilling, so it mirrors only the latest server list.
		petEagesList.clear();
		for (int i = 0; i < count; i++) {
			PetEagesPo petEagPo = new PetEagesPo(p);
			petEagesList.add(petEagPo);
		}
		EagListEnable = true;
		WaitingShow.cancel();
	}

	/***
	 * 请求 孵化器中宠物列表
	 ***/

	public void reqEagList() {
		Packet p = new Packet(0x10);
		Debug.i("petHandler.孵化器中宠物列表 ");
		send(p);
		WaitingShow.show();
	}

	private void resNewEag(Packet p) {
		PetEagesPo petEagPo = new PetEagesPo(p);
		byte index = petEagPo.eagIndex;
		// Replaces the entry at the index the server put inside the decoded entry. The list must
		// already hold that index from an earlier resEagList; otherwise set throws
		// IndexOutOfBoundsException.
		petEagesList.set(index, petEagPo);
		EagNewEnable = true;
		WaitingShow.cancel();
	}

	/**
	 * 重新孵化宠物
	 * 
	 **/

	public void reqNewEag(byte index, byte operation) {
		Packet p = new Packet(0x11);

		p.enter(index);
		p.enter(operation);
		Debug.i("petHandler.重新孵化宠物 eagIndex = ", index);
		send(p);
		WaitingShow.show();

	}

	private void resNewEagInstantly(Packet p) {
		// The error string follows only when the result is false, so it is decoded only in that
		// branch.
		boolean result = p.decodeBoolean();
		if (result) {
			EagNewInstantlyEnable = true;
		} else {
			EagNewInstantlyEnable = false;
			MessageManager.getInstance().addMessageItem(
					new MessageItem(p.decodeString()));
		}

		WaitingShow.cancel();
	}

	public void reqNewEagInstantly(byte eagIndex) {
		Packet p = new Packet(0x13);
		p.enter(eagIndex);
		Debug.i("petHandler.立即孵化宠物 eagIndex =  ", eagIndex);
		send(p);
		WaitingShow.show();
	}


	/** ------------------------------------------------------------------ */

	/*************** 请求 领养宠物 *********/

	/****************---------------------------------------*******************/

	private void resAchievePet(Packet p) {

		// Same layout as the instant-hatch reply: a boolean, then an error text only when the
		// boolean is false.
		boolean result = p.decodeBoolean();
		if (result) {
			AchievePetEnable = true;
		} else {
			AchievePetEnable = false;
			MessageManager.getInstance().addMessageItem(
					new MessageItem(p.decodeString()));
		}

		WaitingShow.cancel();
	}

	public void reqAchievePet(byte petIndex) {
		Packet p = new Packet(0x12);
		p.enter(petIndex);
		Debug.i("petHandler.领养宠物 petIndex = ", petIndex);
		send(p);
		WaitingShow.show();
	}

	// 0x81
	private void resPetList(Packet p) {
		byte count = p.decodeByte();
		petIdList.clear();
		for (int i = 0; i < count; i++) {
			PetIndexPo petIndex = new PetIndexPo(p);
			// Keyed by the pet's index widened to int. If two entries share an index, the later
			// one replaces the earlier.
			petIdList.put((int) petIndex.petIndex, petIndex);
		}
		PetListEnable = true;
		WaitingShow.cancel();
	}

	public void reqPetList(int roleId) {
		Packet p = new Packet(0x01);
		p.enter(roleId);
		Debug.i("petHandler.请求宠物列表 roleId = " + roleId);
		send(p);
		WaitingShow.show();
	}

	private void resPetInfo(Packet p) {
		petInfoEnable = true;
		petInfo = new PetInfoPo(p);
		WaitingShow.cancel();
	}

	public void reqPetInfo(int heroId, int petId) {
		Packet p = new Packet(0x00);
		p.enter(heroId);
		p.enter(petId);
		Debug.i("petHandler.请求宠物展示 heroId=" + heroId + "  petId=" + petId);
		send(p);
		WaitingShow.show();
	}

	private void resPetTrain(Packet p) {
		byte option = p.decodeByte();
		petTrainEnable = true;
		// Option 0 carries a training record and option 1 carries an error text. Any other option
		// decodes nothing further, but petTrainEnable is still set.
		if (option == 0) {
			// 返回宝宝属性
			petTrainInfo = new PetTrainPo(p);
		} else if (option == 1) {
			// 返回错误信息
			MessageManager.getInstance().addMessageItem(
					new MessageItem(p.decodeString()));
		}
		WaitingShow.cancel();
	}

	/**
	 * 培养属性
	 * 
	 * @param petId
	 *            宝宝Id
	 * @param trainType
	 *            培养类型
	 */
	public void reqPetTrain(int petId, byte trainType) {
		Packet p = new Packet(0x20);
		p.enter(petId);
		p.enter(trainType);
		Debug.i("petHandler.请求宠物培养 petIndex=" + petId + "  trainType=" + trainType);
		send(p);
		WaitingShow.show();
	}

	private void resSavePetTrain(Packet p) {
		petSaveTrainEnable = true;
		// The flag is set before decoding, so petSaveTrainSuccess must be read together with
		// petSaveTrainEnable.
		petSaveTrainSuccess = p.decodeBoolean();
		WaitingShow.cancel();
	}

	/**
	 * 保存培养属性
	 * 
	 * @param petId
	 *            宝宝ID
	 * @param trainType
	 *            培养类型
	 */
	public void reqSavePetTrain(int petId, byte trainType) {
		Packet p = new Packet(0x21);
		// Only petId is written into the packet. trainType appears only in the log line.
		p.enter(petId);
		Debug.i("petHandler.请求保存培养 petId=" + petId + "  trainType=" + trainType);
		send(p);
		WaitingShow.show();
	}

	/**
	 * 此命令无p.decodeString()
	 * 
	 * @param petId
	 */
	public void reqGiveupPetTrain(int petId) {
		Packet p = new Packet(0x22);
		p.enter(petId);
		Debug.i("petHandler.请求放弃培养 petId=" + petId);
		// Sends without raising the waiting indicator, so there is nothing for a reply to cancel.
		send(p);
	}

	/**
	 * 宠物进化信息展示
	 * 
	 * @param p
	 */
	public void resPetEvloveInfo(Packet p) {
		petEvloveInfoEnable = true;
		// The whole reply body is handed to PetEvelovePo, which consumes it.
		petEveloveInfo = new PetEvelovePo(p);
	}

	public void reqPetEvolveInfo(int petId) {
		Packet p = new Packet(0x60);
		p.enter(petId);
		Debug.i("petHandler.请求宠物进化展示 petId=" + petId);
		send(p);
		WaitingShow.show();
	}

	public void resPetEvloveRate(Packet p) {
		petEvloveRateEnable = true;
		// The rate arrives as a short. Its scale is whatever the server uses.
		petEvloveRate = p.decodeShort();
	}

	/**
	 * 宠物进化 道具成功率请求
	 * 
	 * @param petId
	 *            宠物ID i
	 * @param propId
	 *            道具Id s
	 */
	public void reqPetEvolveRate(int petId, short propId) {
		Packet p = new Packet(0x61);
		p.enter(petId);
		p.enter(propId);
		Debug.i("petHandler.请求宠物进化道具成功率 petId=" + petId + "  propId=" + propId);
		send(p);
	}

	public void resPetEvloveResult(Packet p) {
		// Cleared first so that stale slots from an earlier evolution never survive a new reply.
		skillUnlock.clear();
		petEvloveResultEnable = true;
		petEvloveResult = p.decodeBoolean();
		if (petEvloveResult) {
			// On success the body is: a count byte, that many slot bytes, an icon id string and a
			// name string. For example, count 2 reads two bytes before the icon id.
			byte count = p.decodeByte();
			for (int i = 0; i < count; i++) {
				byte b = p.decodeByte();
				skillUnlock.add(b);
			}
			String currentPetIconId = p.decodeString();
			currentName = p.decodeString();
			// The image file name is the icon id with ".png" added. For example, icon id "p12"
			// becomes "p12.png". The image is queued with DoingManager, which takes care of
			// fetching it.
			currentPetImage = new DownloadImage(true, (byte) 19,
					currentPetIconId + ".png");
			DoingManager.getInstance().put(currentPetImage);
		}
		WaitingShow.cancel();
	}

	/**
	 * 宠物进化结果请求
	 * 
	 * @param petId
	 * @param propId
	 */
	public void reqPetEvolveResult(int petId, short propId) {
		Packet p = new Packet(0x62);
		p.enter(petId);
		p.enter(propId);
		Debug.i("petHandler.请求宠物进化 petId=" + petId + "  propId=" + propId);
		send(p);
		WaitingShow.show();
	}

	/**
	 * 宠物放生结果
	 * 
	 * @param p
	 */
	public void resPetAbandon(Packet p) {
		petAbandonEnable = true;
		// An abandon reply always carries a text after the result, whether the result is true or
		// false.
		petAbandonResult = p.decodeBoolean();
		MessageManager.getInstance().addMessageItem(
				new MessageItem(p.decodeString()));
		WaitingShow.cancel();
	}

	/**
	 * 宠物放生
	 * 
	 * @param petId
	 */
	public void reqPetAbandon(int petId) {
		Packet p = new Packet(0x40);
		p.enter(petId);
		Debug.i("petHandler.宠物放生 petId=" + petId);
		send(p);
		WaitingShow.show();
	}

	/**
	 * 宠物喂食 响应请求
	 * 
	 * @param p
	 *            请求
	 */
	public void resPetEat(Packet p) {

		petEatEnable = true;
		// PetEatPo must consume its fields first, because the message string comes after them.
		petEatPo = new PetEatPo(p);
		MessageManager.getInstance().addMessageItem(
				new MessageItem(p.decodeString()));
		WaitingShow.cancel();

	}

	/**
	 * 宠物喂食
	 * 
	 * @param petId
	 *            宝宝ID
	 * @param propId
	 *            道具ID
	 */
	public void reqPetEat(int petId, short propId) {
		Packet p = new Packet(0x50);
		p.enter(petId);
		p.enter(propId);
		Debug.i("petHandler.请求宠物喂食 petId=" + petId + "  propId=" + propId);
		send(p);
		WaitingShow.show();
	}

	public void resPetSkillList(Packet p) {
		skillListEnable = true;
		// Decoding is delegated to the PetSkillArray singleton, so the skill list lives there and
		// not in this handler.
		PetSkillArray.getInstance().addSkill(p);
	}

	public void reqPetSkillList() {
		Packet p = new Packet(0x30);
		Debug.i("petHandler.请求宠物技能列表");
		send(p);
	}

	private void resStudySkill(Packet p) {
		studySkillEnable = true;
		studySkillResult = p.decodeBoolean();
		// On success a byte slot index follows, and on failure an error text follows instead.
		if (studySkillResult) {
			studySkillIndex = p.decodeByte();
		} else {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(p.decodeString()));
		}
		WaitingShow.cancel();
	}

	public void reqStudySkill(int petId, short propId) {
		Packet p = new Packet(0x31);
		p.enter(petId);
		p.enter(propId);
		send(p);
		WaitingShow.show();
		Debug.i("petHandler.请求学习技能 petId = " + petId + "propId =" + propId);
	}

	private void resUnloadSkill(Packet p) {
		unloadSkillEnable = true;
		// The unload and delete replies carry only a boolean, with no error text.
		unloadSkillResult = p.decodeBoolean();
		WaitingShow.cancel();
	}

	public void reqUnloadSkill(int petId, byte skillIndex) {
		Packet p = new Packet(0x32);
		p.enter(petId);
		p.enter(skillIndex);
		send(p);
		WaitingShow.show();
		Debug.i("petHandler.卸下技能 petId = " + petId + "skillIndex = "
				+ skillIndex);
	}

	private void resDeleteSkill(Packet p) {
		deleteSkillEnable = true;
		deleteSkillResult = p.decodeBoolean();
		WaitingShow.cancel();
	}

	public void reqDeleteSkill(int petId, byte skillIndex) {
		Packet p = new Packet(0x33);
		p.enter(petId);
		p.enter(skillIndex);
		send(p);
		WaitingShow.show();
		Debug.i("petHandler.删除技能 petId = " + petId + "skillIndex = "
				+ skillIndex);
	}

	public void resPetRename(Packet p) {
		petRenameEnable = true;
		petRenameResult = p.decodeBoolean();
		if (!petRenameResult) {
			// 返回错误信息
			MessageManager.getInstance().addMessageItem(
					new MessageItem(p.decodeString()));
		} else {
			// 返回新命名和花费信息
			petNewName = p.decodeString();
			renamePrice = p.decodeInt();
			MessageManager.getInstance()
					.addMessageItem(
							new MessageItem(Strings
									.getString(R.string.pet_renameSuccess)
									+ petNewName));
		}
		WaitingShow.cancel();
	}

	/**
	 * 宠物重命名
	 * 
	 * @param petId
	 *            宝宝Id
	 * @param newName
	 *            宝宝新昵称
	 */
	public void reqPetRename(int petId, String newName) {
		Packet p = new Packet(0x70);
		p.enter(petId);
		p.enter(newName);
		Debug.i("petHandler.请求宠物重命名 petId = " + petId + "newName = " + newName);
		send(p);
		WaitingShow.show();
	}

	private void resPetStatusChange(Packet p) {
		petStatusChangeEnable = true;
		// No waiting indicator is raised for this command, so this reply does not cancel one.
		petStatus = p.decodeByte();
	}

	/**
	 * 宠物出战以及召回
	 * 
	 * @param petId
	 * @param currentStatus
	 */
	public void reqPetStatusChange(int petId, byte currentStatus) {
		Packet p = new Packet(0x71);
		p.enter(petId);
		p.enter(currentStatus);
		send(p);
		Debug.i("petHandler.宠物出战与召回 petId = " + petId + "currentStatus = "
				+ currentStatus);
	}

	/**
	 * 宠物穿戴装备返回
	 * 
	 * @param p
	 */
	private void resPetEquip(Packet p) {
		petEquipEnable = true;
		// The outcome comes from the packet option, not from the body. Option 0 is followed by two
		// shorts: the item index, then the equip index.
		petEquipOption = p.getOption();
		if (petEquipOption == 1) {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(p.decodeString()));
		} else if (petEquipOption == 0) {
			this.itemIndex = p.decodeShort();
			this.equipIndex = p.decodeShort();
		}
		// The equipment commands set WaitingShow's flags directly instead of calling show and
		// cancel. The request sets isShowing and the reply clears it.
		WaitingShow.isShowLoading = false;
		WaitingShow.isShowing = false;
	}

	public void reqPetEquip(int petId, short itemIndex) {
		Packet p = new Packet(0x02);
		p.enter(petId);
		p.enter(itemIndex);
		send(p);
		WaitingShow.isShowLoading = false;
		WaitingShow.isShowing = true;
		Debug.i("petHandler.请求宠物穿戴装备 petId = " + petId + "itemIndex = "
				+ itemIndex);
	}

	/**
	 * 宠物解下装备返回
	 * 
	 * @param p
	 */
	private void resPetUnloadEquip(Packet p) {
		petEquipUnloadEnable = true;
		petEquipUnloadOption = p.getOption();
		if (petEquipUnloadOption == 1) {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(p.decodeString()));
		} else if (petEquipUnloadOption == 0) {
			this.equipIndex = p.decodeShort();
		}
		WaitingShow.isShowLoading = false;
		WaitingShow.isShowing = false;
	}

	public void reqPetUnloadEquip(int petId, short equipIndex) {
		Packet p = new Packet(0x04);
		p.enter(petId);
		p.enter(equipIndex);
		send(p);
		WaitingShow.isShowLoading = false;
		WaitingShow.isShowing = true;
		Debug.i("petHandler.请求宠物卸载装备 petId = " + petId + "equipIndex = "
				+ equipIndex);
	}

	/**
	 * 宠物修理装备返回：操作类型为0表示成功，此时再读取新的持久值
	 */
	private void resPetRepairEquip(Packet p) {
		petEquipRepairEnable = true;
		byte petEquipRepairOption = p.getOption();
		// The message is read before the option check because the repair reply carries it in every
		// case. The new durability int follows only when the option is 0.
		MessageManager.getInstance().addMessageItem(
				new MessageItem(p.decodeString()));

		if (petEquipRepairOption == 0) {
			this.equipLasting = p.decodeInt();
		}

		WaitingShow.isShowLoading = false;
		WaitingShow.isShowing = false;
	}

	/**
	 * 请求宠物所戴装备修理
	 * 
	 * @param petId
	 *            宠物Id
	 * @param location
	 *            背包格子类型
	 * @param equipIndex
	 *            装备格子位置
	 * @param stoneCount
	 *            修理数量
	 */
	public void reqPetRepairEquip(int petId, byte location, short equipIndex,
			short stoneCount) {
		Packet p = new Packet(0x06);
		p.enter(petId);
		// The field order petId, location, equipIndex, stoneCount is part of the wire format and
		// must not change.
		p.enter(location);
		p.enter(equipIndex);
		p.enter(stoneCount);
		send(p);
		WaitingShow.isShowLoading = false;
		WaitingShow.isShowing = true;
		Debug.i("petHandler.请求宠物修理装备");
	}

	/**
	 * 宠物更新属性
	 * 
	 * @param p
	 */
	public void updatePetAttribute(Packet p) {
		this.petUpdateAttributeEnable = true;
		this.updatePetId = p.decodeInt();
		// The attribute count is a byte that sizes two parallel arrays, so updateKeys[i] pairs
		// with updateValues[i]. A count of 2 reads byte, int, byte, int. A count that decodes as
		// negative makes the array allocation throw.
		byte attribute = p.decodeByte();
		updateKeys = new byte[attribute];
		updateValues = new int[attribute];
		for (int i = 0; i < attribute; i++) {
			updateKeys[i] = p.decodeByte();
			updateValues[i] = p.decodeInt();
		}
	}
	
	
	
	
	
	
	/**
	 * 
	 * 寻宝界面
	 * */
	
	public void reqPetDrop(int petId){
		
		// Treasure commands use larger codes. The low byte of 5652 is 20, and its reply is
		// dispatched as 21.
		Packet p = new Packet(5652);
		p.enter(petId);
		send(p);
		Debug.i("petHandler.请求宠物寻宝界面");
	}
	
	public void resPetDrop(Packet p){
		
		petDropInfoLoadEnable = true;
		petDropInfo= new petDropInfoPo(p);		
		WaitingShow.cancel();
	}
	
	
	/**
	 * 宝箱信息获取请求
	 * 
	 * */
	public void reqPetDropTreasure(byte stage,byte isVip){
		
		Packet p = new Packet(5654);
		// Stage is written before the VIP byte.
		p.enter(stage);
		p.enter(isVip);
		send(p);
		Debug.i("petHandler.请求宠物寻宝宝箱信息");
	}
	
	public void resPetDropTreasure(Packet p){
		
		petDropTreasureLoadEnable = true;
		petDropTreasureInfo=new petDropTreasureInfoPo(p);
		WaitingShow.cancel();
	}
	
	
	/**
	 * 开始寻宝
	 * 
	 * */
   
	public void reqStartFindTreasure(int roleID,Boolean type){
		
		Packet p = new Packet(5656);
		p.enter(roleID);
		// The Boolean is unboxed here, so passing null throws NullPointerException. The flag is
		// sent as the int 1 or 0.
		if(type){
			p.enter(1);
		}else{
			p.enter(0);
		}
		send(p);
		Debug.i("petHandler.请求开始宠物寻宝");
		
	} 
	
	public void resStartFindTreasure(Packet p){
	 petStartFindTreasureLoadOption=p.getOption();
	    // Option 0 carries the pet id, a VIP byte and a text, in that order. Option 1 carries only
	    // a text. Any other option decodes nothing and leaves the Enable flag unchanged.
	    if(petStartFindTreasureLoadOption==0){
	    	petStartFindTreasureLoadEnable=true;
	    	this.StartFindpetID=p.decodeInt();
	    isVipDrop=p.decodeByte();
	       MessageManager.getInstance().addMessageItem(new MessageItem(p.decodeString())); 
	    }else if(petStartFindTreasureLoadOption==1){
	    	petStartFindTreasureLoadEnable = false;
	    	MessageManager.getInstance().addMessageItem(new MessageItem(p.decodeString())); 
	    	WaitingShow.cancel();
	    }
	    WaitingShow.cancel();
	}
	
	/**
	 * 加速寻宝
	 * */
     public void  reqSpeedupTreasure(int roleID){
	
	  Packet p = new Packet(5658);
	  p.enter(roleID);
	  send(p);
	  Debug.i("petHandler.请求加速宠物寻宝");	
    }
     
     public void resSpeedupTreasure(Packet p){
    	 petSpeedupTreasureLoadOption = p.getOption();
    	 // On success three ints follow: the pet id, the remaining time, then the finish time.
    	 // Their units are set by the server.
    	 if(petSpeedupTreasureLoadOption==0){
    		 this.SpeedupPetID=p.decodeInt();
    		 remainTime =p.decodeInt();
    		 finnishTime= p.decodeInt();
    		
    		 petSpeedupTreasureLoadEnable=true;
    		  
    	 }else if(petSpeedupTreasureLoadOption==1){
    		 // On failure the text is shown, and the earlier speed-up values stay as they were.
    		 MessageManager.getInstance().addMessageItem(new MessageItem(p.decodeString())); 
    		 petSpeedupTreasureLoadEnable = false;
        	       WaitingShow.cancel(); 	 
    	 }
    	 WaitingShow.cancel(); 	
    	 
     }
     /**
      * 结束寻宝
      * */
     public void reqEndTreasure(byte state,int roleID){
    	 Packet p=new Packet(5660);
    	 // The state byte precedes the role id.
    	 p.enter(state);
    	 p.enter(roleID);
    	 send(p);
    	 Debug.i("petHandler.请求结束寻宝");		
     }
     public void resEndTreasure(Packet p){
    	 petEndTreasureLoadEnable=true;
    	 petEndTreasureLoadOption=p.getOption ();
    	 // The end reply always carries a text, whatever the option says.
    	 MessageManager.getInstance().addMessageItem(new MessageItem(p.decodeString()));
    	 WaitingShow.cancel();
     }
     
     /**
      * 结束寻宝信息获取
      * */
    	public void resEndTreasureInfo(Packet p){
    		petEndTreasureInfoLoadEnable=true;
    		petEndTreasureInfoLoadOption=p.getOption ();
    		// Four ints are always read, in the order pet id, gold, honor, experience, even when
    		// the option signals an error.
    		this.endTreasurePetID=p.decodeInt();
    		this.endTreasurePetGold=p.decodeInt();
    		this.endTreasurePetHonor=p.decodeInt();
    		this.endTreasurePetExp=p.decodeInt();
    		WaitingShow.cancel();
    		
    	}
    		
}
