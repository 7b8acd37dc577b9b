/*
 * Highlights one battle role or map element: it moves the camera onto the target, waits for the
 * camera check, then dims the screen and draws the target again with a marker image beside it for
 * 1500 ms. Task processing stays off from construction until destroy(). The constructor that ran
 * decides the target, and role stays null in the element form, which is what draw() and doing()
 * test.
 */
package com.evrabex.game.battle.effect;

import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.element.ElementRole;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class AttackHere implements ITopEffect{
	
	private CheckCamera check;
	private BattleRole role;
	private ElementRole element;
	private AnimiPlayer ap;
	private Image img;
	private boolean checked;
	private long time;
	public AttackHere(BattleRole role){ 
		img=ImagesUtil.createImage(R.drawable.attackhere);
		this.role=role;
		// Animation player taken from the role and advanced only by this effect's doing().
		ap=role.getRoleAnimi().getAnimiPlayerCopy((byte) 3);
		Tasks.getInstance().setCanDo(false);
		BattleController.getInstance().getMap().moveCamera(role);
		check=new CheckCamera(500);
	}
	
	public AttackHere(ElementRole role){ 
		img=ImagesUtil.createImage(R.drawable.attackhere);
		this.element=role;
		Tasks.getInstance().setCanDo(false);
		// The camera aims 40 map pixels below the element's map point.
		BattleController.getInstance().getMap().moveCamera(element.getMapX(), element.getMapY()+40, (byte) -1);
		check=new CheckCamera(500);
	}
	
	@Override
	public boolean isOver() { 
		// Time counts from the moment the camera check passed, not from construction, so the
		// camera move adds to the total duration.
		return checked&&System.currentTimeMillis()-time>1500;
	}

	@Override
	public void draw(Graphics g) { 
		if(role!=null){
			if(checked){
				// Dims the whole 800 by 480 area, then draws the target again so it stands above
				// the dimming; the marker sits 120 pixels left of the target and 5 below.
				HighGraphics.fillRect(g, 0, 0, 800, 480, 0x55, 0x000000);
				role.getRoleAnimi().draw(g, ap, role.getScreenX(), role.getScreenY(), role.getDirect(), role.getAngle(),null);
				HighGraphics.drawImage(g, img, role.getScreenX()-120, role.getScreenY()+5, 0, 0, img.getWidth(), img.getHeight());
			}
		}else{
			if(checked){
				HighGraphics.fillRect(g, 0, 0, 800, 480, 0x55, 0x000000);
				element.draw(g);
				HighGraphics.drawImage(g, img, element.getScreenX()-120, element.getScreenY()+5, 0, 0, img.getWidth(), img.getHeight());
			}
		}
	}

	@Override
	public void destroy() { 
		img.recycle();
		img=null;
		Tasks.getInstance().setCanDo(true);
	}

	@Override
	public void doing() {
		if(role!=null){
			if(!checked){
				if(check.check()){
					checked=true;
					time=System.currentTimeMillis();
				}
			}else{
				// Only the role form animates, and its player loops until the effect ends.
				ap.nextFrame(true);
			}
		}else{
			if(!checked){
				if(check.check()){
					time=System.currentTimeMillis();
					checked=true;
				}
			}
		}
	}

}
