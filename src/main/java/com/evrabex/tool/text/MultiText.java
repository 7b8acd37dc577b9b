/*
 * Turns a marked-up string into styled text parts wrapped to a pixel width, then draws or measures
 * them line by line. parse and parseBugleTip split the input on "/m" and convert each segment. For
 * each tag, indexOf records the delimiter positions in the shared indexOfMatches array, and
 * parseMask adds a plain part for the text before the tag plus one typed part for the tag. plus
 * joins the segments, removeEscapeChar strips '&', format or formatForWorld cuts parts at the
 * width, and parsePosition applies "/c" centering. A part whose partNewLine flag is set starts a
 * line; addPartInfo records those starts in linesIndex, which every draw and measure method walks.
 * The static checkWord, bqPosition and bqCount are shared by all instances and rewritten by
 * parsing.
 */
package com.evrabex.tool.text;

import android.graphics.Paint;

import com.evrabex.tool.SimpleUtil;

import java.util.ArrayList;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Instances are built only by the static methods here, and the private constructor fixes the array
 * capacity, so every builder counts its parts before adding them.
 */
public class MultiText {

	/**
	 * indexOf passes over any tag delimiter that has this character just before it, and
	 * removeEscapeChar later deletes the character from the text.
	 */
	public static final char ESCAPE_CHAR = '&';
	/**
	 * parse and parseBugleTip split on this marker; the first part of each resulting segment
	 * starts a new line.
	 */
	public static final String STR_ENTER = "/m";
	/**
	 * When a part's text starts with this marker, parsePosition strips it and centers that part
	 * and the rest of its line.
	 */
	public static final String HCENTER = "/c";

	/**
	 * Filled from index 0 up to partsCount; slots beyond that are unused capacity.
	 */
	public PartInfo[] partsInfo;
	int partsCount;
	/**
	 * linesIndex[k] is the partsInfo index of the first part of line k, valid for k below
	 * lineCount.
	 */
	int[] linesIndex;
	int lineCount;
	/**
	 * Set by parse to the wrap width and passed to every part draw call.
	 */
	int lineWidth;

	private short propsKey = -1;

	/** 存放所有的表达式 */
	private final static String COLOR_MATCHES[] = { "<COL=", "|", ">" };
	/**
	 * Delimiters are searched in this order, giving the form <ID=id1|id2|text>.
	 */
	private final static String ID_MATCHES[] = { "<ID=", "|", "|", ">" };
	/**
	 * Form <IMG=type|text>, with type a decimal integer.
	 */
	private final static String IMG_MATCHES[] = { "<IMG=", "|", ">" };
	/**
	 * Form <PROPS=id1|id2|id3|text>, where id1 is parsed as a byte and id3 as a short.
	 */
	private final static String PROPS_MATCHES[] = { "<PROPS=", "|", "|", "|", ">" };

	/** 分别对应ColorPartInfo,ID,IMG，PROPS的掩码 */
	final static byte MASK_COLOR = 0;
	final static byte MASK_ID = 1;
	final static byte MASK_IMG = 2;
	final static byte MASK_PROPS = 3;

	/** 描述对齐方式 */
	final static byte POSITION_HCENTER = 1;

	/** 用于存放需要寻找位置的表达式开始的头的位置 */
	private static int[] indexOfMatches = new int[5];

	/**
	 * Image type written into the tag built by getJinbiString.
	 */
	final static byte IMG_GOLD = 0;

	/** 是否按单词排版（否则按字符排版） */
	private static boolean checkWord = false;

	/**
	 * Filled only by stringToMultiTextBugle with the index just past each IMG tag, counted within
	 * the "/m" segment being parsed; parseBugleTip clears it first.
	 */
	private static ArrayList<Integer> bqPosition = new ArrayList<Integer>();

	/**
	 * Each segment conversion sets this to the number of '<' characters in that segment, since (1
	 * + 2n) / 2 is n; with several segments only the last segment's count remains.
	 */
	private static int bqCount;

	/**
	 * partsCount is the fill counter for addPartInfo, so it goes back to 0 once the arrays are
	 * sized; each line starts with a part, so partcount slots are enough for linesIndex.
	 */
	private MultiText(int partcount) {
		partsCount = partcount;
		partsInfo = new PartInfo[partcount];
		linesIndex = new int[partcount]; // 假设行数小于partcount
		partsCount = 0;
		lineCount = 0;
	}

	/**
	 * partsCount and lineCount keep their values while the arrays become null, so the instance
	 * must not be drawn or measured after this call.
	 */
	public void dispose() {
		partsInfo = null;
		linesIndex = null;

	}

	private void addPartInfo(PartInfo pi) {
		partsInfo[partsCount] = pi;
		if (pi.partNewLine || lineCount == 0) {
			linesIndex[lineCount] = partsCount;
			lineCount++;
		}
		partsCount++;
	}

