/*
 * Applies one bomb explosion to battle roles. The bomb point is turned into each target's local
 * frame: shifted to its map position and rotated by its angle. The distance to the target's body
 * box decides whether it is hit, and the distance to a small head box picks a falloff curve. The
 * resulting hurt is scaled by multi, replaced by fixed guide values while the guide is enabled,
 * and wrapped in a DamageInfo that is applied at once under the guide or queued in DamageInfos
 * otherwise.
 */
package com.evrabex.game.battle.damagecalc;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleTip;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.monitor.guide.GuideMonitor;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.role.MonsterRole;
import com.evrabex.game.battle.skill.Skill;

import java.util.ArrayList;

public class DamageCalc {
	
	/**
	 * A scratch rectangle reused for the body check and then the head check of every target, so
	 * nothing carries over between calls.
	 */
	private Rectangle2D calculation;
	private BattleRole player;
	private Skill skill;
	private float multi;
	
	private int bombX;
	private int bombY;
	
	public DamageCalc(BattleRole player,Skill skill,int bombX,int bombY,float multi){
		calculation = new Rectangle2D(0, 0);
		this.player = player;
		this.skill = skill;
		this.bombX = bombX;
		this.bombY = bombY;
		this.multi = multi;
	}
	
	public void attack(ArrayList<BattleRole> roles){
		// Roles flagged isNotHurted are only logged; they still go through attack(dest).
		for(BattleRole dest:roles){
			if(dest.isNotHurted()){
				Debug.e("DamageCalc.attack....not hurted");
			}			
			attack(dest);
		}
	}
	
