/*
 * Loads second-generation animation data. The stored constructor takes a DownloadBin shared
 * through DownloadBins, and each download() call polls it until its bytes are ready. The bytes are
 * then parsed into an AnimiInfo2 tagged with the download key, and the bin is released. The other
 * constructors wrap a ready AnimiInfo2 and start as downloaded with no bin, so download() does
 * nothing for them.
 */
package com.evrabex.resource.download;

import com.evrabex.common.IDoing;
import com.evrabex.resource.animi.AnimiInfo2;
import com.evrabex.tool.ResController;

/**
 * 从网络或本地解析二代动画数据
 *
 */
public class DownloadAnimi2 extends DownloadBaseAnimi implements IDoing{

	public static final String EXTENSION_NAME = ".ani2";
	/**
	 * 构造函数<br>
	 * 本地数据存在的话，解析，否则下载
	 * @param rmsID 本地存储ID
	 * @param key 文件名
	 */
	public DownloadAnimi2(byte rmsID,String key){
		this.rmsID 			= rmsID;
		this.rmsStore 		= true;
		this.downloadName 	= key;
		this.downloadKey 	= ResController.getKey(rmsID, key);
		this.downloaded 	= false;
		this.downloading 	= false;
		this.db 			= DownloadBins.createDownloadBin(true, rmsID, key);
	}
	
	/**
	 * 构造函数<br>
	 * 用数即存储类型 与动画数据创建一个 动画下载器
	 * 不存储的类型 不进行数据存储
	 * @param key 唯一键，可以理解为文件名
	 * @param info 动画
	 */
	public DownloadAnimi2(String key,AnimiInfo2 info){
		this.downloadName 	= key;
		this.downloadKey 	= key;
		this.downloaded 	= false;
		this.downloading 	= false;
		this.animi	= info;
		this.downloaded 	= true;
	}
	
	public DownloadAnimi2(AnimiInfo2 info){
		this.animi			= info;
		this.downloaded 	= true;
	}
	
	public void download(){
		if(db!=null && !downloaded){
			db.download();
			// The bin may finish inside the call when the data is local; otherwise this stays
			// false until its network reply arrives, and a later doing() or getAnimi() call parses
			// it.
			if(db.isDownloaded()){		
				animi = new AnimiInfo2(db.getResData().getData());
				animi.setKey(getDownloadKey());
				db = null;
				downloaded = true;
			}
			
		}
	}
	
}
