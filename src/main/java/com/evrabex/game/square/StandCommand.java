/*
 * Keeps a role standing for a countdown of ticks: it sets animation flag 0, lowers dick by one per
 * tick down to zero, and can break at zero.
 */
package com.evrabex.game.square;

import com.evrabex.game.role.ICommand;

public class StandCommand implements ICommand {

	private int dick;
	
	public StandCommand(SquareRole role, int dick) {
		role.getAnimi().setFlag((byte) 0);
		this.dick = dick;
	}

	@Override
	public void init() {
		
	}

	@Override
	public void doingCommand() {
		if(dick>0)
			dick--;
	}

	@Override
	public boolean canBreak() {
		return dick==0;
	}

	@Override
	public void destroy() {
		
	}

}
