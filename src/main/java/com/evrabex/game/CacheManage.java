/*
 * Paired static helpers release and reload shared UI assets. recycle() frees the VIP level, menu
 * button and wealth images, the guide and the loading animation, and also tears down the invite
 * box and button. load() brings back the images, guide and animation but not the invite widgets.
 */
package com.evrabex.game;

import com.evrabex.data.newhand.FristGuide;
import com.evrabex.game.user.invite.InviteBox;
import com.evrabex.game.user.invite.InviteBtn;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.ItemImageLoadingAnim;

public class CacheManage {

	public static void recycle(){
		ImagesUtil.destroyVipLevel();
		ImagesUtil.destroyBtnMenu();
		ImagesUtil.destroyWealth();
		FristGuide.getInstance().clean();
		ItemImageLoadingAnim.destroy();
		InviteBox.getInstance().destroy();
		InviteBtn.getInstance().destroy();
	}
	
	public static void load(){
		ImagesUtil.loadVipLevel();
		ImagesUtil.loadBtnMenu();
		ImagesUtil.loadWealthIcos();
		FristGuide.getInstance().load();
		ItemImageLoadingAnim.load();
	}
}
