package com.evrabex.resource.avatar;

import com.evrabex.adapter.Debug;

import java.util.ArrayList;

/** 头像动画 */
public class AvatarArray {

	/**
	 * This is created lazily on first getInstance, with no synchronisation.
	 */
	private static AvatarArray instance;
	private ArrayList<AvatarDownloadBin> list = new ArrayList<AvatarDownloadBin>();
	
	public static AvatarArray getInstance(){
		if(instance==null){
			instance = new AvatarArray();
		}
		return instance;
	}
	
	private AvatarArray(){	
		
	}
	
	public void put(AvatarDownloadBin av){
		// Each put sends its own download request at once. Responses are always handed to the first
		// unfinished entry of the list, so they are taken to arrive in put order.
		list.add(av);
		av.init();
		Debug.i("AvatarArray  av.id="+av.getRid());
	}
	
	/**
	 * 解析下载的角色头像
	 * @param success
	 * @param data 下载的数据
	 */
	public void parse(boolean success, byte[] data){
		// Data that arrives while the list is empty is dropped.
		for(int i=0;i<list.size();i++){
			AvatarDownloadBin av = list.get(i);
			if(!av.isDownloadOver()){
				av.parse(success, data);
				return;
			}
		}
	}
	
	public void doing(){
		if(list.size()>0){
			AvatarDownloadBin av = list.get(0);
			if(av.isDownloadOver()){
				// Only the head is removed, once it is finished. After that, getAvatar no longer
				// finds it.
				list.remove(0);
			}
		}
	}
	
	public AvatarDownloadBin getAvatar(int id,byte imgIndex){
		for(int i=0;i<list.size();i++){
			AvatarDownloadBin av = list.get(i);
			// This returns the first entry matching both role id and image index, or null.
			if(av.roleId==id && av.imgIndex == imgIndex ){
				return av;			
			}		
		}
		return null;
	}
	
	public void cleanAll(){
		list.clear();
	}
}
