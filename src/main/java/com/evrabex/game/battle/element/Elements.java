/*
 * Keeps the single list of element roles for the battle scene and drives them: screen conversion,
 * per-tick doing, and drawing split into a pass for types 0 and 8 and a pass for the rest.
 * Projectile code asks it for collisions. A hit can change the element's type, start a DropCommand
 * or FadeCommand, damage or buff the given role, or launch an ElementSkill. setElementType applies
 * status changes by element id. Commands can remove roles from the list during doing.
 */
package com.evrabex.game.battle.element;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.effect.AttackHere;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.Buff;
import com.evrabex.game.battle.role.effect.RoleDamage;
import com.evrabex.game.battle.role.effect.RoleEffect;
import com.evrabex.game.battle.skill.BattleSkills;
import com.evrabex.game.battle.skill.BombSkill;
import com.evrabex.game.battle.skill.player.ElementSkill;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

/**场景中各种元素*/
public class Elements{
	public static DownloadImage di;
	public static DownloadAnimi da;
	private ArrayList<ElementRole> roles;
	private static Elements instance;
	private Elements() {
		roles=new ArrayList<ElementRole>();
	}
	public static Elements getInstance() {
		if(instance==null){
			instance=new Elements();
		}
		return instance;
	}
	public ArrayList<ElementRole> getRoles() {
		return roles;
	}
	public void add(ElementRole role){
		roles.add(role);
	}
	
	public void toScreen(int mapoffX,int mapoffY){
		for(ElementRole role : roles){
			role.toScreen(mapoffX, mapoffY);
		}
	}
	public void doing(){
		// Walks backwards because FadeCommand can remove the current role, and removing at i
		// leaves index i-1 valid.
		for(int i=roles.size()-1;i>=0;i--){
			ElementRole role=roles.get(i);
			role.doing();
		}
	}
	/**
	 * Only types 0 and 8 draw in this pass and draw skips exactly those, so each visible role is
	 * drawn in one pass.
	 */
	public void drawBackground(Graphics g){
		for(ElementRole role : roles){
			if(role.isVisible()){
				switch (role.getElement().elementType) {
				case 0:
				case 8:
					role.draw(g);
					break;
				}
			}
		}
	}
	
	public void draw(Graphics g){
		for(ElementRole role : roles){
			if(role.isVisible()){
				switch (role.getElement().elementType) {
				case 0:
				case 8:
					break;
				default:
					role.draw(g);
					break;
				}
			}
		}
	}
	
	/**
	 * False while any role runs a command that refuses interruption; DropCommand and FadeCommand
	 * both refuse until they clear themselves.
	 */
	public boolean canBreak(){
		for(ElementRole role : roles){
			if(role.getCommand()!=null){
				if(!role.getCommand().canBreak()){
					return false;
				}
			}
		}
		return true;
	}
	
	public void clear(){
		for(ElementRole role : roles){
			role.destroy();
		}
		roles.clear();
	}

	public void remove(ElementRole role) {
		roles.remove(role);
		role.destroy();
	}
	
