/*
 * Common state for resource loaders: keys, names, the downloaded and downloading flags and storage
 * settings, all filled in by subclass constructors. download() is the one step each subclass
 * provides.
 */
package com.evrabex.resource.download;

import com.evrabex.net.IResCallback;
import com.evrabex.tool.ResData;

public abstract class DownloadBase implements IResCallback{

	/** 下载的键命 */
	protected String downloadKey;
	/** 当前下载名字 */
	protected String downloadName;
	/** 是否已经下载完毕 */
	protected boolean downloaded;
	/** 是否正在下载 */
	protected boolean downloading;
	/** 使用存储机制 */
	protected boolean rmsStore;
	/** 数据存储所在的集合ID */
	protected byte rmsID;
	/** 存储数据 */
	protected ResData	rmsData;
	
	public String getDownloadKey(){
		return downloadKey;
	}
	public boolean isDownloaded(){
		return downloaded;
	}
	public boolean isDownloading(){
		return downloading;
	}
	public String getDownloadName(){
		return downloadName;
	}	
	
	public abstract void download();
}