	public int getLineCount() {
		return lineCount;
	}

	/**
	 * Draws from the line's first part up to, but not including, the next part that starts a line;
	 * every part gets the same x and y plus lineWidth.
	 */
	public void drawLine(Graphics g, int lineindex, int x, int y, int defaultcolor) {
		int linebegin = linesIndex[lineindex];
		for (int i = linebegin; i < partsCount; i++) {
			if (i != linebegin && partsInfo[i].partNewLine) {
				break;
			}
			partsInfo[i].draw(g, x, y, defaultcolor, lineWidth);
		}
	}

	/**
	 * Same walk as the plain overload, but when channel is 7 each part is drawn with
	 * SimpleUtil.BUGLE_FONT; the previous font is restored after each part.
	 */
	public void drawLine(Graphics g, int lineindex, int x, int y, int defaultcolor, int channel) {
		int linebegin = linesIndex[lineindex];
		for (int i = linebegin; i < partsCount; i++) {
			if (i != linebegin && partsInfo[i].partNewLine) {
				break;
			}
			Font preFont = g.getFont();
			if (channel == 7) {
				g.setFont(SimpleUtil.BUGLE_FONT);
			}
			partsInfo[i].draw(g, x, y, defaultcolor, lineWidth);
			g.setFont(preFont);
		}
	}

	public void drawLine(Graphics g, int lineindex, int x, int y, int defaultcolor, Paint paint) {
		int linebegin = linesIndex[lineindex];
		for (int i = linebegin; i < partsCount; i++) {
			if (i != linebegin && partsInfo[i].partNewLine) {
				break;
			}
			partsInfo[i].draw(g, x, y, defaultcolor, lineWidth, paint);
		}
	}

	public int draw(Graphics g, int x, int y, int lineoff, int linecount, int lineheight, int defaultcolor, int channel) {
		for (int i = lineoff; i < lineoff + linecount; i++) {
			if (i >= lineCount) {
				break;
			}
			drawLine(g, i, x, y, defaultcolor, channel);
			y += lineheight;
		}
		return y;
	}

	/**
	 * Same range logic as the channel overload, with no font change.
	 */
	public int draw(Graphics g, int x, int y, int lineoff, int linecount, int lineheight, int defaultcolor) {
		for (int i = lineoff; i < lineoff + linecount; i++) {
			if (i >= lineCount) {
				break;
			}
			drawLine(g, i, x, y, defaultcolor);
			y += lineheight;
		}
		return y;
	}

	/**
	 * Same range logic, handing paint to each part.
	 */
	public int draw(Graphics g, int x, int y, int lineoff, int linecount, int lineheight, int defaultcolor, Paint paint) {
		for (int i = lineoff; i < lineoff + linecount; i++) {
			if (i >= lineCount) {
				break;
			}
			drawLine(g, i, x, y, defaultcolor, paint);
			y += lineheight;
		}
		return y;
	}

	/**
	 * 一个字一个字的绘画
	 * 
	 * @param g
	 * @param x
	 * @param y
	 * @param lineheight
	 * @param defaultcolor
	 * @param charcount
	 */
	public void drawInCount(Graphics g, int x, int y, int lineheight, int defaultcolor, int charcount) {
		// charindex is the total character count of the parts already passed, and each part gets
		// that start plus the limit. With charcount 5 and parts of 3 and 4 characters, the first
		// part is drawn at charindex 0 and the second at 3; the method returns at charindex 7
		// because 8 is not below 5.
		int charindex = 0;
		for (int i = 0; i < lineCount; i++) {
			int linebegin = linesIndex[i];
			for (int j = linebegin; j < partsCount; j++) {
				if ((charindex + 1) >= charcount) {
					return;
				}
				if (j != linebegin && partsInfo[j].partNewLine) {
					break;
				}
				partsInfo[j].drawInCount(g, x, y, defaultcolor, lineWidth, charindex, charcount);
				charindex += partsInfo[j].getCharCount();
			}
			y += lineheight;
		}

	}

	/**
	 * Draws every line, starting from the first.
	 */
	public int draw(Graphics g, int x, int y, int lineheight, int defaultcolor) {
		return draw(g, x, y, 0, getLineCount(), lineheight, defaultcolor);
	}

	public int draw(Graphics g, int x, int y, int lineheight, int defaultcolor, int channel) {
		return draw(g, x, y, 0, getLineCount(), lineheight, defaultcolor, channel);
	}

	public int draw(Graphics g, int x, int y, int lineheight, int defaultcolor, Paint paint) {
		return draw(g, x, y, 0, getLineCount(), lineheight, defaultcolor, paint);
	}

