/*
 * Base for monster skills that load animations and images: subclasses fill da, da2, di and di2,
 * isDownloaded treats each null slot as already loaded, and destroy releases and clears both
 * images after Skill's own cleanup.
 */
package com.evrabex.game.battle.skill.monster;

import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.resource.download.DownloadBaseAnimi;
import com.evrabex.resource.download.DownloadImage;

public abstract class DownloadSkill extends Skill {

	protected DownloadBaseAnimi da;
	protected DownloadBaseAnimi da2;
	protected DownloadImage di;
	protected DownloadImage di2;
	
	public DownloadSkill(BattleRole role, byte skillType, byte attPosition) {
		super(role, skillType, attPosition);
	}
	
	@Override
	public void destroy() {
		super.destroy();
		if (di!=null) {
			di.destroy();
			di=null;
		}
		if (di2!=null) {
			di2.destroy();
			di2=null;
		}
	}
	
	public boolean isDownloaded() {
		return (da==null || da.isDownloaded()) && 
				(da2==null || da2.isDownloaded()) &&
					(di==null || di.isDownloaded()) &&
						(di2==null || di2.isDownloaded());
	}

}
