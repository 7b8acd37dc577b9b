/*
 * Loads a binary animation description and draws its frames from a list of source images. init
 * reads, in DataInputStream big-endian order, an image-count byte, the module table (an image
 * index byte plus x, y, w, h shorts), the frames (each a list of module id, x, y and transform
 * shorts) and the actions (each a list of frame ids). Callers map an action and step to a frame
 * with getFrameIndex, then pass that frame to drawFrame, which draws each placed module through
 * drawModule. If reading fails, the stack trace is printed and the fields read so far are kept,
 * with later ones left null.
 */
package com.evrabex.resource.animi;

import android.graphics.Paint;
import android.graphics.Region;

import com.evrabex.adapter.Adapters;
import com.evrabex.adapter.Debug;
import com.evrabex.tool.SimpleUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimiInfo extends BaseAnimiInfo {

	private short moduleCount;
	private byte[] moduleFileID;
	private short[][] moduleRect;

	private short frameCount;
	private short[][] frameModuleID;
	private short[][] frameModuleX;
	private short[][] frameModuleY;
	private short[][] frameModuleRotate;
	private short actionCount;
	private short[][] actionFrameID;

	/**
	 * When true, each module's clip is intersected with the existing clip instead of replacing it.
	 */
	public boolean intersertEnable;

	public AnimiInfo(String _key) {
		this(Adapters.getInstance().getResourceAsStream(_key + ".ani"));
	}

	public AnimiInfo(int _id) {
		this(SimpleUtil.openRawResource(_id));
	}

	public AnimiInfo(InputStream _in) {
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(_in);
			init(dis);
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dis != null) {
					dis.close();
				}
			} catch (Exception ign) {
			}
		}
	}

	/**
	 * Each count is read just before its records, so the fields must appear in exactly this order;
	 * a negative count makes array creation throw, which the constructors catch.
	 */
	private void init(DataInputStream _in) throws Exception {
		imgNum = _in.readByte();
		moduleCount = _in.readShort();
		moduleFileID = new byte[moduleCount];
		moduleRect = new short[moduleCount][4];
		for (int i = 0; i < moduleCount; i++) {
			moduleFileID[i] = _in.readByte();
			moduleRect[i][0] = _in.readShort();
			moduleRect[i][1] = _in.readShort();
			moduleRect[i][2] = _in.readShort();
			moduleRect[i][3] = _in.readShort();
		}
		frameCount = _in.readShort();
		frameModuleID = new short[frameCount][];
		frameModuleX = new short[frameCount][];
		frameModuleY = new short[frameCount][];
		frameModuleRotate = new short[frameCount][];
		for (int i = 0; i < frameCount; i++) {
			short _mc = _in.readShort();
			frameModuleID[i] = new short[_mc];
			frameModuleX[i] = new short[_mc];
			frameModuleY[i] = new short[_mc];
			frameModuleRotate[i] = new short[_mc];
			for (int j = 0; j < _mc; j++) {
				frameModuleID[i][j] = _in.readShort();
				frameModuleX[i][j] = _in.readShort();
				frameModuleY[i][j] = _in.readShort();
				frameModuleRotate[i][j] = _in.readShort();
			}
		}
		actionCount = _in.readShort();
		actionFrameID = new short[actionCount][];
		for (int i = 0; i < actionCount; i++) {
			short _fc = _in.readShort();
			actionFrameID[i] = new short[_fc];
			for (int j = 0; j < _fc; j++) {
				actionFrameID[i][j] = _in.readShort();
			}
		}
	}

	public AnimiInfo(byte[] data) {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
		try {
			init(dis);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dis != null) {
					dis.close();
				}
			} catch (Exception ign) {
			}
		}
	}

	@Override
	public int getFrameCount(int _action) {
		return actionFrameID[_action].length;
	}

	@Override
	public void drawFrame(Graphics _g, int _frameIndex, int _x, int _y, Image[] _imgList, Paint paint) {
		// Module positions are relative to the frame, so each one is offset by (_x, _y).
		int _mc = frameModuleID[_frameIndex].length;
		for (int i = 0; i < _mc; i++) {
			int _mx = frameModuleX[_frameIndex][i];
			int _my = frameModuleY[_frameIndex][i];
			int _mr = frameModuleRotate[_frameIndex][i];
			int _mid = frameModuleID[_frameIndex][i];

			drawModule(_g, _mid, _mx + _x, _my + _y, _mr, _imgList, paint);
		}
	}

	@Override
	protected void drawModule(Graphics _g, int _index, int _x, int _y, int _rotate, Image[] _imgList, Paint paint) {
		// A null image slot skips the module silently, and a transform outside 0–7 also draws
		// nothing.
		Image i = _imgList[moduleFileID[_index]];
		if (i != null) {
			short[] r = moduleRect[_index];
			short x = r[0];
			short y = r[1];
			short w = r[2];
			short h = r[3];
			switch (_rotate) {
			case 0:
				if (!intersertEnable) {
					_g.setClip(_x, _y, w, h);
				} else {
					_g.setClip(_x, _y, w, h, Region.Op.INTERSECT);
				}
				// Drawing the whole image shifted by the module's source corner puts that corner
				// at (_x, _y), and the clip keeps only w × h; e.g. source (32, 16) drawn at (100,
				// 50) places the image at (68, 34).
				_g.drawImage(i, _x - x, _y - y, Graphics.LEFT | Graphics.TOP, paint);
				break;
			case 1:
			case 2:
			case 3:
				if (!intersertEnable) {
					_g.setClip(_x, _y, w, h);
				} else {
					_g.setClip(_x, _y, w, h, Region.Op.INTERSECT);
				}
				_g.drawRegion(i, x, y, w, h, _rotate, _x, _y, Graphics.LEFT | Graphics.TOP, paint);
				break;
			case 4:
			case 5:
			case 6:
			case 7:
				if (!intersertEnable) {
					// In MIDP, transforms 4–7 turn the region by 90 or 270 degrees, so the clip
					// uses h as its width and w as its height.
					_g.setClip(_x, _y, h, w);
				} else {
					_g.setClip(_x, _y, h, w, Region.Op.INTERSECT);
				}
				_g.drawRegion(i, x, y, w, h, _rotate, _x, _y, Graphics.LEFT | Graphics.TOP, paint);
				break;
			}
		}
	}

	@Override
	public int getFrameIndex(int _action, int _frame) {
		// Out-of-range arguments are only logged; the array access below then throws
		// ArrayIndexOutOfBoundsException.
		if (_action < 0 || _frame < 0 || _action >= actionFrameID.length || _frame >= actionFrameID[_action].length) {
			Debug.e("AnimiInfo.getFrameIndex: action = " + _action + ", frame = " + _frame, ", key = ", key);
		}
		return actionFrameID[_action][_frame];
	}
}
