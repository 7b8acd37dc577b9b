/*
 * Thunder weather element that takes its image and animation from the shared ThunderRes holder
 * after loading. Readiness and cleanup also go through ThunderRes.
 */
package com.evrabex.game.battle.element;

import com.evrabex.data.room.ElementVo;
import com.evrabex.resource.ThunderRes;

public class ThunderElementRole extends ElementRole {

	public ThunderElementRole(ElementVo element) {
		super(element);
	}
	
	@Override
	protected void download() {
		ThunderRes.load(element.imgid);
		di=ThunderRes.di;
		da=ThunderRes.da;
	}
	@Override
	public boolean isDownloaded() {
		return ThunderRes.isDownloaded();
	}
	
	@Override
	public void destroy() {
		ThunderRes.destroy();
	}
}
