package com.evrabex.game.square;

import static org.junit.Assert.assertTrue;

import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;

import host.GameHost;

/** Test helpers of the square's job tests (mail, friends, rewards): taps, toasts, screens, the bag. */
public final class SquareTaps {

	private SquareTaps() {
	}

	/** A tap once the game takes taps again: a toast or the waiting sign takes them while it shows. */
	public static void press(GameHost h, int x, int y) {
		h.pumpUntil(6000, () -> !MessageManager.getInstance().isShow() && !WaitingShow.isShowing);
		h.tap(x, y);
	}

	/** Waits for the toast a reply shows, and for it to go. */
	public static void toast(GameHost h) {
		h.pumpUntil(3000, () -> MessageManager.getInstance().isShow());
		h.pumpUntil(6000, () -> !MessageManager.getInstance().isShow());
	}

	public static boolean showing(Class<?> screen) {
		return screen.isInstance(GameHost.townScreen());
	}

	public static void await(GameHost h, Class<?> screen) {
		assertTrue("showing " + GameHost.townScreen(), h.pumpUntil(5000, () -> showing(screen)));
		h.pump(300);
	}

	/** How many items of the kind the bag holds. */
	public static int inBag(int kind) {
		int n = 0;
		BagItems bag = BagItems.getInstance();
		for (int i = 0; i < bag.getSize(); i++) {
			ItemValue iv = bag.getByIndex(i);
			if (iv != null && iv.getItemBase().getId() == kind) {
				n += iv.getCount();
			}
		}
		return n;
	}
}
