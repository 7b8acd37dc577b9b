package com.evrabex.game.square.subview;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.evrabex.common.Rectangle;
import com.evrabex.game.GameController;
import com.evrabex.game.square.CitySquare;
import com.evrabex.game.square.SquareRole;
import com.evrabex.welcome.RoleListView;
import com.evrabex.welcome.ServerListView;
import com.evrabex.welcome.main.MainMenu;

import java.lang.reflect.Field;

import host.GameHost;

/** What the town's job tests share: what shows, opening and closing screens, figures, logging in again. */
class Town {

	/** The screen on top in the town, or the mode's controller (room, dungeon) outside it. */
	static Object top() {
		GameController gc = GameController.getInstance();
		if (gc == null) {
			return null;
		}
		Object c = gc.getCurrentController();
		return c instanceof CitySquare ? ((CitySquare) c).getCurrent() : c;
	}

	static boolean inTown() {
		return top() instanceof CitySquareView;
	}

	/** Taps (in the square, where no figure walks then), and waits until a screen of the class shows. */
	static void open(GameHost h, int x, int y, Class<?> screen) {
		if (inTown()) {
			BuildingLayer layer = (BuildingLayer) field(top(), "sqBg");
			h.pumpUntil(15000, () -> {
				for (SquareRole r : layer.getRoles()) {
					if (Rectangle.isIn(x, y, r.getRect())) {
						return false;
					}
				}
				return true;
			});
		}
		h.tap(x, y);
		assertTrue(screen.getSimpleName() + " opens, showing " + top(), h.pumpUntil(8000, () -> screen.isInstance(top())));
	}

	/** BACK until the town shows again. */
	static void back(GameHost h) {
		for (int i = 0; i < 3 && !inTown(); i++) {
			h.key(KeyEvent.KEYCODE_BACK);
			h.pumpUntil(3000, Town::inTown);
		}
		assertTrue("back in the town, showing " + top(), inTown());
	}

	/** Opens a screen by a tap and closes it again. */
	static void openAndBack(GameHost h, int x, int y, Class<?> screen) {
		open(h, x, y, screen);
		back(h);
	}

	/** Flings the square to its east (or west) end and waits until it stops. */
	static void scroll(GameHost h, boolean east) {
		h.drag(east ? 600 : 200, 250, east ? 200 : 600, 250);
		CitySquareView v = (CitySquareView) top();
		assertTrue(h.pumpUntil(10000, () -> v.squareScroll.getSpeed() == 0));
	}

	/** A private field of the program's object, for what it shows but does not hand out. */
	static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The figure of a player in the square, null while there is none. */
	static SquareRole listed(String name) {
		for (SquareRole r : ((BuildingLayer) field(top(), "sqBg")).getRoles()) {
			if (r.name.equals(name)) {
				return r;
			}
		}
		return null;
	}

	/**
	 * A figure walking in the square, once it is in view (scrolling toward it) and clear of others; it walks at
	 * random, so this may take a while.
	 */
	static SquareRole figure(GameHost h, String name) {
		SquareRole[] found = new SquareRole[1];
		assertTrue(name + " walks in the square", h.pumpUntil(5000, () -> (found[0] = listed(name)) != null));
		SquareRole r = found[0];
		java.util.function.BooleanSupplier clear = () -> clear(r);
		for (int i = 0; i < 8 && !clear.getAsBoolean(); i++) {
			if (r.getScreenX() < 90 || r.getScreenX() > 710) {
				scroll(h, r.getScreenX() > 710);
			}
			h.pumpUntil(5000, clear);
		}
		assertTrue(name + " in view and clear", clear.getAsBoolean());
		return r;
	}

	/** Whether a figure is in view, away from the notice board (which takes taps first) and from other figures. */
	static boolean clear(SquareRole r) {
		int x = r.getScreenX(), y = r.getScreenY() - 40;
		if (x < 90 || x > 710 || y < 200 || Rectangle.isIn(r.getMapX(), y, 795, 246, 316, 207)) {
			return false;
		}
		for (SquareRole other : ((BuildingLayer) field(top(), "sqBg")).getRoles()) {
			if (other != r && Rectangle.isIn(x, y, other.getRect())) {
				return false;
			}
		}
		return true;
	}

	/** Taps a figure until its menu opens (it may step away meanwhile, or onto a building). */
	static void menu(GameHost h, SquareRole r) {
		for (int i = 0; i < 4 && r.roleButton == null; i++) {
			if (!inTown()) {
				back(h);
			}
			h.pumpUntil(5000, () -> clear(r));
			h.tap(r.getScreenX(), r.getScreenY() - 40);
			h.pumpUntil(2000, () -> r.roleButton != null || !inTown());
		}
		assertTrue("the figure's menu", r.roleButton != null);
	}

	/** From the title screen to the town with a known account's role (index in its role list). */
	static void login(GameHost h, String account, int role) {
		assertTrue(h.pumpUntil(15000, () -> GameHost.welcomeScreen() instanceof MainMenu));
		h.pump(1200);
		h.type(400, 200, account);
		h.type(400, 266, "123456");
		h.tap(376, 403);
		assertTrue(h.pumpUntil(15000, () -> GameHost.welcomeScreen() instanceof ServerListView));
		h.pump(1200);
		h.tap(400, 124);
		h.tap(685, 418);
		assertTrue(h.pumpUntil(15000, () -> GameHost.welcomeScreen() instanceof RoleListView));
		h.pump(1200);
		for (int i = 0; i < role; i++) {
			h.tap(755, 240);
		}
		h.tap(331, 402);
		assertTrue("the town opens", h.pumpUntil(20000, () -> GameHost.townScreen() != null));
		h.pump(1500);
	}
}
