/*
 * Eclipse weather element whose animation lives in the static MapDesc.ECLIPSE player rather than
 * in the role, so its own draw is empty.
 */
package com.evrabex.game.battle.element;

import com.evrabex.data.room.ElementVo;
import com.evrabex.game.battle.map.MapDesc;
import com.evrabex.resource.EclipseRes;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;

public class EclipseElementRole extends ElementRole {

	public EclipseElementRole(ElementVo element) {
		super(element);
	}
	
	@Override
	public void init(){
		// Reads the EclipseRes animation and image, so call this only after isDownloaded returns
		// true.
		MapDesc.ECLIPSE = new AnimiPlayer(EclipseRes.da.getAnimi(), EclipseRes.di.getImg());
	}
	
	@Override
	protected void download() {
		EclipseRes.load(element.imgid);
	}
	
	@Override
	public boolean isDownloaded() {
		return EclipseRes.isDownloaded();
	}
	
	@Override
	public void destroy() {
		if(MapDesc.ECLIPSE!=null){
			// Switches the shared player to action 2 instead of releasing it.
			MapDesc.ECLIPSE.setCurrentAction(2);
		}
	}
	
	@Override
	public void draw(Graphics g) {
	}
	
}
