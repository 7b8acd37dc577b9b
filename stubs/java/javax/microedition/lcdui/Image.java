package javax.microedition.lcdui;

import android.graphics.Bitmap;

import com.evrabex.resource.Bitmaps;
import com.evrabex.resource.Bitmaps.BitmapInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the J2ME/J2AB bridge that the project runs on, written from its callers: an image
 * is one reference to a bitmap of the game's reference-counted cache, com.evrabex.resource.Bitmaps,
 * which also decides where each kind of image is read from. Each Image, copies included, is
 * recycled once. A factory returns null when the bitmap cannot be read.
 */
public class Image {

	private final BitmapInfo info;
	private Graphics graphics;
	private boolean recycled;

	private Image(BitmapInfo info) {
		this.info = info;
	}

	private static Image wrap(BitmapInfo info) {
		return info == null ? null : new Image(info);
	}

	/** An Android drawable resource. */
	public static Image createImage(int resId) {
		return wrap(Bitmaps.getInstance().create(resId));
	}

	/** The asset file /assets/&lt;route&gt;/&lt;name&gt; on the class path. */
	public static Image createImage(String route, String name) {
		return wrap(Bitmaps.getInstance().create(true, route, name));
	}

	/** The file /&lt;name&gt; at the root of the class path. */
	public static Image createSrcImage(String name) {
		return wrap(Bitmaps.getInstance().create(false, null, name));
	}

	/** A mutable ARGB image, shared by everyone that asks with the same key. */
	public static Image createImage(String key, int width, int height) {
		return wrap(Bitmaps.getInstance().create(key, width, height));
	}

	/** An image decoded from a downloaded or stored stream, cached under its id and name. */
	public static Image createImage(byte resId, String name, InputStream in) throws IOException {
		return wrap(Bitmaps.getInstance().create(resId, name, in));
	}

	public int getWidth() {
		return info.bitmap.getWidth();
	}

	public int getHeight() {
		return info.bitmap.getHeight();
	}

	public Bitmap getBitmap() {
		return info.bitmap;
	}

	/** Draws into this image; the same Graphics is kept for the image's life. */
	public Graphics getGraphics() {
		if (graphics == null) {
			graphics = new Graphics(new android.graphics.Canvas(info.bitmap));
		}
		return graphics;
	}

	/** Another reference to the same pixels, recycled on its own. */
	public Image getCopy() {
		return new Image(info.copy());
	}

	public String getDebugInfo() {
		return info.key + " " + info.getWeight();
	}

	public void recycle() {
		if (!recycled) {
			recycled = true;
			Bitmaps.getInstance().recycle(info);
		}
	}
}
