package host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.evrabex.game.user.item.avatar.ChoosePicUpload;
import com.evrabex.window.androidUI.PicClipActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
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
		// the device has its storage mounted (a photo is picked or taken there)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the device's media provider (the camera's output is scanned there)
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		GameHost.dialogs = true;
		GameHost h = GameHost.start();
		for (String line : lines) {
			System.err.println("play: " + line);
			if (!h.run(line)) {
				throw new IllegalArgumentException("unknown script line: " + line);
			}
			// the host opens no other activity: what the game starts (the browser's page) goes in the log
			for (Intent i = h.started(); i != null; i = h.started()) {
				System.err.println("play: started " + (i.getComponent() == null ? i.getAction()
						: i.getComponent().getShortClassName()) + " " + (i.getData() != null ? i.getData() : i.getExtras()));
				picture(h, i);
			}
		}
		h.shot("last");
	}

	/**
	 * The device's gallery and camera, and the player on the crop screen: a picture asked for (request codes 1 and
	 * 2, ChoosePicUpload's) comes back, and PicClipActivity's OK hands over a plain 120x120 crop of it.
	 */
	private static void picture(GameHost h, Intent i) throws Exception {
		if (Intent.ACTION_PICK.equals(i.getAction()) || MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction())) {
			Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
			result.setAccessible(true);
			result.invoke(h.activity, Intent.ACTION_PICK.equals(i.getAction()) ? 2 : 1, Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(new File(h.activity.getCacheDir(), "picked.png"))));
		} else if (new ComponentName(h.activity, PicClipActivity.class).equals(i.getComponent())) {
			Bitmap b = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
			b.eraseColor(0xff3366cc);
			ChoosePicUpload.setClipBitmap(b);
		}
	}

	/**
	 * The device's media provider: with target 27 the camera's file:// output is scanned (MediaStore.scanFile's
	 * call), which answers with the file's own address, so the output stays as the program gave it. Only its call
	 * is asked, so any provider will do.
	 */
	public static class MediaProvider extends SearchRecentSuggestionsProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
	}
}
