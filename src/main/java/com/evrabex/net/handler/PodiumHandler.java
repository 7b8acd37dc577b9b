/*
 * Requests reward lists from the server and claims rewards. The req methods send small packets,
 * and parse routes replies by the low byte of their type to res methods that fill public lists or
 * data objects and raise Enable flags for the UI to poll. resPodLoginList also prunes mpDatas, so
 * its result depends on an earlier resPodList having filled that list.
 */
package com.evrabex.net.handler;

import com.evrabex.data.podium.MpData;
import com.evrabex.data.podium.MpLoginData;
import com.evrabex.data.podium.MpSignInData;
import com.evrabex.net.Packet;

import java.util.ArrayList;

public class PodiumHandler extends Handler {
	public ArrayList<MpData> mpDatas = new ArrayList<MpData>();
	public ArrayList<MpData> LimitActDatas = new ArrayList<MpData>();
	public boolean podListEnable;
	public byte podListOption;//0x00 普通登录
			                  //0x02 限时活动
	public int posSize;
	public int limitedSize;
	public String getPodStr;
	public byte getPodOption; //  amount后是否有goods：0有，1无
	public boolean getPodEnable;

	public MpSignInData mpSignInDatas;
	public boolean SignInEnable;
	
	public MpLoginData mpLoginData;
	public boolean mpLoginEnable;
	
	
	
	public PodiumHandler(int pst) {
		super(pst);
	}

	@Override
	public void parse(Packet in) {
		int pst = in.getType() & 0xFF;
		switch (pst) {
		case 0x02:
			resPodList(in);
			break;
		case 0x04:
			resGetPod(in);
			break;
		case 0x06:
			resPodSignInList(in);
			break;
		case 0x09:
			resPodLoginList(in);
			break;
		}
	}

	
	//领取奖励资格  0x00 普通登录  ; 0x02 限时活动  
	public void reqPodList(byte option) {
		final Packet p = new Packet(0x01);
		p.setOption(option);
		send(p);
	}

	/**
	 * Both lists are cleared on every response. Option 0x00 fills mpDatas and posSize, option 0x02
	 * fills LimitActDatas and limitedSize, and any other option leaves both empty; podListEnable
	 * is raised in every case. Each MpData reads its own fields from the packet, so entries must
	 * be decoded one after another.
	 */
	private void resPodList(Packet p) {
		
		mpDatas.clear();
		LimitActDatas.clear();
		podListOption = p.getOption();
		if(podListOption == 0x00){
			posSize = p.decodeInt();
			for (int i = 0; i < posSize; i++) {
				mpDatas.add(new MpData(p));
			}
		}else if(podListOption == 0x02){ // 限时活动；
			limitedSize = p.decodeInt();
			for (int i = 0; i < limitedSize; i++) {
				LimitActDatas.add(new MpData(p));
			}
		}
		podListEnable =true;


	}
	
	//领取奖励
	public void reqGetPod(int id, int code,String type){
		final Packet p = new Packet(0x03);
		p.enter(id);
		p.enter(code);
		p.enter(type);
		send(p);
	}
	
	//领取明日预告奖励
	public void reqGetSignInPod(int id, int code,String type){
		// Same layout as reqGetPod: id, code and type, sent with type 0x07 instead.
		final Packet p = new Packet(0x07);
		p.enter(id);
		p.enter(code);
		p.enter(type);
		send(p);
	}
	
	private void resGetPod(Packet p) {
		//得到什么奖励
		getPodStr = p.decodeString();
		//是否 有goods，0x00 有，0x01 无
		getPodOption = p.getOption();
		
		getPodEnable = true;
	}
	
	
	//请求明日预告列表
	public void reqPodSignInList(){
		final Packet p = new Packet(0x05);
		send(p);
		
	}

	private void resPodSignInList(Packet p){	
		mpSignInDatas = new MpSignInData(p);
		SignInEnable = true;
		
	}
	
	
	//请求登录奖励列表
	public void reqPodLoginList(){
		final Packet p = new Packet(0x08);
		send(p);
	}
	
	private void resPodLoginList(Packet p){
		mpLoginData = new MpLoginData(p);
		mpLoginEnable = true;
		//刷新限时活动列表
		for (int i= mpDatas.size()-1;i>=0;i-- ) {
			MpData itemData = mpDatas.get(i);
			if(itemData.isSignActive == 2 && itemData.isStop ==false && mpLoginData.hasAward == false){
				mpDatas.remove(itemData);
				posSize--;
			}
			
		}
		
	}
	
	//领取登录奖励
	public void reqPodLoginAward(){
		final Packet p = new Packet(0x0A);
		send(p);
	}
}
