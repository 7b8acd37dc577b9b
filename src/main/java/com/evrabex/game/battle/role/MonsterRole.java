/*
 * A server-driven battle role that reads and writes its stats, name, size and team through the
 * GamePlayerVo it wraps, so setHp() and setAnger() change that object directly. It starts
 * standing, with the VO's angle and visibility. initDownload() registers weapon, explosion and
 * head assets with DoingManager, and isDownloaded() reports when every asset it needs has arrived.
 * destroy() releases the downloaded images.
 */
package com.evrabex.game.battle.role;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.resource.roleanimi.MonsterAnimi;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MonsterRole extends BattleRole {

	private float scale = 1;
	protected GamePlayerVo player;
	
	private DownloadImage diHead;
	public DownloadImage diWeapon;
	public DownloadAnimi daWeapon;
	public DownloadImage diWeaponEffect;
	public DownloadAnimi daWeaponEffect;

	
	public MonsterRole(BattleMap map, GamePlayerVo player) {
		super(map, player.x, player.y, true);
		
		this.player = player;
		this.visible = !player.hide;
		roleAnimi = new MonsterAnimi(player);
		command = new StandCommand(this);
		
		setAngle(player.angle);
		//血白增量
		drawHp = getHp();
		Debug.d("MonsterRole....name = "+getName()+",pt = "+getPlayer().playerType);
	}

	@Override
	public int getID() {
		return player.rid;
	}

	@Override
	public byte getTeamID() {
		return player.teamID;
	}

	@Override
	public int getHp() {
		return player.hp;
	}

	@Override
	public void setHp(int hp) {
		player.hp = hp;
	}

	@Override
	public int getHpMax() {
		return player.hpMax;
	}

	@Override
	public String getName() {
		return player.name;
	}

	@Override
	public int getAnger() {
		return player.anger;
	}

	@Override
	public int getAngerMax() {
		return player.angerMax;
	}

	@Override
	public void setAnger(short anger) {
		player.anger = anger;
	}

	@Override
	public GamePlayerVo getPlayer() {
		return player;
	}

	@Override
	public int getWidth() {
		return player.width;
	}

	@Override
	public int getHeight() {
		return player.height;
	}

	@Override
	public byte getMapID() {
		return player.mapID;
	}
	
	@Override
	public void destroy() {
		super.destroy();
		if(diWeapon!=null){
			diWeapon.destroy();
			diWeapon =null;
		}
		if(diWeaponEffect!=null){
			diWeaponEffect.destroy();
			diWeaponEffect=null;
		}
		if(diHead!=null){
			diHead.destroy();
			diHead=null;
		}
	}

	@Override
	public float getScale() {
		return scale;
	}

	@Override
	public void setScale(float scale) {
		this.scale = scale;
	}

	@Override
	public Image getImgBombHole() {
		return null;
	}

	@Override
	public Image getImgBombVein() {
		return null;
	}

	@Override
	public void initDownload() {
		// Weapon assets are requested only when monsterData exists. The bomb and explosion names
		// each yield a .png image and a .ani animation under type byte 8.
		if(player.monsterData!=null){
			diWeapon = new DownloadImage((byte) 8, player.monsterData.weaponBomb+".png");
			daWeapon = new DownloadAnimi((byte) 8, player.monsterData.weaponBomb+".ani");
			diWeaponEffect = new DownloadImage((byte) 8, player.monsterData.weaponExplosion+".png");
			daWeaponEffect= new DownloadAnimi((byte) 8, player.monsterData.weaponExplosion+".ani");
			DoingManager.getInstance().put(diWeapon);
			DoingManager.getInstance().put(daWeapon);
			
			DoingManager.getInstance().put(diWeaponEffect);
			DoingManager.getInstance().put(daWeaponEffect);
		}
		// The head picture, type byte 5, is requested only when showBlood is set.
		if(player.showBlood){
			diHead = new DownloadImage((byte) 5, player.headID+".png");
			DoingManager.getInstance().put(diHead);
		}
	}

	@Override
	public boolean isDownloaded() {
		// Requires initDownload() first, since the fields it reads are created there. It is true
		// only when the head is ready or not needed, and when all four weapon assets are ready or
		// monsterData is null.
		boolean diDownloaded = false;
		if(!player.showBlood||diHead.isDownloaded()){
			if(player.monsterData!=null){
				if(diWeapon.isDownloaded()&&daWeapon.isDownloaded()&&
						diWeaponEffect.isDownloaded()&&daWeaponEffect.isDownloaded()){
					diDownloaded = true;
				}
			}else{
				diDownloaded = true;
			}
		}
		return diDownloaded;
	}

	@Override
	public void drawHead(Graphics g, int x, int y) {
		// Clips to a circle of radius 18 centred 21 px right of and below (x, y), replacing the
		// current clip, so the head drawn at (x, y) shows as a round portrait. It needs diHead,
		// which exists only when showBlood is set.
		Canvas cvs = g.getCanvas();
		cvs.save();
		Path p = new Path();
		p.addCircle(x + 21, y + 21, 18, Path.Direction.CCW);
		cvs.clipPath(p, Region.Op.REPLACE);
		cvs.drawBitmap(diHead.getImg().getBitmap(), x, y, null);
		
		cvs.restore();
	}

	@Override
	public byte getVipLevel() {
		return 0;
	}


}
