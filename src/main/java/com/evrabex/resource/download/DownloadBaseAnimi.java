/*
 * Adds a lazily built animation to the loader state. getAnimi() calls download() while no
 * animation exists. doing() retries until downloaded is set, and the network callback is left
 * empty.
 */
package com.evrabex.resource.download;

import com.evrabex.common.IDoing;
import com.evrabex.net.ResInfo;
import com.evrabex.resource.animi.BaseAnimiInfo;

public abstract class DownloadBaseAnimi extends DownloadBase implements IDoing{

	
	protected BaseAnimiInfo	animi;
	protected DownloadBin db;
	
	public BaseAnimiInfo getAnimi(){
		if(animi==null){					
			download();
		}
		return animi;	
	}
	
	public void doing(){
		if (!downloaded && !downloading) {
			download();
		}
	}
	
	public boolean isDoingOver(){
		return downloaded;
	}

	public void downloadCallback(ResInfo res){

	}
	

}
