package com.evrabex.game.battle.role;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.game.battle.map.ImageModule;
import com.evrabex.game.battle.map.ImageWidget;
import com.evrabex.game.battle.map.Layer;
import com.evrabex.game.battle.map.MapDesc;
import com.evrabex.game.battle.map.MapLayer;
import com.evrabex.game.battle.map.MapLayerSolid;
import com.evrabex.game.battle.role.command.DropCommand;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.net.ConnPool;

import j2ab.android.appstar.J2ABMIDletActivity;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import host.GameRunner;

/**
 * A role on a 400x300 battle map whose solid layer is: flat ground under y 200 up to x 100, a
 * slope rising one pixel every two to x 160, a plateau under y 170 up to x 240, then ground under
 * y 260.
 */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoleMotionTest {

	private BattleMap map;

	@Before
	public void setUp() {
		Robolectric.buildActivity(J2ABMIDletActivity.class).get();
		ConnPool.getRoomHandler().gameTask = "";
		map = new BattleMap(0, 1, (byte) 1);
		Image terrain = Image.createImage("terrain", 400, 300);
		Canvas c = new Canvas(terrain.getBitmap());
		Paint p = new Paint();
		c.drawRect(0, 200, 100, 300, p);
		for (int x = 100; x < 160; x++) {
			c.drawRect(x, 200 - (x - 100) / 2, x + 1, 300, p);
		}
		c.drawRect(160, 170, 240, 300, p);
		c.drawRect(240, 260, 400, 300, p);

		ImageModule module = new ImageModule();
		module.clipW = 400;
		module.clipH = 300;
		module.img = terrain;
		ImageWidget widget = new ImageWidget();
		widget.module = module;
		MapLayerSolid solid = new MapLayerSolid();
		solid.mapType = MapLayer.TYPE_SOLID;
		solid.layer = new Layer("terrain");
		solid.layer.width = 400;
		solid.layer.height = 300;
		solid.layer.widgetCount = 1;
		solid.layer.widgets = new ImageWidget[] { widget };
		solid.initBitmaps();
		MapDesc desc = map.getMapDesc();
		desc.width = 400;
		desc.height = 300;
		desc.layerSolid = solid;
	}

	/** Walking (as MoveCommand does) keeps the feet on the slope and tilts the role with it. */
	@Test
	public void walkFollowsSlope() {
		BattleRole role = new PlainRole(map, 50, 199, true);
		RoleMotion motion = role.getRoleMotion();
		assertEquals(0, motion.averageAngle());
		for (int i = 0; i < 16; i++) {
			motion.moveRight(5, -1, true);
		}
		motion.updateRoleByCenter();
		// At x 130 the ground starts at y 185; the line from x 120 (y 189) to x 140 (y 179).
		assertEquals(130, role.getMapX());
		assertEquals(184, role.getMapY());
		assertTrue(motion.isBottomBlock());
		assertEquals(-27, motion.averageAngle());
	}

	/**
	 * Past the plateau's edge the role is held on one side only: the game's DropCommand slides it
	 * off until nothing holds it, lets it fall and stands it on the ground below.
	 */
	@Test
	public void walkOffEdgeFallsToGroundBelow() {
		BattleRole role = new PlainRole(map, 230, 169, true);
		RoleMotion motion = role.getRoleMotion();
		while (motion.isBottomBlock()) {
			motion.moveRight(1, -1, true);
		}
		assertEquals(240, motion.getCenter().x);
		role.setCommand(new DropCommand(role));
		for (int i = 0; i < 20 && !(role.getCommand() instanceof StandCommand); i++) {
			role.getCommand().doingCommand();
		}
		assertTrue(role.getCommand() instanceof StandCommand);
		assertEquals(250, role.getMapX());
		assertEquals(259, role.getMapY());
		assertEquals(0, role.getAngle());
	}
}
