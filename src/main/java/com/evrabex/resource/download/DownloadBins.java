/*
 * Keeps a process-wide cache of DownloadBin objects keyed by ResController.getKey(rmsID,
 * downloadName). Loaders that ask for the same resource get the same bin, so the resource is
 * requested only once. The cache holds at most MAX_COUNT entries. Adding a new key when full first
 * removes the entry at index 0.
 */
package com.evrabex.resource.download;

import com.evrabex.tool.ResController;
import com.evrabex.tool.VectorHash;

/**
 * 下载文件读取控制器
 *
 */
public class DownloadBins {
	
	/** 储存数据 */
	private VectorHash vs;
	private static DownloadBins instance;
	private static int MAX_COUNT = 100;
	private static int MAX_WEIGHT = 1024 * 1024 * 2;
	
	public static DownloadBins getInstance(){
		if(instance==null){
			instance = new DownloadBins();
		}
		return instance;
	}
	
	private DownloadBins(){
		vs = new VectorHash(MAX_COUNT);
	}
	
	public static DownloadBin createDownloadBin(boolean rmsStore, byte rmsID, String key) {
		return createDownloadBin(rmsStore, rmsID, key, key);
	}
	
	public static DownloadBin createDownloadBin(boolean rmsStore, byte rmsID,String downloadName, String storeName){
		DownloadBin db 		= null;
		String downloadKey 	= ResController.getKey(rmsID, downloadName);
		// The key uses only downloadName, so a later call with the same name but another storeName
		// gets the first bin and its store name.
		if (getInstance().containsKey(downloadKey)) {
			db = getInstance().getByKey(downloadKey);
		} else {
			db = new DownloadBin(rmsStore, rmsID, downloadName, storeName);
			getInstance().put(db);
		}
		return db;
	}
	
	public void put(DownloadBin db){
		if (!vs.containsKey(db.downloadKey)) {
			if(vs.size() >= MAX_COUNT){		
				trim();
			}
			vs.put(db.downloadKey, db);
		}
	}
	
	private void trim(){		
		vs.remove(0);	
	}
	
	public void clearNotDownloaded(){
		// Walks backwards so each removal does not shift entries not yet visited.
		for(int i = vs.size()-1 ;i>=0;i--){
			DownloadBin db=(DownloadBin)vs.getByIndex(i);
			if(!db.isDownloaded()){
				vs.remove(i);			
			}		
		}
	}
	
	public void remove(DownloadBin db){	
		if (vs.containsKey(db.getDownloadKey())) {
			vs.remove(db.getDownloadKey());
		}
	}
	/**
	 * Counts bytes of loaded data only; a bin that is pending or has no data weighs 0.
	 */
	public static int getWeight(DownloadBin db){
		
		if(!db.isDownloaded()){
			return 0;
		}else{
			if(db.getResData()==null || db.getResData().getData()==null){
				return 0;
			}
			return db.getResData().getData().length;		
		}
		
	}
	
	public DownloadBin getByKey(String k){
	
		return (DownloadBin)vs.getByKey(k);
		
	}
	
	public boolean containsKey(String k){
		return vs.containsKey(k);
	}
	
	/**获取总数 */
	public int getSize(){
		return vs.size();
	}
	
	/**获取总KB 多少*/
	public int getWeights(){
		int total = 0;
		for(int i =0; i<vs.size();i++){
			DownloadBin db=(DownloadBin)vs.getByIndex(i);
			if(db.getResData()!=null){
				if(db.getResData().getData()!=null){
					total += db.getResData().getData().length;
				}
			}		
		}
		// Integer division truncates; for example 1500 total bytes reports 1.
		return total/1024;
	}
	
	
}
