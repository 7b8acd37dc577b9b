package j2ab.android.appstar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.evrabex.MainCanvas;
import com.evrabex.MainController;
import com.evrabex.MainMidlet;
import com.evrabex.welcome.Splash;
import com.evrabex.welcome.WelcomeController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.GameHost;
import host.GameRunner;

@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobTest {

	@Test
	public void startBuildsTheMidletAndPaintsTheSplash() {
		GameHost h = GameHost.start();
		assertTrue(h.pumpUntil(10000, () -> MainMidlet.getMidletInstance() != null && MainController.getInstance() != null
				&& MainCanvas.getInstance().getFrameLayout().isShown()));
		assertTrue(h.pumpUntil(5000, () -> WelcomeController.getInstance().getCurrent() instanceof Splash));
		assertNotNull(h.draw());
		assertTrue("the logo is painted", h.pumpUntil(5000, () -> logo(h.draw())));
	}

	/** The splash clears the screen to black and draws the logo centred at the top. */
	static boolean logo(Bitmap frame) {
		boolean logo = false;
		for (int y = 50; y < 120 && !logo; y += 4) {
			logo = (frame.getPixel(400, y) & 0xFFFFFF) != 0;
		}
		return logo;
	}
}
