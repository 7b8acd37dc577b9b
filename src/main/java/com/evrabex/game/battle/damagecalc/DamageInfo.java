/*
 * Describes one hit from src to dest. doDamage splits hurt into damageTimes RoleDamage effects on
 * dest and vibrates once per effect (200 if crit is nonzero, else 100). It then creates a single
 * damage message for the full hurt. crit and hitPerfect stay 0 and false unless a caller sets
 * them.
 */
package com.evrabex.game.battle.damagecalc;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.effect.RoleDamage;
import com.evrabex.game.battle.role.effect.RoleEffect;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.resource.Devices;

public class DamageInfo {

	public BattleRole src;
	public BattleRole dest;
	public Skill skill;
	public int damageTimes;
	public int hurt;
	public byte crit;
	public boolean hitPerfect;

	public DamageInfo(BattleRole src, BattleRole dest, Skill skill,
			int damageTimes, int hurt) {
		this.src = src;
		this.dest = dest;
		this.skill = skill;
		this.damageTimes = damageTimes;
		this.hurt = hurt;
	}
	
	public void doDamage(){
		if(damageTimes<=1){
			RoleEffect rd = RoleDamage.create(src, dest, hurt, crit, hitPerfect, skill);
			dest.getRoleEffects().add(rd);
			Devices.getInstance().vibrate(crit==0?100:200);
		}else{
			// The last piece takes the remainder so the pieces sum to hurt. Example: hurt 10 over
			// 3 gives 3, 3, then 4.
			int perhurt = hurt/damageTimes;
			int lefthurt = hurt;
			for(int i=0;i<damageTimes;i++){
				RoleEffect tempdamage;
				if(i==0){
					tempdamage = RoleDamage.create(src, dest, perhurt, crit, hitPerfect, skill);
					lefthurt -= perhurt;
				}else if(i==damageTimes-1){
					tempdamage = RoleDamage.create(src, dest, lefthurt, crit, hitPerfect, skill);
				}else{
					tempdamage = RoleDamage.create(src, dest, perhurt, crit, hitPerfect, skill);
					lefthurt -= perhurt;
				}
				dest.getRoleEffects().add(tempdamage);
				Devices.getInstance().vibrate(crit==0?100:200);
			}
		}
		RoleDamage.createDamageMessage(src, dest, hurt);
	}
	
}