	/**
	 * An empty string gives no segments, so the result is an empty instance with zero lines.
	 * Otherwise '&' marks are removed only after tag parsing has used them, and "/c" markers are
	 * read from the already wrapped parts.
	 */
	public static MultiText parse(String str, Font f, int pw) {
		String[] strlines = split(str, STR_ENTER);
		MultiText mt = null;
		if (strlines.length > 0) {
			for (int i = 0; i < strlines.length; i++) {
				MultiText _mt = stringToMultiText(strlines[i]);
				mt = plus(mt, _mt);
			}
			mt.removeEscapeChar();
			if (checkWord) {
				mt = mt.formatForWorld(f, pw);
			} else {
				mt = mt.format(f, pw);
			}
			mt.parsePosition();

			mt.lineWidth = pw;
			return mt;
		} else {
			mt = new MultiText(0);
			return mt;
		}
	}
	
	/**
	 * Same pipeline as parse, except it clears the shared bqPosition first and converts segments
	 * with stringToMultiTextBugle, which adds IMG tag end positions to it.
	 */
	public static MultiText parseBugleTip(String str, Font f, int pw) {
		String[] strlines = split(str, STR_ENTER);
		MultiText mt = null;
		bqPosition.clear();
		if (strlines.length > 0) {
			for (int i = 0; i < strlines.length; i++) {
				MultiText _mt = stringToMultiTextBugle(strlines[i]);
				mt = plus(mt, _mt);
			}
			mt.removeEscapeChar();
			if (checkWord) {
				mt = mt.formatForWorld(f, pw);
			} else {
				mt = mt.format(f, pw);
			}
			mt.parsePosition();

			mt.lineWidth = pw;
			return mt;
		} else {
			mt = new MultiText(0);
			return mt;
		}
	}

	/**
	 * A part shorter than the marker is skipped; on a match the two marker characters are removed,
	 * and this part and each later part up to the next line start are marked centered.
	 */
	private void parsePosition() {
		for (int i = 0; i < partsCount; i++) {
			if (partsInfo[i].partText.length() < HCENTER.length()) {
				continue;
			}
			boolean equal = true;
			for (int j = 0, jsize = HCENTER.length(); j < jsize; ++j) {
				if (partsInfo[i].partText.charAt(j) != HCENTER.charAt(j)) {
					equal = false;
					break;
				}
			}
			if (equal) {
				partsInfo[i].partText = partsInfo[i].partText.substring(HCENTER.length());
				partsInfo[i].partPosition = POSITION_HCENTER;
				for (int j = i + 1; j < partsCount && !partsInfo[j].partNewLine; ++j) {
					partsInfo[j].partPosition = POSITION_HCENTER;
				}
			}
		}
	}

	/**
	 * The first loop counts '<' characters to size the instance: a tag can add a plain part before
	 * it plus its own part, and one trailing part may follow, so n tags need at most 2n + 1 slots.
	 */
	public static MultiText stringToMultiText(final String str) {
		int mtcount = 1;
		int fromIndex = 0;
		while (true) {
			int index = str.indexOf('<', fromIndex);
			if (index != -1) {
				fromIndex = index + 1;
				mtcount += 2;
			} else {
				break;
			}
		}
		fromIndex = 0;
		int scanIndex = 0;
		MultiText mt = new MultiText(mtcount);
		while (true) {
			boolean matched;
			int index = str.indexOf('<', scanIndex);
			// A '<' needs at least three characters after it to be a tag candidate; otherwise
			// scanning ends and the rest becomes plain text.
			if (index != -1 && index + 3 < str.length()) {
				matched = false;
				switch (str.charAt(index + 1)) {
				case 'C':
					// For "ab<COL=0xff0000|red>cd", indexOf finds the delimiters at 2, 15 and 19.
					// parseMask adds "ab" as a line-start part and a color part "red" with color
					// 0xff0000, then returns 20, so "cd" becomes the third part.
					if (indexOf(str, fromIndex, COLOR_MATCHES)) {
						fromIndex = parseMask(str, fromIndex, MASK_COLOR, COLOR_MATCHES, mt);
						matched = true;
					}
					break;
				case 'I':
					switch (str.charAt(index + 2)) {
					case 'D':
						if (indexOf(str, fromIndex, ID_MATCHES)) {
							fromIndex = parseMask(str, fromIndex, MASK_ID, ID_MATCHES, mt);
							matched = true;
						}
						break;
					case 'M':
						if (indexOf(str, fromIndex, IMG_MATCHES)) {
							fromIndex = parseMask(str, fromIndex, MASK_IMG, IMG_MATCHES, mt);
							matched = true;
						}
						break;
					}
					break;
				case 'P':
					if (indexOf(str, fromIndex, PROPS_MATCHES)) {
						fromIndex = parseMask(str, fromIndex, MASK_PROPS, PROPS_MATCHES, mt);
						matched = true;
					}
					break;
				}
				if (matched) {
					scanIndex = fromIndex;
					continue;
				}
				// An unmatched '<' stays in the plain text; only the scan position moves past it.
				scanIndex = index + 1;
				continue;
			}
			break;
		}
		if (fromIndex == 0 || fromIndex < str.length()) { // 避免在末尾添加空文本的partInfo
			PartInfo pi = new PartInfo();
			pi.partText = str.substring(fromIndex);
			pi.partOffX = 0;
			// The line-start flag is set here only when no tag matched, because otherwise
			// parseMask already flagged the segment's first part.
			pi.partNewLine = fromIndex != 0 ? false : true;
			mt.addPartInfo(pi);
		}
		bqCount = mtcount / 2;
		return mt;
	}

