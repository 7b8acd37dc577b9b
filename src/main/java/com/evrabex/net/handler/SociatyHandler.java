/*
 * Sends guild requests to the server and turns the server's replies into public fields that other
 * code reads. Each req method builds a Packet with a fixed type number, adds arguments with enter
 * and sometimes an option byte, then calls send. Replies come in through parse, which picks one
 * res method from the low byte of the packet type. A res method usually records the reply option
 * and decodes the body into a list, into a singleton such as SociatyVo, SelfPermission or
 * WorldTreeData, or into a message passed to MessageManager; where the method has an Enable flag,
 * it sets that flag last. Some state is shared between features: sociatyListVoList holds both
 * paged listings and search results, and readBaseContri is cleared both when leaving the guild and
 * after a contribution change.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.data.invite.SInviteMessage;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.sociaty.ApplyHistroyVo;
import com.evrabex.data.sociaty.SDupRoleVo;
import com.evrabex.data.sociaty.SDupTeamListData;
import com.evrabex.data.sociaty.SDuplInfoData;
import com.evrabex.data.sociaty.SPropData;
import com.evrabex.data.sociaty.SSkillData;
import com.evrabex.data.sociaty.SStorateData;
import com.evrabex.data.sociaty.SociatyApplyVo;
import com.evrabex.data.sociaty.SociatyDetailVo;
import com.evrabex.data.sociaty.SociatyListVo;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.data.sociaty.WorldTreeData;
import com.evrabex.data.sociaty.multbattle.MultBattleVo;
import com.evrabex.data.sociaty.multbattle.MultRole;
import com.evrabex.data.sociaty.singlebattle.SingleBattleVo;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.game.sociaty.mainview.permisset.SPermisState;
import com.evrabex.game.sociaty.mainview.skill.MoveControl;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.invite.SInviteMsgManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * Each feature's fields follow one shape: an Enable flag that a res method sets to true after
 * decoding, an Option byte copied from the reply, and the decoded values. No method in this class
 * sets an Enable flag back to false.
 */
public class SociatyHandler extends Handler {
	//公会列表
	public ArrayList<SociatyListVo>sociatyListVoList=new ArrayList<SociatyListVo>();
	public boolean sociatyListEnable;
	public byte sociatyListOption;
	/**
	 * Signed byte read from the list reply. A value above 127 reads as negative (200 becomes -56),
	 * and the loop in resSociatyList then adds no entries.
	 */
	public byte count;
	public int sumPage;
	public int pageIndex;
	//公会具体信息
	public boolean sociatyEnable;
	public byte sociatyOption;
	public String sociatyError;
	//加入公会
	public boolean joinGuildsEnable;
	public String joinGuildsString;
	public byte joinGuildsOption;
	//审批申请
	public boolean ratifyGuildsEnable;
	public byte ratifyGuildsOption;
	public String ratifyGuildsString;
	//搜索公会
	public boolean searchSociatyEnable;
	public byte searchSociatyOption;
	//公会其他人成员信息
	public ArrayList<SociatyDetailVo>sociatyDetailVosList=new ArrayList<SociatyDetailVo>();
	public boolean sociatyRoleDetailEnable;
	public byte sociatyRoleDetailOption;
	//修改公告
	public boolean sociatyNoticeEnable;
	public byte sociatyNoticeOption;
	public String sociatyNoticeString;
	//修改职位
	public boolean sociatyPermissionEnable;
	public byte sociatyPermissionOption;
	public String sociatyPermissionString;
	//申请列表
	public ArrayList<SociatyApplyVo>sociatyApplyVoList=new ArrayList<SociatyApplyVo>();
	public boolean applyListEnable;
	public byte applyListOption;
	//踢出公会
	public boolean moveOutEnable;
	public byte moveOutOption;
	public String moveOutString;
	//申请历史
	public ArrayList<ApplyHistroyVo>applyHistroyVoList=new ArrayList<ApplyHistroyVo>();
	public boolean applyHistoryEnbale;
	public byte applyHistoryOption;
	public byte mCount;
	public String applyHistoryStr;
	//创建公会
	public boolean createSociatyEnable;
	public byte createSociatyOption;
	//退出公会
	public boolean exitSociatyEnable;
	public byte exitSociatyOption;
	public String exitSociatyStr;
	//解散公会
	public boolean dismissSociatyEnable;
	public byte dismissSociatyOption;
	public String dismissSociatyString;
	//撤销申请
	public boolean repealJoinEnable;
	public byte repealJoinOption;
	public String repealJoinStr;
	//捐献
	public boolean donateEnable;
	public byte donateOption;
	public String donateStr;
	//禅让
	public boolean chaLeaEnable;
	public byte chaLeaOption;
	//申请结果通知
	public boolean applyNoticeEnable;
	public byte applyNoticeOption;
	public int applyNoticeId;
	public String applyNoticeStr;
	//被移出公会
	public boolean removedEnable;
	//解散队伍
	public boolean dismissTeamEnable;
	//撤销
	public boolean revokeEnable;
	public int revokeId;
	public String onLineApplyListString;
	//商店 : 购买道具 !!
	public ArrayList<SPropData> sPropDatas =new ArrayList<SPropData>();
	public boolean sPropListEnable;
	public byte spropListOption;
	public int sPropSumPage;
	public int sPropPageIndex;
	public int sPropCount;
	
	public boolean sBuyPropsEnable;
	public byte sBuyPropsOption;
	
	public boolean updateStorageListEnable;
	//仓库
	public boolean sStorageDataEnable;
	public byte sStorageDataOption;
	/**
	 * Replaced on each successful storage reply. resAddToStorage writes into it, so it must
	 * already be set when an add-to-storage push arrives.
	 */
	public SStorateData sStorateData;
	public boolean moveFromStorageEnable;
	public byte moveFromStorageOption;
	
	public boolean moveFromBagEnable;
	public byte moveFromBagOption;
	//公会副本
	public ArrayList<SDuplInfoData> dupLists=new ArrayList<SDuplInfoData>();
	public boolean sDupListEnable;	
	
