package com.evrabex.resource.download;

import com.evrabex.adapter.Debug;
import com.evrabex.common.IDoing;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.tool.ResController;

/**
 * <pre>
 * <ol>
 * <li>从网络获取动画数据
 * <li>从本地读取动画数据
 * <li>提供了一些对动画处理的方法
 * <li>动画下载完毕后提供了获取动画数据的方法
 * </ol>
 * <pre>
 */
public class DownloadAnimi extends DownloadBaseAnimi implements IDoing{
	public static final String EXTENSION_NAME = ".ani";
	/**
	 * <pre>
	 * 从存储文件拿数据：<br>
	 * 如果存储集合不存在，就新建下载状态<br>
	 * 如果存储集合中存在，且数据不为null, 则直接创建动画。<br>
	 * </pre>
	 * @param rmsID 存储集合ID
	 * @param key 唯一键，可以理解为文件名
	 */
	public DownloadAnimi(byte rmsID,String key){
		this.rmsID 			= rmsID;
		this.rmsStore 		= true;
		this.downloadName 	= key;
		// This bin comes from the shared DownloadBins cache, so animations with the same rmsID and
		// key share one DownloadBin.
		this.downloadKey 	= ResController.getKey(rmsID, key);
		this.downloaded 	= false;
		this.downloading 	= false;
		this.db 			= DownloadBins.createDownloadBin(true, rmsID, key);
	}
	
	/**
	 * 构造函数<br>
	 * 用键 与 不存储 类型  动画数据创建一个 动画下载器
	 * 不存储的类型 不进行数据存储
	 * @param key 唯一键，可以理解为文件名
	 * @param info 动画
	 */
	public DownloadAnimi(String key,AnimiInfo info){
		// There is no DownloadBin, so download() does nothing for this instance.
		this.downloadName 	= key;
		this.downloadKey 	= key;
		this.downloaded 	= false;
		this.downloading 	= false;
		this.animi	= info;
		this.downloaded 	= true;
	}
	
	/**
	 * 构造函数<br>
	 * 用不存储类型  动画数据创建一个 动画下载器
	 * 不存储的类型 不进行数据存储
	 * @param info 动画
	 */
	public DownloadAnimi(AnimiInfo info){
		// Name and key stay null here.
		this.animi			= info;
		this.downloaded 	= true;
	}
	
	/**
	 * 从网络下载解析数据
	 */
	public void download(){
		if(db!=null && !downloaded){
			// This is polled. The first call loads locally or sends the request, and later calls
			// check whether the bin has finished.
			db.download();
			if(db.isDownloaded()){
				if(db.getResData().getData().length==0){
					// Empty data is only logged; it is still handed to AnimiInfo.
					Debug.e("DownloadAnimi.download length = 0 downloadKey = " , downloadKey);
				}
				animi = new AnimiInfo(db.getResData().getData());
				animi.setKey(getDownloadKey());
				// Dropping the bin makes every later download() call a no-op.
				db = null;
				downloaded = true;
			}
			
		}
	}
	
}