	/**
	 * 返回填充缓冲区对象之后的字符
	 * 
	 * @param str
	 * @param fromIndex
	 * @param matchtype
	 * @param matches
	 * @param mt
	 * @return
	 */
	private static int parseMask(final String str, int fromIndex, final byte matchtype, final String matches[], final MultiText mt) {
		// Reads the positions left in indexOfMatches by the indexOf call just before: values lie
		// between consecutive delimiters, and the tag's text lies between the last two.
		boolean newline;
		if (fromIndex == 0) { // 这里判断了就不用在后面再判断，因为超过0的fromIndex，newline为false
			newline = true;
		} else {
			newline = false;
		}
		if (fromIndex != indexOfMatches[0]) { // 匹配了掩码前面的非掩码字符串，看刚才提到的那个判断
			PartInfo pi = new PartInfo();
			pi.partText = str.substring(fromIndex, indexOfMatches[0]);
			pi.partOffX = 0;
			pi.partNewLine = newline;
			mt.addPartInfo(pi);
			newline = false;
		}
		// On a parse failure, each branch adds an empty part of the same kind with zeroed values.
		if (matchtype == MASK_COLOR) {
			try {
				String strtemp = str.substring(indexOfMatches[1] + matches[1].length(), indexOfMatches[2]);//截取掩码里面实际文字内容段落
				int id1 = getColor(str.substring(indexOfMatches[0] + matches[0].length(), indexOfMatches[1]));//获取颜色
				fromIndex = indexOfMatches[2] + matches[2].length();//fromIndex后面截取后面的内容段落（包括下一段掩码挡路）
				ColorPartInfo pi = new ColorPartInfo();
				pi.partText = strtemp;
				pi.partNewLine = newline;
				pi.color = id1;
				mt.addPartInfo(pi);
			} catch (Exception e) {
				ColorPartInfo pi = new ColorPartInfo();
				pi.partText = "";
				pi.partNewLine = newline;
				pi.color = 0;
				mt.addPartInfo(pi);
			}
		} else if (matchtype == MASK_ID) {
			try {
				String strtemp = str.substring(indexOfMatches[2] + matches[2].length(), indexOfMatches[3]);
				// Both ids must be decimal integers; any other text goes to the catch branch,
				// which still moves past the closing '>'.
				int id1 = Integer.parseInt(str.substring(indexOfMatches[0] + matches[0].length(), indexOfMatches[1]));
				int id2 = Integer.parseInt(str.substring(indexOfMatches[1] + matches[1].length(), indexOfMatches[2]));
				fromIndex = indexOfMatches[3] + matches[3].length();
				IdPartInfo pi = new IdPartInfo();
				pi.partText = strtemp;
				pi.partNewLine = newline;
				pi.id1 = id1;
				pi.id2 = id2;
				mt.addPartInfo(pi);
			} catch (Exception e) {
				fromIndex = indexOfMatches[3] + matches[3].length();
				IdPartInfo pi = new IdPartInfo();
				pi.partText = "";
				pi.partNewLine = newline;
				pi.id1 = 0;
				pi.id2 = 0;
				mt.addPartInfo(pi);
			}
		} else if (matchtype == MASK_IMG) {
			try {
				String strtemp = str.substring(indexOfMatches[1] + matches[1].length(), indexOfMatches[2]);
				int imgtype = Integer.parseInt(str.substring(indexOfMatches[0] + matches[0].length(), indexOfMatches[1]));
				fromIndex = indexOfMatches[2] + matches[2].length();
				ImgPartInfo pi = new ImgPartInfo();
				pi.partText = strtemp;
				pi.partNewLine = newline;
				pi.imgtype = imgtype;
				mt.addPartInfo(pi);
			} catch (Exception e) {
				fromIndex = indexOfMatches[2] + matches[2].length();
				ImgPartInfo pi = new ImgPartInfo();
				pi.partText = "";
				pi.partNewLine = newline;
				pi.imgtype = 0;
				mt.addPartInfo(pi);
			}
		} else if (matchtype == MASK_PROPS) {
			try {
				String strtemp = str.substring(indexOfMatches[3] + matches[3].length(), indexOfMatches[4]);
				// id1 must fit a byte (-128..127) and id3 a short (-32768..32767); values outside
				// those ranges throw and produce the empty part below.
				byte id1 = Byte.parseByte(str.substring(indexOfMatches[0] + matches[0].length(), indexOfMatches[1]));
				int id2 = Integer.parseInt(str.substring(indexOfMatches[1] + matches[1].length(), indexOfMatches[2]));
				short id3 = Short.parseShort(str.substring(indexOfMatches[2] + matches[2].length(), indexOfMatches[3]));
				fromIndex = indexOfMatches[4] + matches[4].length();
				PropsPartInfo pi = new PropsPartInfo();
				pi.partText = strtemp;
				pi.partNewLine = newline;
				pi.id1 = id1;
				pi.id2 = id2;
				pi.id3 = id3;
				mt.addPartInfo(pi);
			} catch (Exception e) {
				fromIndex = indexOfMatches[4] + matches[4].length();
				PropsPartInfo pi = new PropsPartInfo();
				pi.partText = "";
				pi.partNewLine = false;
				pi.id1 = 0;
				pi.id2 = 0;
				pi.id3 = 0;
				mt.addPartInfo(pi);
			}
		}
		// Index just past the closing delimiter, where the next plain text starts.
		return fromIndex;
	}

