/*
 * Reacts to a role reaching a level. Above level 2 it asks the server for a role upgrade, and it
 * flags the gift bag and menu for refresh when the level limits say so. It then rechecks skills
 * and passes the level to the region logic.
 */
package com.evrabex.game.user;

import com.evrabex.data.role.RoleUpgrade;
import com.evrabex.data.skill.SkillArray;
import com.evrabex.game.square.GiftBag;
import com.evrabex.game.square.subview.base.SLimitLevel;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.net.ConnPool;
import com.evrabex.region.RegionMethod;

public class Upgrade extends RoleUpgrade {
	
	@Override
	public void upgrade(int level) {
		if(level > 2) {
			ConnPool.getRoleHandler().reqRoleUpgrade();
		}
		if( SLimitLevel.getInstance().checkBuildingOpen(level) ){
			GiftBag.openShow=true;
		}
		if (SLimitLevel.getInstance().needUpdateMenu(level)) {
			MenuShow.needUpdateMenu = true;
		}
		SkillArray.getInstance().unlockSkill();
		SkillArray.getInstance().checkHasStudySkill();
		RegionMethod.getInstance().levelUp(level);
	}
}
