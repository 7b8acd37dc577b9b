package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Stand-in for the J2ME/J2AB bridge that the project runs on, written from its callers: a font is
 * an Android Paint (typeface and pixel size) that Graphics.drawString draws with. Sizes are pixels
 * of the 800x480 game screen.
 */
public class Font {

	public static final int FACE_SYSTEM = 0;

	public static final int STYLE_PLAIN = 0;
	public static final int STYLE_BOLD = 1;
	public static final int STYLE_ITALIC = 2;
	public static final int STYLE_UNDERLINED = 4;

	public static final int SIZE_MEDIUM = 0;
	public static final int SIZE_SMALL = 8;
	public static final int SIZE_LARGE = 16;
	/** The game's own smallest size (SimpleUtil.SSMALL_FONT). */
	private static final int SIZE_SSMALL = 32;

	private final Paint paint;
	private final int textSize;
	private final int height;
	private final int ascent;

	private Font(int style, int textSize) {
		this.textSize = textSize;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int tfStyle = ((style & STYLE_BOLD) != 0 ? Typeface.BOLD : 0) | ((style & STYLE_ITALIC) != 0 ? Typeface.ITALIC : 0);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, tfStyle));
		paint.setUnderlineText((style & STYLE_UNDERLINED) != 0);
		paint.setTextSize(textSize);
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		ascent = -fm.ascent;
		height = fm.descent - fm.ascent;
	}

	/**
	 * The MIDP sizes and the game's extra-small one (32) map to fixed pixel sizes; any other size is
	 * taken as pixels.
	 */
	public static Font getFont(int face, int style, int size) {
		int px;
		switch (size) {
		case SIZE_SSMALL:
			px = 14;
			break;
		case SIZE_SMALL:
			px = 17;
			break;
		case SIZE_MEDIUM:
			px = 20;
			break;
		case SIZE_LARGE:
			px = 24;
			break;
		default:
			px = size;
		}
		return new Font(style, px);
	}

	public int getHeight() {
		return height;
	}

	/** Distance from the top of a line to its baseline. */
	int getAscent() {
		return ascent;
	}

	public int stringWidth(String str) {
		return (int) Math.ceil(paint.measureText(str));
	}

	public int substringWidth(String str, int offset, int len) {
		return (int) Math.ceil(paint.measureText(str, offset, offset + len));
	}

	public int charWidth(char ch) {
		return (int) Math.ceil(paint.measureText(String.valueOf(ch)));
	}

	public int getRealTextSize() {
		return textSize;
	}

	public Paint getTypefacePaint() {
		return paint;
	}
}