	public boolean sDismissMultTeamEnable;
	public byte sDismissMultTeamOption;
	
	public boolean sExitMultTeamEnable;
	public byte sExitMultTeamOption;
	
	public boolean multBattleEnable;
	public byte multBattleOption;
	public MultRole multRole;
	public MultBattleVo multBattleVo;
	
	public boolean singleBattleEnable;
	public byte singleBattleOption;
	public SingleBattleVo singleBattleVo;
	public boolean addNewChallengeEnable;
	
	public boolean sCreateMultTeamEnable;
	public byte sCreateMultTeamOption;
	
	public boolean modifyDefDupEnable;
	public byte modifyDefDupOption;
	//公会技能
	public boolean sSkillListEnable;
	public byte sSkillListOption;
	/**
	 * Filled by resSkillList and then edited in place by resUnlockSkill, which finds skills by
	 * skillId.
	 */
	public ArrayList<SSkillData>skillLists=new ArrayList<SSkillData>();
	public boolean sActiveSkillEnable;
	public byte sActiveSkillOption;
	//副本掉落信息
	public ItemsArray itemsArray;
	public boolean dropInfoEnable;
	public byte dropInfoOption;
	//个人操作选项
	public boolean sModifyPerActionEnable;
	public byte sMondifyPerActionOption;
	public String sCreateInfoStr;
	public boolean sCreateInfoEnable;
	public boolean perActionInfoEnable;
	public byte perActionInfoOption;
	//基础贡献
	public boolean baseContrInfoEnable;
	public byte    baseContrInfoOption;
	public int 				   contribution;
	public boolean 			   modifyBaseContriEnable;
	public byte    modifyBaseContriOption;
	//多人副本
	public SDupTeamListData   selfTeamData;
	/**
	 * Team members of the multi-player dungeon. resAddDupTeam option 1 replaces the whole list,
	 * while options 2 and 3 add members or remove them by roleId.
	 */
	public ArrayList<SDupRoleVo> dupRoleVos=new ArrayList<SDupRoleVo>();
	public boolean dupTeamEnable;
	public byte dupTeamOption;
	/**
	 * Updated by every member reply of resAddDupTeam with options 1 to 3, removals included.
	 */
	public int captionId;
	public boolean dupCreateTeamEnable;
	public byte dupCreateTeamOption; 
	public boolean cancelAllJoinInviteEnable;
	public int costCoin;
	public short residualCount;
	//多人副本移除队员
	public boolean removeDupRoleEnable;
	public byte removeDupRoleOption;
	//拒绝全部申请
	public boolean refuseAllApplyEnable;
	public byte refuseAllApplyOption;
	//邀请加入公会
	public boolean inviteJoinSociatyEnable;
	public byte inviteJoinSociatyOption;
	//推送接收公会邀请
	public boolean receiveJoinSociatyEnable;
	//回调邀请
	public boolean joinInviteCallbackEnable;
	public byte joinInviteCallbackOption;
	//多人探索
	public boolean startExploreEnable;
	public byte startExploreOption;
	public String startExploreStr;
	
	public boolean stopExploreEnable;
	public byte stopExploreOption;
	public String stopExploreStr;
	
	public boolean exploreInfoEnable;
	public byte exploreInfoOption;
	public String exploreInfoStr;
	
	public boolean speedUpExploreExable;
	public byte speedUpExploreOption;
	public String speedUpExploreStr;
	
