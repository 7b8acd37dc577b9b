/*
 * Holds one role's avatar image at one size index. init() clears both flags and sends the request
 * through the role handler, and parse() takes the reply: a successful reply is decoded into the
 * image only if the entry is still downloading, otherwise the entry is just marked finished.
 * Either way the optional callback then fires with this entry. stopDownload() and destroy() clear
 * the downloading flag, so a reply that arrives after them is dropped.
 */
package com.evrabex.resource.avatar;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.net.ConnPool;
import com.evrabex.tool.HighGraphics;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AvatarDownloadBin {

	public int roleId;	
	/** 小头像 */
	public static final byte DOWNLOAD_SMALL = 0;
	/** 大头像 */
	public static final byte DOWNLOAD_BIG = 1;
	public byte imgIndex;
	
	private Image img;
		
	private boolean isDownloaded;
	private boolean isDownloading;
	private IEventCallback callback;
	
	public AvatarDownloadBin(int roleid,byte imgindex){
		this.roleId		= roleid;
		this.imgIndex 	= imgindex;
	}
	
	public void init(){
		isDownloaded 	= false;
		isDownloading 	= false;
		download();	
	}
	
	public void resume(){
		isDownloaded 	= false;
		isDownloading 	= false;
	}
	
	
	public void download(){
		isDownloading = true;
		ConnPool.getRoleHandler().reqDownLoadAvatar(roleId,imgIndex );
	}
	
	public int getRid(){
		return roleId;
	}
	public int getImgIndex(){
		return imgIndex;
	}
	
	public boolean isDownloadOver(){
		// True only once a reply has been handled and no request is pending; AvatarArray uses it
		// to pick which entry gets the next reply and when to drop the head entry.
		return !isDownloading && isDownloaded;
	}
	
	public void parse(boolean success, byte[] data){
		
		Debug.d("DownloadImage.parse:roleId ="+roleId+",imgIndex="+imgIndex +", success="+success);
		// The downloading check drops a late successful reply after stopDownload() or destroy();
		// that reply still counts as finished.
		if(success && downloading() ){	
			setBytes(data);
		}else{		
			downloadOver();
		}
		callback();	
	}
	
	public void setBytes(byte[] data){
		try {
			// Any earlier image is recycled before decoding, so after a failed decode img stays
			// null.
			if(img!=null){
				img.recycle();
				img = null;
			}
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			Image imgtemp = Image.createImage((byte)101, roleId + "_" +imgIndex, bais);		
			img = imgtemp;
		} catch (Exception e) {
			Debug.e("DownloadImage.parse:roleId = "+roleId+", imgIndex="+imgIndex + "下载错误");
		}	
		// Runs even when decoding threw, so a bad reply leaves the entry finished with hasAvatar()
		// false.
		downloadOver();
	}
	
	private void downloadOver(){
		isDownloading = false;
		isDownloaded = true;	
	}
	
		/**是否已经有头像 */
	public boolean hasAvatar(){
		return img!= null;
	}
	
	public boolean noDownload(){
		// True only for an entry with no request sent, no reply handled and no image, such as one
		// after resume() that never held an image; resume() does not drop an image.
		return !isDownloading && !isDownloaded && !hasAvatar();
	}
	
	public boolean downloading(){
		return isDownloading;
	}
	
	private void callback(){	
		if(callback!=null){
			// Called after every parse, success or failure, so listeners must check hasAvatar().
			callback.eventCallback(new EventResult(0), this);
		}
	}


	public void draw(Graphics g,int x,int y,int anchor){
		
		if(img!=null){
			HighGraphics.drawImage(g, img, x, y, anchor);		
		}	
	}

	public IEventCallback getCallback() {
		return callback;
	}

	public void setCallback(IEventCallback callback) {
		this.callback = callback;
	}

	public void destroy() {
		isDownloading = false;
		if(img!=null){
			img.recycle();
			img = null;		
		}		
	}

	/**图片宽 */
	public int getWidth(){
		// Returns 0 until an image is decoded, and again after destroy().
		return img!=null?img.getWidth():0;
	}
	/** 图片高*/
	public int getHeight(){
		return img!=null?img.getHeight():0;
	}
	
	 public void stopDownload(){
		isDownloading = false;
	}
	
	
	
	
}
