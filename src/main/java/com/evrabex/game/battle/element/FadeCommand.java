/*
 * Fades an element in or out by changing its paint alpha by 80 per tick, then removes itself from
 * the role. A fade-in from 0 goes 80, 160, 240, 255; a fade-out from 255 goes 175, 95, 15 and then
 * hides the role.
 */
package com.evrabex.game.battle.element;

import com.evrabex.adapter.Debug;
import com.evrabex.game.role.ICommand;

public class FadeCommand implements ICommand{
	private ElementRole role;
	private boolean show;
	/**
	 * Read only when a fade-out ends.
	 */
	private boolean forceRemove;
	
	/**
	 * 
	 * @param role
	 * @param show true为渐显,false为渐隐
	 */
	public FadeCommand(ElementRole role,boolean show) {
		this.role=role;
		this.show=show;
	}
	public FadeCommand(ElementRole role,boolean show,boolean forceRemove) {
		this(role, show);
		this.forceRemove = forceRemove;
	}
	
	@Override
	public void init() {
	}

	@Override
	public void doingCommand() {
		int alpha=role.getPaint().getAlpha();
		if(show){
			alpha+=80;
			if(alpha>=255){
				alpha=255;
				role.setCommand(null);
			}
			role.getPaint().setAlpha(alpha);
		}else{
			if(alpha>80){
				alpha-=80;
				role.getPaint().setAlpha(alpha);
			}else{
				role.setCommand(null);
				role.setVisible(false);
				// Type 8 and forced removals are destroyed and dropped from the Elements list;
				// others stay in it hidden, so setElementType can show them again.
				if (role.getElement().elementType == 8 || forceRemove) {
					role.destroy();
					Elements.getInstance().getRoles().remove(role);
				}
				Debug.d("FadeCommand....over");
			}
		}
	}

	@Override
	public boolean canBreak() {
		return false;
	}

	@Override
	public void destroy() {
	}
	
}
