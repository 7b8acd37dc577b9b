/*
 * Drops an element straight down onto the terrain, then tilts it to match the ground under it.
 * Each doingCommand call moves a probe point down by a step that keeps growing, until the map
 * reports a block. On the following call it samples the ground 30 units to either side, sets the
 * role's angle from that slope and removes itself from the role.
 */
package com.evrabex.game.battle.element;

import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.game.role.ICommand;

public class DropCommand implements ICommand{
	private static final byte STEP_INIT=10;
	private ElementRole role;
	private boolean over;
	
	private int mapX;
	private int mapY;
	private int step;
	private BattleMap map;
	public DropCommand(ElementRole role) {
		this.role=role;
		// The probe is the element's bottom-centre point, the spot that rests on the ground.
		mapX=role.getMapX()+role.getElement().w/2;
		mapY=role.getMapY()+role.getElement().h;
		step=STEP_INIT;
		
		map=BattleController.getInstance().getMap();
	}
	
	@Override
	public void init() {
	}

	@Override
	public void doingCommand() {
		if(!over){
			for(int i=0;i<step;i++){
				mapY++;
				// The probe moves one unit at a time inside the step, so it stops on the first
				// blocked point and cannot pass through thin ground.
				if(map.isBlock(mapX, mapY)){
					over=true;
					break;
				}
			}
			role.setMapX(mapX-role.getElement().w/2);
			role.setMapY(mapY-role.getElement().h);
			// The fall speeds up by 10 each tick: 10, then 20, then 30 units.
			step=step+STEP_INIT;
		}else{
			// 找到左右两侧的地面，按其斜率设置倾斜角度
			int lx,ly;
			int rx,ry;
			lx=mapX-30;
			ly=mapY;
			rx=mapX+30;
			ry=mapY;
			// Climb while inside ground, then move down until the point below is solid, so ly ends
			// just above the surface.
			while(true){
				if(map.isBlock(lx, ly)){
					ly--;
					continue;
				}
				if(map.isBlock(lx, ly+1)){
					break;
				}
				ly++;
			}
			while(true){
				if(map.isBlock(rx, ry)){
					ry--;
					continue;
				}
				if(map.isBlock(rx, ry+1)){
					break;
				}
				ry++;
			}
			// Example: ly=100 and ry=110 over a width of 60 give atan(10/60), which is 9 degrees,
			// tipping the right side down.
			double r=(double)(ry-ly)/(double)(rx-lx);
			double arc=Math.atan(r);
			int angle=(int) Math.toDegrees(arc);
			role.setAngle(angle);
			role.setCommand(null);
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
