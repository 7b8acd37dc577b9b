/*
 * Fetches one resource's bytes, from local storage first and otherwise by a network request whose
 * reply comes back through downloadCallback. download() does nothing once the data is loaded or
 * while a request is pending, so callers may poll it every tick. When Consts.FULL_RES_VERSION is
 * set, the data is read from the full local resource set and never written to the store. Otherwise
 * the store is read and written only when rmsStore is true. Both paths leave getResData() ready
 * once isDownloaded() is true.
 */
package com.evrabex.resource.download;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.IDoing;
import com.evrabex.net.ConnPool;
import com.evrabex.net.ResInfo;
import com.evrabex.tool.ResController;
import com.evrabex.tool.ResData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 从网络或本地读取数据
 */
public class DownloadBin extends DownloadBase  implements IDoing{

	/** 存储数据的文件名 */
	private String storeName;

	/**
	 * <pre>
	 * 从存储文件拿数据：<br>
	 * 如果存储集合不存在，就新建下载状态<br>
	 * 如果存储集合中存在，且数据不为null, 则下载完毕状态<br>
	 * </pre>
	 * @param rmsStore 使用存储机制
	 * @param rmsID 存储集合ID
	 */
	DownloadBin(boolean rmsStore, byte rmsID,String downloadName, String storeName) {
		this.rmsStore		= rmsStore;
		this.rmsID 			= rmsID;
		this.downloadName 	= downloadName;
		this.storeName		= storeName;
		this.downloadKey 	= ResController.getKey(rmsID, downloadName);
		this.rmsData 		= null;
		this.downloaded 	= false;
		this.downloading 	= false;
	}

	public void download(){
		if( !downloaded && !downloading){
			if(!findFromLocal()){
				ConnPool.getResHandler().reqDownloadFile(this, rmsID, downloadName);
				Debug.d("DownloadBin.download: 20120929 name = ", downloadName);
				downloading = true;
			}
		}
	}
	
	/**
	 * Returns true when data is already held or was found locally; false means a network request
	 * is needed.
	 */
	private boolean findFromLocal() {
		boolean result = true;
		if (rmsData == null) {
			if (Consts.FULL_RES_VERSION) {
				rmsData = ResController.getFromLocal(rmsID, storeName);
				if (rmsData != null) {
					downloaded = true;
					downloading = false;
					return result;
				}
			} else if (rmsStore) {
				rmsData = ResController.get(rmsID, storeName);
				if (rmsData != null) {
					downloaded = true;
					downloading = false;
					return result;
				}
			}
			result = false;
		}
		return result;
	}

	public void downloadCallback(ResInfo res){
		byte[] bytes 	= res.getFileContent()[0];
		rmsData			= new ResData(rmsID);
		rmsData.setKey(downloadName);
		rmsData.setStoreName(storeName);
		if(bytes!=null){
			// When the store name differs from the download name, a leading byte 2 is written
			// before the content; for example 10 downloaded bytes become 11 stored bytes.
			if (!downloadName.equals(storeName)) {
				ByteArrayOutputStream bas = new ByteArrayOutputStream(
						bytes.length + 1);
				bas.write(2);
				try {
					bas.write(bytes);
					bas.flush();
					rmsData.setData(bas.toByteArray());
					bas.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				rmsData.setData(bytes);
			}
			if(bytes.length==0){
				Debug.w("DownloadBin.downloadCallback: length = 0 downloadName = ", downloadName);
			}
			// Only non-empty data is written to the store, so an empty reply is fetched again next
			// time.
			if(rmsStore && !Consts.FULL_RES_VERSION && bytes.length > 0){
				ResController.add(rmsID, rmsData);			
			}		
		}
		// Set even for null or empty content, so pollers stop waiting; the data may then be
		// missing or empty.
		downloading = false;
		downloaded  = true;
	}
	
	public ResData getResData(){
		return rmsData;
	}

	public void doing() {
		download();	
	}

	public boolean isDoingOver() {
		return isDownloaded();
	}

}