	public void attack(BattleRole dest){
		if(BattleRoles.getInstance().checkBlockRole(dest)){
			int nx = bombX - dest.getMapX();
			int ny = bombY - dest.getMapY();
			// Rotates the bomb offset by minus the target's angle. Example: offset (10, 0) at
			// angle 90 gives ra = -π/2, so nx truncates to 0 and ny to -10.
			double ra = Math.atan2(ny, nx) - Math.toRadians(dest.getAngle());
			double sqrt = Math.sqrt(nx * nx + ny * ny);
			nx = (int) (Math.cos(ra) * sqrt);
			ny = (int) (Math.sin(ra) * sqrt);			
			
			// The body box spans x from -w/2 to w/2 and y from -h to 0 around the role's
			// bottom-centre point. For a 40x60 role that is (-20, -60, 40, 60).
			int x = -dest.getWidth() / 2;
			int y = -dest.getHeight();
			calculation.moveTo(x, y);
			calculation.sizeTo(dest.getWidth(), dest.getHeight());
			int distance = calculation.minDistance(nx, ny);		
			
			// The radius is 48 unless the skill's attack type is 1 or 2. The weapon and anger
			// radii are read from the attacker's playerData.
			float bombradius = 48;
			if(skill.getAttackType() == 1){
				bombradius = player.getPlayer().playerData.weaponBombRadius;
			}else if(skill.getAttackType() == 2){
				bombradius = player.getPlayer().playerData.angerBombRadius;
			}
			if (distance <= bombradius){ //影响到role
				// A 2x2 head box, centred horizontally at the top of the body. For width 40, its
				// local x is 19 - 20 = -1 and its y is -60.
				Rectangle2D bombheadrect = new Rectangle2D( (dest.getWidth() - 2) / 2, 0, 2, 2);
				
				calculation.moveTo(bombheadrect.getX()+x, bombheadrect.getY()+y);
				calculation.sizeTo(bombheadrect.getWidth(), bombheadrect.getHeight());
				int hotDistance = calculation.minDistance(nx, ny);
				
				// Example: attack 100 and defence 50 give 0.6*1000/50 = 12. Adding damage 8 gives
				// 20, damagePercent 10 raises it to 22, and absorb 50 halves it to hurt 11.
				double temphurt = (0.6 * Math.pow(player.getPlayer().attack, 1.5) / dest.getPlayer().defence); //基础伤害
				temphurt += player.getPlayer().damage; //额外伤害
				temphurt += player.getPlayer().damagePercent / 100f * temphurt;
				
				int hurt = (int) (temphurt * (1 - dest.getPlayer().absorb / 100f));
				
				if(skill.getAttackType() == 2){
					// angerAttackAdd counts tenths: a value of 3 adds 3*11/10 = 3 to hurt 11,
					// making 14 in integer math.
					hurt += player.getPlayer().playerData.angerAttackAdd * hurt / 10;
					Debug.v("DamageCalc.hurt anger add = "+hurt);
				}
				
				// A head hit scales hurt by 0.75 to 1.0, a body hit by 0.5 to 0.75. bombradius is
				// a float, so the ratio is not truncated. With radius 48, a distance of 0 gives
				// 1.0 and a body distance of 48 gives 0.5.
				if(hotDistance <= bombradius){ // 击中头
					hurt = (int) (hurt*(0.75f+0.25f*(1-(hotDistance/bombradius)))); 
				}else{ //没击中头
					hurt = (int) (hurt*(0.5f+0.25f*(1-(distance/bombradius))));  
				}
				
				hurt = (int) (hurt * multi);
				
				// While the guide is enabled, the computed value is discarded in favour of fixed
				// numbers.
				if (Guide.getInstance().isEnable()) {
					if (dest instanceof MonsterRole) {
						Guide guide = Guide.getInstance();
						// On guide map 2 after the first monster, killDamages[1] is used for anger
						// and killDamages[0] otherwise, and killRound stops counting at 2. On
						// other maps, killRound indexes killDamages, clamped to the last entry,
						// and then increments.
						if (guide.mapIndex == 2 && guide.doneFirstMonster) {
							guide.killDamaged = true;
							if(guide.killRound < 2){
								guide.killRound++;
							}
							if(skill.getAttackType() == 2){
								hurt = Guide.getInstance().killDamages[1];
								GuideMonitor.battleCount = 0;
							}else{
								hurt = Guide.getInstance().killDamages[0];
								GuideMonitor.battleCount = 0;
							}
						} else {
							int kr = Guide.getInstance().killRound;
							if (kr >= Guide.getInstance().killDamages.length) {
								hurt = Guide.getInstance().killDamages[Guide.getInstance().killDamages.length - 1];
								GuideMonitor.battleCount = 0;
							} else {
								hurt = Guide.getInstance().killDamages[kr];
								GuideMonitor.battleCount = 0;
							}
							Guide.getInstance().killRound++;
							Guide.getInstance().killDamaged = true;
						}
					} else if (dest instanceof HeroRole) {
						if(skill.getAttackType() == 2){
							hurt = 480;
						}else{
							hurt = 192;
						}
					} 
				}
				
				// Applied after the guide overrides, so an immune target takes 0 even under the
				// guide.
				if(dest.isNotDamage()){
					hurt = 0;
				}
				
				// Only positive hurt marks the hurt state and raises tips. Tips 4 and 5 go only to
				// targets on another team, and tip 4 is also skipped under the guide.
				if(hurt > 0){
					dest.getStateBuff().setHurt(player.getMapX());
					if(!Guide.getInstance().isEnable() && skill.isBackShot()&& player.getTeamID() != dest.getTeamID()){
						BattleTip.getInstance().add(player, skill, (byte)4);	
					}
					if(skill.isAutoGuide()&& player.getTeamID() != dest.getTeamID()){
						BattleTip.getInstance().add(player, skill, (byte)5);
					}
				}
				int damagetimes = 1;
				DamageInfo di = new DamageInfo(player,dest,skill,damagetimes,hurt);
				// Under the guide the damage applies immediately; otherwise it joins the
				// DamageInfos queue for later processing.
				if(Guide.getInstance().isEnable()){
					di.doDamage();
				}else{
					DamageInfos.getInstance().getDamages().add(di);
				}
				Debug.i("DamageCalc.role name = "+dest.getName()+",hurt = "+hurt);
			}
		}
	}

}
