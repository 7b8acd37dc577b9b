/*
 * Fire weather element whose image, animation, readiness and cleanup come from the shared FireRes
 * holder. download copies FireRes.di and da, so init builds the animation from them.
 */
package com.evrabex.game.battle.element;

import com.evrabex.data.room.ElementVo;
import com.evrabex.resource.FireRes;

public class FireElementRole extends ElementRole {

	public FireElementRole(ElementVo element) {
		super(element);
	}
	
	@Override
	protected void download() {
		FireRes.load(element.imgid);
		di=FireRes.di;
		da=FireRes.da;
	}
	
	@Override
	public boolean isDownloaded() {
		return FireRes.isDownloaded();
	}
	
	@Override
	public void destroy() {
		FireRes.destroy();
	}
}
