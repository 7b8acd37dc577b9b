/*
 * A non-enemy battle role shown only by its animation and a name label, with a given id and name.
 * Its stat getters all return zero, its player is null and its map id is -1. The setters do
 * nothing, so it takes no part in combat values. doing runs its command, animation and dialog only
 * while visible. toScreen uses the base position but moves it up 100 pixels whenever the guide is
 * enabled.
 */
package com.evrabex.game.battle.role;

import android.graphics.Canvas;

import com.evrabex.adapter.Debug;
import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.roleanimi.AssistantAnimi;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;

public class AssistantRole extends BattleRole {
	private int roleid;
	private String name;

	public AssistantRole(BattleMap battleMap, int mapX, int mapY,
			int rid, String rname) {
		// The last argument is false, and setEnemy(false) marks the role explicitly as friendly.
		super(battleMap, mapX, mapY, false);
		Debug.d("AssistantRole.....");
		this.roleid = rid;
		this.name = rname;
		setEnemy(false);
		setAngle(0);
		// The animation must be created and initialised here, because draw and doing use it
		// without a null check.
		roleAnimi = new AssistantAnimi();
		roleAnimi.init();
		visible = true;
		direct = 1;
	}
	 
	public int getID() {
		return this.roleid;
	}

	 
	public byte getTeamID() {
		return 0;
	}

	 
	public byte getVipLevel() {
		return 0;
	}

	 
	public int getHp() {
		return 0;
	}

	 
	public int getHpMax() {
		return 0;
	}

	 
	public void setHp(int hp) {

	}

	 
	public int getAnger() {
		return 0;
	}

	 
	public int getAngerMax() {
		return 0;
	}

	 
	public void setAnger(short anger) {

	}

	 
	public String getName() {
		return this.name;
	}

	 
	public GamePlayerVo getPlayer() {
		return null;
	}

	 
	public int getWidth() {
		return 64;
	}

	 
	public int getHeight() {
		return 50;
	}

	 
	/**
	 * Restoring the canvas before clipping keeps the scale out of the name label. The label sits 8
	 * pixels below the role's screen point, and the dialog is drawn last so it appears on top.
	 */
	public void draw(Graphics g) {
		Canvas canvas = g.getCanvas();
		canvas.save();
		canvas.scale(1.0f, 1.0f, screenX, screenY);
		roleAnimi.draw(g, screenX, screenY, direct, angle, null);
		canvas.restore();
		HighGraphics.clipGame(g);
		UIUtil.drawTraceString(g, getName(), 0, screenX, screenY + 8,
				16777215, 0, 17);
		if (dialog != null) {
			dialog.draw(g);
		}
	}

	 
	public void drawUpper(Graphics g) {

	}

	 
	public void doing() {
		// A hidden role skips its command, animation and dialog updates, so it stays frozen until
		// shown again.
		if (!visible) {
			return;
		}
		command.doingCommand();
		roleAnimi.doing();
		if (dialog != null) {
			dialog.doing();
		}
	}

	 
	public byte getMapID() {
		return -1;
	}
	
	@Override
	public void toScreen(int offsetX, int offsetY) {
		super.toScreen(offsetX, offsetY);
		if(Guide.getInstance().isEnable()){
			screenY -= 100;
		}
	}
}