	/**
	 * Same as stringToMultiText, except that after each IMG tag the index just past it is appended
	 * to bqPosition.
	 */
	public static MultiText stringToMultiTextBugle(final String str) {
		int mtcount = 1;
		int fromIndex = 0;
		while (true) {
			int index = str.indexOf('<', fromIndex);
			if (index != -1) {
				fromIndex = index + 1;
				mtcount += 2;
			} else {
				break;
			}
		}
		fromIndex = 0;
		int scanIndex = 0;
		MultiText mt = new MultiText(mtcount);
		while (true) {
			boolean matched;
			int index = str.indexOf('<', scanIndex);
			if (index != -1 && index + 3 < str.length()) {
				matched = false;
				switch (str.charAt(index + 1)) {
				case 'C':
					if (indexOf(str, fromIndex, COLOR_MATCHES)) {
						fromIndex = parseMask(str, fromIndex, MASK_COLOR, COLOR_MATCHES, mt);
						matched = true;
					}
					break;
				case 'I':
					switch (str.charAt(index + 2)) {
					case 'D':
						if (indexOf(str, fromIndex, ID_MATCHES)) {
							fromIndex = parseMask(str, fromIndex, MASK_ID, ID_MATCHES, mt);
							matched = true;
						}
						break;
					case 'M':
						if (indexOf(str, fromIndex, IMG_MATCHES)) {
							fromIndex = parseMask(str, fromIndex, MASK_IMG, IMG_MATCHES, mt);
							bqPosition.add(fromIndex);
							matched = true;
						}
						break;
					}
					break;
				case 'P':
					if (indexOf(str, fromIndex, PROPS_MATCHES)) {
						fromIndex = parseMask(str, fromIndex, MASK_PROPS, PROPS_MATCHES, mt);
						matched = true;
					}
					break;
				}
				if (matched) {
					scanIndex = fromIndex;
					continue;
				}
				scanIndex = index + 1;
				continue;
			}
			break;
		}
		if (fromIndex == 0 || fromIndex < str.length()) { // 避免在末尾添加空文本的partInfo
			PartInfo pi = new PartInfo();
			pi.partText = str.substring(fromIndex);
			pi.partOffX = 0;
			pi.partNewLine = fromIndex != 0 ? false : true;
			mt.addPartInfo(pi);
		}
		bqCount = mtcount / 2;
		return mt;
	}

	/**
	 * The first two characters are skipped, so the value needs a two-character prefix such as the
	 * "0x" written by convertColor; "0xff8800" gives 0xff8800, and unparsable input gives
	 * 0xffffff.
	 */
	private static int getColor(String strcolor) {
		// 将16进制颜色表达式转化成颜色值并转换为10进制
		int i = 0x0;
		try {
			i = Integer.parseInt(strcolor.substring(2), 16);
		} catch (Exception e) {
			i = 0xffffff;
		}
		return i;
	}

	/**
	 * Color "0x00ff00" and text "ok" give "<COL=0x00ff00|ok>".
	 */
	public static String getColorString(String color, String str) {
		StringBuffer sb = new StringBuffer();
		sb.append(COLOR_MATCHES[0]).append(color).append(COLOR_MATCHES[1]).append(str).append(COLOR_MATCHES[2]);
		return sb.toString();
	}

	public static String getColorString(String color, int str) {
		return getColorString(color, new StringBuilder().append(str).toString());
	}

	public static String getColorString(int color, String str) {
		return getColorString(convertColor(color), str);
	}