	//世界树
	public boolean worldTreeInfoEnable;
	public byte worldTreeInfoOption;
	public boolean worldTreeHarvestEnable;
	public byte worldTreeHarvestOption;
	public boolean waterfertilizeEnable;
	public byte waterfertilizeOption;
	public int remainingTime;
	public byte currentPlace;
	public SociatyHandler(int type) {
		super(type);
	}
	@Override
	public void parse(Packet packet) {
		// The waiting indicator is dismissed before dispatch, so every reply cancels a WaitingShow
		// started by a req method, even a reply whose type has no case.
		WaitingShow.cancel();
		Debug.i("pst orgin is "+packet.getType());
		// Only the low 8 bits choose the handler; for example, types 0x1B0 and 0xB0 both reach
		// case 0xB0. A type with no case is logged and then dropped.
		int pst=packet.getType()&0xff;
		Debug.i("pst is "+pst);
		switch(pst){
		case 0x2:{
			resSociatyInfo(packet);
			break;
		}
		case 0x4:{
			resSociatyList(packet);
			break;
		}
		case 0x6:{
			resJoinGuilds(packet);
			break;
		}
		case 0x8:{
			resApplyList(packet);
			break;
		}
		case 0x10:{
			resRatifyGuilds(packet);
			break;
		}
		case 0x12:{
			resExitSociaty(packet);
			break;
		}
		case 0x16:{
			resSearchSociaty(packet);
			break;
		}
		case 0x18:{
			resSociatyRoleDetailInfo(packet);
			break;
		}
		case 0x20:{
			resChangeNotice(packet);
			break;
		}
		case 0x22:{
			resChangePermission(packet);
			break;
		}
		case 0x24:{
			resMoveOut(packet);
			break;
		}
		case 0x28:{
			resApplyHistory(packet);
			break;
		}
		case 0x30:{
			resCreateSociaty(packet);
			break;
		}
		case 0x33:{
			dismissTeam(packet);
			break;
		}
		case 0x35:{
			resInviteJoinSociaty(packet);
			break;
		}
		case 0x36:{
			resReceiveJoinSociaty(packet);
			break;
		}
		case 0x38:{
			resJoinInviteCallback(packet);
			break;
		}
		case 0x40:{
			resUpdateStorageList(packet);
			break;
		}
		case 0x49:{
			resDonate(packet);
			break;
		}
		
		case 0x51:{
			resRepealJoin(packet);
			break;
		}
		case 0x53:{
			resChaLeader(packet);
			break;
		}
		case 0x55:{
			resWaterWaterfertilizeTree(packet);
			break;
		}
		case 0x56:{
			resApplyNotice(packet);
			break;
		}
		case 0x57:{
			resRemoved(packet);
			break;
		}
		
		case 0x58:{
			resRevoke(packet);
			break;
		}
		case 0x59:{
			updateInfo(packet);
			break;
		}
		case 0x60:{
			deleRoleData(packet);
			break;
		}
		case 0x62:{
			resSPropList(packet);
			break;
		}
		case 0x64:{
			resBuyProps(packet);
			break;
		}
		case 0x66:{
			resShopLevelUp(packet);
			break;
		}
		case 0x68:{
			resWorldTreeInfo(packet);
			break;
		}
		case 0x70:{
			resStorageLevelUp(packet);
			break;
		}
		case 0x72:{
			resWorldTreeHarvest(packet);
			break;
		}
		case 0x74:{
			resStorageData(packet);
			break;
		}
		case 0x76:{
			resMoveFromStorage(packet);
			break;
		}
		case 0x78:{
			resMoveFromBag(packet);
			break;
		}
		case 0x79:{
			resAddToStorage(packet);
			break;
		}
		case 0x81:{
			resDupList(packet);
			break;
		}
		case 0x85:{
			resRefuseAllApply(packet);
			break;
		}
		case 0x89:{
			resAddDupTeam(packet);
			break;
		}
		case 0x91:{
			resDismissMultTeam(packet);
			break;
		}
		case 0x93:{
			resExitMultTeam(packet);
			break;
		}
		case 0x95:{
			resMultBattleInfo(packet);
			break;
		}
		case 0x97:{
			resModifyBaseContri(packet);
			break;
		}
		case 0x99:{
			resSkillLevelUp(packet);
			break;
		}
		// Replies 0x9a and 0xB0 are both decoded by resBaseContriInfo.
		case 0x9a:
		case 0xB0:{
			resBaseContriInfo(packet);
			break;
		}
		case 0xa2:{
			resSkillList(packet);
			break;
		}
		case 0xa3:{
			resUnlockSkill(packet);
			break;
		}
		case 0xa5:{
			resActiveSkill(packet);
			break;
		}
		case 0xab:{
			resSociatyLevelUp(packet);
			break;
		}
		case 0xad:{
			resStrengthLevelUp(packet);
			break;
		}
		case 0xaf:{
			resModifyDefDup(packet);
			break;
		}
		case 0xb2:{
			resRemoveDupRole(packet);
			break;
		}
		case 0xb4:{
			resDupInfo(packet);
			break;
		}
		case 0xb6:{
			resSCreateInfo(packet);
			break;
		}
		case 0xb8:{
			resModifyPerAction(packet);
			break;
		}
		case 0xba:{
			resPerActionInfo(packet);
			break;
		}
		}
	}
	
	/**
	 * On option 0 this reads the total page count, the current page and a byte count, then that
	 * many entries. Any other option reads no body and only sets the option and the flag.
	 */
	private void resSociatyList(Packet packet) {
		sociatyListOption=packet.getOption();
		if(sociatyListOption==0){
			sumPage=packet.decodeInt();
			pageIndex=packet.decodeInt();
			count=packet.decodeByte();
			for(byte i=0;i<count;i++){
				SociatyListVo sociatyListVo=new SociatyListVo(packet);
				sociatyListVoList.add(sociatyListVo);
			}
		}
		sociatyListEnable=true;
	}
	
	/**
	 * Only the page index is sent.
	 */
	public void reqSociatyList(int pageIndex){
		Packet packet = new Packet( 3 );
		packet.enter(pageIndex);
		send( packet );
	}
	
	/**
	 * On option 0 the SociatyVo singleton decodes the rest of the packet itself. Other options
	 * leave it as it was.
	 */
	private void resSociatyInfo(Packet packet) {
		sociatyOption=packet.getOption();
		if(sociatyOption==0){
			SociatyVo.getInstance().setData(packet);
		}
		sociatyEnable=true;
	}
	
	public void reqSociatyInfo(){
		Packet packet = new Packet( 1 );
		send( packet );
	}
	
	/**
	 * The reply text is decoded for every option, success or not.
	 */
	private void resJoinGuilds(Packet packet) {
		joinGuildsString=packet.decodeString();
		joinGuildsOption=packet.getOption();
		joinGuildsEnable=true;
	}
	
	public void reqJoinGuilds(int sociatyId){
		Packet packet = new Packet( 5 );
		packet.enter(sociatyId);
		send( packet );
	}
	
	private void resRatifyGuilds(Packet packet) {
		ratifyGuildsOption=packet.getOption();
		ratifyGuildsString=packet.decodeString();
		ratifyGuildsEnable=true;
	}
	
	/**
	 * The decision travels in the packet option, not in the body; the body holds only the
	 * applicant id.
	 */
	public void reqRatifyGuilds(int rId,byte option){
		Packet packet = new Packet( 9 );
		packet.setOption(option);
		packet.enter(rId);
		send( packet );
	}
	
	/**
	 * Results go into sociatyListVoList, the same list the paged listing uses. The count here is
	 * read as an int, not as the byte the listing uses.
	 */
	private void resSearchSociaty(Packet packet) {
		searchSociatyOption=packet.getOption();
		if(searchSociatyOption==0){
			int  tempCount=packet.decodeInt();
			for(int i=0;i<tempCount;i++){
				SociatyListVo sociatyListVo=new SociatyListVo(packet);
				sociatyListVoList.add(sociatyListVo);
			}
		}
		searchSociatyEnable=true;
	}
	
	public void reqSearchSociaty(String searchStr){
		Packet packet = new Packet( 21 );
		packet.enter(searchStr);
		send( packet );
	}
	