	/**
	 * Scans from the last-added role and acts on the first visible element whose getPixel is
	 * nonzero. Types 2, 3, 4 and 7 return that element. Types 5 and 6 are consumed and hidden, but
	 * the scan goes on and may still return null.
	 */
	public ElementRole checkBombCollision(BombSkill bombSkill,BattleRole role,int x,int y){
		for(int i=roles.size()-1;i>=0;i--){
			ElementRole element=roles.get(i);
			if(element.isVisible()){
				int pixel=element.getPixel(x, y);
				if(pixel!=0){
					switch (element.getElement().elementType) {
					case 2:
						// Changing to type 0 first moves the falling element to the background
						// pass, stops its blinking and prevents a second type 2 hit.
						element.getElement().elementType=0;
						element.setCommand(new DropCommand(element));
						return element;
					case 3:
						element.setCommand(new FadeCommand(element, false));
						return element;
					case 4:
						return element;
					case 6:
						// A tenth of max HP, rounded down by integer division, e.g. 1500 gives
						// 150.
						int damagevalue = role.getHpMax()/10;
						RoleEffect roleEffect = RoleDamage.create(role, damagevalue);
						role.getRoleEffects().add(roleEffect);
						element.setVisible(false);
						SoundManager.getInstance().playEffect(R.raw.sfx_407);
						break;
					case 5:
						Buff buff=new Buff(role,(byte)0);
						role.getStateBuff().addBuff(buff);
						element.setVisible(false);
						SoundManager.getInstance().playEffect(R.raw.sfx_407);
						Debug.d("Elements.check: aplus30");
						break;
					case 7:
						bombSkill.setCanMoveCamera(false);
						element.setVisible(false);
						// The skill starts at the element's centre and uses its image, so di must
						// be loaded.
						ElementSkill elementSkill=new ElementSkill(element.di.getImg(), role, element.getMapX() +element.getElement().w / 2, element.getMapY() +element.getElement().h / 2);
						elementSkill.setStart(true);
						BattleSkills.getInstance().getSkillList().add(elementSkill);
						return element;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Only type 8 elements count. Imgids 1 and 10 match only with checkMirror, imgid 8 only with
	 * checkTyphoon, and other imgids always; a skipped match lets the scan go on.
	 */
	public ElementRole checkWeatherCollision(BombSkill bombSkill,BattleRole role,int x,int y,boolean checkMirror,boolean checkTyphoon){
		for(int i=roles.size()-1;i>=0;i--){
			ElementRole element=roles.get(i);
			if(element.isVisible()){
				int pixel=element.getPixel(x, y);
				if(pixel!=0){
					switch (element.getElement().elementType) {
					case 8:
						if(element.getElement().imgid==1||element.getElement().imgid==10){
							if(checkMirror){
								return element;
							}
						}else if(element.getElement().imgid==8){
							if(checkTyphoon){
								return element;
							}
						}else{
							return element;
						}
						break;
					}
				}
			}
		}
		return null;
	}
	/**
	 * Statuses 0 and 1 move the element, store the position and set type 0 or 1. Status 2 fades it
	 * out, status 3 moves it and fades it in from alpha 0 keeping its type, and status 4 adds an
	 * AttackHere effect. Other values do nothing.
	 */
	public void setElementType(int elementid, byte status, short x, short y) {
		for(ElementRole role : roles){
			if(role.getElement().id!=elementid){
				continue;
			}
			Debug.d("Elements.setElementType: status = "+status+",x="+x+",y="+y);
			if(status==0){
				role.setMapX(x);
				role.setMapY(y);
				role.getElement().x=x;
				role.getElement().y=y;
				role.getElement().elementType=0;
				role.visible=true;
			}else if(status==1){
				role.setMapX(x);
				role.setMapY(y);
				role.getElement().x=x;
				role.getElement().y=y;
				role.getElement().elementType=1;
				role.visible=true;
			}else if(status==2){
				// Full alpha first, so the fade-out always takes the same number of ticks.
				role.getPaint().setAlpha(255);
				role.setCommand(new FadeCommand(role,false));
			}else if(status==3){
				role.setMapX(x);
				role.setMapY(y);
				role.getElement().x=x;
				role.getElement().y=y;
				role.visible=true;
				role.getPaint().setAlpha(0);
				
				role.setCommand(new FadeCommand(role, true));
			}else if(status==4){
				AttackHere attackHere=new AttackHere(role);
				Effects.getInstance().add(attackHere);
			}
			// Only the first role with this id is changed.
			break;
		}
		
	}
	public ElementRole getRole(int elementid) {
		for(ElementRole role : roles){
			if(role.getElement().id==elementid){
				return role;
			}
		}
		
		return null;
	}
}