	/**
	 * Splits money into base-100 digits and writes only the highest one, followed by a gold image
	 * tag: 123456 gives g = 12 and "12<IMG=0|a>". Amounts below 10000 give an empty string.
	 */
	public static String getJinbiString(int money) {
		int y = money % 100;
		int _m = (money - y) / 100;
		int s = _m % 100;
		int g = (_m - s) / 100;
		StringBuffer sb = new StringBuffer();
		if (g > 0) {
			sb.append(g).append(IMG_MATCHES[0]).append(IMG_GOLD).append(IMG_MATCHES[1]).append("a").append(IMG_MATCHES[2]);
		}
		return sb.toString();
	}

	/**
	 * Pads the hex digits to six and adds the "0x" prefix, so 255 becomes "0x0000ff", which is the
	 * form getColor reads.
	 */
	public static String convertColor(int color) {
		StringBuffer sb = new StringBuffer();
		sb.append(Integer.toHexString(color));
		for (int i = sb.length(); i < 6; i++) {
			sb.insert(0, '0');
		}
		sb.insert(0, 'x');
		sb.insert(0, '0');
		return sb.toString();
	}

	/**
	 * Counts the pieces to size the array, then fills it. "a/mb" gives ["a", "b"] and "/ma" gives
	 * ["", "a"]; a trailing separator adds no empty piece, and an empty string gives an empty
	 * array.
	 */
	private static String[] split(String str, String seperate) {
		int length = str.length();
		int count = 0;
		// 获得分割后的字符串个数
		for (int from = 0, index; from < length;) {
			index = str.indexOf(seperate, from);
			count++;
			if (index == -1) {
				break;
			}
			from = index + seperate.length();
		}
		// 按照分割字符串，分割原始字符串
		String[] strlines = new String[count];
		count = 0;
		for (int from = 0, index; from < length;) {
			index = str.indexOf(seperate, from);
			count++;
			if (index == -1) {
				strlines[count - 1] = str.substring(from);
				break;
			}
			strlines[count - 1] = str.substring(from, index);
			from = index + seperate.length();
		}
		// 返回
		return strlines;
	}

	/**
	 * If either argument is null, the other is returned. Otherwise both sets of parts are added in
	 * order to a new instance, the same part objects are reused, and line starts are rebuilt from
	 * their flags.
	 */
	public static MultiText plus(MultiText mt1, MultiText mt2) {
		if (mt1 == null) {
			return mt2;
		}
		if (mt2 == null) {
			return mt1;
		}
		MultiText mplus = new MultiText(mt1.partsCount + mt2.partsCount );
		for (int i = 0; i < mt1.partsCount; i++) {
			PartInfo pi = mt1.partsInfo[i];
			mplus.addPartInfo(pi);
		}
		for (int i = 0; i < mt2.partsCount; i++) {
			PartInfo pi = mt2.partsInfo[i];
			mplus.addPartInfo(pi);
		}
		return mplus;
	}

	/**
	 * Finds each delimiter in turn, each search starting just after the previous match, and stores
	 * its position in indexOfMatches[i], passing over any occurrence preceded by '&'. Returns true
	 * only when all were found; a false result may still have overwritten earlier slots.
	 */
	private static boolean indexOf(String str, int fromIndex, final String[] matches) {
		for (int i = 0; i < matches.length; i++) {
			int index;
			for (;;) {
				index = str.indexOf(matches[i], fromIndex);
				if (index != -1 && index > 0 && str.charAt(index - 1) == ESCAPE_CHAR) {
					fromIndex = index + 1;
				} else {
					break;
				}
			}
			if (index != -1) {
				indexOfMatches[i] = index;
				fromIndex = index + matches[i].length();
				if (i == matches.length - 1) {
					return true;
				}
			} else {
				break;
			}
		}
		return false;
	}

	/**
	 * The index still advances after a deletion, so a doubled "&&" leaves one '&': "a&&b" becomes
	 * "a&b".
	 */
	private void removeEscapeChar() {
		for (int i = 0; i < partsCount; i++) {
			StringBuffer sb = new StringBuffer(partsInfo[i].partText);
			for (int j = 0; j < sb.length(); j++) {
				if (sb.charAt(j) == ESCAPE_CHAR) {
					sb.deleteCharAt(j);
				}
			}
			partsInfo[i].partText = sb.toString();
		}
	}

	/**
	 * 如果字符串中无空格则需要拆分string（string只能是一个字符一个字符的添加string）
	 * 空格则分词
	 * @param str
	 * @return
	 */
	private ArrayList<String> searchWord(String str) {
		// Each space becomes its own word, and the last character is always a separate
		// one-character word: "ab cd" yields "ab", " ", "c", "d", and an empty string yields no
		// words.
		ArrayList<String> words = new ArrayList<String>();
		for (int i = 0, off = 0; i < str.length(); i++) {
			char temp = str.charAt(i);
			String word = null;
			if (temp == ' ' || i == str.length() - 1) {
				if (i > off) {
					word = str.substring(off, i);
					words.add(word);
				}
				words.add(new StringBuilder(String.valueOf(temp)).toString());
				off = i + 1;
			}
		}
		return words;
	}