	/**
	 * Options 0 and 2 append decoded members, option 1 shows a server message and option 3 removes
	 * members. Any other option reads nothing but still sets the flag.
	 */
	public void resSociatyRoleDetailInfo(Packet packet){
		sociatyRoleDetailOption=packet.getOption();
		if(sociatyRoleDetailOption==0){
			int memCount=packet.decodeInt();
			for(int i=0;i<memCount;i++){
				sociatyDetailVosList.add(new SociatyDetailVo(packet));
			}
		}else if(sociatyRoleDetailOption==1){
			MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		}else if(sociatyRoleDetailOption==2)	{
			Debug.w("add one people");
			int memCount=packet.decodeInt();
			for(int i=0;i<memCount;i++){
				sociatyDetailVosList.add(new SociatyDetailVo(packet));
			}
		}else if(sociatyRoleDetailOption==3){
			Debug.w("delete one people");
			int memCount=packet.decodeInt();
			for(int i=0;i<memCount;i++){
				// Each removed member is decoded in full even though only its id is used. This
				// keeps the read position lined up for the next record.
				SociatyDetailVo detailVo=new SociatyDetailVo(packet);
				for(int j=0;j<sociatyDetailVosList.size();j++){
					if(detailVo.id==sociatyDetailVosList.get(j).id){
						// Removing by index and breaking at once drops only the first member with
						// that id.
						sociatyDetailVosList.remove(j);
						break;
					}
				}
			}
		}
		sociatyRoleDetailEnable=true;
	}
	
	public void reqSociatyRoleDetailInfo(){
		Packet packet = new Packet( 23 );
		send( packet );
	}
	
	private void resChangeNotice(Packet packet) {
		sociatyNoticeOption=packet.getOption();
		sociatyNoticeString=packet.decodeString();
		sociatyNoticeEnable=true;
	}
	
	public void reqChangeNotice(String str){
		Packet packet = new Packet( 25 );
		packet.enter(str);
		send( packet );
	}
	
	public void resChangePermission(Packet packet){
		sociatyPermissionOption=packet.getOption();
		sociatyPermissionString=packet.decodeString();
		sociatyPermissionEnable=true;
	}
	
	/**
	 * The option goes in the header; roleId and then permission go in the body, in that order.
	 */
	public void reqChangePermission(int roleId,byte permission,byte option){
		Packet packet = new Packet( 33 );
		packet.setOption(option);
		packet.enter(roleId);
		packet.enter(permission);
		send( packet );
	}
	
	/**
	 * Reads a short count, unlike the byte and int counts used elsewhere. Entries are appended
	 * without clearing sociatyApplyVoList.
	 */
	private void resApplyList(Packet packet) {
		applyListOption=packet.getOption();
		if(applyListOption==0){
			short sCount=packet.decodeShort();
			for(int i=0;i<sCount;i++){
				sociatyApplyVoList.add(new SociatyApplyVo(packet));
			}
		}else if(applyListOption==1){
			MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		}
		applyListEnable=true;
	}
	
	public void reqApplyList(int pageIndex){
		Packet packet = new Packet( 7 );
		// The guild id comes from the SociatyVo singleton, so it is whatever the last successful
		// guild-info reply stored.
		packet.enter(SociatyVo.getInstance().id);
		packet.enter(pageIndex);
		send( packet );
	}

	private void resMoveOut(Packet packet){
		moveOutOption=packet.getOption();
		moveOutString=packet.decodeString();
		moveOutEnable=true;
	}
	
	public void reqMoveOut(int roleId){
		Packet packet = new Packet( 35 );
		packet.enter(roleId);
		send( packet );
	}
	
	/**
	 * Option 0 appends entries to applyHistroyVoList. Option 1 keeps the server text in
	 * applyHistoryStr instead of showing it.
	 */
	private void resApplyHistory(Packet packet) {
		applyHistoryOption=packet.getOption();
		if(applyHistoryOption==0){
			mCount=packet.decodeByte();
			for(int i=0;i<mCount;i++){
				applyHistroyVoList.add(new ApplyHistroyVo(packet));
			}
		}else if(applyHistoryOption==1){
			applyHistoryStr=packet.decodeString();
		}
		applyHistoryEnbale=true;
	}
	
	public void reqApplyHistory(){
		Packet packet = new Packet( 39 );
		send( packet );
	}
	
	private void resCreateSociaty(Packet packet) {
		createSociatyOption=packet.getOption();
		MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		createSociatyEnable=true;
	}
	
	public void reqCreateSociaty(String SociatyName){
		Packet packet = new Packet( 41 );
		packet.enter(SociatyName);
		send( packet );
	}
	
	private void resExitSociaty(Packet packet) {
		exitSociatyOption=packet.getOption();
		exitSociatyStr=packet.decodeString();
		exitSociatyEnable=true;
		// readBaseContri is indexed as option minus 1 for contribution options 1 to 4. Clearing
		// all four entries marks every cached contribution value as unread after leaving the
		// guild.
		for(byte i=0;i<4;i++){
			SelfPermission.getInstance().readBaseContri[i]=false;
		}
	}
	
	public void reqExitSociaty(){
		Packet packet = new Packet( 17 );
		send( packet );
	}
	
	private void resRepealJoin(Packet packet) {
		repealJoinOption=packet.getOption();
		if(repealJoinOption==0){
			// The text comes from local resources; this reply's body is not read.
			repealJoinStr=Strings.getString(R.string.net_sociaty1);
		}else{
			repealJoinStr=Strings.getString(R.string.net_sociaty2);
		}
		repealJoinEnable=true;
	}
	
	public void reqRepealJoin(int id){
		Packet packet = new Packet( 80 );
		packet.enter(id);
		send( packet );
	}
	
	private void resDonate(Packet packet) {
		donateOption=packet.getOption();
		// Only option 0 carries a string. For other options donateStr keeps its previous value.
		if(donateOption==0){
			donateStr=packet.decodeString();
		}
		donateEnable=true;
	}
	
	public void reqDonate(int money){
		Packet packet = new Packet( 72 );
		packet.enter(money);
		send( packet );
	}
	
	private void resChaLeader(Packet packet) {
		chaLeaOption=packet.getOption();
		chaLeaEnable=true;
	}
	
	public void reqChaLeader(int targetId){
		Packet packet = new Packet( 82 );
		packet.enter(targetId);
		send( packet );
	}
	
