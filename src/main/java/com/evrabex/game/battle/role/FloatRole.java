/*
 * Shows a battle role backed directly by a GamePlayerVo: id, team, hp, anger, size and map id are
 * read from and written to that record, and MonsterAnimi draws it. It ignores any DropCommand, and
 * when the record's showBlood flag is set, initDownload queues a head image with DoingManager,
 * isDownloaded waits for that image, and drawHead draws it clipped to a circle.
 */
package com.evrabex.game.battle.role;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;

import com.evrabex.common.DoingManager;
import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.game.battle.role.command.DropCommand;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.game.role.ICommand;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.resource.roleanimi.MonsterAnimi;

import javax.microedition.lcdui.Graphics;

/**
 * 飘浮模型
 */
public class FloatRole extends BattleRole {
	protected GamePlayerVo player;
	private DownloadImage diHead;

	public FloatRole(BattleMap map, GamePlayerVo player) {
		super(map, player.x, player.y, false);
		this.player = player;
		// The role starts hidden when the record's hide flag is set.
		this.visible = !player.hide;
		roleAnimi = new MonsterAnimi(player);
		command = new StandCommand(this);
		setAngle(player.angle);
	}

	@Override
	public void init(int mapX, int mapY) {
		this.mapX = mapX;
		this.mapY = mapY;
	}

	@Override
	public int getID() {
		return player.rid;
	}

	@Override
	public void setCommand(ICommand command) {
		// DropCommand is ignored, so dropRoles cannot make this role fall; any other command is
		// passed on.
		if (!(command instanceof DropCommand)) {
			super.setCommand(command);
		}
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
		// Only the head image is released; the null assignment lets a second call do nothing.
		if (diHead!=null)
		{
			diHead.destroy();
			diHead = null;
		}
	}
	
	@Override
	public void drawHead(Graphics g, int x,int y)
	{
		if (diHead!=null)
		{
			final android.graphics.Canvas cvs = g.getCanvas();
			cvs.save();
			// 圆形裁剪头像
			Path path = new Path();
			// A circle of radius 18 centred 21 units from the given corner; save and restore undo
			// the clip so later drawing is not limited to it.
			path.addCircle(x+21, y+21, 18, Path.Direction.CCW);
			cvs.clipPath(path, Region.Op.REPLACE);
			cvs.drawBitmap(diHead.getImg().getBitmap(), x, y, null);
			cvs.restore();
		}
	}
	
	@Override
	public void initDownload() {
		// When showBlood is set, initDownload must run before isDownloaded, which reads diHead
		// without a null check.
		if (player!=null && player.showBlood)
		{
			diHead = new DownloadImage((byte) 5, player.headID + ".png");
			DoingManager.getInstance().put(diHead);
		}
	}
	
	@Override
	public boolean isDownloaded()
	{
		if (player!=null && player.showBlood)
		{
			return diHead.isDownloaded();
		}
		else
		{
			return true;
		}
	}

	@Override
	public byte getVipLevel() {
		// Always 0 for this role type.
		return 0;
	}
}