	/**
	 * Same two-pass layout as format, but it measures whole words from searchWord with
	 * SimpleUtil.getStringLength, so breaks fall only between words.
	 */
	private MultiText formatForWorld(Font font, int lineWidth) {
		int partcount = 0;
		int offx = 0;
		ArrayList<String> words = new ArrayList<String>();
		for (int i = 0; i < partsCount; i++) {
			words = searchWord(partsInfo[i].partText);
			partcount++;

			if (partsInfo[i].partNewLine) {
				offx = 0;
			}
			int size = words.size();
			for (int j = 0; j < size; j++) {
				int charwidth = SimpleUtil.getStringLength(words.get(j), font);
				if (offx + charwidth < lineWidth) {
					offx += charwidth;
				} else {
					partcount++;
					offx = 0;
					offx += charwidth;
				}
			}
		}
		// In the second pass, sb collects the words that fit on the current line and is written
		// out as a piece when the next word does not fit or the source part ends.
		MultiText mt = new MultiText(partcount);
		partcount = 0;
		offx = 0;
		int lastoffx = 0;
		for (int i = 0; i < partsCount; i++) {
			words = searchWord(partsInfo[i].partText);

			partcount++;
			if (partsInfo[i].partNewLine) {
				offx = 0;
				lastoffx = 0;
				if (partsInfo[i].partText.length() == 0) {
					PartInfo pi = new PartInfo();
					pi.partText = "";
					pi.partOffX = 0;
					pi.partNewLine = true;
					mt.addPartInfo(pi);
				}
			}
			StringBuffer sb = new StringBuffer(); 
			int size = words.size();

			for (int j = 0; j < size; j++) {
				int charwidth = SimpleUtil.getStringLength(words.get(j), font);
				if (offx + charwidth < lineWidth) {
					offx += charwidth;
					sb.append(words.get(j));
				} else {
					String str = sb.toString();
					boolean startsLine = lastoffx == 0;
					PartInfo pi = partsInfo[i].copyNew();
					pi.partText = str;
					pi.partOffX = lastoffx;
					pi.partNewLine = startsLine;
					mt.addPartInfo(pi);
					offx = 0;
					lastoffx = offx;
					partcount++;
					offx += charwidth;
					sb = new StringBuffer();
					sb.append(words.get(j));
				}
				if (j == (size - 1)) {
					String str = sb.toString();
					boolean startsLine = lastoffx == 0;
					PartInfo pi = partsInfo[i].copyNew();
					pi.partText = str;
					pi.partOffX = lastoffx;
					pi.partNewLine = startsLine;
					mt.addPartInfo(pi);
					lastoffx = offx;
				}
			}
		}
		return mt;
	}

	/**
	 * The first pass counts output parts (one per source part plus one per forced break) to size
	 * the result; the second pass must make the same fit decisions so the count holds.
	 */
	private MultiText format(Font font, int lineWidth) {
		int partcount = 0;
		int offx = 0;
		
		for (int i = 0; i < partsCount; i++) {
			partcount++;
			if (partsInfo[i].partNewLine) {
				offx = 0;
			}
			int size = partsInfo[i].partText.length();
			for (int j = 0; j < size; j++) {
				int charwidth = partsInfo[i].getCharWidth(j, font);
				if (offx + charwidth < lineWidth) {
					offx += charwidth;
				} else {
					partcount++;
					offx = 0;
					offx += charwidth;
				}
			}
		}
		MultiText mt = new MultiText(partcount);
		partcount = 0;
		offx = 0;
		int lastindex = 0;
		int lastoffx = 0;
		for (int i = 0; i < partsCount; i++) {
			partcount++;
			// A source part that starts a line resets x; if it is also empty, an empty line-start
			// part is added so a blank line survives wrapping.
			if (partsInfo[i].partNewLine) {
				offx = 0;
				lastoffx = 0;
				if (partsInfo[i].partText.length() == 0) {
					PartInfo pi = new PartInfo();
					pi.partText = "";
					pi.partOffX = 0;
					pi.partNewLine = true;
					mt.addPartInfo(pi);
				}
			}
			int size = partsInfo[i].partText.length();
			for (int j = 0; j < size; j++) {
				int charwidth = partsInfo[i].getCharWidth(j, font);
				// The comparison is strict, so a character ending exactly at lineWidth moves to
				// the next line. With lineWidth 30 and 10-pixel characters, "abcd" becomes "ab" on
				// one line and "cd" on the next, and the following part continues at x 20.
				if (offx + charwidth < lineWidth) {
					offx += charwidth;
				} else {
					// Writes the text before character j as a piece at lastoffx, flagged as a line
					// start when it began at x 0, then starts a new piece at character j with x 0.
					String str = partsInfo[i].partText.substring(lastindex, j);
					boolean startsLine = lastoffx == 0;
					PartInfo pi = partsInfo[i].copyNew();
					pi.partText = str;
					pi.partOffX = lastoffx;
					pi.partNewLine = startsLine;
					mt.addPartInfo(pi);
					offx = 0;
					lastoffx = offx;
					lastindex = j;
					partcount++;
					offx += charwidth;
				}
				// The last character closes the piece, and lastoffx takes the current x so the
				// next source part continues on the same line unless it starts a new one.
				if (j == (size - 1)) {
					String str = partsInfo[i].partText.substring(lastindex, j + 1);
					boolean startsLine = lastoffx == 0;
					PartInfo pi = partsInfo[i].copyNew();
					pi.partText = str;
					pi.partOffX = lastoffx;
					pi.partNewLine = startsLine;
					mt.addPartInfo(pi);
					lastoffx = offx;
					lastindex = 0;
				}
			}
		}
		return mt;
	}