	private void resApplyNotice(Packet packet) {
		applyNoticeOption=packet.getOption();
		if(applyNoticeOption==0){
			HeroData.getInstance().guildName=packet.decodeString();
			Debug.w("公会申请被接受 -- "+HeroData.getInstance().guildName);
		}else if(applyNoticeOption==1){
			// The id arrives as text, is parsed as a long and is then narrowed to int, which keeps
			// the low 32 bits: "4294967297" becomes 1. Text that is not a number throws
			// NumberFormatException.
			applyNoticeId=(int) Long.parseLong(packet.decodeString());
			Debug.w("公会申请被拒绝");
		}
		applyNoticeEnable=true;
	}
	
	/**
	 * The body is not read; receiving this type alone empties the hero's guild name.
	 */
	private void resRemoved(Packet packet) {
		HeroData.getInstance().guildName="";
		removedEnable=true;
	}
	
	private void resRevoke(Packet packet) {
		revokeId=packet.decodeInt();
		revokeEnable=true;
	}
	
	/**
	 * SociatyVo.updateProperty reads the body. No flag is set here, so the change shows only in
	 * the values held by SociatyVo.
	 */
	private void updateInfo(Packet packet) {
		Debug.w("begin updateProperty");
		SociatyVo.getInstance().updateProperty(packet);
	}
	
	/**
	 * On option 0 this appends a page of shop items and re-sorts the whole list. Any other option
	 * shows the server message instead.
	 */
	private void resSPropList(Packet packet){
		spropListOption=packet.getOption();
		if(spropListOption==0){
			sPropSumPage=packet.decodeInt();
			sPropPageIndex=packet.decodeInt();
			sPropCount=packet.decodeByte();
			for(int i=0;i<sPropCount;i++){
				sPropDatas.add(new SPropData(packet));				
			}			
			// Items that do not need a trade level sort ahead of those that do. Collections.sort
			// is stable, so each group keeps its received order: [A needs, B not, C needs] becomes
			// [B, A, C].
			Collections.sort(sPropDatas, new Comparator<SPropData>(){
				@Override
				public int compare(SPropData lhs, SPropData rhs) {
					if(lhs.needTradeLevel&&!rhs.needTradeLevel){
						return 1;
					}else if(!lhs.needTradeLevel&&rhs.needTradeLevel){
						return -1;
					}
					return 0;
				}	
			});
		}else {
			MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		}
		sPropListEnable=true;
	}
	
	public void reqSPropList(byte level,int pageIndex){
		Packet packet = new Packet( 97 );
		packet.enter(level);
		packet.enter(pageIndex);
		send( packet );
	}
	
	/**
	 * Removes the first member whose id matches. The break right after remove leaves the for-each
	 * loop before its iterator moves on, which would otherwise throw
	 * ConcurrentModificationException.
	 */
	private void deleRoleData(Packet packet) {
		int id=packet.decodeInt();
		for(SociatyDetailVo detailVo:sociatyDetailVosList ){
			if(detailVo.id==id){
				Debug.w("delete sociaty role data:"+detailVo.name);
				sociatyDetailVosList.remove(detailVo);
				break;
			}
		}
	}
	
	private void resBuyProps(Packet packet) {
		sBuyPropsOption=packet.getOption();
		MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		sBuyPropsEnable=true;
	}
	
	/**
	 * propId is sent as an int, then count as a short.
	 */
	public void reqBuyProps(int propId,short count){
		Packet packet = new Packet( 99 );  
		packet.enter(propId);
		packet.enter(count);
		send( packet);
	}
	
	private void resShopLevelUp(Packet packet) {
		WaitingShow.cancel();
		MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
	}
	
	/**
	 * WaitingShow is shown after send. parse cancels it when any reply arrives, and resShopLevelUp
	 * cancels it again.
	 */
	public void reqShopLevelUp(){
		Packet packet = new Packet( 101 );  
		send( packet);
		WaitingShow.show();
	}
	
	private void resStorageLevelUp(Packet packet) {
		WaitingShow.cancel();
		MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
	}
	
	public void reqStorageLevelUp(){
		Packet packet = new Packet( 105 );  
		send( packet);
		WaitingShow.show();
	}
	
	public void reqStorageData(){
		Packet packet = new Packet( 115 );  
		send( packet);
	}
	
	/**
	 * The old SStorateData is cleared before a new one decodes the packet in its place.
	 */
	private void resStorageData(Packet packet) {
		sStorageDataOption=packet.getOption();
		if(sStorageDataOption==0){
			if(sStorateData!=null){
				sStorateData.clear();
				sStorateData=null;
			}
			sStorateData=new SStorateData(packet);
		}else {
			MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		}
		sStorageDataEnable=true;
	}
	
	public void reqMoveFromStorage(short index,short count){
		Packet packet = new Packet( 117 );  
		packet.enter(index);
		packet.enter(count);
		send( packet);
	}
	
	/**
	 * Only option 1 carries a message; other options read no body.
	 */
	private void resMoveFromStorage(Packet packet) {
		moveFromStorageOption=packet.getOption();
		if(moveFromStorageOption==1){
			MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		}
		moveFromStorageEnable=true;
	}
	
	public void reqMoveFromBag(short index,short count){
		Packet packet = new Packet( 119 );  
		packet.enter(index);
		packet.enter(count);
		send( packet);
	}
	
	private void resMoveFromBag(Packet packet) {
		moveFromBagOption=packet.getOption();
		if(moveFromBagOption==1){
			MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		}
		moveFromBagEnable=true;
	}
	
	/**
	 * Push that edits the stored SStorateData in place: option 0 appends one item, and option 1
	 * sets the count of the item at an index. It needs sStorateData from an earlier successful
	 * resStorageData, and it raises no flag.
	 */
	private void resAddToStorage(Packet packet) {
		byte option=packet.getOption();
		if(option==0){
			sStorateData.items.append(new ItemValue(packet));
		}else if(option==1){
			short index=packet.decodeShort();
			short count=packet.decodeShort();
			Debug.w("仓库第"+index+"个位置更新道具个数："+count);
			// An index at or past the current size is ignored; for example, index 5 with 5 stored
			// items changes nothing.
			if(sStorateData.items.getSize()>index){
				sStorateData.items.getByIndex(index).setCount(count);
			}
		}
	}
	
