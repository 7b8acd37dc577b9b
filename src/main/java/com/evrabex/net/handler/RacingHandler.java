/*
 * Handles ladder-ranking challenge messages. The req methods send packet types 6145–6155, some
 * with small arguments, and parse routes replies 0xa1–0xab to res methods that fill racingInfoPo,
 * the player and award lists, or the treasure info. Several replies close the waiting indicator
 * through WaitingShow.cancel and show a server string through MessageManager. The static Enable
 * flags are set true when a list or the treasure info has loaded, for callers to poll, and this
 * class never sets them back to false.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.data.Racing.RacingInfoPo;
import com.evrabex.data.Racing.RacingLadderAward;
import com.evrabex.data.Racing.RacingPlayerData;
import com.evrabex.data.Racing.RacingTreasureInfoPo;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.Packet;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;

import java.util.ArrayList;

public class RacingHandler extends Handler{
	
	public	RacingTreasureInfoPo	RacingTreasureInfo; //天梯赛宝箱信息
	public static boolean RacingTreasureLoadEnable;//天梯赛宝箱信息加载完毕标志位
	public static boolean RacingPlayerListEnable = false;//天梯赛玩家列表加载完毕标志位
	public static boolean RacingLadderListEnable = false;//天梯赛奖励列表加载完毕标志位
	public ArrayList<RacingPlayerData> RacingPlayerDatas = new ArrayList<RacingPlayerData>();
	public ArrayList<RacingLadderAward> racingLadderAwards = new ArrayList<RacingLadderAward>();
	public RacingInfoPo racingInfoPo = new RacingInfoPo();
	
	public RacingHandler(int protocolType) {
		super(protocolType);
	}

	@Override
	public void parse(Packet inPacakge) {
		// Subtypes are masked to 0–255. Values with no case, such as 0xaa, are ignored.
		final int pst = inPacakge.getType() & 0xff;
		switch (pst) {
		case 0xa1:
			resRacingIsAward(inPacakge);
			break;
		case 0xa2:
			resRacingAwardInfo(inPacakge);
			break;
		case 0xa3:
			resDrawAward(inPacakge);
			break;
		case 0xa4:
			resRoleRankingList(inPacakge);
			break;
		case 0xa5:
			resBuyRacingAndRacingHaedGold(inPacakge);
			break;
		case 0xa6:
			resBuyRacing(inPacakge);
			break;
		case 0xa7:
			resAwardList(inPacakge);
			break;
		case 0xa8:
			resRacingTreasure(inPacakge);
			break;
		case 0xa9:
			resRacingHead(inPacakge);
			break;
		case 0xab:
			resRacing(inPacakge);
			break;
		}
	}
	
	//--------------------发协议--------------------
	/**
	 *    1.请求是否可以领取天梯赛奖励
	 */
	public void reqRacingIsAward() {
		Packet p = new Packet(6145);
		send(p);
		Debug.i("RacingHandler.请求是否可以领取天梯赛奖励");
	}
	/**
	 *   1.接收是否可以领取天梯赛奖励
	 */
	public void resRacingIsAward(Packet p) {
		int value = p.getOption();
		// Option 0 or 2 means no reward can be claimed, and any other value means one can.
		if(value == 0 || value == 2 ){
			racingInfoPo.isRacingAward = false;
		}else{
			racingInfoPo.isRacingAward = true;
		}
	}
	
	
	/**
	 *   2.请求玩家当前可领取奖励信息
	 */
	public void reqRacingAwardInfo() {
		Packet p = new Packet(6146);
		send(p);
		Debug.i("RacingHandler.请求玩家当前可领取奖励信息");
	}
	/**
	 *   2.接收玩家当前可领取奖励信息
	 */
	public void resRacingAwardInfo(Packet p) {
		racingInfoPo.Statevalue = p.getOption();
		// States 0 and 2 mark the reward as not claimable (isDrawAward true). Any other state
		// marks it claimable.
		if(racingInfoPo.Statevalue == 0 || racingInfoPo.Statevalue == 2 ){
			racingInfoPo.isDrawAward = true;
			racingInfoPo.isRacingAward = false;
		}else{
			racingInfoPo.isDrawAward = false;
			racingInfoPo.isRacingAward = true;
		}
		// Only a nonzero state carries id, rank, gold and chestId. The refresh hour and minute
		// bytes always follow.
		if(racingInfoPo.Statevalue != 0){
			racingInfoPo.id = p.decodeByte();
			racingInfoPo.rank = p.decodeShort();
			racingInfoPo.gold = p.decodeInt();
			racingInfoPo.chestId = p.decodeInt();
		}
		byte value ;
		value = p.decodeByte();
		// The hour is padded only when it is zero (0 gives "00", 5 gives "5", 14 gives "14").
		// Minutes below 10 are padded (7 gives "07").
		if(value == 0){//小时
			racingInfoPo.refreshTime = "0"+value;
		}else{
			racingInfoPo.refreshTime = ""+value;
		}
		value = p.decodeByte();
		if(value < 10){//分
			racingInfoPo.refreshMinute = "0"+value;
		}else{
			racingInfoPo.refreshMinute = value +"";
		}
		
	}
	
	/**
	 *    3.请求奖励领取
	 */
	public void reqDrawAward() {
		Packet p = new Packet(6147);
		send(p);
		Debug.i("RacingHandler.请求奖励领取");
	}
	/**
	 *   3.奖励领取奖励信息
	 */
	public void resDrawAward(Packet p) {
		int value ;
		value = p.getOption();
		// On success (option 1), Statevalue becomes 2, the same state resRacingAwardInfo maps to
		// isDrawAward true. The server message is shown whatever the outcome.
		if(value == 1){
			racingInfoPo.isRacingAward = false;
			racingInfoPo.isDrawAward = true;
			racingInfoPo.Statevalue = 2;
		}
		WaitingShow.cancel();
		String str = p.decodeString();
		MessageManager.getInstance().addMessageItem(new MessageItem(str));
	}
	
	/**
	 *    4.请求玩家排行视图列表
	 */
	public void reqRoleRankingList() {
		Packet p = new Packet(6148);
		send(p);
		Debug.i("RacingHandler.请求玩家排行视图列表");
	}
	
	/**
	 *    十.请求挑战前十名玩家列表   
	 */
	public void reqRoleRankingHeadList() {
		Packet p = new Packet(6153);
		send(p);
		Debug.i("RacingHandler.请求挑战前十名玩家列表");
	}
	
	private void resRoleRankingList(Packet p){
		// The entry count comes from the option, and the list is rebuilt from scratch on every
		// reply.
		int Count = p.getOption();
		RacingPlayerDatas.clear();
		for (int i = 0; i < Count; i++) 
			RacingPlayerDatas.add(new RacingPlayerData(p));
		racingInfoPo.isShowTop = false;
		for (int i = 0; i < Count; i++) {//进入竞技规则判断 
			// isShowTop turns true only when the first entry's ranking is not 1.
			if(RacingPlayerDatas.get(i).ranking != 1 && i == 0){
				racingInfoPo.isShowTop = true ;
			}
			// When the current hero's entry is found, SelectIndex points one row above it (0 if it
			// is first) and ScrollIndex points at it. For example, index 3 gives SelectIndex 2 and
			// ScrollIndex 3. If the hero is absent, these fields keep their earlier values.
			if(RacingPlayerDatas.get(i).id == HeroData.getInstance().id){ //比对玩家id 与当前玩家id
				racingInfoPo.NowRacingCount = RacingPlayerDatas.get(i).challengeConut; //剩余挑战次数
				racingInfoPo.fightValue = RacingPlayerDatas.get(i).order; //竞技值
				racingInfoPo.myRank = RacingPlayerDatas.get(i).ranking; //我的排名
				if(i != 0)racingInfoPo.SelectIndex =i -1;
				else racingInfoPo.SelectIndex =i;
				racingInfoPo.ScrollIndex = i; //我的排名位置，滚动界面
				// A rank of 10 or better hides the direct-challenge button and drops the last
				// entry. The break right after keeps the shortened list from affecting the loop.
				if(racingInfoPo.myRank <= 10){//当我的排名小于等于10时，不显示直接挑战按钮
					racingInfoPo.isShowTop = false ;
					RacingPlayerDatas.remove(RacingPlayerDatas.size() - 1); // 清除最后一条数据
				}
				break;
			}
		}
		RacingPlayerListEnable = true;
		WaitingShow.cancel();
	}
	
	
	
	/**
	 * 5.请求购买挑战次数与直接挑战前十名点券需求
	 */
	
	public void reqRacingAndRacingHaedGold() {
		Packet p = new Packet(6149);
		send(p);
		Debug.i("RacingHandler.请求购买挑战次数与直接挑战前十名点券需求");
	}
	
	public void resBuyRacingAndRacingHaedGold(Packet p) {
		// Two ints in order: the cost of buying challenges, then the cost of directly challenging
		// the top ten.
		racingInfoPo.GoldValue = p.decodeInt();
		racingInfoPo.TopGoldValue = p.decodeInt();
	}
	
	/**
	 * 6.请求购买挑战
	 */
	public void reqBuyRacing(short count) {
		Packet p = new Packet(6150);
		p.enter(count);
		send(p);
		Debug.i("RacingHandler.请求购买挑战");
	}
	public void resBuyRacing(Packet p) {
		int isSuf = p.getOption();
		// The message string comes before the new challenge count, which is present only when the
		// option is 1.
		String str = p.decodeString();
		if(isSuf == 1){
			racingInfoPo.NowRacingCount = p.decodeShort();
		}
		MessageManager.getInstance().addMessageItem(new MessageItem(str));
		WaitingShow.cancel();
	}
	
	/**
	 * 7.请求奖励列表
	 */
	
	public void reqAwardList() {
		Packet p = new Packet(6151);
		send(p);
		Debug.i("RacingHandler.请求奖励列表");
	}
	
	public void resAwardList(Packet p) {
		int count = p.getOption();
		racingLadderAwards.clear();
		for (int i = 0; i < count; i++) {
			racingLadderAwards.add(new RacingLadderAward(p));
		}
		RacingLadderListEnable = true;
		WaitingShow.cancel();
	}
	
	
	/**
	 * 	8. 请求宝箱信息
	 */
	public void reqRacingTreasure(byte stage,int chestId) {
		Packet p = new Packet(6152);
		// The stage travels in the option and the chest id in the body.
		p.setOption(stage);
		p.enter(chestId);
		send(p);
		Debug.i("petHandler.请求宝箱信息");
	}
	public void resRacingTreasure(Packet p) {
		RacingTreasureLoadEnable = true;
		RacingTreasureInfo = new RacingTreasureInfoPo(p);
		WaitingShow.cancel();
	}
	
	/**
	 * 	9. 接收挑战前十名的提示信息
	 */
	public void resRacingHead(Packet p) {
		// The option is read and ignored. Only the following message string is used.
		p.getOption();
		String str = p.decodeString();
		MessageManager.getInstance().addMessageItem(new MessageItem(str));
		WaitingShow.cancel();
	}
	
	
	/**
	 * 	11.请求挑战
	 */
	public void reqRacing(int roleId,byte flag) {
		Packet p = new Packet(6155);
		// The role id is written first and then the flag byte.
		p.enter(roleId);
		p.enter(flag);
		send(p);
		Debug.i("petHandler.请求挑战");
	}
	public void resRacing(Packet p) {
		p.getOption();
		String str = p.decodeString();
		MessageManager.getInstance().addMessageItem(new MessageItem(str));
		WaitingShow.cancel();
	}
}
