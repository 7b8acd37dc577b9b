package com.evrabex.game.user;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.evrabex.common.Rectangle;
import com.evrabex.game.square.subview.CitySquareView;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.InfoBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;

import java.lang.reflect.Field;

import host.GameHost;

/** Test helpers of the hero's job tests (items, pets, skills, tasks, chat, pay): the box the town shows, its buttons. */
public final class JobTaps {

	private JobTaps() {
	}

	/** The pop box shown over the town now, or null. */
	public static PopBox box() {
		Activity a = GameHost.townScreen();
		if (!(a instanceof TipActivity)) {
			return null;
		}
		try {
			Field f = TipActivity.class.getDeclaredField("popBox");
			f.setAccessible(true);
			return (PopBox) f.get(a);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for a box of the kind and taps one of its buttons: 0 the left one (or the only one), 1 the right one. */
	public static <T extends InfoBox> T tapBox(GameHost h, Class<T> kind, int button) {
		if (!h.pumpUntil(8000, () -> kind.isInstance(box()))) {
			throw new AssertionError("expected a " + kind.getSimpleName() + ", showing " + GameHost.townScreen());
		}
		h.pump(300);
		T b = kind.cast(box());
		try {
			Field f = InfoBox.class.getDeclaredField("btnLayout");
			f.setAccessible(true);
			Rectangle r = ((ButtonLayout) f.get(b)).getRectangle(button);
			h.tap(r.x + r.w / 2, r.y + r.h / 2);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return b;
	}

	/**
	 * Taps a point until the condition holds (a message shown meanwhile takes the tap); false when
	 * three taps did not bring it.
	 */
	public static boolean tapUntil(GameHost h, int x, int y, java.util.function.BooleanSupplier cond) {
		for (int i = 0; i < 3; i++) {
			settle(h);
			h.tap(x, y);
			if (h.pumpUntil(2000, cond)) {
				return true;
			}
		}
		return false;
	}

	/** Waits until no message is shown: while one is, it takes every tap. */
	public static void settle(GameHost h) {
		h.pumpUntil(10000, () -> MessageManager.getInstance().isOver());
		h.pump(200);
	}

	/** Types into the focused text box and presses the keyboard's Done. */
	public static void type(GameHost h, String text) {
		h.text(text);
		EditText e = focused(h.activity.getWindow().getDecorView());
		if (e == null) {
			throw new AssertionError("no text box has the focus");
		}
		e.onEditorAction(EditorInfo.IME_ACTION_DONE);
		h.pump(300);
	}

	private static EditText focused(View v) {
		if (v instanceof EditText && v.isShown() && v.isFocused()) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = focused(((ViewGroup) v).getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	/** Waits until the town shows a screen of the kind. */
	public static <T> T await(GameHost h, Class<T> kind) {
		if (!h.pumpUntil(10000, () -> kind.isInstance(GameHost.townScreen()))) {
			throw new AssertionError("expected " + kind.getSimpleName() + ", showing " + GameHost.townScreen());
		}
		return kind.cast(GameHost.townScreen());
	}

	/** A private field of the program's object (declared in its class or a superclass). */
	public static Object field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (ReflectiveOperationException e) {
			}
		}
		throw new AssertionError(name);
	}

	/** Taps once the messages have gone (a shown message takes the next tap), then lets the game answer. */
	public static void tapClear(GameHost h, int x, int y) {
		h.pumpUntil(6000, () -> MessageManager.getInstance().isOver());
		h.tap(x, y);
		h.pump(900);
	}

	/** Taps button i of the box on top, whose buttons an AbsoluteLayout holds. */
	public static void press(GameHost h, int i) {
		AbsoluteLayout l = (AbsoluteLayout) field(box(), "btnLayout");
		Rectangle r = l.getRectangle(i);
		tapClear(h, l.getDrawRect().x + r.x + r.w / 2, l.getDrawRect().y + r.y + r.h / 2);
	}

	/** BACK until the town shows again. */
	public static void backToTown(GameHost h) {
		for (int i = 0; i < 5 && !(GameHost.townScreen() instanceof CitySquareView); i++) {
			h.key(KeyEvent.KEYCODE_BACK);
			h.pump(500);
		}
		if (!(GameHost.townScreen() instanceof CitySquareView)) {
			throw new AssertionError("back in the town, showing " + GameHost.townScreen());
		}
	}
}