	public void reqDupList(){
		Packet packet = new Packet( 128 );  
		send( packet);
	}
	
	/**
	 * No option is read. Entries are appended to dupLists, which this method never clears, and the
	 * count is a signed byte.
	 */
	private void resDupList(Packet packet) {
		byte count=packet.decodeByte();
		for(int i=0;i<count;i++){
			dupLists.add(new SDuplInfoData(packet));
		}
		sDupListEnable=true;
	}
	
	public void reqDismissMultTeam(int teamId){
		Packet packet = new Packet( 144 );  
		packet.enter(teamId);
		send( packet);
	}
	
	private void resDismissMultTeam(Packet packet) {
		sDismissMultTeamOption=packet.getOption();
		MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		sDismissMultTeamEnable=true;
	}
	
	public void reqExitMultTeam(){
		Packet packet = new Packet( 146 );  
		send( packet);
	}
	
	private void resExitMultTeam(Packet packet) {
		sExitMultTeamOption=packet.getOption();
		MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		sExitMultTeamEnable=true;
	}
	
	public void reqMultBattleInfo(){
		Packet packet = new Packet( 148 );  
		send( packet);
	}
	
	/**
	 * Option 0 shows a message, option 1 stores the player's MultRole and option 2 stores the
	 * battle data. Options 1 and 2 each replace the previous object.
	 */
	private void resMultBattleInfo(Packet packet) {
		multBattleOption=packet.getOption();
		Debug.w("multBattleOption:"+multBattleOption);
		if(multBattleOption==0){
			Debug.w("multBattle:received null");
			MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		}else if(multBattleOption==1){
			Debug.w("multBattle:received roleInfo");
			multRole=new MultRole(packet);
		}else if(multBattleOption==2){
			Debug.w("multBattle:received BattleInfo");
			multBattleVo=new MultBattleVo(packet);
		}
		multBattleEnable=true;
	}
	
	private void resSkillLevelUp(Packet packet){
		WaitingShow.cancel();
		MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
	}
	
	public void reqskillLevelUp() {
		Packet packet = new Packet( 152 );  
		send( packet);
		WaitingShow.show();
	}
	
	public void reqSkillList(){
		Packet packet = new Packet( 161 );  
		send( packet);
	}
	
	/**
	 * Here option 0 is the message case and option 1 carries the list, the reverse of most replies
	 * in this class. Skills are appended to skillLists.
	 */
	private void resSkillList(Packet packet) {
		sSkillListOption=packet.getOption();
		Debug.w("sSkillListOption:"+sSkillListOption);
		if(sSkillListOption==0){
			MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		}else if(sSkillListOption==1){
			short skillCount=packet.decodeShort();
			Debug.w("skillCount:"+skillCount);
			for(int i=0;i<skillCount;i++){
				skillLists.add(new SSkillData(packet));
			}
		}
		sSkillListEnable=true;
	}
	
	/**
	 * Push that updates skills already in skillLists, found by id. Each entry is an int skill id,
	 * followed by an int remaining time only when the option is 2. Ids not in the list are still
	 * read and then skipped, so the read position stays in step.
	 */
	private void resUnlockSkill(Packet packet) {
		byte option=packet.getOption();
		short skillCount=packet.decodeShort();
		for(int i=0;i<skillCount;i++){
			int skillId=packet.decodeInt();
			int remainTime=option==2?packet.decodeInt():0;
			for(int j=0;j<skillLists.size();j++){
				if(skillLists.get(j).skillId==skillId){
					// Option 0 unlocks the skill. For a type 1 skill, the first type 0 skill at
					// the same position is hidden and the type 1 skill is shown, so the slot shows
					// one skill.
					if(option==0){
						Debug.w("sociaty skill unLock!");
						skillLists.get(j).unLock=true;
						if(skillLists.get(j).skillType==1){
							Debug.w("当前技能需要收费");
							for(int c=0;c<skillLists.size();c++){
								if(skillLists.get(c).position==skillLists.get(j).position&&skillLists.get(c).skillType==0){
									skillLists.get(c).showSelf=false;
									break;
								}
							}
							skillLists.get(j).showSelf=true;
						}	
						Debug.w("公会技能："+skillLists.get(j).skillName+" 解锁");
					}else if(option==1){
						Debug.w("sociaty skill out of date!");
						skillLists.get(j).showTime=false;	
						MoveControl.needStop=true;
						Debug.w("公会技能："+skillLists.get(j).skillName+" 过期");
					}else if(option==2){
						Debug.w("sociaty commonSkill unLock!");
						skillLists.get(j).showTime=true;
						skillLists.get(j).remainTime=remainTime;
						Debug.w("公会技能:"+skillLists.get(j).skillName+" 激活，剩余时间："+remainTime);
						skillLists.get(j).showSelf=true;	
						// Unlike option 0, this loop has no break, so every type 0 skill at that
						// position is hidden. With two type 0 skills at position 3, both stop
						// showing.
						if(skillLists.get(j).skillType==1){
							for(int c=0;c<skillLists.size();c++){
								if(skillLists.get(c).position==skillLists.get(j).position&&skillLists.get(c).skillType==0){
									skillLists.get(c).showSelf=false;
								}
							}
						}
					}
					// Stops after the first skill with this id.
					break;
				}
			}
		}
	}
	
	public void reqActiveSkill(int skillId){
		Packet packet = new Packet( 164 );  
		packet.enter(skillId);
		send( packet);
	}
	
	private void resActiveSkill(Packet packet){
		sActiveSkillOption=packet.getOption();
		MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		sActiveSkillEnable=true;
	}
	
	public void reqSociatyLevelUp(){
		Packet packet = new Packet( 170 );
		send( packet);
		WaitingShow.show();
	}
	
	private void resSociatyLevelUp(Packet packet){
		WaitingShow.cancel();
		MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
	}
	
