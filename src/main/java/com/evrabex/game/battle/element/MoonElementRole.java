/*
 * Moon weather element that gets its image, animation and readiness from the shared MoonRes
 * holder. Its destroy releases MoonRes as a whole.
 */
package com.evrabex.game.battle.element;

import com.evrabex.data.room.ElementVo;
import com.evrabex.resource.MoonRes;

public class MoonElementRole extends ElementRole {

	public MoonElementRole(ElementVo element) {
		super(element);
	}
	
	@Override
	protected void download() {
		MoonRes.load(element.imgid);
		di=MoonRes.di;
		da=MoonRes.da;
	}
	
	@Override
	public boolean isDownloaded() {
		return MoonRes.isDownloaded();
	}
	
	@Override
	public void destroy() {
		MoonRes.destroy();
	}
}
