package host;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * ./play's host (not part of the normal test run): the program under Robolectric against the stand-in server,
 * driven by the script named in -Dplay.script (lines: wait MS, tap X Y, drag X1 Y1 X2 Y2, key CODE, text STRING,
 * shot NAME). A last shot is saved as target/play/last.png. The program's log (its stdout and stderr go there too)
 * is printed.
 */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayHost {

	@Test
	public void play() throws Exception {
		String script = System.getProperty("play.script", "");
		List<String> lines = script.isEmpty() ? Arrays.asList("wait 3000", "shot start")
				: Files.readAllLines(Paths.get(script));
		ShadowLog.stream = System.out;
		GameHost h = GameHost.start();
		for (String line : lines) {
			System.err.println("play: " + line);
			if (!h.run(line)) {
				throw new IllegalArgumentException("unknown script line: " + line);
			}
			// the host opens no other activity: what the game starts (the browser's page) goes in the log
			for (android.content.Intent i = h.started(); i != null; i = h.started()) {
				System.err.println("play: started " + i.getComponent().getShortClassName() + " " + i.getExtras());
			}
		}
		h.shot("last");
	}
}