	public void reqStrengthLevelUp(){
		Packet packet = new Packet( 172 );
		send( packet);
		WaitingShow.show();
	}
	
	private void resStrengthLevelUp(Packet packet){
		WaitingShow.cancel();
		MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
	}
	
	public void reqModifyDefDup(int dupId){
		Packet packet = new Packet( 174 );  
		packet.enter(dupId);
		send( packet);
		WaitingShow.show();
	}
	
	private void resModifyDefDup(Packet packet){
		modifyDefDupOption=packet.getOption();
		WaitingShow.cancel();
		MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		modifyDefDupEnable=true;
	}
	
	/**
	 * The body is empty; only the option is sent.
	 */
	public void reqDupTeamList(byte option){
		Packet packet = new Packet( 136 );  
		packet.setOption(option);
		send( packet);
	}
	
	/**
	 * Option 0 shows a message. Options 1 to 3 first read the captain id and a short count, then
	 * that many SDupRoleVo records.
	 */
	private void resAddDupTeam(Packet packet){
		dupTeamOption=packet.getOption();
		if(dupTeamOption==0){
			MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		}else if(dupTeamOption==1){
			// Option 1 is a full list, so the old members are dropped first.
			dupRoleVos.clear();
			captionId=packet.decodeInt();
			short count=packet.decodeShort();
			Debug.w("multDup get "+count+" roles");
			for(int i=0;i<count;i++){
				dupRoleVos.add(new SDupRoleVo(packet));
			}
		}else if(dupTeamOption==2){
			captionId=packet.decodeInt();
			short count=packet.decodeShort();
			Debug.w("multDup add "+count+" roles");
			for(int i=0;i<count;i++){
				dupRoleVos.add(new SDupRoleVo(packet));
			}
		}else if(dupTeamOption==3){
			captionId=packet.decodeInt();
			short count=packet.decodeShort();
			Debug.w("multDup del "+count+" roles");
			for(int i=0;i<count;i++){
				// Each record is decoded in full to keep the read position lined up, even though
				// only roleId is compared.
				SDupRoleVo roleVo=new SDupRoleVo(packet);
				for(int j=0;j<dupRoleVos.size();j++){
					if(roleVo.roleId==dupRoleVos.get(j).roleId){
						dupRoleVos.remove(j);
						break;
					}
				}
			}
		}
		dupTeamEnable=true;
	}
	
	
	public void reqRemoveDupRole(int roleId){
		Packet packet = new Packet( 177 );
		packet.enter(roleId);
		send( packet);
		WaitingShow.show();
	}
	
	private void resRemoveDupRole(Packet packet){
		removeDupRoleOption=packet.getOption();
		MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		removeDupRoleEnable=true;
		WaitingShow.cancel();
	}
	
	public void reqDropInfo(int dupId){
		Packet packet = new Packet( 179 );
		packet.enter(dupId);
		send( packet);
	}
	
	/**
	 * On option 0 the int size sets both the capacity of the new ItemsArray and the number of
	 * items read. The old array is emptied first.
	 */
	private void resDupInfo(Packet packet){
		dropInfoOption=packet.getOption();
		if(dropInfoOption==0){
			int size=packet.decodeInt();
			if(itemsArray!=null){
				itemsArray.cleanAll();
				itemsArray=null;
			}
			itemsArray=new ItemsArray((short)size,true);
			for(int i=0;i<size;i++){
				itemsArray.append(new ItemValue(packet));
			}	
		}else if(dropInfoOption==1){
			MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		}
		dropInfoEnable=true;
	}

	public void reqSCreateInfo(){
		Packet packet = new Packet( 181 );
		send( packet);
	}
	
	private void resSCreateInfo(Packet packet){
		sCreateInfoStr=packet.decodeString();
		sCreateInfoEnable=true;
	}
	
	public void reqModifyPerAction(String str){
		Packet packet = new Packet( 183 );
		packet.enter(str);
		send( packet);
	}
	
	private void resModifyPerAction(Packet packet){
		sMondifyPerActionOption=packet.getOption();
		MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		sModifyPerActionEnable=true;
	}
	
	public void reqPerActionInfo(){
		Packet packet = new Packet( 185 );
		send( packet);
	}
	
	/**
	 * On option 0 the permission state is reset and set up again. Then, for each position level,
	 * the reply lists action numbers, and each pair marks perState[per-2][action-1]. Levels start
	 * at 2 and actions at 1, so level 3 with action 1 sets perState[1][0].
	 */
	private void resPerActionInfo(Packet packet){
		perActionInfoOption=packet.getOption();
		if(perActionInfoOption==0){
			Debug.w("获取职位相关权限");
			SelfPermission.getInstance().reSetAction();
			SelfPermission.getInstance().init();
			byte perCount=packet.decodeByte();
			for(byte i=0;i<perCount;i++){
				byte per=packet.decodeByte();
				Debug.w("per ----------- "+per);
				byte actionCount=packet.decodeByte();
				for(byte j=0;j<actionCount;j++){
					byte action=packet.decodeByte();
					Debug.w("action -- "+(action));
					SPermisState.getInstance().perState[per-2][action-1]=true;
					// When the level equals the player's own permission, the same zero-based
					// action is also applied to SelfPermission.
					if(per==SelfPermission.getInstance().permission){
						Debug.w("update self action:"+(action-1));
						SelfPermission.getInstance().updatePermiss((byte)(action-1));
					}
				}				
			}
		}else if(perActionInfoOption==1){
			MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		}
		perActionInfoEnable=true;
	}
	
	/**
	 * The option chooses which base contribution is requested; only the option is sent.
	 */
	public void reqBaseContriInfo(byte option) {
		Packet packet = new Packet(2960);
		packet.setOption(option);
		send(packet);
	}
	