	/**
	 * Joins the text of the line's parts; tags and the "/c" marker were removed during parsing.
	 */
	public String getPartText(int lineindex) {
		StringBuffer sb = new StringBuffer();
		int linebegin = linesIndex[lineindex];
		for (int i = linebegin; i < partsCount; i++) {
			if (i != linebegin && partsInfo[i].partNewLine) {
				break;
			}
			sb.append(partsInfo[i].partText);
		}
		return sb.toString();
	}

	/**
	 * Checks only the first line and returns id3 of its first props part, or -1 when it has none.
	 */
	public short getPropsKey() {
		short tempkey = -1;
		for (int i = 0; i < partsCount; i++) {
			if (i != 0 && partsInfo[i].partNewLine) {
				break;
			}
			if (partsInfo[i] instanceof PropsPartInfo) {
				PropsPartInfo temPartInfo = (PropsPartInfo) partsInfo[i];
				tempkey = temPartInfo.id3;
				break;
			}
		}
		return tempkey;
	}

	/**
	 * Same first-line search, returning id2, or -1.
	 */
	public int getPropsId() {
		int tempId = -1;
		for (int i = 0; i < partsCount; i++) {
			if (i != 0 && partsInfo[i].partNewLine) {
				break;
			}
			if (partsInfo[i] instanceof PropsPartInfo) {
				PropsPartInfo temPartInfo = (PropsPartInfo) partsInfo[i];
				tempId = temPartInfo.id2;
				break;
			}
		}
		return tempId;
	}

	/**
	 * Sums, over all parts, the width each part reports for font f.
	 */
	public int getLength(Font f) {
		int l = 0;
		for (int i = 0; i < partsCount; i++) {
			l += partsInfo[i].getLength(f);
		}
		return l;
	}

	/**
	 * Returns 0 when there are no parts, since linesIndex then has no entry to read.
	 */
	public int getLineLength(int lineindex, Font f) {
		int linelength = 0;
		if (partsCount > 0) {
			int linebegin = linesIndex[lineindex];
			for (int i = linebegin; i < partsCount; i++) {
				if (i != linebegin && partsInfo[i].partNewLine) {
					break;
				}
				linelength += partsInfo[i].getLength(f);
			}
			return linelength;
		} else {
			return linelength;
		}
	}
	
	public int getLineCharCount(int lineindex) {
		int linelength = 0;
		if (partsCount > 0) {
			int linebegin = linesIndex[lineindex];
			for (int i = linebegin; i < partsCount; i++) {
				if (i != linebegin && partsInfo[i].partNewLine) {
					break;
				}
				linelength += partsInfo[i].getCharCount();
			}
			return linelength;
		} else {
			return linelength;
		}
	}

	/**
	 * Lines cover every part from index 0 onward, so this sum equals getLength.
	 */
	public int getLinesLength(Font f) {
		int l = 0;
		for (int i = 0; i < lineCount; i++) {
			l += getLineLength(i, f);
		}
		return l;
	}
	
	public int getLinesCharCount() {
		int l = 0;
		for (int i = 0; i < lineCount; i++) {
			l += getLineCharCount(i);
		}
		return l;
	}

	/**
	 * parse and parseBugleTip read this to choose word wrapping over character wrapping; because
	 * it is static, it affects every later parse.
	 */
	public static boolean isCheckWord() {
		return checkWord;
	}

	public static void setCheckWord(boolean checkWord) {
		MultiText.checkWord = checkWord;
	}
	
	/**
	 * Returns the shared list itself, which the next parseBugleTip call clears and refills.
	 */
	public static ArrayList<Integer> getBqPosition() {
		return bqPosition;
	}

	public static void setBqPosition(ArrayList<Integer> bqPosition) {
		MultiText.bqPosition = bqPosition;
	}

	/**
	 * Returns the static count, which reflects the most recent segment conversion by any caller,
	 * not necessarily this instance.
	 */
	public int getBqCount() {
		return bqCount;
	}

	public static void setBqCount(int bqCount) {
		MultiText.bqCount = bqCount;
	}

}