	/**
	 * Options 1 to 3 carry one int, stored as the battle, storage or tree contribution, and set
	 * readBaseContri[option-1]. Option 4 carries the shop values as text and does not set
	 * readBaseContri[3]. Any other option reads the int but stores nothing.
	 */
	public void resBaseContriInfo(Packet packet) {
		int option = packet.getOption();
		if (option!=4) {
			int baseContrNum = packet.decodeInt();
			Debug.i("baseContrNum is "+baseContrNum);
			switch(option){
				case 1:
					SelfPermission.getInstance().baseContriBattle=baseContrNum;
					SelfPermission.getInstance().readBaseContri[option-1]=true;
					break;
				case 2:
					SelfPermission.getInstance().baseContriStor=baseContrNum;
					SelfPermission.getInstance().readBaseContri[option-1]=true;
					break;
				case 3:
					SelfPermission.getInstance().baseContriTree=baseContrNum;
					SelfPermission.getInstance().readBaseContri[option-1]=true;
					break;
			}
		}else{
			// 商店基础贡献以"-"分隔
			String s = packet.decodeString();
			Debug.i("baseContrNum is "+s);
			// For example, "10-20-30" fills baseContriShop[0] to [2] with 10, 20 and 30. A part
			// that is not a number throws NumberFormatException, and more parts than the array
			// holds throw ArrayIndexOutOfBoundsException.
			String[] arr = s.split("-");
			for(byte i=0;i<arr.length;i++){
				SelfPermission.getInstance().baseContriShop[i]=Integer.parseInt(arr[i]);
				Debug.i("baseContriShop is "+arr[i]);
			}
		}
		baseContrInfoEnable=true;
	}
	
	/**
	 * Matches the reply format. For options other than 4, num is parsed as an int, and text that
	 * is not a number throws NumberFormatException before anything is sent. For option 4, the
	 * dash-joined shop string is sent unchanged.
	 */
	public void reqModifyBaseContri(byte option,String num) {
		Packet packet = new Packet(2966);
		packet.setOption(option);
		if(option!=4){
			int n = Integer.parseInt(num);
			packet.enter(n);
		}else{
			packet.enter(num);
		}
		send(packet);
	}
	
	private void resModifyBaseContri(Packet packet) {
		// The header option is read and then discarded; the category comes from the int that
		// follows in the body.
		packet.getOption();
		modifyBaseContriOption = (byte)packet.decodeInt();
		// Categories 1 to 4 clear readBaseContri[category-1], marking that cached value stale; for
		// example, 2 clears index 1, the storage value. Other values skip this step.
		if(modifyBaseContriOption>0&&modifyBaseContriOption<5){
			SelfPermission.getInstance().readBaseContri[modifyBaseContriOption-1]=false;
		}
		String tip = packet.decodeString();
		Debug.i("modifyBaseContriOption is"+modifyBaseContriOption);
		Debug.i("modify tip is"+tip);
		MessageManager.getInstance().addMessageItem(new MessageItem(tip));
		modifyBaseContriEnable=true;
	}
	/**
	 * No body is read; only the flag is raised.
	 */
	private void dismissTeam(Packet packet){
		dismissTeamEnable=true;
	}
	
	public void reqInviteJoinSociaty(String rName){
		Packet packet = new Packet( 52 );
		packet.enter(rName);
		send( packet);
	}
	
	private void resInviteJoinSociaty(Packet packet){
		inviteJoinSociatyOption=packet.getOption();
		MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		inviteJoinSociatyEnable=true;
	}
	
	/**
	 * Each incoming invitation is decoded into an SInviteMessage and queued with
	 * SInviteMsgManager. The flag only shows that at least one has arrived.
	 */
	private void resReceiveJoinSociaty(Packet packet){
		SInviteMsgManager.getInstance().addMsg(new SInviteMessage(packet));
		receiveJoinSociatyEnable=true;
	}
	
	/**
	 * The answer to the invitation goes in the option and the inviter's id in the body.
	 */
	public void reqJoinInviteCallback(int senderId,byte option){
		Packet packet = new Packet( 55 );
		packet.setOption(option);
		packet.enter(senderId);
		send( packet);
	}
	
	private void resJoinInviteCallback(Packet packet){
		joinInviteCallbackOption=packet.getOption();
		MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		joinInviteCallbackEnable=true;
	}
	
	/**
	 * The string is the only body field sent.
	 */
	public void reqCancelAllJoinInvite(String str){
		Packet packet = new Packet( 65 );
		packet.enter(str);
		send( packet);
	}
	
	public void reqUpdateStorageList(){
		Packet packet = new Packet( 57 );
		send( packet);
	}
	
	private void resUpdateStorageList(Packet packet){
		MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		updateStorageListEnable=true;
	}
	
	/**
	 * The option picks the tree action; the body is empty.
	 */
	public void reqWaterfertilizeTree(byte option){
		Packet packet = new Packet( 84 );
		packet.setOption(option);
		send( packet);
	}
	
	private void resWaterWaterfertilizeTree(Packet packet){
		waterfertilizeOption=packet.getOption();
		MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		waterfertilizeEnable=true;
	}
	
	public void reqWorldTreeInfo(){
		Packet packet = new Packet( 103 );
		send( packet);
	}
	
	/**
	 * On option 0 WorldTreeData decodes the packet; option 1 shows a message.
	 */
	private void resWorldTreeInfo(Packet packet){
		worldTreeInfoOption=packet.getOption();
		if(worldTreeInfoOption==0){
			WorldTreeData.getInstance().setData(packet);
		}else if(worldTreeInfoOption==1){
			MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		}
		worldTreeInfoEnable=true;
	}
	
	//需要给toast时间
	public void reqWorldTreeHarvest(){
		Packet packet = new Packet( 113 );
		send( packet);
	}
	
	private void resWorldTreeHarvest(Packet packet){
		worldTreeHarvestOption=packet.getOption();
		// Passes 5000L to MessageItem, which no other message in this class does.
		MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString(),5000L));
		worldTreeHarvestEnable = true;
	}
	
	public void reqRefuseAllApply(){
		Packet packet = new Packet( 132 );
		send( packet);
	}
	
	private void resRefuseAllApply(Packet packet){
		refuseAllApplyOption=packet.getOption();
		MessageManager.getInstance().addMessageItem(new MessageItem(packet.decodeString()));
		refuseAllApplyEnable=true;
	}
}
